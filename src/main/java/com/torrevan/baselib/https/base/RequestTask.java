/*
 * Runs one HTTP request off the main thread and hands the parsed result to a callback.
 * onPreExecute shows a loading dialog unless noLoading is set or no live activity is found.
 * doInBackground sends the first Request through HttpExecutor, choosing the call by HTTP method,
 * and Gson parses the response text into type. onPostExecute dismisses the dialog and passes the
 * result to the callback, which receives null when there was no response or the JSON was
 * malformed.
 */
package com.torrevan.baselib.https.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;

import com.torrevan.baselib.https.core.Request;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.torrevan.baselib.utils.ErrorTipsUtils;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.utils.SdkTools;
import com.torrevan.baselib.view.dialog.LoadingDialog;
import com.torrevan.baselib.utils.ErrorCode;

import java.lang.reflect.Type;

public class RequestTask<T> extends AsyncTask<Request, Object, T> {
    private Context context;
    private boolean noLoading;
    /**
     * Target type for Gson; a parameterized Type keeps generic arguments that the class's T alone
     * would lose.
     */
    private Type type;
    /**
     * Non-null only while a dialog is showing; dismissLoading resets it.
     */
    private LoadingDialog loadingDialog = null;
    /**
     * Called without a null check in onPostExecute, so it must be non-null.
     */
    private Callback<T> callback;

    @Override
    protected T doInBackground(Request... params) {
        return requestInBackground(params);
    }

    public RequestTask(Context context, Type type, boolean noLoading, Callback<T> callback) {
        this.context = context;
        this.callback = callback;
        this.type = type;
        this.noLoading = noLoading;

    }

    /**
     * A dialog needs a live activity window, so it is shown only when the context resolves to an
     * Activity that is not finishing; it has a transparent background and ignores touches outside
     * it.
     */
    public void showLoading() {
        if (noLoading) {
            return;
        }
        if (context != null) {
            Activity activity = SdkTools.findActivity(context);
            if (activity != null && !activity.isFinishing()) {
                loadingDialog = new LoadingDialog(context);
                loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                loadingDialog.setCanceledOnTouchOutside(false);
                loadingDialog.show();
            }

        }
    }

    /**
     * Nulling the field after dismiss makes repeated calls no-ops.
     */
    public void dismissLoading() {
        if (context != null) {
            if (loadingDialog != null) {

                loadingDialog.dismiss();
                loadingDialog = null;
            }
        }
    }

    @Override
    protected void onPreExecute() {
        showLoading();
    }

    protected T requestInBackground(Request... params) {
        // Only the first Request is used, so execute must be given at least one.
        Request request = params[0];
        T result = null;
        String resultStr = fetchRequestData(request);
        // A null response skips parsing, and the callback then receives null.
        if (resultStr == null) {
            return result;
        }

        try {
            Gson gson = new Gson();
            result = gson.fromJson(resultStr, type);

        }catch(JsonSyntaxException e){
            // On malformed JSON an error tip is shown using the application context, and result
            // stays null.
            ErrorTipsUtils.showErrorTips(context.getApplicationContext(),
                    GetResUtils.getString(context.getApplicationContext(), "api_data_error"),
                    ErrorCode.API_DATA_ERROR,
                    e.getMessage());
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected void onPostExecute(T result) {
        // Runs on the main thread after the background work; the dialog is dismissed before the
        // callback runs.
        dismissLoading();
        callback.onResult(result);
    }

    private String fetchRequestData(Request request) {
        String resultStr = null;
        // GET and DELETE share HttpExecutor.get, POST and PUT go through postEncrypted, and UPOST
        // uses plain post; any other method leaves the result null.
        switch (request.getMethod()) {
            case GET:
            case DELETE:
                resultStr = HttpExecutor.get(request);
                break;
            case POST:
            case PUT:
                resultStr = HttpExecutor.postEncrypted(request);
                break;
            case UPOST:
                resultStr = HttpExecutor.post(request);
                break;
        }
        return resultStr;
    }

    /**
     * Package-private, so only classes in this package can implement it.
     */
    interface Callback<T> {
        void onResult(T result);
    }
}
