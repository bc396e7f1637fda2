/*
 * Scans one folder on external storage for image and video files, turns each match into a
 * StatusItem and posts the list, newest first, to a LiveData. Callers observe getStatusLiveData
 * and call loadStatuses; each call replaces the whole list. Because it uses postValue, the scan
 * may run off the main thread.
 */
package com.ixvator.away;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class StatusModal extends ViewModel {
    /**
     * Holds null until the first load, and null again after any scan that finds no matching file.
     */
    MutableLiveData<ArrayList<StatusItem>> statusLiveData = new MutableLiveData<>();

    public MutableLiveData<ArrayList<StatusItem>> getStatusLiveData() {
        return statusLiveData;
    }

    /**
     * Posts the images and videos under WhatsApp + folder in external storage, newest first, or
     * null when there are none.
     */
    public void loadStatuses(String folder) {
        // The folder argument is appended to "WhatsApp" with no separator, so it must begin with
        // one. listFiles returns null when the path is missing or unreadable.
        File[] files = new File(Environment.getExternalStorageDirectory(), "WhatsApp" + folder).listFiles();
        ArrayList<StatusItem> items = new ArrayList<>();

        if (files != null) {
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File first, File second) {
                    // The arguments are reversed so that the larger lastModified, the newer file,
                    // sorts first.
                    return Long.compare(second.lastModified(), first.lastModified());
                }
            });

            for (File file : files) {
                String name = file.getName();
                int type;
                // Type 0 marks an image and 1 a video; a file with neither extension is skipped.
                if (name.endsWith(StatusItem.IMAGE_EXTENSION)) type = 0;
                else if (name.endsWith(StatusItem.VIDEO_EXTENSION)) type = 1;
                else continue;

                StatusItem item = new StatusItem();
                item.setLabel(name);
                item.setType(type);
                item.setPath(file.getAbsolutePath());
                item.setTimestamp(file.lastModified());
                items.add(item);
            }
        }

        // An empty result is posted as null, not as an empty list, so observers must handle null.
        statusLiveData.postValue(items.isEmpty() ? null : items);
    }
}
