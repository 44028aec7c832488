/*
 * Draws a grey ring, a coloured arc for the progress that runs clockwise from the top, and a play
 * or pause sign in the middle. setProgress and setStatus store their value and invalidate the
 * view, so onDraw repaints from these two fields.
 */
package com.cyrelin.client.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A round play button that shows progress as an arc around it: a play sign while ended, a pause
 * sign while playing (Starting).
 */
public class ButtonCircleProgressBar extends View {
    public enum Status { Starting, End }

    private final Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arc = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint sign = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int progress;
    private Status status = Status.End;

    public ButtonCircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The stroke is 3dp in pixels, for example 6px at density 2.
        float stroke = 3 * getResources().getDisplayMetrics().density;
        ring.setStyle(Paint.Style.STROKE);
        ring.setStrokeWidth(stroke);
        ring.setColor(0xFFBFBFBF);
        arc.setStyle(Paint.Style.STROKE);
        arc.setStrokeWidth(stroke);
        arc.setColor(0xFFD81B60);
        sign.setColor(0xFFD81B60);
        setClickable(true);
    }

    /** Progress from 0 to 100. */
    public void setProgress(int progress) {
        // Clamps into range: -5 becomes 0 and 130 becomes 100.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    public void setStatus(Status status) {
        this.status = status;
        invalidate();
    }

    public Status getStatus() {
        return status;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A stroke is centred on its path, so the oval is inset by half the stroke to keep the
        // whole line inside the view.
        float half = ring.getStrokeWidth() / 2;
        RectF bounds = new RectF(half, half, getWidth() - half, getHeight() - half);
        canvas.drawOval(bounds, ring);
        // The arc starts at -90 degrees, the top; the sweep is progress in degrees, so 25 gives
        // 90.
        canvas.drawArc(bounds, -90, progress * 360 / 100f, false, arc);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The sign's half-size is a fifth of the shorter side, for example 20 on a 100px view.
        float r = Math.min(getWidth(), getHeight()) / 5f;
        if (status == Status.Starting) {
            // Two pause bars, each 2r/3 wide, leave a 2r/3 gap around the centre.
            canvas.drawRect(cx - r, cy - r, cx - r / 3, cy + r, sign);
            canvas.drawRect(cx + r / 3, cy - r, cx + r, cy + r, sign);
        } else {
            Path play = new Path();
            // A triangle with its flat side 0.7r left of the centre and its tip r to the right.
            play.moveTo(cx - r * 0.7f, cy - r);
            play.lineTo(cx + r, cy);
            play.lineTo(cx - r * 0.7f, cy + r);
            play.close();
            canvas.drawPath(play, sign);
        }
    }
}
