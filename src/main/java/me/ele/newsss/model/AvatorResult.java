package me.ele.newsss.model;

/**
 * 上传头像: reinfo.pic is the address of the stored picture.
 */
public class AvatorResult extends BaseResult {

    private AvatorReinfo reinfo;

    public AvatorReinfo getReinfo() {
        return reinfo;
    }

    public class AvatorReinfo extends BaseReinfo {
        private String pic;

        public String getPic() {
            return pic;
        }
    }
}
