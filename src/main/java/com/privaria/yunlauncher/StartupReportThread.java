/*
 * Reports usage counts for the device on a background thread and records which counts were
 * delivered. If no install has been reported yet, it posts a single install report. Otherwise, it
 * posts one startup report for each pending startup in reportStartupCount. Any failed post ends
 * the run before preferences are touched, so no counter is saved as reported.
 */
package com.privaria.yunlauncher;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

import com.privaria.yunlauncher.net.HttpException;
import com.privaria.yunlauncher.net.HttpPoster;

final class StartupReportThread extends Thread {
	private String clientVersion;
	private String gameId;
	private String imei;
	private Launcher launcher;
	private String mobileModel;
	private String mobileNumber;

	StartupReportThread(Launcher launcher, String imei, String gameId, String clientVersion, String mobileModel, String mobileNumber) {
		this.launcher = launcher;
		this.imei = imei;
		this.gameId = gameId;
		this.clientVersion = clientVersion;
		this.mobileModel = mobileModel;
		this.mobileNumber = mobileNumber;
	}

	@Override
	public final void run() {
		// j: the install was reported, i: the pending startups were reported
		int i;
		int j = 1;
		HttpPoster poster = new HttpPoster();
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("imei", this.imei));
		params.add(new BasicNameValuePair("gameid", this.gameId));
		params.add(new BasicNameValuePair("clientversion", this.clientVersion));
		params.add(new BasicNameValuePair("mobilemodel", this.mobileModel));
		params.add(new BasicNameValuePair("mobilenumber", this.mobileNumber));
		try {
			// A zero install count means the install report has not gone out yet; that report is
			// sent alone, and no startups are reported in the same run.
			if (this.launcher.reportInstallCount == 0) {
				Log.e("Launcher", "report install");
				poster.post("http://203.0.113.10/userstat/installcount.php", params);
				i = 0;
			} else {
				if (this.launcher.reportStartupCount > 0) {
					Log.e("Launcher", "report start mreportstartup " + this.launcher.reportStartupCount);
					for (int k = 0; k < this.launcher.reportStartupCount; k++) {
						// The same parameters are posted once per pending startup, e.g. a count of
						// 3 sends three identical requests.
						poster.post("http://203.0.113.10/userstat/startcount.php", params);
					}
				} else {
					j = 0;
				}
				i = j;
				// In this path, j ends at 0 and i takes j's earlier value: 1 when startups were
				// posted, 0 when none were pending.
				j = 0;
			}
		} catch (HttpException e) {
			e.printStackTrace();
			return;
		}
		SharedPreferences.Editor editor = this.launcher.getSharedPreferences("pref_report", Context.MODE_PRIVATE).edit();
		if (j != 0) {
			this.launcher.onInstallReported();
			// Stores reportInstallCount as read after onInstallReported has run.
			editor.putInt("pref_reportinstall", this.launcher.reportInstallCount);
		}
		if (i != 0) {
			this.launcher.onStartupReported();
			// The pending startup count is reset to zero once all of its posts succeeded.
			editor.putInt("pref_reportstartup", 0);
		}
		editor.commit();
	}
}
