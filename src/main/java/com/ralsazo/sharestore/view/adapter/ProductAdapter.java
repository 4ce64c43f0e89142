/*
 * Shows product rows in a ListView using the adapter_product layout. getView reuses rows through a
 * tag holder and writes each product's id, number, leasing state, lease days and name. It colours
 * the state text by whether the state equals "leasing", and shows a modify button that opens
 * ProductUpdateActivity only when the modify flag is "1". It loads the product picture when a
 * loader exists, which needs a non-null context at construction.
 */
package com.ralsazo.sharestore.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsazo.sharestore.R;
import com.ralsazo.sharestore.module.ProductDetail;
import com.ralsazo.sharestore.view.activity.ProductUpdateActivity;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

/**
 * 商品adapter
 */
public class ProductAdapter extends BaseAdapter {

	private Context context;
	private List<ProductDetail> products;
	
	BitmapUtils imageLoader;
	
	/**
	 * ListView adapter for product rows. A null context leaves imageLoader null and
	 * images unloaded.
	 */
	public ProductAdapter(Context context, List<ProductDetail> products) {
		this.context = context ;
		this.products = products ;
		
		if(this.context != null) {
	    	  imageLoader = new BitmapUtils(context);
	    	  imageLoader.configDefaultLoadingImage(R.mipmap.ic_launcher);
	    	  imageLoader.configDefaultLoadFailedImage(R.mipmap.no_img);
	    }
	}

	@Override
	public int getCount() {
		// The list must be non-null.
		return products.size();
	}

	@Override
	public Object getItem(int position) {
		return products.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Position is used as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Views are looked up only for newly inflated rows; reused rows carry the holder in their
		// tag.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.adapter_product, null);
			ProductViewHolder holder = new ProductViewHolder();

			holder.code = (TextView) convertView.findViewById(R.id.tv_pro_code);
			holder.number = (TextView) convertView.findViewById(R.id.tv_pro_number);
			holder.status = (TextView) convertView.findViewById(R.id.tv_pro_status);
			holder.image = (ImageView) convertView.findViewById(R.id.tv_pro_img);
			holder.modification = (TextView) convertView.findViewById(R.id.tv_pro_modification);
			
			holder.days = (TextView) convertView.findViewById(R.id.tvDays) ;
			holder.name = (TextView) convertView.findViewById(R.id.tvName) ;
			convertView.setTag(holder);
		}

		// Each inflated row stored its holder above, so this cast holds for new and reused rows.
		ProductViewHolder holder = (ProductViewHolder) convertView.getTag();

		// Final so the modify button's listener keeps this row's product.
		final ProductDetail product = products.get(position);

		holder.code.setText(product.getProductId());
		holder.number.setText(product.getProductNum());
		holder.status.setText(product.getLeasingStateStr());
		// A lease time of 3 shows "3天".
		holder.days.setText(product.getLeaseTime() + "天");
		holder.name.setText(product.getProductNameAndTitle());
		
		//已租状态用红色表示，其他状态用绿色表示
		if("leasing".equals(product.getLeasingState())){
			holder.status.setTextColor(Color.parseColor("#f53131"));
		}else{
			// A null leasing state also lands here, since equals is called on the literal.
			holder.status.setTextColor(Color.parseColor("#00c87c"));
		}

		// 值为"1"时显示修改按钮
		if ("1".equals(product.getModifyStr())) {
			holder.modification.setVisibility(View.VISIBLE);
			holder.modification.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The update screen receives the product number, product id and state text
					// under the keys "productNum", "productID" and "leasingStateStr".
					Intent intent = new Intent(context, ProductUpdateActivity.class);
					intent.putExtra("productNum", product.getProductNum());
					intent.putExtra("productID", product.getProductId());
					intent.putExtra("leasingStateStr", product.getLeasingStateStr());
					context.startActivity(intent);
				}
			});
		} else {
			// A reused row that showed the button for an earlier product hides it here, and a null
			// flag ends up here too.
			holder.modification.setVisibility(View.GONE);
		}

		if(null != imageLoader)
			imageLoader.display(holder.image, product.getPicUrl());

		return convertView;
	}
	
	/**
	 * Caches the seven views of one product row so getView looks them up only once.
	 */
	private class ProductViewHolder {
		ImageView image;
		TextView code;// 商品编码
		TextView number;// 商品编号
		TextView status;// 已租状态
		TextView modification;
		TextView days ;
		TextView name ;
	}
}
