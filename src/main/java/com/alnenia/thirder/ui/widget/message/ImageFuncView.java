/*
 * Shows the chat's image-sending options as a grid with an album entry and a camera entry, each
 * tied to a ChatActivity request code. Tapping an item sends that code as an empty message to the
 * handler that ChatActivity returns from getImageFuncHandler. The view must therefore be created
 * with a ChatActivity context, because both the item click and the handler lookup cast to it.
 */
package com.alnenia.thirder.ui.widget.message;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnenia.thirder.R;
import com.alnenia.thirder.ui.activity.ChatActivity;

import java.util.ArrayList;
import java.util.List;

public class ImageFuncView extends RelativeLayout {
    /**
     * Filled once in init, and the adapter reads it by grid position.
     */
    private List<FuncItem> funcList = new ArrayList<FuncItem>();

    public ImageFuncView(Context context) {
        this(context, null);
    }

    public ImageFuncView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_chat_image_func_view, this);
        init();
    }

    private void init() {
        // Album comes first and camera second, and the grid shows them in this order.
        funcList.add(new FuncItem(getResources().getString(R.string.album), R.drawable.picture_icon, ChatActivity.SEND_ALBUM));
        funcList.add(new FuncItem(getResources().getString(R.string.camera), R.drawable.photo_icon, ChatActivity.SEND_TAKE_PHOTO));

        GridView gv = findViewById(R.id.chat_func_grid);
        gv.setAdapter(new FuncAdapter());

    }

    /**
     * requestCode doubles as the what value of the handler message sent to ChatActivity.
     */
    private static class FuncItem {
        String title;
        int iconRes;
        int requestCode;

        public FuncItem(String title, int icon, int requestCode) {
            this.title = title;
            this.iconRes = icon;
            this.requestCode = requestCode;
        }
    }

    private class FuncAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return funcList.size();
        }

        @Override
        public Object getItem(int position) {
            return funcList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the id, because the list is only filled in init and does not
            // change afterwards.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new item view is inflated on every call, so nothing from a previously shown cell
            // carries over.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.layout_chat_image_func_item, null);
            FuncItem item = (FuncItem)getItem(position);
            ImageView ivIcon = convertView.findViewById(R.id.chat_func_item_icon);
            ivIcon.setImageResource(item.iconRes);

            TextView tvText = convertView.findViewById(R.id.chat_func_item_text);
            tvText.setText(item.title);

            convertView.setOnClickListener(v -> {
                    ((ChatActivity)getContext()).getImageFuncHandler().sendEmptyMessage(item.requestCode);
            });

            return convertView;
        }
    }
}
