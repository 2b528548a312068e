/*
 * Shows a draggable floating icon in its own window above the app, kept as one shared instance
 * that getInstance creates and points at the latest Activity. show checks session state (the buoy
 * switch, icon URL and user id), loads the icon, attaches the view through addToWindow, and may
 * register an accelerometer listener that toggles the icon's visibility on a shake. onTouchEvent
 * moves the window's LayoutParams while dragging, pins the icon to the nearer side on release, and
 * treats a short tap as opening the buoy web page. After each attach or release, a two-second
 * timer collapses an idle icon to a half image at the screen edge. detach removes the window and
 * the listener.
 */
package com.torrevan.logic.floatview;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Binder;
import android.os.Build;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.utils.AndroidSystemUtils;
import com.torrevan.baselib.utils.BitmapUtils;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.logic.configs.LoginSessionState;
import com.torrevan.logic.login.bean.response.BuoyConfigsBean;
import com.torrevan.plugin.antiaddiction.util.CommonUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * @description 萌宠图标
 */
public class DragonControllerView extends FrameLayout {
    /**
     * Single shared instance, built lazily by getInstance and reused across activities.
     */
    private static DragonControllerView instance = null;
    public Activity activity;
    /**
     * attached becomes true only after WindowManager.addView succeeds. isIdle is false from
     * ACTION_DOWN until ACTION_UP, which stops the hide timer from collapsing the icon mid-touch.
     * hidden is true while the collapsed half icon is shown.
     */
    private boolean attached = false, isIdle = true, hidden = false;
    /**
     * Last touch point in screen pixels, with the status bar height taken off the y value.
     * ACTION_UP compares it against downRawX and downRawY to tell a tap from a drag.
     */
    private int rawX, rawY;
    private ImageView iconImage, hiddenIconImage;
    private View iconLayout;
    private WindowManager.LayoutParams layoutParams;
    private CountDownTimer hideTimer;
    private int screenWidth, screenHeight;
    private int statusBarHeight;
    private int touchOffsetX, touchOffsetY;
    private int iconWidthDp = 50;
    private int iconHeightDp = 50;
    private int downRawX, downRawY;
    private SensorManager sensorManager;
    private TextView hintView, labelView;
    private ImageView extraIcon;
    private ImageView redPointImg;

    private DragonControllerView(Context context) {
        super(context);
        Log.i("EDF", "DragonControllerView is Created.");
        statusBarHeight = 0;
        iconImage = null;
        extraIcon = null;
        redPointImg = null;
        iconLayout = null;
        layoutParams = null;
        touchOffsetX = 0;
        touchOffsetY = 0;

        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        // Integer.MIN_VALUE marks a position that has never been set. addToWindow applies its vx
        // and vy only while this mark is present, so later attaches keep the last dragged
        // position.
        layoutParams.x = Integer.MIN_VALUE;
        layoutParams.y = Integer.MIN_VALUE;

        Log.i("EDF", "ControllerMenu instance is Created.");

        if (context instanceof Activity)
            activity = (Activity)context;

        this.initView();
    }

    /**
     * Builds the view at most once, using the first context passed in. Every later call that
     * passes an Activity still replaces activity, so clicks launch from, and the panel token comes
     * from, the most recent caller.
     */
    public static synchronized DragonControllerView getInstance(Context context) {
        if (instance == null) {
            synchronized (DragonControllerView.class) {
                if (instance == null)
                    instance = new DragonControllerView(context);
            }
        }
        if (context instanceof Activity)
            instance.activity = (Activity)context;
        return instance;
    }

    /**
     * Static switch that show reads only at the moment it attaches the view. Setting it later has
     * no effect until the next attach.
     */
    private static boolean isshake = false;

    public static void setIsshake(boolean isshake) {
        DragonControllerView.isshake = isshake;
    }

