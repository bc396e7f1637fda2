/*
 * Robolectric tests of the status page in HomeActivity. setUp grants storage permission and
 * creates the .Statuses folder, and writeStatuses fills it with an image, a video and a text file
 * of set ages. statusPage builds a visible HomeActivity and returns the StatusFragment's view.
 * Tests open a grid cell to show the preview pager, then fire the preview toolbar's forward,
 * download and delete items through clickPreviewItem, checking started intents, copied or deleted
 * files and toasts. The download test pauses AsyncTask's executor and drains it by hand, and the
 * last test builds FullImageActivity straight from its extras.
 */
package com.ixvator.away;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The status page of HomeActivity with storage permission granted, over statuses written to
 * WhatsApp/Media/.Statuses in external storage.
 */
@RunWith(RobolectricTestRunner.class)
public class StatusSaverTest {

    /**
     * Created in setUp; files written into it are what the status page lists.
     */
    File statusFolder;
    /**
     * Set by writeStatuses, so the tests can check each file after an action.
     */
    File image, video;
    /**
     * Set by every statusPage call; a test that calls it twice works with the later activity.
     */
    HomeActivity activity;

    @Before
    public void setUp() {
        // Granted before any activity is built, so the status page can read the folder.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        statusFolder = new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/.Statuses");
        statusFolder.mkdirs();
    }

    private void writeStatuses() throws Exception {
        // Modification times order the files: the jpg at 1000 is oldest, the mp4 at 2000 newer and
        // the txt at 3000 newest. Even so, the grid is expected to hold only the two media files,
        // video first.
        image = write("older.jpg", 1000);
        video = write("newer.mp4", 2000);
        write("notes.txt", 3000);
    }

    private File write(String name, long time) throws Exception {
        File file = new File(statusFolder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Each file holds its own name as bytes, so the copy check compares non-empty,
            // distinct content.
            out.write(name.getBytes());
        }
        // setLastModified takes milliseconds since the epoch; these small values only need to
        // order the files.
        file.setLastModified(time);
        return file;
    }

