/*
 * Carries a single public report_info string and has no behaviour of its own.
 */
package me.ele.newsss.model.postparams;

public class ReportParams {
    public String report_info;
}
