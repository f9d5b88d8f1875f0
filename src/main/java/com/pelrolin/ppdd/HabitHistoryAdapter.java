/*
 * Binds a list of HabitRecord objects to a RecyclerView, one inflated row per record showing its
 * date and both habits. The adapter keeps the caller's list by reference, so the list count and
 * the records read while binding come straight from that list.
 */
package com.pelrolin.ppdd;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class HabitHistoryAdapter extends RecyclerView.Adapter<HabitHistoryAdapter.ViewHolder> {

    private final List<HabitRecord> records;

    public HabitHistoryAdapter(List<HabitRecord> records) {
        this.records = records;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_habit_record, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        HabitRecord record = records.get(position);
        holder.dateText.setText(record.date);
        // Each habit gets a mark for its flag, e.g. done1 true with habit1 "read" shows "✅ read",
        // and false shows "❌ read".
        holder.habit1Text.setText((record.done1 ? "✅ " : "❌ ") + record.habit1);
        holder.habit2Text.setText((record.done2 ? "✅ " : "❌ ") + record.habit2);
    }

    @Override
    public int getItemCount() {
        return records.size();
    }

    /**
     * Looks up the three TextViews once when the item view is created, so binding a recycled row
     * only sets their text.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView dateText, habit1Text, habit2Text;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            dateText = itemView.findViewById(R.id.dateText);
            habit1Text = itemView.findViewById(R.id.habit1Text);
            habit2Text = itemView.findViewById(R.id.habit2Text);
        }
    }
}
