/*
 * Adds listing-detail bindings on top of ModelBasedMapFragment: a taxi card, a phone row, related
 * deals, a closed banner and a share button with its dialog. The bind methods store each target's
 * data as a view tag and route clicks to this fragment. Its onClick reads the tag back by view id
 * and starts TaxiActivity, a permission-checked call or DealDetailActivity. All lookups go through
 * findView, so they need the view from onCreateView and the ids in the layout. setupShare must run
 * before the share button opens anything; the dialog itself is built on the first click and
 * reused.
 */
package cn.com.alderio.android.core.fragments;

import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import cn.com.alderio.android.R;
import cn.com.alderio.android.core.mvp.MvpModelInterface;
import cn.com.alderio.android.core.mvp.MvpPresenterModelBasedInterface;
import cn.com.alderio.android.core.mvp.models.Deal;
import cn.com.alderio.android.library.fancybutton.FancyButton;
import cn.com.alderio.android.modules.deals.DealDetailActivity;
import cn.com.alderio.android.modules.listings.TaxiActivity;
import cn.com.alderio.android.utils.Activities;
import cn.com.alderio.android.utils.Layouts;
import cn.com.alderio.android.utils.Permissions;
import cn.com.alderio.android.utils.Screens;

import com.google.common.base.Preconditions;

import java.util.List;

public abstract class ListingEventBaseFragment<
        P extends MvpPresenterModelBasedInterface,
        M extends MvpModelInterface>
        extends ModelBasedMapFragment<P, M> implements View.OnClickListener {

    /**
     * Created lazily by setupShareDialog on the first share click and reused for later clicks.
     */
    protected AlertDialog shareDialog;

    protected FancyButton shareButton;

    /**
     * The Chinese address rides on the taxi card's tag for TaxiActivity, while the English one is
     * only shown as text.
     */
    protected void bindTaxiCardAndAddress(String addressEn, String addressCn) {
        bindClick(R.id.taxi_card, this);
        findView(R.id.taxi_card).setTag(addressCn);
        bindTextView(R.id.address_text, addressEn);
    }

    /**
     * The number is stored as the tag so onClick can dial it; an empty or null number is still
     * shown but never dialled.
     */
    protected void bindPhone(final String phone) {
        bindTextView(R.id.phone_text, phone);
        bindClick(R.id.phone, this);
        findView(R.id.phone).setTag(phone);
    }

    protected void bindDeals(List<Deal> deals) {
        // A null or empty list hides the whole deals section; otherwise one item_deal row per
        // deal, tagged with its Deal and clicked through this fragment, is appended before the
        // section is shown.
        if (deals == null || deals.size() == 0) {
            hideView(R.id.related_deals);
        } else {
            ViewGroup dealsGroup = (ViewGroup) findView(R.id.related_deals);
            for (Deal deal : deals) {
                ViewGroup dealGroup = Layouts.inflateGroup(getContext(), R.layout.item_deal, dealsGroup);
                dealGroup.setTag(deal);
                TextView dealText = (TextView) dealGroup.findViewById(R.id.deal_text);
                dealText.setText(deal.getName());
                dealGroup.setOnClickListener(this);
                dealsGroup.addView(dealGroup);
            }
            showView(R.id.related_deals);
        }
    }

    protected void showClosedView(boolean closed) {
        if (closed) {
            showView(R.id.closed_view);
        } else {
            hideView(R.id.closed_view);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.taxi_card:
                // Holds the Chinese address set by bindTaxiCardAndAddress.
                String address = (String) v.getTag();
                goToTaxiActivity(address);
                break;
            case R.id.phone:
                String phone = (String) v.getTag();
                if (!TextUtils.isEmpty(phone)) {
                    makeCall(phone);
                }
                break;
            case R.id.deal:
                // A Deal tag is required here; a view with this id and no tag throws
                // NullPointerException instead of opening a detail screen.
                Deal deal = (Deal) v.getTag();
                Preconditions.checkNotNull(deal);
                goToDealActivity(deal);
                break;
        }
    }

    /**
     * The call is placed only after Permissions reports the phone permission granted; a refusal
     * shows a long snackbar on the root layout instead.
     */
    private void makeCall(final String phone) {
        Permissions.requestPhoneCall(getActivity(), new Permissions.Callback() {
            @Override
            public void onGranted() {
                Activities.call(getActivity(), phone);
            }

            @Override
            public void onRefused() {
                Snackbar.make(rootLayout, R.string.call_no_permission,
                        Snackbar.LENGTH_LONG).show();
            }
        });
    }

    protected void goToTaxiActivity(String address) {
        Activities.goTo(getActivity(), TaxiActivity.class)
                .with("address", address)
                .start();
    }

    /**
     * Only the deal's id is passed, under the model_id extra.
     */
    protected void goToDealActivity(Deal deal) {
        Activities.goTo(getActivity(), DealDetailActivity.class)
                .with("model_id", deal.getId())
                .start();
    }

    protected void setupShare() {
        shareButton = findButton(R.id.share);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shareDialog == null) {
                    setupShareDialog();
                }
                shareDialog.show();
                // The height is applied after show so it sets the window's size once the dialog is
                // on screen; the width follows the content.
                int height = (int)Screens.dimen2px(getContext(), R.dimen.share_dialog_height);
                shareDialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, height);
            }
        });
    }

    protected void setupShareDialog() {
        View view = Layouts.inflate(getContext(), R.layout.view_share_dialog, rootLayout);
        view.findViewById(R.id.share_wechat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doShareWechat();
            }
        });

        view.findViewById(R.id.share_facebook).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doShareFacebook();
            }
        });

        view.findViewById(R.id.dialog_footer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doShareOthers();
            }
        });

        // One dialog_margin value, in pixels, pads the content on the left, top and right, with no
        // bottom padding.
        int space = (int)Screens.dimen2px(getContext(), R.dimen.dialog_margin);
        shareDialog = new AlertDialog.Builder(getActivity())
                .setCancelable(true)
                .setView(view, space, space, space, 0)
                .create();
    }

}
