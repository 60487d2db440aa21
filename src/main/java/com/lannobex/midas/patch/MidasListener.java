/*
 * Reports a query's outcome: a parsed object, a transport failure, or a response that arrived but
 * was unusable or rejected.
 */
package com.lannobex.midas.patch;

public interface MidasListener {
    /**
     * 查询成功
     */
    void onQuerySuccess(Object object);

    /**
     * 请求失败（网络问题）
     */
    void onQueryStop(Throwable e);

    /**
     * 响应无效、返回码错误或状态未开启
     */
    void onQueryFailure(Throwable e);
}
