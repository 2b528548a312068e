/*
 * Hosts the one-tap login page. Attaching the view to a window asks the AKeyLoginView singleton to
 * show the page, and detaching closes it. The singleton calls back here to move through the
 * LoginViewManager stack.
 */
package com.torrevan.logic.login.ui.view;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

public class AliLoginView extends LinearLayout {
    private Context context;
    private AKeyLoginView akeyLoginView;

    public AliLoginView(Context c, String arguments) {
        super(c);
        context = c;

        akeyLoginView = AKeyLoginView.getInstance(c);
        akeyLoginView.resetInitSuccess();
    }


    /**
     * 弹出当前页面，再显示栈顶的上一个页面
     */
    public void backToOthers() {

        LoginViewManager.getInstance().popStack();
        int type = LoginViewManager.getInstance().getTopType();
        // A result of -1 means nothing is left below the popped page. Otherwise that entry is
        // popped as well and then shown again by its type.
        if (-1 == type) {
            return;
        }
        LoginViewManager.getInstance().popStack();
        LoginViewManager.getInstance().show(type, null);
    }


    public void exitLogin() {
        LoginViewManager.getInstance().exitLogin();
    }

    public void onInitFailed() {
        switchPage(1, null);
        // Page type 1 is shown first, then the loading view is hidden.
        LoginViewManager.getInstance().getContainer().setLoadingVisibility(View.GONE);
    }

    public void switchPage(int type, String args) {
        LoginViewManager.getInstance().show(type, args);
    }

    public boolean canGoBack(){
        return LoginViewManager.getInstance().canGoBack();
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Log.e("EDF", "onAttachedToWindow");
        if (context == null) return;
        // Every attach starts a new token request with this view as host.
        akeyLoginView.showAKeyLogin(context, this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Log.e("EDF", "onDetachedFromWindow");
        akeyLoginView.quitAkeyLoginPage();
    }

}
