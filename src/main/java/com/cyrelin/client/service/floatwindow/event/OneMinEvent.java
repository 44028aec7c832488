/*
 * Empty marker object, apparently posted when one minute elapses.
 */
package com.cyrelin.client.service.floatwindow.event;

/**
 * 1分钟到时
 */
public class OneMinEvent {
	public OneMinEvent() {

	}
}
