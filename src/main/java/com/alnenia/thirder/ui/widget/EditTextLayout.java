/*
 * A form field that wraps an EditText inflated with an error line plus delete, eye and pull icons,
 * and behaves by the inputMode read from XML: text, password or picker. afterTextChanged is the
 * hub: each edit clears the error, picks the background by whether the field is empty, notifies
 * the listener and shows the delete icon (text mode) or the eye icon (password mode) only while
 * there is text. In picker mode, this layout intercepts every touch, so the inner field never
 * receives one.
 */
package com.alnenia.thirder.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnenia.thirder.R;
import com.alnenia.thirder.util.Common;

public class EditTextLayout extends RelativeLayout implements TextWatcher {
    private EditText mEditText;
    private TextView errorText;
    private OnTextChangeListener changeListener;
    /**
     * Defaults to 0 when the XML attribute is missing; 0 matches no mode, so the input type is
     * left as is and neither icon is ever shown.
     */
    private int inputMode;
    private View deleteIcon;
    private View eyeIcon;
    /**
     * Toggled by the eye icon to switch between hidden and visible password input.
     */
    private boolean isSeePwd = false;
    private View pullIcon;

    // 输入框输入模式: TEXT-字符; PASSWORD-密码; PICKER-列表
    private static final int EDIT_INPUT_TEXT = 1;
    private static final int EDIT_INPUT_PASSWORD = 2;
    private static final int EDIT_INPUT_PICKER = 3;

    public EditTextLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public EditTextLayout(Context context) {
        this(context, null, 0);
    }

    public EditTextLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init(Context context, AttributeSet attrs) {
        // Runs first because everything below dereferences the inflated views.
        initView(context);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.EditTextLayout);
        if (a != null) {
            CharSequence hint = a.getText(R.styleable.EditTextLayout_android_hint);
            if (!Common.empty(hint)) {
                mEditText.setHint(hint);
            }
            // Stored in the field before setInputMode, because the click handlers and
            // afterTextChanged read the field later.
            inputMode = a.getInt(R.styleable.EditTextLayout_inputMode, 0);
            setInputMode(inputMode);
            a.recycle();
        }
        int padding = Common.dip2px(8);
        int rightPadding = Common.dip2px(30);
        mEditText.setPadding(0, padding, rightPadding, padding);
        // Registers this object so every text change, including programmatic ones, reaches
        // afterTextChanged.
        mEditText.addTextChangedListener(this);
        deleteIcon.setOnClickListener(v -> {
            // Clearing the text goes through afterTextChanged, which then hides this icon since
            // the field is empty.
            setText("");
        });
        eyeIcon.setOnClickListener(v -> {
            // The icon does nothing outside password mode; each click flips between the
            // visible-password and password variations.
            if (inputMode == EDIT_INPUT_PASSWORD) {
                isSeePwd = !isSeePwd;
                mEditText.setInputType(isSeePwd ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                        : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }
        });
    }
    private void setInputMode(int inputMode) {
        switch (inputMode) {
            case EDIT_INPUT_PASSWORD:
                mEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                break;
            case EDIT_INPUT_TEXT:
                // Text mode uses the email-address variation of the keyboard.
                mEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                break;
            case EDIT_INPUT_PICKER:
                // Picker mode turns off typing, the cursor and focus, and asks ancestors not to
                // intercept touches; onInterceptTouchEvent below keeps the touches at this layout.
                mEditText.setInputType(InputType.TYPE_NULL);
                mEditText.setCursorVisible(false);
                mEditText.setFocusable(false);
                requestDisallowInterceptTouchEvent(true);
                break;
        }
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_edit_text, this, true);
        mEditText = findViewById(R.id.edit_text_layout_input);
        errorText = findViewById(R.id.edit_text_layout_error);
        pullIcon = findViewById(R.id.edit_text_layout_pull_icon);
        deleteIcon = findViewById(R.id.edit_text_layout_del_icon);
        eyeIcon = findViewById(R.id.edit_text_layout_eye_icon);
    }

    public void setTextChangeListener(OnTextChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    public void setText(String text) {
        mEditText.setText(text);
        // setText already triggers afterTextChanged through the watcher; the background is chosen
        // again here directly.
        setInputBackground();
        if (inputMode == EDIT_INPUT_PICKER) {
            // In picker mode, the pull icon appears only when the new text is non-empty.
            pullIcon.setVisibility(Common.empty(text) ? View.GONE : View.VISIBLE);
        }
    }

    public void setText(int resId) {
        mEditText.setText(resId);
        if (inputMode == EDIT_INPUT_PICKER) {
            // Unlike the String overload, this shows the pull icon without checking whether the
            // resource text is empty.
            pullIcon.setVisibility(View.VISIBLE);
        }
    }

    public void setErrorText(String error) {
        errorText.setText(error);
    }

    public void setErrorText(int resId) {
        // Unlike the String overload, this also moves focus to the field.
        mEditText.requestFocus();
        errorText.setText(resId);
    }

    public void clearErrorInfo() {
        errorText.setText("");
    }

    public boolean isEmpty() {
        return Common.empty(mEditText.getText().toString());
    }

    public boolean hasBlank() {
        // Trimmed first, so only inner spaces count: " a b " gives true and " ab " gives false.
        // Only the space character is checked.
        String input = mEditText.getText().toString().trim();
        return input.contains(" ");
    }

    public boolean isValidEmail() {
        String input = mEditText.getText().toString().trim();
        return Common.isEmail(input);
    }

    public int getLength() {
        // Counts the untrimmed text, while getText returns it trimmed: for " ab ", this gives 4
        // and getText gives "ab".
        return mEditText.getText().toString().length();
    }

    public String getText() {
        return mEditText.getText().toString().trim();
    }

    private void setInputBackground() {
        // The background is chosen by whether the raw, untrimmed text is empty.
        mEditText.setBackgroundResource(Common.empty(mEditText.getText().toString())
                ? R.drawable.text_input_bg_selector : R.drawable.text_input_word_bg_selector);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Any edit clears the error, so an error set before a text change does not survive it.
        clearErrorInfo();
        setInputBackground();
        if (changeListener != null && s != null) {
            // The listener receives the full untrimmed text.
            changeListener.onTextChange(s.toString());
        }
        boolean hasText = s != null && s.length() > 0;
        deleteIcon.setVisibility(inputMode == EDIT_INPUT_TEXT && hasText ? VISIBLE : GONE);
        eyeIcon.setVisibility(inputMode == EDIT_INPUT_PASSWORD && hasText ? VISIBLE : GONE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true in picker mode sends every touch to this layout instead of its children;
        // the other modes leave touches to the children.
        return inputMode == EDIT_INPUT_PICKER;
    }

    /**
     * 输入框文本变化回调
     */
    public interface OnTextChangeListener {
        /**
         * 文本改变时触发
         * @param s 文本框的内容
         */
        void onTextChange(String s);
    }
}
