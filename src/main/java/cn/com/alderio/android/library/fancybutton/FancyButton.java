package cn.com.alderio.android.library.fancybutton;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A button made of an icon followed by a text, laid out in one row, centred unless the layout
 * gives android:gravity. A layout can set the text and its colour with android:text and
 * android:textColor; the icon is set from code. The icon view stays in the row even
 * with no image, so an image set later through getIconImageObject() shows up.
 */
public class FancyButton extends LinearLayout {

    private ImageView iconView;
    private TextView textView;

    public FancyButton(Context context) {
        super(context);
        init(null);
    }

    public FancyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        setOrientation(HORIZONTAL);

        iconView = new ImageView(getContext());
        addView(iconView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        textView = new TextView(getContext());
        textView.setGravity(Gravity.CENTER);
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        if (attrs == null) {
            setGravity(Gravity.CENTER);
            return;
        }
        // Sorted by attribute id, as obtainStyledAttributes needs.
        TypedArray a = getContext().obtainStyledAttributes(attrs, new int[]{
                android.R.attr.textColor, android.R.attr.gravity, android.R.attr.text});
        ColorStateList textColor = a.getColorStateList(0);
        boolean hasGravity = a.hasValue(1);
        CharSequence text = a.getText(2);
        a.recycle();

        if (!hasGravity) {
            setGravity(Gravity.CENTER);
        }
        if (textColor != null) {
            textView.setTextColor(textColor);
        }
        if (text != null) {
            textView.setText(text);
        }
    }

    public void setText(String text) {
        textView.setText(text);
    }

    public void setIconResource(@DrawableRes int icon) {
        iconView.setImageResource(icon);
    }

    public TextView getTextViewObject() {
        return textView;
    }

    public ImageView getIconImageObject() {
        return iconView;
    }
}
