/*
 * Shows a floating icon that the user drags around the screen, opens a side menu when tapped and
 * tucks against the nearer side edge after a pause. The outer layout holds one inner container at
 * absolute coordinates, and the container holds the inflated controller view plus, while open, the
 * menu. Icon touches feed moveView while dragging and, on release, either toggle the menu or start
 * the hide timer, which snaps the container to an edge and after five seconds swaps the icon for a
 * small hide tab. The shared layoutParams field, the menu reference and the timer carry state
 * between these steps, and screen size is refreshed on attach, on every draw and on each touch.
 */
package com.torrevan.logic.floatview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import com.torrevan.baselib.utils.GetResUtils;

public class FloatControlView extends AbsoluteLayout {
	
	/**
	 * Holds the most recently constructed view, since init assigns it in every constructor;
	 * getInstance returns null until one exists.
	 */
	private static FloatControlView instance = null;
	
	/**
	 * Pending countdown that collapses the icon into the hide tab; it is set to null when
	 * cancelled on touch down or in createMenu, so callers check it before cancelling.
	 */
	private CountDownTimer hideTimer;
	
	private AbsoluteLayout container;
	
	private View controllerView;
	
	/**
	 * Non-null right after init because createMenu runs there, though that first menu is invisible
	 * and not inside the container; hideMenu sets it to null and a tap creates a fresh one.
	 */
	private ControllerMenu menu;
	
	/**
	 * Subtracted from raw screen Y in moveView, so the container lands under the finger even when
	 * the layout starts below the top of the screen.
	 */
	private int windowOffsetY = 0;
	
	/**
	 * Shared container position, reassigned from the container or rebuilt in several places;
	 * moveView writes x and y into whatever object it holds and sets it back on the container.
	 */
	LayoutParams layoutParams;
	
	private LayoutInflater inflater;
	
	private int screenWidth = 0;
	
	private int screenHeight =0;
	
	public static FloatControlView getInstance() {
		return instance;
	}
	
