/*
 * Robolectric tests drive the contact form. setUp builds a fresh, resumed activity. click taps the
 * row around a view, and send types a description and presses the send menu item. Both idle the
 * main looper afterwards, so posted work runs before the assertions. One test checks that an
 * incomplete form is refused, with red text views or a toast, and starts nothing. The other picks
 * an image through a registered gallery, then expects a chooser around a mail intent that carries
 * the description and the image as a file-provider attachment.
 */
package com.ixvator.away;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The feedback form, filled in and sent from its menu.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    /**
     * Rebuilt by setUp before every test, so no test sees state left by another.
     */
    ContactUsActivity activity;

    /**
     * The media store as the gallery's answer is looked up in it: every image is the one file.
     */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Static because Robolectric creates the provider instance itself; the test sets the path
         * before registering it, and every query reads it.
         */
        static String imagePath;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // The URI, projection and selection are ignored, so any media URI resolves to this one
            // row whose DATA column holds imagePath.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{imagePath});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        /**
         * Writes change nothing: insert returns null, and delete and update report zero rows.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Before
    public void setUp() {
        // setup takes the activity through create, start and resume, so its views and options menu
        // exist before each test.
        activity = Robolectric.buildActivity(ContactUsActivity.class).setup().visible().get();
    }

    /**
     * The click goes to the view's parent, not the view itself. Idling the main looper afterwards
     * lets posted work finish before the caller checks anything.
     */
    private void click(int id) {
        ((View) activity.findViewById(id).getParent()).performClick();
        ShadowLooper.idleMainLooper();
    }

    private void send(String description) {
        ((EditText) activity.findViewById(R.id.editText2)).setText(description);
        // The menu item is clicked through the shadow, so no menu has to be opened first.
        shadowOf(activity).clickMenuItem(R.id.send);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void incompleteReportIsNotSent() {
        send("Replies stop after a while");

        // No box was ticked yet, so both text views are expected in light red and no intent is
        // started, even though a description was given.
        int red = ContextCompat.getColor(activity, R.color.light_red);
        assertEquals(red, ((TextView) activity.findViewById(R.id.textView1)).getCurrentTextColor());
        assertEquals(red, ((TextView) activity.findViewById(R.id.textView2)).getCurrentTextColor());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Ticking checkBox2 while clearing the description still refuses the form, this time with
        // a toast, and the activity stays open.
        click(R.id.checkBox2);
        send("");

        assertEquals(activity.getString(R.string.str_describe_problem_suggestion), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void reportWithPickedImageIsMailedToSupport() throws Exception {
        // Granted on the application so the activity's storage permission check passes in this
        // test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ComponentName gallery = new ComponentName("com.example.gallery", "com.example.gallery.Pick");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(gallery);
        IntentFilter pickFilter = new IntentFilter(Intent.ACTION_PICK);
        pickFilter.addCategory(Intent.CATEGORY_DEFAULT);
        pickFilter.addDataType("image/*");
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(gallery, pickFilter);

        File screenshot = new File(Environment.getExternalStorageDirectory(), "Pictures/shot.png");
        screenshot.getParentFile().mkdirs();
        // An empty file is enough, since only its path ends up in the asserted attachment URI.
        new FileOutputStream(screenshot).close();
        MediaStoreProvider.imagePath = screenshot.getPath();
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");

        click(R.id.imageView2);
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        // The pick is expected as a request for a result with request code 2. The answer is
        // delivered against that same intent so the activity's result handling runs. The row id 7
        // does not matter, because the provider answers every query with the same path.
        assertEquals(2, pick.requestCode);
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));

        click(R.id.checkBox1);
        send("Replies stop after a while");

        // Sending is expected to go through a chooser whose EXTRA_INTENT holds the mail intent.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(new String[]{activity.getString(R.string.support_email)}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Replies stop after a while", mail.getStringExtra(Intent.EXTRA_TEXT));
        ArrayList<Uri> attachments = mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        // The expected URI is the file's path relative to external storage, Pictures/shot.png,
        // under the app's file provider authority and its external path name.
        assertEquals(Collections.singletonList(Uri.parse("content://com.ixvator.away.fileprovider/external/Pictures/shot.png")), attachments);
        // A complete report that was sent closes the form.
        assertTrue(activity.isFinishing());
    }
}
