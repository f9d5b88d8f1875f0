/*
 * Shows the habit rows for today and the six days before it, newest first, in a vertical
 * RecyclerView. onCreate fills the list from the database before it builds the adapter, so the
 * adapter starts with complete data and needs no change notice. A day with no stored row is
 * skipped, not shown empty.
 */
package com.pelrolin.ppdd;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class HistoryActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    private HabitHistoryAdapter adapter;
    private List<HabitRecord> recordList = new ArrayList<>();
    private HabitDbHelper dbHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);

        recyclerView = findViewById(R.id.historyRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        dbHelper = new HabitDbHelper(this);
        // Loading runs before setAdapter, so the list passed to the adapter is already filled.
        loadLast7Days();

        adapter = new HabitHistoryAdapter(recordList);
        recyclerView.setAdapter(adapter);
    }

    private void loadLast7Days() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // This pattern must match the date strings written by MainActivity and SetHabitsActivity,
        // because rows are found by exact string equality.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Calendar calendar = Calendar.getInstance();

        for (int i = 0; i < 7; i++) {
            String date = sdf.format(calendar.getTime());
            Cursor cursor = db.query(HabitDbHelper.TABLE_NAME, null,
                    HabitDbHelper.COLUMN_DATE + " = ?", new String[]{date},
                    null, null, null);

            // The date is the primary key, so there is at most one row; when there is none the day
            // adds no record.
            if (cursor.moveToFirst()) {
                String habit1 = cursor.getString(cursor.getColumnIndexOrThrow(HabitDbHelper.COLUMN_HABIT1));
                String habit2 = cursor.getString(cursor.getColumnIndexOrThrow(HabitDbHelper.COLUMN_HABIT2));
                // Only a stored 1 counts as done; 0 or any other value gives false.
                boolean done1 = cursor.getInt(cursor.getColumnIndexOrThrow(HabitDbHelper.COLUMN_DONE1)) == 1;
                boolean done2 = cursor.getInt(cursor.getColumnIndexOrThrow(HabitDbHelper.COLUMN_DONE2)) == 1;

                recordList.add(new HabitRecord(date, habit1, habit2, done1, done2));
            }

            cursor.close();
            // Steps the calendar back one day for the next pass; Calendar carries over month and
            // year boundaries, so the seven dates stay consecutive.
            calendar.add(Calendar.DATE, -1);
        }
    }

    @Override
    protected void onDestroy() {
        dbHelper.close();
        super.onDestroy();
    }
}
