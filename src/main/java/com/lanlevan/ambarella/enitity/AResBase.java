/*
 * Common reply fields: the echoed msg_id and the rval result code, with plain accessors.
 */
package com.lanlevan.ambarella.enitity;

public class AResBase {

	int msg_id;

	public int getMsg_id() {
		return msg_id;
	}

	int rval;

	public void setMsg_id(int msg_id) {
		this.msg_id = msg_id;
	}

	public void setRval(int rval) {
		this.rval = rval;
	}

	public int getRval() {
		return rval;
	}

}
