/*
 * Builds a horizontally scrollable floating menu that is added to a WindowManager as its own
 * window and removed again on hide. Construction inflates a layout looked up by resource name,
 * routes item clicks to this view and measures the result, so callers can read menuWidth and
 * menuHeight before placing it. showAt builds window parameters, picking a window type by platform
 * level and overlay permission, then adds the view. setWMParams moves or resizes a window that is
 * already added. The static isShowing flag is shared by every ControllerMenu, so show and hide
 * refuse a second add or remove across all instances.
 */
package com.torrevan.logic.floatview;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.os.Binder;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.torrevan.baselib.utils.AndroidSystemUtils;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.logic.configs.LoginSessionState;
import com.torrevan.logic.manager.impl.EdfSDKManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ControllerMenu extends HorizontalScrollView implements View.OnClickListener {

    /**
     * Set by both constructors to the menu being built, so the most recently created menu wins;
     * nothing here clears it.
     */
    public static ControllerMenu instance = null;
    /**
     * When non-null, showAt attaches the menu as a panel of this activity's window instead of a
     * system-level overlay.
     */
    public Activity activity = null;

    LinearLayout accountItem, modifyAccountItem, userCenterItem, gameZoneItem, bbsItem, serviceItem, aipaiItem,
            messageItem, wxStoreItem, newItem, rankItem, achieveItem, shareItem, noticeItem, giftItem, redPackageItem;
    TextView accountText, userCenterText, gameZoneText, bbsText, serviceText, aipaiText;
    ImageView accountImg, userCenterImg, gameZoneImg, bbsImg, serviceImg, aipaiImg, messageImg, wxStoreImg, newImg,
            redPackageImg;

    /**
     * Pixel size of menuLayout, written by measureMenu; stays 0 if floatViewConfig was null on
     * every measure so far.
     */
    public int menuHeight, menuWidth;

    WindowManager windowManager;
    /**
     * Only set when the view given to the first constructor is a FloatControlView; otherwise it
     * stays null.
     */
    private FloatControlView floatView = null;
    private boolean hidden = false;
    public static boolean isShowing = false;

    Context context;

    /**
     * Row height in dp; initViews converts it with dp2px, so 50 dp on a screen of density 3 gives
     * 150 px.
     */
    public static int defaultHeight = 50;
    public LinearLayout menuLayout;
    /**
     * Reused across showAt calls and replaced by setWMParams; showAt rewrites size, type, flags,
     * gravity, format and position each time.
     */
    private WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();

    /**
     * Must run before any other method, since they all use the fields it fills. Each id named here
     * must exist in the inflated layout, because the looked-up view is used at once.
     */
    private void initViews() {
        menuLayout =
                (LinearLayout) LayoutInflater.from(getContext())
                        .inflate(GetResUtils.getLayoutId(context, "abc_dragon_menu"), null);
        accountItem = menuLayout.findViewById(GetResUtils.getId(context, "abc_dragon_item_account"));
        accountItem.setOnClickListener(this);
        // The account, modify-account and share items start hidden, and nothing in this class
        // shows them again.
        accountItem.setVisibility(View.GONE);
        modifyAccountItem = menuLayout.findViewById(GetResUtils.getId(context, "abc_dragon_item_modify_account"));
        modifyAccountItem.setOnClickListener(this);
        modifyAccountItem.setVisibility(View.GONE);
        accountImg = menuLayout.findViewById(GetResUtils.getId(context, "abc_dragon_item_account_img"));
        accountText = menuLayout.findViewById(GetResUtils.getId(context, "abc_dragon_item_account_text"));
        aipaiItem = menuLayout.findViewById(GetResUtils.getId(context, "abc_dragon_item_aipai"));
        aipaiItem.setOnClickListener(this);
        aipaiImg = menuLayout.findViewById(GetResUtils.getId(context, "abc_dragon_item_aipai_img"));
        aipaiText = menuLayout.findViewById(GetResUtils.getId(context, "abc_dragon_item_aipai_text"));
        userCenterItem = menuLayout.findViewById(GetResUtils.getId(context, "abc_dragon_item_usercentry"));
        userCenterItem.setOnClickListener(this);
        userCenterImg = menuLayout.findViewById(GetResUtils.getId(context, "abc_dragon_item_usercentry_img"));
        userCenterText = menuLayout.findViewById(GetResUtils.getId(context, "abc_dragon_item_usercentry_text"));
        bbsItem = menuLayout.findViewById(GetResUtils.getId(context, "abc_dragon_item_bbs"));
        bbsItem.setOnClickListener(this);
        bbsImg = menuLayout.findViewById(GetResUtils.getId(context, "abc_dragon_item_bbs_img"));
        bbsText = menuLayout.findViewById(GetResUtils.getId(context, "abc_dragon_item_bbs_text"));
        serviceItem = menuLayout.findViewById(GetResUtils.getId(context, "abc_dragon_item_services"));
        serviceItem.setOnClickListener(this);
        messageItem = menuLayout.findViewById(GetResUtils.getId(context, "abc_dragon_item_message"));
        messageImg = menuLayout.findViewById(GetResUtils.getId(context, "abc_dragon_item_message_img"));
        messageItem.setOnClickListener(this);
        serviceImg = menuLayout.findViewById(GetResUtils.getId(context, "abc_dragon_item_services_img"));
        serviceText = menuLayout.findViewById(GetResUtils.getId(context, "abc_dragon_item_services_text"));
        gameZoneItem = menuLayout.findViewById(GetResUtils.getId(context, "abc_dragon_item_gamezone"));
        gameZoneItem.setOnClickListener(this);
        gameZoneImg = menuLayout.findViewById(GetResUtils.getId(context, "abc_dragon_item_gamezone_img"));
        gameZoneText = menuLayout.findViewById(GetResUtils.getId(context, "abc_dragon_item_gamezone_text"));
        wxStoreItem = menuLayout.findViewById(GetResUtils.getId(context, "abc_dragon_item_wxstore"));
        wxStoreImg = menuLayout.findViewById(GetResUtils.getId(context, "abc_dragon_item_wxstore_img"));
        wxStoreItem.setOnClickListener(this);
        newItem = menuLayout.findViewById(GetResUtils.getId(context, "abc_dragon_item_new"));
        newImg = menuLayout.findViewById(GetResUtils.getId(context, "abc_dragon_item_new_img"));
        newItem.setOnClickListener(this);
        rankItem = menuLayout.findViewById(GetResUtils.getId(context, "abc_dragon_item_rank"));
        rankItem.setOnClickListener(this);
        achieveItem = menuLayout.findViewById(GetResUtils.getId(context, "abc_dragon_item_achieve"));
        achieveItem.setOnClickListener(this);
        shareItem = menuLayout.findViewById(GetResUtils.getId(context, "abc_dragon_item_share"));
        shareItem.setVisibility(View.GONE);
        shareItem.setOnClickListener(this);
        noticeItem = menuLayout.findViewById(GetResUtils.getId(context, "abc_dragon_item_notice"));
        noticeItem.setOnClickListener(this);
        giftItem = menuLayout.findViewById(GetResUtils.getId(context, "abc_dragon_item_gift"));
        giftItem.setOnClickListener(this);
        redPackageItem = menuLayout.findViewById(GetResUtils.getId(context, "abc_dragon_item_redpackage"));
        redPackageImg = menuLayout.findViewById(GetResUtils.getId(context, "abc_dragon_item_redpackage_img"));
        redPackageItem.setOnClickListener(this);

        // Width wraps the items, while height is fixed at defaultHeight converted to pixels.
        addView(menuLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                AndroidSystemUtils.dp2px(getContext(), defaultHeight)));
        // Measuring now means menuWidth and menuHeight are known before showAt places the window.
        measureMenu();
    }

    /**
     * Takes its context from the given view and keeps the view only when it is a FloatControlView.
     */
    public ControllerMenu(View float_view, WindowManager wm) {
        super(float_view.getContext());
        if (float_view instanceof FloatControlView) {
            this.floatView = (FloatControlView) float_view;
        }

        context = float_view.getContext();
        this.windowManager = wm;
        instance = this;

        initViews();
    }


    /**
     * Variant without a float view: floatView stays null and attrs go to the scroll view.
     */
    public ControllerMenu(Context context, WindowManager wm, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        this.windowManager = wm;
        instance = this;

        initViews();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }


    /**
     * Applies two feature switches from floatViewConfig, then measures the layout with no size
     * limits so it reports its natural size. With a null config it returns before measuring, and
     * the earlier width and height stay in place. It can run again after the config loads, to
     * refresh both visibility and size.
     */
    public void measureMenu() {
        Log.i("EDF", "doMeasure() is done");
        if (LoginSessionState.floatViewConfig == null) {
            return;
        }

        // Only the exact string "1" shows an item; any other value hides it. The getter's result
        // has equals called on it, so it must not be null.
        if (LoginSessionState.floatViewConfig.getCustomerServiceSwitch().equals("1")) {
            serviceItem.setVisibility(View.VISIBLE);
            serviceItem.setOnClickListener(this);
        } else {
            serviceItem.setVisibility(View.GONE);
        }

        if (LoginSessionState.floatViewConfig.getPersonalCenterSwitch().equals("1")) {
            userCenterItem.setVisibility(View.VISIBLE);
            userCenterItem.setOnClickListener(this);
        } else {
            userCenterItem.setVisibility(View.GONE);
        }
        // UNSPECIFIED with size 0 puts no limit on the layout, so a wide row reports its full
        // width and not the screen width.
        int width = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int expandSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        menuLayout.measure(width, expandSpec);

        menuHeight = menuLayout.getMeasuredHeight();
        menuWidth = menuLayout.getMeasuredWidth();
        this.setHorizontalScrollBarEnabled(true);
        Log.i("EDF", "Dragon Menu height = " + menuHeight + "，Dragon Menu width = " + menuWidth);
    }

    /**
     * left and top are pixel offsets from the top-left corner, matching the gravity set below. The
     * method returns at once while isShowing is true, so the same view is never added twice.
     */
    public void showAt(int left, int top) {
        if (isShowing) {
            return;
        }
        isShowing = true;
        this.setVisibility(View.VISIBLE);

        // Gives the message icon a different background when the message item is shown.
        if (messageItem.isShown()) {
            messageImg.setBackgroundResource(GetResUtils.getDrawableId(context, "abc_float_message2"));
        }

        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // On API 28 and later the window may extend into the short-edge display cutout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            layoutParams.layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        // The type follows the API level: overlay from 26, a permission check on 23 and 24, and
        // phone type otherwise. An activity set on this menu overrides all of these below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY; // oreo
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
            // 1. First check whether the overlay permission is granted

            if (ActivityCompat.checkSelfPermission(this.getContext(),
                    Manifest.permission.SYSTEM_ALERT_WINDOW) == PackageManager.PERMISSION_GRANTED) {
                layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            } else {
                // Toast type is the fallback; the reflective check below changes it to phone type
                // only when the app-op check returns the allowed mode.
                layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
                // 2. Then check whether the system setting "allow display over other apps" is
                // enabled
                try {
                    // Reflection reads the app-ops service name from Context and calls checkOp on
                    // AppOpsManager for this package and the calling uid. Any exception is caught
                    // and ignored, which leaves the toast type.
                    Class clazz = Class.forName("android.content.Context");
                    Field field = clazz.getDeclaredField("APP_OPS_SERVICE");
                    field.setAccessible(true);
                    Object obj = field.get(clazz);
                    if (!(obj instanceof String)) {
                        layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
                    }
                    String appOpsService = (String) obj;
                    Method method = clazz.getMethod("getSystemService", String.class);
                    Object object = method.invoke(this.getContext(), appOpsService);
                    Class clazz2 = Class.forName("android.app.AppOpsManager");
                    Field field2 = clazz2.getDeclaredField("MODE_ALLOWED");
                    field2.setAccessible(true);
                    Method method2 = clazz2.getMethod("checkOp", int.class, int.class, String.class);
                    // 24 is the app op code for drawing over other apps
                    Object result =
                            method2.invoke(object, 24, Binder.getCallingUid(),
                                    this.getContext().getPackageName());
                    // The check passes only when the result equals MODE_ALLOWED, which is also
                    // read by reflection.
                    if (((Integer) result).intValue() == field2.getInt(clazz2))
                        layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
                } catch (Exception e) {
                }
            }
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        // Not touch modal lets touches outside the menu reach the windows below it; not focusable
        // keeps key input and the keyboard with the app's window.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // LEFT and TOP make x and y offsets from the top-left corner of the screen.
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.x = left;
        layoutParams.y = top;
        isShowing = true;
        // attach to the activity's window when one is set
        if (this.activity != null) {
            // Panel type needs the activity's window token, so its decor view must already be
            // attached when this runs.
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
            layoutParams.token = this.activity.getWindow().getDecorView().getWindowToken();
        }
        // Adds this scroll view as a separate window using the parameters built above.
        windowManager.addView(this, layoutParams);
    }


    /**
     * Clears the shared flag and hides the view before removing it. Removal errors, such as the
     * view not being attached, are ignored, so a second call, or a call before showAt, simply
     * returns.
     */
    public void hide() {
        if (!isShowing) {
            return;
        }
        isShowing = false;
        this.setVisibility(View.GONE);

        if (windowManager != null) {
            try {
                windowManager.removeView(this);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Returns the live params object; changes to it reach the screen only when it is passed to
     * setWMParams.
     */
    public WindowManager.LayoutParams getWMParams() {
        return layoutParams;
    }

    /**
     * The menu must already be added: updateViewLayout throws IllegalArgumentException for a view
     * that is not attached to the window manager.
     */
    public void setWMParams(WindowManager.LayoutParams wmParams) {
        this.layoutParams = wmParams;
        windowManager.updateViewLayout(this, layoutParams);
    }

    @Override
    public void onClick(View view) {
        // Only the service and user-center items do anything; clicks on every other bound item
        // have no effect. The activity passed on comes from DragonControllerView's instance, not
        // from this menu's own activity field.
        if (view == serviceItem) {
            EdfSDKManager.getInstance().showGameService(DragonControllerView.getInstance(context).activity);
        } else if (view == userCenterItem) {
            EdfSDKManager.getInstance().showUserCenter(DragonControllerView.getInstance(context).activity);
        }

    }
}
