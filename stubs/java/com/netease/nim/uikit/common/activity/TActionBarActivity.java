package com.netease.nim.uikit.common.activity;

import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.netease.nim.uikit.contact.ContactsFragment;

/**
 * Part of the NetEase UI kit stand-in (stubs/): the kit's screens' base, which places its
 * fragments into their containers.
 */
public abstract class TActionBarActivity extends AppCompatActivity {
    /** Adds the fragment into its container, unless one is there already; returns the one shown. */
    protected Fragment addFragment(ContactsFragment fragment) {
        Fragment shown = getSupportFragmentManager().findFragmentById(fragment.getContainerId());
        if (shown != null) {
            return shown;
        }
        getSupportFragmentManager().beginTransaction().add(fragment.getContainerId(), fragment).commitNow();
        return fragment;
    }
}
