package com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.data;

import androidx.fragment.app.Fragment;

import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.enums.SYSTEM_ENUMS;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.viewmodel.BleDeviceInfoModel;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.viewmodel.StudentMainDbHelper;

import java.io.File;
/**
 * Not written yet: the [pdf] issue owns this screen.
 */
public class CreateCertificagtionPdfFragment extends Fragment {
    public interface ICreateCertificationPdfFragment {
        void iCreateCertificationPdfFragment(String fileName, File filePath);
    }

    public ICreateCertificationPdfFragment iCreateCertificationPdfFragment;
    public StudentMainDbHelper studentMainDbHelper;

    public static CreateCertificagtionPdfFragment newInstance(ICreateCertificationPdfFragment iCreateCertificationPdfFragment, StudentMainDbHelper studentMainDbHelper) {
        CreateCertificagtionPdfFragment fragment = new CreateCertificagtionPdfFragment();
        fragment.iCreateCertificationPdfFragment = iCreateCertificationPdfFragment;
        fragment.studentMainDbHelper = studentMainDbHelper;
        return fragment;
    }
}
