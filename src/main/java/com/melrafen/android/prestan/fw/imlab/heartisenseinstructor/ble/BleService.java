/*
 * Links one kit slot over GATT and keeps its BleDeviceInfoModel. After connectGatt, the connected
 * callback starts service discovery, whose result queues reads of the kit information; each read
 * fills a model field, and a final queued step marks the slot connected, publishes the model to
 * the activity's BleDeviceViewModel and broadcasts ACTION_GATT_CONNECTED. Writes and descriptor
 * changes use the same queue: an operation runs only after the previous one's GATT callback, or at
 * once when it fails to start. Distance notifications become per-slot sensor broadcasts.
 * initialize must run before connect, or connect returns false.
 */
package com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.ble;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.MainActivity;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.enums.HSManikin;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.viewmodel.BleDeviceInfoModel;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.viewmodel.BleDeviceViewModel;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.viewmodel.HSModelIdentifier;

import java.nio.charset.StandardCharsets;
import java.util.LinkedList;
import java.util.UUID;

/**
 * The BLE link to the kit of one slot; BleServiceA to BleServiceF are its six slots (deviceId 0 to
 * 5). GATT operations run one at a time from a queue, and every GATT callback is handled on the main
 * thread.
 * <p>
 * Characteristic values, as the kit reads and writes them:
 * <ul>
 * <li>manufacturer, model number ("MANIKIN-AGES-ABILITY", see HSModelIdentifier), serial number and
 * firmware: UTF-8 text; battery: one byte, percent.</li>
 * <li>device name: UTF-8 "nickName\nstudentName".</li>
 * <li>colour number: [colour 0 to 6 (0: none), number].</li>
 * <li>calibration: [breath module state (0 none, 1 connected but not calibrated, 2 calibrated),
 * breath calibration value as uint16 little-endian].</li>
 * <li>piezo user calibration: uint16 little-endian; LED feedback, manikin model change, alert
 * (buzzer) and DFU: one byte.</li>
 * <li>distance notification: [data type, time step in ms between samples, sample count n], then n
 * samples of [depth in mm as uint8, volume in ml as uint16 little-endian].</li>
 * </ul>
 */
public abstract class BleService extends Service {
    /**
     * The standard Client Characteristic Configuration descriptor; writing it is what makes the
     * kit start or stop sending notifications, beyond the local setCharacteristicNotification
     * call.
     */
    private static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    /**
     * Indexed by deviceId, so a slot must be 0 to 5 for dataNotifyAction and the notification
     * callback to find its action.
     */
    private static final String[] DATA_NOTIFY_ACTIONS = {MainActivity.ACTION_DATA_NOTIFY_A, MainActivity.ACTION_DATA_NOTIFY_B,
            MainActivity.ACTION_DATA_NOTIFY_C, MainActivity.ACTION_DATA_NOTIFY_D, MainActivity.ACTION_DATA_NOTIFY_E,
            MainActivity.ACTION_DATA_NOTIFY_F};
    /** The kit information read on connect, in this order. */
    private static final String[] INFORMATION = {MainActivity.UUID00_01_DeviceManufacturerName,
            MainActivity.UUID02_03_DeviceModelNumber, MainActivity.UUID02_04_DeviceSerialNumber,
            MainActivity.UUID02_05_DeviceFirmware, MainActivity.UUID02_06_DeviceBattery, MainActivity.UUID02_01_DeviceName,
            MainActivity.UUID02_07_ColorNumber, MainActivity.UUID02_02_Calibration, MainActivity.UUID02_10_PizeoUserCalibration};

    /**
     * Picks both the broadcast action and the BleDeviceViewModel LiveData that this service feeds.
     */
    private final int deviceId;
    /**
     * All queue steps and most GATT callbacks are posted here, so they run one after another on
     * the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Each Runnable starts one GATT operation; the callback for that operation polls the next one.
     */
    private final LinkedList<Runnable> operations = new LinkedList<>();
    /**
     * True from the start of an operation until its callback; enqueue starts the queue only while
     * this is false.
     */
    private boolean operationRunning;
    /**
     * Replaced on each connect, so a new link starts from blank fields rather than the previous
     * kit's.
     */
    private BleDeviceInfoModel bleDeviceInfoModel;
    /**
     * Kept for publish, which does nothing unless this is a FragmentActivity.
     */
    private Context activity;
    private BluetoothAdapter bluetoothAdapter;
    private BluetoothGatt bluetoothGatt;
    private boolean requestDisconnect;

