/*
 * Backs up and restores two files in the Google Drive app data folder of the signed-in account: a
 * spreadsheet named "away" and an archive named "status.zip", both kept under WhatsApp/Media/.Away
 * on external storage. Callers go through start, which queues an intent carrying a mode code.
 * onHandleIntent fetches an access token, posts a progress notification, then runs one of four
 * transfers. Each transfer first lists the folder with fetchFileList, then either uploads a new
 * copy and deletes the listed older ones, or downloads the last listed match. Results reach the
 * user through notifications, and downloads also send a local broadcast with the action of
 * CustomReplyActivity or SavedStatusActivity.
 */
package com.ixvator.away.Services;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;

import com.ixvator.away.CustomReplyActivity;
import com.ixvator.away.DebugLog;
import com.ixvator.away.PreferenceHelper;
import com.ixvator.away.R;
import com.ixvator.away.SavedStatusActivity;
import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * As an IntentService it handles queued intents one at a time on a single worker thread, so the
 * shared fields accessToken and notificationBuilder are used by only one transfer at a time.
 */
public class DriveService extends IntentService {

    /**
     * Keys of the extras that start writes and onHandleIntent reads: the mode is an int, while the
     * title and description are already resolved strings.
     */
    public static String EXTRA_DRIVE_MODE = "drive_mode";
    public static String EXTRA_NOTIFICATION_TITLE = "notification_title";
    public static String EXTRA_NOTIFICATION_DESCRIPTION = "notification_description";

    /**
     * Replaced by buildProgressNotification at the start of each intent. The status transfers
     * reuse it to move the bar, so it must be built before they run.
     */
    NotificationCompat.Builder notificationBuilder;
    private String logTag = DriveService.class.getCanonicalName();
    /**
     * Completed and failed notices always use notificationId. Progress uses
     * foregroundNotificationId on Android 8 and later, where it belongs to the foreground service,
     * and notificationId before that, so on older versions the final notice replaces the progress
     * one.
     */
    private final int notificationId = 1;
    private final int foregroundNotificationId = 2;
    private NotificationManager notificationManager;

    /**
     * Set by authenticate and sent as a Bearer token in every request's Authorization header.
     */
    private String accessToken;
    /**
     * Filled with the Authorization header in authenticate, while each request sets its own header
     * straight from accessToken.
     */
    private HashMap<String, String> requestHeaders;

    /**
     * Paths relative to the Drive server, which onCreate prefixes once per service instance. The
     * list query covers only the app data folder, uploads send a multipart body, and the base path
     * takes a file id to delete a file.
     */
    private String FILES_LIST_URL = "/drive/v3/files?spaces=appDataFolder";
    private String FILES_UPLOAD_URL = "/upload/drive/v3/files?uploadType=multipart";
    private String FILE_BASE_URL = "/drive/v3/files/";

    /**
     * Same path as FILE_BASE_URL, used for downloads, where "?alt=media" is appended so the reply
     * is the file content rather than its metadata.
     */
    private String fileDownloadUrl = "/drive/v3/files/";

    public DriveService() {
        super("DriveService");
    }

    /**
     * Starts a transfer in the given mode, with the title and description of its progress
     * notification.
     */
    public static void start(Context context, int mode, int title, int description) {
        // Title and description arrive as string resource ids and are resolved here, so the
        // service gets plain text. On Android 8 and later, startForegroundService obliges the
        // service to call startForeground, which onHandleIntent does.
        Intent intent = new Intent(context, DriveService.class);
        intent.putExtra(EXTRA_DRIVE_MODE, mode);
        intent.putExtra(EXTRA_NOTIFICATION_TITLE, context.getString(title));
        intent.putExtra(EXTRA_NOTIFICATION_DESCRIPTION, context.getString(description));
        ContextCompat.startForegroundService(context, intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Built in onCreate so it exists before authenticate writes into it during the first
        // onHandleIntent.
        requestHeaders = new HashMap<>();
        // The four addresses above are paths; scheme and host come from the "drive_server"
        // preference, Google's unless it is set (runs and tests point it at a stand-in).
        String driveServer = PreferenceHelper.getString(this, "drive_server", "https://www.googleapis.com");
        FILES_LIST_URL = driveServer + FILES_LIST_URL;
        FILES_UPLOAD_URL = driveServer + FILES_UPLOAD_URL;
        FILE_BASE_URL = driveServer + FILE_BASE_URL;
        fileDownloadUrl = driveServer + fileDownloadUrl;
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The token must be set before any request; if authentication fails or no account is
        // signed in, accessToken keeps whatever it held before.
        authenticate();

        // On Android 8 and later the progress notification becomes the foreground one. Older
        // versions just post it.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            startForeground(foregroundNotificationId, buildProgressNotification(intent.getStringExtra(EXTRA_NOTIFICATION_TITLE), intent.getStringExtra(EXTRA_NOTIFICATION_DESCRIPTION)));
        }else{
            notificationManager.notify(notificationId, buildProgressNotification(intent.getStringExtra(EXTRA_NOTIFICATION_TITLE), intent.getStringExtra(EXTRA_NOTIFICATION_DESCRIPTION)));
        }

        // Modes 2 to 5 pick the transfer. A missing extra reads as 0 and, like any other unlisted
        // value, runs no transfer, so only the progress notification is posted.
        switch (intent.getIntExtra(EXTRA_DRIVE_MODE, 0)){
            case 2:
                uploadBackup();
                break;

            case 3:
                downloadBackup();
                break;

            case 4:
                uploadStatus();
                break;

            case 5:
                downloadStatus();
                break;
        }
    }

