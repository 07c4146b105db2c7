/*
 * Builds the absolute endpoint strings passed to RestApi by appending a script name to the base
 * URL, plus a query string for the GET endpoints. The base URL is read again on every call, so a
 * change to the system property applies to every URL built afterwards.
 */
package me.ele.newsss.net;

public class UrlUtil {
    private static final String HTTP = "http://";
    private static final String HTTPS = "https://";


    /**
     * The system property newsss.base_url, when set, points the app at another server.
     */
    public static String getBaseUrl() {
        // The default ends in a slash, so each script name below is appended without one.
        return System.getProperty("newsss.base_url", "https://news.example:9000/api/client/");
    }

    /**
     * 登录
     */
    public static String login() {
        return getBaseUrl() + "login.php";
    }

    /**
     * 获取用户信息
     */
    public static String getUserInfo() {
        return getBaseUrl() + "user_info.php";
    }

    /**
     * 更新用户信息
     */
    public static String updateUserInfo() {
        return getBaseUrl() + "user_info_update.php";
    }

    /**
     * 更新密码
     */
    public static String resetPassword() {
        return getBaseUrl() + "change_pwd.php";
    }

    /**
     * 新闻列表
     * @param token token
     * @param section_id 频道id
     * @param from_pid 起始id
     * @param count 数量
     */
    public static String getPageList(String token, String section_id, String from_pid, int count) {
        // Values are concatenated without encoding; token t, section_id 3, from_pid 0 and count 20
        // give page_list.php?token=t&section_id=3&from_pid=0&count=20 after the base URL, and a
        // null argument appears as the text null.
        return getBaseUrl() + "page_list.php?token=" + token + "&section_id=" + section_id + "&from_pid=" + from_pid + "&count=" + count;
    }

    /**
     * 党员课程
     * @param from_time 时间
     * @param count 数量
     */
    public static String getPartyClassList(String token, String from_time, int count) {
        return getBaseUrl() + "ccp_class_list.php?token=" + token + "&from_time=" + from_time + "&count=" + count;
    }


    /**
     * 获取频道列表
     */
    public static String getSectionListUrl(String token, String parent_section_id) {
        return getBaseUrl() + "section_list.php?token=" + token + "&parent_section_id=" + parent_section_id;
    }

    /**
     * 获取频道订阅列表
     */
    public static String getSectionSubList(String token) {
        return getBaseUrl() + "section_sub_list.php?token=" + token;
    }

    /**
     * 获取导航页列表
     */
    public static String getHomePage(String token) {
        return getBaseUrl() + "home_page.php?token=" + token;
    }

    /**
     * 更新首页列表
     */
    public static String updateSectionSubList() {
        return getBaseUrl() + "section_sub.php";
    }

    /**
     * The endpoints from here on have no query string; their parameters travel in the POST body
     * declared in RestApi.
     */
    public static String report() {
        return getBaseUrl() + "add_report.php";
    }

    public static String uploadAvator() {
        return getBaseUrl() + "user_pic_upload.php";
    }

    public static String logout() {
        return getBaseUrl() + "logout.php";
    }

    public static String suggest() {
        return getBaseUrl() + "add_proposal.php";
    }

    public static String other() {
        return getBaseUrl() + "add_other.php";
    }

    public static String cppSay() {
        // Unlike the other builders, this returns only the script name, without getBaseUrl() in
        // front.
        return "add_ccp_say.php";
    }

    public static String getSendMsg() {
        return getBaseUrl() + "online.php";
    }
}
