/*
 * Response for a paged article list. Its reinfo holds the Msg text inherited from BaseReinfo and
 * the page_info list of PageItem entries, which is filled straight from the JSON.
 */
package me.ele.newsss.model;

import java.util.List;

public class PageListResult extends BaseResult {
    /**
     * reinfo : {"Msg":"success","page_info":[{"type":2,"pic":"","title":"11月4准备医保（续）发\r\n 版术后出现变综合征","pid":"1368","date":""},{"type":2,"pic":"","title":"就","pid":"1369","date":""},{"type":2,"pic":"","title":"sssd带","pid":"1370","date":""},{"type":2,"pic":"","title":"到darcian带大dss萨达达呼呼发","pid":"1367","date":""},{"type":2,"pic":"","title":"国3之水岸人家专家墨西yidfsfsdfsd哥23","pid":"1366","date":""},{"type":2,"pic":"","title":"理","pid":"1365","date":""},{"type":2,"pic":"","title":"啊技术大大大dsd-发大水各色人士","pid":"1364","date":""},{"type":2,"pic":"","title":"都是打造","pid":"1363","date":""},{"type":2,"pic":"","title":"大大大粉色的微风微风波等","pid":"1362","date":""},{"type":2,"pic":"","title":"J同意的32232uui.可就快了的","pid":"1361","date":""},{"type":2,"pic":"","title":"在Bsds刚发大水了发射点法","pid":"1360","date":""},{"type":2,"pic":"","title":"呼呼呼哈哈哈嘻嘻嘻嘿咦嘿嘿嘿","pid":"1359","date":""},{"type":2,"pic":"","title":"<ids2323不<2<!sdsdsd<--","pid":"1358","date":""}]}
     */

    public PageListReinfo reinfo;

    /**
     * A non-static inner class, so each instance belongs to a PageListResult. Gson fills page_info
     * by matching the JSON key to the field name, and leaves it null when the key is absent.
     */
    public class PageListReinfo extends BaseReinfo {
        /**
         * type : 2
         * pic :
         * title : 11月4准备医保（续）发
         版术后出现变综合征
         * pid : 1368
         * date :
         */

        public List<PageItem> page_info;
    }
}
