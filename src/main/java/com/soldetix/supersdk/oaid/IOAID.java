/*
 * Provider contract: supported() reports availability, and doGet delivers its answer through
 * IGetter.
 */
package com.soldetix.supersdk.oaid;

public interface IOAID {
    public boolean supported();
    public void doGet(IGetter listener);
}
