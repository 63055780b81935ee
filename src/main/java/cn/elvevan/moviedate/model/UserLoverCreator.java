/*
 * Rebuilds a UserLover from a Parcel by reading id, picture, name, stature, birthday and score in
 * the same order UserLover.writeToParcel writes them, and supplies typed arrays.
 */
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

	public UserLover readUserLover(Parcel in) {
		UserLover lover = new UserLover();
		lover.setId(in.readLong());
		lover.setPic(in.readString());
		lover.setUsername(in.readString());
		lover.setStature(in.readInt());
		lover.setBirthday(in.readLong());
		lover.setScore(in.readInt());
		return lover;
	}
	
}
