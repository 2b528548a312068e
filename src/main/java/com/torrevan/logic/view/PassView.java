/*
 * Shows four single-digit boxes and, when any box is tapped, a popup number pad at the bottom of
 * the screen that fills them in order. boxIndex tracks the last filled box (-1 for none): digit
 * keys advance it through inputDigit, and the delete key clears the current box and steps back.
 * When the fourth box gets a character, the digits are joined into password, the pad is dismissed
 * and onInputFinished is called. setOnFinishInput must come before the pad is shown, since show
 * and the dismiss listener call the callback without a null check.
 */
package com.torrevan.logic.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.logic.configs.LoginSessionState;
import com.torrevan.plugin.antiaddiction.util.CommonUtils;

import java.util.HashMap;
import java.util.Set;

public class PassView extends LinearLayout implements View.OnClickListener {
    // 框
    private TextView[] boxes;
    // 密码
    private String password;
    // 键盘按钮
    private TextView[] keyButtons;
    // 删除键
    private ImageView deleteButton;
    // 输入回调
    private PassInputCallback callback;
    // 框的编号
    private int boxIndex = -1;
    // 上下文
    private Context context;
    // 弹出框
    private PopupWindow popup;
    // 验证码框布局
    private View rootView;
    // 内容布局
    private LinearLayout container;
    // 键盘布局
    private View keyboardView;
    /**
     * Maps each key view id to the text it enters, "0" to "9" or "del"; filled when the pad is
     * first built and used both for click dispatch and by findKeyId.
     */
    private HashMap<Integer, String> keyCodes = new HashMap<>();
    // 动画
    private TranslateAnimation slideAnimation;

    public PassView(Context context) {
        super(context);
        init(context);
    }

