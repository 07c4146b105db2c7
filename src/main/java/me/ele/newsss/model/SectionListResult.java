/*
 * Response for the section list. Its reinfo carries the Msg text and section_info, a list of
 * SectionInfo trees whose nested section arrays Gson builds recursively.
 */
package me.ele.newsss.model;

import java.util.List;

public class SectionListResult extends BaseResult {
    /**
     * reinfo : {"Msg":"success","section_info":[{"has_child":1,"id":1,"name":"党建资源","section":[{"has_sub":0,"id":11,"pic":"","name":"sssd带","icon":"","has_child":1,"section":[{"has_sub":0,"id":11,"pic":"","name":"sssd带","icon":"","has_child":0}]},{"has_sub":0,"id":12,"pic":"","name":"dss萨达达呼呼发","icon":"","has_child":0}]},{"has_child":1,"id":2,"name":"囯督资源","section":[{"has_sub":0,"id":11,"pic":"","name":"sssd带","icon":"","has_child":1,"section":[{"has_sub":0,"id":11,"pic":"","name":"sssd带","icon":"","has_child":0}]},{"has_sub":0,"id":12,"pic":"","name":"dss萨达达呼呼发","icon":"","has_child":0}]}]}
     */

    public SectionListReinfo reinfo;

    /**
     * Inner class; the field name section_info must match the JSON key for Gson to fill it.
     */
    public class SectionListReinfo extends BaseReinfo {
        public List<SectionInfo> section_info;
    }
}