    protected BleService(int deviceId) {
        this.deviceId = deviceId;
        bleDeviceInfoModel = new BleDeviceInfoModel(deviceId);
    }

    /**
     * context is the activity whose BleDeviceViewModel gets this slot's model. False where the
     * device has no Bluetooth.
     */
    public boolean initialize(Context context) {
        activity = context;
        BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        bluetoothAdapter = bluetoothManager == null ? null : bluetoothManager.getAdapter();
        return bluetoothAdapter != null;
    }

    /**
     * True means only that a GATT client was created; the connection itself is reported later
     * through gattCallback.
     */
    public boolean connect(String address) {
        if (bluetoothAdapter == null || address == null) return false;
        requestDisconnect = false;
        // Drops work left from an earlier link so it cannot run against the new one.
        operations.clear();
        operationRunning = false;
        bleDeviceInfoModel = new BleDeviceInfoModel(deviceId);
        bleDeviceInfoModel.address = address;
        // With autoConnect false the system attempts a direct connection now rather than waiting
        // for the device to appear.
        bluetoothGatt = bluetoothAdapter.getRemoteDevice(address).connectGatt(this, false, gattCallback);
        return bluetoothGatt != null;
    }

    /**
     * A disconnect that the app asked for: getRequestDisconnect() then reads true.
     */
    public void disconnect() {
        requestDisconnect = true;
        // The STATE_DISCONNECTED callback then clears the queue and broadcasts; the GATT client
        // stays open until close.
        if (bluetoothGatt != null) bluetoothGatt.disconnect();
    }

    public void close() {
        if (bluetoothGatt != null) bluetoothGatt.close();
        // With no GATT object, characteristic() finds nothing, so operations still queued fail to
        // start and are skipped.
        bluetoothGatt = null;
    }

    public boolean getRequestDisconnect() {
        return requestDisconnect;
    }

    public boolean getConnectionState() {
        return bleDeviceInfoModel.connectionState;
    }

    public BleDeviceInfoModel getBleDeviceInfoModel() {
        return bleDeviceInfoModel;
    }

    /**
     * Turns the distance characteristic's notifications on; true when done.
     */
    public boolean setSensorNotify() {
        // False when the slot is not yet connected, the characteristic is missing or the local
        // enable fails; true means the descriptor write was queued, not that it has completed.
        return setDistanceNotification(true);
    }

    public void deleteSensorNotify() {
        setDistanceNotification(false);
    }

    public void setLedFeedBackControl(int ledFeedBackControl) {
        // The model takes the value at once; the write itself runs later from the queue. The cast
        // keeps only the low eight bits.
        bleDeviceInfoModel.ledFeedBack = ledFeedBackControl;
        write(MainActivity.UUID01_01_LedFeedBackControl, new byte[]{(byte) ledFeedBackControl});
    }

    public void setStudentName(String studentName) {
        bleDeviceInfoModel.studentName = studentName;
        // Both names share one characteristic, so changing either rewrites the pair.
        writeDeviceName();
    }

    public void setNickName(String nickName) {
        bleDeviceInfoModel.nickName = nickName;
        writeDeviceName();
    }

    public void setColorIdValue(BleDeviceInfoModel model) {
        bleDeviceInfoModel.color = model.color;
        bleDeviceInfoModel.number = model.number;
        write(MainActivity.UUID02_07_ColorNumber, new byte[]{(byte) model.color, (byte) model.number});
        publish();
    }

    /**
     * value is the chosen manikin's raw value; the kit resets with it.
     */
    public void setUnivModelValue(int value) {
        write(MainActivity.UUID02_09_UnivModelChange, new byte[]{(byte) value});
    }

