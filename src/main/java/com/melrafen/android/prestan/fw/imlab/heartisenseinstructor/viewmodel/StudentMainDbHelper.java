package com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.viewmodel;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One stored result: one student in one training session. year counts from 1900 and month runs 1
 * to 12; manikin holds the CPR_GUIDELINE raw value and manikin_age "A", "C" or "I".
 */
@Entity(tableName = "student_main")
public class StudentMainDbHelper {
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "main_key")
    public int key;
    public String student_name;
    public int main_score;
    public int compress_main_score;
    public int breath_main_score;
    public int hand_off_time_main_score;
    public int year;
    public int month;
    public int day;
    public int hour;
    public int minute;
    public int manikin;
    public String manikin_name;
    public String manikin_age;
    public int cycle_count;
    public int using_minute;
    public int using_sec;
}
