package me.ele.newsss.event;

/**
 * 点击ErrorView事件
 */
public class ClickErrorViewEvent {

    /**
     * @param targetFragment 目标fragment的hashCode
     */
    public int targetFragment;
}
