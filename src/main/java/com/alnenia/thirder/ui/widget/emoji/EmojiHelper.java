package com.alnenia.thirder.ui.widget.emoji;

import android.content.Context;
import android.text.Editable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import sj.keyboard.adpater.PageSetAdapter;
import sj.keyboard.interfaces.EmoticonClickListener;

/**
 * The chat emoji panel. The emoji are those with a picture named emoji_0x&lt;code point&gt; in
 * com.sj.emoji.R; each is entered as its Unicode character, and shown as its picture where the app
 * has one (else as the character).
 */
public class EmojiHelper {
    private static final int COLUMNS = 7;
    private static final int ROWS = 3;
    private static final String PREFIX = "emoji_0x";
    private static List<Integer> emojiCodes;

    /**
     * Pages of ROWS x COLUMNS cells: the emoji in code point order, the last cell of every page is
     * the delete key. Clicks go to listener, with the emoji's text (or null and true for delete).
     */
    public static PageSetAdapter getCommonAdapter(Context context, EmoticonClickListener<String> listener) {
        PageSetAdapter adapter = new PageSetAdapter();
        List<Integer> codes = getEmojiCodes();
        int perPage = COLUMNS * ROWS - 1;
        for (int from = 0; from < codes.size(); from += perPage) {
            adapter.add(createPage(context, codes.subList(from, Math.min(codes.size(), from + perPage)), listener));
        }
        return adapter;
    }

    /**
     * Puts a clicked emoji in place of the selection of editText; the delete key removes the
     * selection, or the character before the cursor.
     */
    public static EmoticonClickListener<String> getCommonEmoticonClickListener(EditText editText) {
        return (emoticon, isDelBtn) -> {
            Editable text = editText.getText();
            int start = Math.min(editText.getSelectionStart(), editText.getSelectionEnd());
            int end = Math.max(editText.getSelectionStart(), editText.getSelectionEnd());
            if (start < 0) {
                start = end = text.length();
            }
            if (!isDelBtn) {
                text.replace(start, end, emoticon);
            } else if (start != end) {
                text.delete(start, end);
            } else if (start > 0) {
                text.delete(Character.offsetByCodePoints(text, start, -1), start);
            }
        };
    }

    private static View createPage(Context context, List<Integer> codes, EmoticonClickListener<String> listener) {
        GridView grid = new GridView(context);
        grid.setNumColumns(COLUMNS);
        grid.setGravity(Gravity.CENTER);
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return codes.size() + 1;
            }

            @Override
            public Object getItem(int position) {
                return position < codes.size() ? codes.get(position) : null;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                int size = parent.getWidth() > 0 ? parent.getWidth() / COLUMNS :
                        (int) (40 * context.getResources().getDisplayMetrics().density);
                View cell;
                int picture = position < codes.size() ? getPicture(context, codes.get(position)) : 0;
                if (picture != 0) {
                    ImageView image = new ImageView(context);
                    image.setImageResource(picture);
                    image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    image.setPadding(size / 5, size / 5, size / 5, size / 5);
                    cell = image;
                } else {
                    TextView label = new TextView(context);
                    // U+232B is the erase-to-the-left sign.
                    label.setText(position < codes.size() ? toText(codes.get(position)) : "\u232B");
                    label.setTextSize(24);
                    label.setGravity(Gravity.CENTER);
                    cell = label;
                }
                cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
                return cell;
            }
        });
        grid.setOnItemClickListener((parent, view, position, id) -> {
            if (position < codes.size()) {
                listener.onEmoticonClick(toText(codes.get(position)), false);
            } else {
                listener.onEmoticonClick(null, true);
            }
        });
        return grid;
    }

    /**
     * The code points named by com.sj.emoji.R's emoji pictures, in ascending order.
     */
    static synchronized List<Integer> getEmojiCodes() {
        if (emojiCodes == null) {
            emojiCodes = new ArrayList<>();
            for (Field field : com.sj.emoji.R.mipmap.class.getFields()) {
                if (field.getName().startsWith(PREFIX)) {
                    emojiCodes.add(Integer.parseInt(field.getName().substring(PREFIX.length()), 16));
                }
            }
            emojiCodes.sort(null);
        }
        return emojiCodes;
    }

    /**
     * The app's picture of the emoji, 0 if it has none. Looked up by name: the numbers in
     * com.sj.emoji.R belong to another build.
     */
    static int getPicture(Context context, int code) {
        return context.getResources().getIdentifier(PREFIX + Integer.toHexString(code), "mipmap",
                context.getPackageName());
    }

    static String toText(int code) {
        return new String(Character.toChars(code));
    }
}
