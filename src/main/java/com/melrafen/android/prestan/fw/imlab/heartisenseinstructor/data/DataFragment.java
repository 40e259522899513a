/*
 * Lists every stored main result row. onCreateView starts a LoadStudentMainDataTask that reads all
 * rows from the Room DAO on a background thread, and onPostExecute turns each row into one text
 * line in a plain ArrayAdapter. A tap forwards DATA_MAIN_RESULT_FRAGMENT_MAIN, with that row's key
 * and the row itself, to the IDataFragment callback, which may be null.
 */
package com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.data;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.R;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.enums.SYSTEM_ENUMS;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.viewmodel.StudentDataManager;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.viewmodel.StudentMainDbHelper;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.List;

/**
 * The Data tab: every stored result, newest first, with its student, date and score. Tapping one
 * opens its detail; with none stored it says so.
 */
public class DataFragment extends Fragment {
    public interface IDataFragment {
        void iDataFragment(SYSTEM_ENUMS enums, int mainDbKey, StudentMainDbHelper studentMainDbHelper);
    }

    /**
     * Set only through newInstance.
     */
    public IDataFragment iDataFragment;
    private ListView resultListView;
    private TextView emptyTextView;

    public static DataFragment newInstance(IDataFragment iDataFragment) {
        DataFragment fragment = new DataFragment();
        fragment.iDataFragment = iDataFragment;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_data, container, false);
        resultListView = view.findViewById(R.id.fragment_data_result_listview);
        emptyTextView = view.findViewById(R.id.fragment_data_empty_textview);
        // A new load runs each time the view is created, so the list picks up rows stored since
        // the last visit.
        new LoadStudentMainDataTask().execute();
        return view;
    }

    class LoadStudentMainDataTask extends AsyncTask<Void, Void, List<StudentMainDbHelper>> {
        @Override
        protected List<StudentMainDbHelper> doInBackground(Void... params) {
            // The order is whatever the DAO query returns; the adapter and the click handler both
            // index this same list.
            return StudentDataManager.getInstance(getActivity()).getStudentMainRoomDb().studentMainDao().getAllStudentMainDb();
        }

        @Override
        protected void onPostExecute(final List<StudentMainDbHelper> rows) {
            // The task may finish after the fragment has left its activity. There is then no
            // context for resources or the adapter, so the result is dropped.
            if (getActivity() == null) return;
            emptyTextView.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
            // Shows the date only, in MEDIUM style and the configuration's locale; the hour and
            // minute set below are not shown.
            DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, getResources().getConfiguration().locale);
            String[] lines = new String[rows.size()];
            for (int i = 0; i < rows.size(); i++) {
                StudentMainDbHelper row = rows.get(i);
                Calendar calendar = Calendar.getInstance();
                // The stored year is an offset from 1900 and the month is 1-based, while Calendar
                // months start at 0.
                calendar.set(row.year + 1900, row.month - 1, row.day, row.hour, row.minute);
                lines[i] = row.student_name + "\n" + dateFormat.format(calendar.getTime()) + "   " + row.main_score;
            }
            resultListView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, lines));
            // Position maps straight onto rows because lines was built in the same order.
            resultListView.setOnItemClickListener((parent, view, position, id) -> {
                if (iDataFragment != null) {
                    iDataFragment.iDataFragment(SYSTEM_ENUMS.DATA_MAIN_RESULT_FRAGMENT_MAIN, rows.get(position).key, rows.get(position));
                }
            });
        }
    }
}
