/*
 * Posts one user comment on its own thread, along with the device and client identifiers given at
 * construction. The constructor captures all nine values, and run sends them as form pairs under
 * fixed names. A failed post is only printed: there is no retry, and the caller is not told.
 */
package com.privaria.yunlauncher;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

import com.privaria.yunlauncher.net.HttpException;
import com.privaria.yunlauncher.net.HttpPoster;

final class CommentReportThread extends Thread {
	private String clientVersion;
	private String comments;
	private String gameId;
	private String imei;
	private String mobileModel;
	private String mobileNumber;
	private String tmsi;
	private String uuid;
	private String vendor;

	CommentReportThread(String uuid, String imei, String tmsi, String gameId, String clientVersion,
			String mobileModel, String mobileNumber, String vendor, String comments) {
		this.uuid = uuid;
		this.imei = imei;
		this.tmsi = tmsi;
		this.gameId = gameId;
		this.clientVersion = clientVersion;
		this.mobileModel = mobileModel;
		this.mobileNumber = mobileNumber;
		this.vendor = vendor;
		this.comments = comments;
	}

	@Override
	public final void run() {
		HttpPoster poster = new HttpPoster();
		// The pair names are sent verbatim, so the endpoint receives uuid, imei and the other
		// values under exactly these keys, in this order.
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("uuid", this.uuid));
		params.add(new BasicNameValuePair("imei", this.imei));
		params.add(new BasicNameValuePair("tmsi", this.tmsi));
		params.add(new BasicNameValuePair("gameid", this.gameId));
		params.add(new BasicNameValuePair("clientversion", this.clientVersion));
		params.add(new BasicNameValuePair("mobilemodel", this.mobileModel));
		params.add(new BasicNameValuePair("mobilenumber", this.mobileNumber));
		params.add(new BasicNameValuePair("vendor", this.vendor));
		params.add(new BasicNameValuePair("comments", this.comments));
		// Only HttpException is caught; the thread ends the same way whether or not the post
		// succeeded.
		try {
			poster.post("http://203.0.113.10/userstatnew/comments.php", params);
			return;
		} catch (HttpException e) {
			e.printStackTrace();
		}
	}
}
