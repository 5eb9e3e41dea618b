/*
 * Hosts a three-tab screen in which action bar tabs and a swipeable ViewPager mirror each other's
 * selection, plus an options menu that opens other screens or logs out. onCreate styles the action
 * bar, attaches the pager adapter, switches the bar to tab navigation and adds the tabs. Selecting
 * a tab moves the pager through onTabSelected, and swiping the pager selects the matching tab
 * through onPageSelected. Tab position is used directly as the page index, so the order of the
 * tabs must match the order of the adapter's pages.
 */
package com.gg.samis;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.ActivityManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;

import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.Iterator;
import java.util.List;

@SuppressLint("CutPasteId")
public class AndroidTabLayoutActivity extends FragmentActivity implements
        ActionBar.TabListener {

    private ViewPager viewPager;
    private TabsPagerAdapter mAdapter;
    /**
     * Stored as a field because the anonymous page-change listener reads it long after onCreate
     * has returned.
     */
    private ActionBar actionBar;
    // Tab titles
    private String[] tabs = {"MUSIC", "SEARCH", "MY LIST"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Runs before the actionBar field is assigned, so actionBarSetup fetches the bar itself
        // rather than reading the field.
        actionBarSetup();
        // The screen stays awake for as long as this window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        viewPager = (ViewPager) findViewById(R.id.pager);
        actionBar = getActionBar();
        mAdapter = new TabsPagerAdapter(getSupportFragmentManager());

        // The adapter must be attached before addTabs, because adding the first tab selects it and
        // calls onTabSelected, which moves the pager.
        viewPager.setAdapter(mAdapter);
        actionBar.setHomeButtonEnabled(false);
        // Tab navigation mode has to be set before tabs are added to the bar.
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

        // Adding Tabs
        addTabs(actionBar);

    /* on swiping the viewpager make respective tab selected */
        viewPager
                .addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                    // Keeps the tab strip in step with swipes. Selecting a tab that is already
                    // selected only reaches the empty onTabReselected, so the two listeners do not
                    // call each other in a loop.
                    @Override
                    public void onPageSelected(int position) {
                        // on changing the page
                        // make respected tab selected
                        actionBar.setSelectedNavigationItem(position);
                    }

                    @Override
                    public void onPageScrolled(int arg0, float arg1, int arg2) {
                    }

                    @Override
                    public void onPageScrollStateChanged(int arg0) {
                    }
                });
    }

    /**
     * Asks for at most 50 running services and returns true if any of them has exactly this class
     * name. The loop does not stop at the first match, and a running service beyond the first 50
     * returned is not seen.
     */
    private boolean isServiceRunning(String className) {
        boolean isRunning = false;
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> services = activityManager
                .getRunningServices(50);
        for (ActivityManager.RunningServiceInfo runningServiceInfo : services) {
            if (runningServiceInfo.service.getClassName().equals(className)) {
                isRunning = true;
            }
        }
        return isRunning;
    }

    /**
     * Each tab gets this activity as its listener. The order of the addTab calls fixes the
     * positions, giving ADMISSION 0, BILLING 1 and RESULTS 2.
     */
    private void addTabs(ActionBar actionBar) {

        //Creating new tabs
        ActionBar.Tab admissionTab = actionBar.newTab();
        admissionTab.setText("ADMISSION");
        admissionTab.setTabListener(this);

        ActionBar.Tab billingTab = actionBar.newTab();
        billingTab.setText("BILLING");
        billingTab.setTabListener(this);

        ActionBar.Tab resultsTab = actionBar.newTab();
        resultsTab.setText("RESULTS");
        resultsTab.setTabListener(this);

        //Adding tabs
        actionBar.addTab(admissionTab);
        actionBar.addTab(billingTab);
        actionBar.addTab(resultsTab);
    }

    /**
     * Forwards the tab's position as the pager page, so choosing BILLING shows page 1.
     */
    @Override
    public void onTabSelected(ActionBar.Tab tab,
                              android.app.FragmentTransaction fragmentTransaction) {
        viewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab,
                                android.app.FragmentTransaction fragmentTransaction) {
    }

    /**
     * Left empty on purpose, which is what stops the pager-to-tab sync from bouncing back to the
     * pager.
     */
    @Override
    public void onTabReselected(ActionBar.Tab tab,
                                android.app.FragmentTransaction fragmentTransaction) {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true lets the inflated menu be shown.
        getMenuInflater().inflate(R.layout.activity_main_actions, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.cousereg) {
            Intent i = new Intent(this, CourseReg.class);
            startActivity(i);
        } else if (itemId == R.id.exit) {
            finish();
        } else if (itemId == R.id.logout) {
            try {
                // MODE_PRIVATE opens the file to overwrite rather than append, so whatever account
                // data it held is discarded.
                FileOutputStream fOut = openFileOutput("accountId.dat",
                        Context.MODE_PRIVATE);
                OutputStreamWriter osw = new OutputStreamWriter(fOut);
                // Write the string to the file
                osw.write("");
                osw.flush();
                osw.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // If writing the file throws, the stack trace is printed and logout still goes ahead.
            // Calling finish before starting the login screen takes this activity off the back
            // stack, so Back from login does not return here.
            finish();
            Intent i = new Intent(this, AccountLogin.class);
            startActivity(i);
        } else if (itemId == R.id.courselist) {
            Intent i = new Intent(this, MyCourses.class);
            // Each of these screens receives the same extra, "countrycode" set to "0".
            i.putExtra("countrycode", "0");
            startActivity(i);
        } else if (itemId == R.id.changepass) {
            Intent i = new Intent(this, ChangePass.class);
            i.putExtra("countrycode", "0");
            startActivity(i);
        } else if (itemId == R.id.apprep) {
            Intent i = new Intent(this, ApplyRepeat.class);
            i.putExtra("countrycode", "0");
            startActivity(i);
        } else if (itemId == R.id.appsp) {
            Intent i = new Intent(this, ApplySpecial.class);
            i.putExtra("countrycode", "0");
            startActivity(i);
        } else if (itemId == R.id.appsupp) {
            Intent i = new Intent(this, ApplySupp.class);
            i.putExtra("countrycode", "0");
            startActivity(i);
        } else if (itemId == R.id.don) {
            Intent i = new Intent(this, Pay.class);
            i.putExtra("countrycode", "0");
            startActivity(i);
        } else if (itemId == R.id.coursework) {
            Intent i = new Intent(this, CourseWork.class);
            i.putExtra("countrycode", "0");
            startActivity(i);
        } else if (itemId == R.id.terms) {
            Intent i = new Intent(this, Disclimer.class);
            startActivity(i);
        } else if (itemId == R.id.examnos) {
            Intent i = new Intent(this, ExamNos.class);
            startActivity(i);
        } else if (itemId == R.id.comments) {
            Intent i = new Intent(this, Comments.class);
            startActivity(i);
        } else if (itemId == R.id.shareapp) {
            //Create the intent to send
            Intent shareIntent = new Intent(Intent.ACTION_SEND);

            //Set the type
            shareIntent.setType("text/plain");

            //Provide the text
            shareIntent
                    .putExtra(Intent.EXTRA_TEXT, "UOI Samis mobile is out. download and access your data conveniently https://play.google.com/store/apps/details?id=com.gg.samis");

            //Set the subject
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Check out this!");

            startActivity(Intent.createChooser(shareIntent, "UOI Samis Share"));
        }
        // Returns true for every item, including ids that match none of the branches above.
        return true;
    }
    /**
     * Sets the bar's title and green background and hides its icon. All of it is skipped below
     * Honeycomb, where getActionBar does not exist.
     */
    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void actionBarSetup() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ActionBar ab = getActionBar();
            ab.setTitle("SAMIS");
            int actionBarOptions = ActionBar.DISPLAY_SHOW_HOME
                    | ActionBar.DISPLAY_SHOW_TITLE
                    | ActionBar.DISPLAY_SHOW_CUSTOM;
            // setDisplayOptions(int) replaces every display flag, so any option not OR-ed in here,
            // such as home-as-up, is turned off.
            ab.setDisplayOptions(actionBarOptions);
            // A transparent drawable keeps the home area shown while leaving the icon invisible.
            getActionBar().setIcon(
                    new ColorDrawable(getResources().getColor(
                            android.R.color.transparent)));
            ColorDrawable colorDrawable = new ColorDrawable(
                    Color.parseColor("#056839"));
            ab.setBackgroundDrawable(colorDrawable);
        }
    }

}
