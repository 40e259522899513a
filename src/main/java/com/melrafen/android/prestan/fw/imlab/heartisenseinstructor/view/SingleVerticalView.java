/*
 * Draws a live CPR feedback gauge from values that callers push in. The two initUpdate methods
 * choose compression or breath mode and the manikin age, and clear the previous readings. The
 * update methods store new readings, and onDraw turns the stored state into rectangles and labels
 * each time the view is invalidated. Only the two init methods and the two current-value setters
 * request a redraw; the recoil, maximum-depth and maximum-volume setters only store values, which
 * show on the next redraw. Depth is read against a fixed millimetre scale per age (62 adult, 70
 * child, 55 infant), and volume against 1000 ml for adult and child or 100 ml for infant.
 */
package com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.R;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.algorithm.AokSenseLib;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.enums.CPR_GUIDELINE;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.enums.HSCPRAlgorithmFocusingState;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.enums.HSManikinAge;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.enums.Language;

/**
 * Vertical gauge drawn widthPx wide at the left edge of the view, with its labels to the right of
 * it. In PRESS state a bar grows downward from the top in proportion to depth. In BREATH state it
 * grows upward from the bottom in proportion to volume. A shaded band marks the target range for
 * the manikin age and guideline, and a 3dp line marks the last reported maximum.
 */
public class SingleVerticalView extends View {
    /**
     * Shared fill paint for the track, bands, cap, bars and volume line. It is created on the
     * first draw, and each shape sets its colour just before it is drawn, so no colour carries
     * over between shapes.
     */
    private Paint paint;
    /**
     * Width in dp. onDraw converts it to pixels into widthPx once, on the first draw only.
     */
    private int verticalWidth = 40;
    /**
     * Gauge width in pixels, zero until the first draw. Each shape spans x from 0 to this value,
     * and each label starts to the right of it.
     */
    private float widthPx;
    private boolean isBystand = true;
    /**
     * Picks the depth scale, the target band and the pass range for the maximum line. It stays
     * Adult until an initUpdate method sets it.
     */
    private HSManikinAge manikinAge = HSManikinAge.Adult;
    /**
     * Latest compression depth in millimetres, divided by 62, 70 or 55 by age. A value above 2
     * enlarges the top cap from a twelfth to a tenth of the height.
     */
    private int depth = 0;
    private int maxDepth = 0;
    /**
     * False after initUpdateCompressCPM and true after the first updateCompressionMaxDepth. While
     * false, PRESS drawing stops after the band and labels, with no cap, depth bar or maximum
     * line.
     */
    private boolean maxDepthInitState = false;
    /**
     * Sets the top cap colour: green_100 when true, hs_100 when false.
     */
    private boolean recoil = false;
    /**
     * Latest breath volume in ml, divided by 1000 for adult and child or by 100 for infant.
     */
    private int volume = 0;
    private int maxVolume = 0;
    /**
     * Sets the maximum-volume line colour: green_100 when true, hs_100 otherwise.
     * initUpdateBreathVolume does not reset it, but the line only shows after
     * updateBreathMaxVolume sets it again.
     */
    private boolean volumeScore = false;
    /**
     * Controls only the maximum-volume line; the live volume bar is drawn without it.
     */
    private boolean maxVolumeInitState = false;
    /**
     * PRESS or BREATH picks the whole drawing branch in onDraw. Each constructor sets PRESS after
     * init.
     */
    private HSCPRAlgorithmFocusingState hscprAlgorithmFocusingState;
    /**
     * Null until initUpdateCompressCPM runs. onDraw calls equals on it in the Adult and Child
     * PRESS branches and in the Infant BREATH branch, so that method must run before any such
     * draw.
     */
    private CPR_GUIDELINE cpr_guideline;
    /**
     * Read once in init and never refreshed. Only EnglishUS changes the output, by switching the
     * depth labels from cm to inches.
     */
    private Language language;

    /**
     * Kept from construction for colour lookups and dp-to-pixel conversion during drawing.
     */
    private Context context;

    /**
     * Each constructor runs init and then selects PRESS, so a new view is in compression mode with
     * an Adult manikin but no guideline yet.
     */
    public SingleVerticalView(Context context) {
        super(context);
        init(context);
        hscprAlgorithmFocusingState = HSCPRAlgorithmFocusingState.PRESS;
    }

