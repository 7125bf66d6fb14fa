/*
 * Holds title, artist and album, none of which is ever null: every setter stores "" for null or
 * empty input. isEmpty is true only when all three are empty.
 */
package com.tencent.qqmusic.component.id3parser;

public class Id3Tag {
	private String title = "";
	private String artist = "";
	private String album = "";

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		if (Id3Utils.isEmpty(title)) {
			this.title = "";
		} else {
			this.title = title;
		}
	}

	public String getArtist() {
		return artist;
	}

	public void setArtist(String artist) {
		if (Id3Utils.isEmpty(artist)) {
			this.artist = "";
		} else {
			this.artist = artist;
		}
	}

	public String getAlbum() {
		return album;
	}

	public void setAlbum(String album) {
		if (Id3Utils.isEmpty(album)) {
			this.album = "";
		} else {
			this.album = album;
		}
	}

	public boolean isEmpty() {
		return isTitleEmpty() && isArtistEmpty() && isAlbumEmpty();
	}

	public boolean isTitleEmpty() {
		return Id3Utils.isEmpty(title);
	}

	public boolean isArtistEmpty() {
		return Id3Utils.isEmpty(artist);
	}

	public boolean isAlbumEmpty() {
		return Id3Utils.isEmpty(album);
	}

	@Override
	public String toString() {
		return String.format("[title=%s, artist=%s, album=%s]", title, artist, album);
	}
}
