/*
 * Empty marker object with no fields, apparently signalling a hang-up.
 */
package com.cyrelin.client.service.floatwindow.event;

public class HangupEvent {
	public HangupEvent() {

	}
}
