/*
 * Lets the user pick which of the given entries to act on, each row showing the worker whose ID
 * matches that entry. onCreate reads the worker and entry lists from the arguments, and
 * onCreateDialog builds the view and fills the list. onClick then returns the chosen entries to
 * the parent fragment through onActivityResult. Three index-aligned lists tie each row to its
 * worker, its entry and its checked flag.
 */
package ru.garnetix.dialog.entry;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import ru.garnetix.R;
import ru.garnetix.adapter.multientry.ChooseWorkerAdapter;
import ru.garnetix.migration.entity.Entry;
import ru.garnetix.model.Worker;

public class ChooseWorkerDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Read from the "worker_list" argument in onCreate, so the dialog must be created with
     * arguments or getArguments() is null and this throws.
     */
    private ArrayList<Worker> workers;
    private ArrayList<Entry> entries;
    private ChooseWorkerAdapter adapter;
    /**
     * Rows shown in the list; index i here matches index i in checkedItemsPositions and
     * rowEntries.
     */
    private final ArrayList<Worker> adapterWorkers = new ArrayList<>();
    /**
     * The adapter receives this same list instance, and onClick reads it when OK is pressed; every
     * row starts unchecked.
     */
    private final ArrayList<Boolean> checkedItemsPositions = new ArrayList<>();
    private final ArrayList<Entry> rowEntries = new ArrayList<>();
    private View dialogView;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = new ChooseWorkerAdapter();
        workers = getArguments().getParcelableArrayList("worker_list");

        entries = getArguments().getParcelableArrayList("entries");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        dialogView = inflater.inflate(R.layout.dialog_choose_worker, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setView(dialogView);
        dialogView.findViewById(R.id.ok_button).setOnClickListener(this);
        dialogView.findViewById(R.id.cancel_button).setOnClickListener(this);
        setupRecyclerViews();
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    /**
     * Pairs entries with workers by ID in entry order. For example, entries A(worker 5) and
     * B(worker 7) with workers w5 and w7 give rows w5/A and w7/B with flags false,false. An entry
     * with no matching worker gets no row, and two workers sharing an ID give two rows for one
     * entry.
     */
    private void setupRecyclerViews() {
        for (Entry entry : entries) {
            for (Worker worker : workers) {
                if (entry.getWorkerID() == worker.getID()) {
                    adapterWorkers.add(worker);
                    rowEntries.add(entry);
                    checkedItemsPositions.add(false);
                }
            }
        }
        adapter.setVisibilities(checkedItemsPositions);
        adapter.setWorkers(adapterWorkers);
        RecyclerView recyclerView = dialogView.findViewById(R.id.workers_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ok_button) {
           ArrayList<Entry> chosenEntries = new ArrayList<>();
            for (int i = 0; i < rowEntries.size(); i++) {
                // The contains check keeps an entry from being returned twice when several rows
                // point to it.
                if (checkedItemsPositions.get(i) && !chosenEntries.contains(rowEntries.get(i))) {
                    chosenEntries.add(rowEntries.get(i));
                }
            }
            Intent intent = new Intent();
            intent.putParcelableArrayListExtra("entries", chosenEntries);
            // Needs a parent fragment, so this dialog must be shown through a fragment's child
            // fragment manager; the parent matches on this request code.
            getParentFragment().onActivityResult(123312, Activity.RESULT_OK, intent);
            dismissAllowingStateLoss();
        }
        if (v.getId() == R.id.cancel_button) {
            this.dismissAllowingStateLoss();
        }
    }

}
