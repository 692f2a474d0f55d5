/*
 * Contract for objects that supply a screen name and custom dimension strings.
 */
package cn.com.alderio.android.utils.analytics;

public interface Trackable {
  String getScreenName();
  String[] getCustomDimensions();
}
