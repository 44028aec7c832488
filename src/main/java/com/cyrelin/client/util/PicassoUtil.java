/*
 * Picasso.with hands back one shared instance, bound to the application context rather than to an
 * activity.
 */
package com.cyrelin.client.util;

import com.cyrelin.client.MainApplication;
import com.squareup.picasso.Picasso;

public class PicassoUtil {
    /** The app's one Picasso. */
    public static Picasso getPicasso() {
        return Picasso.with(MainApplication.getContext());
    }
}
