/*
 * A title-less waiting dialog whose layout, views and animation are looked up by name. It shows a
 * 300 by 300 pixel window at 70 percent opacity with an animated image, and keeps back key-downs
 * from Dialog's default handling. The constructor only stores the context, and the window is built
 * in onCreate when the dialog is first shown.
 */
package com.torrevan.baselib.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.torrevan.baselib.utils.GetResUtils;

/**
 * 多功能等待界面
 */
public class LoadingDialog extends Dialog {
    
    /**
     * Kept because resource ids are resolved in initView, which runs later from onCreate, not in
     * the constructor.
     */
    private Context mContext;
    
    public LoadingDialog(@NonNull Context context) {
        super(context);
        this.mContext = context;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before setContentView in initView, because requesting a window feature
        // after content is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        initView();
    }
    
    private void initView() {
        setContentView(GetResUtils.getLayoutId(mContext, "loading_dialog"));
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 0.7f;//设置透明度
        // Width and height are raw pixels, not dp, so the window's physical size changes with
        // screen density.
        params.width = 300;//设置具体宽度
        params.height = 300;//设置具体高度
        getWindow().setAttributes(params);
        TextView tv_loading = findViewById(GetResUtils.getId(mContext, "tv_loading"));
        ImageView iv_loading = findViewById(GetResUtils.getId(mContext, "iv_loading"));
        Animation edf_waiting_anim = AnimationUtils.loadAnimation(mContext, GetResUtils.getAnimId(mContext, "edf_waiting_anim"));
        iv_loading.setAnimation(edf_waiting_anim);
        
    }
    
    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        // Back key-downs stop here and never reach Dialog's own handling; every other key goes to
        // super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
    
}
