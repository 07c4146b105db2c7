/*
 * Lists top-level sections, each with a row of its leaf subsections that the user can subscribe to
 * or unsubscribe from. For every bind, the section's entries are flattened and filtered, and each
 * entry's has_sub flag is recomputed from SectionManager. Tapping an entry's icon adds or removes
 * it in SectionManager, then redraws the list. has_sub set to 1 means not subscribed and 0 means
 * subscribed.
 */
package me.ele.newsss.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.annimon.stream.Stream;

import java.util.ArrayList;
import java.util.List;

import me.ele.newsss.R;
import me.ele.newsss.manager.SectionManager;
import me.ele.newsss.model.SectionInfo;
import me.ele.newsss.model.SectionSubListResult;
import me.ele.newsss.util.ViewHolder;

public class AddRecordListAdapter extends BaseAdapter {

    private Context context;
    /**
     * Held by reference, so the caller's list and this adapter share the same entries.
     */
    private List<SectionInfo> sectionList;

    public AddRecordListAdapter(Context context, List<SectionInfo> sectionList) {
        this.sectionList = sectionList;
        this.context = context;
    }

    @Override
    public int getCount() {
        return sectionList.size();
    }

    @Override
    public SectionInfo getItem(int position) {
        return sectionList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SectionInfo item = getItem(position);
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_add_record, null);
        }

        TextView tv_name = ViewHolder.get(convertView, R.id.tv_name);
        LinearLayout ll_container = ViewHolder.get(convertView, R.id.ll_container);

        tv_name.setText(item.getName());
        // Filtering runs on every bind, which keeps has_sub in line with SectionManager even after
        // changes made elsewhere.
        List<SectionInfo.SectionEntity> section = filterSectionEntity(item.getSection());
        addItem(ll_container, section);
        return convertView;
    }

    /**
     * Leaf entries (has_child 0) are kept unless their id is 200700, 300500 or 100800. A parent
     * (has_child 1) is replaced by its direct children unless its id is 300500, and those children
     * are not filtered further. For example, a parent with children A and B yields A and B.
     * Entries with any other has_child value are dropped.
     */
    private List<SectionInfo.SectionEntity> filterSectionEntity(ArrayList<SectionInfo.SectionEntity> sectionList) {
        List<SectionInfo.SectionEntity> result = new ArrayList<>();
        Stream.of(sectionList).forEach(sectionEntity -> {
            if (sectionEntity.getHas_child() == 0 && sectionEntity.getId() != 200700 && sectionEntity.getId() != 300500 && sectionEntity.getId() != 100800) {
                if (SectionManager.getInstance().contains(sectionEntity.getId())) {
                    // Mutates the shared entity objects themselves, not copies.
                    sectionEntity.setHas_sub(0);
                } else {
                    sectionEntity.setHas_sub(1);
                }
                result.add(sectionEntity);
            } else if (sectionEntity.getHas_child() == 1 && sectionEntity.getId() != 300500) {
                Stream.of(sectionEntity.getSection()).forEach(subEntity -> {
                    if (SectionManager.getInstance().contains(subEntity.getId())) {
                        subEntity.setHas_sub(0);
                    } else {
                        subEntity.setHas_sub(1);
                    }
                    result.add(subEntity);
                });
            }
        });
        return result;
    }

    private void addItem(LinearLayout ll_container, List<SectionInfo.SectionEntity> section) {
        // The recycled row may still hold the toggles of another section, so they are cleared
        // before new ones are added.
        ll_container.removeAllViews();
        for (SectionInfo.SectionEntity item : section) {
            View itemView = View.inflate(context, R.layout.item_section_sub, null);
            TextView tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            ImageView iv_attention = (ImageView) itemView.findViewById(R.id.iv_attention);
            // The entity is kept as the tag so the click handler acts on the entity bound to this
            // icon.
            iv_attention.setTag(item);
            iv_attention.setOnClickListener(view -> {
                SectionInfo.SectionEntity entity = (SectionInfo.SectionEntity) view.getTag();
                doClick(entity);
            });
            tv_name.setText(item.getName());
            if (item.getHas_sub() == 1) {
                iv_attention.setImageResource(R.drawable.ic_record_no);
            } else {
                iv_attention.setImageResource(R.drawable.ic_record_yes);
            }
            ll_container.addView(itemView);

        }
    }

    /**
     * For an unsubscribed entity (1), a SectionSub is built from its id and name and added;
     * otherwise it is removed by id. The local flag is flipped, and notifyDataSetChanged rebinds,
     * which recomputes the flag from SectionManager.
     */
    private void doClick(SectionInfo.SectionEntity entity) {
        if (entity.getHas_sub() == 1) {
            SectionSubListResult.SectionSubListReinfo.SectionSub sectionSub = new SectionSubListResult.SectionSubListReinfo.SectionSub();
            sectionSub.id = entity.getId();
            sectionSub.name = entity.getName();
            SectionManager.getInstance().addSectionSub(sectionSub);
            entity.setHas_sub(0);
        } else {
            SectionManager.getInstance().removeSectionSub(entity.getId());
            entity.setHas_sub(1);
        }
        notifyDataSetChanged();
    }
}
