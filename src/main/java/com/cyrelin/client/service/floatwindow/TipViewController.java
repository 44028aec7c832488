/*
 * Shows a small draggable floating window over other apps that displays call-time text and opens
 * the chat screen when tapped. The constructor registers a receiver for the "phone_time"
 * broadcast, whose string extra is pushed into the window's text through updateContent. show()
 * inflates the view once and adds it with window parameters that are static, so they and any
 * dragged position are shared by every instance. onTouch turns drags into position updates and
 * treats a press and release with no movement as a tap. removePoppedViewAndClear takes the window
 * down, calls the dismiss handler and unregisters the receiver.
 */
package com.cyrelin.client.service.floatwindow;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrelin.client.R;
import com.cyrelin.client.chat.ulinkchat.ULinkChatActivity;

import java.lang.reflect.Field;

/**
 * 累计通话时间
 */
public class TipViewController implements OnTouchListener {
	public final static String TAG = "TipViewController";

	private Context mContext;
	private WindowManager mWindowManager;
	private CharSequence mContent;
	/**
	 * Static, so it is built once and reused by later instances; a new window appears where the
	 * last one was dragged to.
	 */
	private static LayoutParams mWindowParams;
	private ViewDismissHandler mViewDismissHandler;

	/**
	 * Cached in pixels; 0 means not yet looked up, or the lookup failed and will be retried.
	 */
	private static int statusBarHeight;

	private LinearLayout mWholeView;

	private TextView mTextView;
	public static int viewWidth;
	public static int viewHeight;

	/**
	 * Offset of the touch point inside the view at ACTION_DOWN, used so the view moves without
	 * jumping under the finger.
	 */
	private float xInView;
	private float yInView;
	private float xInScreen;
	private float yInScreen;
	/**
	 * Screen position at ACTION_DOWN; compared with the latest position on ACTION_UP to tell a tap
	 * from a drag.
	 */
	private float xDownInScreen;
	private float yDownInScreen;

	public interface ViewDismissHandler {
		void onViewDismiss();
	}

