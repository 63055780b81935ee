/*
 * Base for parcelable model objects that carry a numeric id and fill themselves from a JSON
 * string.
 */
package cn.elvevan.moviedate.model;

import android.os.Parcelable;

public abstract class BaseEntry implements Parcelable{

	private long id;
	
	public abstract void fromJson(String json);

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}
	
}
