/*
 * Callbacks a toggle widget makes when it turns on, turns off or becomes disabled.
 */
package com.cyrelin.client.chat.avchat.widgets;

import android.view.View;

public interface ToggleListener {

    void toggleOn(View v);

    void toggleOff(View v);

    void toggleDisable(View v);
}
