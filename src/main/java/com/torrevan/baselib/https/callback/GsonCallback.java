package com.torrevan.baselib.https.callback;

/**
 * Answer of a request. HttpManager reads T from the implementing class's generic interface to
 * parse the body, then calls one of the two methods on the main thread.
 */
public interface GsonCallback<T> {
    void onFinish(T result);

    void onFailure(T result);
}
