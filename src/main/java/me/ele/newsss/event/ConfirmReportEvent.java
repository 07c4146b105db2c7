package me.ele.newsss.event;

/**
 * 确认报名事件
 */
public class ConfirmReportEvent {
}
