package com.privaria.yunlauncher;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

/**
 * The feedback screen of the desktop settings: a comment, sent with the device's report
 * (Launcher.reportDeviceInfo). An empty comment is not sent.
 */
public class Feedback extends Activity implements View.OnClickListener {
	private EditText comment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback);
		comment = (EditText) findViewById(R.id.feedback_text);
		findViewById(R.id.feedback_send).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		final String text = comment.getText().toString().trim();
		if (text.length() == 0) {
			return;
		}
		Launcher.reportDeviceInfo(this, text);
		Toast.makeText(this, R.string.feedback_sent, Toast.LENGTH_SHORT).show();
		finish();
	}
}
