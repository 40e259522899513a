/*
 * Runs the app's single activity. A bottom navigation bar picks one of four tabs (Training, Link,
 * Data, Settings) whose screens take turns in one content container. A ViewFlipper can cover that
 * container with an overlay for calibration or colour, a PDF step, or onboarding. Up to six bound
 * BLE services sit in slots A to F, and every device command is routed by a deviceId of 0 to 5 to
 * the matching slot, skipping unbound ones. Fragments report through the callback interfaces, and
 * each callback stores its tab's SYSTEM_ENUMS value and calls that tab's change manager. The
 * navigation listener and onBackPressed later read those same enum fields to choose the next
 * screen.
 */
package com.melrafen.android.prestan.fw.imlab.heartisenseinstructor;

import android.app.AlertDialog;
import android.bluetooth.BluetoothDevice;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import com.crashlytics.android.Crashlytics;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.algorithm.AokSenseLib;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.ble.BleService;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.ble.BleServiceA;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.ble.BleServiceB;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.ble.BleServiceC;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.ble.BleServiceD;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.ble.BleServiceE;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.ble.BleServiceF;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.calibration.BreathCalibrationFragment;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.calibration.CompressionCalibrationFragment;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.calibration.UnivModelCalibrationFragment;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.colorid.ColorIdMainFragment;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.data.CreateCertificagtionPdfFragment;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.data.CreatePdfFragment;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.data.DataFragment;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.data.DataResultFragment;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.enums.CPR_GUIDELINE;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.enums.HSManikin;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.enums.SYSTEM_ENUMS;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.link.LinkDeviceInfoFragment;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.link.LinkFragment;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.onboard.OnBoardViewPagerAdapter;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.settings.AppVersionFragment;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.settings.LocalHelper;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.settings.PatientMultipleTypesFragment;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.settings.ScoreCalculatoinFragment;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.settings.SettingsFragment;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.training.CprTrainingFeedResultFragment;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.training.StartCprTrainingFragment;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.training.TrainingClassAssessmentFragment;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.training.TrainingMainFragment;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.viewmodel.BleDeviceInfoModel;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.viewmodel.BleDeviceViewModel;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.viewmodel.CprTrainingFeedResultFragmentDataModel;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.viewmodel.StudentDetailDbbHelper;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.viewmodel.StudentMainDbHelper;
import com.rd.PageIndicatorView;

import io.fabric.sdk.android.Fabric;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Each fragment gets this activity as its listener through newInstance(this, ...), so every
 * callback interface listed here ends up in this class. The callbacks do not call each other
 * directly. They meet through the enum fields and the change managers further down, so a new
 * screen value must get a case in those managers before navigation can reach it.
 */
