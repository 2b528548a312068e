/*
 * Fallback provider that reports itself unsupported and answers each non-null listener with an
 * error.
 */
package com.soldetix.supersdk.oaid.impl;

import com.soldetix.supersdk.oaid.IGetter;
import com.soldetix.supersdk.oaid.IOAID;
import com.soldetix.supersdk.oaid.OAIDException;

/**
 * 未知厂商
 */
public class DefaultImpl implements IOAID {

    @Override
    public boolean supported() {
        return false;
    }

    @Override
    public void doGet(IGetter listener) {
        // A null listener makes the call a silent no-op.
        if (listener == null) {
            return;
        }

        listener.onOAIDGetError(new OAIDException("Unsupported"));
    }
}
