// Stand-in for the Baidu Location SDK's BDLocation: one position fix, as LocationClient (stand-in) makes it.
package com.baidu.location;

public class BDLocation {
	public static final int TypeNetWorkLocation = 161;
	/** No position could be had (no setting given). */
	public static final int TypeCriteriaException = 62;

	int locType = TypeCriteriaException;
	double latitude, longitude;
	String city, cityCode, province, district, addrStr;

	public int getLocType() {
		return locType;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getCity() {
		return city;
	}

	public String getCityCode() {
		return cityCode;
	}

	public String getProvince() {
		return province;
	}

	public String getDistrict() {
		return district;
	}

	public String getAddrStr() {
		return addrStr;
	}
}
