/*
 * Event class with no fields, used as a bare signal on the bus.
 */
package me.ele.newsss.event;

public class GetSectionSubListEvent {
}
