package com.ixvator.away;

import android.app.IntentService;
import android.content.Intent;

public class ModeService extends IntentService {
    public ModeService() {
        super("ModeService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
    }
}
