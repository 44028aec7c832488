package com.cyrelin.client;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.widget.TabHost;
import android.view.Window;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.HashMap;
import java.util.Map;

/**
 * Part of the Android host (Robolectric), not of the app: Robolectric cannot start the embedded
 * activities of an ActivityGroup, so this starts each tab's activity as Android would (created,
 * started and resumed, its window not added on its own) and hands its window to the TabHost. The
 * two nested shadows put back Android's own TabHost, which Robolectric replaces with one that
 * starts nothing.
 */
@Implements(LocalActivityManager.class)
public class ShadowLocalActivityManager {
    private final Map<String, Activity> activities = new HashMap<>();
    private String currentId;

    @Implementation
    protected Window startActivity(String id, Intent intent) {
        Activity activity = activities.get(id);
        if (activity == null) {
            try {
                Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                activity = Robolectric.buildActivity(type, intent).create().start().postCreate(null).resume().get();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            activities.put(id, activity);
        }
        currentId = id;
        return activity.getWindow();
    }

    @Implementation
    protected Activity getActivity(String id) {
        return activities.get(id);
    }

    @Implementation
    protected Activity getCurrentActivity() {
        return activities.get(currentId);
    }

    @Implements(TabHost.class)
    public static class RealTabHost extends org.robolectric.shadows.ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }
}
