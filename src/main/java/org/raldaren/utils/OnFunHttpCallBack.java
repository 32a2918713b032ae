/*
 * Receives an asynchronous HTTP result as body text or an error message.
 */
package org.raldaren.utils;

public interface OnFunHttpCallBack {
    void onSuccess(String result);
    void onFailure(String error);
}