    public void sendColorIdBuzzerSound() {
        write(MainActivity.UUID04_01_ALERT_UUID, new byte[]{1});
    }

    public void setBreathCalibrationValue(BleDeviceInfoModel model) {
        bleDeviceInfoModel.breathCalibrationValue = model.breathCalibrationValue;
        bleDeviceInfoModel.breathSensorCalibrationState = model.breathSensorCalibrationState;
        int value = model.breathCalibrationValue;
        // The state byte written is 2 when calibrated and 1 otherwise, never 0. The value goes
        // little-endian: 300 (0x012C) is sent as [2 or 1, 0x2C, 0x01].
        write(MainActivity.UUID02_02_Calibration, new byte[]{(byte) (model.breathSensorCalibrationState ? 2 : 1), (byte) value, (byte) (value >> 8)});
        publish();
    }

    public void setPiezoUserCalibrationData(BleDeviceInfoModel model) {
        bleDeviceInfoModel.piezoCalibrationValue = model.piezoCalibrationValue;
        int value = model.piezoCalibrationValue;
        // Little-endian, low byte first: 1000 (0x03E8) is sent as [0xE8, 0x03].
        write(MainActivity.UUID02_10_PizeoUserCalibration, new byte[]{(byte) value, (byte) (value >> 8)});
    }

    public void setDfuCommandSend() {
        write(MainActivity.UUID03_01_DFU_UUID, new byte[]{1});
    }

    private void writeDeviceName() {
        // A missing name is written as empty, so the newline separator is always present: nick "A"
        // with no student gives "A\n".
        String value = (bleDeviceInfoModel.nickName == null ? "" : bleDeviceInfoModel.nickName) + "\n"
                + (bleDeviceInfoModel.studentName == null ? "" : bleDeviceInfoModel.studentName);
        write(MainActivity.UUID02_01_DeviceName, value.getBytes(StandardCharsets.UTF_8));
        publish();
    }

