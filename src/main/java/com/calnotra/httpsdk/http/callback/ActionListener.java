package com.calnotra.httpsdk.http.callback;

/***
 * 等同活动监听器
 */
public interface ActionListener {
	/**
	 * 成功回调
	 * @param object 返回结果
     */
    void OK(Object object);

    /**
     * 网络请求异常
     * @param statuCode 状态码
     */
    void HTTPERROR(int statuCode);

	/**
	 * 其他异常
	 * @param resultCode
	 * @param message
     */
    void ERROR(int resultCode, String message);
}
