/*
 * Shows an event's details and lets the user share it, open it on a map or set a reminder.
 * onCreateView wires the controls before any data exists. Later, onLoadingResult stores the event
 * and binds the views. Reminders go through two dialogs, each built on first use: the main one
 * offers one hour, four hours or another lead time. The other time is picked in a second
 * single-choice list, and the chosen Option is kept as the tag of the "other" button until OK is
 * pressed. Each value reaches the presenter in tenths of an hour.
 */
package cn.com.alderio.android.modules.events.detail;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.alderio.android.R;
import cn.com.alderio.android.core.fragments.ListingEventBaseFragment;
import cn.com.alderio.android.core.mvp.models.DateRange;
import cn.com.alderio.android.core.mvp.models.Event;
import cn.com.alderio.android.core.mvp.models.Option;
import cn.com.alderio.android.library.fancybutton.FancyButton;
import cn.com.alderio.android.utils.Ads;
import cn.com.alderio.android.utils.Layouts;
import cn.com.alderio.android.utils.Screens;
import cn.com.alderio.android.utils.views.CheckableAdapter;

import java.util.List;

public class EventDetailFragment extends ListingEventBaseFragment<EventDetailContract.MvpPresenter, Event> implements EventDetailContract.MvpView {

    /**
     * Set only by onLoadingResult, so it is still null if the map is tapped before loading
     * finishes.
     */
    private Event event;
    /**
     * Built on the first tap and then reused, so its listeners and any picked option persist
     * between openings.
     */
    private AlertDialog reminderDialog;
    private AlertDialog reminderOtherDialog;

    public static EventDetailFragment newInstance() {
        return new EventDetailFragment();
    }

    @Override
    protected int layoutRes() {
        return R.layout.fragment_event_detail;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The setup calls below look up views in the layout, so this base call has to run first.
        super.onCreateView(inflater, container, savedInstanceState);

        setupShare();
        setupReminder();
        setupShareLoginHelper();

        gotoMap(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMap(event);
            }
        });

        return rootLayout;
    }

    @Override
    public void onLoadingResult(final Event event) {
        this.event = event;

        sendTrack(event);
        setupAds(Ads.AdType.EVENT_DETAIL, event.realmGet$rootCategory());

        bindImageView(R.id.event_image, event.getImageUrl());
        bindTextView(R.id.event_name, event.getName());
        // The description is HTML and may be null. In that case the description view is left
        // unbound.
        if (event.getDescription() != null) {
            bindTextView(R.id.event_description, Html.fromHtml(event.getDescription()));
        }
        bindTaxiCardAndAddress(event.realmGet$address(), event.realmGet$addressCn());
        bindPhone(event.realmGet$phone());
        DateRange date = event.realmGet$dateRange();
        // The date line is bound only when both ends exist. The format string takes start and end
        // as its two arguments.
        if (date != null && date.realmGet$start() != null && date.realmGet$end() != null) {
            String dateString = getResources().getString(R.string.date_description, date.realmGet$start(), date.realmGet$end());
            bindTextView(R.id.event_date_text, dateString);
        }

        bindDeals(event.getDeals());

        // Map setup waits 500 ms after binding. The runnable uses the method's event parameter,
        // not the field.
        rootLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                initMap();
                zoomAndMarker(event.realmGet$latitude(), event.realmGet$longitude());
            }
        }, 500L);
    }

    @Override
    public void onEventAlreadyStarted() {
        Snackbar.make(rootLayout, R.string.event_already_started, Snackbar.LENGTH_LONG).show();
    }

    private void setupReminder() {
        FancyButton reminder = findButton(R.id.event_remind);
        reminder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (reminderDialog == null) {
                    setupReminderDialog();
                }

                // The height comes from a dimension resource and is applied to the window after
                // show() on every opening. The width wraps its content.
                reminderDialog.show();
                int height = (int) Screens.dimen2px(getContext(), R.dimen.reminder_dialog_height);
                reminderDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, height);
            }
        });
    }

    private void setupReminderDialog() {
        View view = Layouts.inflate(getContext(), R.layout.view_reminder_dialog, rootLayout);
        final int space = (int) Screens.dimen2px(getContext(), R.dimen.dialog_margin);
        reminderDialog = new AlertDialog.Builder(getActivity())
                .setCancelable(true)
                .setView(view, space, space, space, 0)
                .create();

        view.findViewById(R.id.reminder_1hour_before).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 10 tenths of an hour is one hour.
                presenter.setReminder(10);
                reminderDialog.dismiss();
            }
        });

        view.findViewById(R.id.reminder_4hours_before).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 40 tenths is four hours.
                presenter.setReminder(40);
                reminderDialog.dismiss();
            }
        });

        final FancyButton other = (FancyButton) view.findViewById(R.id.reminder_other);
        other.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (reminderOtherDialog == null) {
                    setupReminderOtherDialog(other);
                }

                reminderOtherDialog.show();
            }
        });

        view.findViewById(R.id.reminder_other_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag holds the Option picked in the second dialog. If nothing has been picked
                // yet, OK does nothing and the dialog stays open.
                Option option = (Option) other.getTag();
                if (option != null) {
                    // The option id is already in tenths, e.g. 15 for an hour and a half.
                    presenter.setReminder((int) option.getId());
                    reminderDialog.dismiss();
                }
            }
        });

        // The footer closes the dialog without setting a reminder.
        view.findViewById(R.id.dialog_footer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reminderDialog.dismiss();
            }
        });
    }

    private void setupReminderOtherDialog(final FancyButton other) {
        List<Option> options = presenter.getReminderOptions(getResources());
        final CheckableAdapter<Option> adapter = new CheckableAdapter<>(getActivity(), options);
        reminderOtherDialog = new AlertDialog.Builder(getActivity())
                .setCancelable(true)
                .setSingleChoiceItems(adapter, 0, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int position) {
                        Option option = adapter.getOption(position);
                        other.setTag(option);
                        other.setText(option.getName());
                        // Picking only relabels and tags the button. The reminder is set when OK
                        // is pressed in the main dialog.
                        reminderOtherDialog.dismiss();
                    }
                })
                .create();
    }

    @Override
    public void onAuthRequired() {
        loginHelper.requestAuth();
    }

    @Override
    protected void onShareWechatFriends() {
        presenter.shareToWechatFriends();
    }

    @Override
    protected void onShareWechatMoment() {
        presenter.shareToWechatMoment();
    }

    @Override
    protected void onShareFacebook() {
        presenter.shareToFacebook();
    }

    @Override
    protected void onShareOthers() {
        presenter.shareToOthers();
    }
}
