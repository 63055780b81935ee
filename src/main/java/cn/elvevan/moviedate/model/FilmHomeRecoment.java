/*
 * Home list entry that holds every film of one recommendation array. fromJson parses each element
 * into a FilmRecoment, reading its image from the cover key, then sets the entry type. If parsing
 * throws, the type is not set, and films parsed before the error stay in the list.
 */
package cn.elvevan.moviedate.model;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

import cn.elvevan.moviedate.utils.Constants;

/**
 * 首页影片推荐：整个 recommend_film 数组
 */
public class FilmHomeRecoment extends Home {

	private List<FilmRecoment> filmRecoments = new ArrayList<FilmRecoment>();

	public List<FilmRecoment> getFilmRecoments() {
		return filmRecoments;
	}

	@Override
	public void fromJson(String json) {
		try {
			JSONArray array = new JSONArray(json);
			for (int i = 0; i < array.length(); i++) {
				FilmRecoment film = new FilmRecoment();
				film.parseJsonWithKey(array.getString(i), "cover");
				filmRecoments.add(film);
			}
			setType(Constants.HOME_TYPE_FILM_RECOMMEND);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
