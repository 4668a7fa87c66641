/*
 * Shows a bottom dialog with year, month and day pickers limited to a begin and end date, and
 * returns the chosen date as a yyyy-MM-dd string. The constructor parses the bounds and binds the
 * views. show() then derives the bound fields, builds the three lists around the selected date and
 * attaches the listeners. Picking a year rebuilds the months, and the months then rebuild the
 * days. selectedCalender holds the current pick throughout and is formatted for the handler on
 * confirm.
 */
package com.alnenia.thirder.ui.widget.dialog;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.alnenia.thirder.R;
import com.alnenia.thirder.ui.widget.dialog.plus.DialogPlus;
import com.alnenia.thirder.ui.widget.dialog.plus.ViewHolder;
import com.alnenia.thirder.util.Common;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.feezu.liuli.timeselector.Utils.DateUtil;
import org.feezu.liuli.timeselector.view.PickerView;

/**
 * 选择出某个年月日的弹窗
 */
@SuppressWarnings({"FieldCanBeLocal"})
public class DateSelector {
    private Context context;
    private ResultHandler handler;
    private DialogPlus seletorDialog;

    //选择器控件
    private PickerView year_pv, month_pv, day_pv, hour_pv,minute_pv;
    //时间选择器数据List
   private ArrayList<String> year, month, day;
    //显示当前时间文本、确定、取消
    private TextView tv_title,tv_select,tv_cancle,hour_text,minute_text;

    // Bounds taken from startCalendar and endCalendar by initParameter, with months 1-based to
    // match the picker labels.
    private int startYear,startMonth,startDay,endYear,endMonth,endDay;
    // Mark which unit first differs between the bounds; initTimer acts on the first true one in
    // year, month, day order.
    private boolean spanYear,spanMon,spanDay;

    //默认起始时间
    private Calendar startCalendar;
    //默认结束时间
    private Calendar endCalendar;
    //当前选择器选择的时间
    private Calendar selectedCalender = Calendar.getInstance(Locale.ENGLISH);
    // Pattern used both to parse the begin, end and current dates and to format the confirmed
    // result.
    public final String FORMAT_STR = "yyyy-MM-dd";
    private final int MAXMONTH = 12;
    // ANIMATORDELAY is the pulse length in ms. CHANGEDELAY is how long after a year pick the day
    // list is rebuilt, which falls inside the 200 ms month animation.
    private final long ANIMATORDELAY = 200l;
    private final long CHANGEDELAY = 90l;
    private final int MINHOUR = 0;
    private final int MAXHOUR = 23;
    private final int MINMINUTE = 0;
    private final int MAXMINUTE = 59;
    private String workStart_str,workEnd_str;


    // Same as the four-argument form, and also keeps the two work times.
    public DateSelector(Context context, ResultHandler handler, String beginTime, String endTime,
            String workBeginTime,String workEndTime){
        this(context, handler, beginTime, endTime);

        workStart_str =workBeginTime;
        workEnd_str = workEndTime;
    }

    // initDialog must run before initView, because every view is looked up in the dialog's holder
    // view.
    public DateSelector(Context context, ResultHandler handler, String beginTime, String endTime) {
        this.context = context;
        this.handler = handler;
        startCalendar=Calendar.getInstance();
        endCalendar=Calendar.getInstance();
        startCalendar.setTime(DateUtil.parse(beginTime,FORMAT_STR));
        endCalendar.setTime(DateUtil.parse(endTime,FORMAT_STR));

        initDialog();
        initView();
    }

    // Nothing is shown unless the begin date is strictly before the end date. That also guarantees
    // one of the span flags is set, so the lists are never all empty. An empty curTime selects the
    // begin date. Lists and listeners are rebuilt on every call, so the same instance can be shown
    // again with a new date.
    public void show(String curTime){
        if(startCalendar.getTime().getTime()>=endCalendar.getTime().getTime())  return;
        initParameter();
        if (Common.empty(curTime)){
            selectedCalender.setTime(startCalendar.getTime());
        }
        else {
            selectedCalender.setTime(DateUtil.parse(curTime, FORMAT_STR));
        }
        initTimer();
        addListener();
        seletorDialog.show();
    }

