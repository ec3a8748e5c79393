/*
 * Callback contract with one no-argument OnComplete method that returns nothing.
 */
package com.lanlatix.jetvpn.interfaces;

public interface OnLoadingCompleted {
    public void OnComplete();
}
