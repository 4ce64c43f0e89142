/*
 * Drives the account screens under Robolectric: the privacy policy dialog on login, the mine tab,
 * settings with store switching and log-out, the QR code screen, the share sheet and the image
 * viewer. Each test writes the UserPrefs values a screen reads, starts the activity, clicks its
 * views, then checks views, preferences, started intents, broadcasts and the clipboard.
 */
package com.ralsazo.sharestore;

import static com.ralsazo.sharestore.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.ralsazo.dataprocess.module.Store;
import com.ralsazo.dataprocess.store.UserPrefs;
import com.ralsazo.sharestore.view.activity.ErweimaActivity;
import com.ralsazo.sharestore.view.activity.ImageShowActivity;
import com.ralsazo.sharestore.view.activity.LoginActivity;
import com.ralsazo.sharestore.view.activity.MainActivity;
import com.ralsazo.sharestore.view.activity.SelectStoreActivity;
import com.ralsazo.sharestore.view.activity.SetActivity;
import com.ralsazo.sharestore.view.activity.ThirdShareActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

/** Jobs 2 and 19 to 23: privacy policy, mine, settings, QR code, share sheet, image view. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * The Robolectric application context, used for preferences, the clipboard and the broadcast
     * list.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Hands url to the WebViewClient on the view, the way a tapped link would. true means the
     * client handled the URL instead of letting the view load it. unguard() is called first on
     * every call.
     */
    private static boolean follow(WebView view, String url) {
        unguard();
        return shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, url);
    }

    @Test
    public void privacyPolicyIsShownUntilAccepted() {
        LoginActivity login = start(LoginActivity.class, null);
        // The dialog is taken only once it exists and contains the policy WebView.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.privacyPolicy) != null);
        Dialog policy = ShadowDialog.getLatestDialog();
        WebView page = policy.findViewById(R.id.privacyPolicy);
        assertEquals("http://mobile.example/files/privacy.html", shadowOf(page).getLastLoadedUrl());

        // The app's own scheme is intercepted, and the detail link shows the detail layout and
        // loads a second page into privacyPolicyDetail.
        assertTrue(follow(page, "sharestore://privacyPolicy"));
        assertEquals(View.VISIBLE, policy.findViewById(R.id.detail_layout).getVisibility());
        assertTrue(shadowOf((WebView) policy.findViewById(R.id.privacyPolicyDetail)).getLastLoadedUrl().endsWith("showGululuInstallStorePrivacyAgreementDetail"));

        // Declining asks for confirmation in a second dialog, and after confirm() the policy is
        // still not accepted.
        follow(page, "sharestore://clickDisargee");
        assertTrue(text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tvMessage).contains("隐私政策"));
        confirm();
        assertFalse(UserPrefs.isPrivacyPolicy(login));

        // Accepting stores the flag and closes the policy dialog.
        follow(page, "sharestore://clickArgee");
        assertTrue(UserPrefs.isPrivacyPolicy(login));
        assertFalse(policy.isShowing());
    }

    @Test
    public void mineShowsTheStoreAndUser() {
        // The preferences are written before the activity starts, because the mine tab shows them
        // when it opens.
        UserPrefs.setInstallStoreId(app, "IS1");
        UserPrefs.setPrivacyPolicy(app, true);
        UserPrefs.setStoreName(app, "毂辘辘一号店");
        UserPrefs.setName(app, "一号店");
        UserPrefs.setImageUrl(app, "http://mobile.example/files/avatar.png");
        MainActivity main = start(MainActivity.class, null);
        // Clicking llMine opens the mine tab, whose views exist only after that click.
        main.findViewById(R.id.llMine).performClick();
        waitFor(() -> main.findViewById(R.id.civAvatar) != null);
        assertEquals("毂辘辘一号店", text(main.getWindow().getDecorView(), R.id.tvDianpu));
        assertEquals("一号店", text(main.getWindow().getDecorView(), R.id.tvMyStoreName));
        ImageView avatar = main.findViewById(R.id.civAvatar);
        // The avatar comes from a URL, so the test waits until a real bitmap is in place.
        waitFor(() -> avatar.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) avatar.getDrawable()).getBitmap() != null);
    }

    @Test
    public void settingsSwitchStoreOnlyWithAStoreList() {
        SetActivity set = start(SetActivity.class, null);
        assertEquals("V1.0", text(set.getWindow().getDecorView(), R.id.tvVersion));
        // Without a store list, the switch row stays hidden.
        assertEquals(View.GONE, set.findViewById(R.id.rlQiehuan).getVisibility());

        ArrayList<Store> stores = new ArrayList<>();
        stores.add(new Store());
        stores.add(new Store());
        // A list of two stores is saved and a fresh SetActivity is started to read it.
        UserPrefs.setStoreList(app, stores);
        SetActivity withStores = start(SetActivity.class, null);
        assertEquals(View.VISIBLE, withStores.findViewById(R.id.rlQiehuan).getVisibility());
        withStores.findViewById(R.id.rlQiehuan).performClick();
        // Switching asks for confirmation, then starts SelectStoreActivity with isqiehuan set and
        // sends a "close" broadcast.
        confirm();
        Intent select = shadowOf(withStores).getNextStartedActivity();
        assertEquals(SelectStoreActivity.class.getName(), select.getComponent().getClassName());
        assertTrue(select.getBooleanExtra("isqiehuan", false));
        // get(0) is the first broadcast sent during this test.
        assertEquals("close", shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
    }

    @Test
    public void logOutClearsTheLoginAndReturnsToIt() {
        UserPrefs.setInstallStoreId(app, "IS1");
        SetActivity set = start(SetActivity.class, null);
        // Logging out, once confirmed, clears the install store id, returns to LoginActivity,
        // broadcasts "close" and finishes the screen.
        set.findViewById(R.id.tvLoginOut).performClick();
        confirm();
        assertEquals("", UserPrefs.getInstallStoreId(app));
        assertEquals(LoginActivity.class.getName(), shadowOf(set).getNextStartedActivity().getComponent().getClassName());
        assertEquals("close", shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
        assertTrue(set.isFinishing());
    }

    @Test
    public void qrCodeIsShownAndShared() {
        // The install store id ends up in the shared link, as the expected "qr-IS1" name shows.
        UserPrefs.setInstallStoreId(app, "IS1");
        ErweimaActivity qr = start(ErweimaActivity.class, null);
        assertEquals(View.VISIBLE, qr.findViewById(R.id.tvShare).getVisibility());
        ImageView image = qr.findViewById(R.id.iv_qr_code);
        // The QR image arrives asynchronously, so the test waits for it.
        waitFor(() -> image.getDrawable() != null);
        qr.findViewById(R.id.tvShare).performClick();
        Intent share = shadowOf(qr).getNextStartedActivity();
        assertEquals(ThirdShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("http://mobile.example/files/qr-IS1.png", share.getStringExtra("webpageUrl"));
    }

    @Test
    public void shareSheetTargets() {
        // This same intent, with a link and a title, starts each share screen below.
        Intent link = new Intent().putExtra("webpageUrl", "http://mobile.example/files/qr-IS1.png").putExtra("title", "t");
        ThirdShareActivity share = start(ThirdShareActivity.class, link);
        // The first two targets cannot share here, so they only give a message and leave the sheet
        // open.
        share.findViewById(R.id.llShareWxFrind).performClick();
        assertEquals("您还未安装微信客户端", toast());
        share.findViewById(R.id.llShareQqFind).performClick();
        assertEquals("分享失败", toast());
        assertFalse(share.isFinishing());
        // Copying the link puts the URL on the clipboard and closes the sheet.
        share.findViewById(R.id.llShareLink).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://mobile.example/files/qr-IS1.png", clipboard.getText().toString());
        assertTrue(share.isFinishing());

        ThirdShareActivity cancel = start(ThirdShareActivity.class, link);
        cancel.findViewById(R.id.tvShareCancel).performClick();
        assertTrue(cancel.isFinishing());

        // Without a webpageUrl, the sheet finishes at once and says so.
        assertTrue(start(ThirdShareActivity.class, new Intent()).isFinishing());
        assertEquals("未获取到分享的链接", toast());
    }

    @Test
    public void imageViewShowsALocalPhoto() throws Exception {
        // The file holds only three bytes, and the test just waits for the view to get some
        // drawable.
        File photo = File.createTempFile("photo", ".png");
        Files.write(photo.toPath(), new byte[] {1, 2, 3});
        ImageShowActivity show = start(ImageShowActivity.class, new Intent().putExtra("filePath", photo.getPath()));
        ImageView image = show.findViewById(R.id.ivImg);
        waitFor(() -> image.getDrawable() != null);

        // Without filePath, the viewer finishes at once with a message.
        assertTrue(start(ImageShowActivity.class, new Intent()).isFinishing());
        assertEquals("传递图片路径为空", toast());
    }
}
