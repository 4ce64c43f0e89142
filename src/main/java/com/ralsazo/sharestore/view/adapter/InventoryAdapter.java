/*
 * Binds a list of inventory items to RecyclerView rows built from the adapter_kucun layout.
 * onCreateViewHolder inflates a row and wraps its views in an InventoryViewHolder.
 * onBindViewHolder then passes the row to bindItem, which fills in the image, name, code and three
 * counts. A long press on the code opens a small popup whose single button copies the item's
 * product id to the clipboard and confirms with a toast. The list is kept by reference, so rows
 * show whatever it holds when they are bound.
 */
package com.ralsazo.sharestore.view.adapter;

import android.content.ClipData;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.ClipboardManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralsazo.sharestore.R;
import com.ralsazo.sharestore.control.util.ToastUtil;
import com.ralsazo.sharestore.module.ItemInfo;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

/**
 * 库存适配器
 */
public class InventoryAdapter extends RecyclerView.Adapter{

	/**
	 * RecyclerView adapter for inventory rows. Each row shows an image, name, code
	 * and three counts, and the code can be copied with a long press.
	 */
	private Context context ;
	private List<ItemInfo> items;
	
    /**
     * Created only when a context is given; bindItem checks it for null before loading any image.
     */
    BitmapUtils imageLoader;
	
	public InventoryAdapter(Context context, List<ItemInfo> items) {
		this.context = context;
		this.items = items;
		
		if(this.context != null) {
		  // The launcher icon shows while an image loads, and the no_img picture shows when
		  // loading fails.
		  imageLoader = new BitmapUtils(context);
		  imageLoader.configDefaultLoadingImage(R.mipmap.ic_launcher);
		  imageLoader.configDefaultLoadFailedImage(R.mipmap.no_img);
		}
	}
	
	@Override
	public int getItemCount() {
		// The list must be non-null, since size() is called on it directly.
		return items.size();
	}

	public InventoryViewHolder createInventoryViewHolder(ViewGroup parent, int viewType) {

		// Passing the parent with attachToRoot false gives the row layout params from the
		// RecyclerView and leaves attaching the row to the RecyclerView.
		View view = LayoutInflater.from(context).inflate(R.layout.adapter_kucun,
						parent, false);
		return new InventoryViewHolder(view);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns InventoryViewHolder
        // instances.
        bindItem((InventoryViewHolder) holder, position) ;
	}

	public void bindItem(InventoryViewHolder holder, int position) {
		
		// Declared final so the long-press and copy listeners created below can read this row's
		// item.
		final ItemInfo item = items.get(position) ;
		
		// The image is skipped when no context was given.
		if(null != imageLoader)
			imageLoader.display(holder.image, item.getPicUrl());
		
		holder.productName.setText(item.getProductNameAndTitle()) ;
		holder.code.setText(item.getProductId());
		// A new listener is set on every bind, so a recycled row's code view copies the id of the
		// item it now shows.
		holder.code.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				
				// A fresh popup is built on each long press, sized to wrap its one text button.
				final  PopupWindow window = new PopupWindow(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				 TextView copy = new TextView(context);  
				 copy.setText("复制");  
				 copy.setBackgroundResource(R.drawable.button3dp);
				 copy.setPadding(10, 4, 10, 4);
				 copy.setTextSize(11);  
				 copy.setTextColor(Color.WHITE);  

				 copy.setOnClickListener(new View.OnClickListener() {  

			              @Override  
			              public void onClick(View v) {  
			            	  // Below Honeycomb only the older text clipboard exists, so the id is
			            	  // set as plain text. From Honeycomb on, it is stored as ClipData
			            	  // with the product id as both label and text.
			            	  if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			            		  ClipboardManager copy = (ClipboardManager) context.getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
			            		  copy.setText(item.getProductId());
			            	  } else {
			            		  android.content.ClipboardManager copy = (android.content.ClipboardManager) context.getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
			            		  copy.setPrimaryClip(ClipData.newPlainText(item.getProductId(), item.getProductId()));
			            	  }
			            	  
			            	  ToastUtil.showSuccessShort(context, "已复制到粘贴板");
			            	  // Closes the popup once the id has been copied.
			            	  window.dismiss();
			              }  
			          });  

				  window.setContentView(copy);  
	              // With a background drawable set and outside touches allowed, a tap outside the
	              // popup closes it.
	              window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	              window.setOutsideTouchable(true);
	              window.setFocusable(true);
	              
	              int[] outView = new int[2];
	              v.getLocationOnScreen(outView);
	              // Positions are in screen pixels, near the right end of the code view and above
	              // it. For a view at (100, 500) that is 200 wide and 40 high, the popup's
	              // top-left lands at (245, 450).
	              window.showAtLocation(v, Gravity.NO_GRAVITY, outView[0]+ v.getWidth() - 55, outView[1]- v.getHeight() - 10);
				  // Returning false reports the long press as not consumed.
				  return false;
			}
		});
		// Appending "" makes each count a String, so setText shows it as text rather than
		// receiving a bare number.
		holder.zulinAmount.setText(item.getOrderAmount()+ "");
		holder.yuyueAmount.setText(item.getReadyAmount()+"");
		holder.jianxiuAmount.setText(item.getDisableAmount()+"");
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createInventoryViewHolder(parent, viewType);
	}

	class InventoryViewHolder extends RecyclerView.ViewHolder{
		
		ImageView image ;
		TextView productName ;
		TextView code ;
		TextView zulinAmount ;
		TextView yuyueAmount ;
		TextView jianxiuAmount ;
		
		public InventoryViewHolder(View itemView) {
			super(itemView);
			image = (ImageView) itemView.findViewById(R.id.ivKucun) ;
			productName = (TextView) itemView.findViewById(R.id.tvProductName);
			code =  (TextView) itemView.findViewById(R.id.tvKucunBianma);
			zulinAmount = (TextView) itemView.findViewById(R.id.tvKucunZulinAmount);
			yuyueAmount = (TextView) itemView.findViewById(R.id.tvKucunYuyueAmount);
			jianxiuAmount = (TextView) itemView.findViewById(R.id.tvKucunJianxiuAmount);
		}
	}
}
