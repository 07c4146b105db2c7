/*
 * Shows course records as rows with title, source and date, plus an optional type label and
 * picture. The base adapter is raw, so each item is cast to PageItem.
 */
package me.ele.newsss.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import me.ele.newsss.R;
import me.ele.newsss.base.BaseListAdapter;
import me.ele.newsss.model.PageItem;
import me.ele.newsss.util.Tools;

/**
 * 党建精品课记录
 */
public class PartyCourseRecordAdapter extends BaseListAdapter {

    public PartyCourseRecordAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_party_course_record, null);
        }
        // Views are looked up on every bind, with no holder caching.
        TextView tv_title = (TextView) convertView.findViewById(R.id.tv_title);
        TextView tv_from = (TextView) convertView.findViewById(R.id.tv_from);
        TextView tv_date = (TextView) convertView.findViewById(R.id.tv_date);
        TextView tv_type = (TextView) convertView.findViewById(R.id.tv_type);
        ImageView iv_picture = (ImageView) convertView.findViewById(R.id.iv_picture);

        PageItem pageItem = (PageItem) getItem(position);
        // For a null item the recycled row keeps whatever it showed before.
        if (pageItem != null) {
            tv_title.setText(pageItem.title);
            tv_from.setText(pageItem.source);
            tv_date.setText(pageItem.date);

            // The type label is shown only when Tools.isEmpty reports the type's string form as
            // non-empty.
            if (!Tools.isEmpty(String.valueOf(pageItem.type))) {
                tv_type.setVisibility(View.VISIBLE);
                tv_type.setText(pageItem.type);
            } else {
                tv_type.setVisibility(View.GONE);
            }

            // The picture is hidden when there is no URL, so the row shows text only.
            if (!Tools.isEmpty(pageItem.pic)) {
                iv_picture.setVisibility(View.VISIBLE);
                Glide.with(context).load(pageItem.pic).into(iv_picture);
            } else {
                iv_picture.setVisibility(View.GONE);
            }
        }
        return convertView;
    }
}
