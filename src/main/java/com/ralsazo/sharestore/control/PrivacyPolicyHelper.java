package com.ralsazo.sharestore.control;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.ralsazo.callback.ResponseCallback;
import com.ralsazo.http.HttpClient;
import com.ralsazo.dataprocess.store.UserPrefs;
import com.ralsazo.sharestore.R;
import com.ralsazo.sharestore.control.util.AppUtils;
import com.ralsazo.sharestore.control.util.ClickGuard;
import com.ralsazo.sharestore.control.util.DialogHelper;
import com.ralsazo.sharestore.control.util.LoadingDialog;

import org.json.JSONObject;

public class PrivacyPolicyHelper {

    /**
     * Used for preferences, network checks, both dialogs and the loading indicator. It is also
     * handed to the main WebView as its JavaScript bridge object.
     */
    Context context;

    public PrivacyPolicyHelper(Context context){
        this.context = context;
    }

    public void fetchAndShowPolicy() {
        // The flag is set only when the user taps agree, so every call fetches and shows the
        // dialog again until then; a failed fetch shows nothing.
        if (!UserPrefs.isPrivacyPolicy(context)) {
            if (AppUtils.isNetworkAvailable(context)) {
                String url = "https://mobile.example:8443/appAgreement/appAgreement!getGululuInstallStorePrivacyAgreement";
                HttpClient httpClient = new HttpClient();
                httpClient.get(context, url, null, new ResponseCallback() {
                    @Override
                    public void onFailure() {

                    }

                    @Override
                    public void onSuccess(JSONObject json) {
                        showPrivacyPolicy(json);
                    }
                });
            }
        }
    }

    @SuppressLint("JavascriptInterface")
    private void showPrivacyPolicy(JSONObject json) {
        // optString gives an empty string for a missing key, so a reply without openUrl shows no
        // dialog.
        String url = json.optString("openUrl");
        if (!TextUtils.isEmpty(url)) {
            // Showing first lets the dialog build its default content, which setContentView then
            // replaces. setCancelable(false) blocks back and outside taps, so the page links are
            // the only way out.
            final AlertDialog dialog = new AlertDialog.Builder(context, R.style.fullScreenDialog).show();
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.view_dialog_privacypolicy);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            final WebView webView = (WebView) dialog.findViewById(R.id.privacyPolicy);
            final WebView webView_detail = (WebView) dialog.findViewById(R.id.privacyPolicyDetail);

            webView.loadUrl(url);
            webView.getSettings().setJavaScriptEnabled(true);
            // The page script sees the bridge as local_obj only on API 17 and newer, where just
            // methods annotated @JavascriptInterface are exposed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                webView.addJavascriptInterface(context, "local_obj");
            }
            // Pairs every page start with a dismiss on finish or on any error, so the loading
            // indicator is not left on screen.
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    LoadingDialog.dismiss();
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    LoadingDialog.show(context);
                }

                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    LoadingDialog.dismiss();
                    super.onReceivedError(view, request, error);
                }

                @Override
                public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                    LoadingDialog.dismiss();
                    super.onReceivedHttpError(view, request, errorResponse);
                }

                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    LoadingDialog.dismiss();
                    super.onReceivedSslError(view, handler, error);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url1) {
                    // Returning true cancels every navigation, plain links included. Any
                    // navigation within two seconds of the last one let through is ignored
                    // entirely, which also drops double taps on the agree link. The guard is
                    // global, so a recent tap elsewhere in the app counts too.
                    if (!ClickGuard.isFastClick()) {
                        // Reveals the detail layout and loads the full text into the second
                        // WebView. A new client and close listener replace the earlier ones each
                        // time this link is tapped.
                        if (url1.equals("sharestore://privacyPolicy")) {
                            final RelativeLayout rl_detail = (RelativeLayout) dialog.findViewById(R.id.detail_layout);
                            rl_detail.setVisibility(View.VISIBLE);
                            webView_detail.loadUrl("http://mobile.example/appAgreement/appAgreement!showGululuInstallStorePrivacyAgreementDetail");
                            webView_detail.setWebViewClient(new WebViewClient() {
                                @Override
                                public void onPageFinished(WebView view, String url) {
                                    LoadingDialog.dismiss();
                                    // The close button appears only once the detail page has
                                    // finished loading.
                                    dialog.findViewById(R.id.close).setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                                    LoadingDialog.show(context);
                                }

                                @Override
                                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                                    LoadingDialog.dismiss();
                                    super.onReceivedError(view, request, error);
                                }

                                @Override
                                public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                                    LoadingDialog.dismiss();
                                    super.onReceivedHttpError(view, request, errorResponse);
                                }

                                @Override
                                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                                    super.onReceivedSslError(view, handler, error);
                                }
                            });
                            dialog.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Only hides the detail panel; the main dialog and its choices
                                    // stay open.
                                    rl_detail.setVisibility(View.GONE);
                                }
                            });
                        } else if (url1.equals("sharestore://clickArgee")) {
                            // Storing true here is what makes later fetchAndShowPolicy calls
                            // return at once.
                            UserPrefs.setPrivacyPolicy(context, true);
                            dialog.dismiss();

                        } else if (url1.equals("sharestore://clickDisargee")) {
                            // The empty confirm text falls back to the helper's default label. The
                            // reminder cannot be cancelled, while the policy dialog underneath
                            // stays open.
                            DialogHelper.showDialog(context, "您需同意《毂辘辘门店隐私政策》\n方可使用本软件", "", false);
                        }
                    }
                    return true;
                }
            });
            dialog.show();

        }
    }

}
