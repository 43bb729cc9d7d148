/*
 * Renders push messages from the list held by TBaseAdapter as rows that show a time, the content
 * and, when the message has a web link, a see-details label. A recycled row is reused only if it
 * already carries a ViewHolder tag.
 */
package com.norretia.mohuan.ui.me.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellevan.library.ui.TBaseAdapter;
import com.selderex.library.entity.PushMessage;
import com.norretia.mohuan.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MyMessageAdapter extends TBaseAdapter<PushMessage> {

    /**
     * One formatter is shared by every row and formats in the device's default time zone.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView != null && convertView.getTag() != null) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_my_message, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }
        PushMessage pm = listData.get(position);
        // Stored times are seconds; the 1000L literal keeps the arithmetic in long, so 1000
        // becomes 1000000 ms.
        viewHolder.tvTime.setText(sdf.format(new Date(pm.getRecordCreateTime() * 1000L)));
        viewHolder.tvContent.setText(pm.getContent());
        // Both http and https links show the label; both branches run so that a recycled row drops
        // the previous item's state.
        if (pm.getUrl().startsWith("http")) {
            viewHolder.tvSeeDetails.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tvSeeDetails.setVisibility(View.GONE);
        }
        return convertView;
    }

    private class ViewHolder extends TViewHolder {

        public TextView tvTime;
        public TextView tvContent;
        public TextView tvSeeDetails;
        public LinearLayout llMain;

        public ViewHolder(View itemView) {
            super(itemView);
            tvTime = (TextView) getViewById(R.id.ListViewMyMessage_tvTime);
            tvContent = (TextView) getViewById(R.id.ListViewMyMessage_tvContent);
            tvSeeDetails = (TextView) getViewById(R.id.ListViewMyMessage_tvSeeDetails);
            llMain = (LinearLayout) getViewById(R.id.ListViewMyMessage_llMain);
        }
    }
}
