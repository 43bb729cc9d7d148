package com.sellevan.widget.tableview.foundation;

/**
 * Position of a row in an ATableView (section and row), handed to the data source.
 */
public class NSIndexPath {
}
