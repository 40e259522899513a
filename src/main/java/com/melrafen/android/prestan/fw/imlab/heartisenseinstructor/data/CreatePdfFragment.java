/*
 * Builds a PDF report for one stored result after the placeholder view is posted, then hands the
 * file, or null on failure, to the ICreatePdfFragment callback. writeReport lays text lines and
 * graph strips one after another through a PdfPageCursor, which starts a new page whenever a block
 * would cross the bottom margin, then writes the document into the file from pdfFile. newInstance
 * sets the row, cycle list and key, and writeReport reads them. Summary figures are integer
 * averages over the cycle list, and every depth passes through depthString for its unit.
 */
package com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.data;

import android.graphics.Canvas;
import android.graphics.pdf.PdfDocument;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.R;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.algorithm.AokSenseLib;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.enums.CPR_GUIDELINE;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.enums.HSManikinAge;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.enums.Language;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.view.PdfGraphView;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.viewmodel.StudentDetailDbbHelper;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.viewmodel.StudentMainDbHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.List;

/**
 * Writes the report of one stored result as a PDF: the student, date, guideline, manikin and
 * patient type, the scores and summary averages, then each cycle's figures and its graph, one
 * strip per 510 dp graph page. The file goes to the app's "pdf" folder, which the FileProvider
 * shares.
 */
public class CreatePdfFragment extends Fragment {
    /**
     * Called with the file's name and the file, or with both null when building or writing the
     * report threw.
     */
    public interface ICreatePdfFragment {
        void iCreatePdfFragment(String fileName, File filePath);
    }

    private static final float GRAPH_STRIP_HEIGHT = 100;

