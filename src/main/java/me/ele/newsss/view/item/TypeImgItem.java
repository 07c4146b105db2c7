/*
 * Binds a PageItem into a news row that has a picture. onBindViews finds the row's views once and
 * keeps them in fields, then onUpdateViews fills them for each position with the title, a joined
 * source-and-date line, up to three tag labels and the image loaded with Glide. The tags come from
 * bits of model.type, tested with hasTag.
 */
package me.ele.newsss.view.item;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import me.ele.newsss.GlobalParams;
import me.ele.newsss.R;
import me.ele.newsss.adapter.AdapterItem;
import me.ele.newsss.model.PageItem;
import me.ele.newsss.util.UIUtils;

public class TypeImgItem implements AdapterItem<PageItem> {
    private TextView mContent;
    private TextView mType1;
    private TextView mType2;
    private TextView mType3;
    private TextView mFrom;
    private TextView mDate;
    private ImageView mImg;

    @Override
    public int getLayoutResId() {
        return R.layout.news_lv_item_img_type;
    }

    @Override
    public void onBindViews(View root) {
        mContent = (TextView) root.findViewById(R.id.tv_content);
        mType1 = (TextView) root.findViewById(R.id.tv_type1);
        mType2 = (TextView) root.findViewById(R.id.tv_type2);
        mType3 = (TextView) root.findViewById(R.id.tv_type3);
        mFrom = (TextView) root.findViewById(R.id.tv_from);
        mDate = (TextView) root.findViewById(R.id.tv_date);
        mImg = (ImageView) root.findViewById(R.id.img);
    }

    @Override
    public void onSetViews() {

    }

    @Override
    public void onUpdateViews(PageItem model, int position) {
        if (model != null) {
            mContent.setText(model.title);
            // Source and date are joined with a space into the single mFrom label.
            mFrom.setText(model.source + " " + model.date);
            // A type of 0 means no tag bits, so all three labels are hidden without testing any
            // bits.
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

                // The text bit and the multi-image bit share the first label; it shows if either
                // one is set.
                setTagVisible(mType1,isString || isImages);
                setTagVisible(mType2,isVideo);
                setTagVisible(mType3,isVote);
            }
            // Glide is bound to the context from UIUtils, not to the row's own view.
            Glide.with(UIUtils.getContext()).load(model.pic).into(mImg);
        }
    }

    /**
     * True only when every bit of tag is set in target; for example 6 & 4 == 4 gives true, and 6 &
     * 1 == 0 gives false.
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
