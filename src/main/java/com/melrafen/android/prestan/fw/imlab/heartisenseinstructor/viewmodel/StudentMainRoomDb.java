/*
 * Room database, version 1, whose only table is student_main; Room generates studentMainDao.
 */
package com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.viewmodel;

import androidx.room.Database;
import androidx.room.RoomDatabase;

@Database(entities = {StudentMainDbHelper.class}, version = 1, exportSchema = false)
public abstract class StudentMainRoomDb extends RoomDatabase {
    public abstract StudentMainDao studentMainDao();
}
