/*
 * Binds each Feedback record to a recycled list row showing the poster's avatar, name, grade icons
 * and time, plus the title, emoji-parsed text, read count, top and fine badges, an optional video
 * thumbnail and an optional grid of image thumbnails. The row's child views are looked up once and
 * cached in a ViewHolder kept as the row's tag. Because rows are reused, every optional view is
 * set to VISIBLE or GONE on each bind. Tapping the avatar opens the poster's space screen. Tapping
 * the video plays a cached copy under Constant.MEDIA_PATH when one exists, and otherwise streams
 * the URL and starts DownloadMediaService with it. Tapping a grid image opens the picture viewer
 * with the full-size and thumbnail lists read back from the grid's tags.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblenix.app.activity.BaseApplication;
import com.oblenix.app.activity.R;
import com.oblenix.app.activity.revise.ReviseOtherPersonSpaceActivity;
import com.oblenix.app.activity.revise.ReviseVideoPlayActivity;
import com.oblenix.app.activity.revise.ReviseViewPictureActivity;
import com.oblenix.app.model.revise.Feedback;
import com.oblenix.app.service.revise.DownloadMediaService;
import com.oblenix.app.util.Constant;
import com.oblenix.app.util.DateFormatUtil;
import com.oblenix.app.util.NetWorkUtil;
import com.oblenix.app.util.ScreenUtils;
import com.oblenix.app.util.ToastUtil;
import com.oblenix.app.util.revise.BlankGridView;
import com.oblenix.app.util.revise.DensityUtil;
import com.oblenix.app.util.revise.ExpressionUtil;
import com.oblenix.app.util.revise.GradeUtil;
import com.oblenix.app.view.CircularImage;
import com.oblenix.app.view.RoundCornerImage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 跟帖
 */
