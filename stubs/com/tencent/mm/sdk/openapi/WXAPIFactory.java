// Stand-in for the WeChat SDK's entry point (com.tencent.mm.sdk.openapi.WXAPIFactory). WeChat
// itself (a sign-in and share service) is not rebuilt: this stand-in plays the WeChat app, set
// through the public static fields below (e.g. by a test).
//
// - WeChat counts as installed only while `installed` is true; otherwise sendReq returns false.
// - When installed, sendReq of a SendAuth.Req answers the way WeChat calls an app back: it starts
//   the app's activity <package>.wxapi.WXEntryActivity with the SendAuth.Resp in the intent's
//   extras; IWXAPI.handleIntent there decodes it and passes it to the handler's onResp. The
//   response carries ERR_OK with code `authCode`, or ERR_USER_CANCEL while `userCancelsAuth`.
// - When installed, any other request (a share) is taken as sent: sendReq returns true. The last
//   request sent is kept in `lastSentReq`.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class WXAPIFactory {

    /** The WeChat user the stand-in signs in by default: an account of the API server stand-in. */
    public static final String DEMO_USERNAME = "mei";

    /** Whether WeChat counts as installed. */
    public static volatile boolean installed = false;

    /** The code a sign-in returns; the API server stand-in takes "wx-code-<username>". */
    public static volatile String authCode = "wx-code-" + DEMO_USERNAME;

    /** When true, the user cancels sign-in in WeChat (ERR_USER_CANCEL). */
    public static volatile boolean userCancelsAuth = false;

    /** The last request handed to WeChat, or null. */
    public static volatile BaseReq lastSentReq;

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new WXApiStandIn(context);
    }
}
