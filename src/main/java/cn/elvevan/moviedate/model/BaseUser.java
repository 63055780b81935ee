package cn.elvevan.moviedate.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseUser extends BaseEntry{

	protected ArrayList photoUrls;
	protected ArrayList items;
	private String userId; //用户id
	private String avatarUrl; //头像
	private String nickname; //用户昵称
	private int sex; //性别
	private int level; 
	
	public String getUserId() {
		// A missing id is stored as "-1", so later reads never see null.
		if(userId == null){
			userId = "-1";
		}
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getNickname() {
		return nickname == null? "" : nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public int getSex() {
		return sex;
	}
	public void setSex(int sex) {
		this.sex = sex;
	}
	public String getAvatarUrl() {
		if(avatarUrl == null){
			avatarUrl = "";
		}
		return avatarUrl;
	}
	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}
	public ArrayList getPhotoUrls() {
		return photoUrls;
	}
	public void setPhotoUrls(JSONArray jsonPhotoUrls) {
		
		// A null array yields an empty list, but on a parse error the previous list is kept.
		if(jsonPhotoUrls == null){
			photoUrls = new ArrayList();
		}else{
			try {
				int photoSize = jsonPhotoUrls.length();
				photoUrls = new ArrayList();
		        for(int i=0; i<photoSize; i++) {
		        	photoUrls.add(jsonPhotoUrls.getString(i));
		        }
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
	}
	public int getLevel() {
		return level;
	}
	public void setLevel(int level) {
		this.level = level;
	}
	
    public ArrayList getItems() {
		return items;
	}
	public void setItems(JSONArray jsonItems) {
		if(jsonItems == null){
			items = new ArrayList();
		}else{
			try {
				int size = jsonItems.length();
				items = new ArrayList();
				for(int i = 0; i < size; i++) {
					items.add(jsonItems.getString(i));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
    
	/**
	 * Only the first object of the array is appended; an empty array throws and is logged. items
	 * must already be set by setItems.
	 */
	public void addItem(String json){
		try {
			JSONArray array = new JSONArray(json);
			JSONObject obj = array.getJSONObject(0);
			items.add(obj.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Throws if setPhotoUrls has not run, because photoUrls is still null.
	 */
	public void addPhotoUrl(String photoUrl){
		photoUrls.add(photoUrl);
	}
	public boolean removePhotoUrl(String photoUrl){
		boolean ret = false;
		int size = this.photoUrls.size();
		for(int i = 0; i < size; i++){
			String curPhotoUrl = (String) this.photoUrls.get(i);
			if(photoUrl.equals(curPhotoUrl)){
				// Only the first match is removed; photoUrl must not be null.
				ret = this.photoUrls.remove(curPhotoUrl);
				break;
			}
		}
		return ret;
	}
	
}
