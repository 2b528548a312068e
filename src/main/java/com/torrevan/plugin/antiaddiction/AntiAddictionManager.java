/*
 * Holds one shared anti-addiction session in a lazily created singleton. init parses the real-name
 * config JSON and either confirms the cached tip text at once or fetches new text through
 * AntiAddictionApi. antiStart checks its inputs, copies the session values into Constant's static
 * fields, where the http layer later reads them, starts the report timer and picks a dialog or an
 * AntiCallBack code from the server state. Callers must register an AntiCallBack before antiStart,
 * or it returns without doing anything. stopHeartReport and resumeHeartReport pause and restart
 * the timer, and clear ends the session.
 */
package com.torrevan.plugin.antiaddiction;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.utils.ToastUtils;
import com.torrevan.plugin.antiaddiction.bean.InitBean;
import com.torrevan.plugin.antiaddiction.bean.RealNameConfigBean;
import com.torrevan.plugin.antiaddiction.http.AntiAddictionApi;
import com.torrevan.plugin.antiaddiction.util.CommonUtils;
import com.torrevan.plugin.antiaddiction.util.Constant;
import com.torrevan.plugin.antiaddiction.util.LimitDialogs;
import com.torrevan.plugin.antiaddiction.util.ParseTextUtils;
import com.torrevan.plugin.antiaddiction.util.TouristTimer;
import com.torrevan.plugin.antiaddiction.view.TimeLimitPayTipsDialog;

public class AntiAddictionManager {
    /**
     * Invoked from AntiAddictionApi.queryRealName with the fetched info; while set, it takes
     * precedence over RealNameInfoChangeCallBack on a NORMAL result.
     */
    public interface RealNameQueryResultCallBack {
        public void result(InitBean bean);
    }
    public interface RealNameInfoChangeCallBack {
        public void result(InitBean bean);
    }
    public interface InitCallBack {
        public void state(int state,String msg);
    }
    public interface AntiCallBack{
        public void state(int state,String msg);
    }

    /**
     * Codes passed to InitCallBack.state by init and by AntiAddictionApi.initRealNameText.
     */
    public static final int INIT_SUCCESS = 0;
    public static final int INIT_FAIL = 1;
    /**
     * Kept by timeLimitPayTips and handed out through getTimeLimitPayCallBack.
     */
    private AntiCallBack mTimeLimitPayCallBack;

    private AntiCallBack listener;
    private InitCallBack initCallBack;
    /**
     * Timer returned by TouristTimer.startTimer; null means no report timer is running, which
     * resumeHeartReport checks.
     */
    private CountDownTimer timer;
    private InitBean realNameInfo;
    private RealNameQueryResultCallBack mQueryResultCallBack;
    private RealNameInfoChangeCallBack mInfoChangeCallBack;
    /**
     * Static, so the parsed config is shared by all callers and replaced on each init.
     */
    private static RealNameConfigBean realNameConfigBean;
    private AntiAddictionManager() {}

    private static class AntiInstance {
        private static AntiAddictionManager INSTANCE = new AntiAddictionManager();
    }

    public static AntiAddictionManager getInstance() {
        return AntiInstance.INSTANCE;
    }

    public void setRealNameInfo(InitBean realNameInfo) {
        this.realNameInfo = realNameInfo;
    }

    public InitBean getRealNameInfo(){
        return this.realNameInfo;
    }

    /**
     * Returns false only when both the supplied version and the cached text version are empty;
     * otherwise returns true, and the callback fires now or later from the network reply. For
     * example, cached "3" with version "3" succeeds at once. Version "4", or an empty cached
     * value, fetches new text. An empty version with cached "3" also fetches, because the equals
     * check fails.
     */
    public boolean init(final Context context, String realNameConfig, String version, final InitCallBack callback){
        Constant.APP_PACKAGE_NAME = context.getPackageName();
        realNameConfigBean = new Gson().fromJson(realNameConfig,RealNameConfigBean.class);
        // The config must be parsed before the cached version is read, because getRealNameText is
        // the next call.
        ParseTextUtils.parseRealNameConfig(realNameConfigBean);
        String currentVersion = ParseTextUtils.getRealNameText(context,"version");
        if(TextUtils.isEmpty(version)&&TextUtils.isEmpty(currentVersion)){
            return false;
        }
        if(!TextUtils.isEmpty(currentVersion)&&currentVersion.equals(version)){
            callback.state(INIT_SUCCESS,"success");
        }else{
            AntiAddictionApi.initRealNameText(context,version,callback);
        }
        return true;
    }

