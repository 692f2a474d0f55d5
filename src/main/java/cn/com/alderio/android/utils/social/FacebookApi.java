/*
 * Shares a link to Facebook through the SDK's ShareDialog. share(mvp, shareable) picks the
 * Activity or Fragment path from the runtime type of the view; each path creates a new dialog
 * bound to that host and stores it in shareDialog, which is replaced on every call, before the
 * private share builds and shows the link content. The instance is created lazily on first use.
 */
package cn.com.alderio.android.utils.social;

import android.app.Activity;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.util.Log;

import cn.com.alderio.android.core.mvp.MvpViewInterface;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

public class FacebookApi {

    private static FacebookApi instance;

    public static FacebookApi instance() {
        if(instance == null) {
            instance = new FacebookApi();
        }
        return instance;
    }

    private ShareDialog shareDialog;

    private FacebookApi() {}

    public void share(MvpViewInterface mvp, Shareable shareable) {
        if(mvp instanceof Activity) {
            Activity activity = (Activity) mvp;
            instance().shareInActivity(activity, shareable);
        } else if (mvp instanceof Fragment) {
            Fragment fragment = (Fragment) mvp;
            instance().shareInFragment(fragment, shareable);
        } else {
            // A view that is neither an Activity nor a support-library Fragment cannot host the
            // dialog, so it is rejected here.
            throw new IllegalArgumentException("To share to Facebook, MVP-View must be Activity or Fragment.");
        }
    }

    public void shareInActivity(Activity activity, Shareable shareable) {
        Log.d("Share", "shareInActivity");
        shareDialog = new ShareDialog(activity);
        share(shareable);
    }

    public void shareInFragment(Fragment fragment, Shareable shareable) {
        Log.d("Share", "shareInFragment");
        shareDialog = new ShareDialog(fragment);
        share(shareable);
    }

    private void share(Shareable shareable) {
        // When no dialog can show link content, the share only logs and returns, with nothing
        // shown and no error raised.
        if (!ShareDialog.canShow(ShareLinkContent.class)) {
            Log.d("Share", "can not show");
        } else { // yes, it can
            // The image URL is optional and passes through as null, but getUrl is parsed directly,
            // so it must be non-null.
            ShareLinkContent content = new ShareLinkContent.Builder()
                    .setContentTitle(shareable.getTitle())
                    .setContentDescription(shareable.getDescription())
                    .setImageUrl(shareable.getImageUrl() == null ? null : Uri.parse(shareable.getImageUrl()))
                    .setContentUrl(Uri.parse(shareable.getUrl()))
                    .build();
            shareDialog.show(content);
        }
    }

}
