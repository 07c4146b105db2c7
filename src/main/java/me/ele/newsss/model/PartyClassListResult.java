/*
 * Response for the party class list. Its reinfo payload maps the JSON key ccp_list onto
 * partyClassList, a list of PageItem entries, through @SerializedName.
 */
package me.ele.newsss.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PartyClassListResult extends BaseResult {

    /**
     * Private with accessors; Gson still fills it by reflection, and it stays null when the
     * response has no reinfo key.
     */
    private PartyClassListReinfo reinfo;

    public PartyClassListReinfo getReinfo() {
        return reinfo;
    }

    public void setReinfo(PartyClassListReinfo reinfo) {
        this.reinfo = reinfo;
    }

    public class PartyClassListReinfo extends BaseReinfo {
        /**
         * reinfo : {"ccp_list":[{"type":2,"pic":"","title":"11月4准备医保（续）发\r\n 版术后出现变综合征","pid":"1368","date":""},{"type":2,"pic":"","title":"er而发e大d法国人","pid":"1367","date":""},{"type":2,"pic":"","title":"大r大到来而大哥的所个他情丸乱7","pid":"1366","date":""}],"err_code":"","err_msg":"","result":true,"token":""}
         */

        @SerializedName("ccp_list")
        private List<PageItem> partyClassList;

        public List<PageItem> getPartyClassList() {
            return partyClassList;
        }

        public void setPartyClassList(List<PageItem> partyClassList) {
            this.partyClassList = partyClassList;
        }
    }
}
