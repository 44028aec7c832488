package com.cyrelin.client.network.networkdata;

import com.cyrelin.client.fairy.home.model.UserTypeData;

/**
 * A category of hosts, as the older home screen names it; the same as UserTypeData.
 */
public class FairyTypeData extends UserTypeData {
}
