/*
 * Extends a film appointment with its manifesto, counts, status and a JSON label list. The shared
 * appointment fields are parsed by the parent's fromJson, and then this class reads its own keys
 * from the same string.
 */
package cn.elvevan.moviedate.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppointmentDetail extends FilmAppointment{

	private String manifesto;
	private int countAsk;
	private int count;
	private int status;

	private String append;
	
	public String getManifesto() {
		return manifesto;
	}
	public void setManifesto(String manifesto) {
		this.manifesto = manifesto;
	}
	public int getCountAsk() {
		return countAsk;
	}
	public void setCountAsk(int countAsk) {
		this.countAsk = countAsk;
	}
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public ArrayList parseLabels(){
		ArrayList list = new ArrayList();
		try {
			// append holds a JSON array. An empty or malformed value throws here and is logged,
			// and the method returns the labels parsed before the failure, which is often none.
			JSONArray jsonArr = new JSONArray(append);
			int length = jsonArr.length();
			for (int i = 0; i < length; i++) {
				Label item = new Label();
				// Each element is passed whole, with the key "content", to Label.parseJsonWithKey.
				item.parseJsonWithKey(jsonArr.getJSONObject(i).toString(), "content");
				list.add(item);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	
	}
	public void setAppend(String append) {
		this.append = append;
	}
	
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public String getStatusText(){
		String text = "";
		// Status 3 reads as ended and 4 or 5 as completed; any other value, such as the 0 used
		// when the key is missing, gives an empty string.
		switch(getStatus()){
		case 3:
			text = "已结束";
			break;
		case 4:
		case 5:
			text = "已完成";
			break;
		default:
			break;
		}
		return text;
	}
	@Override
	public void fromJson(String json) {

		super.fromJson(json);
		try {
			
			JSONObject obj = new JSONObject(json);
			setStatus(obj.optInt("status", 0));
			setManifesto(obj.optString("manifesto", ""));
			setCount(obj.optInt("count", 0));
			setCountAsk(obj.optInt("count_ask", 0));
			setAppend(obj.optString("append", ""));
            
		} catch (JSONException e) {
			e.printStackTrace();
		}
	
	}
	
}
