/*
 * Robolectric tests for Drive backup and restore, run against a local DriveServer that keeps
 * uploads in a temporary folder and whose URL is stored in the "drive_server" preference. A menu
 * item starts sign-in, which answerSignIn answers twice, and then starts DriveService with a mode
 * extra. Each test runs that service by hand on its own looper and then settles. In these tests
 * the reply list's backup starts mode 2 and its restore mode 3, and the saved-status screen starts
 * modes 4 and 5. The files involved live in the .Away folder on external storage.
 */
package com.ixvator.away;

import android.Manifest;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.ixvator.away.Services.DriveService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import drive.DriveServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DriveServiceTest {
    private Application application;
    private PausedExecutorService backgroundTasks;
    private AwayDatabase database;
    private File driveFolder;
    private DriveServer drive;
    private File awayFolder;

    @Before
    public void setUp() throws Exception {
        application = RuntimeEnvironment.getApplication();
        // Storage permissions are granted so the export and restore steps can read and write the
        // external folder.
        shadowOf(application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // a new process on Android: the sign-in helper of an earlier test is gone
        ReflectionHelpers.setStaticField(GoogleSignInHelper.class, "instance", null);
        backgroundTasks = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(backgroundTasks);
        database = new AwayDatabase(application);
        // Holds away.xls for the reply backup and the saved status files for the status backup.
        awayFolder = new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/.Away");

        // Each test gets a new temporary folder and its own server, and the server's URL is stored
        // before any activity starts.
        driveFolder = Files.createTempDirectory("drive").toFile();
        drive = new DriveServer(driveFolder);
        drive.start();
        PreferenceHelper.putString(application, "drive_server", drive.url());
    }

    @After
    public void tearDown() {
        // The server is stopped after every test, so the next test starts its own.
        drive.stop();
    }

    private void settle() {
        ShadowLooper.idleMainLooper();
        while (backgroundTasks.runAll() > 0) ShadowLooper.idleMainLooper();
    }

    /** Runs the service the activity started, on the service's own worker thread, as Android would. */
    private void runStartedService(int mode) {
        // Checks the mode on the service intent the activity started before running it.
        Intent intent = shadowOf(application).getNextStartedService();
        assertEquals(mode, intent.getIntExtra(DriveService.EXTRA_DRIVE_MODE, 0));
        runService(intent);
    }

    private void runService(Intent intent) {
        // The service is created and started with flags 0 and start id 1. Its work is queued on
        // the looper held in the private mServiceLooper field, so idling that looper runs it.
        // Destroying the service and settling then deliver what it posted to the UI.
        ServiceController<DriveService> service = Robolectric.buildService(DriveService.class, intent).create().startCommand(0, 1);
        shadowOf((Looper) ReflectionHelpers.getField(service.get(), "mServiceLooper")).idle();
        service.destroy();
        settle();
    }

    /** Answers the sign-in screens the activity opens: first the account, then the Drive scope. */
    private void answerSignIn(Activity activity) {
        // Each of the two requests gets RESULT_OK with an account name extra, and the sign-in
        // intent action is checked on both.
        for (int i = 0; i < 2; i++) {
            ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
            assertEquals("com.google.android.gms.auth.GOOGLE_SIGN_IN", request.intent.getAction());
            shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "me@example.com"));
        }
        settle();
    }

    private CustomReplyActivity startList() {
        CustomReplyActivity activity = Robolectric.buildActivity(CustomReplyActivity.class).setup().get();
        settle();
        return activity;
    }

    /** The one file the Drive stand-in holds. */
    private File onlyDriveFile() {
        // Asserts that the server folder holds exactly one top-level entry and returns the first
        // file inside it, since uploaded files sit one level down.
        File[] entries = driveFolder.listFiles();
        assertEquals(1, entries.length);
        return entries[0].listFiles()[0];
    }

    private void backUp(CustomReplyActivity activity) {
        // settle() lets the export and the sign-in request start before the caller answers them.
        shadowOf(activity).clickMenuItem(R.id.backupDrive);
        settle();
    }

    @Test
    public void backUpUploadsAndReplacesOlderOne() throws Exception {
        database.addCustomReply(new CustomReply("hi", "hello"));
        CustomReplyActivity activity = startList();
        backUp(activity);
        answerSignIn(activity);
        runStartedService(2);
        // The first upload is named "away", and its bytes equal the local away.xls.
        File uploaded = onlyDriveFile();
        assertEquals("away", uploaded.getName());
        assertArrayEquals(Files.readAllBytes(new File(awayFolder, "away.xls").toPath()), Files.readAllBytes(uploaded.toPath()));

        database.addCustomReply(new CustomReply("bye", "see you"));
        // No sign-in is answered this time, because the earlier one still holds. The older upload
        // is replaced, so exactly one file remains, at a different path.
        backUp(activity);
        runStartedService(2);
        File replaced = onlyDriveFile();
        assertFalse(replaced.equals(uploaded));
        assertArrayEquals(Files.readAllBytes(new File(awayFolder, "away.xls").toPath()), Files.readAllBytes(replaced.toPath()));

        // an upload that fails keeps the back-up there is
        new File(awayFolder, "away.xls").delete();
        // With away.xls deleted the upload fails, and the backup already there stays in place.
        runService(new Intent(application, DriveService.class).putExtra(DriveService.EXTRA_DRIVE_MODE, 2));
        assertEquals(replaced, onlyDriveFile());
    }

    @Test
    public void restoreDownloadsAndImportsBackUp() throws Exception {
        database.addCustomReply(new CustomReply("hi", "hello"));
        database.addCustomReply(new CustomReply("bye", "see you"));
        // The controller is kept so the backing-up activity can be torn down before the restore
        // begins.
        ActivityController<CustomReplyActivity> backingUp = Robolectric.buildActivity(CustomReplyActivity.class).setup();
        settle();
        backUp(backingUp.get());
        answerSignIn(backingUp.get());
        runStartedService(2);
        backingUp.pause().stop().destroy();

        // Both the database and the local file are cleared, so the restore has to download and
        // import them.
        database.clearCustomReplies();
        new File(awayFolder, "away.xls").delete();
        CustomReplyActivity activity = startList();
        // Restore starts mode 3 without new sign-in screens, because this test already signed in.
        shadowOf(activity).clickMenuItem(R.id.restoreDrive);
        runStartedService(3);

        assertTrue(new File(awayFolder, "away.xls").exists());
        assertEquals("hello", database.findReplyByKey("hi"));
        assertEquals("see you", database.findReplyByKey("bye"));
        // The list's adapter shows the two imported replies.
        assertEquals(2, activity.viewModel.fragment.adapter.getItemCount());
    }

    @Test
    public void restoreWithoutBackUpReportsFailure() {
        CustomReplyActivity activity = startList();
        // with no one signed in the service reports a failure
        runService(new Intent(application, DriveService.class).putExtra(DriveService.EXTRA_DRIVE_MODE, 3));
        assertEquals(activity.getString(R.string.str_restore_failed), ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();

        shadowOf(activity).clickMenuItem(R.id.restoreDrive);
        // Once signed in but with nothing on the server, the toast appears again and a
        // notification reports that no backup was found.
        answerSignIn(activity);
        runStartedService(3);

        assertEquals(activity.getString(R.string.str_restore_failed), ShadowToast.getTextOfLatestToast());
        NotificationManager notifications = (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);
        boolean noBackUpShown = false;
        // Checks every notification, because the one with the no-backup text may not be the only
        // one posted.
        for (Notification notification : shadowOf(notifications).getAllNotifications())
            noBackUpShown |= application.getString(R.string.str_no_backup_found).equals(String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT)));
        assertTrue(noBackUpShown);
    }

    @Test
    public void savedStatusesAreListedOpenedBackedUpAndRestored() throws Exception {
        awayFolder.mkdirs();
        File image = new File(awayFolder, "older.jpg"), video = new File(awayFolder, "newer.mp4");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Files.write(video.toPath(), "a video".getBytes());
        // The modified times of 1000 and 2000 put the video first and the image second in the
        // grid.
        image.setLastModified(1000);
        video.setLastModified(2000);
        byte[] imageBytes = Files.readAllBytes(image.toPath());

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(home).clickMenuItem(R.id.savedStatuses);
        SavedStatusActivity activity = Robolectric.buildActivity(SavedStatusActivity.class, shadowOf(home).getNextStartedActivity()).setup().visible().get();
        settle();
        RecyclerView grid = activity.findViewById(R.id.recyclerView);
        assertEquals(2, grid.getAdapter().getItemCount());
        // At position 0, the newer video, imageView2 is visible.
        assertEquals(View.VISIBLE, grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imageView2).getVisibility());

        // Position 1 is older.jpg. The full-image screen is titled with the file name and shows
        // the 40-pixel-wide bitmap written above.
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.imageView).performClick();
        FullImageActivity fullImage = Robolectric.buildActivity(FullImageActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals("older.jpg", fullImage.getSupportActionBar().getTitle());
        assertEquals(40, ((BitmapDrawable) ((ImageView) fullImage.findViewById(R.id.imageView)).getDrawable()).getBitmap().getWidth());

        shadowOf(activity).clickMenuItem(R.id.backupDrive);
        answerSignIn(activity);
        // The status backup uploads status.zip and records a last export time greater than zero.
        runStartedService(4);
        assertEquals("status.zip", onlyDriveFile().getName());
        assertTrue(PreferenceHelper.getLong(application, "status_last_export_time") > 0);

        // Once the folder is emptied, the empty-state text shows, and the backup menu shows an
        // error toast without starting any service.
        for (File file : awayFolder.listFiles()) file.delete();
        activity = Robolectric.buildActivity(SavedStatusActivity.class).setup().get();
        settle();
        View emptyText = activity.findViewById(R.id.textView);
        assertEquals(View.VISIBLE, emptyText.getVisibility());
        File backUp = onlyDriveFile();
        shadowOf(activity).clickMenuItem(R.id.backupDrive);
        settle();
        assertEquals(activity.getString(R.string.str_something_wrong), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(application).getNextStartedService());
        // Even when mode 4 is run directly, the backup already uploaded is left unchanged.
        runService(new Intent(application, DriveService.class).putExtra(DriveService.EXTRA_DRIVE_MODE, 4));
        assertEquals(backUp, onlyDriveFile());
        shadowOf(activity).clickMenuItem(R.id.restoreDrive);
        // The restore in mode 5 brings back both files byte for byte, the grid shows 2 items and
        // the empty text is hidden.
        runStartedService(5);
        assertEquals(View.GONE, emptyText.getVisibility());
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        assertArrayEquals(imageBytes, Files.readAllBytes(image.toPath()));
        assertEquals("a video", new String(Files.readAllBytes(video.toPath())));
    }
}
