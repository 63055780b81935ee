/*
 * Rebuilds a Comment from a Parcel, reading eleven values in a fixed order. That order must match
 * the order the fields were written, since a Parcel carries no field names.
 */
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

	public Comment readComment(Parcel in) {
		Comment comment = new Comment();
		comment.setUsername(in.readString());
		comment.setUserId(in.readLong());
		comment.setUserPic(in.readString());
		comment.setCommentImage(in.readString());
		comment.setContent(in.readString());
		comment.setId(in.readLong());
		comment.setLikeCount(in.readInt());
		comment.setPusername(in.readString());
		comment.setSex(in.readInt());
		comment.setCreateAt(in.readLong());
		// The like flag travels as a single byte, and only the value 1 counts as true.
		comment.setLike((in.readByte() == 1));
		return comment;
	}
	
}
