/*
 * Room database, version 1, whose only table is student_detail; Room generates studentDetailDao.
 */
package com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.viewmodel;

import androidx.room.Database;
import androidx.room.RoomDatabase;

@Database(entities = {StudentDetailDbbHelper.class}, version = 1, exportSchema = false)
public abstract class StudentDetailRoomDb extends RoomDatabase {
    public abstract StudentDetailDao studentDetailDao();
}
