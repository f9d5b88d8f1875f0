/*
 * Plain mutable holder for one day's row: the date string, two habit names and whether each was
 * done.
 */
package com.pelrolin.ppdd;

public class HabitRecord {
    public String date;
    public String habit1;
    public String habit2;
    public boolean done1;
    public boolean done2;

    public HabitRecord(String date, String habit1, String habit2, boolean done1, boolean done2) {
        this.date = date;
        this.habit1 = habit1;
        this.habit2 = habit2;
        this.done1 = done1;
        this.done2 = done2;
    }
}
