package com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.algorithm;

import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.enums.CPR_GUIDELINE;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.enums.HSCPRAlgorithmFocusingState;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.enums.HSCPRMessages;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.enums.HSManikinAge;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.viewmodel.StudentDetailDbbHelper;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.viewmodel.StudentMainDbHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One student's CPR evaluation: turns the kit's samples into compressions, breaths and cycles,
 * judges each by the limits that the result graphs draw for the guideline and patient type, and
 * scores them.
 * <p>
 * A cycle is its compressions, then its breaths; it closes when compressions start again after
 * breaths, or after a pause longer than CYCLE_PAUSE, or when the session ends. Its hands-off time
 * runs from its last compression to the next cycle's first.
 * <p>
 * The score rule: each part scores the share of its strokes that were correct (0 to 100); the
 * hands-off score is 100 while the mean hands-off time is at most HANDS_OFF_LIMIT seconds and
 * loses HANDS_OFF_PENALTY points per second beyond it; the main score weighs the parts by
 * COMPRESSION_WEIGHT, BREATH_WEIGHT and HANDS_OFF_WEIGHT (percent). Breaths count only while the
 * use-breath setting is on; without them the breath weight goes to compressions.
 */
public class CprEvaluation {
    public static final int COMPRESSION_WEIGHT = 50, BREATH_WEIGHT = 30, HANDS_OFF_WEIGHT = 20;
    public static final int HANDS_OFF_LIMIT = 10, HANDS_OFF_PENALTY = 10;
    public static final int RECOIL_LIMIT = 10, RATE_MIN = 100, RATE_MAX = 120;
    public static final double CYCLE_PAUSE = 3.0;
    private static final int DEPTH_HYSTERESIS = 10, VOLUME_HYSTERESIS = 20;

    public static class Compression {
        public double startTime, duration, interval;
        public int maxDepth, recoilDepth, cpm;
        public boolean correct;
    }

    public static class Breath {
        public double startTime, duration;
        public int volume;
        public boolean correct;
    }

    public static class Cycle {
        public final List<Compression> compressions = new ArrayList<>();
        public final List<Breath> breaths = new ArrayList<>();
        public double handsOffTime;
    }

    private final CPR_GUIDELINE guideline;
    private final HSManikinAge age;
    private final boolean useBreath;
    private final PeakDetector depthDetector = new PeakDetector(DEPTH_HYSTERESIS);
    private final PeakDetector volumeDetector = new PeakDetector(VOLUME_HYSTERESIS);
    private final List<Cycle> cycles = new ArrayList<>();
    private Cycle cycle;
    private Compression pendingRecoil;
    private double time;
    private HSCPRAlgorithmFocusingState focusingState = HSCPRAlgorithmFocusingState.HANDSOFFTIME;
    private HSCPRMessages message;

    public CprEvaluation(CPR_GUIDELINE guideline, HSManikinAge age, boolean useBreath) {
        this.guideline = guideline;
        this.age = age;
        this.useBreath = useBreath;
    }

    /** The least correct depth in mm. */
    public static int depthMin(CPR_GUIDELINE guideline, HSManikinAge age) {
        if (age == HSManikinAge.Infant) return guideline == CPR_GUIDELINE.SRFAAC_2018 ? 30 : 40;
        if (guideline == CPR_GUIDELINE.SRFAAC_2018) return 40;
        if (age == HSManikinAge.Child && guideline == CPR_GUIDELINE.KACPR_2015) return 40;
        return 50;
    }

    /** The greatest correct depth in mm, or 0 where there is none. */
    public static int depthMax(CPR_GUIDELINE guideline, HSManikinAge age) {
        if (age == HSManikinAge.Infant) return guideline == CPR_GUIDELINE.SRFAAC_2018 ? 40 : 0;
        if (guideline == CPR_GUIDELINE.SRFAAC_2018) return age == HSManikinAge.Child ? 50 : 60;
        if (guideline.getRawValue() < 8) return guideline.iSPerformerBystander() ? 0 : 60;
        if (age == HSManikinAge.Child || guideline == CPR_GUIDELINE.ARC_2016) return 0;
        return 60;
    }

    /** The correct breath volumes in ml: {least, greatest}. */
    public static int[] volumeWindow(CPR_GUIDELINE guideline, HSManikinAge age) {
        if (age == HSManikinAge.Infant) return guideline == CPR_GUIDELINE.SRFAAC_2018 ? new int[]{30, 50} : new int[]{50, 70};
        return guideline.getRawValue() >= 8 ? new int[]{400, 600} : new int[]{350, 700};
    }

    public HSCPRAlgorithmFocusingState getFocusingState() {
        return focusingState;
    }

    /** The feedback on the latest stroke, or null before the first. */
    public HSCPRMessages getMessage() {
        return message;
    }

    /** The cycle being performed, 1 on; 0 before the first compression. */
    public int getCycleNumber() {
        return cycles.size() + (cycle == null ? 0 : 1);
    }

