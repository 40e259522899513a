/*
 * Shows one stored CPR training result. A header holds the student name, score, date, manikin and
 * guideline; a summary tab averages every cycle; a graph tab steps through the cycles one at a
 * time. newInstance fills the public fields, and onCreateView binds the views and fills the header
 * from the main record. onViewCreated then starts a background load of the per-cycle detail rows
 * for key; when it finishes, the averages, the summary list and GraphView are filled and the first
 * cycle is shown. graphCycleIndex is the shared state behind the arrow buttons. Back,
 * rename-confirm and share actions report to the host through the IDataResultFragment callback,
 * each with its own SYSTEM_ENUMS code.
 */
package com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.data;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.R;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.algorithm.AokSenseLib;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.dialog.DataStudentNameEditDialogFragment;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.enums.CPR_GUIDELINE;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.enums.HSManikinAge;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.enums.Language;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.enums.SYSTEM_ENUMS;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.view.GraphView;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.viewmodel.BleDeviceInfoModel;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.viewmodel.StudentDataManager;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.viewmodel.StudentDetailDbbHelper;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.viewmodel.StudentMainDbHelper;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;

/**
 * Implements the name-edit dialog's callback so the dialog can hand back the record holding the
 * new name; this fragment then saves it and updates the title.
 */
public class DataResultFragment extends Fragment implements DataStudentNameEditDialogFragment.IDataStudentNameEditDialogFragment
{
    /**
     * Host-side callback. The first argument says which screen or action to go to. The back action
     * passes -1 and two nulls, while the share actions pass the real key, main record and detail
     * list.
     */
    public interface IDataResultFragment
    {
        public void iDataResultFragment(SYSTEM_ENUMS system_enums, int key, StudentMainDbHelper studentMainDbHelper, List<StudentDetailDbbHelper> studentDetailDbbHelperList);
    }

    /**
     * Host callback; when it is null, back and the share menu items do nothing beyond their
     * permission check.
     */
    public IDataResultFragment iDataResultFragment;
    /**
     * Tells the back button which screen to return to; only DATA_MAIN_RESULT_DATA_TYPE and
     * DATA_MAIN_RESULT_TRAINING_TYPE are acted on.
     */
    public SYSTEM_ENUMS system_enums;
    /**
     * Only passed on to the student name edit dialog; nothing else in this class reads it.
     */
    public BleDeviceInfoModel bleDeviceInfoModel;
    /**
     * Main session record. It must be set before onCreateView runs, because that method reads its
     * fields directly to fill the header.
     */
    public StudentMainDbHelper studentMainDbHelper;
    /**
     * Per-cycle detail rows. It stays null until LoadStudentDetailDataTask.onPostExecute assigns
     * it, and it is then read by the graph arrow methods and handed to the host by the share
     * actions.
     */
    public List<StudentDetailDbbHelper> studentDetailDbbHelperList;

    private View view;
    private TextView titleTextView;

    private RelativeLayout summaryTabLayout;
    private TextView summaryTabTextView;
    private RelativeLayout graphTabLayout;
    private TextView graphTabTextView;
    private ViewFlipper dataResultViewFlipper;

    private TextView summaryCompressAvgCpmTextview;
    private TextView summaryCompressAvgDepthTextview;
    private TextView summaryCompressAvgAccuracyTextview;
    private TextView summaryBreathAvgVolumeTextview;
    private TextView summaryBreathAvgAccuracyTextview;
    private TextView summaryHandOffTimeTextview;

    private RecyclerView summaryResultRecyclerView;

    private ImageButton graphLeftImageButton;
    private ImageButton graphRightImageButton;
    private TextView graphCycleTextView;
    private TextView graphCycleInfoTextView;

    private HorizontalScrollView graphHorizontalView;
    private GraphView graphView;
    private LinearLayout graphLinearLayout;

    /**
     * Resolved in onCreateView; when it equals Language.EnglishUS, depths are shown in inches in
     * both the summary and the graph info text.
     */
    private Language language;

    /**
     * Request code passed to ActivityCompat.requestPermissions when write-storage access is
     * missing.
     */
    private final int REQUEST_ENABLE_WRITE = 101;

    /**
     * Zero-based position in studentDetailDbbHelperList of the cycle on the graph tab; the label
     * shows it plus one. The left and right methods keep it between 0 and size - 1.
     */
    private int graphCycleIndex = 0;

    /**
     * Set from the stored manikin_age letter in onCreateView; it stays null for any letter other
     * than A, C or I, and is passed to GraphView on every cycle change.
     */
    private HSManikinAge hsManikinAge;
    /**
     * Guideline decoded from the record's raw manikin int; it supplies the header text and the
     * bystander flag, and is passed to GraphView.
     */
    private CPR_GUIDELINE cpr_guideline;
    /**
     * Taken from the guideline in onCreateView and passed to GraphView with every cycle index
     * change.
     */
    private boolean bystander;

    /**
     * Assigns the given objects straight to the public fields and returns the new fragment. key is
     * the record id that both background tasks and the share callbacks use.
     */
    public static DataResultFragment newInstance(IDataResultFragment iDataResultFragment,
                                                 SYSTEM_ENUMS system_enums,
                                                 BleDeviceInfoModel bleDeviceInfoModel,
                                                 int key,
                                                 StudentMainDbHelper studentMainDbHelper)
    {
        final DataResultFragment dataResultFragment = new DataResultFragment();
        dataResultFragment.iDataResultFragment = iDataResultFragment;
        dataResultFragment.system_enums = system_enums;
        dataResultFragment.bleDeviceInfoModel = bleDeviceInfoModel;
        dataResultFragment.key = key;
        dataResultFragment.studentMainDbHelper = studentMainDbHelper;

        return dataResultFragment;
    }

    /**
     * Record id of this session. LoadStudentDetailDataTask queries detail rows with it, the rename
     * task updates the name by it, and the share actions forward it.
     */
    public int key;

