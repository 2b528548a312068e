/*
 * Abstract activity base that subclasses complete with their own view setup, data loading and
 * loading-indicator hooks. onCreate stores the activity in mActivity and hides the system
 * navigation bar. The toast and find* helpers then resolve resources by name through GetResUtils,
 * using that reference. getResources and attachBaseContext send resource and context lookups
 * through DevUtil, and setFontScale hands the activity to DevUtil.recreate.
 */
package com.torrevan.baselib.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.torrevan.baselib.utils.DevUtil;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.utils.SdkTools;
import com.torrevan.baselib.utils.ToastUtils;

/**
 * 简介： Activity 开发基类
 */
public abstract class BaseActivity extends Activity {
    //快速点击
    private long lastClick = 0;
    /**
     * Assigned only in onCreate, so any helper called before then passes null to ToastUtils or
     * GetResUtils.
     */
    public Activity mActivity;

    /**
     * 初始化View,复写后可以在实现类中实现
     **/
    public abstract void initView();

    /**
     * 初始化数据
     **/
    public abstract void initData();

    /**
     * 显示加载动画
     **/
    public abstract void showLoading();

    /**
     * 关闭加载动画
     */
    public abstract void cancelLoading();


    /**
     * 内容显示提示
     **/
    public void toast(String content) {
        ToastUtils.show(mActivity, content);
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        //隐藏虚拟按键
        SdkTools.hideBottomUIMenu(this);
    }

    /**
     * 判断两次操作事件差
     *
     * @return 距上次操作超过1秒时返回true，否则返回false
     */
    protected boolean isFastClick() {
        // Returns true only when more than 1000 ms have passed since the last accepted call, and
        // only then moves lastClick. With lastClick at 5000, a call at 5800 gives a gap of 800 and
        // returns false with lastClick unchanged. A call at 6001 returns true and stores 6001.
        // Because lastClick starts at 0, the first call passes.
        long time = System.currentTimeMillis();
        if (time - lastClick <= 1000) {
            return false;
        }
        lastClick = time;
        return true;
    }

    /**
     * 根据名称获取layout的id
     *
     * @param pLayoutNameStr: 布局文件名称
     * @return 返回layout的id
     */
    protected int findLayoutId(String pLayoutNameStr) {
        return GetResUtils.getLayoutId(mActivity, pLayoutNameStr);
    }

    /**
     * 根据View id名称获取View
     *
     * @param pIdNameStr：View Id
     * @return View
     */
    protected <T> T findViewId(String pIdNameStr) {
        // The cast is unchecked: T is whatever type the caller assigns the result to, so a wrong
        // type fails with ClassCastException at that assignment, not here.
        return (T) findViewById(GetResUtils.getId(mActivity, pIdNameStr));
    }

    /**
     * 获取字符串资源ID
     */
    protected int findStringId(String pStrNameStr) {
        return GetResUtils.getStringId(mActivity, pStrNameStr);
    }

    /**
     * 获取颜色资源ID
     */
    protected int findColorId(String pStrNameStr) {
        return GetResUtils.getColorId(mActivity, pStrNameStr);
    }

    /**
     * 获取drawable资源ID
     */
    protected int findDrawableId(String pStrNameStr) {
        return GetResUtils.getDrawableId(mActivity, pStrNameStr);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Without the setIntent call below, getIntent would keep returning the intent that first
        // started the activity instead of this newer one.
        super.onNewIntent(intent);
        // 设置新的Intent
        setIntent(intent);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public Resources getResources() {
        // Every caller of getResources on this activity gets the object DevUtil returns for the
        // framework's resources, not the framework's own.
        return DevUtil.getResources(this, super.getResources());
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    protected void attachBaseContext(Context newBase) {
        // DevUtil's wrapped context replaces the base context before the framework attaches it,
        // which has to happen here because attachBaseContext runs before onCreate.
        super.attachBaseContext(DevUtil.attachBaseContext(newBase));
    }

    public void setFontScale() {
        // Changes no value itself; it only passes this activity to DevUtil.recreate.
        DevUtil.recreate(this);
    }

}
