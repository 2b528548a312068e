/*
 * Abstract dialog base that loads a layout chosen by screen orientation and resource name, then
 * runs the subclass's initView and initData. The constructor makes the window untitled,
 * transparent and not cancelable. It also keeps the owning activity for resource lookups, toasts
 * and orientation checks. On creation the dialog registers itself with the DialogManager singleton
 * under dialogName, which the manager uses to time how long it stays open.
 */
package com.torrevan.baselib.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;

import androidx.annotation.NonNull;

import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.utils.ToastUtils;

/**
 * 简介： dialog 基类
 */
public abstract class BaseDialog extends Dialog {
    private Activity mActivity;
    //快速点击
    private long lastClick = 0;
    /**
     * Key for DialogManager's start-time map; two dialogs with the same name overwrite each
     * other's recorded start time.
     */
    private String dialogName;

    public BaseDialog(@NonNull Activity context, String dialogName) {
        super(context);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Title removal must be requested before any content is set, which is why it happens in
        // the constructor rather than in setLayoutByName.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back presses and outside touches do not dismiss the dialog, so subclasses must close it
        // themselves.
        setCancelable(false);
        this.mActivity = context;
        this.dialogName = dialogName;
    }

    /**
     * 初始化View,复写后可以在实现类中实现
     **/
    public abstract void initView();

    /**
     * 初始化数据
     **/
    public abstract void initData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Dialog.onCreate runs when the dialog is first shown, so a dialog that is constructed but
        // never shown is never stacked or timed.
        DialogManager.getInstance().addDialog(mActivity,this,dialogName);
    }

    /**
     * 根据横竖屏动态加载对应文件夹下的布局资源
     **/
    public void setLayoutByName(String portLayoutName, String landLayoutName) {
        // initView runs only after setContentView so views in the chosen layout can be found, and
        // initData runs after initView so it can use them.
        if (!isLandscape()) {//竖屏
            setContentView(GetResUtils.getLayoutId(mActivity, portLayoutName));
        } else {//横屏
            setContentView(GetResUtils.getLayoutId(mActivity, landLayoutName));
        }
        // 初始化view
        initView();
        // 初始化数据
        initData();
    }

    /**
     * 判断是横向还是竖向  true：横向 ,false:纵向
     */
    public boolean isLandscape() {
        // Only ORIENTATION_LANDSCAPE returns true; portrait and undefined orientations both lead
        // setLayoutByName to the portrait layout.
        int ori = mActivity.getResources().getConfiguration().orientation;
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {//横屏
            return true;
        }else if(ori == Configuration.ORIENTATION_PORTRAIT){//竖屏
            return false;
        }
        return false;
    }

    /**
     * 内容显示提示
     */
    public void toast(String content) {
        ToastUtils.show(mActivity, content);
    }

    /**
     * 判断两次操作事件差
     *
     * @return 距上次操作超过1秒时返回true，否则返回false
     */
    protected boolean isFastClick() {
        // Same 1000 ms rule as the activity base: true, with lastClick updated, only when more
        // than 1000 ms have passed. For example, a call at 2500 after an accepted click at 1000
        // has a gap of 1500 and returns true.
        long time = System.currentTimeMillis();
        if (time - lastClick <= 1000) {
            return false;
        }
        lastClick = time;
        return true;
    }

    /**
     * 根据View id名称获取View
     *
     * @param pIdNameStr：View Id
     * @return View
     */
    protected <T> T findViewId(String pIdNameStr) {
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
}
