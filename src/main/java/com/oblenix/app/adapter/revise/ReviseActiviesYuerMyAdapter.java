/*
 * Fills each row of a list of ActiviesYuer posts, reusing row views through a ViewHolder kept in
 * the view's tag. For each row, getView writes the creation time, title, emoji-parsed content and
 * read count, and shows the top and essence badges from their flags. It builds a grid of
 * thumbnails, each of which opens ReviseViewPictureActivity at its own index, and for vote posts
 * it sizes three bars in proportion to the vote counts. setDataList swaps the backing list and
 * asks for a redraw, and getCount, getItem and getView read that current list.
 */
package com.oblenix.app.adapter.revise;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblenix.app.activity.BaseApplication;
import com.oblenix.app.activity.R;
import com.oblenix.app.activity.revise.ReviseViewPictureActivity;
import com.oblenix.app.model.revise.ActiviesYuer;
import com.oblenix.app.util.DateFormatUtil;
import com.oblenix.app.util.ScreenUtils;
import com.oblenix.app.util.revise.ExpressionUtil;
import com.oblenix.app.view.AutoLinerLayout;
import com.oblenix.app.view.RoundCornerImage;

import java.util.ArrayList;
import java.util.List;

public class ReviseActiviesYuerMyAdapter extends BaseAdapter {
    private Context mContext;
    private List<ActiviesYuer> list;
    private LayoutInflater layoutInflater;
    /**
     * Full-size and thumbnail URL lists of the row bound most recently. getView assigns new
     * instances before tagging them onto that row's images, so each row's click handlers keep
     * their own lists even after later rows overwrite these fields.
     */
    private ArrayList<String> photoList = new ArrayList<>();
    private ArrayList<String> thumbPhotoList = new ArrayList<>();

