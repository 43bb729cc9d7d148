/*
 * Runs the photo picker, album and preview screens against a fake MediaStore. MediaProvider is
 * registered before each test and holds three pictures in two albums. Each test opens the picker
 * with a select_photo_num limit and polls a grid until its adapter holds the expected rows. It
 * then taps cells or buttons and carries results between screens by hand through the Robolectric
 * shadows. The single-pick test goes through the album list, and the multi-pick test goes through
 * preview and confirm.
 */
package com.selderex.library.ui.selectpic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import com.norretia.mohuan.Screens;
import com.selderex.library.R;
import com.sellevan.library.ui.TBaseAdapter;
import com.sellevan.selectpic.model.AlbumModel;
import com.sellevan.selectpic.model.PhotoModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Photo picker (job 20): the pictures come from MediaStore, here a provider over an in-memory
 * table registered under the media authority.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoPickerTest {

    private static final String CAM_OLD = "/sdcard/DCIM/Camera/a.jpg";
    private static final String CAM_NEW = "/sdcard/DCIM/Camera/b.jpg";
    private static final String SHOT = "/sdcard/Pictures/Screenshots/s.png";

    /** The media provider: rows in an in-memory SQLite table, queried as MediaStore is. */
    public static class MediaProvider extends ContentProvider {
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // A null path opens an in-memory database; columns use the MediaStore key names that
            // addPicture inserts.
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, bucket_display_name TEXT, date_added INTEGER)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Projection, selection and sort order go straight to SQLite over this one table; the
            // uri is ignored.
            return db.query("images", projection, selection, args, null, null, sortOrder);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Appends the new row id to the uri; a failed insert gives -1, which would be appended
            // as is.
            return Uri.withAppendedPath(uri, String.valueOf(db.insert("images", null, values)));
        }

        @Override
        public String getType(Uri uri) {
            return "image/*";
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() {
        // Registering in setUp builds a provider, and with it a fresh in-memory table, for each
        // test.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        // Dates 100, 200 and 300 give the newest-first order CAM_NEW, SHOT, CAM_OLD, and the two
        // Camera files give that album a count of 2.
        addPicture(CAM_OLD, "Camera", 100);
        addPicture(SHOT, "Screenshots", 200);
        addPicture(CAM_NEW, "Camera", 300);
    }

    private static void addPicture(String path, String album, long dateAdded) {
        ContentValues v = new ContentValues();
        v.put(MediaStore.Images.Media.DATA, path);
        v.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, album);
        v.put(MediaStore.Images.Media.DATE_ADDED, dateAdded);
        // Goes through the application's content resolver, so the rows reach MediaProvider by the
        // same route a query to the media authority takes.
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
    }

    /** The picker loads on a worker thread and answers on the UI thread: idle until it has. */
    private static void waitForRows(GridView grid, List<String> expected) {
        // Up to 300 rounds of idling the main looper and sleeping 10 ms, about three seconds, then
        // fails with the rows actually shown.
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (rows(grid).equals(expected)) return;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("grid shows " + rows(grid) + ", expected " + expected);
    }

    private static List<String> rows(GridView grid) {
        List<String> rows = new ArrayList<>();
        for (Object o : ((TBaseAdapter<?>) grid.getAdapter()).getListData()) {
            // A PhotoModel gives its original path and anything else is cast to AlbumModel and
            // gives its name, so one helper serves both grids.
            rows.add(o instanceof PhotoModel ? ((PhotoModel) o).getOriginalPath() : ((AlbumModel) o).getName());
        }
        return rows;
    }

    /** A finger on the picture of a laid-out cell: a cell that can't be seen can't be tapped. */
    private static void tapPhoto(GridView grid, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        // getChildAt counts from the first visible cell, so the position is shifted by
        // getFirstVisiblePosition.
        View cell = grid.getChildAt(position - grid.getFirstVisiblePosition());
        View picture = cell.findViewById(R.id.GridViewPhotoSelector_imageView);
        // A cell that was never laid out has no height, and a tap at its coordinates would hit
        // nothing.
        assertTrue("cell " + position + " has no height", picture.getHeight() > 0);
        // The tap lands at the picture's centre in grid coordinates: the cell offset, plus the
        // picture's offset inside the cell, plus half its size.
        Screens.tap(grid, cell.getLeft() + picture.getLeft() + picture.getWidth() / 2f,
                cell.getTop() + picture.getTop() + picture.getHeight() / 2f);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static PhotoSelectorActivity openPicker(int count) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoSelectorActivity.class);
        // With 1 a single tap finishes the picker, while with 2 taps only select and confirm is
        // needed.
        intent.putExtra("select_photo_num", count);
        return Robolectric.buildActivity(PhotoSelectorActivity.class, intent).setup().get();
    }

    @Test
    public void pickOnePictureFromAnAlbum() {
        PhotoSelectorActivity picker = openPicker(1);
        GridView photos = picker.findViewById(R.id.ActivityPhotoSelector_gridView);
        waitForRows(photos, Arrays.asList(CAM_NEW, SHOT, CAM_OLD)); // recent, newest first

        // head-bar left icon → album list, one per folder with its count
        picker.findViewById(R.id.ViewHeadBar_ivLeft).performClick();
        // The left icon starts the album screen for a result, and the test builds that activity
        // from the captured intent.
        ShadowActivity.IntentForResult toAlbums = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(AlbumSelectorActivity.class.getName(), toAlbums.intent.getComponent().getClassName());
        AlbumSelectorActivity albums = Robolectric.buildActivity(AlbumSelectorActivity.class, toAlbums.intent).setup().get();
        GridView albumGrid = albums.findViewById(R.id.ActivityAlbumSelector_gridView);
        waitForRows(albumGrid, Arrays.asList("Camera", "Screenshots"));
        // Builds the first cell directly from the adapter to read its label, which shows the album
        // name with its picture count.
        TextView label = albumGrid.getAdapter().getView(0, null, albumGrid).findViewById(R.id.GridViewSelectAlbum_tvName);
        assertEquals("Camera(2)", label.getText().toString());

        albumGrid.performItemClick(null, 0, 0);
        assertTrue(albums.isFinishing());
        // Hands the album screen's result code and intent to the picker as if the system had
        // delivered them.
        shadowOf(picker).receiveResult(toAlbums.intent, shadowOf(albums).getResultCode(), shadowOf(albums).getResultIntent());
        waitForRows(photos, Arrays.asList(CAM_NEW, CAM_OLD)); // only that album's pictures

        tapPhoto(photos, 1);
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // With a limit of 1 the result is a single path string under data, while the multi-pick
        // result below is a string list under the same key.
        assertEquals(CAM_OLD, shadowOf(picker).getResultIntent().getStringExtra("data"));
    }

    @Test
    public void pickSeveralWithPreviewAndConfirm() {
        PhotoSelectorActivity picker = openPicker(2);
        GridView photos = picker.findViewById(R.id.ActivityPhotoSelector_gridView);
        waitForRows(photos, Arrays.asList(CAM_NEW, SHOT, CAM_OLD));
        TextView confirm = picker.findViewById(R.id.ActivityPhotoSelector_btnConfirm);

        // Positions 0 and 1 pick CAM_NEW and SHOT; after 0 is unselected and 2 is picked, the
        // picks are SHOT and CAM_OLD, still 2/2.
        tapPhoto(photos, 0);
        tapPhoto(photos, 1);
        tapPhoto(photos, 2); // over the limit of 2: ignored
        assertFalse(picker.isFinishing());
        assertEquals("完成(2/2)", confirm.getText().toString());
        tapPhoto(photos, 0); // a second tap unselects
        tapPhoto(photos, 2);
        assertEquals("完成(2/2)", confirm.getText().toString());

        // preview pages through the picks; unchecking one drops it, confirm closes both screens
        picker.findViewById(R.id.ActivityPhotoSelector_btnPreview).performClick();
        Intent toPreview = shadowOf(picker).getNextStartedActivity();
        PhotoPreviewActivity preview = Robolectric.buildActivity(PhotoPreviewActivity.class, toPreview).setup().get();
        ((CheckBox) preview.findViewById(R.id.ViewHeadBar_checkBox)).setChecked(false); // page 1: SHOT
        preview.findViewById(R.id.ActivityPhotoPreview_btnConfirm).performClick();
        assertTrue(preview.isFinishing());
        // Idling runs what the preview's confirm posted to the main thread, after which the picker
        // is finishing as well.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // Only CAM_OLD is left because SHOT was unchecked in the preview.
        assertEquals(Arrays.asList(CAM_OLD), shadowOf(picker).getResultIntent().getStringArrayListExtra("data"));
    }
}
