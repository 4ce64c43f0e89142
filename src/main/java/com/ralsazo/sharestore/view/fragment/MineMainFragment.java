/*
 * Shows the current store's name, user name and avatar, all read from UserPrefs. onCreateView
 * inflates the layout, prepares BitmapUtils with default loading and failure images when an
 * activity is attached, and then initViews fills the text fields and requests the avatar.
 */
package com.ralsazo.sharestore.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralsazo.dataprocess.store.UserPrefs;
import com.ralsazo.process.RequestManager;
import com.ralsazo.sharestore.R;
import com.ralsazo.dataprocess.view.CircleImageView;
import com.lidroid.xutils.BitmapUtils;

/**
 *  我的Fragment
 */
public class MineMainFragment extends BaseFragment {
    TextView storeNameText;//店铺名
    TextView shopText;//店名
    CircleImageView avatarView;//头像
    BitmapUtils bitmapUtils;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_mine_main, container, false);
        }
        // bitmapUtils is created only when getActivity() is non-null; otherwise it stays null and the avatar
        // is not loaded.
        if (getActivity() != null) {
            bitmapUtils = new BitmapUtils(getActivity());
            bitmapUtils.configDefaultLoadingImage(R.drawable.header_default);
            bitmapUtils.configDefaultLoadFailedImage(R.mipmap.no_img);
        }
        initViews(rootView);
        initData();
        return rootView;
    }

    private void initViews(View view) {
        storeNameText = (TextView) view.findViewById(R.id.tvMyStoreName);
        shopText = (TextView) view.findViewById(R.id.tvDianpu);
        // tvDianpu receives the stored store name and tvMyStoreName the stored name.
        shopText.setText(UserPrefs.getStoreName(getActivity()));
        storeNameText.setText(UserPrefs.getName(getActivity()));
        avatarView = (CircleImageView) view.findViewById(R.id.civAvatar);
        // The avatar is fetched through RequestManager's image loader, not through bitmapUtils;
        // this check only reflects whether onCreateView had an activity.
        if (bitmapUtils != null) {
            avatarView.setImageUrl(UserPrefs.getImageUrl(getActivity()), RequestManager.getImageLoader());
        }
    }

    private void initData() {

    }
}
