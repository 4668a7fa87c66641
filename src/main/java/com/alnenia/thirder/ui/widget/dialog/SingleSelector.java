/*
 * Shows a bottom dialog with a non-looping picker over a list of strings and reports the chosen
 * position to a ResultHandler when Done is tapped. The constructor fills the list first, then
 * creates the dialog, then binds the picker to that list. The Done handler sees the picker's last
 * choice.
 */
package com.alnenia.thirder.ui.widget.dialog;

import android.content.Context;
import android.widget.TextView;

import com.alnenia.thirder.R;
import com.alnenia.thirder.ui.widget.PickerView;
import com.alnenia.thirder.ui.widget.dialog.plus.DialogPlus;
import com.alnenia.thirder.ui.widget.dialog.plus.ViewHolder;

import java.util.ArrayList;
import java.util.Arrays;

public class SingleSelector {

    public interface ResultHandler {
        void handle(int result);
    }

    protected Context mContext;

    /**
     * The value is zero-based while the dialog is open; show() takes a one-based index.
     */
    protected int selectedIndex = -1;
    protected ArrayList<String> valueList = new ArrayList<>();
    protected ResultHandler handler;
    private DialogPlus selectorDialog;

    private TextView cancelButton;
    private TextView doneButton;
    private PickerView selectListView;

    public SingleSelector(Context context, String[] values, ResultHandler handler) {
        this.mContext = context;
        this.handler = handler;
        initValues(values);
        initDialog();
        initView();
    }

    public SingleSelector(Context context, ResultHandler handler) {
        this(context, null, handler);
    }

    /**
     * Converts a one-based index, then moves the picker to it. For example, show(3) selects item
     * 2, and show(0) selects item 0.
     */
    public void show(int index) {
        setSelectedIndex(index);
        selectListView.setSelected(selectedIndex);
        selectorDialog.show();
    }

    public void dismiss() {
        if (selectorDialog != null) {
            selectorDialog.dismiss();
        }
    }

    public void setSelectedIndex(int selectedIndex) {
        // Values of zero or less clamp to 0. For example, 3 becomes 2 and -1 becomes 0.
        this.selectedIndex = selectedIndex > 0 ? selectedIndex - 1 : 0;
    }

    protected void initValues(String[] values) {
        valueList.addAll(Arrays.asList(values));
    }

    /**
     * Creates the dialog only once; initView needs its holder view to find the buttons and picker.
     */
    private void initDialog() {
        if (selectorDialog == null) {
            selectorDialog = new DialogPlus.Builder(mContext)
                    .setCancelable(true)
                    .setContentHolder(new ViewHolder(R.layout.popmenu_single_selector))
                    .setGravity(DialogPlus.Gravity.BOTTOM)
                    .create();
        }
    }

    private void initView() {
        cancelButton = selectorDialog.getHolderView().findViewById(R.id.tv_cancle);
        doneButton = selectorDialog.getHolderView().findViewById(R.id.tv_select);
        selectListView = selectorDialog.getHolderView().findViewById(R.id.list_pv);

        cancelButton.setOnClickListener(view -> dismiss());
        doneButton.setOnClickListener(view -> {
            handleResult();
            dismiss();
        });
        selectListView.setIsLoop(false);
        selectListView.setData(valueList);
        // indexOf finds the first equal string, so duplicate labels report the first position. A
        // string not in the list gives -1.
        selectListView.setOnSelectListener(s -> selectedIndex = valueList.indexOf(s));
    }

    /**
     * The handler gets the zero-based position. For example, picking the third item reports 2.
     */
    protected void handleResult() {
        handler.handle(selectedIndex);
    }
}
