// Stand-in for the WeChat SDK's client interface (com.tencent.mm.sdk.openapi.IWXAPI); the
// behaviour of the stand-in is described in WXAPIFactory.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    /**
     * False when the request could not be handed to WeChat.
     */
    boolean sendReq(BaseReq req);

    /**
     * Passes a response carried by an intent from WeChat to the handler; false if the intent
     * carries none.
     */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
