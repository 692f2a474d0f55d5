package cn.com.alderio.android.utils.geo;

public class WGSPoint extends GeoPoint{
    public WGSPoint(){}
    public WGSPoint(double latitude,double longitude){
        this.latitude=latitude;
        this.longitude=longitude;
    }

    /**
     * Adds the delta from TransformUtil to shift the point. Points outside China are returned
     * unchanged.
     */
    public GCJPoint toGCJPoint(){
        GCJPoint retGPS=null;
        if(TransformUtil.outOfChina(latitude,longitude)){
            retGPS= new GCJPoint(latitude,longitude);
        }else{
            double []marsll=TransformUtil.delta(latitude,longitude);
            retGPS= new GCJPoint(latitude+marsll[0],longitude+marsll[1]);
        }
        return retGPS;
    }
}
