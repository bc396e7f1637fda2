/*
 * Shows string options as radio buttons in a RecyclerView, with the single selection kept in
 * selectedIndex. Tapping a button stores its position, tells the listener and rebinds every row so
 * that only that row is checked. The constructor reports the initial index at once, so the
 * listener must be ready before the adapter is built.
 */
package com.ixvator.away;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

public class RadioOptionAdapter extends RecyclerView.Adapter<RadioOptionAdapter.RadioViewHolder> {

    Context context;
    int selectedIndex;
    String[] options;
    OptionSelectionListener listener;

    public RadioOptionAdapter(Context context, String[] options, int initIndex, OptionSelectionListener listener){
        this.context = context;
        this.options = options;
        this.listener = listener;
        this.selectedIndex = initIndex;
        listener.onOptionSelected(initIndex);
    }

    public RadioViewHolder newHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_radio,parent,false);
        return new RadioViewHolder(view);
    }

    public void bindHolder(RadioViewHolder holder, final int position) {
        String option = options[position];
        holder.radioButton.setText(option);
        // The checked state is set on every bind because holders are reused and may still show
        // another row's state.
        if(selectedIndex == position) holder.radioButton.setChecked(true);
        else holder.radioButton.setChecked(false);

        // The click listener is rebuilt on each bind so it captures this row's position.
        holder.radioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedIndex = position;
                listener.onOptionSelected(selectedIndex);
                // A full rebind is what unchecks the previously selected row.
                notifyDataSetChanged();
            }
        });

    }

    @Override
    public int getItemCount() {
        return options.length;
    }

    @Override
    public void onBindViewHolder(RadioViewHolder holder, int position) {
        bindHolder(holder,position);
    }

    @Override
    public RadioViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newHolder(parent, viewType);
    }

    public class RadioViewHolder extends RecyclerView.ViewHolder {
        RadioButton radioButton;
        public RadioViewHolder(View itemView) {
            super(itemView);
            this.radioButton = itemView.findViewById(R.id.radioButton);
        }
    }
}
