/*
 * Turns each Tag into a padded TextView with a rounded background and flows these children left to
 * right, starting a new row when the next child would pass the right padding. onMeasure runs this
 * flow to find the size, and onLayout runs it again to place the children. Both passes must keep
 * the same wrapping test, or the children would be placed in rows that the measured height did not
 * allow for.
 */
package com.cyrelin.client.fairy.detail.tagview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Shows tags side by side, wrapping to a new line when a line is full.
 */
public class TagView extends ViewGroup {
    private static final int GAP_DP = 6;

    public TagView(Context context) {
        this(context, null);
    }

    public TagView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addTag(Tag tag) {
        TextView view = new TextView(getContext());
        view.setText(tag.text);
        view.setTextColor(tag.tagTextColor);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, tag.tagTextSize);
        int padH = dp(6);
        int padV = dp(2);
        view.setPadding(padH, padV, padH, padV);
        GradientDrawable background = new GradientDrawable();
        background.setColor(tag.layoutColor);
        background.setCornerRadius(dp(tag.radius));
        if (tag.layoutBorderSize > 0) {
            // A border thinner than one pixel after conversion is still drawn one pixel wide. A
            // size of zero or less draws no border.
            background.setStroke(Math.max(1, dp(tag.layoutBorderSize)), tag.layoutBorderColor);
        }
        view.setBackground(background);
        addView(view);
    }

    public void removeAllTags() {
        removeAllViews();
    }

    private int dp(float value) {
        // Converts dp to whole pixels by rounding. For example, 6 dp at density 2.75 is 16.5,
        // which rounds to 17.
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        boolean bounded = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED;
        int gap = dp(GAP_DP);
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        int widest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Children are measured with no limit, so a tag wider than the view keeps its full
            // width rather than being squeezed.
            child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            // A child first on its row (x still at the left padding) never wraps, so an oversized
            // tag gets a row of its own. With an unspecified width, nothing wraps and everything
            // stays on one row.
            if (bounded && x > getPaddingLeft() && x + child.getMeasuredWidth() > width - getPaddingRight()) {
                x = getPaddingLeft();
                y += lineHeight + gap;
                lineHeight = 0;
            }
            x += child.getMeasuredWidth() + gap;
            // This running width includes the gap after the row's last child, which is counted
            // into the measured width.
            widest = Math.max(widest, x);
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
        int height = y + lineHeight + getPaddingBottom();
        setMeasuredDimension(resolveSize(widest + getPaddingRight(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int gap = dp(GAP_DP);
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // The same wrap test as in onMeasure, applied to the width actually given, r - l.
            if (x > getPaddingLeft() && x + child.getMeasuredWidth() > r - l - getPaddingRight()) {
                x = getPaddingLeft();
                y += lineHeight + gap;
                lineHeight = 0;
            }
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            x += child.getMeasuredWidth() + gap;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
    }
}
