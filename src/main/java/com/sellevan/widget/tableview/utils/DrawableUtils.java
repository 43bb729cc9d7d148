/*
 * Resolves the colors and drawables a table view paints with, using -1 to mean an unset color: a
 * color set on the cell or table wins, otherwise a resource default is picked by whether the table
 * style is Grouped or plain.
 */
package com.sellevan.widget.tableview.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.sellevan.library.R;
import com.sellevan.widget.tableview.ATableView;
import com.sellevan.widget.tableview.ATableViewCell;

public class DrawableUtils {
    
    public static Drawable getTableBackgroundDrawable(ATableView tableView) {
        Resources res = tableView.getResources();

        final int background = tableView.getBackgroundColor();
        Drawable drawable = null;
        // With no table color set, a Grouped table gets a bitmap tiled in both directions and a
        // plain one gets a flat resource color.
        if (background == -1) {
            if (tableView.getStyle() == ATableView.ATableViewStyle.Grouped) {
                Bitmap img = BitmapFactory.decodeResource(res, R.drawable.atv_group_background);
                BitmapDrawable tileDrawable = new BitmapDrawable(img);
                tileDrawable.setTileModeX(Shader.TileMode.REPEAT);
                tileDrawable.setTileModeY(Shader.TileMode.REPEAT);
                drawable = tileDrawable;
            }
            else {
                drawable = new ColorDrawable(res.getColor(R.color.atv_plain_background));
            }
        }
        else {
            drawable = new ColorDrawable(background);
        }

        return drawable;
    }
    
    ///////////////////
    // Cell Background
    ///////////////////

    public static int getRowBackgroundColor(ATableView tableView, ATableViewCell cell) {
        Resources res = tableView.getResources();
        int background = cell.getBackgroundColor();
        // Fallback order is cell color, then table color, then resource default; the plain default
        // is loaded first and replaced when the style is Grouped.
        if (background == -1) {
            background = tableView.getBackgroundColor();
            if (background == -1) {
                background = res.getColor(R.color.atv_plain_background);

                if (tableView.getStyle() == ATableView.ATableViewStyle.Grouped) {
                    background = res.getColor(R.color.atv_cell_grouped_background);
                }
            }
        }

        return background;
    }

    public static int getStrokeWidth(Resources res) {
        // getDimension gives pixels as a float, and flooring drops the fraction, so 1.5 becomes 1.
        return (int)Math.floor(res.getDimension(R.dimen.atv_stroke_width));
    }

    public static int getSeparatorColor(ATableView tableView) {
        Resources res = tableView.getResources();
        int separator = tableView.getSeparatorColor();
        // Same -1 rule as the backgrounds: an unset separator takes the grouped or plain resource
        // color according to the style.
        if (separator == -1) {
            separator = res.getColor(R.color.atv_plain_separator);
            if (tableView.getStyle() == ATableView.ATableViewStyle.Grouped) {
                separator = res.getColor(R.color.atv_grouped_separator);
            }
        }

        return separator;
    }

}