    /**
     * The characteristic whose UUID starts with uuid (some constants hold only the first eight hex
     * digits), in any service.
     */
    private BluetoothGattCharacteristic characteristic(String uuid) {
        if (bluetoothGatt == null) return null;
        for (BluetoothGattService service : bluetoothGatt.getServices()) {
            for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
                // Prefix match over services in discovery order: the first characteristic that
                // matches wins.
                if (characteristic.getUuid().toString().startsWith(uuid)) return characteristic;
            }
        }
        return null;
    }

    private void write(final String uuid, final byte[] value) {
        // The lookup happens when the operation runs, not when it is queued, so it sees the
        // services as they are at that moment.
        enqueue(() -> {
            BluetoothGattCharacteristic characteristic = characteristic(uuid);
            // False here makes the queue move on; true waits for onCharacteristicWrite.
            return characteristic != null && characteristic.setValue(value) && bluetoothGatt.writeCharacteristic(characteristic);
        });
    }

    private boolean setDistanceNotification(final boolean enable) {
        final BluetoothGattCharacteristic characteristic = characteristic(MainActivity.UUID01_01_SensorNotificationDistance);
        // connectionState turns true only after the information reads, so notifications cannot be
        // set during the connect sequence.
        if (!bleDeviceInfoModel.connectionState || characteristic == null
                || !bluetoothGatt.setCharacteristicNotification(characteristic, enable)) {
            return false;
        }
        enqueue(() -> {
            BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
            return descriptor != null && bluetoothGatt != null
                    && descriptor.setValue(enable ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE)
                    && bluetoothGatt.writeDescriptor(descriptor);
        });
        return true;
    }

    interface Operation {
        /** Starts the operation; false where it could not start, so that the next one runs. */
        boolean start();
    }

    /**
     * Queues the operation on the main thread (callers may be on another, such as the colour-id
     * buzzer's timer).
     */
    private void enqueue(Operation operation) {
        // Posting keeps every change to the queue on the main thread whatever thread called.
        handler.post(() -> {
            operations.add(() -> {
                if (!operation.start()) nextOperation();
            });
            // While an operation is running, its callback will poll this one later.
            if (!operationRunning) nextOperation();
        });
    }

    private void nextOperation() {
        Runnable next = operations.poll();
        // Cleared when the queue empties, so the next enqueue starts immediately.
        operationRunning = next != null;
        if (next != null) next.run();
    }

    private void readInformation() {
        // One read per entry, in the order given by INFORMATION; each read's callback stores the
        // value and advances the queue.
        for (final String uuid : INFORMATION) {
            enqueue(() -> {
                BluetoothGattCharacteristic characteristic = characteristic(uuid);
                return characteristic != null && bluetoothGatt.readCharacteristic(characteristic);
            });
        }
        // Added after the reads, so it runs once they have all finished or been skipped; it makes
        // no GATT call, so it advances the queue itself.
        handler.post(() -> operations.add(() -> {
            // This flag is what setDistanceNotification and getConnectionState check.
            bleDeviceInfoModel.connectionState = true;
            publish();
            broadcastConnected();
            nextOperation();
        }));
    }

    /**
     * uuid is the full lowercase UUID string, so prefixes pick the field; a UUID that matches no
     * prefix is ignored.
     */
    private void onInformationRead(String uuid, byte[] value) {
        BleDeviceInfoModel model = bleDeviceInfoModel;
        if (uuid.startsWith(MainActivity.UUID00_01_DeviceManufacturerName)) {
            model.manufacturer = text(value);
        } else if (uuid.startsWith(MainActivity.UUID02_03_DeviceModelNumber)) {
            model.modelNumber = text(value);
            model.hsModelIdentifier = new HSModelIdentifier(model.modelNumber);
        } else if (uuid.startsWith(MainActivity.UUID02_04_DeviceSerialNumber)) {
            model.serialNumber = text(value);
        } else if (uuid.startsWith(MainActivity.UUID02_05_DeviceFirmware)) {
            model.firmware = text(value);
        } else if (uuid.startsWith(MainActivity.UUID02_06_DeviceBattery)) {
            model.battery = value[0] & 0xff;
        } else if (uuid.startsWith(MainActivity.UUID02_01_DeviceName)) {
            // The limit -1 keeps a trailing empty part: "Nick\n" gives nick "Nick" and student "",
            // and text with no newline also gives student "".
            String[] names = text(value).split("\n", -1);
            model.nickName = names[0];
            model.studentName = names.length > 1 ? names[1] : "";
        } else if (uuid.startsWith(MainActivity.UUID02_07_ColorNumber)) {
            // Stored as the signed byte values.
            model.color = value[0];
            model.number = value[1];
        } else if (uuid.startsWith(MainActivity.UUID02_02_Calibration)) {
            // For [2, 0x2C, 0x01] the module is connected and calibrated with value 300; [1, ...]
            // means connected but not calibrated.
            model.breathSensorConnection = value[0] > 0;
            model.breathSensorCalibrationState = value[0] == 2;
            model.breathCalibrationValue = uint16(value, 1);
        } else if (uuid.startsWith(MainActivity.UUID02_10_PizeoUserCalibration)) {
            model.piezoCalibrationValue = uint16(value, 0);
        }
    }

    private void broadcastConnected() {
        BleDeviceInfoModel model = bleDeviceInfoModel;
        Intent intent = new Intent(MainActivity.ACTION_GATT_CONNECTED);
        intent.putExtra(MainActivity.ACTION_GATT_CONNECTED_ID, deviceId);
        // Flags of 1 or 0: 1 for an Unknown manikin model and 1 for colour 0 (none); the breath
        // extra repeats the 0, 1 or 2 of the calibration byte.
        intent.putExtra(MainActivity.COLOR_UNIV_MODEL_DATA, model.hsModelIdentifier.hsManikin == HSManikin.Unknown ? 1 : 0);
        intent.putExtra(MainActivity.COLOR_ID_SUPPORT_DATA, model.color == 0 ? 1 : 0);
        intent.putExtra(MainActivity.ACTION_GATT_CONNECTED_BREATH, !model.breathSensorConnection ? 0 : model.breathSensorCalibrationState ? 2 : 1);
        intent.putExtra(MainActivity.DFU_STATE_DATA, 0);
        broadcast(intent);
    }

    /**
     * The action of slot deviceId's sensor data broadcasts.
     */
    public static String dataNotifyAction(int deviceId) {
        return DATA_NOTIFY_ACTIONS[deviceId];
    }

    /**
     * Decodes one distance notification into the slot's ACTION_DATA_NOTIFY broadcast.
     */
    static Intent decodeSensorData(String action, byte[] value) {
        // Sample i starts at byte 3 + 3i: depth at that byte, volume in the next two. For a count
        // of 2 the samples fill bytes 3 to 8, so value must hold at least 3 + 3n bytes.
        int count = value[2] & 0xff;
        int[] depths = new int[count];
        int[] volumes = new int[count];
        for (int i = 0; i < count; i++) {
            depths[i] = value[3 + 3 * i] & 0xff;
            volumes[i] = uint16(value, 4 + 3 * i);
        }
        Intent intent = new Intent(action);
        intent.putExtra(MainActivity.DATA_TYPE, value[0] & 0xff);
        intent.putExtra(MainActivity.TIME_STEP, value[1] & 0xff);
        intent.putExtra(MainActivity.COMPRESS_ARRAY_DATA, depths);
        intent.putExtra(MainActivity.BREATH_ARRAY_DATA, volumes);
        return intent;
    }

    private static int uint16(byte[] value, int offset) {
        // Little-endian: bytes 0xE8, 0x03 give 1000. Fewer than two bytes left from offset give 0.
        return value.length < offset + 2 ? 0 : (value[offset] & 0xff) | (value[offset + 1] & 0xff) << 8;
    }

    private static String text(byte[] value) {
        return value == null ? "" : new String(value, StandardCharsets.UTF_8);
    }

    private void broadcast(Intent intent) {
        // Setting the package keeps this broadcast within the app's own receivers.
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    private void publish() {
        // LiveData.setValue must be called on the main thread.
        if (activity instanceof FragmentActivity) {
            ViewModelProviders.of((FragmentActivity) activity).get(BleDeviceViewModel.class).getDeviceLiveData(deviceId).setValue(bleDeviceInfoModel);
        }
    }

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(final BluetoothGatt gatt, int status, final int newState) {
            handler.post(() -> {
                // Drops callbacks from a GATT object that a later connect or close has replaced.
                if (gatt != bluetoothGatt) return;
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    // Discovery's callback is what starts the information reads.
                    gatt.discoverServices();
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    bleDeviceInfoModel.connectionState = false;
                    operations.clear();
                    // The running operation's callback will not arrive now, so the flag is reset
                    // for the next link.
                    operationRunning = false;
                    publish();
                    Intent intent = new Intent(MainActivity.ACTION_GATT_DISCONNECTED);
                    intent.putExtra(MainActivity.ACTION_GATT_DISCONNECTED_ID, deviceId);
                    broadcast(intent);
                }
            });
        }

        @Override
        public void onServicesDiscovered(final BluetoothGatt gatt, int status) {
            handler.post(() -> {
                // A failed discovery leaves the slot not connected, with no connected broadcast.
                if (gatt == bluetoothGatt && status == BluetoothGatt.GATT_SUCCESS) readInformation();
            });
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic, int status) {
            // The bytes are taken here, on the callback's thread, and carried into the posted
            // step.
            final byte[] value = characteristic.getValue();
            handler.post(() -> {
                // A failed read leaves that field as it was but still advances the queue.
                if (status == BluetoothGatt.GATT_SUCCESS && value != null) onInformationRead(characteristic.getUuid().toString(), value);
                nextOperation();
            });
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // The write status is not checked; the queue advances either way.
            handler.post(BleService.this::nextOperation);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            handler.post(BleService.this::nextOperation);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // Exact match on the full lowercase UUID string, unlike the prefix match used
            // elsewhere.
            if (!characteristic.getUuid().toString().equals(MainActivity.UUID01_01_SensorNotificationDistance)) return;
            // Sent straight from the callback's thread, without posting to the handler.
            broadcast(decodeSensorData(DATA_NOTIFY_ACTIONS[deviceId], characteristic.getValue()));
        }
    };
}
