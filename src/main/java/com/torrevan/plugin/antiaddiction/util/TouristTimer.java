/*
 * Drives the playtime loop for the anti-addiction plugin. A repeating CountDownTimer reports each
 * elapsed period to the server, and the returned durations are checked against the limits in
 * Constant. A server confirmation then leads to a limit dialog and a stop of the loop. All state
 * is static and shared, so there is one loop per process; startTimer must run first, and each
 * finished period restarts it with Constant.REPORTINTERVAL. For unverified players a floating
 * reminder is also laid over the Activity in Constant.CONTEXT after every FLOATINTERVAL of
 * reported time and removed after 30 seconds.
 */
package com.torrevan.plugin.antiaddiction.util;

import android.graphics.Paint;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.torrevan.baselib.https.bean.ResultBean;
import com.torrevan.baselib.https.callback.GsonCallback;
import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.plugin.antiaddiction.AntiAddictionManager;
import com.torrevan.plugin.antiaddiction.bean.LimitState;
import com.torrevan.plugin.antiaddiction.bean.TouristDuration;
import com.torrevan.plugin.antiaddiction.http.AntiAddictionApi;

import org.json.JSONObject;

public class TouristTimer {

    /**
     * Holds the latest report timer. stopTimer cancels it but keeps the reference, so the guard in
     * startTimer relies on timerRunning.
     */
    private static CountDownTimer countdownTimer;
    private static CountDownTimer tipTimer;
    private static long remainingMillis = 0L;       // 当前计时周期的剩余时间(ms)

    /**
     * Splits each period into this many tick intervals; ticks only refresh remainingMillis.
     */
    private static int ticksPerCycle = 5;         // 每个计时周期内的回调次数
    private static boolean timerRunning = false;
    private static ViewGroup overlayParent;    // 提示浮窗父布局
    private static View tipView;        // 提示浮窗视图
    private static boolean tipShowing = false;
    /**
     * Set once an unverified player's duration reaches UNAUTHLIMITTIME; nothing in this class
     * clears it.
     */
    public static boolean limitReached = false;

    /**
     * Sum of REPORTINTERVAL over successful reports for unverified players since the last reminder
     * check fired; reset to 0 whenever it reaches FLOATINTERVAL.
     */
    private static int tipElapsed = 0;  // 累计时间

