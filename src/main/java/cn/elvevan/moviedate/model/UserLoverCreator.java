package cn.elvevan.moviedate.model;

import android.os.Parcel;
import android.os.Parcelable;

class UserLoverCreator implements Parcelable.Creator {

	@Override
	public Object createFromParcel(Parcel src) {
		return readUserLover(src);
	}

	@Override
	public Object[] newArray(int size) {
		return newUserLoverArray(size);
	}
	
	public UserLover[] newUserLoverArray(int size) {
		return new UserLover[size];
	}

	/**
	 * The read order must mirror UserLover.writeToParcel: id, pic, username, stature, birthday,
	 * score.
	 */
	public UserLover readUserLover(Parcel in) {
		UserLover cart = new UserLover();
		cart.setId(in.readLong());
		cart.setPic(in.readString());
		cart.setUsername(in.readString());
		cart.setStature(in.readInt());
		cart.setBirthday(in.readLong());
		cart.setScore(in.readInt());
		return cart;
	}
	
}
