/*
 * Callback through which a list of photos is handed to the caller.
 */
package com.sellevan.selectpic;

import com.sellevan.selectpic.model.PhotoModel;

import java.util.List;

/**
 * 本地最近列表加载器
 */
public interface OnLocalRecentListener {
    public void onPhotoLoaded(List<PhotoModel> listPhoto);
}
