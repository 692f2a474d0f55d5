/*
 * Holds a WGS coordinate and converts it forward to GCJ.
 */
package cn.com.alderio.android.utils.geo;

public class WGSPoint extends GeoPoint{
    public WGSPoint(){}
    public WGSPoint(double latitude,double longitude){
        this.latitude=latitude;
        this.longitude=longitude;
    }

    /**
     * Adds the TransformUtil.delta offset, unless outOfChina reports true.
     */
    public GCJPoint toGCJPoint(){
        GCJPoint gcj=null;
        if(TransformUtil.outOfChina(latitude,longitude)){
            gcj= new GCJPoint(latitude,longitude);
        }else{
            double []offset=TransformUtil.delta(latitude,longitude);
            gcj= new GCJPoint(latitude+offset[0],longitude+offset[1]);
        }
        return gcj;
    }
}
