/*
 * Holds the user info response, whose data sits in the reinfo object. Its fields are named like
 * the JSON keys, in snake case, so Gson maps them by name, while the getters and setters give them
 * camel case names. Renaming a field breaks that mapping.
 */
package me.ele.newsss.model;

/**
 * 用户信息. The same reinfo is sent back as the update part of user_info_update.php, where Gson
 * leaves out the fields that were not set.
 */
public class UserInfoResult extends BaseResult {

    /**
     * Null when the response carries no reinfo key.
     */
    private UserInfoReinfo reinfo;

    public UserInfoReinfo getReinfo() {
        return reinfo;
    }

    public class UserInfoReinfo extends BaseReinfo {
        /**
         * Every value is a String, including the dates and the course count.
         */
        private String nick_name;
        private String brif_intro;
        private String work_id;
        private String entry_time;
        private String birthday;
        private String party_course_num;
        /**
         * Address of the user's picture.
         */
        private String pic;

        public String getNickName() {
            return nick_name;
        }

        public void setNickName(String nickName) {
            this.nick_name = nickName;
        }

        public String getBrifIntro() {
            return brif_intro;
        }

        public void setBrifIntro(String brifIntro) {
            this.brif_intro = brifIntro;
        }

        public String getWorkId() {
            return work_id;
        }

        public void setWorkId(String workId) {
            this.work_id = workId;
        }

        public String getEntryTime() {
            return entry_time;
        }

        public void setEntryTime(String entryTime) {
            this.entry_time = entryTime;
        }

        public String getBirthday() {
            return birthday;
        }

        public void setBirthday(String birthday) {
            this.birthday = birthday;
        }

        public String getPartyCourseNum() {
            return party_course_num;
        }

        public void setPartyCourseNum(String partyCourseNum) {
            this.party_course_num = partyCourseNum;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }
    }
}
