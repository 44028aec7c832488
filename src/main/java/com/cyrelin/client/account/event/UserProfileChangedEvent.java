/*
 * Empty class: instances carry no data, only their type.
 */
package com.cyrelin.client.account.event;

public class UserProfileChangedEvent {
}
