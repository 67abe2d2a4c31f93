/*
 * Screen that shows the current rotation state and lets the user flip the system auto-rotation
 * setting or start and stop RotateScreenService to hold landscape. Each click handler changes
 * system state first, then re-reads it through the is* query methods to refresh labels, enabled
 * states and the status text, so the views follow the settings and running services rather than a
 * stored flag.
 */
package com.sydenix.slandscapelocker;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.List;

public class RotateScreenActivity extends Activity implements View.OnClickListener {

	private TextView textView1;
	private TextView textView2;
	private TextView textView3;
	private Button 	 button1;
	private Button   button2;
	private Button   button3;
	private CheckBox checkbox1;

	//Settings
	private final int ACCELEROMETER_ROTATION_LOCK = 0;
	/**
	 * Together with the constant above, mirrors the values of
	 * Settings.System.ACCELEROMETER_ROTATION: 0 turns auto-rotation off, 1 turns it on.
	 */
	private final int ACCELEROMETER_ROTATION_UNLOCK = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rotate_screen);
		
		AdView mAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);

		// Runs after setContentView so every findViewById in it resolves against the inflated
		// layout.
		initializeView();
		
	};

	@Override
	public void onClick(View view) {

		switch (view.getId()) {

		case R.id.button1:

			LockUnloclAccelerometer();

			setButton1Text();
			
			break;

		case R.id.button2:

			//serviceの起動・停止
			fixedUnfixedLandscape();
			// Starting or stopping the service also toggles auto-rotation, so the first button's
			// label is stale and is refreshed too.
			setButton1Text();
			setButton2Text();

			setCheckBox();
			
			break;

		case R.id.button3:
			finish();
			break;
		default:
			finish();
			break;
		}

		// Runs after every case, including close, since finish() only schedules the activity's end
		// and does not return from this method.
		setCurrentStatusText();
	}

	//《《 Activityのライフサイクル 》》
	@Override
	public void onDestroy(){

		super.onDestroy();

	}

	@Override
	public void onPause(){

		super.onPause();

	}

	//《《 フィールドメソッド 》》
	//ービューの初期設定ー
	private void initializeView(){

		TableRow tableRow1 = (TableRow)findViewById(R.id.tableRow1);
		TableRow tableRow2 = (TableRow)findViewById(R.id.tableRow2);
		TableRow tableRow3 = (TableRow)findViewById(R.id.tableRow3);
		//レイアウトへマージン適用
		TableLayout.LayoutParams Table1LPrm = new TableLayout.LayoutParams();
		// Margins are in pixels, and the one params object is shared by all three rows.
		Table1LPrm.setMargins(60, 10, 60, 10);
		tableRow1.setLayoutParams(Table1LPrm);
		tableRow2.setLayoutParams(Table1LPrm);
		tableRow3.setLayoutParams(Table1LPrm);

		textView1   = (TextView)findViewById(R.id.textView1);
		textView2   = (TextView)findViewById(R.id.textView2);
		textView3   = (TextView)findViewById(R.id.textView3);

		textView1.setText(getString(R.string.viewTextCurrentStatus));
		textView2.setText(":");
		textView3.setText(getString(R.string.viewTextUnknown));

		setCurrentStatusText();

		button1     = (Button)findViewById(R.id.button1);
		button2     = (Button)findViewById(R.id.button2);
		button3     = (Button)findViewById(R.id.button3);

		// button1 and button2 must already be bound here, since setButton2Text also changes
		// button1's enabled state and color.
		setButton1Text();
		setButton2Text();
		button3.setText(getString(R.string.buttonTextClose));

		//リスナーのセットアップ
		button1.setOnClickListener(this);
		button2.setOnClickListener(this);
		button3.setOnClickListener(this);

		checkbox1 = (CheckBox)findViewById(R.id.checkBox1);
		checkbox1.setText(getString(R.string.checkboxString));
		setCheckBox();

	}

	//ーオート回転のライン制御ー
	private void LockUnloclAccelerometer(){

		// Reads the current setting and writes its opposite, so each call flips auto-rotation; a
		// missing setting reads as unlocked and is therefore switched to locked.
		if(isAccelerometerRotationLock()){
			Settings.System.putInt(getContentResolver(),
					Settings.System.ACCELEROMETER_ROTATION,
					ACCELEROMETER_ROTATION_UNLOCK);
		}
		else {
			Settings.System.putInt(getContentResolver(),
					Settings.System.ACCELEROMETER_ROTATION,
					ACCELEROMETER_ROTATION_LOCK);
		}

	}

	private void fixedUnfixedLandscape(){

		Intent intent = new Intent(this, RotateScreenService.class);
		intent.putExtra("isReverse", checkbox1.isChecked());
		
		// Both branches toggle auto-rotation: with auto-rotation on, starting the service turns it
		// off, and stopping it later turns it back on, if nothing else changed it meanwhile.
		if(isServiceRunning(RotateScreenService.class.getName())){
			stopService(intent);
			LockUnloclAccelerometer();
		}
		else{
			startService(intent);
			LockUnloclAccelerometer();
			Toast.makeText(this,getString(R.string.toastTextLockedLandscape),Toast.LENGTH_LONG).show();
		}

	}

	//現在のステータスをテキストにセット
	private void setCurrentStatusText(){

		// Priority order: a running service wins over the rotation setting, and only then does
		// orientation pick the text; locked portrait is the only cyan case.
		if(isServiceRunning(RotateScreenService.class.getName())){
			textView3.setText(getString(R.string.viewTextLockedLandscape));
			textView3.setTextColor(Color.MAGENTA);
		}
		else if(isAccelerometerRotationLock()) {
			if(isOrientationLandscape()){
				textView3.setText(getString(R.string.viewTextLandscapeNoRotation));
				textView3.setTextColor(Color.WHITE);
			}
			else{
				textView3.setText(getString(R.string.viewTextPortraitNoRotation));
				textView3.setTextColor(Color.CYAN);
			}
		}
		else {
			if(isOrientationLandscape()){
				textView3.setText(getString(R.string.viewTextLandscape));
				textView3.setTextColor(Color.WHITE);
			}
			else{
				textView3.setText(getString(R.string.viewTextPortrait));
				textView3.setTextColor(Color.WHITE);
			}
		}

	}

	private void setButton1Text(){

		if(isAccelerometerRotationLock())
			button1.setText(getString(R.string.buttonTextScreenRotation));
		else
			button1.setText(getString(R.string.buttonTextScreenNoRotation));


	}

	private void setButton2Text(){

		// While the service runs, button1 is disabled so auto-rotation cannot be flipped apart
		// from the service, which toggles it on start and stop.
		if(isServiceRunning(RotateScreenService.class.getName())){
			button2.setText(getString(R.string.buttonTextReleaseLandscape));
			button1.setEnabled(false);
			button1.setTextColor(Color.DKGRAY);
		}
		else{
			button2.setText(getString(R.string.buttonTextLockedLandscape));
			button1.setEnabled(true);
			button1.setTextColor(Color.WHITE);
		}


	}

	private void setCheckBox(){

		// The checkbox is locked while the service runs because its value is only read when the
		// service is started.
		if(isServiceRunning(RotateScreenService.class.getName())){
			checkbox1.setText(getString(R.string.checkboxString));
			checkbox1.setEnabled(false);
			checkbox1.setTextColor(Color.DKGRAY);
		}
		else{
			checkbox1.setText(getString(R.string.checkboxString));
			checkbox1.setEnabled(true);
			checkbox1.setTextColor(Color.WHITE);
		}

	}

	//《《 Returnメソッド 》》
	//ーオートローテーションのロックの状態を返すーLock(true) Unlock(false)
	private boolean isAccelerometerRotationLock(){

		// Starts unlocked so a missing setting counts as unlocked.
		int lock = ACCELEROMETER_ROTATION_UNLOCK;
		try {
			lock = Settings.System.getInt(getContentResolver(),
					Settings.System.ACCELEROMETER_ROTATION);
		} catch (Settings.SettingNotFoundException e) {
			// The exception is only logged, and the unlocked default above stands.
			e.printStackTrace();
		}

		return lock == ACCELEROMETER_ROTATION_LOCK;
	}

	//ーデバイスは回転モードかー
	private boolean isOrientationLandscape(){

		boolean state;

		Resources resources = getResources();
		// Uses the activity's current resource configuration, so any value other than landscape,
		// such as portrait or undefined, yields false.
		Configuration config = resources.getConfiguration();

		//回転モード
		if(config.orientation == Configuration.ORIENTATION_LANDSCAPE)
			state = true;
		else
			state = false;

		return state;

	}

	//ーサービスの検索ー
	boolean isServiceRunning(String className){
		// Compares each running service's class name exactly with className, stopping at the first
		// match; an empty list yields false.
		ActivityManager am = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> runServices =
				am.getRunningServices(Integer.MAX_VALUE);

		//線形検索
		int found = 0;
		for(int i = 0, max = runServices.size(); i < max; i++){

			if(runServices.get(i).service.getClassName().equals(className)){
				found = 1;
				break;
			}

		}

		if (found != 0)
			return true;
		else
			return false;

	}

}
