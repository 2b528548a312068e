// Stand-in for the QQ sign-in SDK (not served): receives an answer of the sign-in service.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
