package cn.com.alderio.android.utils.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.ListView;

/**
 * A ListView for CheckableAdapter rows. ListView itself marks a row's root view activated (and
 * checked, when the root is Checkable); this also passes the checked state down to any Checkable
 * inside the row, such as a CheckedTextView in the item layout.
 */
public class CheckableListView extends ListView {

    public CheckableListView(Context context) {
        super(context);
    }

    public CheckableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CheckableListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        showCheckedRows();
    }

    @Override
    public boolean performItemClick(View view, int position, long id) {
        boolean handled = super.performItemClick(view, position, id);
        showCheckedRows();
        return handled;
    }

    @Override
    public void setItemChecked(int position, boolean value) {
        super.setItemChecked(position, value);
        showCheckedRows();
    }

    private void showCheckedRows() {
        int first = getFirstVisiblePosition();
        for (int i = 0; i < getChildCount(); i++) {
            setChecked(getChildAt(i), isItemChecked(first + i));
        }
    }

    private static void setChecked(View view, boolean checked) {
        if (view instanceof Checkable) {
            ((Checkable) view).setChecked(checked);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setChecked(group.getChildAt(i), checked);
            }
        }
    }
}
