/*
 * Item decoration that reserves a strip below every item except the one at the adapter's last
 * position, then paints the drawable in that strip. getItemOffsets makes the room; onDraw places
 * the drawable there for each attached child. Both methods use isLast, so the room and the drawing
 * always match.
 */
package cn.com.alderio.android.utils.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws the drawable under each item except the last, across the list's width inside its padding.
 * The gap is the drawable's intrinsic height, so the drawable must have one (a shape with a size,
 * or a bitmap).
 */
public class RecyclerViewResourceDivider extends RecyclerView.ItemDecoration {
    private Drawable divider;

    public RecyclerViewResourceDivider(Context context, @DrawableRes int drawable) {
        divider = ContextCompat.getDrawable(context, drawable);
    }

    @Override
    public void getItemOffsets(Rect outRect,
                               View view,
                               RecyclerView parent,
                               RecyclerView.State state) {
        if (isLast(view, parent))
            return;

        // getIntrinsicHeight returns -1 for a drawable without a size; Math.max turns that into 0,
        // so no gap is made.
        outRect.bottom = Math.max(divider.getIntrinsicHeight(), 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int height = Math.max(divider.getIntrinsicHeight(), 0);

        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (isLast(child, parent))
                continue;

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The divider follows the child's bottom margin and its rounded translation: a bottom
            // of 120 with bottomMargin 8 and translationY 4.6 gives top 133.
            int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
            divider.setBounds(left, top, right, top + height);
            divider.draw(c);
        }
    }

    private boolean isLast(View view, RecyclerView parent) {
        // Compares against the adapter's item count, not the child count, so the last visible
        // child keeps its divider unless it is really the last item.
        return parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1;
    }
}
