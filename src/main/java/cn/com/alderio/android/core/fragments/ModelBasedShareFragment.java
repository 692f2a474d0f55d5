/*
 * Base fragment that puts sharing to Facebook, WeChat and other targets behind a login check.
 * setupShareLoginHelper registers one success action per target under a string key, each with the
 * same cancel action that shows an "auth canceled" snackbar. Each doShare method calls
 * requireLogin with that key and runs the share at once when it returns true. onResume calls
 * resumeFromLogin on the helper. setupShareLoginHelper must run before any doShare method, because
 * those read loginHelper and shareToWechat without null checks. The WeChat dialog is built on
 * first use, and its two choices lead to the abstract friends and moment hooks.
 */
package cn.com.alderio.android.core.fragments;

import android.support.design.widget.Snackbar;

import cn.com.alderio.android.R;
import cn.com.alderio.android.core.mvp.MvpModelInterface;
import cn.com.alderio.android.core.mvp.MvpPresenterModelBasedInterface;
import cn.com.alderio.android.modules.login.LoginHelper;
import cn.com.alderio.android.wxapi.WechatShareDialog;

public abstract class ModelBasedShareFragment<P extends MvpPresenterModelBasedInterface, M extends MvpModelInterface>
        extends ModelBasedFragment<P, M> {
    /**
     * Keys shared by addAction and requireLogin; each doShare method must pass the same key its
     * action was registered under.
     */
    protected static final String ACTION_FACEBOOK = "facebook";
    protected static final String ACTION_WECHAT = "wechat";
    protected static final String ACTION_OTHERS = "others";

    protected LoginHelper loginHelper;
    protected WechatShareDialog wechatShareDialog;
    /**
     * Kept as a field so doShareWechat can run the same action that was registered with the
     * helper.
     */
    protected LoginHelper.Action shareToWechat;

    protected void setupShareLoginHelper() {
        // An existing helper is reused, so calling setup again registers the actions on the same
        // helper.
        if (loginHelper == null) {
            loginHelper = new LoginHelper(getActivity());
        }
        // One cancel action is shared by all three keys.
        LoginHelper.Action showAuthCancel = new LoginHelper.Action() {
            @Override
            public void call() {
                Snackbar.make(rootLayout, R.string.auth_canceled, Snackbar.LENGTH_LONG).show();
            }
        };
        // share to facebook
        loginHelper.addAction(ACTION_FACEBOOK, new LoginHelper.Action() {
            @Override
            public void call() {
                onShareFacebook();
            }
        }, showAuthCancel);
        // share to wechat
        shareToWechat = new LoginHelper.Action() {
            @Override
            public void call() {
                // The dialog is built lazily, on the first WeChat share.
                if (wechatShareDialog == null) {
                    initWechatShareDialog();
                }
                wechatShareDialog.show();
            }
        };
        loginHelper.addAction(ACTION_WECHAT, shareToWechat, showAuthCancel);
        // share to anywhere
        loginHelper.addAction(ACTION_OTHERS, new LoginHelper.Action() {
            @Override
            public void call() {
                onShareOthers();
            }
        }, showAuthCancel);
    }

    protected void doShareFacebook() {
        if (loginHelper.requireLogin(ACTION_FACEBOOK)) {
            onShareFacebook();
        }
    }

    protected void doShareWechat() {
        // On true the share runs here; on false nothing runs in this method.
        if (loginHelper.requireLogin(ACTION_WECHAT)) {
            shareToWechat.call();
        }
    }

    protected void doShareOthers() {
        if (loginHelper.requireLogin(ACTION_OTHERS)) {
            onShareOthers();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Null when setupShareLoginHelper was never called.
        if (loginHelper != null) {
            loginHelper.resumeFromLogin();
        }
    }

    private void initWechatShareDialog() {
        // Each dialog choice calls the matching abstract hook, so subclasses supply the actual
        // share behaviour.
        wechatShareDialog = new WechatShareDialog(getActivity())
                .shareTo(new WechatShareDialog.ShareTo() {
                    @Override
                    public void toFriends() {
                        onShareWechatFriends();
                    }

                    @Override
                    public void toMoment() {
                        onShareWechatMoment();
                    }
                });
    }

    protected abstract void onShareFacebook();

    protected abstract void onShareWechatFriends();

    protected abstract void onShareWechatMoment();

    protected abstract void onShareOthers();
}
