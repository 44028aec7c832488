/*
 * Empty marker object, apparently posted when five minutes elapse.
 */
package com.cyrelin.client.service.floatwindow.event;

/**
 * 5分钟到时
 */
public class FiveMinEvent {
	public FiveMinEvent() {

	}
}
