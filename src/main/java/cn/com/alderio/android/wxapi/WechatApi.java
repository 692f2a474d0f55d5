/*
 * Wraps the WeChat SDK client in a lazily created process-wide singleton. The singleton registers
 * the app id taken from resources and keeps the application context. It sends login requests,
 * dispatches incoming intents to a handler, and shares a web link to a chat or to the timeline.
 * Sharing loads the item's image asynchronously at 100×100 and builds a webpage message with title
 * and description capped at 100 characters. It attaches the image as a PNG thumbnail and sends the
 * message. If the image fails to load or sendReq returns false, it retries once with the launcher
 * icon as the thumbnail.
 */
package cn.com.alderio.android.wxapi;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import cn.com.alderio.android.R;
import cn.com.alderio.android.utils.Images;
import cn.com.alderio.android.utils.social.Shareable;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class WechatApi {

    public static final String STATE_LOGIN = "cn.com.alderio.android.wechat.login";

    private IWXAPI       wxApi;
    private Context      context;
    /**
     * Created by the first instance() call; later calls return it and ignore their context
     * argument.
     */
    private static WechatApi instance;

    private WechatApi(Context context) {
        String appId = context.getResources().getString(
                R.string.wechat_app_id);
        // Keeps the application context, not the caller's, because the singleton lives beyond any
        // one activity.
        this.context = context.getApplicationContext();
        wxApi = WXAPIFactory.createWXAPI(this.context, appId, true);
        wxApi.registerApp(appId);
    }

    public static WechatApi instance(Context context) {
        if (instance == null) {
            instance = new WechatApi(context);
        }
        return instance;
    }

    public WechatApi handleInActivity(Activity activity, IWXAPIEventHandler eventHandler) {
        wxApi.handleIntent(activity.getIntent(), eventHandler);
        return this;
    }

    public WechatApi requestLogin() {
        SendAuth.Req wxReq = new SendAuth.Req();
        wxReq.scope = "snsapi_userinfo";
        // Marks the request as a login; the presenter logs the state the response carries.
        wxReq.state = STATE_LOGIN;
        wxApi.sendReq(wxReq);
        return this;
    }

    public WechatApi shareToFriends(Shareable shareable) {
        shareWithImage(shareable, SendMessageToWX.Req.WXSceneSession);
        return this;
    }


    public WechatApi shareToMoment(Shareable shareable) {
        shareWithImage(shareable, SendMessageToWX.Req.WXSceneTimeline);
        return this;
    }

    private void shareWithImage(final Shareable shareable, final int scene) {
        // The target asks Glide for a 100×100 bitmap; both callbacks end in a send attempt.
        Images.loadAsBitmap(context, shareable.getImageUrl(), new SimpleTarget<Bitmap>(100, 100) {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                boolean result = share(shareable, resource, scene);
                if (!result) {
                    // The fallback's own result is ignored, so a failed send there is not retried
                    // again.
                    shareFallback(shareable, scene);
                }
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                super.onLoadFailed(e, errorDrawable);
                shareFallback(shareable, scene);
            }
        });
    }

    private boolean share(Shareable shareable, Bitmap bitmap, int scene) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = shareable.getUrl();
        WXMediaMessage msg = new WXMediaMessage(webpage);

        // Example: a 150-character title is cut to its first 100 characters; a title of 100 or
        // fewer is used as is.
        if (shareable.getTitle().length() > 100) {
            msg.title = shareable.getTitle().substring(0, 100);
        } else {
            msg.title = shareable.getTitle();
        }

        // A null description is passed through as null rather than truncated.
        if (shareable.getDescription() != null && shareable.getDescription().length() > 100) {
            msg.description = shareable.getDescription().substring(0, 100);
        } else {
            msg.description = shareable.getDescription();
        }

        // Encode the thumbnail as PNG bytes for the message.
        ByteArrayOutputStream baos = null;
        try {
            baos = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value of 50 has no effect on the bytes.
            bitmap.compress(Bitmap.CompressFormat.PNG, 50, baos);
            msg.thumbData = baos.toByteArray();
            baos.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (baos != null) {
                try {
                    baos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The shareable's toString() becomes the request's transaction tag.
        req.transaction = shareable.toString();
        req.message = msg;
        req.scene = scene;
        return wxApi.sendReq(req);
    }

    private boolean shareFallback(Shareable shareable, int scene) {
        // The app's launcher icon stands in when the shared item's own image cannot be used.
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
        return share(shareable, bitmap, scene);
    }

    public boolean isWechatInstalled() {
        return wxApi.isWXAppInstalled();
    }
}
