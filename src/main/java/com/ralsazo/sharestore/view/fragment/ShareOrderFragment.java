/*
 * Shows six order lists as pages of a ViewPager, with a row of radio buttons kept in step with the
 * pager in both directions. onCreate builds the six OrderFragment instances before any view
 * exists. initViews then wires the button clicks and a fixed-count pager adapter that serves those
 * instances by position. Tapping a button moves the pager through onClick, and swiping checks the
 * matching button through onPageSelected. The list order, onClick, onPageSelected and getCount
 * must all agree on the same six-page layout.
 */
package com.ralsazo.sharestore.view.fragment;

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

public class ShareOrderFragment extends BaseFragment implements View.OnClickListener {

    private ViewPager viewPager;
    private RadioButton allRadio;
    private RadioButton unHandleRadio;
    private RadioButton leasingRadio;
    private RadioButton returnBackRadio;
    private RadioButton byOutRadio;
    private RadioButton unPayRadio;
    private FragmentPagerAdapter pagerAdapter;

    /**
     * Filled in onCreate, which runs before onCreateView, so the pager adapter reads a complete
     * list. A list position is the pager page it is shown on.
     */
    private List<OrderFragment> orderFragments = new ArrayList<>();

    private void initViews(View v) {
        allRadio = (RadioButton) v.findViewById(R.id.rbAll);
        unHandleRadio = (RadioButton) v.findViewById(R.id.rbUnHandle);
        leasingRadio = (RadioButton) v.findViewById(R.id.rbLeaseing);
        returnBackRadio = (RadioButton) v.findViewById(R.id.rbReturnBack);
        byOutRadio = (RadioButton) v.findViewById(R.id.rbByOut);
        unPayRadio = (RadioButton) v.findViewById(R.id.rbUnPay);
        allRadio.setOnClickListener(this);
        unHandleRadio.setOnClickListener(this);
        leasingRadio.setOnClickListener(this);
        returnBackRadio.setOnClickListener(this);
        byOutRadio.setOnClickListener(this);
        unPayRadio.setOnClickListener(this);

        // Starts with the first button checked to match page 0, which the pager is set to below.
        allRadio.setChecked(true);
        viewPager = (ViewPager) v.findViewById(R.id.vp_module);
        pagerAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return orderFragments.get(position);
            }

            @Override
            public int getCount() {
                // Fixed at 6 to match the six fragments added in onCreate; getItem would fail for
                // an index past the end of the list.
                return 6;
            }
        };
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int selectIndex) {
                // Mirrors onClick in reverse, so swiping checks the button for the new page. The
                // order here must match both onClick and the list built in onCreate.
                switch (selectIndex) {
                    case 0:
                        allRadio.setChecked(true);
                        break;
                    case 1:
                        unHandleRadio.setChecked(true);
                        break;
                    case 2:
                        unPayRadio.setChecked(true);
                        break;
                    case 3:
                        leasingRadio.setChecked(true);
                        break;
                    case 4:
                        returnBackRadio.setChecked(true);
                        break;
                    case 5:
                        byOutRadio.setChecked(true);
                        break;
                    default:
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
        View v = super.onCreateView(inflater, container, savedInstanceState);
        if (v == null)
            v = inflater.inflate(R.layout.fragment_share_order, container, false);
        initViews(v);
        return v;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The second argument is not the page index for every entry. Pages 0 and 1 pass 0 and 1,
        // page 2 (the unpaid button, per onClick) passes 5, and pages 3 to 5 pass 2, 3 and 4.
        orderFragments.add(new OrderFragment(getActivity(), 0));
        orderFragments.add(new OrderFragment(getActivity(), 1));
        orderFragments.add(new OrderFragment(getActivity(), 5));
        orderFragments.add(new OrderFragment(getActivity(), 2));
        orderFragments.add(new OrderFragment(getActivity(), 3));
        orderFragments.add(new OrderFragment(getActivity(), 4));
    }

    @Override
    public void onClick(View v) {
        // Tapping a button moves the pager; when the page actually changes, onPageSelected then
        // checks the same button again.
        switch (v.getId()) {
            case R.id.rbAll:
                viewPager.setCurrentItem(0);//全部
                break;
            case R.id.rbUnHandle:
                viewPager.setCurrentItem(1); //未处理
                break;
            case R.id.rbUnPay:
                viewPager.setCurrentItem(2);//未支付
                break;
            case R.id.rbLeaseing:
                viewPager.setCurrentItem(3); //租赁中
                break;
            case R.id.rbReturnBack:
                viewPager.setCurrentItem(4); //归还
                break;
            case R.id.rbByOut:
                viewPager.setCurrentItem(5); //买断
                break;
        }
    }


}
