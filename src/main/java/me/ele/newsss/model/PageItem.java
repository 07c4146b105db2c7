/*
 * One article or page entry in list responses. Every field except the int type is read as a
 * string, so ids, dates and counts arrive as text.
 */
package me.ele.newsss.model;

import java.io.Serializable;

public class PageItem implements Serializable{
    /**
     * type : 2
     * pic :
     * title : 11月4准备医保（续）发
     版术后出现变综合征
     * pid : 1368
     * date :
     */

    public int type;
    public String pic;
    public String title;
    public String pid;
    public String date;
    public String source;
    public String read_time;
    public String page_url;
    public String id;
    public String read_num;
}
