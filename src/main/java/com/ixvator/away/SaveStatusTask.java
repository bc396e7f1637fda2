package com.ixvator.away;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies a status file into the app's own folder, WhatsApp/Media/.Away/, and tells the user how it
 * went.
 */
public class SaveStatusTask extends AsyncTask<String, Void, Boolean> {
    Context context;

    public SaveStatusTask(Context context) {
        this.context = context;
    }

    @Override
    protected Boolean doInBackground(String... paths) {
        File source = new File(paths[0]);
        File directory = new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/.Away/");
        if (!directory.exists()) {
            directory.mkdirs();
        }

        try (InputStream in = new FileInputStream(source);
             OutputStream out = new FileOutputStream(new File(directory, source.getName()))) {
            copy(in, out);
            return true;
        } catch (Exception e) {
            DebugLog.log("SaveStatusTask", e.toString());
            return false;
        }
    }

    /**
     * Copies the rest of in to out; neither is closed.
     */
    static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    @Override
    protected void onPostExecute(Boolean saved) {
        Toast.makeText(context, saved ? R.string.str_status_saved : R.string.str_something_wrong, Toast.LENGTH_SHORT).show();
    }
}
