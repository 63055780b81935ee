/*
 * Holds one point-of-interest record read from a JSON object, copying each known key into a field
 * with a getter and setter. Because the constructor reads with the opt methods, missing string
 * keys become empty strings and missing numbers become zero instead of throwing.
 */
package app.geo;

import org.json.JSONObject;

public class GeoPoiInfo {
    private String uid;
    private String geotableId;
    private String title;
    private String address;
    private String province;
    private String city;
    private String district;
    /**
     * Fixed two-slot array. setLocation writes into it, and getLocation returns this same array,
     * so writes made by a caller change this object.
     */
    private double[] location = new double[2];
    private int coordType;
    private String tags;
    private String distance;
    private String column;

    public GeoPoiInfo(JSONObject content) {

        setUid(content.optString("uid"));
        setGeotableId(content.optString("geotable_id"));
        setTitle(content.optString("title"));
        setAddress(content.optString("address"));
        setProvince(content.optString("province"));
        setCity(content.optString("city"));
        setDistrict(content.optString("district"));
        // Reads elements 0 and 1 of the location value, which must be a JSON array. optDouble
        // yields NaN for a missing index.
        setLocation(content.optJSONArray("location").optDouble(0), content.optJSONArray("location").optDouble(1));
        // optInt gives 0 when coord_type is absent or not numeric.
        setCoordType(content.optInt("coord_type"));
        setTags(content.optString("tags"));
        // Distance is kept as text, exactly as it appears in the JSON.
        setDistance(content.optString("distance"));
        setColumn(content.optString("column"));


    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getGeotableId() {
        return geotableId;
    }

    public void setGeotableId(String geotableId) {
        this.geotableId = geotableId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public double[] getLocation() {
        return location;
    }

    /**
     * Writes in place instead of replacing the array, so a reference obtained earlier from
     * getLocation sees the new values.
     */
    public void setLocation(double lat, double lon) {
        this.location[0] = lat;
        this.location[1] = lon;
    }

    public int getCoordType() {
        return coordType;
    }

    public void setCoordType(int coordType) {
        this.coordType = coordType;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getColumn() {
        return column;
    }

    public void setColumn(String column) {
        this.column = column;
    }

}
