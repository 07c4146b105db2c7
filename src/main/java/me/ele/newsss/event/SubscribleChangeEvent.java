package me.ele.newsss.event;

/**
 * 添加和删除订阅后事件
 */
public class SubscribleChangeEvent {
}
