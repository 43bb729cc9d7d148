/*
 * Binds CalendarData cells to the month grid: each cell shows its day label in the cell's colour
 * and size, and shows or hides a flower image. Inflated cells are reused through a ViewHolder kept
 * in the view tag.
 */
package com.norretia.mohuan.ui.fragment;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellevan.library.ui.TBaseAdapter;
import com.norretia.mohuan.R;

public class WeekAdapter extends TBaseAdapter<CalendarData> {

    private Context context;

    public WeekAdapter(Context context) {
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A recycled view without a tag is replaced by a freshly inflated one, so the tag cast
        // below only meets views this adapter built.
        if(convertView==null||convertView.getTag()==null){
            convertView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.item_week, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }

        CalendarData calendarData = listData.get(position);
        viewHolder.weekTxt.setText(calendarData.getDate());
        // The colour string must be in a form Color.parseColor accepts, such as "#rrggbb";
        // otherwise it throws IllegalArgumentException.
        viewHolder.weekTxt.setTextColor(Color.parseColor(calendarData.getColor()));
        viewHolder.weekTxt.setTextSize(calendarData.getTextSize());

        // Both branches set the visibility, so a reused cell never keeps the flower of the day it
        // showed before.
        if(calendarData.isShow()){
            viewHolder.flowerIv.setVisibility(View.VISIBLE);
        }else{
            viewHolder.flowerIv.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Looks up the flower image and the label once per inflated cell.
     */
    private class ViewHolder extends TViewHolder {
        private ImageView flowerIv;
        private TextView weekTxt;

        public ViewHolder(View itemView) {
            super(itemView);
            flowerIv = (ImageView) getViewById(R.id.flowerIv);
            weekTxt = (TextView) getViewById(R.id.weekTxt);
        }
    }
}
