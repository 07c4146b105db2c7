package me.ele.newsss.base;

/**
 * Each value selects one panel in ErrorPageFragment. A new value needs a case in
 * initErrorDefaultView.
 */
public enum ErrorType {
    /**网络异常*/
    NO_NET,
    /**正在加载*/
    LOADING,
    /**数据为空*/
    NO_DATA,
    /**数据加载错误*/
    LOAD_FAIL,
}
