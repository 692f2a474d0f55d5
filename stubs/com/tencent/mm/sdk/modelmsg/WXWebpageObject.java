// Stand-in for the WeChat SDK's web page share content (com.tencent.mm.sdk.modelmsg.WXWebpageObject);
// WeChat sharing is not rebuilt, see openapi.WXAPIFactory.
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
    public String webpageUrl;
}
