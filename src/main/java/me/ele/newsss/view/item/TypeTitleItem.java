/*
 * Binds a PageItem into a text-only news row. onBindViews finds the views once, and onUpdateViews
 * sets the title, the source-and-date line and three tag labels from the bits of model.type. The
 * tag rules match the picture row, but no image is loaded.
 */
package me.ele.newsss.view.item;

import android.view.View;
import android.widget.TextView;

import me.ele.newsss.GlobalParams;
import me.ele.newsss.R;
import me.ele.newsss.adapter.AdapterItem;
import me.ele.newsss.model.PageItem;

public class TypeTitleItem implements AdapterItem<PageItem> {
    private TextView mContent;
    private TextView mType1;
    private TextView mType2;
    private TextView mType3;
    private TextView mFrom;
    private TextView mDate;

    @Override
    public int getLayoutResId() {
        return R.layout.news_lv_item_title_type;
    }

    @Override
    public void onBindViews(View root) {
        mContent = (TextView) root.findViewById(R.id.tv_content);
        mType1 = (TextView) root.findViewById(R.id.tv_type1);
        mType2 = (TextView) root.findViewById(R.id.tv_type2);
        mType3 = (TextView) root.findViewById(R.id.tv_type3);
        mFrom = (TextView) root.findViewById(R.id.tv_from);
    }

    @Override
    public void onSetViews() {

    }

    @Override
    public void onUpdateViews(PageItem model, int position) {
        if (model != null) {
            mContent.setText(model.title);
            mFrom.setText(model.source + " " + model.date);
            // A type of 0 hides all the tag labels at once.
            if (model.type == 0) {
                mType1.setVisibility(View.GONE);
                mType2.setVisibility(View.GONE);
                mType3.setVisibility(View.GONE);
            } else {
                // type 是位标志：1 文字，2 多图，4 视频，8 投票
                boolean isString = hasTag(model.type, 1);
                boolean isImages = hasTag(model.type, GlobalParams.TAG_TYPE_IMGS);
                boolean isVideo = hasTag(model.type, GlobalParams.TAG_TYPE_VIDEO);
                boolean isVote= hasTag(model.type, GlobalParams.TAG_TYPE_VOTE);

                // Text or multi-image turns on the first label, video the second and vote the
                // third; any mix of these can show together.
                setTagVisible(mType1,isString || isImages);
                setTagVisible(mType2,isVideo);
                setTagVisible(mType3,isVote);
            }

        }
    }

    /**
     * Tests bits, so one type value can carry several tags; for example type 9 matches both 1 and
     * 8.
     */
    public boolean hasTag(int target, int tag) {
        return (target & tag) == tag;
    }

    public void setTagVisible(View v,boolean isVisible){
        if(isVisible){
            v.setVisibility(View.VISIBLE);
        }else{
            v.setVisibility(View.GONE);
        }
    }
}
