package me.ele.newsss.event;

/**
 * ErrorPage初始化完成事件
 */
public class OnErrorPageInitCompleteEvent {

    /**
     * @param targetFragment 目标fragment的hashCode
     */
    public int targetFragment;
}
