/*
 * Supplies likers' avatars to an AbsListView as small square, circle-cropped images. The adapter
 * keeps the list it is given rather than a copy. addLiker and removeLiker change that same list in
 * place and then ask the attached view to redraw.
 */
package com.alnenia.thirder.ui.widget.moment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.alnenia.thirder.R;
import com.alnenia.thirder.data.People;
import com.alnenia.thirder.media.MediaUtils;
import com.alnenia.thirder.util.BusiLogic;
import com.alnenia.thirder.util.Common;
import com.alnenia.thirder.util.UiViewHelper;

import java.util.List;

public class MomentLikerImageAdapter extends BaseAdapter {
    private Context mContext;
    private List<People> mList;

    public MomentLikerImageAdapter (Context context, List<People> list) {
        mContext = context;
        mList = list;
    }

    public void setData(List<People> list) {
        mList = list;
        notifyDataSetChanged();
    }

    /**
     * Skips a liker the list already contains by equals, but refreshes the view in either case.
     */
    public void addLiker(People liker) {
        if (!mList.contains(liker)) {
            mList.add(liker);
        }
        notifyDataSetChanged();
    }

    public void removeLiker(People liker) {
        mList.remove(liker);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ImageView imageView;
        if (null == convertView) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_moment_liker_image_item, null);
        }
        People people = (People) getItem(position);
        // The item layout's root must be an ImageView, or this cast fails.
        imageView = (ImageView) convertView;
        // Each avatar is a square one tenth of the screen width after 20dp is taken off. For
        // example, (1080 - 60) / 10 = 102 pixels if dip2px(20) gives 60. The params are set here
        // because the item was inflated without a parent.
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams((UiViewHelper.getScreenWidth(mContext) - (Common.dip2px(20))) / 10, (UiViewHelper.getScreenWidth(mContext) - (Common.dip2px(20))) / 10);
        convertView.setLayoutParams(lp);
        // The signed-in user's own entry uses the owner avatar instead of the liker's stored head
        // image.
        Glide.with(mContext).load(BusiLogic.isOwner(people.getId()) ?
                MediaUtils.getOwnerAvatar() : MediaUtils.getMediaUrl(people.getHeadImage(), MediaUtils.AVATAR, people.getId()))
                .circleCrop().placeholder(R.drawable.empty_avatar).into(imageView);

        return convertView;
    }

}
