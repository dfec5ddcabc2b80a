package com.privaria.yunlauncher;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

import com.privaria.yunlauncher.net.HttpException;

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
		com.privaria.yunlauncher.net.HttpPoster localHttpPoster = new com.privaria.yunlauncher.net.HttpPoster();
		ArrayList<BasicNameValuePair> localArrayList = new ArrayList<BasicNameValuePair>();
		localArrayList.add(new BasicNameValuePair("uuid", this.uuid));
		localArrayList.add(new BasicNameValuePair("imei", this.imei));
		localArrayList.add(new BasicNameValuePair("tmsi", this.tmsi));
		localArrayList.add(new BasicNameValuePair("gameid", this.gameId));
		localArrayList.add(new BasicNameValuePair("clientversion", this.clientVersion));
		localArrayList.add(new BasicNameValuePair("mobilemodel", this.mobileModel));
		localArrayList.add(new BasicNameValuePair("mobilenumber", this.mobileNumber));
		localArrayList.add(new BasicNameValuePair("vendor", this.vendor));
		localArrayList.add(new BasicNameValuePair("comments", this.comments));
		try {
			localHttpPoster.post("http://203.0.113.10/userstatnew/comments.php", localArrayList);
			return;
		} catch (HttpException localHttpException) {
			localHttpException.printStackTrace();
		}
	}
}
