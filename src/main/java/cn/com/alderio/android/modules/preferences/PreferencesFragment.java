/*
 * Shows the user's chosen city, three listing-category slots and three event-category slots, and
 * lets each be changed through a single-choice dialog. Stored names appear as soon as the view is
 * created. On each resume the presenter loads the three lists, and each callback builds an adapter
 * and attaches a click handler to every matching row. Picking an option updates the row text,
 * stores the choice, rebinds the row with the new id and tells the hosting activity if it listens
 * for changes. The presenter must be injected through setPresenter before onResume.
 */
package cn.com.alderio.android.modules.preferences;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.com.alderio.android.R;
import cn.com.alderio.android.core.fragments.BaseFragment;
import cn.com.alderio.android.core.mvp.MvpModelInterface;
import cn.com.alderio.android.core.mvp.models.City;
import cn.com.alderio.android.core.mvp.models.EventCategory;
import cn.com.alderio.android.core.mvp.models.ListingCategory;
import cn.com.alderio.android.utils.Preferences;
import cn.com.alderio.android.utils.views.CheckableAdapter;
import cn.com.alderio.android.utils.views.OnPreferenceUpdatedListener;

import java.util.List;

public class PreferencesFragment extends BaseFragment implements PreferencesContract.MvpView {

    @BindView(R.id.pref_city) ViewGroup cityView;
    @BindView(R.id.pref_listing_category_1) ViewGroup listingCategory1View;
    @BindView(R.id.pref_listing_category_2) ViewGroup listingCategory2View;
    @BindView(R.id.pref_listing_category_3) ViewGroup listingCategory3View;
    @BindView(R.id.pref_event_category_1) ViewGroup eventCategory1View;
    @BindView(R.id.pref_event_category_2) ViewGroup eventCategory2View;
    @BindView(R.id.pref_event_category_3) ViewGroup eventCategory3View;

    /**
     * Loaded in onCreateView and used by the list callbacks and the selection listener, so those
     * rely on the view having been created first.
     */
    private Preferences prefs;
    private PreferencesContract.MvpPresenter presenter;

    private ViewGroup rootView;

    public static PreferencesFragment newInstance() {
        return new PreferencesFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        sendTrack("Preferences");

        prefs = Preferences.instance(getContext());
        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_preferences, container, false);
        ButterKnife.bind(this, rootView);

