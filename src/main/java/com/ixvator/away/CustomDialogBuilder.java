/*
 * Collects an optional icon, colors, title, message and alignment through setters; buildDialog
 * then inflates a custom layout, applies whichever values were set, and returns an AlertDialog
 * builder the caller can still add buttons to before showing it. The setters only store values, so
 * they must be called before buildDialog.
 */
package com.ixvator.away;

import android.content.Context;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CustomDialogBuilder {

    Context context;

    TextView titleView, messageView;
    ImageView iconView;
    LinearLayout contentLayout;

    String title, message;
    int iconResId;
    /**
     * -1 marks a color as unset. Set values are color resource ids resolved with
     * ContextCompat.getColor, not color ints.
     */
    int iconColor = -1;
    int backgroundColor = -1;
    boolean alignLeft = false;

    public CustomDialogBuilder(Context context) {
        this.context = context;
    }

    public void setAlignLeft(boolean alignLeft) {
        this.alignLeft = alignLeft;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setIconResId(int iconResId) {
        this.iconResId = iconResId;
    }

    public void setIconColor(int iconColor) {
        this.iconColor = iconColor;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public AlertDialog.Builder buildDialog() {

        View dialogView = LayoutInflater.from(context).inflate(R.layout.layout_dialog1, null, false);
        iconView = dialogView.findViewById(R.id.imageView1);
        messageView = dialogView.findViewById(R.id.textView1);
        titleView = dialogView.findViewById(R.id.title);
        contentLayout = dialogView.findViewById(R.id.linearLayout1);

        iconView.setImageResource(iconResId);

        if(iconColor != -1)
            iconView.setColorFilter(ContextCompat.getColor(context, iconColor));

        if(backgroundColor != -1)
            contentLayout.setBackgroundColor(ContextCompat.getColor(context, backgroundColor));

        // The title view is made visible only here, when a title has been set.
        if(title != null) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }

        // The message is parsed as HTML, so tags such as bold are rendered; the legacy mode used
        // on Android N and later matches the older one-argument call.
        if(message != null)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                messageView.setText(Html.fromHtml(message, Html.FROM_HTML_MODE_LEGACY));
            } else {
                messageView.setText(Html.fromHtml(message));
            }

        if(alignLeft)
            messageView.setGravity(Gravity.LEFT);

        // The dialog is not cancelable, so it closes only through whatever buttons the caller
        // adds; the theme follows the app-wide dark-theme flag as read at build time.
        return new AlertDialog.Builder(context, HomeActivity.darkTheme ? R.style.AlertDialogDark : R.style.AlertDialog).setView(dialogView).setCancelable(false);
    }
}
