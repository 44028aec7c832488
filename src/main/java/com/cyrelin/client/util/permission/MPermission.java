/*
 * Requests Android runtime permissions through a small builder and reports the outcome by
 * reflection, calling the activity's public no-argument methods whose annotation value equals the
 * request code. with, addRequestCode and permissions fill the builder's state, and request must
 * come last. When the system dialog is shown, the activity has to pass its own result callback on
 * to the static onRequestPermissionsResult. That method turns the results into one of three
 * answers and dispatches it through the same invoke path that request uses.
 */
package com.cyrelin.client.util.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.cyrelin.client.util.permission.annotation.OnMPermissionDenied;
import com.cyrelin.client.util.permission.annotation.OnMPermissionGranted;
import com.cyrelin.client.util.permission.annotation.OnMPermissionNeverAskAgain;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Asks for runtime permissions and answers through the activity's methods annotated with the
 * request code: @OnMPermissionGranted when all are granted, @OnMPermissionNeverAskAgain when one
 * is refused for good, @OnMPermissionDenied otherwise.
 */
public class MPermission {
    private final Activity activity;
    /**
     * Stays 0 unless addRequestCode is called; the same value goes to the system and is matched
     * against annotation values.
     */
    private int requestCode;
    /**
     * Empty by default, so calling request without permissions answers granted at once.
     */
    private String[] permissions = new String[0];

    private MPermission(Activity activity) {
        this.activity = activity;
    }

    public static MPermission with(Activity activity) {
        return new MPermission(activity);
    }

    public MPermission addRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public MPermission permissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    /** Asks only for those not granted yet; with none left, answers granted at once. */
    public void request() {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            invoke(activity, OnMPermissionGranted.class, requestCode);
        } else {
            // The answer comes back later through the activity, which must forward it to
            // onRequestPermissionsResult with the same activity.
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
        }
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        boolean denied = false;
        boolean neverAskAgain = false;
        // One refusal makes the whole result denied. It becomes never-ask-again when the system
        // would no longer show a rationale for that permission. An empty grantResults array leaves
        // denied false and so answers granted.
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied = true;
                if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i])) {
                    neverAskAgain = true;
                }
            }
        }
        // When refusals are mixed, never-ask-again wins over plain denial. For example, {granted,
        // refused without rationale, refused with rationale} gives OnMPermissionNeverAskAgain.
        Class<? extends Annotation> answer = !denied ? OnMPermissionGranted.class
                : neverAskAgain ? OnMPermissionNeverAskAgain.class : OnMPermissionDenied.class;
        invoke(activity, answer, requestCode);
    }

    private static void invoke(Object target, Class<? extends Annotation> type, int requestCode) {
        // getMethods sees only public methods, inherited ones included, so handlers must be public
        // and take no arguments. Every matching method is called, in no set order, and a handler's
        // exception is rethrown unchecked.
        for (Method method : target.getClass().getMethods()) {
            Annotation annotation = method.getAnnotation(type);
            if (annotation != null && requestCode == valueOf(annotation)) {
                try {
                    method.invoke(target);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    /**
     * invoke passes only the annotation type it was asked for, which is one of the three types, so
     * the last case stands for OnMPermissionNeverAskAgain.
     */
    private static int valueOf(Annotation annotation) {
        if (annotation instanceof OnMPermissionGranted) {
            return ((OnMPermissionGranted) annotation).value();
        }
        if (annotation instanceof OnMPermissionDenied) {
            return ((OnMPermissionDenied) annotation).value();
        }
        return ((OnMPermissionNeverAskAgain) annotation).value();
    }
}
