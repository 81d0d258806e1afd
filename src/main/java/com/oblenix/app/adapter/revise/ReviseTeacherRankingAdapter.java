/*
 * Shows a ranking list of Rank entries: avatar, name, points and a rank badge. Tapping an avatar
 * opens ReviseOtherPersonSpaceActivity with the user's guid, name and avatar URL as extras. Ranks
 * 2 and 3 use badge drawables with no text, and ranks above 3 show the number on a plain
 * background. Any other rank restores the badge background and text captured when the row was
 * first inflated.
 */
package com.oblenix.app.adapter.revise;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblenix.app.activity.BaseApplication;
import com.oblenix.app.activity.R;
import com.oblenix.app.activity.revise.ReviseOtherPersonSpaceActivity;
import com.oblenix.app.model.revise.Rank;
import com.oblenix.app.util.SharePreferenceUtil;
import com.oblenix.app.view.CircularImage;

import java.util.List;

public class ReviseTeacherRankingAdapter extends BaseAdapter {

    private List<Rank> list;
    private LayoutInflater layoutInflater;
    private Context mContext;

    protected SharePreferenceUtil sp = null;

    public ReviseTeacherRankingAdapter(Context mContext, List<Rank> list) {
        this.mContext = mContext;
        this.list = list;
        this.layoutInflater = LayoutInflater.from(mContext);
        // Preferences are opened under the name "saveUser" and kept in a protected field that
        // subclasses can read.
        sp = new SharePreferenceUtil(mContext, "saveUser");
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

    /**
     * The lint suppression covers View.setBackground, which exists only from API 16.
     */
    @SuppressLint("NewApi")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.revise_listview_item_teacher_ranking, parent, false);
            holder.mHeadpic = (CircularImage) convertView.findViewById(R.id.headpic);
            holder.mName = (TextView) convertView.findViewById(R.id.name);
            holder.mPoints = (TextView) convertView.findViewById(R.id.points);
            holder.mRank = (TextView) convertView.findViewById(R.id.rank);
            holder.rankImage = (ImageView)convertView.findViewById(R.id.rankImage);
            holder.rankLayout = (LinearLayout)convertView.findViewById(R.id.rankLayout);
            // The XML background and text are captured before any bind changes them, so a recycled
            // row can later be put back to its inflated look.
            holder.defaultRankBackground = holder.mRank.getBackground();
            holder.defaultRankText = holder.mRank.getText();

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Rank teacherRnak = list.get(position);

        BaseApplication.displayCircleImage(holder.mHeadpic, teacherRnak.headurl);
        // A new listener is attached on each bind. It reads list.get(position) when clicked, so it
        // uses whatever entry sits at that index at click time.
        holder.mHeadpic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, ReviseOtherPersonSpaceActivity.class);
                intent.putExtra("userGuid",list.get(position).userGuid);
                intent.putExtra("userName",list.get(position).userName);
                intent.putExtra("headUrl",list.get(position).headurl);
                mContext. startActivity(intent);
            }
        });

        holder.mName.setText(teacherRnak.userName);

        // Points are turned into text explicitly, since setText with an int would be read as a
        // string resource id.
        holder.mPoints.setText(String.valueOf(teacherRnak.points));
        // For example, rank 2 shows the rank2 drawable with empty text, rank 7 shows "7" with no
        // background, and rank 1, 0 or a negative value falls to the last branch.
        if (teacherRnak.rank == 2) {
            holder.mRank.setBackgroundResource(R.drawable.rank2);
            holder.mRank.setText("");
        } else if (teacherRnak.rank == 3) {
            holder.mRank.setBackgroundResource(R.drawable.rank3);
            holder.mRank.setText("");
        } else if (teacherRnak.rank > 3) {
            holder.mRank.setBackground(null);
            holder.mRank.setText(String.valueOf(teacherRnak.rank));
        } else {
            // Rank 1 restores the look the row had when it was inflated.
            holder.mRank.setBackground(holder.defaultRankBackground);
            holder.mRank.setText(holder.defaultRankText);
        }

        return convertView;
    }

    /**
     * defaultRankBackground and defaultRankText are filled once per inflated row and then reused
     * by every later bind of that row.
     */
    static class ViewHolder {
        TextView mName;
        TextView mPoints;
        TextView mRank;
        CircularImage mHeadpic;
        ImageView rankImage;
        LinearLayout rankLayout;
        Drawable defaultRankBackground;
        CharSequence defaultRankText;
    }
}
