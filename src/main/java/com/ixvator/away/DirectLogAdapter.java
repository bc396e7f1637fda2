/*
 * Shows the direct-message log in a RecyclerView, newest first, loading it from AwayDatabase when
 * the adapter is built. Each change is made to the in-memory list, announced to the RecyclerView
 * and then written through to the database, so the screen and the table keep the same order.
 * Tapping a row passes its number to the listener.
 */
package com.ixvator.away;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

class DirectLogAdapter extends RecyclerView.Adapter {

    private Context context;
    private ArrayList<DirectLog> logs;
    private LogClickListener listener;
    private AwayDatabase database;

    interface LogClickListener {
        void onNumberClick(String number);
    }

    public DirectLogAdapter(Context context, LogClickListener listener) {
        this.context = context;
        this.listener = listener;
        database = new AwayDatabase(context);
        logs = database.getDirectLogs();

        // getDirectLogs returns null when the table is empty.
        if(logs == null)
            logs = new ArrayList<>();
    }

    public void addLog(DirectLog log) {
        // Removes an existing entry for the same number before inserting the new one at the top,
        // matching saveDirectLog's delete-then-insert so each number appears once.
        for (int i = 0; i < logs.size(); i++)
            if (logs.get(i).getNumber().equals(log.getNumber())) {
                logs.remove(i);
                notifyItemRemoved(i);
                break;
            }
        logs.add(0, log);
        notifyItemInserted(0);
        database.saveDirectLog(log);
    }

    public void clearLogs() {
        logs.clear();
        notifyDataSetChanged();
        database.clearDirectLogs();
    }

    @Override
    public LogViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.layout_direct_log, parent, false);
        return new LogViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LogViewHolder viewHolder = (LogViewHolder) holder;
        DirectLog log = logs.get(position);
        viewHolder.numberView.setText(log.getNumber());
        viewHolder.timeView.setText(log.getRelativeTime()+"");
    }

    @Override
    public int getItemCount() {
        return logs.size();
    }

    public class LogViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        TextView numberView, timeView;
        View rootView;

        public LogViewHolder(View itemView) {
            super(itemView);

            rootView = itemView.findViewById(R.id.root);
            numberView = itemView.findViewById(R.id.number);
            timeView = itemView.findViewById(R.id.time);

            rootView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if(v.getId() == R.id.root) {
                // The number is read back from the bound text view rather than looked up by list
                // position.
                String number = this.numberView.getText().toString();
                listener.onNumberClick(number);
            }
        }

    }

}
