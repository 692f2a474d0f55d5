// Stand-in for the WeChat SDK's client (the IWXAPI behind com.tencent.mm.sdk.openapi.WXAPIFactory):
// see WXAPIFactory for what it does. The response travels in intent extras under this class's
// own keys.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;

class WXApiStandIn implements IWXAPI {

    private static final String EXTRA_RESP_TYPE = "wxapi_standin_resp_type";
    private static final String EXTRA_ERR_CODE = "wxapi_standin_err_code";
    private static final String EXTRA_CODE = "wxapi_standin_code";
    private static final String EXTRA_STATE = "wxapi_standin_state";
    private static final String EXTRA_COUNTRY = "wxapi_standin_country";
    private static final String EXTRA_LANG = "wxapi_standin_lang";
    private static final String RESP_TYPE_AUTH = "SendAuth.Resp";

    private final Context context;

    WXApiStandIn(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Nothing to register with: the stand-in takes any app id.
     */
    @Override
    public boolean registerApp(String appId) {
        // Always true here, whatever the id, while the real SDK registers the id with the
        // installed WeChat app.
        return true;
    }

    @Override
    public boolean isWXAppInstalled() {
        return WXAPIFactory.installed;
    }

    @Override
    public boolean sendReq(BaseReq req) {
        if (!WXAPIFactory.installed || req == null) {
            return false;
        }
        WXAPIFactory.lastSentReq = req;
        if (req instanceof SendAuth.Req) {
            answerAuth((SendAuth.Req) req);
        }
        return true;
    }

    /**
     * Calls the app back as WeChat does after the user answers the sign-in page.
     */
    private void answerAuth(SendAuth.Req req) {
        // Unlike WeChat, which first shows its sign-in page to the user, this answers at once,
        // before sendReq returns, with a fixed country and language.
        Intent intent = new Intent();
        intent.setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXEntryActivity");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_RESP_TYPE, RESP_TYPE_AUTH);
        intent.putExtra(EXTRA_STATE, req.state);
        if (WXAPIFactory.userCancelsAuth) {
            intent.putExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_USER_CANCEL);
        } else {
            intent.putExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
            intent.putExtra(EXTRA_CODE, WXAPIFactory.authCode);
            intent.putExtra(EXTRA_COUNTRY, "CN");
            intent.putExtra(EXTRA_LANG, "en");
        }
        context.startActivity(intent);
    }

    @Override
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        Bundle extras = intent == null ? null : intent.getExtras();
        if (extras == null || !RESP_TYPE_AUTH.equals(extras.getString(EXTRA_RESP_TYPE))) {
            return false;
        }
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = extras.getInt(EXTRA_ERR_CODE);
        resp.code = extras.getString(EXTRA_CODE);
        resp.state = extras.getString(EXTRA_STATE);
        resp.country = extras.getString(EXTRA_COUNTRY);
        resp.lang = extras.getString(EXTRA_LANG);
        handler.onResp(resp);
        return true;
    }
}
