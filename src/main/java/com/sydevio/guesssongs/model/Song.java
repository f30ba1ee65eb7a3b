/*
 * Holds one track's details as parsed from a JSON answer. Every field is read-only except the id,
 * which can be set alone so a song is known by id before its details arrive; isEmpty tells these
 * two states apart.
 */
package com.sydevio.guesssongs.model;

/**
 * A song as the look-up service describes it. Gson fills the fields by their JSON names.
 */
public class Song {
	/**
	 * Field names match the JSON keys, since Gson maps by field name, so renaming a field leaves
	 * it unfilled.
	 */
	private int trackId;
	private String artistName;
	private String trackName;
	private String collectionName;
	private String previewUrl;
	private String artworkUrl60;
	private String artworkUrl100;
	private String collectionViewUrl;

	public int getId() {
		return trackId;
	}

	public void setId(int id) {
		this.trackId = id;
	}

	public String getArtistName() {
		return artistName;
	}

	public String getTrackName() {
		return trackName;
	}

	public String getCollectionName() {
		return collectionName;
	}

	public String getPreviewUrl() {
		return previewUrl;
	}

	public String getArtworkUrl() {
		return artworkUrl60;
	}

	public String getArtworkBigUrl() {
		return artworkUrl100;
	}

	public String getCollectionUrl() {
		return collectionViewUrl;
	}

	/**
	 * True while only the id is known, before the look-up has filled the song.
	 */
	public boolean isEmpty() {
		// Keys only on trackName, so a song whose answer lacked that one key still counts as
		// empty.
		return trackName == null;
	}
}
