/*
 * Represents a city with a name, an index letter, coordinates and a code. It loads city lists from
 * an asset file that holds one JSON object per line. Both loaders build a City from each line
 * through the JSONObject constructor, and toString writes a city back in that same one-line form.
 */
package cn.elvevan.moviedate.model;

import android.content.Context;
import android.os.Parcel;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONObject;

public class City extends BaseEntry{

	private String name;
	private String letter;
	private double lng = 0d;
	private double lat = 0d;
	private int cityCode = 0;
	
	public City(){
		
	}
	/**
	 * A missing name or letter becomes an empty string; missing coordinates and a missing code
	 * become 0.
	 */
	public City(JSONObject jsonData){
		setName(jsonData.optString("name"));
		setLetter(jsonData.optString("letter"));
		setLng(jsonData.optDouble("lng", 0d));
		setLat(jsonData.optDouble("lat", 0d));
		setCityCode(jsonData.optInt("cityCode", 0));
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getLetter() {
		return letter;
	}
	public void setLetter(String letter) {
		this.letter = letter;
	}
	public double getLng() {
		return lng;
	}
	public void setLng(double lng) {
		this.lng = lng;
	}
	public double getLat() {
		return lat;
	}
	public void setLat(double lat) {
		this.lat = lat;
	}
	public int getCityCode() {
		return cityCode;
	}
	public void setCityCode(int cityCode) {
		this.cityCode = cityCode;
	}
	public static ArrayList loadCities(Context context, String fileName){
   	 	ArrayList ret = new ArrayList();

		try {
    		
    		// Any failure, such as a missing file or a line that is not JSON, is caught below, and
    		// the cities read before it are still returned.
    		InputStreamReader inputReader = new InputStreamReader(context.getResources().getAssets().open(fileName));
			BufferedReader bufReader = new BufferedReader(inputReader);
			String line = "";
			City city;
			while ((line = bufReader.readLine()) != null) {
				city = new City(new JSONObject(line));
				ret.add(city);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
   	 	return ret;	
    }
	public static ArrayList loadCityNames(Context context, String fileName){
   	 	ArrayList ret = new ArrayList();

		try {
    		
    		InputStreamReader inputReader = new InputStreamReader(context.getResources().getAssets().open(fileName));
			BufferedReader bufReader = new BufferedReader(inputReader);
			String line = "";
			City city;
			while ((line = bufReader.readLine()) != null) {
				city = new City(new JSONObject(line));
				// Only the name is kept, so callers get a list of strings in file order.
				ret.add(city.getName());
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
   	 	return ret;	
    }
	
	@Override
	public String toString(){
		// The output ends with a newline so that concatenated cities form a file loadCities can
		// read, e.g. {"name":"A","letter":"a","cityCode":1,"lng":0.0,"lat":0.0}.
		StringBuffer buffer = new StringBuffer();
		buffer.append("{\"name\":\"");
		buffer.append(name);
		buffer.append("\",\"letter\":\"");
		buffer.append(letter);
		buffer.append("\",\"cityCode\":");
		buffer.append(cityCode);
		buffer.append(",\"lng\":");
		buffer.append(lng);
		buffer.append(",\"lat\":");
		buffer.append(lat);
		buffer.append("}\n");
		return buffer.toString();
		
	}
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}
	@Override
	public void fromJson(String json) {
		
	}
	
}