    public int getCompressionCount() {
        return cycle == null ? 0 : cycle.compressions.size();
    }

    /**
     * Feeds one sample of depth (mm) and volume (ml), taken timeStep seconds after the previous
     * one; returns the stroke it completes (a Compression or a Breath), or null.
     */
    public Object feed(int depth, int volume, double timeStep) {
        time += timeStep;
        PeakDetector.Peak press = depthDetector.feed(depth, time);
        if (press != null) return onCompression(press);
        PeakDetector.Peak inflation = volumeDetector.feed(volume, time);
        if (inflation != null && useBreath && cycle != null) return onBreath(inflation);
        if (depth > DEPTH_HYSTERESIS) focusingState = HSCPRAlgorithmFocusingState.PRESS;
        else if (volume > VOLUME_HYSTERESIS && useBreath) focusingState = HSCPRAlgorithmFocusingState.BREATH;
        return null;
    }

    private Compression onCompression(PeakDetector.Peak peak) {
        Compression compression = new Compression();
        compression.startTime = peak.startTime;
        compression.duration = time - peak.startTime;
        compression.maxDepth = peak.maxValue;
        Compression previous = cycle == null || cycle.compressions.isEmpty() ? null : cycle.compressions.get(cycle.compressions.size() - 1);
        if (cycle == null || !cycle.breaths.isEmpty() || (previous != null && peak.startTime - previous.startTime - previous.duration > CYCLE_PAUSE)) {
            closeCycle(peak.startTime, peak.lowBefore);
            cycle = new Cycle();
            previous = null;
        } else if (previous != null) {
            judgeRecoil(previous, peak.lowBefore);
        }
        if (previous != null) {
            compression.interval = compression.startTime - previous.startTime;
            compression.cpm = (int) Math.round(60 / compression.interval);
        }
        cycle.compressions.add(compression);
        pendingRecoil = compression;
        focusingState = HSCPRAlgorithmFocusingState.PRESS;
        int max = depthMax(guideline, age);
        message = compression.maxDepth < depthMin(guideline, age) ? HSCPRMessages.INSUFFICIENCY_OF_DEPTH
                : max > 0 && compression.maxDepth > max ? HSCPRMessages.EXCESSIVE_DEPTH
                : previous != null && compression.cpm < RATE_MIN ? HSCPRMessages.SLOW_COMPRESSION_RATE
                : previous != null && compression.cpm > RATE_MAX ? HSCPRMessages.FAST_COMPRESSION_RATE : HSCPRMessages.GOOD;
        return compression;
    }

    private Breath onBreath(PeakDetector.Peak peak) {
        if (pendingRecoil != null) judgeRecoil(pendingRecoil, depthDetector.getLow());
        Breath breath = new Breath();
        breath.startTime = peak.startTime;
        breath.duration = time - peak.startTime;
        breath.volume = peak.maxValue;
        int[] window = volumeWindow(guideline, age);
        breath.correct = breath.volume >= window[0] && breath.volume <= window[1];
        cycle.breaths.add(breath);
        focusingState = HSCPRAlgorithmFocusingState.BREATH;
        message = breath.volume < window[0] ? HSCPRMessages.INSUFFICIENCY_OF_INHALE
                : breath.volume > window[1] ? HSCPRMessages.EXCESSIVE_INHALE : HSCPRMessages.GOOD;
        return breath;
    }

    /** The shallowest point before the next compression is known: the compression can be judged. */
    private void judgeRecoil(Compression compression, int recoilDepth) {
        compression.recoilDepth = recoilDepth;
        int max = depthMax(guideline, age);
        boolean rateOk = compression.cpm >= RATE_MIN && compression.cpm <= RATE_MAX;
        compression.correct = compression.maxDepth >= depthMin(guideline, age) && (max == 0 || compression.maxDepth <= max)
                && recoilDepth <= RECOIL_LIMIT && rateOk;
        if (recoilDepth > RECOIL_LIMIT) message = HSCPRMessages.INSUFFICIENCY_OF_RECOILDEPTH;
        pendingRecoil = null;
    }

    /** Closes the running cycle, whose hands-off time lasts until nextStart. */
    private void closeCycle(double nextStart, int recoilDepth) {
        if (cycle == null) return;
        if (pendingRecoil != null) judgeRecoil(pendingRecoil, recoilDepth);
        List<Compression> compressions = cycle.compressions;
        Compression last = compressions.get(compressions.size() - 1);
        cycle.handsOffTime = Math.max(0, nextStart - last.startTime - last.duration);
        // The first compression of a cycle has no interval before it: it takes the second's.
        if (compressions.size() > 1) {
            Compression first = compressions.get(0);
            first.interval = compressions.get(1).interval;
            first.cpm = compressions.get(1).cpm;
            judgeRecoil(first, first.recoilDepth);
        }
        cycles.add(cycle);
        cycle = null;
    }

