/*
 * Lists order search results in a ListView using the adapter_order_search layout. getView inflates
 * a row or reuses one and caches its views in a holder kept as the tag. It fills in the order's
 * number, date, title, amount, lease price, total and state, and loads its image. It then picks
 * one action button from the state code: a return screen, a product entry screen, or the original
 * order's detail screen after a confirm dialog. Any other state hides the button.
 */
package com.ralsazo.sharestore.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsazo.sharestore.R;
import com.ralsazo.sharestore.control.util.DialogHelper;
import com.ralsazo.sharestore.module.ShareOrder;
import com.ralsazo.sharestore.view.activity.EntryProductActivity;
import com.ralsazo.sharestore.view.activity.OrderDetailActivity;
import com.ralsazo.sharestore.view.activity.ProReturnActivity;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

/**
 * 订单查询的ListView适配器
 */
public class OrderSearchAdapter extends BaseAdapter{
	private Context context;
	private List<ShareOrder> orders;

    /**
     * Overwritten with each row's order as getView runs, so between calls it holds whichever order
     * was bound last.
     */
    private ShareOrder selectedOrder;//最近绑定的订单
    
    BitmapUtils imageLoader;
	
	/**
	 * ListView adapter for order search results. Without a context no loader is made
	 * and images are skipped.
	 */
	public OrderSearchAdapter(Context context, List<ShareOrder> orders) {
		this.context = context;
		this.orders = orders;
		
		if(this.context != null) {
	    	  // Launcher icon while loading, no_img when loading fails.
	    	  imageLoader = new BitmapUtils(context);
	    	  imageLoader.configDefaultLoadingImage(R.mipmap.ic_launcher);
	    	  imageLoader.configDefaultLoadFailedImage(R.mipmap.no_img);
	    }
	}
	
	@Override
	public int getCount() {
		// Needs a non-null list.
		return orders.size();
	}

	@Override
	public Object getItem(int position) {
		return orders.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are simply positions.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		 // Views are found only when a new row is inflated; a reused row brings its holder in the
		 // tag.
		 if(convertView == null) {
			 convertView = View.inflate(context, R.layout.adapter_order_search, null) ;
			 OrderSearchViewHolder holder = new OrderSearchViewHolder() ;
			 
			 holder.orderNum = (TextView) convertView.findViewById(R.id.tvOrderNum);
			 holder.date = (TextView) convertView.findViewById(R.id.tvDate);
			 holder.title = (TextView) convertView.findViewById(R.id.tvTitle);
			 holder.amount = (TextView) convertView.findViewById(R.id.tvAmount);
			 holder.price = (TextView) convertView.findViewById(R.id.tvPrice);
			 holder.orderState = (TextView) convertView.findViewById(R.id.tvOrderState);
			 holder.button = (TextView) convertView.findViewById(R.id.tvButton);
			 holder.totalSum = (TextView) convertView.findViewById(R.id.tvTotalSum);	
			 holder.image = (ImageView) convertView.findViewById(R.id.ivImg);
			 
			 convertView.setTag(holder);
		 }
		 
         // Valid for every row, because each inflated row stores its holder before reaching this
         // line.
         OrderSearchViewHolder holder = (OrderSearchViewHolder) convertView.getTag();
         
         // The listeners below must read the final local copy: by the time a button is tapped,
         // this field points at whatever row getView handled last.
         selectedOrder = orders.get(position) ;
         // 点击事件使用本行的订单
         final ShareOrder order = selectedOrder;
         
         holder.orderNum.setText(selectedOrder.getOrderNum());
		 holder.date.setText(selectedOrder.getOrderdate()); 
		 holder.title.setText(selectedOrder.getTitle()) ;
		 holder.amount.setText(selectedOrder.getAmount()) ;
		 // A lease price of 5 shows "￥5/天/个"; only the lease price appears in this row.
		 holder.price.setText("￥" + selectedOrder.getLeaseprice() + "/天/个") ;
		 holder.totalSum.setText("￥" + selectedOrder.getOrderSum()) ;
		 holder.orderState.setText(selectedOrder.getOrderstateStr());
		 
		//加载订单图片
		if(null != imageLoader)
			imageLoader.display(holder.image, selectedOrder.getImageUrl());
		 
		 // getOrderState must not return null. Every branch sets the button's visibility, so a
		 // reused row cannot keep an earlier row's button.
		 if(selectedOrder.getOrderState().equals("16")){
			 holder.button.setVisibility(View.VISIBLE);
			 holder.button.setText("归还结算");
			 
			 // A new listener on each call keeps a reused row's button tied to the order it now
			 // shows.
			 holder.button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, ProReturnActivity.class) ;
					// The whole order object is passed under "order".
					intent.putExtra("order", order);
					context.startActivity(intent) ;
				}
			});
			
		  }else if(selectedOrder.getOrderState().equals("19") || selectedOrder.getOrderState().equals("29")){
		
			 holder.button.setVisibility(View.VISIBLE);
			 holder.button.setText("去录入");
			 
			 holder.button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, EntryProductActivity.class) ;
					intent.putExtra("order", order);
					context.startActivity(intent) ;
				}
			});
		 } else if ((selectedOrder.getOrderState().equals("21") || selectedOrder.getOrderState().equals("28")) 
                && selectedOrder.getCheckOldOrder() && !TextUtils.isEmpty(selectedOrder.getReplacementOrderNum())) {
		   // 有原订单时提供跳转到原订单的按钮
		   holder.button.setVisibility(View.VISIBLE);
		   holder.button.setText("原订单归还");
		   
		   holder.button.setOnClickListener(new View.OnClickListener() {
			   @Override
			   public void onClick(View v) {
				   // On confirm, OrderDetailActivity gets the replacement order number as a String
				   // under "order", not the order object.
				   DialogHelper.showDialog(context, "原订单尚未归还结算，是否先去归还结算原订单?", new DialogHelper.ConfirmListener() {
					   @Override
					   public void onConfirm() {
						   Intent intent = new Intent(context, OrderDetailActivity.class) ;
						   intent.putExtra("order", order.getReplacementOrderNum());
						   context.startActivity(intent) ;
					   }
				   }, true) ;

			   }
		   });
		 } else {
			 // A recycled row may have shown a button; GONE removes it and its space.
			 holder.button.setVisibility(View.GONE);
		 }
		 
		 
		 // Returned whether newly inflated or reused.
		 return convertView;
	}
	
	
	private class OrderSearchViewHolder{
		
		TextView orderNum;// 订单标号
		TextView date;// 订单日期
		TextView title;// 订单标题
		TextView amount;// 出租数量
		TextView price ;
		TextView orderState;// 订单状态
		TextView button;// 操作按钮
		TextView totalSum ;//订单总金额
		ImageView image ;
	}

}