    public void setAntiCallBack(AntiCallBack listener){
        this.listener = listener;
    }

    public AntiCallBack getAntiCallback(){
        return listener;
    }

    public void setRealNameQueryCallBack(RealNameQueryResultCallBack listener){
        this.mQueryResultCallBack = listener;
    }

    public void setRealNameQueryCallBackNull(){
        this.mQueryResultCallBack = null;
    }

    public RealNameQueryResultCallBack getRealNameQueryCallBack(){
        return mQueryResultCallBack;
    }

    public void setRealNameInfoChangeCallBack(RealNameInfoChangeCallBack listener){
        this.mInfoChangeCallBack = listener;
    }

    public RealNameInfoChangeCallBack getRealNameInfoChangeCallBack(){
        return mInfoChangeCallBack;
    }

    /**
     * The listener null check comes after the module switch, so with NEEDLOGINAUTH off a missing
     * callback is not even logged.
     */
    public void antiStart(final Activity activity, String realNameToken, String userId, String realNameIdentity,  String serverUrl, String gameConventionUrl,String childRuleUrl,String privacyAgreementUrl ,String userAgreementUrl,String userMobile,boolean isShowLogo,int gameScreenOrientation){
        //防沉迷模块是否开启
        if (!Constant.NEEDLOGINAUTH) {
            return;
        }
        if(listener == null){
            LogUtils.d("EDF", "请先设置实名制回调");
            return;
        }

        if (TextUtils.isEmpty(realNameToken)) {
            ToastUtils.show(activity, GetResUtils.getString(activity, "antiaddiction_token_is_null"));
            return;
        }

        if (TextUtils.isEmpty(realNameIdentity)) {
            ToastUtils.show(activity, GetResUtils.getString(activity, "antiaddiction_realname_info_null"));
            return;
        }
        // AntiAddictionApi reads these statics later: USER_TOKEN becomes the Authorization header,
        // and USERID, REAL_NAME_ID and REAL_NAME_STATE feed the online report body.
        Constant.USERID = userId;
        Constant.USER_TOKEN = realNameToken;
        Constant.CONTEXT = activity;
        Constant.SERVER_URL = serverUrl;
        Constant.gameConventionUrl= gameConventionUrl;
        Constant.childRuleUrl= childRuleUrl;
        Constant.privacyAgreementUrl= privacyAgreementUrl;
        Constant.userAgreementUrl= userAgreementUrl;
        Constant.userMobile = userMobile;
        Constant.isShowLogo = isShowLogo;
        Constant.gameScreenOrientation =gameScreenOrientation;
        // realNameIdentity is JSON for InitBean; its id and status are copied to Constant before
        // the timer starts.
        InitBean info = new Gson().fromJson(realNameIdentity, InitBean.class);

        setRealNameInfo(info);
        Constant.REAL_NAME_ID = info.getRealNameId();
        Constant.REAL_NAME_STATE = info.getRealNameStatus();

        timer = TouristTimer.startTimer(Constant.REPORTINTERVAL);

        // The three limit states only show a dialog and never call the listener. Any other state
        // falls through to the real-name status checks below.
        if("NO_AUTH_GAME_TIME_LIMIT".equals(info.getAntiAddictState())){
            LimitDialogs.showTouristLimit(activity, 2);
        }else if("MINOR_GAME_TIME_LIMIT".equals(info.getAntiAddictState())){
            LimitDialogs.showChildLimit(activity, 2);
        }else if("MINOR_DAILY_LIMIT".equals(info.getAntiAddictState())){
            LimitDialogs.showChildLimit(activity, 1);
        }else{
            // An empty status, THIRD_NOT or NPPA_NOT shows the real-name notice instead of
            // reporting a result.
            if(TextUtils.isEmpty(info.getRealNameStatus()) || "THIRD_NOT".equals(info.getRealNameStatus()) || "NPPA_NOT".equals(info.getRealNameStatus())){
                LimitDialogs.showNotice(activity, 1);
            }else{
                // Only NORMAL together with NPPA_SUC reports 200. Any other pair, such as NORMAL
                // with THIRD_SUC, records the failure and reports 207.
                if("NORMAL".equals(info.getAntiAddictState()) && "NPPA_SUC".equals(info.getRealNameStatus())){
                    listener.state(200, GetResUtils.getString(activity, "login_success"));
                }else{
                    CommonUtils.sdkRealnameFailV2(activity);
                    listener.state(207, GetResUtils.getString(activity, "login_antiaddiction_fail"));
                }
            }
        }
    }

