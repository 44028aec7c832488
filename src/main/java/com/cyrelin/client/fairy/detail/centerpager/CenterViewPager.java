package com.cyrelin.client.fairy.detail.centerpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The detail page's photo pager: the page in the middle, its neighbours showing at the sides.
 */
public class CenterViewPager extends ViewPager {
    private boolean centerLock;

    public CenterViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClipToPadding(false);
        setOffscreenPageLimit(3);
    }

    /** Centres the pages (which are narrower than the pager), so the neighbours show at both sides. */
    public void enableCenterLockOfChilds() {
        centerLock = true;
        requestLayout();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (centerLock) {
            setPadding(w / 10, 0, w / 10, 0);
            setPageMargin(w / 40);
        }
    }
}
