/*
 * Robolectric tests of the tab screen's options menu and its tab strip. setUp builds the activity
 * and fills a detached PopupMenu's Menu through onCreateOptionsMenu. Each test can then pick an
 * item by id with onOptionsItemSelected and read the started intent from the shadow. The tab test
 * checks that the action bar's three tabs and the ViewPager stay in step in both directions.
 */
package com.gg.samis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.widget.PopupMenu;
import android.widget.TextView;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AndroidTabLayoutActivityTest
{
    private AndroidTabLayoutActivity activity;
    private Menu menu;

    @Before
    public void setUp()
    {
        activity = Robolectric.buildActivity(AndroidTabLayoutActivity.class).setup().get();
        // The PopupMenu has no anchor and is never shown; it only supplies an empty Menu to fill.
        menu = new PopupMenu(activity, null).getMenu();
        activity.onCreateOptionsMenu(menu);
    }

    private Intent select(int id)
    {
        activity.onOptionsItemSelected(menu.findItem(id));
        // getNextStartedActivity removes the recorded intent, so each call sees only what the item
        // just selected started, and gives null when nothing was started.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void menuItemsOpenTheirScreens()
    {
        // Each row holds the menu id, the expected screen and the expected countrycode extra. Null
        // means the intent must carry no such extra, and "0" is the value the other items must
        // pass.
        Object[][] table = {
                {R.id.examnos, ExamNos.class, null}, {R.id.cousereg, CourseReg.class, null},
                {R.id.courselist, MyCourses.class, "0"}, {R.id.coursework, CourseWork.class, "0"},
                {R.id.apprep, ApplyRepeat.class, "0"}, {R.id.appsp, ApplySpecial.class, "0"},
                {R.id.appsupp, ApplySupp.class, "0"}, {R.id.don, Pay.class, "0"},
                {R.id.changepass, ChangePass.class, "0"}, {R.id.comments, Comments.class, null},
                {R.id.terms, Disclimer.class, null}};
        for (Object[] row : table)
        {
            Intent started = select((Integer) row[0]);
            assertEquals(((Class<?>) row[1]).getName(), started.getComponent().getClassName());
            assertEquals(row[2], started.getStringExtra("countrycode"));
        }
    }

    @Test
    public void logoutEmptiesTheAccountAndOpensLogin() throws Exception
    {
        // A non-empty account file is written first, so a length of 0 afterwards shows logout
        // cleared it. File.length also gives 0 for a missing file, so deleting it passes too.
        activity.openFileOutput("accountId.dat", 0).write("11".getBytes());
        Intent started = select(R.id.logout);
        assertEquals(0, new File(activity.getFilesDir(), "accountId.dat").length());
        assertTrue(activity.isFinishing());
        assertEquals(AccountLogin.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void exitFinishes()
    {
        select(R.id.exit);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void shareSendsTheTextThroughAChooser()
    {
        Intent chooser = select(R.id.shareapp);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("UOI Samis mobile is out."));
    }

    @Test
    public void tabsAndPagesMoveTogether()
    {
        ActionBar bar = activity.getActionBar();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        assertEquals(3, bar.getTabCount());
        String[] names = {"ADMISSION", "BILLING", "RESULTS"};
        for (int i = 0; i < names.length; i++)
        {
            assertEquals(names[i], bar.getTabAt(i).getText());
        }

        bar.selectTab(bar.getTabAt(2));
        // Idling the looper lets any work posted by the tab change, such as the pager's page
        // switch, run before the assertions.
        shadowOf(activity.getMainLooper()).idle();
        assertEquals(2, pager.getCurrentItem());
        assertEquals("RESULTS", shownPage(pager));

        pager.setCurrentItem(1);
        shadowOf(activity.getMainLooper()).idle();
        assertEquals(1, bar.getSelectedNavigationIndex());
        assertEquals("BILLING", shownPage(pager));
    }

    private String shownPage(ViewPager pager)
    {
        // FragmentPagerAdapter tags each page fragment as android:switcher:<pager id>:<position>,
        // so this finds the fragment of the current page.
        String tag = "android:switcher:" + R.id.pager + ":" + pager.getCurrentItem();
        return ((TextView) activity.getSupportFragmentManager().findFragmentByTag(tag).getView())
                .getText().toString();
    }
}
