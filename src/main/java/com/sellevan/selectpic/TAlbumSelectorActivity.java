/*
 * Base activity that fills a grid with albums. A subclass assigns gridView, then calls
 * initAlbumListData, and the album list handed to the listener is put into the adapter.
 */
package com.sellevan.selectpic;

import android.widget.GridView;

import com.sellevan.library.ui.TActivity;
import com.sellevan.selectpic.model.AlbumModel;

import java.util.List;

public class TAlbumSelectorActivity extends TActivity {

	protected GridView gridView;
	protected AlbumSelectAdapter albumAdapter;

	protected void initAlbumListData() {

		// 初始化适配器
		albumAdapter = new AlbumSelectAdapter();
		gridView.setAdapter(albumAdapter);

		PhotoSelector.updateAlbum(this, onLocalAlbumListener);
	}

	protected OnLocalAlbumListener onLocalAlbumListener = new OnLocalAlbumListener() {

		@Override
		public void onAlbumLoaded(List<AlbumModel> listAlbum) {
			// Ignores results that arrive before the adapter exists.
			if (albumAdapter != null) {
				// 设置数据
				albumAdapter.setListData(listAlbum);
			}
		}

	};

}
