/*
 * Keeps the screen in one landscape orientation for as long as the service lives. onCreate must
 * run first so both managers exist. Each onStartCommand attaches an overlay whose params take the
 * intent's isReverse extra and posts the notification. onDestroy removes both.
 */
package com.sydenix.slandscapelocker;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.view.View;
import android.view.WindowManager;

/**
 * Holds the screen in landscape (or reverse landscape) while it runs: a 0×0 overlay whose
 * RotateScreenLayoutParams force the orientation, and an ongoing notification.
 */
public class RotateScreenService extends Service {

	private static final int NOTIFICATION_ID = 1;

	private WindowManager windowManager;
	private NotificationManager notificationManager;
	private View view;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {

		super.onCreate();
		windowManager = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
		notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);

	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		//画面の向きを固定する重ね合わせビュー
		view = new View(this);
		// A missing isReverse extra reads as false, which gives plain landscape rather than
		// reverse landscape.
		windowManager.addView(view, new RotateScreenLayoutParams(intent.getBooleanExtra("isReverse", false)));

		notificationManager.notify(NOTIFICATION_ID,
				new RotateScreenNotification(this, getString(R.string.tickerTextLockedLandscape)));

		// If the process is killed, the system restarts the service with the same intent
		// redelivered, so the same orientation is applied again.
		return START_REDELIVER_INTENT;
	}

	@Override
	public void onDestroy() {

		super.onDestroy();
		// view is null only if onStartCommand never ran, and removing a view that was never added
		// would fail.
		if(view != null)
			windowManager.removeView(view);
		notificationManager.cancel(NOTIFICATION_ID);

	}

}
