/*
 * Builds the row of login-method buttons and routes each tap to a login flow. addIconItems and
 * addTextItems fill a LinearLayout with TextView items whose tag is the method name, and every
 * item shares one click listener. On a tap the listener reports the click, maps the tag to a
 * numeric login type and blocks most types until the privacy terms are agreed. It then hands the
 * type to LoginViewManager: a guest dialog, a QQ or WeChat login, a new login activity, or a view
 * pushed inside the existing container activity.
 */
package com.torrevan.logic.login.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrevan.baselib.utils.AndroidSystemUtils;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.utils.ToastUtils;
import com.torrevan.logic.manager.impl.SdkInitManager;
import com.torrevan.logic.util.LoginUtils;

import java.util.Arrays;

public class LoginButtonBar {
    private static final int DRAWABLE_LEFT = 1;
    private static final int DRAWABLE_TOP = 2;

    /**
     * Layout that the last addIconItems or addTextItems call attached to; createItemView takes its
     * context for each TextView, and the listener uses it for the toast and, when no container
     * activity exists, casts its context to Activity.
     */
    private LinearLayout container;
    /**
     * One listener shared by every item; it tells buttons apart only by the String tag that
     * createItemView set.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Log.e("EDF ", "TopView== " + LoginViewManager.getInstance().getCurrentType() + " LoginItemView tag  " + v.getTag());
            int topType = LoginViewManager.getInstance().getCurrentType();
            // Tracking runs before the privacy check, so rejected taps are reported too.
            LoginUtils.trackClick(v.getContext(), topType, (String) v.getTag());
            int type = resolveLoginType(v);
            // isPrivacyAgreed is also false when no container activity exists. With an empty
            // stack getCurrentType returns 1, so outside the container only the OTHER button gets
            // past this check.
            if (!LoginViewManager.getInstance().isPrivacyAgreed()) {
                // "OTHER"(10) 按钮和一键登录界面(9)无需先同意协议
                if (type!= 10&&topType!=9) {
                    // Example: in the phone view (top type 1) with the terms unchecked, tapping QQ
                    // (7) shows this toast and stops; in the one-key view (9) every button goes
                    // on.
                    ToastUtils.show(container.getContext(), GetResUtils.getString(container.getContext(), "login_user_terms_tips"));
                    return;
                }
            }
            // Without a container activity the bar lives in another activity, so non-inline types
            // open a new LoginContainerActivity; with one, the type is pushed onto its view stack.
            if (LoginViewManager.getInstance().getContainer() == null) {
                dispatchLogin((Activity) container.getContext(), true, type);
            } else {
                dispatchLogin(LoginViewManager.getInstance().getContainer(), false, type);
            }
        }
    };

    private LoginButtonBar() {

    }

    /**
     * Picks the flow by type: 8 opens the guest dialog, 7 and 6 start QQ and WeChat, and every
     * other value opens or shows a container view.
     */
    private void dispatchLogin(Activity activity, boolean isNewTask, int loginType) {
        if (loginType == 8) {
            LoginViewManager.getInstance().showGuestLogin(activity, null);
        } else if (loginType == 7) {
            // QQ runs on the activity SdkInitManager reports as current, not on the activity
            // passed in.
            LoginViewManager.getInstance().showThirdPartyLogin(SdkInitManager.getCurrentActivity(),  "QQ", null);
        } else if (loginType == 6) {
            LoginViewManager.getInstance().showThirdPartyLogin(activity ,  "WECHAT", null);
            // After starting WeChat the passed activity is finished, whether it is the container
            // or the host activity.
            activity.finish();
        } else {
            // isNewTask is true only on the no-container path from the listener.
            if (isNewTask) {
                LoginViewManager.getInstance().openLoginActivity(activity, loginType);
            } else {
                LoginViewManager.getInstance().show(loginType, null);
            }
        }
    }

    /**
     * Maps the item tag to a login type. EMAIL, APPLE and any unlisted tag all give -1, which no
     * case in createViewByType matches, so its default phone-number view is shown.
     */
    private int resolveLoginType(View item) {
        int loginType;
        if ("VISITOR".equals(item.getTag())) {
            loginType = 8;
        } else if ("WECHAT".equals(item.getTag())) {
            loginType = 6;
        } else if ("QQ".equals(item.getTag())) {
            loginType = 7;
        } else if ("EMAIL".equals(item.getTag())) {
            loginType = -1;
        } else if ("ONE_KEY".equals(item.getTag())) {
            loginType = 9;
        } else if ("OTHER".equals(item.getTag())) {
            loginType = 10;
        }else if ("MOBILE".equals(item.getTag())) {
            loginType = 1;
        } else if ("CUSTOMER".equals(item.getTag())) {
            loginType = 2;
        } else {
            loginType = -1;
        }
        return loginType;
    }

    /**
     * Holder creates the single instance the first time the Holder class is used.
     */
    public static LoginButtonBar getInstance() {
        return Holder.instance;
    }