    private View statusPage() {
        // Each call builds a new activity, so files written beforehand appear in its grid.
        activity = Robolectric.buildActivity(HomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class))
                .setup().visible().get();
        ShadowLooper.idleMainLooper();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments())
            if (fragment instanceof StatusFragment) return fragment.getView();
        // Fails the test when no StatusFragment is among the added fragments.
        throw new AssertionError("no status page");
    }

    private RecyclerView openGrid() throws Exception {
        writeStatuses();
        return statusPage().findViewById(R.id.recyclerView1);
    }

    private void open(RecyclerView grid, int position) {
        // A view holder exists only for a bound, laid-out cell and is null otherwise, so the page
        // must be built visible.
        grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.imageView).performClick();
        ShadowLooper.idleMainLooper();
    }

    private void clickPreviewItem(int id) {
        Toolbar toolbar = activity.findViewById(R.id.statusToolbar);
        // Runs the item's action through the toolbar's menu by id with no flags, as a tap on that
        // item would.
        toolbar.getMenu().performIdentifierAction(id, 0);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void gridShowsStatusesNewestFirstOrEmptyMessage() throws Exception {
        // "never ask again" was chosen once, then the permission was granted in settings
        PreferenceHelper.putBoolean(RuntimeEnvironment.getApplication(), StatusFragment.permissionNeverShowKey, true);
        // The folder is still empty here, so the empty-status message is expected and no
        // permission dialog shows despite the stored flag.
        TextView message = statusPage().findViewById(R.id.textView);
        assertEquals(activity.getString(R.string.str_no_status_to_show), message.getText().toString());
        assertNull(ShadowDialog.getLatestDialog());

        // openGrid writes the files and then builds a second activity that lists them.
        RecyclerView grid = openGrid();
        assertEquals(2, grid.getAdapter().getItemCount());
        ImageView newestPlayIcon = grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imageView2);
        ImageView olderPlayIcon = grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.imageView2);
        // Position 0 is the newer video, whose play icon shows; position 1 is the image, whose
        // icon is gone.
        assertEquals(View.VISIBLE, newestPlayIcon.getVisibility());
        assertEquals(View.GONE, olderPlayIcon.getVisibility());
    }

    @Test
    public void openingAStatusExpandsItInThePreview() throws Exception {
        RecyclerView grid = openGrid();
        // Position 1 is the image, and the preview pager is expected to open on the same index.
        open(grid, 1);

        ViewPager pager = activity.findViewById(R.id.statusPager);
        assertEquals(View.VISIBLE, pager.getVisibility());
        assertEquals(1, pager.getCurrentItem());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.statusToolbar).getVisibility());

        // the video goes to WhatsApp and to a player as a video, through the app's file provider
        for (String action : new String[]{Intent.ACTION_SEND, Intent.ACTION_VIEW}) {
            // Handlers for send and view that accept any type are registered so both intents
            // resolve.
            ComponentName handler = new ComponentName("com.whatsapp", "com.whatsapp." + action);
            shadowOf(activity.getPackageManager()).addActivityIfNotPresent(handler);
            IntentFilter filter = new IntentFilter(action);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            filter.addDataType("*/*");
            shadowOf(activity.getPackageManager()).addIntentFilterForActivity(handler, filter);
        }
        // Page 0 holds the video.
        pager.setCurrentItem(0);
        ShadowLooper.idleMainLooper();
        clickPreviewItem(R.id.forward);
        Intent forward = shadowOf(activity).getNextStartedActivity();
        assertEquals("video/*", forward.getType());
        // The shared stream is a content URI, not a file path.
        assertEquals("content", ((Uri) forward.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
        // The pager can hold several child views at once, so the one whose play icon shows is
        // tapped.
        for (int i = 0; i < pager.getChildCount(); i++)
            if (pager.getChildAt(i).findViewById(R.id.playIcon).getVisibility() == View.VISIBLE) pager.getChildAt(i).findViewById(R.id.root).performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("content", play.getData().getScheme());
    }

    @Test
    public void downloadSavesACopyIntoTheAppFolder() throws Exception {
        // The paused executor keeps the download's background work from running until runAll.
        // Idling the main looper then delivers its result on the main thread.
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        RecyclerView grid = openGrid();
        open(grid, 1);

        clickPreviewItem(R.id.download);
        background.runAll();
        ShadowLooper.idleMainLooper();

        // The copy is expected in .Away beside .Statuses, keeping the file name and the same
        // bytes.
        File copy = new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/.Away/older.jpg");
        assertArrayEquals(Files.readAllBytes(image.toPath()), Files.readAllBytes(copy.toPath()));
        assertEquals(activity.getString(R.string.str_status_saved), ShadowToast.getTextOfLatestToast());

        // A status that is gone by the time it is saved is reported, not saved.
        image.delete();
        // The earlier copy is removed too, so a leftover cannot pass the existence check.
        copy.delete();
        clickPreviewItem(R.id.download);
        background.runAll();
        ShadowLooper.idleMainLooper();
        assertFalse(copy.exists());
        assertEquals(activity.getString(R.string.str_something_wrong), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deleteRemovesTheFileAndTheItem() throws Exception {
        RecyclerView grid = openGrid();
        // Position 0 is the video, so only the video file should be deleted.
        open(grid, 0);

        clickPreviewItem(R.id.delete);

        assertFalse(video.exists());
        assertTrue(image.exists());
        // The grid drops the item at once, leaving the image alone.
        assertEquals(1, grid.getAdapter().getItemCount());
        assertEquals(activity.getString(R.string.str_status_deleted), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fullImageShowsTheFileNamedByItsExtras() throws Exception {
        File file = new File(statusFolder, "picture.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A real JPEG is written so the activity can decode it into a bitmap.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FullImageActivity.class)
                .putExtra(FullImageActivity.EXTRA_TITLE_NAME, "picture")
                .putExtra(FullImageActivity.EXTRA_FILE_DATE, 20190101)
                .putExtra(FullImageActivity.EXTRA_FILE_PATH, file.getPath());

        FullImageActivity fullImage = Robolectric.buildActivity(FullImageActivity.class, intent).setup().visible().get();

        assertEquals("picture", fullImage.getSupportActionBar().getTitle());
        ImageView imageView = fullImage.findViewById(R.id.imageView);
        // Width 40 matches the written bitmap, showing that the file named by EXTRA_FILE_PATH was
        // decoded.
        assertEquals(40, ((BitmapDrawable) imageView.getDrawable()).getBitmap().getWidth());
    }
}
