package com.ixvator.away;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;

/**
 * Hands the home screen's status preview (its pager, the container it expands in, and its
 * toolbar) to the status list through the activity's intent. Views can't be written to a parcel,
 * so it is only handed on in-process; a parcelled copy comes back empty.
 */
public class ViewPagerBundle implements Parcelable {
    /**
     * Package-private so the receiving screen reads the views directly. Any of them may be null in
     * a parcelled copy.
     */
    ViewPager viewPager;
    View containerView;
    Toolbar toolbar;

    public ViewPagerBundle(ViewPager viewPager, View containerView, Toolbar toolbar) {
        this.viewPager = viewPager;
        this.containerView = containerView;
        this.toolbar = toolbar;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written.
        return 0;
    }

    /**
     * Writes nothing, so the views never travel through a parcel.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Creator<ViewPagerBundle> CREATOR = new Creator<ViewPagerBundle>() {
        @Override
        public ViewPagerBundle createFromParcel(Parcel source) {
            // Reads nothing, matching writeToParcel, so the parcel position stays in step for
            // whatever follows.
            return new ViewPagerBundle(null, null, null);
        }

        @Override
        public ViewPagerBundle[] newArray(int size) {
            return new ViewPagerBundle[size];
        }
    };
}
