/*
 * Callback that hands a paged query's result over as an untyped Object.
 */
package org.raldaren.utils;

/**
 * 分页后台调用  列表查询数据后的回调类
 */
public interface PagedQueryResultHelperCallBack {
    void onPagedQueryResultHelperCallBack(Object viewModel);

}
