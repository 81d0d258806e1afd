/*
 * Shows one Sunday-first week of day numbers as seven tappable cells, built around a Calendar
 * passed in the arguments. Each cell is labelled and tagged with the date offset from that day, so
 * the cell at the day's weekday index holds the day itself. Tapping a cell highlights it and posts
 * its Calendar on the default EventBus. When the week is marked as today's, cells later than the
 * given day ignore taps. newInstance supplies the arguments that onCreate reads.
 */
package com.oblenix.app.fragment.revise;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oblenix.app.activity.R;

import de.greenrobot.event.EventBus;

import java.util.Calendar;

public class StudentCalendarFragment extends Fragment implements View.OnClickListener{
    static final String TAG = "StudentCalendarFragment";
    static String ARG_PAGE = "ARG_PAGE";
    static String IS_TODAY = "IS_TODAY";


    /**
     * Reference day. Every cell's date is computed relative to it and never changes it.
     */
    Calendar calendar;
    TextView[] weeks;
    /**
     * Marks the week holding today. It highlights the reference day and blocks taps on later days.
     */
    boolean isToday;
    TextView one;
    TextView two;

    /**
     * The Calendar travels as a Serializable argument, so the fragment can be rebuilt with the
     * same week.
     */
    public static StudentCalendarFragment newInstance(Calendar calendar, boolean isToday){
        Bundle args = new Bundle();
        args.putSerializable(ARG_PAGE,calendar);
        args.putBoolean(IS_TODAY,isToday);
        StudentCalendarFragment feedBackFragment = new StudentCalendarFragment();
        feedBackFragment.setArguments(args);
        return feedBackFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        calendar = (Calendar) getArguments().getSerializable(ARG_PAGE);
        isToday = getArguments().getBoolean(IS_TODAY,false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_student_calendar, null);
        TextView seven = (TextView) view.findViewById(R.id.sunday);
        TextView one = (TextView) view.findViewById(R.id.monday);
        TextView two = (TextView) view.findViewById(R.id.tuesday);
        TextView three = (TextView) view.findViewById(R.id.wednesday);
        TextView four = (TextView) view.findViewById(R.id.thursday);
        TextView five = (TextView) view.findViewById(R.id.friday);
        TextView six = (TextView) view.findViewById(R.id.saturday);

        // The order follows Calendar.DAY_OF_WEEK, where SUNDAY is 1, so array index equals
        // DAY_OF_WEEK minus 1.
        weeks = new TextView[]{seven,one,two,three,four,five,six};

        for(int i=0;i<weeks.length;i++) {
            // If the reference day is a Wednesday (DAY_OF_WEEK 4), Sunday at i=0 gets offset -3,
            // Wednesday gets 0 and Saturday at i=6 gets +3.
            int offset = i - getCurWeek(calendar) + 1;
            weeks[i].setText(getDay(calendar, offset));
            weeks[i].setTag(getCalendar(calendar,offset));
            weeks[i].setOnClickListener(this);
        }

        if(isToday){
            // The cell at DAY_OF_WEEK minus 1 is the reference day itself.
            weeks[getCurWeek(calendar)-1].setBackgroundResource(R.drawable.circle_textview_orange_calendar_36);
            weeks[getCurWeek(calendar)-1].setTextColor(Color.WHITE);
        }

        return view;
    }
    /**
     * The first of a month shows the month number with 月 instead of 1. A cell landing on March 1
     * shows 3月.
     */
    private String getDay(Calendar calendar,int index){
        Calendar tempCalendar = (Calendar) calendar.clone();
        tempCalendar.add(Calendar.DAY_OF_MONTH,index);
        int day = tempCalendar.get(Calendar.DAY_OF_MONTH);
        return day==1?(tempCalendar.get(Calendar.MONTH)+1)+"月":day+"";
    }

    private Calendar getCalendar(Calendar calendar,int index){
        // Cloned so adding days never moves the shared reference calendar.
        Calendar tempCalendar = (Calendar) calendar.clone();
        tempCalendar.add(Calendar.DAY_OF_MONTH,index);
        return tempCalendar;
    }

    private int getCurWeek(Calendar calendar){
        return calendar.get(Calendar.DAY_OF_WEEK);
    }

    @Override
    public void onClick(View v) {
        // All cells fall in the same Sunday-first week, so a larger weekday means a later date.
        // With a Wednesday reference (4), tapping Friday (6) returns without any change.
        if(isToday&&getCurWeek((Calendar) v.getTag())>getCurWeek(calendar)){
            return;
        }
        // Each case's index matches that day's slot in weeks, so the posted tag is the tapped
        // cell's Calendar.
        switch(v.getId()){
            case R.id.sunday:
                changeTextViewColor(0);
                EventBus.getDefault().post(weeks[0].getTag());
                break;
            case R.id.monday:
                changeTextViewColor(1);
                EventBus.getDefault().post(weeks[1].getTag());
                break;
            case R.id.tuesday:
                changeTextViewColor(2);
                EventBus.getDefault().post(weeks[2].getTag());
                break;
            case R.id.wednesday:
                changeTextViewColor(3);
                EventBus.getDefault().post(weeks[3].getTag());
                break;
            case R.id.thursday:
                changeTextViewColor(4);
                EventBus.getDefault().post(weeks[4].getTag());
                break;
            case R.id.friday:
                changeTextViewColor(5);
                EventBus.getDefault().post(weeks[5].getTag());
                break;
            case R.id.saturday:
                changeTextViewColor(6);
                EventBus.getDefault().post(weeks[6].getTag());
                break;
        }
    }

    /**
     * Resets every other cell to gray with black text, except in today's week, where the reference
     * day keeps a light background with white text. The chosen cell turns orange with white text.
     */
    private void changeTextViewColor(int weekIndex){
        for(int i=0;i<weeks.length;i++) {
            if(i!=weekIndex){
                if(!isToday||i!=getCurWeek(calendar)-1){
                    weeks[i].setBackgroundResource(R.drawable.circle_textview_gray_of_sign);
                    weeks[i].setTextColor(Color.BLACK);
                }else{
                    weeks[i].setBackgroundResource(R.drawable.circle_textview_light_of_sign);
                    weeks[i].setTextColor(Color.WHITE);
                }
            }
        }
        weeks[weekIndex].setBackgroundResource(R.drawable.circle_textview_orange_calendar_36);
        weeks[weekIndex].setTextColor(Color.WHITE);
    }

    @Override
    public void onDestroy() {
        Log.i("TAG","===onDestroy");
        super.onDestroy();
    }
}