    // Closes the dialog without calling the handler.
    public void dismiss() {
        if(seletorDialog != null)
            seletorDialog.dismiss();
    }

    // The null check keeps a second call from replacing the dialog whose views initView has
    // already bound.
    private void initDialog() {
        if (seletorDialog == null) {
            seletorDialog = new DialogPlus.Builder(context)
                    .setCancelable(false)
                    .setContentHolder(new ViewHolder(R.layout.popmenu_date_selector))
                    .setGravity(DialogPlus.Gravity.BOTTOM)
                    .create();
        }
    }

    private void initView() {
        year_pv = seletorDialog.getHolderView().findViewById(R.id.year_pv);
        month_pv = seletorDialog.getHolderView().findViewById(R.id.month_pv);
        day_pv = seletorDialog.getHolderView().findViewById(R.id.day_pv);
        hour_pv = seletorDialog.getHolderView().findViewById(R.id.hour_pv);
        minute_pv = seletorDialog.getHolderView().findViewById(R.id.minute_pv);

        tv_cancle = seletorDialog.getHolderView().findViewById(R.id.tv_cancle);
        tv_select = seletorDialog.getHolderView().findViewById(R.id.tv_select);
        tv_title = seletorDialog.getHolderView().findViewById(R.id.tv_title);
        hour_text = seletorDialog.getHolderView().findViewById(R.id.hour_text);
        minute_text = seletorDialog.getHolderView().findViewById(R.id.minute_text);

        // The layout also holds hour and minute pickers; hiding them and their labels leaves only
        // the date columns.
        hour_pv.setVisibility(View.GONE);
        minute_pv.setVisibility(View.GONE);
        hour_text.setVisibility(View.GONE);
        minute_text.setVisibility(View.GONE);
        //监听取消按钮
        tv_cancle.setOnClickListener(v -> seletorDialog.dismiss());

        //监听确定选择按钮
        tv_select.setOnClickListener(v -> {
            // Confirm formats the current pick, e.g. 2024-03-05, hands it to the handler and then
            // closes; cancel closes without a result.
            handler.handle(DateUtil.format(selectedCalender.getTime(),FORMAT_STR));
            seletorDialog.dismiss();
        });
    }

    // Calendar months are 0-based and are shifted by one, so November is 11. For example,
    // 2023-11-20 to 2024-02-10 sets spanYear, 2023-03-01 to 2023-05-01 sets spanMon, and
    // 2023-03-01 to 2023-03-09 sets spanDay.
    private void initParameter(){
        startYear=startCalendar.get(Calendar.YEAR);
        startMonth=startCalendar.get(Calendar.MONTH)+1;
        startDay=startCalendar.get(Calendar.DATE);
        endYear=endCalendar.get(Calendar.YEAR);
        endMonth=endCalendar.get(Calendar.MONTH)+1;
        endDay=endCalendar.get(Calendar.DATE);

        spanYear= startYear != endYear;
        spanMon= !spanYear && startMonth != endMonth;
        spanDay= !spanMon && startDay != endDay;
    }

