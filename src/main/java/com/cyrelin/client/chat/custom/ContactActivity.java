/*
 * Hosts the contacts list fragment in its own screen. start launches the activity, and onCreate
 * sets the layout and then attaches a ContactsFragment to the contact_fragment container.
 */
package com.cyrelin.client.chat.custom;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cyrelin.client.R;
import com.netease.nim.uikit.common.activity.TActionBarActivity;
import com.netease.nim.uikit.contact.ContactsFragment;

public class ContactActivity extends TActionBarActivity {
    /**
     * 定位加载固定的联系人Fragment
     */
    private ContactsFragment fragment;

    /**
     * SINGLE_TOP reuses an instance already at the top of the task instead of stacking a second
     * one.
     */
    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, ContactActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_contact);


        addContactFragment();
    }

    private void addContactFragment() {
        fragment = new ContactsFragment();
        fragment.setContainerId(R.id.contact_fragment);
        // Keeps the instance that addFragment returns rather than the one built above.
        fragment = (ContactsFragment) addFragment(fragment);
    }
}
