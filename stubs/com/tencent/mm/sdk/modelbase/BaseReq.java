// Stand-in for the WeChat SDK's request base (com.tencent.mm.sdk.modelbase.BaseReq); WeChat
// sign-in and sharing are not rebuilt, see openapi.WXAPIFactory.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
    /** A tag of the caller's choosing that identifies the request. */
    public String transaction;
}
