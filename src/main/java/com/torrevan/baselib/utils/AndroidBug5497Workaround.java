package com.torrevan.baselib.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Full-screen activities do not resize for the soft keyboard (adjustResize is ignored). This
 * sizes the content view to the visible part of the window whenever the layout changes.
 */
public class AndroidBug5497Workaround {

    private static final Set<View> ASSISTED = Collections.newSetFromMap(new WeakHashMap<View, Boolean>());

    /**
     * Call after setContentView; further calls for the same content view do nothing.
     */
    public static void assistActivity(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (content == null || content.getChildCount() == 0) {
            return;
        }
        final View child = content.getChildAt(0);
        if (!ASSISTED.add(child)) {
            return;
        }
        child.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private int lastUsable;

            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                child.getWindowVisibleDisplayFrame(visible);
                int usable = visible.bottom;
                if (usable == lastUsable) {
                    return;
                }
                lastUsable = usable;
                int full = child.getRootView().getHeight();
                ViewGroup.LayoutParams params = child.getLayoutParams();
                // A keyboard takes more than a quarter of the screen; smaller changes are bars.
                params.height = full - usable > full / 4 ? usable : ViewGroup.LayoutParams.MATCH_PARENT;
                child.requestLayout();
            }
        });
    }
}
