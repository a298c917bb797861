/*
 * Robolectric tests for the gallery activity, run over files written into the "Animated Text"
 * folder of external storage, and for the GIF and video viewers it starts for a result. setUp
 * writes two GIFs, one mp4 and one text file, and registers MediaRows under the "media" authority
 * so that rows inserted by a test can be counted after a viewer deletes. Each test builds the
 * gallery, waits until its grid has an adapter, then taps a cell. It replays the started intent
 * into a viewer and passes the viewer's result code back to the gallery by hand. The app and dir
 * fields set in setUp are shared by every helper.
 */
package com.example.animated.text.introtext;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.appphysique.animated.text.R;
import com.example.animated.text.ImageFragment;
import com.example.animated.text.MainActivity;
import com.example.animated.text.ui.activities.TextMainActivity;
import com.example.animated.text.ui.activities.TextVideoMessengerShareActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.HashSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The galleries of the app's folder and the GIF and video viewers opened from them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class GalleryTest {
    /** A 1x1 GIF89a. */
    private static final byte[] GIF = {71, 73, 70, 56, 57, 97, 1, 0, 1, 0, -128, 0, 0, 0, 0, 0, -1, -1, -1, 33, -7, 4, 0,
            0, 0, 0, 0, 44, 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 68, 1, 0, 59};
    private Application app;
    /**
     * Folder the gallery scans. Each test starts with a.gif, b.gif, c.mp4 and notes.txt in it, and
     * one test deletes the folder.
     */
    private File dir;

    /**
     * Runs before each test, so every test sees all four files again: mkdirs does nothing when the
     * folder exists, and write overwrites a file that is already there.
     */
    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        dir = new File(Environment.getExternalStorageDirectory(), "Animated Text");
        dir.mkdirs();
        write("a.gif", GIF);
        write("b.gif", GIF);
        // These four bytes are not a playable video, yet the video test expects c.mp4 to be
        // listed, so listing goes by extension and not by content.
        write("c.mp4", new byte[]{0, 0, 0, 24});
        // notes.txt must appear in neither gallery, which checks the extension filter.
        write("notes.txt", new byte[]{1});
        // Robolectric's own media provider deletes by item URI only; this one keeps rows as MediaStore does.
        ShadowContentResolver.registerProviderInternal("media", new MediaRows());
    }

    /**
     * Reaches the gallery the way a user does, through the home page whose fragment has position
     * 2. It checks the title, that exactly the two GIFs are listed, that cells are square and
     * loaded from the listed path, and that the back image finishes the activity.
     */
    @Test
    public void gifPageOfHomeListsTheGifsAsSquareThumbnails() throws Exception {
        shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA");
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Only the ImageFragment with position 2 is clicked; every other page is skipped.
        for (Fragment page : home.getSupportFragmentManager().getFragments()) {
            if (page instanceof ImageFragment && page.getArguments().getInt("position") == 2) {
                page.getView().findViewById(R.id.pagerImg).performClick();
            }
        }
        // Robolectric records started activities but does not launch them, so the recorded intent
        // is built into the gallery here.
        TextMyImageActivity gallery = Robolectric.buildActivity(TextMyImageActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        GridView grid = loaded(gallery);
        assertEquals("Gif Gallery", ((TextView) gallery.findViewById(R.id.textView1)).getText().toString());
        // The two sets are compared because the tests do not rely on the order of the listed
        // paths.
        assertEquals(names("a.gif", "b.gif"), new HashSet<>(gallery.paths));
        // A null convertView makes the adapter inflate a fresh cell, whose layout params must give
        // equal width and height.
        View cell = grid.getAdapter().getView(0, null, grid);
        assertEquals(cell.getLayoutParams().width, cell.getLayoutParams().height);
        assertEquals(gallery.paths.get(0), glideModel((ImageView) cell.findViewById(R.id.grid_item)));
        gallery.findViewById(R.id.gridbackimageView1).performClick();
        assertTrue(gallery.isFinishing());
    }

    /**
     * After c.mp4 is listed, every file and the folder itself are deleted. A GIF gallery opened
     * then must still get an adapter, with 0 items.
     */
    @Test
    public void videoGalleryListsOnlyMp4sAndAMissingFolderNothing() throws Exception {
        TextMyImageActivity gallery = open("mp4");
        assertEquals("Video Gallery", ((TextView) gallery.findViewById(R.id.textView1)).getText().toString());
        assertEquals(names("c.mp4"), new HashSet<>(gallery.paths));
        for (File file : dir.listFiles()) {
            file.delete();
        }
        dir.delete();
        assertEquals(0, loaded(open("gif")).getAdapter().getCount());
    }

    /**
     * A row with the GIF's path is put in the images table first. The test can then check that the
     * viewer's delete removes the file, removes that row and reports RESULT_OK. Once that result
     * reaches the gallery, the grid goes from 2 items to 1.
     */
    @Test
    public void tappedGifOpensViewerThatSharesAndDeletesAndGalleryDropsIt() throws Exception {
        TextMyImageActivity gallery = open("gif");
        String path = gallery.paths.get(1);
        Uri row = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, data(path));
        ShadowActivity.IntentForResult tap = tap(gallery, 1);
        // GIF viewers are started with request code 111; the video test expects 112.
        assertEquals(111, tap.requestCode);
        Activity viewer = Robolectric.buildActivity(TextShowGifActivity.class, tap.intent).setup().get();
        assertEquals(path, glideModel((ImageView) viewer.findViewById(R.id.imageView1)));
        assertShares(viewer, "image/gif", path);
        viewer.findViewById(R.id.btn_delete).performClick();
        assertFalse(new File(path).exists());
        assertEquals(0, count(row));
        assertEquals(Activity.RESULT_OK, shadowOf(viewer).getResultCode());
        assertTrue(viewer.isFinishing());
        // The viewer's result code is handed to the gallery with the tap's intent, since
        // Robolectric does not deliver it by itself.
        shadowOf(gallery).receiveResult(tap.intent, shadowOf(viewer).getResultCode(), null);
        assertEquals(1, ((GridView) gallery.findViewById(R.id.gallryGridView)).getAdapter().getCount());
        assertFalse(gallery.paths.contains(path));
    }

    /**
     * The same path is inserted into both the video and the images tables. Deleting the video must
     * clear only the video row, so count(image) stays 1.
     */
    @Test
    public void tappedVideoPlaysWithControllerAndDeleteRemovesItsVideoRow() throws Exception {
        TextMyImageActivity gallery = open("mp4");
        String path = gallery.paths.get(0);
        Uri row = app.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, data(path));
        Uri image = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, data(path));
        ShadowActivity.IntentForResult tap = tap(gallery, 0);
        assertEquals(112, tap.requestCode);
        Activity viewer = Robolectric.buildActivity(TextShowVideoActivity.class, tap.intent).setup().get();
        VideoView video = viewer.findViewById(R.id.videoView1);
        assertEquals(path, shadowOf(video).getVideoURIString());
        assertTrue(video.isPlaying());
        // VideoView keeps its controller in the private field mMediaController, read by
        // reflection; a non-null value means a controller was attached.
        assertTrue(ReflectionHelpers.getField(video, "mMediaController") != null);
        assertShares(viewer, "video/mp4", path);
        viewer.findViewById(R.id.btn_delete).performClick();
        assertFalse(new File(path).exists());
        assertEquals(0, count(row));
        assertEquals(1, count(image));
        assertEquals(Activity.RESULT_OK, shadowOf(viewer).getResultCode());
    }

    /**
     * A viewer opened on a path with no file neither finishes nor sets a result when delete is
     * clicked, so the code stays RESULT_CANCELED.
     */
    @Test
    public void fileAlreadyGoneLeavesTheViewerOpen() {
        Intent intent = new Intent(app, TextShowGifActivity.class)
                .putExtra("path", new File(dir, "gone.gif").getAbsolutePath()).putExtra("show", true);
        Activity viewer = Robolectric.buildActivity(TextShowGifActivity.class, intent).setup().get();
        viewer.findViewById(R.id.btn_delete).performClick();
        assertFalse(viewer.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(viewer).getResultCode());
    }

    /**
     * A cancelled result leaves both items. The first RESULT_OK for the tapped path drops it,
     * leaving 1. A second RESULT_OK with the same intent must not remove the other item, so the
     * size is still 1.
     */
    @Test
    public void onlyAnOkResultForTheOpenItemRemovesIt() throws Exception {
        TextMyImageActivity gallery = open("gif");
        ShadowActivity.IntentForResult tap = tap(gallery, 0);
        shadowOf(gallery).receiveResult(tap.intent, Activity.RESULT_CANCELED, null);
        assertEquals(2, gallery.paths.size());
        shadowOf(gallery).receiveResult(tap.intent, Activity.RESULT_OK, null);
        shadowOf(gallery).receiveResult(tap.intent, Activity.RESULT_OK, null);
        assertEquals(1, gallery.paths.size());
    }

    /**
     * onToggleToolbelt on a fresh editor starts the share screen. Its showGif and showVideo
     * methods are called by reflection, and each viewer they start must hide delete; the video
     * viewer still shows share.
     */
    @Test
    public void viewerOpenedFromTheShareScreenHasNoDelete() {
        TextMainActivity editor = Robolectric.buildActivity(TextMainActivity.class).setup().get();
        editor.onToggleToolbelt();
        TextVideoMessengerShareActivity share = Robolectric.buildActivity(TextVideoMessengerShareActivity.class,
                shadowOf(editor).getNextStartedActivity()).setup().get();
        String gif = new File(dir, "a.gif").getAbsolutePath();
        ReflectionHelpers.callInstanceMethod(share, "showGif", ReflectionHelpers.ClassParameter.from(String.class, gif));
        Activity gifViewer = Robolectric.buildActivity(TextShowGifActivity.class,
                shadowOf(share).getNextStartedActivity()).setup().get();
        assertEquals(View.GONE, gifViewer.findViewById(R.id.btn_delete).getVisibility());
        ReflectionHelpers.callInstanceMethod(share, "showVideo",
                ReflectionHelpers.ClassParameter.from(String.class, new File(dir, "c.mp4").getAbsolutePath()));
        Activity videoViewer = Robolectric.buildActivity(TextShowVideoActivity.class,
                shadowOf(share).getNextStartedActivity()).setup().get();
        assertEquals(View.GONE, videoViewer.findViewById(R.id.btn_delete).getVisibility());
        assertEquals(View.VISIBLE, videoViewer.findViewById(R.id.btn_share).getVisibility());
    }

    /**
     * Builds the gallery directly with the extension extra, skipping the home screen, and waits
     * until the grid has an adapter.
     */
    private TextMyImageActivity open(String extension) throws Exception {
        TextMyImageActivity gallery = Robolectric.buildActivity(TextMyImageActivity.class,
                new Intent(app, TextMyImageActivity.class).putExtra("extention", extension)).setup().get();
        loaded(gallery);
        return gallery;
    }

    /**
     * Polls up to 500 times, sleeping 10 ms each time, so for about 5 seconds. Each pass runs what
     * is queued on the main looper, where work done off the main thread can post the adapter. The
     * grid is returned when the adapter appears or when the polls run out.
     */
    private static GridView loaded(TextMyImageActivity gallery) throws Exception {
        GridView grid = gallery.findViewById(R.id.gallryGridView);
        for (int i = 0; i < 500 && grid.getAdapter() == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        return grid;
    }

    /**
     * Clicks the item with position and id both set to position and a null view. It then checks
     * that the intent started for a result carries that item's path and show set to true.
     */
    private static ShadowActivity.IntentForResult tap(TextMyImageActivity gallery, int position) {
        ((GridView) gallery.findViewById(R.id.gallryGridView)).performItemClick(null, position, position);
        ShadowActivity.IntentForResult started = shadowOf(gallery).getNextStartedActivityForResult();
        assertEquals(gallery.paths.get(position), started.intent.getStringExtra("path"));
        assertTrue(started.intent.getBooleanExtra("show", false));
        return started;
    }

    /**
     * Share must start a chooser wrapping an ACTION_SEND of the given MIME type, whose stream
     * extra is the file URI of the path.
     */
    private static void assertShares(Activity viewer, String type, String path) {
        viewer.findViewById(R.id.btn_share).performClick();
        Intent chooser = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(type, send.getType());
        assertEquals(Uri.fromFile(new File(path)), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    /**
     * Reads the field named model from the object stored as the view's tag; the tests compare it
     * with the file path they expect was loaded.
     */
    private static Object glideModel(ImageView view) {
        return ReflectionHelpers.getField(view.getTag(), "model");
    }

    /**
     * Turns file names into absolute paths inside dir, the form in which the gallery lists them.
     */
    private HashSet<String> names(String... names) {
        HashSet<String> paths = new HashSet<>();
        for (String name : names) {
            paths.add(new File(dir, name).getAbsolutePath());
        }
        return paths;
    }

    private void write(String name, byte[] bytes) throws Exception {
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            out.write(bytes);
        }
    }

    /**
     * Only the _data column is set; MediaRows assigns _id.
     */
    private static ContentValues data(String path) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, path);
        return values;
    }

    /**
     * Queries the item URI that insert returned. MediaRows matches it by _id, so the count is 1
     * while the row exists and 0 once it is deleted.
     */
    private int count(Uri row) {
        try (Cursor cursor = app.getContentResolver().query(row, null, null, null, null)) {
            return cursor.getCount();
        }
    }

    /** Stand-in for the MediaStore provider: an images and a video table of _id and _data. */
    public static final class MediaRows extends ContentProvider {
        /**
         * In-memory database, held by this provider instance. setUp registers a new instance, so
         * the tables start empty in each test.
         */
        private final SQLiteDatabase db = SQLiteDatabase.create(null);

        /**
         * Table names match the second path segment of the MediaStore URIs used here. For example,
         * external/images/media gives segments external, images and media, and get(1) is "images".
         */
        public MediaRows() {
            for (String table : Arrays.asList("images", "video")) {
                db.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY, _data TEXT)");
            }
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            // A table URI has three segments and an item URI four, as in external/images/media/5.
            // For an item, its id replaces the caller's selection and args.
            boolean item = uri.getPathSegments().size() > 3;
            return db.query(uri.getPathSegments().get(1), columns, item ? "_id = " + ContentUris.parseId(uri) : selection,
                    item ? null : args, null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Returns the table URI with the new row's id appended, which count later queries.
            return ContentUris.withAppendedId(uri, db.insert(uri.getPathSegments().get(1), null, values));
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Deletes with the caller's selection on the table named by the URI; an id at the end
            // of the URI is not applied.
            return db.delete(uri.getPathSegments().get(1), selection, args);
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }
}