    public ReviseActiviesYuerMyAdapter(Context context, List<ActiviesYuer> list) {
        mContext = context;
        this.list = list;
        layoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public ActiviesYuer getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so an id names a different post after setDataList changes
        // the order or contents.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row is inflated and its children looked up once, while a recycled row reuses the
        // holder stored in its tag. Every field below therefore has to be written on each bind, or
        // the previous row's text, visibility or sizes would show through.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.activity_revise_activies_yuer_my_item, parent, false);
            viewHolder.mCreateTime = (TextView) convertView.findViewById(R.id.mCreateTime);
            viewHolder.title = (TextView) convertView.findViewById(R.id.title);
            viewHolder.mContent = (TextView) convertView.findViewById(R.id.content);
            viewHolder.readNum = (TextView) convertView.findViewById(R.id.readNum);
            viewHolder.imgLayout = (AutoLinerLayout) convertView.findViewById(R.id.imgLayout);

            viewHolder.voteLayout = (LinearLayout) convertView.findViewById(R.id.voteLayout);
            viewHolder.supportView = convertView.findViewById(R.id.supportView);
            viewHolder.opposeView = convertView.findViewById(R.id.opposeView);
            viewHolder.neutralView = convertView.findViewById(R.id.neutralView);
            viewHolder.neutralNum = (TextView) convertView.findViewById(R.id.neutralNum);
            viewHolder.opposeNum = (TextView) convertView.findViewById(R.id.opposeNum);
            viewHolder.supportNum = (TextView) convertView.findViewById(R.id.supportNum);

            viewHolder.isVote = (TextView) convertView.findViewById(R.id.isVote);
            viewHolder.isTop = (TextView) convertView.findViewById(R.id.isTop);
            viewHolder.isEssence = (TextView) convertView.findViewById(R.id.isEssence);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final ActiviesYuer activiesYuer = list.get(position);
        viewHolder.mCreateTime.setText(DateFormatUtil.parseDate(activiesYuer.getCreateTimeStr()));
        viewHolder.title.setText(activiesYuer.getTitle());
        viewHolder.mContent.setText(ExpressionUtil.parseEmoji(mContext, activiesYuer.getContent()));
        viewHolder.readNum.setText("浏览" + activiesYuer.getReadtimes() + "次");
        // Both branches set visibility for each badge, so a recycled row that showed a badge loses
        // it when this post's flag is not 1.
        if (activiesYuer.getIsTop() == 1) {
            viewHolder.isTop.setVisibility(View.VISIBLE);
        } else {
            viewHolder.isTop.setVisibility(View.GONE);
        }
        if (activiesYuer.getIsEssence() == 1) {
            viewHolder.isEssence.setVisibility(View.VISIBLE);
        }else {
            viewHolder.isEssence.setVisibility(View.GONE);
        }
        // The grid is built only when the full-image string is non-empty. The comma-separated
        // thumbImgs and imgs are split into two lists, the loop runs over the thumbnails, and
        // index i is handed to the viewer together with both lists.
        if (activiesYuer.getImgs() != null && activiesYuer.getImgs().length() > 0) {
            String[] thumbPhotos = activiesYuer.thumbImgs.split(",");
            thumbPhotoList = new ArrayList<String>();
            for (String p: thumbPhotos) {
                thumbPhotoList.add(p);
            }
            String[] photos = activiesYuer.getImgs().split(",");
            photoList = new ArrayList<String>();
            for (String p: photos) {
                photoList.add(p);
            }
            // Removes the thumbnails left by the recycled row before this row's are added.
            viewHolder.imgLayout.removeAllViews();
            if (photos != null && photos.length > 0) {
                viewHolder.imgLayout.setVisibility(View.VISIBLE);
                // Each cell is a quarter of the screen width, for example 270 px on a 1080 px wide
                // screen. The wrapper layout and the image below use the same square size.
                viewHolder.imgLayout.setmCellHeight(ScreenUtils.getScreenWidth(mContext)/4);
                viewHolder.imgLayout.setmCellWidth(ScreenUtils.getScreenWidth(mContext)/4);
                for (int i = 0; i < thumbPhotos.length; i++) {
                    LinearLayout linearLayout  = new LinearLayout(mContext);
                    linearLayout.setLayoutParams(new LinearLayout.LayoutParams(ScreenUtils.getScreenWidth(mContext)/4, ScreenUtils.getScreenWidth(mContext)/4));
                    RoundCornerImage imageView = new RoundCornerImage(mContext);
                    imageView.setWidth(ScreenUtils.getScreenWidth(mContext)/4);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    imageView.setLayoutParams(new LinearLayout.LayoutParams(ScreenUtils.getScreenWidth(mContext)/4, ScreenUtils.getScreenWidth(mContext)/4));
                    // The lists and the index travel on the image's tags rather than being read
                    // from the adapter fields at click time, so a click delivers the values of the
                    // row and image that was tapped.
                    imageView.setTag(R.id.imglayout_tag, photoList);
                    imageView.setTag(R.id.imglayout_id_tag, i);
                    imageView.setTag(R.id.imglayout_thumb_tag, thumbPhotoList);
                    BaseApplication.displayPictureImage(imageView, thumbPhotos[i]);
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The viewer receives the full and thumbnail URL lists, the type
                            // "viewNet" and the tapped index as extra_image, and it starts from
                            // the adapter's context.
                            Intent intent = new Intent(mContext, ReviseViewPictureActivity.class);
                            intent.putStringArrayListExtra("Urls", (ArrayList) v.getTag(R.id.imglayout_tag));
                            intent.putStringArrayListExtra("ThumbUrls", (ArrayList) v.getTag(R.id.imglayout_thumb_tag));
                            intent.putExtra("type", "viewNet");
                            intent.putExtra("extra_image",(Integer)v.getTag(R.id.imglayout_id_tag));
                            mContext.startActivity(intent);
                        }
                    });
                    linearLayout.addView(imageView);
                    viewHolder.imgLayout.addView(linearLayout);
                }
            } else {
                viewHolder.imgLayout.setVisibility(View.GONE);
            }

        } else {
            viewHolder.imgLayout.setVisibility(View.GONE);
        }
        if (activiesYuer.getIsVote() == 1) {
            viewHolder.isVote.setVisibility(View.VISIBLE);
            viewHolder.voteLayout.setVisibility(View.VISIBLE);
            // Each share is one count divided by the sum of all three, and the bars are scaled to
            // half the screen width, which is divided as an int first. For example, with width
            // 1080 and 3 support, 1 oppose, 0 neutral, the sum is 4, the half width is 540, and
            // the bars come out at 405, 135 and 0 px.
            int sum = activiesYuer.getSupports() + activiesYuer.getNotSupports() + activiesYuer.getPassbys();
            double supportCn = (double)activiesYuer.getSupports()/(double)sum;
            double notSupportCn = (double)activiesYuer.getNotSupports()/(double)sum;
            double passbyCn = (double)activiesYuer.getPassbys()/(double)sum;
           // A bar that truncates to 0 px is given 5 px so it stays visible; in the example above
           // the neutral bar gets 5. When all three counts are 0, each share is NaN, which casts
           // to int 0, so all three bars get 5 px.
           if((int)(ScreenUtils.getScreenWidth(mContext)/2 * supportCn) == 0){
               LinearLayout.LayoutParams layoutParam1 = new LinearLayout.LayoutParams(5, ViewGroup.LayoutParams.WRAP_CONTENT);
               viewHolder.supportView.setLayoutParams(layoutParam1);
           }else {
               LinearLayout.LayoutParams layoutParam1 = new LinearLayout.LayoutParams((int)(ScreenUtils.getScreenWidth(mContext)/2 * supportCn), ViewGroup.LayoutParams.WRAP_CONTENT);
               viewHolder.supportView.setLayoutParams(layoutParam1);
           }
            if((int)(ScreenUtils.getScreenWidth(mContext)/2 * notSupportCn) == 0){
                LinearLayout.LayoutParams layoutParam2 = new LinearLayout.LayoutParams(5, ViewGroup.LayoutParams.WRAP_CONTENT);
                viewHolder.opposeView.setLayoutParams(layoutParam2);
            }else {
                LinearLayout.LayoutParams layoutParam2 = new LinearLayout.LayoutParams((int)(ScreenUtils.getScreenWidth(mContext)/2 * notSupportCn), ViewGroup.LayoutParams.WRAP_CONTENT);
                viewHolder.opposeView.setLayoutParams(layoutParam2);
            }
            if((int)(ScreenUtils.getScreenWidth(mContext)/2 * passbyCn) == 0){
                LinearLayout.LayoutParams layoutParam3 = new LinearLayout.LayoutParams(5, ViewGroup.LayoutParams.WRAP_CONTENT);
                viewHolder.neutralView.setLayoutParams(layoutParam3);
            }else {
                LinearLayout.LayoutParams layoutParam3 = new LinearLayout.LayoutParams((int)(ScreenUtils.getScreenWidth(mContext)/2 * passbyCn), ViewGroup.LayoutParams.WRAP_CONTENT);
                viewHolder.neutralView.setLayoutParams(layoutParam3);
            }

            // The counts are shown as plain numbers with a suffix, independent of the bar widths
            // above.
            viewHolder.supportNum.setText(activiesYuer.getSupports() + "人");
            viewHolder.opposeNum.setText(activiesYuer.getNotSupports() + "人");
            viewHolder.neutralNum.setText(activiesYuer.getPassbys() + "人");
        } else {
            viewHolder.isVote.setVisibility(View.GONE);
            viewHolder.voteLayout.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Caches the row's child views at inflation so that rebinding a recycled row needs no further
     * lookups.
     */
    static class ViewHolder {
        TextView mCreateTime;
        TextView title;
        TextView mContent;
        TextView readNum;
        TextView isVote;
        TextView isTop;
        TextView isEssence;
        AutoLinerLayout imgLayout;

        LinearLayout voteLayout;
        View supportView;
        View opposeView;
        View neutralView;
        TextView supportNum;
        TextView opposeNum;
        TextView neutralNum;
    }

    /**
     * Keeps the given list reference as the new backing data and makes the ListView rebind its
     * visible rows.
     */
    public void setDataList(List<ActiviesYuer> data) {
        list = data;
        notifyDataSetChanged();
    }

}
