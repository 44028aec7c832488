package com.cyrelin.client.personcenter;

import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base of the older money screens, which set the toolbar as their action bar with an up button:
 * the up button leaves the screen.
 */
public abstract class CenterBaseActivity extends AppCompatActivity {
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
