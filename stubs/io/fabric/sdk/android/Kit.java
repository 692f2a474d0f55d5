// Stand-in for the Fabric SDK's Kit type (a component handed to Fabric.with); crash reporting is
// not rebuilt here, so a kit carries nothing.
package io.fabric.sdk.android;

public abstract class Kit {
}
