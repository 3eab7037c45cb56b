package net.cyvenor.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Demo screen of SampleActivity: shows the points and the errors of the "Default" user.
 */
public class StatusActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		User user = User.getInstance(this, "Default");
		TextView text = new TextView(this);
		text.setText("Points: " + user.getPoints() + "\n" + user.getErrorsText());
		setContentView(text);
	}
}
