/*
 * Rebuilds a User from a Parcel by reading back what User.writeToParcel wrote, and supplies typed
 * User arrays. Each call makes a new User, separate from the shared getInstance object.
 */
package cn.elvevan.moviedate.model;

import android.os.Parcel;
import android.os.Parcelable;

class UserCreator implements Parcelable.Creator {

	@Override
	public Object createFromParcel(Parcel src) {
		return readUser(src);
	}

	@Override
	public Object[] newArray(int size) {
		return newUserArray(size);
	}
	
	public User[] newUserArray(int size) {
		return new User[size];
	}

	/**
	 * This must mirror User.writeToParcel field for field. The lists are filled into user's
	 * existing tags and photos, so those must be non-null.
	 */
	public User readUser(Parcel in) {
		// Built with the package-private constructor, so unparcelling never replaces the shared
		// instance.
		User user = new User();
		user.setUserId(in.readString());
		user.setNickname(in.readString());
		user.setMobile(in.readString());
		user.setSex(in.readInt());
		user.setBirthday(in.readLong());
		user.setStature(in.readInt());
		user.setPassword(in.readString());
		user.setAvatarUrl(in.readString());
		user.setLevel(in.readInt());
		// tags and photos are read straight into the fields, which are reachable because this
		// class shares User's package.
		in.readStringList(user.tags);
		in.readStringList(user.photos);
		user.setEducation(in.readString());
		user.setProfession(in.readString());
		user.setSalary(in.readString());
		user.setHousing(in.readString());
		user.setIscar(in.readInt());
		user.setHometown(in.readInt());
		user.setLocation(in.readInt());
		return user;
	}
	
}
