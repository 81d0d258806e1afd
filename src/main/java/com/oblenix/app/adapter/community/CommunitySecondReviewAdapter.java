/*
 * Shows CommunitySecondReview items in one fixed row layout. It passes the context, layout id and
 * list to CommonAdapter and overrides that class's convert hook, which receives each row's holder,
 * item and position.
 */
package com.oblenix.app.adapter.community;

import android.content.Context;

import com.oblenix.app.adapter.baseadapter.base.CommonAdapter;
import com.oblenix.app.adapter.baseadapter.base.ViewHolder;
import com.oblenix.app.model.CommunitySecondReview;

import java.util.List;

public class CommunitySecondReviewAdapter extends CommonAdapter<CommunitySecondReview> {


    public CommunitySecondReviewAdapter(Context context, int layoutId, List<CommunitySecondReview> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder viewHolder, CommunitySecondReview second, int position) {


    }

}
