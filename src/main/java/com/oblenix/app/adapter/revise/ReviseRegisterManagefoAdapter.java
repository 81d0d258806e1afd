/*
 * Feeds a ListView with enrollment cards, one per RegStudent, from a list the caller hands in and
 * may later replace, edit or extend. getView recycles rows through a ViewHolder stored as the view
 * tag and sets card margins by position. It then either shows a single empty-state panel or fills
 * the card with state, teacher, date, name, phone and intent labels. Tapping a card's intent area
 * opens the progress record screen for that student, and the empty panel's button opens the
 * sign-up screen. The set and add methods change the list and then call notifyDataSetChanged so
 * the ListView redraws.
 */
package com.oblenix.app.adapter.revise;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.oblenix.app.activity.R;
import com.oblenix.app.activity.revise.ReviseRegProgressRecordActivity;
import com.oblenix.app.activity.revise.teacher.ReviseSignUpActivity;
import com.oblenix.app.model.revise.RegStudent;
import com.oblenix.app.util.DateFormatUtil;
import com.oblenix.app.util.revise.DensityUtil;

import java.util.List;

public class ReviseRegisterManagefoAdapter extends BaseAdapter {
    private LayoutInflater inflater = null;
    private Context context;
    private View.OnClickListener mlistener;
    private int statePosition;
    private List<RegStudent> regStudents;
    /**
     * Labels indexed by the student's intent value (low, medium, high, unknown); getView maps the
     * value 99 to index 3.
     */
    private String[] intents = {"低", "中", "高", "未知"};
    /**
     * Labels indexed by the student's state after getView maps state 4 to index 3, so states 0 to
     * 4 are the ones this array can show.
     */
    private String[] states = {"跟进中", "成功报名", "已入他园", "入园"};

    public ReviseRegisterManagefoAdapter(Context context, List<RegStudent> regStudents) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.regStudents = regStudents;
    }

    @Override
    public int getCount() {
        return regStudents.size();
    }

    @Override
    public RegStudent getItem(int position) {
        return regStudents.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    static class ViewHolder {
        @Bind(R.id.add)
        Button add;
        @Bind(R.id.cardNullLayout)
        LinearLayout cardNullLayout;
        @Bind(R.id.state_tv)
        TextView state;
        @Bind(R.id.time_tv)
        TextView time;
        @Bind(R.id.name_tv)
        TextView name;
        @Bind(R.id.phone_tv)
        TextView phone;
        @Bind(R.id.intent)
        TextView intent;
        @Bind(R.id.cardLayout)
        LinearLayout cardLayout;
        @Bind(R.id.intentLayout)
        LinearLayout intentLayout;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Captured as final so the intent-area listener set below opens the record of the student
        // bound in this call.
        final RegStudent regStudent = regStudents.get(position);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.register_progress_item, null);
            holder = new ViewHolder(convertView);
            holder.state = (TextView) convertView.findViewById(R.id.state_tv);
            holder.time = (TextView) convertView.findViewById(R.id.time_tv);
            holder.name = (TextView) convertView.findViewById(R.id.name_tv);
            holder.phone = (TextView) convertView.findViewById(R.id.phone_tv);
            holder.intent = (TextView) convertView.findViewById(R.id.intent);

            holder.cardNullLayout = (LinearLayout) convertView.findViewById(R.id.cardNullLayout);
            holder.add = (Button) convertView.findViewById(R.id.add);

            holder.cardLayout = (LinearLayout) convertView.findViewById(R.id.cardLayout);
            holder.intentLayout = (LinearLayout) convertView.findViewById(R.id.intentLayout);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The card's layout params are edited in place, so both branches set all four margins, or
        // a recycled row would keep the previous position's values. Only row 0 gets a 10dp top
        // margin, and later rows rely on the 10dp bottom margin of the row above: rows 0 and 1 end
        // up 10dp apart, not 20dp.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.cardLayout.getLayoutParams();
        if (position == 0) {
            layoutParams.setMargins(DensityUtil.dip2px(context, 10), DensityUtil.dip2px(context, 10), DensityUtil.dip2px(context, 10), DensityUtil.dip2px(context, 10));
        } else {
            layoutParams.setMargins(DensityUtil.dip2px(context, 10), 0, DensityUtil.dip2px(context, 10), DensityUtil.dip2px(context, 10));
        }

        // The empty-state panel replaces the card only when the list holds exactly one entry and
        // that entry's state is 88.
        if (regStudents.size() == 1 && regStudent.getState() == 88) {
            holder.cardNullLayout.setVisibility(View.VISIBLE);
            holder.cardLayout.setVisibility(View.GONE);

            holder.add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ReviseSignUpActivity.class);
                    context.startActivity(intent);
                }
            });
        } else {
            holder.cardLayout.setVisibility(View.VISIBLE);
            holder.cardNullLayout.setVisibility(View.GONE);

            holder.intentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ReviseRegProgressRecordActivity.class);
                    intent.putExtra("stuGuid", regStudent.getStuGuid());
                    context.startActivity(intent);
                }
            });
            // State 4 shares the label at index 3, and any other state is used directly as the
            // index, e.g. state 1 shows the second label.
            if (regStudent.getState() == 4) {
                statePosition = 3;
            } else {
                statePosition = regStudent.getState();
            }
            if (!TextUtils.isEmpty(regStudent.getTeaName())) {
                holder.state.setText(states[statePosition] + "(" + regStudent.getTeaName() + ")");
            } else {
                holder.state.setText(states[statePosition]);
            }
            holder.time.setText(DateFormatUtil.parseDate(regStudent.getCreateTimeStr()));
            holder.name.setText(regStudent.getStuName());
            holder.phone.setText(regStudent.getTel());


            // Intent 99 maps to the unknown label, and other values index intents directly, so
            // they must be 0 to 3.
            if (regStudent.getIntent() == 99) {
                holder.intent.setText(intents[3]);
            } else {
                holder.intent.setText(intents[regStudent.getIntent()]);
            }
        }
        return convertView;
    }

    /**
     * Swaps in a new list reference, so later set and add calls change this new list, not the one
     * given to the constructor.
     */
    public void setRegStudentList(List<RegStudent> list) {
        regStudents = list;
        notifyDataSetChanged();
    }

    public void setRegStudent(int position, RegStudent student) {
        regStudents.set(position, student);
        notifyDataSetChanged();
    }

    public void addRegStudent(RegStudent student) {
        regStudents.add(student);
        notifyDataSetChanged();
    }

    public void setOnClickListener(View.OnClickListener l) {
        mlistener = l;
    }
}