    /**
     * Does nothing until antiStart has stored a token.
     */
    public void showNoticeView(Activity activity){
        if(activity == null || (TextUtils.isEmpty(Constant.USER_TOKEN))) {
            return;
        }
        LimitDialogs.startRealName(activity);
    }

    public void showConfidentialityAgreement(Activity activity,String url){
        if(activity == null || (TextUtils.isEmpty(url))) {
            LogUtils.e("EDF", "showConfidentialityAgreement activity or url is null");
            return;
        }
        // The URL is handed over through a static on Constant rather than passed to the dialog
        // call.
        Constant.NDAUrl=url;
        LimitDialogs.startRealNameSignNda(activity);
    }

    /**
     * Runs the query with the stored token and no loading indicator; the reply is routed through
     * the callbacks registered here.
     */
    public void queryRealNameInfo(Activity activity){
        if(activity == null || (TextUtils.isEmpty(Constant.USER_TOKEN))) {
            return;
        }
        AntiAddictionApi.queryRealName(activity,Constant.USER_TOKEN,true);
    }


    /**
     * Runs only when NEEDPAYAUTH is set. The callback is stored before the text is built, so it is
     * kept even when switchCode yields empty text and no dialog appears.
     */
    public void timeLimitPayTips(Activity activity, int code, int monthMoney, AntiCallBack antiCallBack) {
        if(Constant.NEEDPAYAUTH){
            mTimeLimitPayCallBack = antiCallBack;
            String tipsStr = ParseTextUtils.switchCode(activity, code, monthMoney);
            if(TextUtils.isEmpty(tipsStr)){
                return;
            }
            TimeLimitPayTipsDialog payTipsDialog = new TimeLimitPayTipsDialog(activity, tipsStr, ParseTextUtils.limitType);
            payTipsDialog.show();
        }
    }

    public AntiCallBack getTimeLimitPayCallBack() {
        return mTimeLimitPayCallBack;
    }

    /**
     * Cancels the timer without clearing the field, then removes the tip view on the UI thread
     * when an activity is given. Finally it resets Constant and the tourist limit flag.
     */
    public void clear(Activity activity){
        if(timer !=null){
            timer.cancel();
        }
        TouristTimer.stopTimer();
        if(activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    TouristTimer.removeTipView();
                }
            });
        }
        Constant.reset();
        TouristTimer.limitReached = false;
    }

    /**
     * Clears the field so that resumeHeartReport sees no timer and may start a new one.
     */
    public void stopHeartReport() {
        if(timer !=null){
            timer.cancel();
            timer = null;
        }
        TouristTimer.stopTimer();
    }

    /**
     * Starts a timer only when none is held and a user id is stored, so calling it twice does not
     * create two timers.
     */
    public void resumeHeartReport() {
        if(timer == null && !TextUtils.isEmpty(Constant.USERID)) {
            timer = TouristTimer.startTimer(Constant.REPORTINTERVAL);
        }
    }
}
