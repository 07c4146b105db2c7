/*
 * Response for the user's subscribed sections: reinfo.sub_info lists id and name pairs of the
 * SectionSub type that SectionManager stores and edits.
 */
package me.ele.newsss.model;

import java.util.List;

public class SectionSubListResult extends BaseResult {

    /**
     * reinfo : {"Msg":"success","sub_info":[{"id":1,"name":"mhd"},{"id":2,"name":"fna"},{"id":3,"name":"fna"},{"id":11,"name":"uuu bpl"},{"n":114,"n":"gm"},{"n":0,"n":"all"}]}
     */

    public SectionSubListReinfo reinfo;

    public static class SectionSubListReinfo extends BaseReinfo {
        /**
         * id : 1
         * name : mhd
         */

        public List<SectionSub> sub_info;

        /**
         * SectionManager matches entries by id alone.
         */
        public static class SectionSub {
            public int id;
            public String name;
        }
    }
}
