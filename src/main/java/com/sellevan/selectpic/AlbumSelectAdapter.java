/*
 * Binds album entries to grid cells: each cell shows an image loaded from the album's recent path
 * and a caption built from the album name and count, reusing cell views through a tagged holder.
 */
package com.sellevan.selectpic;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellevan.library.R;
import com.sellevan.library.ui.TBaseAdapter;
import com.sellevan.selectpic.model.AlbumModel;
import com.bumptech.glide.Glide;

import java.io.File;

public class AlbumSelectAdapter extends TBaseAdapter<AlbumModel> {

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A recycled view is reused only if it carries a holder tag; otherwise a fresh cell is
		// inflated and tagged.
		if (convertView == null || convertView.getTag() == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.gridview_select_album, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// 取得结构体实例
		final AlbumModel am = listData.get(position);

		Glide.with(parent.getContext()).load(new File(am.getRecent())).into(viewHolder.imageView);
		// The caption is the name followed by the count in parentheses, e.g. name Camera with
		// count 12 gives Camera(12).
		viewHolder.tvName.setText(am.getName()+"("+am.getCount()+")");

		return viewHolder.itemView;
	}

	private class ViewHolder extends TViewHolder {

		public ImageView imageView;
		public TextView tvName;

		public ViewHolder(View itemView) {
			super(itemView);
			imageView = (ImageView) itemView.findViewById(R.id.GridViewSelectAlbum_imageView);
			tvName = (TextView) itemView.findViewById(R.id.GridViewSelectAlbum_tvName);
		}

	}

}
