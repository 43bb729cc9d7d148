/*
 * Binds photo entries to grid cells that show the image and a checkbox. The checkbox is hidden in
 * single-image mode. Its checked state is read from the static path list on
 * TPhotoSelectorActivity. Taps on the image go to the registered item listener with that cell's
 * photo.
 */
package com.sellevan.selectpic;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.sellevan.library.R;
import com.sellevan.library.ui.TBaseAdapter;
import com.sellevan.selectpic.model.PhotoModel;
import com.bumptech.glide.Glide;

import java.io.File;

public class PhotoSelectorAdapter extends TBaseAdapter<PhotoModel> {

    /**
     * Set through setSingleImage; when true, checkboxes are hidden in every cell bound afterwards.
     */
    private boolean singleImage = false;             // 是不是单选图片

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null || convertView.getTag() == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.gridview_photo_selector, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Visibility and checked state are set on every bind because a recycled cell keeps the
        // values of the photo it showed before.
        if (singleImage) {
            viewHolder.checkBox.setVisibility(View.GONE);
        } else {
            viewHolder.checkBox.setVisibility(View.VISIBLE);
        }

        // 取得结构体实例
        final PhotoModel pm = listData.get(position);

        // A cell is checked only when the photo's original path is already in the selected list;
        // this adapter never writes to that list.
        if (TPhotoSelectorActivity.listSelectPhotoPath.contains(pm.getOriginalPath())) {
            viewHolder.checkBox.setChecked(true);
        } else {
            viewHolder.checkBox.setChecked(false);
        }

        Glide.with(parent.getContext()).load(new File(pm.getOriginalPath())).into(viewHolder.imageView);

        // A new listener is attached on each bind so it captures this position's photo rather than
        // one left from a recycled cell; nothing is sent when no listener is set.
        viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickItemListener != null) {
                    onClickItemListener.onClick(pm);
                }
            }
        });

        return viewHolder.itemView;
    }

    private class ViewHolder extends TViewHolder {

        public ImageView imageView;
        public CheckBox checkBox;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.GridViewPhotoSelector_imageView);
            checkBox = (CheckBox) itemView.findViewById(R.id.GridViewPhotoSelector_checkBox);
        }

    }

    public void setSingleImage(boolean singleImage) {
        this.singleImage = singleImage;
    }

    private OnClickItemListener onClickItemListener;


    public void setOnClickItemListener(OnClickItemListener onClickItemListener) {
        this.onClickItemListener = onClickItemListener;
    }

    public interface OnClickItemListener {
        public void onClick(PhotoModel photoModel);
    }

}
