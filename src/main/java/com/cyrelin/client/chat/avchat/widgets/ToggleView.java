package com.cyrelin.client.chat.avchat.widgets;

import android.view.View;

/**
 * Makes a view an on/off switch: a tap flips it and tells the listener, with the view. A
 * disabled switch ignores taps. The view is shown selected while on.
 */
public class ToggleView implements View.OnClickListener {
    private final View view;
    private final ToggleListener listener;
    private ToggleState state;

    public ToggleView(View view, ToggleState state, ToggleListener listener) {
        this.view = view;
        this.listener = listener;
        view.setOnClickListener(this);
        toggle(state);
    }

    @Override
    public void onClick(View v) {
        if (state == ToggleState.DISABLE) {
            return;
        }
        toggle(state == ToggleState.ON ? ToggleState.OFF : ToggleState.ON);
        if (state == ToggleState.ON) {
            listener.toggleOn(view);
        } else {
            listener.toggleOff(view);
        }
    }

    /** Sets the state without telling the listener. */
    public void toggle(ToggleState state) {
        this.state = state;
        view.setSelected(state == ToggleState.ON);
        view.setEnabled(state != ToggleState.DISABLE);
    }

    public void disable(boolean disable) {
        toggle(disable ? ToggleState.DISABLE : ToggleState.OFF);
        if (disable) {
            listener.toggleDisable(view);
        }
    }
}
