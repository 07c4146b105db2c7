/*
 * List adapter that keeps its items in its own list rather than in ArrayAdapter's storage, by
 * overriding count and item lookup; subclasses supply only getView. setDatas stores the given list
 * itself, not a copy, and redraws, so later changes to that list reach the adapter.
 */
package me.ele.newsss.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<D> extends ArrayAdapter<D> {

	private List<D> mInfos = new ArrayList<D>();
	protected LayoutInflater mInflater;
	protected Context context;

	public BaseListAdapter(Context context) {
		super(context, android.R.layout.simple_list_item_2);
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
	}

	@Override
	public int getCount() {
		return mInfos.size();
	}

	@Override
	public D getItem(int position) {
		return mInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public abstract View getView(int position, View convertView, ViewGroup parent);

	public void setDatas(List<D> infos) {
		this.mInfos = infos;
		this.notifyDataSetChanged();
	}

	public List<D> getDatas() {
		return this.mInfos;
	}
}