    /**
     * Builds a slash-joined string of minute, hour, day, month and year, parses it with the
     * matching pattern, then formats it for the screen. For example, minute 5 and hour 9 give a
     * string that starts 5/9/, which the pattern reads back as 09:05. A ParseException is caught
     * and ignored, leaving date null.
     */
    @SuppressLint("SimpleDateFormat")
    @NonNull
    private String getDateString(@NonNull StudentMainDbHelper studentMainDbHelper)
    {
        // The stored year is an offset from 1900, and this adds it back before parsing.
        final int year = studentMainDbHelper.year + 1900;
        final int month = studentMainDbHelper.month;
        final int day = studentMainDbHelper.day;

        String dateString = "";
        dateString += String.valueOf(studentMainDbHelper.minute)+"/";
        dateString += String.valueOf(studentMainDbHelper.hour)+"/";
        dateString += String.valueOf(day)+"/";
        dateString += String.valueOf(month)+"/";
        dateString += String.valueOf(year);

        // The field order of the pattern must match the order in which dateString was built above:
        // minute, hour, day, month, year. HH reads the stored hour as 0 to 23, MM the month as 1 to
        // 12.
        final SimpleDateFormat required = new SimpleDateFormat("mm/HH/dd/MM/yyyy");

        Date date = null;

        try
        {
            date = required.parse(dateString);
        }
        catch (final ParseException ignored)
        {

        }

        // LONG date style plus SHORT time style, in the locale of the current configuration, so
        // the text follows the device language.
        return DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.SHORT, this.getResources().getConfiguration().locale).format(date);
    }

    /**
     * Inflates the layout, resolves the display language, binds every view this class later writes
     * to, fills the header and section scores from studentMainDbHelper, and wires all click
     * listeners. Summary averages and the graph are not filled here; they wait for the detail rows
     * loaded after onViewCreated.
     */
    @SuppressLint("SetTextI18n")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        view = inflater.inflate(R.layout.fragment_data_result, container, false);

        final AokSenseLib aokSenseLib = new AokSenseLib();
        // AokSenseLib reports the app language as a postfix string, which Language maps to an enum
        // value; the result is kept for the inch conversions later.
        this.language = Language.getLanguageFromPostFix(aokSenseLib.getLanguageInfo(this.getActivity()));

        titleTextView = view.findViewById(R.id.fragment_data_result_title_textview);
        final TextView mainScoreTextView = view.findViewById(R.id.fragment_data_result_main_score_textview);
        final TextView mainTimeTextView = view.findViewById(R.id.fragment_data_result_main_time_textview);
        final TextView manikinNameTextView = view.findViewById(R.id.fragment_data_result_main_manikin_name_textview);
        final TextView manikinGuidelineTextView = view.findViewById(R.id.fragment_data_result_main_guideline_textview);
        final TextView cycleUsingTime = view.findViewById(R.id.fragment_data_result_main_cycle_using_time_textview);
        final ProgressBar mainScoreProgressBar = view.findViewById(R.id.fragment_data_result_main_score_progress_bar);
        summaryTabLayout = view.findViewById(R.id.fragment_data_result_main_summary_layout);
        summaryTabTextView = view.findViewById(R.id.fragment_data_result_main_summary_textview);
        graphTabLayout = view.findViewById(R.id.fragment_data_result_main_graph_layout);
        graphTabTextView = view.findViewById(R.id.fragment_data_result_main_graph_textview);
        // Both tabs share one listener, which tells them apart by view id.
        summaryTabLayout.setOnClickListener(summaryGraphTabOnClickListener);
        graphTabLayout.setOnClickListener(summaryGraphTabOnClickListener);

        dataResultViewFlipper = this.view.findViewById(R.id.fragment_data_result_main_view_flipper);



        titleTextView.setText(this.studentMainDbHelper.student_name);

        mainScoreTextView.setText(String.valueOf(this.studentMainDbHelper.main_score));

        mainTimeTextView.setText(getDateString(this.studentMainDbHelper));
        manikinNameTextView.setText(this.studentMainDbHelper.manikin_name);

        // The record's manikin field holds the raw int that CPR_GUIDELINE decodes into a
        // guideline.
        this.cpr_guideline = CPR_GUIDELINE.getGuidelineFromRawInt(this.studentMainDbHelper.manikin);

        manikinGuidelineTextView.setText(cpr_guideline.toString(this.getActivity()));

        this.bystander = cpr_guideline.iSPerformerBystander();

        if( this.studentMainDbHelper.manikin_age.compareTo("A") == 0 )
        {
            hsManikinAge = HSManikinAge.Adult;
        }
        else if( this.studentMainDbHelper.manikin_age.compareTo("C") == 0 )
        {
            hsManikinAge = HSManikinAge.Child;
        }
        else if( this.studentMainDbHelper.manikin_age.compareTo("I") == 0 )
        {
            hsManikinAge = HSManikinAge.Infant;
        }

        // Builds "<count><cycle label>, MM:SS". For example, cycle_count 3, using_minute 2 and
        // using_sec 7 give "3", the label, then ", 02:07".
        String cycleTimeString = "";

        final int cycle_count = this.studentMainDbHelper.cycle_count;
        cycleTimeString += String.valueOf(cycle_count);
        cycleTimeString += this.getActivity().getResources().getString(R.string.Set_cycle) + ", ";

        // Values above 9 are printed as they are; smaller values get a leading zero so minutes and
        // seconds always show two digits.
        if( this.studentMainDbHelper.using_minute > 9 )
        {
            cycleTimeString += String.valueOf(this.studentMainDbHelper.using_minute);
        }
        else
        {
            cycleTimeString += "0" + this.studentMainDbHelper.using_minute;
        }

        cycleTimeString += ":";

        if( this.studentMainDbHelper.using_sec > 9 )
        {
            cycleTimeString += String.valueOf(this.studentMainDbHelper.using_sec);
        }
        else
        {
            cycleTimeString += "0" + this.studentMainDbHelper.using_sec;
        }

        cycleUsingTime.setText(cycleTimeString);

        // The progress bar takes the score directly; the score text and the bar are tinted the
        // same color below.
        mainScoreProgressBar.setProgress(this.studentMainDbHelper.main_score);

        // The color threshold is 70: a score of 69 gets the first color, and 70 or above gets the
        // second.
        if( this.studentMainDbHelper.main_score < 70 )
        {
            mainScoreTextView.setTextColor(Color.parseColor("#e6aa64"));
            final Drawable progressDrawable = mainScoreProgressBar.getProgressDrawable();
            progressDrawable.setColorFilter(Color.parseColor("#e6aa64"), PorterDuff.Mode.SRC_IN);
        }
        else
        {
            mainScoreTextView.setTextColor(Color.parseColor("#5f9b8c"));
            final Drawable progressDrawable = mainScoreProgressBar.getProgressDrawable();
            progressDrawable.setColorFilter(Color.parseColor("#5f9b8c"), PorterDuff.Mode.SRC_IN);
        }

        // Section scores come straight from the main record and are not recomputed from the detail
        // rows.
        final TextView resultSummaryCompressMainScoreTextView = view.findViewById(R.id.fragment_data_result_result_summary_compress_main_score);
        final TextView resultSummaryBreathMainScoreTextView = view.findViewById(R.id.fragment_data_result_result_summary_breath_main_score);
        final TextView resultSummaryHandOffTimeMainScoreTextView = view.findViewById(R.id.fragment_data_result_result_summary_hand_off_time_main_score);

        resultSummaryCompressMainScoreTextView.setText(String.valueOf(this.studentMainDbHelper.compress_main_score));
        resultSummaryBreathMainScoreTextView.setText(String.valueOf(this.studentMainDbHelper.breath_main_score));
        resultSummaryHandOffTimeMainScoreTextView.setText(String.valueOf(this.studentMainDbHelper.hand_off_time_main_score));

        // These summary fields stay empty until LoadStudentDetailDataTask fills them.
        summaryCompressAvgCpmTextview = view.findViewById(R.id.fragment_data_result_result_summary_compress_cpm_avg_textview);
        summaryCompressAvgDepthTextview = view.findViewById(R.id.fragment_data_result_result_summary_compress_depth_avg_textview);
        summaryCompressAvgAccuracyTextview = view.findViewById(R.id.fragment_data_result_result_summary_compress_accuracy_avg_textview);

        summaryBreathAvgVolumeTextview = view.findViewById(R.id.fragment_data_result_result_summary_breath_volume_avg_textview);
        summaryBreathAvgAccuracyTextview = view.findViewById(R.id.fragment_data_result_result_summary_breath_accuracy_avg_textview);
        summaryHandOffTimeTextview = view.findViewById(R.id.fragment_data_result_result_summary_hand_off_avg_time_textview);

        summaryResultRecyclerView = view.findViewById(R.id.fragment_data_result_result_summary_recyclerview);

        // Previous and next cycle arrows; their visibility is managed by graphCycleInitUpdate and
        // the left and right update methods.
        graphLeftImageButton = view.findViewById(R.id.fragment_data_result_left_imaegbutton);
        graphRightImageButton = view.findViewById(R.id.fragment_data_result_right_imaegbutton);

        graphCycleTextView = view.findViewById(R.id.fragment_data_result_graph_cycle_textview);
        graphCycleInfoTextView = view.findViewById(R.id.fragment_data_result_graph_cycle_data_info_textview);

        graphLeftImageButton.setOnClickListener(graphLeftRightOnClickListener);
        graphRightImageButton.setOnClickListener(graphLeftRightOnClickListener);

        // The scroll view is reset to its left edge after each cycle change.
        graphHorizontalView = view.findViewById(R.id.fragment_data_result_horizontal_scroll_view);
        graphView = view.findViewById(R.id.fragment_data_result_graph_view);
        graphLinearLayout = view.findViewById(R.id.fragment_data_result_graph_linear_layout);

        // The back button hands navigation back to the host through cancelOnClickListener.
        final View cancelImageButton = view.findViewById(R.id.fragment_data_result_back_imagebutton);
        cancelImageButton.setOnClickListener(cancelOnClickListener);

        final View editStudentNameButton = view.findViewById(R.id.fragment_data_result_edit_imagebutton);
        editStudentNameButton.setOnClickListener(editNameOnClickListener);

        final View shareImageButton = view.findViewById(R.id.fragment_data_result_option_imagebutton);
        shareImageButton.setOnClickListener(shareOnClickListener);

        return view;
    }

    /**
     * Starts the detail load only after onCreateView has bound the views, because the task's
     * onPostExecute writes straight into them.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // The task gets its own copy of key, taken at this moment, for its query.
        final LoadStudentDetailDataTask loadStudentDetailDataTask = new LoadStudentDetailDataTask(this.key);
        loadStudentDetailDataTask.execute();
    }

    /**
     * Only defers to the superclass; the fragment holds nothing that needs pausing.
     */
    @Override
    public void onPause()
    {
        super.onPause();
    }

    /**
     * Picks the host screen to return to from system_enums: the data list goes to
     * DATA_MAIN_FRAGMENT_MAIN, training goes to TRAINING_MAIN_FRAGMENT_RESULT. Any other value, or
     * a null callback, makes the click do nothing.
     */
    private final View.OnClickListener cancelOnClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            if( iDataResultFragment != null )
            {
                if( system_enums.equals(SYSTEM_ENUMS.DATA_MAIN_RESULT_DATA_TYPE) )
                {
                    iDataResultFragment.iDataResultFragment(SYSTEM_ENUMS.DATA_MAIN_FRAGMENT_MAIN, -1, null, null);
                }
                else if( system_enums.equals(SYSTEM_ENUMS.DATA_MAIN_RESULT_TRAINING_TYPE) )
                {
                    iDataResultFragment.iDataResultFragment(SYSTEM_ENUMS.TRAINING_MAIN_FRAGMENT_RESULT, -1, null, null);

                }
            }
        }
    };

    /**
     * Called by the name edit dialog with the record holding the new name; the task writes that
     * name under this fragment's key and then updates the title.
     */
    @Override
    public void iDataStudentNameEditDialogFragment(StudentMainDbHelper studentMainDbHelper)
    {
        final StudentNameStudentDetailDataTask studentNameStudentDetailDataTask = new StudentNameStudentDetailDataTask(key, studentMainDbHelper);
        studentNameStudentDetailDataTask.execute();
    }

    /**
     * Opens the name edit dialog with this fragment as its callback target, so the edited record
     * comes back through iDataStudentNameEditDialogFragment.
     */
    private final View.OnClickListener editNameOnClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            DataStudentNameEditDialogFragment dataStudentNameEditDialogFragment = DataStudentNameEditDialogFragment.newInstance(DataResultFragment.this.bleDeviceInfoModel, DataResultFragment.this.studentMainDbHelper, DataResultFragment.this);
            dataStudentNameEditDialogFragment.show(getActivity().getSupportFragmentManager(), "EDIT_STUDENT_NAME");
        }
    };

    /**
     * Loads every detail row for the session key off the main thread behind a spinner dialog. On
     * the main thread it then sums them into summary averages, fills the per-cycle list, feeds
     * GraphView and shows the first cycle.
     */
    class LoadStudentDetailDataTask extends AsyncTask<Void, Void, Void>
    {
        private ProgressDialog asyncDialog;
        private int key;

        public LoadStudentDetailDataTask(int key)
        {
            this.key = key;
            // The progress dialog is created in the constructor from the activity current at that
            // time, and is shown in onPreExecute.
            asyncDialog = new ProgressDialog(getActivity());
        }

        /**
         * Shows a non-cancel-specific spinner with the wait text before the background query
         * starts.
         */
        @Override
        protected void onPreExecute()
        {
            asyncDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            asyncDialog.setMessage(getString(R.string.wait));
            asyncDialog.show();

            super.onPreExecute();
        }

        /**
         * Carries the query result from doInBackground to onPostExecute; AsyncTask makes writes in
         * the background step visible to the main-thread step.
         */
        private List<StudentDetailDbbHelper> loadStudentDetailDbbHelperList;

        /**
         * Runs the Room DAO query for all detail rows of this key on the background thread and
         * returns nothing; the rows travel through the field above.
         */
        @Override
        protected Void doInBackground(Void... params)
        {
            loadStudentDetailDbbHelperList = StudentDataManager.getInstance(getActivity()).getStudentDetailRoomDb().studentDetailDao().getAllStudentDetailDb(key);
            return null;
        }

        /**
         * Runs on the main thread, so it may touch views. It dismisses the spinner, publishes the
         * list to the fragment, and fills the summary and graph only when at least one row came
         * back.
         */
        @Override
        protected void onPostExecute(Void aVoid)
        {
            super.onPostExecute(aVoid);

            asyncDialog.dismiss();

            // Publishing the list here lets the arrow methods and the share actions use the same
            // rows as the summary.
            studentDetailDbbHelperList = this.loadStudentDetailDbbHelperList;

            Log.i("Data", key + " " + studentDetailDbbHelperList.size() + " detail size");

            if( studentDetailDbbHelperList != null )
            {
                if( studentDetailDbbHelperList.size() > 0 )
                {
                    // compress_rate_count counts the entries of every compress_rate_array, and it
                    // is also the divisor for the depth and cpm averages below.
                    // breath_volume_count counts only breath volume entries.
                    int compress_correct_count_sum = 0;
                    int compress_total_count_sum = 0;
                    int compress_depth_sum = 0;
                    int compress_rate_sum_cpm = 0;

                    double compress_rate_sum = 0;
                    int compress_rate_count = 0;

                    int breath_volume_sum = 0;
                    int breath_volume_count = 0;

                    int breath_correct_count_sum = 0;
                    int breath_total_count_sum = 0;
                    float hand_off_time_sum = 0;

                    // One pass over every cycle row: each JSON array is parsed in its own try
                    // block, so a bad array only loses its own contribution. Entries added before
                    // a failure inside that array stay in the sums.
                    for( int i = 0; i < studentDetailDbbHelperList.size(); i++ )
                    {
                        final StudentDetailDbbHelper studentDetailDbbHelper = studentDetailDbbHelperList.get(i);

                        // Only cycles with any compression count add to the compression accuracy
                        // sums. Breath counts and hand-off time are summed
                        // for every row.
                        if( studentDetailDbbHelper.compress_correct_count > 0 ||
                                studentDetailDbbHelper.compress_total_count > 0 )
                        {
                            compress_correct_count_sum += studentDetailDbbHelper.compress_correct_count;
                            compress_total_count_sum += studentDetailDbbHelper.compress_total_count;
                        }

                        try
                        {
                            final String compress_rate_array_string = studentDetailDbbHelper.compress_rate_array;
                            Log.i("JSON", compress_rate_array_string);

                            if( compress_rate_array_string != null )
                            {
                                final JSONArray jsonArray = new JSONArray(compress_rate_array_string);

                                Log.i("JSON", jsonArray.toString());
                                Log.i("JSON", "Not NULl");

                                for( int j = 0; j < jsonArray.length(); j++ )
                                {
                                    // Rate entries are read as doubles, and each one also bumps
                                    // compress_rate_count.
                                    compress_rate_sum += jsonArray.getDouble(j);
                                    compress_rate_count++;
                                }
                            }

                        }
                        catch (Exception exception)
                        {
                            Log.i("JSON", exception.toString());
                        }

                        try
                        {
                            final String breath_volume_array_string = studentDetailDbbHelper.breath_volume_array;

                            if( breath_volume_array_string != null )
                            {
                                final JSONArray jsonArray = new JSONArray(breath_volume_array_string);

                                Log.i("JSON", jsonArray.toString());
                                Log.i("JSON", "Not NULl");

                                for( int j = 0; j < jsonArray.length(); j++ )
                                {
                                    // Breath volumes are read as ints; each entry bumps
                                    // breath_volume_count, which is the divisor of the volume
                                    // average.
                                    breath_volume_sum += jsonArray.getInt(j);
                                    breath_volume_count++;
                                }
                            }

                        }
                        catch (Exception exception)
                        {
                            Log.i("JSON", exception.toString());
                        }

                        try
                        {
                            final String compress_max_depth_array_string = studentDetailDbbHelper.compress_max_depth_array;

                            if( compress_max_depth_array_string != null )
                            {
                                final JSONArray jsonArray = new JSONArray(compress_max_depth_array_string);

                                Log.i("JSON", jsonArray.toString());
                                Log.i("JSON", "Not NULl");

                                // Depth entries are summed but not counted; the average below
                                // divides by compress_rate_count, which assumes one depth entry
                                // per rate entry.
                                for( int j = 0; j < jsonArray.length(); j++ )
                                {
                                    compress_depth_sum += jsonArray.getInt(j);
                                }
                            }

                        }
                        catch (Exception exception)
                        {
                            Log.i("JSON", exception.toString());
                        }

                        try
                        {
                            final String compress_rate_cpm_array_string = studentDetailDbbHelper.compress_rate_cpm_array;

                            if( compress_rate_cpm_array_string != null )
                            {
                                final JSONArray jsonArray = new JSONArray(compress_rate_cpm_array_string);

                                Log.i("JSON", jsonArray.toString());
                                Log.i("JSON", "Not NULl");

                                for( int j = 0; j < jsonArray.length(); j++ )
                                {
                                    // CPM entries are summed as ints and share compress_rate_count
                                    // as their divisor.
                                    compress_rate_sum_cpm += jsonArray.getInt(j);
                                }
                            }

                        }
                        catch (Exception exception)
                        {
                            Log.i("JSON", exception.toString());
                        }

                        breath_correct_count_sum += studentDetailDbbHelper.breath_correct_count;
                        breath_total_count_sum += studentDetailDbbHelper.breath_total_count;
                        hand_off_time_sum += studentDetailDbbHelper.hand_off_time;
                    }

                    // Flooring both counts at 1 keeps the divisions below defined; with no entries
                    // the sums are 0, so those averages show 0.
                    if( compress_rate_count == 0)
                    {
                        compress_rate_count = 1;
                    }

                    if( breath_volume_count == 0 )
                    {
                        breath_volume_count = 1;
                    }

                    // Multiplying by 100, truncating to int and dividing by 100.0 keeps two
                    // decimals without rounding. For example, a rate sum of 10.5 over 20 rate
                    // entries gives 1050 / 20 = 52, which shows as 0.52.
                    int compress_cpm_avg = (int)((compress_rate_sum * 100) / compress_rate_count);
                    double compress_cpm_avg_double = compress_cpm_avg / 100.0;
                    String compressStringFormatted_1 = String.valueOf(compress_cpm_avg_double);
                    // Integer division drops the fraction: a cpm sum of 2210 over 20 entries gives
                    // 110. The view shows the rate, an "s", a line break, then the cpm in
                    // parentheses.
                    String compressStringCpmFormatted_1 = String.valueOf(compress_rate_sum_cpm / compress_rate_count);
                    summaryCompressAvgCpmTextview.setText(compressStringFormatted_1+"s\n("+compressStringCpmFormatted_1+")");

                    // The int division happens before the float assignment, so the fraction is
                    // lost first. A depth sum of 1050 over 20 entries gives 52, and dividing by 10
                    // gives 5.2, shown as "5.2".
                    float compress_avg_depth = compress_depth_sum / compress_rate_count;
                    compress_avg_depth = compress_avg_depth / 10;
                    String compress_avg_depth_string = new DecimalFormat("0.0").format(compress_avg_depth);
                    summaryCompressAvgDepthTextview.setText(compress_avg_depth_string+getString(R.string.Feed_depthUnit));

                    if( DataResultFragment.this.language != null )
                    {
                        // en-rUS shows the depth in inches
                        if( language == Language.EnglishUS )
                        {
                            // Multiplying by 3.93, truncating to int and dividing by 10 keeps one
                            // decimal without rounding: 5.2 * 3.93 = 20.436, truncated to 20,
                            // shown as 2.0.
                            float compress_avg_depth_inch = (int)(compress_avg_depth * 3.93f) / 10.0f;
                            String compress_avg_depth_string_inch = new DecimalFormat("0.0").format(compress_avg_depth_inch);
                            summaryCompressAvgDepthTextview.setText(compress_avg_depth_string_inch+getString(R.string.Feed_depthUnit));
                        }
                    }

                    if( language != null ) Log.i("Language", language.getRawIntValue()+" "+language.getPostfix());

                    // Float division keeps the ratio before scaling, and the int cast truncates
                    // the percentage. For example, 45 correct of 60 gives 75%, and 2 of 3 gives
                    // 66%, not 67%.
                    float compress_avg_accuracy = (float)compress_correct_count_sum / compress_total_count_sum * 100.0f;
                    int compress_avg_accuracy_int = (int)(compress_avg_accuracy);
                    String compress_avg_accuracy_string = String.valueOf(compress_avg_accuracy_int)+"%";
                    summaryCompressAvgAccuracyTextview.setText(compress_avg_accuracy_string);

                    // Reuses the sum variable for the integer mean: 1500 over 3 entries gives 500,
                    // followed by the volume unit.
                    breath_volume_sum = breath_volume_sum / breath_volume_count;
                    String breath_volume_sum_string = String.valueOf(breath_volume_sum)+getString(R.string.Feed_volumeUnit);
                    summaryBreathAvgVolumeTextview.setText(breath_volume_sum_string);

                    // Same truncating percentage as compressions, built from the breath counts
                    // summed over every row.
                    float breath_avg_accuracy = (float)breath_correct_count_sum / breath_total_count_sum * 100.0f;
                    int breath_avg_accuracy_int = (int)(breath_avg_accuracy);
                    String breath_avg_accuracy_string = String.valueOf(breath_avg_accuracy_int)+"%";
                    summaryBreathAvgAccuracyTextview.setText(breath_avg_accuracy_string);

                    // Divides by the number of rows, not by the number of cycles with data. For
                    // example, hand-off times 2, 3 and 4 average to 3.0 and show as "3.0s".
                    hand_off_time_sum = hand_off_time_sum / studentDetailDbbHelperList.size();
                    String hand_off_time_sum_string = new DecimalFormat("0.0").format(hand_off_time_sum);
                    summaryHandOffTimeTextview.setText(hand_off_time_sum_string+"s");

                    // The per-cycle list scrolls horizontally and gets the language, so it can
                    // make the same unit choice.
                    final DataResultSummaryAdapter dataResultSummaryAdapter = new DataResultSummaryAdapter(studentDetailDbbHelperList, DataResultFragment.this.language);
                    final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false);
                    summaryResultRecyclerView.setLayoutManager(linearLayoutManager);
                    summaryResultRecyclerView.setAdapter(dataResultSummaryAdapter);

                    // GraphView needs the main record and the detail rows before the cycle index
                    // is set in graphCycleInitUpdate.
                    graphView.updateMainStudentData(studentMainDbHelper);
                    graphView.updateDetailStudentData(studentDetailDbbHelperList);
                    graphCycleInitUpdate();
                }

            }
        }
    }

    /**
     * Saves an edited student name under the session key off the main thread behind a spinner,
     * then shows the new name in the title.
     */
    class StudentNameStudentDetailDataTask extends AsyncTask<Void, Void, Void>
    {
        private ProgressDialog asyncDialog;
        private int key;
        private StudentMainDbHelper studentMainDbHelper;

        public StudentNameStudentDetailDataTask(int key, StudentMainDbHelper studentMainDbHelper)
        {
            this.key = key;
            this.studentMainDbHelper = studentMainDbHelper;
            asyncDialog = new ProgressDialog(getActivity());
        }

        /**
         * Shows the same spinner dialog as the load task before the database write starts.
         */
        @Override
        protected void onPreExecute()
        {
            asyncDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            asyncDialog.setMessage(getString(R.string.wait));
            asyncDialog.show();

            super.onPreExecute();
        }

        /**
         * Only the name column is updated, located by key, using the name from the record the
         * dialog handed back.
         */
        @Override
        protected Void doInBackground(Void... params)
        {
            StudentDataManager.getInstance(getActivity()).getStudentMainRoomDb().studentMainDao().updateStudentName(key, this.studentMainDbHelper.student_name);
            return null;
        }

        /**
         * Runs on the main thread after the write; the title is updated from the dialog's record,
         * so the fragment's own studentMainDbHelper field is not reassigned here.
         */
        @Override
        protected void onPostExecute(Void aVoid)
        {
            super.onPostExecute(aVoid);

            titleTextView.setText(this.studentMainDbHelper.student_name);

            asyncDialog.dismiss();
        }
    }

    /**
     * Shows the cycle at graphCycleIndex without moving it. It tells GraphView the index and
     * guideline context, sets the cycle label and info text, and sets the arrows for a first view.
     * It does nothing when the list is empty.
     */
    private void graphCycleInitUpdate()
    {
        final DecimalFormat decimalFormat = new DecimalFormat("0.0");

        if( studentDetailDbbHelperList.size() > 0 )
        {
            final StudentDetailDbbHelper studentDetailDbbHelper = studentDetailDbbHelperList.get(graphCycleIndex);

            int compress_correct_count = studentDetailDbbHelper.compress_correct_count;
            int compress_total_count = studentDetailDbbHelper.compress_total_count;
            // Per-cycle values from the row. Depth is shown divided by 10 and rate divided by 100,
            // each with one decimal: depth 52 shows 5.2, rate 48 shows 0.5.
            int compress_depth = studentDetailDbbHelper.compress_depth;
            int compress_rate = studentDetailDbbHelper.compress_rate;
            int compress_cpm = studentDetailDbbHelper.compress_rate_cpm;

            int breath_correct_count = studentDetailDbbHelper.breath_correct_count;
            int breath_total_count = studentDetailDbbHelper.breath_total_count;
            int breath_volume = studentDetailDbbHelper.breath_volume;

            int hand_off_time = studentDetailDbbHelper.hand_off_time;

            // GraphView gets the new index together with the bystander flag, manikin age and
            // guideline; requestLayout asks the view to measure and lay out again after its data
            // changed.
            graphView.updateCycleIndex(graphCycleIndex, this.bystander, this.hsManikinAge, this.cpr_guideline);
            graphView.requestLayout();

            graphCycleTextView.setText(getString(R.string.Set_cycle)+" "+Integer.toString(graphCycleIndex+1));

            // The correct/total figure merges compressions and breaths. For example, 25 of 30
            // compressions plus 2 of 2 breaths gives "27/32".
            int total_correct = compress_correct_count + breath_correct_count;
            int total_total = compress_total_count + breath_total_count;

            String totalCorrectString = String.valueOf(total_correct);
            String totalTotalString = String.valueOf(total_total);
            String result = totalCorrectString+"/"+totalTotalString;

            // The Data_cycleInfo format takes six values in this order: correct/total, depth,
            // rate, cpm, breath volume and hand-off time.
            String cycle_info = getString(R.string.Data_cycleInfo,
                    result,
                    decimalFormat.format(compress_depth / 10.0f),
                    decimalFormat.format(compress_rate / 100.0f),
                    String.valueOf(compress_cpm),
                    String.valueOf(breath_volume),
                    decimalFormat.format(hand_off_time));

            final Language language = DataResultFragment.this.language;

            if( language != null )
            {
                // en-rUS shows the depth in inches
                if( language == Language.EnglishUS )
                {
                    // Converts the stored depth with AokSenseLib.mmToInch; then multiplying by 10,
                    // truncating and dividing by 10 keeps one decimal without rounding.
                    float inch = (int)(AokSenseLib.mmToInch(compress_depth) * 10.0f) / 10.0f;

                    cycle_info = getString(R.string.Data_cycleInfo,
                            result,
                            decimalFormat.format(inch),
                            decimalFormat.format(compress_rate / 100.0f),
                            String.valueOf(compress_cpm),
                            String.valueOf(breath_volume),
                            decimalFormat.format(hand_off_time));
                }
            }

            graphCycleInfoTextView.setText(cycle_info);

            // The left arrow is hidden whatever the index. The right arrow is hidden only when
            // there is a single cycle; otherwise it keeps the visibility set in the layout.
            graphLeftImageButton.setVisibility(View.INVISIBLE);

            if( studentDetailDbbHelperList.size() == 1 )
            {
                graphRightImageButton.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Both arrows share this listener, which tells them apart by view id. After the cycle change,
     * the graph scroll returns to its start.
     */
    private final View.OnClickListener graphLeftRightOnClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            if( v.getId() == R.id.fragment_data_result_left_imaegbutton )
            {
                graphCycleDataLeftUpdate();
                // The scroll resets after the index update, so the newly selected cycle is seen
                // from its left edge.
                graphHorizontalView.scrollTo(0, 0);
            }
            else if( v.getId() == R.id.fragment_data_result_right_imaegbutton )
            {
                graphCycleDataRightUpdate();
                graphHorizontalView.scrollTo(0, 0);
            }
        }
    };

    /**
     * Steps back one cycle and refreshes the graph and info text in the same way as
     * graphCycleInitUpdate. It hides the left arrow on reaching cycle 0 and always shows the right
     * arrow, since a later cycle now exists.
     */
    private void graphCycleDataLeftUpdate()
    {
        final DecimalFormat decimalFormat = new DecimalFormat("0.0");

        // At index 0 a click changes nothing, so the index can never go below 0.
        if( graphCycleIndex > 0 )
        {
            graphCycleIndex--;

            final StudentDetailDbbHelper studentDetailDbbHelper = studentDetailDbbHelperList.get(graphCycleIndex);

            int compress_correct_count = studentDetailDbbHelper.compress_correct_count;
            int compress_total_count = studentDetailDbbHelper.compress_total_count;
            int compress_depth = studentDetailDbbHelper.compress_depth;
            int compress_rate = studentDetailDbbHelper.compress_rate;
            int compress_cpm = studentDetailDbbHelper.compress_rate_cpm;

            int breath_correct_count = studentDetailDbbHelper.breath_correct_count;
            int breath_total_count = studentDetailDbbHelper.breath_total_count;
            int breath_volume = studentDetailDbbHelper.breath_volume;

            int hand_off_time = studentDetailDbbHelper.hand_off_time;

            graphView.updateCycleIndex(graphCycleIndex, this.bystander, this.hsManikinAge, this.cpr_guideline);
            graphView.requestLayout();

            graphCycleTextView.setText(getString(R.string.Set_cycle)+" "+Integer.toString(graphCycleIndex+1));

            int total_correct = compress_correct_count + breath_correct_count;
            int total_total = compress_total_count + breath_total_count;

            String totalCorrectString = String.valueOf(total_correct);
            String totalTotalString = String.valueOf(total_total);
            String result = totalCorrectString+"/"+totalTotalString;

            String cycle_info = getString(R.string.Data_cycleInfo,
                    result,
                    decimalFormat.format(compress_depth / 10.0f),
                    decimalFormat.format(compress_rate / 100.0f),
                    String.valueOf(compress_cpm),
                    String.valueOf(breath_volume),
                    decimalFormat.format(hand_off_time));

            final Language language = DataResultFragment.this.language;

            if( language != null )
            {
                // en-rUS shows the depth in inches
                if( language == Language.EnglishUS )
                {
                    float inch = (int)(AokSenseLib.mmToInch(compress_depth) * 10.0f) / 10.0f;

                    cycle_info = getString(R.string.Data_cycleInfo,
                            result,
                            decimalFormat.format(inch),
                            decimalFormat.format(compress_rate / 100.0f),
                            String.valueOf(compress_cpm),
                            String.valueOf(breath_volume),
                            decimalFormat.format(hand_off_time));
                }
            }

            graphCycleInfoTextView.setText(cycle_info);

            // The left arrow stays visible only while an earlier cycle remains.
            if( graphCycleIndex == 0 )
            {
                graphLeftImageButton.setVisibility(View.INVISIBLE);
            }
            else
            {
                graphLeftImageButton.setVisibility(View.VISIBLE);
            }

            graphRightImageButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Steps forward one cycle and refreshes the same display. The bound check stops the index at
     * size - 1. For example, with 3 rows, index 1 moves to 2, and since 2 + 1 >= 3 the right arrow
     * is hidden.
     */
    private void graphCycleDataRightUpdate()
    {
        final DecimalFormat decimalFormat = new DecimalFormat("0.0");

        // The index + 1 < size check guards the get below and makes clicks at the last cycle do
        // nothing.
        if( graphCycleIndex + 1 < studentDetailDbbHelperList.size() )
        {
            graphCycleIndex++;

            final StudentDetailDbbHelper studentDetailDbbHelper = studentDetailDbbHelperList.get(graphCycleIndex);

            int compress_correct_count = studentDetailDbbHelper.compress_correct_count;
            int compress_total_count = studentDetailDbbHelper.compress_total_count;
            int compress_depth = studentDetailDbbHelper.compress_depth;
            int compress_rate = studentDetailDbbHelper.compress_rate;
            int compress_cpm = studentDetailDbbHelper.compress_rate_cpm;

            int breath_correct_count = studentDetailDbbHelper.breath_correct_count;
            int breath_total_count = studentDetailDbbHelper.breath_total_count;
            int breath_volume = studentDetailDbbHelper.breath_volume;

            int hand_off_time = studentDetailDbbHelper.hand_off_time;

            graphView.updateCycleIndex(graphCycleIndex, this.bystander, this.hsManikinAge, this.cpr_guideline);
            graphView.requestLayout();

            graphCycleTextView.setText(getString(R.string.Set_cycle)+" "+Integer.toString(graphCycleIndex+1));

            int total_correct = compress_correct_count + breath_correct_count;
            int total_total = compress_total_count + breath_total_count;

            String totalCorrectString = String.valueOf(total_correct);
            String totalTotalString = String.valueOf(total_total);
            String result = totalCorrectString+"/"+totalTotalString;

            String cycle_info = getString(R.string.Data_cycleInfo,
                    result,
                    decimalFormat.format(compress_depth / 10.0f),
                    decimalFormat.format(compress_rate / 100.0f),
                    String.valueOf(compress_cpm),
                    String.valueOf(breath_volume),
                    decimalFormat.format(hand_off_time));

            final Language language = DataResultFragment.this.language;

            if( language != null )
            {
                // en-rUS shows the depth in inches
                if( language == Language.EnglishUS )
                {
                    float inch = (int)(AokSenseLib.mmToInch(compress_depth) * 10.0f) / 10.0f;

                    cycle_info = getString(R.string.Data_cycleInfo,
                            result,
                            decimalFormat.format(inch),
                            decimalFormat.format(compress_rate / 100.0f),
                            String.valueOf(compress_cpm),
                            String.valueOf(breath_volume),
                            decimalFormat.format(hand_off_time));
                }
            }

            graphCycleInfoTextView.setText(cycle_info);

            // The right arrow stays visible only while a later cycle remains.
            if( graphCycleIndex + 1 >= studentDetailDbbHelperList.size() )
            {
                graphRightImageButton.setVisibility(View.INVISIBLE);
            }
            else
            {
                graphRightImageButton.setVisibility(View.VISIBLE);
            }

            // After moving forward an earlier cycle always exists, so the left arrow is shown.
            graphLeftImageButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Switches tabs by swapping the selected and unselected backgrounds and text colors. Any click
     * that is not on the summary layout is treated as the graph tab; flipper child 0 is the
     * summary and child 1 is the graph.
     */
    private final View.OnClickListener summaryGraphTabOnClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            if( v.getId() == R.id.fragment_data_result_main_summary_layout )
            {
                summaryTabLayout.setBackgroundResource(R.drawable.rect_boarder_summary_select);
                summaryTabTextView.setTextColor(getActivity().getResources().getColor(R.color.white));

                graphTabLayout.setBackgroundResource(R.drawable.rect_boarder_graph_unselect);
                graphTabTextView.setTextColor(getActivity().getResources().getColor(R.color.cigrey));

                dataResultViewFlipper.setDisplayedChild(0);
            }
            else
            {
                summaryTabLayout.setBackgroundResource(R.drawable.rect_boarder_summary_unselect);
                summaryTabTextView.setTextColor(getActivity().getResources().getColor(R.color.cigrey));

                graphTabLayout.setBackgroundResource(R.drawable.rect_boarder_graph_select);
                graphTabTextView.setTextColor(getActivity().getResources().getColor(R.color.white));

                dataResultViewFlipper.setDisplayedChild(1);
            }
        }
    };

    /**
     * Opens a popup anchored to the option button, with items inflated from result_top_menu and
     * handled by onMenuItemClickListener.
     */
    private final View.OnClickListener shareOnClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            PopupMenu popupMenu = new PopupMenu(DataResultFragment.this.getActivity(), v);
            final MenuInflater menuInflater = DataResultFragment.this.getActivity().getMenuInflater();
            menuInflater.inflate(R.menu.result_top_menu, popupMenu.getMenu());
            popupMenu.setOnMenuItemClickListener(onMenuItemClickListener);
            popupMenu.show();
        }
    };

    /**
     * All three items first check the write-storage permission. If it is missing, they only
     * request it and do nothing else, so the user must pick the item again after granting it. If
     * it is granted, the item sends its action code, key, main record and detail list to the host.
     */
    private final PopupMenu.OnMenuItemClickListener onMenuItemClickListener = new PopupMenu.OnMenuItemClickListener()
    {
        @Override
        public boolean onMenuItemClick(MenuItem item)
        {
            switch (item.getItemId())
            {
            case R.id.print_file:
            {
                if (ContextCompat.checkSelfPermission(DataResultFragment.this.getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                {
                    // 퍼미션을 허용하지 않은 경우

                    ActivityCompat.requestPermissions(DataResultFragment.this.getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_ENABLE_WRITE);
                }
                else
                {
                    // 퍼미션을 허용한 경우
                    if( iDataResultFragment != null )
                    {
                        // Asks the host to print this session's data.
                        iDataResultFragment.iDataResultFragment(SYSTEM_ENUMS.DATA_MAIN_RESULT_DATA_PRINT_DATA, key, studentMainDbHelper, studentDetailDbbHelperList);
                    }
                }
            }
            break;
            case R.id.send_certification:
            {
                if (ContextCompat.checkSelfPermission(DataResultFragment.this.getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                {
                    // 퍼미션을 허용하지 않은 경우

                    ActivityCompat.requestPermissions(DataResultFragment.this.getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_ENABLE_WRITE);
                }
                else
                {
                    // 퍼미션을 허용한 경우
                    if( iDataResultFragment != null )
                    {
                        // Asks the host to share the certification for this session.
                        iDataResultFragment.iDataResultFragment(SYSTEM_ENUMS.DATA_MAIN_RESULT_DATA_SHARE_CERTIFICATION, key, studentMainDbHelper, studentDetailDbbHelperList);
                    }
                }
            }
            break;
            case R.id.send_file:
            {
                if (ContextCompat.checkSelfPermission(DataResultFragment.this.getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                {
                    // 퍼미션을 허용하지 않은 경우

                    ActivityCompat.requestPermissions(DataResultFragment.this.getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_ENABLE_WRITE);
                }
                else
                {
                    // 퍼미션을 허용한 경우
                    if( iDataResultFragment != null )
                    {
                        // Asks the host to share this session's data file.
                        iDataResultFragment.iDataResultFragment(SYSTEM_ENUMS.DATA_MAIN_RESULT_DATA_SHARE_DATA, key, studentMainDbHelper, studentDetailDbbHelperList);
                    }
                }
            }
            break;
            }
            // Returns false for every item, including handled ones.
            return false;
        }
    };
}
