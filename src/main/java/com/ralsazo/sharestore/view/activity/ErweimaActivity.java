/*
 * Fetches the store's QR code with a GET request carrying the store id and displays the returned
 * image URL. The share button passes that URL to ThirdShareActivity. qrImageUrl is set only when
 * the response has result 1 and contains a ReferrerQRImg object.
 */
package com.ralsazo.sharestore.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.ralsazo.callback.ResponseCallback;
import com.ralsazo.http.HttpClient;
import com.ralsazo.dataprocess.store.UserPrefs;
import com.ralsazo.sharestore.R;
import com.ralsazo.sharestore.control.util.LoadingDialog;
import com.ralsazo.sharestore.control.util.ToastUtil;
import com.lidroid.xutils.BitmapUtils;

import org.json.JSONObject;

public class ErweimaActivity extends BaseActivity
        implements View.OnClickListener {

    String qrImageUrl;

    ImageView qrImageView;
    BitmapUtils imageLoader;

    /**
     * An empty description falls back to a generic text, which is why onFailure passes "".
     */
    private void showError(String errorText) {
        if (TextUtils.isEmpty(errorText)) {
            ToastUtil.showErrorShort(this, "获取数据失败，请稍后再试");
        } else {
            ToastUtil.showErrorShort(this, errorText);
        }
    }

    private void initViews() {
        showTitle(this, "我的二维码");
        setShareVisible(this, true);
        qrImageView = (ImageView) findViewById(R.id.iv_qr_code);
        // Loads images from a URL into a view; loadQrCode uses it for the QR image.
        imageLoader = new BitmapUtils(this);
    }

    private void loadQrCode() {
        // Without network it returns silently, leaving the image empty.
        if (!isNetworkAvailable(this)) {
            return;
        }
        LoadingDialog.show(this);

        HttpClient httpClient = new HttpClient();
        httpClient.get(this, "https://store-api.example:8443/yangchemanagerment/qrcode/getqrcodeImg.do"
                + "?installStoreId=" + UserPrefs.getInstallStoreId(this), null,
                new ResponseCallback() {
                    @Override
                    public void onFailure() {
                        showError("");
                        LoadingDialog.dismiss();
                    }

                    @Override
                    public void onSuccess(JSONObject response) {
                        if (1 == response.optInt("result")) {
                            JSONObject ReferrerQRImg = response.optJSONObject("ReferrerQRImg");
                            if (null != ReferrerQRImg) {
                                qrImageUrl = ReferrerQRImg.optString("originalQRImg");
                                // The same URL is stored for sharing and passed to the image
                                // loader.
                                imageLoader.display(qrImageView, ReferrerQRImg.optString("originalQRImg"));
                            }else{
                                showError(response.optString("description"));
                            }
                        }else{
                            showError(response.optString("description"));
                        }
                        // The dialog closes after every branch of a received response.
                        LoadingDialog.dismiss();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
            // Shares qrImageUrl as "webpageUrl", together with a fixed title and description.
            case R.id.tvShare:
                Intent intent = new Intent(this,ThirdShareActivity.class);
                intent.putExtra("webpageUrl",qrImageUrl);
                intent.putExtra("title","测试title");
                intent.putExtra("description","test description...");
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_erweima);
        initViews();
        loadQrCode();
    }
}
