/*
 * Adds to the table data source a count of row styles and each row's style.
 */
package com.sellevan.widget.tableview.protocol;

import com.sellevan.widget.tableview.foundation.NSIndexPath;

public abstract class ATableViewDataSourceExt extends ATableViewDataSource {
    public abstract int numberOfRowStyles();
    
    public abstract int styleForRowAtIndexPath(NSIndexPath indexPath);
}
