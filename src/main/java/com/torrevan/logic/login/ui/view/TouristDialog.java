/*
 * Builds and shows a prompt dialog that can't be cancelled, from the text and click listeners
 * collected by TouristDialogBuilder. build() calls the private constructor, which inflates the
 * content view and applies the builder's message, button labels and listeners. It then shows the
 * dialog at once. Since the dialog can't be cancelled, it closes only when code calls dismiss(),
 * for example from a supplied listener. The content view reports view and exit events as it is
 * attached to and detached from the window.
 */
package com.torrevan.logic.login.ui.view;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.logic.configs.LoginSessionState;
import com.torrevan.plugin.antiaddiction.util.CommonUtils;

/**
 * @Description:游客登录提示
 */
public class TouristDialog {
  /**
   * Set by showDialog during construction, so dismiss() always finds a dialog once build() has
   * returned.
   */
  AlertDialog dialog;

  /**
   * Private: instances come only from TouristDialogBuilder.build(), and building one also shows
   * it.
   */
  private TouristDialog(Context context, TouristDialogBuilder touristDialogBuilder) {
    View contentView = createView(context, touristDialogBuilder);
    showDialog(context, contentView);
  }

  private View createView(Context context, TouristDialogBuilder touristDialogBuilder) {
    int layoutID = GetResUtils.getLayoutId(context, "edf_login_tourist_dialog");
    View contentView = LayoutInflater.from(context).inflate(layoutID, null, false);
    TextView messageText = contentView.findViewById(GetResUtils.getId(context, "login_tips"));
    Button cancelButton = contentView.findViewById(GetResUtils.getId(context, "login_cancel"));
    Button sureButton = contentView.findViewById(GetResUtils.getId(context, "login_sure"));

    // Builder fields that were never set are passed on as null.
    cancelButton.setText(touristDialogBuilder.cancelText);
    sureButton.setText(touristDialogBuilder.sureText);
    messageText.setText(touristDialogBuilder.message);

    cancelButton.setOnClickListener(touristDialogBuilder.cancelListener);
    sureButton.setOnClickListener(touristDialogBuilder.sureListener);

    // Tied to the content view, so the view event fires when the dialog shows and the exit event
    // when it is dismissed.
    contentView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
      @Override
      public void onViewAttachedToWindow(View v) {
        CommonUtils.doPointClickData(context, "5_000_view", null, String.valueOf(LoginSessionState.userId));
      }

      @Override
      public void onViewDetachedFromWindow(View v) {
        CommonUtils.doPointClickData(context, "5_000_exit", null, String.valueOf(LoginSessionState.userId));
      }
    });

    return contentView;
  }

  private void showDialog(Context context, View content) {
    AlertDialog.Builder builder = new AlertDialog.Builder(context, GetResUtils.getStyleId(context, "DialogTransparentStyle"));
    // Back presses and touches outside the dialog do not close it, so closing it needs a call to
    // dismiss().
    builder.setCancelable(false);
    builder.setView(content);
    dialog = builder.create();
    dialog.show();
  }

  public void dismiss() {
    dialog.dismiss();
  }

  public static class TouristDialogBuilder {
    /**
     * build() uses it both to inflate the content and to create the dialog.
     */
    Context context;
    String message;
    String cancelText;
    View.OnClickListener cancelListener;
    String sureText;
    View.OnClickListener sureListener;

    /**
     * The constructor and setters are package-private, so only code in this package can build the
     * dialog. Each setter returns the builder for chaining.
     */
    TouristDialogBuilder(Context context) {
      this.context = context;
    }

    TouristDialogBuilder setMessage(String message) {
      this.message = message;
      return this;
    }

    TouristDialogBuilder setCancelText(String cancelText) {
      this.cancelText = cancelText;
      return this;
    }

    TouristDialogBuilder setCancelListener(View.OnClickListener cancelListener) {
      this.cancelListener = cancelListener;
      return this;
    }

    TouristDialogBuilder setSureText(String sureText) {
      this.sureText = sureText;
      return this;
    }

    TouristDialogBuilder setSureListener(View.OnClickListener sureListener) {
      this.sureListener = sureListener;
      return this;
    }

    TouristDialog build() {
      return new TouristDialog(context, this);
    }
  }
}
