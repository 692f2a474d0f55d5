/*
 * Callback that receives a toolbar button view to bind.
 */
package cn.com.alderio.android.utils.views;

import android.view.View;

public interface OnBindingToolbarButtonListener {
    void onBindingToolbarButton(View toolbarButton);
}
