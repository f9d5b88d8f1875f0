/*
 * Lets the user type today's two habit names, prefilled from today's row when one exists, and
 * saves them as today's row with both done flags reset to 0. The activity then closes. Empty or
 * whitespace-only names are rejected with a toast and nothing is written. Because the whole row is
 * replaced, setting habits clears any completion already recorded for today; MainActivity reads
 * the row again when it resumes.
 */
package com.pelrolin.ppdd;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SetHabitsActivity extends AppCompatActivity {

    private EditText inputHabit1, inputHabit2;
    private HabitDbHelper dbHelper;
    private String today;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_habits);

        inputHabit1 = findViewById(R.id.inputHabit1);
        inputHabit2 = findViewById(R.id.inputHabit2);
        Button saveHabitsButton = findViewById(R.id.saveHabitsButton);

        dbHelper = new HabitDbHelper(this);
        // This date is used only to prefill the inputs; the save computes it again.
        today = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());

        // 加载已有的习惯（如果存在）
        loadTodayHabits();

        saveHabitsButton.setOnClickListener(v -> saveHabitsToDb());
    }

    private void loadTodayHabits() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.query(HabitDbHelper.TABLE_NAME, null,
                HabitDbHelper.COLUMN_DATE + " = ?", new String[]{today},
                null, null, null);

        // With no row for today, the inputs keep whatever the layout gives them.
        if (cursor.moveToFirst()) {
            inputHabit1.setText(cursor.getString(cursor.getColumnIndexOrThrow(HabitDbHelper.COLUMN_HABIT1)));
            inputHabit2.setText(cursor.getString(cursor.getColumnIndexOrThrow(HabitDbHelper.COLUMN_HABIT2)));
        }
        cursor.close();
    }

    private void saveHabitsToDb() {
        // Trimming means "  run " is stored as "run", and input of only spaces becomes empty and
        // fails the check below.
        String habit1 = inputHabit1.getText().toString().trim();
        String habit2 = inputHabit2.getText().toString().trim();

        if (habit1.isEmpty() || habit2.isEmpty()) {
            Toast.makeText(this, "请输入两个习惯", Toast.LENGTH_SHORT).show();
            return;
        }

        // The date is taken again, so a save after midnight goes to the new day's row.
        today = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(HabitDbHelper.COLUMN_DATE, today);
        values.put(HabitDbHelper.COLUMN_HABIT1, habit1);
        values.put(HabitDbHelper.COLUMN_HABIT2, habit2);
        // New habit names always start the day as not done.
        values.put(HabitDbHelper.COLUMN_DONE1, 0);
        values.put(HabitDbHelper.COLUMN_DONE2, 0);

        db.replace(HabitDbHelper.TABLE_NAME, null, values);

        Toast.makeText(this, "今日习惯已保存", Toast.LENGTH_SHORT).show();
        // Closing returns to MainActivity, whose onResume reloads today's row and shows the new
        // names.
        finish(); // 返回主界面
    }

    @Override
    protected void onDestroy() {
        // Closes the helper this activity created in onCreate.
        dbHelper.close();
        super.onDestroy();
    }
}
