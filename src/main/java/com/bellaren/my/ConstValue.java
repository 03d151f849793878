/*
 * Names used when sending messages to Unity: the receiving game object and its payment callbacks.
 */
package com.bellaren.my;

public class ConstValue {
    // Unity的接收对象
    public static final String UNITY_GAME_OBJECT = "AndroidManager";

    // 支付结果回调
    public static final String UNITY_CALLBACK_PAYMENT_SUCCESS = "OnPaymentSuccess";
    public static final String UNITY_CALLBACK_PAYMENT_FAIL = "OnPaymentFail";
}
