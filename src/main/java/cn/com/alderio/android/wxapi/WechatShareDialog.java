/*
 * Shows a cancelable dialog with two buttons, one for sharing to friends and one for moments. Each
 * button calls the matching ShareTo method and then dismisses the dialog. The dialog and its view
 * are built once, on the first shareTo call, so show() needs shareTo to have been called first.
 */
package cn.com.alderio.android.wxapi;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.View;

import cn.com.alderio.android.R;
import cn.com.alderio.android.utils.Layouts;

public class WechatShareDialog {

    private Context         context;
    private AlertDialog     dialog;
    private View            dialogView;

    public WechatShareDialog(Context context) {
        this.context = context;
    }

    public WechatShareDialog shareTo(final ShareTo shareTo) {
        initDialog(shareTo);
        return this;
    }

    public void show() {
        dialog.show();
    }

    private void initDialog(final ShareTo shareTo) {
        // Later shareTo calls reuse the existing dialog, so its buttons keep the first ShareTo
        // callback.
        if (dialog == null) {
            initDialogView(shareTo);
            dialog = new AlertDialog.Builder(context)
                    .setCancelable(true)
                    .setView(dialogView)
                    .create();
        }
    }

    private void initDialogView(final ShareTo shareTo) {
        if (dialogView == null) {
            dialogView = Layouts.inflate(context, R.layout.view_share_wechat_dialog);
            dialogView.findViewById(R.id.wechat_share_friends).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    shareTo.toFriends();
                    // The dialog field is set right after the view is inflated, so it exists by
                    // the time a click can occur.
                    dialog.dismiss();
                }
            });

            dialogView.findViewById(R.id.wechat_share_moments).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    shareTo.toMoment();
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * Supplied by the caller to perform the share once a target is picked, for example through
     * WechatApi.shareToFriends or shareToMoment.
     */
    public interface ShareTo {
        void toFriends();
        void toMoment();
    }
}
