/*
 * Wires the preferences fragment's seven row containers to their layout ids and returns a handle
 * that later clears them. bind looks up each row in source, casts it to the field's type and
 * assigns it on the target. The returned InnerUnbinder holds that same target, and on unbind it
 * nulls all seven fields so the fragment stops referencing views from a destroyed layout.
 */
package cn.com.alderio.android.modules.preferences;

import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import cn.com.alderio.android.R;

public class PreferencesFragment$$ViewBinder<T extends cn.com.alderio.android.modules.preferences.PreferencesFragment>
        implements ViewBinder<T> {
    @Override
    public Unbinder bind(
            final Finder finder, final T target, Object source) {
        InnerUnbinder<T> unbinder = createUnbinder(target);
        View view;
        // findRequiredView fails on a missing id and names the field in its message, so a layout
        // that lacks any of these seven rows stops binding at that row.
        view = finder.findRequiredView(source, R.id.pref_city, "field 'cityView'");
        target.cityView = finder.castView(view, R.id.pref_city, "field 'cityView'");
        view = finder.findRequiredView(source, R.id.pref_listing_category_1, "field 'listingCategory1View'");
        target.listingCategory1View = finder.castView(view, R.id.pref_listing_category_1, "field 'listingCategory1View'");
        view = finder.findRequiredView(source, R.id.pref_listing_category_2, "field 'listingCategory2View'");
        target.listingCategory2View = finder.castView(view, R.id.pref_listing_category_2, "field 'listingCategory2View'");
        view = finder.findRequiredView(source, R.id.pref_listing_category_3, "field 'listingCategory3View'");
        target.listingCategory3View = finder.castView(view, R.id.pref_listing_category_3, "field 'listingCategory3View'");
        view = finder.findRequiredView(source, R.id.pref_event_category_1, "field 'eventCategory1View'");
        target.eventCategory1View = finder.castView(view, R.id.pref_event_category_1, "field 'eventCategory1View'");
        view = finder.findRequiredView(source, R.id.pref_event_category_2, "field 'eventCategory2View'");
        target.eventCategory2View = finder.castView(view, R.id.pref_event_category_2, "field 'eventCategory2View'");
        view = finder.findRequiredView(source, R.id.pref_event_category_3, "field 'eventCategory3View'");
        target.eventCategory3View = finder.castView(view, R.id.pref_event_category_3, "field 'eventCategory3View'");
        return unbinder;
    }

    /**
     * Simplest unbinder possible.
     */
    protected static class InnerUnbinder<T extends cn.com.alderio.android.modules.preferences.PreferencesFragment>
            implements Unbinder {
        /**
         * Set to null after the first unbind, which is how a second call is detected.
         */
        private T target;

        protected InnerUnbinder(T target) {
            this.target = target;
        }

        @Override
        public final void unbind() {
            // unbind works only once: a second call throws instead of silently doing nothing.
            if (target == null) {
                throw new IllegalStateException("Bindings already cleared.");
            }
            unbind(target);
            target = null;
        }

        /**
         * Clears exactly the fields that bind assigned, so a field added to bind must be added
         * here too.
         */
        protected void unbind(T target) {
            target.cityView = null;
            target.listingCategory1View = null;
            target.listingCategory2View = null;
            target.listingCategory3View = null;
            target.eventCategory1View = null;
            target.eventCategory2View = null;
            target.eventCategory3View = null;
        }
    }

    /**
     * Protected hook so a subclass can return an InnerUnbinder subclass whose unbind(T) clears
     * extra fields.
     */
    protected InnerUnbinder<T> createUnbinder(T target) {
        return new InnerUnbinder<T>(target);
    }
}
