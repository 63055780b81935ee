package cn.elvevan.moviedate.model;

import android.os.Parcel;
import android.os.Parcelable;

class CommentCreator implements Parcelable.Creator {

	@Override
	public Object createFromParcel(Parcel src) {
		return readComment(src);
	}

	@Override
	public Object[] newArray(int size) {
		return newCommentArray(size);
	}
	
	public Comment[] newCommentArray(int size) {
		return new Comment[size];
	}

	/**
	 * The read order must mirror Comment's writeToParcel. The liked flag is a byte, where 1 means
	 * true.
	 */
	public Comment readComment(Parcel in) {
		Comment cart = new Comment();
		cart.setUsername(in.readString());
		cart.setUserId(in.readLong());
		cart.setUserPic(in.readString());
		cart.setCommentImage(in.readString());
		cart.setContent(in.readString());
		cart.setId(in.readLong());
		cart.setLikeCount(in.readInt());
		cart.setPusername(in.readString());
		cart.setSex(in.readInt());
		cart.setCreateAt(in.readLong());
		cart.setLike((in.readByte() == 1));
		return cart;
	}
	
}
