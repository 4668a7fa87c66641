/*
 * Bottom sheet for choosing the gender filter for moments: all, male or female. Its builder
 * subclass carries the callback into the dialog and calls init right after building it; init wires
 * the buttons and loads the saved choice from UserInfoHolder. Taps only change the local choice.
 * Done saves the choice and runs the callback, while close discards it.
 */
package com.alnenia.thirder.ui.widget.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.alnenia.thirder.CallBack;
import com.alnenia.thirder.R;
import com.alnenia.thirder.UserInfoHolder;
import com.alnenia.thirder.ui.widget.dialog.plus.DialogPlus;
import com.alnenia.thirder.ui.widget.dialog.plus.ViewHolder;

public class MomentFilterMenu extends DialogPlus implements View.OnClickListener {
    private TextView genderAllView;
    private TextView genderMaleView;
    private TextView genderFemaleView;
    private Context context;
    private CallBack mCallBack;

    // 0 = all, 1 = male, 2 = female
    private int genderOption;

    /**
     * Only a MomentFilterMenuBuilder may be passed, because the callback is read through this
     * cast.
     */
    MomentFilterMenu(DialogPlus.Builder builder) {
        super(builder);
        this.context = builder.getContext();
        this.mCallBack = ((MomentFilterMenuBuilder) builder).mCallBack;
    }

    public static MomentFilterMenu showMomentFilterMenu(Context context, CallBack callBack) {
        // The cast holds because MomentFilterMenuBuilder.create returns a MomentFilterMenu.
        MomentFilterMenu menu = (MomentFilterMenu) new MomentFilterMenuBuilder(context)
                .setCallBack(callBack)
                .setCancelable(true)
                .setContentHolder(new ViewHolder(R.layout.popmenu_moment_filter))
                .setGravity(DialogPlus.Gravity.BOTTOM)
                .create();
        menu.show();
        return menu;
    }

    public void init() {
        genderAllView = findViewById(R.id.moment_filter_gender_all);
        genderMaleView = findViewById(R.id.moment_filter_gender_male);
        genderFemaleView = findViewById(R.id.moment_filter_gender_female);

        genderAllView.setOnClickListener(this);
        genderMaleView.setOnClickListener(this);
        genderFemaleView.setOnClickListener(this);

        // Reloads the saved filter on each init, so a choice discarded by close does not carry
        // over.
        genderOption = UserInfoHolder.getInstance().getMomentGenderFilter();
        renderGenderOptions();

        findViewById(R.id.moment_filter_done).setOnClickListener(this);
        findViewById(R.id.moment_filter_close).setOnClickListener(this);
    }

    private void renderGenderOptions() {
        // Exactly one option is drawn as selected for values 0 to 2; any other value selects none.
        renderGenderOption(genderAllView, genderOption == 0);
        renderGenderOption(genderMaleView, genderOption == 1);
        renderGenderOption(genderFemaleView, genderOption == 2);
    }

    private void renderGenderOption(TextView view, boolean selected) {
        view.setTextColor(context.getResources().getColor(selected ? R.color.white : R.color.black_333333));
        view.setBackgroundResource(selected ? R.drawable.layout_bg_gradiet_c25 : R.drawable.layout_bg_gray_bc25);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.moment_filter_gender_all:
                genderOption = 0;
                renderGenderOptions();
                break;
            case R.id.moment_filter_gender_male:
                genderOption = 1;
                renderGenderOptions();
                break;
            case R.id.moment_filter_gender_female:
                genderOption = 2;
                renderGenderOptions();
                break;
            case R.id.moment_filter_close:
                dismiss();
                break;
            case R.id.moment_filter_done:
                // Saves after dismiss and before the callback, so the callback already sees the
                // new value.
                dismiss();
                UserInfoHolder.getInstance().setMomentGenderFilter(genderOption);
                if (mCallBack != null)
                    mCallBack.process();
                break;
            default:
                break;
        }
    }

    private static class MomentFilterMenuBuilder extends DialogPlus.Builder {
        CallBack mCallBack;

        MomentFilterMenuBuilder(Context context) {
            super(context);
        }

        MomentFilterMenuBuilder setCallBack(CallBack cb) {
            this.mCallBack = cb;
            return this;
        }

        @Override
        public DialogPlus create() {
            MomentFilterMenu menu = new MomentFilterMenu(this);
            // init runs here, before show, so the views must already exist once the dialog is
            // constructed.
            menu.init();
            return menu;
        }
    }
}
