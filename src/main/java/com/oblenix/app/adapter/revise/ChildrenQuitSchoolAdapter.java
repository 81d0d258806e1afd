/*
 * Lists students who quit school, one row per StuRoster showing head image, name, class, quit time
 * and reason. getView inflates adapter_children_quit_school only when there is no recycled row to
 * reuse, keeps the looked-up views in a ViewHolder stored in the row's tag, and rebinds every
 * field on each call. The list is the caller's own and is read directly by index.
 */
package com.oblenix.app.adapter.revise;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.oblenix.app.activity.R;
import com.oblenix.app.model.revise.StuRoster;
import com.oblenix.app.util.DateFormatUtil;
import com.oblenix.app.util.revise.MyImageLoader;
import com.oblenix.app.view.CircularImage;

import java.util.List;

public class ChildrenQuitSchoolAdapter extends BaseAdapter {

    private Context context;
    private List<StuRoster> list;

    /**
     * Keeps the caller's list rather than a copy, so later changes to it show after
     * notifyDataSetChanged.
     */
    public ChildrenQuitSchoolAdapter(Context context,List<StuRoster> list) {
        this.context = context;
        this.list=list;
    }


    /*获取数据源里的item数目*/
    @Override
    public int getCount() {
        return list.size();
    }

    /*获取数据源里指定位置的数据item*/
    @Override
    public StuRoster getItem(int position) {
        return list.get(position);
    }

    /*根据 item 的位置，获得id*/
    @Override
    public long getItemId(int position) {
        // The id is the position itself, so ids shift when earlier items are removed.
        return position;
    }

    /*创建item视图界面*/
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder=null;
        // Inflating only when no view is recycled avoids repeated findViewById calls; the holder
        // is reached again through the view's tag.
        if (convertView==null){
            convertView= LayoutInflater.from(context).inflate(R.layout.adapter_children_quit_school,null);
            viewHolder=new ViewHolder();
            viewHolder.headView = (CircularImage) convertView.findViewById(R.id.headPic);
            viewHolder.name= (TextView) convertView.findViewById(R.id.name);//名字
            viewHolder.className= (TextView) convertView.findViewById(R.id.className);//班级
            viewHolder.time=(TextView)convertView.findViewById(R.id.time);//退学时间
            viewHolder.quitSchoolReason=(TextView)convertView.findViewById(R.id.quitSchoolReason);//退学原因
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final StuRoster stuRoster = getItem(position);

        // Every field gets either its value, a blank or the default head, so a recycled row never
        // keeps the previous student's data.
        if(!TextUtils.isEmpty(stuRoster.headUrl)){
            MyImageLoader.loadHeaderImage(context,viewHolder.headView,stuRoster.headUrl);
        }else{
            MyImageLoader.loadHeadDefultImage(context,viewHolder.headView);
        }

        if(!TextUtils.isEmpty(stuRoster.name)){
            viewHolder.name.setText(stuRoster.name);
        }else{
            viewHolder.name.setText("");
        }
        if(!TextUtils.isEmpty(stuRoster.clsName)){
            viewHolder.className.setText(stuRoster.clsName);
        }else{
            viewHolder.className.setText("");
        }
        if(!TextUtils.isEmpty(stuRoster.createTimeStr)){
            // createTimeStr is first parsed by dateFormat, and the result is formatted for display
            // by dateFormat2.
            viewHolder.time.setText(DateFormatUtil.dateFormat2(DateFormatUtil.dateFormat(stuRoster.createTimeStr)));
        }else{
            viewHolder.time.setText("");
        }
        if(!TextUtils.isEmpty(stuRoster.rmk)){
            viewHolder.quitSchoolReason.setText(stuRoster.rmk);
        }else{
            viewHolder.quitSchoolReason.setText("");
        }

        return convertView;
    }

    static class ViewHolder {
        CircularImage headView;//头像
        TextView name;//姓名
        TextView className;//班级
        TextView time;//退学时间
        TextView quitSchoolReason;//退学原因
    }
}
