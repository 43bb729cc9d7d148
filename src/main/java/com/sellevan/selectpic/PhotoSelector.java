/*
 * Each public call starts a new thread that runs queryImages against MediaStore, builds models
 * from the rows and passes them to the listener on the activity's UI thread. getRecent and
 * getAlbum give one PhotoModel per picture, either all pictures or one album's, while updateAlbum
 * groups all pictures into AlbumModel entries. Calls share no state and are never cancelled, so
 * each one delivers exactly once.
 */
package com.sellevan.selectpic;

import android.app.Activity;
import android.database.Cursor;
import android.provider.MediaStore;

import com.sellevan.selectpic.model.AlbumModel;
import com.sellevan.selectpic.model.PhotoModel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 读取本地图片（MediaStore，新的在前）：最近图片、某个相册的图片、按文件夹分组的相册。
 * 查询在后台线程进行，结果在 UI 线程回调。
 */
public class PhotoSelector {

    /**
     * Column order matters: index 0 is read as the file path and index 1 as the album name.
     */
    private static final String[] PROJECTION = {
            MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};

    /**
     * Path and album name of every picture, newest first; empty when nothing can be read.
     */
    private static List<String[]> queryImages(Activity activity, String albumName) {
        List<String[]> images = new ArrayList<>();
        // No album means no filter; otherwise the name is bound to the placeholder, so quotes in
        // it need no escaping.
        String selection = albumName == null ? null : MediaStore.Images.Media.BUCKET_DISPLAY_NAME + "=?";
        String[] args = albumName == null ? null : new String[]{albumName};
        Cursor cursor = null;
        try {
            cursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    PROJECTION, selection, args, MediaStore.Images.Media.DATE_ADDED + " DESC");
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                // Rows without a path are skipped, so callers never see a null path.
                if (path != null) {
                    images.add(new String[]{path, cursor.getString(1)});
                }
            }
        } catch (Exception e) {
            // A failing query yields whatever rows were read before it, possibly none.
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }
        return images;
    }

    private static void loadPhotos(final Activity activity, final String albumName, final OnLocalRecentListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<PhotoModel> photos = new ArrayList<>();
                for (String[] image : queryImages(activity, albumName)) {
                    photos.add(new PhotoModel(image[0]));
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onPhotoLoaded(photos);
                    }
                });
            }
        }).start();
    }

    public static void getRecent(Activity activity, OnLocalRecentListener listener) {
        loadPhotos(activity, null, listener);
    }

    public static void getAlbum(Activity activity, String albumName, OnLocalRecentListener listener) {
        loadPhotos(activity, albumName, listener);
    }

    public static void updateAlbum(final Activity activity, final OnLocalAlbumListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Insertion order follows the newest-first rows, so albums are ordered by their
                // newest picture. Rows a Camera, b Screenshots, c Camera give Camera (2, cover a)
                // then Screenshots (1, cover b).
                Map<String, List<String>> buckets = new LinkedHashMap<>();
                for (String[] image : queryImages(activity, null)) {
                    // Pictures with no album name are grouped under the null key.
                    List<String> paths = buckets.get(image[1]);
                    if (paths == null) {
                        paths = new ArrayList<>();
                        buckets.put(image[1], paths);
                    }
                    paths.add(image[0]);
                }
                final List<AlbumModel> albums = new ArrayList<>();
                for (Map.Entry<String, List<String>> e : buckets.entrySet()) {
                    // Each list holds at least one path, and its first is the newest, used as the
                    // cover.
                    albums.add(new AlbumModel(e.getKey(), e.getValue().size(), e.getValue().get(0)));
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onAlbumLoaded(albums);
                    }
                });
            }
        }).start();
    }
}
