/*
 * Two-way listener: success text or error text for one response.
 */
package org.raldaren.utils;

public interface OnResponseListener {
    void onSuccess(String response);
    void onError(String response);
}
