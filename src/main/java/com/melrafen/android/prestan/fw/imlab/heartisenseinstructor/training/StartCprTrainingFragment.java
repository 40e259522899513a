/*
 * Runs a live session for the slots flagged in newInstance that have a kit model at creation. Each
 * becomes a Student with its own CprEvaluation and panel. While resumed, SensorDataReceiver
 * batches are fed sample by sample to that slot's Student, but only in the EVALUATING state.
 * Finish closes every evaluation, and StoreResultsTask writes one main row plus detail rows per
 * student with cycles, off the main thread. The host is then told to show the results, or the
 * training main page if none were stored.
 */
package com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.training;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.R;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.algorithm.AokSenseLib;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.algorithm.CprEvaluation;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.ble.SensorDataReceiver;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.enums.CPR_GUIDELINE;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.enums.HSDeviceEvaluationState;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.enums.HSManikinAge;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.enums.SYSTEM_ENUMS;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.view.SingleVerticalView;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.viewmodel.BleDeviceInfoModel;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.viewmodel.BleDeviceViewModel;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.viewmodel.CprTrainingFeedResultFragmentDataModel;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.viewmodel.StudentDataManager;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.viewmodel.StudentDetailDbbHelper;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.viewmodel.StudentMainDbHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The live CPR session: one panel per slot whose flag is set, each with its student's gauge, cycle,
 * compression count and latest feedback. Start, pause and finish move every student through
 * HSDeviceEvaluationState; finish stores each student's result and reports them.
 */
public class StartCprTrainingFragment extends Fragment {
    public interface IStartCprTrainingFragment {
        /**
         * An empty results list goes with the training main page; a non-empty one goes with the
         * result page.
         */
        void iStartCprTrainingFragment(SYSTEM_ENUMS enums, ArrayList<CprTrainingFeedResultFragmentDataModel> results);
    }

    /** One student's part of the session. */
    private class Student {
        final BleDeviceInfoModel model;
        final HSManikinAge age;
        final CprEvaluation evaluation;
        final View panel;
        final SingleVerticalView gauge;

        Student(BleDeviceInfoModel model, View panel) {
            this.model = model;
            this.panel = panel;
            // AokSenseLib picks the age from the stored setting and the ages this kit's manikin
            // supports.
            age = aokSenseLib.getPatientType(getActivity(), model.hsModelIdentifier.hsManikinAges);
            // Uses the fragment's guideline, so onCreateView must set guideline before any Student
            // is built.
            evaluation = new CprEvaluation(guideline, age, aokSenseLib.getUseBreath(getActivity()));
            gauge = panel.findViewById(R.id.start_cpr_training_panel_gauge);
            gauge.initUpdateCompressCPM(guideline.iSPerformerBystander(), age, guideline);
            ((TextView) panel.findViewById(R.id.start_cpr_training_panel_name_textview)).setText(model.studentName == null || model.studentName.isEmpty() ? model.nickName : model.studentName);
            // Shows the starting cycle, count, message and state before any data arrives.
            show();
        }

        void feed(int depth, int volume, double timeStep) {
            // Returns a Compression or Breath when a stroke completes; any other result leaves the
            // gauge's peak marks alone.
            Object stroke = evaluation.feed(depth, volume, timeStep);
            if (stroke instanceof CprEvaluation.Compression) {
                // The gauge is put back into compression mode before each finished compression's
                // peak depth is drawn.
                gauge.initUpdateCompressCPM(guideline.iSPerformerBystander(), age, guideline);
                gauge.updateCompressionMaxDepth(((CprEvaluation.Compression) stroke).maxDepth);
            } else if (stroke instanceof CprEvaluation.Breath) {
                // The same switch for breaths: breath mode first, then the peak volume and whether
                // it was correct.
                gauge.initUpdateBreathVolume(age);
                gauge.updateBreathMaxVolume(((CprEvaluation.Breath) stroke).volume, ((CprEvaluation.Breath) stroke).correct);
            }
            // Only a sample with volume and zero depth is drawn as a breath. Every other sample,
            // including depth 0 with volume 0, is drawn as compression, with recoil true whenever
            // depth ≤ RECOIL_LIMIT.
            if (volume > 0 && depth == 0) {
                gauge.updateBreathVolume(volume);
            } else {
                gauge.updateCompressionRecoil(depth <= CprEvaluation.RECOIL_LIMIT);
                gauge.updateCompressionDepth(depth);
            }
        }

