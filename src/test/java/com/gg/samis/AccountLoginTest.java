/*
 * Robolectric tests of the login screen against a local HTTP server that the campus rule starts
 * around each test. Each test fills the two fields, clicks login, then waits for the asynchronous
 * Volley answer. On success the four account files must be stored and the tab screen started. A
 * refused or failed request must instead show the matching toast and leave no files and no new
 * screen.
 */
package com.gg.samis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountLoginTest
{
    /**
     * Same names and order as AccountLogin writes them, matched index by index against the
     * expected values in the success test.
     */
    private static final String[] FILES = {"accountId.dat", "userid.dat", "accountno.dat", "accountname.dat"};

    @Rule
    public final CampusStandIn campus = new CampusStandIn();

    private AccountLogin logIn(String regNo, String password)
    {
        AccountLogin activity = Robolectric.buildActivity(AccountLogin.class).setup().get();
        ((EditText) activity.findViewById(R.id.username)).setText(regNo);
        ((EditText) activity.findViewById(R.id.password)).setText(password);
        activity.findViewById(R.id.login).performClick();
        return activity;
    }

    @Test
    public void rightPasswordStoresTheAccountAndOpensTheTabs() throws Exception
    {
        AccountLogin activity = logIn("EDU/0457/2019", "maji2019");
        // The activity finishes only after the files are written and the tab screen is started, so
        // isFinishing signals that the response has been handled.
        CampusStandIn.waitFor(activity::isFinishing);

        String[] stored = {"11", "2001", "EDU/0457/2019", "AMINA WANJIRU"};
        for (int i = 0; i < FILES.length; i++)
        {
            File file = new File(activity.getFilesDir(), FILES[i]);
            assertEquals(stored[i], new String(Files.readAllBytes(file.toPath())));
        }
        assertEquals(AndroidTabLayoutActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    private void assertRefused(AccountLogin activity, String toast) throws Exception
    {
        CampusStandIn.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        for (String name : FILES)
        {
            assertFalse(new File(activity.getFilesDir(), name).exists());
        }
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void wrongPasswordShowsAToastAndStays() throws Exception
    {
        assertRefused(logIn("EDU/0457/2019", "jua2020"), "Wrong registration number or password");
    }

    @Test
    public void networkErrorShowsAToast() throws Exception
    {
        // Stopping the server before the click makes the request fail, which drives Volley's error
        // listener.
        CampusStandIn.stop();
        assertRefused(logIn("EDU/0457/2019", "maji2019"), "Network error, please try again");
    }
}
