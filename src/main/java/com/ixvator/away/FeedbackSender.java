package com.ixvator.away;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;

/**
 * Sends a feedback report as a mail to support, with the attachments as content uris that the
 * mail app is allowed to read.
 */
public class FeedbackSender {
    public static void send(Context context, String description, ArrayList<Uri> attachmentUris) {
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{context.getString(R.string.support_email)});
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.str_feedback_subject));
        intent.putExtra(Intent.EXTRA_TEXT, description);
        if (attachmentUris != null) intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, attachmentUris);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // The chooser always resolves, so this does not fail when no mail app is installed.
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.str_send_feedback)));
    }
}
