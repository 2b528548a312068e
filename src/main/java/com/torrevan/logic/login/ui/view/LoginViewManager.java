/*
 * Runs the login screens inside one LoginContainerActivity as a back stack of numeric view types.
 * show pushes a type and adds the matching view, while createViewByType builds it and sets the
 * container's type, privacy and base areas for that type. goBack pops and rebuilds the previous
 * view. Other entry points start guest, QQ/WeChat and web-page flows. The container must be set
 * through setContainer before show, goBack or openWebCenter, as those paths use it directly.
 */
package com.torrevan.logic.login.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.torrevan.logic.configs.LoginTypes;
import com.torrevan.logic.login.ui.activity.LoginContainerActivity;
import com.torrevan.logic.login.ui.activity.WebManagerCenterActivity;
import com.torrevan.logic.manager.impl.SdkInitManager;
import com.tormerel.jtlyanalyticsV2.utils.AliSLS;

import java.util.HashMap;
import java.util.Stack;

public class LoginViewManager {
    //记录已显示的界面类型，用于返回上一界面
    private static Stack<Integer> loginStack = new Stack<>();
    private boolean busy = false;
    /**
     * Host activity for every view; the view constructors, showView and createViewByType all use
     * it, so it must be set before a type is shown.
     */
    private LoginContainerActivity container;
    /**
     * Last view added; removeCurrentView detaches it from the layout but keeps this reference.
     */
    private View currentView;

    /**
     * The stack is static, so creating the single instance starts it empty.
     */
    private LoginViewManager() {
        loginStack.clear();
    }

    public static LoginViewManager getInstance() {
        return Holder.instance;
    }

    public void setContainer(LoginContainerActivity container) {
        this.container = container;
    }

    public LoginContainerActivity getContainer() {
        return container;
    }

    //显示指定的类型的界面
    public void show(int type, String infoJson) {
        // Pushing first removes the view currently shown.
        pushStack(type);
        showView(type, infoJson);
    }

