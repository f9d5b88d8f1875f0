/*
 * Robolectric tests that launch MainActivity as the launcher would, then drive SetHabitsActivity
 * and HistoryActivity through real clicks and the intents those clicks record. Results are checked
 * by reading and writing the habit_records table directly through HabitDbHelper, with putRow
 * seeding rows and todayRow reading back the row for day(0). The agreed flag in the MyPrefs
 * preferences decides whether the agreement dialog appears, so startMain writes it before building
 * the activity when a test wants it skipped. Rows written behind a screen's back are only seen
 * once that screen is launched again or resumed.
 */
package com.pelrolin.ppdd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class HabitJobsTest {

    /**
     * The tests open HabitDbHelper and the preferences on this context, and every assertion relies
     * on these being the stores the screens read and write.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Returns the date daysAgo days back, formatted in the default time zone and locale at the
     * moment of the call. So day(0) changes when the date-change test swaps TimeZone.setDefault.
     */
    private static String day(int daysAgo) {
        Calendar calendar = Calendar.getInstance();
        // Calendar rolls across month and year ends, so day(1) on the first of a month gives the
        // last day of the month before.
        calendar.add(Calendar.DATE, -daysAgo);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(calendar.getTime());
    }

    private void putRow(String date, String habit1, String habit2, int done1, int done2) {
        ContentValues values = new ContentValues();
        values.put(HabitDbHelper.COLUMN_DATE, date);
        values.put(HabitDbHelper.COLUMN_HABIT1, habit1);
        values.put(HabitDbHelper.COLUMN_HABIT2, habit2);
        values.put(HabitDbHelper.COLUMN_DONE1, done1);
        values.put(HabitDbHelper.COLUMN_DONE2, done2);
        // A plain insert with no replace, so each test seeds a date at most once unless it means
        // to add a second row.
        new HabitDbHelper(context).getWritableDatabase().insert(HabitDbHelper.TABLE_NAME, null, values);
    }

    /** Today's row as "habit1,habit2,done1,done2", or null when there is none. */
    private String todayRow() {
        // The date is matched as an exact string, so day's yyyy-MM-dd format must be the form the
        // app stores.
        try (Cursor c = new HabitDbHelper(context).getReadableDatabase().rawQuery(
                "SELECT habit1, habit2, done1, done2 FROM habit_records WHERE date = ?", new String[]{day(0)})) {
            // Only the first match is reported if more than one row shares today's date.
            return c.moveToFirst() ? c.getString(0) + "," + c.getString(1) + "," + c.getInt(2) + "," + c.getInt(3) : null;
        }
    }

    /**
     * With agreed false nothing is written, so a flag stored by an earlier launch in the same test
     * still holds. The first test relies on this.
     */
    private ActivityController<MainActivity> startMain(boolean agreed) {
        if (agreed) {
            // commit() writes synchronously, so the flag is stored before onCreate can read it.
            context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit().putBoolean("agreed", true).commit();
        }
        // Started as the launcher starts it: through the manifest's MAIN/LAUNCHER entry.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Fails the test if the manifest's launcher entry names any activity other than
        // MainActivity.
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        // setup() takes the activity through create, start and resume until it is visible, so any
        // dialog shown on launch is already up.
        return Robolectric.buildActivity(MainActivity.class, launch).setup();
    }

    private String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void agreeingClosesTheDialogAndLaterStartsShowNone() {
        MainActivity main = startMain(false).get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ShowAgrementDialog && dialog.isShowing());
        assertEquals(context.getString(R.string.user_arg_content),
                ((TextView) dialog.findViewById(R.id.userArgTv)).getText().toString());

        dialog.findViewById(R.id.agreeBtn).performClick();
        assertFalse(dialog.isShowing());
        // Agreeing keeps the activity running, unlike declining, which finishes it.
        assertFalse(main.isFinishing());
        assertTrue(context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).getBoolean("agreed", false));

        // Clears the record of the first dialog, so a null below proves the second launch showed
        // none.
        ShadowDialog.reset();
        startMain(false);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void decliningFinishesAndStoresNothing() {
        MainActivity main = startMain(false).get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.notAgreeBtn).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(main.isFinishing());
        // contains() rather than getBoolean, so storing even false on decline would fail the test.
        assertFalse(context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).contains("agreed"));
    }

    @Test
    public void todaysScreenShowsDefaultsOrTodaysRow() {
        MainActivity main = startMain(true).get();
        assertTrue(main.getSupportActionBar().isShowing());
        assertEquals("今天：" + day(0), text(main, R.id.dateText));
        assertEquals("喝水", text(main, R.id.habit1Text));
        assertEquals("散步", text(main, R.id.habit2Text));
        // Showing the default names writes nothing; a row exists only once something is saved or
        // ticked.
        assertNull(todayRow());

        // Yesterday's row is seeded as a decoy: only the row for today's date may be shown.
        putRow(day(1), "昨天一", "昨天二", 1, 1);
        putRow(day(0), "读书", "跑步", 0, 1);
        // A fresh launch is needed because these rows were written after the first launch had
        // already loaded.
        main = startMain(true).get();
        assertEquals("读书", text(main, R.id.habit1Text));
        assertEquals("跑步", text(main, R.id.habit2Text));
        assertFalse(((CheckBox) main.findViewById(R.id.checkHabit1)).isChecked());
        assertTrue(((CheckBox) main.findViewById(R.id.checkHabit2)).isChecked());
    }

    @Test
    public void tickingAndSaveWriteTodaysRowAtOnce() {
        MainActivity main = startMain(true).get();
        // With no row yet, Save stores the default names shown on screen, both unticked.
        main.findViewById(R.id.saveButton).performClick();
        assertEquals("喝水,散步,0,0", todayRow());

        ((CheckBox) main.findViewById(R.id.checkHabit2)).setChecked(true);
        // Ticking a box is written at once, with no press of Save.
        assertEquals("喝水,散步,0,1", todayRow());

        main = startMain(true).get();
        // A relaunch reads the tick back from the database, and unticking it writes 0.
        assertTrue(((CheckBox) main.findViewById(R.id.checkHabit2)).isChecked());
        ((CheckBox) main.findViewById(R.id.checkHabit2)).setChecked(false);
        assertEquals("喝水,散步,0,0", todayRow());
    }

    @Test
    public void aDateChangeWhileOpenSavesTheNewDayAndLeavesYesterdayAlone() {
        // The default zone is saved here and restored in finally, so later tests see the real
        // date.
        TimeZone zone = TimeZone.getDefault();
        try {
            // Two zones a day or more apart stand for the clock passing midnight.
            TimeZone.setDefault(TimeZone.getTimeZone("Etc/GMT+12"));
            // Seeded under the GMT+12 date, which is the row the launch shows.
            putRow(day(0), "昨天一", "昨天二", 1, 1);
            ActivityController<MainActivity> controller = startMain(true);
            // UTC+14 is 26 hours ahead of UTC-12, so day(0) now names a later date (one or two
            // days later) with its own seeded row.
            TimeZone.setDefault(TimeZone.getTimeZone("Etc/GMT-14"));
            putRow(day(0), "读书", "跑步", 0, 1);
            // Resuming must recheck the date and load the later row instead of keeping the earlier
            // day's state.
            controller.pause().resume();
            ((CheckBox) controller.get().findViewById(R.id.checkHabit2)).setChecked(false);
            assertEquals("读书,跑步,0,0", todayRow());
            assertEquals("今天：" + day(0), text(controller.get(), R.id.dateText));
            TimeZone.setDefault(TimeZone.getTimeZone("Etc/GMT+12"));
            // Switching back shows the earlier day's row untouched by the untick.
            assertEquals("昨天一,昨天二,1,1", todayRow());

            // The screen is opened while the earlier date holds, so it is prefilled with 昨天一 and
            // 昨天二.
            SetHabitsActivity set = openSetHabits(controller.get());
            TimeZone.setDefault(TimeZone.getTimeZone("Etc/GMT-14"));
            ((EditText) set.findViewById(R.id.inputHabit1)).setText("早睡");
            set.findViewById(R.id.saveHabitsButton).performClick();
            // The save goes to the date current at the press: 早睡 plus the prefilled 昨天二, with both
            // ticks reset to 0.
            assertEquals("早睡,昨天二,0,0", todayRow());
            TimeZone.setDefault(TimeZone.getTimeZone("Etc/GMT+12"));
            assertEquals("昨天一,昨天二,1,1", todayRow());
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    private SetHabitsActivity openSetHabits(MainActivity main) {
        // Robolectric only records the started intent, so the helper builds the activity from it
        // and keeps any extras.
        main.findViewById(R.id.setHabitsButton).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SetHabitsActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SetHabitsActivity.class, intent).setup().get();
    }

    @Test
    public void settingHabitsStoresThemUntickedAndTodaysScreenShowsThem() {
        // Both ticked, to show that setting new habits clears them.
        putRow(day(0), "读书", "跑步", 1, 1);
        ActivityController<MainActivity> controller = startMain(true);
        SetHabitsActivity set = openSetHabits(controller.get());
        assertEquals("读书", text(set, R.id.inputHabit1));
        assertEquals("跑步", text(set, R.id.inputHabit2));

        ((EditText) set.findViewById(R.id.inputHabit1)).setText(" 早睡 ");
        ((EditText) set.findViewById(R.id.inputHabit2)).setText("背单词");
        set.findViewById(R.id.saveHabitsButton).performClick();
        // Saving confirms with a toast and closes the screen.
        assertEquals("今日习惯已保存", ShadowToast.getTextOfLatestToast());
        assertTrue(set.isFinishing());
        // The surrounding spaces are trimmed, so " 早睡 " is stored as 早睡, and both ticks are reset
        // to 0.
        assertEquals("早睡,背单词,0,0", todayRow());

        controller.pause().resume();
        assertEquals("早睡", text(controller.get(), R.id.habit1Text));
        assertEquals("背单词", text(controller.get(), R.id.habit2Text));
        assertFalse(((CheckBox) controller.get().findViewById(R.id.checkHabit1)).isChecked());
        // Resuming only reads; it writes no different values back.
        assertEquals("早睡,背单词,0,0", todayRow());
    }

    @Test
    public void emptyOrBlankHabitNameIsRejected() {
        SetHabitsActivity set = openSetHabits(startMain(true).get());
        // With no row for today the fields start empty, even though the main screen shows the
        // defaults 喝水 and 散步.
        assertEquals("", text(set, R.id.inputHabit1));
        ((EditText) set.findViewById(R.id.inputHabit1)).setText("   ");
        ((EditText) set.findViewById(R.id.inputHabit2)).setText("散步");
        // Whitespace only counts as empty, so the save is refused even with the other name filled
        // in; nothing is stored and the screen stays open.
        set.findViewById(R.id.saveHabitsButton).performClick();
        assertEquals("请输入两个习惯", ShadowToast.getTextOfLatestToast());
        assertFalse(set.isFinishing());
        assertNull(todayRow());
    }

    private RecyclerView openHistory() {
        MainActivity main = startMain(true).get();
        main.findViewById(R.id.viewHistoryButton).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(HistoryActivity.class.getName(), intent.getComponent().getClassName());
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class, intent).setup().get();
        RecyclerView list = history.findViewById(R.id.historyRecyclerView);
        // Without a measure and layout pass the RecyclerView creates no child views, and
        // findViewByPosition would return null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list;
    }

    @Test
    public void historyShowsTheLastSevenDaysNewestFirst() {
        // An empty table gives an empty list, not an error.
        assertEquals(0, openHistory().getAdapter().getItemCount());

        // day(8) falls outside the seven-day window and must not be listed, while day(2) and
        // day(0) fall inside it.
        putRow(day(8), "太早一", "太早二", 1, 1);
        putRow(day(2), "读书", "跑步", 1, 0);
        putRow(day(0), "喝水", "散步", 0, 1);
        RecyclerView list = openHistory();
        assertEquals(2, list.getAdapter().getItemCount());
        // Newest first, with ✅ for a done value of 1 and ❌ for 0 before each name.
        String[][] expected = {{day(0), "❌ 喝水", "✅ 散步"}, {day(2), "✅ 读书", "❌ 跑步"}};
        for (int i = 0; i < expected.length; i++) {
            android.view.View row = list.getLayoutManager().findViewByPosition(i);
            assertEquals(expected[i][0], ((TextView) row.findViewById(R.id.dateText)).getText().toString());
            assertEquals(expected[i][1], ((TextView) row.findViewById(R.id.habit1Text)).getText().toString());
            assertEquals(expected[i][2], ((TextView) row.findViewById(R.id.habit2Text)).getText().toString());
        }
    }

    @Test
    public void eachScreenClosesItsDatabaseWhenDestroyed() throws Exception {
        for (Class<? extends android.app.Activity> screen :
                Arrays.asList(MainActivity.class, SetHabitsActivity.class, HistoryActivity.class)) {
            // Built with no launch intent or agreement flag; only the database lifecycle matters
            // here.
            ActivityController<? extends android.app.Activity> controller = Robolectric.buildActivity(screen).setup();
            // Reads the private dbHelper field by name, so each screen must keep a HabitDbHelper
            // field named exactly that.
            Field helper = screen.getDeclaredField("dbHelper");
            helper.setAccessible(true);
            // The helper hands back its open database, so isOpen turning false after destroy shows
            // the screen closed its helper.
            SQLiteDatabase db = ((HabitDbHelper) helper.get(controller.get())).getReadableDatabase();
            controller.pause().stop().destroy();
            assertFalse(screen.getSimpleName(), db.isOpen());
        }
    }

    private void checkTextDialog(int buttonId, String title, int textId) {
        MainActivity main = startMain(true).get();
        main.findViewById(buttonId).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(title, shadowOf(dialog).getTitle().toString());
        // Assumes the dialog's view is a ScrollView whose first child is the TextView holding the
        // text.
        TextView textView = (TextView) ((ScrollView) shadowOf(dialog).getView()).getChildAt(0);
        assertEquals(context.getString(textId), textView.getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The button's dismiss is posted to the main looper, so it has to run before the dialog
        // reports itself closed.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void privacyPolicyDialogShowsItsTextAndCloses() {
        // The privacy button must show the content4_1 string under the title 隐私政策.
        checkTextDialog(R.id.privacyButton, "隐私政策", R.string.content4_1);
    }

    @Test
    public void userAgreementDialogShowsItsTextAndCloses() {
        // The user agreement button must show the content2 string under the title 用户协议.
        checkTextDialog(R.id.userAgreementButton, "用户协议", R.string.content2);
    }
}
