package com.ixvator.away;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the app's store page, or a mail to support.
 */
public class Launcher {
    public static void openStorePage(Context context) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.play_store_link))));
    }

    /**
     * subject and text are optional; a null one is left out of the mail.
     */
    public static void mailSupport(Context context, String subject, String text) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + context.getString(R.string.support_email)));
        if (subject != null) intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        if (text != null) intent.putExtra(Intent.EXTRA_TEXT, text);
        context.startActivity(intent);
    }
}
