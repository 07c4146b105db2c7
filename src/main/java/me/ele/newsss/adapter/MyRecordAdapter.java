/*
 * Shows the user's subscribed sections, each with a delete button and a move-up button. Both
 * buttons change SectionManager's list first and then bring the adapter's own data in line with
 * it.
 */
package me.ele.newsss.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Collections;
import java.util.List;

import me.ele.newsss.R;
import me.ele.newsss.base.BaseListAdapter;
import me.ele.newsss.manager.SectionManager;
import me.ele.newsss.model.SectionSubListResult;
import me.ele.newsss.util.ViewHolder;

public class MyRecordAdapter extends BaseListAdapter<SectionSubListResult.SectionSubListReinfo.SectionSub> {

    public MyRecordAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SectionSubListResult.SectionSubListReinfo.SectionSub item = getItem(position);
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_my_record, null);
        }

        TextView tv_name = ViewHolder.get(convertView, R.id.tv_name);
        ImageView iv_move_up = ViewHolder.get(convertView, R.id.iv_move_up);
        ImageView iv_delete = ViewHolder.get(convertView, R.id.iv_delete);

        tv_name.setText(item.name);
        iv_delete.setTag(item);
        // Removes the item from SectionManager and from the adapter data, so the two lists stay in
        // step.
        iv_delete.setOnClickListener(v -> {
            SectionManager.getInstance().removeSectionSub(item.id);
            getDatas().remove(item);
            notifyDataSetChanged();
        });

        // The first row cannot move up, since it would have to swap with index -1.
        if (position == 0) {
            iv_move_up.setEnabled(false);
        } else {
            iv_move_up.setEnabled(true);
        }
        // The listener captures this bind's position; each bind sets a new listener. For position
        // 2, entries 2 and 1 swap in SectionManager's list, and the adapter data is then replaced
        // with that whole list.
        iv_move_up.setOnClickListener(view -> {
            List<SectionSubListResult.SectionSubListReinfo.SectionSub> sectionSubList = SectionManager.getInstance().getSectionSubList();
            Collections.swap(sectionSubList, position, position-1);
            SectionManager.getInstance().setSectionSubList(sectionSubList);

            getDatas().clear();
            getDatas().addAll(sectionSubList);
            notifyDataSetChanged();
        });
        return convertView;
    }

}