    /** Ends the session: the running cycle closes with no hands-off time. */
    public void finish() {
        if (cycle != null) {
            Compression last = cycle.compressions.get(cycle.compressions.size() - 1);
            closeCycle(last.startTime + last.duration, depthDetector.getLow());
        }
        focusingState = HSCPRAlgorithmFocusingState.FINISH;
    }

    public List<Cycle> getCycles() {
        return cycles;
    }

    /** Seconds from the first sample to the last. */
    public double getDuration() {
        return time;
    }

    public int compressionScore() {
        int correct = 0, total = 0;
        for (Cycle c : cycles) {
            for (Compression compression : c.compressions) {
                total++;
                if (compression.correct) correct++;
            }
        }
        return total == 0 ? 0 : Math.round(100f * correct / total);
    }

    public int breathScore() {
        int correct = 0, total = 0;
        for (Cycle c : cycles) {
            for (Breath breath : c.breaths) {
                total++;
                if (breath.correct) correct++;
            }
        }
        return total == 0 ? 0 : Math.round(100f * correct / total);
    }

    public int handsOffScore() {
        if (cycles.size() < 2) return 100;
        double sum = 0;
        for (int i = 0; i < cycles.size() - 1; i++) sum += cycles.get(i).handsOffTime;
        double mean = sum / (cycles.size() - 1);
        return (int) Math.max(0, Math.min(100, Math.round(100 - HANDS_OFF_PENALTY * (mean - HANDS_OFF_LIMIT))));
    }

    public int mainScore() {
        if (!useBreath) {
            return Math.round(((COMPRESSION_WEIGHT + BREATH_WEIGHT) * compressionScore() + HANDS_OFF_WEIGHT * handsOffScore()) / 100f);
        }
        return Math.round((COMPRESSION_WEIGHT * compressionScore() + BREATH_WEIGHT * breathScore() + HANDS_OFF_WEIGHT * handsOffScore()) / 100f);
    }

    /** The stored result's scores, cycle count and time span. */
    public void fillMainRow(StudentMainDbHelper row) {
        row.main_score = mainScore();
        row.compress_main_score = compressionScore();
        row.breath_main_score = breathScore();
        row.hand_off_time_main_score = handsOffScore();
        row.cycle_count = cycles.size();
        row.using_minute = (int) (time / 60);
        row.using_sec = (int) (time % 60);
    }

    /** One stored row per cycle, in cycle order, with the figures and JSON arrays the result screens read. */
    public List<StudentDetailDbbHelper> detailRows() {
        List<StudentDetailDbbHelper> rows = new ArrayList<>();
        try {
            for (int i = 0; i < cycles.size(); i++) {
                Cycle c = cycles.get(i);
                StudentDetailDbbHelper row = new StudentDetailDbbHelper();
                row.cycle_index = i;
                JSONArray rates = new JSONArray(), cpms = new JSONArray(), depths = new JSONArray(), compressGraph = new JSONArray();
                double intervalSum = 0;
                int depthSum = 0, cpmSum = 0;
                for (Compression compression : c.compressions) {
                    row.compress_total_count++;
                    if (compression.correct) row.compress_correct_count++;
                    intervalSum += compression.interval;
                    depthSum += compression.maxDepth;
                    cpmSum += compression.cpm;
                    rates.put(Math.round(compression.interval * 100) / 100.0);
                    cpms.put(compression.cpm);
                    depths.put(compression.maxDepth);
                    compressGraph.put(new JSONObject().put("startTimeValue", compression.startTime).put("endTimeValue", compression.duration)
                            .put("recoilDepthValue", compression.recoilDepth).put("maxDepthValue", compression.maxDepth));
                }
                int count = Math.max(1, c.compressions.size());
                row.compress_depth = depthSum / count;
                row.compress_rate = (int) Math.round(intervalSum * 100 / count);
                row.compress_rate_cpm = cpmSum / count;
                JSONArray volumes = new JSONArray(), breathGraph = new JSONArray();
                int volumeSum = 0;
                for (Breath breath : c.breaths) {
                    row.breath_total_count++;
                    if (breath.correct) row.breath_correct_count++;
                    volumeSum += breath.volume;
                    volumes.put(breath.volume);
                    breathGraph.put(new JSONObject().put("startTimeValue", breath.startTime).put("endTimeValue", breath.duration)
                            .put("volumeValue", breath.volume));
                }
                row.breath_volume = volumeSum / Math.max(1, c.breaths.size());
                row.hand_off_time = (int) Math.round(c.handsOffTime);
                row.compress_rate_array = rates.toString();
                row.compress_rate_cpm_array = cpms.toString();
                row.compress_max_depth_array = depths.toString();
                row.breath_volume_array = volumes.toString();
                row.compress_graph_array = compressGraph.toString();
                row.breath_graph_array = breathGraph.toString();
                rows.add(row);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return rows;
    }
}
