/*
 * Room access to per-cycle result rows: inserts one row, and reads every cycle of one main result
 * by main_key, ordered by cycle_index.
 */
package com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.viewmodel;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;

@Dao
public interface StudentDetailDao {
    @Insert
    void insert(StudentDetailDbbHelper studentDetailDbbHelper);

    /**
     * The cycles of one result, in cycle order.
     */
    @Query("SELECT * FROM student_detail WHERE main_key = :key ORDER BY cycle_index")
    List<StudentDetailDbbHelper> getAllStudentDetailDb(int key);
}
