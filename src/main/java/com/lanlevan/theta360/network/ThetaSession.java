/*
 * Holds one process-wide session id with its lifetime and creation time. The instance is created
 * lazily by double-checked locking on a volatile field.
 */
package com.lanlevan.theta360.network;

import android.text.TextUtils;

public class ThetaSession {

	private static volatile ThetaSession thetaSession;

	private String sessionId;
	private long timeOutInSec;
	private long createTimeStamp;

	/**
	 * 超时固定补偿时长，默认6000ms（6秒）
	 */
	private final static int timeOutFixInMS = 6000;

	private ThetaSession() {
	}

	public static ThetaSession getThetaSession() {

		if (thetaSession == null) {

			synchronized (ThetaSession.class) {
				if (thetaSession == null)
					thetaSession = new ThetaSession();
			}
		}

		return thetaSession;
	}

	public boolean sessionNull() {
		return TextUtils.isEmpty(sessionId);
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSession(String sessionId, long timeOutInSec) {

		createTimeStamp = System.currentTimeMillis();

		this.sessionId = sessionId;
		this.timeOutInSec = timeOutInSec;
	}

	public boolean isTimeOut() {

		boolean isTimeout = true;

		// Expiry is taken six seconds early. Example: timeOutInSec 180 set at time t counts as
		// expired from t + 174000 ms. Before any setSession both values are 0, so it reports timed
		// out.
		if (createTimeStamp + timeOutInSec * 1000L - timeOutFixInMS <= System
				.currentTimeMillis())
			isTimeout = true;
		else
			isTimeout = false;

		return isTimeout;
	}

	public void release() {
		sessionId = null;
		timeOutInSec = 0;
		createTimeStamp = 0;
		thetaSession = null;
	}
}
