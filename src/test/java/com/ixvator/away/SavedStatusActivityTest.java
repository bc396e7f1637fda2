package com.ixvator.away;

import android.Manifest;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.ixvator.away.Services.DriveService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import drive.DriveServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SavedStatusActivityTest {
    private final Application application = RuntimeEnvironment.getApplication();
    private final PausedExecutorService backgroundTasks = new PausedExecutorService();

    private void settle() {
        ShadowLooper.idleMainLooper();
        while (backgroundTasks.runAll() > 0) ShadowLooper.idleMainLooper();
    }

    /** Runs the service the screen started, on the service's own worker thread, as Android would. */
    private void runStartedService(int mode) {
        Intent intent = shadowOf(application).getNextStartedService();
        assertEquals(mode, intent.getIntExtra(DriveService.EXTRA_DRIVE_MODE, 0));
        ServiceController<DriveService> service = Robolectric.buildService(DriveService.class, intent).create().startCommand(0, 1);
        shadowOf((Looper) ReflectionHelpers.getField(service.get(), "mServiceLooper")).idle();
        service.destroy();
        settle();
    }

    @Test
    public void listsOpensBacksUpAndRestoresSavedStatuses() throws Exception {
        shadowOf(application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ReflectionHelpers.setStaticField(GoogleSignInHelper.class, "instance", null);
        ShadowPausedAsyncTask.overrideExecutor(backgroundTasks);
        DriveServer drive = new DriveServer(Files.createTempDirectory("drive").toFile());
        drive.start();
        PreferenceHelper.putString(application, "drive_server", drive.url());
        File folder = new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/.Away");
        folder.mkdirs();
        File image = new File(folder, "older.jpg"), video = new File(folder, "newer.mp4");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Files.write(video.toPath(), "a video".getBytes());
        image.setLastModified(1000);
        video.setLastModified(2000);
        byte[] imageBytes = Files.readAllBytes(image.toPath());

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(home).clickMenuItem(R.id.savedStatuses);
        SavedStatusActivity activity = Robolectric.buildActivity(SavedStatusActivity.class, shadowOf(home).getNextStartedActivity()).setup().visible().get();
        settle();
        RecyclerView grid = activity.findViewById(R.id.recyclerView);
        assertEquals(2, grid.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imageView2).getVisibility());

        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.imageView).performClick();
        FullImageActivity fullImage = Robolectric.buildActivity(FullImageActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals("older.jpg", fullImage.getSupportActionBar().getTitle());
        assertEquals(40, ((BitmapDrawable) ((ImageView) fullImage.findViewById(R.id.imageView)).getDrawable()).getBitmap().getWidth());

        shadowOf(activity).clickMenuItem(R.id.backupDrive);
        // the sign-in screens: first the account, then the Drive scope
        for (int i = 0; i < 2; i++)
            shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "me@example.com"));
        settle();
        runStartedService(4);

        for (File file : folder.listFiles()) file.delete();
        activity = Robolectric.buildActivity(SavedStatusActivity.class).setup().get();
        settle();
        View emptyText = activity.findViewById(R.id.textView);
        assertEquals(View.VISIBLE, emptyText.getVisibility());
        shadowOf(activity).clickMenuItem(R.id.restoreDrive);
        runStartedService(5);
        drive.stop();
        assertEquals(View.GONE, emptyText.getVisibility());
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        assertArrayEquals(imageBytes, Files.readAllBytes(image.toPath()));
        assertEquals("a video", new String(Files.readAllBytes(video.toPath())));
    }
}
