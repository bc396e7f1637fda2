/*
 * Backs the custom reply list screen. The constructor reads the enabled flag from preferences,
 * then either attaches a CustomReplyFragment or shows the empty state, depending on how many
 * replies the repository holds. addReply and updateReply pass results from the editor into the
 * fragment's adapter, toggleEnabled flips the flag and saves it, and openCreateReply starts the
 * editor for a new reply.
 */
package com.ixvator.away;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.databinding.BaseObservable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

public class CustomReplyListViewModel extends BaseObservable
{
    boolean emptyShown, fragmentShown, enabled;
    Context context;
    AwayDatabase repository;
    CustomReplyFragment fragment;

    public CustomReplyListViewModel(Context c, AwayDatabase repo)
    {
        context = c;
        repository = repo;
        // Uses the same preference key that toggleEnabled writes.
        enabled = PreferenceHelper.getBoolean(c, "custom_reply");

        fragment = new CustomReplyFragment();
        // A count of 0 shows the empty state instead of the list fragment.
        if (repository.getCustomReplyCount() > 0)
        {
            setFragmentShown(true);
        } else
        {
            setEmptyShown(true);
        }
    }

    public boolean isFragmentShown()
    {
        return fragmentShown;
    }

    public void setFragmentShown(boolean show)
    {
        fragmentShown = show;
        // Showing adds the fragment into the recyclerView container with commitAllowingStateLoss,
        // which does not throw if state was already saved; passing false only records the flag and
        // sends no notice.
        if (fragmentShown)
        {
            ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction().add(R.id.recyclerView, fragment).commitAllowingStateLoss();
            setEmptyShown(false);
            notifyPropertyChanged(6);
        }
    }

    public void addReply(CustomReply reply)
    {
        // the list fragment is not attached yet, so show it and let it load from the database
        if (!fragment.isAdded())
        {
            // Adding the first reply also switches the feature on if it was off.
            if (!enabled) toggleEnabled();
            setFragmentShown(true);
        } else
        {
            fragment.adapter.prependReply(reply);
        }
    }

    public void updateReply(CustomReply reply, int position)
    {
        // position is the adapter position the editor received and returned unchanged.
        fragment.adapter.updateReply(reply, position);
    }

    public boolean isEmptyShown()
    {
        return emptyShown;
    }

    public void setEmptyShown(boolean show)
    {
        emptyShown = show;
        notifyPropertyChanged(2);
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    public void toggleEnabled()
    {
        enabled = !enabled;
        notifyPropertyChanged(5);
        PreferenceHelper.putBoolean(context, "custom_reply", enabled);
    }


    public void openCreateReply(View v)
    {
        // getX and getY are relative to the parent, so a view at x 900 that is 112 wide gives cx
        // 956, the reveal origin for the editor.
        int cx = (int) v.getX() + v.getWidth() / 2;
        int cy = (int) v.getY() + v.getHeight() / 2;

        // The editor is started with REQUEST_CREATE, so the result handler can tell a new reply
        // from an edit.
        Intent intent = new Intent(context, CustomReplyCreateActivity.class);
        intent.putExtra(CustomReplyCreateActivity.EXTRA_REVEAL_X, cx);
        intent.putExtra(CustomReplyCreateActivity.EXTRA_REVEAL_Y, cy);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        ((Activity) context).startActivityForResult(intent, CustomReplyActivity.REQUEST_CREATE, null);
    }
}
