/*
 * Shows workers in a RecyclerView, each row with a name and a check mark whose visibility comes
 * from the same index of the Boolean list. setWorkers and setVisibilities replace the whole list
 * and redraw every row, while a tap flips the flag at that row's current position and redraws only
 * that row.
 */
package ru.garnetix.adapter.multientry;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import ru.garnetix.R;
import ru.garnetix.model.Worker;

/**
 * One row per worker with a check. A tap toggles the row's flag in the list given to
 * setVisibilities, in place, so the owner of that list reads the choice from it.
 */
public class ChooseWorkerAdapter extends RecyclerView.Adapter<ChooseWorkerAdapter.ViewHolder> {

    /**
     * Both lists start empty, so getItemCount is 0 until setWorkers is called.
     */
    private ArrayList<Worker> workers = new ArrayList<>();
    /**
     * Must be at least as long as workers; onBindViewHolder indexes it by position, and a shorter
     * list throws IndexOutOfBoundsException.
     */
    private ArrayList<Boolean> visibilities = new ArrayList<>();

    public void setWorkers(ArrayList<Worker> workers) {
        this.workers = workers;
        notifyDataSetChanged();
    }

    /**
     * Keeps the given instance; rows toggle its elements.
     */
    public void setVisibilities(ArrayList<Boolean> visibilities) {
        this.visibilities = visibilities;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_choose_worker, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.name.setText(workers.get(position).getName());
        // INVISIBLE rather than GONE keeps the check's space, so names stay aligned whether or not
        // they are checked.
        holder.check.setVisibility(visibilities.get(position) ? View.VISIBLE : View.INVISIBLE);
        holder.itemView.setOnClickListener(v -> {
            // Read at tap time rather than captured at bind time, because the row may have moved
            // since; NO_POSITION means it is no longer in the data.
            int adapterPosition = holder.getBindingAdapterPosition();
            if (adapterPosition == RecyclerView.NO_POSITION) return;
            // Writes into the caller's list itself, which is how the choice reaches its owner.
            visibilities.set(adapterPosition, !visibilities.get(adapterPosition));
            notifyItemChanged(adapterPosition);
        });
    }

    @Override
    public int getItemCount() {
        return workers.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        final TextView name;
        final ImageView check;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.worker_name);
            check = itemView.findViewById(R.id.iv_check);
        }
    }
}
