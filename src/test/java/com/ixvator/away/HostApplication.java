package com.ixvator.away;

import android.app.Application;

import com.google.firebase.provider.FirebaseInitProvider;

import org.robolectric.Robolectric;

/**
 * The application the tests run the app in (robolectric.properties names it). Like Android at
 * process start, it creates the content provider the manifest declares to start with the process:
 * Firebase's init provider. Robolectric would only create it on first use.
 */
public class HostApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.ixvator.away.firebaseinitprovider");
    }
}
