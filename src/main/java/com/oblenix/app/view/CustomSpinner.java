/*
 * A Spinner that replaces the standard popup with its own dialog, listing the strings given to
 * setList under the given title. setList must run first, since performClick, the item listener and
 * setDefault all index the stored array. Choosing a row selects it, keeps its text in Msg, writes
 * its index to Constant.albumPosition and closes the dialog. Depending on the flag passed to
 * setList, it may then send one of two broadcast actions through the stored context. The title bar
 * colour follows the role read from the saveUser preferences.
 */
package com.oblenix.app.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.oblenix.app.activity.R;
import com.oblenix.app.util.Constant;
import com.oblenix.app.util.SharePreferenceUtil;
import com.oblenix.app.util.revise.RoleType;

public class CustomSpinner extends Spinner {

    private Dialog dialog = null;
    private String[] list;			//弹出列表的值
    private String title, Msg;		//弹出列表的标题、改变后的弹出列表值
    private int flag;				//选中后决定发送哪种广播的标示位
    public Context context;			//上下文
    /**
     * Preferences store named saveUser, read only for the role check in performClick.
     */
    private SharePreferenceUtil sp = null;

    public CustomSpinner(Context context) {
        super(context);
        // This constructor leaves context null and sets no display adapter, so setList must supply
        // the context before the dialog can open.
        sp = new SharePreferenceUtil(context, "saveUser");
    }

    public CustomSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);

        sp = new SharePreferenceUtil(context, "saveUser");

        //得到一个上下文对象
        this.context = getContext();

        //如果不是布局编辑器预览模式 设置适配器
        if (!isInEditMode()) {
            //对适配器进行赋值
            setAdapter(new BaseAdapter() {
                @Override
                public int getCount() {
                    // The inline adapter always reports one row and formats list[i] for the
                    // position asked; with no list yet it returns an empty TextView.
                    return 1;
                }

                @Override
                public Object getItem(int i) {
                    return null;
                }

                @Override
                public long getItemId(int i) {
                    return 0;
                }

                @Override
                public View getView(int i, View convertView, ViewGroup viewGroup) {
                    //对自定义选择框的显示内容进行格式化
                    TextView tv = new TextView(getContext());
                    if (list != null && list.length > 0) {
                        tv.setText("  " + list[i]);
                        tv.setTextColor(getResources().getColor(R.color.font_color_darkGrey));
                        tv.setTextSize(16);
                    }
                    return tv;
                }
            });
        }
    }

    /**
     * Returning true without calling the superclass keeps the standard Spinner popup from opening;
     * each click inflates a fresh layout and builds a new Dialog.
     */
    @Override
    public boolean performClick() {

        //按角色设置标题背景颜色
        View titles = LayoutInflater.from(getContext()).inflate(R.layout.spinner_dialog, null);

        LinearLayout titleBack = (LinearLayout) titles.findViewById(R.id.title);

        // The parent role from the saveUser preferences gets the orange title bar, and other roles keep the
        // layout's default.
        if (sp.getRole() == RoleType.PARENT) {
            titleBack.setBackgroundResource(R.color.orangeBG);
        }

        //titlevalue为自定义格式的Spanner选择框标题
        TextView titlevalue = (TextView) titles.findViewById(R.id.label);
        //动态赋值
        titlevalue.setText(title);
        ListView listview = (ListView) titles.findViewById(R.id.formcustomspinner_list);
        //初始化适配器
        ListviewAdapter adapters = new ListviewAdapter(context, getList());
        listview.setAdapter(adapters);
        listview.setOnItemClickListener(onItemClick);

        // The dialog content is 400 px wide and as tall as the list needs.
        ViewGroup.LayoutParams lay = new ViewGroup.LayoutParams(400, ViewGroup.LayoutParams.WRAP_CONTENT);

        dialog = new Dialog(context, R.style.spinnerDialog);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        dialog.addContentView(titles, lay);
        return true;
    }

    /**
     * Runs for a row tapped in the dialog; i indexes the same array the dialog shows.
     */
    AdapterView.OnItemClickListener onItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            //点击自定义选择框里面用户选择后进行相应的处理
            setSelection(i);
            setMsg(list[i]);
            // Constant.albumPosition is a static field, so it holds the index from whichever
            // CustomSpinner was last used.
            Constant.albumPosition = i;
            // The dismissed dialog is dropped here; performClick always builds a new one.
            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }

            //添加人
            if (flag == 1) {
                System.out.println("进来了吗？？？？？？？？？？？？？？？？");
                Intent intent1 = new Intent();
                intent1.setAction("action_addPerson");
                //发送广播
                context.sendBroadcast(intent1);
            }
            //选择公交车站
            if (flag == 2) {
                Intent intent1 = new Intent();
                intent1.setAction("action_selectBusStation");
                //发送广播
                context.sendBroadcast(intent1);
            }
        }
    };

    //继承适配器,构造Listview
    class ListviewAdapter extends BaseAdapter {
        /**
         * Times is the array from getList, so it is the same array the outer list field holds.
         */
        private String Times[];
        private Context context;

        public ListviewAdapter(Context context, String[] Times) {
            super();
            this.context = context;
            this.Times = Times;
        }

        public int getCount() {
            return Times == null ? 0 : Times.length;
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            //如果当前视图不存在且选择列表不为0
            if (null == convertView && list.length != 0) {
                viewHolder = new ViewHolder();

                convertView = LayoutInflater.from(context).inflate(R.layout.spinner_dialog_item, null);

                viewHolder.SysTimes = (TextView) convertView.findViewById(R.id.itemText);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.SysTimes.setText(Times[position]);
            return convertView;
        }

        //每个列表项的视图
        class ViewHolder {
            public TextView SysTimes;
        }
    }

    /**
     * Returns the stored array itself, or null before setList.
     */
    public String[] getList() {
        return list;
    }

    //设定列表具体值
    public void setList(String[] list, String value, int flag, Activity activity, int attendanceFlag) {
        System.out.println("22222222222222222222222222222");

        System.out.println("CustomSpinner=========list:" + list.length);
        this.list = list;
        this.title = value;
        this.flag = flag;
        //为1时使用父Activity作为上下文
        if (attendanceFlag == 1) {
            this.context = activity.getParent();
        } else {
            this.context = this.getContext();
        }
    }

    public String getMsg() {
        return Msg;
    }

    public void setMsg(String msg) {
        Msg = msg;
    }

    // Spinner组件的赋默认值
    public void setDefault(int i) {
        setSelection(i);
        setMsg(list[i]);
        Constant.albumPosition = i;
    }


}
