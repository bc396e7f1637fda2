package com.ixvator.away;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;

public class ViewPagerBundle implements Parcelable {
    ViewPager viewPager;
    View containerView;
    Toolbar toolbar;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
