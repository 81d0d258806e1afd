/*
 * Shows the goods of an order being confirmed, taken as a list of maps from the "goodsList" extra,
 * together with a title that counts all pieces. The count sums each map's "number", and the inner
 * adapter fills one row per map with its picture, name, plan, price and quantity. A missing extra
 * becomes an empty list, which shows "共0件" and no rows.
 */
package com.oblenix.app.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Goods list of an order being confirmed, opened from ShopMallConfirmOrderActivity when the order
 * holds several cart items. Each map of "goodsList" carries img, name, planname, price and number.
 */
public class ShopMallConfirmOrderGoodsActivity extends BaseActivity implements View.OnClickListener {

	private List<Map<String, Object>> goodsList;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screensb_confirmorder_goods);
		// The extra must be a serialized list of maps; a null one is replaced below so the count
		// and the adapter never see null.
		goodsList = (List<Map<String, Object>>) getIntent().getSerializableExtra("goodsList");
		if (goodsList == null) {
			goodsList = new ArrayList<Map<String, Object>>();
		}
		initView();
	}

	@Override
	protected void initView() {
		super.initView();
		Button btn_back = (Button) findViewById(R.id.btn_back);
		TextView title = (TextView) findViewById(R.id.title);
		ListView listView = (ListView) findViewById(R.id.goodsListView);
		int count = 0;
		// Quantities are summed, not rows, so two maps with numbers 2 and 3 give "商品清单(共5件)"; each
		// number must read as an integer for parseInt.
		for (Map<String, Object> goods : goodsList) {
			count += Integer.parseInt(String.valueOf(goods.get("number")));
		}
		title.setText("商品清单(共" + count + "件)");
		btn_back.setOnClickListener(this);
		listView.setAdapter(new GoodsAdapter());
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_back) {
			finish();
		}
	}

	private class GoodsAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return goodsList.size();
		}

		@Override
		public Map<String, Object> getItem(int position) {
			return goodsList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// A recycled row is reused as is, and every field is set again below so it holds
				// no values from its earlier item.
				convertView = getLayoutInflater().inflate(R.layout.screensb_confirmorder_goods_item, parent, false);
			}
			Map<String, Object> goods = getItem(position);
			BaseApplication.displayPictureImage((ImageView) convertView.findViewById(R.id.goodsImg),
					String.valueOf(goods.get("img")));
			((TextView) convertView.findViewById(R.id.goodsName)).setText(String.valueOf(goods.get("name")));
			((TextView) convertView.findViewById(R.id.goodsPlan)).setText(String.valueOf(goods.get("planname")));
			((TextView) convertView.findViewById(R.id.goodsPrice)).setText("￥" + goods.get("price"));
			((TextView) convertView.findViewById(R.id.goodsNum)).setText("x" + goods.get("number"));
			return convertView;
		}
	}
}
