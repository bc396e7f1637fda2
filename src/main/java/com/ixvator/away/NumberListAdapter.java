package com.ixvator.away;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 *      This class implements a {@link android.support.v7.widget.RecyclerView.Adapter adapter} for the number list.
 */
public class NumberListAdapter extends RecyclerView.Adapter {

    /**
     * Shows number entries with a delete button; the list is shared with the caller and changed in
     * place.
     */
    NumberListListener listener;
    ArrayList<NumberEntry> items;
    Context context;
    boolean darkMode;

    public NumberListAdapter(Context context, ArrayList<NumberEntry> items, NumberListListener listener){
        this.darkMode = PreferenceHelper.getBoolean(context,"dark_mode");
        this.context = context;
        this.listener = listener;
        this.items = items;
    }

    /**
     * Method to create a new view holder
     *@param parent It is the parent view group for this view holder
     *@param viewType Type of the view
     * @return a new view holder for number entry
     */
    public NumberListAdapter.NumberViewHolder newHolder(ViewGroup parent, int viewType){
        View view = LayoutInflater.from(context).inflate(R.layout.layout_cnumber_adapter,parent,false);
        return new NumberViewHolder(view);
    }

    /**
     * Method to bind a view holder.
     * @param holder This represents the newly created view holder
     * @param position It represents the position of the view and the actual object in the list
     */
    public void bindHolder(final NumberViewHolder holder,final int position){
        NumberEntry entry = items.get(position);
        holder.nameView.setText(entry.getName());
        holder.initialView.setText(entry.getInitialUpper());
    }

    /**
     * New entries go to the top; the listener sees the entry before it is inserted.
     */
    public void addItem(NumberEntry entry){
        this.listener.onItemAdded(entry);
        this.items.add(0, entry);
        notifyItemInserted(0);
        this.listener.onDataChanged();
    }

    /**
     * Swaps in a new list reference; later additions and removals change this list, not the old
     * one.
     */
    public void replaceItems(ArrayList<NumberEntry> items){
        this.items = items;
        notifyDataSetChanged();
        this.listener.onDataChanged();
    }

    /**
     * It implements a view holder class for {@link NumberEntry number entry}.
     */
    public class NumberViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView nameView;
        TextView initialView;
        ImageView deleteButton;

        public NumberViewHolder(View itemView) {
            super(itemView);
            this.nameView = itemView.findViewById(R.id.name);
            this.initialView = itemView.findViewById(R.id.title);
            this.deleteButton = itemView.findViewById(R.id.delete);
            this.deleteButton.setOnClickListener(this);

            // The theme is read once in the constructor, so a later change needs a new adapter.
            if(darkMode) applyDarkTint();
        }

        private void applyDarkTint() {
            this.deleteButton.setColorFilter(ContextCompat.getColor(context, R.color.white));
        }

        @Override
        public void onClick(View view) {
            // A position of NO_POSITION (-1) during layout changes makes get throw; the exception
            // is swallowed and the click does nothing.
            try {
                if (items.get(getAdapterPosition())!= null) {

                    NumberEntry numberEntry = items.get(getAdapterPosition());
                    listener.onItemDeleted(numberEntry);
                    // Removal is by equality, not index, so with identical entries the first match
                    // goes, which may not be the clicked row.
                    items.remove(numberEntry);

                    if (items.size() == 0) listener.onListEmptied();
                    // getAdapterPosition still gives the old index here, because notifyItemRemoved
                    // has not yet been sent.
                    notifyItemRemoved(getAdapterPosition());
                }
            }catch (Exception ignored){}
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((NumberViewHolder) holder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newHolder(parent, viewType);
    }
}
