package com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.viewmodel;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

/**
 * One cycle of a stored result, tied to its StudentMainDbHelper by main_key. compress_depth is in
 * mm, compress_rate in hundredths of a second between compressions, breath_volume in ml and
 * hand_off_time in seconds. The *_array columns hold JSON arrays: compress_rate_array (s),
 * compress_rate_cpm_array, compress_max_depth_array (mm), breath_volume_array (ml),
 * compress_graph_array (objects startTimeValue, endTimeValue, recoilDepthValue, maxDepthValue) and
 * breath_graph_array (objects startTimeValue, endTimeValue, volumeValue).
 */
@Entity(tableName = "student_detail", indices = {@Index("main_key")})
public class StudentDetailDbbHelper {
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "detail_key")
    public int detailKey;
    public int main_key;
    public int cycle_index;
    public int compress_correct_count;
    public int compress_total_count;
    public int compress_depth;
    public int compress_rate;
    public int compress_rate_cpm;
    public int breath_correct_count;
    public int breath_total_count;
    public int breath_volume;
    public int hand_off_time;
    public String compress_rate_array;
    public String compress_rate_cpm_array;
    public String compress_max_depth_array;
    public String breath_volume_array;
    public String compress_graph_array;
    public String breath_graph_array;
}
