package me.ele.newsss.android.focusnews;

/**
 * 提交处理的判定类别
 */
public enum CommitOperator {
    /*提交反馈*/REPORT,
    /*提交建议*/SUGGEST,
    /*提交吐槽*/OTHER,
    /*提交CPP言论*/CPP_SAY
}
