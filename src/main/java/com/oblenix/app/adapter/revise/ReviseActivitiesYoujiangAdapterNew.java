/*
 * Shows one row per participant of a prize activity, with name, vote count, emoji-parsed text,
 * first image, an optional prize label and an action button. The button's text, background and
 * visibility depend on state and isVoteType, which are set from outside, and on whether the
 * participant's guid matches BaseApplication.getSP().getGuid(). Button clicks go to the single
 * listener given to setOnClickListener, with the row position as the button's tag so the listener
 * can tell rows apart. setItemData replaces one participant in place and redraws.
 */
package com.oblenix.app.adapter.revise;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.oblenix.app.activity.BaseApplication;
import com.oblenix.app.activity.R;
import com.oblenix.app.model.revise.ActiviesYoujiangJoinPerson;
import com.oblenix.app.util.revise.ExpressionUtil;
import com.oblenix.app.view.RotateTextView;

import java.util.List;

public class ReviseActivitiesYoujiangAdapterNew extends BaseAdapter{
    private List<ActiviesYoujiangJoinPerson> list;
    private Context mContext;
    private LayoutInflater inflater;
    private int isVoteType; // 0：评论；1：投票
    private View.OnClickListener mListener;
    /**
     * Selects the button rules in getView. Values 1 and 2 attach the click listener, 3 and 4 gray
     * the button, and any other value keeps only the orange defaults.
     */
    private int state;

    public ReviseActivitiesYoujiangAdapterNew(Context mContext, List<ActiviesYoujiangJoinPerson> list) {
        this.list = list;
        this.mContext = mContext;
        inflater = LayoutInflater.from(mContext);
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setIsVoteType(int isVoteType) {
        this.isVoteType = isVoteType;
    }

    public void setOnClickListener(View.OnClickListener mListener) {
        this.mListener = mListener;
    }

    /**
     * position must lie inside the list, since List.set replaces an existing element.
     * notifyDataSetChanged then rebinds every visible row, not only this one.
     */
    public void setItemData(ActiviesYoujiangJoinPerson item, int position) {
        this.list.set(position, item);
        notifyDataSetChanged();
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.revise_list_item_of_you_jiang_detail_new, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        ActiviesYoujiangJoinPerson aYoujiangJoinPerson = list.get(position);
        viewHolder.name.setText(aYoujiangJoinPerson.getUserName());
        viewHolder.voteNum.setText(aYoujiangJoinPerson.getVotes() + "票");
        viewHolder.voteWords.setText(ExpressionUtil.parseEmoji(mContext, aYoujiangJoinPerson.getContent()));
        // Only the first comma-separated image is shown. A missing or empty string passes null to
        // displayPictureImage, which replaces whatever picture the recycled row held.
        if (aYoujiangJoinPerson.imgs != null && aYoujiangJoinPerson.imgs.length() > 0) {
            String[] photos = aYoujiangJoinPerson.imgs.split(",");
            if (photos != null && photos.length > 0) {
                BaseApplication.displayPictureImage(viewHolder.imageView, photos[0]);
            } else {
                BaseApplication.displayPictureImage(viewHolder.imageView, null);
            }
        } else {
            BaseApplication.displayPictureImage(viewHolder.imageView, null);
        }
        // The prize label appears only for a non-empty prize item, although states 1 and 2 hide it
        // again below.
        if (aYoujiangJoinPerson.getPrizeItem()!=null && aYoujiangJoinPerson.getPrizeItem().length() > 0){
            viewHolder.prizeLevel.setVisibility(View.VISIBLE);
            viewHolder.prizeLevel.setText(aYoujiangJoinPerson.getPrizeItem());
        }else {
            viewHolder.prizeLevel.setVisibility(View.GONE);
        }
        // These defaults are written for every row before the state checks. The background is
        // orange, and the text depends on ownership: invite votes on the current user's own entry,
        // vote for them on others.
        viewHolder.vote.setBackgroundResource(R.drawable.corners_bg_orange_button);
        if (BaseApplication.getSP().getGuid().equals(aYoujiangJoinPerson.getUserGuid())) {
            viewHolder.vote.setText("邀请投票");
        } else {
            viewHolder.vote.setText("投Ta一票");
        }
        // In states 1 and 2, comment mode (isVoteType 0) shows an invite-comments button on the
        // current user's own entry only and hides it for others. Vote mode shows the button on
        // every entry, with invite votes on the own entry and a vote button otherwise. For a state
        // outside 1 to 4, only the defaults above apply, and the button keeps whatever visibility
        // the reused view last had.
        if (this.state == 1 || this.state == 2){
            viewHolder.prizeLevel.setVisibility(View.GONE);
            if (isVoteType == 0) {
                if (BaseApplication.getSP().getGuid().equals(aYoujiangJoinPerson.getUserGuid())) {
                    viewHolder.vote.setVisibility(View.VISIBLE);
                    viewHolder.vote.setText("邀请评论");
                    // The row position on the tag is how the shared listener finds which
                    // participant was clicked.
                    viewHolder.vote.setTag(position);
                    viewHolder.vote.setOnClickListener(mListener);
                }else {
                    viewHolder.vote.setVisibility(View.GONE);
                }
            }
            if (isVoteType == 1){
                if (BaseApplication.getSP().getGuid().equals(aYoujiangJoinPerson.getUserGuid())) {
                    viewHolder.vote.setVisibility(View.VISIBLE);
                    viewHolder.vote.setText("邀请投票");
                    viewHolder.vote.setTag(position);
                    viewHolder.vote.setOnClickListener(mListener);
                }else {
                    viewHolder.vote.setVisibility(View.VISIBLE);
                    viewHolder.vote.setText("投Ta一票");
                    viewHolder.vote.setTag(position);
                    viewHolder.vote.setOnClickListener(mListener);
                }
            }
        } else if (this.state == 3) {
            // State 3 keeps the ownership text set above but switches to the gray background.
            viewHolder.vote.setBackgroundResource(R.drawable.corners_bg_gray_button);
            viewHolder.vote.setVisibility(View.VISIBLE);
        }else if (this.state == 4){
            // State 4 grays the button in both modes. An isVoteType other than 0 or 1 leaves the
            // defaults from above.
            if (isVoteType == 0){
                viewHolder.vote.setBackgroundResource(R.drawable.corners_bg_gray_button);
                viewHolder.vote.setVisibility(View.VISIBLE);
            }else if (isVoteType ==1){
                viewHolder.vote.setVisibility(View.VISIBLE);
                viewHolder.vote.setBackgroundResource(R.drawable.corners_bg_gray_button);
            }

        }
        return convertView;
    }

    /**
     * Child views filled by ButterKnife.bind in the constructor, which looks up each annotated id
     * in the given row view.
     */
    static class ViewHolder {
        @Bind(R.id.imageView)
        ImageView imageView;
        @Bind(R.id.name)
        TextView name;
        @Bind(R.id.voteWords)
        TextView voteWords;
        @Bind(R.id.voteNum)
        TextView voteNum;
        @Bind(R.id.vote)
        TextView vote;
        @Bind(R.id.prizeLevel)
        RotateTextView prizeLevel;
        public ViewHolder(View view){
            ButterKnife.bind(this, view);
        }
    }
}