    /**
     * Deletes one Drive file by id. Only a 204 reply is logged and other status codes pass
     * silently. Connection errors throw IOException to the calling upload, whose catch then shows
     * the failed notification.
     */
    private void removeDriveFile(String fileId, String fileName) throws IOException {
        URL url = new URL(FILE_BASE_URL + fileId);

        HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();

        urlConnection.setDoOutput(true);
        urlConnection.setDoInput(true);
        urlConnection.setUseCaches(false);
        urlConnection.setRequestMethod("DELETE");
        urlConnection.setRequestProperty("Authorization","Bearer " + accessToken);
        urlConnection.connect();
        if(urlConnection.getResponseCode() == HttpURLConnection.HTTP_NO_CONTENT){
            DebugLog.log(logTag, "Deleted successfully", fileId, fileName);
        }
    }

    /**
     * Returns the parsed listing, whose "files" array holds objects with the "name" and "id" the
     * callers read, or null when the status is not 200 or anything throws. HttpURLConnection's
     * getInputStream throws for error statuses, so those usually end in the catch.
     */
    private JSONObject fetchFileList(){
        JSONObject filesListResponse = null;
        try{
            URL url = new URL(FILES_LIST_URL);

            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();

            urlConnection.setRequestMethod("GET");
            urlConnection.setRequestProperty("Authorization","Bearer " + accessToken);

            StringBuilder stringBuilder = new StringBuilder();

            BufferedReader responseReader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));

            String inputLine;

