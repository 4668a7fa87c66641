/*
 * Static helpers that build each kind of picker sheet, show it at once with the caller's current
 * value, and return it so the caller can dismiss it later. createPopupMenu is the shared base: it
 * builds a bottom DialogPlus from a layout and a click listener but does not show it, so
 * createPhotoSelectMenu calls show itself.
 */
package com.alnenia.thirder.ui.widget.dialog;

import android.content.Context;
import android.view.View;

import com.alnenia.thirder.R;
import com.alnenia.thirder.database.entity.City;
import com.alnenia.thirder.database.entity.Country;
import com.alnenia.thirder.database.entity.District;
import com.alnenia.thirder.ui.image.ImageSelectCallback;
import com.alnenia.thirder.ui.widget.dialog.plus.DialogPlus;
import com.alnenia.thirder.ui.widget.dialog.plus.OnClickListener;
import com.alnenia.thirder.ui.widget.dialog.plus.ViewHolder;
import com.alnenia.thirder.util.DateUtils;
import com.alnenia.thirder.util.UiViewHelper;

public class PopupMenuFactory {
    public static DateSelector createDateSelector(Context context, String curDate, DateSelector.ResultHandler handler) {
        // Picks are bounded by the two fixed dates passed here.
        DateSelector dateSelector = new DateSelector(context, handler, "1930-01-01", "2030-01-01");
        dateSelector.setIsLoop(false);
        // A date that contains a slash is converted from DateUtils.sdf to DateUtils.stdSdf before
        // show; null and other strings are passed through unchanged.
        if (curDate != null && curDate.contains("/"))
            curDate = DateUtils.timeFormat(curDate, DateUtils.sdf, DateUtils.stdSdf);
        dateSelector.show(curDate);
        return dateSelector;
    }

    public static SingleSelector createSingleSelectPopupMenu(Context context, String[] valueList, int curSel, SingleSelector.ResultHandler handler) {
        SingleSelector ssMenu = new SingleSelector(context, valueList, handler);
        ssMenu.show(curSel);
        return ssMenu;
    }

    public static MultiSelector createMultiSelectPopupMenu(Context context, String[] valueList, String curSel, MultiSelector.ResultHandler handler) {
        MultiSelector msMenu = new MultiSelector(context, valueList, handler);
        msMenu.show(curSel);
        return msMenu;
    }

    public static SingleSelector createHeightSelectorPopupMenu(Context context, int height, SingleSelector.ResultHandler handler) {
        // Returned as a SingleSelector, which HeightSelector extends.
        HeightSelector heightSelector = new HeightSelector(context, handler);
        heightSelector.show(height);
        return heightSelector;
    }

    public static LocationSelector createLocationSelector(Context context, Country country, District state, City city, boolean isFilterMode, LocationSelector.ResultHandler handler) {
        LocationSelector locationSelector = new LocationSelector(context, isFilterMode, handler);
        locationSelector.show(country, state, city);
        return locationSelector;
    }

    public static void createPhotoSelectMenu(Context context, boolean isAvatar, ImageSelectCallback callback) {
        DialogPlus dialog = createPopupMenu(context,
                isAvatar ? R.layout.popmenu_avatar_options : R.layout.popmenu_photo_options,
                (dlg, v) -> {
                    // Dismisses before acting, so the sheet is closed before either callback runs.
                    dlg.dismiss();
                    switch (v.getId()) {
                        case R.id.photo_options_choose:
                            if (callback != null)
                                callback.pickFromGallery();
                            break;
                        case R.id.photo_options_take:
                            if (callback != null)
                                callback.takePhoto();
                            break;
                        default:
                            break;
                    }
                },
                true);
        dialog.show();

        if (isAvatar) {
            View p1 = dialog.getHolderView().findViewById(R.id.popmenu_avatar_p1);
            View pt1 = dialog.getHolderView().findViewById(R.id.popmenu_avatar_pt1);
            View pt2 = dialog.getHolderView().findViewById(R.id.popmenu_avatar_pt2);
            View pt3 = dialog.getHolderView().findViewById(R.id.popmenu_avatar_pt3);
            View pt4 = dialog.getHolderView().findViewById(R.id.popmenu_avatar_pt4);
            View pt5 = dialog.getHolderView().findViewById(R.id.popmenu_avatar_pt5);
            // Posted so it runs after layout, when measured heights are set; before layout they
            // read 0. Example: p1 at 200 px and pt1 at 80 px give each pt view a 120 px top
            // margin.
            pt1.post(() -> {
                int offset = p1.getMeasuredHeight() - pt1.getMeasuredHeight();
                UiViewHelper.setMarginTopInRelativeLayout(pt1, offset);
                UiViewHelper.setMarginTopInRelativeLayout(pt2, offset);
                UiViewHelper.setMarginTopInRelativeLayout(pt3, offset);
                UiViewHelper.setMarginTopInRelativeLayout(pt4, offset);
                UiViewHelper.setMarginTopInRelativeLayout(pt5, offset);
            });
        }
    }

    public static DialogPlus createPopupMenu(Context context, int resId, OnClickListener listener, boolean cancelable) {
        // Anchored at the bottom; the caller must call show.
        return new DialogPlus.Builder(context)
                .setCancelable(cancelable)
                .setContentHolder(new ViewHolder(resId))
                .setOnClickListener(listener)
                .setGravity(DialogPlus.Gravity.BOTTOM)
                .create();
    }
}
