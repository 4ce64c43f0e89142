/*
 * Shows two tabs above a container and swaps the matching child fragment into it. A tab's click
 * listener switches its indicator, swaps the two text colors, then calls switchFragment with 1 or
 * 2. switchFragment builds both child fragments the first time it runs and reuses them after that.
 * The first tab is selected when the view is created.
 */
package com.ralsazo.sharestore.view.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsazo.sharestore.R;

public class ProductMainFragment extends Fragment {

    RelativeLayout lunguTab; //轮毂标签
    RelativeLayout luntaiTab; //轮胎标签

    View lunguIndicator; //轮毂标签下面的指示器
    View luntaiIndicator; //轮胎标签下面的指示器

    TextView lunguText;
    TextView luntaiText;

    /**
     * Both fields are created lazily on the first switch and then reused, so each tab keeps a
     * single instance across switches.
     */
    LunguFragment lunguFragment;
    LunguFragment luntaiFragment; //轮胎fragment

    private void initViews(View v) {
        lunguTab = (RelativeLayout) v.findViewById(R.id.rlLungu);
        luntaiTab = (RelativeLayout) v.findViewById(R.id.relLuntai);

        lunguText = (TextView) v.findViewById(R.id.tvLungu);
        luntaiText = (TextView) v.findViewById(R.id.tvLuntai);

        lunguIndicator = v.findViewById(R.id.vLungu);
        luntaiIndicator = v.findViewById(R.id.vLuntai);

        // The clicked tab shows its own indicator, hides the other, and takes one of the two fixed
        // text colors while the other tab takes the second; then its child fragment is swapped in.
        luntaiTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                luntaiIndicator.setVisibility(View.VISIBLE);
                lunguIndicator.setVisibility(View.GONE);
                lunguText.setTextColor(Color.parseColor("#666666"));
                luntaiText.setTextColor(Color.parseColor("#293246"));
                switchFragment(2);
            }
        });
        lunguTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                luntaiIndicator.setVisibility(View.GONE);
                lunguIndicator.setVisibility(View.VISIBLE);
                luntaiText.setTextColor(Color.parseColor("#666666"));
                lunguText.setTextColor(Color.parseColor("#293246"));
                switchFragment(1);
            }
        });
        // Simulates a tap on the first tab, so its child fragment and styling are in place when
        // the view is created. This runs on every onCreateView.
        lunguTab.callOnClick();
    }

    private void switchFragment(int type) {
        if (lunguFragment == null)
            lunguFragment = new LunguFragment(1);
        if (luntaiFragment == null)
            luntaiFragment = new LunguFragment(2);
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        if (type == 1) {
            // Every switch is added to the child back stack, so each tap adds one entry.
            ft.replace(R.id.rlMain, lunguFragment).addToBackStack(null).commit();
        } else {
            ft.replace(R.id.rlMain, luntaiFragment).addToBackStack(null).commit();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        if (v == null)
            v = inflater.inflate(R.layout.fragment_product, null);
        initViews(v);
        return v;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
