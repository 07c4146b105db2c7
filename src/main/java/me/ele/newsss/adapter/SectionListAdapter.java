/*
 * Shows sections in a list with a marker per row for whether SectionManager already holds that
 * section. The list must go through setDatas first, because it rewrites each entity's has_sub flag
 * and getView only reads that flag to pick the icon.
 */
package me.ele.newsss.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import me.ele.newsss.R;
import me.ele.newsss.base.BaseListAdapter;
import me.ele.newsss.manager.SectionManager;
import me.ele.newsss.model.SectionInfo;
import me.ele.newsss.util.ViewHolder;

public class SectionListAdapter extends BaseListAdapter<SectionInfo.SectionEntity> {

    public SectionListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SectionInfo.SectionEntity item = getItem(position);
        // A row is inflated only when no recycled view is passed in; otherwise the old row is
        // reused and both views below are refilled.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_section_list, null);
        }
        ImageView iv_star = ViewHolder.get(convertView, R.id.iv_star);
        TextView tv_name = ViewHolder.get(convertView, R.id.tv_name);
        if (item.getHas_sub() == 1) {
            iv_star.setImageResource(R.drawable.ic_record_no);
        } else {
            iv_star.setImageResource(R.drawable.ic_record_yes);
        }
        tv_name.setText(item.getName());

        return convertView;
    }

    @Override
    public void setDatas(List<SectionInfo.SectionEntity> infos) {
        // Each call overwrites has_sub from the current SectionManager state: an id the manager
        // contains gets 0 and so shows ic_record_yes, any other id gets 1 and shows ic_record_no.
        for (SectionInfo.SectionEntity item : infos) {
            if (SectionManager.getInstance().contains(item.getId())) {
                item.setHas_sub(0);
            } else {
                item.setHas_sub(1);
            }
        }
        super.setDatas(infos);
    }
}
