/*
 * Link-share data read by FacebookApi; of its getters, only getImageUrl may return null.
 */
package cn.com.alderio.android.utils.social;

public interface Shareable {

    String getTitle();
    String getDescription();
    String getImageUrl();
    String getUrl();

}