public class ReviseFeedbackAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Held by reference, not copied, so the caller's later changes show up once the adapter is
     * told to refresh.
     */
    private List<Feedback> list;
    private LayoutInflater layoutInflater;
    /**
     * Rebuilt on every bind that has images, so it holds only the last bound row's list; clicks
     * read the list stored on each grid's tag instead.
     */
    ArrayList<String> photoList;

    public ReviseFeedbackAdapter(Context context, List<Feedback> list) {
        this.layoutInflater = LayoutInflater.from(context);
        this.list = list;
        this.mContext = context;
    }

    @Override
    public int getCount() {

        return list.size();
    }

    @Override
    public Object getItem(int position) {

        return list.get(position);
    }

    @Override
    public long getItemId(int position) {

        // The id is just the position, so it changes when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder = null;
        // A null convertView means there is no recycled row; inflate one with attachToRoot false,
        // since the ListView adds the row itself.
        if (convertView == null) {
            mViewHolder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.revise_listview_item_feedback, parent, false);

            mViewHolder.mHeadpic = (CircularImage) convertView.findViewById(R.id.headpic);
            mViewHolder.mName = (TextView) convertView.findViewById(R.id.name);
            mViewHolder.mCreateTime = (TextView) convertView.findViewById(R.id.createTime);
            mViewHolder.mWisdom = (ImageView) convertView.findViewById(R.id.wisdom);
            mViewHolder.mAttractive = (ImageView) convertView.findViewById(R.id.attractive);
            mViewHolder.mActive = (ImageView) convertView.findViewById(R.id.active);
            mViewHolder.mIsTop = (TextView) convertView.findViewById(R.id.isTop);
            mViewHolder.mIsFine = (TextView) convertView.findViewById(R.id.isFine);
            mViewHolder.mHeadTitle = (TextView) convertView.findViewById(R.id.headTitle);
            mViewHolder.mContent = (TextView) convertView.findViewById(R.id.content);
            mViewHolder.mGridView = (BlankGridView) convertView.findViewById(R.id.gridView);

            mViewHolder.mVideoLayout = (FrameLayout) convertView.findViewById(R.id.videoLayout);
            mViewHolder.mViedoImage = (RoundCornerImage) convertView.findViewById(R.id.videoImage);

            mViewHolder.mReadLayout = (LinearLayout) convertView.findViewById(R.id.readLayout);
            mViewHolder.mReadNum = (TextView) convertView.findViewById(R.id.readNum);
            mViewHolder.mLikeLayout = (LinearLayout) convertView.findViewById(R.id.likeLayout);
            mViewHolder.mLikeNum = (TextView) convertView.findViewById(R.id.likeNum);
            mViewHolder.mReviewLayout = (LinearLayout) convertView.findViewById(R.id.reviewLayout);
            mViewHolder.mReviewNum = (TextView) convertView.findViewById(R.id.reviewNum);
            // Storing the holder lets the else branch reuse the cached views without calling
            // findViewById again.
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        // Final so the click listeners below can capture this row's record.
        final Feedback feedback = list.get(position);

        BaseApplication.displayCircleImage(mViewHolder.mHeadpic,feedback.headurl);//头像

        // A new listener is set on every bind, replacing the one from the row's previous item, so
        // a recycled row opens the current poster.
        mViewHolder.mHeadpic.setOnClickListener(new View.OnClickListener() { //头像点击
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ReviseOtherPersonSpaceActivity.class);
                intent.putExtra("userGuid", feedback.userGuid);
                intent.putExtra("userName", feedback.userName);
                intent.putExtra("headUrl", feedback.headurl);
                intent.putExtra("wisdom", feedback.wisdom);
                // The extra key is "attractice"; the receiving screen has to read that exact
                // string.
                intent.putExtra("attractice", feedback.attractive);
                intent.putExtra("active", feedback.active);
                mContext.startActivity(intent);
            }
        });

        mViewHolder.mName.setText(feedback.userName); //名字
        GradeUtil.activeGrade(feedback.active, mViewHolder.mActive); //活跃度
        GradeUtil.attractiveGrade(feedback.attractive, mViewHolder.mAttractive); //吸引力
        GradeUtil.wisdomGrade(feedback.wisdom, mViewHolder.mWisdom); //智慧等级
        mViewHolder.mCreateTime.setText(DateFormatUtil.parseDate(feedback.createTimeStr));//时间
        mViewHolder.mHeadTitle.setText(feedback.title);

        // TextUtils.isEmpty treats both null and "" as empty, so either one hides the content
        // view.
        if (!TextUtils.isEmpty(feedback.content)) {
            mViewHolder.mContent.setVisibility(View.VISIBLE);
            mViewHolder.mContent.setText(ExpressionUtil.parseEmoji(mContext, feedback.content));//文字内容
        } else {
            mViewHolder.mContent.setVisibility(View.GONE);
        }
        // Passing the count as a String matters because setText(int) would treat the number as a
        // string resource id.
        mViewHolder.mReadNum.setText("" + String.valueOf(feedback.readtimes));

        // Only the value 1 shows the badge; 0 or any other value hides it.
        if (feedback.isTop == 1) {
            mViewHolder.mIsTop.setVisibility(View.VISIBLE);
        } else {
            mViewHolder.mIsTop.setVisibility(View.GONE);
        }

        if (feedback.isFine == 1) {
            mViewHolder.mIsFine.setVisibility(View.VISIBLE);
        } else {
            mViewHolder.mIsFine.setVisibility(View.GONE);
        }

        // The video block appears only when the string is non-null and contains "http:" or
        // "file:"; otherwise the whole layout is GONE.
        if (feedback.videos != null && (feedback.videos.contains("http:") || feedback.videos.contains("file:"))) {
            mViewHolder.mVideoLayout.setVisibility(View.VISIBLE);
            int screenWidth = ScreenUtils.getScreenWidth(mContext);
            // The thumbnail is one third of the screen width minus 92 dp. For example, a 1080 px
            // screen where 92 dp converts to 276 px gives (1080 - 276) / 3 = 268 px square.
            int itemWidth = (screenWidth - DensityUtil.dip2px(mContext, 92)) / 3;

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(itemWidth, itemWidth);
            mViewHolder.mViedoImage.setLayoutParams(params);

            // This takes the extension from the last '.', so the string must contain a '.'. For
            // example, ".../a.mp4" gives ".mp4", and replacing it yields ".../a.jpg" as the
            // first-frame image.
            String type = feedback.videos.subSequence(feedback.videos.lastIndexOf("."), feedback.videos.length()).toString();
            String url = feedback.videos.replace(type, ".jpg");//视频第一帧
            // A remote video shows the derived ".jpg" URL; a local "file:" video passes the video
            // path itself to the image loader.
            if (feedback.videos.contains("http:")) {
                BaseApplication.displayPictureImage(mViewHolder.mViedoImage,url);

            } else {
                BaseApplication.displayPictureImage(mViewHolder.mViedoImage,feedback.videos);
            }
            Log.i("ReviseFeedbackAdapter", "===feedback.videos=" + feedback.videos);
            // The URL goes on the view's tag so the listener reads the value bound to this row
            // now, not one captured from an earlier item.
            mViewHolder.mVideoLayout.setTag(feedback.videos);
            mViewHolder.mVideoLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<String> pathList = new ArrayList<String>();
                    String url = (String) v.getTag();

                    String[] split = url.split("/");
                    String videoname = split[split.length - 1];//视频文件名
                    String mediaPath = Constant.MEDIA_PATH + "/" + videoname;

                    System.out.println("视频================" + mediaPath);
                    Intent intent = new Intent(mContext, ReviseVideoPlayActivity.class);

                    File file = new File(mediaPath);
                    // A cached file is preferred and needs no network.
                    if (file.exists()) { //本地视频
                        intent.putExtra("videoURI", file.getAbsolutePath());
                        mContext.startActivity(intent);
                    } else { //远程视频
                        // With a network, the screen plays the remote URL, and the same URL is
                        // also sent to DownloadMediaService as a one-element "pathList".
                        if (NetWorkUtil.isNetworkAvailable(mContext)) { //网络判断
                            intent.putExtra("videoURI", url);
                            mContext.startActivity(intent);

                            //启动下载媒体文件服务DownloadMediaService
                            Intent mIntent = new Intent(mContext, DownloadMediaService.class);
                            pathList.add(url);
                            mIntent.putExtra("pathList", pathList);
                            mContext.startService(mIntent);

                        } else {
                            // With no network and no cached file, only a toast is shown and
                            // nothing is played.
                            ToastUtil.showToast(mContext, "网络无连接");
                        }
                    }

                }
            });
        } else {
            mViewHolder.mVideoLayout.setVisibility(View.GONE);
        }


        // A new list is made for every bind, so each grid gets its own thumbnail list.
        ArrayList<String> thumbPhotoList = new ArrayList<String>();//缩略图
        // thumbImgs is a comma-separated list and must be non-null here. The grid is shown when
        // any part of it contains "http:" or "file:".
        if (feedback.thumbImgs.contains("http:") || feedback.thumbImgs.contains("file:")) { //GridView图片加载
            String[] thumbPaths = feedback.thumbImgs.split(",");//图片路径
            String[] imgsPaths = feedback.imgs.split(",");
            photoList = new ArrayList<String>();
            for (int i = 0; i < thumbPaths.length; i++) {
                if (thumbPaths[i].contains("http://") || thumbPaths[i].contains("file:")) {
                    photoList.add(imgsPaths[i]);
                    thumbPhotoList.add(thumbPaths[i]);
                }
            }

            // The lists are stored on this grid's own tags so the item click below gets this row's
            // lists even after the photoList field has been overwritten.
            mViewHolder.mGridView.setTag(R.id.imglayout_tag, photoList); //原图
            mViewHolder.mGridView.setTag(R.id.imglayout_thumb_tag, thumbPhotoList);//缩略图
            mViewHolder.mGridView.setVisibility(View.VISIBLE);

            int screenWidth = ScreenUtils.getScreenWidth(mContext);
            // This uses the same width formula as the video thumbnail, so images and video line up
            // in the same column size.
            int itemWidth = (screenWidth - DensityUtil.dip2px(mContext, 92)) / 3;

            // A new adapter is built on each bind so a recycled grid shows only the current item's
            // thumbnails.
            ReviseGridViewAdapter mReviseGridViewAdapter = new ReviseGridViewAdapter(mContext, thumbPhotoList, itemWidth);
            mViewHolder.mGridView.setAdapter(mReviseGridViewAdapter);
            mViewHolder.mGridView.setOnTouchInvalidPositionListener(new BlankGridView.OnTouchInvalidPositionListener() {

                @Override
                public boolean onTouchInvalidPosition(int motionEvent) {
                    // Returns false for every touch on an empty grid area.
                    return false;
                }
            });
            mViewHolder.mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    Intent intent = new Intent(mContext, ReviseViewPictureActivity.class);
                    // The lists are read from parent's tags rather than captured variables, so
                    // they always match the clicked grid.
                    intent.putStringArrayListExtra("Urls", (ArrayList<String>) parent.getTag(R.id.imglayout_tag));
                    intent.putStringArrayListExtra("ThumbUrls", (ArrayList<String>) parent.getTag(R.id.imglayout_thumb_tag));
                    intent.putExtra("type", "viewNet");
                    // Position indexes both lists equally because they were built in the same
                    // order.
                    intent.putExtra("extra_image", position);// 转向哪个图片的标识
                    mContext.startActivity(intent);
                }
            });
        } else {
            mViewHolder.mGridView.setVisibility(View.GONE);
        }
        return convertView;
    }

    static class ViewHolder {
        CircularImage mHeadpic;  //头像
        TextView mName;  //名字
        ImageView mWisdom; //智慧等级
        ImageView mAttractive; //吸引力
        ImageView mActive;//活跃度
        TextView mCreateTime; //时间
        TextView mIsTop;  //置顶
        TextView mIsFine; //精华
        TextView mHeadTitle;//标题
        TextView mContent; //内容
        BlankGridView mGridView;    //gridView图片控件
        FrameLayout mVideoLayout;  //video图片控件
        RoundCornerImage mViedoImage;

        LinearLayout mReadLayout; //已读
        TextView mReadNum;
        LinearLayout mLikeLayout;
        TextView mLikeNum;
        LinearLayout mReviewLayout;
        TextView mReviewNum;//回复

    }
}
