// Stand-in for the WeChat SDK's shared message (com.tencent.mm.sdk.modelmsg.WXMediaMessage);
// WeChat sharing is not rebuilt, see openapi.WXAPIFactory.
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {

    /** What a message carries, e.g. a web page. */
    public interface IMediaObject {
    }

    public String title;
    public String description;
    /** The thumbnail image, encoded (PNG/JPEG bytes). */
    public byte[] thumbData;
    public IMediaObject mediaObject;

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }
}
