/*
 * Shows lease orders in a RecyclerView using the adapter_order layout, and reports row taps to an
 * optional OnItemClickListener. createOrderViewHolder makes the adapter itself the click handler
 * of each row. bindOrder stores the row's position in the row view's tag, and onClick reads it
 * back to tell the listener which position was tapped. Each bound row also gets an action button
 * chosen by the order's state code: the return screen, the product entry screen, or the original
 * order's detail after a confirm dialog. For any other state the button is hidden.
 */
package com.ralsazo.sharestore.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
 * 租赁订单适配器
 */
public class OrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
	private Context context;
	private List<ShareOrder> orders;//订单列表
	/**
	 * Overwritten on every bind with that row's order number, so it holds the row bound last,
	 * which follows scrolling rather than list order.
	 */
	String lastOrderNum;
	
    BitmapUtils imageLoader;
    
    /**
     * RecyclerView adapter for lease orders. A null context leaves imageLoader null
     * and images are skipped.
     */
    public OrderAdapter(Context context, List<ShareOrder> orders) {
		this.context = context;
		this.orders = orders;
		
		if(this.context != null) {
    	  // Launcher icon while loading, no_img on failure.
    	  imageLoader = new BitmapUtils(context);
    	  imageLoader.configDefaultLoadingImage(R.mipmap.ic_launcher);
    	  imageLoader.configDefaultLoadFailedImage(R.mipmap.no_img);
    	}
	}

	@Override
	public int getItemCount() {
		// A null list counts as empty, so no rows are bound.
		return orders == null ? 0 : orders.size();
	}

	@Override
	public void onClick(View v) {
		// Without a listener, taps are ignored; the cast unboxes the Integer position that
		// bindOrder put in the tag.
		if (listener != null)
			listener.onItemClick(v, (int) v.getTag());
	}

	public OrderViewHolder createOrderViewHolder(ViewGroup parent, int viewType) {

		View view = LayoutInflater.from(context).inflate(R.layout.adapter_order,
						parent, false);
		// One adapter instance handles clicks for every row, and rows are told apart by their
		// tags.
		view.setOnClickListener(this);

		return new OrderViewHolder(view);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindOrder((OrderViewHolder) holder, position) ;
	}

	
	public void bindOrder(OrderViewHolder holder, int position) {
		// Must run on every bind, because a recycled row view moves to a new position.
		holder.itemView.setTag(position);

		// Final so the button listeners created below keep this row's order.
		final ShareOrder order = orders.get(position) ;
		lastOrderNum = order.getOrderNum() ;
		
		holder.orderNum.setText(order.getOrderNum());
		holder.date.setText(order.getOrderdate()); 
		holder.title.setText(order.getTitle()) ;
		holder.amount.setText(order.getAmount()) ;
		// With a lease price of 2 and a price of 300, this reads "￥2/天/个   ￥300/只".
		holder.price.setText("￥" + order.getLeaseprice() + "/天/个   ￥" + order.getPrice() + "/只") ;
		
		holder.totalPrice.setText("￥" + order.getOrderSum()) ;
		holder.orderState.setText(order.getOrderstateStr());
		
		//加载订单图片
		if(null != imageLoader)
			imageLoader.display(holder.image, order.getImageUrl());
		
		 // The state must be non-null, since equals is called on it. Every branch sets the
		 // button's visibility, so a recycled row never keeps the button of the order it showed
		 // before.
		 if(order.getOrderState().equals("16")){
			 holder.button.setVisibility(View.VISIBLE);
			 holder.button.setText("归还结算");
			 
			 // Replaced on every bind so a reused row's button acts on the order it now shows.
			 holder.button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, ProReturnActivity.class) ;
					// The whole order object goes in under the "order" extra.
					intent.putExtra("order", order);
					context.startActivity(intent) ;
				}
			});
			
		  }else if(order.getOrderState().equals("19") || order.getOrderState().equals("29")){
		
			 holder.button.setVisibility(View.VISIBLE);
			 holder.button.setText(" 去录入 ");
			 
			 holder.button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, EntryProductActivity.class) ;
					intent.putExtra("order", order);
					context.startActivity(intent) ;
				}
			});
		 }else if ((order.getOrderState().equals("21") || order.getOrderState().equals("28")) 
			                && order.getCheckOldOrder() && !TextUtils.isEmpty(order.getReplacementOrderNum())) {
			 // 有原订单时提供跳转到原订单的按钮
			 holder.button.setVisibility(View.VISIBLE);
			 holder.button.setText("原订单归还");
			 
			 holder.button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// OrderDetailActivity is started from onConfirm and receives only the
					// replacement order number under "order", a String rather than the order
					// object the other buttons send.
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
			 // GONE removes the button and its space in rows without an action.
			 holder.button.setVisibility(View.GONE);
		 }
		 
		 // INVISIBLE keeps the icon's space, so the row's layout does not shift whether or not a
		 // replacement number exists.
		 if (TextUtils.isEmpty(order.getReplacementOrderNum())) {
			 holder.replacementIcon.setVisibility(View.INVISIBLE);
		 } else {
			 holder.replacementIcon.setVisibility(View.VISIBLE);
		 }
		 
		 holder.chitParam.setText(order.getChitemParam());
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createOrderViewHolder(parent, viewType);
	}

	private OnItemClickListener listener;

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	public interface OnItemClickListener {
		public void onItemClick(View view, int position);
	}

	/**
	 * Holds the eleven views of one order row, looked up once when the row view is created.
	 */
	class OrderViewHolder extends RecyclerView.ViewHolder {
		
		TextView orderNum;// 订单标号
		TextView date;// 订单日期
		TextView title;// 订单标题
		TextView amount;// 出租数量
		TextView price ;
		TextView orderState;// 订单状态
		TextView button;// 操作按钮
		ImageView image ; //订单图片
		TextView totalPrice ;//订单总金额
		ImageView replacementIcon; //换租标识
		TextView chitParam; //套餐信息

		public OrderViewHolder(View view) {
			super(view);
			orderNum = (TextView) view.findViewById(R.id.tvOrderNum);
			date = (TextView) view.findViewById(R.id.tvDate);
			title = (TextView) view.findViewById(R.id.tvTitle);
			amount = (TextView) view.findViewById(R.id.tvAmount);
			price = (TextView) view.findViewById(R.id.tvPrice);
			orderState = (TextView) view.findViewById(R.id.tvOrderState);
			button = (TextView) view.findViewById(R.id.tvButton);
			image = (ImageView) view.findViewById(R.id.ivImg);
			totalPrice = (TextView) view.findViewById(R.id.tvAllPrice) ;
			replacementIcon = (ImageView) view.findViewById(R.id.ivHuanzubiaoshi);
			chitParam = (TextView) view.findViewById(R.id.tvChiteParam);
		}
	}
}
