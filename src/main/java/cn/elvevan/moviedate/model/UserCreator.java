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
	 * This must mirror User.writeToParcel field for field. The lists are filled into cart's
	 * existing tags and photos, so those must be non-null.
	 */
	public User readUser(Parcel in) {
		User cart = new User();
		cart.setUserId(in.readString());
		cart.setNickname(in.readString());
		cart.setMobile(in.readString());
		cart.setSex(in.readInt());
		cart.setBirthday(in.readLong());
		cart.setStature(in.readInt());
		cart.setPassword(in.readString());
		cart.setAvatarUrl(in.readString());
		cart.setLevel(in.readInt());
		in.readStringList(cart.tags);
		in.readStringList(cart.photos);
		cart.setEducation(in.readString());
		cart.setProfession(in.readString());
		cart.setSalary(in.readString());
		cart.setHousing(in.readString());
		cart.setIscar(in.readInt());
		cart.setHometown(in.readInt());
		cart.setLocation(in.readInt());
		return cart;
	}
	
}
