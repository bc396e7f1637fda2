/*
 * Feeds custom replies to a RecyclerView from two lists: items holds every loaded reply, and
 * filteredItems holds the rows on screen. With no filter both refer to the same list; while
 * filtering, filteredItems is a separate subset made by getFilter. setPage installs the first
 * page, loadMoreReplies appends later pages, and the fragment and the list view model call the
 * insert, remove and update methods as rows change. Clicking a row opens the editor with that
 * row's data.
 */
package com.ixvator.away;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import com.ixvator.away.binding.AbstractContainerBinding;

import java.util.ArrayList;

public class ReplyAdapter extends RecyclerView.Adapter<ReplyAdapter.ReplyViewHolder> implements Filterable
{
    Context context;
    LoadingListener listener;
    AwayDatabase repository;
    ReplyPage replyPage;
    ArrayList<CustomReply> items;
    ArrayList<CustomReply> filteredItems;
    /**
     * True only after a non-empty constraint is published; the edit methods use it to decide
     * whether filteredItems needs its own change.
     */
    boolean filtering = false;

    public interface LoadingListener
    {
        void showLoading();

        void hideLoading();
    }

    public class ReplyViewHolder extends RecyclerView.ViewHolder
    {
        /**
         * Set in onBindViewHolder from the bound reply; the fragment reads it to delete the row
         * from the repository.
         */
        public long replyId;
        AbstractContainerBinding binding;

        public ReplyViewHolder(AbstractContainerBinding b)
        {
            super(b.getRoot());
            binding = b;
            binding.executePendingBindings();
            binding.container.setOnClickListener(v -> onReplyClicked(b, v));
        }

        private void onReplyClicked(AbstractContainerBinding b, View v)
        {
            // the editor reveals itself from the horizontal center of the clicked row
            int[] location = new int[2];
            b.container.getLocationInWindow(location);
            int cx = location[0] + b.container.getWidth() / 2;
            // The row's top edge in window coordinates is used: a row at window (0, 400) that is
            // 1080 wide gives cx 540 and cy 400.
            int cy = location[1];

            // Adapter positions index the visible list, so the item comes from filteredItems, and
            // the position sent to the editor is a visible position, which is what updateReply
            // expects.
            CustomReply item = filteredItems.get(getAdapterPosition());
            String keyword = item.getKeyword(), reply = item.getReply();
            long replyId = item.getId();
            int matchType = item.getMatchType();

            Intent intent = new Intent(context, CustomReplyCreateActivity.class);
            intent.putExtra(CustomReplyCreateActivity.EXTRA_REVEAL_X, cx);
            intent.putExtra(CustomReplyCreateActivity.EXTRA_REVEAL_Y, cy);
            intent.putExtra(CustomReplyCreateActivity.EXTRA_KEYWORD, keyword);
            intent.putExtra(CustomReplyCreateActivity.EXTRA_REPLY, reply);
            intent.putExtra(CustomReplyCreateActivity.EXTRA_POSITION, getAdapterPosition());
            intent.putExtra(CustomReplyCreateActivity.EXTRA_ID, replyId);
            intent.putExtra(CustomReplyCreateActivity.EXTRA_MATCH_TYPE, matchType);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            ((Activity) context).startActivityForResult(intent, CustomReplyActivity.REQUEST_EDIT, null);
        }
    }

    public ReplyAdapter(Context context, LoadingListener listener, AwayDatabase repository)
    {
        this.context = context;
        this.listener = listener;
        this.repository = repository;
        // Both lists start empty, so getItemCount returns 0 until the first page arrives.
        items = new ArrayList<>();
        filteredItems = new ArrayList<>();
    }

    public void setPage(ReplyPage page)
    {
        replyPage = page;
        items = page.getReplies();
        // Both fields now refer to the page's list, which makes the unfiltered case hold.
        filteredItems = page.getReplies();
        notifyDataSetChanged();
    }

    /**
     * Without a filter, filteredItems is the same list as items, so adding to items alone is
     * enough for the visible list; while filtering, the visible copy gets it too.
     */
    public void prependReply(CustomReply reply)
    {
        items.add(0, reply);
        if (filtering) filteredItems.add(0, reply);
        notifyItemInserted(0);
    }

    /**
     * Without a filter, items is the visible list, so one add covers both.
     */
    public void insertReply(CustomReply reply, int position)
    {
        if (filtering)
        {
            items.add(position, reply);
            filteredItems.add(position, reply);
        } else
        {
            items.add(position, reply);
        }

        notifyItemInserted(position);
    }

