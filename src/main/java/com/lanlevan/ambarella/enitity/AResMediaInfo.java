/*
 * Holds one media item's reply: name, path, thumbnail file, duration, type, size, resolution and
 * date, with plain getters and setters. isImage and isMovie compare media_type exactly against
 * "img" and "mov", so any other value, or null, makes both false.
 */
package com.lanlevan.ambarella.enitity;

public class AResMediaInfo extends AResBase {
	private String name;
	private String path;
	private String thumb_file;
	/**
	 * Starts as the string "0" rather than null, so getDuration returns "0" until a value is set.
	 */
	private String duration = "0";
	private String media_type;
	private long size;
	private String resolution;
	private String date;

	public String getDate() {
		return date;
	}

	/**
	 * Calling equals on the literal means a null media_type gives false instead of throwing.
	 */
	public boolean isImage() {
		return "img".equals(media_type);
	}

	public boolean isMovie() {
		return "mov".equals(media_type);
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getMedia_type() {
		return media_type;
	}

	public void setMedia_type(String media_type) {
		this.media_type = media_type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getResolution() {
		return resolution;
	}

	public void setResolution(String resolution) {
		this.resolution = resolution;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public String getThumb_file() {
		return thumb_file;
	}

	public void setThumb_file(String thumb_file) {
		this.thumb_file = thumb_file;
	}
}