    /**
     * 启动计时器，需指定倒计时时间（秒）
     */
    public static synchronized CountDownTimer startTimer(int durationInSeconds) {
        // Zero or negative durations start nothing and return null. Durations must stay below
        // about 2,147,483 seconds so the millisecond product fits in an int.
        if (durationInSeconds <= 0){
            return null;
        }

        final int durationMillis = durationInSeconds * 1000;    // 将秒转换成ms
        // For example, 60 seconds gives 60000 ms with a tick every 12000 ms.
        final int intervalMillis = durationMillis / ticksPerCycle;       // 每次间隔的时间

        // A call while a loop is ticking returns null instead of starting a parallel timer.
        // timerRunning only turns true once the first tick is delivered.
        if (countdownTimer != null && timerRunning){
            return null;
        }

        LogUtils.e("TimerUtils", " startTimer ======== "+durationMillis+" ===interval=== "+intervalMillis);

        countdownTimer = new CountDownTimer(durationMillis, intervalMillis) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!timerRunning) {
                    timerRunning = true;
                }
                TouristTimer.remainingMillis = millisUntilFinished; // 更新剩余时间
            }

            @Override
            public void onFinish() {
                // Cleared first so the startTimer call below passes its running guard; otherwise
                // the loop would end here.
                timerRunning = false;

                // 计时完成后执行上报操作
                reportTouristTime(durationMillis / 1000);

                // 继续调用自己，实现循环
                startTimer(Constant.REPORTINTERVAL);
            }
        };

        countdownTimer.start();
        return countdownTimer;
    }

    /**
     * 停止计时器
     */
    public static void stopTimer() {
        if (countdownTimer != null) {
            // Stopping in the middle of a period means that period is never reported.
            countdownTimer.cancel();
            timerRunning = false;
        }
    }

    /**
     * 移除提示浮窗并取消其计时器
     */
    public static void removeTipView() {
        // Acts only while a reminder is attached. tipTimer is nulled, so a repeat call does
        // nothing.
        if (tipTimer != null && overlayParent != null && tipView != null) {

            tipTimer.cancel();
            tipTimer = null;

            try {
                overlayParent.removeView(tipView);
            } catch (Exception e) {
                e.printStackTrace();
            }

            tipShowing = false;
        }
    }

    /**
     * 显示提示浮窗，30秒后自动移除
     */
    private static void showTipView(int remainingSeconds) {

        // Constant.CONTEXT must be an Activity with a window; the reminder is added straight onto
        // its decor view, pinned to the top left.
        overlayParent = (ViewGroup) Constant.CONTEXT.getWindow().getDecorView();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.TOP | Gravity.LEFT;
        tipView = createTipView(overlayParent, remainingSeconds);
        tipView.setLayoutParams(params);
        overlayParent.addView(tipView);
        // 启动定时器（30秒后移除浮窗）
        tipTimer = new CountDownTimer(30000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                removeTipView();
            }
        };
        // Only the finish callback matters: after 30000 ms it calls removeTipView, which also
        // resets tipShowing.
        tipTimer.start();
        tipShowing = true;
    }

    private static View createTipView(ViewGroup parent, int remainingSeconds) {
        View parentView  = LayoutInflater.from(Constant.CONTEXT)
                .inflate(GetResUtils.getLayoutId(Constant.CONTEXT, "antiaddiction_timetick"), parent, false);

        // The layout, view ids and string are all looked up by resource name through GetResUtils.
        TextView tip = parentView.findViewById(GetResUtils.getId(Constant.CONTEXT, "addiction_timeTips"));
        // Whole minutes, rounded down: 150 seconds shows 2.
        int minutes = remainingSeconds / 60;
        String content = String.format(Constant.CONTEXT.getString(GetResUtils.getStringId(Constant.CONTEXT, "addiction_timetips"), minutes));
        tip.setText(content);

        TextView goRealName = parentView.findViewById(GetResUtils.getId(Constant.CONTEXT, "addiction_goRealName"));
        goRealName.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        goRealName.setClickable(true);
        goRealName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != Constant.CONTEXT){
                    // The real-name screen opens only when CommonUtils.isFastClick() returns true
                    // for this tap.
                    if (CommonUtils.isFastClick()){
                        LimitDialogs.startRealName(Constant.CONTEXT);
                    }
                }
            }
        });

        return parentView;
    }


    /**
     * 上报游客时长，成功则处理累计时长和限制
     */
    private static void reportTouristTime(final int reportTime){
        // reportTime is the length of the period that just ended, in seconds.
        AntiAddictionApi.reportOnline(reportTime, new GsonCallback() {
            @Override
            public void onFailure(Object e) {
                // A failure is only logged. The loop goes on, because onFinish has already
                // restarted the timer.
                handleFailure((String) e);
            }
            @Override
            public void onFinish(final Object results) {
                // TimeReporter answers on its worker thread; the limits touch views and timers.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        handleSuccess((String) results);
                    }
                });
            }

            public void handleSuccess(String results) {
                if (!TextUtils.isEmpty(results)) {
                    try{
                        JSONObject jsonObject = new JSONObject(results);
                        // optLong gives 0 for a missing key, so a reply without totalDuration
                        // makes handleDuration return early.
                        long curDayDuration = jsonObject.optLong("curDayDuration");
                        long totalDuration = jsonObject.optLong("totalDuration");
                        long currentTime = jsonObject.optLong("currentTime");

                        TouristDuration touristDuration = new TouristDuration(curDayDuration, totalDuration, currentTime);
                        handleDuration(touristDuration);

                    }catch (Exception exception){
                        exception.printStackTrace();
                    }
                }else {
                    LogUtils.e("EDF", "touristTimeReport 返回结果为null");
                }
            }
            public void handleFailure(String e) {
                if (!TextUtils.isEmpty(e)) {
                    LogUtils.e("EDF", "touristTimeReport onFailure 上报失败,e=="+e);
                }
            }
        });
    }
    /**
     * 上报结束后，依据响应数据，检查对应限制，执行对应操作
     */
    private static void handleDuration(TouristDuration touristDuration){
        LogUtils.e("TimerUtils", " TouristDuration ======getTotalDuration== "+touristDuration.getTotalDuration()+" ===getCurDayDuration=== "+touristDuration.getCurDayDuration()+"===getCurrentTime==="+touristDuration.getCurrentTime());

        // Nothing happens unless GAMETIMELIMIT is on, a nonzero total duration came back and
        // real-name info is loaded.
        if (!Constant.GAMETIMELIMIT){
            return;
        }

        if(touristDuration.getTotalDuration() == 0){
            return;
        }

        if (AntiAddictionManager.getInstance().getRealNameInfo() == null){
            return;
        }

        String realNameStatus = AntiAddictionManager.getInstance().getRealNameInfo().getRealNameStatus();
        // An empty status, THIRD_NOT or NPPA_NOT is treated as an unverified tourist; any other
        // status goes to the age check.
        if (TextUtils.isEmpty(realNameStatus) || "THIRD_NOT".equals(realNameStatus) || "NPPA_NOT".equals(realNameStatus)){
            // 未实名，游客
            int limitReason = 0;

            // RESETTOURISTLIMIT selects today's duration; otherwise the lifetime total is compared.
            if (Constant.RESETTOURISTLIMIT){
                // 当日时长
                if (touristDuration.getCurDayDuration() >= Constant.UNAUTHLIMITTIME){
                    // Reason 2 means the limit is reached, 1 means the duration is inside the band
                    // from AUTHTIPSTIME up to UNAUTHLIMITTIME, and 0 means no action. With a limit
                    // of 3600 and a tips time of 3000, a duration of 3300 gives reason 1 and a
                    // REMAIN_TIME of 300.
                    limitReason = 2;
                    limitReached = true;
                }else if (touristDuration.getCurDayDuration() >= Constant.UNAUTHLIMITTIME || touristDuration.getCurDayDuration() < Constant.AUTHTIPSTIME){
                    limitReason = 0;
                }else {
                    Constant.REMAIN_TIME = (int) (Constant.UNAUTHLIMITTIME - touristDuration.getCurDayDuration());
                    limitReason = 1;
                }
            }else {
                // 累计时长
                if (touristDuration.getTotalDuration() >= Constant.UNAUTHLIMITTIME){
                    limitReason = 2;
                    limitReached = true;
                }else if (touristDuration.getTotalDuration() >= Constant.UNAUTHLIMITTIME || touristDuration.getTotalDuration() < Constant.AUTHTIPSTIME){
                    limitReason = 0;
                }else {
                    Constant.REMAIN_TIME = (int) (Constant.UNAUTHLIMITTIME - touristDuration.getTotalDuration());
                    limitReason = 1;
                }
            }

            if(Constant.TOURISTTIPSSHOW){
                // With REPORTINTERVAL 60 and FLOATINTERVAL 300, every fifth successful report gets
                // a chance to show the reminder.
                tipElapsed += Constant.REPORTINTERVAL;
                if (tipElapsed >= Constant.FLOATINTERVAL) {
                    tipElapsed = 0;
                    // The reminder counts down from the lifetime total in both modes, and a
                    // reminder already showing is not replaced.
                    int remaining = (int) (Constant.UNAUTHLIMITTIME - touristDuration.getTotalDuration());
                    if (remaining > 0){
                        if (!tipShowing){
                            // 直接弹出提示浮窗
                            showTipView(remaining);
                        }
                    }
                }
            }

            // Reasons 1 and 2 both go to the server, so the warning band can also end in a dialog.
            if (limitReason != 0){
                // 触发限制
                applyLimit(touristDuration, limitReason, false);
            }

        }else {
            // 已实名，进行年龄判断
            if (CommonUtils.isMinor(AntiAddictionManager.getInstance().getRealNameInfo().getBirthday())){
                int limitReason = 0;
                // Being inside the restricted hours gives reason 1, and reaching NONAGELIMITTIME
                // today overrides it with 2. Verified adults get no check.
                if (CommonUtils.isInLimitTime(touristDuration.getCurrentTime())){
                    // 在限制时间内，限制
                    limitReason = 1;
                }

                if (touristDuration.getCurDayDuration() >= Constant.NONAGELIMITTIME){
                    // 超过限制时间，限制
                    limitReason = 2;
                }

                if (limitReason != 0){
                    applyLimit(touristDuration, limitReason, true);
                }
            }
        }
    }


    /**
     * 应用限制
     */
    private static void applyLimit(TouristDuration touristDuration, int limitReason, boolean isChild){
        // 上报时长，获取Antistate，进行限制操作
        AntiAddictionApi.reportAntiState(Constant.CONTEXT, touristDuration, new GsonCallback<ResultBean<LimitState>>() {
            @Override
            public void onFailure(ResultBean<LimitState> e) {
                handleFailure(e);
            }

            @Override
            public void onFinish(ResultBean<LimitState> result) {
                handleSuccess(result);
            }

            public void handleSuccess(ResultBean<LimitState> result){
                // A reply without data leaves the loop running.
                if (result.getData() == null){
                    return;
                }
                // Any state other than NORMAL shows the dialog with the locally chosen reason as
                // its DialogType. stopTimer then ends the report loop until startTimer is called
                // again.
                if (!result.getData().getAntiAddictState().equals("NORMAL")){
                    if (isChild){
                        LimitDialogs.showChildLimit(Constant.CONTEXT, limitReason);
                    }else {
                        LimitDialogs.showTouristLimit(Constant.CONTEXT, limitReason);
                    }

                    TouristTimer.stopTimer();
                }
            }

            public void handleFailure(ResultBean e) {
                if (e != null) {
                    LogUtils.e("changeState: code= " + e.getCode() + ",msg= " + e.getMsg());
                }
            }
        });
    }

}
