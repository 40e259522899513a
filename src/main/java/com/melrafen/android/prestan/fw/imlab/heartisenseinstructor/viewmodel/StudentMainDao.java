/*
 * Room access to the student_main table. It inserts a result and returns the generated key,
 * renames a result by key, and lists all results newest key first.
 */
package com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.viewmodel;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;

@Dao
public interface StudentMainDao {
    /**
     * Returns the new row's key.
     */
    @Insert
    long insert(StudentMainDbHelper studentMainDbHelper);

    /**
     * A key with no row updates nothing.
     */
    @Query("UPDATE student_main SET student_name = :name WHERE main_key = :key")
    void updateStudentName(int key, String name);

    @Query("SELECT * FROM student_main ORDER BY main_key DESC")
    List<StudentMainDbHelper> getAllStudentMainDb();
}
