/*
 * Shows section entries as full-width rows with a background picture, an icon and a name. Row
 * height keeps a 702:244 ratio to screen width, and both images are loaded through Glide.
 */
package me.ele.newsss.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import me.ele.newsss.R;
import me.ele.newsss.base.BaseListAdapter;
import me.ele.newsss.model.SectionInfo;
import me.ele.newsss.util.ViewHolder;

public class HaveWordsAdapter extends BaseListAdapter<SectionInfo.SectionEntity> {

    private int width;
    private int height;

    public HaveWordsAdapter(Context context) {
        super(context);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        width = wm.getDefaultDisplay().getWidth();
        // Integer math. For example, a width of 1080 gives 1080*244/702 = 375 after truncation.
        height = width * 244 / 702;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.item_have_words, null);
            // Size is set only when a row is first inflated; recycled rows keep it.
            convertView.setLayoutParams(new AbsListView.LayoutParams(width, height));
        }

        SectionInfo.SectionEntity item = getItem(position);

        ImageView pic = ViewHolder.get(convertView, R.id.pic);
        ImageView icon = ViewHolder.get(convertView, R.id.icon);
        TextView textView = ViewHolder.get(convertView, R.id.text);

        // Glide loads into the recycled views, so each bind replaces the images left by an earlier
        // item.
        Glide.with(context).load(item.getPic()).into(pic);
        Glide.with(context).load(item.getIcon()).into(icon);
        textView.setText(item.getName());
        return convertView;
    }
}
