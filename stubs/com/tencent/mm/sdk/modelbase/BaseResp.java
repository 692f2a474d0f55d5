// Stand-in for the WeChat SDK's response base (com.tencent.mm.sdk.modelbase.BaseResp); WeChat
// sign-in and sharing are not rebuilt, see openapi.WXAPIFactory.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_USER_CANCEL = -2;
    }

    /** One of ErrCode. */
    public int errCode;
}
