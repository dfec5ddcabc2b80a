package com.privaria.yunlauncher;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

import com.privaria.yunlauncher.net.HttpException;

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
		com.privaria.yunlauncher.net.HttpPoster localHttpPoster = new com.privaria.yunlauncher.net.HttpPoster();
		ArrayList<BasicNameValuePair> localArrayList = new ArrayList<BasicNameValuePair>();
		localArrayList.add(new BasicNameValuePair("imei", this.imei));
		localArrayList.add(new BasicNameValuePair("gameid", this.gameId));
		localArrayList.add(new BasicNameValuePair("clientversion", this.clientVersion));
		localArrayList.add(new BasicNameValuePair("mobilemodel", this.mobileModel));
		localArrayList.add(new BasicNameValuePair("mobilenumber", this.mobileNumber));
		localArrayList.add(new BasicNameValuePair("timekey", Long.toString(12L)));
		try {
			localHttpPoster.post("http://203.0.113.10/userstat/starttimekeycount.php", localArrayList);
			return;
		} catch (HttpException localException) {
			localException.printStackTrace();
		}
	}
}
