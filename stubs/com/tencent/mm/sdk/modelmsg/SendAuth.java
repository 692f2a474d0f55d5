// Stand-in for the WeChat SDK's sign-in request and response (com.tencent.mm.sdk.modelmsg.SendAuth);
// WeChat sign-in is not rebuilt, see openapi.WXAPIFactory.
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public final class SendAuth {

    private SendAuth() {
    }

    public static class Req extends BaseReq {
        /** The permission asked for, e.g. "snsapi_userinfo". */
        public String scope;
        /** Echoed back in the response. */
        public String state;
    }

    public static class Resp extends BaseResp {
        /** The code the app's server trades for the user's sign-in; null unless errCode is ERR_OK. */
        public String code;
        public String state;
        public String country;
        public String lang;
    }
}
