/*
 * Shows a banner over a list of PageItem. Each page inflates a layout and loads the item's pic
 * with Glide, showing a default image while it loads, and sets the title as text. Tapping the
 * picture opens NewsPageActivity with the item passed as a Serializable under "data". The banner
 * has no indicator: onCreateIndicator returns null and setCurrentIndicator does nothing.
 */
package me.ele.newsss.view.banner;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import me.ele.newsss.R;
import me.ele.newsss.android.focusnews.NewsPageActivity;
import me.ele.newsss.base.BaseActivity;
import me.ele.newsss.model.PageItem;

public class ImageBanner extends BaseBanner<PageItem, ImageBanner> {

    public ImageBanner(Context context) {
        super(context);
    }

    public ImageBanner(Context context, AttributeSet attrs) {

        super(context, attrs);
    }

    public ImageBanner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public View onCreateItemView(int position) {
        View inflate = View.inflate(context, R.layout.banner_adapter_image, null);
        ImageView iv = (ImageView) inflate.findViewById(R.id.iv);
        TextView tv = (TextView) inflate.findViewById(R.id.tv_content);
        // If the list or this entry is null, the inflated layout is returned with no image, title
        // or click handler.
        if (this.list != null && this.list.get(position) != null) {
            Glide.with(context.getApplicationContext()).load(this.list.get(position).pic)
                    .placeholder(R.drawable.bg_banner_default)
                    .into(iv);
            // The host context is cast to BaseActivity, so the banner must sit inside one; the
            // item is read from the list when the tap happens, not when the page is created.
            iv.setOnClickListener((v -> {
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", this.list.get(position));
                ((BaseActivity)context).goToOthers(NewsPageActivity.class,bundle);
            }));
            tv.setText(this.list.get(position).title);
        }
        return inflate;
    }

    @Override
    public View onCreateIndicator() {
        return null;
    }

    @Override
    public void setCurrentIndicator(int position) {

    }
}
