/*
 * Builds an ongoing notification titled "Landscape Locker" whose tap reopens RotateScreenActivity
 * through a PendingIntent made from the application context.
 */
package com.sydenix.slandscapelocker;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class RotateScreenNotification extends Notification {
	
	public RotateScreenNotification(Context context, String aTickerText) {
		
		String title = "Landscape Locker";
		
		icon = R.drawable.ic_launcher;
		tickerText = aTickerText;
		when = System.currentTimeMillis();
		
		// Together these flags keep the notification in the shade, where the user cannot dismiss
		// it; only its owner can cancel it.
		flags = Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR;
		
		//通知の設定
		Context appContext = context.getApplicationContext();
		Intent  appIntent  = new Intent(appContext, RotateScreenActivity.class);
		
		contentIntent = PendingIntent.getActivity(appContext, 0, appIntent, 0);
		
		//通知の表示
		setLatestEventInfo(context, title, aTickerText, contentIntent);

	}

}
