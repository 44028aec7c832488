/*
 * Lists the three states a toggle widget can be in: disabled, off and on.
 */
package com.cyrelin.client.chat.avchat.widgets;

public enum ToggleState {

    DISABLE, OFF, ON
}
