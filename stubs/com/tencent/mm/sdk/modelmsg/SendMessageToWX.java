// Stand-in for the WeChat SDK's share request (com.tencent.mm.sdk.modelmsg.SendMessageToWX);
// WeChat sharing is not rebuilt, see openapi.WXAPIFactory.
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;

public final class SendMessageToWX {

    private SendMessageToWX() {
    }

    public static class Req extends BaseReq {
        /** Share to a chat. */
        public static final int WXSceneSession = 0;
        /** Share to the timeline ("moments"). */
        public static final int WXSceneTimeline = 1;

        public WXMediaMessage message;
        /** WXSceneSession or WXSceneTimeline. */
        public int scene;
    }
}
