/*
 * Hosts a four-tab home screen and runs a one-time app update flow alongside it. onCreate requests
 * storage permissions and offers notification settings, builds the views, starts the order
 * notification service and registers a receiver that closes the activity on a "close" broadcast.
 * initViews then opens tab 0. switchTab hides every fragment created so far and shows the chosen
 * one, while onClick maps the title-bar buttons to activities according to currentTab. Each
 * onResume runs a version check until one succeeds; its result leads through showUpdateDialog,
 * downloadApk and installApk, which share apkFile, updateDialog and progressBar.
 */
package com.ralsazo.sharestore.view.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsazo.callback.ResponseCallback;
import com.ralsazo.dataprocess.store.LogUtils;
import com.ralsazo.dataprocess.store.UserPrefs;
import com.ralsazo.http.HttpClient;
import com.ralsazo.process.RequestParams;
import com.ralsazo.sharestore.R;
import com.ralsazo.sharestore.control.OrderNotificationService;
import com.ralsazo.sharestore.control.PrivacyPolicyHelper;
import com.ralsazo.sharestore.control.util.AppUtils;
import com.ralsazo.sharestore.control.util.DialogHelper;
import com.ralsazo.sharestore.control.util.ToastUtil;
import com.ralsazo.sharestore.view.fragment.KucunMainFragment;
import com.ralsazo.sharestore.view.fragment.MineMainFragment;
import com.ralsazo.sharestore.view.fragment.ProductMainFragment;
import com.ralsazo.sharestore.view.fragment.ShareOrderFragment;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.readystatesoftware.viewbadger.BadgeView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 主页Activity
 */
public class MainActivity extends BaseActivity {

	TextView tvRightFunction;
	TextView tvLeftFunction;
	TextView tvShareOrder;
	TextView tvPro;
	TextView tvMine;
	TextView tvKucun;

	ImageView ivSet;
	ImageView ivDingdan;
	ImageView ivChanpin;
	ImageView ivMine;
	ImageView ivKucun;

	BadgeView badgeView;

	/**
	 * Index of the visible tab, 0 to 3, set by switchTab and read by onClick and the invoice-count
	 * callback to decide what the title-bar buttons and badge do.
	 */
	private int currentTab;
	/**
	 * Time in milliseconds of the last back press that showed the exit toast, compared in
	 * onKeyDown against a 2000 ms window. It starts at 0, so the first press always shows the
	 * toast.
	 */
	private long lastBackPressTime;

	private FragmentManager fragmentManager;

	/**
	 * Each tab fragment is created lazily on its first switchTab and then kept, so later switches
	 * only hide and show it.
	 */
	ShareOrderFragment shareOrderFragment;
	ProductMainFragment productMainFragment;
	MineMainFragment mineMainFragment;
	KucunMainFragment kucunMainFragment;

	/**
	 * Created while the activity is constructed, so it posts to the main thread; installApk uses
	 * it to work with dialogs after the download callback.
	 */
	private Handler handler = new Handler();

	/**
	 * Set only in the version check's onSuccess, so a failed or unanswered check is sent again on
	 * the next onResume.
	 */
	private boolean versionChecked = false;

	/**
	 * Filled from the version response. downloadUrl is also offered for a manual download when
	 * downloading or installing fails, and updateContent collects one line per listed function.
	 */
	String downloadUrl = "";
	String updateContent = "";
	String updateTitle = "";
	/**
	 * Target of the update download, reassigned by checkAppVersion and downloadApk and checked for
	 * existence and non-zero length before installing.
	 */
	File apkFile;

	/**
	 * At most one update dialog is kept here, because showUpdateDialog dismisses the old one
	 * before building a new one. progressBar always points into the current dialog, so download
	 * progress reaches the visible bar.
	 */
	private Dialog updateDialog;
	private ProgressBar progressBar;

