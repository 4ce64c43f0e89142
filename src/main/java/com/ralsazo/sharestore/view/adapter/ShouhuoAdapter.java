/*
 * Shows one row per shipment, with its ids, express company, joined product ids and a
 * receive-status button. On rows with status "3" the button posts a status update for the
 * shipment's wisId. When the server answers with result 1, the host is told through
 * OnItemActionListener.onSucceeded. A click on a whole row reaches the same listener's onItemClick
 * with the row position, which onBindViewHolder stores in the row view's tag and onClick reads
 * back. Without a listener, clicks and successes show only their toasts.
 */
package com.ralsazo.sharestore.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralsazo.callback.ResponseCallback;
import com.ralsazo.http.HttpClient;
import com.ralsazo.dataprocess.store.UserPrefs;
import com.ralsazo.sharestore.R;
import com.ralsazo.sharestore.control.util.LoadingDialog;
import com.ralsazo.sharestore.control.util.ToastUtil;
import com.ralsazo.sharestore.module.ShouhuoInfo;
import com.ralsazo.process.RequestParams;

import java.util.List;

import org.json.JSONObject;

public class ShouhuoAdapter extends RecyclerView.Adapter<ShouhuoAdapter.ShouhuoViewHolder> implements View.OnClickListener {

    private Context context;
    /**
     * Kept as passed in, not copied; getItemCount and onBindViewHolder read it directly, so the
     * caller must call the notify methods after changing it.
     */
    private List<ShouhuoInfo> shipments;



    /**
     * Optional; every use checks it for null, and setListener may replace it at any time.
     */
    private OnItemActionListener listener;
    public interface OnItemActionListener {
        void onItemClick(View view, int position);
        void onSucceeded();
    }

    public ShouhuoAdapter(Context context, List<ShouhuoInfo> shipments) {
        this.context = context;
        this.shipments = shipments;

    }

    @Override
    public int getItemCount() {
        return shipments.size();
    }


    @Override
    public ShouhuoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_shouhuo, parent, false);
        // The adapter itself handles row clicks, so every row shares one listener that tells rows
        // apart by their tags.
        view.setOnClickListener(this);

        return new ShouhuoViewHolder(view);
    }




    public void setListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(ShouhuoViewHolder holder, final int position) {
        // Read back as an Integer in onClick to report which row was tapped.
        holder.itemView.setTag(position);
        final ShouhuoInfo shipment = shipments.get(position);

        holder.fahuoId.setText(shipment.getShipmentId());
        holder.waybillNumber.setText(shipment.getWisId());

        holder.expressNumber.setText(shipment.getReceiveId());
        holder.expressCompany.setText(shipment.getExpressName());

        // Status "3" is the only one that gets the dark label and an active click; any other
        // status shows its server-given name in gray, and its click does nothing.
        if (shipment.getShipmentStatus().equals("3")) {
            holder.receiveStatus.setText("确认收货");
            holder.receiveStatus.setTextColor(Color.parseColor("#293246"));
            holder.receiveStatus.setBackgroundResource(R.drawable.textbox1dpblack);
        } else {
            holder.receiveStatus.setText(shipment.getStatusname());
            holder.receiveStatus.setTextColor(Color.parseColor("#999999"));
            holder.receiveStatus.setBackgroundResource(R.drawable.textbox1dpgray);
        }



        // A new listener is set on each bind because holders are reused; it captures this row's
        // shipment, so a recycled view never acts on a shipment it no longer shows.
        holder.receiveStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (shipment.getShipmentStatus().equals("3")) {
                    updateShipmentStatus(shipment.getWisId());
                }
            }
        });


        List<String> shipmentDetail = shipment.getShipmentDetail();
        // Each id is added with a leading comma, and the first comma is cut off after the loop:
        // for ids P1 and P2, s becomes ",P1,P2" and then "P1,P2". A null or empty list leaves s
        // empty, and the isEmpty check keeps substring from running on it.
        String s = "";

        if (shipmentDetail != null && shipmentDetail.size() > 0) {
            for (String str : shipmentDetail) {
                s = s + "," + str;
            }
        }

        if (!TextUtils.isEmpty(s)) {
            s = s.substring(1);
        }

        holder.productIds.setText(s);

    }

    /**
     * Sends installStoreId and the given wisId; the loading dialog shown first is dismissed in
     * both callbacks. On result 1 it shows a success toast and calls onSucceeded. Otherwise it
     * shows the server description, or a default error when that is empty.
     */
    private void updateShipmentStatus(String wisId) {
        LoadingDialog.show(context);
        HttpClient httpClient =new HttpClient();
        RequestParams params = new RequestParams();
        params.addParam("installStoreId", UserPrefs.getInstallStoreId(context));
        params.addParam("wisId",wisId);

        httpClient.post(context, "https://service.example:8443/yangchemanagerment/leaseproduct/updateinstallstoreinvoicestatus.do", params, new ResponseCallback() {
            @Override
            public void onFailure() {
                LoadingDialog.dismiss();
                ToastUtil.showError(context, "操作失败，请稍后再试");
            }

            @Override
            public void onSuccess(JSONObject response) {
                LoadingDialog.dismiss();
                if (response.optInt("result") == 1) {
                    ToastUtil.showSuccess(context, "操作成功");
                    if (listener != null) {
                        listener.onSucceeded();
                    }
                } else {

                    if (TextUtils.isEmpty(response.optString("description"))) {
                        ToastUtil.showError(context, "操作失败，请稍后再试");
                    } else {
                        ToastUtil.showError(context, response.optString("description"));
                    }

                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        if (listener != null) {
            // The tag was set from an int in onBindViewHolder and autoboxed, so the cast to
            // Integer holds.
            listener.onItemClick(v, (Integer) v.getTag());
        }
    }




    /**
     * Looks up each row's text views once, so binding only sets their text and style.
     */
    class ShouhuoViewHolder extends RecyclerView.ViewHolder {

        TextView fahuoId;
        TextView waybillNumber;
        TextView expressNumber;
        TextView expressCompany;
        TextView productIds;

        TextView receiveStatus;



        public ShouhuoViewHolder(View view) {
            super(view);

            fahuoId = (TextView) view.findViewById(R.id.tvFahuoid);
            waybillNumber = (TextView) view.findViewById(R.id.tvYundanhao);
            expressNumber = (TextView) view.findViewById(R.id.tvKuaididanhao);
            expressCompany = (TextView) view.findViewById(R.id.tvKuaidigongsi);
            productIds = (TextView) view.findViewById(R.id.tvChanpinids);
            receiveStatus = (TextView) view.findViewById(R.id.tvShouhuozhuangtai);
        }
    }
}
