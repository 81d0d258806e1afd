/*
 * Binds one RecyclerView row per shipment package, showing the package index, courier company and
 * tracking number, product thumbnails and logistics traces. Each SOrderBody's courierNumber is
 * split into company and number, and the number is matched against each OrderTraceData's
 * logisticCode to find that package's trace list. The last trace in the list is shown in a summary
 * row. lookAll fills a hidden layout with every trace, newest first, and a button switches between
 * the two views. Rows with no tracking number or no traces show a placeholder message stamped with
 * the current time.
 */
package com.oblenix.app.adapter.revise;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblenix.app.activity.R;
import com.oblenix.app.model.revise.OrderTrace;
import com.oblenix.app.model.revise.OrderTraceData;
import com.oblenix.app.model.revise.SOrderBody;
import com.oblenix.app.util.AnimationUtils;
import com.oblenix.app.util.DateFormatUtil;
import com.oblenix.app.util.revise.CopyTextUtils;
import com.oblenix.app.util.revise.DensityUtil;
import com.oblenix.app.view.HorizontalListView;

import java.util.ArrayList;
import java.util.List;

public class OrderTraceDetailAdapter extends RecyclerView.Adapter<OrderTraceDetailAdapter.VH> {
    private Context context;
    /**
     * One entry per package; getItemCount returns its size, so a position indexes it directly.
     */
    private List<SOrderBody> orderBodyList;
    /**
     * Trace results for all packages, searched in full on every bind rather than indexed by
     * position.
     */
    private List<OrderTraceData> orderTraceDataList;

    private ObjectAnimator openAnimator;
    private ObjectAnimator closeAnimator;
    public OrderTraceDetailAdapter(Context context, List<SOrderBody> orderBodyList,List<OrderTraceData> orderTraceDataList) {
        this.context = context;
        this.orderBodyList = orderBodyList;
        this.orderTraceDataList = orderTraceDataList;
        initAnimator();

    }