    public PassView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PassView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        rootView = View.inflate(context, GetResUtils.getLayoutId(context, "edf_verificationcode_item_code"), null);
        // Exactly four boxes; inputDigit, the delete key and the completion watcher all work on
        // indices 0 to 3.
        boxes = new TextView[4];
        boxes[0] = rootView.findViewById(GetResUtils.getId(context, "text_box1"));
        boxes[1] = rootView.findViewById(GetResUtils.getId(context, "text_box2"));
        boxes[2] = rootView.findViewById(GetResUtils.getId(context, "text_box3"));
        boxes[3] = rootView.findViewById(GetResUtils.getId(context, "text_box4"));
        for (int i = 0; i <= 3; i++) {
            boxes[i].setOnClickListener(this);
        }
        addView(rootView);
    }


    /**
     * 点击完成事件执行
     */
    public void setOnFinishInput(final PassInputCallback callback) {
        this.callback = callback;
        // Each call adds another watcher to the fourth box; completion fires when its text becomes
        // one character, which happens when inputDigit writes index 3.
        boxes[3].addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().length() == 1) {
                    // Box texts are trimmed and joined in order, e.g. 1, 2, 3, 4 give "1234"; any
                    // earlier value is overwritten.
                    password = "";
                    for (int i = 0; i <= 3; i++) {
                        password = password + boxes[i].getText().toString().trim();
                    }
                    // Dismissing runs the popup's dismiss listener, so onKeyboardDismissed is
                    // called before onInputFinished.
                    popup.dismiss();
                    callback.onInputFinished();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (context != null) {
            // Every box tap records a click point with the current user id before the pad opens.
            CommonUtils.doPointClickData(context, "3_004_click", null, String.valueOf(LoginSessionState.userId));
        }
        show();
    }

    /**
     * 文本框改变事件
     */
    public void inputDigit(String text) {
        // Takes input only while fewer than four boxes are filled: from -1 the first digit lands
        // in box 0, and once boxIndex is 3 further digits are ignored.
        if (boxIndex >= -1 && boxIndex < 3) {
            boxIndex++;
            boxes[boxIndex].setText(text);
        }
    }

    /**
     * 清理所有文本框内容
     */
    public void clear() {
        // Resets boxIndex so the next digit goes into the first box again; password keeps its last
        // value.
        for (TextView temp : boxes) {
            temp.setText("");
            boxIndex = -1;
        }
    }

    /**
     * 返回密码
     *
     * @return 密码
     */
    public String getStrPassword() {
        // Null until the fourth box has been filled once.
        return password;
    }

    /**
     * 显示数字键盘
     */
    public void show() {
        // The popup, key bindings and animation are built on the first show and reused afterwards.
        if (popup == null) {
            int keyboardId = GetResUtils.getLayoutId(context, "edf_verificationcode_input_keyboard");
            keyboardView = LayoutInflater.from(context).inflate(keyboardId, null);
            popup = new PopupWindow(keyboardView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    callback.onKeyboardDismissed();
                }
            });
            // A background drawable with focusable and outside-touchable set lets a touch outside
            // the pad, or the back key, dismiss it.
            popup.setBackgroundDrawable(new BitmapDrawable());
            popup.setFocusable(true);
            popup.setOutsideTouchable(true);
            //建立按键ID与数字的映射
            mapKeyIds();
            // Key ids are found by their text in the map just filled, so mapKeyIds must run first;
            // a key with no entry gets id 0.
            int key0 = findKeyId("0");
            int key1 = findKeyId("1");
            int key2 = findKeyId("2");
            int key3 = findKeyId("3");
            int key4 = findKeyId("4");
            int key5 = findKeyId("5");
            int key6 = findKeyId("6");
            int key7 = findKeyId("7");
            int key8 = findKeyId("8");
            int key9 = findKeyId("9");
            int delKey = findKeyId("del");
            keyButtons = new TextView[10];
            keyButtons[0] = keyboardView.findViewById(key0);
            keyButtons[1] = keyboardView.findViewById(key1);
            keyButtons[2] = keyboardView.findViewById(key2);
            keyButtons[3] = keyboardView.findViewById(key3);
            keyButtons[4] = keyboardView.findViewById(key4);
            keyButtons[5] = keyboardView.findViewById(key5);
            keyButtons[6] = keyboardView.findViewById(key6);
            keyButtons[7] = keyboardView.findViewById(key7);
            keyButtons[8] = keyboardView.findViewById(key8);
            keyButtons[9] = keyboardView.findViewById(key9);
            deleteButton = keyboardView.findViewById(delKey);
            OnClickListener listener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    String key = keyCodes.get(v.getId());
                    // Delete acts only when a box is filled (boxIndex 0 or more): at boxIndex 2 it
                    // empties box 2 and leaves boxIndex at 1.
                    if (key.equals("del")) {
                        if (boxIndex - 1 >= -1) {
                            boxes[boxIndex--].setText("");
                        }
                    } else {
                        inputDigit(key);
                    }

                }
            };
            for (int i = 0; i <= 9; i++) {
                keyButtons[i].setOnClickListener(listener);
            }
            deleteButton.setOnClickListener(listener);

            // 动画效果
            slideAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, 0f,
                    TranslateAnimation.RELATIVE_TO_PARENT, 0f, TranslateAnimation.RELATIVE_TO_PARENT,
                    1f, TranslateAnimation.RELATIVE_TO_PARENT, 0f);
            // Slides the pad up from one parent height below into place over 200 ms, speeding up
            // as it moves.
            slideAnimation.setInterpolator(new AccelerateInterpolator());
            slideAnimation.setDuration(200);
        }
        // A pad already showing is dismissed first, which also calls onKeyboardDismissed, and is
        // then shown again.
        if (popup.isShowing()) {
            popup.dismiss();
        }
        popup.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        keyboardView.startAnimation(slideAnimation);
        callback.onKeyboardShown();
    }

    private void mapKeyIds() {
        keyCodes.put(GetResUtils.getId(context, "pay_keyboard_zero"), "0");
        keyCodes.put(GetResUtils.getId(context, "pay_keyboard_one"), "1");
        keyCodes.put(GetResUtils.getId(context, "pay_keyboard_two"), "2");
        keyCodes.put(GetResUtils.getId(context, "pay_keyboard_three"), "3");
        keyCodes.put(GetResUtils.getId(context, "pay_keyboard_four"), "4");
        keyCodes.put(GetResUtils.getId(context, "pay_keyboard_five"), "5");
        keyCodes.put(GetResUtils.getId(context, "pay_keyboard_sex"), "6");
        keyCodes.put(GetResUtils.getId(context, "pay_keyboard_seven"), "7");
        keyCodes.put(GetResUtils.getId(context, "pay_keyboard_eight"), "8");
        keyCodes.put(GetResUtils.getId(context, "pay_keyboard_nine"), "9");
        keyCodes.put(GetResUtils.getId(context, "pay_keyboard_del"), "del");
    }

    /**
     * Scans the whole map; returns 0 when no entry has the given text, and if several did, the
     * last one iterated would win.
     */
    public int findKeyId(String key) {
        int result = 0;
        Set<Integer> keySet = keyCodes.keySet();
        for (int codeId : keySet) {
            if (keyCodes.get(codeId).equals(key)) {
                result = codeId;
            }
        }
        return result;
    }
}
