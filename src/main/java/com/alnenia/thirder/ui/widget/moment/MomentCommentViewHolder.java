/*
 * Holds the four views of one comment row, found once by id when the row is created, so a
 * RecyclerView adapter can fill them on each bind without searching the layout again.
 */
package com.alnenia.thirder.ui.widget.moment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alnenia.thirder.R;

public class MomentCommentViewHolder extends RecyclerView.ViewHolder {
    public TextView contentView;
    public TextView timeView;
    public TextView nickView;
    public ImageView avatarView;

    public MomentCommentViewHolder(View view) {
        super(view);
        avatarView = view.findViewById(R.id.moment_comment_avatar);
        nickView = view.findViewById(R.id.moment_comment_nick);
        contentView = view.findViewById(R.id.moment_comment_msg);
        timeView = view.findViewById(R.id.moment_comment_time);
    }
}
