/*
 * Exposes the city, district, province, coordinates and address of a location fix by passing each
 * getter through to the wrapped BDLocation.
 */
package app.geo;

import com.baidu.location.BDLocation;

public class LocationWrapper {
    private BDLocation bdLocation;

    public LocationWrapper(BDLocation location) {
        bdLocation = location;
    }

    public String getCity() {
        return bdLocation.getCity();
    }

    public String getCityCode() {
        return bdLocation.getCityCode();
    }

    public double getLatitude() {
        return  bdLocation.getLatitude();
    }

    public double getLongitude() {
        return  bdLocation.getLongitude();
    }

    public String getProvince() {
        return bdLocation.getProvince();
    }

    public String getDistrict() {
        return bdLocation.getDistrict();
    }

    public String getAddress() {
       // Only network-based fixes report an address string; other location types yield an empty
       // string.
       return bdLocation.getLocType() == BDLocation.TypeNetWorkLocation ? bdLocation.getAddrStr() : "";
    }
}
