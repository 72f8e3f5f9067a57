package com.talrolio.mobo.android.nil.online.data;

import java.io.Serializable;

/**
 * Serializable record for one title; the query helpers fill only some fields, and the rest keep
 * the defaults below.
 */
public class MovieInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public int movie_id;
	public String imdb_id;
	public String chs_name;
	public String en_name;
	public String poster_url;
	public String duration;
	public int rating;
	public String color;
	public String story;
	public String release_date;
	public int video_id;
	public String thumb_path;
	public String video_type;

	public String director_chsname;
	public String director_enname;
	public String actor_chsname;
	public String actor_enname;

	public String genre_name;
	public String country_name;
	public String source = "";

	public int episodes_count = 0;
	public int episodes_updated_count = 0;
	public String detail_url = null;
	public String play_url = null;

	public int playedCount = 0;
	public int[] episodeIds = null;

	private String getInfo() {
		return movie_id + chs_name + en_name +video_id +genre_name;
	}
	/**
	 * Two records match when movie_id, both names, video_id and genre_name concatenate to the same
	 * string; other must not be null.
	 */
	public boolean equals(MovieInfo other){
		return this.getInfo().equals(other.getInfo());
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof MovieInfo && equals((MovieInfo) o);
	}

	@Override
	public int hashCode() {
		return getInfo().hashCode();
	}
	
}
