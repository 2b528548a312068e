/*
 * Provides static request helpers for the anti-addiction server, each sending a POST through the
 * shared ApiClient with the common query string appended. initRealNameText sends a version and
 * stores the returned tip text through ParseTextUtils before it signals InitCallBack.
 * queryRealName sends the token as an Authorization header and updates AntiAddictionManager,
 * LoginSessionState and Constant. It then picks a dialog or callback codes from the reply.
 * reportAntiState and reportOnline send duration and online reports, whose values come from the
 * caller or from statics set in AntiAddictionManager.antiStart.
 */
package com.torrevan.plugin.antiaddiction.http;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.torrevan.baselib.data.MRequestBase;
import com.torrevan.baselib.https.bean.ResultBean;
import com.torrevan.baselib.https.callback.GsonCallback;
import com.google.gson.Gson;
import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.logic.configs.LoginSessionState;
import com.torrevan.logic.login.bean.RealNameInfo;
import com.torrevan.plugin.antiaddiction.AntiAddictionManager;
import com.torrevan.plugin.antiaddiction.bean.InitBean;
import com.torrevan.plugin.antiaddiction.bean.LimitKickReport;
import com.torrevan.plugin.antiaddiction.bean.LimitState;
import com.torrevan.plugin.antiaddiction.bean.RealNameTextBean;
import com.torrevan.plugin.antiaddiction.bean.RealNameTextInitBean;
import com.torrevan.plugin.antiaddiction.bean.TimeReportBean;
import com.torrevan.plugin.antiaddiction.bean.TouristDuration;
import com.torrevan.plugin.antiaddiction.util.CommonUtils;
import com.torrevan.plugin.antiaddiction.util.Constant;
import com.torrevan.plugin.antiaddiction.util.LimitDialogs;
import com.torrevan.plugin.antiaddiction.util.ParseTextUtils;

import java.util.HashMap;
import java.util.Map;

public class AntiAddictionApi {
    private static final ApiClient requestHelper = ApiClient.getInstance();

    /**
     * The body holds only the version; the reply text is cached by parseRealNameText under that
     * version, which init compares on the next start.
     */
    public static void initRealNameText(Context context, String version, final AntiAddictionManager.InitCallBack callback) {
        String path = "/login/user/getTips?" + requestHelper.buildQueryString();
        LogUtils.d("getGlobalTextMessage:" + path);
        RealNameTextInitBean reportBean = new RealNameTextInitBean();
        reportBean.setVersion(version);
        String params = new Gson().toJson(reportBean);
        requestHelper.postRequest(context, path, params, true, new GsonCallback<ResultBean<RealNameTextBean>>() {

            @Override
            public void onFailure(ResultBean<RealNameTextBean> result) {
                if(result!=null){
                    LogUtils.e("getGlobalTextMessage ",result.getMsg());
                }
                // A failed request always reports INIT_FAIL, whether or not a result body arrived.
                callback.state(AntiAddictionManager.INIT_FAIL,"init fail");
            }

            @Override
            public void onFinish(ResultBean<RealNameTextBean> result) {
                RealNameTextBean bean = result.getData();
                // A reply without data returns without calling the callback, so neither success
                // nor failure is reported.
                if(bean == null) {
                    return;
                }
                ParseTextUtils.parseRealNameText(context, version, bean);
                callback.state(AntiAddictionManager.INIT_SUCCESS,"success");
            }
        });
    }

