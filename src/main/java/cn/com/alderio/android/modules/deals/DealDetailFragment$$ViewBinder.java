/*
 * Connects DealDetailFragment's favoriteButton to the view with id deal_favorite and returns an
 * Unbinder that clears it again. bind looks the view up as required and casts it to FancyButton.
 * The unbinder works only once: it drops its target after clearing the field and throws
 * IllegalStateException on a second unbind.
 */
package cn.com.alderio.android.modules.deals;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import cn.com.alderio.android.R;

public class DealDetailFragment$$ViewBinder<T extends DealDetailFragment> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        InnerUnbinder<T> unbinder = createUnbinder(target);
        View view;
        // findRequiredView fails if the view is absent, and the string names the field in that
        // failure message.
        view = finder.findRequiredView(source, R.id.deal_favorite, "field 'favoriteButton'");
        target.favoriteButton = finder.castView(view, R.id.deal_favorite, "field 'favoriteButton'");
        return unbinder;
    }

    protected InnerUnbinder<T> createUnbinder(T target) {
        return new InnerUnbinder<>(target);
    }

    protected static class InnerUnbinder<T extends DealDetailFragment> implements Unbinder {
        private T target;

        protected InnerUnbinder(T target) {
            this.target = target;
        }

        @Override
        public final void unbind() {
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            unbind(target);
            target = null;
        }

        /**
         * Clearing the field releases the fragment's hold on the button view.
         */
        protected void unbind(T target) {
            target.favoriteButton = null;
        }
    }
}
