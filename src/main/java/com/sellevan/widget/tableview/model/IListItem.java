package com.sellevan.widget.tableview.model;

public interface IListItem {
    /**
     * exclusive for TableView, use a flag to indicate the item whether clickable.
     */
    public boolean isClickable();

    /**
     * Sets the flag that isClickable returns for this item.
     */
    public void setClickable(boolean clickable);
}
