/*
 * Draws GraphView and PdfGraphView for one infant cycle under CPR_GUIDELINE.SRFAAC_2018 onto a
 * recording canvas and checks that every compression and breath bar is green on both. BarColours
 * records the colour of round-rectangle calls, and draw measures, lays out and draws a view into
 * it.
 */
package com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.view;

import static com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.TestData.context;
import static com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.TestData.cycle;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.R;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.enums.CPR_GUIDELINE;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.enums.HSManikinAge;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.viewmodel.StudentDetailDbbHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GraphColoursTest {
    /** Keeps the colour of each green or yellow bar that a graph draws, in drawing order. */
    private static class BarColours extends Canvas {
        final int green = context().getResources().getColor(R.color.prestan_green);
        final int yellow = context().getResources().getColor(R.color.yellow_100);
        final List<Integer> colours = new ArrayList<>();

        BarColours() {
            super(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        }

        @Override
        public void drawRoundRect(RectF rect, float rx, float ry, Paint paint) {
            // super is not called, so nothing reaches the bitmap; only green or yellow round
            // rectangles are kept, and bars drawn any other way or in other colours go unrecorded.
            if (paint.getColor() == green || paint.getColor() == yellow) colours.add(paint.getColor());
        }
    }

    private static BarColours draw(View view) {
        // A width spec of 0 is UNSPECIFIED, so the view picks its own width, while the height is
        // exactly 400 pixels; layout must follow so that draw has a size.
        view.measure(0, View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        BarColours canvas = new BarColours();
        view.draw(canvas);
        return canvas;
    }

    @Test
    public void infantBarsInsideTheSrfaac2018BandsAreGreenOnScreenAndInTheReport() {
        // 30 compressions 3.5 cm deep with full recoil and two breaths of 50 ml: all within range.
        List<StudentDetailDbbHelper> cycles = Collections.singletonList(cycle(0, 35, 50, 5));
        GraphView graphView = new GraphView(context());
        graphView.updateDetailStudentData(cycles);
        graphView.updateCycleIndex(0, false, HSManikinAge.Infant, CPR_GUIDELINE.SRFAAC_2018);
        BarColours screen = draw(graphView);
        // 32 bars are 30 compressions plus 2 breaths; since only green and yellow are recorded,
        // this proves there is no yellow bar, not that nothing else was drawn.
        assertEquals(Collections.nCopies(32, screen.green), screen.colours);

        PdfGraphView pdfGraphView = new PdfGraphView(context());
        // The report view takes the cycle index, age, flag and guideline in a different order from
        // updateCycleIndex on the screen view.
        pdfGraphView.updateDetailStudentData(0, HSManikinAge.Infant, false, CPR_GUIDELINE.SRFAAC_2018, cycles);
        BarColours report = draw(pdfGraphView);
        assertEquals(Collections.nCopies(32, report.green), report.colours);
    }
}
