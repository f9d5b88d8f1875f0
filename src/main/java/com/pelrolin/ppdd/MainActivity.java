/*
 * Main screen for today's two habits: it reads today's row into two labels and two checkboxes and
 * writes the whole row back whenever either box changes or save is pressed. It also opens the
 * screens for setting habits and for history. On launch, until acceptance is stored in shared
 * preferences, a custom dialog asks the user to accept or refuse, and refusing closes the
 * activity. The today field is the key for both reading and writing and is recomputed on every
 * resume, so a save after midnight lands on the new day.
 */
package com.pelrolin.ppdd;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MainActivity extends AppCompatActivity {

    private TextView dateText;
    private TextView habit1Text;
    private TextView habit2Text;
    private CheckBox habit1Check;
    private CheckBox habit2Check;
    /**
     * One helper per activity instance; it is closed in onDestroy.
     */
    private HabitDbHelper dbHelper;
    /**
     * Set in onCreate and again on every resume. saveHabits always writes to this date.
     */
    private String today;

    /**
     * Preferences file and key that record whether the agreement dialog was accepted.
     */
    private static final String PREFS_NAME = "MyPrefs";
    private static final String AGREED_KEY = "agreed";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        dateText = findViewById(R.id.dateText);
        habit1Text = findViewById(R.id.habit1Text);
        habit2Text = findViewById(R.id.habit2Text);
        habit1Check = findViewById(R.id.checkHabit1);
        habit2Check = findViewById(R.id.checkHabit2);
        Button saveButton = findViewById(R.id.saveButton);

        dbHelper = new HabitDbHelper(this);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        today = sdf.format(new Date());

        dateText.setText("今天：" + today);
        // Runs before the checkbox listeners are attached, so the setChecked calls inside it
        // cannot trigger a save.
        loadHabits();

        // Every change to either box saves the full row at once, so there is no unsaved state
        // between taps.
        habit1Check.setOnCheckedChangeListener((buttonView, isChecked) -> saveHabits());
        habit2Check.setOnCheckedChangeListener((buttonView, isChecked) -> saveHabits());
        saveButton.setOnClickListener(v -> saveHabits());

        Button setHabitsButton = findViewById(R.id.setHabitsButton);
        setHabitsButton.setOnClickListener(v -> {
            Intent intent = new Intent(MainActivity.this, SetHabitsActivity.class);
            startActivity(intent);
        });

        Button viewHistoryButton = findViewById(R.id.viewHistoryButton);
        viewHistoryButton.setOnClickListener(v -> {
            Intent intent = new Intent(MainActivity.this, HistoryActivity.class);
            startActivity(intent);
        });

        findViewById(R.id.privacyButton).setOnClickListener(v -> showPrivacyPolicyDialog());
        findViewById(R.id.userAgreementButton).setOnClickListener(v -> showUserAgreementDialog());
        // The permission request is reached only after acceptance, either stored earlier or given
        // in the dialog.
        if (!isAgreed()) {
            ShowAgrementDialog dialog = new ShowAgrementDialog(MainActivity.this);
            dialog.show();
            // 3 = 同意, 4 = 不同意
            dialog.setOnBtnClickListener(id -> {
                if (id == 3) {
                    dialog.dismiss();
                    // Acceptance is stored before continuing, so later launches skip the dialog.
                    saveAgreement(true);
                    requestPermission();
                } else if (id == 4) {
                    dialog.dismiss();
                    // Refusal stores nothing, so the dialog appears again on the next launch.
                    finish();
                }
            });
        } else {
            requestPermission();
        }
    }

    /**
     * When today has no row, the labels fall back to two built-in habit names with both boxes
     * unchecked. Nothing is written until the first save.
     */
    private void loadHabits() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.query(HabitDbHelper.TABLE_NAME, null,
                HabitDbHelper.COLUMN_DATE + " = ?", new String[]{today},
                null, null, null);

        if (cursor.moveToFirst()) {
            String habit1 = cursor.getString(cursor.getColumnIndexOrThrow(HabitDbHelper.COLUMN_HABIT1));
            String habit2 = cursor.getString(cursor.getColumnIndexOrThrow(HabitDbHelper.COLUMN_HABIT2));
            int done1 = cursor.getInt(cursor.getColumnIndexOrThrow(HabitDbHelper.COLUMN_DONE1));
            int done2 = cursor.getInt(cursor.getColumnIndexOrThrow(HabitDbHelper.COLUMN_DONE2));

            habit1Text.setText(habit1);
            habit2Text.setText(habit2);
            habit1Check.setChecked(done1 == 1);
            habit2Check.setChecked(done2 == 1);
        } else {
            habit1Text.setText("喝水");
            habit2Text.setText("散步");

            habit1Check.setChecked(false);
            habit2Check.setChecked(false);
        }
        cursor.close();
    }

    /**
     * Builds the row from what is on screen, e.g. habit1 checked and habit2 not gives done1 = 1
     * and done2 = 0.
     */
    private void saveHabits() {
        String habit1 = habit1Text.getText().toString();
        String habit2 = habit2Text.getText().toString();
        int done1 = habit1Check.isChecked() ? 1 : 0;
        int done2 = habit2Check.isChecked() ? 1 : 0;

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(HabitDbHelper.COLUMN_DATE, today);
        values.put(HabitDbHelper.COLUMN_HABIT1, habit1);
        values.put(HabitDbHelper.COLUMN_HABIT2, habit2);
        values.put(HabitDbHelper.COLUMN_DONE1, done1);
        values.put(HabitDbHelper.COLUMN_DONE2, done2);

        // replace removes any row with the same date key and then inserts, so today's row is
        // always overwritten in full.
        db.replace(HabitDbHelper.TABLE_NAME, null, values);
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadTodayHabits();  // 关闭 SetHabitsActivity 后会自动刷新界面
    }

    /**
     * Runs on every resume, including right after onCreate. The habits on screen are left
     * unchanged when today has no row.
     */
    private void loadTodayHabits() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // Moves the today field read by saveHabits to the current date, in case the activity
        // stayed open past midnight.
        today = getTodayDate();
        // The label is updated along with today, so the date shown is the one that saves will use.
        dateText.setText("今天：" + today);
        Cursor cursor = db.query(
                HabitDbHelper.TABLE_NAME,
                null,
                HabitDbHelper.COLUMN_DATE + " = ?",
                new String[]{today},
                null, null, null
        );

        if (cursor.moveToFirst()) {
            // 有数据则加载
            String habit1 = cursor.getString(cursor.getColumnIndexOrThrow(HabitDbHelper.COLUMN_HABIT1));
            String habit2 = cursor.getString(cursor.getColumnIndexOrThrow(HabitDbHelper.COLUMN_HABIT2));
            habit1Text.setText(habit1);
            habit2Text.setText(habit2);
            // The listeners are attached by now, so each setChecked that changes a box's state
            // fires saveHabits. It writes the labels set just above with the current box states;
            // after the second box is set, the row matches what was read.
            habit1Check.setChecked(cursor.getInt(cursor.getColumnIndexOrThrow(HabitDbHelper.COLUMN_DONE1)) == 1);
            habit2Check.setChecked(cursor.getInt(cursor.getColumnIndexOrThrow(HabitDbHelper.COLUMN_DONE2)) == 1);
        }
        cursor.close();
    }

    @Override
    protected void onDestroy() {
        dbHelper.close();
        super.onDestroy();
    }

    private String getTodayDate() {
        // 获取今天的日期，格式为 yyyy-MM-dd
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        return dateFormat.format(new Date());
    }

    void requestPermission() {
    }

    /**
     * Returns false when the key has never been written, as on a first launch.
     */
    private boolean isAgreed() {
        SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        return prefs.getBoolean(AGREED_KEY, false);
    }

    private void saveAgreement(boolean agreed) {
        SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(AGREED_KEY, agreed);
        // apply makes the value visible to later reads at once and writes it to disk in the
        // background.
        editor.apply();
    }

    private void showPrivacyPolicyDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("隐私政策");

        // 创建一个可滚动的视图
        ScrollView scrollView = new ScrollView(this);
        TextView textView = new TextView(this);
        textView.setText(R.string.content4_1); // 从字符串资源中设置文本
        textView.setPadding(10, 10, 10, 10); // 可选的，添加一些内边距以使文本更美观

        // Wrapping the text in a ScrollView lets long policy text scroll inside the dialog.
        scrollView.addView(textView); // 将TextView添加到ScrollView中

        builder.setView(scrollView); // 设置对话框的视图为ScrollView

        // The listener is empty because an AlertDialog button dismisses the dialog by itself.
        builder.setPositiveButton("返回", (dialog, which) -> {
        });

        AlertDialog dialog = builder.create();
        dialog.show(); // 显示对话框
    }

    private void showUserAgreementDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("用户协议");

        // 创建一个可滚动的视图
        ScrollView scrollView = new ScrollView(this);
        TextView textView = new TextView(this);
        // Same scrolling dialog as the privacy policy, filled from the user agreement string
        // resource.
        textView.setText(R.string.content2); // 从字符串资源中设置文本
        textView.setPadding(10, 10, 10, 10); // 可选的，添加一些内边距以使文本更美观

        scrollView.addView(textView); // 将TextView添加到ScrollView中

        builder.setView(scrollView); // 设置对话框的视图为ScrollView

        builder.setPositiveButton("返回", (dialog, which) -> {
        });

        AlertDialog dialog = builder.create();
        dialog.show(); // 显示对话框
    }
}
