package com.ixvator.away;

import android.content.Context;
import android.os.AsyncTask;

public class SaveStatusTask extends AsyncTask<String, Void, Boolean> {
    Context context;

    public SaveStatusTask(Context context) {
        this.context = context;
    }

    @Override
    protected Boolean doInBackground(String... paths) {
        return false;
    }
}
