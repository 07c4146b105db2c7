/*
 * Shows second-level sections as two-column tiles, each with a picture, an icon and a name. Tile
 * size is computed once from the screen width, and images load through Glide.
 */
package me.ele.newsss.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

import me.ele.newsss.R;
import me.ele.newsss.model.SectionInfo;
import me.ele.newsss.util.DensityUtil;
import me.ele.newsss.util.ViewHolder;

public class SecondSectionListAdapter extends BaseAdapter {

    /**
     * Held by reference, so changes to the caller's list show after a notify.
     */
    private List<SectionInfo.SectionEntity> sectionEntityList;
    private Context context;
    private int width;
    private int height;

    public SecondSectionListAdapter(List<SectionInfo.SectionEntity> sectionEntityList, Context context) {
        this.sectionEntityList = sectionEntityList;
        this.context = context;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Two tiles share the screen width minus 41dp of spacing. For example, with a 1080px
        // screen and 41dp converting to 123px, the width is (1080-123)/2 = 478, and the height is
        // 478*244/334 = 349.
        width = (wm.getDefaultDisplay().getWidth() - DensityUtil.dip2px(41))/2;
        height = width * 244 / 334;
    }

    @Override
    public int getCount() {
        return sectionEntityList.size();
    }

    @Override
    public Object getItem(int i) {
        return sectionEntityList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_second_section, null);
            // Size is set only on new views; recycled tiles keep it.
            convertView.setLayoutParams(new AbsListView.LayoutParams(width, height));
        }

        SectionInfo.SectionEntity item = sectionEntityList.get(position);

        ImageView pic = ViewHolder.get(convertView, R.id.pic);
        ImageView icon = ViewHolder.get(convertView, R.id.icon);
        TextView textView = ViewHolder.get(convertView, R.id.text);

        // Each bind starts Glide loads into the recycled views, replacing the images of the
        // previous item.
        Glide.with(context).load(item.getPic()).into(pic);
        Glide.with(context).load(item.getIcon()).into(icon);
        textView.setText(item.getName());
        return convertView;
    }
}
