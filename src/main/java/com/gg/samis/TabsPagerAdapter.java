/*
 * Supplies the main screen's ViewPager with one fragment per entry of PAGES, in array order.
 * getItem builds a new PageFragment and passes the page name through its arguments Bundle. The
 * fragment reads that name back in onCreateView to fill a centered TextView.
 */
package com.gg.samis;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** The main screen's pages, in the order its tabs are added. */
public class TabsPagerAdapter extends FragmentPagerAdapter {

    /**
     * Its length is the page count, and each index matches a tab position, so adding a name adds a
     * page.
     */
    private static final String[] PAGES = {"ADMISSION", "BILLING", "RESULTS"};

    public TabsPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int index) {
        PageFragment page = new PageFragment();
        Bundle args = new Bundle();
        args.putString(PageFragment.NAME, PAGES[index]);
        page.setArguments(args);
        return page;
    }

    @Override
    public int getCount() {
        return PAGES.length;
    }

    /** A page that shows its tab's name. */
    public static class PageFragment extends Fragment {

        static final String NAME = "name";

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            TextView name = new TextView(getActivity());
            name.setGravity(Gravity.CENTER);
            name.setText(getArguments().getString(NAME));
            return name;
        }
    }
}
