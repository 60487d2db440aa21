/*
 * Two-way result callback for async work; callers may pass any number of result objects, including
 * none.
 */
package com.weldario.mark.common.net;

public interface ICallBack {
    void onSuccess(Object... result);

    void onFailed(Object... result);
}
