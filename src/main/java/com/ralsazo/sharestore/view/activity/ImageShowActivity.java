/*
 * Shows the full-size image whose path arrives in the "filePath" extra, as sent by
 * EntryProductActivity.openImage, loading it through BitmapUtils.
 */
package com.ralsazo.sharestore.view.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import com.ralsazo.sharestore.R;
import com.ralsazo.sharestore.control.util.ToastUtil;
import com.lidroid.xutils.BitmapUtils;

public class ImageShowActivity extends BaseActivity {

    private String filePath;
    private ImageView imageView;
    private BitmapUtils imageLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_show);
        filePath = getIntent().getStringExtra("filePath");
        // finish does not end onCreate, so the code below still runs after the error is shown.
        if (TextUtils.isEmpty(filePath)){
            ToastUtil.showErrorShort(this, "传递图片路径为空");
            finish();
        }
        imageLoader = new BitmapUtils(this);
        imageView = (ImageView) findViewById(R.id.ivImg);
        imageLoader.display(imageView, filePath);
    }
}
