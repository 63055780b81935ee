/*
 * Rebuilds a Label from a Parcel by reading its id, name and count in that order, which must match
 * the write order, and also supplies typed Label arrays.
 */
package cn.elvevan.moviedate.model;

import android.os.Parcel;
import android.os.Parcelable;

class LabelCreator implements Parcelable.Creator {

	@Override
	public Object createFromParcel(Parcel src) {
		return readLabel(src);
	}

	@Override
	public Object[] newArray(int size) {
		return newLabelArray(size);
	}
	
	public Label[] newLabelArray(int size) {
		return new Label[size];
	}

	public Label readLabel(Parcel in) {
		Label label = new Label();
		label.setId(in.readLong());
		label.setName(in.readString());
		label.setCount(in.readInt());
		return label;
	}
	
}
