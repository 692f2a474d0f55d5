/*
 * Holds a GCJ coordinate and converts it back to WGS in two ways: a one-step approximation, and a
 * bisection search that repeatedly runs WGSPoint.toGCJPoint until it lands on this point.
 */
package cn.com.alderio.android.utils.geo;

public class GCJPoint extends GeoPoint {
    public GCJPoint(){}

    public GCJPoint(double latitude,double longitude){
        this.latitude=latitude;
        this.longitude=longitude;
    }

    /**
     * Subtracts the offset computed at the GCJ coordinates themselves; points where outOfChina
     * reports true pass through unchanged.
     */
    public WGSPoint toWGSPoint(){
        if(TransformUtil.outOfChina(latitude,longitude)){
            return new WGSPoint(latitude,longitude);
        }
        double []offset=TransformUtil.delta(latitude,longitude);
        return new WGSPoint(latitude-offset[0],longitude-offset[1]);

    }

    /**
     * Bisects a ±0.01 degree box on each axis independently for at most 30 rounds, halving the
     * width from 0.02 to about 2e-11; it stops once both errors fall below 0.000001 degrees,
     * otherwise returning the last midpoint.
     */
    public WGSPoint toExactWGSPoint(){
        double minLat= latitude-0.01;
        double minLng= longitude-0.01;
        double maxLat= latitude+0.01;
        double maxLng= longitude+0.01;
        WGSPoint wgsPoint=null;
        double deltaLat =0.01;
        double deltaLng=0.01;
        for(int i=0;i<30;i++){
            double wgsLat=(minLat+maxLat)/2;
            double wgsLng=(minLng+maxLng)/2;
            wgsPoint=new WGSPoint(wgsLat,wgsLng);
            GCJPoint retGCJ=wgsPoint.toGCJPoint();
            deltaLat =retGCJ.getLatitude()-getLatitude();
            deltaLng=retGCJ.getLongitude()-getLongitude();
            if(Math.abs(deltaLat)<0.000001&&Math.abs(deltaLng)<0.000001){
                return wgsPoint;
            }
            System.out.println(deltaLat +":"+deltaLng);
            if(deltaLat >0){
                maxLat=wgsLat;
            }else{
                minLat=wgsLat;
            }
            if(deltaLng>0){
                maxLng=wgsLng;
            }else{
                minLng=wgsLng;
            }
        }
        return wgsPoint;
    }
}
