/*
 * Builds list rows for PageItem data, with a subclass supplying one AdapterItem per row kind
 * through getItemView. Rows of type GlobalParams.TYPE_IMG get view type 0 and every other row gets
 * type 1, so a recycled row only comes back for a row of the same kind. A new row's AdapterItem
 * inflates its layout and sets up its views once, then rides along in the view's tag; every call
 * refreshes it through onUpdateViews.
 */
package me.ele.newsss.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import me.ele.newsss.GlobalParams;
import me.ele.newsss.base.BaseListAdapter;
import me.ele.newsss.model.PageItem;

/**
 * 新闻列表适配器，每行一个 AdapterItem，按 PageItem.type 区分图片行和标题行
 */
public abstract class NewListAdapter extends BaseListAdapter<PageItem> {

    private static final int VIEW_TYPE_IMG = 0;
    private static final int VIEW_TYPE_TITLE = 1;

    public NewListAdapter(Context context) {
        super(context);
    }

    /**
     * 根据类型创建 item
     *
     * @param type PageItem.type（Integer）
     */
    @NonNull
    public abstract AdapterItem<PageItem> getItemView(Object type);

    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct values getItemViewType can return, here 0 and 1.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // 图片行一种，其余都是标题行
        return getItem(position).type == GlobalParams.TYPE_IMG ? VIEW_TYPE_IMG : VIEW_TYPE_TITLE;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PageItem model = getItem(position);
        AdapterItem<PageItem> item;
        if (convertView == null) {
            item = getItemView(model.type);
            convertView = mInflater.inflate(item.getLayoutResId(), parent, false);
            item.onBindViews(convertView);
            item.onSetViews();
            // The else branch reads this tag back, so a recycled row skips inflation and binding.
            convertView.setTag(item);
        } else {
            item = (AdapterItem<PageItem>) convertView.getTag();
        }
        item.onUpdateViews(model, position);
        return convertView;
    }
}
