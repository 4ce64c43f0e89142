/*
 * Fills the adapter_kucun inventory row for a ListView. getView inflates a row or reuses one, and
 * caches its child views in a holder kept as the row's tag. It then writes the image, name,
 * product code and three counts of the item at that position. A long press on the code shows a
 * one-button popup that copies the product id to the clipboard and confirms with a toast.
 */
package com.ralsazo.sharestore.view.adapter;

import android.content.ClipData;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.ClipboardManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralsazo.sharestore.R;
import com.ralsazo.sharestore.control.util.ToastUtil;
import com.ralsazo.sharestore.module.ItemInfo;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

/**
 * 库存ListView适配器
 */
public class InventoryListAdapter extends BaseAdapter{

	private Context context ;
	private List<ItemInfo> items;
	
    /**
     * Left null without a context, in which case getView skips image loading.
     */
    BitmapUtils imageLoader;
	
	/**
	 * ListView version of the inventory row. The list must be non-null because
	 * getCount calls size() on it.
	 */
	public InventoryListAdapter(Context context, List<ItemInfo> items) {
		this.context = context;
		this.items = items;
		
		if(this.context != null) {
		  imageLoader = new BitmapUtils(context);
		  // The launcher icon is the placeholder while loading, and no_img is shown when a load
		  // fails.
		  imageLoader.configDefaultLoadingImage(R.mipmap.ic_launcher);
		  imageLoader.configDefaultLoadFailedImage(R.mipmap.no_img);
		}
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids follow positions, so an item's id changes when items before it are added or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// Final so the long-press and copy listeners below can reach this row's item.
		final ItemInfo item = items.get(position);
		
		// Child views are looked up once per inflated row; a recycled convertView already carries
		// its holder in the tag.
		if(convertView == null){
			
			// With no parent, the row is inflated unattached, and the ListView attaches the
			// returned view.
			convertView = View.inflate(context, R.layout.adapter_kucun, null);
			
			InventoryListViewHolder holder = new InventoryListViewHolder();
			
			holder.image = (ImageView) convertView.findViewById(R.id.ivKucun) ;
			holder.productName = (TextView) convertView.findViewById(R.id.tvProductName);
			holder.code =  (TextView) convertView.findViewById(R.id.tvKucunBianma);
			holder.zulinAmount = (TextView) convertView.findViewById(R.id.tvKucunZulinAmount);
			holder.yuyueAmount = (TextView) convertView.findViewById(R.id.tvKucunYuyueAmount);
			holder.jianxiuAmount = (TextView) convertView.findViewById(R.id.tvKucunJianxiuAmount);
			
			convertView.setTag(holder);
		}
		
		// Works for both new and recycled rows, because every row built above stores its holder as
		// the tag before this read.
		InventoryListViewHolder holder =  (InventoryListViewHolder) convertView.getTag();
		
		if(null != imageLoader)
			imageLoader.display(holder.image, item.getPicUrl());
		
		holder.productName.setText(item.getProductNameAndTitle()) ;
		holder.code.setText(item.getProductId());
		// Set again on each getView so a reused row copies the id of the item it now shows, not an
		// earlier one.
		holder.code.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				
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
			            	  // Older platforms offer only the text clipboard. From Honeycomb on,
			            	  // the id is stored as ClipData with the id as both label and text.
			            	  if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			            		  ClipboardManager copy = (ClipboardManager) context.getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
			            		  copy.setText(item.getProductId());
			            	  } else {
			            		  android.content.ClipboardManager copy = (android.content.ClipboardManager) context.getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
			            		  copy.setPrimaryClip(ClipData.newPlainText(item.getProductId(), item.getProductId()));
			            	  }
			            	  
			            	  ToastUtil.showSuccessShort(context, "已复制到粘贴板");
			            	  window.dismiss();
			              }  
			          });  

				  window.setContentView(copy);  
	              window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	              // A tap outside the popup closes it, relying on the transparent background set
	              // just before.
	              window.setOutsideTouchable(true);
	              window.setFocusable(true);
	              
	              int[] outView = new int[2];
	              v.getLocationOnScreen(outView);
	              // Offsets are in screen pixels: a view at (0, 300) that is 120 wide and 30 tall
	              // puts the popup's top-left at (65, 260).
	              window.showAtLocation(v, Gravity.NO_GRAVITY, outView[0]+ v.getWidth() - 55, outView[1]- v.getHeight() - 10);
				  // Returning false leaves the long press unconsumed.
				  return false;
			}
		});
		// Concatenating with "" turns each count into a String before it is shown.
		holder.zulinAmount.setText(item.getOrderAmount()+ "");
		holder.yuyueAmount.setText(item.getReadyAmount()+"");
		holder.jianxiuAmount.setText(item.getDisableAmount()+"");
		
		// The same row view is returned whether it was inflated or reused.
		return convertView;
	}

	
	private class InventoryListViewHolder{
		
		ImageView image ;
		TextView productName ;
		TextView code ;
		TextView zulinAmount ;
		TextView yuyueAmount ;
		TextView jianxiuAmount ;
	}
}
