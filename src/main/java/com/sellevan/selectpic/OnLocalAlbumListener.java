/*
 * Callback through which a list of albums is handed to the caller.
 */
package com.sellevan.selectpic;

import com.sellevan.selectpic.model.AlbumModel;

import java.util.List;

/**
 * 本地专辑加载器监听
 */
public interface OnLocalAlbumListener {
    public void onAlbumLoaded(List<AlbumModel> listAlbum);
}
