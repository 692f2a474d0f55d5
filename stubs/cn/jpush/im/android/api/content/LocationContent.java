// Stand-in for the instant-messaging SDK's location content (cn.jpush.im.android.api.content.LocationContent).
package cn.jpush.im.android.api.content;

import cn.jpush.im.android.api.enums.ContentType;

/**
 * Keeps these four values with no getters, unlike the SDK class, which exposes each.
 */
public class LocationContent extends MessageContent {
    private double latitude;
    private double longitude;
    private int scale;
    private String address;

    public LocationContent(double latitude, double longitude, int scale, String address) {
        super(ContentType.location);
        this.latitude = latitude;
        this.longitude = longitude;
        this.scale = scale;
        this.address = address;
    }
}
