/*
 * Reply to a file fetch, carrying size, rem_szie and md5sum, readable only through getters.
 */
package com.lanlevan.ambarella.enitity;

public class AResGetFile extends AResBase {
	public String getMd5sum() {
		return md5sum;
	}

	public long getRem_szie() {
		return rem_szie;
	}

	public long getSize() {
		return size;
	}

	long rem_szie;
	String md5sum;
	long size;
}