            // Lines are joined without separators, which does not matter for a JSON body.
            while ((inputLine = responseReader.readLine()) != null){
                stringBuilder.append(inputLine);
            }
            if(urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK){
                filesListResponse = new JSONObject(stringBuilder.toString());
            }
            responseReader.close();
        }catch (Exception e){
            DebugLog.log(logTag, e.toString());
            return null;
        }
        return filesListResponse;
    }

    private void uploadBackup(){
        OutputStream outputStream;
        BufferedWriter writer;

        try{
            DebugLog.log("Started uploading");
            // The "away" files listed now are deleted once the new one is stored, so at most one
            // backup remains after a successful run and a failed one keeps the old. If the list
            // could not be fetched, the upload still goes ahead.
            JSONObject filesListResponse = fetchFileList();

            URL url = new URL(FILES_UPLOAD_URL);

            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();

            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(true);
            urlConnection.setUseCaches(false);

            urlConnection.setRequestMethod("POST");
            urlConnection.setRequestProperty("Connection", "Keep-Alive");
            // The boundary "data" must match the "--data" delimiters written into the body below.
            urlConnection.setRequestProperty("Content-Type", "multipart/related; boundary=data");
            urlConnection.setRequestProperty("Authorization", "Bearer " + accessToken);

            outputStream = urlConnection.getOutputStream();
            writer = new BufferedWriter(new OutputStreamWriter(outputStream));

            JSONObject metadata = new JSONObject();
            metadata.put("name", "away");
            JSONArray parentsArray = new JSONArray();
            parentsArray.put("appDataFolder");
            metadata.put("parents", parentsArray);

            // Multipart body: JSON metadata part followed by the file content part
            writer.write("\n\n--data");
            writer.write("\nContent-Type: application/json; charset=UTF-8\n\n");
            writer.write(metadata.toString());
            DebugLog.log(logTag, metadata.toString());
            writer.write("\n\n--data");
            writer.write("\nContent-Type: application/vnd.ms-excel\n\n");
            // The writer buffers text. Flushing here pushes the part headers onto outputStream
            // before the raw file bytes go straight to it; without the flush the headers would
            // land after the content.
            writer.flush();

            // A missing backup file throws FileNotFoundException, handled in the catch as a
            // failure before any old backup is deleted.
            InputStream is = new FileInputStream(new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/.Away/away.xls"));

            int ch;
            while ((ch = is.read()) != -1) {
                outputStream.write(ch);
            }
            is.close();
            outputStream.flush();

            // Closing delimiter of the multipart body. The response code is read only after both
            // streams are closed and the whole body is sent.
            writer.write("\n--data--\n");
            writer.flush();

            outputStream.close();
            writer.close();

            if(urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK){
                if(filesListResponse != null){
                    JSONArray filesArray = filesListResponse.getJSONArray("files");
                    for(int i=0; i<filesArray.length(); i++){
                        JSONObject jsonObject = filesArray.getJSONObject(i);
                        // The listing was fetched before the upload and does not contain the new
                        // file, so matching on the exact name deletes only the older copies.
                        if(jsonObject.getString("name").equals("away")){
                            removeDriveFile(jsonObject.getString("id"), jsonObject.getString("name"));
                        }
                    }
                }
                showCompletedNotification();
            }else {
                showFailedNotification(null, null);
            }
            DebugLog.log(urlConnection.getResponseCode(), urlConnection.getResponseMessage());
        }
        catch(Exception e){
            showFailedNotification(null, null);
            DebugLog.log(logTag, e.toString());
        }
    }

    /**
     * Restores the last file named "away" in the listing into the .Away folder, then reports to
     * CustomReplyActivity through a local broadcast of the drive restore type.
     */
    private void downloadBackup(){
        Intent broadcast = new Intent(CustomReplyActivity.BROADCAST_ACTION);
        broadcast.putExtra(CustomReplyActivity.EXTRA_BROADCAST_TYPE,CustomReplyActivity.BROADCAST_TYPE_DRIVE_RESTORE);

        try{
            JSONObject filesListResponse = fetchFileList();
            // With no listing, the broadcast is sent here with RESULT_FAILED and the method
            // returns, so the send at the end is skipped.
            if(filesListResponse == null){
                broadcast.putExtra(CustomReplyActivity.EXTRA_RESULT,CustomReplyActivity.RESULT_FAILED);
                LocalBroadcastManager.getInstance(DriveService.this).sendBroadcast(broadcast);
                showFailedNotification(null, null);
                return;
            }

            DebugLog.log(logTag, filesListResponse.toString());

            String fileId = null;

            JSONArray filesArray = filesListResponse.getJSONArray("files");
            // fileId is overwritten on each match, so when several "away" files exist the last
            // listed one is restored.
            for(int i=0; i<filesArray.length(); i++){
                JSONObject jsonObject = filesArray.getJSONObject(i);
                if(jsonObject.getString("name").equals("away")){
                    fileId = jsonObject.getString("id");
                    DebugLog.log(logTag, "ID:", fileId);
                }
            }

            if(fileId != null){
                String downloadUrl = fileDownloadUrl + fileId + "?alt=media";
                InputStream inputStream;
                URL url = new URL(downloadUrl);

                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();

                urlConnection.setRequestMethod("GET");
                urlConnection.setDoInput(true);

                urlConnection.setRequestProperty("Connection", "Keep-Alive");
                urlConnection.setRequestProperty("Authorization","Bearer " + accessToken);

                inputStream = urlConnection.getInputStream();

                if(urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK){
                    File directory = new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/.Away/");
                    if(!directory.exists()){
                        directory.mkdirs();
                    }

                    // Any existing away.xls is overwritten; both streams are closed also when the
                    // read throws.
                    try (inputStream; FileOutputStream fileOutputStream = new FileOutputStream(new File(directory, "away.xls"))) {
                        int read;
                        while ((read = inputStream.read()) != -1){
                            fileOutputStream.write(read);
                        }
                        fileOutputStream.flush();
                    }
                    DebugLog.log(logTag, "Download Successfull");
                    broadcast.putExtra(CustomReplyActivity.EXTRA_RESULT,CustomReplyActivity.RESULT_SUCCESS);
                    showCompletedNotification();
                }else {
                    // Here, and when no backup is found, the broadcast sent at the end carries no
                    // EXTRA_RESULT.
                    showFailedNotification(null, null);
                }
            }else{
                showFailedNotification(getString(R.string.str_restore_failed), getString(R.string.str_no_backup_found));
            }
        }
        catch (Exception e){
            DebugLog.log(logTag, e.toString());
            showFailedNotification(null, null);
            broadcast.putExtra(CustomReplyActivity.EXTRA_RESULT,CustomReplyActivity.RESULT_FAILED);
        }
        LocalBroadcastManager.getInstance(DriveService.this).sendBroadcast(broadcast);
    }

    /**
     * Uploads status.zip with the same multipart layout as uploadBackup, but copies it in
     * 1024-byte chunks and moves the progress bar as it goes.
     */
    private void uploadStatus(){
        OutputStream outputStream;
        BufferedWriter bufferedWriter;
        try{
            // Older copies listed now are removed only once the new archive is stored.
            JSONObject filesListResponse = fetchFileList();

            URL queryUrl = new URL(FILES_UPLOAD_URL);
            HttpURLConnection urlConnection = (HttpURLConnection) queryUrl.openConnection();
            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(true);
            urlConnection.setUseCaches(false);
            urlConnection.setRequestMethod("POST");
            urlConnection.setRequestProperty("Connection", "Keep-Alive");
            urlConnection.setRequestProperty("Authorization", "Bearer " + accessToken);
            urlConnection.setRequestProperty("Content-Type", "multipart/related; boundary=data");

            outputStream = urlConnection.getOutputStream();

            bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream));

            bufferedWriter.write("\n\n--data");
            bufferedWriter.write("\nContent-Type: application/json; charset=UTF-8\n\n");

            JSONObject metadata = new JSONObject();
            metadata.put("name", "status.zip");

            JSONArray parentsArray = new JSONArray();
            parentsArray.put("appDataFolder");
            metadata.put("parents", parentsArray);

            bufferedWriter.write(metadata.toString());
            bufferedWriter.write("\n\n--data");
            bufferedWriter.write("\nContent-Type: application/zip\n\n");
            bufferedWriter.flush();

            InputStream inputStream = new FileInputStream(new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/.Away/status.zip"));
            // available() on the freshly opened FileInputStream is taken as the file size for the
            // percentage and the bar maximum.
            int bytesAvailable = inputStream.available();
            int maxBufferSize = 1024;
            byte[] buffer = new byte[maxBufferSize];

            int bytesRead;
            int total = -1;
            int previousProgress = -1;
            int progress;

            // Update the progress notification only when the percentage changes
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, bytesRead);
                // Progress is computed before total is advanced, and total starts at -1. For a
                // 2048-byte file, the first chunk gives 100*-1/2048 = 0 and the second gives
                // 100*1023/2048 = 49. The notification is rebuilt only when the whole-number
                // percentage changes.
                progress = (int) (100L * total / bytesAvailable);
                if (progress != previousProgress) {
                    // Maximum and current value are passed as byte counts, not percentages.
                    notificationBuilder.setProgress(bytesAvailable, total, false);
                    notificationManager.notify(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? foregroundNotificationId : notificationId, notificationBuilder.build());
                }
                total += bytesRead;
                previousProgress = progress;
            }
            inputStream.close();

            outputStream.flush();
            bufferedWriter.write("\n\n--data--");
            bufferedWriter.flush();

            bufferedWriter.close();
            outputStream.close();
            if(urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK){
                // Time in milliseconds of the last export, saved only on a 200 reply.
                PreferenceHelper.putLong(DriveService.this, "status_last_export_time", System.currentTimeMillis());
                if(filesListResponse != null){
                    DebugLog.log(filesListResponse.toString());

                    JSONArray filesArray = filesListResponse.getJSONArray("files");
                    for(int i=0; i<filesArray.length(); i++){
                        JSONObject jsonObject = filesArray.getJSONObject(i);
                        String name = jsonObject.getString("name");
                        if(name.equals("status.zip")){
                            removeDriveFile(jsonObject.getString("id"), name);
                        }
                    }
                }
                showCompletedNotification();
            }else{
                DebugLog.log(logTag, urlConnection.getResponseCode(), urlConnection.getResponseMessage());
                showFailedNotification(null, null);
            }
        }catch (Exception e){
            showFailedNotification(null, null);
            DebugLog.log(logTag, e.toString());
        }
    }

    /**
     * Downloads the last listed status.zip into the .Away folder and unpacks it there. It reports
     * to SavedStatusActivity with a "broadcast_action" extra of "download_completed" or
     * "download_failed".
     */
    private void downloadStatus(){
        String fileId = null;
        InputStream inputStream;
        Intent broadcast = new Intent(SavedStatusActivity.BROADCAST_ACTION);
        try{
            JSONObject filesListResponse = fetchFileList();
            if(filesListResponse == null){
                broadcast.putExtra("broadcast_action", "download_failed");
                LocalBroadcastManager.getInstance(DriveService.this).sendBroadcast(broadcast);
                showFailedNotification(null, null);
                return;
            }

            JSONArray filesArray = filesListResponse.getJSONArray("files");
            for(int i=0; i<filesArray.length(); i++){
                JSONObject jsonObject = filesArray.getJSONObject(i);
                String name = jsonObject.getString("name");
                if(name.equals("status.zip")){
                    fileId = jsonObject.getString("id");
                    DebugLog.log(logTag, "ID", fileId);
                }
            }

            // With no archive in the listing, the failure is broadcast here and the method
            // returns, skipping the final send.
            if(fileId == null){
                broadcast.putExtra("broadcast_action", "download_failed");
                LocalBroadcastManager.getInstance(DriveService.this).sendBroadcast(broadcast);
                showFailedNotification(getString(R.string.str_restore_failed), getString(R.string.str_no_backup_found));
                return;
            }
            String downloadUrl = fileDownloadUrl + fileId + "?alt=media";

            URL query = new URL(downloadUrl);
            HttpURLConnection connection = (HttpURLConnection) query.openConnection();
            connection.setRequestMethod("GET");
            connection.setDoInput(true);
            connection.setUseCaches(false);
            connection.setRequestProperty("Connection", "Keep-Alive");
            connection.setRequestProperty("Authorization", "Bearer " + accessToken);
            inputStream = connection.getInputStream();

            // Only this branch sets "download_completed". On another status, the broadcast at the
            // end goes out with no "broadcast_action" value.
            if(connection.getResponseCode() == HttpURLConnection.HTTP_OK){

                int bytesRead;
                File file = new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/.Away");
                if(!file.exists()){
                    file.mkdirs();
                }

                FileOutputStream fileOutputStream = new FileOutputStream(new File(file, "status.zip"));

                // getContentLength returns -1 when the server sends no length. Progress then stays
                // -1, equal to previousProgress, so the bar is never updated and stays
                // indeterminate.
                int fileSize = connection.getContentLength();

                byte[] buffer = new byte[1024];

                int total = -1, previousProgress = -1, progress;

                while ((bytesRead = inputStream.read(buffer)) != -1){
                    fileOutputStream.write(buffer, 0, bytesRead);
                    progress = fileSize > 0 ? (int) (100L * total / fileSize) : -1;
                    if (progress != previousProgress){
                        notificationBuilder.setProgress(fileSize, total, false);
                        notificationManager.notify(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? foregroundNotificationId : notificationId, notificationBuilder.build());
                    }
                    total += bytesRead;
                    previousProgress = progress;
                }

                fileOutputStream.flush();
                fileOutputStream.close();
                inputStream.close();

                // Extract the downloaded archive into the same directory
                ZipInputStream zipInputStream = new ZipInputStream(new BufferedInputStream(new FileInputStream(new File(file, "status.zip"))));
                ZipEntry zipEntry;
                byte[] zipBytes = new byte[1024];
                // The trailing separator makes the prefix test exact: a sibling folder such as
                // ".Away2" does not start with ".../.Away/".
                String extractBasePath = file.getCanonicalPath() + File.separator;

                while ((zipEntry = zipInputStream.getNextEntry()) != null) {
                    String fileName = zipEntry.getName();
                    File entryFile = new File(file, fileName);
                    // An entry such as "../x" resolves outside the folder. The whole extraction
                    // then stops with an IOException, handled below as a failed download, and
                    // entries already written stay on disk.
                    if (!entryFile.getCanonicalPath().startsWith(extractBasePath)) {
                        zipInputStream.close();
                        throw new IOException("Zip entry outside target directory: " + fileName);
                    }
                    // Each entry overwrites any file of the same name, and the downloaded archive
                    // itself stays in the folder after extraction.
                    FileOutputStream entryOutputStream = new FileOutputStream(entryFile);
                    int tmp;
                    while ((tmp = zipInputStream.read(zipBytes)) != -1){
                        entryOutputStream.write(zipBytes, 0, tmp);
                    }
                    entryOutputStream.flush();
                    entryOutputStream.close();
                    zipInputStream.closeEntry();
                }
                zipInputStream.close();

                showCompletedNotification();
                broadcast.putExtra("broadcast_action", "download_completed");
            }
        }catch (Exception e){
            broadcast.putExtra("broadcast_action", "download_failed");
            showFailedNotification(null, null);
            DebugLog.log(logTag, e.toString());
        }
        LocalBroadcastManager.getInstance(DriveService.this).sendBroadcast(broadcast);
    }

    /**
     * Gets an OAuth token for the Drive app data scope from the last signed-in Google account.
     */
    private void authenticate(){
        try{
            GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this);
            if(account == null){
                DebugLog.log(logTag, "No account signed in");
                return;
            }
            accessToken = GoogleAuthUtil.getToken(DriveService.this, account.getAccount(), "oauth2:" + "https://www.googleapis.com/auth/drive.appdata");
            requestHeaders.put("Authorization", "Bearer " + accessToken);
            // clearToken drops the token from the Google Play services cache, so the next getToken
            // call fetches a fresh one. The string already stored in accessToken is still used for
            // this run.
            GoogleAuthUtil.clearToken(DriveService.this, accessToken);
            // The "google_auth_exception" preference is removed after each successful fetch and
            // set to true when the grant is refused, so it reflects only the most recent attempt.
            PreferenceHelper.getPreferences(DriveService.this).edit().remove("google_auth_exception").apply();
            DebugLog.log(requestHeaders.keySet().toString());
        }catch (GoogleAuthException e){
            DebugLog.log(logTag, "Permision Denied", e.toString());
            PreferenceHelper.putBoolean(DriveService.this, "google_auth_exception", true);
        }catch (IOException e){
            DebugLog.log(logTag, e.toString());
        }
    }

    /**
     * setProgress(0, 0, true) shows an indeterminate bar until a status transfer sets real values,
     * and setOngoing keeps the user from swiping it away. Keeping the builder in the field is what
     * lets those transfers update it.
     */
    private Notification buildProgressNotification(String title, String description){
        notificationBuilder = new NotificationCompat.Builder(this, getString(R.string.notification_id_Away))
                .setProgress(0, 0, true)
                .setContentTitle(title)
                .setContentText(description)
                .setColor(ContextCompat.getColor(this, R.color.colorPrimary))
                .setSubText(getString(R.string.app_name))
                .setSmallIcon(R.drawable.ic_notification_icon)
                .setOngoing(true);

        return notificationBuilder.build();
    }

    /**
     * Posted under notificationId, replacing any earlier completed or failed notice and, before
     * Android 8, the progress one.
     */
    private void showCompletedNotification(){
        Notification completedNotification = new NotificationCompat.Builder(this, getString(R.string.notification_id_Away))
                .setContentTitle(getString(R.string.str_completed))
                .setContentText(getString(R.string.str_successfully_completed_drive))
                .setSmallIcon(R.drawable.ic_notification_icon)
                .setColor(ContextCompat.getColor(this, R.color.colorPrimary))
                .build();
        if(notificationManager != null){
            notificationManager.notify(notificationId, completedNotification);
        }
    }

    /**
     * A null title or description falls back to the generic failure strings. Only the "no backup
     * found" cases pass their own text.
     */
    private void showFailedNotification(String title, String description){
        Notification failedNotification = new NotificationCompat.Builder(this, getString(R.string.notification_id_Away))
                .setContentTitle(title == null ? getString(R.string.str_failed) : title)
                .setContentText(description == null ? getString(R.string.str_something_wrong) : description)
                .setSmallIcon(R.drawable.ic_notification_icon)
                .setColor(ContextCompat.getColor(this, R.color.colorPrimary))
                .build();
        if(notificationManager != null){
            notificationManager.notify(notificationId, failedNotification);
        }
    }

    /**
     * IntentService stops itself once its queue is empty, which leads here. On Android 8 and
     * later, stopping also removes the foreground progress notification.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        DebugLog.log("Service destroyed");
    }
}