        /**
         * The message line is blank while the evaluation has no message.
         */
        void show() {
            ((TextView) panel.findViewById(R.id.start_cpr_training_panel_cycle_textview)).setText(
                    getString(R.string.Set_cycle) + " " + evaluation.getCycleNumber());
            ((TextView) panel.findViewById(R.id.start_cpr_training_panel_count_textview)).setText(String.valueOf(evaluation.getCompressionCount()));
            ((TextView) panel.findViewById(R.id.start_cpr_training_panel_message_textview)).setText(
                    evaluation.getMessage() == null ? "" : evaluation.getMessage().getStringValue(getActivity()));
            ((TextView) panel.findViewById(R.id.start_cpr_training_panel_state_textview)).setText(evaluation.getFocusingState().toString());
        }
    }

    public IStartCprTrainingFragment iStartCprTrainingFragment;
    /**
     * Index 0 is slot A through index 5 for F, in newInstance's argument order.
     */
    public boolean[] slots;
    private final AokSenseLib aokSenseLib = new AokSenseLib();
    /**
     * Indexed by device id; null for any slot not in this session.
     */
    private final Student[] students = new Student[6];
    private CPR_GUIDELINE guideline;
    /**
     * IDLE becomes EVALUATING on the first Start. Later taps toggle EVALUATING and PAUSED, and
     * finish or stop set IDLE again.
     */
    private HSDeviceEvaluationState evaluationState = HSDeviceEvaluationState.IDLE;
    /**
     * Stamped by the first Start tap and used for the date and time of every stored row.
     */
    private Calendar sessionStart;
    private View view;

    public static StartCprTrainingFragment newInstance(boolean slotA, boolean slotB, boolean slotC, boolean slotD, boolean slotE, boolean slotF, IStartCprTrainingFragment iStartCprTrainingFragment) {
        StartCprTrainingFragment fragment = new StartCprTrainingFragment();
        fragment.slots = new boolean[]{slotA, slotB, slotC, slotD, slotE, slotF};
        fragment.iStartCprTrainingFragment = iStartCprTrainingFragment;
        return fragment;
    }

