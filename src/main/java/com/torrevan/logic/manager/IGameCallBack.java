package com.torrevan.logic.manager;

/**
 * Result of an SDK call handed back to the game.
 */
public interface IGameCallBack<T> {
    void onSuccess(T data);

    void onFailure(int code, String msg);
}
