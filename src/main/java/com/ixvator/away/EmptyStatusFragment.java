/*
 * Shows an empty-state screen with an icon, a message and an optional action button. The setters
 * only store values in fields, and those values are read only in onCreateView. They must therefore
 * be called before the view is inflated, because later calls do not update an existing view.
 */
package com.ixvator.away;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class EmptyStatusFragment extends Fragment {

    ImageView iconView;
    TextView messageText;
    Button actionButton;

    /**
     * -1 means "not set" for both fields. The tint is passed to ContextCompat.getColor, so it must
     * be a color resource ID, not a raw color value.
     */
    int iconResId = -1;
    int iconTintColor = -1;
    String message, actionLabel;
    View.OnClickListener actionListener;

    public void setIconResource(int resId) {
        this.iconResId = resId;
    }

    public void setIconTint(int color) {
        this.iconTintColor = color;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setAction(String actionLabel, View.OnClickListener actionListener) {
        this.actionLabel = actionLabel;
        this.actionListener = actionListener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.layout_message1, container, false);
        iconView = rootView.findViewById(R.id.imageView);
        messageText = rootView.findViewById(R.id.textView);
        actionButton = rootView.findViewById(R.id.button);
        if (iconResId != -1) {
            iconView.setImageResource(iconResId);
        }
        if (iconTintColor != -1) {
            iconView.setColorFilter(ContextCompat.getColor(getContext(), iconTintColor));
        }
        if (message != null) {
            messageText.setText(message);
        }
        // Without a label, the button is set to GONE and the stored listener is never attached.
        if (actionLabel != null) {
            actionButton.setText(actionLabel);
            actionButton.setOnClickListener(actionListener);
        } else {
            actionButton.setVisibility(View.GONE);
        }
        return rootView;
    }
}
