/*
 * Shows the saved custom replies in a swipeable list. onCreate builds the repository and the
 * adapter; onCreateView wires up the RecyclerView and starts ReplyLoadTask, which loads the first
 * page in the background and passes it to the adapter. Swiping a row left or right deletes it from
 * the repository and the adapter right away, and a snackbar offers an undo that puts it back at
 * the same position with the same id. The fragment also acts as the adapter's LoadingListener and
 * toggles the progress bar.
 */
package com.ixvator.away;

import android.databinding.DataBindingUtil;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixvator.away.binding.AbstractInfoListBinding;

public class CustomReplyFragment extends Fragment implements ReplyAdapter.LoadingListener
{
    ReplyAdapter adapter;
    AbstractInfoListBinding binding;
    AwayDatabase repository;
    /**
     * The last swiped reply and its position are kept for undo; a later swipe overwrites them, so
     * only the most recent deletion can be restored.
     */
    CustomReply lastDeleted;
    int lastDeletedPosition;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Created here rather than in onCreateView, so the adapter already exists when
        // onCreateView attaches it to the list.
        repository = new AwayDatabase(getContext());
        adapter = new ReplyAdapter(getContext(), this, repository);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        binding = DataBindingUtil.inflate(inflater, R.layout.layout_custom_reply_text_recyclerview, container, false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        binding.recyclerView.setLayoutManager(layoutManager);
        binding.recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        binding.recyclerView.setAdapter(adapter);

        // Loading starts after the adapter is attached, so the page appears as soon as setPage
        // runs.
        loadReplies();

        // Drag directions of 0 turn off reordering; only horizontal swipes are handled.
        ItemTouchHelper.SimpleCallback itemTouchHelperCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT)
        {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target)
            {
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction)
            {
                // The item and its position are read before anything is removed, because removing
                // the row changes the adapter position.
                lastDeleted = ((ReplyAdapter.ReplyViewHolder) viewHolder).binding.getItem();
                lastDeletedPosition = viewHolder.getAdapterPosition();
                // The repository delete happens at once rather than when the snackbar closes; undo
                // writes the reply back.
                repository.deleteCustomReply(((ReplyAdapter.ReplyViewHolder) viewHolder).replyId);
                adapter.removeReply((ReplyAdapter.ReplyViewHolder) viewHolder);

                Snackbar snackbar = Snackbar.make(binding.getRoot(), R.string.str_deleted, Snackbar.LENGTH_LONG);
                snackbar.setAction(CustomReplyFragment.this.getString(R.string.str_undo), v -> undoDelete(v));
                snackbar.setActionTextColor(ContextCompat.getColor(CustomReplyFragment.this.getActivity(), R.color.premium));
                snackbar.show();
            }

            private void undoDelete(View view)
            {
                adapter.insertReply(lastDeleted, lastDeletedPosition);
                // The reply is re-added under its original id, so the restored row and the stored
                // record still share the id used for later deletes and edits.
                repository.addCustomReplyWithId(lastDeleted, lastDeleted.getId());
            }

            @Override
            public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive)
            {
                // super moves the row by dX; the drawing below paints the area behind it.
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);

                // red background with a delete icon on the side the row is swiped from
                Paint p = new Paint();
                p.setColor(ContextCompat.getColor(CustomReplyFragment.this.getContext(), R.color.light_red));
                // The rectangle covers the whole row bounds, and the moving row is drawn over it,
                // so only the part the row uncovers stays visible.
                c.drawRect(viewHolder.itemView.getLeft(), viewHolder.itemView.getTop(), viewHolder.itemView.getRight(), viewHolder.itemView.getBottom(), p);


                Drawable icon = ContextCompat.getDrawable(CustomReplyFragment.this.getContext(), R.drawable.ic_delete_white);

                int itemHeight = viewHolder.itemView.getBottom() - viewHolder.itemView.getTop();
                int top = viewHolder.itemView.getTop() + (itemHeight - icon.getIntrinsicHeight()) / 2;
                // The icon is centred vertically, and the same gap is used as the side margin: a
                // 120 px row with a 48 px icon gives 36 px, so top is the row top + 36 and bottom
                // is top + 48.
                int startMargin = (itemHeight - icon.getIntrinsicHeight()) / 2;
                int bottom = top + icon.getIntrinsicHeight();

                int left, right;

                // Positive dX is a swipe to the right, so the icon sits at the left edge; zero or
                // negative dX puts it at the right edge.
                if (dX > 0)
                {
                    left = viewHolder.itemView.getLeft() + startMargin;
                    right = viewHolder.itemView.getLeft() + startMargin + icon.getIntrinsicWidth();
                } else
                {
                    left = viewHolder.itemView.getRight() - startMargin - icon.getIntrinsicWidth();
                    right = viewHolder.itemView.getRight() - startMargin;
                }

                icon.setBounds(left, top, right, bottom);
                icon.draw(c);
            }
        };

        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(itemTouchHelperCallback);
        itemTouchHelper.attachToRecyclerView(binding.recyclerView);

        return binding.getRoot();
    }

    private class ReplyLoadTask extends AsyncTask<String, String, ReplyPage>
    {
        ReplyPage loadedPage;

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            // Only this step checks progressBar for null; onPageLoaded, showLoading and
            // hideLoading use it directly.
            if (binding.progressBar != null) binding.progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected ReplyPage doInBackground(String... strings)
        {
            // Runs off the UI thread; the page it returns reaches onPostExecute on the UI thread.
            return loadPage(strings);
        }

        @Override
        protected void onPostExecute(ReplyPage replyPage)
        {
            onPageLoaded(replyPage);
        }

        protected ReplyPage loadPage(String... strings)
        {
            // Passing -1 as the start index loads the newest replies.
            loadedPage = repository.loadCustomReplyPage(-1);
            return loadedPage;
        }

        protected void onPageLoaded(ReplyPage replyPage)
        {
            super.onPostExecute(replyPage);
            binding.progressBar.setVisibility(View.GONE);
            // The adapter takes over the page's own list as both its full and its visible list.
            adapter.setPage(replyPage);
        }
    }

    public void loadReplies()
    {
        // A new task is made on each call because an AsyncTask instance can be executed only once.
        new ReplyLoadTask().execute();
    }

    @Override
    public void showLoading()
    {
        // Called by the adapter when loadMoreReplies starts; hideLoading is called when it
        // finishes.
        binding.progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading()
    {
        binding.progressBar.setVisibility(View.GONE);
    }
}
