/*
 * Holds one lazily built instance per process that opens the main results database and the detail
 * database together. Callers reach the DAOs through the two getters.
 */
package com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.viewmodel;

import android.content.Context;

import androidx.room.Room;

/**
 * The stored results: one instance per process, holding the main and the detail database.
 */
public class StudentDataManager {
    private static StudentDataManager instance;

    private final StudentMainRoomDb studentMainRoomDb;
    private final StudentDetailRoomDb studentDetailRoomDb;

    private StudentDataManager(Context context) {
        studentMainRoomDb = Room.databaseBuilder(context, StudentMainRoomDb.class, "student_main.db").build();
        studentDetailRoomDb = Room.databaseBuilder(context, StudentDetailRoomDb.class, "student_detail.db").build();
    }

    /**
     * Synchronized so two threads cannot both build the databases.
     */
    public static synchronized StudentDataManager getInstance(Context context) {
        if (instance == null) {
            // Keeps the application context, so the instance never holds an Activity; later calls
            // ignore the context they pass.
            instance = new StudentDataManager(context.getApplicationContext());
        }
        return instance;
    }

    public StudentMainRoomDb getStudentMainRoomDb() {
        return studentMainRoomDb;
    }

    public StudentDetailRoomDb getStudentDetailRoomDb() {
        return studentDetailRoomDb;
    }
}
