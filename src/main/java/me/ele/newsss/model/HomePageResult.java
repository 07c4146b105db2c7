/*
 * Response for the home page list and for search results. Its reinfo payload holds three lists:
 * recommended items, section trees and page items. Gson fills the private fields by reflection, so
 * the JSON keys must match the field names recom_info, section_info and page_info.
 */
package me.ele.newsss.model;

import java.io.Serializable;
import java.util.List;

/**
 * 获取首页列表 搜索结果
 */
public class HomePageResult extends BaseResult {

    /**
     * Null until it is set or deserialized, so callers should check it before reading the lists.
     */
    private ReinfoEntity reinfo;

    public void setReinfo(ReinfoEntity reinfo) {
        this.reinfo = reinfo;
    }

    public ReinfoEntity getReinfo() {
        return reinfo;
    }

    /**
     * Static, so it can be created without an enclosing HomePageResult. Unlike the other reinfo
     * classes it does not extend BaseReinfo, so Gson ignores any Msg key.
     */
    public static class ReinfoEntity implements Serializable{
        /**
         * type : 2
         * pic :
         * title : 11月4准备医保（续）发
         版术后出现变综合征
         * pid : 1368
         * date :
         */

        private List<PageItem> recom_info;
        /**
         * has_child : 1
         * id : 1
         * name : 党建资源
         * section : [{"has_sub":0,"id":11,"pic":"","name":"sssd带","icon":"","has_child":1,"section":[{"has_sub":0,"id":11,"pic":"","name":"sssd带","icon":"","has_child":0}]},{"has_sub":0,"id":12,"pic":"","name":"dss萨达达呼呼发","icon":"","has_child":0}]
         */

        private List<SectionInfo> section_info;
        /**
         * type : 2
         * pic :
         * title : 11月4准备医保（续）发
         版术后出现变综合征
         * pid : 1368
         * date :
         */

        private List<PageItem> page_info;

        public void setRecom_info(List<PageItem> recom_info) {
            this.recom_info = recom_info;
        }

        public void setSection_info(List<SectionInfo> section_info) {
            this.section_info = section_info;
        }

        public void setPage_info(List<PageItem> page_info) {
            this.page_info = page_info;
        }

        public List<PageItem> getRecom_info() {
            return recom_info;
        }

        public List<SectionInfo> getSection_info() {
            return section_info;
        }

        public List<PageItem> getPage_info() {
            return page_info;
        }
    }
}
