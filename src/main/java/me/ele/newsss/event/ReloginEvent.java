package me.ele.newsss.event;

/**
 * 重新登录事件
 */
public class ReloginEvent {
}