    /**
     * Builds the view, logs a login-start event named by LoginTypes, then adds the view to the
     * container layout at full size.
     */
    private void showView(int type, String infoJson) {
        currentView = createViewByType(type, infoJson);
        //阿里云 日志
        String loginTypeName= LoginTypes.getLoginTypeName(type);
        HashMap<String, Object> loginStart = new HashMap<>();
        loginStart.put("login_type", loginTypeName);
        AliSLS.aliYunSls_loginStart(container, loginStart);

        container.getContainerLayout().addView(currentView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Does nothing before the first view or once the container is gone.
     */
    private void removeCurrentView() {
        if (currentView == null) {
            return;
        }
        if (container != null) {
            container.getContainerLayout().removeView(currentView);
        }
    }

    public void clearBusy() {
        busy = false;
    }

    private View createAliView(String infoJson) {
        return new AliLoginView(container, infoJson);
    }

    private View createRegisterView(String infoJson) {
        return new RegisterView(container, infoJson);
    }

    private View createPhoneView(String infoJson) {
        return new PhoneNumberView(container, infoJson);
    }

    private View createCheckCodeView(String infoJson) {
        return new CheckCodeView(container, infoJson);
    }

    private View createPasswordView(String infoJson) {
        return new PassWordView(container, infoJson);
    }

    private View createHistoryView(String infoJson) {
        return new HistoryView(container, infoJson);
    }

    /**
     * The dialog is built on SdkInitManager's current activity; the context argument is not used.
     */
    void showGuestLogin(Context context, String infoJson) {
        new TouristLoginDialog(SdkInitManager.getCurrentActivity(), infoJson);
    }

    void showThirdPartyLogin(Activity context, String content, String infoJson) {
        new ThirdPartyLoginHelper(context, content, infoJson);
    }

    private View createOtherView(String infoJson){
        return new OtherView(container, infoJson);
    }
    private View createCommonStateView(String infoJson){
        return new CommonStateView(container, infoJson);
    }
    private View createActivationCodeView(String infoJson){
        return new ActivationCodeView(container, infoJson);
    }

    /**
     * Builds the view for a type and sets the container's three areas to match. Only the one-key
     * type 9 hides the base area; register, history and other hide the type bar but keep the
     * privacy area; check code, common state and activation code hide both.
     */
    public View createViewByType(int type, String infoJson) {
        View view;
        Log.i("EDF", "getView2ShowByType = " + type);
        int baseVisibility;
        int typeVisibility;
        int privacyVisibility;
        switch (type) {
            case 9:
                view = createAliView(infoJson);
                baseVisibility = View.INVISIBLE;
                typeVisibility = View.VISIBLE;
                privacyVisibility = View.VISIBLE;
                break;
            case 12:
                view = createRegisterView(infoJson);
                baseVisibility = View.VISIBLE;
                typeVisibility = View.GONE;
                privacyVisibility = View.VISIBLE;
                break;
            case 11:
                view =createCheckCodeView(infoJson);
                baseVisibility = View.VISIBLE;
                typeVisibility = View.GONE;
                privacyVisibility = View.GONE;
                break;
            case 2:
                view = createPasswordView(infoJson);
                baseVisibility = View.VISIBLE;
                typeVisibility = View.VISIBLE;
                privacyVisibility = View.VISIBLE;
                break;
            case 4:
                view = createHistoryView(infoJson);
                baseVisibility = View.VISIBLE;
                typeVisibility = View.GONE;
                privacyVisibility = View.VISIBLE;
                break;
            case 10:
                view = createOtherView(infoJson);
                baseVisibility = View.VISIBLE;
                typeVisibility = View.GONE;
                privacyVisibility = View.VISIBLE;
                break;
            case 13:
                view = createCommonStateView(infoJson);
                baseVisibility = View.VISIBLE;
                typeVisibility = View.GONE;
                privacyVisibility = View.GONE;
                break;
            case 15:
                view = createActivationCodeView(infoJson);
                baseVisibility = View.VISIBLE;
                typeVisibility = View.GONE;
                privacyVisibility = View.GONE;
                break;
            default:
                view = createPhoneView(infoJson);
                baseVisibility = View.VISIBLE;
                // Default covers 1, -1 and any unlisted type: the phone view shows the type bar
                // only when no infoJson was passed, e.g. null gives VISIBLE, "{...}" gives GONE.
                typeVisibility = TextUtils.isEmpty(infoJson) ? View.VISIBLE : View.GONE;
                privacyVisibility = View.VISIBLE;
                break;
        }
        // Set on every build, including the rebuild during back navigation, so the areas always
        // match the shown view.
        container.setTypeVisibility(typeVisibility);
        container.setPrivacyVisibility(privacyVisibility);
        container.setBaseVisibility(baseVisibility);
        return view;
    }

    /**
     * Removes the old view and pushes the new type. Example: empty stack, push 1 hides back; then
     * push 11 makes size 2 and shows back.
     */
    private void pushStack(int type) {
        if (loginStack.isEmpty()) {
            if (container != null) {
                container.setBackVisibility(View.GONE);
            }
        }
        removeCurrentView();
        loginStack.push(type);
        if (loginStack.size() > 1) {
            if (container != null) {
                container.setBackVisibility(View.VISIBLE);
            }
        }
    }

    public void goBack() {
        popAndShowPrevious();
    }

    /**
     * Finishes the container, then empties the stack and clears busy; with an empty stack busy is
     * left as it was.
     */
    public void exitLogin() {
        if (container != null) {
            container.finish();
        }

        if (loginStack == null) {
            return;
        }
        if (loginStack.isEmpty()) {
            return;
        }
        Log.e("EDF","loginStackClearSize=="+loginStack.size());
        loginStack.clear();
        LoginViewManager.getInstance().clearBusy();
    }

    /**
     * With an empty stack, or one type only, back closes the container. Otherwise the top type is
     * dropped and the one beneath it is shown without being pushed again.
     */
    private void popAndShowPrevious() {
        if (loginStack == null || container == null) {
            return;
        }
        if (loginStack.isEmpty()) {
            container.finish();
            return;
        }
        Log.e("EDF", " backStack type before: " + loginStack.peek());
        loginStack.pop();
        Log.e("EDF", " backStack type after: " + loginStack.size());
        // Popping the only entry leaves nothing to show, so the container closes.
        if (loginStack.isEmpty()) {
            container.setBackVisibility(View.GONE);
            container.finish();
            return;
        }
        // Back at the first screen: hide back, show the type bar.
        if (loginStack.size() == 1) {
            container.setBackVisibility(View.GONE);
            container.setTypeVisibility(View.VISIBLE);
        }
        int type = loginStack.peek();
        Log.e("EDF", " backStack type : " + type);
        removeCurrentView();
        // The previous view is rebuilt with null infoJson. Example: stack [1, 11]; back pops 11
        // and rebuilds the phone view with null, so its type bar is visible.
        showView(type, null);
    }

    public boolean isPrivacyAgreed() {
        if (container == null) {
            return false;
        }
        return container.isPrivacyAgreed();
    }

    /**
     * True only when a back step would show another view rather than close the container.
     */
    public boolean canGoBack() {
        return loginStack.size() > 1;
    }

    /**
     * An empty stack counts as the phone type 1 here, while getTopType returns -1.
     */
    public int getCurrentType() {
        if (loginStack.isEmpty()) {
            return 1;
        }
        return loginStack.peek();
    }

    public int getTopType() {
        if(loginStack.isEmpty()){
            return -1;
        }
        return loginStack.peek();
    }

    /**
     * Drops the top type without changing the view on screen.
     */
    public void popStack() {
        if (loginStack.isEmpty()) {
            return;
        }
        loginStack.pop();
    }

    /**
     * Rebuilds the shown type with null infoJson at the same depth: pop, then show pushes it
     * again. With an empty stack it shows type 1.
     */
    public void reloadCurrentType() {
        int typeCurrent = getCurrentType();
        if (!loginStack.isEmpty()) {
            loginStack.pop();
        }
        show(typeCurrent, null);
    }

    /**
     * Starts the web activity from the container, so a container must exist.
     */
    public void openWebCenter(String url) {
        Intent intent = new Intent(container, WebManagerCenterActivity.class);
        intent.putExtra("loadUrl", url);
        container.startActivity(intent);
    }

    /**
     * The new activity receives the type in the loginType extra.
     */
    public void openLoginActivity(Context context, int type) {
        Intent intent = new Intent(context, LoginContainerActivity.class);
        intent.putExtra("loginType", type);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); //使用此标志位后会与源Task不再同一个任务栈
        context.startActivity(intent);
    }

    private static class Holder {
        static LoginViewManager instance = new LoginViewManager();
    }
}