    public void removeReply(ReplyViewHolder vh)
    {
        // items loses the entry by object; CustomReply does not override equals, so this matches
        // the exact instance bound to the row.
        items.remove(vh.binding.getItem());
        // while filtering the visible list is a separate copy
        if(filtering)filteredItems.remove(vh.getAdapterPosition());
        notifyItemRemoved(vh.getAdapterPosition());
    }

    public void clearReplies()
    {
        items.clear();
        filteredItems.clear();
        notifyDataSetChanged();
    }

    /**
     * While filtering, position indexes filteredItems, and the old object is looked up in items to
     * replace the same entry: with items [A, B, C, D] and filtered [B, D], updateReply(X, 1) finds
     * D at 3, so items becomes [A, B, C, X] and filtered becomes [B, X].
     */
    public void updateReply(CustomReply reply, int position)
    {
        if (filtering)
        {
            CustomReply oldReply = filteredItems.get(position);
            int posInItems = items.indexOf(oldReply);
            items.set(posInItems, reply);
            filteredItems.set(position, reply);
        } else
        {
            items.set(position, reply);
        }

        notifyItemChanged(position);
    }

    /**
     * Loads the next page in the background and appends the result after the rows already
     * present.
     */
    public void loadMoreReplies()
    {
        listener.showLoading();
        new AsyncTask<String, String, String>()
        {
            int startPosition = 0;

            @Override
            protected void onPreExecute()
            {
                super.onPreExecute();
                // Read on the UI thread before loading; it is the first index the new rows take,
                // so with 20 rows loaded and a page of 10 the insert notice covers 20 to 29.
                startPosition = items.size();
            }

            @Override
            protected String doInBackground(String... strings)
            {
                return loadPage(strings);
            }

            @Override
            protected void onPostExecute(String s)
            {
                finishLoad(s);
            }

            protected String loadPage(String... strings)
            {
                // Reads nextLoadIndex from the current page, so setPage must have run before this.
                replyPage = repository.loadCustomReplyPage(replyPage.nextLoadIndex);
                // The result is not returned; finishLoad reads it from replyPage.
                return null;
            }

            protected void finishLoad(String s)
            {
                super.onPostExecute(s);

                listener.hideLoading();
                // Without a filter this also extends the visible list, since both fields share one
                // list.
                items.addAll(replyPage.replies);
                // while filtering the visible list is a separate copy and stays as it is
                if (!filtering) notifyItemRangeInserted(startPosition, replyPage.replies.size());
            }
        }.execute();
    }

    @Override
    public ReplyViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        AbstractContainerBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.layout_custom_reply_adapter, parent, false);
        return new ReplyViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(ReplyViewHolder vh, int position)
    {
        CustomReply reply = filteredItems.get(position);
        // Storing the id on the holder lets a swipe delete the reply without looking up its
        // position.
        vh.replyId = reply.getId();
        vh.binding.setItem(reply);
    }

    @Override
    public int getItemCount()
    {
        return filteredItems.size();
    }

    @Override
    public Filter getFilter()
    {
        return new Filter()
        {
            @Override
            protected FilterResults performFiltering(CharSequence constraint)
            {
                // An empty constraint clears the filter and points filteredItems back at items, so
                // later edits to items show up directly. The lists and the flag change only in
                // publishResults, on the UI thread.
                String charString = constraint.toString();
                ArrayList<CustomReply> shownItems;
                if (charString.isEmpty())
                {
                    shownItems = items;
                } else
                {
                    ArrayList<CustomReply> filteredList = new ArrayList<>();
                    for (CustomReply row : items)
                    {
                        // The match is a case-insensitive substring test on the reply or the
                        // keyword, and either one is enough: "Hi" keeps a row with keyword "hi
                        // there" or reply "Oh hi".
                        if (!row.getReply().toLowerCase().contains(charString.toLowerCase()) && !row.getKeyword().toLowerCase().contains(charString.toLowerCase()))
                        {
                            continue;
                        }

                        filteredList.add(row);
                    }

                    shownItems = filteredList;
                }


                FilterResults filterResults = new FilterResults();
                filterResults.values = shownItems;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results)
            {
                // The list made in performFiltering is set here on the UI thread before the view is
                // told to refresh.
                filtering = constraint.length() > 0;
                // The cast holds because performFiltering always stores an ArrayList of replies in
                // values.
                filteredItems = (ArrayList<CustomReply>) results.values;
                notifyDataSetChanged();
            }
        };
    }
}
