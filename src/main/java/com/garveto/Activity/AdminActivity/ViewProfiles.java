/*
 * Shows a screen with two tabs, Employer and Employee, each backed by a fragment page in a
 * ViewPager. onCreate adds the tabs first, then builds the page adapter from the tab count and
 * adds one fragment per tab in the same order. It then links the two both ways: picking a tab
 * moves the pager, and swiping the pager moves the tab highlight. The back image runs the normal
 * back action.
 */
package com.garveto.Activity.AdminActivity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.garveto.R;

public class ViewProfiles extends AppCompatActivity implements TabLayout.OnTabSelectedListener {

    private TabLayout tb_login1;
    private ViewPager vp_login1;
    private ViewPagerAdapter1 vpa;
    ImageView back;

    protected void onCreate (@Nullable Bundle savedInstanceState)
    {
        super.onCreate( savedInstanceState );
        setContentView(R.layout.viewprogilws);

        back=(ImageView)findViewById(R.id.back);



        tb_login1 = (TabLayout) findViewById(R.id.tb_login);
        tb_login1.addTab(tb_login1.newTab().setText(" Employer "));
        tb_login1.addTab(tb_login1.newTab().setText(" Employee "));
          tb_login1.setTabGravity(TabLayout.GRAVITY_FILL);

        vp_login1 = (ViewPager) findViewById(R.id.vp_login);
        // The tab count is read only after both tabs are added, so it is 2 here.
        vpa = new ViewPagerAdapter1(getSupportFragmentManager(), tb_login1.getTabCount());


        // Fragments go in tab order, so page 0 is the Employer page and page 1 the Employee page.
        vpa.addFragment(new FragEmployer());
        vpa.addFragment(new FragEmployee());


        vp_login1.setAdapter(vpa);
        // With a limit equal to the tab count, both pages stay alive when the other one is shown.
        vp_login1.setOffscreenPageLimit(tb_login1.getTabCount());

        tb_login1.setOnTabSelectedListener(this);
        vp_login1.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tb_login1));

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    @Override
    public void onTabSelected(TabLayout.Tab tab)
    {
        // The tab position is used directly as the page index.
        vp_login1.setCurrentItem(tab.getPosition());
        Log.d("dddddd", String.valueOf(tab.getPosition()));
        vpa.notifyDataSetChanged();
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab)
    {
        vpa.notifyDataSetChanged();
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab)
    {
        vpa.notifyDataSetChanged();
    }


}
