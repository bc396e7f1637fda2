/*
 * Shows a single pager card with a title, a description and an image. newInstance puts the three
 * values in the arguments Bundle, and onCreateView reads them back into the layout's views.
 * Because the arguments are kept when the system recreates a fragment, a restored card still shows
 * its content.
 */
package com.ixvator.away;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public class WhatsNewCardFragment extends Fragment {

    TextView titleView, descriptionView;
    ImageView imageView;

    /**
     * Bundle keys shared by newInstance and onCreateView, so both sides always use the same names.
     */
    public static String titleKey = "title";
    public static String descriptionKey = "description";
    public static String imageKey = "imageView";

    public static Fragment newInstance(String title, String description, int image) {
        Fragment fragment = new WhatsNewCardFragment();

        Bundle bundle = new Bundle();
        bundle.putString(titleKey, title);
        bundle.putString(descriptionKey, description);
        bundle.putInt(imageKey, image);

        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_whats_new, container, false);

        titleView = view.findViewById(R.id.title);
        descriptionView = view.findViewById(R.id.description);
        imageView = view.findViewById(R.id.imageView);

        Bundle bundle = getArguments();
        // Without arguments, as for an instance not made through newInstance, the views keep the
        // layout's own content; if the image key alone were missing, getInt would return 0.
        if (bundle != null) {
            titleView.setText(bundle.getString(titleKey));
            descriptionView.setText(bundle.getString(descriptionKey));

            imageView.setImageResource(bundle.getInt(imageKey));
        }

        return view;
    }
}