    /**
     * Refreshes screenWidth and screenHeight on every draw, so the half-screen comparisons in
     * touch handling and collapsing follow rotation and size changes.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        updateScreenSize();
        super.dispatchDraw(canvas);
    }

    private void updateScreenSize() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
    }

    WindowManager windowManager;
    View contentView;

    /**
     * Inflates the layout by resource name and keeps its parts. The red point starts visible only
     * if buoyHotTip is already set.
     */
    private void initView() {
        updateScreenSize();

        contentView = LayoutInflater.from(getContext()).inflate(GetResUtils.getLayoutId(getContext(), "abc_dragon_controller"), null);

        iconLayout = contentView.findViewById(GetResUtils.getId(getContext(), "abc_dragon_icon_layout"));
        iconImage = contentView.findViewById(GetResUtils.getId(getContext(), "abc_dragon_icon"));
        hiddenIconImage = contentView.findViewById(GetResUtils.getId(getContext(), "abc_dragon_icon_hide"));
        redPointImg = contentView.findViewById(GetResUtils.getId(getContext(), "abc_dragon_red_point_img"));
        if (LoginSessionState.buoyHotTip) {
            redPointImg.setVisibility(VISIBLE);
        } else {
            redPointImg.setVisibility(GONE);
        }

        this.addView(contentView, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Configures the shared layoutParams, adds this view as a window and then starts the hide
     * timer. Any exception from adding the window returns early, leaving attached false.
     */
    @SuppressLint({"MissingPermission", "ResourceType"})
    public void addToWindow(int vx, int vy) {
        Log.i("EDF", "DragonControllerView - addToWindow(" + vx + "," + vy + ") called");
        layoutParams.width = LayoutParams.WRAP_CONTENT;
        layoutParams.height = LayoutParams.WRAP_CONTENT;

        Log.i("EDF", "DragonControllerView - 1");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }

        // The type picked here only matters when there is no activity, because the try block below
        // replaces it with TYPE_APPLICATION_PANEL whenever activity is set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
            if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.SYSTEM_ALERT_WINDOW) == PackageManager.PERMISSION_GRANTED) {
                layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            } else {
                layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
                // Defaults to TYPE_TOAST, and moves to TYPE_PHONE only when the reflective app-op
                // check returns MODE_ALLOWED. Any failure along the way is swallowed, so
                // TYPE_TOAST stays.
                try {
                    // Check the overlay app-op via reflection (op 24)
                    Class cl = Class.forName("android.content.Context");
                    Field field = cl.getDeclaredField("APP_OPS_SERVICE");
                    field.setAccessible(true);
                    Object obj = field.get(cl);
                    if (!(obj instanceof String)) {
                        layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
                    }
                    String appOpsService = (String) obj;
                    obj = cl.getMethod("getSystemService", String.class).invoke(getContext(), appOpsService);
                    cl = Class.forName("android.app.AppOpsManager");
                    field = cl.getDeclaredField("MODE_ALLOWED");
                    field.setAccessible(true);
                    Method checkOp = cl.getMethod("checkOp", int.class, int.class, String.class);
                    int result = (Integer) checkOp.invoke(obj, 24, Binder.getCallingUid(), getContext().getPackageName());
                    if (result == field.getInt(cl)) {
                        layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
                    }
                } catch (Exception e) {
                }
            }
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }

        // Not focusable, so key input and focus stay with the app window. Not touch-modal, so
        // touches outside the icon's bounds reach the windows behind it.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

        Log.i("EDF", "DragonControllerView - 2");
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        layoutParams.format = PixelFormat.RGBA_8888;

        Log.i("EDF", "DragonControllerView - 3");
        if (layoutParams.x == Integer.MIN_VALUE) {
            layoutParams.x = vx;
        }
        if (layoutParams.y == Integer.MIN_VALUE) {
            layoutParams.y = vy;
        }

        Log.i("EDF", "DragonControllerView - 4");
        if (activity != null) {
            Log.i("EDF", "DragonControllerView  " + activity.getClass());
        }

        try {
            LogUtils.i("EDF", "activity name:" + (this.activity == null ? null : this.activity.getClass().getSimpleName()));
            // With an activity, the icon becomes a panel tied to that activity's decor view window
            // token, so it belongs to that activity's window rather than being a system overlay.
            if (this.activity != null) {
                layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
                layoutParams.token = this.activity.getWindow().getDecorView().getWindowToken();
            }

            LogUtils.e("mActivity==" + this.activity);
            // Removing first prevents adding the same view twice when addToWindow is called while
            // already attached, for example through showAt.
            removeFromWindow();
            windowManager.addView(this, layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        attached = true;
        Log.i("EDF", "isExist is now equals to true");

        // The timer starts only after a successful attach. The icon is then collapsed two seconds
        // later unless a touch is in progress.
        startHideTimer();
        if (layoutParams.x > screenWidth / 2) {
            snapToEdge(0);
        } else {
            snapToEdge(1);
        }
    }

    /**
     * Exceptions from removeView are ignored, and attached is cleared either way, so a later show
     * can attach again.
     */
    public void removeFromWindow() {
        if (attached) {
            Log.i("EDF", "removeControllerView()- now remove dragon");
            try {
                windowManager.removeView(this);
            } catch (Exception e) {
            }
            attached = false;
        }
    }

    /**
     * Every event is consumed by returning true. The status bar height is read from the visible
     * display frame on each event so that raw y matches the window's y coordinate space.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Rect rect = new Rect();
        this.getWindowVisibleDisplayFrame(rect);
        statusBarHeight = rect.top;

        rawX = (int) event.getRawX();
        rawY = (int) (event.getRawY() - statusBarHeight);

        Log.i("EDF", "当前x坐标：" + rawX + "=========" + "当前y坐标:" + rawY);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Log.i("EDF", "===========按下============");
                // The touch offset inside the view is kept so that updatePosition moves the window
                // without the icon jumping under the finger.
                isIdle = false;
                downRawX = (int) event.getRawX();
                downRawY = (int) (event.getRawY() - statusBarHeight);
                touchOffsetX = (int) event.getX();
                touchOffsetY = (int) event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                Log.i("EDF", "===========拖动============");
                // A collapsed icon cannot be dragged. It must be tapped open first.
                if (!hidden) {
                    updatePosition();
                }
                break;
            case MotionEvent.ACTION_UP:
                Log.i("EDF", "===========取消点击============");
                // A release within 9 pixels of the press on both axes counts as a tap. For
                // example, down at (100,500) and up at (105,506) is a tap, while up at (112,506)
                // is a drag.
                if (Math.abs(downRawX - rawX) < 10 && Math.abs(downRawY - rawY) < 10) {
                    // Tapping the collapsed icon restores the full icon. On the right half, it
                    // moves x to screenWidth minus the icon width so that the whole icon fits on
                    // screen.
                    if (hidden) {
                        iconLayout.setVisibility(View.VISIBLE);
                        hiddenIconImage.setVisibility(View.GONE);
                        if (rawX > screenWidth / 2) {
                            layoutParams.x = screenWidth - AndroidSystemUtils.dp2px(getContext(), iconWidthDp);
                        }
                        windowManager.updateViewLayout(this, layoutParams);
                        hidden = false;
                    } else {
                        if (rawX > screenWidth / 2) {
                            snapToEdge(0);
                        } else {
                            snapToEdge(1);
                        }

                        // The page opens only with a page URL and an activity. The click is
                        // reported only when exactly one buoy config exists. A null type or msgId
                        // is sent as 0, and hotTip is sent as 2 when true and 1 when null or
                        // false. Opening the page clears buoyHotTip, hides the red point and
                        // detaches the view, which also removes the shake listener.
                        if (!TextUtils.isEmpty(LoginSessionState.buoyPageUrl)) {
                            if (activity != null) {
                                if (LoginSessionState.buoyConfigs.size() == 1) {
                                    BuoyConfigsBean.BuoysBean buoysBean = LoginSessionState.buoyConfigs.get(0);
                                    Boolean hotTip = buoysBean.getHotTip();
                                    Integer classify = buoysBean.getType();
                                    Integer msgId = buoysBean.getMsgId();
                                    int classifies = classify == null ? 0 : classify;
                                    int msgIds = msgId == null ? 0 : msgId;
                                    int hotTipInt = hotTip == null || !hotTip ? 1 : 2;
                                    CommonUtils.clickBuoyReportV2(activity, classifies, hotTipInt, msgIds);
                                }

                                BuoyWebActivity.launch(activity, LoginSessionState.buoyPageUrl);
                                LoginSessionState.buoyHotTip = false;
                                redPointImg.setVisibility(GONE);
                                detach();
                            }
                        }
                    }
                    // Resetting the last position to the press point keeps the tap from leaving a
                    // moved position behind.
                    rawX = downRawX;
                    rawY = downRawY;
                } else {
                    // A drag end pins x to one side while keeping the dropped height. For example,
                    // with screenWidth 1080 and release x 700, x becomes 1080 minus 50dp in
                    // pixels; with release x 300, it becomes 0.
                    if (!hidden) {
                        int endX = rawX;
                        int endY = rawY - touchOffsetY;
                        int edgeX;

                        if (endX < screenWidth / 2) {
                            edgeX = 0;
                        } else {
                            edgeX = screenWidth - AndroidSystemUtils.dp2px(getContext(), iconWidthDp);
                        }
                        layoutParams.x = edgeX;
                        layoutParams.y = endY;
                        windowManager.updateViewLayout(this, layoutParams);

                        if (edgeX == 0) {
                            snapToEdge(1);
                        } else {
                            snapToEdge(0);
                        }

                        updateRedPoint();
                    }
                }
                // Clearing the press state and marking the view idle lets the newly started hide
                // timer collapse the icon two seconds after release.
                downRawX = 0;
                downRawY = 0;
                touchOffsetY = touchOffsetX = 0;
                isIdle = true;
                startHideTimer();
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Places the window's top-left corner so the grabbed point stays under the finger. For
     * example, an offset of (20,30) and a finger at (400,800) give x 380 and y 770.
     */
    public void updatePosition() {
        layoutParams.x = rawX - touchOffsetX;
        layoutParams.y = rawY - touchOffsetY;
        windowManager.updateViewLayout(this, layoutParams);
    }

    public WindowManager.LayoutParams getWMParams() {
        return layoutParams;
    }

    /**
     * Replaces the params object used by every later move, snap and collapse, and applies it
     * immediately.
     */
    public void setWMParams(WindowManager.LayoutParams layoutParams) {
        this.layoutParams = layoutParams;
        windowManager.updateViewLayout(this, this.layoutParams);
    }

    /**
     * Static, so the two-second gap between shake toggles is shared by every listener object.
     */
    static long lastShakeTime = 0;

    public final SensorEventListener shakeListener = new SensorEventListener() {

        private long currentTime = 0;
        private long lastSampleTime = 0;
        private float lastX = 0;
        private float lastY = 0;
        private float lastZ = 0;
        private float currentValue = 0;

        @Override
        public void onSensorChanged(SensorEvent event) {

            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {

                float x = event.values[0];
                float y = event.values[1];
                float z = event.values[2];

                currentTime = System.currentTimeMillis();

                // Samples are taken at most every 500 ms, however fast the sensor delivers events.
                // Readings in between are dropped without updating the stored values.
                if (currentTime - lastSampleTime > 500) {
                    // An all-zero previous reading marks the first sample, which scores 0 so that
                    // the initial reading cannot count as a shake.
                    if (lastX == 0 && lastY == 0 && lastZ == 0) {
                        currentValue = 0;
                    } else {
                        currentValue = Math.abs(x - lastX) + Math.abs(y - lastY) + Math.abs(z - lastZ);
                    }

                    // A shake is a summed axis change above 15. For example, going from
                    // (0.5,9.8,0.3) to (10,2,5) gives 9.5+7.8+4.7=22, which is a shake.
                    if (currentValue > 15) {

                        // The icon toggles at most once every 2000 ms, and never while the
                        // controller menu is showing.
                        if (currentTime - lastShakeTime > 2000 && !ControllerMenu.isShowing) {
                            if (activity != null) {
                                if (getInstance(activity).getVisibility() == View.GONE) {
                                    getInstance(activity).setVisibility(View.VISIBLE);
                                } else {
                                    getInstance(activity).setVisibility(View.GONE);
                                }
                            }
                            lastShakeTime = currentTime;
                        }
                    }

                    lastX = x;
                    lastY = y;
                    lastZ = z;
                    lastSampleTime = currentTime;
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
            // no-op
        }
    };

    /**
     * Nothing is shown while the buoy is off. With an icon URL, BitmapUtils fills both
     * images. Without an icon URL, or on any error, the default drawable is used. The view attaches
     * only with a non-empty user id and when not already attached. The shake listener is
     * registered only on that attach, and only if isshake is set.
     */
    public synchronized void show(int x, int y) {

        if (!LoginSessionState.buoyEnabled) {
            LogUtils.e("EDF", "悬浮球下发关闭");
            return;
        }

        try {
            if (!TextUtils.isEmpty(LoginSessionState.buoyIconUrl)) {
                if (iconImage != null) {
                    if (hiddenIconImage != null) {
                        new BitmapUtils().display(iconImage, hiddenIconImage, LoginSessionState.buoyIconUrl);
                    } else {
                        iconImage.setBackgroundResource(GetResUtils.getDrawableId(getContext(), "abc_dragon_img"));
                    }
                }
            } else if (iconImage != null) {
                iconImage.setBackgroundResource(GetResUtils.getDrawableId(getContext(), "abc_dragon_img"));
            }
        } catch (Exception e) {
            if (iconImage != null) {
                iconImage.setBackgroundResource(GetResUtils.getDrawableId(getContext(), "abc_dragon_img"));
            }
            e.printStackTrace();
        }

        if (LoginSessionState.userIdText != null && !"".equals(LoginSessionState.userIdText) && !attached) {
            Log.i("EDF", "Dragon is going to be attached to window");
            addToWindow(x, y);
            // The sensor manager is kept in a field so that detach can unregister the same
            // listener.
            if (isshake) {
                sensorManager = (SensorManager) getContext().getSystemService(Context.SENSOR_SERVICE);
                boolean flag = sensorManager.registerListener(shakeListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_FASTEST);
                Log.i("EDF", "==================" + flag);
            }
        }
    }

    /**
     * Attaches directly, skipping the buoy switch, user id check, icon loading and shake
     * registration that show performs.
     */
    public synchronized void showAt(int x, int y) {
        addToWindow(x, y);
    }

    /**
     * Does nothing unless attached. The listener is unregistered only if show had registered it
     * and stored the sensor manager.
     */
    public synchronized void detach() {
        if (attached) {
            removeFromWindow();
            if (sensorManager != null)
                sensorManager.unregisterListener(shakeListener);
        }
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    /**
     * Counts down 2000 ms with unused 1000 ms ticks. Each call creates and starts a new timer.
     */
    private void startHideTimer() {
        hideTimer = new CountDownTimer(2000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                // The collapse is skipped if a touch began before the timer finished or the view
                // was detached in the meantime.
                if (isIdle && attached) {
                    hidden = true;
                    iconLayout.setVisibility(View.GONE);
                    hiddenIconImage.setVisibility(VISIBLE);
                    updateScreenSize();
                    showHalfIcon();
                }
            }
        };
        hideTimer.start();
    }

    private void snapToEdge(final int option) {

    }

    /**
     * @return void
     * @description 显示半圆图标
     */
    private void showHalfIcon() {
        // Returns early without an activity or required views. Without an activity, the dp
        // conversions below would have no context.
        if (activity == null || layoutParams == null || windowManager == null || hiddenIconImage == null || redPointImg == null) {
            LogUtils.e("EDF", "showHalfDragon view is null");
            return;
        }
        hiddenIconImage.setBackgroundResource(GetResUtils.getDrawableId(getContext(), "abc_dragon_img"));
        // The window is pushed to x 0 or to screenWidth, depending on which half it was in.
        if (layoutParams.x > screenWidth / 2) {
            layoutParams.x = screenWidth;
        } else {
            layoutParams.x = 0;
        }
        windowManager.updateViewLayout(this, layoutParams);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.width = AndroidSystemUtils.dp2px(activity, 50);
        params.height = AndroidSystemUtils.dp2px(activity, 50);
        // The image is fixed at 50dp, and a negative 25dp margin on the edge side shifts half of
        // it beyond the view's edge, leaving a half-circle showing.
        if (layoutParams.x > screenWidth / 2) {
            params.setMargins(0, 0, -AndroidSystemUtils.dp2px(activity, 25), 0);
        } else {
            params.setMargins(-AndroidSystemUtils.dp2px(activity, 25), 0, 0, 0);
        }
        if (hiddenIconImage != null)
            hiddenIconImage.setLayoutParams(params);

        updateRedPoint();
    }

    /**
     * Runs after a drag release and after each collapse, so the dot is placed using the icon's
     * final x. When buoyHotTip is false, it only hides the dot.
     */
    private void updateRedPoint() {
        if (redPointImg == null) {
            LogUtils.e("EDF", "dragonRedPointImg is null");
            return;
        }
        if (LoginSessionState.buoyHotTip) {
            redPointImg.setVisibility(VISIBLE);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // The red point is shown only with buoyHotTip, at 12dp. It uses left gravity when the icon
            // is on the right half and right gravity otherwise, so the dot sits on the side facing
            // the screen center.
            params.width = AndroidSystemUtils.dp2px(getContext(), 12);
            params.height = AndroidSystemUtils.dp2px(getContext(), 12);
            if (layoutParams.x > screenWidth / 2) {
                params.gravity = Gravity.LEFT;
            } else {
                params.gravity = Gravity.RIGHT;
            }
            if (redPointImg != null)
                redPointImg.setLayoutParams(params);
        } else {
            redPointImg.setVisibility(GONE);
        }
    }
}
