/*
 * Activity that only shows the layout for a sub conversation list; it adds no logic of its own.
 */
package com.cyrelin.client.rongyunchat;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.cyrelin.client.R;

public class SubConversationListActivtiy extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_conversation_list_activtiy);
    }
}
