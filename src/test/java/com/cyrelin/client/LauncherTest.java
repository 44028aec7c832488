/*
 * Checks that on a fresh install the launcher at once starts the login screen.
 */
package com.cyrelin.client;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.cyrelin.client.account.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    @Test
    public void launcherSendsANewUserToLogin() {
        // Clears singletons an earlier test may have left behind, such as a logged-in user, which
        // would change where the launcher goes.
        Flow.freshInstall();
        MainActivityGroup group = Robolectric.buildActivity(MainActivityGroup.class).setup().get();
        Intent next = shadowOf(group).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
