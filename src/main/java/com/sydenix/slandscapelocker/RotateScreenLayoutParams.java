/*
 * Window parameters for a zero-size, non-focusable, translucent toast-type overlay whose
 * screenOrientation asks the system to hold landscape, or reverse landscape when isReverse is
 * true, while the window is attached.
 */
package com.sydenix.slandscapelocker;

import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.WindowManager;

//重ね合わせレイアウト
public class RotateScreenLayoutParams extends WindowManager.LayoutParams {

	public RotateScreenLayoutParams(boolean isReverse) {
		super(/* width  = */ 0,
			  /* height = */ 0,
			  /* type   = */ WindowManager.LayoutParams.TYPE_TOAST,
			  /* flags  = */ WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
			  /* format = */ PixelFormat.TRANSLUCENT);
		gravity = Gravity.TOP;
		if(isReverse)//横向き
			screenOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
		else
		screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
		
	}
	
}
