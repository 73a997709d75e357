/*
 * Listener base that prints HTTP and other errors to standard output and then calls onError.
 * onError does nothing unless a subclass overrides it; subclasses only have to supply OK.
 */
package com.calnotra.httpsdk.http.callback;

/**
 * 活动基类
 */
public abstract class BaseAction implements ActionListener {

    private static final String TAG = BaseAction.class.getSimpleName();

    @Override
    public abstract void OK(Object object);

    @Override
    public void HTTPERROR(int statuCode) {
        System.out.println(TAG + "<HTTPERROR>,statusCode:" + statuCode);
        onError();
    }

    @Override
    public void ERROR(final int resultCode, final String message) {
        System.out.println(TAG + "<ERROR>,resultCode:" + resultCode
                + ",message:" + message);
        onError();
    }

    /**
     * Both error paths share this hook.
     */
    protected void onError() {

    }
}
