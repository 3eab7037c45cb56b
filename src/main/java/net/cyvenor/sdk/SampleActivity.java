/*
 * Demo activity that builds three buttons in code and wires them, through listener objects, to its
 * own methods: one opens the offer wall, one reruns the install report and one opens
 * StatusActivity. On every resume it declares reward use to CyvenorFactory with the User for id
 * "Default" and the device id, then runs the install report, so startReward always precedes
 * runInstallReport. Failures of those calls are logged and shown as a centered toast.
 */
package net.cyvenor.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

public class SampleActivity extends Activity {
	/**
	 * Set in onCreate and passed to CyvenorFactory.getIntent; null until then.
	 */
	private String endUserId = null;
	private String scenario = null;

	/**
	 * Built during field initialization with this activity; each listener only forwards its click
	 * to one method below.
	 */
	public View.OnClickListener listenerGoCyvenor = new GoCyvenorClickListener(this);
	public View.OnClickListener listenerConfirmResults = new ConfirmResultsClickListener(this);
	public View.OnClickListener listenerShowStatus = new ShowStatusClickListener(this);

	/**
	 * Failures are logged with their class name and their message shown as a toast instead of
	 * propagating.
	 */
	public void confirmResults(View v){
		try
		{
			CyvenorFactory.runInstallReport();
		}
		catch(Exception e)
		{
			MLog.e("SampleActivity", "Exception : "+e.getClass().getName()+" "+e.getMessage());
			Toast t = Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG); 
			t.setGravity(Gravity.CENTER, 0, 0); 
			t.show();
		}
	}

	/**
	 * An exception while building or starting the intent is only printed, with no toast.
	 */
	public void goCyvenorOfferWall(View v){
        try
        {
            // オファーウォールを起動するインテントを取得
            Intent intent = CyvenorFactory.getIntent(this, endUserId, scenario);
            startActivity(intent);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
	}

    /**
     * StatusActivity must be declared in the manifest for startActivity to succeed; any exception
     * is printed and ignored.
     */
    public void launchStatusView(View v) {
        try {
            Intent intent = new Intent(this, StatusActivity.class);
            startActivity(intent);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/*
		 * ※　以下初期化テストのリソース
		 */
		endUserId = "USER0000";
		// Fixed test values, used only when building the offer-wall intent.
		scenario = "REWARD01";

        // Each button is sized to its content; the LinearLayout keeps its default horizontal
        // orientation, so the three sit side by side.
        Button goCyvenor = new Button(this);
        goCyvenor.setText("Launch offer wall");
        goCyvenor.setOnClickListener(listenerGoCyvenor);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        goCyvenor.setLayoutParams(layoutParams);

        Button confirmResults = new Button(this);
        confirmResults.setText("Confirm soon!");
        confirmResults.setOnClickListener(listenerConfirmResults);
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        confirmResults.setLayoutParams(layoutParams2);

        Button statusButton = new Button(this);
        statusButton.setText("Show status");
        statusButton.setOnClickListener(listenerShowStatus);
        LinearLayout.LayoutParams statusParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        statusButton.setLayoutParams(statusParams);

        LinearLayout layout = new LinearLayout(this);
        layout.addView(goCyvenor);
        layout.addView(confirmResults);
        layout.addView(statusButton);
        // The row is added straight into the content frame, without setContentView.
        ViewGroup parent = (ViewGroup)findViewById(android.R.id.content);
        parent.addView(layout);
	}

	@Override
	protected void onResume() {
		// Runs after the superclass on every resume; the "Default" User keeps its points in the
		// file cyvenor_sds_user_pointsDefault.
		super.onResume();

		// 初期化
		// デバイスＩＤの取得
		TelephonyManager tm = (TelephonyManager)this.getSystemService(Context.TELEPHONY_SERVICE);

		// 初期化を行う
		try
		{
			// リワードの利用開始を宣言する。
			CyvenorFactory.startReward(this, User.getInstance(this, "Default"), tm.getDeviceId(), "TestScenario", true, 30000L);
			// コンバージョンを確認する
			CyvenorFactory.runInstallReport();
		}
		catch(Exception e)
		{
			// Any failure in the try, including one from reading the device id, ends up here.
			MLog.e("SampleActivity", "Exception : "+e.getClass().getName()+" "+e.getMessage());
			Toast t = Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG); 
			t.setGravity(Gravity.CENTER, 0, 0); 
			t.show();
		}
	}
}
