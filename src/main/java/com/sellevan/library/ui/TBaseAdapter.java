package com.sellevan.library.ui;

import android.view.View;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over its own copy of the data; subclasses write getView and keep their row views in
 * a TViewHolder.
 */
public abstract class TBaseAdapter<T> extends BaseAdapter {

    protected List<T> listData = new ArrayList<>();

    /**
     * Replaces the rows with the given ones (none for null) and refreshes the list.
     */
    public void setListData(List<T> listData) {
        this.listData.clear();
        if (listData != null) {
            this.listData.addAll(listData);
        }
        notifyDataSetChanged();
    }

    public List<T> getListData() {
        return listData;
    }

    @Override
    public int getCount() {
        return listData.size();
    }

    @Override
    public Object getItem(int position) {
        return listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class TViewHolder {

        public View itemView;

        public TViewHolder(View itemView) {
            this.itemView = itemView;
        }

        @SuppressWarnings("unchecked")
        protected <V extends View> V getViewById(int id) {
            return (V) itemView.findViewById(id);
        }
    }
}
