/*
 * Drives CprEvaluation with scripted Performance samples and checks how it groups compressions and
 * breaths into cycles, judges each compression's depth, rate and recoil, measures hands-off time,
 * scores, and builds the stored detail rows. Every evaluation goes through evaluate, which feeds
 * all samples in order and calls finish before anything is read. The last test checks PeakDetector
 * alone on a short depth series.
 */
package com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.algorithm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.enums.CPR_GUIDELINE;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.enums.HSCPRMessages;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.enums.HSManikinAge;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.simulatedkit.Performance;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.viewmodel.StudentDetailDbbHelper;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CprEvaluationTest {
    private static CprEvaluation evaluate(Performance performance, HSManikinAge age, boolean useBreath) {
        CprEvaluation evaluation = new CprEvaluation(CPR_GUIDELINE.AHA_2020, age, useBreath);
        for (int i = 0; i < performance.size(); i++) {
            // Dividing by 1000.0 gives a 0.02 s step; integer division 20 / 1000 would pass 0.
            evaluation.feed(performance.depth(i), performance.volume(i), Performance.TIME_STEP_MS / 1000.0);
        }
        evaluation.finish();
        return evaluation;
    }

    private static Performance goodCycles(int cycles) {
        Performance performance = new Performance();
        // One cycle is 30 compressions of 55 mm with full recoil at 110 a minute, each 27 samples
        // (540 ms, about 111 cpm), then two 500 ml breaths whose inflations and one-second gaps
        // take 4 s in all.
        for (int c = 0; c < cycles; c++) performance.compressions(30, 55, 0, 110).breaths(2, 500);
        return performance;
    }

    @Test
    public void goodCyclesAreDetectedJudgedAndStored() throws Exception {
        CprEvaluation evaluation = evaluate(goodCycles(3), HSManikinAge.Adult, true);
        List<CprEvaluation.Cycle> cycles = evaluation.getCycles();
        assertEquals(3, cycles.size());
        for (CprEvaluation.Cycle cycle : cycles) {
            assertEquals(30, cycle.compressions.size());
            assertEquals(2, cycle.breaths.size());
            for (CprEvaluation.Compression compression : cycle.compressions) {
                assertTrue(compression.correct);
                assertEquals(55, compression.maxDepth);
                assertEquals(110, compression.cpm, 2);
            }
            assertEquals(500, cycle.breaths.get(0).volume);
        }
        // The 4 s of breaths after the first cycle give about 4 s hands-off; the last cycle's
        // breaths are followed by no compression, and the test expects 0 there.
        assertEquals(4.0, cycles.get(0).handsOffTime, 0.3);
        assertEquals(0.0, cycles.get(2).handsOffTime, 0);
        assertEquals(100, evaluation.mainScore());

        List<StudentDetailDbbHelper> rows = evaluation.detailRows();
        assertEquals(3, rows.size());
        assertEquals(30, rows.get(1).compress_correct_count);
        assertEquals(55, rows.get(1).compress_depth);
        assertEquals(55, rows.get(1).compress_rate, 1);
        assertEquals(4, rows.get(1).hand_off_time);
        assertEquals(30, new JSONArray(rows.get(1).compress_graph_array).length());
        assertEquals(500, new JSONArray(rows.get(1).breath_graph_array).getJSONObject(1).getInt("volumeValue"));
        assertEquals(30, new JSONArray(rows.get(1).compress_rate_array).length());
    }

    @Test
    public void shallowSlowAndUnreleasedCompressionsAreFaulted() {
        // The test expects 40 mm to be too shallow for an adult, giving the depth message and a
        // compression score of 0.
        CprEvaluation shallow = evaluate(new Performance().compressions(10, 40, 0, 110), HSManikinAge.Adult, true);
        assertEquals(HSCPRMessages.INSUFFICIENCY_OF_DEPTH, shallow.getMessage());
        assertEquals(0, shallow.compressionScore());
        CprEvaluation slow = evaluate(new Performance().compressions(10, 55, 0, 80), HSManikinAge.Adult, true);
        // At 80 a minute each compression is round(37.5) = 38 samples, 760 ms, about 79 cpm,
        // inside the 2 cpm tolerance.
        assertEquals(80, slow.getCycles().get(0).compressions.get(5).cpm, 2);
        assertEquals(0, slow.compressionScore());
        // With recoil 15 the depth never goes below 15 mm between strokes; all 10 compressions
        // must still be found, each with a recoilDepth of 15.
        CprEvaluation leaning = evaluate(new Performance().compressions(10, 55, 15, 110), HSManikinAge.Adult, true);
        assertEquals(10, leaning.getCycles().get(0).compressions.size());
        assertEquals(15, leaning.getCycles().get(0).compressions.get(4).recoilDepth);
        assertEquals(0, leaning.compressionScore());
        // The same 65 mm passes for a child but fails for an adult, so the accepted depth band
        // depends on manikin age.
        CprEvaluation child = evaluate(new Performance().compressions(10, 65, 0, 110), HSManikinAge.Child, true);
        assertEquals(100, child.compressionScore());
        assertEquals(0, evaluate(new Performance().compressions(10, 65, 0, 110), HSManikinAge.Adult, true).compressionScore());
    }

    @Test
    public void aLongPauseSplitsCyclesAndHandsOffTimeIsScored() {
        Performance performance = new Performance().compressions(30, 55, 0, 110).pause(15).compressions(30, 55, 0, 110);
        CprEvaluation evaluation = evaluate(performance, HSManikinAge.Adult, false);
        assertEquals(2, evaluation.getCycles().size());
        double handsOff = evaluation.getCycles().get(0).handsOffTime;
        assertEquals(15.0, handsOff, 0.5);
        // The expected hands-off score loses 10 points per second beyond 10 s, so 15 s gives 50;
        // the main score weighs compressions 80 and hands-off 20: round((8000 + 20 * 50) / 100f) =
        // 90.
        assertEquals(100 - 10 * (handsOff - 10), evaluation.handsOffScore(), 1);
        assertEquals(Math.round((80 * 100 + 20 * evaluation.handsOffScore()) / 100f), evaluation.mainScore());
    }

    @Test
    public void breathsCountOnlyWithTheUseBreathSetting() {
        Performance performance = new Performance().compressions(30, 55, 0, 110).breaths(2, 300).compressions(30, 55, 0, 110);
        CprEvaluation withBreaths = evaluate(performance, HSManikinAge.Adult, true);
        assertEquals(2, withBreaths.getCycles().size());
        // 300 ml breaths are expected to score 0 and to bring the main score down to 70.
        assertEquals(0, withBreaths.breathScore());
        assertEquals(70, withBreaths.mainScore());
        // With useBreath false the same samples still split into two cycles at the 4 s breath gap,
        // but no breaths are recorded and the score stays 100.
        CprEvaluation without = evaluate(performance, HSManikinAge.Adult, false);
        assertEquals(2, without.getCycles().size());
        assertEquals(0, without.getCycles().get(0).breaths.size());
        assertEquals(100, without.mainScore());
    }

    @Test
    public void strokesWithoutFullReturnAreToldApart() {
        PeakDetector detector = new PeakDetector(10);
        // The first stroke peaks at 55 and falls only to 20 before the second rises to 56; the
        // test expects both strokes counted and 5, the final sample, kept as the low.
        int[] depths = {0, 30, 55, 30, 20, 40, 56, 30, 18, 5};
        int count = 0;
        for (int i = 0; i < depths.length; i++) {
            PeakDetector.Peak peak = detector.feed(depths[i], i);
            if (peak != null) count++;
        }
        assertEquals(2, count);
        assertEquals(5, detector.getLow());
    }
}
