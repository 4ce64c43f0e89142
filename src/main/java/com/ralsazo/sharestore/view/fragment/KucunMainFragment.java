/*
 * Hosts two KucunLunguFragment pages in a ViewPager with two custom tabs above it. onCreate
 * creates the pages for category ids 1 and 2 before any view exists; onCreateView then calls
 * initViews, which puts a pager adapter over that list and wires the tabs. Tab clicks and page
 * swipes both go through selectTab, which toggles the indicator views and text colours so the
 * highlighted tab follows the current page. This works only while page index and tab index stay
 * equal.
 */
package com.ralsazo.sharestore.view.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsazo.sharestore.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 库存主Fragment
 */
public class KucunMainFragment extends Fragment {
    RelativeLayout lunguTab;//轮毂tab
    RelativeLayout luntaiTab;//轮胎tab
    TextView lunguText;//轮毂
    TextView luntaiText;//轮胎
    View lunguIndicator;
    View luntaiIndicator;
    private ViewPager viewPager;
    private FragmentPagerAdapter pagerAdapter;
    /**
     * Filled by onCreate with two pages. Position 0 belongs to lunguTab and position 1 to luntaiTab; the
     * click handlers and page listener depend on this order.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private Context context;

    private void initViews(View view) {
        lunguTab = (RelativeLayout) view.findViewById(R.id.rlLungu);
        luntaiTab = (RelativeLayout) view.findViewById(R.id.relLuntai);
        lunguText = (TextView) view.findViewById(R.id.tvLungu);
        luntaiText = (TextView) view.findViewById(R.id.tvLuntai);
        lunguIndicator = view.findViewById(R.id.vLungu);
        luntaiIndicator = view.findViewById(R.id.vLuntai);
        viewPager = (ViewPager) view.findViewById(R.id.vp_module);

        // The adapter serves pages straight from the fragments list and uses the child fragment
        // manager, so the pages are nested inside this fragment.
        pagerAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        };
        viewPager.setAdapter(pagerAdapter);

        // A tab click highlights the tab itself and then moves the pager; the page listener would
        // also reach selectTab when the page changes.
        lunguTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(0);
                viewPager.setCurrentItem(0);
            }
        });
        luntaiTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(1);
                viewPager.setCurrentItem(1);
            }
        });
        // Runs the listener set just above, so at start the first tab is highlighted and the pager
        // is on page 0; it must follow setOnClickListener to have any effect.
        lunguTab.callOnClick();
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Positions other than 0 and 1 leave the tabs unchanged.
                switch (position) {
                    case 0:
                        selectTab(0);
                        break;
                    case 1:
                        selectTab(1);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * 选择tab
     */
    private void selectTab(int position) {
        // Any position other than 0 highlights the second tab; the selected tab's text becomes
        // #293246 and the other's #666666.
        if (position == 0) {
            luntaiIndicator.setVisibility(View.GONE);
            lunguIndicator.setVisibility(View.VISIBLE);
            luntaiText.setTextColor(Color.parseColor("#666666"));
            lunguText.setTextColor(Color.parseColor("#293246"));
        } else {
            luntaiIndicator.setVisibility(View.VISIBLE);
            lunguIndicator.setVisibility(View.GONE);
            lunguText.setTextColor(Color.parseColor("#666666"));
            luntaiText.setTextColor(Color.parseColor("#293246"));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            // Inflated with a null parent, so no layout params from container are applied to the
            // root view.
            rootView = inflater.inflate(R.layout.fragment_kucun_main, null);
        }
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        // onCreate runs before onCreateView, so both pages exist before initViews builds the
        // adapter; category 1 is page 0 and category 2 is page 1.
        fragments.add(new KucunLunguFragment(context, 1));
        fragments.add(new KucunLunguFragment(context, 2));
    }
}
