package com.ixvator.away;

import android.content.Context;
import android.net.Uri;

import java.util.ArrayList;

public class FeedbackSender {
    public static void send(Context context, String description, ArrayList<Uri> attachmentUris) {
    }
}
