package com.garveto.Activity.EmployerActivity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.garveto.Activity.EmployeeActivity.EmployeeTrackerActivity;
import com.garveto.R;

/**
 * The employer's tracker: the employee's tracker screen (title, back button, tabs, pager) with the
 * employer's pages, back to EmployerScreen, and an "ActivityMessage" of "ProgressEmployer" opening
 * the Progress tab.
 */
public class EmployerTrackerActivity extends EmployeeTrackerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showProgressTab(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        showProgressTab(intent);
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(getApplicationContext(), EmployerScreen.class));
    }

    /** Same tab order as the employee's: 0 Time, 1 Progress, 2 Location. */
    @Override
    protected void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new TimeTrackerEmployer(), "Time");
        adapter.addFragment(new ProgressEmployer(), "Progress");
        adapter.addFragment(new MapsActivity1(), "Location");
        viewPager.setAdapter(adapter);
    }

    private void showProgressTab(Intent intent) {
        if ("ProgressEmployer".equalsIgnoreCase(intent.getStringExtra("ActivityMessage"))) {
            ((ViewPager) findViewById(R.id.viewpager)).setCurrentItem(1, false);
        }
    }
}
