/*
 * Binds SkincarePojo items to list rows that show the item's name and image and open its link in a
 * web page on tap. getView reuses a row through a ViewHolder stored in the view's tag and reads
 * items from listData, which SkincareActivity fills with setListData.
 */
package com.norretia.mohuan.ui.business;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellevan.library.ui.TBaseAdapter;
import com.selderex.library.common.AppConfig;
import com.selderex.library.util.ImageLoader;
import com.norretia.mohuan.R;
import com.norretia.mohuan.ui.UIHelper;
import com.norretia.mohuan.ui.pojo.SkincarePojo;

public class SkincareAdapter extends TBaseAdapter<SkincarePojo> {
    private Context context;

    public SkincareAdapter(Context context) {
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // A recycled view with no tag is inflated again, so the tag can be cast to ViewHolder in
        // the else branch.
        if (convertView == null || convertView.getTag() == null) {
            convertView = LayoutInflater.from(viewGroup.getContext()).inflate(
                    R.layout.item_skincare, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final SkincarePojo item = listData.get(position);
        viewHolder.infoTxt.setText(item.getName());
        String imgUrl = item.getImg();
        // An empty or null image URL skips the loader call.
        if (!TextUtils.isEmpty(imgUrl)) {
            ImageLoader.loadSkincare(context, imgUrl, viewHolder.infoImg);
        }
        // The listener is set on every bind so the captured item matches this position even when
        // the row is recycled.
        viewHolder.infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, WebActivity.class);
                // WebActivity gets a link flag of true, the item name as title and the item link
                // as URL.
                intent.putExtra(AppConfig.IS_LINK, true);
                intent.putExtra(AppConfig.LINK_TITLE, item.getName());
                intent.putExtra(AppConfig.LINK_URL, item.getLink());
                UIHelper.showWebActivity(context, intent);
            }
        });
        return convertView;
    }

    /**
     * Caches the three row views once per inflated row, so later binds do not look them up again.
     */
    private class ViewHolder extends TViewHolder {
        private RelativeLayout infoLayout;
        private ImageView infoImg;
        private TextView infoTxt;

        public ViewHolder(View view) {
            super(view);
            infoLayout = (RelativeLayout) getViewById(R.id.infoLayout);
            infoImg = (ImageView) getViewById(R.id.infoImg);
            infoTxt = (TextView) getViewById(R.id.infoTxt);
        }
    }
}
