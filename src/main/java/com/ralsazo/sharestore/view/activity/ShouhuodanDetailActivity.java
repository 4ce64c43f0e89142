/*
 * Shows one receipt record, passed in by the list screen as a serializable intent extra, and lets
 * the user confirm receipt for it. onCreate reads the extra before initView, which looks up the
 * views and wires the clicks. bindData then fills the views, but only when the extra was present.
 * The status view also works as a confirm button: only while shipmentStatus is "3" does a tap call
 * updateStatus. updateStatus posts the store id and wisId, and on success changes the record to
 * status "4" and restyles the view in place.
 */
package com.ralsazo.sharestore.view.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ralsazo.callback.ResponseCallback;
import com.ralsazo.http.HttpClient;
import com.ralsazo.dataprocess.store.UserPrefs;
import com.ralsazo.process.RequestParams;
import com.ralsazo.sharestore.R;
import com.ralsazo.sharestore.control.util.LoadingDialog;
import com.ralsazo.sharestore.control.util.ToastUtil;
import com.ralsazo.sharestore.module.ShouhuoInfo;

import java.util.List;

import org.json.JSONObject;

public class ShouhuodanDetailActivity extends BaseActivity {

    private ShouhuoInfo shouhuoInfo;
    private TextView shipmentIdView,shipmentCustIdView,wisIdView,receiveIdView,expressNameView,createTimeView,shipmentDetailView,statusView,notesView;

    private void initView() {
        showTitle(this,"收货单详情");
        // A missing extra shows an error and asks the activity to finish. finish does not return
        // from this method, so the view lookups below still run.
        if(shouhuoInfo == null){
            ToastUtil.showError(this,"传递参数出错");
            finish();
        }

        findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        shipmentIdView = (TextView)findViewById(R.id.tvFahuofangid);
        shipmentCustIdView = (TextView)findViewById(R.id.tvFahuoren);
        wisIdView = (TextView)findViewById(R.id.tvYundanhao);
        receiveIdView = (TextView)findViewById(R.id.tvKuaididanhao);
        expressNameView = (TextView)findViewById(R.id.tvKuaidigongsi);
        createTimeView = (TextView)findViewById(R.id.tvChanshengshijian);
        shipmentDetailView = (TextView)findViewById(R.id.tvChanpinids);
        statusView = (TextView)findViewById(R.id.tvShouhuozhuangtai);
        statusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The status is checked on each tap, so once a successful update sets it to "4",
                // further taps do nothing.
                if(shouhuoInfo.getShipmentStatus().equals("3")) {
                    updateStatus();
                }
            }
        });
        notesView = (TextView)findViewById(R.id.tvBeizhu);



    }

    private void bindData(){
        shipmentIdView.setText(shouhuoInfo.getShipmentId());
        shipmentCustIdView.setText(shouhuoInfo.getShipmentCustId());
        wisIdView.setText(shouhuoInfo.getWisId());
        receiveIdView.setText(shouhuoInfo.getReceiveId());
        expressNameView.setText(shouhuoInfo.getExpressName());
        createTimeView.setText(shouhuoInfo.getCreateTime());
        List<String> details = shouhuoInfo.getShipmentDetail();
        // Each detail gets a leading comma, and the first character is then dropped. For example,
        // ["A","B"] builds ",A,B" and then becomes "A,B". A null or empty list leaves the text
        // empty.
        String details_text = "";
        if(details != null && details.size() > 0){
            for(String info:details){
                details_text += "," + info;
            }
        }
        if(!TextUtils.isEmpty(details_text)){
            details_text = details_text.substring(1);
        }
        shipmentDetailView.setText(details_text);

        // Status "3" is drawn as a dark-bordered confirm action. Any other status shows the
        // server's status name in gray.
        if(shouhuoInfo.getShipmentStatus().equals("3")){
            statusView.setText("确认收货");
            statusView.setBackgroundResource(R.drawable.textbox1dpblack);
            statusView.setTextColor(Color.parseColor("#293246"));
        }else{
            statusView.setText(shouhuoInfo.getStatusname());
            statusView.setBackgroundResource(R.drawable.textbox1dpgray);
            statusView.setTextColor(Color.parseColor("#999999"));
        }

        notesView.setText(shouhuoInfo.getNotes());
    }

    private void updateStatus() {
        // A loading dialog covers the request, and both callbacks dismiss it before doing anything
        // else.
        LoadingDialog.show(this);
        HttpClient client = new HttpClient();
        RequestParams params = new RequestParams();
        params.addParam("installStoreId", UserPrefs.getInstallStoreId(this));
        params.addParam("wisId", shouhuoInfo.getWisId());
        client.post(this, "https://service.example:8443/yangchemanagerment/leaseproduct/updateinstallstoreinvoicestatus.do", params, new ResponseCallback() {
            @Override
            public void onFailure() {
                LoadingDialog.dismiss();
                ToastUtil.showError(ShouhuodanDetailActivity.this, "操作失败，请稍后再试");
            }

            @Override
            public void onSuccess(JSONObject response) {
                LoadingDialog.dismiss();
                if (1 == response.optInt("result")) {
                    ToastUtil.showSuccess(ShouhuodanDetailActivity.this, "操作成功");
                    // The local record is changed to status "4" with its matching name, so the
                    // click check in initView now rejects further taps. The list screen picks up
                    // the change when it reloads on resume.
                    shouhuoInfo.setShipmentStatus("4");
                    shouhuoInfo.setStatusname("已收货");
                    statusView.setText(shouhuoInfo.getStatusname());
                    statusView.setBackgroundResource(R.drawable.textbox1dpgray);
                    statusView.setTextColor(Color.parseColor("#999999"));
                } else {
                    if(TextUtils.isEmpty(response.optString("description"))){
                        ToastUtil.showError(ShouhuodanDetailActivity.this, "操作失败，请稍后再试");
                    }else{
                        ToastUtil.showError(ShouhuodanDetailActivity.this, response.optString("description"));
                    }
                }
            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shouhuodan_detail);
        // The key must match the one the list screen uses. A missing extra leaves shouhuoInfo
        // null, which initView reports and bindData is skipped for.
        shouhuoInfo = (ShouhuoInfo)getIntent().getSerializableExtra("shouhuodaninfo");
        initView();
        if (shouhuoInfo != null) {
            bindData();
        }
    }

}
