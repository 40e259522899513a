/*
 * Supplies the result list's rows, each showing a record's student type, student name and main
 * score from the shared list. It holds the list by reference, so a name changed elsewhere appears
 * after notifyDataSetChanged. Cell views are reused, and each one keeps its ViewHolder as its tag,
 * so its text views are looked up only once.
 */
package com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.training;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.R;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.viewmodel.CprTrainingFeedResultFragmentDataModel;

import java.util.ArrayList;

public class CprTrainingFeedResultFragmentAdapter extends BaseAdapter {

    private ArrayList<CprTrainingFeedResultFragmentDataModel> cprTrainingFeedResultFragmentDataModelArrayList;

    private Context context;

    public CprTrainingFeedResultFragmentAdapter(Context context, ArrayList<CprTrainingFeedResultFragmentDataModel> cprTrainingFeedResultFragmentDataModelArrayList){
        this.context = context;
        this.cprTrainingFeedResultFragmentDataModelArrayList = cprTrainingFeedResultFragmentDataModelArrayList;
    }

    @Override
    public int getCount() {
        return cprTrainingFeedResultFragmentDataModelArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return cprTrainingFeedResultFragmentDataModelArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row's position is used as its id, since the records have no id of their own here.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A new cell's ViewHolder stores itself as the view's tag in its constructor, so the
        // getTag read below works for new and reused cells alike.
        if (convertView == null){
            convertView = View.inflate(context, R.layout.fragment_cpr_training_feed_result_result_listview_cell, null);
            viewHolder = new ViewHolder(convertView);
        }
        viewHolder = (ViewHolder)convertView.getTag();
        viewHolder.studentTypeTextView.setText(cprTrainingFeedResultFragmentDataModelArrayList.get(position).getStudentType());
        viewHolder.studentNameTextView.setText(cprTrainingFeedResultFragmentDataModelArrayList.get(position).getStudentMainDbHelper().student_name);
        // Shows the raw main score for each row, while the fragment's summary shows the average to
        // one decimal.
        viewHolder.mainScoreTextView.setText(String.valueOf(cprTrainingFeedResultFragmentDataModelArrayList.get(position).getStudentMainDbHelper().main_score));
        return convertView;
    }

    /**
     * Holds a cell's three text views and attaches itself to the cell as its tag when built.
     */
    class ViewHolder{
        TextView studentTypeTextView, studentNameTextView, mainScoreTextView;
        public ViewHolder(View convertView){
            studentTypeTextView = convertView.findViewById(R.id.fragment_cpr_training_feed_result_result_listview_cell_student_type_textview);
            studentNameTextView = convertView.findViewById(R.id.fragment_cpr_training_feed_result_result_listview_cell_student_name_textview);
            mainScoreTextView = convertView.findViewById(R.id.fragment_cpr_training_feed_result_result_listview_cell_student_score_textview);
            convertView.setTag(this);
        }
    }
}
