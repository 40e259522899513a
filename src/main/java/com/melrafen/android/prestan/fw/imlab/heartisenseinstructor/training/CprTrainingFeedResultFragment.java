/*
 * Shows a summary of one batch of CPR training results: the average main score in a circular bar,
 * the date of the first row, the latest and earliest hour and minute, the current guideline, and
 * one list row per result. The callback and the list come in through newInstance and must be set
 * before onCreateView runs, since it reads the list's size with no null check. Tapping a row or
 * the done button reports back through ICprTrainingFeedResultFragment. Swiping a row opens a
 * rename dialog; its answer changes the row's name in memory, then writes it to the database on a
 * background task, and then refreshes the list.
 */
package com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.training;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.R;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.algorithm.AokSenseLib;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.dialog.DataStudentNameEditDialogFragment;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.enums.CPR_GUIDELINE;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.enums.SYSTEM_ENUMS;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.swipelistview.SwipeMenu;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.swipelistview.SwipeMenuCreator;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.swipelistview.SwipeMenuItem;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.swipelistview.SwipeMenuListView;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.view.CircularProgressBar;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.viewmodel.CprTrainingFeedResultFragmentDataModel;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.viewmodel.StudentDataManager;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.viewmodel.StudentMainDbHelper;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Acts as the rename dialog's listener, so the dialog can hand the edited student record back
 * here.
 */
public class CprTrainingFeedResultFragment extends Fragment implements DataStudentNameEditDialogFragment.IDataStudentNameEditDialogFragment{
    private SwipeMenuListView studentSlotResultListView;

    private CprTrainingFeedResultFragmentAdapter cprTrainingFeedResultFragmentAdapter;

    /**
     * Callback to the host; it may be null, and every use below checks it first.
     */
    public ICprTrainingFeedResultFragment iCprTrainingFeedResultFragment;

    /**
     * Position of the row whose swipe menu was clicked last; the dialog callback reads it to know
     * which row to rename, so the menu listener sets it before it shows the dialog.
     */
    private int editNameIndex = 0;

    /**
     * The same list object is given to the adapter, so a name changed here shows in the list once
     * notifyDataSetChanged runs.
     */
    public ArrayList<CprTrainingFeedResultFragmentDataModel> cprTrainingFeedResultFragmentDataModelArrayList;

    @Override
    public void iDataStudentNameEditDialogFragment(StudentMainDbHelper student) {
        if (cprTrainingFeedResultFragmentDataModelArrayList != null){
            cprTrainingFeedResultFragmentDataModelArrayList.get(editNameIndex).getStudentMainDbHelper().student_name = student.student_name;
            new StudentNameStudentDetailDataTask(cprTrainingFeedResultFragmentDataModelArrayList.get(editNameIndex).getMainDbKey(), cprTrainingFeedResultFragmentDataModelArrayList.get(editNameIndex).getStudentMainDbHelper()).execute();
        }
    }

    /**
     * Builds a single rename item for each row's swipe menu; getActivity must be non-null when the
     * list asks for menus.
     */
    private SwipeMenuCreator creator = new SwipeMenuCreator() {
        @Override
        public void create(SwipeMenu menu) {
            SwipeMenuItem renameItem = new SwipeMenuItem(
                    getActivity().getApplicationContext());
            // set item background
            renameItem.setBackground(new ColorDrawable(getActivity().getResources().getColor(R.color.black_60)));
            // set item width
            renameItem.setWidth(dp2px(85));
            // set item title
            renameItem.setTitle(R.string.Rename);
            // set item title fontsize
            renameItem.setTitleSize(15);
            // set item title font color
            renameItem.setTitleColor(Color.WHITE);
            // add to menu
            menu.addMenuItem(renameItem);
        }
    };

