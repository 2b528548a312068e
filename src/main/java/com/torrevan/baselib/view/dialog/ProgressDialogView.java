/*
 * A loading panel built entirely in code: a vertical, centered LinearLayout with a rounded
 * translucent black background. It holds a 50 by 50 dp indeterminate spinner with a 250 by 40 dp
 * white message line below it. Everything, including the message text, is set once in the
 * constructor.
 */
package com.torrevan.baselib.view.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torrevan.baselib.R;
import com.torrevan.baselib.utils.SdkTools;

/**
 * 加载对话框
 */
@SuppressLint("ViewConstructor")
public class ProgressDialogView extends LinearLayout
{
	/**
	 * 提示信息
	 */
	 private TextView messageView;
	
	    /**
	     * 旋转图标控件
	     */
	    private ProgressBar progressBar;
	    
	
	public ProgressDialogView(Context context, String message) {
		super(context);
		//设置纵向显示
		setOrientation(LinearLayout.VERTICAL);
		//设置内容居中显示
		setGravity(Gravity.CENTER);
		// SdkTools.dip2px turns dp into pixels for the current screen; the 8 dp value becomes the
		// background's corner radius.
		int r = SdkTools.dip2px(context, 8);
		int strokeColor = Color.parseColor("#2E3135");
		
		this.setPadding(SdkTools.dip2px(context, 10),SdkTools.dip2px(context, 10),SdkTools.dip2px(context, 10),SdkTools.dip2px(context, 10));
		GradientDrawable drawable = new GradientDrawable();
		// Alpha byte 0x6F is 111 of 255, about 44 percent opaque.
		drawable.setColor(0x6F000000);//半透明黑色
		drawable.setCornerRadius(r);
		// A stroke width of 0 draws no border, so strokeColor has no visible effect.
		drawable.setStroke(0, strokeColor);
		this.setBackground(drawable);
		
		LayoutParams layoutParams=new LayoutParams(SdkTools.dip2px(context,50), SdkTools.dip2px(context,50));
		
		progressBar = new ProgressBar(context, null, R.attr.progressBarStyle);
        progressBar.setIndeterminate(true);
        progressBar.setBackgroundColor(Color.TRANSPARENT);
        this.addView(progressBar,layoutParams);

		LayoutParams layoutParams2=new LayoutParams( SdkTools.dip2px(context,250),SdkTools.dip2px(context,40));
		messageView=new TextView(context);
        // The 10 dp bottom padding leaves 30 dp of the 40 dp height for the 18 sp text.
        messageView.setPadding(SdkTools.dip2px(context,10), 0,SdkTools.dip2px(context,10),SdkTools.dip2px(context,10));
        messageView.setTextColor(Color.WHITE);
        messageView.setTextSize(18);
        messageView.setGravity(Gravity.CENTER);
		messageView.setText(message);
		this.addView(messageView,layoutParams2);
		
	}
}
