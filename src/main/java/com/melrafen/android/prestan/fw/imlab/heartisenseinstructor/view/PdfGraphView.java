/*
 * Draws one CPR cycle from a list of StudentDetailDbbHelper records as a horizontal timeline.
 * Compression bars are coloured and marked against depth limits chosen by manikin age and
 * guideline, breath bars are scaled by volume, and a hand-off strip and a shaded end region close
 * the cycle. updateDetailStudentData must run first: it stores the cycle index and settings in
 * fields, derives the time window from the cycle's compression and breath JSON, sizes the content
 * width and returns how many 510dp pages that width spans. onMeasure turns the page count into the
 * view width, and onDraw reads the same fields to paint everything, placing time on x at 50dp per
 * time unit. Until the data call, onDraw paints nothing of its own.
 */
package com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.R;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.algorithm.AokSenseLib;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.enums.CPR_GUIDELINE;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.enums.HSManikinAge;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.enums.Language;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.viewmodel.StudentDetailDbbHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PdfGraphView extends View {

    /**
     * Context kept from construction; every dp conversion, colour lookup and string lookup in this
     * class goes through it.
     */
    private Context context;
    /**
     * Shared paint, created lazily in onDraw and reused across draws; its colour is changed before
     * almost every shape, so each new shape must set its own colour first.
     */
    private Paint paint;

    /**
     * Horizontal scale: one time unit of the records becomes 50dp, so a record 5 time units after
     * the cycle start lands 250dp from the left edge.
     */
    private float DATA_POINT_SCALE = 50;
    /**
     * width is the content width in pixels computed by updateDetailStudentData; height is
     * overwritten by onMeasure with 100dp, while onDraw works with its own local height instead.
     */
    private float width = 300f, height = 300f;
    /**
     * Index of the cycle being drawn in studentDetailDbbHelperList; onDraw also reads the entry
     * after it when cycle 0 has breaths but no compressions.
     */
    private int cycleIndex = 0;
    /**
     * Page index read by checkTimeBoundary, which stores that page's left edge in pixels into
     * graphTimeBoundary.
     */
    private int boundaryCount = 0;
    /**
     * graphStartPoint is the cycle's earliest record start and every x position is measured from
     * it; graphEndPoint and graphSizePoint hold the end and the end minus the start, in the
     * records' time units.
     */
    private float graphStartPoint = 0.0f;
    private float graphEndPoint = 0.0f;
    private float graphSizePoint = 0.0f;
    private float graphTimeBoundary = 0.0f;
    /**
     * Number of 510dp pages the content needs; returned by updateDetailStudentData and multiplied
     * by 510dp in onMeasure, so it is 0 and the view has no width before data arrives.
     */
    private int maxTimeBoundary = 0;
    private ArrayList<Integer> cycleStartPointArrayList = new ArrayList<>();
    /**
     * Cycle records; null until updateDetailStudentData runs, and onDraw skips all of its own
     * drawing while it is null.
     */
    private List<StudentDetailDbbHelper> studentDetailDbbHelperList;
    /**
     * Age and guideline select limit lines, colour ranges, markers and labels in onDraw; bystander
     * only matters for guidelines not named in any branch, and language decides inch labels.
     */
    private HSManikinAge hsManikinAge;
    private boolean bystander;
    private CPR_GUIDELINE cpr_guideline;
    private Language language;


    /**
     * Each constructor forwards to the matching View constructor and then runs init, so the
     * language is resolved however the view is created.
     */
    public PdfGraphView(Context context) {
        super(context);
        init(context);
    }

    public PdfGraphView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PdfGraphView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public PdfGraphView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Stores the context and resolves the language once, from the postfix AokSenseLib reports; the
     * result only decides whether depth labels are shown in inches, and the label code treats a
     * null language like any non-US one.
     */
    void init(Context context) {
        this.context = context;
        AokSenseLib aokSenseLib = new AokSenseLib();
        language = Language.getLanguageFromPostFix(aokSenseLib.getLanguageInfo(context));
    }

    /**
     * Stores the cycle index and settings, then derives the time window: start from the first
     * compression (or the first breath if there are none), end from the last breath, else the last
     * compression plus hand_off_time. cycleIndex must be a valid index into a non-null list or get
     * throws. Worked example: compressions from 12.0, the last starting at 20.0 with endTimeValue
     * 0.5, no breaths, hand_off_time 3 give a window of 12.0 to 23.5, size 11.5, content width
     * 725dp and a return value of 2 pages.
     */
    public int updateDetailStudentData(int cycleIndex,
                                       HSManikinAge hsManikinAge,
                                       boolean bystander,
                                       CPR_GUIDELINE cpr_guideline,
                                       List<StudentDetailDbbHelper> studentDetailDbbHelperList) {
        this.cycleIndex = cycleIndex;
        this.hsManikinAge = hsManikinAge;
        this.bystander = bystander;
        this.cpr_guideline = cpr_guideline;

        this.studentDetailDbbHelperList = studentDetailDbbHelperList;
        // -1 means "not found yet"; the breath block checks it to learn whether compressions
        // already supplied a start.
        double startTime = -1;
        double endTime = -1;
        // Set to 1 once breath data supplies the end time; only while it stays 0 is the hand-off
        // time added to the end.
        int flag = 0;
        // compress_graph_array is JSON text holding an array of objects; startTimeValue plus
        // endTimeValue gives an entry's end, so endTimeValue acts as a duration.
        String compressArray = studentDetailDbbHelperList.get(cycleIndex).compress_graph_array;
        if (compressArray != null) {
            try {
                JSONArray compressGraphArrayList = new JSONArray(compressArray);
                if (compressGraphArrayList.length() > 0) {
                    JSONObject firstObject = compressGraphArrayList.getJSONObject(0);

                    startTime = firstObject.getDouble("startTimeValue");

                    // When the first object holds exactly one key, its own start plus endTimeValue
                    // is the end; in every other case the end is the last entry's startTimeValue
                    // plus its endTimeValue.
                    if (firstObject.length() == 1) {
                        endTime = startTime + firstObject.getDouble("endTimeValue");
                    } else {
                        JSONObject endObject = compressGraphArrayList.getJSONObject(compressGraphArrayList.length() - 1);
                        endTime = endObject.getDouble("startTimeValue") + endObject.getDouble("endTimeValue");
                    }
                }
            } catch (Exception e) {
                // A parse error or a missing key is only logged; startTime and endTime keep
                // whatever was set before the failure, possibly still -1.
                Log.i("Graph", e.toString());
            }
        }
        // breath_graph_array uses the same start and duration keys, plus a volumeValue per entry
        // that onDraw reads.
        String breathArray = studentDetailDbbHelperList.get(cycleIndex).breath_graph_array;
        if (breathArray != null) {
            try {
                JSONArray breathGraphArrayList = new JSONArray(breathArray);
                if (breathGraphArrayList.length() > 0) {
                    double tempStartTime = breathGraphArrayList.getJSONObject(0).getDouble("startTimeValue");
                    // Compressions take priority for the start; a breath start is used only when
                    // no compression start was found.
                    if (startTime == -1) {
                        startTime = tempStartTime;
                    }
                    // A single breath ends at its own start plus duration, several end at the last
                    // breath's start plus duration; either way a breath end replaces any end taken
                    // from compressions.
                    if (breathGraphArrayList.length() == 1) {
                        endTime = tempStartTime + breathGraphArrayList.getJSONObject(breathGraphArrayList.length() - 1).getDouble("endTimeValue");
                    } else {
                        JSONObject temp = breathGraphArrayList.getJSONObject(breathGraphArrayList.length() - 1);
                        endTime = temp.getDouble("startTimeValue") + temp.getDouble("endTimeValue");
                    }
                    flag = 1;
                }
            } catch (Exception e) {
                Log.i("Graph", e.toString());
            }
        }

        // Without breath data the window is stretched by hand_off_time so the hand-off strip after
        // the last compression fits, e.g. 20.5 plus 3 gives 23.5. If neither array yields a value,
        // start stays -1 and end becomes -1 plus hand_off_time, so the size equals the hand-off
        // time.
        if (flag == 0) {
            endTime += studentDetailDbbHelperList.get(cycleIndex).hand_off_time;
        }

        // Worked: start 12.0 and end 23.5 give graphSizePoint 11.5.
        this.graphStartPoint = (float) startTime;
        this.graphEndPoint = (float) endTime;
        this.graphSizePoint = (float) (endTime - startTime);
        // Width of one page, 510dp, in pixels.
        float x = AokSenseLib.convertDpToPixel(510, context);
        // Content width adds 3 time units after the last record for the shaded end region and its
        // text: size 11.5 gives (11.5 + 3) * 50 = 725dp.
        this.width = AokSenseLib.convertDpToPixel((graphSizePoint + 3) * DATA_POINT_SCALE, context);
        // Page count, rounded up: 725dp / 510dp is about 1.42, giving 2; both values are in
        // pixels, so screen density cancels out.
        this.maxTimeBoundary = (int) Math.ceil(width / x);
        // invalidate only schedules onDraw with the new fields; the measured width changes when a
        // layout pass calls onMeasure again.
        invalidate();


        // Callers receive the same page count that onMeasure uses for the width.
        return maxTimeBoundary;
    }

    /**
     * Builds a marker triangle whose 8dp base is centred on x at height y; a height of 0.865 times
     * the base makes it nearly equilateral. With up true the apex sits above y (smaller canvas y),
     * otherwise below it. The path starts and ends at the base midpoint, and the shared paint's
     * fill style fills it.
     */
    private Path drawTrianglePath(float x, float y, boolean up) {
        Path path;
        float radius = AokSenseLib.convertDpToPixel(8, context);
        float height = radius * 0.865f;
        if (up) {
            path = new Path();
            path.moveTo(x, y);
            path.lineTo(x - radius / 2, y);
            path.lineTo(x, y - height);
            path.lineTo(x + radius / 2, y);
            path.lineTo(x, y);
        } else {
            path = new Path();
            path.moveTo(x, y);
            path.lineTo(x - radius / 2, y);
            path.lineTo(x, y + height);
            path.lineTo(x + radius / 2, y);
            path.lineTo(x, y);
        }
        return path;
    }

    /**
     * Tests whether x lies strictly inside page boundaryCount of 510dp pages: with boundaryCount 1
     * and density 1, only 510 < x < 1020 passes, and points exactly on a page edge fail. As a side
     * effect graphTimeBoundary becomes that page's left edge. The local width shadows the field.
     */
    private boolean checkTimeBoundary(float x) {
        float width = AokSenseLib.convertDpToPixel(510, context);
        graphTimeBoundary = boundaryCount * width;
        return x > boundaryCount * width && x < width * (boundaryCount + 1);
    }

    /**
     * Paints in layers, later ones over earlier ones: shaded end region, limit lines, time labels,
     * compression bars with markers, breath bars, the hand-off or breath-only strip, the end text,
     * and finally the depth and volume labels at anchors collected along the way.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Log.i("Graph", "Start Graph");
        // The drawing height leaves 20dp below the graph, e.g. a 100dp view keeps 80dp for bars;
        // the time labels are drawn into that margin with their baseline at the view's bottom.
        float y10 = (AokSenseLib.convertDpToPixel(10, context));
        float height =
                (getHeight() - AokSenseLib.convertDpToPixel(10, context)) - y10;
        // The sp dimension already includes the user's font scale; dividing by fontScale cancels
        // it, so labels keep the same size whatever font setting is chosen.
        float fontScale = getResources().getConfiguration().fontScale;
        float textSizePx = getResources().getDimensionPixelSize(R.dimen.text_size_9sp);
        // The cast binds to graphSizePoint before the division: 17.8 becomes 17, and 17 / 5 gives
        // 3 labels, at 5, 10 and 15.
        int plus = (int) graphSizePoint / 5;

        Typeface mTextTypeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD);
        TextPaint mTextPaint = new TextPaint();
        mTextPaint.setTypeface(mTextTypeface);
        mTextPaint.setAntiAlias(true);
        mTextPaint.setColor(context.getResources().getColor(R.color.cigrey));
        mTextPaint.setTextSize(textSizePx / fontScale);

        // xAxisValues gets the x of the first compression, where depth labels are drawn;
        // rightYAxisValues gets the x of the first drawn breath, where volume labels are drawn.
        ArrayList<Float> xAxisValues = new ArrayList<>();
        ArrayList<Float> rightYAxisValues = new ArrayList<>();

        // Anti-aliasing and fill style are set only when the paint is first created; the fill
        // style is what fills the triangles and bars.
        if (paint == null) {
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.FILL);
        }

        // Limit lines sit at sevenths of the drawing height, matching the scale in which a depth
        // of 70 fills the height: y20 is 10/70, y30 30/70, y40 40/70, y50 50/70 and y60 60/70. So
        // y20 marks a recoil depth of 10, not 20. With a height of 140px the lines fall at 20, 60,
        // 80, 100 and 120px.
        float y20 = height * 0.14285715f;
        float y30 = height * 0.42857143f;
        float y40 = height * 0.5714286f;
        float y50 = height * 0.71428573f;
        float y60 = height * 0.85714287f;
        float strokeWidth = 0f;
        float radius = 0f;

        // hsManikinAge and cpr_guideline are compared with equals outside any try block, so they
        // must be non-null once the list is set.
        if (studentDetailDbbHelperList != null) {

            //Total Time Shadow Bg
            float left = AokSenseLib.convertDpToPixel(8 + graphSizePoint * DATA_POINT_SCALE, context);
            // The shaded region runs from 8dp past the graph end (left) to the content width
            // (right): size 11.5 gives 583dp to 725dp. left also caps the hand-off and breath-only
            // strips and positions the end text.
            float right = AokSenseLib.convertDpToPixel((graphSizePoint + 3) * DATA_POINT_SCALE, context);

            paint.setColor(context.getResources().getColor(R.color.black_60));
            // Alpha is applied after setColor because setColor replaces the paint's alpha with the
            // colour's own; 76 of 255 is about 30% opacity.
            paint.setAlpha(76);//(alpha value range is 0-255)
            RectF rectTimeBg = new RectF(left,
                    0,
                    right,
                    height);
            // The corner radius of 5 here is in raw pixels, not dp.
            canvas.drawRoundRect(rectTimeBg, 5, 5, paint);


            //Left Lines[height]
            strokeWidth = AokSenseLib.convertDpToPixel(1, context);
            // The 1dp stroke width stays on the paint for every later drawLine, including the
            // vertical start and end lines.
            paint.setStrokeWidth(strokeWidth);
            paint.setAlpha(255);
            paint.setColor(context.getResources().getColor(R.color.black_30));
            // The recoil limit at y20 is drawn for every age and guideline and spans the content
            // width; the depth limit lines below span the view width.
            canvas.drawLine(0.0f, y20, width, y20, paint);


            // Adult limits: y50 and y60 for the five-guideline group and any guideline not named,
            // y50 alone for ARC_2016, y40 and y60 for SRFAAC_2018. The same choices recur below
            // for bar colours, markers and labels, so a change here needs matching changes in
            // those three places.
            if (hsManikinAge.equals(HSManikinAge.Adult)) {
                if (cpr_guideline.equals(CPR_GUIDELINE.AHA_2019) || cpr_guideline.equals(CPR_GUIDELINE.AHA_2020) || cpr_guideline.equals(CPR_GUIDELINE.HEART_AND_STROKE_2020) || cpr_guideline.equals(CPR_GUIDELINE.KACPR_2015) || cpr_guideline.equals(CPR_GUIDELINE.ERC_2015)) {
                    canvas.drawLine(0.0f, y50, getWidth(), y50, paint);
                    canvas.drawLine(0.0f, y60, getWidth(), y60, paint);
                } else if (cpr_guideline.equals(CPR_GUIDELINE.ARC_2016)) {
                    canvas.drawLine(0.0f, y50, getWidth(), y50, paint);
                } else if (cpr_guideline.equals(CPR_GUIDELINE.SRFAAC_2018)) {
                    canvas.drawLine(0.0f, y40, getWidth(), y40, paint);
                    canvas.drawLine(0.0f, y60, getWidth(), y60, paint);
                } else {
                    canvas.drawLine(0.0f, y50, getWidth(), y50, paint);
                    canvas.drawLine(0.0f, y60, getWidth(), y60, paint);
                }
            } else if (hsManikinAge.equals(HSManikinAge.Child)) {
                if (cpr_guideline.equals(CPR_GUIDELINE.AHA_2019) || cpr_guideline.equals(CPR_GUIDELINE.AHA_2020) || cpr_guideline.equals(CPR_GUIDELINE.HEART_AND_STROKE_2020) || cpr_guideline.equals(CPR_GUIDELINE.ERC_2015) || cpr_guideline.equals(CPR_GUIDELINE.ARC_2016)) {
                    canvas.drawLine(0.0f, y50, getWidth(), y50, paint);
                } else if (cpr_guideline.equals(CPR_GUIDELINE.KACPR_2015)) {
                    canvas.drawLine(0.0f, y40, getWidth(), y40, paint);
                } else if (cpr_guideline.equals(CPR_GUIDELINE.SRFAAC_2018)) {
                    canvas.drawLine(0.0f, y40, getWidth(), y40, paint);
                    canvas.drawLine(0.0f, y50, getWidth(), y50, paint);
                } else {
                    canvas.drawLine(0.0f, y50, getWidth(), y50, paint);
                    canvas.drawLine(0.0f, y60, getWidth(), y60, paint);
                }
            } else if (hsManikinAge.equals(HSManikinAge.Infant)) {
                if (cpr_guideline.equals(CPR_GUIDELINE.SRFAAC_2018)) {
                    canvas.drawLine(0.0f, y30, getWidth(), y30, paint);
                    canvas.drawLine(0.0f, y40, getWidth(), y40, paint);
                } else {
                    canvas.drawLine(0.0f, y40, getWidth(), y40, paint);
                }
            }


            // Time line
            for (int b = 0; b < plus; b++) {
                // One label every 5 time units: the label for 5 sits at 250dp, 10 at 500dp, and so
                // on, measured from the graph start.
                int seconds = (b + 1) * 5;

                float x = seconds * DATA_POINT_SCALE;

                String label = String.valueOf(seconds);

                canvas.drawText(label, AokSenseLib.convertDpToPixel(x, context), getHeight(), mTextPaint);
            }

            // Fixed 8dp compression bar width; half of it centres the markers on a bar, and it is
            // added once to the hand-off strip length.
            float w1 = AokSenseLib.convertDpToPixel(8, context);
            //Top squares: compression data (if available) and breath data
            try {
                // The JSON is parsed again on every draw, from the strings of the selected cycle.
                String depthJsonText = "";
                depthJsonText = studentDetailDbbHelperList.get(cycleIndex).compress_graph_array;
                String breathJsonText = studentDetailDbbHelperList.get(cycleIndex).breath_graph_array;
                // Right edge of the most recent compression bar, or -1 when none was drawn; it
                // decides whether the hand-off strip or the breath-only strip is drawn.
                float last = -1;
                if (depthJsonText != null) {
                    JSONArray depthJsonArray = new JSONArray(depthJsonText);
                    Log.i("Graph", "Not NULl");
                    // Only the first compression gets a full-height start line and becomes the
                    // anchor for the depth labels.
                    boolean flagRDepth = false;
                    for (int b = 0; b < depthJsonArray.length(); b++) {
                        JSONObject jsonObject = depthJsonArray.getJSONObject(b);
                        double startTime = jsonObject.getDouble("startTimeValue");
                        // Offset from the window start, so the earliest record lands at x = 0: a
                        // start of 14.2 with graphStartPoint 12.0 gives 2.2, i.e. 110dp.
                        double diff = startTime - graphStartPoint;
                        // endTime is only logged here; compression bars always have the fixed 8dp
                        // width.
                        double endTime = jsonObject.getDouble("endTimeValue");
                        int recoilDepthValue = jsonObject.getInt("recoilDepthValue");
                        int maxDepthDepthValue = jsonObject.getInt("maxDepthValue");
                        float x = (float) diff * DATA_POINT_SCALE;
                        float x1 = AokSenseLib.convertDpToPixel(x, context);
                        // bar spans from the recoil depth down to the maximum depth (70 mm = full height)
                        float y = recoilDepthValue / 70.0f * height;
                        // last is overwritten on every entry, so it ends as the right edge of the
                        // last entry in array order.
                        float w2 = x1 + w1;
                        last = w2;
                        // The bar runs from the recoil depth down to the maximum depth: with a
                        // height of 140px, recoil 5 maps to 10px and max 55 to 110px.
                        float y1 = height * (maxDepthDepthValue / 70.0f);



                        // A bar is green when recoil/10 is at most 1 and max/10 lies in the
                        // guideline's range, otherwise yellow. Adult ranges: 5 to 6 for the
                        // five-guideline group, at least 5 for ARC_2016, 4 to 6 for SRFAAC_2018,
                        // and for the rest at least 5 for a bystander or 5 to 6 otherwise. Bounds
                        // are inclusive: max 50 and 60 are green, 61 is yellow.
                        if (hsManikinAge.equals(HSManikinAge.Adult)) {
                            if (cpr_guideline.equals(CPR_GUIDELINE.AHA_2019) || cpr_guideline.equals(CPR_GUIDELINE.AHA_2020) || cpr_guideline.equals(CPR_GUIDELINE.HEART_AND_STROKE_2020) || cpr_guideline.equals(CPR_GUIDELINE.KACPR_2015) || cpr_guideline.equals(CPR_GUIDELINE.ERC_2015)) {
                                if (((recoilDepthValue / 10.0f) <= 1.0f) && ((maxDepthDepthValue / 10.0f) >= 5.0f && (maxDepthDepthValue / 10.0f) <= 6.0f)) {
                                    paint.setColor(context.getResources().getColor(R.color.prestan_green));
                                } else {
                                    paint.setColor(context.getResources().getColor(R.color.yellow_100));
                                }
                            } else if (cpr_guideline.equals(CPR_GUIDELINE.ARC_2016)) {
                                if (((recoilDepthValue / 10.0f) <= 1.0f) && ((maxDepthDepthValue / 10.0f) >= 5.0f)) {
                                    paint.setColor(context.getResources().getColor(R.color.prestan_green));
                                } else {
                                    paint.setColor(context.getResources().getColor(R.color.yellow_100));
                                }
                            } else if (cpr_guideline.equals(CPR_GUIDELINE.SRFAAC_2018)) {
                                if (((recoilDepthValue / 10.0f) <= 1.0f) && ((maxDepthDepthValue / 10.0f) >= 4.0f && (maxDepthDepthValue / 10.0f) <= 6.0f)) {
                                    paint.setColor(context.getResources().getColor(R.color.prestan_green));
                                } else {
                                    paint.setColor(context.getResources().getColor(R.color.yellow_100));
                                }
                            } else {
                                if (bystander) {
                                    if (((recoilDepthValue / 10.0f) <= 1.0f) && ((maxDepthDepthValue / 10.0f) >= 5.0f)) {
                                        paint.setColor(context.getResources().getColor(R.color.prestan_green));
                                    } else {
                                        paint.setColor(context.getResources().getColor(R.color.yellow_100));
                                    }
                                } else {
                                    if (((recoilDepthValue / 10.0f) <= 1.0f) && ((maxDepthDepthValue / 10.0f) >= 5.0f && (maxDepthDepthValue / 10.0f) <= 6.0f)) {
                                        paint.setColor(context.getResources().getColor(R.color.prestan_green));
                                    } else {
                                        paint.setColor(context.getResources().getColor(R.color.yellow_100));
                                    }
                                }
                            }
                        } else if (hsManikinAge.equals(HSManikinAge.Child)) {
                            if (cpr_guideline.equals(CPR_GUIDELINE.AHA_2019) || cpr_guideline.equals(CPR_GUIDELINE.AHA_2020) || cpr_guideline.equals(CPR_GUIDELINE.HEART_AND_STROKE_2020) || cpr_guideline.equals(CPR_GUIDELINE.ERC_2015) || cpr_guideline.equals(CPR_GUIDELINE.ARC_2016)) {
                                if (((recoilDepthValue / 10.0f) <= 1.0f) && ((maxDepthDepthValue / 10.0f) >= 5.0f)) {
                                    paint.setColor(context.getResources().getColor(R.color.prestan_green));
                                } else {
                                    paint.setColor(context.getResources().getColor(R.color.yellow_100));
                                }
                            } else if (cpr_guideline.equals(CPR_GUIDELINE.KACPR_2015)) {
                                if (((recoilDepthValue / 10.0f) <= 1.0f) && ((maxDepthDepthValue / 10.0f) >= 4.0f)) {
                                    paint.setColor(context.getResources().getColor(R.color.prestan_green));
                                } else {
                                    paint.setColor(context.getResources().getColor(R.color.yellow_100));
                                }
                            } else if (cpr_guideline.equals(CPR_GUIDELINE.SRFAAC_2018)) {
                                if (((recoilDepthValue / 10.0f) <= 1.0f) && ((maxDepthDepthValue / 10.0f) >= 4.0f && (maxDepthDepthValue / 10.0f) <= 5.0f)) {
                                    paint.setColor(context.getResources().getColor(R.color.prestan_green));
                                } else {
                                    paint.setColor(context.getResources().getColor(R.color.yellow_100));
                                }
                            } else {
                                if (bystander) {
                                    if (((recoilDepthValue / 10.0f) <= 1.0f) && ((maxDepthDepthValue / 10.0f) >= 5.0f)) {
                                        paint.setColor(context.getResources().getColor(R.color.prestan_green));
                                    } else {
                                        paint.setColor(context.getResources().getColor(R.color.yellow_100));
                                    }
                                } else {
                                    if (((recoilDepthValue / 10.0f) <= 1.0f) && ((maxDepthDepthValue / 10.0f) >= 5.0f && (maxDepthDepthValue / 10.0f) <= 6.0f)) {
                                        paint.setColor(context.getResources().getColor(R.color.prestan_green));
                                    } else {
                                        paint.setColor(context.getResources().getColor(R.color.yellow_100));
                                    }
                                }
                            }
                        } else if (hsManikinAge.equals(HSManikinAge.Infant)) {
                            if (cpr_guideline.equals(CPR_GUIDELINE.SRFAAC_2018)) {
                                if (((recoilDepthValue / 10.0f) <= 1.0f) && ((maxDepthDepthValue / 10.0f) >= 3.0f && (maxDepthDepthValue / 10.0f) <= 4.0f)) {
                                    paint.setColor(context.getResources().getColor(R.color.prestan_green));
                                } else {
                                    paint.setColor(context.getResources().getColor(R.color.yellow_100));
                                }
                            } else {
                                if (((recoilDepthValue / 10.0f) <= 1.0f) && ((maxDepthDepthValue / 10.0f) >= 4.0f)) {
                                    paint.setColor(context.getResources().getColor(R.color.prestan_green));
                                } else {
                                    paint.setColor(context.getResources().getColor(R.color.yellow_100));
                                }
                            }
                        }




                        // Compression bars have 3dp corners; the rectangle spans the bar's 8dp
                        // width horizontally and recoil to max depth vertically.
                        float radius2 = AokSenseLib.convertDpToPixel(3,context);
                        RectF rect2 = new RectF(x1,y,w2,y1);
                        canvas.drawRoundRect(rect2,radius2,radius2,paint);
                        Log.i("Depth Bar",y+" "+y1);


                        // LINES
                        if (hsManikinAge.equals(HSManikinAge.Adult)) {
                            // Markers in hs_100, centred on the bar: an upward triangle on y20
                            // when recoil/10 exceeds 1, a downward triangle on the lower limit
                            // line when the bar is too shallow, and an upward triangle on the
                            // upper limit line when it is too deep. In this adult group a max of
                            // 48 gives 4.8 < 5 and a downward triangle on y50.
                            if (cpr_guideline.equals(CPR_GUIDELINE.AHA_2019) || cpr_guideline.equals(CPR_GUIDELINE.AHA_2020) || cpr_guideline.equals(CPR_GUIDELINE.HEART_AND_STROKE_2020) || cpr_guideline.equals(CPR_GUIDELINE.KACPR_2015) || cpr_guideline.equals(CPR_GUIDELINE.ERC_2015)) {
                                if ((recoilDepthValue / 10.0f) > 1) {
                                    paint.setColor(context.getResources().getColor(R.color.hs_100));
                                    canvas.drawPath(drawTrianglePath(x1 + (w1 / 2), y20, true), paint);
                                }
                                if ((maxDepthDepthValue / 10.0f) < 5) {
                                    paint.setColor(context.getResources().getColor(R.color.hs_100));
                                    canvas.drawPath(drawTrianglePath(x1 + (w1 / 2), y50, false), paint);
                                } else if ((maxDepthDepthValue / 10.0f) > 6) {
                                    paint.setColor(context.getResources().getColor(R.color.hs_100));
                                    canvas.drawPath(drawTrianglePath(x1 + (w1 / 2), y60, true), paint);
                                }

                            } else if (cpr_guideline.equals(CPR_GUIDELINE.ARC_2016)) {
                                if ((recoilDepthValue / 10.0f) > 1) {
                                    paint.setColor(context.getResources().getColor(R.color.hs_100));
                                    canvas.drawPath(drawTrianglePath(x1 + (w1 / 2), y20, true), paint);
                                }
                                if ((maxDepthDepthValue / 10.0f) < 5) {
                                    paint.setColor(context.getResources().getColor(R.color.hs_100));
                                    canvas.drawPath(drawTrianglePath(x1 + (w1 / 2), y50, false), paint);
                                }

                            } else if (cpr_guideline.equals(CPR_GUIDELINE.SRFAAC_2018)) {
                                if ((recoilDepthValue / 10.0f) > 1) {
                                    paint.setColor(context.getResources().getColor(R.color.hs_100));
                                    canvas.drawPath(drawTrianglePath(x1 + (w1 / 2), y20, true), paint);
                                }
                                if ((maxDepthDepthValue / 10.0f) < 4) {
                                    paint.setColor(context.getResources().getColor(R.color.hs_100));
                                    canvas.drawPath(drawTrianglePath(x1 + (w1 / 2), y40, false), paint);
                                }
                                else if ((maxDepthDepthValue / 10.0f) > 6) {
                                    paint.setColor(context.getResources().getColor(R.color.hs_100));
                                    canvas.drawPath(drawTrianglePath(x1 + (w1 / 2), y60, true), paint);
                                }
                            } else {
                                if (bystander) {
                                    if ((recoilDepthValue / 10.0f) > 1) {
                                        paint.setColor(context.getResources().getColor(R.color.hs_100));
                                        canvas.drawPath(drawTrianglePath(x1 + (w1 / 2), y20, true), paint);
                                    }
                                    if ((maxDepthDepthValue / 10.0f) < 5) {
                                        paint.setColor(context.getResources().getColor(R.color.hs_100));
                                        canvas.drawPath(drawTrianglePath(x1 + (w1 / 2), y50, false), paint);
                                    }
                                } else {
                                    if ((recoilDepthValue / 10.0f) > 1) {
                                        paint.setColor(context.getResources().getColor(R.color.hs_100));
                                        canvas.drawPath(drawTrianglePath(x1 + (w1 / 2), y20, true), paint);
                                    }
                                    if ((maxDepthDepthValue / 10.0f) < 5) {
                                        paint.setColor(context.getResources().getColor(R.color.hs_100));
                                        canvas.drawPath(drawTrianglePath(x1 + (w1 / 2), y50, false), paint);
                                    } else if ((maxDepthDepthValue / 10.0f) > 6) {
                                        paint.setColor(context.getResources().getColor(R.color.hs_100));
                                        canvas.drawPath(drawTrianglePath(x1 + (w1 / 2), y60, true), paint);
                                    }
                                }
                            }
                        } else if (hsManikinAge.equals(HSManikinAge.Child)) {
                            // In this child group there is no upper limit and hence no too-deep
                            // marker.
                            if (cpr_guideline.equals(CPR_GUIDELINE.AHA_2019) || cpr_guideline.equals(CPR_GUIDELINE.AHA_2020) || cpr_guideline.equals(CPR_GUIDELINE.HEART_AND_STROKE_2020) || cpr_guideline.equals(CPR_GUIDELINE.ERC_2015) || cpr_guideline.equals(CPR_GUIDELINE.ARC_2016)) {
                                if ((recoilDepthValue / 10.0f) > 1) {
                                    paint.setColor(context.getResources().getColor(R.color.hs_100));
                                    canvas.drawPath(drawTrianglePath(x1 + (w1 / 2), y20, true), paint);
                                }
                                if ((maxDepthDepthValue / 10.0f) < 5) {
                                    paint.setColor(context.getResources().getColor(R.color.hs_100));
                                    canvas.drawPath(drawTrianglePath(x1 + (w1 / 2), y50, false), paint);
                                }

                            } else if (cpr_guideline.equals(CPR_GUIDELINE.KACPR_2015)) {
                                // KACPR_2015: a max below 4 draws the too-shallow marker on y40.
                                if ((recoilDepthValue / 10.0f) > 1) {
                                    paint.setColor(context.getResources().getColor(R.color.hs_100));
                                    canvas.drawPath(drawTrianglePath(x1 + (w1 / 2), y20, true), paint);
                                }
                                if ((maxDepthDepthValue / 10.0f) < 4) {
                                    paint.setColor(context.getResources().getColor(R.color.hs_100));
                                    canvas.drawPath(drawTrianglePath(x1 + (w1 / 2), y40, false), paint);
                                }
                            } else if (cpr_guideline.equals(CPR_GUIDELINE.SRFAAC_2018)) {
                                // SRFAAC_2018 child: below 4 marks on y40, above 5 marks upward on
                                // y50.
                                if ((recoilDepthValue / 10.0f) > 1) {
                                    paint.setColor(context.getResources().getColor(R.color.hs_100));
                                    canvas.drawPath(drawTrianglePath(x1 + (w1 / 2), y20, true), paint);
                                }
                                if ((maxDepthDepthValue / 10.0f) < 4) {
                                    paint.setColor(context.getResources().getColor(R.color.hs_100));
                                    canvas.drawPath(drawTrianglePath(x1 + (w1 / 2), y40, false), paint);
                                } else if ((maxDepthDepthValue / 10.0f) > 5) {
                                    paint.setColor(context.getResources().getColor(R.color.hs_100));
                                    canvas.drawPath(drawTrianglePath(x1 + (w1 / 2), y50, true), paint);
                                }
                            } else {
                                if (bystander) {
                                    // Same bystander split as for adults: a bystander gets no
                                    // too-deep marker.
                                    if ((recoilDepthValue / 10.0f) > 1) {
                                        paint.setColor(context.getResources().getColor(R.color.hs_100));
                                        canvas.drawPath(drawTrianglePath(x1 + (w1 / 2), y20, true), paint);
                                    }
                                    if ((maxDepthDepthValue / 10.0f) < 5) {
                                        paint.setColor(context.getResources().getColor(R.color.hs_100));
                                        canvas.drawPath(drawTrianglePath(x1 + (w1 / 2), y50, false), paint);
                                    }

                                } else {
                                    if ((recoilDepthValue / 10.0f) > 1) {
                                        paint.setColor(context.getResources().getColor(R.color.hs_100));
                                        canvas.drawPath(drawTrianglePath(x1 + (w1 / 2), y20, true), paint);
                                    }
                                    if ((maxDepthDepthValue / 10.0f) < 5) {
                                        paint.setColor(context.getResources().getColor(R.color.hs_100));
                                        canvas.drawPath(drawTrianglePath(x1 + (w1 / 2), y50, false), paint);
                                    } else if ((maxDepthDepthValue / 10.0f) > 6) {
                                        paint.setColor(context.getResources().getColor(R.color.hs_100));
                                        canvas.drawPath(drawTrianglePath(x1 + (w1 / 2), y60, true), paint);
                                    }
                                }
                            }
                        } else if (hsManikinAge.equals(HSManikinAge.Infant)) {
                            // Infants get no recoil marker, so a bar turned yellow by recoil alone
                            // carries no triangle; depth is marked below 3 on y30 and above 4 on
                            // y40 for SRFAAC_2018.
                            if (cpr_guideline.equals(CPR_GUIDELINE.SRFAAC_2018)) {
                                if ((maxDepthDepthValue / 10.0f) < 3) {
                                    paint.setColor(context.getResources().getColor(R.color.hs_100));
                                    canvas.drawPath(drawTrianglePath(x1 + (w1 / 2), y30, false), paint);
                                } else if ((maxDepthDepthValue / 10.0f) > 4) {
                                    paint.setColor(context.getResources().getColor(R.color.hs_100));
                                    canvas.drawPath(drawTrianglePath(x1 + (w1 / 2), y40, true), paint);
                                }
                            } else {
                                // Other infant guidelines mark only a max below 4, on y40.
                                if ((maxDepthDepthValue / 10.0f) < 4) {
                                    paint.setColor(context.getResources().getColor(R.color.hs_100));
                                    canvas.drawPath(drawTrianglePath(x1 + (w1 / 2), y40, false), paint);
                                }
                            }
                        }






                        Log.i("GraphViewCompress", x1 + " " + diff + "," + endTime + "," + recoilDepthValue + "," + maxDepthDepthValue);
                        // The start line is drawn once per draw, at the first bar's left edge, and
                        // that x anchors the depth labels.
                        if (!flagRDepth) {
                            flagRDepth = true;
                            paint.setColor(context.getResources().getColor(R.color.black_30));
                            canvas.drawLine(x1, 0.0f, x1, height, paint);

                            xAxisValues.add(x1);
                        }
                    }
                }


                // breathX is the x of the first drawn breath and breathX1 the end of the
                // breath-only strip; breathFlag becomes 1 once a breath has been drawn.
                float breathX = -1;
                float breathX1 = -1;
                int breathFlag = 0;
                if (breathJsonText != null) {
                    JSONArray breathJsonArray = new JSONArray(breathJsonText);
                    Log.i("Graph", "Not NULl");
                    boolean volumeLineDrawn = false;
                    // A volume of 1000 fills colY, which is 3/7 of the height, so it would reach
                    // y40.
                    float volY = 1000;
                    float colY = height - y40;
                    for (int b = 0; b < breathJsonArray.length(); b++) {
                        JSONObject jsonObject = breathJsonArray.getJSONObject(b);

                        double startTime = jsonObject.getDouble("startTimeValue");
                        startTime = startTime - graphStartPoint;
                        Log.i("GraphViewBreath", startTime + " Start Time");
                        double endTime = jsonObject.getDouble("endTimeValue");
                        Log.i("GraphViewBreath", startTime + "," + endTime);
                        int volumeValue = jsonObject.getInt("volumeValue");
                        Log.i("GraphViewBreath", startTime + "," + endTime + "," + volumeValue);
                        float x = (float) startTime * DATA_POINT_SCALE;
                        float x1 = AokSenseLib.convertDpToPixel(x, context);
                        // x11 is the breath's duration (endTimeValue) in pixels and becomes the
                        // bar's width, not an absolute end.
                        float x11 = AokSenseLib.convertDpToPixel((float) endTime * DATA_POINT_SCALE, context);

                        // Breaths with zero duration are skipped entirely: no bar, no line and no
                        // anchor.
                        if (x11 != 0) {
                            float volume1 = volumeValue / volY;
                            float volume2 = volume1 * 70;
                            // The multiplication by 70 and division by 70 cancel, leaving height
                            // minus volume/1000 times colY. With a height of 140px (colY 60): 500
                            // gives 110px, 700 gives 98px near y50 at 100, and 350 gives 119px
                            // near y60 at 120, which is where the volume labels go.
                            float w1Y = height - (volume2 / 70) * colY;

                            // Green ranges, inclusive: 50 to 70 for infants and 350 to 700 for
                            // every other age.
                            if (hsManikinAge.equals(HSManikinAge.Infant)) {
                                if (volumeValue >= 50 && volumeValue <= 70) {
                                    paint.setColor(context.getResources().getColor(R.color.prestan_green));
                                } else {
                                    paint.setColor(context.getResources().getColor(R.color.yellow_100));
                                }
                            } else {
                                if (volumeValue >= 350 && volumeValue <= 700) {
                                    paint.setColor(context.getResources().getColor(R.color.prestan_green));
                                } else {
                                    paint.setColor(context.getResources().getColor(R.color.yellow_100));
                                }
                            }

                            float radius2 = AokSenseLib.convertDpToPixel(2,context);
                            RectF rect2 = new RectF(x1,w1Y,x1+x11,height);
                            canvas.drawRoundRect(rect2,radius2,radius2,paint);

                            // The first drawn breath gets a full-height line and anchors the
                            // volume labels.
                            if (!volumeLineDrawn) {
                                volumeLineDrawn =  true;
                            paint.setColor(context.getResources().getColor(R.color.black_30));
                            canvas.drawLine(x1, 0.0f, x1, height, paint);
                            rightYAxisValues.add(x1);
                            }
                            if (breathFlag == 0) {
                                breathFlag = 1;
                                breathX = x1;
                            }
                        }

                    }

                }

                // The hand-off strip needs at least one compression bar and a positive
                // hand_off_time. It starts at the last bar's right edge, is hand_off_time * 50dp
                // plus 8dp long, is capped at left, and is 20dp tall from y20. At density 1, last
                // 400 with hand-off 2 reaches 508, or 483 if left is 483.
                if (last != -1) {
                    float handOffTime = studentDetailDbbHelperList.get(cycleIndex).hand_off_time;
                    Log.i("GraphView", "Handoff " + handOffTime);
                    if (handOffTime > 0) {
                        handOffTime *= DATA_POINT_SCALE;
                        float breath_drawline_x2 = AokSenseLib.convertDpToPixel(handOffTime, context);
                        breath_drawline_x2 = last + breath_drawline_x2+w1;
                        if(breath_drawline_x2>left){
                            breath_drawline_x2 = left;
                        }
                        Log.i("Graph End",breath_drawline_x2+" "+left);
                        paint.setColor(context.getResources().getColor(R.color.black_30));
                        radius = 5;
                        RectF rect1 = new RectF(last,y20,breath_drawline_x2,(y20+AokSenseLib.convertDpToPixel(20,context)));
                        canvas.drawRoundRect(rect1, radius, radius, paint);
                        paint.setColor(context.getResources().getColor(R.color.black_30));
                        canvas.drawLine(last, 0.0f, last, height, paint);
                    }
                } else {
                    // The breath-only strip applies only to cycle 0 with a drawn breath. It ends
                    // where the next cycle's first compression starts, measured from this cycle's
                    // start (3.0 to 9.0 gives 300dp); without a next cycle, its compression text
                    // or any entry, it ends at the graph end. Either way the end is capped at
                    // left.
                    if (cycleIndex == 0 && breathFlag == 1) {
                        if(cycleIndex+1<studentDetailDbbHelperList.size()){
                            String anotherDepthJsonText = studentDetailDbbHelperList.get(cycleIndex+1).compress_graph_array;
                            if (anotherDepthJsonText != null) {
                                JSONArray anotherDepthJsonArray = new JSONArray(anotherDepthJsonText);
                                if(anotherDepthJsonArray.length()>0){
                                    float anotherStartTime = (float) (anotherDepthJsonArray.getJSONObject(0).getDouble("startTimeValue") - graphStartPoint);
                                    anotherStartTime = AokSenseLib.convertDpToPixel(anotherStartTime*DATA_POINT_SCALE,context);
                                    breathX1 = anotherStartTime;

                                }else{
                                    breathX1 = AokSenseLib.convertDpToPixel(graphSizePoint*DATA_POINT_SCALE,context);
                                }
                            }else{
                                breathX1 = AokSenseLib.convertDpToPixel(graphSizePoint*DATA_POINT_SCALE,context);
                            }
                        }else {
                            breathX1 = AokSenseLib.convertDpToPixel(graphSizePoint*DATA_POINT_SCALE,context);
                        }
                        breathX1 = (breathX1>left)?left:breathX1;
                        paint.setColor(context.getResources().getColor(R.color.black_30));
                        radius = 5;
                        RectF rect = new RectF(breathX, y20, breathX1, (y20+AokSenseLib.convertDpToPixel(20,context)));
                        canvas.drawRoundRect(rect, radius, radius, paint);
                        paint.setColor(context.getResources().getColor(R.color.black_30));
                        canvas.drawLine(breathX1, 0.0f, breathX1, height, paint);
                    }
                }


            } catch (Exception e) {
                // Any failure aborts the remaining bars and strips, but the end text and labels
                // below are still drawn, using whatever anchors were collected so far.
                Log.i("Graph", e.toString());
            }


            // The end label sits 5dp right of the shaded region's left edge and 30dp below y20;
            // the duration goes 15dp lower with the fraction dropped, so 11.5 shows as 11.
            String endText = context.getString(R.string.graph_end);
            float y30_1 = y20 + AokSenseLib.convertDpToPixel(30, context);
            float x_end = left + AokSenseLib.convertDpToPixel(5, context);
            canvas.drawText(endText, x_end, y30_1, mTextPaint);
            y30_1 += AokSenseLib.convertDpToPixel(15, context);
            String textTempTime = Integer.toString((int) graphSizePoint) + " " + context.getString(R.string.Feed_timeUnit);
            canvas.drawText(textTempTime, x_end, y30_1, mTextPaint);


            fontScale = getResources().getConfiguration().fontScale;
            textSizePx = getResources().getDimensionPixelSize(R.dimen.text_size_9sp);
            mTextPaint.setTextSize(textSizePx / fontScale);

            // The loop runs at most once, because only the first compression adds an anchor.
            // Labels follow the same age and guideline table as the limit lines, with the text's
            // baseline on the line. For EnglishUS the numeral is replaced by mmToInch of ten times
            // that numeral followed by "in"; other or null languages keep the numeral plus
            // Feed_depthUnit.
            for (int b = 0; b < xAxisValues.size(); b++) {
                float xAxis1 = xAxisValues.get(b);
                if (hsManikinAge.equals(HSManikinAge.Adult)) {
                    if (cpr_guideline.equals(CPR_GUIDELINE.AHA_2019) || cpr_guideline.equals(CPR_GUIDELINE.AHA_2020) || cpr_guideline.equals(CPR_GUIDELINE.HEART_AND_STROKE_2020) || cpr_guideline.equals(CPR_GUIDELINE.KACPR_2015) || cpr_guideline.equals(CPR_GUIDELINE.ERC_2015)) {
                        String textTemp = "5" + context.getString(R.string.Feed_depthUnit);
                        if(language!=null){
                            if(language == Language.EnglishUS){
                                textTemp = AokSenseLib.mmToInch(50)+"in";
                            }
                        }
                        canvas.drawText(textTemp, xAxis1, y50, mTextPaint);
                        String textTemp2 = "6" + context.getString(R.string.Feed_depthUnit);
                        if(language!=null){
                            if(language == Language.EnglishUS){
                                textTemp2 = AokSenseLib.mmToInch(60)+"in";
                            }
                        }
                        canvas.drawText(textTemp2, xAxis1, y60, mTextPaint);
                    } else if (cpr_guideline.equals(CPR_GUIDELINE.ARC_2016)) {
                        String textTemp = "5" + context.getString(R.string.Feed_depthUnit);
                        if(language!=null){
                            if(language == Language.EnglishUS){
                                textTemp = AokSenseLib.mmToInch(50)+"in";
                            }
                        }
                        canvas.drawText(textTemp, xAxis1, y50, mTextPaint);
                    } else if (cpr_guideline.equals(CPR_GUIDELINE.SRFAAC_2018)) {
                        String textTemp = "4" + context.getString(R.string.Feed_depthUnit);
                        if(language!=null){
                            if(language == Language.EnglishUS){
                                textTemp = AokSenseLib.mmToInch(40)+"in";
                            }
                        }
                        canvas.drawText(textTemp, xAxis1, y40, mTextPaint);
                        String textTemp2 = "6" + context.getString(R.string.Feed_depthUnit);
                        if(language!=null){
                            if(language == Language.EnglishUS){
                                textTemp2 = AokSenseLib.mmToInch(60)+"in";
                            }
                        }
                        canvas.drawText(textTemp2, xAxis1, y60, mTextPaint);
                    } else {
                        if (bystander) {
                            String textTemp = "5" + context.getString(R.string.Feed_depthUnit);
                            if(language!=null){
                                if(language == Language.EnglishUS){
                                    textTemp = AokSenseLib.mmToInch(50)+"in";
                                }
                            }
                            canvas.drawText(textTemp, xAxis1, y50, mTextPaint);
                        } else {
                            String textTemp = "5" + context.getString(R.string.Feed_depthUnit);
                            if(language!=null){
                                if(language == Language.EnglishUS){
                                    textTemp = AokSenseLib.mmToInch(50)+"in";
                                }
                            }
                            canvas.drawText(textTemp, xAxis1, y50, mTextPaint);
                            String textTemp2 = "6" + context.getString(R.string.Feed_depthUnit);
                            if(language!=null){
                                if(language == Language.EnglishUS){
                                    textTemp2 = AokSenseLib.mmToInch(60)+"in";
                                }
                            }
                            canvas.drawText(textTemp2, xAxis1, y60, mTextPaint);
                        }
                    }
                } else if (hsManikinAge.equals(HSManikinAge.Child)) {
                    // Child labels: 5 on y50 for the group, 4 on y40 for KACPR_2015, 4 and 5 for
                    // SRFAAC_2018, and 5 and 6 for a non-bystander under any guideline not named.
                    if (cpr_guideline.equals(CPR_GUIDELINE.AHA_2019) || cpr_guideline.equals(CPR_GUIDELINE.AHA_2020) || cpr_guideline.equals(CPR_GUIDELINE.HEART_AND_STROKE_2020) || cpr_guideline.equals(CPR_GUIDELINE.ERC_2015) || cpr_guideline.equals(CPR_GUIDELINE.ARC_2016)) {
                        String textTemp = "5" + context.getString(R.string.Feed_depthUnit);
                        if(language!=null){
                            if(language == Language.EnglishUS){
                                textTemp = AokSenseLib.mmToInch(50)+"in";
                            }
                        }
                        canvas.drawText(textTemp, xAxis1, y50, mTextPaint);
                    } else if (cpr_guideline.equals(CPR_GUIDELINE.KACPR_2015)) {
                        String textTemp = "4" + context.getString(R.string.Feed_depthUnit);
                        if(language!=null){
                            if(language == Language.EnglishUS){
                                textTemp = AokSenseLib.mmToInch(40)+"in";
                            }
                        }
                        canvas.drawText(textTemp, xAxis1, y40, mTextPaint);
                    } else if (cpr_guideline.equals(CPR_GUIDELINE.SRFAAC_2018)) {
                        String textTemp = "4" + context.getString(R.string.Feed_depthUnit);
                        if(language!=null){
                            if(language == Language.EnglishUS){
                                textTemp = AokSenseLib.mmToInch(40)+"in";
                            }
                        }
                        canvas.drawText(textTemp, xAxis1, y40, mTextPaint);
                        String textTemp2 = "5" + context.getString(R.string.Feed_depthUnit);
                        if(language!=null){
                            if(language == Language.EnglishUS){
                                textTemp2 = AokSenseLib.mmToInch(50)+"in";
                            }
                        }
                        canvas.drawText(textTemp2, xAxis1, y50, mTextPaint);
                    } else {
                        if (bystander) {
                            String textTemp = "5" + context.getString(R.string.Feed_depthUnit);
                            if(language!=null){
                                if(language == Language.EnglishUS){
                                    textTemp = AokSenseLib.mmToInch(50)+"in";
                                }
                            }
                            canvas.drawText(textTemp, xAxis1, y50, mTextPaint);
                        } else {
                            String textTemp = "5" + context.getString(R.string.Feed_depthUnit);
                            if(language!=null){
                                if(language == Language.EnglishUS){
                                    textTemp = AokSenseLib.mmToInch(50)+"in";
                                }
                            }
                            canvas.drawText(textTemp, xAxis1, y50, mTextPaint);
                            String textTemp2 = "6" + context.getString(R.string.Feed_depthUnit);
                            if(language!=null){
                                if(language == Language.EnglishUS){
                                    textTemp2 = AokSenseLib.mmToInch(60)+"in";
                                }
                            }
                            canvas.drawText(textTemp2, xAxis1, y60, mTextPaint);
                        }
                    }
                } else if (hsManikinAge.equals(HSManikinAge.Infant)) {
                    // Infant labels: 3 and 4 on y30 and y40 for SRFAAC_2018, otherwise 4 on y40.
                    if (cpr_guideline.equals(CPR_GUIDELINE.SRFAAC_2018)) {
                        String textTemp = "3" + context.getString(R.string.Feed_depthUnit);
                        if(language!=null){
                            if(language == Language.EnglishUS){
                                textTemp = AokSenseLib.mmToInch(30)+"in";
                            }
                        }
                        canvas.drawText(textTemp, xAxis1, y30, mTextPaint);
                        String textTemp2 = "4" + context.getString(R.string.Feed_depthUnit);
                        if(language!=null){
                            if(language == Language.EnglishUS){
                                textTemp2 = AokSenseLib.mmToInch(40)+"in";
                            }
                        }
                        canvas.drawText(textTemp2, xAxis1, y40, mTextPaint);
                    } else {
                        String textTemp = "4" + context.getString(R.string.Feed_depthUnit);
                        if(language!=null){
                            if(language == Language.EnglishUS){
                                textTemp = AokSenseLib.mmToInch(40)+"in";
                            }
                        }
                        canvas.drawText(textTemp, xAxis1, y40, mTextPaint);
                    }


                }
            }

            // At most one anchor exists; 700 and 350 are drawn on y50 and y60 for every age, the
            // heights the volume scale places near those volumes.
            for(int b=0; b<rightYAxisValues.size(); b++){
                float rightAxisX = rightYAxisValues.get(b);
                String textTemp1 = "700" + context.getString(R.string.Feed_volumeUnit);
                canvas.drawText(textTemp1, rightAxisX, y50, mTextPaint);
                String textTemp2 = "350" + context.getString(R.string.Feed_volumeUnit);
                canvas.drawText(textTemp2, rightAxisX, y60, mTextPaint);
            }

        }

    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measure specs are ignored: the height is fixed at 100dp and the width is maxTimeBoundary
        // pages of 510dp, e.g. 2 pages give 1020dp. The log prints the content width field, not
        // the measured width.
        this.height = AokSenseLib.convertDpToPixel(100, context);
        float x = AokSenseLib.convertDpToPixel(510, context);
        setMeasuredDimension((int) (x * maxTimeBoundary), (int) height);
        Log.i("Graph View Measure", width + " " + height);
    }

}
