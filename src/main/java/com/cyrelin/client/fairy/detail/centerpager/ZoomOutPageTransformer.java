package com.cyrelin.client.fairy.detail.centerpager;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Shrinks and fades the pages beside the middle one.
 */
public class ZoomOutPageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.85f;
    private static final float MIN_ALPHA = 0.6f;

    @Override
    public void transformPage(View page, float position) {
        // Capped at one page: at 0.5 the scale is 1 - 0.15 * 0.5 = 0.925 and the alpha 1 - 0.4 *
        // 0.5 = 0.8. From one page away on, they stay at 0.85 and 0.6.
        float distance = Math.min(1, Math.abs(position));
        float scale = 1 - (1 - MIN_SCALE) * distance;
        page.setScaleX(scale);
        page.setScaleY(scale);
        page.setAlpha(1 - (1 - MIN_ALPHA) * distance);
    }
}
