/*
 * Lists ProjectContent posts as a feed with author avatar, name, time, emoji-parsed text, an
 * optional video thumbnail and an optional grid of image thumbnails. getView fills a recycled row
 * and wires the taps. The avatar opens the author's space, the video opens a player when a network
 * is available, a grid image opens a picture viewer with full-size and thumbnail URL lists, and
 * the row itself opens the post's detail screen. Media URLs and lists are stored as view tags so
 * the listeners read what the row shows now. setCommentData replaces one post and redraws the
 * list.
 */
package com.oblenix.app.adapter.revise;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblenix.app.activity.BaseApplication;
import com.oblenix.app.activity.R;
import com.oblenix.app.activity.revise.ReviseMySpeakDetailActivity;
import com.oblenix.app.activity.revise.ReviseOtherPersonSpaceActivity;
import com.oblenix.app.activity.revise.ReviseVideoPlayActivity;
import com.oblenix.app.activity.revise.ReviseViewPictureActivity;
import com.oblenix.app.model.revise.ProjectContent;
import com.oblenix.app.util.DateFormatUtil;
import com.oblenix.app.util.NetWorkUtil;
import com.oblenix.app.util.ScreenUtils;
import com.oblenix.app.util.ToastUtil;
import com.oblenix.app.util.revise.BlankGridView;
import com.oblenix.app.util.revise.DensityUtil;
import com.oblenix.app.util.revise.ExpressionUtil;
import com.oblenix.app.view.CircularImage;

import java.util.ArrayList;
import java.util.List;

/**
 * 宝贝秀
 */
public class ReviseBabyShowDetailAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;

    private List<ProjectContent> list;

    private View.OnClickListener mListener;
    private AdapterView.OnItemClickListener mItemClickListener;
    ReviseCommentSpeechReplyAdapter commentReplyAdapter;
    ArrayList<String> photoList;
    private String TAG = "ReviseCommentAdapter";
    /**
     * Holder of the row bound most recently, overwritten on every getView call.
     */
    ViewHolder holder = null;
    private int flag = 0;
    private int state = 0;

    public ReviseBabyShowDetailAdapter(Context ct, List<ProjectContent> list) {
        this.context = ct;
        this.inflater = LayoutInflater.from(ct);
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public ProjectContent getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.activity_revise_babyshow_detail_item, null);
            holder = new ViewHolder();
            holder.headImg = (CircularImage) convertView
                    .findViewById(R.id.headImg);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.content = (TextView) convertView.findViewById(R.id.content);
            holder.mGridView = (BlankGridView) convertView.findViewById(R.id.gridView);
            holder.mVideoLayout = (FrameLayout)convertView.findViewById(R.id.videoLayout) ;
            holder.mViedoImage = (ImageView)convertView.findViewById(R.id.videoImage) ;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final ProjectContent review = list.get(position);

        BaseApplication.displayCircleImage(holder.headImg, review.headurl);
        // The listener captures this row's review, so it is replaced on every bind to point at the
        // current post.
        holder.headImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //进入他人空间
                Intent intent = new Intent(context, ReviseOtherPersonSpaceActivity.class);
                intent.putExtra("userGuid", review.userGuid);
                intent.putExtra("userName", review.userName);
                intent.putExtra("headUrl", review.headurl);
                context.startActivity(intent);
            }
        });
        holder.name.setText(review.userName);
        holder.time.setText(DateFormatUtil.parseDate(review.updateTimeStr));

        if (!TextUtils.isEmpty(review.content)) {
            holder.content.setVisibility(View.VISIBLE);
            holder.content.setText(ExpressionUtil.parseEmoji(context, review.content));
        } else {
            holder.content.setVisibility(View.GONE);
        }
        // The video frame appears only when videos contains "http:" or "file:"; null or any other
        // text hides it.
        if (null!=review.videos&&(review.videos.contains("http:")||review.videos.contains("file:")))
        {
            holder.mVideoLayout.setVisibility(View.VISIBLE);
            // The tag carries the video URL to the click handler, which reads it back from the
            // clicked view.
            holder.mVideoLayout.setTag(review.videos);
            String houzhui = review.videos.subSequence(review.videos.lastIndexOf("."), review.videos.length()).toString();
            String url = review.videos.replace(houzhui,".jpg");
            // Remote videos load the derived .jpg preview, while file videos hand the video path
            // itself to the image loader.
            if (review.videos.contains("http:"))
            {
                BaseApplication.displayPictureImage(holder.mViedoImage, url);
            }else
            {
                BaseApplication.displayPictureImage(holder.mViedoImage, review.videos);
            }
            Log.i("ReviseMyLifeAdapter","===review.videos="+review.videos);
            int screenWidth = ScreenUtils.getScreenWidth(context);
            // Cell side: screen width times 5/6.2 (about 80.6%), minus 32dp converted to pixels,
            // then divided into three columns with the int truncation applied before the division.
            // A 1080-pixel-wide screen gives about 870.97 before the 32dp deduction.
            int width = (int) (screenWidth/6.2*5.0-DensityUtil.dip2px(context, 32.0f))/3;
            FrameLayout.LayoutParams param2 = new FrameLayout.LayoutParams(width,width);
            holder.mViedoImage.setLayoutParams(param2);
            holder.mVideoLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Playback starts only when NetWorkUtil reports a connection; otherwise a
                    // toast reports that there is no network.
                    if (NetWorkUtil.isNetworkAvailable(context))
                    {
                        Intent i = new Intent(context,ReviseVideoPlayActivity.class);
                        i.putExtra("videoURI",(String)v.getTag());
                        context.startActivity(i);
                    }else
                    {
                        ToastUtil.showToast(context,"网络无连接");
                    }

                }
            });
        }else
        {
            holder.mVideoLayout.setVisibility(View.GONE);
        }
        if (null != review.thumbImgs
                && (review.thumbImgs.contains("http:")||review.thumbImgs.contains("file:"))) {
            String[] urls = review.thumbImgs.split(",");
            String[] recordUrls = review.imgs.split(",");
            ArrayList<String> urlsList = new ArrayList<>();
            // The photoList field is replaced with a new list on each bind, and the grid keeps its
            // own reference through the tag.
            photoList = new ArrayList<>();
            for (int i = 0; i < urls.length; i++) {
                if (urls[i].contains("http://")||urls[i].contains("file://"))
                {
                    photoList.add(recordUrls[i]);
                    urlsList.add(urls[i]);
                }
            }
            // Both lists go on the grid's tags, so the item click handler reads the lists of the
            // post this grid shows now, not those of an earlier binding.
            holder.mGridView.setTag(R.id.imglayout_tag, photoList);
            holder.mGridView.setTag(R.id.imglayout_thumb_tag, urlsList);
            holder.mGridView.setVisibility(View.VISIBLE);
            int screenWidth = ScreenUtils.getScreenWidth(context);
            int width = (int) (screenWidth/6.2*5.0-DensityUtil.dip2px(context, 32.0f))/3;
            // A new grid adapter is built on every bind, using the same cell width as the video
            // thumbnail.
            holder.mGridView.setAdapter(new ReviseGridViewAdapter(context, urlsList,width));
            holder.mGridView.setOnTouchInvalidPositionListener(new BlankGridView.OnTouchInvalidPositionListener() {
                @Override
                public boolean onTouchInvalidPosition(int motionEvent) {
                    return false;
                }
            });
            holder.mGridView
                    .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent,
                                                View view, int position, long id) {
                            Intent intent = new Intent(context,
                                    ReviseViewPictureActivity.class);
                            ArrayList<String> urls = (ArrayList<String>) parent
                                    .getTag(R.id.imglayout_tag);
                            ArrayList<String> thumbUrls = (ArrayList<String>) parent
                                    .getTag(R.id.imglayout_thumb_tag);
                            intent.putStringArrayListExtra("Urls", urls);
                            intent.putStringArrayListExtra("ThumbUrls",
                                    thumbUrls);
                            intent.putExtra("type", "viewNet");
                            // The tapped index lines up with both lists because they are filled
                            // together in one loop.
                            intent.putExtra("extra_image", position);
                            context.startActivity(intent);

                        }
                    });
        } else {
            holder.mGridView.setVisibility(View.GONE);
        }

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When guid is "-1" the row click does nothing.
                if (!"-1".equals(review.guid)) {
                    Intent intent = new Intent(context, ReviseMySpeakDetailActivity.class);
                    intent.putExtra("speakGuid", review.guid);
                    // ownerGuid is added only when the post's author differs from the guid
                    // returned by BaseApplication.getSP().
                    if (!BaseApplication.getSP().getGuid().equals(review.userGuid)) {
                        intent.putExtra("ownerGuid", review.userGuid);
                    }
                    context.startActivity(intent);
                }
            }
        });

        return convertView;
    }

    public void setOnClickReplyListener(
            View.OnClickListener listener) {
        mListener = listener;
    }

    /**
     * The position must be inside the list, or List.set throws IndexOutOfBoundsException;
     * notifyDataSetChanged then redraws the visible rows from the updated list.
     */
    public void setCommentData(int pisition, ProjectContent data) {
        list.set(pisition, data);
        notifyDataSetChanged();
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * Filled by findViewById once per inflated row and kept in that row's tag.
     */
    public class ViewHolder {
        private CircularImage headImg;
        private TextView name;
        private TextView time;
        private TextView content;
        public BlankGridView mGridView;
        public FrameLayout mVideoLayout;
        public ImageView mViedoImage;
    }
}
