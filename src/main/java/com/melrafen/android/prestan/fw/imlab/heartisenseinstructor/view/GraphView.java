/*
 * Draws one cycle of a stored training record as a chart. Compression events become depth bars and
 * breath events become volume bars, each coloured against a band chosen by manikin age, guideline
 * and bystander flag, with triangles where a value leaves that band. The caller hands over the
 * per-cycle rows with updateDetailStudentData, then calls updateCycleIndex, which works out the
 * cycle's time span and the view width and invalidates. onMeasure reports that width, and onDraw
 * parses the same JSON again and paints bars, guide lines, labels, a hand-off strip and a shaded
 * end region. graphStartPoint and graphSizePoint carry the span from updateCycleIndex to onDraw,
 * where every x position is measured from the first event.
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
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.viewmodel.StudentMainDbHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GraphView extends View {
    /**
     * Horizontal scale in dp per unit of the JSON time values. Bar positions, breath widths, axis
     * labels, the hand-off strip and the view width all multiply by it, so changing it rescales
     * the whole chart. Example: an event starting 3.2 after the graph start sits at 3.2 × 50 = 160
     * dp.
     */
    private float DATA_POINT_SCALE = 50;

    private Context context;

    /**
     * Created lazily on the first onDraw and reused on later frames. Colour, alpha and stroke
     * width carry over between drawing steps, so each step sets the colour it needs before
     * drawing.
     */
    private Paint paint;

    /**
     * Width in pixels handed to setMeasuredDimension. It is 300 until updateCycleIndex replaces it
     * with the cycle's span. onMeasure ignores the width spec, so this value alone decides the
     * measured width.
     */
    private float width = 300f;
    /**
     * Written by onMeasure from the height spec and passed to setMeasuredDimension. onDraw does
     * not read it and uses getHeight() instead.
     */
    private float height = 300f;

    /**
     * Index into studentDetailDbbHelperList. Both updateCycleIndex and onDraw call
     * get(cycleIndex), so it must be a valid index of the list set by updateDetailStudentData.
     */
    private int cycleIndex = 0;
    /**
     * Time value of the cycle's first event. onDraw subtracts it from every startTimeValue, so the
     * first compression or breath lands at x = 0.
     */
    private float graphStartPoint = 0;
    private float graphEndPoint = 0;
    /**
     * Cycle span, graphEnd minus graphStart, in time units. It sets the view width, how many axis
     * labels appear, where the shaded end region begins and the whole-number duration printed
     * inside it.
     */
    private float graphSizePoint = 0;

    private ArrayList<Integer> cycleStartPointArrayList = new ArrayList<>();

    private StudentMainDbHelper studentMainDbHelper;
    /**
     * Per-cycle rows. Each row supplies compress_graph_array and breath_graph_array as JSON text,
     * plus hand_off_time. The field is null until updateDetailStudentData, and onDraw draws
     * nothing while it stays null.
     */
    private List<StudentDetailDbbHelper> studentDetailDbbHelperList;

    /**
     * With hsManikinAge and cpr_guideline, this selects the depth band in onDraw. It is read only
     * in the fallback branches, when the guideline matches none of the named ones: true drops the
     * upper depth limit, false keeps the 5 to 6 band.
     */
    private boolean bystander;
    private CPR_GUIDELINE cpr_guideline;
    private HSManikinAge hsManikinAge;

    /**
     * Resolved once in init from AokSenseLib's language info. Only EnglishUS changes the output,
     * switching depth labels to inches through mmToInch. Any other value, or null, keeps the
     * numeric label with the depth unit string.
     */
    private Language language;


    /**
     * All four constructors forward to init, so context and language are set however the view is
     * created, from code or from a layout.
     */
    public GraphView(Context context) {
        super(context);
        init(context);
    }

    public GraphView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GraphView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public GraphView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Keeps the context used for every dp-to-pixel conversion and resource lookup in this class.
     */
    void init(Context context) {
        this.context = context;
        language = Language.getLanguageFromPostFix(new AokSenseLib().getLanguageInfo(context));
    }

    /**
     * Only stores the reference. Nothing in this class reads it back, and no redraw is requested.
     */
    public void updateMainStudentData(StudentMainDbHelper studentMainDbHelper) {
        this.studentMainDbHelper = studentMainDbHelper;
    }

    /**
     * Stores the list by reference without redrawing. It must be called before updateCycleIndex,
     * which indexes into the list outside any try block, so a null list or short list throws to
     * the caller.
     */
    public void updateDetailStudentData(List<StudentDetailDbbHelper> studentDetailDbbHelperList) {
        this.studentDetailDbbHelperList = studentDetailDbbHelperList;
    }

    /**
     * Derives the cycle's time span from its compression and breath JSON, converts it to a view
     * width and requests a redraw. The start comes from the first compression, or from the first
     * breath when there are no compressions. The end comes from the last breath if there are
     * breaths, otherwise from the last compression plus hand_off_time. Example: compressions
     * starting at 2.0 with the last at 14.0 lasting 0.5 give an end of 14.5; with no breaths and a
     * hand-off of 1.5 the end is 16.0, the span is 14.0 and the width is (14 + 3) × 50 = 850 dp.
     */
    public void updateCycleIndex(int cycleIndex , boolean bystander , HSManikinAge hsManikinAge , CPR_GUIDELINE cpr_guideline) {
        this.cycleIndex = cycleIndex;
        this.bystander = bystander;
        this.hsManikinAge = hsManikinAge;
        this.cpr_guideline = cpr_guideline;

        // -1 means not found yet. The breath block tests graphStart == -1 to adopt the first
        // breath's start only when no compression supplied one. If neither array yields a value,
        // both stay -1, and the span becomes hand_off_time alone.
        double graphStart = -1; double graphEnd = -1;

        // Set only when the breath array parses and has at least one entry. It decides whether
        // hand_off_time is appended to the end below.
        boolean breathFlag = false;

        // A null column skips this block entirely. The get call sits outside the try, so a bad
        // index is not caught here.
        String compress_graph_array = studentDetailDbbHelperList.get(cycleIndex).compress_graph_array;
        if(compress_graph_array != null) {
            try{
                JSONArray compressJsonArray = new JSONArray(compress_graph_array);
                // An empty array leaves graphStart and graphEnd at -1.
                if(compressJsonArray.length() > 0){
                    JSONObject objcompress = compressJsonArray.getJSONObject(0);
                    graphStart = objcompress.getDouble("startTimeValue");
                    // objcompress.length() is the number of keys in this first JSONObject, not the
                    // number of array entries. A one-key object takes its end from its own
                    // endTimeValue. Any object with more keys takes the end from the array's last
                    // entry.
                    if(objcompress.length() == 1){
                        graphEnd = graphStart + objcompress.getDouble("endTimeValue");
                    }else{
                        objcompress = compressJsonArray.getJSONObject(compressJsonArray.length()-1);
                        // endTimeValue acts as a duration added to the entry's start, the same way
                        // onDraw uses it as a breath bar width. Example: a last start of 14.0 and
                        // an endTimeValue of 0.5 give graphEnd = 14.5.
                        graphEnd = objcompress.getDouble("startTimeValue") + objcompress.getDouble("endTimeValue");
                    }
                }
            } catch (Exception e){
                // A missing key or malformed text throws JSONException. It is logged, and whatever
                // was assigned before the failure is kept; for example, graphStart may be set
                // while graphEnd is still -1.
                Log.i("Graph", e.toString());
            }
        }

        String breath_graph_array = studentDetailDbbHelperList.get(cycleIndex).breath_graph_array;
        if(breath_graph_array != null) {
            try{
                JSONArray breathJsonArray = new JSONArray(breath_graph_array);
                if(breathJsonArray.length() > 0){
                    JSONObject objBreath = breathJsonArray.getJSONObject(0);
                    double start = objBreath.getDouble("startTimeValue");
                    // A start already taken from compressions wins. The breath start is used only
                    // while graphStart is still the -1 sentinel.
                    if(graphStart == -1) graphStart = start;
                    if(breathJsonArray.length() == 1){
                        // With a single entry, the first and last breath are the same object, so
                        // the end is its start plus its own duration.
                        JSONObject lastBreath = breathJsonArray.getJSONObject(breathJsonArray.length()-1);
                        double endFull = lastBreath.getDouble("endTimeValue");
                        graphEnd = start + endFull;
                    }else{
                        objBreath = breathJsonArray.getJSONObject(breathJsonArray.length()-1);
                        // Replaces any end found from compressions with the last breath's start
                        // plus its duration.
                        graphEnd = objBreath.getDouble("startTimeValue") + objBreath.getDouble("endTimeValue");
                    }
                    breathFlag = true;
                }
            } catch (Exception e){
                Log.i("Graph", e.toString());
            }
        }

        if(!breathFlag){
            // Without breaths, the hand-off time extends the span past the last compression so the
            // strip drawn in onDraw fits. Example: an end of 14.5 with hand_off_time 1.5 becomes
            // 16.0.
            graphEnd = graphEnd + studentDetailDbbHelperList.get(cycleIndex).hand_off_time;
        }

        graphStartPoint = (float) graphStart;
        graphEndPoint = (float) graphEnd;
        graphSizePoint = (float) (graphEnd - graphStart);
        // The extra 3 units beyond the span hold the shaded end region and the end label drawn in
        // onDraw. Example: a span of 14 gives 17 × 50 = 850 dp, converted to pixels.
        width = AokSenseLib.convertDpToPixel(((graphSizePoint + 3) * DATA_POINT_SCALE), context);
        // invalidate() schedules a redraw only. The new width is read by onMeasure at the next
        // measure pass.
        invalidate();
    }

    /**
     * Builds an equilateral triangle with an 8 dp side (0.865 is close to √3/2, the height-to-side
     * ratio). Its base lies on y1, centred on x1, and the apex sits above y1 (smaller y) when
     * pointUp is true, below it otherwise. Each call returns a new Path that starts and ends at
     * (x1, y1).
     */
    private Path drawTrianglePath(float x1, float y1, boolean pointUp) {
        float triangleSide = AokSenseLib.convertDpToPixel(8, context);
        float triangleHeight = 0.865f * triangleSide;
        if (pointUp) {
            Path trianglePath = new Path();
            trianglePath.moveTo(x1,y1);
            trianglePath.lineTo(x1 - (triangleSide/2), y1);
            trianglePath.lineTo(x1 , y1 - triangleHeight);
            trianglePath.lineTo(x1 + (triangleSide/2), y1);
            trianglePath.lineTo(x1 , y1);
            return trianglePath;
        }
        Path trianglePath = new Path();
        trianglePath.moveTo(x1, y1);
        trianglePath.lineTo(x1 - (triangleSide / 2), y1);
        trianglePath.lineTo(x1, y1 + triangleHeight);
        trianglePath.lineTo(x1 + (triangleSide / 2), y1);
        trianglePath.lineTo(x1, y1);
        return trianglePath;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Log.i("Graph", "Start Graph");

        // Both paddings are only subtracted from the height; nothing is shifted down by
        // paddingTop, so the plot runs from y = 0 to plotHeight.
        float paddingTop = AokSenseLib.convertDpToPixel(15, context);
        float paddingBottom = AokSenseLib.convertDpToPixel(15, context);

        // The vertical extent of the plot. All y positions, bar heights and guide lines are
        // fractions of it.
        float plotHeight = getHeight() - paddingBottom - paddingTop;

        // An sp dimension already includes the system font scale, so dividing by fontScale cancels
        // it and keeps labels the same size under any font setting. Example: 12 sp at density 2
        // with fontScale 1.3 gives about 31 px, which becomes 24 px.
        float fontScale = getResources().getConfiguration().fontScale;
        int fontSizeROBOTOREGULAR12sp = getResources().getDimensionPixelSize(R.dimen.text_size_12sp);

        float textSizeROBOTOREGULAR12sp = fontSizeROBOTOREGULAR12sp / fontScale;

        // One bold, anti-aliased TextPaint is used for every label in this method.
        Typeface typefaceBold = Typeface.create(Typeface.DEFAULT, Typeface.BOLD);
        TextPaint text = new TextPaint();
        text.setTypeface(typefaceBold);
        text.setAntiAlias(true);
        text.setColor(context.getResources().getColor(R.color.cigrey));


        text.setTextSize(textSizeROBOTOREGULAR12sp);

        // These lists hold the x of the first compression and of the first breath. Each list gets
        // at most one entry, because showStart flips after the first add. Later sections draw
        // depth labels, guide lines and volume labels at these positions.
        ArrayList<Float> arrayListDepth = new ArrayList<>();
        ArrayList<Float> arrayListBreath = new ArrayList<>();

        // Fill style is set once here. Rects and triangle paths are filled, and drawLine uses the
        // stroke width set below.
        if (paint == null) {
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.FILL);
        }

        // A raw depth d is drawn at d/70 of plotHeight. So y0, y1, y2, y3 and y4 sit where raw
        // depths 10, 30, 40, 50 and 60 land, which are label values 1, 3, 4, 5 and 6 after
        // dividing by 10. Thresholds, labels and these lines must stay in step.
        float y0 = plotHeight * (1 / 7f);
        float y1 = plotHeight * (3 / 7f);
        float y2 = plotHeight * (4 / 7f);
        float y3 = plotHeight * (5 / 7f);
        float y4 = plotHeight * (6 / 7f);

        // Nothing is drawn at all until updateDetailStudentData has supplied a list.
        if (studentDetailDbbHelperList != null) {
            // The shaded region starts 8 dp past the span and ends at the view width computed in
            // updateCycleIndex. Example: a span of 14 gives 708 dp to 850 dp.
            float changeColourStart = AokSenseLib.convertDpToPixel(((DATA_POINT_SCALE * (graphSizePoint)) + 8f), context);
            float changeColourEnd = AokSenseLib.convertDpToPixel(((DATA_POINT_SCALE * (graphSizePoint + 3f))), context);

            paint.setColor(context.getResources().getColor(R.color.black_60));
            // Alpha 76 of 255 is about 30 percent. setColor replaces the whole ARGB value, so
            // setAlpha has to come after setColor to take effect.
            paint.setAlpha(76);

            // Covers the full plot height over the last part of the view, where the end label and
            // the duration are printed.
            RectF markStudentRecord = new RectF(
                    changeColourStart, 0,
                    changeColourEnd, plotHeight);
            canvas.drawRoundRect(markStudentRecord, 5f, 5f, paint);

            // A 1 dp stroke serves every drawLine call below. It has no effect on the filled
            // rects.
            float lineStrokeWidth = AokSenseLib.convertDpToPixel(1, context);
            paint.setStrokeWidth(lineStrokeWidth);
            paint.setAlpha(255);

            paint.setColor(context.getResources().getColor(R.color.black_30));

            // The int cast applies to graphSizePoint before the division, so a span of 14.9 gives
            // 14 / 5 = 2 labels, "5" and "10". A span under 5 gives no labels.
            for (int i = 0; i < (int) graphSizePoint / 5; i++) {
                // The cast binds to DATA_POINT_SCALE alone, so value is 50 × 5 × (i + 1) dp.
                // Example: i = 1 gives 500 dp for the label "10", measured from the first event
                // like the bars.
                int value = (int) DATA_POINT_SCALE * (5 * (i + 1));
                // The baseline is the view's bottom edge, inside the 30 dp strip left below
                // plotHeight.
                canvas.drawText(String.valueOf(5 * (i + 1)), AokSenseLib.convertDpToPixel(value, context), getHeight(), text);
            }

            // Each depth bar is 8 dp wide. The same width offsets the hand-off strip's right edge.
            float graphRectWidth = AokSenseLib.convertDpToPixel(8, context);



            try {
                // These are the same strings updateCycleIndex parsed; they are parsed again on
                // every frame.
                String depthJsonText = studentDetailDbbHelperList.get(cycleIndex).compress_graph_array;
                String breathJsonText = studentDetailDbbHelperList.get(cycleIndex).breath_graph_array;

                // for Depth
                float depthEndPoint = -1;
                // depthEndPoint stays -1 unless at least one bar is drawn. After the loop it picks
                // between the hand-off strip and the breath-only strip, and it bounds the guide
                // lines when there are no breaths.
                if (depthJsonText != null) {
                    JSONArray depthJsonArray = new JSONArray(depthJsonText);
                    Log.i("Graph", "Not NULl");

                    // Local to the depth loop, so the marker line and the recorded x belong to the
                    // first compression only.
                    boolean showStart = false;

                    for (int i = 0; i < depthJsonArray.length(); i++) {
                        JSONObject objDepth = depthJsonArray.getJSONObject(i);
                        // Start relative to the cycle's first event, so x begins at 0. The end
                        // value here is only logged.
                        double start = objDepth.getDouble("startTimeValue") - graphStartPoint;
                        double end = objDepth.getDouble("endTimeValue");
                        // Raw integers: dividing by 10 gives the label scale used in the band
                        // checks. Example: 55 is compared as 5.5.
                        int Array_recoilDepth = objDepth.getInt("recoilDepthValue");
                        int Array_maxDepth = objDepth.getInt("maxDepthValue");

                        // The time value times 50 dp, converted to pixels. Example: 3.2 gives 160
                        // dp.
                        float barLeft = AokSenseLib.convertDpToPixel((float) start * DATA_POINT_SCALE, context);

                        // A bar is yellow when recoil/10 exceeds 1 or max/10 falls outside the
                        // band, green otherwise; the band depends on age and guideline. Example,
                        // adult AHA_2020: recoil 5 and max 55 give 0.5 and 5.5, so green; max 48
                        // gives 4.8 < 5, so yellow. An age outside these three leaves the paint
                        // colour as last set.
                        if (hsManikinAge.equals(HSManikinAge.Adult)) {
                            if(cpr_guideline.equals(CPR_GUIDELINE.AHA_2019)){
                                if (Array_recoilDepth / 10f > 1 || Array_maxDepth / 10f < 5 || Array_maxDepth / 10f > 6) {
                                    paint.setColor(context.getResources().getColor(R.color.yellow_100));
                                } else {
                                    paint.setColor(context.getResources().getColor(R.color.prestan_green));
                                }
                            }
                            else if(cpr_guideline.equals(CPR_GUIDELINE.AHA_2020)){
                                if (Array_recoilDepth / 10f > 1 || Array_maxDepth / 10f < 5 || Array_maxDepth / 10f > 6) {
                                    paint.setColor(context.getResources().getColor(R.color.yellow_100));
                                } else {
                                    paint.setColor(context.getResources().getColor(R.color.prestan_green));
                                }
                            }
                            else if(cpr_guideline.equals(CPR_GUIDELINE.HEART_AND_STROKE_2020)){
                                if (Array_recoilDepth / 10f > 1 || Array_maxDepth / 10f < 5 || Array_maxDepth / 10f > 6) {
                                    paint.setColor(context.getResources().getColor(R.color.yellow_100));
                                } else {
                                    paint.setColor(context.getResources().getColor(R.color.prestan_green));
                                }
                            }
                            else if (cpr_guideline.equals(CPR_GUIDELINE.KACPR_2015)) {
                                if (Array_recoilDepth / 10f > 1 || Array_maxDepth / 10f < 5 || Array_maxDepth / 10f > 6) {
                                    paint.setColor(context.getResources().getColor(R.color.yellow_100));
                                } else {
                                    paint.setColor(context.getResources().getColor(R.color.prestan_green));
                                }
                            }
                            else if (cpr_guideline.equals(CPR_GUIDELINE.ARC_2016)) {
                                // For this guideline an adult has a lower depth limit of 5 and no
                                // upper limit.
                                if (Array_recoilDepth / 10f > 1 || Array_maxDepth / 10f < 5) {
                                    paint.setColor(context.getResources().getColor(R.color.yellow_100));
                                } else {
                                    paint.setColor(context.getResources().getColor(R.color.prestan_green));
                                }
                            }
                            else if (cpr_guideline.equals(CPR_GUIDELINE.SRFAAC_2018)) {
                                // Here the adult band is 4 to 6 instead of 5 to 6.
                                if (Array_recoilDepth / 10f > 1 || Array_maxDepth / 10f < 4 || Array_maxDepth / 10f > 6) {
                                    paint.setColor(context.getResources().getColor(R.color.yellow_100));
                                } else {
                                    paint.setColor(context.getResources().getColor(R.color.prestan_green));
                                }
                            }
                            else if (cpr_guideline.equals(CPR_GUIDELINE.ERC_2015)) {
                                if (Array_recoilDepth / 10f > 1 || Array_maxDepth / 10f < 5 || Array_maxDepth / 10f > 6) {
                                    paint.setColor(context.getResources().getColor(R.color.yellow_100));
                                } else {
                                    paint.setColor(context.getResources().getColor(R.color.prestan_green));
                                }
                            }
                            else {
                                // Fallback for any other guideline. A bystander gets only the
                                // lower limit of 5; otherwise the band is 5 to 6.
                                if (bystander) {
                                    if (Array_recoilDepth / 10f > 1 || Array_maxDepth / 10f < 5) {
                                        paint.setColor(context.getResources().getColor(R.color.yellow_100));
                                    } else {
                                        paint.setColor(context.getResources().getColor(R.color.prestan_green));
                                    }
                                } else {
                                    if (Array_recoilDepth / 10f > 1 || Array_maxDepth / 10f < 5 || Array_maxDepth / 10f > 6) {
                                        paint.setColor(context.getResources().getColor(R.color.yellow_100));
                                    } else {
                                        paint.setColor(context.getResources().getColor(R.color.prestan_green));
                                    }
                                }
                            }
                        } else if (hsManikinAge.equals(HSManikinAge.Child)) {
                            if(cpr_guideline.equals(CPR_GUIDELINE.AHA_2019)){
                                // Most child branches check only the lower limit, so a deep child
                                // compression stays green.
                                if (Array_recoilDepth / 10f > 1 || Array_maxDepth / 10f < 5) {
                                    paint.setColor(context.getResources().getColor(R.color.yellow_100));
                                } else {
                                    paint.setColor(context.getResources().getColor(R.color.prestan_green));
                                }
                            }
                            else if(cpr_guideline.equals(CPR_GUIDELINE.AHA_2020)){
                                if (Array_recoilDepth / 10f > 1 || Array_maxDepth / 10f < 5) {
                                    paint.setColor(context.getResources().getColor(R.color.yellow_100));
                                } else {
                                    paint.setColor(context.getResources().getColor(R.color.prestan_green));
                                }
                            }
                            else if(cpr_guideline.equals(CPR_GUIDELINE.HEART_AND_STROKE_2020)){
                                if (Array_recoilDepth / 10f > 1 || Array_maxDepth / 10f < 5) {
                                    paint.setColor(context.getResources().getColor(R.color.yellow_100));
                                } else {
                                    paint.setColor(context.getResources().getColor(R.color.prestan_green));
                                }
                            }
                            else if (cpr_guideline.equals(CPR_GUIDELINE.KACPR_2015)) {
                                // Under this guideline a child's lower limit is 4 rather than 5.
                                if (Array_recoilDepth / 10f > 1 || Array_maxDepth / 10f < 4) {
                                    paint.setColor(context.getResources().getColor(R.color.yellow_100));
                                } else {
                                    paint.setColor(context.getResources().getColor(R.color.prestan_green));
                                }
                            }
                            else if (cpr_guideline.equals(CPR_GUIDELINE.ARC_2016)) {
                                if (Array_recoilDepth / 10f > 1 || Array_maxDepth / 10f < 5) {
                                    paint.setColor(context.getResources().getColor(R.color.yellow_100));
                                } else {
                                    paint.setColor(context.getResources().getColor(R.color.prestan_green));
                                }
                            }
                            else if (cpr_guideline.equals(CPR_GUIDELINE.SRFAAC_2018)) {
                                // The child band here is 4 to 5, the only child case with an upper
                                // limit other than the fallback's 6.
                                if (Array_recoilDepth / 10f > 1 || Array_maxDepth / 10f < 4 || Array_maxDepth / 10f > 5) {
                                    paint.setColor(context.getResources().getColor(R.color.yellow_100));
                                } else {
                                    paint.setColor(context.getResources().getColor(R.color.prestan_green));
                                }
                            }
                            else if (cpr_guideline.equals(CPR_GUIDELINE.ERC_2015)) {
                                if (Array_recoilDepth / 10f > 1 || Array_maxDepth / 10f < 5) {
                                    paint.setColor(context.getResources().getColor(R.color.yellow_100));
                                } else {
                                    paint.setColor(context.getResources().getColor(R.color.prestan_green));
                                }
                            }
                            else {
                                if (bystander) {
                                    if (Array_recoilDepth / 10f > 1 || Array_maxDepth / 10f < 5) {
                                        paint.setColor(context.getResources().getColor(R.color.yellow_100));
                                    } else {
                                        paint.setColor(context.getResources().getColor(R.color.prestan_green));
                                    }
                                } else {
                                    if (Array_recoilDepth / 10f > 1 || Array_maxDepth / 10f < 5 || Array_maxDepth / 10f > 6) {
                                        paint.setColor(context.getResources().getColor(R.color.yellow_100));
                                    } else {
                                        paint.setColor(context.getResources().getColor(R.color.prestan_green));
                                    }
                                }
                            }
                        } else if (hsManikinAge.equals(HSManikinAge.Infant)) {
                            // For an infant under this guideline the band is 3 to 4, as its
                            // triangles mark.
                            if (cpr_guideline.equals(CPR_GUIDELINE.SRFAAC_2018)) {
                                if (Array_recoilDepth / 10f > 1 || Array_maxDepth / 10f < 3 || Array_maxDepth / 10f > 4) {
                                    paint.setColor(context.getResources().getColor(R.color.yellow_100));
                                } else {
                                    paint.setColor(context.getResources().getColor(R.color.prestan_green));
                                }
                            } else {
                                // Every other guideline gives an infant a lower limit of 4 and no
                                // upper limit.
                                if (Array_recoilDepth / 10f > 1 || Array_maxDepth / 10f < 4) {
                                    paint.setColor(context.getResources().getColor(R.color.yellow_100));
                                } else {
                                    paint.setColor(context.getResources().getColor(R.color.prestan_green));
                                }
                            }
                        }

                        float rectRadius = AokSenseLib.convertDpToPixel(5, context);

                        // Top is recoil/70 and bottom is max/70 of plotHeight, so a deeper
                        // compression reaches further down. Example: with plotHeight 700, recoil 5
                        // and max 55 span y 50 to 550.
                        RectF cycleRecord = new RectF(
                                barLeft,
                                (Array_recoilDepth / 70f) * plotHeight,
                                barLeft + graphRectWidth,
                                (Array_maxDepth / 70f) * plotHeight);

                        canvas.drawRoundRect(cycleRecord, rectRadius, rectRadius, paint);
                        // Overwritten on every pass, so after the loop it holds the right edge of
                        // the last compression's bar.
                        depthEndPoint = cycleRecord.right;

                        Log.i("Depth Bar", (Array_recoilDepth / 70f) * plotHeight + " " + (Array_maxDepth / 70f) * plotHeight);

                        // Drawn for every age before the age-specific marks, so infant bars, whose
                        // branch below has no recoil mark, still show one at y0.
                        if(Array_recoilDepth/10f > 1){
                            paint.setColor(context.getResources().getColor(R.color.hs_100));
                            canvas.drawPath(drawTrianglePath(graphRectWidth / 2 + barLeft, y0, true), paint);
                        }

                        // Depth marks follow the colour rule. A compression below the band gets a
                        // downward triangle on the lower limit's line, and one above it gets an
                        // upward triangle on the upper line. The else-if allows at most one depth
                        // mark per bar.
                        if (hsManikinAge.equals(HSManikinAge.Adult)) {
                            if(cpr_guideline.equals(CPR_GUIDELINE.AHA_2019)){
                                if (Array_recoilDepth / 10f > 1) {
                                    paint.setColor(context.getResources().getColor(R.color.hs_100));
                                    canvas.drawPath(drawTrianglePath(graphRectWidth / 2 + barLeft, y0, true), paint);
                                }
                                if (Array_maxDepth / 10f < 5) {
                                    paint.setColor(context.getResources().getColor(R.color.hs_100));
                                    canvas.drawPath(drawTrianglePath(graphRectWidth / 2 + barLeft, y3, false), paint);
                                } else if (Array_maxDepth / 10f > 6) {
                                    paint.setColor(context.getResources().getColor(R.color.hs_100));
                                    canvas.drawPath(drawTrianglePath(graphRectWidth / 2 + barLeft, y4, true), paint);
                                }
                            }
                            else if(cpr_guideline.equals(CPR_GUIDELINE.AHA_2020)){
                                if (Array_recoilDepth / 10f > 1) {
                                    paint.setColor(context.getResources().getColor(R.color.hs_100));
                                    canvas.drawPath(drawTrianglePath(graphRectWidth / 2 + barLeft, y0, true), paint);
                                }
                                if (Array_maxDepth / 10f < 5) {
                                    paint.setColor(context.getResources().getColor(R.color.hs_100));
                                    canvas.drawPath(drawTrianglePath(graphRectWidth / 2 + barLeft, y3, false), paint);
                                } else if (Array_maxDepth / 10f > 6) {
                                    paint.setColor(context.getResources().getColor(R.color.hs_100));
                                    canvas.drawPath(drawTrianglePath(graphRectWidth / 2 + barLeft, y4, true), paint);
                                }
                            }
                            else if(cpr_guideline.equals(CPR_GUIDELINE.HEART_AND_STROKE_2020)){
                                if (Array_recoilDepth / 10f > 1) {
                                    paint.setColor(context.getResources().getColor(R.color.hs_100));
                                    canvas.drawPath(drawTrianglePath(graphRectWidth / 2 + barLeft, y0, true), paint);
                                }
                                if (Array_maxDepth / 10f < 5) {
                                    paint.setColor(context.getResources().getColor(R.color.hs_100));
                                    canvas.drawPath(drawTrianglePath(graphRectWidth / 2 + barLeft, y3, false), paint);
                                } else if (Array_maxDepth / 10f > 6) {
                                    paint.setColor(context.getResources().getColor(R.color.hs_100));
                                    canvas.drawPath(drawTrianglePath(graphRectWidth / 2 + barLeft, y4, true), paint);
                                }
                            }
                            else if (cpr_guideline.equals(CPR_GUIDELINE.KACPR_2015)) {
                                if (Array_recoilDepth / 10f > 1) {
                                    paint.setColor(context.getResources().getColor(R.color.hs_100));
                                    canvas.drawPath(drawTrianglePath(graphRectWidth / 2 + barLeft, y0, true), paint);
                                }
                                if (Array_maxDepth / 10f < 5) {
                                    paint.setColor(context.getResources().getColor(R.color.hs_100));
                                    canvas.drawPath(drawTrianglePath(graphRectWidth / 2 + barLeft, y3, false), paint);
                                } else if (Array_maxDepth / 10f > 6) {
                                    paint.setColor(context.getResources().getColor(R.color.hs_100));
                                    canvas.drawPath(drawTrianglePath(graphRectWidth / 2 + barLeft, y4, true), paint);
                                }
                            } else if (cpr_guideline.equals(CPR_GUIDELINE.ARC_2016)) {
                                // This guideline has no upper adult limit, so only the too-shallow
                                // mark at y3 (5) appears.
                                if(Array_recoilDepth/10f > 1){
                                    paint.setColor(context.getResources().getColor(R.color.hs_100));
                                    canvas.drawPath(drawTrianglePath(graphRectWidth / 2 + barLeft, y0, true), paint);
                                }
                                if(Array_maxDepth/10f < 5){
                                    paint.setColor(context.getResources().getColor(R.color.hs_100));
                                    canvas.drawPath(drawTrianglePath(graphRectWidth / 2 + barLeft, y3, false), paint);
                                }
                            } else if (cpr_guideline.equals(CPR_GUIDELINE.SRFAAC_2018)) {
                                if(Array_recoilDepth/10f > 1){
                                    paint.setColor(context.getResources().getColor(R.color.hs_100));
                                    canvas.drawPath(drawTrianglePath(graphRectWidth / 2 + barLeft, y0, true), paint);
                                }
                                // The lower adult limit of 4 sits on y2, so too-shallow marks go
                                // there instead of y3.
                                if (Array_maxDepth / 10f < 4) {
                                    paint.setColor(context.getResources().getColor(R.color.hs_100));
                                    canvas.drawPath(drawTrianglePath(graphRectWidth / 2 + barLeft, y2, false), paint);
                                } else if (Array_maxDepth / 10f > 6) {
                                    paint.setColor(context.getResources().getColor(R.color.hs_100));
                                    canvas.drawPath(drawTrianglePath(graphRectWidth / 2 + barLeft, y4, true), paint);
                                }
                            } else if (cpr_guideline.equals(CPR_GUIDELINE.ERC_2015)) {
                                if (Array_recoilDepth / 10f > 1) {
                                    paint.setColor(context.getResources().getColor(R.color.hs_100));
                                    canvas.drawPath(drawTrianglePath(graphRectWidth / 2 + barLeft, y0, true), paint);
                                }
                                if (Array_maxDepth / 10f < 5) {
                                    paint.setColor(context.getResources().getColor(R.color.hs_100));
                                    canvas.drawPath(drawTrianglePath(graphRectWidth / 2 + barLeft, y3, false), paint);
                                } else if (Array_maxDepth / 10f > 6) {
                                    paint.setColor(context.getResources().getColor(R.color.hs_100));
                                    canvas.drawPath(drawTrianglePath(graphRectWidth / 2 + barLeft, y4, true), paint);
                                }
                            } else {
                                if (bystander) {
                                    if (Array_recoilDepth / 10f > 1) {
                                        paint.setColor(context.getResources().getColor(R.color.hs_100));
                                        canvas.drawPath(drawTrianglePath(graphRectWidth / 2 + barLeft, y0, true), paint);
                                    }
                                    if (Array_maxDepth / 10f < 5) {
                                        paint.setColor(context.getResources().getColor(R.color.hs_100));
                                        canvas.drawPath(drawTrianglePath(graphRectWidth / 2 + barLeft, y3, false), paint);
                                    }
                                } else {
                                    if (Array_recoilDepth / 10f > 1) {
                                        paint.setColor(context.getResources().getColor(R.color.hs_100));
                                        canvas.drawPath(drawTrianglePath(graphRectWidth / 2 + barLeft, y0, true), paint);
                                    }
                                    if (Array_maxDepth / 10f < 5) {
                                        paint.setColor(context.getResources().getColor(R.color.hs_100));
                                        canvas.drawPath(drawTrianglePath(graphRectWidth / 2 + barLeft, y3, false), paint);
                                    } else if (Array_maxDepth / 10f > 6) {
                                        paint.setColor(context.getResources().getColor(R.color.hs_100));
                                        canvas.drawPath(drawTrianglePath(graphRectWidth / 2 + barLeft, y4, true), paint);
                                    }
                                }
                            }


                        } else if (hsManikinAge.equals(HSManikinAge.Child)) {
                            if(cpr_guideline.equals(CPR_GUIDELINE.AHA_2019)){
                                if(Array_recoilDepth/10f > 1){
                                    paint.setColor(context.getResources().getColor(R.color.hs_100));
                                    canvas.drawPath(drawTrianglePath(graphRectWidth / 2 + barLeft, y0, true), paint);
                                }
                                if(Array_maxDepth/10f < 5){
                                    paint.setColor(context.getResources().getColor(R.color.hs_100));
                                    canvas.drawPath(drawTrianglePath(graphRectWidth / 2 + barLeft, y3, false), paint);
                                }
                            }
                            else if(cpr_guideline.equals(CPR_GUIDELINE.AHA_2020)){
                                if(Array_recoilDepth/10f > 1){
                                    paint.setColor(context.getResources().getColor(R.color.hs_100));
                                    canvas.drawPath(drawTrianglePath(graphRectWidth / 2 + barLeft, y0, true), paint);
                                }
                                if(Array_maxDepth/10f < 5){
                                    paint.setColor(context.getResources().getColor(R.color.hs_100));
                                    canvas.drawPath(drawTrianglePath(graphRectWidth / 2 + barLeft, y3, false), paint);
                                }
                            }
                            else if(cpr_guideline.equals(CPR_GUIDELINE.HEART_AND_STROKE_2020)){
                                if(Array_recoilDepth/10f > 1){
                                    paint.setColor(context.getResources().getColor(R.color.hs_100));
                                    canvas.drawPath(drawTrianglePath(graphRectWidth / 2 + barLeft, y0, true), paint);
                                }
                                if(Array_maxDepth/10f < 5){
                                    paint.setColor(context.getResources().getColor(R.color.hs_100));
                                    canvas.drawPath(drawTrianglePath(graphRectWidth / 2 + barLeft, y3, false), paint);
                                }
                            }
                            else if (cpr_guideline.equals(CPR_GUIDELINE.KACPR_2015)) {
                                if(Array_recoilDepth/10f > 1){
                                    paint.setColor(context.getResources().getColor(R.color.hs_100));
                                    canvas.drawPath(drawTrianglePath(graphRectWidth / 2 + barLeft, y0, true), paint);
                                }
                                // This guideline's child limit of 4 puts the mark on y2.
                                if (Array_maxDepth / 10f < 4) {
                                    paint.setColor(context.getResources().getColor(R.color.hs_100));
                                    canvas.drawPath(drawTrianglePath(graphRectWidth / 2 + barLeft, y2, false), paint);
                                }
                            } else if (cpr_guideline.equals(CPR_GUIDELINE.ARC_2016)) {
                                if(Array_recoilDepth/10f > 1){
                                    paint.setColor(context.getResources().getColor(R.color.hs_100));
                                    canvas.drawPath(drawTrianglePath(graphRectWidth / 2 + barLeft, y0, true), paint);
                                }
                                if(Array_maxDepth/10f < 5){
                                    paint.setColor(context.getResources().getColor(R.color.hs_100));
                                    canvas.drawPath(drawTrianglePath(graphRectWidth / 2 + barLeft, y3, false), paint);
                                }
                            } else if (cpr_guideline.equals(CPR_GUIDELINE.SRFAAC_2018)) {
                                if(Array_recoilDepth/10f > 1){
                                    paint.setColor(context.getResources().getColor(R.color.hs_100));
                                    canvas.drawPath(drawTrianglePath(graphRectWidth / 2 + barLeft, y0, true), paint);
                                }
                                if (Array_maxDepth / 10f < 4) {
                                    paint.setColor(context.getResources().getColor(R.color.hs_100));
                                    canvas.drawPath(drawTrianglePath(graphRectWidth / 2 + barLeft, y2, false), paint);
                                } else if (Array_maxDepth / 10f > 5) {
                                    paint.setColor(context.getResources().getColor(R.color.hs_100));
                                    // The child upper limit here is 5, so too-deep marks sit on y3
                                    // pointing up.
                                    canvas.drawPath(drawTrianglePath(graphRectWidth / 2 + barLeft, y3, true), paint);
                                }
                            } else if (cpr_guideline.equals(CPR_GUIDELINE.ERC_2015)) {
                                if(Array_recoilDepth/10f > 1){
                                    paint.setColor(context.getResources().getColor(R.color.hs_100));
                                    canvas.drawPath(drawTrianglePath(graphRectWidth / 2 + barLeft, y0, true), paint);
                                }
                                if(Array_maxDepth/10f < 5){
                                    paint.setColor(context.getResources().getColor(R.color.hs_100));
                                    canvas.drawPath(drawTrianglePath(graphRectWidth / 2 + barLeft, y3, false), paint);
                                }
                            } else {
                                if (bystander) {
                                    if (Array_recoilDepth / 10f > 1) {
                                        paint.setColor(context.getResources().getColor(R.color.hs_100));
                                        canvas.drawPath(drawTrianglePath(graphRectWidth / 2 + barLeft, y0, true), paint);
                                    }
                                    if (Array_maxDepth / 10f < 5) {
                                        paint.setColor(context.getResources().getColor(R.color.hs_100));
                                        canvas.drawPath(drawTrianglePath(graphRectWidth / 2 + barLeft, y3, false), paint);
                                    }
                                } else {
                                    if (Array_recoilDepth / 10f > 1) {
                                        paint.setColor(context.getResources().getColor(R.color.hs_100));
                                        canvas.drawPath(drawTrianglePath(graphRectWidth / 2 + barLeft, y0, true), paint);
                                    }
                                    if (Array_maxDepth / 10f < 5) {
                                        paint.setColor(context.getResources().getColor(R.color.hs_100));
                                        canvas.drawPath(drawTrianglePath(graphRectWidth / 2 + barLeft, y3, false), paint);
                                    } else if (Array_maxDepth / 10f > 6) {
                                        paint.setColor(context.getResources().getColor(R.color.hs_100));
                                        canvas.drawPath(drawTrianglePath(graphRectWidth / 2 + barLeft, y4, true), paint);
                                    }
                                }
                            }
                        } else if (hsManikinAge.equals(HSManikinAge.Infant)) {
                            if (cpr_guideline.equals(CPR_GUIDELINE.SRFAAC_2018)) {
                                // The infant band for this guideline is 3 to 4: shallow marks go
                                // on y1 and deep marks on y2.
                                if (Array_maxDepth / 10f < 3) {
                                    paint.setColor(context.getResources().getColor(R.color.hs_100));
                                    canvas.drawPath(drawTrianglePath(graphRectWidth / 2 + barLeft, y1, false), paint);
                                } else if (Array_maxDepth / 10f > 4) {
                                    paint.setColor(context.getResources().getColor(R.color.hs_100));
                                    canvas.drawPath(drawTrianglePath(graphRectWidth / 2 + barLeft, y2, true), paint);
                                }
                            } else {
                                // Other infant guidelines have only the lower limit of 4, marked
                                // on y2.
                                if (Array_maxDepth / 10f < 4) {
                                    paint.setColor(context.getResources().getColor(R.color.hs_100));
                                    canvas.drawPath(drawTrianglePath(graphRectWidth / 2 + barLeft, y2, false), paint);
                                }
                            }
                        }

                        Log.i("GraphViewCompress", barLeft + " " + start + "," + end + "," + Array_recoilDepth + "," + Array_maxDepth);

                        // marker line at the first compression of the cycle
                        if (!showStart) {
                            paint.setColor(context.getResources().getColor(R.color.black_30));
                            canvas.drawLine(barLeft, 0, barLeft,
                                    plotHeight, paint);
                            // The recorded x anchors the depth labels and ends the depth guide
                            // lines when no breath exists.
                            arrayListDepth.add(barLeft);
                            showStart = true;
                        }
                    }
                }

                // for Breath

                float breathStartPoint = -1;
                // breathStartPoint starts at -1 and takes the first drawn breath's x. The flag
                // records that it was set, which also gates the breath-only strip after the loops.
                boolean breathGraphFirstPointShow = false;
                if (breathJsonText != null) {
                    JSONArray breathJsonArray = new JSONArray(breathJsonText);
                    Log.i("Graph", "Not NULl");

                    // Separate from the depth loop's flag, so the breath marker line is drawn once
                    // even when a compression line was also drawn.
                    boolean showStart = false;
                    for (int i = 0; i < breathJsonArray.length(); i++) {
                        JSONObject objBreath = breathJsonArray.getJSONObject(i);
                        double start = objBreath.getDouble("startTimeValue") - graphStartPoint;
                        Log.i("GraphViewBreath", start + " Start Time");
                        // endTimeValue is the breath's duration here; it becomes the bar width
                        // below.
                        double end = objBreath.getDouble("endTimeValue");
                        Log.i("GraphViewBreath", start + "," + end);
                        int Volume = objBreath.getInt("volumeValue");
                        Log.i("GraphViewBreath", start + "," + end + "," + Volume);

                        float breathLeft = AokSenseLib.convertDpToPixel((float) start * DATA_POINT_SCALE, context);
                        // Example: a duration of 1.2 gives a width of 60 dp, converted to pixels.
                        float breathEndChange = AokSenseLib.convertDpToPixel((float) end * DATA_POINT_SCALE, context);
                        // Zero-duration breaths are skipped entirely. They draw no bar or mark and
                        // cannot become the first-breath position.
                        if (breathEndChange != 0) {
                            float Volumefloat = 0;
                            if (hsManikinAge.equals(HSManikinAge.Infant)) {
                                if (cpr_guideline != null) {
                                    if (cpr_guideline.equals(CPR_GUIDELINE.SRFAAC_2018)) {
                                        // Infant volumes are scaled by 100 and others by 1000. The
                                        // factor 70 is divided out again when the height is
                                        // computed, so height is comparedline × Volume/100 for
                                        // infants.
                                        Volumefloat = (Volume / 100f) * 70;
                                        if (Volume >= 30 && Volume <= 50) {
                                            paint.setColor(context.getResources().getColor(R.color.prestan_green));
                                        } else {
                                            paint.setColor(context.getResources().getColor(R.color.yellow_100));
                                        }
                                    } else {
                                        Volumefloat = (Volume / 100f) * 70;
                                        // Green covers 50 to 70 inclusive for an infant under any
                                        // other guideline.
                                        if (Volume >= 50 && Volume <= 70) {
                                            paint.setColor(context.getResources().getColor(R.color.prestan_green));
                                        } else {
                                            paint.setColor(context.getResources().getColor(R.color.yellow_100));
                                        }
                                    }
                                }
                            } else {
                                // The non-infant branch calls getRawValue on cpr_guideline
                                // directly, so a null guideline throws here and is caught at the
                                // end.
                                Volumefloat = (Volume / 1000f) * 70;
                                // guidelines from raw value 8 on use the 400-600 ml range
                                if (cpr_guideline.getRawValue() >= 8) {
                                    if (Volume >= 400 && Volume <= 600) {
                                        paint.setColor(context.getResources().getColor(R.color.prestan_green));
                                    } else {
                                        paint.setColor(context.getResources().getColor(R.color.yellow_100));
                                    }
                                } else {
                                    // Guidelines below raw value 8 accept 350 to 700 inclusive.
                                    if (Volume >= 350 && Volume <= 700) {
                                        paint.setColor(context.getResources().getColor(R.color.prestan_green));
                                    } else {
                                        paint.setColor(context.getResources().getColor(R.color.yellow_100));
                                    }
                                }
                            }

                            // Breath bars use a 2 dp corner radius, compared with 5 dp on depth
                            // bars.
                            float rectRadius = AokSenseLib.convertDpToPixel(2, context);
                            // comparedline is the height that a volume of 1000 (adult) or 100
                            // (infant) would reach. For infants and older guidelines it is 3/7 of
                            // plotHeight; for raw value 8 and above it is 5/7.
                            float comparedline = 0;
                            // Example: with plotHeight 700, an infant gives comparedline 300, so a
                            // volume of 60 stands 180 px tall.
                            if (hsManikinAge.equals(HSManikinAge.Infant)) {
                                comparedline = plotHeight - y2;
                            } else {
                                if(cpr_guideline.getRawValue() >= 8){
                                    comparedline = plotHeight - (2 / 7f * plotHeight);
                                }else{
                                    comparedline = plotHeight - y2;
                                }
                            }

                            // For non-infant volumes this works out to comparedline × Volume/1000.
                            // With raw value 8 or more, 600 reaches 5/7 × 0.6 = 3/7 of plotHeight,
                            // so its top lies on y2. 400 reaches 2/7, so its top lies on y3. These
                            // match the "600" and "400" labels.
                            float height = comparedline * (Volumefloat / 70f);

                            // The bar rises from the plot's bottom edge, plotHeight, so larger
                            // volumes draw higher.
                            RectF cycleRecord = new RectF(
                                    breathLeft,
                                    plotHeight - (height),
                                    breathLeft + breathEndChange,
                                    plotHeight);

                            // Drawn in the colour chosen above, green in range and yellow outside
                            // it.
                            canvas.drawRoundRect(cycleRecord, rectRadius, rectRadius, paint);

                            // Infant marks use 70 and 50 whatever the guideline, matching the "70"
                            // and "50" labels on y2 and y4. Above 70 draws a downward triangle on
                            // y2; below 50 draws an upward triangle on y4.
                            if (hsManikinAge.equals(HSManikinAge.Infant)) {
                                if (cpr_guideline.equals(CPR_GUIDELINE.SRFAAC_2018)) {
                                    if (Volume > 70) {
                                        paint.setColor(context.getResources().getColor(R.color.hs_100));
                                        canvas.drawPath(drawTrianglePath(breathEndChange / 2 + breathLeft, y2, false), paint);
                                    } else if (Volume < 50) {
                                        paint.setColor(context.getResources().getColor(R.color.hs_100));
                                        canvas.drawPath(drawTrianglePath(breathEndChange / 2 + breathLeft, y4, true), paint);
                                    }
                                } else {
                                    if (Volume > 70) {
                                        paint.setColor(context.getResources().getColor(R.color.hs_100));
                                        canvas.drawPath(drawTrianglePath(breathEndChange / 2 + breathLeft, y2, false), paint);
                                    } else if (Volume < 50) {
                                        paint.setColor(context.getResources().getColor(R.color.hs_100));
                                        canvas.drawPath(drawTrianglePath(breathEndChange / 2 + breathLeft, y4, true), paint);
                                    }
                                }
                            } else {
                                // With raw value 8 or more, marks sit on y2 for over 600 and on y3
                                // for under 400. Older guidelines mark over 700 on y2 and under
                                // 350 on y4.
                                if (cpr_guideline.getRawValue() >= 8) {
                                    if (Volume > 600) {
                                        paint.setColor(context.getResources().getColor(R.color.hs_100));
                                        canvas.drawPath(drawTrianglePath(breathEndChange / 2 + breathLeft, y2, false), paint);
                                    } else if (Volume < 400) {
                                        paint.setColor(context.getResources().getColor(R.color.hs_100));
                                        canvas.drawPath(drawTrianglePath(breathEndChange / 2 + breathLeft, y3, true), paint);
                                    }
                                } else {
                                    if (Volume > 700) {
                                        paint.setColor(context.getResources().getColor(R.color.hs_100));
                                        canvas.drawPath(drawTrianglePath(breathEndChange / 2 + breathLeft, y2, false), paint);
                                    } else if (Volume < 350) {
                                        paint.setColor(context.getResources().getColor(R.color.hs_100));
                                        canvas.drawPath(drawTrianglePath(breathEndChange / 2 + breathLeft, y4, true), paint);
                                    }
                                }
                            }

                            // marker line at the first breath of the cycle
                            if (!showStart) {
                                paint.setColor(context.getResources().getColor(R.color.black_30));
                                canvas.drawLine(breathLeft, 0,
                                        breathLeft,
                                        plotHeight, paint);
                                // Anchors the volume labels and separates the depth guide lines,
                                // which end here, from the volume guide lines, which start here.
                                arrayListBreath.add(breathLeft);
                                showStart = true;
                            }
                            if (!breathGraphFirstPointShow) {
                                // The same x as the arrayListBreath entry, kept separately as the
                                // left edge of the breath-only strip.
                                breathStartPoint = breathLeft;
                                breathGraphFirstPointShow = true;
                            }
                        }
                    }
                }

                // After compressions, a grey strip at y0 shows the hand-off time.
                if(depthEndPoint != -1){
                    float handOffTime = studentDetailDbbHelperList.get(cycleIndex).hand_off_time;
                    Log.i("GraphView", "Handoff " + handOffTime);
                    // A hand-off time of zero or less draws nothing here.
                    if(handOffTime > 0) {
                        // The strip starts at the last bar's left edge (right edge minus bar
                        // width) and adds hand-off length plus a bar width. Example at density 1:
                        // a right edge at 600 and a hand-off of 1.5 give 75 + 600 + 8 = 683.
                        float rightPoint = AokSenseLib.convertDpToPixel(handOffTime * DATA_POINT_SCALE, context) + depthEndPoint + graphRectWidth;
                        // Clamped so the strip never runs into the shaded end region. Example:
                        // with a span of 14, 683 stays, but 720 would become 708.
                        if (rightPoint > changeColourStart) {
                            rightPoint = changeColourStart;
                        }

                        Log.i("Graph End", rightPoint + " " + changeColourStart);

                        paint.setColor(context.getResources().getColor(R.color.black_30));
                        // A 20 dp strip hanging down from the y0 line.
                        RectF cycleRecord = new RectF(
                                depthEndPoint,
                                y0,
                                rightPoint,
                                y0 + AokSenseLib.convertDpToPixel(20, context));
                        canvas.drawRoundRect(cycleRecord, 5f, 5f, paint);

                        paint.setColor(context.getResources().getColor(R.color.black_30));
                        // A vertical line at the last bar's right edge marks where compressions
                        // stop.
                        canvas.drawLine(depthEndPoint, 0, depthEndPoint,
                                plotHeight, paint);

                    }

                }else if(cycleIndex == 0 && breathGraphFirstPointShow){
                    // Reached only when this is the first cycle, it has no compressions and it has
                    // breaths. The strip runs from the first breath to the next cycle's first
                    // compression.
                    float depthEndPoint1 = -1;
                    // With no next cycle, or a null next array, the strip runs to the end of the
                    // span.
                    if(cycleIndex + 1 < studentDetailDbbHelperList.size()) {
                        depthJsonText = studentDetailDbbHelperList.get(cycleIndex + 1).compress_graph_array;
                        if (depthJsonText != null) {
                            JSONArray depthJsonArray = new JSONArray(depthJsonText);
                            if(depthJsonArray.length() > 0){
                                JSONObject objDepth = depthJsonArray.getJSONObject(0);
                                // Measured from this cycle's graphStartPoint, so the next cycle's
                                // compression lands on this chart's axis. A start beyond the span
                                // is cut back by the clamp below.
                                double start = objDepth.getDouble("startTimeValue") - graphStartPoint;
                                depthEndPoint1 = AokSenseLib.convertDpToPixel(((float)start * DATA_POINT_SCALE), context);

                            }else{
                                // An empty next array also falls back to the end of the span.
                                float depthEndPointTemp = AokSenseLib.convertDpToPixel((graphSizePoint * DATA_POINT_SCALE), context);
                                depthEndPoint1 = depthEndPointTemp;

                            }

                        }else{
                            float depthEndPointTemp = AokSenseLib.convertDpToPixel((graphSizePoint * DATA_POINT_SCALE), context);
                            depthEndPoint1 = depthEndPointTemp;

                        }
                    }else {
                        float depthEndPointTemp = AokSenseLib.convertDpToPixel((graphSizePoint * DATA_POINT_SCALE), context);
                        depthEndPoint1 = depthEndPointTemp;
                    }

                    // The same clamp as the hand-off strip, keeping it left of the shaded region.
                    if(depthEndPoint1 > changeColourStart){
                        depthEndPoint1 = changeColourStart;
                    }
                    paint.setColor(context.getResources().getColor(R.color.black_30));
                    RectF Cycle = new RectF(
                            breathStartPoint,
                            y0,
                            depthEndPoint1,
                            y0 + AokSenseLib.convertDpToPixel(20, context));
                    canvas.drawRoundRect(Cycle, 5f, 5f, paint);

                    paint.setColor(context.getResources().getColor(R.color.black_30));
                    canvas.drawLine(depthEndPoint1, 0, depthEndPoint1,
                            plotHeight, paint);
                }


                // Both lines of text sit 5 dp into the shaded region, starting 30 dp below y0.
                float ends = y0 + AokSenseLib.convertDpToPixel(30, context);
                float endcycles = changeColourStart + AokSenseLib.convertDpToPixel(5, context);
                canvas.drawText(context.getString(R.string.graph_end), endcycles, ends, text);
                ends = ends + AokSenseLib.convertDpToPixel(15, context);
                // The int cast truncates, so a span of 14.7 prints as 14.
                canvas.drawText(Integer.toString((int) graphSizePoint) + " " + context.getString(R.string.Feed_timeUnit), endcycles, ends, text);

                paint.setColor(context.getResources().getColor(R.color.black_30));
                // Runs at most once, at the first compression's x. With no compressions no depth
                // labels appear.
                for (int i = 0; i < arrayListDepth.size(); i++) {
                    float rectWidth30 = arrayListDepth.get(i);
                    if (hsManikinAge.equals(HSManikinAge.Adult)) {
                        if(cpr_guideline.equals(CPR_GUIDELINE.AHA_2019)){
                            // Labels name the band limits on the matching lines: 5 on y3 and 6 on
                            // y4. For EnglishUS the value times 10 is passed to mmToInch. Example:
                            // 5 becomes 50 for the conversion.
                            String textVal = "5" + context.getString(R.string.Feed_depthUnit);
                            if(language != null){
                                // For en-rUS the label is shown in inches instead of
                                // the depth unit.
                                if(language == Language.EnglishUS){
                                    int mmVal = 5 * 10;
                                    textVal = AokSenseLib.mmToInch(mmVal) + "in";
                                }
                            }
                            canvas.drawText(textVal, rectWidth30, y3, text);
                            textVal = "6" + context.getString(R.string.Feed_depthUnit);
                            if(language != null){
                                if(language == Language.EnglishUS){
                                    int mmVal = 6 * 10;
                                    textVal = AokSenseLib.mmToInch(mmVal) + "in";
                                }
                            }
                            canvas.drawText(textVal, rectWidth30, y4, text);
                        }
                        else if(cpr_guideline.equals(CPR_GUIDELINE.AHA_2020)){
                            String textVal = "5" + context.getString(R.string.Feed_depthUnit);
                            if(language != null){
                                if(language == Language.EnglishUS){
                                    int mmVal = 5 * 10;
                                    textVal = AokSenseLib.mmToInch(mmVal) + "in";
                                }
                            }
                            canvas.drawText(textVal, rectWidth30, y3, text);
                            textVal = "6" + context.getString(R.string.Feed_depthUnit);
                            if(language != null){
                                if(language == Language.EnglishUS){
                                    int mmVal = 6 * 10;
                                    textVal = AokSenseLib.mmToInch(mmVal) + "in";
                                }
                            }
                            canvas.drawText(textVal, rectWidth30, y4, text);
                        }
                        else if(cpr_guideline.equals(CPR_GUIDELINE.HEART_AND_STROKE_2020)){
                            String textVal = "5" + context.getString(R.string.Feed_depthUnit);
                            if(language != null){
                                if(language == Language.EnglishUS){
                                    int mmVal = 5 * 10;
                                    textVal = AokSenseLib.mmToInch(mmVal) + "in";
                                }
                            }
                            canvas.drawText(textVal, rectWidth30, y3, text);
                            textVal = "6" + context.getString(R.string.Feed_depthUnit);
                            if(language != null){
                                if(language == Language.EnglishUS){
                                    int mmVal = 6 * 10;
                                    textVal = AokSenseLib.mmToInch(mmVal) + "in";
                                }
                            }
                            canvas.drawText(textVal, rectWidth30, y4, text);
                        }
                        else if (cpr_guideline.equals(CPR_GUIDELINE.KACPR_2015)) {
                            String textVal = "5" + context.getString(R.string.Feed_depthUnit);
                            if(language != null){
                                if(language == Language.EnglishUS){
                                    int mmVal = 5 * 10;
                                    textVal = AokSenseLib.mmToInch(mmVal) + "in";
                                }
                            }
                            canvas.drawText(textVal, rectWidth30, y3, text);
                            textVal = "6" + context.getString(R.string.Feed_depthUnit);
                            if(language != null){
                                if(language == Language.EnglishUS){
                                    int mmVal = 6 * 10;
                                    textVal = AokSenseLib.mmToInch(mmVal) + "in";
                                }
                            }
                            canvas.drawText(textVal, rectWidth30, y4, text);
                        } else if (cpr_guideline.equals(CPR_GUIDELINE.ARC_2016)) {
                            String textVal = "5" + context.getString(R.string.Feed_depthUnit);
                            if(language != null){
                                if(language == Language.EnglishUS){
                                    int mmVal = 5 * 10;
                                    textVal = AokSenseLib.mmToInch(mmVal) + "in";
                                }
                            }
                            // Only the lower label, matching this guideline's lack of an upper
                            // adult limit.
                            canvas.drawText(textVal, rectWidth30, y3, text);
                        } else if (cpr_guideline.equals(CPR_GUIDELINE.SRFAAC_2018)) {
                            String textVal = "4" + context.getString(R.string.Feed_depthUnit);
                            if(language != null){
                                if(language == Language.EnglishUS){
                                    int mmVal = 4 * 10;
                                    textVal = AokSenseLib.mmToInch(mmVal) + "in";
                                }
                            }
                            // This guideline's adult band is 4 to 6, so labels go on y2 and y4.
                            canvas.drawText(textVal, rectWidth30, y2, text);
                            textVal = "6" + context.getString(R.string.Feed_depthUnit);
                            if(language != null){
                                if(language == Language.EnglishUS){
                                    // For EnglishUS this label takes a fixed text with the depth
                                    // unit rather than the mmToInch conversion used elsewhere.
                                    textVal = "2.3" + context.getString(R.string.Feed_depthUnit);
                                }
                            }
                            canvas.drawText(textVal, rectWidth30, y4, text);
                        } else if (cpr_guideline.equals(CPR_GUIDELINE.ERC_2015)) {
                            String textVal = "5" + context.getString(R.string.Feed_depthUnit);
                            if(language != null){
                                if(language == Language.EnglishUS){
                                    int mmVal = 5 * 10;
                                    textVal = AokSenseLib.mmToInch(mmVal) + "in";
                                }
                            }
                            canvas.drawText(textVal, rectWidth30, y3, text);
                            textVal = "6" + context.getString(R.string.Feed_depthUnit);
                            if(language != null){
                                if(language == Language.EnglishUS){
                                    int mmVal = 6 * 10;
                                    textVal = AokSenseLib.mmToInch(mmVal) + "in";
                                }
                            }
                            canvas.drawText(textVal, rectWidth30, y4, text);
                        } else {
                            // The fallback labels match the fallback band: a bystander gets only
                            // the lower limit's label.
                            if (bystander) {
                                String textVal = "5" + context.getString(R.string.Feed_depthUnit);
                                if(language != null){
                                    if(language == Language.EnglishUS){
                                        int mmVal = 5 * 10;
                                        textVal = AokSenseLib.mmToInch(mmVal) + "in";
                                    }
                                }
                                canvas.drawText(textVal, rectWidth30, y3, text);
                            } else {
                                String textVal = "5" + context.getString(R.string.Feed_depthUnit);
                                if(language != null){
                                    if(language == Language.EnglishUS){
                                        int mmVal = 5 * 10;
                                        textVal = AokSenseLib.mmToInch(mmVal) + "in";
                                    }
                                }
                                canvas.drawText(textVal, rectWidth30, y3, text);
                                textVal = "6" + context.getString(R.string.Feed_depthUnit);
                                if(language != null){
                                    if(language == Language.EnglishUS){
                                        int mmVal = 6 * 10;
                                        textVal = AokSenseLib.mmToInch(mmVal) + "in";
                                    }
                                }
                                canvas.drawText(textVal, rectWidth30, y4, text);
                            }
                        }
                    } else if (hsManikinAge.equals(HSManikinAge.Child)) {
                        if(cpr_guideline.equals(CPR_GUIDELINE.AHA_2019)){
                            String textVal = "5" + context.getString(R.string.Feed_depthUnit);
                            if(language != null){
                                if(language == Language.EnglishUS){
                                    int mmVal = 5 * 10;
                                    textVal = AokSenseLib.mmToInch(mmVal) + "in";
                                }
                            }
                            canvas.drawText(textVal, rectWidth30, y3, text);
                        }
                        else if(cpr_guideline.equals(CPR_GUIDELINE.AHA_2020)){
                            String textVal = "5" + context.getString(R.string.Feed_depthUnit);
                            if(language != null){
                                if(language == Language.EnglishUS){
                                    int mmVal = 5 * 10;
                                    textVal = AokSenseLib.mmToInch(mmVal) + "in";
                                }
                            }
                            canvas.drawText(textVal, rectWidth30, y3, text);
                        }
                        else if(cpr_guideline.equals(CPR_GUIDELINE.HEART_AND_STROKE_2020)){
                            String textVal = "5" + context.getString(R.string.Feed_depthUnit);
                            if(language != null){
                                if(language == Language.EnglishUS){
                                    int mmVal = 5 * 10;
                                    textVal = AokSenseLib.mmToInch(mmVal) + "in";
                                }
                            }
                            canvas.drawText(textVal, rectWidth30, y3, text);
                        }
                        else if (cpr_guideline.equals(CPR_GUIDELINE.KACPR_2015)) {
                            String textVal = "4" + context.getString(R.string.Feed_depthUnit);
                            if(language != null){
                                if(language == Language.EnglishUS){
                                    int mmVal = 4 * 10;
                                    textVal = AokSenseLib.mmToInch(mmVal) + "in";
                                }
                            }
                            // The child limit of 4 is labelled on y2.
                            canvas.drawText(textVal, rectWidth30, y2, text);
                        } else if (cpr_guideline.equals(CPR_GUIDELINE.SRFAAC_2018)) {
                            String textVal = "4" + context.getString(R.string.Feed_depthUnit);
                            if(language != null){
                                if(language == Language.EnglishUS){
                                    int mmVal = 4 * 10;
                                    textVal = AokSenseLib.mmToInch(mmVal) + "in";
                                }
                            }
                            // The child band 4 to 5 is labelled on y2 and y3.
                            canvas.drawText(textVal, rectWidth30, y2, text);
                            textVal = "5" + context.getString(R.string.Feed_depthUnit);
                            if(language != null){
                                if(language == Language.EnglishUS){
                                    int mmVal = 5 * 10;
                                    textVal = AokSenseLib.mmToInch(mmVal) + "in";
                                }
                            }
                            canvas.drawText(textVal, rectWidth30, y3, text);
                        } else if (cpr_guideline.equals(CPR_GUIDELINE.ARC_2016)) {
                            String textVal = "5" + context.getString(R.string.Feed_depthUnit);
                            if(language != null){
                                if(language == Language.EnglishUS){
                                    int mmVal = 5 * 10;
                                    textVal = AokSenseLib.mmToInch(mmVal) + "in";
                                }
                            }
                            canvas.drawText(textVal, rectWidth30, y3, text);
                        } else if (cpr_guideline.equals(CPR_GUIDELINE.ERC_2015)) {
                            String textVal = "5" + context.getString(R.string.Feed_depthUnit);
                            if(language != null){
                                if(language == Language.EnglishUS){
                                    int mmVal = 5 * 10;
                                    textVal = AokSenseLib.mmToInch(mmVal) + "in";
                                }
                            }
                            canvas.drawText(textVal, rectWidth30, y3, text);
                        } else {
                            if (bystander) {
                                String textVal = "5" + context.getString(R.string.Feed_depthUnit);
                                if(language != null){
                                    if(language == Language.EnglishUS){
                                        int mmVal = 5 * 10;
                                        textVal = AokSenseLib.mmToInch(mmVal) + "in";
                                    }
                                }
                                canvas.drawText(textVal, rectWidth30, y3, text);

                            } else {
                                String textVal = "5" + context.getString(R.string.Feed_depthUnit);
                                if(language != null){
                                    if(language == Language.EnglishUS){
                                        int mmVal = 5 * 10;
                                        textVal = AokSenseLib.mmToInch(mmVal) + "in";
                                    }
                                }
                                canvas.drawText(textVal, rectWidth30, y3, text);

                                textVal = "6" + context.getString(R.string.Feed_depthUnit);
                                if(language != null){
                                    if(language == Language.EnglishUS){
                                        int mmVal = 6 * 10;
                                        textVal = AokSenseLib.mmToInch(mmVal) + "in";
                                    }
                                }
                                canvas.drawText(textVal, rectWidth30, y4, text);
                            }
                        }

                    } else if (hsManikinAge.equals(HSManikinAge.Infant)) {
                        // The infant band 3 to 4 is labelled on y1 and y2; other guidelines label
                        // only 4 on y2.
                        if (cpr_guideline.equals(CPR_GUIDELINE.SRFAAC_2018)) {
                            String textVal = "3" + context.getString(R.string.Feed_depthUnit);
                            if(language != null){
                                if(language == Language.EnglishUS){
                                    int mmVal = 3 * 10;
                                    textVal = AokSenseLib.mmToInch(mmVal) + "in";
                                }
                            }
                            canvas.drawText(textVal, rectWidth30, y1, text);

                            textVal = "4" + context.getString(R.string.Feed_depthUnit);
                            if(language != null){
                                if(language == Language.EnglishUS){
                                    int mmVal = 4 * 10;
                                    textVal = AokSenseLib.mmToInch(mmVal) + "in";
                                }
                            }
                            canvas.drawText(textVal, rectWidth30, y2, text);
                        } else {
                            String textVal = "4" + context.getString(R.string.Feed_depthUnit);
                            if(language != null){
                                if(language == Language.EnglishUS){
                                    int mmVal = 4 * 10;
                                    textVal = AokSenseLib.mmToInch(mmVal) + "in";
                                }
                            }
                            canvas.drawText(textVal, rectWidth30, y2, text);
                        }
                    }


                }
                // With a breath present, the depth guide lines run from x = 0 to the first breath.
                // The volume labels and lines then start there and run to the shaded region.
                if (arrayListBreath.size() > 0) {
                    for (int i = 0; i < arrayListBreath.size(); i++) {
                        float rectWidth = arrayListBreath.get(i);
                        // The y0 line, the recoil limit, is drawn for every age and guideline.
                        canvas.drawLine(0, y0, rectWidth, y0, paint);
                        if (hsManikinAge.equals(HSManikinAge.Adult)) {
                            if(cpr_guideline.equals(CPR_GUIDELINE.AHA_2019)){
                                canvas.drawLine(0, y3, rectWidth, y3, paint);
                                canvas.drawLine(0, y4, rectWidth, y4, paint);
                            }
                            else if(cpr_guideline.equals(CPR_GUIDELINE.AHA_2020)){
                                canvas.drawLine(0, y3, rectWidth, y3, paint);
                                canvas.drawLine(0, y4, rectWidth, y4, paint);
                            }
                            else if(cpr_guideline.equals(CPR_GUIDELINE.HEART_AND_STROKE_2020)){
                                canvas.drawLine(0, y3, rectWidth, y3, paint);
                                canvas.drawLine(0, y4, rectWidth, y4, paint);
                            }
                            else if (cpr_guideline.equals(CPR_GUIDELINE.KACPR_2015)) {
                                canvas.drawLine(0, y3, rectWidth, y3, paint);
                                canvas.drawLine(0, y4, rectWidth, y4, paint);
                            } else if (cpr_guideline.equals(CPR_GUIDELINE.ARC_2016)) {
                                canvas.drawLine(0, y3, rectWidth, y3, paint);
                            } else if (cpr_guideline.equals(CPR_GUIDELINE.SRFAAC_2018)) {
                                canvas.drawLine(0, y2, rectWidth, y2, paint);
                                canvas.drawLine(0, y4, rectWidth, y4, paint);
                            } else if (cpr_guideline.equals(CPR_GUIDELINE.ERC_2015)) {
                                canvas.drawLine(0, y3, rectWidth, y3, paint);
                                canvas.drawLine(0, y4, rectWidth, y4, paint);
                            } else {
                                canvas.drawLine(0, y3, rectWidth, y3, paint);
                                canvas.drawLine(0, y4, rectWidth, y4, paint);
                            }
                        } else if (hsManikinAge.equals(HSManikinAge.Child)) {
                            if(cpr_guideline.equals(CPR_GUIDELINE.AHA_2019)){
                                canvas.drawLine(0, y3, rectWidth, y3, paint);
                            }
                            else if(cpr_guideline.equals(CPR_GUIDELINE.AHA_2020)){
                                canvas.drawLine(0, y3, rectWidth, y3, paint);
                            }
                            else if(cpr_guideline.equals(CPR_GUIDELINE.HEART_AND_STROKE_2020)){
                                canvas.drawLine(0, y3, rectWidth, y3, paint);
                            }
                            else if (cpr_guideline.equals(CPR_GUIDELINE.KACPR_2015)) {
                                canvas.drawLine(0, y2, rectWidth, y2, paint);
                            } else if (cpr_guideline.equals(CPR_GUIDELINE.ARC_2016)) {
                                canvas.drawLine(0, y3, rectWidth, y3, paint);
                            } else if (cpr_guideline.equals(CPR_GUIDELINE.SRFAAC_2018)) {
                                canvas.drawLine(0, y2, rectWidth, y2, paint);
                                canvas.drawLine(0, y3, rectWidth, y3, paint);
                            } else if (cpr_guideline.equals(CPR_GUIDELINE.ERC_2015)) {
                                canvas.drawLine(0, y3, rectWidth, y3, paint);
                            } else {
                                canvas.drawLine(0, y3, rectWidth, y3, paint);
                                canvas.drawLine(0, y4, rectWidth, y4, paint);
                            }
                        } else if (hsManikinAge.equals(HSManikinAge.Infant)) {
                            if (cpr_guideline.equals(CPR_GUIDELINE.SRFAAC_2018)) {
                                canvas.drawLine(0, y1, rectWidth, y1, paint);
                                canvas.drawLine(0, y2, getWidth(), y2, paint);
                            } else {
                                canvas.drawLine(0, y2, rectWidth, y2, paint);
                            }
                        }

                        // These labels sit on the same y lines as the depth limits, so one set of
                        // lines serves both scales: depth to the left of the first breath, volume
                        // to the right.
                        if (hsManikinAge.equals(HSManikinAge.Infant)) {
                            canvas.drawText("70" + context.getString(R.string.Feed_volumeUnit), rectWidth, y2, text);
                            canvas.drawText("50" + context.getString(R.string.Feed_volumeUnit), rectWidth, y4, text);
                            // endcycles minus 5 dp equals changeColourStart, so volume guide lines
                            // stop where the shaded region begins.
                            canvas.drawLine(rectWidth, y2, endcycles - AokSenseLib.convertDpToPixel(5, context), y2, paint);
                            canvas.drawLine(rectWidth, y4, endcycles - AokSenseLib.convertDpToPixel(5, context), y4, paint);
                        } else {
                            if(cpr_guideline.getRawValue() >= 8) {
                                canvas.drawText("600" + context.getString(R.string.Feed_volumeUnit), rectWidth, y2, text);
                                canvas.drawText("400" + context.getString(R.string.Feed_volumeUnit), rectWidth, y3, text);

                                canvas.drawLine(rectWidth, y2, endcycles - AokSenseLib.convertDpToPixel(5, context), y2, paint);
                                canvas.drawLine(rectWidth, y3, endcycles - AokSenseLib.convertDpToPixel(5, context), y3, paint);
                            }else {
                                canvas.drawText("700" + context.getString(R.string.Feed_volumeUnit), rectWidth, y3, text);
                                canvas.drawText("350" + context.getString(R.string.Feed_volumeUnit), rectWidth, y4, text);

                                canvas.drawLine(rectWidth, y3, endcycles - AokSenseLib.convertDpToPixel(5, context), y3, paint);
                                canvas.drawLine(rectWidth, y4, endcycles - AokSenseLib.convertDpToPixel(5, context), y4, paint);
                            }
                        }
                    }
                } else {
                    // With no breaths the guide lines end at the last compression's right edge.
                    canvas.drawLine(0, y0, depthEndPoint, y0, paint);

                    if (hsManikinAge.equals(HSManikinAge.Adult)) {
                        if(cpr_guideline.equals(CPR_GUIDELINE.AHA_2019)){
                            canvas.drawLine(0, y3, depthEndPoint, y3, paint);
                            canvas.drawLine(0, y4, depthEndPoint, y4, paint);
                        }
                        else if(cpr_guideline.equals(CPR_GUIDELINE.AHA_2020)){
                            canvas.drawLine(0, y3, depthEndPoint, y3, paint);
                            canvas.drawLine(0, y4, depthEndPoint, y4, paint);
                        }
                        else if(cpr_guideline.equals(CPR_GUIDELINE.HEART_AND_STROKE_2020)){
                            canvas.drawLine(0, y3, depthEndPoint, y3, paint);
                            canvas.drawLine(0, y4, depthEndPoint, y4, paint);
                        }
                        else if (cpr_guideline.equals(CPR_GUIDELINE.KACPR_2015)) {
                            canvas.drawLine(0, y3, depthEndPoint, y3, paint);
                            canvas.drawLine(0, y4, depthEndPoint, y4, paint);
                        } else if (cpr_guideline.equals(CPR_GUIDELINE.ARC_2016)) {
                            canvas.drawLine(0, y3, depthEndPoint, y3, paint);
                        } else if (cpr_guideline.equals(CPR_GUIDELINE.SRFAAC_2018)) {
                            canvas.drawLine(0, y2, depthEndPoint, y2, paint);
                            canvas.drawLine(0, y4, depthEndPoint, y4, paint);
                        } else if (cpr_guideline.equals(CPR_GUIDELINE.ERC_2015)) {
                            canvas.drawLine(0, y3, depthEndPoint, y3, paint);
                            canvas.drawLine(0, y4, depthEndPoint, y4, paint);
                        } else {
                            canvas.drawLine(0, y3, depthEndPoint, y3, paint);
                            canvas.drawLine(0, y4, depthEndPoint, y4, paint);
                        }
                    } else if (hsManikinAge.equals(HSManikinAge.Child)) {
                        if(cpr_guideline.equals(CPR_GUIDELINE.AHA_2019)){
                            canvas.drawLine(0, y3, depthEndPoint, y3, paint);
                        }
                        else if(cpr_guideline.equals(CPR_GUIDELINE.AHA_2020)){
                            canvas.drawLine(0, y3, depthEndPoint, y3, paint);
                        }
                        else if(cpr_guideline.equals(CPR_GUIDELINE.HEART_AND_STROKE_2020)){
                            canvas.drawLine(0, y3, depthEndPoint, y3, paint);
                        }
                        else if (cpr_guideline.equals(CPR_GUIDELINE.KACPR_2015)) {
                            canvas.drawLine(0, y2, depthEndPoint, y2, paint);
                        } else if (cpr_guideline.equals(CPR_GUIDELINE.ARC_2016)) {
                            canvas.drawLine(0, y3, depthEndPoint, y3, paint);
                        } else if (cpr_guideline.equals(CPR_GUIDELINE.SRFAAC_2018)) {
                            canvas.drawLine(0, y2, depthEndPoint, y2, paint);
                            canvas.drawLine(0, y3, depthEndPoint, y3, paint);
                        } else if (cpr_guideline.equals(CPR_GUIDELINE.ERC_2015)) {
                            canvas.drawLine(0, y3, depthEndPoint, y3, paint);
                        } else {
                            canvas.drawLine(0, y3, depthEndPoint, y3, paint);
                            canvas.drawLine(0, y4, depthEndPoint, y4, paint);
                        }
                    } else if (hsManikinAge.equals(HSManikinAge.Infant)) {
                        if (cpr_guideline.equals(CPR_GUIDELINE.SRFAAC_2018)) {
                            canvas.drawLine(0, y1, depthEndPoint, y1, paint);
                            canvas.drawLine(0, y2, getWidth(), y2, paint);
                        } else {
                            canvas.drawLine(0, y2, depthEndPoint, y2, paint);
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception in the bars, strips, labels or lines is logged, and the rest of
                // this frame is skipped.
                Log.i("Graph", e.toString());
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else if (heightMode == MeasureSpec.AT_MOST) {
            // The cap is 100 raw pixels, not dp. A parent offering less than 100 keeps its smaller
            // size.
            heightSize = Math.min(100, heightSize);
            height = heightSize;
        } else {
            heightSize = 100;
            height = heightSize;
        }
        // Both values are truncated to int. Before any updateCycleIndex call the width is the
        // initial 300 px.
        setMeasuredDimension((int)width,(int)height);

        Log.i("Graph View Measure", width + " " + height);
    }
}
