/*
 * Builds the panel of other login methods: a gray, centered prompt followed by rows of buttons,
 * three per row. The buttons come from SdkInitManager.loginMethods after skipping its first two
 * entries, and the LoginButtonBar singleton creates them. Attaching and detaching the view send
 * tracking events.
 */
package com.torrevan.logic.login.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrevan.baselib.utils.AndroidSystemUtils;
import com.torrevan.logic.configs.LoginSessionState;
import com.torrevan.logic.manager.impl.SdkInitManager;
import com.torrevan.plugin.antiaddiction.util.CommonUtils;

import java.util.Arrays;

public class OtherView extends LinearLayout {
    public OtherView(Context context, String infoJson) {
        super(context);
        buildLayout(context);
    }

    /**
     * 其他登录方式布局数据
     * @param context 上下文
     */
    private void buildLayout(Context context) {
        LinearLayout contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setLayoutParams(new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));

        addHintText(context, contentLayout); // 添加提示文本
        addLoginButtons(context, contentLayout); // 添加方式按钮
        addView(contentLayout);
    }

    private void addLoginButtons(Context context, LinearLayout contentLayout) {
        // Fewer than two methods give no rows at all; exactly two leave an empty array, which
        // still produces one empty row.
        if (SdkInitManager.loginMethods.length < 2) {
            return;
        }

        // 跳过前两个登录方式
        String[] textItem = Arrays.copyOfRange(SdkInitManager.loginMethods, 2, SdkInitManager.loginMethods.length);
        // Counts full rows of three: 5 remaining methods give one full row plus a row of 2, while
        // 2 remaining give no full rows and a single row.
        int size = textItem.length / 3;
        // Height 0 with weight 1 makes the rows split the panel's leftover height evenly.
        LayoutParams lineParam = new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f);

        //每行3个按钮
        if (size == 0) {
            addButtonRow(context, contentLayout, lineParam, textItem);
        } else {
            addButtonRows(context, contentLayout, lineParam, textItem, size);
        }
    }

    private void addButtonRow(Context context, LinearLayout parent, LayoutParams param, String[] item) {
        LinearLayout line = new LinearLayout(context);
        LoginButtonBar.getInstance().addTextItems(line, item);
        parent.addView(line, param);
    }

    private void addButtonRows(Context context, LinearLayout parent, LayoutParams param, String[] item, int size) {
        //一行三个按钮
        for (int row = 0; row < size; ++row) {
            LinearLayout line = new LinearLayout(context);
            LoginButtonBar.getInstance().addTextItems(line, Arrays.copyOfRange(item, row * 3, row * 3 + 3));
            // The same params object is shared by every row, so this 15dp top margin also applies
            // to the remainder row added after the loop.
            param.setMargins(0, AndroidSystemUtils.dp2px(context, 15.0f), 0, 0);
            parent.addView(line, param);
        }

        // 剩余不足3个的按钮单独成行
        int remainder = item.length % 3;
        if (remainder == 0) {
            return;
        }

        // 剩余按钮组成新数组
        addButtonRow(context, parent, param, Arrays.copyOfRange(item, item.length - remainder, item.length));
    }

    private void addHintText(Context context, LinearLayout contentLayout) {
        TextView prompt = new TextView(context);
        // Fixed prompt text in gray at 12 sp, centered horizontally and wrapped in height so the
        // button rows take the rest of the space.
        prompt.setText("请选择登录方式");
        prompt.setTextColor(Color.parseColor("#999999"));
        prompt.setTextSize(12.0f);
        prompt.setGravity(Gravity.CENTER_HORIZONTAL);
        LayoutParams promptParam = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        contentLayout.addView(prompt, promptParam);
    }

    /**
     * Tracks view shown and view closed, tagged with the current session user id.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        //登陆界面View展示
        CommonUtils.doPointClickData(getContext(), "4_000_view", null, String.valueOf(LoginSessionState.userId));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        //登陆界面View销毁
        CommonUtils.doPointClickData(getContext(), "4_000_exit", null, String.valueOf(LoginSessionState.userId));
    }
}
