package com.cyrelin.client.network.networkdata;

import com.cyrelin.client.chat.model.BaseModel;

/**
 * Base of the network data wrappers: the reply's status and message, as in every reply.
 */
public class NetDataBase extends BaseModel {
}
