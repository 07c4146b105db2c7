/*
 * Holds app-wide constants: API result codes, paging sizes, a cache directory name, intent extra
 * keys, and article and tag type codes.
 */
package me.ele.newsss;

public class GlobalParams {

    /**
     * Compared against the code returned by the server to decide whether a call succeeded.
     */
    public static final String SUCCESS_CODE = "API0000";
    public final static String RELOGIN = "API0001";
    public static final String DATA = "data";

    public static final int PAGE_SIZE = 10;
    /**
     * Integer.MAX_VALUE serves as an effectively unlimited page count.
     */
    public static final int TOTAL_PAGE = Integer.MAX_VALUE;

    public final static int LIST_ANIMATION_TIME = 200;

    public static final String CACHE_DIR_NAME = "news";

    public static final String FROM = "from";
    public static final String FROM_BIRTHDAY = "birthday";
    public static final String FROM_ENTRY_DATE = "entry_date";
    /**文章类型， 1图片 2文章**/
    public static final int TYPE_IMG = 1;
    public static final int TYPE_TITLE = 2;

    /**文章标签type， 1小图，2组图，4视频**/
    public static final int TAG_TYPE_IMG = 1;
    public static final int TAG_TYPE_IMGS = 2;
    public static final int TAG_TYPE_VIDEO = 4;
    /**
     * 8 continues the power-of-two sequence 1, 2, 4 for the vote tag.
     */
    public static final int TAG_TYPE_VOTE = 8;
}
