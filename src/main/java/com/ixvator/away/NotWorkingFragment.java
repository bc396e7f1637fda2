package com.ixvator.away;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

/**
 * Page showing a title, description and one action button for a troubleshooting step.
 */
public class NotWorkingFragment extends Fragment {
    String title, description, buttonText;
    TextView titleView, descriptionView;
    Button actionButton;

    View.OnClickListener clickListener;

    /**
     * Values live in plain fields, not an arguments Bundle, so a fragment recreated by the system
     * comes back with null text and no click listener; WhatsNew drops such pages and builds new ones.
     */
    public static Fragment newInstance(String title, String description, String buttonText, View.OnClickListener action) {
        NotWorkingFragment notWorkingFragment = new NotWorkingFragment();
        notWorkingFragment.title = title;
        notWorkingFragment.description = description;
        notWorkingFragment.buttonText = buttonText;
        notWorkingFragment.clickListener = action;

        return notWorkingFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are bound on every view creation, so text and listener are reapplied whenever the
        // pager rebuilds the page.
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.layout_not_working, container, false);

        titleView = view.findViewById(R.id.title);
        descriptionView = view.findViewById(R.id.description);
        actionButton = view.findViewById(R.id.button);

        titleView.setText(title);
        descriptionView.setText(description);

        actionButton.setText(buttonText);
        actionButton.setOnClickListener(clickListener);

        return view;
    }
}
