/*
 * Marks a method with an int value; runtime retention lets reflection read that value when the
 * program runs.
 */
package com.cyrelin.client.util.permission.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface OnMPermissionDenied {
    public int value();
}
