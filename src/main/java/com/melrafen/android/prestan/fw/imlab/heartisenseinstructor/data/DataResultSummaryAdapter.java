/*
 * Binds one card per entry of the cycle list given to the constructor. The adapter keeps that list
 * reference and reads it on every bind, so the caller must notify the adapter after changing the
 * list. The language is fixed at construction, and only Language.EnglishUS switches the depth to
 * mmToInch with "in".
 */
package com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.data;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.R;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.algorithm.AokSenseLib;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.enums.Language;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.viewmodel.StudentDetailDbbHelper;

import java.text.DecimalFormat;
import java.util.List;

/**
 * One card per cycle of a stored result: its correct and total count, depth (cm, or inches where
 * the language's raw value is 6), rate, volume and hands-off time.
 */
public class DataResultSummaryAdapter extends RecyclerView.Adapter<DataResultSummaryAdapter.ViewHolder> {
    private final List<StudentDetailDbbHelper> studentDetailDbbHelperList;
    /**
     * May be null, which gives centimetres.
     */
    private final Language language;

    public DataResultSummaryAdapter(List<StudentDetailDbbHelper> studentDetailDbbHelperList, Language language) {
        this.studentDetailDbbHelperList = studentDetailDbbHelperList;
        this.language = language;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.data_result_summary_card, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        StudentDetailDbbHelper cycle = studentDetailDbbHelperList.get(position);
        // One decimal place, so a compress_depth of 47 mm gives "4.7" followed by the depth unit
        // string.
        DecimalFormat decimalFormat = new DecimalFormat("0.0");
        String depth = decimalFormat.format(cycle.compress_depth / 10.0f) + holder.itemView.getContext().getString(R.string.Feed_depthUnit);
        // The inch text replaces the centimetre text built just above.
        if (language != null && language == Language.EnglishUS) {
            depth = decimalFormat.format(AokSenseLib.mmToInch(cycle.compress_depth)) + "in";
        }
        // Cycle numbers are 1-based adapter positions.
        holder.cycleTextView.setText(holder.itemView.getContext().getString(R.string.Set_cycle) + " " + (position + 1));
        // Compressions and breaths are counted together, so 28 of 30 and 1 of 2 give "29/32".
        holder.scoreTextView.setText((cycle.compress_correct_count + cycle.breath_correct_count) + "/" + (cycle.compress_total_count + cycle.breath_total_count));
        holder.depthTextView.setText(depth);
        // compress_rate is divided by 100 and shown in seconds beside the per-minute rate, so 120
        // gives "1.2s (" followed by compress_rate_cpm.
        holder.rateTextView.setText(decimalFormat.format(cycle.compress_rate / 100.0f) + "s (" + cycle.compress_rate_cpm + ")");
        holder.volumeTextView.setText(cycle.breath_volume + holder.itemView.getContext().getString(R.string.Feed_volumeUnit));
        holder.handOffTextView.setText(cycle.hand_off_time + "s");
    }

    @Override
    public int getItemCount() {
        return studentDetailDbbHelperList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Looked up once per holder, so each bind reuses them.
         */
        final TextView cycleTextView, scoreTextView, depthTextView, rateTextView, volumeTextView, handOffTextView;

        ViewHolder(View view) {
            super(view);
            cycleTextView = view.findViewById(R.id.data_result_summary_card_cycle_textview);
            scoreTextView = view.findViewById(R.id.data_result_summary_card_score_textview);
            depthTextView = view.findViewById(R.id.data_result_summary_card_depth_textview);
            rateTextView = view.findViewById(R.id.data_result_summary_card_rate_textview);
            volumeTextView = view.findViewById(R.id.data_result_summary_card_volume_textview);
            handOffTextView = view.findViewById(R.id.data_result_summary_card_hand_off_textview);
        }
    }
}
