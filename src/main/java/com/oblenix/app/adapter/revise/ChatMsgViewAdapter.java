/*
 * Renders a chat conversation as a list with two row layouts. A Session whose sender GUID equals
 * targetUserGuid counts as incoming and uses the left layout; every other Session uses the right
 * layout. getItemViewType records that choice on the Session and getView reads it back. getView
 * then fills the time stamp, avatar, text, image grid, voice button or video thumbnail, and wires
 * taps that open profile, picture and video screens. One MediaPlayer, supplied by the caller,
 * serves every voice row through playMusic.
 */
package com.oblenix.app.adapter.revise;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblenix.app.activity.BaseApplication;
import com.oblenix.app.activity.R;
import com.oblenix.app.activity.revise.ReviseOtherPersonSpaceActivity;
import com.oblenix.app.activity.revise.ReviseVideoPlayActivity;
import com.oblenix.app.activity.revise.ReviseViewPictureActivity;
import com.oblenix.app.model.revise.Session;
import com.oblenix.app.util.Constant;
import com.oblenix.app.util.DateFormatUtil;
import com.oblenix.app.util.NetWorkUtil;
import com.oblenix.app.util.PopupWindowMsgUtils;
import com.oblenix.app.util.ScreenUtils;
import com.oblenix.app.util.SharePreferenceUtil;
import com.oblenix.app.util.ToastUtil;
import com.oblenix.app.util.revise.ExpressionUtil;
import com.oblenix.app.util.revise.LinkUtil;
import com.oblenix.app.util.revise.MyImageLoader;
import com.oblenix.app.util.revise.VideoUtil;
import com.oblenix.app.util.revise.VoiceAnimUtil;
import com.oblenix.app.view.AutoLinerLayout;
import com.oblenix.app.view.CircularImage;
import com.oblenix.app.view.RoundCornerImage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ChatMsgViewAdapter extends BaseAdapter {
    /**
     * Owned by the caller. Tapping a voice row while this player is playing only stops it; the
     * tapped clip starts on the next tap.
     */
    private MediaPlayer mMediaPlayer;
    /**
     * Created on the first prepared clip and reused afterwards, so it always wraps the same
     * player.
     */
    private VoiceAnimUtil voiceAnimUtil;
    String TAG = "ChatMsgViewAdapter";
    /**
     * Reassigned each time an image row is bound; click handlers read their lists from view tags
     * instead.
     */
    ArrayList<String> photoList;
    /**
     * Profile data for the non-target side, shown on outgoing rows and sent when their avatar is
     * tapped.
     */
    private String reciveUserGuid;
    private String reciveUserHead;

    @Override
    public int getViewTypeCount() {
        // Matches the two IMsgViewType codes, so ListView keeps a separate recycle pool for each
        // side and a recycled row already has the right layout.
        return 2;
    }

    /**
     * Type codes: 0 for messages sent by the target user (left layout), 1 for all others (right
     * layout).
     */
    public interface IMsgViewType {
        int IMVT_COM_MSG = 0;
        int IMVT_TO_MSG = 1;
    }

    private View view;
    /**
     * Holds the current long-press menu so the next long press can dismiss it before opening
     * another.
     */
    PopupWindowMsgUtils popu;

    private List<Session> coll;
    private Context ctx;

    private LayoutInflater mInflater;

    private SharePreferenceUtil sp;

    private String targetUserHead;

    private String targetUserGuid;

    private String targetUserName;

    private String reciveUserName;

    /**
     * Only the value SAMETEL is checked; it makes outgoing rows show reciveUserName.
     */
    private String flag;

    private LinkUtil linkUtil;

    /**
     * This form leaves reciveUserHead null, so outgoing rows load the default head image.
     */
    public ChatMsgViewAdapter(Context context, List<Session> coll, SharePreferenceUtil sp, String targetUserHead,
                              String targetUserName, MediaPlayer mMediaPlayer, String flag, String reciveUserName, String reciveUserGuid, String targetUserGuid) {
        this.ctx = context;
        this.coll = coll;
        this.sp = sp;
        this.targetUserHead = targetUserHead;
        this.targetUserName = targetUserName;
        this.targetUserGuid = targetUserGuid;
        this.mMediaPlayer = mMediaPlayer;
        this.flag = flag;
        this.reciveUserName = reciveUserName;
        linkUtil = new LinkUtil();
        mInflater = LayoutInflater.from(context);
        view = LayoutInflater.from(context).inflate(R.layout.popup_msg, null);
    }

    /**
     * Full form: it also stores the receiver's GUID and head URL, which outgoing rows use.
     */
    public ChatMsgViewAdapter(Context context, List<Session> coll, SharePreferenceUtil sp, String targetUserHead,
                              String targetUserName, MediaPlayer mMediaPlayer, String flag, String reciveUserName, String reciveUserGuid, String reciveUserHead, String targetUserGuid) {
        this.ctx = context;
        this.coll = coll;
        this.sp = sp;
        this.targetUserHead = targetUserHead;
        this.targetUserName = targetUserName;
        this.targetUserGuid = targetUserGuid;
        this.reciveUserHead = reciveUserHead;
        this.mMediaPlayer = mMediaPlayer;
        this.flag = flag;
        this.reciveUserName = reciveUserName;
        this.reciveUserGuid = reciveUserGuid;
        linkUtil = new LinkUtil();
        mInflater = LayoutInflater.from(context);
        view = LayoutInflater.from(context).inflate(R.layout.popup_msg, null);
    }

    @Override
    public int getCount() {
        // Reads the caller's list itself rather than a copy, so changes the caller makes show
        // after notifyDataSetChanged.
        return coll.size();
    }

    @Override
    public Session getItem(int position) {
        return coll.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        int n_type;
        Session entity = coll.get(position);
        // A sender equal to targetUserGuid means the message came from the other person. The
        // msgType flag written here is what getView later reads to pick the layout, so a row's
        // layout depends on this call having run for its position. Example: a sender matching
        // targetUserGuid gives type 0 and msgType true.
        if (!entity.getSendUserGuid().equals(targetUserGuid)) {
            n_type = IMsgViewType.IMVT_TO_MSG;
            entity.setMsgType(false);
        } else {
            n_type = IMsgViewType.IMVT_COM_MSG;
            entity.setMsgType(true);
        }
        return n_type;
    }

    /**
     * The given list becomes the backing list directly, and the view redraws at once.
     */
    public void setSessionList(List<Session> sessionList) {
        this.coll = sessionList;
        notifyDataSetChanged();
    }

    public void delSession(int position) {
        // Positions at or past the end are ignored instead of throwing.
        if (coll.size() > position) {
            coll.remove(position);
            notifyDataSetChanged();
        }
    }


    static class ViewHolder {
        private AutoLinerLayout imgLayout;
        private RoundCornerImage chatContentImg;
        private ImageView chatContentImgFrame;
        private ImageView chatContentVoice;
        public TextView tvSendTime;
        public TextView tvUserName;
        public TextView tvContent;
        /**
         * Records which layout this view was inflated with, so the avatar tap can pick the
         * target's or the receiver's profile for a recycled row.
         */
        public boolean isComMsg = true;
        private CircularImage iv_userhead;
        private RelativeLayout sessionItemLayout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        Session entity = coll.get(position);
        boolean isComMsg = entity.isMsgType();
        // A view is inflated only when ListView has none to recycle; a recycled view carries its
        // holder in its tag.
        if (convertView == null) {
            if (isComMsg) {
                convertView = mInflater.inflate(R.layout.chatting_item_msg_text_left, null);
            } else {
                convertView = mInflater.inflate(R.layout.chatting_item_msg_text_right, null);
            }
            viewHolder = new ViewHolder();
            viewHolder.tvSendTime = (TextView) convertView.findViewById(R.id.tv_sendtime);
            viewHolder.tvUserName = (TextView) convertView.findViewById(R.id.tv_username);
            viewHolder.tvContent = (TextView) convertView.findViewById(R.id.tv_chatcontent);
            viewHolder.imgLayout = (AutoLinerLayout) convertView.findViewById(R.id.imgLayout);
            viewHolder.isComMsg = isComMsg;

            viewHolder.iv_userhead = (CircularImage) convertView.findViewById(R.id.iv_userhead);
            viewHolder.chatContentImg = (RoundCornerImage) convertView.findViewById(R.id.chatContentImg);
            viewHolder.chatContentImgFrame = (ImageView) convertView.findViewById(R.id.chatContentImgFrame);

            viewHolder.chatContentVoice = (ImageView) convertView.findViewById(R.id.chatContentVoice);
            viewHolder.sessionItemLayout = (RelativeLayout) convertView.findViewById(R.id.sessionItemLayout);


            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Final copy for the listeners below, which read the holder when tapped.
        final ViewHolder holder = viewHolder;
        //头像点击
        viewHolder.iv_userhead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap opens a profile only when targetUserGuid differs from this fixed GUID
                // literal.
                if (!"00000000-0000-0000-0000-000000000000".equals(targetUserGuid)) {

                    Intent intent = new Intent(ctx, ReviseOtherPersonSpaceActivity.class);
                    // Left-layout rows open the target user's profile; right-layout rows open the
                    // receiver's.
                    if (holder.isComMsg) {
                        intent.putExtra("userGuid", targetUserGuid);//用户id
                        intent.putExtra("userName", targetUserName);//用户名称
                        intent.putExtra("headUrl", targetUserHead);//用户头像
                    } else {
                        intent.putExtra("userGuid", reciveUserGuid);//用户id
                        intent.putExtra("userName", reciveUserName);//用户名称
                        intent.putExtra("headUrl", reciveUserHead);//用户头像
                    }
                    ctx.startActivity(intent);
                }
            }
        });

        // A stamp appears only when dateTimeDifference to the previous message exceeds 30, so
        // messages close together share one stamp; the first row always shows its time. Example:
        // differences of 45 then 10 show the first stamp and blank the second, which also clears
        // any stamp left on a recycled view.
        if (position > 0) {
            if (DateFormatUtil.dateTimeDifference(entity.getSendTimeStr(), coll.get(position - 1).getSendTimeStr()) > 30) {
                viewHolder.tvSendTime.setText(DateFormatUtil.parseDate(entity.getSendTimeStr()));
            } else {
                viewHolder.tvSendTime.setText("");
            }
        } else {
            viewHolder.tvSendTime.setText(DateFormatUtil.parseDate(entity.getSendTimeStr()));
        }
        Log.i(TAG, "===adapter=1=targetUserHead=" + this.targetUserHead);
        if (isComMsg) {
            if (targetUserName != null) {
                // Names containing the service word get a fixed icon. A name or head URL
                // containing 3A gets the default head. Any other name loads targetUserHead as a
                // circle image.
                if (targetUserName.contains("客服")) {
                    viewHolder.iv_userhead.setImageResource(R.drawable.service_center);
                } else {
                    if (targetUserName.contains("3A") || targetUserHead.contains("3A")) {
                        viewHolder.iv_userhead.setImageResource(R.drawable.default_header);
                    } else {
                        BaseApplication.displayCircleImage(viewHolder.iv_userhead, targetUserHead);
                    }
                }
            }
            viewHolder.tvUserName.setVisibility(View.GONE);
        } else {
            if (TextUtils.isEmpty(reciveUserHead)) {
                MyImageLoader.loadHeadDefultImage(BaseApplication.getContext(), viewHolder.iv_userhead);
            } else {
                BaseApplication.displayCircleImage(viewHolder.iv_userhead, reciveUserHead);
            }
            if (flag != null && flag.equals("SAMETEL")) {
                viewHolder.tvUserName.setVisibility(View.VISIBLE);
                viewHolder.tvUserName.setText(reciveUserName);
            } else {
                viewHolder.tvUserName.setVisibility(View.GONE);
            }
        }


        if (null != entity.getContent() && entity.getContent().length() > 0) { //文本消息
            // The .gif to .png swap runs over the whole content before ExpressionUtil.parseEmoji,
            // and linkUtil.link then processes the same TextView.
            viewHolder.tvContent.setText(ExpressionUtil.parseEmoji(ctx, entity.getContent().replace(".gif", ".png")));
            linkUtil.link(viewHolder.tvContent, ctx, false);
            viewHolder.tvContent.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tvContent.setVisibility(View.GONE);
        }

        //设置图片消息
        if (entity.getImgs() != null && entity.getImgs().length() > 0) {
            //多图
            String[] thumbImgs = entity.thumbImgs.split(",");
            // Thumbnails and full images are separate comma lists matched by index. The grid is
            // built from the thumbnail list, and each tap passes both lists plus its index to the
            // viewer.
            thumbPhotoList = new ArrayList<String>();
            for (String img : thumbImgs) {
                thumbPhotoList.add(img);
            }
            String[] imgs = entity.getImgs().split(",");
            photoList = new ArrayList<String>();
            for (String img : imgs) {
                photoList.add(img);
            }
            // Cleared first because a recycled row still holds the previous message's thumbnails.
            viewHolder.imgLayout.removeAllViews();
            if (imgs != null && imgs.length > 0) {
                // Later sections can hide the grid again: the voice section hides it and so does
                // the video section. Video therefore outranks voice, and voice outranks images.
                viewHolder.imgLayout.setVisibility(View.VISIBLE);
                viewHolder.chatContentImg.setVisibility(View.GONE);
                viewHolder.chatContentImgFrame.setVisibility(View.GONE);
                viewHolder.chatContentVoice.setVisibility(View.GONE);
                // Grid cells are a fifth of the screen width plus 10; at a width of 1080 that is
                // 226. Each wrapper is 1080/6+5 = 185, and each image requests 1080/5+5 = 221.
                viewHolder.imgLayout.setmCellWidth(ScreenUtils.getScreenWidth(ctx) / 5 + 10);
                viewHolder.imgLayout.setmCellHeight(ScreenUtils.getScreenWidth(ctx) / 5 + 10);
                for (int i = 0; i < thumbImgs.length; i++) {
                    LinearLayout layout = new LinearLayout(ctx);
                    layout.setLayoutParams(new LinearLayout.LayoutParams(ScreenUtils.getScreenWidth(ctx) / 6 + 5, ScreenUtils.getScreenWidth(ctx) / 6 + 5));
                    RoundCornerImage imageView = new RoundCornerImage(ctx);
                    imageView.setWidth(ScreenUtils.getScreenWidth(ctx) / 6 + 5);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ScreenUtils.getScreenWidth(ctx) / 5 + 5, ScreenUtils.getScreenWidth(ctx) / 5 + 5);
                    imageView.setLayoutParams(params);
                    // The lists and index travel in view tags because photoList and thumbPhotoList
                    // are fields that the next bound row overwrites; the tags keep each image tied
                    // to its own message.
                    imageView.setTag(R.id.imglayout_tag, photoList);
                    imageView.setTag(R.id.imglayout_id_tag, i);
                    imageView.setTag(R.id.imglayout_thumb_tag, thumbPhotoList);
                    BaseApplication.displayPictureImage(imageView, thumbImgs[i]);
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(ctx, ReviseViewPictureActivity.class);
                            intent.putStringArrayListExtra("Urls", (ArrayList) v.getTag(R.id.imglayout_tag));
                            intent.putStringArrayListExtra("ThumbUrls", (ArrayList) v.getTag(R.id.imglayout_thumb_tag));
                            intent.putExtra("type", "viewNet");
                            // extra_image is the tapped image's index, which is the same in both
                            // lists.
                            intent.putExtra("extra_image", (Integer) v.getTag(R.id.imglayout_id_tag));
                            ctx.startActivity(intent);
                        }
                    });
                    layout.addView(imageView);
                    viewHolder.imgLayout.addView(layout);
                }
            } else {
                viewHolder.imgLayout.setVisibility(View.GONE);
            }
        } else {
            viewHolder.imgLayout.setVisibility(View.GONE);
        }

        //设置语音
        if (entity.getVoices() != null && entity.getVoices().length() > 0) {
            // A voice message hides the picture, frame and grid views, overriding what the image
            // section set.
            viewHolder.chatContentImg.setVisibility(View.GONE);
            viewHolder.chatContentImgFrame.setVisibility(View.GONE);
            viewHolder.imgLayout.setVisibility(View.GONE);
            viewHolder.chatContentVoice.setVisibility(View.VISIBLE);
            viewHolder.chatContentVoice.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The local copy is looked up by the last path segment under
                    // Constant.MEDIA_PATH; a voices value ending in /v/clip.amr maps to
                    // MEDIA_PATH/clip.amr. A local file is played directly. Otherwise the remote
                    // value is played, but only when the network is available.
                    String[] arr = entity.getVoices().split("/");
                    String path = Constant.MEDIA_PATH + "/" + arr[arr.length - 1];
                    File file = new File(path);
                    // 播放本地文件
                    if (file.exists()) {
                        if (mMediaPlayer.isPlaying()) {
                            mMediaPlayer.stop();
                        } else {
                            playMusic(path, holder.chatContentVoice);
                        }
                    } else { // 播放网络路径
                        if (mMediaPlayer.isPlaying()) {
                            mMediaPlayer.stop();
                        } else {
                            if (NetWorkUtil.isNetworkAvailable(ctx)) {
                                playMusic(entity.getVoices(), holder.chatContentVoice);
                            } else {
                                ToastUtil.showToast(ctx, "网络无连接");
                            }
                        }
                    }
                }
            });
        } else {
            viewHolder.chatContentVoice.setVisibility(View.GONE);
        }

        if (entity.getVideos() != null && entity.getVideos().length() > 0) {
            viewHolder.chatContentVoice.setVisibility(View.GONE);
            viewHolder.imgLayout.setVisibility(View.GONE);
            // Remote videos are recognised by http: in the value; any other non-empty value is
            // treated as a local file path.
            if (entity.getVideos() != null && entity.getVideos().contains("http:")) {
                viewHolder.chatContentImg.setVisibility(View.VISIBLE);
                viewHolder.chatContentImgFrame.setVisibility(View.VISIBLE);
                // The tag carries the URL to the click handler, which reads it when tapped.
                viewHolder.chatContentImgFrame.setTag(entity.getVideos());
                // The thumbnail URL swaps the extension for .jpg, so a value ending .../clip.mp4
                // gives .../clip.jpg. String.replace changes every occurrence of that extension
                // text, not only the last one.
                String end = entity.getVideos().subSequence(entity.getVideos().lastIndexOf("."), entity.getVideos().length()).toString();
                String videoImage = entity.getVideos().replace(end, ".jpg");

                BaseApplication.displayPictureImage(viewHolder.chatContentImg, videoImage);
                viewHolder.chatContentImgFrame.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        List<String> list = new ArrayList<String>();
                        String videoURI = (String) v.getTag();
                        String[] arr = videoURI.split("/");
                        // A cached copy under MEDIA_PATH with the same file name is played if
                        // present. Otherwise the URL and that target path both go to the player
                        // screen, and only when the network is available.
                        String path = Constant.MEDIA_PATH + "/" + arr[arr.length - 1];
                        Intent intent = new Intent(ctx, ReviseVideoPlayActivity.class);
                        File file = new File(path);
                        if (file.exists()) {
                            intent.putExtra("videoURI", file.getAbsolutePath());
                            ctx.startActivity(intent);
                        } else {
                            if (NetWorkUtil.isNetworkAvailable(ctx)) {
                                intent.putExtra("videoURI", videoURI);
                                intent.putExtra("path", path);
                                ctx.startActivity(intent);

                            } else {
                                ToastUtil.showToast(ctx, "网络无连接");
                            }
                        }

                    }
                });

            } else if (entity.getVideos() != null) {
                viewHolder.chatContentImg.setVisibility(View.VISIBLE);
                viewHolder.chatContentImgFrame.setVisibility(View.VISIBLE);
                // Local videos get a MICRO_KIND thumbnail generated from the file, sized to a
                // quarter of the screen width on each side.
                viewHolder.chatContentImg.setImageBitmap(VideoUtil.getVideoThumbnail(entity.getVideos(), ScreenUtils.getScreenWidth(ctx) / 4, ScreenUtils.getScreenWidth(ctx) / 4, MediaStore.Video.Thumbnails.MICRO_KIND));

                viewHolder.chatContentImgFrame.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        String path = entity.getVideos();
                        Intent intent = new Intent(ctx, ReviseVideoPlayActivity.class);
                        File file = new File(path);
                        // A local video file that no longer exists only produces a toast.
                        if (file.exists()) {
                            intent.putExtra("videoURI", file.getAbsolutePath());
                            ctx.startActivity(intent);
                        } else {
                            ToastUtil.showToast("视频不存在");
                        }

                    }
                });

            } else {
                viewHolder.chatContentImg.setVisibility(View.GONE);
                viewHolder.chatContentImgFrame.setVisibility(View.GONE);
            }
        } else {
            viewHolder.chatContentImg.setVisibility(View.GONE);
            viewHolder.chatContentImgFrame.setVisibility(View.GONE);
        }
        // A long press vibrates for 100 ms and closes any menu still open from an earlier long
        // press. It then opens a new message menu for this entity and position; returning true
        // consumes the event so no click follows.
        viewHolder.sessionItemLayout.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                Vibrator vibrator = (Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(100);
                if (popu != null && popu.popupWindow != null) {
                    popu.popupWindow.dismiss();
                }
                popu = new PopupWindowMsgUtils(ctx, holder.sessionItemLayout, entity, position);

                return true;
            }
        });
        return convertView;


    }

    /**
     * Filled per image row; clicks read their lists from view tags instead, because this field
     * changes with every bound row.
     */
    private ArrayList<String> thumbPhotoList = new ArrayList<String>();

    /**
     * The player is shared across all rows. Playback stops and resets before setDataSource,
     * because MediaPlayer only accepts a new source from its idle state. prepareAsync() buffers in
     * the background and playback starts once it is prepared. A setup failure is printed and
     * nothing plays.
     */
    private void playMusic(String name, ImageView v) {
        try {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
            }
            mMediaPlayer.reset();// 把各项参数恢复到初始状态
            mMediaPlayer.setDataSource(name);
            // Set after setDataSource and before prepareAsync, while the player is still in its
            // initialized state.
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // The player is shared with the screen's own recording playback, so the
                    // listener is removed once it has fired.
                    mp.setOnPreparedListener(null);
                    mp.start();
                    if (voiceAnimUtil == null) {
                        voiceAnimUtil = new VoiceAnimUtil(mMediaPlayer);
                    }
                    voiceAnimUtil.playAudioAnimation(v);
                }
            });
            mMediaPlayer.prepareAsync(); // 进行缓冲
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
