/*
 * Groups a token and a parent_section_id string as public fields.
 */
package me.ele.newsss.model.postparams;

public class SectionListParams {
    public String token;
    public String parent_section_id;
}
