package com.ixvator.away;

import android.app.Application;
import android.support.v4.content.FileProvider;

import com.google.firebase.provider.FirebaseInitProvider;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;

/**
 * The application the tests run the app in (robolectric.properties names it). Like Android at
 * process start, it creates the content provider the manifest declares to start with the process:
 * Firebase's init provider. Robolectric would only create it on first use. A new process also
 * starts with an empty FileProvider cache; Robolectric keeps it from test to test, though each
 * test has its own external storage folder.
 */
public class HostApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // Cleared before any provider is set up. The first FileProvider use in this test then maps
        // this test's own storage root, not the previous one.
        ReflectionHelpers.<HashMap<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.ixvator.away.firebaseinitprovider");
    }
}
