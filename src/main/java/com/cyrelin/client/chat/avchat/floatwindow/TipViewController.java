/*
 * Shows a small floating window over other apps that displays the elapsed call time. The
 * constructor registers timeUpdate for the FloatWindowService time broadcast, and each tick passes
 * its string to updateContent. show must run before updateContent, because show creates mTextView.
 * The touch handler drags the window on moves, and a tap with no movement calls openPhoneUI. That
 * removes the window, ends the broadcast registration and starts the call screen.
 */
package com.cyrelin.client.chat.avchat.floatwindow;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrelin.client.R;
import com.cyrelin.client.chat.ulinkchat.ULinkChatActivity;
import com.cyrelin.client.service.floatwindow.FloatWindowService;

import java.lang.reflect.Field;

/**
 * 通话悬浮窗
 */
public class  TipViewController implements View.OnTouchListener {
	/**
	 * Floating call-time window added through WindowManager. It can be dragged, a tap reopens
	 * the call screen, and its text follows the FloatWindowService time broadcast.
	 */
	public static final String TAG = "TipViewController";

	/**
	 * Static, so the size read in show is shared by every instance of the controller.
	 */
	public static int viewWidth;
	public static int viewHeight;
	
	private static int statusBarHeight;

	private WindowManager mWindowManager;

	private LinearLayout mWholeView;
	
	private TextView mTextView;
	
	/**
	 * Static and built only once, so a later window reopens at the last dragged position instead
	 * of the start position.
	 */
	private static WindowManager.LayoutParams mWindowParams;

	private Context mContext;

	/**
	 * The screen values are raw touch positions minus the status bar height; the in-view values
	 * are the touch offset inside the window, kept so the window does not jump to the finger.
	 */
	private float xInScreen;
	private float yInScreen;
	private float xDownInScreen;
	private float yDownInScreen;
	private float xInView;
	private float yInView;

	private CharSequence mContent;

	private ViewDismissHandler mViewDismissHandler;
	
	public interface ViewDismissHandler {
		void onViewDismiss();
	}

	public TipViewController(Context application, CharSequence content) {
		mContext = application;
		mContent = content;
		mWindowManager = (WindowManager) application.getSystemService(Context.WINDOW_SERVICE);
		// This registration stays active until removePoppedViewAndClear unregisters it.
		mContext.registerReceiver(timeUpdate,new IntentFilter(FloatWindowService.timeIntentFilter));
	}
	
	public void setViewDismissHandler(ViewDismissHandler viewDismissHandler) {
		mViewDismissHandler = viewDismissHandler;
	}

	/**
	 * mTextView is assigned only in show, so this needs show to have run first.
	 */
	public void updateContent(CharSequence content) {
		mContent = content;
		mTextView.setText(mContent);
	}
	
	public void show() {
		int screenWidth = mWindowManager.getDefaultDisplay().getWidth();
		mWindowManager.getDefaultDisplay().getHeight();
		if (mWholeView == null) {
			LinearLayout ll = (LinearLayout) View.inflate(mContext, R.layout.avchat_float_phone_window, null);
			mTextView = (TextView) ll.findViewById(R.id.tv_avchat_float_window_time);
			mTextView.setText(mContent);
			viewWidth = mTextView.getLayoutParams().width;
			viewHeight = mTextView.getLayoutParams().height;
			mWholeView = ll;
			mWholeView.setOnTouchListener(this);
		}
		if (mWindowParams == null) {
			mWindowParams = new WindowManager.LayoutParams();
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				mWindowParams.type = WindowManager.LayoutParams.TYPE_TOAST;
			} else {
				mWindowParams.type = WindowManager.LayoutParams.TYPE_PHONE;
			}
			mWindowParams.format = PixelFormat.RGBA_8888;
			mWindowParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
			mWindowParams.gravity = Gravity.LEFT | Gravity.TOP;
			mWindowParams.width = viewWidth;
			mWindowParams.height = viewHeight;
			// With LEFT|TOP gravity this puts the window's left edge 20 px from the right side of
			// the screen; on a 1080 px wide screen x becomes 1060.
			mWindowParams.x = screenWidth - 20;
			mWindowParams.y = 64;
		}
		mWindowManager.addView(mWholeView, mWindowParams);
	}
	
	public void removePoppedViewAndClear() {
		if (mWindowManager != null && mWholeView != null) {
			mWindowManager.removeView(mWholeView);
		}
		if (mViewDismissHandler != null) {
			mViewDismissHandler.onViewDismiss();
		}
		// Clearing the listener and unregistering the receiver ends both the touch handling and
		// the time updates for this view.
		mWholeView.setOnTouchListener(null);
		mContext.unregisterReceiver(timeUpdate);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean isDispose = false;
		// Touches are handled and consumed only when the touched view has the id
		// ll_phone_float_window; any other view returns false.
		if (v.getId() == R.id.ll_phone_float_window) {
			Log.d(TAG, "ddddd");
			switch (event.getAction()) {

			case MotionEvent.ACTION_DOWN:
				Log.d(TAG, "手指按下");
				xInView = event.getX();
				yInView = event.getY();
				xDownInScreen = event.getRawX();
				// Example: a down at raw (500, 300) with a 60 px status bar and offset (20, 10) in
				// the view stores xInScreen 500 and yInScreen 240.
				yDownInScreen = event.getRawY() - getStatusBarHeight();
				xInScreen = event.getRawX();
				yInScreen = event.getRawY() - getStatusBarHeight();
				break;
			case MotionEvent.ACTION_MOVE:
				Log.d(TAG, "手指移动");
				xInScreen = event.getRawX();
				yInScreen = event.getRawY() - getStatusBarHeight();
				updateViewPosition();
				break;
			case MotionEvent.ACTION_UP:
				Log.d(TAG, "手指移开");
				// Exact float equality means any move that reports a new position turns the
				// gesture into a drag, not a tap.
				if (xDownInScreen == xInScreen && yDownInScreen == yInScreen) {
					openPhoneUI();
				}
				break;
			default:
				break;
			}
			isDispose = true;
		}
		return isDispose;
	}

	private void updateViewPosition() {
		// Continuing the example, a move to raw (600, 400) gives y 400 - 60 = 340, so the window
		// goes to x 600 - 20 = 580 and y 340 - 10 = 330.
		mWindowParams.x = (int) (xInScreen - xInView);
		mWindowParams.y = (int) (yInScreen - yInView);
		mWindowManager.updateViewLayout(mWholeView, mWindowParams);
	}

	/**
	 * 打开电话通话界面
	 */
	private void openPhoneUI() {
		// The floating window is removed before the call screen is started.
		removePoppedViewAndClear();
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setClass(mContext, ULinkChatActivity.class);
		mContext.startActivity(intent);
	}

	private int getStatusBarHeight() {
		// The height is looked up once through reflection on the platform's internal dimen class
		// and then cached statically; if the lookup throws, it stays 0 and is tried again on the
		// next call.
		if (statusBarHeight == 0) {
			try {
				Class<?> c = Class.forName("com.android.internal.R$dimen");
				Object o = c.newInstance();
				Field field = c.getField("status_bar_height");
				int x = (Integer) field.get(o);
				statusBarHeight = mWholeView.getResources().getDimensionPixelSize(x);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return statusBarHeight;
	}


	private BroadcastReceiver timeUpdate = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The string under phoneTime_string_Key is the formatted time that FloatWindowService
			// puts into each tick.
			Bundle bundle = intent.getExtras();
			String timeString = bundle.getString(FloatWindowService.phoneTime_string_Key);
			updateContent(timeString);
		}
	};
}
