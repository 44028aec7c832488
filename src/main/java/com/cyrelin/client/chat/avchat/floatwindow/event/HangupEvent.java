/*
 * Empty class with no fields or methods; only its type carries meaning.
 */
package com.cyrelin.client.chat.avchat.floatwindow.event;

public class HangupEvent {}