	public FloatControlView(Context context) {
		super(context);
		
		init();
	}
	public FloatControlView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		init();
	}
	@SuppressLint("NewApi")
	public FloatControlView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		init();
	}
	@SuppressLint("NewApi")
	public FloatControlView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);
		
		init();
	}
	
	@Override
	protected void finalize() throws Throwable {
		
		super.finalize();
	}
	/**
	 * When the registered instance is not yet visible, cancels any running countdown and, if the
	 * icon shows, starts a fresh one, which also snaps the container to an edge; then makes it
	 * visible.
	 */
	public void show() {
		layoutParams = (LayoutParams) container.getLayoutParams();
		Log.i("EDF", "postion is ================> x="
				+ layoutParams.x + "; y=" + layoutParams.y);
		
		updateScreenSize();
		if (instance != null) {
			if (instance.getVisibility() != View.VISIBLE) {
				
				if (null != hideTimer) {
					hideTimer.cancel();
				}
				
				//复位
				if (icon.getVisibility() == View.VISIBLE) {
					startHideTimer();
				}
			}
			
			instance.setVisibility(View.VISIBLE);
			
		}
	}
	/**
	 * Closes the menu first, then uses GONE so the view takes no layout space.
	 */
	public void hide() {
		if (instance != null) {
			if (menu != null) {
				hideMenu();
			}
			instance.setVisibility(GONE);
		}
	}
	@Override
	protected void onAttachedToWindow() {
		updateScreenSize();
		super.onAttachedToWindow();
	}
	
	/**
	 * Stores the default display's pixel width and height, which drive every half-screen side test
	 * and the bounds check in moveView.
	 */
	private void updateScreenSize() {
		DisplayMetrics displayMetrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(displayMetrics);
		
		screenWidth = displayMetrics.widthPixels;
		screenHeight = displayMetrics.heightPixels;
	}
	
	/**
	 * Shared by all four constructors: registers the instance, stays invisible until show, puts
	 * the container at (0,0) with wrap-content size, adds the controller views and prepares an
	 * invisible menu, in that order because initViews needs the inflater and container.
	 */
	private void init() {
		instance = this;
		setVisibility(INVISIBLE);
		this.inflater = LayoutInflater.from(getContext());
		
		updateScreenSize();
		
		container = new AbsoluteLayout(getContext());
		layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0, 0);
		container.setLayoutParams(layoutParams);
		
		addView(container);
		
		initViews();
		
		createMenu();
	}
	/** 关闭菜单功能   **/
	public void hideMenu() {
		// Picks the edge from the controller's screen X: on a 1080 px wide screen a controller at
		// X 700 is past 540, so the container goes to 1080 minus the icon width, otherwise to 0.
		if (menu != null && container != null) {
			
			int[] location = new int[2];
			controllerView.getLocationOnScreen(location);
			int positionX = 0;
			if (location[0] > screenWidth / 2) {
				positionX = screenWidth - icon.getWidth();
			} else{
				positionX = 0;
			}
			
			menu.setVisibility(View.GONE);
			
			container.removeView(menu);
			
			// Puts the controller back at (0,0) in the container, undoing the offset a right-side
			// menu gave it, and keeps the current height.
			LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, layoutParams.height, 0, 0);
			container.updateViewLayout(controllerView, lp);
			
			lp = (LayoutParams) container.getLayoutParams();
			lp.x = positionX;
			container.setLayoutParams(lp);
			//清空之前的
			menu = null;
		}
	}
	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Refreshes the display size on every draw so the next side test sees any change in screen
		// size.
		updateScreenSize();
		super.dispatchDraw(canvas);
	}
	
	/**
	 * Wraps the main icon; made invisible while the hide tab shows and visible again when the tab
	 * is clicked.
	 */
	private View iconLayout = null;
	private ImageView icon = null;
	private ImageView vipIcon = null;
	//隐藏控件
	private ImageView hideIcon = null;
	/**
	 * Inflates the controller layout by resource name, looks up the icon, VIP badge and hide tab,
	 * wires the tab click and icon touch handling, then adds the controller to the container.
	 */
	private void initViews() {
		
		controllerView = inflater.inflate(GetResUtils.getLayoutId(getContext(), "abc_dragon_controller"), null);
		controllerView.setVisibility(View.VISIBLE);
		
		iconLayout = controllerView.findViewById(GetResUtils.getId(getContext(), "abc_dragon_icon_layout"));
		
		icon = controllerView.findViewById(GetResUtils.getId(getContext(), "abc_dragon_icon"));
		icon.setBackgroundResource(GetResUtils.getDrawableId(getContext(), "abc_dragon_img"));
		icon.setVisibility(View.VISIBLE);
		
		 vipIcon = controllerView.findViewById(GetResUtils.getId(getContext(), "abc_dragon_icon_vip"));
		vipIcon.setVisibility(View.GONE);
		
		hideIcon = controllerView.findViewById(GetResUtils.getId(getContext(), "abc_dragon_icon_hide"));
		hideIcon.setBackgroundResource(GetResUtils.getDrawableId(getContext(), "abc_dragon_img_hide_right"));
		// INVISIBLE rather than GONE keeps the tab's place in the layout; only the countdown's
		// onFinish shows it.
		hideIcon.setVisibility(INVISIBLE);
		hideIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				int[] location = new int[2];
				controllerView.getLocationInWindow(location);
				
				iconLayout.setVisibility(View.VISIBLE);
				// Must happen before startHideTimer, which returns at once while the tab is
				// visible.
				hideIcon.setVisibility(View.INVISIBLE);
				
				//再次启动计时器
				startHideTimer();
			}
		});
		
		//初始化滑动
		icon.setOnTouchListener(new View.OnTouchListener() {
			// Consumes every event by returning true, so taps are detected here by movement
			// distance rather than through a click listener.
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int x = (int)event.getRawX();
				//如果系统bar没有隐藏，就会有操作上的偏移
				int[] origin = new int[2];
				FloatControlView.this.getLocationOnScreen(origin);
				// This layout's top on screen, read once it is laid out. Subtracted from raw touch
				// Y throughout to turn screen coordinates into coordinates inside this layout.
				windowOffsetY = origin[1];
				int y = (int)(event.getRawY()-windowOffsetY);
				
				
				updateScreenSize();
					
					switch (event.getAction()) {
					// A new press stops any collapse countdown and records the start point in
					// layout coordinates for the tap test on release.
					case MotionEvent.ACTION_DOWN:
						if (hideTimer != null) {
							hideTimer.cancel();
							hideTimer = null;
						}
						touchDownX = (int)event.getRawX();
						touchDownY = (int)(event.getRawY() - windowOffsetY);
						layoutParams = (LayoutParams) container.getLayoutParams();
						Log.i("EDF", "postion is ================> x="
								+ layoutParams.x + "; y=" + layoutParams.y);
						break;
					case MotionEvent.ACTION_MOVE:
						
						// 菜单展开时不允许拖动
						if (menu == null || menu.getVisibility() != View.VISIBLE) {
							
							// Raw Y is passed unadjusted because moveView subtracts windowOffsetY
							// itself.
							moveView(container, (int)event.getRawX(), (int)event.getRawY());
							layoutParams = (LayoutParams) container.getLayoutParams();
							Log.i("EDF", "postion is ================> x="
									+ layoutParams.x + "; y=" + layoutParams.y);
						}
						
						break;
					case MotionEvent.ACTION_UP:
						// Counts as a tap only when both axes moved under 10 px: down at (200,
						// 300) and up at (205, 308) is a tap, while up at (215, 300) is a drag.
						if (Math.abs(touchDownX - x) < 10
							&& Math.abs(touchDownY - y) < 10) {
							// A tap while the menu is open closes it and restarts the collapse
							// countdown.
							if (menu != null && menu.getVisibility() == View.VISIBLE) {
								if (menu != null) {
									hideMenu();
								}else {
									moveView(container, (int)event.getRawX(), (int)event.getRawY());
								}
								startHideTimer();
							}else {
								// createMenu replaces any previous menu with a fresh invisible one
								// and cancels the countdown, so the open menu does not collapse.
								createMenu();
								
								menu.setVisibility(View.VISIBLE);
								
								//判断位置
								int[] location = new int[2];
								controllerView.getLocationInWindow(location);
								
								layoutParams = (LayoutParams) container.getLayoutParams();
								
								// Left half: the controller is centred half an icon width from the
								// left edge and the menu starts two thirds of an icon width into
								// the container, over the icon's last third.
								if (location[0] < screenWidth / 2) {
									moveView(container, icon.getWidth() / 2, (int)event.getRawY());
									menu.menuLayout.setBackgroundResource(GetResUtils.getDrawableId(getContext(), "abc_dragon_left"));
									LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, layoutParams.height, icon.getWidth() * 2 / 3, 0);
									menu.setLayoutParams(lp);
									container.addView(menu);
									
								}else {
									moveView(container, screenWidth - icon.getWidth()/2, (int)event.getRawY());
									menu.menuLayout.setBackgroundResource(GetResUtils.getDrawableId(getContext(), "abc_dragon_right"));
									LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, layoutParams.height, 0, 0);
									
									container.addView(menu);
									// Measuring after adding provides menuWidth, which both
									// offsets below depend on.
									menu.measureMenu();
									
									//确定悬浮窗的位置
									lp.x = menu.menuWidth - icon.getWidth() / 3;
									lp.y = 0;
									
									// Worked numbers: screen 1080, icon 120, menu 600 give
									// controller x 560 in the container and container x 400, so
									// the icon ends at 400 + 560 + 120 = 1080 and overlaps the
									// menu by 40 px.
									container.updateViewLayout(controllerView, lp);
									
									//这里特殊处理，需要把menu终生只在左边的父节点的宽度扩充满
									lp = (LayoutParams) container.getLayoutParams();
									lp.x = screenWidth - menu.menuWidth - icon.getWidth()*2/3;
									
									container.setLayoutParams(lp);
									
								}
							}
						}else {
							// After a real drag the countdown starts only when no menu is open.
							if (menu == null || menu.getVisibility() != View.VISIBLE) {
								startHideTimer();
							}
						}
						
						// Re-reads the container's params so the shared field matches the screen
						// for the next gesture.
						layoutParams = (LayoutParams) container.getLayoutParams();
						
						touchDownX = 0;
						touchDownY = 0;
						break;
					}
				return true;
			}
		});
		container.addView(controllerView);
	}
	/*** 创建菜单  **/
	private void createMenu() {
		if (null != hideTimer) {
			hideTimer.cancel();
			hideTimer = null;
		}
		// The menu is not added to the container here; the tap handler adds it with its
		// side-specific position.
		menu = new ControllerMenu(this, null);
		menu.setVisibility(View.INVISIBLE);
	}
	
	private void placeView(View child, int x, int y, int padding){
		int locationX = x - icon.getWidth()/2;
		int locationY = y - windowOffsetY - icon.getHeight() / 2;
		
		child.layout(locationX, locationY, locationX + child.getWidth() + padding, locationY + child.getHeight() + padding);
	}
	
	/**
	 * Name:		moveView
	 * Description:	拖动view
	 *
	 * @param view	要移动的view
	 * @param x	view 拖动的x坐标
	 * @param y	view 拖动的y坐标
	 */
	private void moveView(View view, int x, int y) {
		// Ignores the move when the controller, centred on (x, y), would cross any screen edge; y
		// is raw screen Y here, so the vertical bound uses screen coordinates.
		if (!(controllerView.getWidth() / 2 + x> screenWidth
				|| x- controllerView.getWidth() / 2 < 0
				|| controllerView.getHeight() / 2 +y > screenHeight
				|| y - controllerView.getHeight() /2 < 0)) {
			
			// The right half selects the _left hide image and the left half the _right one, the
			// same pairing startHideTimer uses.
			if (x > screenWidth / 2) {
				setHideDragonIcon(false);
			}else {
				setHideDragonIcon(true);
			}
			
			container.invalidate();
			
			// Turns the centre point into a top-left corner in layout coordinates: x 500, y 800, a
			// 120 by 120 controller and windowOffsetY 60 give (440, 680).
			int locationX = x - controllerView.getWidth() / 2;
			int locationY = y - windowOffsetY - controllerView.getHeight() / 2;
			int width = view.getWidth();
			int height = view.getHeight();
			
			layoutParams.x = locationX;
			layoutParams.y = locationY;
			
			view.setLayoutParams(layoutParams);
		}
		
	}
	/**
	 * Snaps the container to the nearer side edge at once, then after five seconds swaps the icon
	 * for the hide tab at that edge; returns without changes while the tab already shows.
	 */
	private void startHideTimer() {
		if (null != hideIcon && hideIcon.getVisibility() == View.VISIBLE) {
			return;
		}
		controllerView.setVisibility(View.VISIBLE);
		iconLayout.setVisibility(View.VISIBLE);
		
		int[] location = new int[2];
		getLocationOnScreen(location);
		int layoutTop = location[1];
		controllerView.getLocationOnScreen(location);
		int locationX = 0;
		// The container's Y inside this layout, not on the screen.
		int locationY = location[1] - layoutTop;
		updateScreenSize();
		if (location[0] > screenWidth / 2) {
			locationX = screenWidth - icon.getWidth();
			hideIcon.setBackgroundResource(GetResUtils.getDrawableId(getContext(), "abc_dragon_img_hide_left"));
		}else {
			locationX = 0;
			hideIcon.setBackgroundResource(GetResUtils.getDrawableId(getContext(), "abc_dragon_img_hide_right"));
		}
		//更换位置
		layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, layoutParams.height, locationX, locationY);
		Log.i("EDF", "postion is ================> x="
				+ layoutParams.x + "; y=" + layoutParams.y);
		// Applied through this layout, so the container now carries the new params object that the
		// shared field refers to.
		updateViewLayout(container, layoutParams);

		final int startX = locationX;
		final int startY = locationY;

		// Five-second countdown with one-second ticks that do nothing; only onFinish acts.
		hideTimer = new CountDownTimer(1000*5, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {

			}
			
			@Override
			public void onFinish() {
				hideIcon.setVisibility(View.VISIBLE);
				iconLayout.setVisibility(View.INVISIBLE);
				
				// Re-snaps with the hide tab's width so the tab sits flush against the same edge,
				// keeping the Y captured when the timer started.
				int positionX = startX;
				if (startX > screenWidth / 2) {
					positionX = screenWidth - hideIcon.getWidth();
				}else{
					positionX = 0;
				}
				
				layoutParams.x = positionX;
				layoutParams.y = startY;
				container.setLayoutParams(layoutParams);
				Log.i("EDF", "postion is ================> x="
						+ layoutParams.x + "; y=" + layoutParams.y);
				container.invalidate();
			}
		};
		hideTimer.start();
	}
	/**
	 * Press point of the current gesture in layout coordinates, reset to 0 on release.
	 */
	private int touchDownX = 0;
	private int touchDownY = 0;
	/**
	 * true selects the _right image and false the _left one; moveView passes true for the left
	 * half of the screen.
	 */
	public void setHideDragonIcon(boolean right) {
		if (right) {
			hideIcon.setBackgroundResource(GetResUtils.getDrawableId(getContext(), "abc_dragon_img_hide_right"));
		}else {
			hideIcon.setBackgroundResource(GetResUtils.getDrawableId(getContext(), "abc_dragon_img_hide_left"));
		}
	}
}
