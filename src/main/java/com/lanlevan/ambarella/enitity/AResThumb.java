/*
 * Holds a thumbnail reply: md5sum, size, thumb_file and type. Unlike AResGetFile, it has setters,
 * so callers can fill it one field at a time.
 */
package com.lanlevan.ambarella.enitity;

public class AResThumb extends AResBase {

	String md5sum;
	long size;
	String thumb_file;
	String type;

	public String getMd5sum() {
		return md5sum;
	}

	public long getSize() {
		return size;
	}

	public String getThumb_file() {
		return thumb_file;
	}

	public String getType() {
		return type;
	}

	public void setMd5sum(String md5sum) {
		this.md5sum = md5sum;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public void setThumb_file(String thumb_file) {
		this.thumb_file = thumb_file;
	}

	public void setType(String type) {
		this.type = type;
	}
}
