/*
 * Posts one start-time-key report on its own thread, with the device and client details given at
 * construction. The request carries the same five fields as the startup report, plus a timekey
 * field whose value is fixed in this code. A failed post is only printed, and nothing is retried
 * or recorded.
 */
package com.privaria.yunlauncher;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

import com.privaria.yunlauncher.net.HttpException;
import com.privaria.yunlauncher.net.HttpPoster;

final class TimeKeyReportThread extends Thread {
	private String clientVersion;
	private String gameId;
	private String imei;
	private Launcher launcher;
	private String mobileModel;
	private String mobileNumber;

	TimeKeyReportThread(Launcher launcher, String imei, String gameId, String clientVersion, String mobileModel, String mobileNumber) {
		this.launcher = launcher;
		this.imei = imei;
		this.gameId = gameId;
		this.clientVersion = clientVersion;
		this.mobileModel = mobileModel;
		this.mobileNumber = mobileNumber;
	}

	@Override
	public final void run() {
		HttpPoster poster = new HttpPoster();
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("imei", this.imei));
		params.add(new BasicNameValuePair("gameid", this.gameId));
		params.add(new BasicNameValuePair("clientversion", this.clientVersion));
		params.add(new BasicNameValuePair("mobilemodel", this.mobileModel));
		params.add(new BasicNameValuePair("mobilenumber", this.mobileNumber));
		// The timekey value does not depend on any constructor argument or launcher state.
		params.add(new BasicNameValuePair("timekey", Long.toString(12L)));
		try {
			poster.post("http://203.0.113.10/userstat/starttimekeycount.php", params);
			return;
		} catch (HttpException e) {
			e.printStackTrace();
		}
	}
}
