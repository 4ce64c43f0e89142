/*
 * Lets the user tick product serial numbers for an order, photograph up to four installation
 * images and submit both. onCreate reads the order from the intent, requests its serial numbers to
 * build one checkbox row each, and reloads saved JPEGs whose names start with the order number and
 * "_". The imagePaths list drives the four thumbnail slots: taking a photo appends to it, deleting
 * removes from it, and each change is followed by refreshImageViews. Submitting posts the ticked
 * numbers, and a result of 1 starts an upload of the photos through HttpRequestTask, whose
 * onResult reaches the main-thread handler that closes the screen.
 */
package com.ralsazo.sharestore.view.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ralsazo.callback.ResponseCallback;
import com.ralsazo.http.HttpClient;
import com.ralsazo.dataprocess.store.UserPrefs;
import com.ralsazo.process.RequestParams;
import com.ralsazo.sharestore.R;
import com.ralsazo.sharestore.control.HttpRequestTask;
import com.ralsazo.sharestore.control.util.AppUtils;
import com.ralsazo.sharestore.control.util.LoadingDialog;
import com.ralsazo.sharestore.control.util.ToastUtil;
import com.ralsazo.sharestore.module.ShareOrder;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 安装录入
 */
public class EntryProductActivity extends BaseActivity
        implements HttpRequestTask.ResultCallback {

    /**
     * Static, so every instance of this activity shares it; uploadImages clears it and refills it
     * with keys "fileList0", "fileList1" and so on before each upload.
     */
    private static Map<String, File> uploadFileMap = new HashMap<>();
    /**
     * takePhoto creates files here, while loadLocalImages scans the same path written again as a
     * literal, so the two must be changed together.
     */
    private File imageDir = new File("/storage/emulated/0/ralsazo/storeimgs");//缓存文件夹
    /**
     * Path of the file the camera was told to write, set in takePhoto and added to imagePaths in
     * onActivityResult.
     */
    private String cameraFilePath = null;
    /**
     * Request codes passed to requestPermissions and matched in onRequestPermissionsResult:
     * storage uses 1 and camera uses 0.
     */
    private static int REQUEST_STORAGE_PERMISSION = 1;
    private static int REQUEST_CAMERA_PERMISSION = 0;

    /**
     * Filled from the intent's order in onCreate; orderNum also prefixes photo file names and is
     * sent with both the entry request and the upload.
     */
    ShareOrder order;
    String orderNum;
    String chitemCode;
    String lpdState;

    LinearLayout selectNumberLayout;    //产品序号布局
    Button entryButton;
    LinearLayout noDataLayout;
    ScrollView selectNumScroll;
    /**
     * Filled in the same order as productNumList, so checkbox i belongs to number i when
     * submitEntry joins the ticked numbers.
     */
    ArrayList<CheckBox> checkBoxes = new ArrayList<>();
    private List<String> productNumList = new ArrayList<>();
    /**
     * Comma-joined ticked numbers, rebuilt from empty by each submitEntry.
     */
    String productNums;
    /**
     * Set true only when a non-empty number list loads; onClick ignores the entry button while it
     * is false.
     */
    boolean hasProducts = false;

    ImageView addImage1, addImage2, addImage3, addImage4;
    ImageView delImage1, delImage2, delImage3, delImage4;
    /**
     * Index i of both lists is display slot i, and refreshImageViews reads four entries from each.
     */
    ArrayList<ImageView> addImageViews = new ArrayList<>();
    ArrayList<ImageView> delImageViews = new ArrayList<>();
    /**
     * Absolute photo paths in slot order; only the first four are drawn.
     */
    private List<String> imagePaths = new ArrayList<>();
    /**
     * Set by takePhoto, so that onRequestPermissionsResult can tell a storage grant for a capture
     * from the one asked for by loadLocalImages.
     */
    boolean pendingCapture = false;

    /**
     * Finds the views and fills both slot lists in order 1 to 4; it must run before initListeners
     * and refreshImageViews, which index those lists.
     */
    private void initViews() {
        showTitle(this, "安装录入");

        selectNumberLayout = (LinearLayout) findViewById(R.id.select_number);
        entryButton = (Button) findViewById(R.id.btEntry);
        noDataLayout = (LinearLayout) findViewById(R.id.llNoData);
        selectNumScroll = (ScrollView) findViewById(R.id.svSelectNum);

        addImage1 = (ImageView) findViewById(R.id.ivAddImages1);
        addImage2 = (ImageView) findViewById(R.id.ivAddImages2);
        addImage3 = (ImageView) findViewById(R.id.ivAddImages3);
        addImage4 = (ImageView) findViewById(R.id.ivAddImages4);
        addImageViews.add(addImage1);
        addImageViews.add(addImage2);
        addImageViews.add(addImage3);
        addImageViews.add(addImage4);

        delImage1 = (ImageView) findViewById(R.id.ivDel1);
        delImage2 = (ImageView) findViewById(R.id.ivDel2);
        delImage3 = (ImageView) findViewById(R.id.ivDel3);
        delImage4 = (ImageView) findViewById(R.id.ivDel4);
        delImageViews.add(delImage1);
        delImageViews.add(delImage2);
        delImageViews.add(delImage3);
        delImageViews.add(delImage4);
    }

    private void initListeners() {
        //添加点击事件
        addClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A slot whose index is below the photo count opens that photo, otherwise it
                // starts a capture; e.g. with two photos, tapping slot 2 opens imagePaths.get(1)
                // and tapping slot 3 takes a photo.
                if (view.getId() == R.id.ivAddImages1) {
                    if (imagePaths.size()>=1){
                        openImage(0);
                    }else {
                        takePhoto();
                    }
                }else if (view.getId() == R.id.ivAddImages2) {
                    if (imagePaths.size()>=2){
                        openImage(1);
                    }else {
                        takePhoto();
                    }
                }else if (view.getId() == R.id.ivAddImages3) {
                    if (imagePaths.size()>=3){
                        openImage(2);
                    }else {
                        takePhoto();
                    }
                }else if (view.getId() == R.id.ivAddImages4) {
                    if (imagePaths.size()>=4){
                        openImage(3);
                    }else {
                        takePhoto();
                    }
                }
            }
        };
        // One shared listener tells the four add views apart by id.
        for (int i=0;i<addImageViews.size();i++){
            addImageViews.get(i).setOnClickListener(addClickListener);
        }

        //删除点击事件
        delClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view.getId() == R.id.ivDel1) {
                    if (imagePaths.size() > 0) {
                        // Deleting the file on disk as well keeps loadLocalImages from bringing
                        // the photo back.
                        AppUtils.deleteFile(imagePaths.get(0));
                        // Removing by index shifts later paths down; e.g. deleting slot 1 of three
                        // photos moves photos 2 and 3 into slots 1 and 2.
                        imagePaths.remove(0);
                    }
                } else if (view.getId() == R.id.ivDel2) {
                    if (imagePaths.size() > 1) {
                        AppUtils.deleteFile(imagePaths.get(1));
                        imagePaths.remove(1);
                    }
                } else if (view.getId() == R.id.ivDel3) {
                    if (imagePaths.size() > 2) {
                        AppUtils.deleteFile(imagePaths.get(2));
                        imagePaths.remove(2);
                    }
                } else if (view.getId() == R.id.ivDel4) {
                    if (imagePaths.size() > 3) {
                        AppUtils.deleteFile(imagePaths.get(3));
                        imagePaths.remove(3);
                    }
                }
                // Redraws after every tap, so the shifted photos and the placeholder move into
                // place.
                refreshImageViews();
            }
        };
        for (int i=0;i<delImageViews.size();i++){
            delImageViews.get(i).setOnClickListener(delClickListener);
        }
    }

    /**
     * Shows one photo full screen by passing its path to ImageShowActivity as the "filePath"
     * extra; an index with no photo does nothing.
     */
    private void openImage(int index){
        if (index<imagePaths.size()){
            Intent i = new Intent(this, ImageShowActivity.class);
            i.putExtra("filePath", imagePaths.get(index));
            startActivity(i);
        }
    }

    View.OnClickListener addClickListener;//添加按钮的点击事件
    View.OnClickListener delClickListener;//删除按钮的点击事件
    /**
     * Rebuilds imagePaths from the folder, keeping the order listFiles gives rather than the
     * capture order. Without storage permission it returns after asking, and
     * onRequestPermissionsResult calls it again once the grant arrives.
     */
    private void loadLocalImages(){
        if (!checkStoragePermission()){
            return;
        }
        imagePaths.clear();
        File file = new File("/storage/emulated/0/ralsazo/storeimgs");
        if (file != null) {
            if (file.isDirectory()) {
                File[] files = file.listFiles();
                for (int i = 0; i < files.length; i++) {
                    File file1 = files[i];
                    if (file1.isFile()) { // 如果是文件，则显示出来
                        String filePath = file1.getAbsolutePath();
                        // Takes the name after the last slash; e.g. ".../A100_1700.jpg" gives
                        // "A100_1700.jpg", which is kept when orderNum is "A100", the pattern
                        // takePhoto writes.
                        int lastIndex = filePath.lastIndexOf("/");
                        String fileName = filePath.substring(lastIndex+1);
                        if (fileName.endsWith(".jpg")){
                            if (fileName.startsWith(orderNum+"_")){
                                imagePaths.add(filePath);
                            }
                        }
                    }
                }
                // Redraws only when the folder exists, leaving the slots as the layout defines
                // them otherwise.
                refreshImageViews();
            }
        }
    }

    /**
     * Slot i below the photo count shows its thumbnail and delete button, the slot equal to the
     * count shows the camera placeholder with no delete button, and later slots are hidden. With
     * two photos, slots 0 and 1 hold photos, slot 2 is the placeholder and slot 3 is hidden; with
     * four, no placeholder shows.
     */
    private void refreshImageViews(){
        for (int i=0; i<4;i++){
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // Decoding at a quarter of the width and height loads one sixteenth of the pixels.
            opts.inSampleSize = 4;//宽、高各缩小为原来的1/4
            if (i<imagePaths.size()) {
                Bitmap icon = BitmapFactory.decodeFile(imagePaths.get(i),opts);
                addImageViews.get(i).setVisibility(View.VISIBLE);
                addImageViews.get(i).setImageBitmap(icon);
                delImageViews.get(i).setVisibility(View.VISIBLE);
            } else if (i==imagePaths.size()){
                addImageViews.get(i).setVisibility(View.VISIBLE);
                addImageViews.get(i).setImageResource(R.mipmap.dianjipaizhao);
                delImageViews.get(i).setVisibility(View.GONE);
            }else{
                addImageViews.get(i).setVisibility(View.GONE);
                delImageViews.get(i).setVisibility(View.GONE);
            }
        }
    }

    /**
     * 网络请求：租赁产品序号列表
     */
    private void requestLeaseNumbers(){
        // With no network nothing can be entered, so the screen closes at once.
        if (!isNetworkAvailable(this)) {
            finish();
            return;
        }
        LoadingDialog.show(this);

        HttpClient httpClient = new HttpClient();
        RequestParams params = new RequestParams();
        params.addParam("storeID", UserPrefs.getInstallStoreId(this));
        params.addParam("chitemCode",chitemCode);
        // An order without lpdState is sent as "1".
        if (TextUtils.isEmpty(lpdState)){
            params.addParam("lpdState","1");
        }else{
            params.addParam("lpdState",lpdState);
        }
        httpClient.post(this, "https://store-api.example:8443/yangchemanagerment/leaseproduct/getleaseproductNum_new.do", params,
                new ResponseCallback() {
                    @Override
                    public void onFailure() {
                        LoadingDialog.dismiss();
                        noDataLayout.setVisibility(View.VISIBLE);
                        selectNumScroll.setVisibility(View.GONE);
                        entryButton.setBackgroundResource(R.drawable.button3dp_unclick);
                        hasProducts = false;
                        ToastUtil.showWarning(EntryProductActivity.this,"暂无产品");
                    }

                    @Override
                    public void onSuccess(JSONObject response) {
                        LoadingDialog.dismiss();
                        // A result of 1 is success; any other value shows the server's
                        // description, or a fallback text when it is empty, and then the empty
                        // view.
                        if (1 == response.optInt("result")) {
                            JSONArray list = response.optJSONArray("leaseNumlist");
                            if (list != null && list.length() > 0) {
                                // Earlier numbers, checkboxes and rows are cleared so a repeated
                                // request does not add duplicate rows.
                                productNumList.clear();
                                checkBoxes.clear();
                                selectNumberLayout.removeAllViews();

                                for (int i = 0; i < list.length(); i++) {
                                    String numbString = list.optString(i);
                                    productNumList.add(numbString);
                                }

                                for (int i = 0; i < productNumList.size(); i++) {
                                    View child = View.inflate(EntryProductActivity.this, R.layout.adapter_anzhuang_luru, null);
                                    final CheckBox checkBox = (CheckBox) child.findViewById(R.id.cbSelect);
                                    TextView tvXuhao = (TextView) child.findViewById(R.id.tvXuhao);
                                    // Tapping anywhere on a row toggles its checkbox.
                                    child.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (checkBox.isChecked()) {
                                                checkBox.setChecked(false);
                                            } else {
                                                checkBox.setChecked(true);
                                            }
                                        }
                                    });
                                    // Added in the same order as productNumList, so the indexes
                                    // line up in submitEntry.
                                    checkBoxes.add(checkBox);
                                    tvXuhao.setText(productNumList.get(i));
                                    selectNumberLayout.addView(child);
                                }

                                noDataLayout.setVisibility(View.GONE);
                                selectNumScroll.setVisibility(View.VISIBLE);
                                // Switches the button to its enabled background, and hasProducts
                                // lets onClick submit.
                                entryButton.setBackgroundResource(R.drawable.button3dp);
                                hasProducts = true;
                            } else {
                                noDataLayout.setVisibility(View.VISIBLE);
                                selectNumScroll.setVisibility(View.GONE);
                                entryButton.setBackgroundResource(R.drawable.button3dp_unclick);
                                ToastUtil.showWarning(EntryProductActivity.this,"暂无产品");
                                hasProducts = false;
                            }
                        } else {
                            if (TextUtils.isEmpty(response.optString("description"))) {
                                ToastUtil.showError(EntryProductActivity.this, "请求数据失败，请稍后再试");
                            } else {
                                ToastUtil.showError(EntryProductActivity.this, response.optString("description"));
                            }
                            noDataLayout.setVisibility(View.VISIBLE);
                            selectNumScroll.setVisibility(View.GONE);
                            entryButton.setBackgroundResource(R.drawable.button3dp_unclick);
                            hasProducts = false;
                            ToastUtil.showWarning(EntryProductActivity.this,"暂无产品");
                        }
                    }
                });
    }

    /**
     * Compresses and uploads every photo in one request. The store id and order number go in the
     * query string, and the work runs on a new thread. The loading dialog stays open until the
     * handler receives the result.
     */
    private void uploadImages(){
        uploadFileMap.clear();
        final String url = "https://store-api.example:8443/yangchemanagerment/upload/getInstallStoreUploadImg.do"
                + "?installStoreId=" + UserPrefs.getInstallStoreId(this)
                + "&orderNum=" + orderNum;

        LoadingDialog.showWithMessage(this, "上传照片中，请耐心等候");

        new Thread(){
            @Override
            public void run() {
                super.run();
                for (int i = 0; i < imagePaths.size(); i++) {
                    // The File is built after compression from the same path, so whatever is at
                    // that path then is what gets uploaded.
                    AppUtils.compressImageFile(imagePaths.get(i));
                    File file = new File(imagePaths.get(i));
                    // Keys follow photo order, e.g. three photos give "fileList0" to "fileList2".
                    uploadFileMap.put("fileList"+i, file);
                }

                HttpRequestTask httpRequestTask = new HttpRequestTask(url, uploadFileMap,
                        EntryProductActivity.this);
                httpRequestTask.execute();
            }
        }.start();
    }

    /**
     * Handles the serial-number update response: on result 1 the loading dialog stays up and the
     * upload begins, otherwise the dialog closes and the description, or a fallback text, is
     * shown.
     */
    private void handleResult(JSONObject object){
        if (1 == object.optInt("result")) {//请求成功
            uploadImages();//上传图片
        } else {
            LoadingDialog.dismiss();
            if (TextUtils.isEmpty(object.optString("description"))) {
                ToastUtil.showErrorShort(EntryProductActivity.this, "操作失败");
            } else {
                ToastUtil.showErrorShort(EntryProductActivity.this, object.optString("description"));
            }
        }
    }

    /**
     * 拍照
     */
    private void takePhoto() {
        // Set before the permission checks, so a grant that comes back through
        // onRequestPermissionsResult resumes this capture.
        pendingCapture=true;
        //检测读取权限
        if (!checkStoragePermission()){
            return;
        }
        //检测相机权限
        if (!checkCameraPermission()){
            return;
        }

        if (Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState())) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File fe = null;
            // Name is orderNum, "_", a timestamp and ".jpg", the pattern loadLocalImages filters
            // on.
            String pathName = orderNum+"_"+AppUtils.getTimeStamp() + ".jpg";
            // fe stays null when the folder cannot be created or cannot be listed, which leads to
            // the warning below.
            if (!imageDir.exists()) {
                if (imageDir.mkdirs()){
                    File[] files = imageDir.listFiles();
                    if (files!=null){
                        fe = new File(imageDir, pathName);
                        cameraFilePath = fe.getPath();
                    }
                }
            }else{
                File[] files = imageDir.listFiles();
                if (files!=null){
                    fe = new File(imageDir, pathName);
                    cameraFilePath = fe.getPath();
                }
            }
            if (fe == null) {
                ToastUtil.showWarningShort(this, "请插入SD卡");
                return;
            }
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                Uri photoUri = FileProvider.getUriForFile(this, "com.ralsazo.sharestore.provider", fe);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            } else {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(fe));
            }
            try {
                // Request code 1 is the one onActivityResult checks.
                startActivityForResult(intent, 1);
            } catch (Exception e) {
                ToastUtil.showWarningShort(this,"相机权限被禁止，请设置后再试");
                e.printStackTrace();
            }
        } else {
            ToastUtil.showWarningShort(EntryProductActivity.this, "请插入SD卡");
        }
    }

    /**
     * Returns true only when the camera permission is granted and no rationale is due. Otherwise
     * it asks for the permission and returns false so the caller stops.
     */
    private boolean checkCameraPermission(){
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
            List<String> permissions = new ArrayList<String>();
            permissions.add(Manifest.permission.CAMERA);
            ActivityCompat.requestPermissions(this, permissions.toArray(new String[permissions.size()]), REQUEST_CAMERA_PERMISSION);
            return false;
        }
        return true;
    }

    /**
     * Collects write and read storage permissions that are either not granted or have a rationale
     * due, asks for them together with code 1, and returns false when any was asked for.
     */
    private boolean checkStoragePermission(){
        String[] strings = {
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE};
        List<String> permissions = new ArrayList<String>();
        for (String permission : strings) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(permission);
            } else {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                    permissions.add(permission);
                }
            }
        }
        if (permissions != null && permissions.size() > 0) {
            ActivityCompat.requestPermissions(this, permissions.toArray(new String[permissions.size()]), REQUEST_STORAGE_PERMISSION);
            return false;
        }
        return true;
    }

    /**
     * Created on the main thread, so messages posted from the upload callback are handled there.
     * Code 1 means the upload succeeded, so the local photos are deleted before closing. Code 2
     * shows the server description or a fallback text and closes while keeping the photos, so
     * loadLocalImages can show them again for this order.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            LoadingDialog.dismiss();
            switch (msg.what){
                case 1:
                    for (String path : imagePaths){
                        AppUtils.deleteFile(path);
                    }
                    EntryProductActivity.this.finish();
                    break;
                case 2:
                    JSONObject responseJson = (JSONObject) msg.obj;
                    if (responseJson!=null){
                        if (TextUtils.isEmpty(responseJson.optString("description"))) {
                            ToastUtil.showError(getApplicationContext(), "上传失败！请在订单详情中进行补传！");
                        } else {
                            ToastUtil.showError(getApplicationContext(), responseJson.optString("description"));
                        }
                    }else{
                        ToastUtil.showError(getApplicationContext(), "上传失败！请在订单详情中进行补传！");
                    }
                    EntryProductActivity.this.finish();
                    break;
            }
        }
    };

    @Override
    public void onResult(String response) {
        Message message = new Message();
        if (!TextUtils.isEmpty(response)) {
            try {
                JSONObject responseJson = new JSONObject(response);
                if (responseJson.optInt("result") == 1) {
                    message.what = 1;
                    message.obj = responseJson;
                } else {
                    message.what = 2;
                    message.obj = responseJson;
                }
            } catch (JSONException e) {
                message.what = 2;
                e.printStackTrace();
            }
        }else{
            message.what = 2;
        }
        handler.sendMessage(message);
    }

    /**
     * Joins the ticked numbers in list order; e.g. rows "A", "B" and "C" with the first and third
     * ticked give "A,C". It then needs network, at least one photo and at least one number before
     * it posts.
     */
    public void submitEntry(){
        productNums = "";
        for (int i=0;i<checkBoxes.size();i++){
            if (checkBoxes.get(i).isChecked()){
                if (TextUtils.isEmpty(productNums)){
                    productNums = productNumList.get(i);
                }else {
                    productNums = productNums+","+productNumList.get(i);
                }
            }
        }
        if (!isNetworkAvailable(this)) {
            return;
        }
        if (imagePaths==null || imagePaths.size()<=0){
            ToastUtil.showWarningShort(EntryProductActivity.this,"请先拍照");
            return;
        }
        if (TextUtils.isEmpty(productNums)){
            ToastUtil.showErrorShort(EntryProductActivity.this, "请选择产品序号");
            return;
        }
        // Set before the request is sent, so it stays set even when the request fails.
        UserPrefs.setOrderOperate(this,true);
        LoadingDialog.show(this);

        HttpClient httpClient = new HttpClient();
        RequestParams params = new RequestParams();
        params.addParam("orderNum", orderNum);
        params.addParam("productNum", productNums);
        httpClient.post(this, "https://store-api.example:8443/yangchemanagerment/ordermanager/updateOrderInstallLeaseState_new.do", params,
                new ResponseCallback() {
                    @Override
                    public void onFailure() {
                        LoadingDialog.dismiss();
                        ToastUtil.showError(EntryProductActivity.this, "录入产品序号失败");
                    }

                    @Override
                    public void onSuccess(JSONObject response) {
                        // The dialog stays open here because handleResult either starts the upload
                        // or closes it.
                        handleResult(response);
                    }
                });
    }

    /**
     * 回调函数
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // If the camera is cancelled, no path is added. A screen recreated
        // meanwhile has no path, but onCreate has already loaded the photo from the folder.
        if (resultCode == RESULT_OK && requestCode == 1 && !TextUtils.isEmpty(cameraFilePath)) {
            try {
                imagePaths.add(cameraFilePath);
                refreshImageViews();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The entry button submits only after serial numbers have loaded, and the back button closes
     * the screen.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btEntry:
                if (hasProducts){
                    submitEntry();
                }
                break;
            case R.id.ivBack:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_entry_product);
        order = (ShareOrder) getIntent().getSerializableExtra("order");
        // Without an order nothing can be requested, so an error is shown and the screen closes.
        if (order!=null){
            orderNum = order.getOrderNum();
            chitemCode = order.getChitemCode();
            lpdState = order.getLpdState();
            requestLeaseNumbers();
            initViews();
            initListeners();
            // May return early after asking for storage permission, in which case the permission
            // callback loads the photos.
            loadLocalImages();
        }else{
            ToastUtil.showErrorShort(this, "参数传递失败");
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode==REQUEST_STORAGE_PERMISSION || requestCode==REQUEST_CAMERA_PERMISSION){
            boolean permissionFlag = true;
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    permissionFlag = false;
                }
            }
            if (requestCode==REQUEST_STORAGE_PERMISSION){
                if (permissionFlag){
                    // A pending capture is resumed. Otherwise the request came from
                    // loadLocalImages, which is rerun, and pendingCapture turns true so later
                    // storage grants resume a capture.
                    if (pendingCapture){
                        takePhoto();
                    }else{
                        pendingCapture=true;
                        loadLocalImages();
                    }
                }else{
                    ToastUtil.showWarningShort(this,"获取读取权限失败");
                }
            }else{
                if (permissionFlag){
                    // takePhoto runs again from the start, rechecking storage before it opens the
                    // camera.
                    takePhoto();
                }else{
                    ToastUtil.showWarningShort(this,"获取相机权限失败");
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
