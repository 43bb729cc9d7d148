package com.sellevan.widget.tableview.protocol;

/**
 * Supplies the rows of an ATableView; ATableViewDataSourceExt adds row styles.
 */
public abstract class ATableViewDataSource {
}
