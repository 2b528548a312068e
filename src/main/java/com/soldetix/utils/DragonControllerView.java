/*
 * Shows a draggable floating icon over the app through WindowManager, as one shared instance per
 * process. showDragon attaches it through addToWindow and, when shake mode is on, registers an
 * accelerometer listener whose strong shakes toggle its visibility; hideDragon detaches it and
 * unregisters the listener. onTouchEvent moves the window with the finger and snaps it to the
 * nearer side edge on release. A near-still tap either restores a half-hidden icon or calls
 * WebViewActivity.startActivity with the address from SdkApiManager. After attaching, and after
 * each release, a five-second CountDownTimer tucks the icon half past the edge.
 */
package com.soldetix.utils;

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
import androidx.core.app.ActivityCompat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrevan.logic.manager.SdkApiManager;
import com.ly.sdk.log.Log;
import com.ly.sdk.utils.DimensionUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class DragonControllerView extends FrameLayout{
    /**
     * Created once by getInstance and never cleared, so the same view object is reused across hide
     * and show.
     */
    private static DragonControllerView instance = null;

    /**
     * 用来显示该浮游按钮的WindowManager
     */
    WindowManager wm=null;

    /**
     * 本组件的顶层视图view
     */
    View mainView;

    /**
     * 布局参数，显示位置和大小
     */
    private WindowManager.LayoutParams params =null;

    private int window_width;// 屏幕宽度
    private int window_height;// 屏幕高度
    /**
     * Touch offset inside the view taken at ACTION_DOWN; subtracting it from raw coordinates keeps
     * the grabbed point under the finger.
     */
    private int startX=0;
    private int startY=0;
    /**
     * True only between a successful wm.addView and the next removeControllerView. It guards
     * against adding or removing twice and stops the hide timer from touching a detached view.
     */
    private boolean isExist = false;
    /**
     * Starts true, so the timer started right after attaching may tuck the icon before any touch.
     */
    private boolean isHide = true;
    /**
     * While true, the icon shows dragonHideImg partly off-screen, drags do not move the window,
     * and a tap restores the full icon.
     */
    private boolean isHalfHidden = false;
    private View dragonIconLayout = null;
    private ImageView dragonImg = null;
    private ImageView dragonVipIcon = null;
    private TextView messageLeftTv;
    private TextView messageRightTv;
    private ImageView dragonHideImg = null;
    /**
     * Icon size in dp, turned into pixels with DimensionUtil.dip2px wherever the right-edge
     * position is computed.
     */
    private int vWidthInDip = 50;
    private int vHeightInDip = 50;
    /**
     * Top of the visible display frame, re-read on each touch and subtracted from raw Y before Y
     * is used for params.y.
     */
    private int statusBarHeight = 0;//状态栏高度
    private CountDownTimer countDownTimer;
    Activity mActivity;
    /**
     * Read only when showDragon attaches the view, so it must be set before that call for the
     * shake listener to be registered.
     */
    private static boolean isshake = false;



    /**
     *
     * 开启摇动更换二维码
     *
     */

    public static void setIsshake(boolean isshake) {
        DragonControllerView.isshake = isshake;
    }

    private SensorManager sm;

    /**
     * Time of the last accepted shake; a new shake toggles visibility only if it comes more than
     * 2000 ms later.
     */
    static long lastShakeTime = 0L;
    /**
     * 重力感应器监听的接口回调，感应器摇动获取方法。
     */
    public final SensorEventListener mySensorEventListener = new SensorEventListener() {
        // Listener-local state kept between callbacks: the time and axis values of the last
        // sampled reading.
        long curTime=0;
        long lastTime=0;
        float last_x = 0.0f;
        float last_y = 0.0f;
        float last_z = 0.0f;
        float shake=0.0f;

        @Override
        public void onSensorChanged(SensorEvent event) {
            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) { //加速度传感器
                float x = event.values[0]; //x轴方向的重力加速度，向右为正
                float y = event.values[1]; //y轴方向的重力加速度，向前为正
                float z = event.values[2]; //z轴方向的重力加速度，向上为正
                curTime=System.currentTimeMillis();
                Log.e("Test","当前时间===="+"curTime:"+ curTime+"+==上次时间："+lastTime+"==上次摇动时间："+lastShakeTime);
                // At most one sample per 500 ms is processed; readings in between are dropped, so
                // last_x..z and lastTime change only inside this block.
                if (curTime-lastTime>500){
                    // With no previous sample (all axes zero, as at start), the change is forced
                    // to zero so the first reading cannot count as a shake.
                    if (last_x==0.0f&&last_y==0.0f&&last_z==0.0f){
                        shake=0.0f;
                    }else{
                        // Shake is the summed absolute change on each axis since the last sample.
                        // For example, going from (0, 0, 9.8) to (5, 3, 2) gives 5 + 3 + 7.8 =
                        // 15.8, which is above the threshold of 15.
                        shake=Math.abs(x-last_x)+Math.abs(y-last_y)+Math.abs(z-last_z);
                        Log.e("Test","晃动幅度===="+"shake:"+shake);
                    }
                    if (shake>15){
                        Log.e("Test","当前时间===="+"curTime:"+ curTime+"+==上次时间："+lastTime+"==上次摇动时间："+lastShakeTime);
                        //距上次摇动超过两秒才有效
                        if (curTime-lastShakeTime>2000){
                            // Flips the shared view between GONE and VISIBLE; the window stays
                            // attached either way.
                            if(DragonControllerView.getInstance(getContext()).getVisibility() == View.GONE ){
                                DragonControllerView.getInstance(getContext()).setVisibility(View.VISIBLE);
                            }else{
                                DragonControllerView.getInstance(getContext()).setVisibility(View.GONE);
                            }
                            Log.e("Test","晃动幅度===="+"shake:"+shake);
                            Log.e("Test","==========摇动===========");

                            lastShakeTime=curTime;
                        }



                    }
                    // Stored for every sampled reading, shake or not, so the next difference is
                    // measured against the latest sample.
                    last_x=x;
                    last_y=y;
                    last_z=z;
                    lastTime=curTime;

                }

            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    };

    /**
     * Latest touch position in raw screen pixels, with the status bar height already taken off Y.
     */
    private int x = 0;
    private int y = 0;
    /**
     * Position at ACTION_DOWN, compared on release to tell a tap from a drag; zeroed after each
     * release.
     */
    private int originalX = 0;
    private int originalY = 0;




    /**
     * Re-reads the display size on every draw, so edge snapping uses the current width after a
     * rotation.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        initWindowWidth();
        super.dispatchDraw(canvas);
    }

    /**
     * Reads the default display through wm, so wm must be set before the first call, as the
     * constructor does before init.
     */
    private void initWindowWidth() {
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        window_width = dm.widthPixels;// 屏幕宽度
        window_height = dm.heightPixels;// 屏幕高度
    }

    /**
     * Private so that getInstance keeps a single view; mActivity is set only when the context is
     * an Activity and stays null otherwise.
     */
    private DragonControllerView(Context context) {
        super(context);

        Log.i("LYSDK","DragonControllerView is Created.");

        wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        params = new WindowManager.LayoutParams();

        // Integer.MIN_VALUE marks "no position yet"; addToWindow replaces it with the caller's
        // coordinates only on the first attach.
        params.x = Integer.MIN_VALUE;
        params.y = Integer.MIN_VALUE;

        Log.i("LYSDK","ControllerMenu instance is Created.");

        if(context instanceof Activity){
            mActivity = (Activity)context;
        }
        init();
    }

    /**
     * Synchronized lazy creation. Later calls ignore their context argument, so the first caller's
     * context, and its Activity if any, is the one kept.
     */
    public static synchronized DragonControllerView getInstance(Context cxt){
        if( instance == null ){
            instance = new DragonControllerView(cxt);
        }

        return instance;
    }



    /**
     * Builds the content only: it inflates the layout, looks up the full icon and the tucked
     * image, and adds the layout as the only child. The window is not attached until addToWindow.
     */
    private void init() {
        initWindowWidth();

        LayoutInflater inflater = LayoutInflater.from(getContext());
        mainView = inflater.inflate(ResUtil.getLayoutId(getContext(), "abc_dragon_controller1"),null);

        Log.i("LYSDK","mainView = " + mainView);

        dragonIconLayout = mainView.findViewById(ResUtil.getId(getContext(),"abc_dragon_icon_layout"));

        dragonImg = mainView.findViewById(ResUtil.getId(getContext(),"abc_dragon_icon"));

        dragonImg.setBackgroundResource(ResUtil.getDragonImageWithRedPackage(getContext(),"abc_dragon_redpackage_img"));

        dragonHideImg = mainView.findViewById(ResUtil.getId(getContext(),"abc_dragon_icon_hide"));

        FrameLayout.LayoutParams frameParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        addView(mainView,frameParams);

    }

    /**
     * Fills params and attaches this view to wm. The window type is chosen by API level, but when
     * the context was an Activity it is replaced below by FIRST_SUB_WINDOW with that activity's
     * decor token. The level-based type therefore applies only to non-Activity contexts.
     */
    @SuppressLint("NewApi")
    public void addToWindow(int posX,int posY) {
        Log.i("LYSDK","DragonControllerView - addToWindow("+posX+","+posY+") called");

        params.width = LayoutParams.WRAP_CONTENT;
        params.height = LayoutParams.WRAP_CONTENT;

        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.P){
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT;
        }

        Log.i("LYSDK","DragonControllerView - 1");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {//8.0新特性
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;//TYPE_APPLICATION_OVERLAY是8.0新特性
        } else if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M&& Build.VERSION.SDK_INT<Build.VERSION_CODES.N_MR1){
            if (ActivityCompat.checkSelfPermission(getContext(), "android.permission.SYSTEM_ALERT_WINDOW") == PackageManager.PERMISSION_GRANTED){
                params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            }else {
                params.type = WindowManager.LayoutParams.TYPE_TOAST;

        // 通过反射查询悬浮窗权限(AppOps 24)
        try {
            Class cls = Class.forName("android.content.Context");
            Field appOpsServiceField = cls.getDeclaredField("APP_OPS_SERVICE");
            appOpsServiceField.setAccessible(true);
            Object obj = appOpsServiceField.get(cls);
            if (!(obj instanceof String)) {
                params.type = WindowManager.LayoutParams.TYPE_TOAST;
            }
            String appOpsServiceName = (String) obj;
            obj = cls.getMethod("getSystemService", String.class).invoke(getContext(), appOpsServiceName);
            cls = Class.forName("android.app.AppOpsManager");
            Field modeAllowedField = cls.getDeclaredField("MODE_ALLOWED");
            modeAllowedField.setAccessible(true);
            Method checkOp = cls.getMethod("checkOp", Integer.TYPE, Integer.TYPE, String.class);
            // checkOp receives the calling uid and this package name; both it and MODE_ALLOWED are
            // resolved by reflection at run time.
            int result = (int) checkOp.invoke(obj, 24, Binder.getCallingUid(), getContext().getPackageName());
            if (result == modeAllowedField.getInt(cls)) {
                params.type = WindowManager.LayoutParams.TYPE_PHONE;
            }
        } catch ( Exception e){
            }
        }
        }else {
            //其余版本
            params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        // NOT_FOCUSABLE keeps key input with the app beneath; NOT_TOUCH_MODAL lets touches outside
        // the icon reach the windows behind it.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

        Log.i("LYSDK","DragonControllerView - 2");
        // Top-left gravity makes params.x and params.y plain offsets from the top-left corner,
        // which the drag and snap arithmetic assumes.
        params.gravity = Gravity.LEFT | Gravity.TOP;
        params.format = PixelFormat.RGBA_8888;

        Log.i("LYSDK","DragonControllerView - 3");
        // Only the first attach uses posX and posY. Afterwards params keeps the last dragged or
        // snapped position, so later coordinates are ignored.
        if(params.x == Integer.MIN_VALUE ){
            params.x = posX;
            }
        if(params.y == Integer.MIN_VALUE ){
            params.y = posY;
        }
        Log.i("LYSDK","DragonControllerView - 4");
        try{

            if(mActivity!=null){
                params.type=WindowManager.LayoutParams.FIRST_SUB_WINDOW;
                params.token = mActivity.getWindow().getDecorView().getWindowToken();
            }

            // If addView throws, the method returns before isExist is set. showDragon then skips
            // sensor registration and will try to attach again on its next call.
            wm.addView(this, params);
            removeControllerView();// 移除控制窗，以免影响

        }catch (Exception e){
            e.printStackTrace();
            return;
        }
        isExist = true;
        Log.i("LYSDK","isExist is now equals to true");


        startHideTimer();//拖动后隐藏

        // Passes 0 for the right half and 1 for the left; on a 1080 px wide screen, x = 600 counts
        // as right.
        if(params.x > window_width/2){
            isShowMsgTip(0);//在右边
        }else {
          isShowMsgTip(1);//在左边
        }

    }

    /**
     * Detaches only when isExist, ignores removal errors, and clears isExist either way, so a
     * later showDragon attaches again.
     */
    public void removeControllerView(){
        if(isExist) {
            Log.i("LYSDK","removeControllerView()- now remove dragon");
            try{
                wm.removeView(this);
            }catch (Exception e){}
            isExist = false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // The status bar height is refreshed on every event rather than cached once.
        Rect rect = new Rect();
        getWindowVisibleDisplayFrame(rect);
        statusBarHeight = rect.top;

        x = (int)event.getRawX();
        y = (int)(event.getRawY()-statusBarHeight);
        Log.e("LYSDK","当前x坐标："+x+"========="+"当前y坐标:"+y);



        switch(event.getAction()){
            case MotionEvent.ACTION_DOWN:
                Log.e("LYSDK","===========按下============");
                isHide = false;

                //记录原始位置，用于判断是否为点击
                originalX = (int)event.getRawX();
                originalY = (int)(event.getRawY()-statusBarHeight);

                // getX and getY are relative to this view, giving the grab offset that
                // updatePosition subtracts.
                startX = (int)event.getX();
                startY = (int)event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                Log.e("LYSDK","===========拖动============");
                //跟随手指移动
                if(!isHalfHidden){
                    updatePosition();
                }

                break;

            case MotionEvent.ACTION_UP:
                Log.e("LYSDK","===========取消点击============");
                //记录移动后的位置，如果移动的非常小则忽略移动
                if (Math.abs(originalX - x) < 10 && Math.abs(originalY - y) < 10) {

                    if ( isHalfHidden ){
                        dragonIconLayout.setVisibility(VISIBLE);
                        dragonHideImg.setVisibility(GONE);
                        // Unhides in place. On the right half, the window moves in to the screen
                        // width minus one full icon width; on the left, params.x is already 0.
                        if (x > window_width / 2) {
                            params.x = window_width- DimensionUtil.dip2px(getContext(),vWidthInDip);
                        }
                        wm.updateViewLayout(this, params);
                        isHalfHidden = false;
                    }else {
                        if(x > window_width/2){
                            isShowMsgTip(0);//在右边
                        }else {
                            isShowMsgTip(1);//在左边
                        }
                        //跳转到WebView
                        WebViewActivity.startActivity(mActivity,SdkApiManager.getInstance().getRedPaperAddress());
                    }

                    // Resetting to the down point discards the small jitter of the tap.
                    x = originalX;
                    y = originalY;

                } else {

                    if(!isHalfHidden) {

                        //以为中点为界,确定x坐标，防止拖动之后图标“跑"掉屏幕外了
                        int tempX = x - startX;//宽度在屏幕右边时候此处减去一个图标的宽度即可
                        int tempY = y - startY;//高度不会出问题

                        // Snaps to the nearer side. On a 1080 px screen with a 150 px icon,
                        // releasing at x 700 gives params.x 930, and releasing at x 400 gives 0. Y
                        // keeps the finger position minus the grab offset.
                        if (x < window_width / 2) {
                            tempX = 0;
                        } else {
                            tempX = window_width - DimensionUtil.dip2px(getContext(),vWidthInDip);
                        }

                        params.x = tempX;
                        params.y = tempY;

                        wm.updateViewLayout(this, params);

                        if(tempX == 0){
                            isShowMsgTip(1);
                        }else{
                            isShowMsgTip(0);
                        }
                    }
                }
                originalX = 0;
                originalY = 0;
                startX = startY = 0;

                // Every ACTION_UP starts a new 5 s timer in place of the older one.
                // ACTION_DOWN clears isHide, so a timer that fires during a touch does nothing.
                isHide = true;
                startHideTimer();
                break;
        }
        // Returning true consumes every event, including actions the switch does not handle, so
        // none propagates further.
        return true;
    }

    /**
     * Places the window so the grabbed point stays under the finger. It relies on startX and
     * startY from ACTION_DOWN, and the view must be attached or updateViewLayout throws.
     */
    public void updatePosition() {
        params.x =  x - startX;
        params.y = y - startY;


        wm.updateViewLayout(this, params);

    }

    public android.view.WindowManager.LayoutParams getWMParams() {
        return params;
    }

    /**
     * Keeps the caller's object as the shared params, so later moves and snaps change that same
     * object. It is applied at once, so the view must already be attached.
     */
    public void setWMParams(android.view.WindowManager.LayoutParams params) {
        this.params = params;
        wm.updateViewLayout(this, params);
    }

    /**
     * 显示控制窗口
     */
    public synchronized void showDragon(int posX,int posY) {
        // The icon is refreshed on every call, but attaching the view happens only while it is not
        // attached, and the shake listener is registered only once attaching succeeded.
        if ( dragonImg!=null ){
            dragonImg.setBackgroundResource(ResUtil.getDragonImageWithRedPackage(getContext(),"abc_dragon_redpackage_img"));
        }
        if ( !isExist ){
            Log.i("LYSDK","Dragon is going to be attached to window");
            addToWindow(posX,posY);
            if (isshake && isExist){
                sm=(SensorManager) getContext().getSystemService(Context.SENSOR_SERVICE);
                Sensor sensor=sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);//加速度传感器
                /**
                 * 第一个参数，监听器
                 * 第二个参数，表示传感器
                 * 第三个参数表示  传感器事件延迟（频率）
                 * */
                boolean registerResult =sm.registerListener(mySensorEventListener,sensor,SensorManager.SENSOR_DELAY_FASTEST);
                Log.i("LYSDK","=================="+registerResult);
            }


        }

    }


    /**
     * Unlike showDragon, attaches without checking isExist and without touching the shake sensor.
     */
    public synchronized void showredpack(int posX,int posY) {
        addToWindow(posX,posY);
    }



    /**
     * 隐藏悬浮窗
     */
    public synchronized void hideDragon() {
        if(isExist ){
            removeControllerView();
            if ( sm!=null ){
                sm.unregisterListener(mySensorEventListener);
            }
        }
    }

    public int getWindow_width() {
        return window_width;
    }

    private void startHideTimer(){
        // One-shot 5000 ms timer; onTick is left empty on purpose. An earlier timer is cancelled.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer( 5000,1000 )
        {
            @Override
            public void onTick(long millisUntilFinished) {

            }
            public void onFinish()
            {
                // An ongoing touch or a detached view cancels the tuck for this round.
                if ( !isHide || !isExist){
                    return;
                }
                isHalfHidden = true;
                dragonIconLayout.setVisibility(GONE);
                dragonHideImg.setVisibility(VISIBLE);

                // The width is re-read because the screen may have rotated since the last draw.
                initWindowWidth();
                // A right-side icon moves so that half its width is off-screen: with a 1080 px
                // screen and a 150 px icon, x = 1080 - 75 = 1005. A left-side icon goes to 0.
                if ( params.x > window_width/2 ){
                    dragonHideImg.setBackgroundResource(ResUtil.getDragonImageWithRedPackage(getContext(),"abc_dragon_redpackage_img_hide_left"));
                    params.x = window_width- (int)(DimensionUtil.dip2px(getContext(),vWidthInDip)*0.5);
                }else {
                    dragonHideImg.setBackgroundResource(ResUtil.getDragonImageWithRedPackage(getContext(),"abc_dragon_redpackage_img_hide_right"));
                    params.x = 0;
                }
                // Update errors are ignored, and isHalfHidden and the swapped images stay as
                // already set.
                try{
                    wm.updateViewLayout(DragonControllerView.this, params);
                }catch (Exception e){}

            }
        };
        countDownTimer.start();
    }

    private void isShowMsgTip(int rightOrLeft) {
    }

}
