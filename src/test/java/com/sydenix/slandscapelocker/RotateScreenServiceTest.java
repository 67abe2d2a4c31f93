/*
 * Robolectric tests that follow a lock from button 2 into RotateScreenService. lockFrom takes the
 * service intent the click produced and runs create and onStartCommand with it, so the extras the
 * activity wrote reach the service. The shadows of the window manager and notification manager are
 * then read for the overlay's params and the notification. Release is checked through the recorded
 * stop intent and a manual destroy.
 */
package com.sydenix.slandscapelocker;

import static com.sydenix.slandscapelocker.RotateScreenActivityTest.autoRotate;
import static com.sydenix.slandscapelocker.RotateScreenActivityTest.launch;
import static com.sydenix.slandscapelocker.RotateScreenActivityTest.setAutoRotate;
import static com.sydenix.slandscapelocker.RotateScreenActivityTest.setRunningService;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RotateScreenServiceTest {

	private final Context context = RuntimeEnvironment.getApplication();

	/** Clicks button 2 and starts the service with the intent that the click gave. */
	private ServiceController<RotateScreenService> lockFrom(Activity activity) {
		activity.findViewById(R.id.button2).performClick();
		// This takes the oldest start intent not yet read; if the click started no service, the
		// assertion below fails.
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(RotateScreenService.class.getName(), started.getComponent().getClassName());
		// Robolectric only records startService, so startCommand(0, 1), with flags 0 and startId
		// 1, is what actually runs onStartCommand and adds the overlay.
		return Robolectric.buildService(RotateScreenService.class, started).create().startCommand(0, 1);
	}

	/** The views attached to the window manager apart from the activity's own window. */
	private List<View> overlays(Activity activity) {
		List<View> views = new ArrayList<>(((ShadowWindowManagerImpl) Shadow.extract(
				context.getSystemService(Context.WINDOW_SERVICE))).getViews());
		// The shadow lists every view added, including the activity's decor view, which is removed
		// so that only overlays remain.
		views.remove(activity.getWindow().getDecorView());
		return views;
	}

	private List<Notification> notifications() {
		return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications();
	}

	@Test
	public void lockLandscapeAttachesOverlayAndShowsNotification() throws Exception {
		Activity activity = launch();
		// Checking the box before locking makes the start intent carry isReverse true.
		activity.findViewById(R.id.checkBox1).performClick();

		lockFrom(activity);

		assertEquals(0, autoRotate());
		assertEquals("The screen is locked in landscape.", ShadowToast.getTextOfLatestToast());
		List<View> overlays = overlays(activity);
		assertEquals(1, overlays.size());
		WindowManager.LayoutParams params = (WindowManager.LayoutParams) overlays.get(0).getLayoutParams();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE, params.screenOrientation);
		assertEquals(0, params.width);
		// At 0×0 the overlay takes up no screen area; only its orientation has an effect.
		assertEquals(0, params.height);
		assertEquals(1, notifications().size());
		Notification notification = notifications().get(0);
		assertEquals("Screen locked in landscape", notification.tickerText.toString());
		// Masking the flags checks just these two bits and ignores any other flags the
		// notification sets.
		assertEquals(Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR,
				notification.flags & (Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR));
	}

	@Test
	public void uncheckedBoxLocksPlainLandscape() throws Exception {
		Activity activity = launch();

		lockFrom(activity);

		WindowManager.LayoutParams params =
				(WindowManager.LayoutParams) overlays(activity).get(0).getLayoutParams();
		// Without the click, isReverse is false and the overlay requests plain landscape.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, params.screenOrientation);
	}

	@Test
	public void releaseStopsServiceAndRemovesOverlayAndNotification() throws Exception {
		setAutoRotate(0);
		Activity activity = launch();
		ServiceController<RotateScreenService> service = lockFrom(activity);
		// With the service listed as running, the next click on button 2 acts as release, as in
		// the locked-controls test.
		setRunningService(context.getPackageName(), RotateScreenService.class.getName());

		activity.findViewById(R.id.button2).performClick();
		Intent stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
		assertEquals(RotateScreenService.class.getName(), stopped.getComponent().getClassName());
		assertEquals(0, autoRotate());
		// Stopping is only recorded, so destroy() is called by hand to run onDestroy's cleanup.
		service.destroy();

		assertTrue(overlays(activity).isEmpty());
		assertTrue(notifications().isEmpty());
	}

	@Test
	public void notificationOpensMainScreen() throws Exception {
		Activity activity = launch();
		lockFrom(activity);

		// send() fires the notification's PendingIntent, which Robolectric records as a started
		// activity.
		notifications().get(0).contentIntent.send();

		Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(RotateScreenActivity.class.getName(), opened.getComponent().getClassName());
	}

}
