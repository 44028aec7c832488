/*
 * Counts call seconds on a java.util.Timer thread and reports them by broadcast. Each tick adds
 * one to count and checks it against MainApplication.getRemainTime. At a difference of exactly 120
 * it sends the talking tip broadcast, and at 10 or less it calls HangupUtil.hangUp. Every tick
 * then sends the formatted elapsed time and the raw count on timeIntentFilter, which
 * TipViewController listens for.
 */
package com.cyrelin.client.service.floatwindow;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.cyrelin.client.MainApplication;
import com.cyrelin.client.util.HangupUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 定时更新服务
 */
public class FloatWindowService extends Service{
	private String TAG = "FloatWindowService";
	public static final String TalkingTipIntentFilter = "talking_tip";
	public static final String EndTalkIntentFilter = "endTalk";

	public static final String timeIntentFilter = "phone_time";
	public static final String phoneTime_string_Key = "phoneTime_string";
	public static final String PhoneTime_int_key = "phoneTime_int";
	private static Timer mTimer;
	
	/**
	 * Not reset by startTimer, so a timer started again in the same service instance keeps
	 * counting from the current value.
	 */
	private int count = 0;
	
	public FloatWindowService() {
		
	}

	private class FloatWindowTask extends TimerTask {
		@Override
		public void run() {
			count++;
			// With a remaining time of 300, the tip fires only at count 180, and the hang-up check
			// below first passes at count 290 and stays true on every later tick.
			if (MainApplication.getRemainTime() - count == 120) {
				Intent intent = new Intent(TalkingTipIntentFilter);
				sendBroadcast(intent);
			}
			// 剩余10秒挂断
			if (MainApplication.getRemainTime() - count <= 10) {
				HangupUtil.hangUp(FloatWindowService.this, HangupUtil.NoMoneyCode);
			}
			String timeStr = null;
			// Under an hour the time is minutes and seconds, so 75 gives "01:15"; 3725 gives hour
			// 1, minute 125 / 60 = 2 and second 125 % 60 = 5, so "01:02:05".
			if (count < 3600) {
				timeStr = String.format("%02d:%02d", count / 60,
						count % 60);
			} else {
				int hour = count / 3600;
				int min = (count - hour * 3600) / 60;
				int sec = (count - hour * 3600) % 60;

				timeStr = String
						.format("%02d:%02d:%02d", hour, min, sec);
			}
			Intent intent = new Intent(timeIntentFilter);
			intent.putExtra(phoneTime_string_Key, timeStr);
			intent.putExtra(PhoneTime_int_key,count);
			sendBroadcast(intent);
		}
	}
	
	public void startTimer() {
		if (mTimer != null) {
			mTimer.cancel();
		}
		mTimer = new Timer();
		// A zero delay makes the first tick run at once, so "00:01" is sent as soon as the timer
		// starts, and one more tick follows each 1000 ms.
		mTimer.scheduleAtFixedRate(new FloatWindowTask(), 0, 1000);
	}
	
	public void stopTimer() {
		mTimer.cancel();
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		stopTimer();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent arg0) {
		throw new UnsupportedOperationException("Not yet implemented");
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Each start command cancels the static mTimer and replaces it with a new Timer, so one
		// timer counts at a time.
		startTimer();
		return super.onStartCommand(intent, flags, startId);
	}

}
