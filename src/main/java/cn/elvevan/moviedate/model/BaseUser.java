package cn.elvevan.moviedate.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseUser extends BaseEntry{

	protected ArrayList tags;
	protected ArrayList photos;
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
	public ArrayList getTags() {
		return tags;
	}
	public void setTags(JSONArray jsonTags) {
		
		// A null array yields an empty list, but on a parse error the previous list is kept.
		if(jsonTags == null){
			tags = new ArrayList();
		}else{
			try {
				int tagCount = jsonTags.length();
				tags = new ArrayList();
		        for(int i=0; i<tagCount; i++) {
		        	tags.add(jsonTags.getString(i));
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
	
    public ArrayList getPhotos() {
		return photos;
	}
	public void setPhotos(JSONArray jsonPhotos) {
		if(jsonPhotos == null){
			photos = new ArrayList();
		}else{
			try {
				int size = jsonPhotos.length();
				photos = new ArrayList();
				for(int i = 0; i < size; i++) {
					photos.add(jsonPhotos.getString(i));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
    
	/**
	 * Only the first object of the array is appended; an empty array throws and is logged. photos
	 * must already be set by setPhotos.
	 */
	public void addPhoto(String json){
		try {
			JSONArray array = new JSONArray(json);
			JSONObject obj = array.getJSONObject(0);
			photos.add(obj.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Throws if setTags has not run, because tags is still null.
	 */
	public void addTag(String tag){
		tags.add(tag);
	}
	public boolean removeTag(String tag){
		boolean ret = false;
		int size = this.tags.size();
		for(int i = 0; i < size; i++){
			String curTag = (String) this.tags.get(i);
			if(tag.equals(curTag)){
				// Only the first match is removed; tag must not be null.
				ret = this.tags.remove(curTag);
				break;
			}
		}
		return ret;
	}
	
}