    public SingleVerticalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
        hscprAlgorithmFocusingState = HSCPRAlgorithmFocusingState.PRESS;
    }

    public SingleVerticalView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
        hscprAlgorithmFocusingState = HSCPRAlgorithmFocusingState.PRESS;
    }

    public SingleVerticalView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
        hscprAlgorithmFocusingState = HSCPRAlgorithmFocusingState.PRESS;
    }

    /**
     * Takes the language postfix from AokSenseLib and maps it to a Language once. A later change
     * of app language is not seen by this view.
     */
    void init(Context context) {
        this.context = context;
        this.language = Language.getLanguageFromPostFix(new AokSenseLib().getLanguageInfo(context));
    }

    /**
     * Starts a compression session: clears depth, maximum and recoil, stores the age and
     * guideline, selects PRESS and redraws. Until updateCompressionMaxDepth is called, only the
     * track, band and labels appear, because maxDepthInitState is false.
     */
    public void initUpdateCompressCPM(boolean isBystander, HSManikinAge hsManikinAge, CPR_GUIDELINE selected_cpr_guideline) {
        this.depth = 0;
        this.maxDepth = 0;
        this.maxDepthInitState = false;
        this.recoil = false;

        isBystand = isBystander;
        cpr_guideline = selected_cpr_guideline;
        hscprAlgorithmFocusingState = HSCPRAlgorithmFocusingState.PRESS;
        manikinAge = hsManikinAge;
        invalidate();
    }

    /**
     * Starts a breath session: clears volume, maximum and its flag, selects BREATH and redraws.
     * The guideline is left as the last initUpdateCompressCPM set it, and the Infant branch reads
     * it, so for an infant manikin that call must come first.
     */
    public void initUpdateBreathVolume(HSManikinAge hsManikinAge) {
        volume = 0;
        maxVolume = 0;
        maxVolumeInitState = false;
        hscprAlgorithmFocusingState = HSCPRAlgorithmFocusingState.BREATH;
        manikinAge = hsManikinAge;
        invalidate();
    }

    /**
     * Only stores the flag; the cap colour changes on the next redraw, such as the one
     * updateCompressionDepth requests.
     */
    public void updateCompressionRecoil(boolean isRecoil) {
        recoil = isRecoil;
    }

    /**
     * Stores the maximum and turns on the cap, bar and maximum line. It requests no redraw, so
     * these appear on the next one, for example from updateCompressionDepth.
     */
    public void updateCompressionMaxDepth(int originMaxDepth) {
        maxDepth = originMaxDepth;
        maxDepthInitState = true;
    }
    /**
     * Stores the depth and requests a redraw, which also shows any recoil or maximum stored since
     * the last redraw.
     */
    public void updateCompressionDepth(int originDepth) {
        depth = originDepth;
        invalidate();
    }

    /**
     * Stores the maximum volume and its pass flag and turns on the maximum line, without
     * requesting a redraw.
     */
    public void updateBreathMaxVolume(int maxVol, boolean positiveFlag) {
        maxVolume = maxVol;
        volumeScore = positiveFlag;
        maxVolumeInitState = true;
    }

    /**
     * Stores the volume and requests a redraw, which also shows a maximum stored since the last
     * one.
     */
    public void updateBreathVolume(int volume) {
        this.volume = volume;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Built lazily on the first draw and kept. A later change to verticalWidth is not applied
        // to widthPx.
        if (paint == null) {
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.FILL);
            widthPx = AokSenseLib.convertDpToPixel(verticalWidth, context);
        }

        // getDimensionPixelSize on an sp size already includes the user's font scale, and dividing
        // by fontScale removes it, so the labels keep one size under any system font setting. With
        // a scale of 1.3, the 9sp size comes out near 9dp.
        float fontScale = getResources().getConfiguration().fontScale;
        float fontTextSize = getResources().getDimensionPixelSize(R.dimen.text_size_9sp) / fontScale;
        // Background track over the full height with 5px rounded corners, drawn first so every
        // later shape lies on top of it.
        paint.setColor(context.getResources().getColor(R.color.black_5));
        canvas.drawRoundRect(new RectF(0, 0, widthPx, getHeight()), 5f, 5f, paint);
        // Each age branch below ends in return. Nothing follows the BREATH branch, so these
        // returns only skip to the end.
        if (hscprAlgorithmFocusingState.equals(HSCPRAlgorithmFocusingState.PRESS)) {

            if (manikinAge.equals(HSManikinAge.Adult)) {
                // For adults KACPR_2015 shares this band; for children it has its own band.
                if (cpr_guideline.equals(CPR_GUIDELINE.AHA_2019) || cpr_guideline.equals(CPR_GUIDELINE.AHA_2020)
                        || cpr_guideline.equals(CPR_GUIDELINE.HEART_AND_STROKE_2020) || cpr_guideline.equals(CPR_GUIDELINE.KACPR_2015)
                        || cpr_guideline.equals(CPR_GUIDELINE.ERC_2015)) {
                    // 0.19354838 is 12/62 of the height, so startPriorityArea lies at 50/62, the
                    // 50 mm point on the adult scale. endPriorityArea at 60/62 is the 60 mm point.
                    // With h = 620 the band spans y = 500 to 600.
                    float priorityAreaHeight = getHeight() * 0.19354838f;
                    float startPriorityArea = getHeight() - priorityAreaHeight;
                    float endPriorityArea = getHeight() - getHeight() * 0.032258064f;
                    paint.setColor(context.getResources().getColor(R.color.black_15));
                    canvas.drawRect(new RectF(0, startPriorityArea, widthPx, endPriorityArea), paint);
                    Typeface typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD);
                    // Labels are bold and grey at the font-scale-free size computed above. A new
                    // TextPaint is built on each draw in each branch that has labels.
                    TextPaint textPaint = new TextPaint();
                    textPaint.setTypeface(typeface);
                    textPaint.setAntiAlias(true);
                    textPaint.setColor(context.getResources().getColor(R.color.cigrey));
                    textPaint.setTextSize(fontTextSize);

                    // Default labels in centimetres: 5cm marks the band's top edge and 6cm its
                    // bottom edge.
                    String str60mm = "6cm";
                    String str50mm = "5cm";
                    // en-rUS shows the labels in inches
                    if (language != null && language == Language.EnglishUS) {
                        str60mm = AokSenseLib.mmToInch(60) + "in";
                        str50mm = AokSenseLib.mmToInch(50) + "in";
                    }

                    // The label starts a quarter of its own width to the right of the gauge, and
                    // the same quarter width is added to the baseline, which lowers the text below
                    // the edge it marks. A 40px-wide label at edge y = 500 starts at x = widthPx +
                    // 10 with its baseline at y = 510.
                    canvas.drawText(str50mm, widthPx + textPaint.measureText(str50mm) / 4, startPriorityArea + textPaint.measureText(str50mm) / 4, textPaint);
                    canvas.drawText(str60mm, widthPx + textPaint.measureText(str60mm) / 4, endPriorityArea + textPaint.measureText(str60mm) / 4, textPaint);

                } else if (cpr_guideline.equals(CPR_GUIDELINE.ARC_2016)) {
                    // ARC_2016 gives only a lower bound for adults. The band runs from the 50 mm
                    // point (50/62 of the height) to the bottom of the view, with a single 5cm
                    // label.
                    paint.setColor(context.getResources().getColor(R.color.black_15));
                    canvas.drawRect(new RectF(0, getHeight() - getHeight() * 0.19354838f, widthPx, getHeight()), paint);
                    Typeface typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD);
                    TextPaint textPaint = new TextPaint();
                    textPaint.setTypeface(typeface);
                    textPaint.setAntiAlias(true);
                    textPaint.setColor(context.getResources().getColor(R.color.cigrey));
                    textPaint.setTextSize(fontTextSize);

                    String str50mm = "5cm";
                    if (language != null && language == Language.EnglishUS) {
                        str50mm = AokSenseLib.mmToInch(50) + "in";
                    }

                    // Baseline sits a quarter of the label width below the band's top edge, like
                    // the other depth labels.
                    canvas.drawText(str50mm, widthPx + textPaint.measureText(str50mm) / 4, getHeight() - getHeight() * 0.19354838f + textPaint.measureText(str50mm) / 4, textPaint);

                } else if (cpr_guideline.equals(CPR_GUIDELINE.SRFAAC_2018)) {
                    // Uses the same /62 scale as the depth bar, with 22/62 and 2/62 measured from
                    // the bottom. For example, h = 620 gives a band from y = 400 to y = 600. The
                    // 4cm label goes on the top edge and the 6cm label on the bottom edge.
                    float startPriorityArea = getHeight() - getHeight() * 0.35483871f;
                    float endPriorityArea = getHeight() - getHeight() * 0.032258064f;

                    paint.setColor(context.getResources().getColor(R.color.black_15));
                    canvas.drawRect(new RectF(0, startPriorityArea, widthPx, endPriorityArea), paint);
                    Typeface typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD);
                    TextPaint textPaint = new TextPaint();
                    textPaint.setTypeface(typeface);
                    textPaint.setAntiAlias(true);
                    textPaint.setColor(context.getResources().getColor(R.color.cigrey));
                    textPaint.setTextSize(fontTextSize);

                    // Under EnglishUS each label is converted on its own, passing millimetres to
                    // mmToInch.
                    String str40mm = "4cm";
                    if (language != null && language == Language.EnglishUS) {
                        str40mm = AokSenseLib.mmToInch(40) + "in";
                    }

                    canvas.drawText(str40mm, widthPx + textPaint.measureText(str40mm) / 4, startPriorityArea + textPaint.measureText(str40mm) / 4, textPaint);

                    String str60mm = "6cm";
                    if (language != null && language == Language.EnglishUS) {
                        str60mm = AokSenseLib.mmToInch(60) + "in";
                    }

                    canvas.drawText(str60mm, widthPx + textPaint.measureText(str60mm) / 4, endPriorityArea + textPaint.measureText(str60mm) / 4, textPaint);

                }

                // Nothing below draws until a maximum has been reported, so a freshly started
                // session shows only the band.
                if (maxDepthInitState) {
                    // Cap height depends on depth: h/10 above 2 mm, h/12 otherwise. getHeight() is
                    // an int, so both divisions truncate; h = 625 gives 62 and 52.
                    if (depth > 2) {
                        float targetHeight = getHeight() / 10;
                        // Cap colour follows the last value passed to updateCompressionRecoil.
                        if (recoil) {
                            paint.setColor(context.getResources().getColor(R.color.green_100));
                        } else {
                            paint.setColor(context.getResources().getColor(R.color.hs_100));
                        }
                        canvas.drawRoundRect(new RectF(0, 0, widthPx, targetHeight), 5f, 5f, paint);

                        // depth / 62f keeps the division in floating point. With h = 620 and depth
                        // 31, the bar ends at y = 310.
                        float nowDepth = getHeight() * (depth / 62f);
                        // A bar that would end above the cap's lower 10dp is clamped to the cap
                        // bottom and painted black_5, the track colour. The strip from 10dp above
                        // the cap bottom to the cap bottom is then blanked, so no grey shows and
                        // the cap looks 10dp shorter.
                        if (nowDepth < targetHeight - AokSenseLib.convertDpToPixel(10, context)) {
                            nowDepth = targetHeight;
                            paint.setColor(context.getResources().getColor(R.color.black_5));
                        } else {
                            paint.setColor(context.getResources().getColor(R.color.cigrey));
                        }

                        // The top edge starts 10dp above the cap bottom, so the grey bar overlaps
                        // the cap and covers its rounded lower corners.
                        canvas.drawRoundRect(new RectF(0, targetHeight - AokSenseLib.convertDpToPixel(10, context), widthPx, nowDepth), 0f, 0f, paint);
                    } else {
                        // Same steps as above with the smaller h/12 cap, used while depth is 2 mm
                        // or less.
                        float targetHeight = getHeight() / 12;
                        if (recoil) {
                            paint.setColor(context.getResources().getColor(R.color.green_100));
                        } else {
                            paint.setColor(context.getResources().getColor(R.color.hs_100));
                        }
                        canvas.drawRoundRect(new RectF(0, 0, widthPx, targetHeight), 5f, 5f, paint);

                        float nowDepth = getHeight() * (depth / 62f);
                        if (nowDepth < targetHeight - AokSenseLib.convertDpToPixel(10, context)) {
                            nowDepth = targetHeight;
                            paint.setColor(context.getResources().getColor(R.color.black_5));
                        } else {
                            paint.setColor(context.getResources().getColor(R.color.cigrey));
                        }

                        canvas.drawRoundRect(new RectF(0, targetHeight - AokSenseLib.convertDpToPixel(10, context), widthPx, nowDepth), 0f, 0f, paint);
                    }

                    // Pass ranges for the adult maximum line: 50 to 60 mm inclusive for this
                    // group, 50 mm or more for ARC_2016, 40 to 60 mm for SRFAAC_2018. A guideline
                    // outside these three groups draws no line.
                    if (cpr_guideline.equals(CPR_GUIDELINE.AHA_2019) || cpr_guideline.equals(CPR_GUIDELINE.AHA_2020)
                            || cpr_guideline.equals(CPR_GUIDELINE.HEART_AND_STROKE_2020) || cpr_guideline.equals(CPR_GUIDELINE.KACPR_2015)
                            || cpr_guideline.equals(CPR_GUIDELINE.ERC_2015)) {
                        if (maxDepth >= 50 && maxDepth <= 60) {
                            Paint markPaint = new Paint();
                            markPaint.setAntiAlias(true);
                            markPaint.setStyle(Paint.Style.FILL);
                            markPaint.setColor(context.getResources().getColor(R.color.green_100));
                            // Same /62 scale as the bar. The line is 3dp tall, with its top edge
                            // at the maximum.
                            float markPosition = getHeight() * (maxDepth / 62f);

                            // Keeps the 3dp line inside the view. A maximum near 62 mm would put
                            // part of the line below the bottom edge, so its top is pulled up to h
                            // minus 3dp. With h = 620 and maxDepth 62 the position 620 becomes 620
                            // minus 3dp.
                            if (markPosition + AokSenseLib.convertDpToPixel(3, context) > getHeight()) {
                                markPosition = getHeight() - AokSenseLib.convertDpToPixel(3, context);
                            }

                            canvas.drawRoundRect(new RectF(0, markPosition, widthPx, markPosition + AokSenseLib.convertDpToPixel(3, context)), 0f, 0f, markPaint);
                        } else {
                            Paint markPaint = new Paint();
                            markPaint.setAntiAlias(true);
                            markPaint.setStyle(Paint.Style.FILL);
                            markPaint.setColor(context.getResources().getColor(R.color.hs_100));
                            float markPosition = getHeight() * (maxDepth / 62f);

                            if (markPosition + AokSenseLib.convertDpToPixel(3, context) > getHeight()) {
                                markPosition = getHeight() - AokSenseLib.convertDpToPixel(3, context);
                            }

                            canvas.drawRoundRect(new RectF(0, markPosition, widthPx, markPosition + AokSenseLib.convertDpToPixel(3, context)), 0f, 0f, markPaint);
                        }
                    } else if (cpr_guideline.equals(CPR_GUIDELINE.ARC_2016)) {
                        // ARC_2016 has no upper limit, so any maximum of 50 mm or more is green.
                        if (maxDepth >= 50) {
                            Paint markPaint = new Paint();
                            markPaint.setAntiAlias(true);
                            markPaint.setStyle(Paint.Style.FILL);
                            markPaint.setColor(context.getResources().getColor(R.color.green_100));
                            float markPosition = getHeight() * (maxDepth / 62f);

                            if (markPosition + AokSenseLib.convertDpToPixel(3, context) > getHeight()) {
                                markPosition = getHeight() - AokSenseLib.convertDpToPixel(3, context);
                            }

                            canvas.drawRoundRect(new RectF(0, markPosition, widthPx, markPosition + AokSenseLib.convertDpToPixel(3, context)), 0f, 0f, markPaint);
                        } else {
                            Paint markPaint = new Paint();
                            markPaint.setAntiAlias(true);
                            markPaint.setStyle(Paint.Style.FILL);
                            markPaint.setColor(context.getResources().getColor(R.color.hs_100));
                            float markPosition = getHeight() * (maxDepth / 62f);

                            if (markPosition + AokSenseLib.convertDpToPixel(3, context) > getHeight()) {
                                markPosition = getHeight() - AokSenseLib.convertDpToPixel(3, context);
                            }

                            canvas.drawRoundRect(new RectF(0, markPosition, widthPx, markPosition + AokSenseLib.convertDpToPixel(3, context)), 0f, 0f, markPaint);
                        }
                    } else if (cpr_guideline.equals(CPR_GUIDELINE.SRFAAC_2018)) {
                        // SRFAAC_2018 accepts 40 to 60 mm inclusive for adults.
                        if (maxDepth >= 40 && maxDepth <= 60) {
                            Paint markPaint = new Paint();
                            markPaint.setAntiAlias(true);
                            markPaint.setStyle(Paint.Style.FILL);
                            markPaint.setColor(context.getResources().getColor(R.color.green_100));
                            float markPosition = getHeight() * (maxDepth / 62f);

                            if (markPosition + AokSenseLib.convertDpToPixel(3, context) > getHeight()) {
                                markPosition = getHeight() - AokSenseLib.convertDpToPixel(3, context);
                            }

                            canvas.drawRoundRect(new RectF(0, markPosition, widthPx, markPosition + AokSenseLib.convertDpToPixel(3, context)), 0f, 0f, markPaint);
                        } else {
                            Paint markPaint = new Paint();
                            markPaint.setAntiAlias(true);
                            markPaint.setStyle(Paint.Style.FILL);
                            markPaint.setColor(context.getResources().getColor(R.color.hs_100));
                            float markPosition = getHeight() * (maxDepth / 62f);

                            if (markPosition + AokSenseLib.convertDpToPixel(3, context) > getHeight()) {
                                markPosition = getHeight() - AokSenseLib.convertDpToPixel(3, context);
                            }

                            canvas.drawRoundRect(new RectF(0, markPosition, widthPx, markPosition + AokSenseLib.convertDpToPixel(3, context)), 0f, 0f, markPaint);
                        }
                    }
                }

                return;
            } else if (manikinAge.equals(HSManikinAge.Child)) {
                // For children ARC_2016 joins this group, while KACPR_2015 has its own band.
                if (cpr_guideline.equals(CPR_GUIDELINE.AHA_2019) || cpr_guideline.equals(CPR_GUIDELINE.AHA_2020) ||
                        cpr_guideline.equals(CPR_GUIDELINE.HEART_AND_STROKE_2020) || cpr_guideline.equals(CPR_GUIDELINE.ARC_2016) ||
                        cpr_guideline.equals(CPR_GUIDELINE.ERC_2015)) {
                    paint.setColor(context.getResources().getColor(R.color.black_15));
                    // 0.2857143 is 20/70. The band's top lies at 50/70 of the height, the 50 mm
                    // point on the child scale, and the band runs to the bottom.
                    canvas.drawRect(new RectF(0, getHeight() - getHeight() * 0.2857143f, widthPx, getHeight()), paint);
                    Typeface typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD);
                    TextPaint textPaint = new TextPaint();
                    textPaint.setTypeface(typeface);
                    textPaint.setAntiAlias(true);
                    textPaint.setColor(context.getResources().getColor(R.color.cigrey));
                    textPaint.setTextSize(fontTextSize);

                    String str50mm = "5cm";
                    if (language != null && language == Language.EnglishUS) {
                        str50mm = AokSenseLib.mmToInch(50) + "in";
                    }

                    canvas.drawText(str50mm, widthPx + textPaint.measureText(str50mm) / 4, getHeight() - getHeight() * 0.2857143f + textPaint.measureText(str50mm) / 4, textPaint);
                } else if (cpr_guideline.equals(CPR_GUIDELINE.KACPR_2015)) {
                    paint.setColor(context.getResources().getColor(R.color.black_15));
                    // 0.42857143 is 30/70. The top lies at the 40 mm point and the band runs to
                    // the bottom; with h = 700 it starts at y = 400.
                    canvas.drawRect(new RectF(0, getHeight() - getHeight() * 0.42857143f, widthPx, getHeight()), paint);
                    Typeface typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD);
                    TextPaint textPaint = new TextPaint();
                    textPaint.setTypeface(typeface);
                    textPaint.setAntiAlias(true);
                    textPaint.setColor(context.getResources().getColor(R.color.cigrey));
                    textPaint.setTextSize(fontTextSize);

                    String str40mm = "4cm";
                    if (language != null && language == Language.EnglishUS) {
                        str40mm = AokSenseLib.mmToInch(40) + "in";
                    }

                    canvas.drawText(str40mm, widthPx + textPaint.measureText(str40mm) / 4, getHeight() - getHeight() * 0.42857143f + textPaint.measureText(str40mm) / 4, textPaint);
                } else if (cpr_guideline.equals(CPR_GUIDELINE.SRFAAC_2018)) {
                    paint.setColor(context.getResources().getColor(R.color.black_15));
                    // Band bounded on both sides, from the 40 mm point (40/70) down to the 50 mm
                    // point (50/70). With h = 700 it spans y = 400 to 500, labelled 4cm at the top
                    // and 5cm at the bottom.
                    canvas.drawRect(new RectF(0, getHeight() - getHeight() * 0.42857143f, widthPx, getHeight() - getHeight() * 0.2857143f), paint);
                    Typeface typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD);
                    TextPaint textPaint = new TextPaint();
                    textPaint.setTypeface(typeface);
                    textPaint.setAntiAlias(true);
                    textPaint.setColor(context.getResources().getColor(R.color.cigrey));
                    textPaint.setTextSize(fontTextSize);

                    String str40mm = "4cm";
                    if (language != null && language == Language.EnglishUS) {
                        str40mm = AokSenseLib.mmToInch(40) + "in";
                    }

                    canvas.drawText(str40mm, widthPx + textPaint.measureText(str40mm) / 4, getHeight() - getHeight() * 0.42857143f + textPaint.measureText(str40mm) / 4, textPaint);

                    String str50mm = "5cm";
                    if (language != null && language == Language.EnglishUS) {
                        str50mm = AokSenseLib.mmToInch(50) + "in";
                    }

                    canvas.drawText(str50mm, widthPx + textPaint.measureText(str50mm) / 4, getHeight() - getHeight() * 0.2857143f + textPaint.measureText(str50mm) / 4, textPaint);
                }

                // Same cap, bar and clamping as the adult branch, but on the 70 mm child scale.
                if (maxDepthInitState) {
                    if (depth > 2) {
                        float targetHeight = getHeight() / 10;
                        if (recoil) {
                            paint.setColor(context.getResources().getColor(R.color.green_100));
                        } else {
                            paint.setColor(context.getResources().getColor(R.color.hs_100));
                        }
                        canvas.drawRoundRect(new RectF(0, 0, widthPx, targetHeight), 5f, 5f, paint);

                        // With h = 700 and depth 35, the bar ends at y = 350.
                        float nowDepth = getHeight() * (depth / 70f);
                        if (nowDepth < targetHeight - AokSenseLib.convertDpToPixel(10, context)) {
                            nowDepth = targetHeight;
                            paint.setColor(context.getResources().getColor(R.color.black_5));
                        } else {
                            paint.setColor(context.getResources().getColor(R.color.cigrey));
                        }

                        canvas.drawRoundRect(new RectF(0, targetHeight - AokSenseLib.convertDpToPixel(10, context), widthPx, nowDepth), 0f, 0f, paint);
                    } else {
                        float targetHeight = getHeight() / 12;
                        if (recoil) {
                            paint.setColor(context.getResources().getColor(R.color.green_100));
                        } else {
                            paint.setColor(context.getResources().getColor(R.color.hs_100));
                        }
                        canvas.drawRoundRect(new RectF(0, 0, widthPx, targetHeight), 5f, 5f, paint);

                        float nowDepth = getHeight() * (depth / 70f);
                        if (nowDepth < targetHeight - AokSenseLib.convertDpToPixel(10, context)) {
                            nowDepth = targetHeight;
                            paint.setColor(context.getResources().getColor(R.color.black_5));
                        } else {
                            paint.setColor(context.getResources().getColor(R.color.cigrey));
                        }

                        canvas.drawRoundRect(new RectF(0, targetHeight - AokSenseLib.convertDpToPixel(10, context), widthPx, nowDepth), 0f, 0f, paint);
                    }

                    // Child pass ranges: 50 mm or more for this group, 40 mm or more for
                    // KACPR_2015, and 40 to 50 mm inclusive for SRFAAC_2018.
                    if (cpr_guideline.equals(CPR_GUIDELINE.AHA_2019) || cpr_guideline.equals(CPR_GUIDELINE.AHA_2020) ||
                            cpr_guideline.equals(CPR_GUIDELINE.HEART_AND_STROKE_2020) || cpr_guideline.equals(CPR_GUIDELINE.ARC_2016) ||
                            cpr_guideline.equals(CPR_GUIDELINE.ERC_2015)) {
                        if (maxDepth >= 50) {
                            Paint markPaint = new Paint();
                            markPaint.setAntiAlias(true);
                            markPaint.setStyle(Paint.Style.FILL);
                            markPaint.setColor(context.getResources().getColor(R.color.green_100));
                            // Position on the 70 mm scale, then kept inside the view as in the
                            // adult branch.
                            float markPosition = getHeight() * (maxDepth / 70f);

                            if (markPosition + AokSenseLib.convertDpToPixel(3, context) > getHeight()) {
                                markPosition = getHeight() - AokSenseLib.convertDpToPixel(3, context);
                            }

                            canvas.drawRoundRect(new RectF(0, markPosition, widthPx, markPosition + AokSenseLib.convertDpToPixel(3, context)), 0f, 0f, markPaint);
                        } else {
                            Paint markPaint = new Paint();
                            markPaint.setAntiAlias(true);
                            markPaint.setStyle(Paint.Style.FILL);
                            markPaint.setColor(context.getResources().getColor(R.color.hs_100));
                            float markPosition = getHeight() * (maxDepth / 70f);

                            if (markPosition + AokSenseLib.convertDpToPixel(3, context) > getHeight()) {
                                markPosition = getHeight() - AokSenseLib.convertDpToPixel(3, context);
                            }

                            canvas.drawRoundRect(new RectF(0, markPosition, widthPx, markPosition + AokSenseLib.convertDpToPixel(3, context)), 0f, 0f, markPaint);
                        }
                    } else if (cpr_guideline.equals(CPR_GUIDELINE.KACPR_2015)) {
                        if (maxDepth >= 40) {
                            Paint markPaint = new Paint();
                            markPaint.setAntiAlias(true);
                            markPaint.setStyle(Paint.Style.FILL);
                            markPaint.setColor(context.getResources().getColor(R.color.green_100));
                            float markPosition = getHeight() * (maxDepth / 70f);

                            if (markPosition + AokSenseLib.convertDpToPixel(3, context) > getHeight()) {
                                markPosition = getHeight() - AokSenseLib.convertDpToPixel(3, context);
                            }

                            canvas.drawRoundRect(new RectF(0, markPosition, widthPx, markPosition + AokSenseLib.convertDpToPixel(3, context)), 0f, 0f, markPaint);
                        } else {
                            Paint markPaint = new Paint();
                            markPaint.setAntiAlias(true);
                            markPaint.setStyle(Paint.Style.FILL);
                            markPaint.setColor(context.getResources().getColor(R.color.hs_100));
                            float markPosition = getHeight() * (maxDepth / 70f);

                            if (markPosition + AokSenseLib.convertDpToPixel(3, context) > getHeight()) {
                                markPosition = getHeight() - AokSenseLib.convertDpToPixel(3, context);
                            }

                            canvas.drawRoundRect(new RectF(0, markPosition, widthPx, markPosition + AokSenseLib.convertDpToPixel(3, context)), 0f, 0f, markPaint);
                        }
                    } else if (cpr_guideline.equals(CPR_GUIDELINE.SRFAAC_2018)) {
                        // Both ends are inclusive, so 40 and 50 are green and 51 is not.
                        if (maxDepth >= 40 && maxDepth <= 50) {
                            Paint markPaint = new Paint();
                            markPaint.setAntiAlias(true);
                            markPaint.setStyle(Paint.Style.FILL);
                            markPaint.setColor(context.getResources().getColor(R.color.green_100));
                            float markPosition = getHeight() * (maxDepth / 70f);

                            if (markPosition + AokSenseLib.convertDpToPixel(3, context) > getHeight()) {
                                markPosition = getHeight() - AokSenseLib.convertDpToPixel(3, context);
                            }

                            canvas.drawRoundRect(new RectF(0, markPosition, widthPx, markPosition + AokSenseLib.convertDpToPixel(3, context)), 0f, 0f, markPaint);
                        } else {
                            Paint markPaint = new Paint();
                            markPaint.setAntiAlias(true);
                            markPaint.setStyle(Paint.Style.FILL);
                            markPaint.setColor(context.getResources().getColor(R.color.hs_100));
                            float markPosition = getHeight() * (maxDepth / 70f);

                            if (markPosition + AokSenseLib.convertDpToPixel(3, context) > getHeight()) {
                                markPosition = getHeight() - AokSenseLib.convertDpToPixel(3, context);
                            }

                            canvas.drawRoundRect(new RectF(0, markPosition, widthPx, markPosition + AokSenseLib.convertDpToPixel(3, context)), 0f, 0f, markPaint);
                        }
                    }
                }

                return;
            } else if (manikinAge.equals(HSManikinAge.Infant)) {

                // Infants have one band for every guideline. 0.27272728 is 15/55 of the height
                // from the bottom, which puts the top at the 40 mm point of the 55 mm scale; with
                // h = 550 the band spans y = 400 to 550.
                paint.setColor(context.getResources().getColor(R.color.black_15));
                canvas.drawRect(new RectF(0, getHeight() - getHeight() * 0.27272728f, widthPx, getHeight()), paint);
                Typeface typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD);
                TextPaint textPaint = new TextPaint();
                textPaint.setTypeface(typeface);
                textPaint.setAntiAlias(true);
                textPaint.setColor(context.getResources().getColor(R.color.cigrey));
                textPaint.setTextSize(fontTextSize);

                String str40mm = "4cm";
                if (language != null && language == Language.EnglishUS) {
                    str40mm = AokSenseLib.mmToInch(40) + "in";
                }

                canvas.drawText(str40mm, widthPx + textPaint.measureText(str40mm) / 4, getHeight() - getHeight() * 0.27272728f + textPaint.measureText(str40mm) / 4, textPaint);

                // Same cap, bar and clamping as the adult branch, on the 55 mm scale, without
                // reading the guideline, so no initUpdateCompressCPM is needed for this branch.
                if (maxDepthInitState) {
                    if (depth > 2) {
                        float targetHeight = getHeight() / 10;
                        if (recoil) {
                            paint.setColor(context.getResources().getColor(R.color.green_100));
                        } else {
                            paint.setColor(context.getResources().getColor(R.color.hs_100));
                        }
                        canvas.drawRoundRect(new RectF(0, 0, widthPx, targetHeight), 5f, 5f, paint);

                        // With h = 550 and depth 44, the bar ends at y = 440, inside the band.
                        float nowDepth = getHeight() * (depth / 55f);
                        if (nowDepth < targetHeight - AokSenseLib.convertDpToPixel(10, context)) {
                            nowDepth = targetHeight;
                            paint.setColor(context.getResources().getColor(R.color.black_5));
                        } else {
                            paint.setColor(context.getResources().getColor(R.color.cigrey));
                        }

                        canvas.drawRoundRect(new RectF(0, targetHeight - AokSenseLib.convertDpToPixel(10, context), widthPx, nowDepth), 0f, 0f, paint);
                    } else {
                        float targetHeight = getHeight() / 12;
                        if (recoil) {
                            paint.setColor(context.getResources().getColor(R.color.green_100));
                        } else {
                            paint.setColor(context.getResources().getColor(R.color.hs_100));
                        }
                        canvas.drawRoundRect(new RectF(0, 0, widthPx, targetHeight), 5f, 5f, paint);

                        float nowDepth = getHeight() * (depth / 55f);
                        if (nowDepth < targetHeight - AokSenseLib.convertDpToPixel(10, context)) {
                            nowDepth = targetHeight;
                            paint.setColor(context.getResources().getColor(R.color.black_5));
                        } else {
                            paint.setColor(context.getResources().getColor(R.color.cigrey));
                        }

                        canvas.drawRoundRect(new RectF(0, targetHeight - AokSenseLib.convertDpToPixel(10, context), widthPx, nowDepth), 0f, 0f, paint);
                    }

                    // Any maximum of 40 mm or more is green, whatever the guideline.
                    if (maxDepth >= 40) {
                        Paint markPaint = new Paint();
                        markPaint.setAntiAlias(true);
                        markPaint.setStyle(Paint.Style.FILL);
                        markPaint.setColor(context.getResources().getColor(R.color.green_100));
                        float markPosition = getHeight() * (maxDepth / 55f);

                        if (markPosition + AokSenseLib.convertDpToPixel(3, context) > getHeight()) {
                            markPosition = getHeight() - AokSenseLib.convertDpToPixel(3, context);
                        }

                        canvas.drawRoundRect(new RectF(0, markPosition, widthPx, markPosition + AokSenseLib.convertDpToPixel(3, context)), 0f, 0f, markPaint);
                    } else {
                        Paint markPaint = new Paint();
                        markPaint.setAntiAlias(true);
                        markPaint.setStyle(Paint.Style.FILL);
                        markPaint.setColor(context.getResources().getColor(R.color.hs_100));
                        float markPosition = getHeight() * (maxDepth / 55f);

                        if (markPosition + AokSenseLib.convertDpToPixel(3, context) > getHeight()) {
                            markPosition = getHeight() - AokSenseLib.convertDpToPixel(3, context);
                        }

                        canvas.drawRoundRect(new RectF(0, markPosition, widthPx, markPosition + AokSenseLib.convertDpToPixel(3, context)), 0f, 0f, markPaint);
                    }
                }

                return;
            }
        } else if (hscprAlgorithmFocusingState.equals(HSCPRAlgorithmFocusingState.BREATH)) {
            // The breath gauge fills from the bottom up, so each y is getHeight() minus the scaled
            // value. Adult and Child share one 1000 ml scale.
            if (manikinAge.equals(HSManikinAge.Adult) || manikinAge.equals(HSManikinAge.Child)) {
                paint.setColor(context.getResources().getColor(R.color.black_15));
                // Band from 60% to 40% of the height above the bottom, which is 600 ml to 400 ml.
                // With h = 500 it spans y = 200 to 300.
                canvas.drawRoundRect(new RectF(0, getHeight() - getHeight() * .6f, widthPx, getHeight() - getHeight() * .4f), 5f, 5f, paint);
                Typeface typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD);
                TextPaint textPaint = new TextPaint();
                textPaint.setTypeface(typeface);
                textPaint.setAntiAlias(true);
                textPaint.setColor(context.getResources().getColor(R.color.cigrey));
                textPaint.setTextSize(fontTextSize);

                // Volume labels stay in ml for every language, including EnglishUS.
                String str600ml = "600ml";
                String str400ml = "400ml";

                // The 600ml label gets the quarter-width drop below the top edge. The 400ml label
                // keeps its baseline on the band's bottom edge, so it sits just above that edge.
                canvas.drawText(str600ml, widthPx + textPaint.measureText(str600ml) / 4, getHeight() - getHeight() * .6f + textPaint.measureText(str600ml) / 4, textPaint);
                canvas.drawText(str400ml, widthPx + textPaint.measureText(str400ml) / 4, getHeight() - getHeight() * .4f, textPaint);

                paint.setColor(context.getResources().getColor(R.color.black_60));
                // With h = 500 and volume 500, the bar starts at y = 250. A volume of 1000 ml
                // reaches the top edge of the view.
                float nowDepth = getHeight() - getHeight() * (volume / 1000f);
                canvas.drawRoundRect(new RectF(0, nowDepth, widthPx, getHeight()), 0f, 0f, paint);

                // Drawn after the live bar so the maximum line stays visible on top of it.
                if (maxVolumeInitState) {
                    if (volumeScore) {
                        paint.setColor(context.getResources().getColor(R.color.green_100));
                    } else {
                        paint.setColor(context.getResources().getColor(R.color.hs_100));
                    }

                    // The line's top edge sits at the maximum volume on the same 1000 ml scale,
                    // and the line extends 3dp downward from there.
                    float maxNowDepth = getHeight() - getHeight() * (maxVolume / 1000f);
                    canvas.drawRoundRect(new RectF(0, maxNowDepth, widthPx, maxNowDepth + AokSenseLib.convertDpToPixel(3, context)), 0f, 0f, paint);
                }
            } else if (manikinAge.equals(HSManikinAge.Infant)) {
                // The infant scale is 100 ml. SRFAAC_2018 puts the band at 30 to 50 ml and every
                // other guideline at 50 to 70 ml. cpr_guideline is read here, so it must not be
                // null.
                if (cpr_guideline.equals(CPR_GUIDELINE.SRFAAC_2018)) {
                    paint.setColor(context.getResources().getColor(R.color.black_15));
                    // With h = 400 the band spans y = 200 (50 ml) to y = 280 (30 ml).
                    canvas.drawRoundRect(new RectF(0, getHeight() - getHeight() * .5f, widthPx, getHeight() - getHeight() * .3f), 5f, 5f, paint);
                    Typeface typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD);
                    TextPaint textPaint = new TextPaint();
                    textPaint.setTypeface(typeface);
                    textPaint.setAntiAlias(true);
                    textPaint.setColor(context.getResources().getColor(R.color.cigrey));
                    textPaint.setTextSize(fontTextSize);

                    String str50ml = "50ml";
                    String str30ml = "30ml";

                    canvas.drawText(str50ml, widthPx + textPaint.measureText(str50ml) / 4, getHeight() - getHeight() * .5f + textPaint.measureText(str50ml) / 4, textPaint);
                    canvas.drawText(str30ml, widthPx + textPaint.measureText(str30ml) / 4, getHeight() - getHeight() * .3f, textPaint);

                    paint.setColor(context.getResources().getColor(R.color.black_60));
                    // With h = 400 and volume 40, the bar starts at y = 240, inside the band.
                    float nowDepth = getHeight() - getHeight() * (volume / 100f);
                    canvas.drawRoundRect(new RectF(0, nowDepth, widthPx, getHeight()), 0f, 0f, paint);

                    if (maxVolumeInitState) {
                        if (volumeScore) {
                            paint.setColor(context.getResources().getColor(R.color.green_100));
                        } else {
                            paint.setColor(context.getResources().getColor(R.color.hs_100));
                        }

                        // Same 100 ml scale as the live bar, so a maximum of 45 on h = 400 gives y
                        // = 220.
                        float maxNowDepth = getHeight() - getHeight() * (maxVolume / 100f);
                        canvas.drawRoundRect(new RectF(0, maxNowDepth, widthPx, maxNowDepth + AokSenseLib.convertDpToPixel(3, context)), 0f, 0f, paint);
                    }
                } else {
                    paint.setColor(context.getResources().getColor(R.color.black_15));
                    // Band from 70 ml at 0.7 of the height to 50 ml at 0.5. With h = 400 it spans
                    // y = 120 to 200.
                    canvas.drawRoundRect(new RectF(0, getHeight() - getHeight() * .7f, widthPx, getHeight() - getHeight() * .5f), 5f, 5f, paint);
                    Typeface typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD);
                    TextPaint textPaint = new TextPaint();
                    textPaint.setTypeface(typeface);
                    textPaint.setAntiAlias(true);
                    textPaint.setColor(context.getResources().getColor(R.color.cigrey));
                    textPaint.setTextSize(fontTextSize);

                    String str70ml = "70ml";
                    String str50ml = "50ml";

                    canvas.drawText(str70ml, widthPx + textPaint.measureText(str70ml) / 4, getHeight() - getHeight() * .7f + textPaint.measureText(str70ml) / 4, textPaint);
                    canvas.drawText(str50ml, widthPx + textPaint.measureText(str50ml) / 4, getHeight() - getHeight() * .5f, textPaint);

                    paint.setColor(context.getResources().getColor(R.color.black_60));
                    // With h = 400 and volume 60, the bar starts at y = 160, inside this band.
                    float nowDepth = getHeight() - getHeight() * (volume / 100f);
                    canvas.drawRoundRect(new RectF(0, nowDepth, widthPx, getHeight()), 0f, 0f, paint);

                    if (maxVolumeInitState) {
                        if (volumeScore) {
                            paint.setColor(context.getResources().getColor(R.color.green_100));
                        } else {
                            paint.setColor(context.getResources().getColor(R.color.hs_100));
                        }

                        // The maximum line uses the same 100 ml scale and pass-flag colour as the
                        // SRFAAC branch.
                        float maxNowDepth = getHeight() - getHeight() * (maxVolume / 100f);
                        canvas.drawRoundRect(new RectF(0, maxNowDepth, widthPx, maxNowDepth + AokSenseLib.convertDpToPixel(3, context)), 0f, 0f, paint);
                    }
                }
            }
        }

    }
}
