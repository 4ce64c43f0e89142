/*
 * Shows three ProductFragment pages in a ViewPager kept in step with three radio buttons. The type
 * given to the constructor goes to every page together with a page value of 1, 2 or 3. onCreate
 * fills pages before onCreateView calls initViews, which builds the adapter and listeners. Radio
 * clicks move the pager through onClick, and swipes check the matching radio in the page listener,
 * so positions 0, 1 and 2 must stay paired with rbAll, rbUnUse and rbLeaseing.
 */
package com.ralsazo.sharestore.view.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.ralsazo.sharestore.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮胎轮毂Fragment
 */
public class LunguFragment extends BaseFragment implements View.OnClickListener {
    private ViewPager viewPager;
    private FragmentPagerAdapter pagerAdapter;
    private RadioButton allRadio;//全部
    private RadioButton unUseRadio;//未使用
    private RadioButton leasingRadio;//租赁中
    private List<ProductFragment> pages = new ArrayList<>();
    /**
     * Set only by the one-argument constructor; the empty constructor leaves it at 0, which is
     * then passed to every page.
     */
    private int type;
    public LunguFragment() {
    }

    @SuppressLint("ValidFragment")
    public LunguFragment(int type) {
        this.type = type;
    }

    private void initViews(View view) {

        allRadio = (RadioButton) view.findViewById(R.id.rbAll);
        unUseRadio = (RadioButton) view.findViewById(R.id.rbUnUse);
        leasingRadio = (RadioButton) view.findViewById(R.id.rbLeaseing);
        allRadio.setOnClickListener(this);
        unUseRadio.setOnClickListener(this);
        leasingRadio.setOnClickListener(this);
        // Checked at start to match setCurrentItem(0) below.
        allRadio.setChecked(true);
        viewPager = (ViewPager) view.findViewById(R.id.vp_module);
        // Pages are served straight from the pages list through the child fragment manager, so
        // they are nested inside this fragment.
        pagerAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return pages.get(position);
            }

            @Override
            public int getCount() {
                return pages.size();
            }
        };
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Positions outside 0 to 2 leave the radio buttons unchanged.
                switch (position) {
                    case 0:
                        allRadio.setChecked(true);
                        break;
                    case 1:
                        unUseRadio.setChecked(true);
                        break;
                    case 2:
                        leasingRadio.setChecked(true);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_pro_main, container, false);
        }
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The third argument, 1 to 3, differs per page, and the order of these calls fixes each
        // page's pager position.
        pages.add(new ProductFragment(getActivity(), type, 1));
        pages.add(new ProductFragment(getActivity(), type, 2));
        pages.add(new ProductFragment(getActivity(), type, 3));
    }


    @Override
    public void onClick(View v) {
        // Views with other ids do nothing here.
        switch (v.getId()) {
            case R.id.rbAll:
                viewPager.setCurrentItem(0);
                break;
            case R.id.rbUnUse:
                viewPager.setCurrentItem(1);
                break;
            case R.id.rbLeaseing:
                viewPager.setCurrentItem(2);
                break;
        }
    }
}