	/**
	 * Finishes this activity when a broadcast with the "close" action arrives; it is registered in
	 * onCreate and unregistered in onDestroy.
	 */
	private BroadcastReceiver finishReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			MainActivity.this.finish();
		}

	};

	/**
	 * Shows the non-cancelable downloading dialog, removes any earlier package at the fixed target
	 * path and downloads netUrl there. Success hands over to installApk. Failure closes the dialog
	 * and, when a URL is known, offers to open it in a browser; otherwise it only shows a warning
	 * toast.
	 */
	private void downloadApk(final String netUrl) {
		showUpdateDialog(true, false);
		// 下载新版本安装包
		File cheByMallDir = new File("/storage/emulated/0/appupdate");
		if (!cheByMallDir.exists()) {
			cheByMallDir.mkdirs();
		}
		apkFile = new File(cheByMallDir, "ShareStore.apk");
		if (apkFile.exists()) {
			// 删除已下载的旧安装包
			apkFile.delete();
		}
		HttpUtils httpUtils = new HttpUtils();
		String target = "/storage/emulated/0/appupdate/ShareStore.apk";
		httpUtils.download(netUrl, target, false, true, new RequestCallBack<File>() {

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				super.onLoading(total, current, isUploading);

				// Percentage from byte counts, multiplied before dividing so integer division
				// keeps precision: 512 of 2048 bytes gives 51200 / 2048 = 25.
				int progress = (int) (current * 100 / total);
				if (progressBar != null) {
					progressBar.setProgress(progress);
				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				if (updateDialog != null) {
					updateDialog.dismiss();
				}
				if (!TextUtils.isEmpty(netUrl)) {
					String mess = "更新失败！可能系统设置或SD卡权限被禁止或网络中途断开！请检查后重试或从官网下载：\n" + netUrl;
					// Confirming opens netUrl with ACTION_VIEW so the package can be fetched
					// outside the app.
					DialogHelper.showDialog(MainActivity.this, mess, "忽略", "去下载", null, new DialogHelper.ConfirmListener() {

						@Override
						public void onConfirm() {
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setData(Uri.parse(netUrl));
							startActivity(intent);
						}
					}, true);
				} else {
					ToastUtil.showWarning(MainActivity.this, "更新失败，请去官网重新下载");
				}
			}

			@Override
			public void onSuccess(ResponseInfo<File> responseInfo) {
				installApk();
			}
		});

	}

	/**
	 * Rebuilds the update dialog in one of three modes. Downloading shows only the progress bar
	 * and hides both buttons. Downloaded lets confirm install the saved package. Otherwise confirm
	 * starts the download and cancel closes the offer. Back presses and outside touches cannot
	 * cancel the dialog, so its buttons are the only way out.
	 */
	private void showUpdateDialog(boolean isDownloading, boolean isDownloaded) {
		if (updateDialog != null) {
			updateDialog.dismiss();
			updateDialog = null;
		}
		updateDialog = new Dialog(MainActivity.this, R.style.dialog);
		updateDialog.setContentView(R.layout.dialog_version_update);
		updateDialog.setCancelable(false);
		updateDialog.setCanceledOnTouchOutside(false);
		WindowManager windowManager = getWindowManager();
		// Two thirds of the screen width with integer math, dividing first: a 1080 pixel display
		// gives 360 * 2 = 720, and 1000 gives 333 * 2 = 666.
		int cwidth = windowManager.getDefaultDisplay().getWidth() / 3 * 2;
		updateDialog.getWindow().setLayout(cwidth, WindowManager.LayoutParams.WRAP_CONTENT);

		TextView tvTitle = (TextView) updateDialog.findViewById(R.id.title);
		tvTitle.setText(updateTitle);
		final TextView tvContent = (TextView) updateDialog.findViewById(R.id.msg);
		tvContent.setText(updateContent);
		Button btnConfirm = (Button) updateDialog.findViewById(R.id.comfire);
		ImageButton cancelBtn = (ImageButton) updateDialog.findViewById(R.id.cancel);
		progressBar = (ProgressBar) updateDialog.findViewById(R.id.progressBar);
		if (isDownloading) {
			progressBar.setVisibility(View.VISIBLE);
			// The notice is appended after the update text, so it follows the listed functions.
			tvContent.append("\n正在下载更新，请稍候...");
			btnConfirm.setVisibility(View.GONE);
			cancelBtn.setVisibility(View.GONE);
		} else {
			progressBar.setVisibility(View.GONE);
			btnConfirm.setVisibility(View.VISIBLE);

			if (isDownloaded) {
				cancelBtn.setVisibility(View.GONE);
				btnConfirm.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Installs only when the file is present and not empty; otherwise the
						// click does nothing and the dialog stays up.
						if (apkFile != null && apkFile.exists() && 0 != apkFile.length()) {
							installApk();
						}
					}
				});
			} else {
				cancelBtn.setVisibility(View.VISIBLE);

				btnConfirm.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The offer dialog is dismissed before downloadApk, which builds its own
						// downloading dialog.
						updateDialog.dismiss();
						downloadApk(downloadUrl);
					}
				});

				cancelBtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						updateDialog.dismiss();
					}
				});
			}

		}
		updateDialog.show();
	}

	/**
	 * Resets all four tab icons and labels to the unchecked look and hides every fragment created
	 * so far. For pos it then adds the chosen fragment if needed, shows it, highlights its tab and
	 * sets up the title-bar buttons. All fragment changes go into one transaction committed at the
	 * end. A pos outside 0 to 3 leaves everything hidden and unhighlighted.
	 */
	private void switchTab(int pos) {
		currentTab = pos;
		ivDingdan.setImageResource(R.mipmap.dingdan_btn_uncheck);
		tvShareOrder.setTextColor(ContextCompat.getColor(this, R.color.moduleUncheck));
		ivChanpin.setImageResource(R.mipmap.chanpin_btn_uncheck);
		tvPro.setTextColor(ContextCompat.getColor(this, R.color.moduleUncheck));
		ivMine.setImageResource(R.mipmap.wode_btn_uncheck);
		tvMine.setTextColor(ContextCompat.getColor(this, R.color.moduleUncheck));
		ivKucun.setImageResource(R.mipmap.kucun_btn_uncheck);
		tvKucun.setTextColor(ContextCompat.getColor(this, R.color.moduleUncheck));
		// A new transaction is begun on every switch; the transaction field only holds it until
		// the commit.
		fragmentManager = getSupportFragmentManager();
		transaction = fragmentManager.beginTransaction();

		if (shareOrderFragment != null) {
			transaction.hide(shareOrderFragment);
		}
		if (productMainFragment != null) {
			transaction.hide(productMainFragment);
		}
		if (kucunMainFragment != null) {
			transaction.hide(kucunMainFragment);
		}
		if (mineMainFragment != null) {
			transaction.hide(mineMainFragment);
		}
		switch (pos) {
		case 0:
			tvLeftFunction.setVisibility(View.GONE);
			// The badge sits on tvLeftFunction and only carries the invoice count for tab 2, so
			// the other tabs hide it.
			badgeView.hide();
			tvRightFunction.setVisibility(View.VISIBLE);
			tvRightFunction.setText("搜索");
			ivSet.setVisibility(View.GONE);
			if (shareOrderFragment == null) {
				shareOrderFragment = new ShareOrderFragment();
			}
			if (!shareOrderFragment.isAdded()) {
				// 如果fragment未被添加，则添加fragment
				transaction.add(R.id.rlMain, shareOrderFragment);
			}
			transaction.show(shareOrderFragment);
			ivDingdan.setImageResource(R.mipmap.dingdan_btn_check);
			tvShareOrder.setTextColor(ContextCompat.getColor(this, R.color.maincolor));
			break;
		case 1:
			tvLeftFunction.setVisibility(View.VISIBLE);
			badgeView.hide();
			tvLeftFunction.setText("添加");
			tvRightFunction.setVisibility(View.VISIBLE);
			tvRightFunction.setText("搜索");
			ivSet.setVisibility(View.GONE);
			if (productMainFragment == null) {
				productMainFragment = new ProductMainFragment();
			}
			if (!productMainFragment.isAdded()) {
				// 如果fragment未被添加，则添加fragment
				transaction.add(R.id.rlMain, productMainFragment);
			}
			transaction.show(productMainFragment);
			ivChanpin.setImageResource(R.mipmap.chanpin_btn_check);
			tvPro.setTextColor(ContextCompat.getColor(this, R.color.maincolor));
			break;
		case 2:
			tvLeftFunction.setVisibility(View.VISIBLE);
			tvLeftFunction.setText("收货单");
			tvRightFunction.setVisibility(View.VISIBLE);
			tvRightFunction.setText("搜索");
			ivSet.setVisibility(View.GONE);
			if (kucunMainFragment == null) {
				kucunMainFragment = new KucunMainFragment();
			}
			if (!kucunMainFragment.isAdded()) {
				transaction.add(R.id.rlMain, kucunMainFragment);
			}
			transaction.show(kucunMainFragment);
			ivKucun.setImageResource(R.mipmap.kucun_btn_check);
			tvKucun.setTextColor(ContextCompat.getColor(this, R.color.maincolor));

			// Tab 2 does not hide the badge. Instead it refreshes the invoice count, whose
			// callback shows the badge when the count is non-zero.
			loadInstallInvoiceCount();

			break;

		case 3:
			tvRightFunction.setVisibility(View.GONE);
			ivSet.setVisibility(View.VISIBLE);
			badgeView.hide();
			tvLeftFunction.setVisibility(View.GONE);
			if (mineMainFragment == null) {
				mineMainFragment = new MineMainFragment();
			}
			if (!mineMainFragment.isAdded()) {
				transaction.add(R.id.rlMain, mineMainFragment);
			}
			transaction.show(mineMainFragment);
			ivMine.setImageResource(R.mipmap.wode_btn_check);
			tvMine.setTextColor(ContextCompat.getColor(this, R.color.maincolor));
			break;
		}
		transaction.commit();
	}

	private FragmentTransaction transaction;

	/**
	 * Last invoice count received for the install store; only the response callback writes it.
	 */
	private int invoiceCount = 0;

	/**
	 * Dispatches clicks by view id. The right button opens product search with SEARCHTYPE equal to
	 * the current tab for tabs 0 to 2 and does nothing on tab 3. The left button opens
	 * AddShareProActivity on tab 1 or ShouhuodanActivity on tab 2. The tab areas call switchTab.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvRightFunction:
			if (currentTab == 0) {
				Intent psIntent = new Intent(MainActivity.this, ProductSearchActivity.class);
				psIntent.putExtra("SEARCHTYPE", 0);
				startActivity(psIntent);
			} else if (currentTab == 1) {
				Intent psIntent = new Intent(MainActivity.this, ProductSearchActivity.class);
				psIntent.putExtra("SEARCHTYPE", 1);
				startActivity(psIntent);
			} else if (currentTab == 2) {
				Intent psIntent = new Intent(MainActivity.this, ProductSearchActivity.class);
				psIntent.putExtra("SEARCHTYPE", 2);
				startActivity(psIntent);
			} else if (currentTab == 3) {
			}
			break;
		case R.id.tvLeftFunction:
			if (currentTab == 1) {
				startActivity(new Intent(MainActivity.this, AddShareProActivity.class));
			} else if (currentTab == 2) {
				Intent intent = new Intent(MainActivity.this, ShouhuodanActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.ivSet:
			startActivity(new Intent(MainActivity.this, SetActivity.class));
			break;
		case R.id.llShareOrder:
			switchTab(0);
			break;
		case R.id.llPro:
			switchTab(1);
			break;
		case R.id.llKucun:
			switchTab(2);
			break;
		case R.id.llMine:
			switchTab(3);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// 权限适配
		requestPermissions();
		initViews();
		startOrderService();
		new PrivacyPolicyHelper(this).fetchAndShowPolicy();

		// Any broadcast with the "close" action finishes this screen.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("close");
		if (finishReceiver != null) {
			registerReceiver(finishReceiver, intentFilter);
		}
	}

	@Override
	protected void onDestroy() {
		// Unregistering matches the registration in onCreate, so the receiver does not outlive the
		// activity.
		if (finishReceiver != null) {
			unregisterReceiver(finishReceiver);
		}
		super.onDestroy();
	}

	/**
	 * Looks up the title-bar and tab views and attaches the badge to the top right of
	 * tvLeftFunction. It must finish before switchTab, which uses all of them, so showing tab 0
	 * comes last.
	 */
	private void initViews() {
		tvLeftFunction = (TextView) findViewById(R.id.tvLeftFunction);
		badgeView = new BadgeView(this, tvLeftFunction);
		badgeView.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
		badgeView.setBadgeMargin(0, 0);

		tvRightFunction = (TextView) findViewById(R.id.tvRightFunction);
		ivSet = (ImageView) findViewById(R.id.ivSet);
		ivDingdan = (ImageView) findViewById(R.id.ivDingdan);
		ivChanpin = (ImageView) findViewById(R.id.ivChanpin);
		ivMine = (ImageView) findViewById(R.id.ivMine);
		ivKucun = (ImageView) findViewById(R.id.ivKucun);

		tvShareOrder = (TextView) findViewById(R.id.tvShareOrder);
		tvMine = (TextView) findViewById(R.id.tvMine);
		tvPro = (TextView) findViewById(R.id.tvPro);
		tvKucun = (TextView) findViewById(R.id.tvKucun);

		switchTab(0);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, but checkAppVersion returns early once a check has succeeded.
		checkAppVersion();
	}

	/**
	 * Posts the current version name and type to the version service. On success it first deletes
	 * any previously downloaded package and then reads must. A value of -1 skips all update UI and
	 * 0 shows the optional offer dialog. Any other value starts the download at once without
	 * asking. Because optInt yields 0 for a missing key, a response without must shows the offer.
	 * A failure is ignored.
	 */
	private void checkAppVersion() {
		// 检查更新，只检查一次
		if (versionChecked) {
			return;
		}

		HttpClient httpClient = new HttpClient();
		RequestParams params = new RequestParams();
		params.addParam("currentVersion", AppUtils.getVersionName(this));
		params.addParam("type", "androidstore");
		httpClient.post(this, "https://ios.mobile.example:8443/appversion-getAppVersion", params, new ResponseCallback() {

			@Override
			public void onSuccess(JSONObject response) {
				versionChecked = true;
				apkFile = new File("/storage/emulated/0/appupdate/ShareStore.apk");
				if (apkFile.exists() && apkFile.length() > 0) {
					apkFile.delete();
				}
				int must = response.optInt("must");
				if (-1 != must) {
					updateTitle = "版本更新 " + response.optString("latestVersion");
					downloadUrl = response.optString("url");
					JSONArray functions = response.optJSONArray("functions");
					// Each entry becomes one trimmed line appended to updateContent, so ["a ", "
					// b"] gives "a\nb\n".
					for (int i = 0; i < functions.length(); i++) {
						updateContent += functions.opt(i).toString().trim() + "\n";
					}
					if (must == 0) {
						showUpdateDialog(false, false);
					} else {
						downloadApk(downloadUrl);
					}
				}
			}

			@Override
			public void onFailure() {

			}
		});

	}

	/**
	 * Asks for the size of the install store's invoice list, sending the store id kept in
	 * UserPrefs. The badge shows the count only when it is non-zero and tab 2 is still current
	 * when the reply arrives. A zero count or a failure leaves the badge as it was.
	 */
	private void loadInstallInvoiceCount() {
		HttpClient httpClient = new HttpClient();
		RequestParams params = new RequestParams();
		params.addParam("installStoreId", UserPrefs.getInstallStoreId(this));
		httpClient.post(this,
				"https://secure.example:8443/management/leaseproduct/getinstallstoreinvoicelistsize.do", params,
				new ResponseCallback() {

			@Override
			public void onSuccess(JSONObject response) {
				invoiceCount = response.optInt("listSize");
				if (invoiceCount != 0 && currentTab == 2) {
					badgeView.setText("" + invoiceCount);
					badgeView.show();
				}
			}

			@Override
			public void onFailure() {

			}
		});
	}

	/**
	 * Posts its work through handler so it runs on the main thread, since it is reached from the
	 * download callback. It swaps in the downloaded-mode dialog, then for a non-empty file checks
	 * the signature before launching the system installer.
	 */
	private void installApk() {
		handler.post(new Runnable() {

			@Override
			public void run() {
				if (updateDialog != null) {
					updateDialog.dismiss();
				}
				showUpdateDialog(false, true);
				if (apkFile != null && apkFile.exists() && 0 != apkFile.length()) {

					// A package whose name or signatures differ from the running app is deleted
					// and never handed to the installer.
					if (!isSignedAsThisApp(apkFile)) {
						apkFile.delete();
						if (updateDialog != null) {
							updateDialog.dismiss();
						}
						ToastUtil.showWarning(MainActivity.this, "更新失败，请去官网重新下载");
						return;
					}

					try {
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_VIEW);
						// From Android N, handing a file URI to another app raises an exception
						// for apps targeting it. The package therefore goes through the
						// FileProvider authority with a read grant, while older versions use a
						// plain file URI.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
							Uri photoURI = FileProvider.getUriForFile(MainActivity.this, "com.ralsazo.sharestore.provider",
									apkFile);
							intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
							intent.setDataAndType(photoURI, "application/vnd.android.package-archive");
						} else {
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
						}
						startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
						final String msg = "更新失败！请从官网下载：\n" + downloadUrl;
						new AlertDialog.Builder(MainActivity.this).setMessage(msg)
								.setPositiveButton("去下载", new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();

										Intent intent = new Intent(Intent.ACTION_VIEW);
										intent.setData(Uri.parse(downloadUrl));
										startActivity(intent);
									}
								}).setNegativeButton("忽略", new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								}).show();
					}
				}
			}
		});

	}

	/**
	 * 校验安装包的包名与签名是否与当前应用一致
	 */
	private boolean isSignedAsThisApp(File file) {
		// Returns true only when the archive's package name equals this app's and its set of
		// signatures equals the installed app's set. Both sides become HashSets, so order and
		// duplicates do not matter. A null archive, an empty signature array on either side or any
		// exception gives false.
		try {
			PackageManager pm = getPackageManager();
			PackageInfo archiveInfo = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			if (archiveInfo == null || !getPackageName().equals(archiveInfo.packageName)
					|| archiveInfo.signatures == null || archiveInfo.signatures.length == 0) {
				return false;
			}
			PackageInfo installedInfo = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			if (installedInfo.signatures == null || installedInfo.signatures.length == 0) {
				return false;
			}
			return new HashSet<Signature>(Arrays.asList(archiveInfo.signatures))
					.equals(new HashSet<Signature>(Arrays.asList(installedInfo.signatures)));
		} catch (Exception e) {
			return false;
		}
	}

	private static int REQUEST_CODE = 10010;
	// 权限请求码
	private static int PERMISSION_REQUEST_CODE = 0;

	/**
	 * Requests, in one system dialog with PERMISSION_REQUEST_CODE, the storage permissions not yet
	 * granted, and skips the request when none are missing. Separately, when notifications are
	 * off, it offers a dialog whose confirm opens this app's details page in system settings.
	 */
	private void requestPermissions() {
		// 判断哪些权限未授予
		String[] PERMISSIONS_STORAGE = { Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_EXTERNAL_STORAGE };

		List<String> needRequestPermissonList = new ArrayList<>();

		for (String perm : PERMISSIONS_STORAGE) {
			if (ContextCompat.checkSelfPermission(this, perm) != PackageManager.PERMISSION_GRANTED) {
				needRequestPermissonList.add(perm);
			} else if (ActivityCompat.shouldShowRequestPermissionRationale(this, perm)) {//判断是否需要 向用户解释，为什么要申请该权限
				needRequestPermissonList.add(perm);
			}
		}

		// 请求权限
		if (null != needRequestPermissonList && needRequestPermissonList.size() > 0) {
			ActivityCompat.requestPermissions(this, needRequestPermissonList.toArray(new String[needRequestPermissonList.size()]),
					PERMISSION_REQUEST_CODE);
		}

		if (!AppUtils.isNotificationEnabled(this)) {
			//同时判断是否打开了消息通知
			String content = "为了方便订单能及时通知您，请点击去设置，在消息通知里选择允许通知";

			DialogHelper.showDialog(this, content, "去设置", "再说吧",
					new DialogHelper.ConfirmListener() {
				@Override
				public void onConfirm() {
					Intent localIntent = new Intent();
					localIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
					// The package scheme with this app's own name selects its details page.
					localIntent.setData(Uri.fromParts("package", getPackageName(), null));
					startActivity(localIntent);

				}
			}, null, true);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A back press within 2000 ms of the last toast finishes the activity. A first press at
		// t=10000 shows the toast and is consumed. A second press at t=11500 comes 1500 ms later,
		// so it finishes and falls through to the default handling. Other keys go straight to
		// super.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (System.currentTimeMillis() - lastBackPressTime > 2000) {
				Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
				lastBackPressTime = System.currentTimeMillis();
				return true;
			} else {
				finish();
			}
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 启动订单通知服务
	 */
	private void startOrderService() {

		// Starts OrderNotificationService only when AppUtils reports no running service with that
		// class name, so a repeated onCreate does not start it again. Any exception is logged and
		// swallowed, so startup continues.
		try {
			if (!AppUtils.isServiceRunning(this, "com.ralsazo.sharestore"
					+ ".control.OrderNotificationService")) {
				Intent orderServiceIntent = new Intent(this, OrderNotificationService.class);
				startService(orderServiceIntent);
				LogUtils.logInfo("fuck启动轮询服务", "startService");
			}

		} catch (Exception e) {
			LogUtils.logInfo("fuck启动轮询服务", "启动失败");
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,

			int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only the storage request from requestPermissions is handled here. flag stays true only
		// if every result is granted, which includes an empty grantResults array, and the outcome
		// is only logged.
		if (requestCode == PERMISSION_REQUEST_CODE) {
			boolean flag = true;
			for (int grantResult : grantResults) {
				if (grantResult != PackageManager.PERMISSION_GRANTED) {
					flag = false;
				}
			}

			if (flag) {
				LogUtils.logInfo("checkPermissions", "needRequestPermissonList is get!");
			}
		}
	}
}