    private SwipeMenuListView.OnMenuItemClickListener studentSlotResultRenameOnItemClickListener = new SwipeMenuListView.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
            // Remembered so that iDataStudentNameEditDialogFragment can find this row when the
            // dialog answers.
            editNameIndex = position;
            DataStudentNameEditDialogFragment.newInstance(null,cprTrainingFeedResultFragmentDataModelArrayList.get(editNameIndex).getStudentMainDbHelper(),CprTrainingFeedResultFragment.this).show(getActivity().getSupportFragmentManager(),"EDIT_STUDENT_NAME");

            return false;
        }
    };

    private AdapterView.OnItemClickListener studentSlotResultOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (iCprTrainingFeedResultFragment!=null){
                Log.i("Slot Child","Click");
                // Sends the detail type together with the tapped row's database key and record, so
                // the host can open that one result.
                iCprTrainingFeedResultFragment.iCprTrainingFeedResultFragment(SYSTEM_ENUMS.TRAINING_MAIN_FRAGMENT_RESULT_DETAIL,cprTrainingFeedResultFragmentDataModelArrayList.get(position).getMainDbKey(),cprTrainingFeedResultFragmentDataModelArrayList.get(position).getStudentMainDbHelper());
            }
        }
    };

    private View.OnClickListener doneButtonOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (iCprTrainingFeedResultFragment!=null){
                // The done button sends the training type with key 0 and a null record, since no
                // single result is involved.
                iCprTrainingFeedResultFragment.iCprTrainingFeedResultFragment(SYSTEM_ENUMS.TRAINING_MAIN_FRAGMENT_CPR_TRAINING,0,null);
            }
        }
    };

    /**
     * Keeps the given list itself, not a copy, so the caller, the adapter and the rename path all
     * share it.
     */
    public static CprTrainingFeedResultFragment newInstance(ICprTrainingFeedResultFragment iCprTrainingFeedResultFragment, ArrayList<CprTrainingFeedResultFragmentDataModel> cprTrainingFeedResultFragmentDataModelArrayList) {
        CprTrainingFeedResultFragment cprTrainingFeedResultFragment = new CprTrainingFeedResultFragment();
        cprTrainingFeedResultFragment.iCprTrainingFeedResultFragment = iCprTrainingFeedResultFragment;
        cprTrainingFeedResultFragment.cprTrainingFeedResultFragmentDataModelArrayList = cprTrainingFeedResultFragmentDataModelArrayList;
        return cprTrainingFeedResultFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View view = inflater.inflate(R.layout.fragment_cpr_training_feed_result, container, false);

        // Circular Score
        CircularProgressBar circularProgressBar = view.findViewById(R.id.fragment_cpr_training_feed_result_circular_main_score_progress_bar);
        TextView circularScoreTextView = view.findViewById(R.id.fragment_cpr_training_feed_result_circular_main_score_textview);
        TextView dateTextView = view.findViewById(R.id.fragment_cpr_training_feed_result_year_montH_day_textview);
        TextView timeTextView = view.findViewById(R.id.fragment_cpr_training_feed_result_training_using_time_textview);

        // For Date and Tiem
        if (cprTrainingFeedResultFragmentDataModelArrayList.size()>0){
            // The stored year counts from 1900, so adding 1900 gives the full year; for example
            // 124 becomes 2024.
            int year = cprTrainingFeedResultFragmentDataModelArrayList.get(0).getStudentMainDbHelper().year+1900;
            int month = cprTrainingFeedResultFragmentDataModelArrayList.get(0).getStudentMainDbHelper().month;
            int day = cprTrainingFeedResultFragmentDataModelArrayList.get(0).getStudentMainDbHelper().day;
            try {
                DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.LONG, getActivity().getResources().getConfiguration().locale);
                // Builds a day/month/year string, e.g. day 5, month 3, year 2024 gives "5/3/2024".
                // It is parsed with the dd/MM/yyyy pattern and printed again in the locale's long
                // date style. On a ParseException the date text keeps its layout value.
                String myDate = String.valueOf(day)+"/";
                myDate+= String.valueOf(month)+"/";
                myDate+= String.valueOf(year);
                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                Date date = sdf.parse(myDate);
                dateTextView.setText(dateFormat.format(date));
            }
            catch (ParseException e) {

            }

            // The latest and earliest times take hour and minute from the same row. The max values
            // start at 0 and the min values at 60, so any real time replaces them on the first row.
            int maxHour = 0;
            int maxMin = 0;
            int minHour = 60;
            int minMin = 60;

            // Sums every row's main score here; it is divided by the row count after the loop.
            float averageScore = 0;
            for (int i=0; i<cprTrainingFeedResultFragmentDataModelArrayList.size();i++){
                averageScore += cprTrainingFeedResultFragmentDataModelArrayList.get(i).getStudentMainDbHelper().main_score;

                int hour = cprTrainingFeedResultFragmentDataModelArrayList.get(i).getStudentMainDbHelper().hour;
                int min = cprTrainingFeedResultFragmentDataModelArrayList.get(i).getStudentMainDbHelper().minute;

                // Hour is compared first and minute only breaks ties. For rows 9:05, 14:30 and
                // 14:10 this gives latest 14:30 and earliest 9:05.
                if (hour>maxHour || (hour==maxHour && min>maxMin)){
                    maxHour = hour;
                    maxMin = min;
                }
                if (hour<minHour || (hour==minHour && min<minMin)){
                    minHour = hour;
                    minMin = min;
                }
            }

            // Writes the latest time in 12-hour form, with AM or PM before two-digit hours and
            // minutes. Hours above 12 drop by 12, 12 stays "PM 12", and 0 becomes "AM 00". For
            // example 14:30 becomes "PM 02:30".
            String timeMax = "";
            if (maxHour>12){
                int tempHour = (maxHour-12);
                if (tempHour<10){
                    timeMax+="PM 0"+String.valueOf(tempHour)+":";
                }
                else {
                    timeMax+="PM "+String.valueOf(tempHour)+":";
                }
            }
            else if (maxHour == 12){
                timeMax+="PM "+String.valueOf(maxHour)+":";
            }
            else {
                if (maxHour<10){
                    timeMax+="AM 0"+String.valueOf(maxHour)+":";
                }
                else {
                    timeMax+="AM "+String.valueOf(maxHour)+":";
                }
            }
            // Pads the minute to two digits and adds the " - " separator before the earliest time.
            if (maxMin<10){
                timeMax+="0"+String.valueOf(maxMin)+" - ";
            }
            else {
                timeMax+=String.valueOf(maxMin)+" - ";
            }

            // The earliest time is formatted the same way and appended to the same string, so
            // 14:30 and 9:05 give "PM 02:30 - AM 09:05".
            if (minHour>12){
                int tempHour = (minHour-12);
                if (tempHour<10){
                    timeMax+="PM 0"+String.valueOf(tempHour)+":";
                }
                else {
                    timeMax+="PM "+String.valueOf(tempHour)+":";
                }
            }
            else if (minHour == 12){
                timeMax+="PM "+String.valueOf(minHour)+":";
            }
            else {
                if (minHour<10){
                    timeMax+="AM 0"+String.valueOf(minHour)+":";
                }
                else {
                    timeMax+="AM "+String.valueOf(minHour)+":";
                }
            }
            if (minMin<10){
                timeMax+="0"+String.valueOf(minMin);
            }
            else {
                timeMax+=String.valueOf(minMin);
            }

            timeTextView.setText(timeMax);

            // The row count is at least 1 in this branch, so this never divides by zero.
            averageScore /= cprTrainingFeedResultFragmentDataModelArrayList.size();

            // The text shows one decimal, while the bar takes the value cut to a whole number; for
            // example 82.7 shows as "82.7" and fills to 82.
            circularScoreTextView.setText(String.format("%.1f",averageScore));
            circularProgressBar.setProgress((int)averageScore);
            circularProgressBar.setProgressWidth(10);
            circularProgressBar.showProgressText(false);

            // Only averages above 75 are green; exactly 75 or less is yellow.
            if (averageScore>75){
                circularScoreTextView.setTextColor(getActivity().getResources().getColor(R.color.green_100));
                circularProgressBar.setProgressColor(getActivity().getResources().getColor(R.color.green_100));
            }
            else {
                circularScoreTextView.setTextColor(getActivity().getResources().getColor(R.color.yellow_100));
                circularProgressBar.setProgressColor(getActivity().getResources().getColor(R.color.yellow_100));
            }
            // These fields stay null when there are no results, which is why onPostExecute checks
            // the adapter for null.
            studentSlotResultListView = view.findViewById(R.id.fragment_cpr_training_feed_result_result_listview);
            studentSlotResultListView.setOnItemClickListener(studentSlotResultOnItemClickListener);
            cprTrainingFeedResultFragmentAdapter = new CprTrainingFeedResultFragmentAdapter(getActivity(),cprTrainingFeedResultFragmentDataModelArrayList);
            studentSlotResultListView.setMenuCreator(creator);
            studentSlotResultListView.setOnMenuItemClickListener(studentSlotResultRenameOnItemClickListener);
            studentSlotResultListView.setAdapter(cprTrainingFeedResultFragmentAdapter);
        }
        else {
            // No data
            circularScoreTextView.setVisibility(View.INVISIBLE);
            dateTextView.setVisibility(View.INVISIBLE);
            timeTextView.setVisibility(View.INVISIBLE);

            circularProgressBar.setProgressWidth(20);
            circularProgressBar.showProgressText(false);

            if (iCprTrainingFeedResultFragment!=null){
                // With nothing to show, the fragment at once asks the host to go back to CPR
                // training.
                iCprTrainingFeedResultFragment.iCprTrainingFeedResultFragment(SYSTEM_ENUMS.TRAINING_MAIN_FRAGMENT_CPR_TRAINING,0,null);
            }
        }


        // The guideline label and the done button are set up whether or not there are results.
        AokSenseLib aokSenseLib = new AokSenseLib();
        CPR_GUIDELINE cpr_guideLine = CPR_GUIDELINE.getGuidelineFromRawInt(aokSenseLib.getGuideLine(getActivity()));
        TextView guidelineTextView = view.findViewById(R.id.fragment_cpr_training_feed_result_gudeline_textview);
        guidelineTextView.setText(cpr_guideLine.toString(getActivity()));

        view.findViewById(R.id.fragment_cpr_training_feed_result_done_button).setOnClickListener(doneButtonOnClickListener);
        return view;
    }

    /**
     * Saves a renamed student: doInBackground writes the new name under the given key, then
     * onPostExecute redraws the list on the main thread.
     */
    class StudentNameStudentDetailDataTask extends AsyncTask<Void,Void,Void> {
        private int key;
        private StudentMainDbHelper studentMainDbHelper;
        public StudentNameStudentDetailDataTask(int key, StudentMainDbHelper studentMainDbHelper){
            this.key = key;
            this.studentMainDbHelper = studentMainDbHelper;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Uses getActivity to reach the database, so the fragment must still be attached while
            // this runs.
            StudentDataManager.getInstance(getActivity()).getStudentMainRoomDb().studentMainDao().updateStudentName(key,studentMainDbHelper.student_name);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The adapter holds the same record objects, so redrawing is enough to show the new
            // name.
            if (cprTrainingFeedResultFragmentAdapter!=null){
                cprTrainingFeedResultFragmentAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * The type picks where the host goes next; the key and record matter only for the detail type,
     * and the other calls pass 0 and null.
     */
    public interface ICprTrainingFeedResultFragment{
        public void iCprTrainingFeedResultFragment(SYSTEM_ENUMS type, int key, StudentMainDbHelper studentMainDbHelper);
    }


    /**
     * Converts density-independent pixels to whole screen pixels; any fraction is cut off by the
     * cast.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }
}
