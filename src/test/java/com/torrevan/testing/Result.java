/*
 * Keeps an SDK callback's answer; done() turns true once either success data or a failure code
 * arrives.
 */
package com.torrevan.testing;

import com.torrevan.logic.manager.IGameCallBack;

/** Keeps what the SDK answered. */
public class Result<T> implements IGameCallBack<T> {
    public volatile T ok;
    public volatile Integer code;

    @Override
    public void onSuccess(T data) {
        ok = data;
    }

    @Override
    public void onFailure(int code, String msg) {
        this.code = code;
    }

    /**
     * A success carrying null data leaves ok null, so done() stays false.
     */
    public boolean done() {
        return ok != null || code != null;
    }
}
