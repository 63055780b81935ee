/*
 * Base for home list entries; FilmHomeRecoment and HomeRecoment set type from Constants in
 * fromJson, and parcel writing is empty here.
 */
package cn.elvevan.moviedate.model;

import android.os.Parcel;

/**
 * 首页列表项：1 约会，2 影迷推荐，3 影片推荐
 */
public abstract class Home extends BaseEntry {

	private int type;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}

}
