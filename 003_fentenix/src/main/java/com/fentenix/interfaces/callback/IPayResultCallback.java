/*
 * Single callback that receives a pay outcome as a result code, an order id, a message and extra
 * key-value details.
 */
package com.fentenix.interfaces.callback;

import java.util.Map;

public abstract interface IPayResultCallback
{
  public abstract void onPayResult(int resultCode, String orderId, String resultMessage, Map<String, String> resultInfo);
}