    @Override
    public OrderTraceDetailAdapter.VH onCreateViewHolder(final ViewGroup parent, final int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_trace_detail_item, parent, false);
        return new VH(itemView);
    }

    @Override
    public void onBindViewHolder(final OrderTraceDetailAdapter.VH vH, final int position) {
        final SOrderBody body = orderBodyList.get(position);
        List<OrderTrace> orderTraces = null;
        List<String> imageList = new ArrayList<>();
        String[] images;
        // img holds one or more image URLs joined by commas, so "a.jpg,b.jpg" yields two entries,
        // while a value without a comma becomes a single entry as it is.
        if (body.img.contains(",")){
             images = body.img.split(",");
            for (int i=0;i<images.length;i++){
                imageList.add(images[i]);
            }
        }else {
            imageList.add(body.img);
        }
        // courierNumber is "company:number"
        final String kd = body.courierNumber;
        String[] kds = null;
        // The -1 limit keeps trailing empty parts, so "SF:" gives ["SF", ""] and kds[1] exists
        // whenever a colon is present; "SF:123:x" gives three parts, of which only the first two
        // are read.
        if (body.courierNumber.contains(":")){
             kds = kd.split(":", -1);
        }
        if (kds!=null) {
            // The loop scans every trace result without stopping, so if several share the same
            // logistic code the last one wins; codes are compared with both sides trimmed.
            for (int j = 0; j < orderTraceDataList.size(); j++) {
                if (kds[1].trim().equals(orderTraceDataList.get(j).getLogisticCode().trim())) {
                    OrderTraceData data = orderTraceDataList.get(j);
                    orderTraces = data.getTraces();
                }

            }
        }

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        // The last row gets a 60dp bottom margin and the others get 10dp, converted to pixels
        // using the context's density.
        if (position == orderBodyList.size()-1){
            params.setMargins(0,0,0, DensityUtil.dip2px(context,60));
        }else{
            params.setMargins(0,0,0, DensityUtil.dip2px(context,10));
        }
        vH.view.setLayoutParams(params);
        vH.goodsNo.setText("包裹" + (position+1));
        // The text and copy listener are cleared first because the holder may be recycled from
        // another package; without this, a row whose courier number has no colon would keep the
        // previous package's values.
        vH.kdName.setText("");
        vH.courierNumber.setText("");
        vH.courierNumber.setOnClickListener(null);
        if (kds!=null) {
            if (!TextUtils.isEmpty(kds[0])) {
                vH.kdName.setText(kds[0].trim());
            }
            if (!TextUtils.isEmpty(kds[1].trim())) {
                vH.courierNumber.setText(kds[1].trim());
                // Tapping the tracking number copies the trimmed text currently shown.
                vH.courierNumber.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CopyTextUtils.copyText(vH.courierNumber.getText().toString().trim());
                    }
                });
            }
        }
        OrderTraceDetailHorizontalImageAdapter adapter = new OrderTraceDetailHorizontalImageAdapter(context,imageList);
        vH.goodsImageLayout.setAdapter(adapter);
        // The row is reset to its collapsed state on every bind, since a recycled holder may have
        // been left expanded or with parts hidden.
        vH.kdNumberLayout.setVisibility(View.VISIBLE);
        vH.lookAll.setVisibility(View.VISIBLE);
        vH.lookAll.setText("查看全部");
        vH.firstTraceView.setVisibility(View.VISIBLE);
        vH.allTraceLayout.setVisibility(View.GONE);
        // With no tracking number, the row shows the current time and a fixed notice, and hides
        // the toggle button and the number row.
        if (TextUtils.isEmpty(body.courierNumber)){
            vH.traceTime.setText(DateFormatUtil.dateFormat());
            vH.traceStation.setText("商家已通知快递揽件");
            vH.lookAll.setVisibility(View.GONE);
            vH.kdNumberLayout.setVisibility(View.GONE);
        }else{
            if (orderTraces!=null && orderTraces.size()!=0){
                // The last element of the trace list is treated as the most recent event.
                vH.traceTime.setText(orderTraces.get(orderTraces.size()-1).getAcceptTime());
                vH.traceStation.setText(orderTraces.get(orderTraces.size() - 1).getAcceptStation());
                // The full list is built even while collapsed, so expanding only needs a
                // visibility change and an animation.
                lookAll(vH.allTraceLayout, orderTraces);
                vH.lookAll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        vH.lookAll.setVisibility(View.GONE);
                        vH.allTraceLayout.setTag(position);
                        // The button's label is the only toggle state: the expand label switches
                        // the row to expanded and the collapse label switches it back, while any
                        // other text does nothing.
                        if (vH.lookAll.getText().toString().trim().equals("查看全部")) {
                            vH.lookAll.setText("收起");
                            vH.firstTraceView.setVisibility(View.GONE);
                            vH.allTraceLayout.setVisibility(View.VISIBLE);
                            AnimationUtils.animateOpen(vH.allTraceLayout, vH.lookAll);
                        }else if (vH.lookAll.getText().toString().trim().equals("收起")){
                            vH.lookAll.setText("查看全部");
                            vH.firstTraceView.setVisibility(View.VISIBLE);
                            vH.allTraceLayout.setVisibility(View.GONE);
                            AnimationUtils.animateClose(vH.allTraceLayout, vH.lookAll);
                        }

                    }
                });
            }else {
                // A tracking number is present but no trace list matched or the list is empty, so
                // the row shows the current time and a shipped-awaiting-update notice, with the
                // toggle hidden.
                vH.traceTime.setText(DateFormatUtil.dateFormat());
                vH.traceStation.setText("已发货，物流信息稍后更新");
                vH.lookAll.setVisibility(View.GONE);
            }
        }


    }

    /**
     * Rebuilds the expanded trace list inside the given layout, removing old children first so a
     * rebind does not stack duplicates. It walks the traces from last to first, so the newest
     * appears on top. For example, traces at indices 0, 1 and 2 appear in the order 2, 1, 0. Only
     * row 2 keeps the layout's default station color, and the others get
     * shop_mall_order_time_text_color.
     */
    private void lookAll(LinearLayout lookAll,List<OrderTrace> orderTraces) {
        lookAll.removeAllViews();
        for (int i=orderTraces.size()-1;i>=0;i--){
            OrderTrace trace = orderTraces.get(i);
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            View traceItemView = layoutInflater.inflate(R.layout.trace_layout_item, null);
            TextView traceTime = (TextView) traceItemView.findViewById(R.id.traceTime);
            TextView traceStation = (TextView) traceItemView.findViewById(R.id.traceStation);
            traceTime.setText(trace.getAcceptTime());
            traceStation.setText(trace.getAcceptStation());
            if (i != orderTraces.size() - 1) {
                traceStation.setTextColor(context.getResources().getColor(R.color.shop_mall_order_time_text_color));
            }
            lookAll.addView(traceItemView);
        }
    }

    private void initAnimator() {
        PropertyValuesHolder pivotY = PropertyValuesHolder.ofFloat("pivotY", 1f);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 0f, 1f);
        openAnimator = ObjectAnimator.ofPropertyValuesHolder(R.id.view, pivotY, scaleY);
        openAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {

            }
        });
    }

    @Override
    public int getItemCount() {
        return orderBodyList.size();
    }

    /**
     * traceTime and traceStation are looked up only inside firstTraceView, so they resolve to the
     * summary row even though the trace_layout_item rows use the same ids.
     */
    public static class VH extends RecyclerView.ViewHolder {
        public final View view;

        public final TextView goodsNo;
        public final TextView kdName;
        public final HorizontalListView goodsImageLayout;
        public final TextView courierNumber;
        public final LinearLayout firstTraceView;
        public final TextView traceTime;
        public final TextView traceStation;
        public final Button lookAll;
        public final LinearLayout allTraceLayout;
        public final LinearLayout kdNumberLayout;
        public final LinearLayout allLayout;

        public VH(View convertView) {
            super(convertView);
            this.view = convertView;

            goodsNo = (TextView) convertView.findViewById(R.id.goodsNo);
            kdName = (TextView) convertView.findViewById(R.id.kdName);
            goodsImageLayout = (HorizontalListView) convertView.findViewById(R.id.goodsImageLayout);
            courierNumber = (TextView) convertView.findViewById(R.id.courierNumber);
            firstTraceView = (LinearLayout) convertView.findViewById(R.id.firstTraceView);
            traceTime = (TextView) firstTraceView.findViewById(R.id.traceTime);
            traceStation = (TextView) firstTraceView.findViewById(R.id.traceStation);
            lookAll = (Button) convertView.findViewById(R.id.lookAll);
            allTraceLayout = (LinearLayout) convertView.findViewById(R.id.allTraceLayout);
            kdNumberLayout = (LinearLayout) convertView.findViewById(R.id.kdNumberLayout);
            allLayout = (LinearLayout) convertView.findViewById(R.id.allLayout);


        }
    }
}
