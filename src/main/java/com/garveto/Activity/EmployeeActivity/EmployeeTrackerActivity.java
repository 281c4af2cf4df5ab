/*
 * Hosts three swipeable pages, Time, Progress and Location, under tabs, and titles them with the
 * selected name stored in the session. onCreate builds the title, back arrow, pager and tabs, then
 * reads the launching intent's extras. onNewIntent reads each later intent the same way, so a
 * notification can change the session's user and selection and jump to a tab while the screen is
 * open. The session manager is the shared state: parseIntentExtras writes ids and the name into
 * it, and the progress page reads them when it loads. Back, from the arrow or the system key,
 * starts EmployeeScreen.
 */
package com.garveto.Activity.EmployeeActivity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garveto.R;
import com.garveto.storage.SessionManager;
import com.garveto.utility.Constants;

import java.util.ArrayList;
import java.util.List;

public class EmployeeTrackerActivity extends AppCompatActivity {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ImageView back;
    private TextView tvTitle;
    SessionManager sessionManager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_employee_tracker);

        tvTitle=findViewById(R.id.activity_employee_tracker_title);
        // The session manager must exist before the title is set and before parseIntentExtras
        // writes to it.
        sessionManager = new SessionManager(this);
        // The title reads the stored selected name; a name carried in notification extras is shown
        // by parseIntentExtras below.
        tvTitle.setText(sessionManager.getSelectName());
        back=findViewById(R.id.activity_employee_tracker_imgBack);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        setupViewPager(viewPager);

        tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);

        // Runs after setupViewPager because setCurrentItem on a pager with no adapter is ignored;
        // with three pages in place, index 1 lands on Progress.
        parseIntentExtras(getIntent().getExtras());
    }


    @Override
    public void onBackPressed() {
        // super is not called, so back does not finish this screen; it only launches
        // EmployeeScreen.
        Intent intent = new Intent(getApplicationContext(), EmployeeScreen.class);
        startActivity(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // getIntent() keeps returning the first intent because setIntent is not called, so the new
        // extras are passed in directly.
        parseIntentExtras(intent.getExtras());
    }
    /**
     * Tab rule: a "NotificationMessage" of type "Project", or an "ActivityMessage" of
     * "ProgressEmployee", selects index 1. No extras, or neither key, selects index 0. Any other
     * value leaves the current tab as it is. Notification extras also overwrite the session user
     * id, selected id and selected name, and the title shows that name.
     */
    private void parseIntentExtras(Bundle bundle) {

        if (null != bundle) {
            if (bundle.containsKey("NotificationMessage")) {

                String msg = bundle.getString("NotificationMessage");
                sessionManager.setUserId(bundle.getString(Constants.KEY_USER_ID));
                sessionManager.setSelectId(bundle.getString(Constants.KEY_SELECT_ID));
                sessionManager.setSelectName(bundle.getString(Constants.KEY_SELECT_NAME));
                tvTitle.setText(sessionManager.getSelectName());
                String type = bundle.getString(Constants.KEY_NOTIFICATION_TYPE);
                if (type.equalsIgnoreCase("Project")) {
                    viewPager.setCurrentItem(1, false);
                }

            } else if (bundle.containsKey("ActivityMessage")) {

                String msg = bundle.getString("ActivityMessage");
                if (msg.equalsIgnoreCase("ProgressEmployee")) {
                    viewPager.setCurrentItem(1, false);
                }

            }
            else {
                viewPager.setCurrentItem(0, false);
            }
        } else {
            viewPager.setCurrentItem(0, false);
        }
    }
    /**
     * Adds pages in a fixed order, so index 0 is Time, 1 is Progress and 2 is Location, which are
     * the indices parseIntentExtras relies on. Each fragment gets a "shift" argument of "First",
     * "Second" or "Third", and the titles become the tab labels once TabLayout is linked.
     */
    protected void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        TimeTracker oneFragment = new TimeTracker();
        Bundle bundle1 = new Bundle();
        bundle1.putString("shift", "First");
        oneFragment.setArguments(bundle1);
        adapter.addFragment(oneFragment, "Time");

        ProgressEmployeeScreen TwoFragment = new ProgressEmployeeScreen();
        Bundle bundle2 = new Bundle();
        bundle2.putString("shift", "Second");
        TwoFragment.setArguments(bundle2);
        adapter.addFragment(TwoFragment, "Progress");

        MapsActivity ThreeFragment = new MapsActivity();
        Bundle bundle3 = new Bundle();
        bundle3.putString("shift","Third");
        ThreeFragment.setArguments(bundle3);
        adapter.addFragment(ThreeFragment, "Location");

        // The adapter is set only after all three pages are added, because the pager reads
        // getCount when the adapter is attached.
        viewPager.setAdapter(adapter);
    }
    /**
     * Keeps fragments and titles in two parallel lists that addFragment grows together, so one
     * position indexes both. getItem returns the prebuilt instance for a position instead of
     * creating a new one.
     */
    protected class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }
        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }
        @Override
        public int getCount() {
            return mFragmentList.size();
        }
        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }
        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

}
