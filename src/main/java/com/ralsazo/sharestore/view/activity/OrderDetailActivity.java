/*
 * Shows one rental order's details, looked up by the order number passed in the launching intent
 * under "order". Each onResume calls fetchOrder, which copies summary fields into the shared
 * ShareOrder and, on success, chains into loadOrderDetail. That method fills the screen and picks
 * the action label from the order state. Order photos come from server URLs when the detail
 * carries them; otherwise they come from matching local .jpg files, which the upload label sends
 * through a background thread and HttpRequestTask. onResult turns the upload reply into a Message,
 * so messageHandler can report the outcome or refresh on the main thread.
 */
package com.ralsazo.sharestore.view.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsazo.callback.ResponseCallback;
import com.ralsazo.http.HttpClient;
import com.ralsazo.dataprocess.store.LogUtils;
import com.ralsazo.dataprocess.store.UserPrefs;
import com.ralsazo.process.RequestParams;
import com.ralsazo.sharestore.R;
import com.ralsazo.sharestore.control.HttpRequestTask;
import com.ralsazo.sharestore.control.util.AppUtils;
import com.ralsazo.sharestore.control.util.DialogHelper;
import com.ralsazo.sharestore.control.util.LoadingDialog;
import com.ralsazo.sharestore.control.util.NotificationHelper;
import com.ralsazo.sharestore.control.util.ToastUtil;
import com.ralsazo.sharestore.module.ShareOrder;
import com.lidroid.xutils.BitmapUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailActivity extends BaseActivity implements OnClickListener, HttpRequestTask.ResultCallback {

    /**
     * Order number read from the intent; it is sent as orderNum in every request and used as the
     * filename prefix when looking for local photos.
     */
    private String orderNum;
    private LinearLayout contentLayout;
    private ImageView productImage;
    private TextView productCodeText;
    private TextView orderStatusText;
    private TextView amountText;
    private TextView unitPriceText;
    /**
     * Raw state code taken from the detail response's titlejson; it is compared as a string to
     * choose which action label, if any, is shown.
     */
    private String orderState;
    private TextView consigneeText;
    private TextView shippingAddressText;
    private TextView consigneePhoneText;
    private TextView deliveryTypeText;
    private TextView checkedLogisticsText;
    private TextView notifierText;
    private TextView notifierPhoneText;
    private TextView notifierEmailText;
    private TextView orderNumberText;
    private TextView orderGeneratedTimeText;
    private TextView orderEndTimeText;
    private TextView leaseTimeText;
    private TextView appointmentTimeText;
    private TextView serviceTypeText;
    private TextView servicePriceText;
    private TextView serviceAmountText;
    private TextView commentText;
    private TextView chiteParamText;
    private LinearLayout photoLayout;
    private ImageView image1View;
    private ImageView image2View;
    private ImageView image3View;
    private ImageView image4View;
    private TextView supplementUploadText;
    /**
     * Static, so it is shared by every instance of this screen; each upload clears it first and
     * then fills it with keys fileList0, fileList1 and so on.
     */
    private static Map<String, File> uploadFiles = new HashMap<>();
    private LinearLayout priceLayout;
    private TextView productStatusText;
    /**
     * Filled by fetchOrder before loadOrderDetail runs; it is passed to the return and entry
     * screens and read for the replacement-order check.
     */
    ShareOrder order;
    /**
     * Request code for the return flow; onActivityResult closes this screen only when this code
     * comes back with result code 1.
     */
    private int requestCode = 5231;
    /**
     * Shared by both action labels; each click sets the target class again, and the "order" extra
     * is overwritten rather than added twice.
     */
    Intent intent = new Intent();

    /**
     * Loads remote images, with the launcher icon as both the loading and the failure placeholder
     * as configured in onCreate.
     */
    BitmapUtils imageLoader;

    /**
     * Photo sources in display order, either remote URLs or local absolute paths depending on
     * which branch of loadOrderDetail filled it; index i belongs to the i-th image view.
     */
    ArrayList<String> imagePaths = new ArrayList<>();

    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there
     * even when onResult is called from elsewhere; it dismisses the upload dialog before handling
     * either case.
     */
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            LoadingDialog.dismiss();
            switch (msg.what) {
                case 1:
                    // what 1 means the upload reply had result 1: the local photo files are
                    // deleted and the order is fetched again, which rebuilds imagePaths.
                    if (imagePaths.size() > 0) {
                        for (String filePath : imagePaths) {
                            AppUtils.deleteFile(filePath);
                        }
                    }
                    fetchOrder();
                    break;
                case 2:
                    // obj is null when the reply was empty or not valid JSON, so that case falls
                    // back to the generic message, as does a reply whose description is empty.
                    JSONObject jo = (JSONObject) msg.obj;
                    if (jo != null) {
                        if (TextUtils.isEmpty(jo.optString("description"))) {
                            ToastUtil.showError(getApplicationContext(), "上传失败！请在订单详情中进行补传！");
                        } else {
                            ToastUtil.showError(getApplicationContext(), jo.optString("description"));
                        }
                    } else {
                        ToastUtil.showError(getApplicationContext(), "上传失败！请在订单详情中进行补传！");
                    }
                    break;
            }
        }
    };

    /**
     * Opens the full-size viewer for the path at index; taps on a slot beyond the list do nothing,
     * e.g. with two paths, showImage(3) is ignored.
     */
    private void showImage(int index) {
        if (index < imagePaths.size()) {
            Intent showImageIntent = new Intent(OrderDetailActivity.this, ImageShowActivity.class);
            showImageIntent.putExtra("filePath", imagePaths.get(index));
            startActivity(showImageIntent);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        showTitle(this, "订单详情");

        // Here the "order" extra must be the order number string, which is also what the
        // replacement-order branch sends; child screens receive a ShareOrder under the same key.
        orderNum = getIntent().getStringExtra("order");
        // Empty until fetchOrder succeeds; the action-label clicks pass whatever it holds at the
        // moment of the click.
        order = new ShareOrder();

        bindViews();
        // No request starts here; onResume follows onCreate and calls fetchOrder, so the first
        // load happens there.
        setClickListeners();

        imageLoader = new BitmapUtils(this);
        imageLoader.configDefaultLoadingImage(R.mipmap.ic_launcher);
        imageLoader.configDefaultLoadFailedImage(R.mipmap.ic_launcher);
    }

    private void bindViews() {
        contentLayout = (LinearLayout) findViewById(R.id.llContent);
        // Content stays hidden until a detail response with result 1 arrives.
        contentLayout.setVisibility(View.INVISIBLE);

        priceLayout = (LinearLayout) findViewById(R.id.llPriceItem);
        productImage = (ImageView) findViewById(R.id.ivImg);
        productCodeText = (TextView) findViewById(R.id.tvProductCode);
        unitPriceText = (TextView) findViewById(R.id.tvUnivalent);
        amountText = (TextView) findViewById(R.id.tvAmount);
        orderStatusText = (TextView) findViewById(R.id.tvOrderStatus);
        consigneeText = (TextView) findViewById(R.id.tvConsignee);
        shippingAddressText = (TextView) findViewById(R.id.tvShippingAddress);
        consigneePhoneText = (TextView) findViewById(R.id.tvConsigneePhone);
        deliveryTypeText = (TextView) findViewById(R.id.tvDeliveryType);
        checkedLogisticsText = (TextView) findViewById(R.id.tvCheckedLogistics);
        notifierText = (TextView) findViewById(R.id.tvNotifier);
        notifierPhoneText = (TextView) findViewById(R.id.tvNotifier_phone);
        notifierEmailText = (TextView) findViewById(R.id.tvNotifierEmail);
        orderNumberText = (TextView) findViewById(R.id.tvOrderNumber);
        orderGeneratedTimeText = (TextView) findViewById(R.id.tvOrderGeneratedTime);
        orderEndTimeText = (TextView) findViewById(R.id.tvOrderEndTime);
        leaseTimeText = (TextView) findViewById(R.id.tvOrderLeaseTime);
        appointmentTimeText = (TextView) findViewById(R.id.tvOrderAppointmentTime);
        serviceTypeText = (TextView) findViewById(R.id.tvServiceType);
        servicePriceText = (TextView) findViewById(R.id.tvServicePrice);
        serviceAmountText = (TextView) findViewById(R.id.tvServiceAmount);
        commentText = (TextView) findViewById(R.id.tvComment);
        productStatusText = (TextView) findViewById(R.id.product_status);
        chiteParamText = (TextView) findViewById(R.id.tvChiteParam);

        photoLayout = (LinearLayout) findViewById(R.id.llPaizhaoshangchuan);
        image1View = (ImageView) findViewById(R.id.iv1);
        image2View = (ImageView) findViewById(R.id.iv2);
        image3View = (ImageView) findViewById(R.id.iv3);
        image4View = (ImageView) findViewById(R.id.iv4);
        supplementUploadText = (TextView) findViewById(R.id.tvBuchuan);
    }

    private void setClickListeners() {
        // The upload label is only made visible after loadLocalImages finds local photos, so this
        // click works on local paths.
        supplementUploadText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadImages();
            }
        });

        // Each image view opens the path at its own position in imagePaths, from 0 to 3.
        image1View.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showImage(0);
            }
        });
        image2View.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showImage(1);
            }
        });
        image3View.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showImage(2);
            }
        });
        image4View.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showImage(3);
            }
        });
    }


    /**
     * Second request of the chain, reached only from fetchOrder's success path; it dismisses the
     * loading dialog fetchOrder opened, whether there is no network, the request fails or a reply
     * arrives.
     */
    private void loadOrderDetail() {

        if (!isNetworkAvailable(OrderDetailActivity.this)) {
            LoadingDialog.dismiss();
        } else {

            // Hidden again so that during a refetch the old values are not shown until a result-1
            // reply replaces them.
            contentLayout.setVisibility(View.INVISIBLE);

            HttpClient httpClient = new HttpClient();

            RequestParams params = new RequestParams();
            params.addParam("orderNum", orderNum);

            httpClient.post(OrderDetailActivity.this,
                    "https://api.example:8443/yangchemanagerment/ordermanager/getParseNewOrderDetail.do",
                    params,
                    new ResponseCallback() {

                        @Override
                        public void onFailure() {
                            LoadingDialog.dismiss();
                        }

                        @Override
                        public void onSuccess(JSONObject response) {
                            LoadingDialog.dismiss();

                            // Any result other than 1 leaves the content hidden and shows the
                            // server description, or a generic message when that is empty.
                            if (1 == response.optInt("result")) {
                                contentLayout.setVisibility(View.VISIBLE);

                                //产品简单信息
                                JSONObject titleJo = response.optJSONObject("titlejson");
                                imageLoader.display(productImage, titleJo.optString("imageUrl"));
                                productCodeText.setText(titleJo.optString("chitemCode"));
                                orderStatusText.setText(titleJo.optString("orderstateStr"));
                                amountText.setText(titleJo.optString("amount"));
                                unitPriceText.setText("\uFFE5" + titleJo.optString("leaseprice") + "/天/个");
                                chiteParamText.setText(titleJo.optString("chitemParam"));

                                //用户信息
                                orderState = titleJo.optString("orderState");
                                JSONObject customerJo = response.optJSONObject("customerjson");
                                consigneeText.setText(customerJo.optString("receiver"));
                                shippingAddressText.setText(customerJo.optString("addrDetail"));
                                consigneePhoneText.setText(customerJo.optString("fixPhone"));
                                deliveryTypeText.setText(customerJo.optString("receivetype"));
                                checkedLogisticsText.setText(customerJo.optString("logistics"));
                                notifierText.setText(customerJo.optString("informArrivalName"));
                                notifierPhoneText.setText(customerJo.optString("informArrivalPhone"));
                                notifierEmailText.setText(customerJo.optString("informArrivalMail"));

                                //订单信息
                                JSONObject orderJo = response.optJSONObject("orderjson");
                                orderNumberText.setText(orderJo.optString("orderNum"));
                                orderGeneratedTimeText.setText(orderJo.optString("orderStar"));
                                orderEndTimeText.setText(orderJo.optString("orderEnd"));
                                // The day suffix is appended to the raw value, e.g. leaseDates "7"
                                // shows "7天".
                                leaseTimeText.setText(orderJo.optString("leaseDates") + "天");
                                appointmentTimeText.setText(orderJo.optString("orderAppointment"));

                                // Rows are rebuilt only when the list has entries; a missing or
                                // empty list leaves the previous rows in place.
                                JSONArray allPriceJsa = response.optJSONArray("allPriceJsonList");
                                if (allPriceJsa != null && allPriceJsa.length() > 0) {
                                    priceLayout.removeAllViews();
                                    for (int i = 0; i < allPriceJsa.length(); i++) {
                                        JSONObject priceJo = allPriceJsa.optJSONObject(i);
                                        // One inflated row per price entry, showing its name and
                                        // price text as returned.
                                        View v = View.inflate(OrderDetailActivity.this, R.layout.view_order_detial_price_item, null);
                                        TextView priceNameTv = (TextView) v.findViewById(R.id.tvPriceName);
                                        priceNameTv.setText(priceJo.optString("name"));
                                        TextView priceTv = (TextView) v.findViewById(R.id.tvName);
                                        priceTv.setText(priceJo.optString("price"));
                                        priceLayout.addView(v);
                                    }
                                }

                                //订单图片
                                JSONArray orderImageJsonArray = orderJo.optJSONArray("orderImg");
                                // Cleared before parsing so a refetch replaces the list instead of
                                // appending to it; entries that are not JSON objects are skipped.
                                imagePaths.clear();
                                if (orderImageJsonArray != null && orderImageJsonArray.length() > 0) {
                                    for (int i = 0; i < orderImageJsonArray.length(); i++) {
                                        JSONObject imageJo = orderImageJsonArray.optJSONObject(i);
                                        if (imageJo != null) {
                                            imagePaths.add(imageJo.optString("imgUrl"));
                                        }
                                    }
                                }
                                // Server photos take priority, and the upload label is hidden.
                                // Unused slots become INVISIBLE rather than GONE, so the shown
                                // images keep their positions; e.g. two URLs show slots one and
                                // two and leave three and four blank.
                                if (imagePaths.size() > 0) {
                                    photoLayout.setVisibility(View.VISIBLE);
                                    supplementUploadText.setVisibility(View.GONE);
                                    image1View.setVisibility(View.VISIBLE);
                                    imageLoader.display(image1View, imagePaths.get(0));
                                    if (imagePaths.size() > 3) {
                                        image4View.setVisibility(View.VISIBLE);
                                        imageLoader.display(image4View, imagePaths.get(3));
                                    } else {
                                        image4View.setVisibility(View.INVISIBLE);
                                    }
                                    if (imagePaths.size() > 2) {
                                        image3View.setVisibility(View.VISIBLE);
                                        imageLoader.display(image3View, imagePaths.get(2));
                                    } else {
                                        image3View.setVisibility(View.INVISIBLE);
                                    }
                                    if (imagePaths.size() > 1) {
                                        image2View.setVisibility(View.VISIBLE);
                                        imageLoader.display(image2View, imagePaths.get(1));
                                    } else {
                                        image2View.setVisibility(View.INVISIBLE);
                                    }
                                } else {
                                    // With no server photos, local unsent photos are looked up;
                                    // that also decides whether the upload label appears.
                                    loadLocalImages();
                                }

                                //产品增值服务信息
                                JSONObject productServiceJo = orderJo.optJSONObject("orderProductServicesListjson");
                                // When the service object is missing, the three service fields
                                // keep their earlier text.
                                if (productServiceJo != null) {
                                    serviceTypeText.setText(productServiceJo.optString("serviceName"));
                                    servicePriceText.setText(productServiceJo.optString("servicePrice"));
                                    serviceAmountText.setText(productServiceJo.optString("serviceAmount"));
                                }
                                commentText.setText(orderJo.optString("orderNotes"));

                                // State "16" opens the return flow for a result; "19" or "29"
                                // opens the entry screen; "21" or "28" also needs checkOldOrder
                                // true and a non-empty replacement number. Any other state hides
                                // the label. Each load replaces the listener, so the latest branch
                                // governs clicks.
                                if (orderState.equals("16")) {
                                    productStatusText.setVisibility(View.VISIBLE);
                                    productStatusText.setText("归还结算");
                                    productStatusText.setOnClickListener(new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            intent.setClass(OrderDetailActivity.this, ProReturnActivity.class);
                                            intent.putExtra("order", order);
                                            // Started for a result so that onActivityResult can
                                            // close this screen when the return flow reports code
                                            // 1.
                                            startActivityForResult(intent, requestCode);
                                        }
                                    });
                                } else if (orderState.equals("19") || orderState.equals("29")) {
                                    productStatusText.setVisibility(View.VISIBLE);
                                    productStatusText.setText(" 去录入 ");
                                    productStatusText.setOnClickListener(new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            intent.setClass(OrderDetailActivity.this, EntryProductActivity.class);
                                            intent.putExtra("order", order);
                                            startActivity(intent);
                                        }
                                    });
                                } else if ((orderState.equals("21") || orderState.equals("28")) && order.getCheckOldOrder() && !TextUtils.isEmpty(order.getReplacementOrderNum())) {
                                    productStatusText.setVisibility(View.VISIBLE);
                                    productStatusText.setText("原订单归还");
                                    productStatusText.setOnClickListener(new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Confirming opens another instance of this screen for
                                            // the replacement order number, passed under the same
                                            // "order" key that onCreate reads.
                                            DialogHelper.showDialog(OrderDetailActivity.this,
                                                    "原订单尚未归还产品，是否先去归还原订单产品?",
                                                    new DialogHelper.ConfirmListener() {
                                                        @Override
                                                        public void onConfirm() {
                                                            Intent intent1 = new Intent(OrderDetailActivity.this, OrderDetailActivity.class);
                                                            intent1.putExtra("order", order.getReplacementOrderNum());
                                                            startActivity(intent1);
                                                        }
                                                    }, true);
                                        }
                                    });
                                } else {
                                    productStatusText.setVisibility(View.GONE);
                                }
                            } else {
                                if (TextUtils.isEmpty(response.optString("description"))) {
                                    ToastUtil.showError(OrderDetailActivity.this, "请求数据失败，请稍后再试");
                                } else {
                                    ToastUtil.showError(OrderDetailActivity.this, response.optString("description"));
                                }
                            }
                        }
                    });
        }
    }


    /**
     * First request of the chain, called from onResume and after a successful upload; it copies
     * summary fields into order, then starts loadOrderDetail. Without network nothing happens and
     * no dialog is shown.
     */
    private void fetchOrder() {
        if (isNetworkAvailable(OrderDetailActivity.this)) {
            // The dialog opened here is dismissed in loadOrderDetail's callbacks, or here when this
            // fetch fails.
            LoadingDialog.show(this);

            HttpClient httpClient = new HttpClient();

            RequestParams params = new RequestParams();
            params.addParam("orderNum", orderNum);

            httpClient.post(OrderDetailActivity.this,
                    "https://api.example:8443/yangchemanagerment/ordermanager/searchOrderByOrderNum.do",
                    params,
                    new ResponseCallback() {

                        @Override
                        public void onFailure() {
                            LoadingDialog.dismiss();
                        }

                        @Override
                        public void onSuccess(JSONObject response) {
                            // Dismissed here only when the chain stops, that is when the result is
                            // not 1 or titlejson is missing; otherwise loadOrderDetail dismisses
                            // it, so one dialog covers both requests.
                            if (1 != response.optInt("result") || response.optJSONObject("titlejson") == null) {
                                LoadingDialog.dismiss();
                            }
                            if (1 == response.optInt("result")) {

                                JSONObject titleJs = response.optJSONObject("titlejson");
                                if (titleJs != null) {
                                    order.setOrderNum(titleJs.optString("orderNum"));
                                    order.setOrderdate(titleJs.optString("orderdate"));
                                    order.setImageUrl(titleJs.optString("imageUrl"));
                                    order.setOrderState(titleJs.optString("orderState"));
                                    order.setOrderstateStr(titleJs.optString("orderstateStr"));
                                    order.setLeaseprice(titleJs.optString("leaseprice"));
                                    order.setTitle(titleJs.optString("title"));
                                    order.setAmount(titleJs.optString("amount"));
                                    order.setOrderSum(titleJs.optString("orderSum"));
                                    order.setChitemCode(titleJs.optString("chitemCode"));
                                    // Each element of listProducts is copied as a string, e.g.
                                    // ["a","b"] becomes a two-item list.
                                    JSONArray productArray = titleJs.optJSONArray("listProducts");
                                    ArrayList<String> listProducts = new ArrayList<String>();
                                    if (productArray.length() > 0) {
                                        for (int i = 0; i < productArray.length(); i++) {
                                            listProducts.add(productArray.optString(i));
                                        }
                                    }
                                    order.setListProducts(listProducts);
                                    // A missing checkOldOrder reads as false, which keeps the
                                    // replacement-order label hidden.
                                    order.setCheckOldOrder(titleJs.optBoolean("checkOldOrder", false));
                                    order.setReplacementOrderNum(titleJs.optString("replacementOrderNum"));
                                    order.setLpdState(titleJs.optString("lpdState"));
                                    // The detail request starts only after order is filled, so its
                                    // state branch sees the stored checkOldOrder and
                                    // replacementOrderNum.
                                    loadOrderDetail();
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Collects local photos for this order from a fixed storage folder and shows up to four of
     * them; the order follows listFiles, which has no guaranteed sorting.
     */
    private void loadLocalImages() {
        imagePaths.clear();
        File storeImgDir = new File("/storage/emulated/0/ralsazo/storeimgs");
        if (storeImgDir != null && storeImgDir.isDirectory()) {
            File[] storeImgs = storeImgDir.listFiles();
            if (storeImgs != null) {
                for (int i = 0; i < storeImgs.length; i++) {
                    File f = storeImgs[i];
                    if (f.isFile()) {
                        String filePath = f.getAbsolutePath();
                        // Keeps only the part after the last slash, i.e. the bare file name.
                        String tempFileName = filePath.substring(filePath.lastIndexOf("/") + 1);
                        // The underscore makes the prefix exact: for order A123, "A123_1.jpg"
                        // matches but "A1234_1.jpg" does not.
                        if (tempFileName.endsWith(".jpg") && tempFileName.startsWith(orderNum + "_")) {
                            imagePaths.add(filePath);
                        }
                    }
                }

                if (imagePaths.size() > 0) {
                    photoLayout.setVisibility(View.VISIBLE);

                    Options options = new Options();
                    // inSampleSize 4 decodes at a quarter of each dimension, e.g. a 4000x3000
                    // photo becomes 1000x750, one sixteenth of the pixels.
                    options.inSampleSize = 4;
                    if (imagePaths.size() > 0) {
                        Bitmap bitmap = BitmapFactory.decodeFile(imagePaths.get(0), options);
                        image1View.setVisibility(View.VISIBLE);
                        image1View.setImageBitmap(bitmap);
                    }
                    if (imagePaths.size() > 1) {
                        Bitmap bitmap = BitmapFactory.decodeFile(imagePaths.get(1), options);
                        image2View.setVisibility(View.VISIBLE);
                        image2View.setImageBitmap(bitmap);
                    }
                    if (imagePaths.size() > 2) {
                        Bitmap bitmap = BitmapFactory.decodeFile(imagePaths.get(2), options);
                        image3View.setVisibility(View.VISIBLE);
                        image3View.setImageBitmap(bitmap);
                    }
                    if (imagePaths.size() > 3) {
                        Bitmap bitmap = BitmapFactory.decodeFile(imagePaths.get(3), options);
                        image4View.setVisibility(View.VISIBLE);
                        image4View.setImageBitmap(bitmap);
                    }
                    // The upload label appears only on this path, so the user can send the local
                    // photos just found.
                    supplementUploadText.setVisibility(View.VISIBLE);
                } else {
                    // No matching files: the photo area is hidden.
                    hideImageLayout();
                }
            } else {
                // listFiles returned null, so the folder could not be read and the photo area is
                // hidden.
                hideImageLayout();
            }
        } else {
            // The folder does not exist or is not a directory.
            hideImageLayout();
        }
    }

    private void hideImageLayout() {
        photoLayout.setVisibility(View.GONE);
    }

    /**
     * Does nothing when there are no paths. The dialog shown here is dismissed by messageHandler
     * once onResult posts its message.
     */
    private void uploadImages() {
        if (imagePaths.size() > 0) {
            uploadFiles.clear();
            // The query string carries the install store id from the user preferences and this
            // order number.
            final String url = "https://api.example:8443/yangchemanagerment/upload/getInstallStoreUploadImg.do?installStoreId=" + UserPrefs.getInstallStoreId(OrderDetailActivity.this) + "&orderNum=" + orderNum;
            LoadingDialog.showWithMessage(OrderDetailActivity.this, "上传照片中，请耐心等候");
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    // Each file is compressed on this worker thread before being added under
                    // fileList plus its index, e.g. three photos give fileList0, fileList1 and
                    // fileList2.
                    for (int i = 0; i < imagePaths.size(); i++) {
                        AppUtils.compressImageFile(imagePaths.get(i));
                        File imgFile = new File(imagePaths.get(i));
                        LogUtils.logInfo("fuck 图片路径", imagePaths.get(i));
                        uploadFiles.put("fileList" + i, imgFile);
                    }
                    // The task starts only after the map is complete; its reply comes back through
                    // onResult.
                    new HttpRequestTask(url, uploadFiles, OrderDetailActivity.this).execute();
                }
            }.start();
        }
    }

    @Override
    public void onResult(String result) {
        Message msg = new Message();
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject jo = new JSONObject(result);
                if (jo.optInt("result") == 1) {
                    msg.what = 1;
                    msg.obj = jo;
                } else {
                    msg.what = 2;
                    msg.obj = jo;
                }
            } catch (JSONException e) {
                msg.what = 2;
                e.printStackTrace();
            }
        } else {
            msg.what = 2;
        }
        // Sending through messageHandler moves the toast and the refetch onto the main thread.
        messageHandler.sendMessage(msg);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // this.requestCode is needed because the parameter shadows the field; only the return
        // flow's code with result 1 closes this screen.
        if (requestCode == this.requestCode && resultCode == 1) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back view's id finishes the screen; clicks from any other id are ignored.
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
            default:
                break;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Refetches every time the screen returns to the foreground, so changes made in child
        // screens show up here.
        fetchOrder();
        // Clears the pending notification when it concerns the order shown on this screen.
        if (NotificationHelper.getPendingOrderId().equals(orderNum)) {
            NotificationHelper.cancelNotification(this);
        }
    }
}