    public static void queryRealName(final Activity context, String token, boolean notShowLoading) {
        String path = "/login/realName/query?" + requestHelper.buildQueryString();
        LogUtils.d("antiInit:" + path);
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Authorization", token);
        MRequestBase base = new MRequestBase();
        // The body is a default MRequestBase; the user is identified only through the token
        // header.
        String params = new Gson().toJson(base);

        requestHelper.postRequestWithHeaders(context, path, params, headers, notShowLoading, new GsonCallback<ResultBean<RealNameInfo>>() {
            @Override
            public void onFailure(ResultBean<RealNameInfo> result) {
                if (result != null) {
                    LogUtils.e("antiInit onFailure code= " + result.getCode() + ",msg= " + result.getMsg());
                }
            }

            @Override
            public void onFinish(ResultBean<RealNameInfo> result) {
                // The generic type is RealNameInfo, assigned to InitBean, so the same object goes
                // to both the manager and LoginSessionState.
                InitBean data = result.getData();
                if (data == null) {
                    return;
                }
                AntiAddictionManager.getInstance().setRealNameInfo(data);
                LoginSessionState.realNameInfo = result.getData();
                // An empty status keeps the previous REAL_NAME_STATE instead of clearing it.
                if (!TextUtils.isEmpty(data.getRealNameStatus())) {
                    Constant.REAL_NAME_STATE = data.getRealNameStatus();
                }

                // When a birthday is present, CommonUtils.isMinor accepts it and the state is
                // MINOR_DAILY_LIMIT, only the dialog is shown and no callback runs.
                if(!TextUtils.isEmpty(data.getBirthday()) && CommonUtils.isMinor(data.getBirthday()) && "MINOR_DAILY_LIMIT".equals(data.getAntiAddictState())) {
                    LimitDialogs.showChildLimit(context, 1);
                    return;
                }

                // The success or failure record runs before the state checks, so it happens for
                // every reply that is not stopped by the minor daily limit.
                if("NPPA_SUC".equals(data.getRealNameStatus())) {
                    CommonUtils.sdkRealnameV2(context);
                } else {
                    CommonUtils.sdkRealnameFailV2(context);
                }

                // Requires an AntiCallBack to be set. Any state other than NORMAL, or none, reports
                // 205 and notifies only the query callback, never the info-change callback.
                if(!"NORMAL".equals(data.getAntiAddictState())){
                        AntiAddictionManager.getInstance().getAntiCallback().state(205, GetResUtils.getString(context, "antiaddiction_user_limit"));
                        if(AntiAddictionManager.getInstance().getRealNameQueryCallBack()!=null){
                            AntiAddictionManager.getInstance().getRealNameQueryCallBack().result(data);
                        }
                    return;
                }

                // With a NORMAL state, a registered query callback consumes the result alone. For
                // example, NORMAL with THIRD_SUC and no query callback notifies the info-change
                // callback and then reports 207.
                if(AntiAddictionManager.getInstance().getRealNameQueryCallBack()!=null){
                    AntiAddictionManager.getInstance().getRealNameQueryCallBack().result(data);
                }else{
                    if(AntiAddictionManager.getInstance().getRealNameInfoChangeCallBack()!=null){
                        AntiAddictionManager.getInstance().getRealNameInfoChangeCallBack().result(data);
                    }

                    if("NPPA_SUC".equals(data.getRealNameStatus())) {
                        AntiAddictionManager.getInstance().getAntiCallback().state(200,GetResUtils.getString(context,"login_success"));
                    } else {
                        AntiAddictionManager.getInstance().getAntiCallback().state(207,GetResUtils.getString(context,"login_antiaddiction_fail"));
                    }
                }
            }
        });
    }

    /**
     * The durations are narrowed to int by cast. The token comes from Constant.USER_TOKEN, so
     * antiStart must have run first. The caller's callback receives the LimitState reply.
     */
    public static void reportAntiState(final Context context, TouristDuration touristDuration, GsonCallback<ResultBean<LimitState>> callback) {
        String path = "/login/antiAddict/report?" + requestHelper.buildQueryString();
        LogUtils.d("AntiStateChange:" + path);
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Authorization", Constant.USER_TOKEN);
        LimitKickReport reportBean = new LimitKickReport();
        reportBean.setDailyDuration((int)touristDuration.getCurDayDuration());
        reportBean.setTotalDuration((int)touristDuration.getTotalDuration());
        String params = new Gson().toJson(reportBean);
        requestHelper.postRequestWithHeaders(context, path, params, headers, true, callback);
    }

    /**
     * The long timestamp is cast to int, so values beyond int range wrap. This request goes
     * through TimeReporter rather than ApiClient, to the debug or release online host.
     */
    public static void reportOnline(long timestamp, GsonCallback callback) {
        String url = (Constant.ISDEBUG ? "https://dmptest.gamecorp.example/server/sdk/online?" : "https://dmp.gamecorp.example/server/sdk/online?")
                + requestHelper.buildQueryString();
        String params = buildTimeReportJson((int) timestamp);
        TimeReporter.reportTime(url, params, callback);
    }

    /**
     * Returns null when no user id or package name is stored; that null is passed on as the
     * request body.
     */
    private static String buildTimeReportJson(int timestamp) {
        if (TextUtils.isEmpty(Constant.USERID) || TextUtils.isEmpty(Constant.APP_PACKAGE_NAME)) {
            return null;
        }
        TimeReportBean bean = new TimeReportBean();
        bean.setIntervalTs(timestamp);
        // A realNameId is included only when the status is empty, NPPA_SUC or THIRD_SUC and an id
        // exists. With NPPA_NOT, for example, the id is left out.
        if (TextUtils.isEmpty(Constant.REAL_NAME_STATE)) {
            if (!TextUtils.isEmpty(Constant.REAL_NAME_ID)) {
                bean.setRealNameId(Constant.REAL_NAME_ID);
            }
        }else if("NPPA_SUC".equals(Constant.REAL_NAME_STATE)||"THIRD_SUC".equals(Constant.REAL_NAME_STATE)){
            if (!TextUtils.isEmpty(Constant.REAL_NAME_ID)) {
                bean.setRealNameId(Constant.REAL_NAME_ID);
            }
        }
        bean.setLimitType(Constant.GAME_TIME_LIMIT_TYPE);
        bean.setAccountId(Constant.USERID);
        return new Gson().toJson(bean);
    }
}