    /**
     * Set only through newInstance; writeReport reads the row, key and cycle list, and the
     * callback may be null.
     */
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

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_create_pdf, container, false);
        // Posting runs the report on the main thread after onCreateView has returned.
        view.post(() -> {
            File file = null;
            try {
                file = writeReport();
            } catch (IOException | RuntimeException e) {
                file = null;
            }
            if (iCreatePdfFragment != null) iCreatePdfFragment.iCreatePdfFragment(file == null ? null : file.getName(), file);
        });
        return view;
    }

    /** The stored result's date and time in the configuration's locale. */
    static String dateString(StudentMainDbHelper row, java.util.Locale locale) {
        Calendar calendar = Calendar.getInstance();
        // The stored year is an offset from 1900 and the month is 1-based, while Calendar months
        // start at 0, so a stored month 3 becomes Calendar.MARCH (value 2). Seconds and
        // milliseconds keep the current time's values, which the SHORT time style does not show.
        calendar.set(row.year + 1900, row.month - 1, row.day, row.hour, row.minute);
        return DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.SHORT, locale).format(calendar.getTime());
    }

    /** The file for a result of this student in the shared folder, named after them and the key. */
    static File pdfFile(android.content.Context context, String name) {
        File folder = new File(context.getFilesDir(), "pdf");
        // The result of mkdirs is not checked; an existing folder is fine.
        folder.mkdirs();
        // Each character other than ASCII letters, digits, underscore and hyphen becomes an
        // underscore, so "a b/c_7" gives "a_b_c_7.pdf"; non-ASCII letters are replaced too.
        return new File(folder, name.replaceAll("[^A-Za-z0-9_-]", "_") + ".pdf");
    }

    static HSManikinAge age(StudentMainDbHelper row) {
        // A null manikin_age, or a null result from getEnumFromString, falls back to Adult.
        HSManikinAge age = row.manikin_age == null ? null : HSManikinAge.getEnumFromString(row.manikin_age);
        return age == null ? HSManikinAge.Adult : age;
    }

    private File writeReport() throws IOException {
        StudentMainDbHelper row = studentMainDbHelper;
        CPR_GUIDELINE guideline = CPR_GUIDELINE.getGuidelineFromRawInt(row.manikin);
        HSManikinAge age = age(row);
        PdfDocument document = new PdfDocument();
        // Each text() and place() call moves the cursor down, so the order of calls below is the
        // order on the page.
        PdfPageCursor cursor = new PdfPageCursor(document);
        cursor.text(getString(R.string.Pdf_report_title), 20, true);
        cursor.text(row.student_name, 16, true);
        cursor.text(dateString(row, getResources().getConfiguration().locale), 12, false);
        cursor.text(guideline.toString(getActivity()) + "   " + row.manikin_name + "   " + HSManikinAge.getNameStringValue(getActivity(), age), 12, false);
        cursor.text(getString(R.string.Pdf_scores, row.main_score, row.compress_main_score, row.breath_main_score, row.hand_off_time_main_score), 12, false);
        int cycles = studentDetailDbbHelperList.size();
        int depthSum = 0, cpmSum = 0, volumeSum = 0, handsOffSum = 0, correct = 0, total = 0, breathCorrect = 0, breaths = 0;
        for (StudentDetailDbbHelper cycle : studentDetailDbbHelperList) {
            depthSum += cycle.compress_depth;
            cpmSum += cycle.compress_rate_cpm;
            volumeSum += cycle.breath_volume;
            handsOffSum += cycle.hand_off_time;
            correct += cycle.compress_correct_count;
            total += cycle.compress_total_count;
            breathCorrect += cycle.breath_correct_count;
            breaths += cycle.breath_total_count;
        }
        // With no cycles the sums stay 0 and n is 1, so the averages print as 0 instead of
        // dividing by zero. Otherwise integer division truncates: depths of 52 and 55 mm give 107
        // / 2 = 53.
        int n = Math.max(1, cycles);
        cursor.text(getString(R.string.Pdf_summary, cycles, depthString(depthSum / n), cpmSum / n, volumeSum / n, handsOffSum / n,
                correct + "/" + total, breathCorrect + "/" + breaths), 12, false);

        // Scale that fits one graph strip, AokSenseLib.convertDpToPixel(510) wide, into the
        // 515-point column between the margins (595 − 2 × 40). If that call gives 1020, the scale
        // is 515 / 1020 ≈ 0.505.
        float graphScale = (PdfPageCursor.PAGE_WIDTH - 2 * PdfPageCursor.MARGIN) / AokSenseLib.convertDpToPixel(510, getActivity());
        // One off-screen graph view is reused for every cycle and refilled by
        // updateDetailStudentData.
        PdfGraphView graphView = new PdfGraphView(getActivity());
        for (int i = 0; i < cycles; i++) {
            StudentDetailDbbHelper cycle = studentDetailDbbHelperList.get(i);
            // The per-cycle score counts compressions and breaths together, so 28 of 30
            // compressions and 1 of 2 breaths give "29/32".
            cursor.text(getString(R.string.Set_cycle) + " " + (i + 1) + "   " + getString(R.string.Pdf_cycle,
                    (cycle.compress_correct_count + cycle.breath_correct_count) + "/" + (cycle.compress_total_count + cycle.breath_total_count),
                    depthString(cycle.compress_depth), cycle.compress_rate_cpm, cycle.breath_volume, cycle.hand_off_time), 11, false);
            // Returns how many strips of this cycle's graph to draw; the bystander flag comes from
            // the result's stored guideline.
            int pages = graphView.updateDetailStudentData(i, age, guideline.iSPerformerBystander(), guideline, studentDetailDbbHelperList);
            // The view is never attached to a window, so it is measured with unspecified specs (0)
            // and laid out by hand. Without this its size stays 0 and nothing is drawn.
            graphView.measure(0, 0);
            graphView.layout(0, 0, graphView.getMeasuredWidth(), graphView.getMeasuredHeight());
            float stripWidth = AokSenseLib.convertDpToPixel(510, getActivity());
            float stripHeight = graphView.getMeasuredHeight() * graphScale;
            for (int p = 0; p < pages; p++) {
                // Each strip plus an 8-point gap is one block, so a strip either fits below the
                // text or moves whole to a new page; top() then gives the block's upper edge on
                // that page.
                Canvas canvas = cursor.place(stripHeight + 8);
                // save and restore keep the translate, scale and clip from leaking into later text
                // and strips on the same canvas.
                canvas.save();
                canvas.translate(PdfPageCursor.MARGIN, cursor.top(stripHeight + 8));
                canvas.scale(graphScale, graphScale);
                // After scaling, drawing is in the graph's own pixels. The clip keeps one
                // stripWidth of it, and shifting left by p × stripWidth brings strip p into that
                // window; p = 2 shows pixels 2 × stripWidth up to 3 × stripWidth.
                canvas.clipRect(0, 0, stripWidth, graphView.getMeasuredHeight());
                canvas.translate(-p * stripWidth, 0);
                graphView.draw(canvas);
                canvas.restore();
            }
        }
        // PdfDocument.writeTo needs every page finished, so the last open page is closed here
        // first.
        cursor.finish();
        // The key keeps two results of the same student apart; writing the same result again
        // replaces its file.
        File file = pdfFile(getActivity(), row.student_name + "_" + mainDbKey);
        try (OutputStream out = new FileOutputStream(file)) {
            document.writeTo(out);
        } finally {
            // Closing in finally releases the document even when writing fails.
            document.close();
        }
        return file;
    }

    /** A depth in inches for en-rUS, else in cm. */
    private String depthString(int mm) {
        // The language comes from the postfix AokSenseLib reports on each call; an unknown postfix
        // gives null and so centimetres.
        Language language = Language.getLanguageFromPostFix(new AokSenseLib().getLanguageInfo(getActivity()));
        if (language != null && language == Language.EnglishUS) return AokSenseLib.mmToInch(mm) + "in";
        // Converts millimetres to centimetres as a float, so 52 gives "5.2" before the unit
        // string.
        return mm / 10.0f + getString(R.string.Feed_depthUnit);
    }
}
