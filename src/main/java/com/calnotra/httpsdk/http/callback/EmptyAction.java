/*
 * Listener that ignores success results; errors behave as in BaseAction.
 */
package com.calnotra.httpsdk.http.callback;

/**
 *
 * 空活动，空实现，回调可以复写ERROR
 *
 */
public class EmptyAction extends com.calnotra.httpsdk.http.callback.BaseAction {
    @Override
    public void OK(Object object) {

    }
}
