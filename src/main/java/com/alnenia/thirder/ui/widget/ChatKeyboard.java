/*
 * A chat input bar that inflates its own input row, then lets the voice, face and picture buttons
 * toggle panels in a FuncLayout under the text field while keeping the voice and face icons in
 * step with the current panel. The constructor order matters: the row is inflated into this
 * layout, views are looked up from it, and only then are the emoji panel and the input field set
 * up, since both need those views. Two flags link callbacks: toggleFuncView sets toHold so the
 * next OnSoftClose keeps the panel open, and onBackKeyClick sets mDispatchKeyEventPreImeLock so
 * dispatchKeyEvent swallows one back event.
 */
package com.alnenia.thirder.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.scwang.smartrefresh.layout.util.SmartUtil;
import com.alnenia.thirder.R;
import com.alnenia.thirder.ui.widget.emoji.EmojiFilter;
import com.alnenia.thirder.ui.widget.emoji.EmojiHelper;

import sj.keyboard.adpater.PageSetAdapter;
import sj.keyboard.utils.EmoticonsKeyboardUtils;
import sj.keyboard.widget.AutoHeightLayout;
import sj.keyboard.widget.EmoticonsEditText;
import sj.keyboard.widget.EmoticonsFuncView;
import sj.keyboard.widget.FuncLayout;

