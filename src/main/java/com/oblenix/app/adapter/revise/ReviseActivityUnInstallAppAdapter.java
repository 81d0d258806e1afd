/*
 * Shows a list of InstallStu entries, one row each with name, avatar and phone number, and lets
 * the user tick rows to choose people. getView binds a row and attaches a row click handler and a
 * checkbox listener. Both flip the entry's isCheck flag in the shared list, then scan the list and
 * post one of two string events on the default EventBus that say whether any entry is now
 * selected. Rows whose notice was already sent, or whose number is empty or fails the phone number
 * check, hide the checkbox and disable the row.
 */
package com.oblenix.app.adapter.revise;

import android.content.Context;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.oblenix.app.activity.BaseApplication;
import com.oblenix.app.activity.R;
import com.oblenix.app.model.revise.InstallStu;
import com.oblenix.app.util.DateFormatUtil;
import com.oblenix.app.util.SharePreferenceUtil;
import com.oblenix.app.util.net.revise.ProgressUtil;
import com.oblenix.app.view.CircularImage;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ReviseActivityUnInstallAppAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater inflater;
    /**
     * Holds the holder of the row bound most recently; getView overwrites it on every call, so it
     * only means something during that call.
     */
    private ViewHolder viewHolder = null;
    private List<InstallStu> list;
    ProgressUtil progressUtil;
    SharePreferenceUtil sp = null;

    private String date = DateFormatUtil.dateFormat4(new Date());
    ArrayList<String> photoList;
    /**
     * These strings are posted as the event objects themselves, so subscribers receive the plain
     * string.
     */
    public static final String HAD_SELECTED_PEOPLE = "had_selected_un_install_app_people";
    public static final String NO_SELECTED_PEOPLE = "no_selected_un_install_app_people";

    /**
     * Named reference that lets the anonymous click listener call notifyDataSetChanged on the
     * adapter, where a bare this would mean the listener.
     */
    ReviseActivityUnInstallAppAdapter adapter = this;

    public ReviseActivityUnInstallAppAdapter(Context mContext, List<InstallStu> list) {
        this.list = list;
        this.mContext = mContext;
        inflater = LayoutInflater.from(mContext);
        progressUtil = new ProgressUtil(mContext);
        sp = BaseApplication.getSP();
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
        // Ids are positions, so an entry's id changes if the list is reordered.
        return position;
    }

    public void setDate(String date) {
        this.date = date;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row keeps its holder in the view tag, so inflation and view lookup happen
        // only for new rows.
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.revise_list_item_of_uninstall_app, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final InstallStu item = list.get(position);
        viewHolder.mName.setText(item.userName);
        BaseApplication.displayCircleImage(viewHolder.mHeadpic, item.headUrl);
        // Both tags hold the position, so the listeners can find which entry a recycled view shows
        // now instead of relying on a captured index.
        viewHolder.contentLayout.setTag(position);
        viewHolder.check.setTag(position);

        if (item.isInstallSms == 0) {
            //没有发通知
            viewHolder.hadSend.setVisibility(View.GONE);
            viewHolder.check.setVisibility(View.VISIBLE);
        }else
        {
            //发了通知，就不能选中
            viewHolder.hadSend.setVisibility(View.VISIBLE);
            viewHolder.check.setVisibility(View.GONE);
            viewHolder.contentLayout.setEnabled(false);
        }

        // isGlobalPhoneNumber rejects empty or null text, so both the malformed case and the empty
        // case enter this branch; a non-empty bad number is shown in red with a suffix saying the
        // number is wrong.
        if (!PhoneNumberUtils.isGlobalPhoneNumber(item.tel)) {
            if (!TextUtils.isEmpty(item.tel)) {
                //电话不符合
                viewHolder.mContent.setTextColor(mContext.getResources().getColor(R.color.red));
                viewHolder.check.setEnabled(false);
                viewHolder.contentLayout.setEnabled(false);
                viewHolder.mContent.setText(item.tel+" (号码有误!)");
                viewHolder.check.setVisibility(View.GONE);
            }else if (TextUtils.isEmpty(item.tel))
            {
                viewHolder.check.setVisibility(View.GONE);
                viewHolder.mContent.setText("");
                viewHolder.contentLayout.setEnabled(false);
            }
        }else
        {
            viewHolder.mContent.setTextColor(mContext.getResources().getColor(R.color.font_color_frenchGrey));
            viewHolder.check.setEnabled(true);
            viewHolder.mContent.setText(item.tel);
            // A row whose notice was sent stays disabled even when its number is valid.
            if (item.isInstallSms!=0)
            {
                viewHolder.contentLayout.setEnabled(false);
            }
            else
            {
                viewHolder.contentLayout.setEnabled(true);
            }
            // The handler reads the position from the clicked view's tag, toggles isCheck and
            // refreshes the list so the checkbox is redrawn with the new state.
            viewHolder.contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (int) v.getTag();
                    InstallStu item = list.get(position);
                    item.isCheck = !item.isCheck;
                    list.set(position, item);
                    adapter.notifyDataSetChanged();
                    // The scan stops at the first checked entry and posts HAD_SELECTED_PEOPLE;
                    // NO_SELECTED_PEOPLE is posted only when the last index is reached without
                    // one. Example: with three entries and none checked, NO is posted at i = 2.
                    for (int i=0;i<list.size();i++)
                    {
                        InstallStu item01 = list.get(i);
                        if (item01.isCheck)
                        {
                            //有一个选中
                            EventBus.getDefault().post(HAD_SELECTED_PEOPLE);
                            break;
                        }else
                        {
                            if (i==list.size()-1)
                            {
                                EventBus.getDefault().post(NO_SELECTED_PEOPLE);
                            }
                        }
                    }
                }
            });
        }
        // setChecked runs before the new listener is attached, so only a listener from the view's
        // earlier binding can fire here; because the tag already holds this position, it writes
        // the entry's own value back.
        viewHolder.check.setChecked(item.isCheck);
        // A fresh listener is attached on every bind; it keeps no per-row state and reads the
        // position from the tag.
        viewHolder.check.setOnCheckedChangeListener(new Checklistener());
        return convertView;
    }

    /**
     * Keeps isCheck in step with the checkbox and posts the same selection events as the row
     * click, but does not call notifyDataSetChanged, since the box already shows its new state.
     */
    class Checklistener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            int position = (int) buttonView.getTag();
            InstallStu item = list.get(position);
            item.isCheck = isChecked;
            list.set(position, item);
            for (int i=0;i<list.size();i++)
            {
                InstallStu item01 = list.get(i);
                if (item01.isCheck)
                {
                    //有一个选中
                    EventBus.getDefault().post(HAD_SELECTED_PEOPLE);
                    break;
                }else
                {
                    if (i==list.size()-1)
                    {
                        EventBus.getDefault().post(NO_SELECTED_PEOPLE);
                    }
                }
            }
        }
    }

    /**
     * ButterKnife fills these fields in the constructor, and every listed id must exist in the
     * inflated row or binding fails.
     */
    static class ViewHolder {
        @Bind(R.id.contentLayout)
        LinearLayout contentLayout;
        @Bind(R.id.headpic)
        CircularImage mHeadpic;
        @Bind(R.id.name)
        TextView mName;
        @Bind(R.id.content)
        TextView mContent;
        @Bind(R.id.hadSend)
        TextView hadSend;
        @Bind(R.id.check)
        CheckBox check;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
