/*
 * Fills recycled product rows from the caller's ProductDetail list with the code, number, status
 * text and colour, name, lease days and picture. Each bind also sets a long press on the code that
 * offers to copy it, and a click on the edit view that opens ProductUpdateActivity with the row's
 * values. The constructor's context is used to inflate rows, build popups, show toasts, start
 * activities and back the image loader.
 */
package com.ralsazo.sharestore.view.adapter;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralsazo.sharestore.R;
import com.ralsazo.sharestore.control.util.ToastUtil;
import com.ralsazo.sharestore.module.ProductDetail;
import com.ralsazo.sharestore.view.activity.ProductUpdateActivity;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

/**
 * Binds each ProductDetail to one adapter_product row.
 */
public class ProductRecyclerAdapter extends RecyclerView.Adapter<ProductRecyclerAdapter.ProductViewHolder> {

    /**
     * The caller's context, kept for the adapter's whole life and used for every view, clipboard
     * and activity call below.
     */
    private Context context;
    private List<ProductDetail> products;
    /**
     * Package-private, and null when the adapter was built without a context. onBindViewHolder
     * checks it before loading pictures.
     */
    BitmapUtils imageLoader;

    public ProductRecyclerAdapter(Context context, List<ProductDetail> products) {
        this.context = context;
        this.products = products;

        // With a null context no image loader is created, and rows are then bound without images.
        if (this.context != null) {
            imageLoader = new BitmapUtils(context);
            // The launcher icon shows while a picture loads, and no_img replaces it when loading
            // fails.
            imageLoader.configDefaultLoadingImage(R.mipmap.ic_launcher);
            imageLoader.configDefaultLoadFailedImage(R.mipmap.no_img);
        }
    }

    @Override
    public int getItemCount() {
        // products must be non-null. The adapter holds the caller's list, so changes to it show
        // only after the caller notifies the adapter.
        return products.size();
    }


    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself, and passing parent
        // still lets the row's layout params resolve.
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_product, parent, false);

        return new ProductViewHolder(view);
    }


    @Override
    public void onBindViewHolder(ProductViewHolder holder, final int position) {
        // The tag is the position of this bind, so it changes whenever the holder is reused for
        // another row.
        holder.itemView.setTag(position);
        // product is final so the listeners created below keep the item from this bind. A later
        // bind replaces those listeners.
        final ProductDetail product = products.get(position);


        holder.code.setText(product.getProductId());
        holder.code.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(final View v) {
                // A new popup is built on every long press. It holds a single copy button shown
                // next to the pressed view.
                final PopupWindow window = new PopupWindow(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);

                // The popup's only content is this button, built in code rather than from a
                // layout.
                TextView textView = new TextView(context);
                textView.setText("复制");
                textView.setBackgroundResource(R.drawable.button3dp);
                // Padding is in pixels, while setTextSize(11) means 11 sp.
                textView.setPadding(10, 4, 10, 4);
                textView.setTextSize(11);
                textView.setTextColor(Color.WHITE);

                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Below API 11 only the text clipboard exists. From 11 on, the content
                        // clipboard takes a ClipData whose label and text are both the code.
                        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
                            // Both branches copy the same code string, taken from the product
                            // captured at bind time.
                            android.text.ClipboardManager clipboard = (android.text.ClipboardManager) context.getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
                            clipboard.setText(product.getProductId());
                        } else {
                            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context.getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
                            clipboard.setPrimaryClip(ClipData.newPlainText(product.getProductId(), product.getProductId()));
                        }

                        ToastUtil.showSuccessShort(context, "已复制到粘贴板");
                        // window is final so this inner listener can close the popup after the
                        // copy.
                        window.dismiss();
                    }
                });

                window.setContentView(textView);
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                //设置点击窗口外边窗口消失
                window.setOutsideTouchable(true);
                // Focusable together with outside-touchable lets a tap outside the popup or the
                // back key close it.
                window.setFocusable(true);
                int location[] = new int[2];
                v.getLocationOnScreen(location);
                // The popup's left edge goes 55 px left of the view's right edge, and its top goes
                // one view height plus 10 px above the view. For example, a 200x40 view at (100,
                // 500) puts it at (245, 450).
                window.showAtLocation(v, Gravity.NO_GRAVITY, location[0] + v.getWidth() - 55, location[1] - v.getHeight() - 10);
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });

        // Number, status text and name are shown exactly as the product returns them.
        holder.number.setText(product.getProductNum());
        holder.status.setText(product.getLeasingStateStr());
        holder.name.setText(product.getProductNameAndTitle());
        // The lease time gets the day suffix, so 30 is shown as "30天".
        holder.days.setText(product.getLeaseTime() + "天");

        // The constant is compared first so that a null leasingState falls through to the default
        // colour.
        if ("leasing".equals(product.getLeasingState())) {
            // Red marks "leasing", green marks "ready", and dark grey marks every other state.
            holder.status.setTextColor(Color.parseColor("#f53131"));
        } else if ("ready".equals(product.getLeasingState())) {
            holder.status.setTextColor(Color.parseColor("#00c87c"));
        } else {
            holder.status.setTextColor(Color.parseColor("#333333"));
        }


        // Visibility is set again on every bind because holders are recycled.
        holder.modification.setVisibility(View.VISIBLE);
        // A new listener is set on each bind, so a reused holder never opens the previous row's
        // product.
        holder.modification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ProductUpdateActivity.class);
                // The update screen gets the number, the code as productID and the status text.
                intent.putExtra("productNum", product.getProductNum());
                intent.putExtra("productID", product.getProductId());
                intent.putExtra("leasingStateStr", product.getLeasingStateStr());
                context.startActivity(intent);
            }
        });

        if (imageLoader != null) {
            imageLoader.display(holder.image, product.getPicUrl());
        }
    }



    /**
     * Keeps the row's views so that binding does not search the layout again. It is an inner class
     * of the adapter.
     */
    class ProductViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView code;
        TextView number;
        TextView status;
        TextView modification;

        TextView name;

        TextView days;



        public ProductViewHolder(View view) {
            super(view);

            // Each id must exist in adapter_product, otherwise findViewById leaves that field
            // null.
            image = (ImageView) view.findViewById(R.id.tv_pro_img);
            code = (TextView) view.findViewById(R.id.tv_pro_code);
            number = (TextView) view.findViewById(R.id.tv_pro_number);
            status = (TextView) view.findViewById(R.id.tv_pro_status);
            modification = (TextView) view.findViewById(R.id.tv_pro_modification);
            name = (TextView) view.findViewById(R.id.tvName);

            days = (TextView) view.findViewById(R.id.tvDays);
        }
    }
}