public class MainActivity extends FragmentActivity implements TrainingMainFragment.ITrainingMainFragment,
        TrainingClassAssessmentFragment.ITrainingClassAssessmentFragment,
        StartCprTrainingFragment.IStartCprTrainingFragment,
        CprTrainingFeedResultFragment.ICprTrainingFeedResultFragment, BreathCalibrationFragment.IBreatchCalibration,
        ColorIdMainFragment.IColorIdMainFragment, LinkFragment.ILInkFragmnet,
        LinkDeviceInfoFragment.ILinkDeviceInfoFragment, DataFragment.IDataFragment,
        DataResultFragment.IDataResultFragment, CreatePdfFragment.ICreatePdfFragment,
        CreateCertificagtionPdfFragment.ICreateCertificationPdfFragment, SettingsFragment.ISettingsFragment,
        PatientMultipleTypesFragment.IPatientMultipleTypesFragment, ScoreCalculatoinFragment.IScoreCalculatoinFragment,
        AppVersionFragment.IAppVersionFragment, UnivModelCalibrationFragment.IUnivModelCalibrationFragment,
        CompressionCalibrationFragment.ICompressionCalibrationFragment {

    /**
     * BLE services, one per connected device (A - F)
     */

    private BluetoothDevice bluetoothDevice;
    /**
     * Slots A to F match device ids 0 to 5 in every dispatch method below. A slot stays null until
     * onServiceConnected stores its binder, and nothing in this class sets it back to null. Once
     * bound, a slot is reused by connectBleDevice through connect() and is not bound again.
     */
    private BleServiceA bleServiceA;
    private BleServiceB bleServiceB;
    private BleServiceC bleServiceC;
    private BleServiceD bleServiceD;
    private BleServiceE bleServiceE;
    private BleServiceF bleServiceF;

    /**
     * Broadcast extras and actions of the BLE services
     */
    public final static String CONNECTION_DATA = "com.melrafen.bluetooth.le.CONNECTION_DATA";
    /**
     * Besides naming an extra, this key carries the calibration type read from a connect
     * broadcast. 0 and 2 lead to the breath sensor check, 1 leads to the colour id screen, and any
     * other value does nothing.
     */
    public final static String COLOR_ID_SUPPORT_DATA = "com.melrafen.bluetooth.le.COLOR_ID_DATA";
    /**
     * BREATH_ARRAY_DATA, COMPRESS_ARRAY_DATA, TIME_STEP and DATA_TYPE are extra keys that this
     * activity's receiver does not read. They are public, so any class can use the same strings.
     */
    public final static String BREATH_ARRAY_DATA = "com.melrafen.bluetooth.le.BREATH_ARRAY_DATA";
    public final static String COMPRESS_ARRAY_DATA = "com.melrafen.bluetooth.le.COMPRESS_ARRAY_DATA";
    public final static String TIME_STEP = "com.melrafen.bluetooth.le.TIME_STEP";
    public final static String DATA_TYPE = "com.melrafen.bluetooth.le.DATA_TYPE";
    /**
     * A nonzero value of this int extra on a connect broadcast opens the universal model screen,
     * and the calibration type is then not looked at.
     */
    public final static String COLOR_UNIV_MODEL_DATA = "com.melrafen.bluetooth.le.UNIV_MODEL_DATA";
    /**
     * Index 0 to 5 of the slot whose binding was requested last. connectBleDevice writes it just
     * before bindService, and onServiceConnected reads it to pick the field that receives the
     * binder. This is needed because all six bindings share one ServiceConnection, so the index
     * must still describe the pending binding when that callback arrives.
     */
    private int bleServiceConnectionState = 0;
    /**
     * Becomes true on the first onServiceConnected and is never reset. onDestroy unbinds only when
     * it is true, because unbindService with a connection that was never bound throws
     * IllegalArgumentException.
     */
    private boolean bleServiceInitState = false;
    private boolean startTrainingState = false;
    /**
     * IntentFilter matches actions by exact string equality, so the strings in
     * gattUpdateIntentFilter must be identical to what the BLE services broadcast.
     */
    public final static String ACTION_GATT_CONNECTED = "com.melrafen.bluetooth.le.ACTION_GATT_CONNECTED";
    /**
     * Despite the ACTION_ prefix, this constant and the two _ID constants are used here only as
     * int extra keys on connect and disconnect broadcasts, never as actions.
     */
    public final static String ACTION_GATT_CONNECTED_BREATH = "com.melrafen.bluetooth.le.ACTION_GATT_CONNECTED_BREATH";
    public final static String ACTION_GATT_CONNECTED_ID = "com.melrafen.bluetooth.le.ACTION_GATT_CONNECTED_ID";
    public static final String DFU_STATE_DATA = "com.melrafen.bluetooth.le.DFU_STATE_DATA";
    public final static String ACTION_GATT_DISCONNECTED = "com.melrafen.bluetooth.le.ACTION_GATT_DISCONNECTED";
    public final static String ACTION_GATT_DISCONNECTED_ID = "com.melrafen.bluetooth.le.ACTION_GATT_DISCONNECTED_ID";
    /**
     * This action is in the receiver's filter, but onReceive has no branch for it, so such a
     * broadcast arrives and passes through without effect.
     */
    public final static String ACTION_GATT_SERVICES_DISCOVERED = "com.melrafen.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED";

    /**
     * Set to true by dfuCommandSend before the DFU command goes out.
     */
    private boolean dfuState = false;

    /**
     * Notify - A,B...
     *
     */
    public final static String ACTION_DATA_NOTIFY_A = "com.melrafen.bluetooth.le.ACTION_DATA_NOTIFY_A";
    /**
     * These per-slot NOTIFY actions are not in gattUpdateIntentFilter, so the receiver in this
     * activity does not get them. Here they are only shared string constants.
     */
    public final static String ACTION_DATA_NOTIFY_B = "com.melrafen.bluetooth.le.ACTION_DATA_NOTIFY_B";
    public final static String ACTION_DATA_NOTIFY_C = "com.melrafen.bluetooth.le.ACTION_DATA_NOTIFY_C";
    public final static String ACTION_DATA_NOTIFY_D = "com.melrafen.bluetooth.le.ACTION_DATA_NOTIFY_D";
    public final static String ACTION_DATA_NOTIFY_E = "com.melrafen.bluetooth.le.ACTION_DATA_NOTIFY_E";
    public final static String ACTION_DATA_NOTIFY_F = "com.melrafen.bluetooth.le.ACTION_DATA_NOTIFY_F";

    /**
     * Data read...
     */
    public final static String ACTION_DATA_READ = "com.melrafen.bluetooth.le.ACTION_DATA_READ";

    /**
     * The full UUID strings in these blocks use the lowercase 8-4-4-4-12 hex layout that
     * java.util.UUID prints and parses.
     */
    public static final String UUID00_01_DeviceManufacturerName = "00002a29-0000-1000-8000-00805f9b34fb";

    /*** HEARTISENSE Manikin Service ***/
    public static final String UUID01_SensorService = "f000feea-6865-6172-7469-73656e7365ae";

    //// Sensor Server Characteristic///
    public static final String UUID01_01_SensorNotificationDistance = "f000feeb-6865-6172-7469-73656e7365ae";
    public static final String UUID01_01_SensorNotificationConnection = "f000feec-6865-6172-7469-73656e7365ae";
    public static final String UUID01_01_LedFeedBackControl = "f000feed-6865-6172-7469-73656e7365ae";

    /*** HEARTISENSE Configuration Service ***/
    public static final String UUID02_01_DeviceName = "f0001111-6865-6172-7469-73656e7365ae";
    public static final String UUID02_02_Calibration = "f0001112-6865-6172-7469-73656e7365ae";
    public static final String UUID02_03_DeviceModelNumber = "00002a24-0000-1000-8000-00805f9b34fb";
    /**
     * Unlike its neighbours, this constant and the next hold only an eight-digit first group, not
     * a full 36-character UUID string.
     */
    public static final String UUID02_04_DeviceSerialNumber = "00002a25";
    public static final String UUID02_05_DeviceFirmware = "00002a26";
    public static final String UUID02_06_DeviceBattery = "00002a19-0000-1000-8000-00805f9b34fb";
    public static final String UUID02_07_ColorNumber = "f0001113-6865-6172-7469-73656e7365ae";
    public static final String UUID02_08_DeviceSerialNumber = "f0001114-6865-6172-7469-73656e7365ae";
    public static final String UUID02_09_UnivModelChange = "f0001115-6865-6172-7469-73656e7365ae";
    public static final String UUID02_10_PizeoUserCalibration = "f0001116-6865-6172-7469-73656e7365ae";

    /*** HEARTISENSE DFU Service ***/
    public static final String UUID03_01_DFU_UUID = "00000001-0000-1000-8000-00805f9b34fb";

    /*** ALERT Service ***/
    public static final String UUID04_01_ALERT_UUID = "00001525-0000-1000-8000-00805f9b34fb";

    /**
     * A new filter is built on each onResume. It lists only the connect, disconnect and
     * services-discovered actions, so any other broadcast from the services, including the
     * per-slot notify actions, never reaches this activity's receiver.
     */
    private static IntentFilter gattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_GATT_CONNECTED);
        intentFilter.addAction(ACTION_GATT_DISCONNECTED);
        intentFilter.addAction(ACTION_GATT_SERVICES_DISCOVERED);
        return intentFilter;
    }

    /**
     * Connection State
     */
    private boolean studentAconnection = false;
    /**
     * Set by startSensorNotify: true only for slots whose service is bound and whose
     * setSensorNotify returned true. They are passed to StartCprTrainingFragment as one flag per
     * slot.
     */
    private boolean studentBconnection = false;
    private boolean studentCconnection = false;
    private boolean studentDconnection = false;
    private boolean studentEconnection = false;
    private boolean studentFconnection = false;

    /**
     * OnBoard...
     */
    private RelativeLayout onBoardMainLayout;

    /**
     * Overlay shown while a PDF is being built. iDataResultFragment shows it with the wait text,
     * and both PDF callbacks hide it. The null checks around it cover calls made before onCreate
     * has looked it up.
     */
    private RelativeLayout waitLayout;
    private TextView waitTextView;
    private Button onBoardSkipButton;
    private Button onBoardNextButton;
    private ViewFlipper viewFlipper;
    private PageIndicatorView pageIndicatorView;
    private ViewPager onBoardViewPager;
    /**
     * Page currently selected in the onboarding pager. onPageSelected writes it, and the Next
     * button reads it to decide whether to advance or to close onboarding.
     */
    private int onBoardPageIndex = 0;

    /**
     * BottomNavigationView
     * <p>
     * 0 : Trainig 1 : Link 2 : Data 3 : Settings
     */
    private BottomNavigationView bottomNavigationView;
    /**
     * Index of the tab the navigation listener last showed: 0 for Training through 3 for Settings.
     * It starts at 0 and only onNavigationItemSelected changes it, so a screen change made
     * anywhere else leaves it as it was. Selecting the tab that matches this index again steps
     * that tab back one level.
     */
    private int bottomNavigationState = 0;
    /**
     * Each tab keeps its current screen in its own enum, so leaving a tab and coming back rebuilds
     * the screen that tab last showed. training_enums also acts as a gate. While it equals
     * TRAINING_MAIN_FRAGMENT_START_CPR_TRAINING, connect broadcasts open no colour or breath
     * screen, tab selection is refused, and disconnects show the connection-lost text.
     */
    private SYSTEM_ENUMS training_enums;
    private SYSTEM_ENUMS link_enums;
    private SYSTEM_ENUMS data_enums;
    private SYSTEM_ENUMS settings_enums;
    /**
     * Remembers which PDF action was requested. When the PDF fragment calls back later, this value
     * decides whether the file is opened for viewing or sent.
     */
    private SYSTEM_ENUMS pdf_enums;

    /**
     * Data transfer...
     */
    private int cprTrainingDataResultMainDbKey;
    private StudentMainDbHelper cprTrainingDataResultStudentMainDbHelper;
    /**
     * Results of the last training session. In iDataResultFragment, a null, empty or single-entry
     * list sends the user to the class assessment screen instead of the result list. Selecting the
     * Training tab again from the detail screen does the same, but only when the list has exactly
     * one entry.
     */
    private ArrayList<CprTrainingFeedResultFragmentDataModel> cprTrainingFeedResultFragmentDataModelArrayList;

    /**
     * Key and helper for the Data tab's result screen. iDataFragment stores them and
     * onDataFragmentChangeManager reads them. They are kept apart from the training pair, so each
     * tab rebuilds its own record.
     */
    private int dataResultMainDbKey;
    private StudentMainDbHelper dataResultStudentMainDbHelper;

    /**
     * Fragemnt object..
     */
    private CompressionCalibrationFragment compressionCalibrationFragment;
    private UnivModelCalibrationFragment univModelCalibrationFragment;
    private TrainingMainFragment trainingMainFragment;
    private TrainingClassAssessmentFragment trainingClassAssessmentFragment;
    private StartCprTrainingFragment startCprTrainingFragment;
    private CprTrainingFeedResultFragment cprTrainingFeedResultFragment;
    private DataResultFragment cprTrainingDataResultFragment;
    private BreathCalibrationFragment breathCalibrationFragment;
    private ColorIdMainFragment colorIdMainFragment;
    private LinkFragment linkFragment;
    private LinkDeviceInfoFragment linkDeviceInfoFragment;
    /**
     * Last device model chosen on the Link tab or returned by a calibration or colour screen. It
     * is passed to onLinkFragmentChangeManager when the Link tab is rebuilt by the navigation
     * listener or after a colour assignment.
     */
    private BleDeviceInfoModel linkBleDeviceInfoModel;
    private DataFragment dataFragment;
    private DataResultFragment dataResultFragment;
    private SettingsFragment settingsFragment;
    private PatientMultipleTypesFragment patientMultipleTypesFragment;
    private ScoreCalculatoinFragment scoreCalculatoinFragment;

    /**
     * BLE connect request ...
     */
    public void connectBleDevice(BluetoothDevice device) {
        // The device goes into bluetoothDevice before the delay starts, because onServiceConnected
        // reads that field to connect a slot whose binding completes later. connect() on a slot
        // that is already bound uses the device captured by the runnable instead.
        bluetoothDevice = device;
        // new Handler() binds to the calling thread's Looper, so the runnable runs on that thread
        // after 200 ms. The slot is chosen when the runnable runs, not when this method is called.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                // Slots are tried in order from A to F. The first unbound slot is bound, and a
                // bound slot whose model reports connectionState false is reused with connect().
                // For example, with A connected, B bound but idle and C unbound, the result is
                // B.connect(address) and C is left alone. When all six slots are bound and
                // connected, nothing happens.
                if (bleServiceA == null) {
                    // The index is written before bindService, because onServiceConnected runs
                    // later and uses it to store the binder into slot A.
                    bleServiceConnectionState = 0;
                    Intent gattServiceIntent = new Intent(MainActivity.this, BleServiceA.class);
                    bindService(gattServiceIntent, serviceConnection, BIND_AUTO_CREATE);
                } else if (bleServiceA != null
                        && !bleServiceA.getBleDeviceInfoModel().connectionState) {
                    // Reusing a bound slot skips binding and initialize, and connects that service
                    // straight to the new address.
                    bleServiceA.connect(device.getAddress());
                } else if (bleServiceB == null) {
                    bleServiceConnectionState = 1;
                    Intent gattServiceIntent = new Intent(MainActivity.this, BleServiceB.class);
                    bindService(gattServiceIntent, serviceConnection, BIND_AUTO_CREATE);
                } else if (bleServiceB != null
                        && !bleServiceB.getBleDeviceInfoModel().connectionState) {
                    bleServiceB.connect(device.getAddress());
                } else if (bleServiceC == null) {
                    bleServiceConnectionState = 2;
                    Intent gattServiceIntent = new Intent(MainActivity.this, BleServiceC.class);
                    bindService(gattServiceIntent, serviceConnection, BIND_AUTO_CREATE);
                } else if (bleServiceC != null
                        && !bleServiceC.getBleDeviceInfoModel().connectionState) {
                    bleServiceC.connect(device.getAddress());
                } else if (bleServiceD == null) {
                    bleServiceConnectionState = 3;
                    Intent gattServiceIntent = new Intent(MainActivity.this, BleServiceD.class);
                    bindService(gattServiceIntent, serviceConnection, BIND_AUTO_CREATE);
                } else if (bleServiceD != null
                        && !bleServiceD.getBleDeviceInfoModel().connectionState) {
                    bleServiceD.connect(device.getAddress());
                } else if (bleServiceE == null) {
                    bleServiceConnectionState = 4;
                    Intent gattServiceIntent = new Intent(MainActivity.this, BleServiceE.class);
                    bindService(gattServiceIntent, serviceConnection, BIND_AUTO_CREATE);
                } else if (bleServiceE != null
                        && !bleServiceE.getBleDeviceInfoModel().connectionState) {
                    bleServiceE.connect(device.getAddress());
                } else if (bleServiceF == null) {
                    bleServiceConnectionState = 5;
                    Intent gattServiceIntent = new Intent(MainActivity.this, BleServiceF.class);
                    bindService(gattServiceIntent, serviceConnection, BIND_AUTO_CREATE);
                } else if (bleServiceF != null
                        && !bleServiceF.getBleDeviceInfoModel().connectionState) {
                    bleServiceF.connect(device.getAddress());
                }
            }
        }, 200);
    }

    /**
     * LedFeedback
     */
    public void setLedFeedbackControl(int deviceId, int ledFeedBackControl) {
        // deviceId 0 to 5 selects slot A to F. An id outside that range, or a slot that is not
        // bound, makes this call do nothing. The control value is passed to the service unchanged.
        if (deviceId == 0) {
            if (bleServiceA != null) {
                bleServiceA.setLedFeedBackControl(ledFeedBackControl);
            }
        } else if (deviceId == 1) {
            if (bleServiceB != null) {
                bleServiceB.setLedFeedBackControl(ledFeedBackControl);
            }
        } else if (deviceId == 2) {
            if (bleServiceC != null) {
                bleServiceC.setLedFeedBackControl(ledFeedBackControl);
            }
        } else if (deviceId == 3) {
            if (bleServiceD != null) {
                bleServiceD.setLedFeedBackControl(ledFeedBackControl);
            }
        } else if (deviceId == 4) {
            if (bleServiceE != null) {
                bleServiceE.setLedFeedBackControl(ledFeedBackControl);
            }
        } else if (deviceId == 5) {
            if (bleServiceF != null) {
                bleServiceF.setLedFeedBackControl(ledFeedBackControl);
            }
        }
    }

    /**
     * This one object serves every bindService call in connectBleDevice and the unbindService call
     * in onDestroy. Because of that, the slot a binder belongs to comes from
     * bleServiceConnectionState, not from the ComponentName.
     */
    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            // The binder is cast to the LocalBinder of the slot that the index names. If the index
            // and the bound class differ, the cast throws ClassCastException. When initialize
            // returns false, finish() only schedules the end of the activity, so the connect()
            // call that follows still runs.
            bleServiceInitState = true;
            if (bleServiceConnectionState == 0) {
                Log.i("BLE", "ServiceA Connection");
                bleServiceA = ((BleServiceA.LocalBinder) service).getService();
                if (!bleServiceA.initialize(MainActivity.this)) {
                    finish();
                }
                // Connects to the address stored by the most recent connectBleDevice call.
                bleServiceA.connect(bluetoothDevice.getAddress());
            } else if (bleServiceConnectionState == 1) {
                Log.i("BLE", "ServiceB Connection");
                bleServiceB = ((BleServiceB.LocalBinder) service).getService();
                if (!bleServiceB.initialize(MainActivity.this)) {
                    finish();
                }
                // Automatically connects to the device upon successful start-up
                // initialization.
                bleServiceB.connect(bluetoothDevice.getAddress());
            } else if (bleServiceConnectionState == 2) {
                Log.i("BLE", "ServiceC Connection");
                bleServiceC = ((BleServiceC.LocalBinder) service).getService();
                if (!bleServiceC.initialize(MainActivity.this)) {
                    finish();
                }
                // Automatically connects to the device upon successful start-up
                // initialization.
                bleServiceC.connect(bluetoothDevice.getAddress());
            } else if (bleServiceConnectionState == 3) {
                Log.i("BLE", "ServiceD Connection");
                bleServiceD = ((BleServiceD.LocalBinder) service).getService();
                if (!bleServiceD.initialize(MainActivity.this)) {
                    finish();
                }
                // Automatically connects to the device upon successful start-up
                // initialization.
                bleServiceD.connect(bluetoothDevice.getAddress());
            } else if (bleServiceConnectionState == 4) {
                Log.i("BLE", "ServiceE Connection");
                bleServiceE = ((BleServiceE.LocalBinder) service).getService();
                if (!bleServiceE.initialize(MainActivity.this)) {
                    finish();
                }
                // Automatically connects to the device upon successful start-up
                // initialization.
                bleServiceE.connect(bluetoothDevice.getAddress());
            } else if (bleServiceConnectionState == 5) {
                Log.i("BLE", "ServiceF Connection");
                bleServiceF = ((BleServiceF.LocalBinder) service).getService();
                if (!bleServiceF.initialize(MainActivity.this)) {
                    finish();
                }
                // Automatically connects to the device upon successful start-up
                // initialization.
                bleServiceF.connect(bluetoothDevice.getAddress());
            }
        }

        // Nothing is done here, and the slot field keeps the reference it had.
        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    /**
     * The message depends on what the Training tab is doing. During a live session the
     * connection-lost text is shown, and otherwise the connection-failed text. Neither dialog can
     * be cancelled by touching outside it, and its OK button only dismisses it. No reconnection is
     * attempted here.
     */
    private void showDisconnectionDialog() {
        if (training_enums.equals(SYSTEM_ENUMS.TRAINING_MAIN_FRAGMENT_START_CPR_TRAINING)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.Title_connectionLost).setMessage(R.string.Text_connectionLost)
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.OK), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                        }
                    });
            builder.show();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.connection_failed).setMessage(R.string.connection_failed_text)
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.OK), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                        }
                    });
            builder.show();
        }
    }

    /**
     * This receiver gets broadcasts only while it is registered, which is between onResume and
     * onPause.
     */
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the three actions of gattUpdateIntentFilter are delivered here, so getAction()
            // returns one of them and is not null.
            final String action = intent.getAction();
            if (action.equals(ACTION_GATT_CONNECTED)) {
                Log.i("Connection", "Connect");
                // A missing extra reads as 0, so a connect broadcast that has no device id is
                // handled as slot A.
                int connectionDeviceId = intent.getIntExtra(ACTION_GATT_CONNECTED_ID, 0);
                int calibrationType = intent.getIntExtra(COLOR_ID_SUPPORT_DATA, 0);
                int breathSensorConnectionState = intent.getIntExtra(ACTION_GATT_CONNECTED_BREATH, 0);
                int univColorConnectionState = intent.getIntExtra(COLOR_UNIV_MODEL_DATA, 0);
                intent.getIntExtra(DFU_STATE_DATA, 0);
                // Routing works as follows. A nonzero universal model flag opens the model screen
                // whatever the type is. Otherwise type 0 or 2 goes to the breath check along with
                // the breath state, and type 1 goes to the colour id screen. For example, type 1
                // with model flag 0 and id 3 opens the colour screen for slot D.
                if (univColorConnectionState == 0) {
                    if (calibrationType == 0) {
                        breathCalibrationSet(connectionDeviceId, breathSensorConnectionState);
                    } else if (calibrationType == 1) {
                        colorIdCalibrationSet(connectionDeviceId);
                    } else if (calibrationType == 2) {
                        breathCalibrationSet(connectionDeviceId, breathSensorConnectionState);
                    }
                } else {
                    univModelCalibrationSet(connectionDeviceId);
                }
            } else if (action.equals(ACTION_GATT_DISCONNECTED)) {
                // The reported slot's service is closed first. The dialog is then shown only when
                // getRequestDisconnect() returns false on that service. A disconnect for a slot
                // that is not bound, or for an id outside 0 to 5, is ignored.
                int connectionDeviceId = intent.getIntExtra(ACTION_GATT_DISCONNECTED_ID, 0);
                if (connectionDeviceId == 0) {
                    Log.i("ServiceA", "Disconnect");
                    if (bleServiceA != null) {
                        bleServiceA.close();
                        if (!bleServiceA.getRequestDisconnect()) {
                            showDisconnectionDialog();
                        }
                    }
                } else if (connectionDeviceId == 1) {
                    if (bleServiceB != null) {
                        bleServiceB.close();
                        if (!bleServiceB.getRequestDisconnect()) {
                            showDisconnectionDialog();
                        }
                    }
                } else if (connectionDeviceId == 2) {
                    if (bleServiceC != null) {
                        bleServiceC.close();
                        if (!bleServiceC.getRequestDisconnect()) {
                            showDisconnectionDialog();
                        }
                    }
                } else if (connectionDeviceId == 3) {
                    if (bleServiceD != null) {
                        bleServiceD.close();
                        if (!bleServiceD.getRequestDisconnect()) {
                            showDisconnectionDialog();
                        }
                    }
                } else if (connectionDeviceId == 4) {
                    if (bleServiceE != null) {
                        bleServiceE.close();
                        if (!bleServiceE.getRequestDisconnect()) {
                            showDisconnectionDialog();
                        }
                    }
                } else if (connectionDeviceId == 5) {
                    if (bleServiceF != null) {
                        bleServiceF.close();
                        if (!bleServiceF.getRequestDisconnect()) {
                            showDisconnectionDialog();
                        }
                    }
                }
            }
        }
    };

    /**
     * Training layout
     */
    @Override
    public void iTrainingMainFragment(SYSTEM_ENUMS training_enums) {
        // The requested training screen is stored before it is built, so the navigation listener
        // and onBackPressed later read the screen that is actually showing.
        this.training_enums = training_enums;
        onTrainingFragmentChangeManager(training_enums);
    }

    @Override
    public void iTrainingClassAssessmentFragment(SYSTEM_ENUMS training_enums) {
        // Passing TRAINING_MAIN_FRAGMENT_START_CPR_TRAINING here starts a session. The change
        // manager then turns on notifications for all bound slots and hides the navigation bar.
        this.training_enums = training_enums;
        onTrainingFragmentChangeManager(training_enums);
    }

    @Override
    public void iTrainingClassAssessmentFragment(SYSTEM_ENUMS training_enums, BluetoothDevice bluetoothDevice) {
        // Only TRAINING_MAIN_REQUEST_BLE_CONNECTION is acted on. Any other value is ignored, and
        // training_enums is left unchanged.
        switch (training_enums) {
            case TRAINING_MAIN_REQUEST_BLE_CONNECTION:
                connectBleDevice(bluetoothDevice);
                break;
        }
    }

    @Override
    public void iTrainingClassAssessmentFragment(SYSTEM_ENUMS training_enums, BleDeviceInfoModel bleDeviceInfoModel) {
        // The enum is not read. Notifications are switched on for the slot named by the model's
        // deviceId, and breath calibration then opens for that model with false as the first
        // newInstance argument. colorIdCalibrationSet's counterpart, breathCalibrationSet, passes
        // true after a fresh connection.
        if (bleDeviceInfoModel.deviceId == 0) {
            if (bleServiceA != null) {
                bleServiceA.setSensorNotify();
            }
        } else if (bleDeviceInfoModel.deviceId == 1) {
            if (bleServiceB != null) {
                bleServiceB.setSensorNotify();
            }
        } else if (bleDeviceInfoModel.deviceId == 2) {
            if (bleServiceC != null) {
                bleServiceC.setSensorNotify();
            }
        } else if (bleDeviceInfoModel.deviceId == 3) {
            if (bleServiceD != null) {
                bleServiceD.setSensorNotify();
            }
        } else if (bleDeviceInfoModel.deviceId == 4) {
            if (bleServiceE != null) {
                bleServiceE.setSensorNotify();
            }
        } else if (bleDeviceInfoModel.deviceId == 5) {
            if (bleServiceF != null) {
                bleServiceF.setSensorNotify();
            }
        }
        // The new fragment replaces whatever is in the calibration container. The flipper then
        // shows child 1, which holds that container.
        breathCalibrationFragment = BreathCalibrationFragment.newInstance(false, bleDeviceInfoModel, this);
        getSupportFragmentManager().beginTransaction().replace(R.id.activity_main_calibration_fragment_layout, breathCalibrationFragment, "CALIBRATION_FRAGMENT").commit();
        viewFlipper.setDisplayedChild(1);
    }

    @Override
    public void iStartCprTrainingFragment(SYSTEM_ENUMS startCprTraining_enums,
                                          ArrayList<CprTrainingFeedResultFragmentDataModel> cprTrainingFeedResultFragmentDataModelArrayList) {
        // Notifications on every slot stop before anything else happens. The live session fragment
        // is then removed with commitAllowingStateLoss, which does not throw if the activity state
        // has already been saved.
        stopSensorNotify();
        if (startCprTrainingFragment != null) {
            // Fragmnet Destroy...
            getSupportFragmentManager().beginTransaction().remove(this.startCprTrainingFragment).commitAllowingStateLoss();
        }
        // Clearing the field means onBackPressed no longer forwards back presses to the removed
        // session fragment.
        this.startCprTrainingFragment = null;
        this.cprTrainingFeedResultFragmentDataModelArrayList = cprTrainingFeedResultFragmentDataModelArrayList;
        this.training_enums = startCprTraining_enums;
        // With an empty list, the detail key and helper from before are left in place.
        if (cprTrainingFeedResultFragmentDataModelArrayList.size() > 0) {
            this.cprTrainingDataResultMainDbKey = cprTrainingFeedResultFragmentDataModelArrayList.get(0).getMainDbKey();
            this.cprTrainingDataResultStudentMainDbHelper = cprTrainingFeedResultFragmentDataModelArrayList.get(0).getStudentMainDbHelper();
        }
        // The navigation bar comes back after the new screen is built. This undoes the alpha of
        // 0.3 and the GONE visibility set when the session started.
        onTrainingFragmentChangeManager(startCprTraining_enums);
        bottomNavigationView.setAlpha(1);
        bottomNavigationView.setVisibility(View.VISIBLE);
    }

    @Override
    public void iCompressionCalibrationFragment(SYSTEM_ENUMS compressionCalibration_enums, BleDeviceInfoModel bleDeviceInfoModel) {
        // The screen is closed and the fragment dropped first. bleDeviceInfoModel may be null only
        // for results other than BABY_COMP_CALIBRATION_INIT and BABY_COMP_CALIBRATION_OK, which
        // dereference it. Both of those write the piezo calibration to the slot, stop that slot's
        // notifications and publish the model to the slot's live data in BleDeviceViewModel. Any
        // other result closes the screen and stops notifications on all slots.
        viewFlipper.setDisplayedChild(0);
        if (compressionCalibrationFragment != null) {
            Log.i("Calibration Fragmnet", "Delete");
            getSupportFragmentManager().beginTransaction().remove(compressionCalibrationFragment).commit();
            compressionCalibrationFragment = null;
        }
        // Only a non-null model replaces the stored Link model, so a result that carries no model
        // keeps the last known one.
        if (bleDeviceInfoModel != null) {
            this.linkBleDeviceInfoModel = bleDeviceInfoModel;
        }
        // In both calibration branches, the piezo values are written to the service before
        // notifications are turned off, and the view model is updated last, after both service
        // calls.
        if (compressionCalibration_enums.equals(SYSTEM_ENUMS.BABY_COMP_CALIBRATION_INIT)) {
            if (bleDeviceInfoModel.deviceId == 0) {
                if (bleServiceA != null) {
                    bleServiceA.setPiezoUserCalibrationData(bleDeviceInfoModel);
                    bleServiceA.deleteSensorNotify();
                    ViewModelProviders.of(this).get(BleDeviceViewModel.class)
                            .setBluetoothDeviceAMutableLiveData(bleDeviceInfoModel);
                }
            } else if (bleDeviceInfoModel.deviceId == 1) {
                if (bleServiceB != null) {
                    bleServiceB.setPiezoUserCalibrationData(bleDeviceInfoModel);
                    bleServiceB.deleteSensorNotify();
                    ViewModelProviders.of(this).get(BleDeviceViewModel.class)
                            .setBluetoothDeviceBMutableLiveData(bleDeviceInfoModel);
                }
            } else if (bleDeviceInfoModel.deviceId == 2) {
                if (bleServiceC != null) {
                    bleServiceC.setPiezoUserCalibrationData(bleDeviceInfoModel);
                    bleServiceC.deleteSensorNotify();
                    ViewModelProviders.of(this).get(BleDeviceViewModel.class)
                            .setBluetoothDeviceCMutableLiveData(bleDeviceInfoModel);
                }
            } else if (bleDeviceInfoModel.deviceId == 3) {
                if (bleServiceD != null) {
                    bleServiceD.setPiezoUserCalibrationData(bleDeviceInfoModel);
                    bleServiceD.deleteSensorNotify();
                    ViewModelProviders.of(this).get(BleDeviceViewModel.class)
                            .setBluetoothDeviceDMutableLiveData(bleDeviceInfoModel);
                }
            } else if (bleDeviceInfoModel.deviceId == 4) {
                if (bleServiceE != null) {
                    bleServiceE.setPiezoUserCalibrationData(bleDeviceInfoModel);
                    bleServiceE.deleteSensorNotify();
                    ViewModelProviders.of(this).get(BleDeviceViewModel.class)
                            .setBluetoothDeviceEMutableLiveData(bleDeviceInfoModel);
                }
            } else if (bleDeviceInfoModel.deviceId == 5) {
                if (bleServiceF != null) {
                    bleServiceF.setPiezoUserCalibrationData(bleDeviceInfoModel);
                    bleServiceF.deleteSensorNotify();
                    ViewModelProviders.of(this).get(BleDeviceViewModel.class)
                            .setBluetoothDeviceFMutableLiveData(bleDeviceInfoModel);
                }
            }
        } else if (compressionCalibration_enums.equals(SYSTEM_ENUMS.BABY_COMP_CALIBRATION_OK)) {
            if (bleDeviceInfoModel.deviceId == 0) {
                if (bleServiceA != null) {
                    bleServiceA.setPiezoUserCalibrationData(bleDeviceInfoModel);
                    bleServiceA.deleteSensorNotify();
                    ViewModelProviders.of(this).get(BleDeviceViewModel.class)
                            .setBluetoothDeviceAMutableLiveData(bleDeviceInfoModel);
                }
            } else if (bleDeviceInfoModel.deviceId == 1) {
                if (bleServiceB != null) {
                    bleServiceB.setPiezoUserCalibrationData(bleDeviceInfoModel);
                    bleServiceB.deleteSensorNotify();
                    ViewModelProviders.of(this).get(BleDeviceViewModel.class)
                            .setBluetoothDeviceBMutableLiveData(bleDeviceInfoModel);
                }
            } else if (bleDeviceInfoModel.deviceId == 2) {
                if (bleServiceC != null) {
                    bleServiceC.setPiezoUserCalibrationData(bleDeviceInfoModel);
                    bleServiceC.deleteSensorNotify();
                    ViewModelProviders.of(this).get(BleDeviceViewModel.class)
                            .setBluetoothDeviceCMutableLiveData(bleDeviceInfoModel);
                }
            } else if (bleDeviceInfoModel.deviceId == 3) {
                if (bleServiceD != null) {
                    bleServiceD.setPiezoUserCalibrationData(bleDeviceInfoModel);
                    bleServiceD.deleteSensorNotify();
                    ViewModelProviders.of(this).get(BleDeviceViewModel.class)
                            .setBluetoothDeviceDMutableLiveData(bleDeviceInfoModel);
                }
            } else if (bleDeviceInfoModel.deviceId == 4) {
                if (bleServiceE != null) {
                    bleServiceE.setPiezoUserCalibrationData(bleDeviceInfoModel);
                    bleServiceE.deleteSensorNotify();
                    ViewModelProviders.of(this).get(BleDeviceViewModel.class)
                            .setBluetoothDeviceEMutableLiveData(bleDeviceInfoModel);
                }
            } else if (bleDeviceInfoModel.deviceId == 5) {
                if (bleServiceF != null) {
                    bleServiceF.setPiezoUserCalibrationData(bleDeviceInfoModel);
                    bleServiceF.deleteSensorNotify();
                    ViewModelProviders.of(this).get(BleDeviceViewModel.class)
                            .setBluetoothDeviceFMutableLiveData(bleDeviceInfoModel);
                }
            }
        } else {
            stopSensorNotify();
        }
    }

    @Override
    public void iCprTrainingFeedResultFragment(SYSTEM_ENUMS training_enums, int mainDbId, StudentMainDbHelper studentMainDbHelper) {
        // Remembers the record chosen in the result list, so the RESULT_DETAIL screen built by the
        // change manager opens that record.
        this.training_enums = training_enums;
        this.cprTrainingDataResultMainDbKey = mainDbId;
        this.cprTrainingDataResultStudentMainDbHelper = studentMainDbHelper;
        onTrainingFragmentChangeManager(training_enums);
    }

    /**
     * Link layout
     */
    @Override
    public void iLinkFragment(SYSTEM_ENUMS enums, BluetoothDevice bluetoothDevice, BleDeviceInfoModel bleDeviceInfoModel) {
        // A connection request binds a new slot or reuses one. For device info and compression
        // calibration, the enum and model are stored for the Link tab. The change manager builds a
        // screen only for LINK_MAIN_DEVICE_INFO_FRAGMENT, so LINK_MAIN_BABY_COMP_CALIBRATION
        // changes the stored state without replacing the screen.
        switch (enums) {
            case LINK_MAIN_REQUEST_BLE_CONNECTION:
                connectBleDevice(bluetoothDevice);
                break;
            case LINK_MAIN_DEVICE_INFO_FRAGMENT:
                this.link_enums = enums;
                this.linkBleDeviceInfoModel = bleDeviceInfoModel;
                onLinkFragmentChangeManager(enums, bleDeviceInfoModel);
                break;
            case LINK_MAIN_BABY_COMP_CALIBRATION:
                this.link_enums = enums;
                this.linkBleDeviceInfoModel = bleDeviceInfoModel;
                onLinkFragmentChangeManager(enums, bleDeviceInfoModel);
                break;
        }
    }

    @Override
    public void iLinkDeviceInfoFragment(SYSTEM_ENUMS enums, BleDeviceInfoModel bleDeviceInfoModel) {
        // Both calibration requests switch the slot's notifications on before the screen opens.
        // iBreathCalibration and every result of iCompressionCalibrationFragment switch them off
        // again.
        if (enums.equals(SYSTEM_ENUMS.LINK_MAIN_REQUEST_CALIBRATION)
                || enums.equals(SYSTEM_ENUMS.LINK_MAIN_BABY_COMP_CALIBRATION)) {
            // These branches read bleDeviceInfoModel.deviceId without a null check, unlike the
            // model-change branch, so callers must pass a model.
            if (bleDeviceInfoModel.deviceId == 0) {
                if (bleServiceA != null) {
                    bleServiceA.setSensorNotify();
                }
            } else if (bleDeviceInfoModel.deviceId == 1) {
                if (bleServiceB != null) {
                    bleServiceB.setSensorNotify();
                }
            } else if (bleDeviceInfoModel.deviceId == 2) {
                if (bleServiceC != null) {
                    bleServiceC.setSensorNotify();
                }
            } else if (bleDeviceInfoModel.deviceId == 3) {
                if (bleServiceD != null) {
                    bleServiceD.setSensorNotify();
                }
            } else if (bleDeviceInfoModel.deviceId == 4) {
                if (bleServiceE != null) {
                    bleServiceE.setSensorNotify();
                }
            } else if (bleDeviceInfoModel.deviceId == 5) {
                if (bleServiceF != null) {
                    bleServiceF.setSensorNotify();
                }
            }
            // Both calibration screens go into the same overlay container under the same tag.
            // Their results come back through iBreathCalibration and
            // iCompressionCalibrationFragment respectively.
            if (enums.equals(SYSTEM_ENUMS.LINK_MAIN_REQUEST_CALIBRATION)) {
                breathCalibrationFragment = BreathCalibrationFragment.newInstance(false, bleDeviceInfoModel, this);
                getSupportFragmentManager().beginTransaction().replace(R.id.activity_main_calibration_fragment_layout, breathCalibrationFragment, "CALIBRATION_FRAGMENT").commit();
            } else {
                compressionCalibrationFragment = CompressionCalibrationFragment.newInstance(this, bleDeviceInfoModel);
                getSupportFragmentManager().beginTransaction().replace(R.id.activity_main_calibration_fragment_layout, compressionCalibrationFragment, "CALIBRATION_FRAGMENT").commit();
            }
            viewFlipper.setDisplayedChild(1);
        } else if (enums.equals(SYSTEM_ENUMS.LINK_MAIN_REQUEST_COLOR_CHANGE)) {
            // A colour change opened from the Link screen passes false. colorIdCalibrationSet
            // passes true after a fresh connection.
            colorIdMainFragment = ColorIdMainFragment.newInstance(this, bleDeviceInfoModel, false);
            getSupportFragmentManager().beginTransaction().replace(R.id.activity_main_calibration_fragment_layout, colorIdMainFragment, "COLOR_FRAGMENT").commit();
            viewFlipper.setDisplayedChild(1);
        } else if (enums.equals(SYSTEM_ENUMS.LINK_MAIN_REQUEST_MODEL_CHANGE)) {
            // A null model leaves the current screen and the overlay unchanged.
            if (bleDeviceInfoModel != null) {
                univModelCalibrationFragment = UnivModelCalibrationFragment.newInstance(this, bleDeviceInfoModel, false);
                getSupportFragmentManager().beginTransaction().replace(R.id.activity_main_calibration_fragment_layout, univModelCalibrationFragment, "CALIBRATION_FRAGMENT").commit();
                viewFlipper.setDisplayedChild(1);
            }
        } else {
            // Any other enum is applied only while the Link tab is selected, and the screen is
            // built without a model. The stored linkBleDeviceInfoModel stays as it was.
            if (bottomNavigationView.getSelectedItemId() == R.id.navigation_button_1) {
                link_enums = enums;
                onLinkFragmentChangeManager(enums, null);
            }
        }
    }

    @Override
    public void iBreathCalibration(boolean calibrationState, SYSTEM_ENUMS breathCalibration_enums, BleDeviceInfoModel bleDeviceInfoModel) {
        // The overlay closes and notifications stop on every bound slot, not only on the slot that
        // was being calibrated.
        viewFlipper.setDisplayedChild(0);
        if (breathCalibrationFragment != null) {
            Log.i("Calibration Fragmnet", "Delete");
            getSupportFragmentManager().beginTransaction().remove(breathCalibrationFragment).commit();
            breathCalibrationFragment = null;
        }
        stopSensorNotify();
        if (bleDeviceInfoModel != null) {
            this.linkBleDeviceInfoModel = bleDeviceInfoModel;
        }
        // The device is disconnected only when the fragment reports a true state, the result is
        // BREATH_CALIBRATION_CANCEL, and the sensor is still uncalibrated. For example, true with
        // CANCEL and breathSensorCalibrationState false disconnects, while the same call for a
        // calibrated sensor keeps the link. Whenever the first two conditions hold, the model must
        // not be null.
        if (calibrationState && breathCalibration_enums.equals(SYSTEM_ENUMS.BREATH_CALIBRATION_CANCEL)
                && !bleDeviceInfoModel.breathSensorCalibrationState) {
            disconnectDevice(bleDeviceInfoModel);
        }
    }

    /**
     * Color-Id layout
     */
    @Override
    public void iColorIdMainFragment(SYSTEM_ENUMS colorId_enums, BleDeviceInfoModel colorId_bleDeviceInfoModel, boolean changeState) {
        // calibrationState is the value handed to breathCalibrationSet. 0 shows the no-module
        // dialog, 1 opens breath calibration, and 2 does nothing more.
        int calibrationState = 0;
        // changeState true is the path after a fresh connection, where leaving the colour screen
        // can lead into breath calibration. With false, the overlay is closed first, and only an
        // assignment has any further effect.
        if (changeState) {
            if (colorId_enums.equals(SYSTEM_ENUMS.COLOR_ID_CHANGE_ASSIGEN)) {
                if (colorId_bleDeviceInfoModel != null) {
                    this.linkBleDeviceInfoModel = colorId_bleDeviceInfoModel;
                }
                // bottomNavigationState 0 rebuilds the Training screen. Any other tab index
                // rebuilds the Link screen with the stored model, using link_enums as it stands.
                if (bottomNavigationState == 0) {
                    onTrainingFragmentChangeManager(training_enums);
                } else {
                    onLinkFragmentChangeManager(link_enums, linkBleDeviceInfoModel);
                }
                // Fragment commits run later, so queuing the screen rebuild first does not hold up
                // the colour id write to the device.
                setColorIdvalue(colorId_bleDeviceInfoModel);
            } else if (colorId_enums.equals(SYSTEM_ENUMS.COLOR_ID_CHANGE_SKIP)) {
                // The model gives three possible outcomes. A breath sensor that is connected but
                // uncalibrated keeps the overlay up with state 1, so breath calibration replaces
                // the colour screen in the same container. A connected, calibrated sensor closes
                // the overlay with state 2. No breath sensor closes it and leaves state 0. For
                // example, breathSensorConnection false gives state 0, and breathCalibrationSet
                // then shows the no-module dialog.
                if (colorId_bleDeviceInfoModel.breathSensorConnection) {
                    if (!colorId_bleDeviceInfoModel.breathSensorCalibrationState) {
                        calibrationState = 1;
                    } else {
                        viewFlipper.setDisplayedChild(0);
                        if (colorIdMainFragment != null) {
                            getSupportFragmentManager().beginTransaction().remove(colorIdMainFragment).commit();
                            colorIdMainFragment = null;
                        }
                        calibrationState = 2;
                    }
                } else {
                    viewFlipper.setDisplayedChild(0);
                    if (colorIdMainFragment != null) {
                        getSupportFragmentManager().beginTransaction().remove(colorIdMainFragment).commit();
                        colorIdMainFragment = null;
                    }
                }
                breathCalibrationSet(colorId_bleDeviceInfoModel.deviceId, calibrationState);
            } else if (colorId_enums.equals(SYSTEM_ENUMS.COLOR_ID_CHANGE_CANCEL)) {
                if (colorId_bleDeviceInfoModel.breathSensorConnection) {
                    if (!colorId_bleDeviceInfoModel.breathSensorCalibrationState) {
                        calibrationState = 1;
                    } else {
                        viewFlipper.setDisplayedChild(0);
                        if (colorIdMainFragment != null) {
                            getSupportFragmentManager().beginTransaction().remove(colorIdMainFragment).commit();
                            colorIdMainFragment = null;
                        }
                        calibrationState = 2;
                    }
                } else {
                    viewFlipper.setDisplayedChild(0);
                    if (colorIdMainFragment != null) {
                        getSupportFragmentManager().beginTransaction().remove(colorIdMainFragment).commit();
                        colorIdMainFragment = null;
                    }
                }
                breathCalibrationSet(colorId_bleDeviceInfoModel.deviceId, calibrationState);
            } else if (colorId_enums.equals(SYSTEM_ENUMS.COLOR_ID_CHANGE_DONE)) {
                if (colorId_bleDeviceInfoModel.breathSensorConnection) {
                    if (!colorId_bleDeviceInfoModel.breathSensorCalibrationState) {
                        calibrationState = 1;
                    } else {
                        viewFlipper.setDisplayedChild(0);
                        if (colorIdMainFragment != null) {
                            getSupportFragmentManager().beginTransaction().remove(colorIdMainFragment).commit();
                            colorIdMainFragment = null;
                        }
                        calibrationState = 2;
                    }
                } else {
                    viewFlipper.setDisplayedChild(0);
                    if (colorIdMainFragment != null) {
                        getSupportFragmentManager().beginTransaction().remove(colorIdMainFragment).commit();
                        colorIdMainFragment = null;
                    }
                }
                breathCalibrationSet(colorId_bleDeviceInfoModel.deviceId, calibrationState);
            }
        } else {
            // The overlay closes before the enum is checked, so any result other than an
            // assignment simply returns to the content.
            viewFlipper.setDisplayedChild(0);
            if (colorIdMainFragment != null) {
                getSupportFragmentManager().beginTransaction().remove(colorIdMainFragment).commit();
                colorIdMainFragment = null;
            }
            if (colorId_enums.equals(SYSTEM_ENUMS.COLOR_ID_CHANGE_ASSIGEN)) {
                if (colorId_bleDeviceInfoModel != null) {
                    this.linkBleDeviceInfoModel = colorId_bleDeviceInfoModel;
                }
                if (bottomNavigationState == 0) {
                    onTrainingFragmentChangeManager(training_enums);
                } else {
                    onLinkFragmentChangeManager(link_enums, linkBleDeviceInfoModel);
                }
                setColorIdvalue(colorId_bleDeviceInfoModel);
            }
        }
    }

    /**
     * UnivModel Fragment...
     */
    @Override
    public void iUnivModelCalibrationFragment(BleDeviceInfoModel bleDeviceInfoModel, SYSTEM_ENUMS univModel_enums, boolean disconnectState) {
        // The model screen closes first. The device is then disconnected 500 ms later if its
        // manikin is still HSManikin.Unknown. On cancel, disconnectState must also be true. The
        // runnable runs on this thread's Looper and reads deviceId only when it fires.
        viewFlipper.setDisplayedChild(0);
        if (univModelCalibrationFragment != null) {
            Log.i("Calibration Fragmnet", "Delete");
            getSupportFragmentManager().beginTransaction().remove(univModelCalibrationFragment).commit();
            univModelCalibrationFragment = null;
        }
        if (univModel_enums.equals(SYSTEM_ENUMS.UNIV_MODEL_FRAGMENT_CANCEL)) {
            if (disconnectState && bleDeviceInfoModel.hsModelIdentifier.hsManikin.equals(HSManikin.Unknown)) {
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        disconnectDevice(bleDeviceInfoModel);
                    }
                }, 500);
            }
        } else {
            if (bleDeviceInfoModel.hsModelIdentifier.hsManikin.equals(HSManikin.Unknown)) {
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        disconnectDevice(bleDeviceInfoModel);
                    }
                }, 500);
            }
        }
    }

    /**
     * Data layout
     */

    @Override
    public void iDataFragment(SYSTEM_ENUMS enums, int mainDbKey, StudentMainDbHelper studentMainDbHelper) {
        // The screen and the record are stored before the screen is built, so
        // DATA_MAIN_RESULT_FRAGMENT_MAIN and a later return to the Data tab open the same record.
        this.data_enums = enums;
        this.dataResultMainDbKey = mainDbKey;
        this.dataResultStudentMainDbHelper = studentMainDbHelper;
        onDataFragmentChangeManager(enums);
    }

    /**
     * DataResult layout
     */

    @Override
    public void iDataResultFragment(SYSTEM_ENUMS enums, int mainDbKey, StudentMainDbHelper studentMainDbHelper, List<StudentDetailDbbHelper> hsdbHelperList) {
        // The Data and Training tabs share the result screen, so its callback routes three kinds
        // of request: back to the data list, back into training, or PDF output.
        if (enums.equals(SYSTEM_ENUMS.DATA_MAIN_FRAGMENT_MAIN)) {
            this.data_enums = enums;
            onDataFragmentChangeManager(enums);
        } else if (enums.equals(SYSTEM_ENUMS.TRAINING_MAIN_FRAGMENT_RESULT)) {
            // When a training detail is left, a null, empty or single-entry result list goes to
            // class assessment, and two or more entries go to the result list. For example, a list
            // of three entries gives TRAINING_MAIN_FRAGMENT_RESULT.
            if (cprTrainingFeedResultFragmentDataModelArrayList != null) {
                if (cprTrainingFeedResultFragmentDataModelArrayList.size() == 0) {
                    training_enums = SYSTEM_ENUMS.TRAINING_MAIN_FRAGMENT_CPR_TRAINING;
                    onTrainingFragmentChangeManager(SYSTEM_ENUMS.TRAINING_MAIN_FRAGMENT_CPR_TRAINING);
                } else if (cprTrainingFeedResultFragmentDataModelArrayList.size() == 1) {
                    training_enums = SYSTEM_ENUMS.TRAINING_MAIN_FRAGMENT_CPR_TRAINING;
                    onTrainingFragmentChangeManager(SYSTEM_ENUMS.TRAINING_MAIN_FRAGMENT_CPR_TRAINING);
                } else {
                    training_enums = enums;
                    onTrainingFragmentChangeManager(enums);
                }
            } else {
                training_enums = SYSTEM_ENUMS.TRAINING_MAIN_FRAGMENT_CPR_TRAINING;
                onTrainingFragmentChangeManager(SYSTEM_ENUMS.TRAINING_MAIN_FRAGMENT_CPR_TRAINING);
            }
        } else if (enums.equals(SYSTEM_ENUMS.DATA_MAIN_RESULT_DATA_PRINT_DATA)) {
            // The wait overlay appears before the PDF fragment is created, and iCreatePdfFragment
            // or iCreateCertificationPdfFragment hides it again.
            if(waitLayout != null){
                if(waitTextView != null) waitTextView.setText(getString(R.string.wait));
                waitLayout.setVisibility(View.VISIBLE);
            }
            // pdf_enums must be set before the fragment is created, because the fragment's
            // callback reads it to decide between viewing and sending.
            pdf_enums = enums;
            onCreatePdfOnChangeManager(enums, mainDbKey, studentMainDbHelper, hsdbHelperList);
        } else if (enums.equals(SYSTEM_ENUMS.DATA_MAIN_RESULT_DATA_SHARE_DATA)) {
            if(waitLayout != null){
                if(waitTextView != null) waitTextView.setText(getString(R.string.wait));
                waitLayout.setVisibility(View.VISIBLE);
            }
            pdf_enums = enums;
            onCreatePdfOnChangeManager(enums, mainDbKey, studentMainDbHelper, hsdbHelperList);
        } else if (enums.equals(SYSTEM_ENUMS.DATA_MAIN_RESULT_DATA_SHARE_CERTIFICATION)) {
            if(waitLayout != null){
                if(waitTextView != null) waitTextView.setText(getString(R.string.wait));
                waitLayout.setVisibility(View.VISIBLE);
            }
            pdf_enums = enums;
            onCreatePdfOnChangeManager(enums, mainDbKey, studentMainDbHelper, hsdbHelperList);
        }
    }

    /**
     * Create Pdf...
     */

    @Override
    public void iCreatePdfFragment(String fileName, File filePath) {
        // The wait overlay is hidden and the flipper returns to the content on every call, even
        // when fileName or filePath is null and nothing is opened.
        if(waitLayout != null){waitLayout.setVisibility(View.GONE);}
        if (fileName != null && filePath != null) {
            // pdf_enums still holds the request set in iDataResultFragment. Only PRINT_DATA and
            // SHARE_DATA act on this path, and any other value returns without opening anything.
            if (pdf_enums.equals(SYSTEM_ENUMS.DATA_MAIN_RESULT_DATA_PRINT_DATA)) {
                try {
                    // FileProvider turns the file into a content URI under the given authority,
                    // which must match a provider declared for this app. It throws
                    // IllegalArgumentException for a file outside its configured paths. The read
                    // grant lets the receiving app open that URI.
                    Uri path = FileProvider.getUriForFile(this,
                            "com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.provider", filePath);
                    Intent pdfOpenintent = new Intent(Intent.ACTION_VIEW);
                    pdfOpenintent.setDataAndType(path, "application/pdf");
                    pdfOpenintent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    pdfOpenintent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // Printing opens the PDF for viewing through a chooser.
                    // FLAG_ACTIVITY_NO_HISTORY keeps the viewer out of the task's history once the
                    // user leaves it.
                    startActivity(Intent.createChooser(pdfOpenintent, "Open File"));
                } catch (ActivityNotFoundException e) {
                    // Only ActivityNotFoundException is caught on this path, whereas the share
                    // path below catches any Exception.
                    Toast.makeText(this, "Error : " + e.toString(), Toast.LENGTH_SHORT).show();
                }
            } else if (pdf_enums.equals(SYSTEM_ENUMS.DATA_MAIN_RESULT_DATA_SHARE_DATA)) {
                try {
                    Uri path = FileProvider.getUriForFile(this,
                            "com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.provider", filePath);
                    // Sharing sends the file as EXTRA_STREAM with ACTION_SEND and no chooser,
                    // leaving the system to resolve the target app.
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, path);
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    shareIntent.setType("application/pdf");
                    startActivity(shareIntent);
                } catch (Exception e) {
                    Toast.makeText(this, "Error : " + e.toString(), Toast.LENGTH_SHORT).show();
                }
            }
        }
        viewFlipper.setDisplayedChild(0);
    }

    @Override
    public void iCreateCertificationPdfFragment(String fileName, File filePath) {
        // Works like iCreatePdfFragment but with different pairings. SHARE_DATA opens the file for
        // viewing, SHARE_CERTIFICATION sends it, and PRINT_DATA does nothing here.
        if(waitLayout != null){waitLayout.setVisibility(View.GONE);}
        if (fileName != null && filePath != null) {
            if (pdf_enums.equals(SYSTEM_ENUMS.DATA_MAIN_RESULT_DATA_SHARE_DATA)) {
                try {
                    Uri path = FileProvider.getUriForFile(this,
                            "com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.provider", filePath);
                    Intent pdfOpenintent = new Intent(Intent.ACTION_VIEW);
                    pdfOpenintent.setDataAndType(path, "application/pdf");
                    pdfOpenintent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    pdfOpenintent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(Intent.createChooser(pdfOpenintent, "Open File"));
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(this, "Error : " + e.toString(), Toast.LENGTH_SHORT).show();
                }
            } else if (pdf_enums.equals(SYSTEM_ENUMS.DATA_MAIN_RESULT_DATA_SHARE_CERTIFICATION)) {
                try {
                    Uri path = FileProvider.getUriForFile(this,
                            "com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.provider", filePath);
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, path);
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    shareIntent.setType("application/pdf");
                    startActivity(shareIntent);
                } catch (Exception e) {
                    Toast.makeText(this, "Error : " + e.toString(), Toast.LENGTH_SHORT).show();
                }
            }
        }
        viewFlipper.setDisplayedChild(0);
    }

    /**
     * Settings...
     */
    @Override
    public void iSettingsFragment(SYSTEM_ENUMS enums) {
        // All four settings callbacks store the requested screen first. onBackPressed reads that
        // value to step back to the main settings screen.
        this.settings_enums = enums;
        onSettingsFragmentChangeManager(enums);
    }

    @Override
    public void iPatientMultipleTypesFragment(SYSTEM_ENUMS enums) {
        this.settings_enums = enums;
        onSettingsFragmentChangeManager(enums);
    }

    @Override
    public void iScoreCalculatoinFragment(SYSTEM_ENUMS enums) {
        this.settings_enums = enums;
        onSettingsFragmentChangeManager(enums);
    }

    @Override
    public void iAppVersionFragment(SYSTEM_ENUMS enums) {
        this.settings_enums = enums;
        onSettingsFragmentChangeManager(enums);
    }

    /******************************************************************************************************************************************************/

    public boolean getCheckStartTrainingState() {
        return startTrainingState;
    }

    /**
     * This dispatch pattern is shared by the device setters below. deviceId 0 to 5 selects slot A
     * to F, unbound slots and other ids do nothing, and the model must not be null. Here only
     * studentName is passed on.
     */
    public void editStudentName(BleDeviceInfoModel bleDeviceInfoModel) {
        if (bleDeviceInfoModel.deviceId == 0) {
            if (bleServiceA != null) {
                bleServiceA.setStudentName(bleDeviceInfoModel.studentName);
            }
        } else if (bleDeviceInfoModel.deviceId == 1) {
            if (bleServiceB != null) {
                bleServiceB.setStudentName(bleDeviceInfoModel.studentName);
            }
        } else if (bleDeviceInfoModel.deviceId == 2) {
            if (bleServiceC != null) {
                bleServiceC.setStudentName(bleDeviceInfoModel.studentName);
            }
        } else if (bleDeviceInfoModel.deviceId == 3) {
            if (bleServiceD != null) {
                bleServiceD.setStudentName(bleDeviceInfoModel.studentName);
            }
        } else if (bleDeviceInfoModel.deviceId == 4) {
            if (bleServiceE != null) {
                bleServiceE.setStudentName(bleDeviceInfoModel.studentName);
            }
        } else if (bleDeviceInfoModel.deviceId == 5) {
            if (bleServiceF != null) {
                bleServiceF.setStudentName(bleDeviceInfoModel.studentName);
            }
        }
    }

    /**
     * Only nickName is sent, and the rest of the model is not read.
     */
    public void editDeviceName(BleDeviceInfoModel bleDeviceInfoModel) {
        if (bleDeviceInfoModel.deviceId == 0) {
            if (bleServiceA != null) {
                bleServiceA.setNickName(bleDeviceInfoModel.nickName);
            }
        } else if (bleDeviceInfoModel.deviceId == 1) {
            if (bleServiceB != null) {
                bleServiceB.setNickName(bleDeviceInfoModel.nickName);
            }
        } else if (bleDeviceInfoModel.deviceId == 2) {
            if (bleServiceC != null) {
                bleServiceC.setNickName(bleDeviceInfoModel.nickName);
            }
        } else if (bleDeviceInfoModel.deviceId == 3) {
            if (bleServiceD != null) {
                bleServiceD.setNickName(bleDeviceInfoModel.nickName);
            }
        } else if (bleDeviceInfoModel.deviceId == 4) {
            if (bleServiceE != null) {
                bleServiceE.setNickName(bleDeviceInfoModel.nickName);
            }
        } else if (bleDeviceInfoModel.deviceId == 5) {
            if (bleServiceF != null) {
                bleServiceF.setNickName(bleDeviceInfoModel.nickName);
            }
        }
    }

    /**
     * Unlike the name setters, this passes the whole model to the slot's service.
     */
    public void setColorIdvalue(BleDeviceInfoModel bleDeviceInfoModel) {
        if (bleDeviceInfoModel.deviceId == 0) {
            if (bleServiceA != null) {
                bleServiceA.setColorIdValue(bleDeviceInfoModel);
            }
        } else if (bleDeviceInfoModel.deviceId == 1) {
            if (bleServiceB != null) {
                bleServiceB.setColorIdValue(bleDeviceInfoModel);
            }
        } else if (bleDeviceInfoModel.deviceId == 2) {
            if (bleServiceC != null) {
                bleServiceC.setColorIdValue(bleDeviceInfoModel);
            }
        } else if (bleDeviceInfoModel.deviceId == 3) {
            if (bleServiceD != null) {
                bleServiceD.setColorIdValue(bleDeviceInfoModel);
            }
        } else if (bleDeviceInfoModel.deviceId == 4) {
            if (bleServiceE != null) {
                bleServiceE.setColorIdValue(bleDeviceInfoModel);
            }
        } else if (bleDeviceInfoModel.deviceId == 5) {
            if (bleServiceF != null) {
                bleServiceF.setColorIdValue(bleDeviceInfoModel);
            }
        }
    }

    /**
     * Only the model's deviceId is used; the value written is univModelValue.
     */
    public void setUnivModel(BleDeviceInfoModel bleDeviceInfoModel, int univModelValue) {
        if (bleDeviceInfoModel.deviceId == 0) {
            if (bleServiceA != null) {
                bleServiceA.setUnivModelValue(univModelValue);
            }
        } else if (bleDeviceInfoModel.deviceId == 1) {
            if (bleServiceB != null) {
                bleServiceB.setUnivModelValue(univModelValue);
            }
        } else if (bleDeviceInfoModel.deviceId == 2) {
            if (bleServiceC != null) {
                bleServiceC.setUnivModelValue(univModelValue);
            }
        } else if (bleDeviceInfoModel.deviceId == 3) {
            if (bleServiceD != null) {
                bleServiceD.setUnivModelValue(univModelValue);
            }
        } else if (bleDeviceInfoModel.deviceId == 4) {
            if (bleServiceE != null) {
                bleServiceE.setUnivModelValue(univModelValue);
            }
        } else if (bleDeviceInfoModel.deviceId == 5) {
            if (bleServiceF != null) {
                bleServiceF.setUnivModelValue(univModelValue);
            }
        }
    }

    /**
     * The model is used only for its deviceId, and no value is passed to the service call.
     */
    public void setBuzzerSound(BleDeviceInfoModel bleDeviceInfoModel) {
        if (bleDeviceInfoModel.deviceId == 0) {
            if (bleServiceA != null) {
                bleServiceA.sendColorIdBuzzerSound();
            }
        } else if (bleDeviceInfoModel.deviceId == 1) {
            if (bleServiceB != null) {
                bleServiceB.sendColorIdBuzzerSound();
            }
        } else if (bleDeviceInfoModel.deviceId == 2) {
            if (bleServiceC != null) {
                bleServiceC.sendColorIdBuzzerSound();
            }
        } else if (bleDeviceInfoModel.deviceId == 3) {
            if (bleServiceD != null) {
                bleServiceD.sendColorIdBuzzerSound();
            }
        } else if (bleDeviceInfoModel.deviceId == 4) {
            if (bleServiceE != null) {
                bleServiceE.sendColorIdBuzzerSound();
            }
        } else if (bleDeviceInfoModel.deviceId == 5) {
            if (bleServiceF != null) {
                bleServiceF.sendColorIdBuzzerSound();
            }
        }
    }

    /**
     * Writes the breath calibration, then turns off that slot's notifications, then posts the
     * model to the slot's LiveData in BleDeviceViewModel. ViewModelProviders.of(this) scopes the
     * view model to this activity, so any fragment that asks for it from this activity gets the
     * same instance.
     */
    public void setBreathCalibration(BleDeviceInfoModel bleDeviceInfoModel) {
        if (bleDeviceInfoModel.deviceId == 0) {
            if (bleServiceA != null) {
                bleServiceA.setBreathCalibrationValue(bleDeviceInfoModel);
                bleServiceA.deleteSensorNotify();
                ViewModelProviders.of(this).get(BleDeviceViewModel.class)
                        .setBluetoothDeviceAMutableLiveData(bleDeviceInfoModel);
            }
        } else if (bleDeviceInfoModel.deviceId == 1) {
            if (bleServiceB != null) {
                bleServiceB.setBreathCalibrationValue(bleDeviceInfoModel);
                bleServiceB.deleteSensorNotify();
                ViewModelProviders.of(this).get(BleDeviceViewModel.class)
                        .setBluetoothDeviceBMutableLiveData(bleDeviceInfoModel);
            }
        } else if (bleDeviceInfoModel.deviceId == 2) {
            if (bleServiceC != null) {
                bleServiceC.setBreathCalibrationValue(bleDeviceInfoModel);
                bleServiceC.deleteSensorNotify();
                ViewModelProviders.of(this).get(BleDeviceViewModel.class)
                        .setBluetoothDeviceCMutableLiveData(bleDeviceInfoModel);
            }
        } else if (bleDeviceInfoModel.deviceId == 3) {
            if (bleServiceD != null) {
                bleServiceD.setBreathCalibrationValue(bleDeviceInfoModel);
                bleServiceD.deleteSensorNotify();
                ViewModelProviders.of(this).get(BleDeviceViewModel.class)
                        .setBluetoothDeviceDMutableLiveData(bleDeviceInfoModel);
            }
        } else if (bleDeviceInfoModel.deviceId == 4) {
            if (bleServiceE != null) {
                bleServiceE.setBreathCalibrationValue(bleDeviceInfoModel);
                bleServiceE.deleteSensorNotify();
                ViewModelProviders.of(this).get(BleDeviceViewModel.class)
                        .setBluetoothDeviceEMutableLiveData(bleDeviceInfoModel);
            }
        } else if (bleDeviceInfoModel.deviceId == 5) {
            if (bleServiceF != null) {
                bleServiceF.setBreathCalibrationValue(bleDeviceInfoModel);
                bleServiceF.deleteSensorNotify();
                ViewModelProviders.of(this).get(BleDeviceViewModel.class)
                        .setBluetoothDeviceFMutableLiveData(bleDeviceInfoModel);
            }
        }
    }

    /**
     * This only asks the service to disconnect. If ACTION_GATT_DISCONNECTED then arrives while the
     * receiver is registered, onReceive closes the service and shows a dialog when
     * getRequestDisconnect() is false.
     */
    public void disconnectDevice(BleDeviceInfoModel bleDeviceInfoModel) {
        if (bleDeviceInfoModel.deviceId == 0) {
            if (bleServiceA != null) {
                bleServiceA.disconnect();
            }
        } else if (bleDeviceInfoModel.deviceId == 1) {
            if (bleServiceB != null) {
                bleServiceB.disconnect();
            }
        } else if (bleDeviceInfoModel.deviceId == 2) {
            if (bleServiceC != null) {
                bleServiceC.disconnect();
            }
        } else if (bleDeviceInfoModel.deviceId == 3) {
            if (bleServiceD != null) {
                bleServiceD.disconnect();
            }
        } else if (bleDeviceInfoModel.deviceId == 4) {
            if (bleServiceE != null) {
                bleServiceE.disconnect();
            }
        } else if (bleDeviceInfoModel.deviceId == 5) {
            if (bleServiceF != null) {
                bleServiceF.disconnect();
            }
        }
    }

    /**
     * All flags are cleared first, so a slot that is unbound, or whose setSensorNotify returns
     * false, reads as false.
     */
    public void startSensorNotify() {
        studentAconnection = false;
        studentBconnection = false;
        studentCconnection = false;
        studentDconnection = false;
        studentEconnection = false;
        studentFconnection = false;
        // Slots are tried one after another, so a false result or an unbound slot leaves only that
        // slot's flag false and the remaining slots are still tried.
        if (bleServiceA != null) {
            if (bleServiceA.setSensorNotify()) {
                studentAconnection = true;
            }
        }
        if (bleServiceB != null) {
            if (bleServiceB.setSensorNotify()) {
                studentBconnection = true;
            }
        }
        if (bleServiceC != null) {
            if (bleServiceC.setSensorNotify()) {
                studentCconnection = true;
            }
        }
        if (bleServiceD != null) {
            if (bleServiceD.setSensorNotify()) {
                studentDconnection = true;
            }
        }
        if (bleServiceE != null) {
            if (bleServiceE.setSensorNotify()) {
                studentEconnection = true;
            }
        }
        if (bleServiceF != null) {
            if (bleServiceF.setSensorNotify()) {
                studentFconnection = true;
            }
        }
    }

    /**
     * Counts the bound slots whose getConnectionState() is true, giving a result from 0 to 6. For
     * example, A connected, B bound but disconnected, and C to F unbound returns 1.
     */
    public int getConnectionCount() {
        int connectionCount = 0;
        if (bleServiceA != null) {
            if (bleServiceA.getConnectionState()) {
                connectionCount++;
            }
        }
        if (bleServiceB != null) {
            if (bleServiceB.getConnectionState()) {
                connectionCount++;
            }
        }
        if (bleServiceC != null) {
            if (bleServiceC.getConnectionState()) {
                connectionCount++;
            }
        }
        if (bleServiceD != null) {
            if (bleServiceD.getConnectionState()) {
                connectionCount++;
            }
        }
        if (bleServiceE != null) {
            if (bleServiceE.getConnectionState()) {
                connectionCount++;
            }
        }
        if (bleServiceF != null) {
            if (bleServiceF.getConnectionState()) {
                connectionCount++;
            }
        }
        return connectionCount;
    }

    /**
     * Calls deleteSensorNotify on every bound slot, whether or not its notifications were turned
     * on. Unbound slots are skipped.
     */
    public void stopSensorNotify() {
        if (bleServiceA != null) bleServiceA.deleteSensorNotify();
        if (bleServiceB != null) bleServiceB.deleteSensorNotify();
        if (bleServiceC != null) bleServiceC.deleteSensorNotify();
        if (bleServiceD != null) bleServiceD.deleteSensorNotify();
        if (bleServiceE != null) bleServiceE.deleteSensorNotify();
        if (bleServiceF != null) bleServiceF.deleteSensorNotify();

    }

    /**
     * refresh the Language in App. TabBar
     */
    public void updateTabBarLocal() {
        // The titles are reloaded from resources, so after LocalHelper.setAppLocale changes the
        // locale they show in the new language.
        bottomNavigationView.getMenu().findItem(R.id.navigation_button_0).setTitle(R.string.Tab_Training);
        bottomNavigationView.getMenu().findItem(R.id.navigation_button_1).setTitle(R.string.Tab_Link);
        bottomNavigationView.getMenu().findItem(R.id.navigation_button_2).setTitle(R.string.Tab_Data);
        bottomNavigationView.getMenu().findItem(R.id.navigation_button_3).setTitle(R.string.Tab_Settings);
    }

    /**
     * A fresh adapter restarts the pager at its first page. Calling onPageSelected(0) directly
     * applies the page-0 styling and resets onBoardPageIndex to 0. Flipper child 3 holds the
     * onboarding views, and if there is no flipper nothing is shown.
     */
    public void showOnBoardView() {
        if (viewFlipper != null) {
            if (onBoardViewPager != null) {
                pageIndicatorView.setSelectedColor(Color.parseColor("#FFFFFF"));
                pageIndicatorView.setUnselectedColor(Color.parseColor("#60FFFFFF"));
                onBoardNextButton.setVisibility(View.INVISIBLE);
                OnBoardViewPagerAdapter onBoardViewPagerAdapter = new OnBoardViewPagerAdapter(MainActivity.this);
                onBoardViewPager.setAdapter(onBoardViewPagerAdapter);
                onPageChangeListener.onPageSelected(0);
                onBoardSkipButton.setText(getString(R.string.Skip));
            }
            viewFlipper.setDisplayedChild(3);
        }
    }

    /**
     * Skip leaves onboarding from any page by showing the main content, which is child 0.
     */
    private Button.OnClickListener onSkipOnClickListener = new Button.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (viewFlipper != null) viewFlipper.setDisplayedChild(0);
        }
    };

    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Index 0 is styled as the first page and index 6 as the last, and every other index
            // gets the middle styling. Only the last page shows the Next button, labelled with
            // R.string.Get_Start, and only the last page hides Skip.
            onBoardPageIndex = position;

            // The first page uses the hs_90 background with white Skip text, and Next stays
            // invisible.
            if (position == 0) {
                pageIndicatorView.setSelectedColor(Color.parseColor("#FFFFFF"));
                pageIndicatorView.setUnselectedColor(Color.parseColor("#60FFFFFF"));
                onBoardMainLayout.setBackgroundColor(getResources().getColor(R.color.hs_90));

                onBoardSkipButton.setVisibility(View.VISIBLE);
                onBoardSkipButton.setTextColor(getResources().getColor(R.color.white));
                onBoardSkipButton.setText(getString(R.string.Skip));

                onBoardNextButton.setVisibility(View.INVISIBLE);
                onBoardNextButton.setText(R.string.Next);
                onBoardNextButton.setTextColor(getResources().getColor(R.color.white));
                onBoardNextButton.setBackgroundColor(Color.parseColor("#00000000"));

            } else if (position == 6) {
                // The last page uses a white background and a solid Next button background, in
                // place of the transparent one parsed on the other pages.
                pageIndicatorView.setSelectedColor(Color.parseColor("#c84637"));
                pageIndicatorView.setUnselectedColor(Color.parseColor("#b3b3b3"));
                onBoardMainLayout.setBackgroundColor(getResources().getColor(R.color.white));

                onBoardSkipButton.setVisibility(View.INVISIBLE);
                onBoardSkipButton.setTextColor(getResources().getColor(R.color.hs_100));
                onBoardSkipButton.setText(getString(R.string.Skip));

                onBoardNextButton.setVisibility(View.VISIBLE);
                onBoardNextButton.setText(R.string.Get_Start);
                onBoardNextButton.setTextColor(getResources().getColor(R.color.white));
                onBoardNextButton.setBackgroundColor(Color.parseColor("#c84637"));

            } else {
                // The middle pages share the white background of the last page but keep Skip
                // visible and Next hidden.
                pageIndicatorView.setSelectedColor(Color.parseColor("#c84637"));
                pageIndicatorView.setUnselectedColor(Color.parseColor("#b3b3b3"));
                onBoardMainLayout.setBackgroundColor(getResources().getColor(R.color.white));

                onBoardSkipButton.setVisibility(View.VISIBLE);
                onBoardSkipButton.setTextColor(getResources().getColor(R.color.hs_100));
                onBoardSkipButton.setText(getString(R.string.Skip));

                onBoardNextButton.setVisibility(View.INVISIBLE);
                onBoardNextButton.setText(R.string.Next);
                onBoardNextButton.setTextColor(getResources().getColor(R.color.hs_100));
                onBoardNextButton.setBackgroundColor(Color.parseColor("#00000000"));
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    private Button.OnClickListener buttonClickListener = new Button.OnClickListener() {
        @Override
        public void onClick(View v) {
            // On the last page (index 6), Next closes onboarding. On any other page it advances
            // one page, which fires onPageSelected and updates onBoardPageIndex.
            if (onBoardPageIndex == 6) {
                if (viewFlipper != null) viewFlipper.setDisplayedChild(0);
            } else if (onBoardViewPager != null) {
                onBoardViewPager.setCurrentItem(onBoardPageIndex + 1);
            }
        }
    };

    /**
     * Training fragment Change
     */
    private void onTrainingFragmentChangeManager(SYSTEM_ENUMS training_enums) {
        // Each case builds the new training screen in the content container under the same tag and
        // nulls the fields of the screens it replaces. An enum with no case here, such as one from
        // another tab, changes nothing.
        switch (training_enums) {
            case TRAINING_MAIN_FRAGMENT_MAIN:
                trainingMainFragment = TrainingMainFragment.newInstance(this);
                getSupportFragmentManager().beginTransaction().replace(R.id.activity_main_content_layout, trainingMainFragment, "CPR_TRAINING_RESULT").commit();
                trainingClassAssessmentFragment = null;
                startCprTrainingFragment = null;
                linkFragment = null;
                linkDeviceInfoFragment = null;
                dataFragment = null;
                dataResultFragment = null;
                settingsFragment = null;
                break;
            case TRAINING_MAIN_FRAGMENT_CPR_TRAINING:
                trainingClassAssessmentFragment = TrainingClassAssessmentFragment.newInstance(this);
                getSupportFragmentManager().beginTransaction().replace(R.id.activity_main_content_layout, trainingClassAssessmentFragment, "CPR_TRAINING_RESULT").commit();
                trainingMainFragment = null;
                startCprTrainingFragment = null;
                linkFragment = null;
                linkDeviceInfoFragment = null;
                dataFragment = null;
                dataResultFragment = null;
                settingsFragment = null;
                break;
            case TRAINING_MAIN_FRAGMENT_START_CPR_TRAINING:
                // Notifications start first, so the six studentXconnection flags are current when
                // the session fragment is created from them. The assessment fragment is removed
                // explicitly, so this case expects that field to be set.
                startSensorNotify();
                getSupportFragmentManager().beginTransaction().remove(this.trainingClassAssessmentFragment).commit();
                startCprTrainingFragment = StartCprTrainingFragment.newInstance(
                        studentAconnection,
                        studentBconnection,
                        studentCconnection,
                        studentDconnection,
                        studentEconnection,
                        studentFconnection, this);
                getSupportFragmentManager().beginTransaction().replace(R.id.activity_main_content_layout, startCprTrainingFragment, "CPR_TRAINING_RESULT").commit();
                trainingMainFragment = null;
                trainingClassAssessmentFragment = null;
                linkFragment = null;
                linkDeviceInfoFragment = null;
                dataFragment = null;
                dataResultFragment = null;
                settingsFragment = null;
                // The navigation bar is hidden for the session, and the navigation listener
                // refuses selections meanwhile. iStartCprTrainingFragment shows the bar again.
                bottomNavigationView.setAlpha(0.3f);
                bottomNavigationView.setVisibility(View.GONE);
                break;
            case TRAINING_MAIN_FRAGMENT_RESULT:
                // Built from cprTrainingFeedResultFragmentDataModelArrayList as stored by
                // iStartCprTrainingFragment.
                cprTrainingFeedResultFragment = CprTrainingFeedResultFragment.newInstance(this, cprTrainingFeedResultFragmentDataModelArrayList);
                getSupportFragmentManager().beginTransaction().replace(R.id.activity_main_content_layout, cprTrainingFeedResultFragment, "CPR_TRAINING_RESULT").commit();
                trainingMainFragment = null;
                startCprTrainingFragment = null;
                trainingClassAssessmentFragment = null;
                linkFragment = null;
                linkDeviceInfoFragment = null;
                dataFragment = null;
                dataResultFragment = null;
                settingsFragment = null;
                break;
            case TRAINING_MAIN_FRAGMENT_RESULT_DETAIL:
                // The detail screen reuses DataResultFragment with the training type, and with the
                // training key and helper rather than the Data tab's pair.
                cprTrainingDataResultFragment = DataResultFragment.newInstance(this, SYSTEM_ENUMS.DATA_MAIN_RESULT_TRAINING_TYPE, null, cprTrainingDataResultMainDbKey, cprTrainingDataResultStudentMainDbHelper);
                getSupportFragmentManager().beginTransaction().replace(R.id.activity_main_content_layout, cprTrainingDataResultFragment, "CPR_TRAINING_RESULT").commit();
                trainingMainFragment = null;
                startCprTrainingFragment = null;
                trainingClassAssessmentFragment = null;
                linkFragment = null;
                linkDeviceInfoFragment = null;
                dataFragment = null;
                dataResultFragment = null;
                settingsFragment = null;
                break;
        }
    }

    /**
     * Link fragment change
     */
    private void onLinkFragmentChangeManager(SYSTEM_ENUMS enums, BleDeviceInfoModel bleDeviceInfoModel) {
        // Only two Link screens are built here. Any other enum, including
        // LINK_MAIN_BABY_COMP_CALIBRATION, leaves the content as it is.
        switch (enums) {
            case LINK_MAIN_FRAGMENT_MAIN:
                linkFragment = LinkFragment.newInstance(this);
                getSupportFragmentManager().beginTransaction().replace(R.id.activity_main_content_layout, linkFragment, "CPR_TRAINING_RESULT").commit();
                trainingMainFragment = null;
                trainingClassAssessmentFragment = null;
                linkDeviceInfoFragment = null;
                dataFragment = null;
                break;
            case LINK_MAIN_DEVICE_INFO_FRAGMENT:
                linkDeviceInfoFragment = LinkDeviceInfoFragment.newInstance(this, bleDeviceInfoModel);
                getSupportFragmentManager().beginTransaction().replace(R.id.activity_main_content_layout, linkDeviceInfoFragment, "CPR_TRAINING_RESULT").commit();
                trainingMainFragment = null;
                trainingClassAssessmentFragment = null;
                linkFragment = null;
                dataFragment = null;
                settingsFragment = null;
                break;
        }
    }

    /**
     * DATA FRAGMENT
     */
    private void onDataFragmentChangeManager(SYSTEM_ENUMS enums) {
        // Builds either the data list or the result screen for the stored Data tab key. Other
        // enums are ignored.
        switch (enums) {
            case DATA_MAIN_FRAGMENT_MAIN:
                dataFragment = DataFragment.newInstance(this);
                getSupportFragmentManager().beginTransaction().replace(R.id.activity_main_content_layout, dataFragment, "CPR_TRAINING_RESULT").commit();
                trainingMainFragment = null;
                trainingClassAssessmentFragment = null;
                linkFragment = null;
                linkDeviceInfoFragment = null;
                break;
            case DATA_MAIN_RESULT_FRAGMENT_MAIN:
                dataResultFragment = DataResultFragment.newInstance(this, SYSTEM_ENUMS.DATA_MAIN_RESULT_DATA_TYPE, null, dataResultMainDbKey, dataResultStudentMainDbHelper);
                getSupportFragmentManager().beginTransaction().replace(R.id.activity_main_content_layout, dataResultFragment, "CPR_TRAINING_RESULT").commit();
                dataFragment = null;
                break;
        }
    }

    /**
     * All three requests show flipper child 2 and place their fragment in the PDF container. Print
     * and share both build the same CreatePdfFragment from the record and its detail list, while
     * the certificate gets only the main helper.
     */
    private void onCreatePdfOnChangeManager(SYSTEM_ENUMS enums, int mainDbKey, StudentMainDbHelper studentMainDbHelper, List<StudentDetailDbbHelper> hSDbHelperList) {
        switch (enums) {
            case DATA_MAIN_RESULT_DATA_PRINT_DATA:
                viewFlipper.setDisplayedChild(2);
                CreatePdfFragment createPdfFragment = CreatePdfFragment.newInstance(this, mainDbKey, studentMainDbHelper, hSDbHelperList);
                getSupportFragmentManager().beginTransaction().replace(R.id.activity_main_create_pdf_fragment_layout, createPdfFragment, "CALIBRATION_FRAGMENT").commit();
                break;
            case DATA_MAIN_RESULT_DATA_SHARE_DATA:
                viewFlipper.setDisplayedChild(2);
                CreatePdfFragment createPdfFragment1 = CreatePdfFragment.newInstance(this, mainDbKey, studentMainDbHelper, hSDbHelperList);
                getSupportFragmentManager().beginTransaction().replace(R.id.activity_main_create_pdf_fragment_layout, createPdfFragment1, "CALIBRATION_FRAGMENT").commit();
                break;
            case DATA_MAIN_RESULT_DATA_SHARE_CERTIFICATION:
                viewFlipper.setDisplayedChild(2);
                CreateCertificagtionPdfFragment createCertificagtionFragment = CreateCertificagtionPdfFragment.newInstance(this, studentMainDbHelper);
                getSupportFragmentManager().beginTransaction().replace(R.id.activity_main_create_pdf_fragment_layout, createCertificagtionFragment, "CALIBRATION_FRAGMENT").commit();
                break;

        }
    }

    /**
     * During a live session, a connection does not open the colour screen. Otherwise the slot's
     * model is fetched from its service. An unbound slot or an unknown id yields null, and then
     * nothing is shown. The true flag marks the connect-time path in iColorIdMainFragment.
     */
    private void colorIdCalibrationSet(int connectionDeviceId) {
        if (training_enums.equals(SYSTEM_ENUMS.TRAINING_MAIN_FRAGMENT_START_CPR_TRAINING)) {

        } else {
            BleDeviceInfoModel bleDeviceInfoModel = null;
            if (connectionDeviceId == 0) {
                if (bleServiceA != null) {
                    bleDeviceInfoModel = bleServiceA.getBleDeviceInfoModel();
                }
            } else if (connectionDeviceId == 1) {
                if (bleServiceB != null) {
                    bleDeviceInfoModel = bleServiceB.getBleDeviceInfoModel();
                }
            } else if (connectionDeviceId == 2) {
                if (bleServiceC != null) {
                    bleDeviceInfoModel = bleServiceC.getBleDeviceInfoModel();
                }
            } else if (connectionDeviceId == 3) {
                if (bleServiceD != null) {
                    bleDeviceInfoModel = bleServiceD.getBleDeviceInfoModel();
                }
            } else if (connectionDeviceId == 4) {
                if (bleServiceE != null) {
                    bleDeviceInfoModel = bleServiceE.getBleDeviceInfoModel();
                }
            } else if (connectionDeviceId == 5) {
                if (bleServiceF != null) {
                    bleDeviceInfoModel = bleServiceF.getBleDeviceInfoModel();
                }
            }
            if (bleDeviceInfoModel != null) {
                colorIdMainFragment = ColorIdMainFragment.newInstance(this, bleDeviceInfoModel, true);
                getSupportFragmentManager().
                        beginTransaction().
                        replace(R.id.activity_main_calibration_fragment_layout, colorIdMainFragment, "COLOR_FRAGMENT").commit();
                viewFlipper.setDisplayedChild(1);
            }
        }
    }

    /**
     * State 0 shows the no-module dialog whatever screen is open. State 1 opens breath calibration
     * with notifications on, except during a live session, where a not-calibrated dialog appears
     * instead. Any other value, such as 2, does nothing. For example, slot C connecting with state
     * 1 on the Link tab starts C's notifications and opens breath calibration for C.
     */
    private void breathCalibrationSet(int connectionDeviceId, int breathSensorConnectionState) {
        if (breathSensorConnectionState == 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.Msg_nomoduleShort).setMessage(R.string.Text_noModule).setCancelable(false)
                    .setPositiveButton(getString(R.string.OK), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    });
            builder.show();
        } else if (breathSensorConnectionState == 1) {
            if (training_enums.equals(SYSTEM_ENUMS.TRAINING_MAIN_FRAGMENT_START_CPR_TRAINING)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.Title_noCali).setMessage(R.string.Text_noCali).setCancelable(false)
                        .setPositiveButton(getString(R.string.OK), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        });
                builder.show();
            } else {
                BleDeviceInfoModel bleDeviceInfoModel = null;
                if (connectionDeviceId == 0) {
                    if (bleServiceA != null) {
                        bleDeviceInfoModel = bleServiceA.getBleDeviceInfoModel();
                        // The slot's notifications start before the screen opens, and
                        // iBreathCalibration stops notifications on all slots when the screen
                        // closes.
                        bleServiceA.setSensorNotify();
                    }
                } else if (connectionDeviceId == 1) {
                    if (bleServiceB != null) {
                        bleDeviceInfoModel = bleServiceB.getBleDeviceInfoModel();
                        bleServiceB.setSensorNotify();
                    }
                } else if (connectionDeviceId == 2) {
                    if (bleServiceC != null) {
                        bleDeviceInfoModel = bleServiceC.getBleDeviceInfoModel();
                        bleServiceC.setSensorNotify();
                    }
                } else if (connectionDeviceId == 3) {
                    if (bleServiceD != null) {
                        bleDeviceInfoModel = bleServiceD.getBleDeviceInfoModel();
                        bleServiceD.setSensorNotify();
                    }
                } else if (connectionDeviceId == 4) {
                    if (bleServiceE != null) {
                        bleDeviceInfoModel = bleServiceE.getBleDeviceInfoModel();
                        bleServiceE.setSensorNotify();
                    }
                } else if (connectionDeviceId == 5) {
                    if (bleServiceF != null) {
                        bleDeviceInfoModel = bleServiceF.getBleDeviceInfoModel();
                        bleServiceF.setSensorNotify();
                    }
                }
                if (bleDeviceInfoModel != null) {
                    breathCalibrationFragment = BreathCalibrationFragment.newInstance(true, bleDeviceInfoModel, this);
                    getSupportFragmentManager()
                            .beginTransaction()
                            .replace(R.id.activity_main_calibration_fragment_layout, breathCalibrationFragment, "CALIBRATION_FRAGMENT").commit();
                    viewFlipper.setDisplayedChild(1);
                }
            }
        }
    }

    /**
     * Opens the universal model screen for the slot with the connect-time flag set to true. Unlike
     * the colour and breath paths, this one does not check training_enums, so it can open during a
     * live session.
     */
    private void univModelCalibrationSet(int connectionDeviceId) {
        BleDeviceInfoModel bleDeviceInfoModel = null;
        if (connectionDeviceId == 0) {
            if (bleServiceA != null) {
                bleDeviceInfoModel = bleServiceA.getBleDeviceInfoModel();
            }
        } else if (connectionDeviceId == 1) {
            if (bleServiceB != null) {
                bleDeviceInfoModel = bleServiceB.getBleDeviceInfoModel();
            }
        } else if (connectionDeviceId == 2) {
            if (bleServiceC != null) {
                bleDeviceInfoModel = bleServiceC.getBleDeviceInfoModel();
            }
        } else if (connectionDeviceId == 3) {
            if (bleServiceD != null) {
                bleDeviceInfoModel = bleServiceD.getBleDeviceInfoModel();
            }
        } else if (connectionDeviceId == 4) {
            if (bleServiceE != null) {
                bleDeviceInfoModel = bleServiceE.getBleDeviceInfoModel();
            }
        } else if (connectionDeviceId == 5) {
            if (bleServiceF != null) {
                bleDeviceInfoModel = bleServiceF.getBleDeviceInfoModel();
            }
        }
        if (bleDeviceInfoModel != null) {
            univModelCalibrationFragment = UnivModelCalibrationFragment.newInstance(this, bleDeviceInfoModel, true);
            getSupportFragmentManager().beginTransaction().replace(R.id.activity_main_calibration_fragment_layout, univModelCalibrationFragment, "CALIBRATION_FRAGMENT").commit();
            viewFlipper.setDisplayedChild(1);
        }
    }

    /**
     * Sends the DFU command to the device and opens the DFU screen shortly after
     */
    private void dfuCommandSend(final String pathName, int connectionDeviceId) {
        // dfuState is set even when the slot is unbound and nothing is sent. For a bound slot the
        // command is sent first. 1000 ms later DfuActivity starts with the firmware path in
        // FW_VERSION_NAME, and this activity finishes, so onDestroy then unbinds the services.
        dfuState = true;
        // pathName is final so that the delayed runnable can capture it. An id outside 0 to 5,
        // like an unbound slot, sends no command and starts no DFU screen.
        if (connectionDeviceId == 0) {
            if (bleServiceA != null) {
                Log.i("DFU", "DFU Start");
                bleServiceA.setDfuCommandSend();
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        Intent dfuIntent = new Intent(MainActivity.this, DfuActivity.class);
                        dfuIntent.putExtra("FW_VERSION_NAME", pathName);
                        startActivity(dfuIntent);
                        finish();
                    }
                }, 1000);
            }
        } else if (connectionDeviceId == 1) {
            if (bleServiceB != null) {
                Log.i("DFU", "DFU Start");
                bleServiceB.setDfuCommandSend();
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        Intent dfuIntent = new Intent(MainActivity.this, DfuActivity.class);
                        dfuIntent.putExtra("FW_VERSION_NAME", pathName);
                        startActivity(dfuIntent);
                        finish();
                    }
                }, 1000);
            }
        } else if (connectionDeviceId == 2) {
            if (bleServiceC != null) {
                Log.i("DFU", "DFU Start");
                bleServiceC.setDfuCommandSend();
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        Intent dfuIntent = new Intent(MainActivity.this, DfuActivity.class);
                        dfuIntent.putExtra("FW_VERSION_NAME", pathName);
                        startActivity(dfuIntent);
                        finish();
                    }
                }, 1000);
            }
        } else if (connectionDeviceId == 3) {
            if (bleServiceD != null) {
                Log.i("DFU", "DFU Start");
                bleServiceD.setDfuCommandSend();
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        Intent dfuIntent = new Intent(MainActivity.this, DfuActivity.class);
                        dfuIntent.putExtra("FW_VERSION_NAME", pathName);
                        startActivity(dfuIntent);
                        finish();
                    }
                }, 1000);
            }
        } else if (connectionDeviceId == 4) {
            if (bleServiceE != null) {
                Log.i("DFU", "DFU Start");
                bleServiceE.setDfuCommandSend();
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        Intent dfuIntent = new Intent(MainActivity.this, DfuActivity.class);
                        dfuIntent.putExtra("FW_VERSION_NAME", pathName);
                        startActivity(dfuIntent);
                        finish();
                    }
                }, 1000);
            }
        } else if (connectionDeviceId == 5) {
            if (bleServiceF != null) {
                Log.i("DFU", "DFU Start");
                bleServiceF.setDfuCommandSend();
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        Intent dfuIntent = new Intent(MainActivity.this, DfuActivity.class);
                        dfuIntent.putExtra("FW_VERSION_NAME", pathName);
                        startActivity(dfuIntent);
                        finish();
                    }
                }, 1000);
            }
        }
    }

    /**************************************************************************************************************************************************/
    private void onSettingsFragmentChangeManager(SYSTEM_ENUMS enums) {
        // Settings gets the connection count, and gets a device model only when there is exactly
        // one connection, from whichever slot holds it. The fields of the other tabs are cleared
        // only for the main settings screen.
        switch (enums) {
            // getConnectionCount() is evaluated again for each condition and argument. For
            // example, with only slot E connected the count is 1, so the loop skips A to D and the
            // unconnected F and builds the screen with E's model.
            case SETTINGS_MAIN_FRAGMENT_MAIN:
                if (getConnectionCount() == 0) {
                    settingsFragment = SettingsFragment.newInstance(this, getConnectionCount(), null);
                    getSupportFragmentManager().beginTransaction().replace(R.id.activity_main_content_layout, settingsFragment, "CPR_TRAINING_RESULT").commit();
                } else if (getConnectionCount() == 1) {
                    for (BleService bleService : new BleService[]{bleServiceA, bleServiceB, bleServiceC, bleServiceD, bleServiceE, bleServiceF}) {
                        if (bleService != null && bleService.getConnectionState()) {
                            BleDeviceInfoModel bleDeviceInfoModel = bleService.getBleDeviceInfoModel();
                            settingsFragment = SettingsFragment.newInstance(this, getConnectionCount(), bleDeviceInfoModel);
                            getSupportFragmentManager().beginTransaction().replace(R.id.activity_main_content_layout, settingsFragment, "CPR_TRAINING_RESULT").commit();
                        }
                    }
                } else {
                    settingsFragment = SettingsFragment.newInstance(this, getConnectionCount(), null);
                    getSupportFragmentManager().beginTransaction().replace(R.id.activity_main_content_layout, settingsFragment, "CPR_TRAINING_RESULT").commit();
                }
                trainingMainFragment = null;
                trainingClassAssessmentFragment = null;
                linkFragment = null;
                linkDeviceInfoFragment = null;
                dataFragment = null;
                break;
            // These three cases build their screen without clearing any other fields, and the app
            // version fragment is not kept in a field.
            case SETTINGS_MAIN_MULTIPLE_TYPE:
                patientMultipleTypesFragment = PatientMultipleTypesFragment.newInstance(this);
                getSupportFragmentManager().beginTransaction().replace(R.id.activity_main_content_layout, patientMultipleTypesFragment, "CPR_TRAINING_RESULT").commit();
                break;
            case SETTINGS_MAIN_FRAGMENT_SCORE:
                scoreCalculatoinFragment = ScoreCalculatoinFragment.newInstance(this);
                getSupportFragmentManager().beginTransaction().replace(R.id.activity_main_content_layout, scoreCalculatoinFragment, "CPR_TRAINING_RESULT").commit();
                break;
            case SETTINGS_MAIN_APP_VERSION:
                AppVersionFragment appVersionFragment = AppVersionFragment.newInstance(this);
                getSupportFragmentManager().beginTransaction().replace(R.id.activity_main_content_layout, appVersionFragment, "CPR_TRAINING_RESULT").commit();
                break;
        }
    }

    /**************************************************************************************************************************************************/
    private BottomNavigationView.OnNavigationItemSelectedListener onNavigationItemSelectedListener = new BottomNavigationView.OnNavigationItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(MenuItem item) {
            // Returning false rejects the selection, so during a live session the bar stays on its
            // current item. Returning true lets the selected item change.
            if (training_enums.equals(SYSTEM_ENUMS.TRAINING_MAIN_FRAGMENT_START_CPR_TRAINING)) {
                return false;
            } else {
                switch (item.getItemId()) {
                    case R.id.navigation_button_0:
                        // Selecting Training again steps back one level: assessment goes to main,
                        // the result list goes to assessment, and detail goes to the result list,
                        // or to assessment when there was exactly one result entry. For example,
                        // RESULT_DETAIL with a list of four entries goes to RESULT. When arriving
                        // from another tab, the stored screen is rebuilt as it was.
                        if (bottomNavigationState == 0) {
                            if (training_enums.equals(SYSTEM_ENUMS.TRAINING_MAIN_FRAGMENT_CPR_TRAINING)) {
                                training_enums = SYSTEM_ENUMS.TRAINING_MAIN_FRAGMENT_MAIN;
                            } else if (training_enums.equals(SYSTEM_ENUMS.TRAINING_MAIN_FRAGMENT_RESULT)) {
                                training_enums = SYSTEM_ENUMS.TRAINING_MAIN_FRAGMENT_CPR_TRAINING;
                            } else if (training_enums.equals(SYSTEM_ENUMS.TRAINING_MAIN_FRAGMENT_RESULT_DETAIL)) {
                                if (cprTrainingFeedResultFragmentDataModelArrayList != null) {
                                    if (cprTrainingFeedResultFragmentDataModelArrayList.size() == 1) {
                                        training_enums = SYSTEM_ENUMS.TRAINING_MAIN_FRAGMENT_CPR_TRAINING;
                                    } else {
                                        training_enums = SYSTEM_ENUMS.TRAINING_MAIN_FRAGMENT_RESULT;
                                    }
                                } else {
                                    training_enums = SYSTEM_ENUMS.TRAINING_MAIN_FRAGMENT_CPR_TRAINING;
                                }
                            }
                            bottomNavigationState = 0;
                            onTrainingFragmentChangeManager(training_enums);
                        } else {
                            bottomNavigationState = 0;
                            onTrainingFragmentChangeManager(training_enums);
                        }
                        break;
                    case R.id.navigation_button_1:
                        // Selecting Link again from device info returns to the device list. When
                        // arriving from another tab, the stored Link screen and model are rebuilt.
                        if (bottomNavigationState == 1) {
                            if (link_enums.equals(SYSTEM_ENUMS.LINK_MAIN_DEVICE_INFO_FRAGMENT)) {
                                link_enums = SYSTEM_ENUMS.LINK_MAIN_FRAGMENT_MAIN;
                            }
                            bottomNavigationState = 1;
                            onLinkFragmentChangeManager(link_enums, linkBleDeviceInfoModel);
                        } else {
                            bottomNavigationState = 1;
                            onLinkFragmentChangeManager(link_enums, linkBleDeviceInfoModel);
                        }
                        break;
                    case R.id.navigation_button_2:
                        // Selecting Data again from a result returns to the list. When arriving
                        // from another tab, the stored record's screen is rebuilt.
                        if (bottomNavigationState == 2) {
                            if (data_enums.equals(SYSTEM_ENUMS.DATA_MAIN_RESULT_FRAGMENT_MAIN)) {
                                data_enums = SYSTEM_ENUMS.DATA_MAIN_FRAGMENT_MAIN;
                            }
                            bottomNavigationState = 2;
                            onDataFragmentChangeManager(data_enums);
                        } else {
                            bottomNavigationState = 2;
                            onDataFragmentChangeManager(data_enums);
                        }
                        break;
                    case R.id.navigation_button_3:
                        // Selecting Settings again always resets it to the main settings screen,
                        // while arriving from another tab restores the last settings screen.
                        if (bottomNavigationState == 3) {
                            bottomNavigationState = 3;
                            settings_enums = SYSTEM_ENUMS.SETTINGS_MAIN_FRAGMENT_MAIN;
                            onSettingsFragmentChangeManager(settings_enums);
                        } else {
                            bottomNavigationState = 3;
                            onSettingsFragmentChangeManager(settings_enums);
                        }
                        break;
                }
                return true;
            }
        }
    };

    /**
     * Activity Lifecyle Manager~~
     **/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // No fragment is restored: their listeners and models live in fields that a saved state
        // cannot carry, and every screen is built anew below.
        super.onCreate(null);
        setContentView(R.layout.activity_main);
        // Keeps the display on while this activity is in front.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Crash reporting
        Fabric.with(this, new Crashlytics());

        // Language Init...

        AokSenseLib aokSenseLib = new AokSenseLib();
        // A stored value of "init" means no language has been chosen yet. The system locale is
        // then mapped: en with country US gives en-rUS, any other en gives en, ko, de, es, fr, zh,
        // pt and ja map to themselves, and anything else falls back to en. For example, a device
        // locale of it_IT gives en. The result is saved, so later launches skip this mapping.
        String language = aokSenseLib.getLanguageInfo(this);
        if (language.compareTo("init") == 0) {
            String stLoc = Locale.getDefault().getLanguage();
            String country = Locale.getDefault().getCountry();

            if ("en".equals(stLoc)) {
                if (!"US".equals(country)) {
                    language = "en";
                } else {
                    language = "en-rUS";
                }

            } else if ("ko".equals(stLoc)) {
                language = "ko";
            } else if ("de".equals(stLoc)) {
                language = "de";
            } else if ("es".equals(stLoc)) {
                language = "es";
            } else if ("fr".equals(stLoc)) {
                language = "fr";
            } else if ("zh".equals(stLoc)) {
                language = "zh";
            } else if ("en-rUS".equals(stLoc)) {
                language = "en-rUS";
            } else if ("pt".equals(stLoc)) {
                language = "pt";
            } else if ("ja".equals(stLoc)) {
                language = "ja";
            } else {
                language = "en";
            }
            Log.i("Lang", language + " " + country);
            aokSenseLib.saveLanguageInfo(this, language);
        }
        // The saved or derived language is applied on every launch, and setUseBreath(true) is also
        // written each time.
        LocalHelper.setAppLocale(this, language);
        aokSenseLib.setUseBreath(this, true);
        int prevSetGuideline = aokSenseLib.getGuideLine(this);
        // Any stored guideline whose raw value is 7 or less is replaced by AHA_2019's raw value
        // and saved.
        if(CPR_GUIDELINE.getGuidelineFromRawInt(prevSetGuideline).getRawValue() <= 7) {
            aokSenseLib.saveGuideLine(this, CPR_GUIDELINE.AHA_2019.getRawValue());
        }
        viewFlipper = findViewById(R.id.activity_main_view_flipper);
        bottomNavigationView = findViewById(R.id.activity_main_bottom_navigation);
        bottomNavigationView.setOnNavigationItemSelectedListener(onNavigationItemSelectedListener);
        // Each tab starts on its main screen, but only the Training screen is built now. The other
        // tabs are built when they are first selected.
        training_enums = SYSTEM_ENUMS.TRAINING_MAIN_FRAGMENT_MAIN;
        link_enums = SYSTEM_ENUMS.LINK_MAIN_FRAGMENT_MAIN;
        data_enums = SYSTEM_ENUMS.DATA_MAIN_FRAGMENT_MAIN;
        settings_enums = SYSTEM_ENUMS.SETTINGS_MAIN_FRAGMENT_MAIN;
        onTrainingFragmentChangeManager(SYSTEM_ENUMS.TRAINING_MAIN_FRAGMENT_MAIN);
        onBoardMainLayout = findViewById(R.id.activity_main_on_boarding_main_layout);
        pageIndicatorView = findViewById(R.id.pageIndicatorView);
        pageIndicatorView.setSelectedColor(Color.parseColor("#FFFFFF"));
        pageIndicatorView.setUnselectedColor(Color.parseColor("#60FFFFFF"));
        onBoardViewPager = findViewById(R.id.activity_main_on_boarding_viewpager);
        // The pager and buttons are wired up here, but onboarding appears only when
        // showOnBoardView flips to child 3.
        OnBoardViewPagerAdapter onBoardViewPagerAdapter = new OnBoardViewPagerAdapter(MainActivity.this);
        onBoardViewPager.setAdapter(onBoardViewPagerAdapter);
        onBoardViewPager.setOnPageChangeListener(onPageChangeListener);
        onBoardSkipButton = findViewById(R.id.activity_main_on_boarding_skip_button);
        onBoardSkipButton.setOnClickListener(onSkipOnClickListener);
        onBoardNextButton = findViewById(R.id.activity_main_on_boarding_next_button);
        onBoardNextButton.setOnClickListener(buttonClickListener);

        waitTextView = findViewById(R.id.activity_main_wait_textview);
        waitLayout = findViewById(R.id.activity_main_wait_layout);
        // The wait overlay starts hidden, and PDF requests show it.
        waitLayout.setVisibility(View.GONE);
        // Tab titles are set after the locale has been applied above.
        updateTabBarLocal();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed() is never called, so the default handler never runs and the
        // activity finishes only through the exit dialog. The step taken depends first on the
        // flipper child and then on the selected tab's enum.
        Log.i("BackPress", "BackPress " + viewFlipper.getDisplayedChild());
        if (viewFlipper.getDisplayedChild() == 0) {
            if (bottomNavigationView.getSelectedItemId() == R.id.navigation_button_0) {
                switch (training_enums) {
                    case TRAINING_MAIN_FRAGMENT_MAIN:
                        // On the Training main screen, back asks for confirmation, and the
                        // positive button finishes the activity.
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setTitle(R.string.exit).setMessage(R.string.quit_application).setCancelable(false)
                                .setPositiveButton(getString(R.string.exit), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        finish();
                                    }
                                }).setNegativeButton(getString(R.string.Action_cancel), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                        builder.show();
                        break;
                    case TRAINING_MAIN_FRAGMENT_CPR_TRAINING:
                        // training main
                        training_enums = SYSTEM_ENUMS.TRAINING_MAIN_FRAGMENT_MAIN;
                        onTrainingFragmentChangeManager(SYSTEM_ENUMS.TRAINING_MAIN_FRAGMENT_MAIN);
                        break;
                    case TRAINING_MAIN_FRAGMENT_START_CPR_TRAINING:
                        // During a session, the live fragment decides what back does.
                        if (startCprTrainingFragment != null) {
                            startCprTrainingFragment.backButtonOnClickEvent();
                        }
                        break;
                    case TRAINING_MAIN_FRAGMENT_RESULT:
                        training_enums = SYSTEM_ENUMS.TRAINING_MAIN_FRAGMENT_CPR_TRAINING;
                        onTrainingFragmentChangeManager(training_enums);
                        break;
                    case TRAINING_MAIN_FRAGMENT_RESULT_DETAIL:
                        training_enums = SYSTEM_ENUMS.TRAINING_MAIN_FRAGMENT_RESULT;
                        onTrainingFragmentChangeManager(training_enums);
                        break;
                }
            } else if (bottomNavigationView.getSelectedItemId() == R.id.navigation_button_1) {
                switch (link_enums) {
                    case LINK_MAIN_FRAGMENT_MAIN:
                        if (linkFragment != null) {
                            // While the Link list is scanning, back is passed to the fragment.
                            // Otherwise it switches to the Training tab. setSelectedItemId runs
                            // the navigation listener, which rebuilds that tab's stored screen.
                            if (linkFragment.getDeviceScanState()) {
                                linkFragment.setBackButtonAction();
                            } else {
                                bottomNavigationView.setSelectedItemId(R.id.navigation_button_0);
                            }
                        } else {
                            bottomNavigationView.setSelectedItemId(R.id.navigation_button_0);
                        }
                        break;
                    case LINK_MAIN_DEVICE_INFO_FRAGMENT:
                        link_enums = SYSTEM_ENUMS.LINK_MAIN_FRAGMENT_MAIN;
                        onLinkFragmentChangeManager(link_enums, null);
                        break;
                }
            } else if (bottomNavigationView.getSelectedItemId() == R.id.navigation_button_2) {
                switch (data_enums) {
                    case DATA_MAIN_FRAGMENT_MAIN:
                        bottomNavigationView.setSelectedItemId(R.id.navigation_button_0);
                        break;
                    case DATA_MAIN_RESULT_FRAGMENT_MAIN:
                        data_enums = SYSTEM_ENUMS.DATA_MAIN_FRAGMENT_MAIN;
                        onDataFragmentChangeManager(data_enums);
                        break;
                }
            } else if (bottomNavigationView.getSelectedItemId() == R.id.navigation_button_3) {
                // A settings screen with no case here, such as SETTINGS_MAIN_MULTIPLE_TYPE,
                // ignores back.
                switch (settings_enums) {
                    case SETTINGS_MAIN_FRAGMENT_MAIN:
                        bottomNavigationView.setSelectedItemId(R.id.navigation_button_0);
                        break;
                    case SETTINGS_MAIN_FRAGMENT_SCORE:
                        settings_enums = SYSTEM_ENUMS.SETTINGS_MAIN_FRAGMENT_MAIN;
                        onSettingsFragmentChangeManager(settings_enums);
                        break;
                    case SETTINGS_MAIN_APP_VERSION:
                        settings_enums = SYSTEM_ENUMS.SETTINGS_MAIN_FRAGMENT_MAIN;
                        onSettingsFragmentChangeManager(settings_enums);
                        break;
                }
            }
        } else if (viewFlipper.getDisplayedChild() == 1) {
            // On the overlay, only breath calibration handles back, and the colour, model and
            // compression screens ignore it. Flipper child 2, the PDF step, has no branch, so back
            // does nothing there either.
            if (breathCalibrationFragment != null) {
                breathCalibrationFragment.onBackButtonOnClickListener();
            }
        } else if (viewFlipper.getDisplayedChild() == 3) {
            if (viewFlipper != null) {
                viewFlipper.setDisplayedChild(0);
            }
        }
    }

    @Override
    protected void onResume() {
        // The receiver is registered on each resume and unregistered on each pause, so connect and
        // disconnect broadcasts sent while the activity is paused are not seen here.
        registerReceiver(broadcastReceiver, gattUpdateIntentFilter());
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(broadcastReceiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinds through the shared serviceConnection, and only after at least one binding has
        // completed.
        if (bleServiceInitState) unbindService(serviceConnection);
    }
}
