/*
 * Offers a share sheet for one web link: copy it to the clipboard, send it to a WeChat chat or the
 * WeChat timeline, or share it to QQ friends or QQ zone. onCreate reads the link, title,
 * description and image path from the intent, then creates the WeChat and QQ API objects, and
 * every share path depends on both steps having run. onClick picks the action by view id. The QQ
 * paths report back through qqListener, which closes the screen only on completion. The WeChat and
 * clipboard paths finish as soon as they hand off.
 */
package com.ralsazo.sharestore.view.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.ralsazo.sharestore.R;
import com.ralsazo.sharestore.control.util.AppUtils;
import com.ralsazo.sharestore.control.util.ToastUtil;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

public class ThirdShareActivity extends BaseActivity implements View.OnClickListener {
    private IWXAPI wxApi;
    private Tencent qqApi;
    private String shareUrl;
    private String shareTitle;
    private String shareDesc;
    private String shareImagePath;
    private Bitmap thumbBitmap = null;


    /**
     * Appends the current millisecond time to text; null text gives the time alone.
     */
    private String appendTimestamp(String text) {
        if (text == null)
            return String.valueOf(System.currentTimeMillis());
        else
            return text + System.currentTimeMillis();
    }



    /**
     * 分享到微信
     *
     * @param isFriends
     *            true 分享给微信好友，false 分享到朋友圈
     */
    private void shareToWx(boolean isFriends) {
        // Without the WeChat app installed nothing is sent, and the sheet stays open.
        if (!wxApi.isWXAppInstalled()) {
            ToastUtil.showWarningShort(this, "您还未安装微信客户端");
            return;
        }
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = shareUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = shareTitle;
        msg.description = shareDesc;

        // A thumbnail, when present, is scaled to 100x100 and encoded as PNG bytes. The source
        // bitmap is recycled once the scaled copy exists.
        if (null != thumbBitmap) {
            Bitmap thumbBmp = Bitmap.createScaledBitmap(thumbBitmap, 100, 100, true);
            thumbBitmap.recycle();
            msg.thumbData = AppUtils.bitmapToPngBytes(thumbBmp, true);
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction string is the millisecond clock as text with the clock appended again.
        // For example, if both reads return 1000, it becomes "10001000".
        req.transaction = appendTimestamp(System.currentTimeMillis() + "");
        req.message = msg;
        // true sends to a chat session; false posts to the timeline.
        req.scene = isFriends ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        wxApi.sendReq(req);
        // The sheet closes right after the request is handed to the SDK, and no result is awaited
        // here.
        finish();
    }

    private void readIntentExtras() {
        shareUrl = getIntent().getStringExtra("webpageUrl");
        // An empty or missing link shows a warning and asks the activity to finish, and the title,
        // description and image path are then not read.
        if (TextUtils.isEmpty(shareUrl)) {
            ToastUtil.showWarningShort(this, "未获取到分享的链接");
            finish();
        } else {
            shareTitle = getIntent().getStringExtra("title");
            shareDesc = getIntent().getStringExtra("description");
            shareImagePath = getIntent().getStringExtra("imagePath");
        }
    }

    private void initSdk() {
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
        wxApi.registerApp("YOUR_WX_APP_ID");
        qqApi = Tencent.createInstance("YOUR_QQ_APP_ID", this);
    }

    /**
     * 分享到QQ好友
     */
    private void shareToQq() {
        Bundle qqBundle = new Bundle();
        // These bundle keys and values follow the QQ SDK's share format. The image path is passed
        // through unchanged as imageUrl.
        qqBundle.putInt("req_type", 1);
        qqBundle.putString("title", shareTitle);
        qqBundle.putString("summary", shareDesc);
        qqBundle.putString("targetUrl", shareUrl);
        qqBundle.putString("imageUrl", shareImagePath);
        qqApi.shareToQQ(this, qqBundle, qqListener);
    }

    /**
     * 分享到 QQ 空间
     */
    private void shareToQzone() {
        Bundle bundle = new Bundle();
        bundle.putInt("req_type", 1);
        bundle.putString("title", shareTitle);
        bundle.putString("summary", shareDesc);
        bundle.putString("targetUrl", shareUrl);
        ArrayList<String> imageUrls = new ArrayList<String>();
        // QQ zone takes a list of images. An empty path gives an empty list rather than a list
        // holding an empty entry.
        if (!TextUtils.isEmpty(shareImagePath)) {
            imageUrls.add(shareImagePath);
        }
        bundle.putStringArrayList("imageUrl", imageUrls);
        bundle.putInt("cflag", 1);
        qqApi.shareToQzone(this, bundle, qqListener);
    }

    /**
     * 将QQ分享的返回结果交给 SDK 处理
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (requestCode == 10104 || resultCode == RESULT_OK) {
            // Forwarding lets the SDK turn the returned intent into a call on qqListener.
            Tencent.onActivityResultData(requestCode, resultCode, intent, qqListener);
        }
    }
    /**
     * Both QQ paths share this listener. Cancel and error only show a toast and leave the sheet
     * open for another choice, while completion shows a toast and closes the sheet. Toasts use the
     * application context so they are not tied to this activity.
     */
    IUiListener qqListener = new IUiListener() {

        @Override
        public void onCancel() {
            ToastUtil.showWarningShort(getApplicationContext(), "取消分享");
        }

        @Override
        public void onError(UiError uiError) {
            ToastUtil.showErrorShort(getApplicationContext(), "分享失败");
        }

        @Override
        public void onComplete(Object response) {
            ToastUtil.showSuccessShort(getApplicationContext(), "分享成功");
            finish();
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llShareWxFrind:
                shareToWx(true);
                break;
            case R.id.llShareWxCircleFrinds:
                shareToWx(false);
                break;
            case R.id.llShareLink:
                // Copying needs no SDK, so the sheet closes right after the text is placed on the
                // clipboard.
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setText(shareUrl);
                ToastUtil.showSuccessShort(this, "复制成功");
                finish();
                break;
            case R.id.llShareQqFind:
                shareToQq();
                break;
            case R.id.llShareQqZone:
                shareToQzone();
                break;
            case R.id.tvShareCancel:
                finish();
                break;
            default:
                break;

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_thirdshare);
        readIntentExtras();
        initSdk();
    }

}
