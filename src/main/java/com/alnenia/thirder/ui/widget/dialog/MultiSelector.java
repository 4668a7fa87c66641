/*
 * Bottom-sheet multi-choice list over a fixed array of strings. show takes the current choice as
 * 1-based numbers, either as a list or as a comma-separated string, and stores them 0-based in
 * selectedValues; tapping a row toggles its entry there. Done converts the choice back to 1-based
 * and passes it to ResultHandler before closing, while cancel closes without calling it. The
 * constructor fills the values, builds the dialog, then finds its views, in that order.
 */
package com.alnenia.thirder.ui.widget.dialog;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alnenia.thirder.R;
import com.alnenia.thirder.ui.widget.dialog.plus.DialogPlus;
import com.alnenia.thirder.ui.widget.dialog.plus.ViewHolder;
import com.alnenia.thirder.util.Common;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MultiSelector {
    /**
     * Zero-based positions kept in tap order, not sorted, with no duplicates, because tapping a
     * held position removes it.
     */
    protected ArrayList<Integer> selectedValues = new ArrayList<>();
    protected ArrayList<String> valueList = new ArrayList<>();
    protected Context mContext;
    private DialogPlus selectorDialog;
    RecyclerView listView;
    private TextView cancelButton ;
    private TextView doneButton;
    protected ResultHandler handler;



    public MultiSelector(Context context, String[] values, ResultHandler handler) {
        this.mContext = context;
        this.handler = handler;
        // initValues runs first and is protected, so a subclass can supply the values another way.
        initValues(values);
        initDialog();
        initView();

    }

    /**
     * Passing null values makes Arrays.asList throw in the base initValues, so only a subclass that
     * overrides initValues can use this constructor.
     */
    public MultiSelector(Context context, ResultHandler handler) {
        this(context, null, handler);
    }

    protected void initValues(String[] values) {
        valueList.addAll(Arrays.asList(values));
    }

    private void initView() {
        cancelButton = selectorDialog.getHolderView().findViewById(R.id.tv_cancle);
        doneButton = selectorDialog.getHolderView().findViewById(R.id.tv_select);
        listView = selectorDialog.getHolderView().findViewById(R.id.multi_sel_list);
        cancelButton.setOnClickListener(view -> dismiss());
        doneButton.setOnClickListener(view -> {
            handleResult();
            dismiss();
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext,LinearLayoutManager.VERTICAL,false);
        listView.setLayoutManager(linearLayoutManager);

    }

    private void initDialog() {
        if (selectorDialog == null) {
            selectorDialog = new DialogPlus.Builder(mContext)
                    .setCancelable(true)
                    .setContentHolder(new ViewHolder(R.layout.popmenu_multi_selector))
                    .setGravity(DialogPlus.Gravity.BOTTOM)
                    .create();
        }
    }

    public void show(List<Integer> curSel) {
        setSelectedIndex(curSel);
        // A new adapter on each show makes every row rebind against the selection just set.
        listView.setAdapter(new SelectItemAdapter());
        selectorDialog.show();
    }

    public void show(String s) {
        setSelectedIndex(s);
        listView.setAdapter(new SelectItemAdapter());
        selectorDialog.show();
    }

    // incoming indexes are 1-based, stored 0-based
    private void setSelectedIndex(List<Integer> curSel) {
        selectedValues.clear();
        for (Integer item : curSel) {
            selectedValues.add(item-1);
        }
    }

    private void setSelectedIndex(String s) {
        // Example: "1,,3" splits into 1, empty and 3; the empty part is skipped, giving positions
        // 0 and 2. Any part that is not a plain integer, including one with spaces, makes parseInt
        // throw.
        String[] parts = s.split(",");
        selectedValues.clear();
        for (int i = 0; i < parts.length; i++) {
            if (!Common.empty(parts[i])) {
                selectedValues.add(Integer.parseInt(parts[i]) - 1);
            }
        }
    }


    protected void handleResult() {
        List<Integer> curSel = new ArrayList<>();
        for (Integer item : selectedValues) {
            // Back to 1-based: a stored [2, 0] reaches the handler as [3, 1], still in tap order.
            curSel.add(item + 1);
        }
        handler.handle(curSel);
    }

    public void dismiss() {
        if (selectorDialog != null)
            selectorDialog.dismiss();
    }

    private class SelectItemAdapter extends RecyclerView.Adapter<SelectItemViewHolder> {

        @Override
        public SelectItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // Reuses the location row layout, so each row has a label and a check icon.
            View view = LayoutInflater.from(mContext).inflate(R.layout.layout_location_item, null);
            return new SelectItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(SelectItemViewHolder selectItemViewHolder, int position) {
            selectItemViewHolder.labelView.setText(valueList.get(position));
            selectItemViewHolder.selectIcon.setVisibility(selectedValues.indexOf(position) != -1 ? View.VISIBLE : View.GONE);
            // The listener captures the position from this bind; notifyDataSetChanged rebinds
            // every row, so the captured positions are refreshed after each toggle.
            selectItemViewHolder.labelView.setOnClickListener(view -> {
                Log.i("msl:", "position="+position);
                if(selectedValues.indexOf(position) != -1) {
                    // Boxing selects remove(Object); remove(int) would instead drop whatever entry
                    // sits at that index.
                    selectedValues.remove(Integer.valueOf(position));
                }else {
                    selectedValues.add(position);
                }
                notifyDataSetChanged();
            });
        }

        @Override
        public int getItemCount() {
            return valueList.size();
        }
    }

    private static class SelectItemViewHolder extends RecyclerView.ViewHolder {
        TextView labelView;
        View selectIcon;

       public SelectItemViewHolder(View itemView) {
            super(itemView);
            labelView = itemView.findViewById(R.id.location_item_text);
            selectIcon = itemView.findViewById(R.id.location_item_selected);
        }
    }

    public interface ResultHandler {
        void handle(List<Integer> curSel);
    }
}
