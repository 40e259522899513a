/*
 * Checks the PDF exports from the result detail screen and the page placement behind them. setUp
 * stores one result with three cycles and opens its detail, waiting until the summary text is
 * filled. pick() chooses a popup menu item, waits for the wait layout to hide and unwraps the
 * intent that shares the file. It then reads the PDF from the app's pdf folder through the content
 * URI's last segment, checks the header, copies the file under target and counts its pages. The
 * last test drives PdfPageCursor directly.
 */
package com.melrafen.android.prestan.fw.imlab.heartisenseinstructor;

import static com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.TestData.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.ViewFlipper;

import androidx.core.content.FileProvider;

import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.data.DataResultFragment;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.data.PdfPageCursor;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.enums.SYSTEM_ENUMS;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.viewmodel.StudentMainDbHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Map;

/**
 * Native graphics mode lets PdfDocument and its canvas really draw under Robolectric.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PdfTest {
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        resetStore();
        // FileProvider keeps its roots per authority for the process: forget the last test's folders.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        StudentMainDbHelper row = mainRow("Kim Lee", 88, 14, 30);
        // The row and its three cycles are what the report is built from; the print test expects
        // them to fill at least two pages.
        int key = storeResult(row, cycle(0, 55, 500, 5), cycle(1, 48, 380, 6), cycle(2, 58, 520, 0));
        activity = StartTest.start();
        activity.iDataFragment(SYSTEM_ENUMS.DATA_MAIN_RESULT_FRAGMENT_MAIN, key, row);
        // The detail loads asynchronously, and a non-empty depth average shows that its data is on
        // screen.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.activity_main_content_layout) instanceof DataResultFragment
                && ((android.widget.TextView) activity.findViewById(R.id.fragment_data_result_result_summary_compress_depth_avg_textview)).getText().length() > 0);
    }

    /** Picks a menu item of the result detail and returns the PDF and the intent that shares it. */
    private Intent pick(int item, String copyName) throws Exception {
        activity.findViewById(R.id.fragment_data_result_option_imagebutton).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
        // The wait layout must appear as soon as the item is picked and hide when the export ends,
        // and the flipper must then be back on child 0.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.activity_main_wait_layout).getVisibility());
        waitFor(() -> activity.findViewById(R.id.activity_main_wait_layout).getVisibility() == View.GONE);
        assertEquals(0, ((ViewFlipper) activity.findViewById(R.id.activity_main_view_flipper)).getDisplayedChild());
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        // A chooser carries the real intent in EXTRA_INTENT, so it is unwrapped first; a send
        // intent holds the file in EXTRA_STREAM and a view intent holds it as its data.
        Intent shared = Intent.ACTION_CHOOSER.equals(started.getAction()) ? started.getParcelableExtra(Intent.EXTRA_INTENT) : started;
        Uri uri = Intent.ACTION_SEND.equals(shared.getAction()) ? shared.getParcelableExtra(Intent.EXTRA_STREAM) : shared.getData();
        assertEquals("content", uri.getScheme());
        assertEquals("com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.provider", uri.getAuthority());
        // Without this flag, the receiving app could not read the content URI.
        assertTrue((shared.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The URI's last segment is the file's name in the pdf folder under the app's files
        // directory.
        File pdf = new File(new File(activity.getFilesDir(), "pdf"), uri.getLastPathSegment());
        byte[] bytes = Files.readAllBytes(pdf.toPath());
        // A PDF file starts with the %PDF- header.
        assertTrue(new String(bytes, 0, 8, "ISO-8859-1").startsWith("%PDF-"));
        // A copy is kept under target for inspection, replacing any earlier copy.
        Files.copy(pdf.toPath(), new File("target", copyName).toPath(), StandardCopyOption.REPLACE_EXISTING);
        // The marker's trailing space keeps it from matching "/Type /Pages"; splitting on it gives
        // one piece more than the number of pages, so 3 pieces mean 2 pages.
        shared.putExtra("pages", new String(bytes, "ISO-8859-1").split("/Type /Page ").length - 1);
        return shared;
    }

    @Test
    public void printFileOpensTheReportWithItsGraphPages() throws Exception {
        Intent view = pick(R.id.print_file, "report.pdf");
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        assertTrue(view.getIntExtra("pages", 0) >= 2);
    }

    @Test
    public void sendFileSharesTheReport() throws Exception {
        Intent send = pick(R.id.send_file, "report-shared.pdf");
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("application/pdf", send.getType());
    }

    @Test
    public void sendCertificationSharesAOnePageCertificate() throws Exception {
        Intent send = pick(R.id.send_certification, "certificate.pdf");
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(1, send.getIntExtra("pages", 0));
    }

    @Test
    public void blocksThatDoNotFitStartANewPage() {
        PdfDocument document = new PdfDocument();
        PdfPageCursor cursor = new PdfPageCursor(document);
        // room is the usable height of one page; blocks of room - 10 and 10 fill it exactly and
        // stay on page 1, and the next block of 1 no longer fits, so it opens page 2 at the top
        // margin.
        float room = PdfPageCursor.PAGE_HEIGHT - 2 * PdfPageCursor.MARGIN;
        cursor.place(room - 10);
        assertEquals(1, cursor.getPageCount());
        cursor.place(10);
        assertEquals(1, cursor.getPageCount());
        cursor.place(1);
        assertEquals(2, cursor.getPageCount());
        assertEquals(PdfPageCursor.MARGIN, cursor.top(1), 0);
        cursor.finish();
        assertEquals(2, document.getPages().size());
    }
}
