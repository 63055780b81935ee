/*
 * Holds a titled group of fans with an icon, a type and a sex-filter flag. It is parsed from one
 * JSON object whose "user" value is an array of fan objects, which setFansJson turns into Fans.
 */
package cn.elvevan.moviedate.model;

import android.os.Parcel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FansList extends BaseEntry{

	private int type;
	private boolean sexFilter = false;
	private String icon;
	private String title;
	private ArrayList fans;
	public ArrayList getFans() {
		return fans;
	}
	public void setFansJson(String json){
        try {
            JSONArray array = new JSONArray(json);
            int cnt = array.length();
            ArrayList list = new ArrayList();            
            for(int i = 0; i < cnt; i++) {
            	Fans fans = new Fans();
            	// Each array element is read back as a string, so an object element arrives as its
            	// JSON text for Fans.fromJson.
            	fans.fromJson(array.getString(i));
            	list.add(fans);
            }
            // The list is replaced only after every element parses; on a failure the previous
            // list, which may be null, stays.
            this.fans = list;
        }catch (JSONException e) {
            e.printStackTrace();
        }
	}
	public String getIcon() {
		return icon;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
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
		try {
            JSONObject obj = new JSONObject(json);
            setId(obj.optLong("id"));
            setIcon(obj.optString("icon", ""));
            setTitle(obj.optString("title", ""));
            setType(obj.optInt("type"));
            // A missing "user" key gives an empty string, which fails to parse in setFansJson and
            // leaves fans unset; id and type default to 0.
            setFansJson(obj.optString("user"));
            setSexFilter(obj.optBoolean("sex_filter", false));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public boolean getSexFilter() {
		return sexFilter;
	}
	public void setSexFilter(boolean sexFilter) {
		this.sexFilter = sexFilter;
	}
	
}