    // Builds the first year, month and day lists for the chosen span and hands them to the
    // pickers. In a span of days the year and month lists hold one entry each; in a span of months
    // only the year list does.
    private void initTimer() {
        initArrayList();
        int curYear = selectedCalender.get(Calendar.YEAR);
        int curMonth = selectedCalender.get(Calendar.MONTH) + 1;
        // The first lists are those of the selected date's year and month, bounded as monthChange
        // and dayChange bound them, e.g. begin 2023-11-20 and a selected 2023-11-25 give months 11
        // to 12 and days 20 to 30.
        if(spanYear) {
            // Across years, every year from begin to end is listed.
            for (int i = startYear; i <= endYear; i++) {
                year.add(String.valueOf(i));
            }
            for (int i = curYear == startYear ? startMonth : 1; i <= (curYear == endYear ? endMonth : MAXMONTH); i++) {
                month.add(fomatTimeUnit(i));
            }
            for (int i = curYear == startYear && curMonth == startMonth ? startDay : 1;
                 i <= (curYear == endYear && curMonth == endMonth ? endDay : selectedCalender.getActualMaximum(Calendar.DAY_OF_MONTH)); i++) {
                day.add(fomatTimeUnit(i));
            }
        }else if(spanMon){
            year.add(String.valueOf(startYear));
            for (int i = startMonth; i <= endMonth; i++) {
                month.add(fomatTimeUnit(i));
            }
            for (int i = curMonth == startMonth ? startDay : 1;
                 i <= (curMonth == endMonth ? endDay : selectedCalender.getActualMaximum(Calendar.DAY_OF_MONTH)); i++) {
                day.add(fomatTimeUnit(i));
            }
        }else if(spanDay){
            year.add(String.valueOf(startYear));
            month.add(fomatTimeUnit(startMonth));
            for (int i = startDay; i <= endDay; i++) {
                day.add(fomatTimeUnit(i));
            }
        }

        loadComponent();
    }

    // Pads to two digits, e.g. 7 becomes "07" and 12 stays "12". The labels then match what
    // loadComponent searches for and parse back with Integer.parseInt.
    private String fomatTimeUnit(int unit) {
        return unit < 10 ? "0" + unit : String.valueOf(unit);
    }

    // The lists are created on first use and cleared on each later call, so the pickers are always
    // given the same three list objects.
    private void initArrayList() {
        if (year == null)  year = new ArrayList<>();
        if (month == null)  month = new ArrayList<>();
        if (day == null)  day = new ArrayList<>();
        year.clear();
        month.clear();
        day.clear();
    }

    // Listeners write straight into selectedCalender. A year or month pick rebuilds the lists
    // below it, while a day pick only sets the date.
    private void addListener() {
        year_pv.setOnSelectListener(text -> {
            selectedCalender.set(Calendar.YEAR, Integer.parseInt(text));
            monthChange();
        });

        month_pv.setOnSelectListener(text -> {
            // Day 1 is set before the month so that, e.g., 31 January moved to February does not
            // roll into March on a lenient Calendar; dayChange then selects the first allowed day.
            selectedCalender.set(Calendar.DAY_OF_MONTH, 1);
            selectedCalender.set(Calendar.MONTH, Integer.parseInt(text)-1);
            dayChange();
        });

        day_pv.setOnSelectListener(text -> {
            selectedCalender.set(Calendar.DATE, Integer.parseInt(text));
        });
    }
    // Each picker is selected at the index of the formatted current value, e.g. month 3 is looked
    // up as "03", so every label must come from fomatTimeUnit.
    private void loadComponent() {
        year_pv.setData(year);
        month_pv.setData(month);
        day_pv.setData(day);
        //设置中间选中的
        year_pv.setSelected(year.indexOf(String.valueOf(selectedCalender.get(Calendar.YEAR))));
        month_pv.setSelected(month.indexOf(fomatTimeUnit(selectedCalender.get(Calendar.MONTH) + 1)));
        day_pv.setSelected(day.indexOf(fomatTimeUnit(selectedCalender.get(Calendar.DAY_OF_MONTH))));

        excuteScroll();
    }

    // A column with a single entry cannot scroll; in a span of days only the day column moves.
    private void excuteScroll() {
        year_pv.setCanScroll(year.size() > 1);
        month_pv.setCanScroll(month.size() > 1);
        day_pv.setCanScroll(day.size() > 1);
    }