	private BroadcastReceiver timeUpdate = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			// Relies on mTextView, which only exists once show() has inflated the layout.
			updateContent(intent.getExtras().getString("phoneTime_string"));
		}

	};

	public TipViewController(Context app, CharSequence content) {
		mContext = app;
		mContent = content;
		mWindowManager = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);

		// Registered here and unregistered in removePoppedViewAndClear, so each instance should be
		// cleared once to balance the two calls.
		mContext.registerReceiver(timeUpdate, new IntentFilter("phone_time"));

	}

	public void setViewDismissHandler(ViewDismissHandler viewDismissHandler) {
		mViewDismissHandler = viewDismissHandler;
	}

	public void updateContent(CharSequence content) {
		mContent = content;
		mTextView.setText(mContent);
	}

	public void show() {

		int screenWidth = mWindowManager.getDefaultDisplay().getWidth();
		mWindowManager.getDefaultDisplay().getHeight();

		LinearLayout windowView = null;
		if (mWholeView == null) {

			windowView = (LinearLayout) View.inflate(mContext,
					R.layout.avchat_float_phone_window, null);
			mTextView = (TextView) windowView
					.findViewById(R.id.tv_avchat_float_window_time);
			mTextView.setText(mContent);
			// The window is sized to the text view's declared layout width and height, not to the
			// whole inflated layout.
			viewWidth = mTextView.getLayoutParams().width;
			viewHeight = mTextView.getLayoutParams().height;

			mWholeView = windowView;
			mWholeView.setOnTouchListener(this);
		}

		if (mWindowParams == null) {
			mWindowParams = new LayoutParams();
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				mWindowParams.type = LayoutParams.TYPE_TOAST;
			} else {
				mWindowParams.type = LayoutParams.TYPE_PHONE;
			}
			mWindowParams.format = PixelFormat.RGBA_8888;
			// NOT_TOUCH_MODAL passes touches outside the window to the windows behind it, and
			// NOT_FOCUSABLE keeps key input away from it.
			mWindowParams.flags = LayoutParams.FLAG_NOT_TOUCH_MODAL
					| LayoutParams.FLAG_NOT_FOCUSABLE;
			mWindowParams.gravity = Gravity.LEFT | Gravity.TOP;
			mWindowParams.width = viewWidth;
			mWindowParams.height = viewHeight;
			// Gravity is LEFT|TOP, so x counts from the left edge; on a 1080-pixel-wide screen the
			// window starts at x = 1060, near the right edge, with y = 64.
			mWindowParams.x = screenWidth - 20;
			mWindowParams.y = 64;
		}
		mWindowManager.addView(mWholeView, mWindowParams);
	}

	/**
	 * Removes the window, then notifies the handler, then detaches the touch listener and the
	 * time receiver.
	 */
	public void removePoppedViewAndClear() {
		if (mWindowManager != null && mWholeView != null) {
			mWindowManager.removeView(mWholeView);
		}

		if (mViewDismissHandler != null) {
			mViewDismissHandler.onViewDismiss();
		}
		if (mWholeView != null) {
			mWholeView.setOnTouchListener(null);
		}
		// Unregistering a receiver that is not registered throws, so this method should not run
		// twice on the same instance.
		mContext.unregisterReceiver(timeUpdate);
	}



	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only the layout's root view is handled; for any other view the event is left unconsumed.
		if (v.getId() != R.id.ll_phone_float_window) {
			return false;
		}

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			Log.d(TAG, "手指按下");
			xInView = event.getX();
			yInView = event.getY();

			xDownInScreen = event.getRawX();
			// Raw Y is measured from the top of the screen, while window y is measured below the
			// status bar, so the bar height is subtracted to keep both in one frame.
			yDownInScreen = event.getRawY() - getStatusBarHeight();

			xInScreen = event.getRawX();
			yInScreen = event.getRawY() - getStatusBarHeight();
			break;
		case MotionEvent.ACTION_UP:
			Log.d(TAG, "手指移开");
			// Exact equality holds only if no ACTION_MOVE changed the position after the press, so
			// any reported movement counts as a drag and does not open the chat screen.
			if (xDownInScreen == xInScreen && yDownInScreen == yInScreen) {
				openPhoneUI();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			Log.d(TAG, "手指移动");
			xInScreen = event.getRawX();
			yInScreen = event.getRawY() - getStatusBarHeight();

			updateViewPosition();
			break;
		}
		return true;
	}

	private void updateViewPosition() {
		// Keeps the finger at the same spot inside the view: a press at rawX 500 with getX 30 that
		// moves to rawX 600 puts the window at x = 570.
		mWindowParams.x = (int) (xInScreen - xInView);
		mWindowParams.y = (int) (yInScreen - yInView);

		mWindowManager.updateViewLayout(mWholeView, mWindowParams);
	}

	private void openPhoneUI() {
		// The window and receiver are cleared before leaving, so the floating view is gone once
		// the chat screen opens.
		removePoppedViewAndClear();

		Intent intent = new Intent();
		// NEW_TASK is needed because the stored context may not be an Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setClass(mContext, ULinkChatActivity.class);
		mContext.startActivity(intent);
	}

	private int getStatusBarHeight() {
		if (statusBarHeight == 0) {
			try {
				// Reads the status_bar_height dimension id from the platform's internal resource
				// class by reflection; any failure is printed and leaves the cached value at 0.
				Class<?> c = Class.forName("com.android.internal.R$dimen");
				Object obj = c.newInstance();
				Field field = c.getField("status_bar_height");
				int x = (Integer) field.get(obj);
				statusBarHeight = mWholeView.getResources()
						.getDimensionPixelSize(x);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return statusBarHeight;
	}
}