public class ChatKeyboard extends AutoHeightLayout implements View.OnClickListener, FuncLayout.OnFuncChangeListener
        , EmoticonsEditText.OnBackKeyClickListener {
    /**
     * Panel heights in dp, converted with SmartUtil.dp2px before use: 160 for the voice panel and
     * 100 for the picture panel.
     */
    private static final int FUNC_REC_HEIGHT = 160;
    private static final int FUNC_IMAGE_HEIGHT = 100;
    /**
     * Keys that identify the panels in funcLayout; the icon logic compares getCurrentFuncKey()
     * against them.
     */
    public static final int FUNC_TYPE_EMOTION = -1;
    public static final int FUNC_TYPE_VOICE = -2;
    public static final int FUNC_TYPE_IMAGE = -3;

    private FuncLayout funcLayout;
    /**
     * Set by onBackKeyClick and cleared by the first back event that dispatchKeyEvent sees
     * afterwards, which it consumes.
     */
    protected boolean mDispatchKeyEventPreImeLock = false;

    private EmoticonsEditText inputView;
    private ImageView voiceIcon;
    private View picIcon;
    private ImageView faceIcon;

    /**
     * True when a panel was toggled while the soft keyboard was up, so the following OnSoftClose
     * skips reset once.
     */
    private boolean toHold = false;


    public ChatKeyboard(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateKeyboardBar();
        initView();
        initFuncView();
    }

    @Override
    public void onSoftKeyboardHeightChanged(int height) {
        funcLayout.updateHeight(height);
    }

    @Override
    public void onFuncChange(int key) {
        // The key argument is ignored; the current key is read from funcLayout, so any caller can
        // use this just to refresh both icons.
        voiceIcon.setImageResource(funcLayout.getCurrentFuncKey() == FUNC_TYPE_VOICE ? R.drawable.voice_sel : R.drawable.voice_nor);
        faceIcon.setImageResource(funcLayout.getCurrentFuncKey() == FUNC_TYPE_EMOTION ? R.drawable.icon_kb : R.drawable.face_icon);
    }

    @Override
    public void OnSoftPop(int height) {
        super.OnSoftPop(height);
        funcLayout.setVisibility(true);
        // Integer.MIN_VALUE only triggers the icon refresh, which the branches below then
        // override. For example, with the voice panel current, voice_sel is set first and then
        // replaced by voice_nor, so both icons look unselected while the keyboard is up.
        onFuncChange(Integer.MIN_VALUE);
        if (funcLayout.getCurrentFuncKey() == FUNC_TYPE_VOICE) {
            voiceIcon.setImageResource(R.drawable.voice_nor);
        } else if (funcLayout.getCurrentFuncKey() == FUNC_TYPE_EMOTION) {
            faceIcon.setImageResource(R.drawable.face_icon);
        }
    }

    @Override
    public void OnSoftClose() {
        super.OnSoftClose();
        // Without this check, a keyboard close caused by switching to a panel would call reset and
        // hide the panel just opened; the flag is cleared so it applies only once.
        if (!toHold) {
            reset();
        } else {
            toHold = false;
        }
        // This mirrors OnSoftPop: once the keyboard is gone, the current panel's icon shows its
        // selected drawable.
        if (funcLayout.getCurrentFuncKey() == FUNC_TYPE_VOICE) {
            voiceIcon.setImageResource(R.drawable.voice_sel);
        } else if (funcLayout.getCurrentFuncKey() == FUNC_TYPE_EMOTION) {
            faceIcon.setImageResource(R.drawable.icon_kb);
        }
    }

    @Override
    public void onBackKeyClick() {
        if (funcLayout.isShown()) {
            // Marks the back press as handled here, so dispatchKeyEvent consumes the next back
            // event instead of running reset again.
            mDispatchKeyEventPreImeLock = true;
            reset();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.chat_input_voice_button:
                toggleFuncView(FUNC_TYPE_VOICE);
                // The height is set after toggling. The emotion case sets no height here, and ids
                // other than these three do nothing.
                setFuncViewHeight(SmartUtil.dp2px(FUNC_REC_HEIGHT));
                break;
            case R.id.chat_input_face:
                toggleFuncView(FUNC_TYPE_EMOTION);
                break;
            case R.id.chat_input_pic:
                toggleFuncView(FUNC_TYPE_IMAGE);
                setFuncViewHeight(SmartUtil.dp2px(FUNC_IMAGE_HEIGHT));
                break;
        }
    }

    /**
     * 返回键：功能栏显示时先收起功能栏
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // The key action is not checked, so down and up back events both pass through here;
            // the lock swallows exactly one of them.
            if (mDispatchKeyEventPreImeLock){
                mDispatchKeyEventPreImeLock = false;
                return true;
            }
            if (funcLayout.isShown()) {
                reset();
                return true;
            } else {
                return super.dispatchKeyEvent(event);
            }
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        // The context is cast, so it must be an Activity. In full-screen mode, focus requests on
        // this layout are refused.
        if (EmoticonsKeyboardUtils.isFullScreen((Activity) getContext())) {
            return false;
        }
        return super.requestFocus(direction, previouslyFocusedRect);
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        if (EmoticonsKeyboardUtils.isFullScreen((Activity) getContext())) {
            return;
        }
        super.requestChildFocus(child, focused);
    }

    /**
     * 加载输入栏布局
     */
    protected void inflateKeyboardBar() {
        // Inflated with this as the parent, so the row's children become children of this layout,
        // where initView can find them.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_chat_message_input, this);
    }

    /**
     * 用于初始化表情布局，可以模仿这种方法自定义添加其它的布局
     */
    protected View inflateFunc() {
        // Inflated with no parent; initEmoticonFuncView hands the result to funcLayout.
        return LayoutInflater.from(getContext()).inflate(R.layout.layout_func_emoji, null);
    }

    /**
     * 初始化各个控件
     */
    protected void initView() {
        // All of these ids must exist in layout_chat_message_input; a missing one leaves a null
        // field and fails at the listener calls below.
        inputView = findViewById(R.id.chat_input_text);
        voiceIcon = findViewById(R.id.chat_input_voice_button);
        faceIcon = findViewById(R.id.chat_input_face);
        funcLayout = findViewById(R.id.chat_input_func);
        picIcon = findViewById(R.id.chat_input_pic);


        voiceIcon.setOnClickListener(this);
        faceIcon.setOnClickListener(this);
        picIcon.setOnClickListener(this);
    }

    /**
     * 初始化表情布局与输入框
     */
    protected void initFuncView() {
        initEmoticonFuncView();
        initEditView();
    }

    /**
     * 初始化表情布局
     */
    protected void initEmoticonFuncView() {
        View keyBoardView = inflateFunc();
        funcLayout.addFuncView(FUNC_TYPE_EMOTION, keyBoardView);
        // Looked up through this layout after the panel is given to funcLayout; setAdapter on the
        // next line dereferences it.
        emoticonsFuncView = findViewById(R.id.func_emoji_view);
        funcLayout.setOnFuncChangeListener(this);
        // The click listener writes into inputView, which initView must already have assigned.
        setAdapter(EmojiHelper.getCommonAdapter(getContext(), EmojiHelper.getCommonEmoticonClickListener(inputView)));
    }

    /**
     * 初始化输入框
     */
    protected void initEditView() {
        // On touch, the field becomes focusable if it is not focused; returning false lets the
        // touch continue to the field's normal handling.
        inputView.setOnTouchListener((v, event) -> {
            if (!inputView.isFocused()) {
                inputView.setFocusable(true);
                inputView.setFocusableInTouchMode(true);
            }
            return false;
        });

        inputView.addEmoticonFilter(new EmojiFilter());
    }

    /**
     * Assigned in initEmoticonFuncView; setAdapter relies on it being set.
     */
    protected EmoticonsFuncView emoticonsFuncView;

    /**
     * 添加更多自定义的布局，这里对应及显示也需要自行选择对应的点击事件触发显示与隐藏
     */
    public void addFuncView(int funcContanerId, View view) {
        funcLayout.addFuncView(funcContanerId, view);
    }

    /**
     * 设置表情的数据源，当然你也可以自己控制数据源
     */
    public void setAdapter(PageSetAdapter pageSetAdapter) {
        emoticonsFuncView.setAdapter(pageSetAdapter);
    }

    /**
     * reset底部功能栏
     */
    public void reset() {
        // Only the voice icon is set back here; the face icon keeps whatever drawable it had.
        EmoticonsKeyboardUtils.closeSoftKeyboard(this);
        funcLayout.hideAllFuncView();
        voiceIcon.setImageResource(R.drawable.voice_nor);
    }

    /**
     * 得到输入框
     */
    public EmoticonsEditText getInputView() {
        return inputView;
    }

    protected void setFuncViewHeight(int height) {
        // The cast requires funcLayout's parent to give it LinearLayout params; height is in
        // pixels.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) funcLayout.getLayoutParams();
        params.height = height;
        funcLayout.setLayoutParams(params);
    }

    public void addOnFuncKeyBoardListener(FuncLayout.OnFuncKeyBoardListener l) {
        funcLayout.addOnKeyBoardListener(l);
    }

    protected void toggleFuncView(int key) {
        // Records whether the keyboard was up before toggling, which is what OnSoftClose checks to
        // keep the new panel open.
        toHold = isSoftKeyboardPop();
        funcLayout.toggleFuncView(key, isSoftKeyboardPop(), inputView);
    }
}
