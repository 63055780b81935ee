/*
 * Rebuilds a Movie from a Parcel as id, film name, poster and checked flag, in the order they were
 * written.
 */
package cn.elvevan.moviedate.model;

import android.os.Parcel;
import android.os.Parcelable;

class MovieCreator implements Parcelable.Creator {

	@Override
	public Object createFromParcel(Parcel src) {
		return readMovie(src);
	}

	@Override
	public Object[] newArray(int size) {
		return newMovieArray(size);
	}
	
	public Movie[] newMovieArray(int size) {
		return new Movie[size];
	}

	public Movie readMovie(Parcel in) {
		Movie movie = new Movie();
		movie.setId(in.readLong());
		movie.setFilmName(in.readString());
		movie.setPoster(in.readString());
		// Any nonzero byte reads as checked.
		movie.setChecked(in.readByte() != 0);
		return movie;
	}
	
}
