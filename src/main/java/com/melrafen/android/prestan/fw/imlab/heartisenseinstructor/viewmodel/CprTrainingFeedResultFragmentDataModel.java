package com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.viewmodel;

/**
 * One student's stored result of a training session, as the results screen lists it.
 */
public class CprTrainingFeedResultFragmentDataModel {
    private final int mainDbKey;
    private final StudentMainDbHelper studentMainDbHelper;
    private final String studentType;

    /**
     * studentType is the patient type's display name (HSManikinAge.getNameStringValue).
     */
    public CprTrainingFeedResultFragmentDataModel(int mainDbKey, StudentMainDbHelper studentMainDbHelper, String studentType) {
        this.mainDbKey = mainDbKey;
        this.studentMainDbHelper = studentMainDbHelper;
        this.studentType = studentType;
    }

    public int getMainDbKey() {
        return mainDbKey;
    }

    public StudentMainDbHelper getStudentMainDbHelper() {
        return studentMainDbHelper;
    }

    public String getStudentType() {
        return studentType;
    }
}
