/*
 * Builds a certificate for one stored result once the fragment's view is posted. writeCertificate
 * draws a bordered page with six centred lines taken from the StudentMainDbHelper row, then writes
 * it to a file named after the student. The listener gets the file's name and the File, or null
 * for both when writing throws an IOException or RuntimeException.
 */
package com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.data;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.pdf.PdfDocument;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.R;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.enums.CPR_GUIDELINE;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.viewmodel.StudentMainDbHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes a one-page certificate of a stored result (student, date, guideline, score) as a PDF in
 * the app's "pdf" folder.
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

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_create_pdf, container, false);
        // Deferred with post so the work runs later on the main thread, after onCreateView has
        // returned.
        view.post(() -> {
            File file;
            try {
                file = writeCertificate();
            } catch (IOException | RuntimeException e) {
                file = null;
            }
            if (iCreateCertificationPdfFragment != null) iCreateCertificationPdfFragment.iCreateCertificationPdfFragment(file == null ? null : file.getName(), file);
        });
        return view;
    }

    private File writeCertificate() throws IOException {
        StudentMainDbHelper row = studentMainDbHelper;
        PdfDocument document = new PdfDocument();
        // The builder's width argument is PAGE_HEIGHT and its height is PAGE_WIDTH; the border and
        // the centre x use the same pairing. The page number is 1.
        PdfDocument.Page page = document.startPage(new PdfDocument.PageInfo.Builder(PdfPageCursor.PAGE_HEIGHT, PdfPageCursor.PAGE_WIDTH, 1).create());
        Canvas canvas = page.getCanvas();
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(6);
        paint.setColor(getResources().getColor(R.color.hs_100));
        // The border is inset 30 on each side and drawn with a 6-wide stroke in the title colour.
        canvas.drawRect(30, 30, PdfPageCursor.PAGE_HEIGHT - 30, PdfPageCursor.PAGE_WIDTH - 30, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        float x = PdfPageCursor.PAGE_HEIGHT / 2f;
        String[] lines = {getString(R.string.Pdf_certificate_title), row.student_name, getString(R.string.Pdf_certificate_text),
                CPR_GUIDELINE.getGuidelineFromRawInt(row.manikin).toString(getActivity()),
                getString(R.string.Pdf_certificate_score, row.main_score),
                CreatePdfFragment.dateString(row, getResources().getConfiguration().locale)};
        // One size per line, in the same order as lines.
        float[] sizes = {34, 28, 16, 16, 22, 14};
        float y = 150;
        for (int i = 0; i < lines.length; i++) {
            paint.setTextSize(sizes[i]);
            // The title is drawn in the hs_100 colour and every other line in opaque black.
            paint.setColor(i == 0 ? getResources().getColor(R.color.hs_100) : 0xFF000000);
            canvas.drawText(lines[i], x, y, paint);
            // The gap grows with the text size: the title sits at 150, the name at 150 + 34*2.6 =
            // 238.4, and the next line at 238.4 + 28*2.6 = 311.2.
            y += sizes[i] * 2.6f;
        }
        document.finishPage(page);
        // Placed by CreatePdfFragment.pdfFile under the student's name plus _certificate.
        File file = CreatePdfFragment.pdfFile(getActivity(), row.student_name + "_certificate");
        try (OutputStream out = new FileOutputStream(file)) {
            document.writeTo(out);
        } finally {
            // Closed in finally so the document's resources are released even when writing fails;
            // try-with-resources closes the stream first.
            document.close();
        }
        return file;
    }
}