    private final SensorDataReceiver receiver = new SensorDataReceiver((deviceId, depths, volumes, timeStepMs) -> {
        Student student = students[deviceId];
        // Samples from slots without a student, or arriving while idle or paused, are dropped and
        // never reach the evaluation.
        if (student == null || evaluationState != HSDeviceEvaluationState.EVALUATING) return;
        // Every sample in a batch uses the same step in seconds, so 10 ms gives 0.01.
        for (int i = 0; i < depths.length; i++) student.feed(depths[i], volumes[i], timeStepMs / 1000.0);
        // The panel is redrawn once per batch, not per sample.
        student.show();
    });

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_start_cpr_training, container, false);
        // Read once, so a guideline changed in Settings during the session does not apply to it.
        guideline = CPR_GUIDELINE.getGuidelineFromRawInt(aokSenseLib.getGuideLine(getActivity()));
        BleDeviceViewModel viewModel = ViewModelProviders.of(getActivity()).get(BleDeviceViewModel.class);
        ViewGroup panels = view.findViewById(R.id.fragment_start_cpr_training_panels);
        for (int i = 0; i < 6; i++) {
            // A snapshot: a kit linked after this screen opens is not added.
            BleDeviceInfoModel model = viewModel.getDeviceLiveData(i).getValue();
            if (slots[i] && model != null) {
                View panel = inflater.inflate(R.layout.start_cpr_training_panel, panels, false);
                panels.addView(panel);
                students[i] = new Student(model, panel);
            }
        }
        final Button startButton = view.findViewById(R.id.fragment_start_cpr_training_start_button);
        // The first tap stamps sessionStart and starts the session; later taps pause and resume.
        startButton.setOnClickListener(v -> {
            if (evaluationState == HSDeviceEvaluationState.IDLE) {
                sessionStart = Calendar.getInstance();
                evaluationState = HSDeviceEvaluationState.EVALUATING;
            } else {
                evaluationState = evaluationState == HSDeviceEvaluationState.EVALUATING ? HSDeviceEvaluationState.PAUSED : HSDeviceEvaluationState.EVALUATING;
            }
            startButton.setText(evaluationState == HSDeviceEvaluationState.EVALUATING ? R.string.Training_pause : R.string.Training_resume);
        });
        view.findViewById(R.id.fragment_start_cpr_training_finish_button).setOnClickListener(v -> finish());
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Listens for all six device ids only while resumed; onPause unregisters, so no samples
        // are seen in between.
        receiver.register(getActivity(), 0, 1, 2, 3, 4, 5);
    }

    @Override
    public void onPause() {
        getActivity().unregisterReceiver(receiver);
        super.onPause();
    }

    /**
     * Back: asks whether to stop; stopping keeps no results.
     */
    public void backButtonOnClickEvent() {
        new AlertDialog.Builder(getActivity()).setTitle(R.string.Training_stop_title).setMessage(R.string.Training_stop_text)
                .setPositiveButton(R.string.OK, (dialog, which) -> {
                    evaluationState = HSDeviceEvaluationState.IDLE;
                    report(SYSTEM_ENUMS.TRAINING_MAIN_FRAGMENT_CPR_TRAINING, new ArrayList<>());
                })
                .setNegativeButton(R.string.Action_cancel, null).show();
    }

    private void report(SYSTEM_ENUMS enums, ArrayList<CprTrainingFeedResultFragmentDataModel> results) {
        if (iStartCprTrainingFragment != null) iStartCprTrainingFragment.iStartCprTrainingFragment(enums, results);
    }

    /** Ends the session, stores each student who did compressions and reports the results. */
    private void finish() {
        // Returning when idle means finish before Start, after a stop, or tapped a second time
        // stores nothing.
        if (evaluationState == HSDeviceEvaluationState.IDLE) return;
        evaluationState = HSDeviceEvaluationState.IDLE;
        final List<Student> performed = new ArrayList<>();
        for (Student student : students) {
            if (student == null) continue;
            // Every evaluation is finished, but students with no cycles are left out of storage.
            student.evaluation.finish();
            if (!student.evaluation.getCycles().isEmpty()) performed.add(student);
        }
        // Database writes run off the main thread; the report happens in onPostExecute.
        new StoreResultsTask(performed).execute();
    }

    class StoreResultsTask extends AsyncTask<Void, Void, ArrayList<CprTrainingFeedResultFragmentDataModel>> {
        private final List<Student> performed;
        /**
         * Obtained when the task is built on the main thread.
         */
        private final StudentDataManager studentDataManager = StudentDataManager.getInstance(getActivity());

        StoreResultsTask(List<Student> performed) {
            this.performed = performed;
        }

        @Override
        protected ArrayList<CprTrainingFeedResultFragmentDataModel> doInBackground(Void... params) {
            ArrayList<CprTrainingFeedResultFragmentDataModel> results = new ArrayList<>();
            for (Student student : performed) {
                StudentMainDbHelper row = new StudentMainDbHelper();
                // The same name rule as the panel: the student name, or the nickname when the
                // student name is null or empty.
                row.student_name = student.model.studentName == null || student.model.studentName.isEmpty() ? student.model.nickName : student.model.studentName;
                // Stores the year minus 1900.
                row.year = sessionStart.get(Calendar.YEAR) - 1900;
                // Calendar.MONTH counts from 0, so January becomes 1 and months run 1 to 12.
                row.month = sessionStart.get(Calendar.MONTH) + 1;
                row.day = sessionStart.get(Calendar.DAY_OF_MONTH);
                row.hour = sessionStart.get(Calendar.HOUR_OF_DAY);
                row.minute = sessionStart.get(Calendar.MINUTE);
                // The manikin field receives the guideline's raw value; the manikin itself goes
                // into manikin_name.
                row.manikin = guideline.getRawValue();
                row.manikin_name = student.model.hsModelIdentifier.hsManikin.toString();
                row.manikin_age = HSManikinAge.getStringValue(student.age);
                // The evaluation fills in the score fields of the main row.
                student.evaluation.fillMainRow(row);
                // The id returned by the insert, cast to int, becomes the key that links the
                // detail rows below.
                row.key = (int) studentDataManager.getStudentMainRoomDb().studentMainDao().insert(row);
                for (StudentDetailDbbHelper cycle : student.evaluation.detailRows()) {
                    // Each cycle row points at its main row before it is inserted.
                    cycle.main_key = row.key;
                    studentDataManager.getStudentDetailRoomDb().studentDetailDao().insert(cycle);
                }
                results.add(new CprTrainingFeedResultFragmentDataModel(row.key, row, HSManikinAge.getNameStringValue(getActivity(), student.age)));
            }
            return results;
        }

        @Override
        protected void onPostExecute(ArrayList<CprTrainingFeedResultFragmentDataModel> results) {
            // Runs on the main thread with the stored results; when none were stored, it returns
            // to the training main page instead of the result page.
            report(results.isEmpty() ? SYSTEM_ENUMS.TRAINING_MAIN_FRAGMENT_CPR_TRAINING : SYSTEM_ENUMS.TRAINING_MAIN_FRAGMENT_RESULT, results);
        }
    }
}
