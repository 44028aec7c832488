/*
 * View in a window of its own that moves that window by the finger's travel on each move event,
 * using layout params kept by the application object.
 */
package com.cyrelin.client.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.cyrelin.client.MainApplication;

/**
 * The floating entry of the older home, a window of its own: it follows a finger dragging it.
 */
public class FloatView extends View {
    private float lastX;
    private float lastY;

    public FloatView(Context context) {
        super(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            WindowManager.LayoutParams params = ((MainApplication) getContext().getApplicationContext()).getMywmParams();
            // Raw screen coordinates are used because the view moves with its window, so
            // view-local x and y would not follow the finger. A raw x going from 100 to 112 shifts
            // the window 12px right.
            params.x += (int) (event.getRawX() - lastX);
            params.y += (int) (event.getRawY() - lastY);
            ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).updateViewLayout(this, params);
        }
        // Recorded on every event, the down included, so the first move measures from the touch
        // point.
        lastX = event.getRawX();
        lastY = event.getRawY();
        return true;
    }
}