        // Rows show the stored names before any list has loaded. They get click handlers only when
        // the matching list arrives, so until then tapping a row opens nothing.
        setPrefText(cityView, prefs.getCityName());
        setPrefText(listingCategory1View, prefs.getListingCategoryName(1));
        setPrefText(listingCategory2View, prefs.getListingCategoryName(2));
        setPrefText(listingCategory3View, prefs.getListingCategoryName(3));
        setPrefText(eventCategory1View, prefs.getEventCategoryName(1));
        setPrefText(eventCategory2View, prefs.getEventCategoryName(2));
        setPrefText(eventCategory3View, prefs.getEventCategoryName(3));

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts all three loads on every resume, so each resume builds new adapters and replaces
        // the rows' click handlers.
        presenter.subscribe();
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.unsubscribe();
    }

    @Override
    public void onCitiesLoaded(List<City> cities) {
        CheckableAdapter<City> adapter = new CheckableAdapter<>(getActivity(), cities);
        // The city row is a single slot, so its adapter gets no exclusive group.
        prepareSelectionDialog(cityView, adapter, prefs.getCityId());
    }

    @Override
    public void onListingCategoriesLoaded(List<ListingCategory> categories) {
        CheckableAdapter<ListingCategory> adapter = new CheckableAdapter<>(getActivity(), categories);

        // Array order matches slots 1 to 3, and updatePreference writes a new pick for slot n at
        // index n-1. For example, picking id 12 in slot 2 sets index 1 to 12.
        long[] exclusive = new long[]{
                prefs.getListingCategoryId(1),
                prefs.getListingCategoryId(2),
                prefs.getListingCategoryId(3)};
        adapter.setExclusiveGroup(exclusive);

        // All three rows share this one adapter, so a change recorded through one row's pick is
        // seen when another row's dialog opens.
        prepareSelectionDialog(listingCategory1View, adapter, prefs.getListingCategoryId(1));
        prepareSelectionDialog(listingCategory2View, adapter, prefs.getListingCategoryId(2));
        prepareSelectionDialog(listingCategory3View, adapter, prefs.getListingCategoryId(3));
    }

    @Override
    public void onEventCategoriesLoaded(List<EventCategory> categories) {
        CheckableAdapter<EventCategory> adapter = new CheckableAdapter<>(getActivity(), categories);

        long[] exclusive = new long[]{
                prefs.getEventCategoryId(1),
                prefs.getEventCategoryId(2),
                prefs.getEventCategoryId(3)};
        adapter.setExclusiveGroup(exclusive);

        prepareSelectionDialog(eventCategory1View, adapter, prefs.getEventCategoryId(1));
        prepareSelectionDialog(eventCategory2View, adapter, prefs.getEventCategoryId(2));
        prepareSelectionDialog(eventCategory3View, adapter, prefs.getEventCategoryId(3));
    }

    @Override
    public void onLoadingError(Throwable e) {
        Snackbar.make(rootView, R.string.error_loading, Snackbar.LENGTH_LONG).show();
    }

    /**
     * selectedId is captured when the handler is attached, so it goes stale after a new pick. The
     * selection listener calls this again with the new id to replace the handler.
     */
    private void prepareSelectionDialog(final ViewGroup prefView, final CheckableAdapter<? extends MvpModelInterface> adapter, final long selectedId) {
        prefView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs on every open, using this row's current id, before the adapter is handed to
                // the dialog and asked for that id's position to preselect.
                adapter.exclude(selectedId);

                AlertDialog dialog = new AlertDialog.Builder(getActivity())
                        .setCancelable(true)
                        .setSingleChoiceItems(adapter, adapter.getPositionById(selectedId), new ItemSelectedListener(prefView, adapter))
                        .create();
                dialog.show();
            }
        });
    }

    private void setPrefText(ViewGroup prefView, String selectedName) {
        // Each row container must hold a TextView with id pref_text, or the cast or setText fails.
        TextView text = (TextView) prefView.findViewById(R.id.pref_text);
        text.setText(selectedName);
    }

    @Override
    public void setPresenter(PreferencesContract.MvpPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Handles a pick in one row's dialog. prefView tells which preference the pick belongs to, and
     * adapter is that row's shared adapter.
     */
    private class ItemSelectedListener implements DialogInterface.OnClickListener {

        private ViewGroup prefView;
        private CheckableAdapter<? extends MvpModelInterface> adapter;

        public ItemSelectedListener(ViewGroup prefView, CheckableAdapter<? extends MvpModelInterface> adapter) {
            this.prefView = prefView;
            this.adapter = adapter;
        }

        @Override
        public void onClick(DialogInterface dialog, int position) {
            // position is the tapped index, so getOption returns the item the dialog displayed
            // there.
            MvpModelInterface item = adapter.getOption(position);
            setPrefText(prefView, item.getName());

            updatePreference(item);

            // Rebinding before dismissing makes the next open of this row preselect the item just
            // picked.
            prepareSelectionDialog(prefView, adapter, item.getId());

            dialog.dismiss();
        }

        private void updatePreference(MvpModelInterface item) {
            boolean changed = true;

            // The row's layout id selects the stored preference and its slot. Slots 1 to 3 map to
            // exclusive-group indices 0 to 2.
            switch (prefView.getId()) {
                case R.id.pref_city:
                    prefs.putCity(item.getId(), item.getName());
                    break;

                case R.id.pref_listing_category_1:
                    prefs.putListingCategory(item.getId(), item.getName(), 1);
                    adapter.updateExclusiveGroup(0, item.getId());
                    break;

                case R.id.pref_listing_category_2:
                    prefs.putListingCategory(item.getId(), item.getName(), 2);
                    adapter.updateExclusiveGroup(1, item.getId());
                    break;

                case R.id.pref_listing_category_3:
                    prefs.putListingCategory(item.getId(), item.getName(), 3);
                    adapter.updateExclusiveGroup(2, item.getId());
                    break;

                case R.id.pref_event_category_1:
                    prefs.putEventCategory(item.getId(), item.getName(), 1);
                    adapter.updateExclusiveGroup(0, item.getId());
                    break;

                case R.id.pref_event_category_2:
                    prefs.putEventCategory(item.getId(), item.getName(), 2);
                    adapter.updateExclusiveGroup(1, item.getId());
                    break;

                case R.id.pref_event_category_3:
                    prefs.putEventCategory(item.getId(), item.getName(), 3);
                    adapter.updateExclusiveGroup(2, item.getId());
                    break;

                // An unknown row id stores nothing and leaves changed false, so the activity is
                // not notified.
                default:
                    changed = false;
                    break;
            }

            // Only a host activity that implements OnPreferenceUpdatedListener gets a callback.
            if (changed && getActivity() instanceof OnPreferenceUpdatedListener) {
                ((OnPreferenceUpdatedListener) getActivity()).onPreferenceUpdated();
            }
        }

    }

}
