package cn.com.alderio.android.utils.geo;

import android.support.annotation.Nullable;

/**
 * Represents a map coordinate point.
 */

public interface GeoModel {
  double getLatitude();
  double getLongitude();
  /**
   * Name may be null.
   */
  @Nullable
  String getName();
}
