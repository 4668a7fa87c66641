/*
 * Draws text message bubbles. An unlocked message shows its full text in an owner or peer bubble.
 * A locked one shows the whole text behind a blur, and tapping it opens the VIP intro dialog. Both
 * paths build a fresh TextView through getMessageTextView and replace contentView's children with
 * it.
 */
package com.alnenia.thirder.ui.widget.message;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.MaskFilterSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnenia.thirder.R;
import com.alnenia.thirder.database.entity.Message;
import com.alnenia.thirder.ui.widget.dialog.DialogFactory;

public class ChatMessageView extends BaseMessageView {

    public ChatMessageView(Context context) {
        super(context);
    }

    public ChatMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatMessageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void renderContentView(Message message, boolean isOwner) {
        TextView tvMsg =  getMessageTextView(isOwner);
        tvMsg.setText(message.message);
        contentView.removeAllViews();
        contentView.addView(tvMsg);
        contentView.setBackgroundResource(isOwner? R.drawable.msg_pop_own: R.drawable.msg_pop_user);
    }

    @Override
    protected void renderLockedContent(Message message) {
        TextView tvMsg =  getMessageTextView(false);
        // BlurMaskFilter is not drawn under hardware acceleration, so the view is switched to a
        // software layer for the blur to appear.
        tvMsg.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        SpannableString spannableString = new SpannableString(message.message);
        // A radius of 20 in NORMAL style spreads every glyph across the full text length, so the
        // bubble keeps the text's size while the words are hidden.
        MaskFilterSpan fp = new MaskFilterSpan(new BlurMaskFilter(20, BlurMaskFilter.Blur.NORMAL));
        spannableString.setSpan(fp, 0, spannableString.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tvMsg.setText(spannableString);
        tvMsg.setOnClickListener(v -> DialogFactory.showChatVipIntro(getContext()));
        contentView.removeAllViews();
        contentView.addView(tvMsg);
        contentView.setBackgroundResource(R.drawable.msg_pop_user);
    }

    private TextView getMessageTextView(boolean isOwner) {
        TextView tvMsg = new TextView(getContext());
        tvMsg.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT));
        // White text suits the owner bubble and dark gray the peer one; the locked path always
        // passes false.
        tvMsg.setTextColor(getResources().getColor(isOwner? R.color.white: R.color.black_333333));
        // getDimension already returns pixels, so the size is set in PX units to avoid scaling it
        // a second time.
        tvMsg.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.ts_15));
        return tvMsg;
    }
}