    /**
     * Icon-left items at 26dp. An empty or null list, or a null parent, adds nothing.
     */
    public void addIconItems(ViewGroup parentView, String[] list) {
        if (null == parentView) {
            return;
        }

        if (null == list) {
            return;
        }

        if (list.length == 0) {
            return;
        }

        if (parentView instanceof LinearLayout) {
            container = (LinearLayout) parentView;
        }
        // Longer lists keep two methods and make the third OTHER, e.g. {MOBILE, QQ, WECHAT,
        // VISITOR} becomes {MOBILE, QQ, OTHER}; lists of one or two are added unchanged.
        if (list.length > 2){
            list = Arrays.copyOf(list, 3);
            list[2] = "OTHER";
        }
        // If parentView is not a LinearLayout, container keeps its earlier value and the items go
        // there.
        for (String ele : list) {
            container.addView(createItemView(parentView.getContext(), ele, AndroidSystemUtils.dp2px(parentView.getContext(), 26.0F), DRAWABLE_LEFT));
        }
    }

    /**
     * Same checks as addIconItems, but every entry is kept and each gets a 40dp icon above its
     * text.
     */
    public void addTextItems(ViewGroup parentView, String[] list) {
        if (null == parentView) {
            return;
        }

        if (null == list) {
            return;
        }

        if (list.length == 0) {
            return;
        }

        if (parentView instanceof LinearLayout) {
            container = (LinearLayout) parentView;
        }
        for (String ele : list) {
            container.addView(createItemView(parentView.getContext(), ele, AndroidSystemUtils.dp2px(parentView.getContext(), 40.0F), DRAWABLE_TOP));
        }
    }

    /**
     * Zero width with weight 1 makes the items share the row's width equally.
     */
    public TextView createItemView(Context context, String type, int iconSize, int drawablePosition) {
        LoginItemInfo info = new LoginItemInfo(type);
        TextView item = new TextView(container.getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
        item.setTag(type);
        item.setLayoutParams(layoutParams);
        applyItemIcon(context, iconSize, info, item, drawablePosition);
        item.setCompoundDrawablePadding(10);
        item.setTextSize(12);
        item.setTextColor(Color.BLACK);
        // Types without a text name, such as EMAIL, get no label.
        if (info.getTextName() != null) {
            item.setText(GetResUtils.getStringId(context, info.getTextName()));
        }
        item.setOnClickListener(itemClickListener);
        return item;
    }

    private void applyItemIcon(Context context, int iconSize, LoginItemInfo info, TextView item, int drawablePosition) {
        // A missing drawable leaves the item without an icon but still clickable and labelled. An
        // unmapped type, such as EMAIL, has no icon or text name: its item is blank but clickable.
        int drawableId = info.getIconName() == null ? 0 : GetResUtils.getDrawableId(context, info.getIconName());
        Drawable drawable = drawableId == 0 ? null : context.getResources().getDrawable(drawableId);
        if (drawable == null) {
            return;
        }
        // setCompoundDrawables draws the drawable at its own bounds, so the icon size must be set
        // here first.
        drawable.setBounds(0, 0, iconSize, iconSize);
        if (DRAWABLE_LEFT == drawablePosition) {
            item.setGravity(Gravity.CENTER_VERTICAL);
            item.setCompoundDrawables(drawable, null, null, null);
        } else if (DRAWABLE_TOP == drawablePosition) {
            item.setGravity(Gravity.CENTER_HORIZONTAL);
            item.setCompoundDrawables(null, drawable, null, null);
        }
    }

    private static class Holder {
        static LoginButtonBar instance = new LoginButtonBar();
    }

    private static class LoginItemInfo {
        String type;
        String iconName = null;
        String textName = null;

        LoginItemInfo(String type) {
            this.type = type;
            resolveNames();
        }

        String getIconName() {
            return iconName;
        }

        String getTextName() {
            return textName;
        }

        /**
         * The checks are separate ifs, but the literals differ, so at most one branch sets the
         * names. APPLE shows the OTHER icon and label, yet resolveLoginType turns its tag into -1.
         */
        private void resolveNames() {
            if (type.equals("VISITOR")) {
                iconName = "login_tourist";
                textName = "login_tourist";
            }
            if (type.equals("WECHAT")) {
                iconName = "login_wechat";
                textName = "login_wechat";
            }
            if (type.equals("QQ")) {
                iconName = "login_qq";
                textName = "login_qq";
            }
            if (type.equals("CUSTOMER")) {
                iconName = "login_password";
                textName = "login_password_login";
            }
            if (type.equals("MOBILE")) {
                iconName = "login_phone_number";
                textName = "login_mobile_login";
            }
            if (type.equals("ONE_KEY")) {
                iconName = "login_onekey_phone";
                textName = "login_onekey_phone";
            }
            if (type.equals("OTHER")) {
                iconName = "login_other";
                textName = "login_other_login";
            }
            if (type.equals("APPLE")) {
                iconName = "login_other";
                textName = "login_other_login";
            }
        }

    }
}
