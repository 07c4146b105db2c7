/*
 * One channel entry with its display name and channel id, both read as strings.
 */
package me.ele.newsss.model;

import java.io.Serializable;

public class ChannelItem implements Serializable {
    /**
     * name : 全部
     * channelId : 0
     */

    public String name;
    public String channelId;
}