    // Runs when a year is picked. The begin year lists months from the begin month to 12, the end
    // year from 1 to the end month, and any year between lists all 12. The first month is then
    // selected.
    private void monthChange(){
        month.clear();
        int curYear=selectedCalender.get(Calendar.YEAR);
        if ( curYear == startYear) {
            for (int i = startMonth; i <= MAXMONTH; i++) {
                month.add(fomatTimeUnit(i));
            }
        } else if (curYear == endYear) {
            for (int i = 1; i <= endMonth; i++) {
                month.add(fomatTimeUnit(i));
            }
        }
        else{
            for (int i = 1; i <= MAXMONTH; i++) {
                month.add(fomatTimeUnit(i));
            }
        }

        // The first allowed month becomes the selection, matching setSelected(0). Day 1 is set
        // first, as in the month listener, so a lenient Calendar does not roll into the next month.
        selectedCalender.set(Calendar.DAY_OF_MONTH, 1);
        selectedCalender.set(Calendar.MONTH, Integer.parseInt(month.get(0))-1);
        month_pv.setData(month);
        month_pv.setSelected(0);
        excuteAnimator(ANIMATORDELAY, month_pv);
        // The day rebuild is posted to run CHANGEDELAY ms later on the month picker, after the
        // month selection above has been written into selectedCalender.
        month_pv.postDelayed(this::dayChange, CHANGEDELAY);
    }

    // The last day comes from getActualMaximum on selectedCalender, so it follows the month and
    // leap years, e.g. February 2024 gives 29. In the begin month, days start at the begin day; in
    // the end month, they stop at the end day. The first listed day becomes the selection.
    private void dayChange(){
        day.clear();
        int curYear=selectedCalender.get(Calendar.YEAR);
        int curMonth=selectedCalender.get(Calendar.MONTH)+1;
        if ( curYear == startYear && curMonth == startMonth ) {
            for (int i = startDay; i <= selectedCalender.getActualMaximum(Calendar.DAY_OF_MONTH); i++) {
                day.add(fomatTimeUnit(i));
            }
        } else if (curYear == endYear && curMonth == endMonth) {
            for (int i = 1; i <= endDay; i++) {
                day.add(fomatTimeUnit(i));
            }
        }
        else {
            for (int i = 1; i <= selectedCalender.getActualMaximum(Calendar.DAY_OF_MONTH); i++) {
                day.add(fomatTimeUnit(i));
            }
        }
        selectedCalender.set(Calendar.DATE, Integer.parseInt(day.get(0)));
        day_pv.setData(day);
        day_pv.setSelected(0);
        excuteAnimator(ANIMATORDELAY, day_pv);
    }

    // Pulses a picker to mark that its list was replaced.
    private void excuteAnimator(long duration, View view) {
        // Fades out and back while scaling to 1.3 and back, over duration milliseconds.
        ObjectAnimator.ofPropertyValuesHolder(view, PropertyValuesHolder.ofFloat("alpha", 1f, 0f, 1f)
                , PropertyValuesHolder.ofFloat("scaleX", 1f, 1.3f, 1f)
                , PropertyValuesHolder.ofFloat("scaleY", 1f, 1.3f, 1f))
                .setDuration(duration)
                .start();
    }

    // Views are bound in the constructor, so this works before show().
    public void setTitle(String str) {
        tv_title.setText(str);
    }


    // Applies to all five pickers, including the hidden hour and minute ones.
    public void setIsLoop(boolean isLoop) {
        //设置是否循环滚动
        year_pv.setIsLoop(isLoop);
        month_pv.setIsLoop(isLoop);
        day_pv.setIsLoop(isLoop);
        hour_pv.setIsLoop(isLoop);
        minute_pv.setIsLoop(isLoop);
    }

    // Receives the confirmed date formatted with FORMAT_STR.
    public interface ResultHandler {
        void handle(String time);
    }
}
