/*
 * Robolectric tests for the main screen, always reached through the activity the launcher intent
 * names. The static helpers set the auto-rotate system setting and the running-service list that
 * the activity reads, and the service tests reuse them. Each test sets that state first and then
 * launches a fresh activity, so the new screen reflects it. The tests check the labels, the status
 * line and its colour, the auto-rotate toggle, the locked controls and closing.
 */
package com.sydenix.slandscapelocker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.provider.Settings;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class RotateScreenActivityTest {

	/** Opens the activity that the manifest's launcher intent names. */
	static Activity launch() throws ClassNotFoundException {
		Context context = RuntimeEnvironment.getApplication();
		// This resolves the manifest's launcher activity instead of naming a class; a package with
		// no launcher entry returns null and fails on the next line.
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> activityClass =
				Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		// setup() drives create, start, resume and visible, so the layout is inflated and the
		// status has been filled in before any view is read.
		return Robolectric.buildActivity(activityClass, intent).setup().get();
	}

	/** Lists a service under the given class name as running. */
	static void setRunningService(String packageName, String className) {
		ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
		info.service = new ComponentName(packageName, className);
		Context context = RuntimeEnvironment.getApplication();
		// This replaces the whole running-service list with this one entry, so a second call
		// overwrites the first instead of adding to it.
		shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
				.setServices(Collections.singletonList(info));
	}

	static void setAutoRotate(int value) {
		// Robolectric keeps this setting in memory per test; 1 means auto-rotate on and 0 means
		// off.
		Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(),
				Settings.System.ACCELEROMETER_ROTATION, value);
	}

	/**
	 * This overload has no default, so it throws SettingNotFoundException when the setting was
	 * never written.
	 */
	static int autoRotate() throws Settings.SettingNotFoundException {
		return Settings.System.getInt(RuntimeEnvironment.getApplication().getContentResolver(),
				Settings.System.ACCELEROMETER_ROTATION);
	}

	private static String text(Activity activity, int id) {
		// The cast to TextView also covers Button and CheckBox, since both extend it.
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void launcherOpensMainScreen() throws Exception {
		Activity activity = launch();

		assertTrue(activity instanceof RotateScreenActivity);
		// The three text views together make up the status line; with no setting written and
		// default qualifiers, the screen reads as portrait.
		assertEquals("current status : portrait",
				text(activity, R.id.textView1) + " " + text(activity, R.id.textView2) + " "
						+ text(activity, R.id.textView3));
		assertEquals("Auto-rotate off", text(activity, R.id.button1));
		assertEquals("Lock landscape", text(activity, R.id.button2));
		assertEquals("Close", text(activity, R.id.button3));
		CheckBox checkBox = activity.findViewById(R.id.checkBox1);
		assertEquals("Reverse landscape", checkBox.getText().toString());
		assertTrue(checkBox.isEnabled());
		assertTrue(activity.findViewById(R.id.button1).isEnabled());
		assertTrue(activity.findViewById(R.id.adView) instanceof AdView);
	}

	@Test
	public void statusFollowsAutoRotateAndOrientation() throws Exception {
		// The test relaunches after each change, so a fresh activity reads the new setting and
		// qualifiers.
		setAutoRotate(0);
		TextView status = launch().findViewById(R.id.textView3);
		assertEquals("portrait, no rotation", status.getText().toString());
		assertEquals(Color.CYAN, status.getCurrentTextColor());

		// The +land qualifier adds landscape for the rest of this test, so every later launch sees
		// a landscape configuration.
		RuntimeEnvironment.setQualifiers("+land");
		status = launch().findViewById(R.id.textView3);
		assertEquals("landscape, no rotation", status.getText().toString());
		assertEquals(Color.WHITE, status.getCurrentTextColor());

		setAutoRotate(1);
		status = launch().findViewById(R.id.textView3);
		assertEquals("landscape", status.getText().toString());
		assertEquals(Color.WHITE, status.getCurrentTextColor());
	}

	@Test
	public void button1TogglesAutoRotate() throws Exception {
		Activity activity = launch();

		// A missing setting counts as unlocked, so the first click locks.
		activity.findViewById(R.id.button1).performClick();
		// The first click writes 0 where nothing was stored before, and the button then offers the
		// opposite action.
		assertEquals(0, autoRotate());
		assertEquals("Auto-rotate on", text(activity, R.id.button1));
		assertEquals("portrait, no rotation", text(activity, R.id.textView3));

		activity.findViewById(R.id.button1).performClick();
		// The second click writes 1 back, and the status drops its no-rotation suffix.
		assertEquals(1, autoRotate());
		assertEquals("Auto-rotate off", text(activity, R.id.button1));
		assertEquals("portrait", text(activity, R.id.textView3));
	}

	@Test
	public void runningServiceLocksTheControls() throws Exception {
		// The app's own service, listed under its full class name, puts the screen into its locked
		// state.
		setRunningService("com.sydenix.slandscapelocker", RotateScreenService.class.getName());
		Activity activity = launch();

		TextView status = activity.findViewById(R.id.textView3);
		assertEquals("locked landscape", status.getText().toString());
		assertEquals(Color.MAGENTA, status.getCurrentTextColor());
		assertEquals("Release landscape", text(activity, R.id.button2));
		Button button1 = activity.findViewById(R.id.button1);
		// While locked, auto-rotate cannot be toggled and the reverse box cannot change, and the
		// disabled button is drawn dark gray.
		assertFalse(button1.isEnabled());
		assertEquals(Color.DKGRAY, button1.getCurrentTextColor());
		assertFalse(activity.findViewById(R.id.checkBox1).isEnabled());
	}

	@Test
	public void serviceOfAnotherClassWithTheSameSimpleNameDoesNotCount() throws Exception {
		// This has the same simple class name in another package; isServiceRunning returns false,
		// so it matches on the full class name.
		setRunningService("other.app", "other.app.RotateScreenService");
		RotateScreenActivity activity = (RotateScreenActivity) launch();

		assertFalse(activity.isServiceRunning(RotateScreenService.class.getName()));
		assertEquals("Lock landscape", text(activity, R.id.button2));
	}

	@Test
	public void button3Closes() throws Exception {
		Activity activity = launch();

		activity.findViewById(R.id.button3).performClick();

		// isFinishing becomes true once finish() has been called on the activity.
		assertTrue(activity.isFinishing());
	}

}
