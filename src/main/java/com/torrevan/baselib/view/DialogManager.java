/*
 * Process-wide registry of dialogs, kept as a stack in opening order so currentDialog returns the
 * newest. BaseDialog registers itself on creation with a name, and the manager stores a start
 * timestamp for that name. When the dialog is closed through finishDialog, the timestamp becomes
 * the display duration held in uiShowTimeCount. finishAllDialog dismisses every stacked dialog and
 * clears the timing state, and exitApp calls it before ending the process. Each addDialog call
 * overwrites mActivity with the activity it receives.
 */
package com.torrevan.baselib.view;

import android.app.Activity;
import android.app.Dialog;

import com.torrevan.baselib.log.LogUtils;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Stack;

/**
 * 简介： dialog 管理
 */
public class DialogManager {

    /**
     * volatile makes the double-checked locking in getInstance work, so no thread sees a partly
     * constructed instance.
     */
    private static volatile DialogManager sInstance;
    /**
     * Created lazily on the first addDialog, which is why the readers below check for null.
     */
    private Stack<Dialog> mDialogStack;
    //记录打开弹窗时的时间戳
    private LinkedHashMap<String, Long> startTimeMap = new LinkedHashMap<>();
    //弹窗真实显示时长
    private long uiShowTimeCount = 0;
    private Activity mActivity;

    /**
     * 获取单例
     */
    public static DialogManager getInstance() {
        if (sInstance == null) {
            synchronized (DialogManager.class) {
                if (sInstance == null) {
                    sInstance = new DialogManager();
                }
            }
        }
        return sInstance;
    }


    /**
     * 获取DialogStack size
     *
     * @return Size
     */
    public int getDialogStackSize() {
        if (mDialogStack != null) {
            return mDialogStack.size();
        } else {
            return 0;
        }
    }

    /**
     * 添加Dialog到堆栈
     *
     * @param dialog Dialog
     */
    public void addDialog(Activity activity, Dialog dialog, String dialogName) {
        if (mDialogStack == null) {
            mDialogStack = new Stack<>();
        }
        this.mActivity = activity;
        mDialogStack.add(dialog);
        //打开dialog记录时间
        long startTime = System.currentTimeMillis();
        // Reusing a name replaces its earlier timestamp, so only the latest opening under that
        // name is timed.
        startTimeMap.put(dialogName, startTime);
    }

    /**
     * 获取当前的Dialog
     *
     * @return Dialog
     */
    public Dialog currentDialog() {
        if (mDialogStack == null || mDialogStack.isEmpty()) {
            return null;
        }
        return mDialogStack.lastElement();
    }

    /**
     * 移除当前的Dialog
     *
     * @param dialog Dialog
     */
    public void finishDialog(Dialog dialog, String dialogName) {
        if (dialog == null) {
            return;
        }
        // Stack.remove(Object) drops the first matching entry, which need not be the top of the
        // stack.
        if (mDialogStack != null && mDialogStack.contains(dialog)) {
            mDialogStack.remove(dialog);
        }
        dialog.dismiss();
        //关闭Dialog，获取弹窗真实显示时长，单位毫秒
        try {
            // If no start time was recorded for the name, get returns null and unboxing it throws.
            // The catch logs this and leaves uiShowTimeCount unchanged. Example: a dialog opened
            // at 10000 and closed at 13500 gives 3500 ms.
            long startTime = startTimeMap.get(dialogName);
            long endTime = System.currentTimeMillis();
            uiShowTimeCount = endTime - startTime;
            startTimeMap.remove(dialogName);
        } catch (Exception e) {
            LogUtils.d("finishDialog==" + e);
            e.printStackTrace();
        }
    }

    public void finishAllDialog() {
        if (mDialogStack != null) {
            int size = mDialogStack.size();
            // Dismisses by index from the bottom of the stack upward, then clears the whole stack
            // in one step.
            for (int i = 0; i < size; i++) {
                if (mDialogStack.get(i) != null) {
                    mDialogStack.get(i).dismiss();
                }
            }
            mDialogStack.clear();

            for (Map.Entry<String, Long> stringLongEntry : startTimeMap.entrySet()) {
                long endTime = System.currentTimeMillis();
                LogUtils.d("uiShowTimeCount="+uiShowTimeCount);

                long newAllTimeCount = endTime - uiShowTimeCount;
                if (uiShowTimeCount != 0) {
                    uiShowTimeCount = newAllTimeCount;
                }
                LogUtils.d("endTime="+newAllTimeCount);
            }
            // Start times of every dialog still recorded are dropped here, so finishDialog can no
            // longer time them, and uiShowTimeCount is then reset to 0.
            startTimeMap.clear();
        }
        uiShowTimeCount = 0;
    }

    /**
     * 退出APP
     */
    public void exitApp() {
        // Dialogs are dismissed before the process is ended; an exception thrown on this path is
        // caught and logged.
        try {
            // 回收弹窗资源
            finishAllDialog();
            // 退出程序
            System.exit(0);
            android.os.Process.killProcess(android.os.Process.myPid());

        } catch (Exception e) {
            LogUtils.e("Exit exception", e);
        }
    }
}
