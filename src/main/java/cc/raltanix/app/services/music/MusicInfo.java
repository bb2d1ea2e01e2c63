package cc.raltanix.app.services.music;

import java.io.Serializable;

/**
 * One track of the music player's list: the card's id, its title and singer, the cover and the
 * address of the sound file.
 */
public class MusicInfo implements Serializable {
	private String id;
	private String musicName;
	private String musicThumb;
	private String musicUri;
	private String songerName;
	private String date;
	private String width;
	private String height;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMusicName() {
		return musicName;
	}

	public void setMusicName(String musicName) {
		this.musicName = musicName;
	}

	public String getMusicThumb() {
		return musicThumb;
	}

	public void setMusicThumb(String musicThumb) {
		this.musicThumb = musicThumb;
	}

	public String getMusicUri() {
		return musicUri;
	}

	public void setMusicUri(String musicUri) {
		this.musicUri = musicUri;
	}

	public String getSongerName() {
		return songerName;
	}

	public void setSongerName(String songerName) {
		this.songerName = songerName;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getWidth() {
		return width;
	}

	public void setWidth(String width) {
		this.width = width;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}
}
