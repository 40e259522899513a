package com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.data;

import androidx.fragment.app.Fragment;

import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.enums.SYSTEM_ENUMS;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.viewmodel.BleDeviceInfoModel;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.viewmodel.StudentDetailDbbHelper;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.viewmodel.StudentMainDbHelper;

import java.io.File;
import java.util.List;
/**
 * Not written yet: the [pdf] issue owns this screen.
 */
public class CreatePdfFragment extends Fragment {
    public interface ICreatePdfFragment {
        void iCreatePdfFragment(String fileName, File filePath);
    }

    public ICreatePdfFragment iCreatePdfFragment;
    public int mainDbKey;
    public StudentMainDbHelper studentMainDbHelper;
    public List<StudentDetailDbbHelper> studentDetailDbbHelperList;

    public static CreatePdfFragment newInstance(ICreatePdfFragment iCreatePdfFragment, int mainDbKey, StudentMainDbHelper studentMainDbHelper, List<StudentDetailDbbHelper> studentDetailDbbHelperList) {
        CreatePdfFragment fragment = new CreatePdfFragment();
        fragment.iCreatePdfFragment = iCreatePdfFragment;
        fragment.mainDbKey = mainDbKey;
        fragment.studentMainDbHelper = studentMainDbHelper;
        fragment.studentDetailDbbHelperList = studentDetailDbbHelperList;
        return fragment;
    }
}
