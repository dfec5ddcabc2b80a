/*
 * Sends one usage report on a background thread. The device and client details given to the
 * constructor are posted as form pairs, together with fixed gameid and timekey values, to a
 * statistics endpoint. A failed post is only printed and is not retried.
 */
package org.solnodor.launcherwallpaperapk;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

import com.privaria.yunlauncher.net.HttpException;
import com.privaria.yunlauncher.net.HttpPoster;

final class StartTimeKeyReporter extends Thread {
  private WelcomActivity activity;
  private String imei;
  private String clientVersion;
  private String mobileModel;
  private String mobileNumber;
  
  StartTimeKeyReporter(WelcomActivity activity, String imei, String clientVersion, 
      String mobileModel, String mobileNumber) {
    super();
    this.activity = activity;
    this.imei = imei;
    this.clientVersion = clientVersion;
    this.mobileModel = mobileModel;
    this.mobileNumber = mobileNumber;
  }
  
  @Override
  public final void run() {
    HttpPoster poster = new HttpPoster();
    // Form pairs are sent in the order they are added.
    ArrayList params = new ArrayList();
    params.add(new BasicNameValuePair("imei", imei));
    params.add(new BasicNameValuePair("gameid", "YOUR_GAME_ID"));
    params.add(new BasicNameValuePair("clientversion", clientVersion));
    params.add(new BasicNameValuePair("mobilemodel", mobileModel));
    params.add(new BasicNameValuePair("mobilenumber", mobileNumber));
    params.add(new BasicNameValuePair("timekey", "12"));
    try {
      // Blocks only this thread, which is why the thread must be started with start() rather than
      // having run() called directly.
      poster.post("http://203.0.113.10/userstat/starttimekeycount.php", params);
    } catch (HttpException ex) {
      ex.printStackTrace();
    }
  }
}
