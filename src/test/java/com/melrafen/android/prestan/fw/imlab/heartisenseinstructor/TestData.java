/*
 * Static helpers shared by the Robolectric tests: they reset and reach the StudentDataManager
 * store, seed it with result rows and cycles, act as the Android host that binds the six BLE
 * services, and drive the main looper until work is done. Room work goes through background(),
 * which runs it on a separate thread and joins that thread. UI checks use settle() for a fixed
 * advance or waitFor() for a condition. Tests call resetStore() first in setUp, then
 * hostBleServices() if kits are linked, and only then start the activity.
 */
package com.melrafen.android.prestan.fw.imlab.heartisenseinstructor;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.viewmodel.StudentDataManager;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.viewmodel.StudentDetailDbbHelper;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.viewmodel.StudentMainDbHelper;

import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.ble.BleServiceA;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.ble.BleServiceB;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.ble.BleServiceC;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.ble.BleServiceD;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.ble.BleServiceE;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.ble.BleServiceF;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Test helpers: a fresh result store per test, stored rows, and waiting for background work.
 */
public class TestData {
    /**
     * Clears StudentDataManager's private static field named instance by reflection; Field.set
     * takes a null target for a static field, and the lookup throws NoSuchFieldException if no
     * field of that name exists.
     */
    public static void resetStore() throws Exception {
        Field instance = StudentDataManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /**
     * Reached inside background() blocks, because the Room DAOs it hands out are called there.
     */
    public static StudentDataManager store() {
        return StudentDataManager.getInstance(RuntimeEnvironment.getApplication());
    }

    /** Runs work off the main thread, as Room requires, and returns its result. */
    public static <T> T background(Callable<T> work) throws Exception {
        // Single-element arrays let the lambda pass back its result and its exception, because
        // captured locals must be effectively final.
        Object[] result = new Object[1];
        Exception[] failure = new Exception[1];
        Thread thread = new Thread(() -> {
            try {
                result[0] = work.call();
            } catch (Exception e) {
                failure[0] = e;
            }
        });
        thread.start();
        // join makes the call blocking, so the caller gets the result as if the work ran inline;
        // the main looper does not run while it waits.
        thread.join();
        // The worker's exception is rethrown on the calling thread, so a failing insert or query
        // fails the test.
        if (failure[0] != null) throw failure[0];
        // Unchecked cast: T comes from the caller's Callable, so a type mismatch surfaces only
        // where the result is used.
        return (T) result[0];
    }

    /** Idles the main looper until the condition holds, for at most 10 s. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Each pass idles the main looper and then sleeps 10 ms so other threads can make
        // progress; 1000 passes give the limit of about 10 s.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        // A last idle and check after the loop catch a condition reached during the final sleep;
        // if it still fails, an AssertionError fails the test.
        ShadowLooper.idleMainLooper();
        if (!condition.getAsBoolean()) throw new AssertionError("condition not reached");
    }

    /**
     * A result row with every sub-score equal to score, so a test that reads any one of them can
     * predict it; the remaining fields are fixed values, with manikin_age "A".
     */
    public static StudentMainDbHelper mainRow(String name, int score, int hour, int minute) {
        StudentMainDbHelper row = new StudentMainDbHelper();
        row.student_name = name;
        row.main_score = score;
        row.compress_main_score = score;
        row.breath_main_score = score;
        row.hand_off_time_main_score = score;
        row.year = 126;
        row.month = 12;
        row.day = 18;
        row.hour = hour;
        row.minute = minute;
        row.manikin = 13;
        row.manikin_name = "Anne";
        row.manikin_age = "A";
        row.cycle_count = 2;
        row.using_minute = 1;
        row.using_sec = 30;
        return row;
    }

    /** A cycle of 30 compressions of depth mm, two breaths of volume ml. */
    public static StudentDetailDbbHelper cycle(int index, int depth, int volume, int handOff) {
        // Each of the 30 compressions gets the same depth and spacing, so any average taken over
        // these arrays equals the input depth.
        StudentDetailDbbHelper cycle = new StudentDetailDbbHelper();
        cycle.cycle_index = index;
        cycle.compress_correct_count = 27;
        cycle.compress_total_count = 30;
        cycle.compress_depth = depth;
        cycle.compress_rate = 55;
        cycle.compress_rate_cpm = 110;
        cycle.breath_correct_count = 2;
        cycle.breath_total_count = 2;
        cycle.breath_volume = volume;
        cycle.hand_off_time = handOff;
        // The four compression arrays are built in one loop so they keep 30 matching entries;
        // every element after the first is preceded by a comma.
        StringBuilder graph = new StringBuilder("[");
        StringBuilder rates = new StringBuilder("[");
        StringBuilder cpms = new StringBuilder("[");
        StringBuilder depths = new StringBuilder("[");
        for (int i = 0; i < 30; i++) {
            // startTimeValue steps by 0.55 per compression, so entry 2 starts at 1.1; the doubles
            // are written in Java's default formatting.
            graph.append(i == 0 ? "" : ",").append("{\"startTimeValue\":").append(i * 0.55)
                    .append(",\"endTimeValue\":0.3,\"recoilDepthValue\":2,\"maxDepthValue\":").append(depth).append('}');
            rates.append(i == 0 ? "" : ",").append("0.55");
            cpms.append(i == 0 ? "" : ",").append(110);
            depths.append(i == 0 ? "" : ",").append(depth);
        }
        cycle.compress_graph_array = graph + "]";
        cycle.compress_rate_array = rates + "]";
        cycle.compress_rate_cpm_array = cpms + "]";
        cycle.compress_max_depth_array = depths + "]";
        // The breath arrays hold two entries, matching breath_total_count 2.
        cycle.breath_volume_array = "[" + volume + "," + volume + "]";
        cycle.breath_graph_array = "[{\"startTimeValue\":17,\"endTimeValue\":1,\"volumeValue\":" + volume
                + "},{\"startTimeValue\":19,\"endTimeValue\":1,\"volumeValue\":" + volume + "}]";
        return cycle;
    }

    /** Stores a result and its cycles, returning its key. */
    public static int storeResult(StudentMainDbHelper row, StudentDetailDbbHelper... cycles) throws Exception {
        return background(() -> {
            // The generated row id is cast to int and written back into row.key, so the caller's
            // row object carries the key that screens are opened with.
            int key = (int) store().getStudentMainRoomDb().studentMainDao().insert(row);
            row.key = key;
            for (StudentDetailDbbHelper cycle : cycles) {
                // Each cycle is linked to its parent through main_key before insertion, in the
                // order given.
                cycle.main_key = key;
                store().getStudentDetailRoomDb().studentDetailDao().insert(cycle);
            }
            return key;
        });
    }

    /** The first view of the given type in the tree. */
    public static <T extends View> T find(View view, Class<T> type) {
        // Depth-first, parent before children; returns the first match in child order, or null if
        // the tree holds none.
        if (type.isInstance(view)) return (T) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Plays the host's part for the six BLE services: creates each one and hands its binder to
     * bindService, turns Bluetooth on and grants the Bluetooth permissions.
     */
    public static void hostBleServices() {
        Application application = RuntimeEnvironment.getApplication();
        // Bluetooth is switched on and the permissions are granted first, so the activity's checks
        // pass when it later links kits.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(application).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.ACCESS_FINE_LOCATION);
        Class<?>[] services = {BleServiceA.class, BleServiceB.class, BleServiceC.class, BleServiceD.class, BleServiceE.class, BleServiceF.class};
        for (Class<?> serviceClass : services) {
            Intent intent = new Intent(application, serviceClass);
            // Each service is created through its lifecycle and its binder is registered for the
            // matching intent, so a later bindService for that class connects to this instance.
            Service service = Robolectric.setupService((Class<Service>) serviceClass);
            shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(), service.onBind(intent));
        }
    }

    /** Runs the main looper's work due within the next second, twice over. */
    public static void settle() {
        // Each pass advances the clock by one second and runs the tasks that fall due, so work
        // posted or delayed by the first pass still runs in the second.
        for (int i = 0; i < 2; i++) ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** The title of the alert dialog on screen, or null. */
    public static String latestDialogTitle() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // A dismissed dialog stays the latest one, so isShowing is checked to return null instead
        // of an old title.
        return dialog == null || !dialog.isShowing() ? null : shadowOf(dialog).getTitle().toString();
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }
}
