/*
 * Stand-in for a BLE manikin sensor kit (a device): a simulated kit on Robolectric's Bluetooth
 * shadows. It is found by a scan, offers the GATT services and characteristics that MainActivity's
 * UUIDs name, answers the information reads, records the app's writes (and acts on them as the kit
 * would), and, while notifications are on, sends sensor notifications computed from a scripted
 * Performance in the layout that BleService documents.
 */
package com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.simulatedkit;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.os.Handler;
import android.os.Looper;

import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.MainActivity;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class SimulatedKit {
    private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final String CONFIGURATION_SERVICE = "f0001110-6865-6172-7469-73656e7365ae";
    private static final String DEVICE_INFORMATION_SERVICE = "0000180a-0000-1000-8000-00805f9b34fb";
    private static final String BASE = "-0000-1000-8000-00805f9b34fb";

    public final String address;
    private final BluetoothDevice device;
    private final List<BluetoothGattService> services = new ArrayList<>();
    private final Map<String, Characteristic> characteristics = new HashMap<>();
    /** Every value the app wrote, per characteristic UUID, in order. */
    public final Map<String, List<byte[]>> writes = new HashMap<>();
    private BluetoothGatt gatt;

    /**
     * modelNumber as HSModelIdentifier reads it (e.g. "AN-AC-2"; "UN-A-2-U" for a universal kit
     * without a model); breathState 0 no breath module, 1 not calibrated, 2 calibrated; color 0
     * (none yet) to 6.
     */
    public SimulatedKit(String address, String name, String modelNumber, int breathState, int color) {
        this.address = address;
        BluetoothGattService sensor = service(MainActivity.UUID01_SensorService);
        add(sensor, MainActivity.UUID01_01_SensorNotificationDistance, BluetoothGattCharacteristic.PROPERTY_NOTIFY, new byte[0])
                .addDescriptor(new BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_WRITE));
        add(sensor, MainActivity.UUID01_01_LedFeedBackControl, BluetoothGattCharacteristic.PROPERTY_WRITE, new byte[]{1});
        BluetoothGattService information = service(DEVICE_INFORMATION_SERVICE);
        add(information, MainActivity.UUID00_01_DeviceManufacturerName, BluetoothGattCharacteristic.PROPERTY_READ, text("IMLAB"));
        add(information, MainActivity.UUID02_04_DeviceSerialNumber + BASE, BluetoothGattCharacteristic.PROPERTY_READ, text("SN-" + address.replace(":", "")));
        add(information, MainActivity.UUID02_05_DeviceFirmware + BASE, BluetoothGattCharacteristic.PROPERTY_READ, text("1.4.2"));
        add(information, MainActivity.UUID02_06_DeviceBattery, BluetoothGattCharacteristic.PROPERTY_READ, new byte[]{87});
        BluetoothGattService configuration = service(CONFIGURATION_SERVICE);
        int readWrite = BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_WRITE;
        add(configuration, MainActivity.UUID02_03_DeviceModelNumber, BluetoothGattCharacteristic.PROPERTY_READ, text(modelNumber));
        add(configuration, MainActivity.UUID02_01_DeviceName, readWrite, text(name + "\n"));
        add(configuration, MainActivity.UUID02_02_Calibration, readWrite, new byte[]{(byte) breathState, (byte) 244, 1});
        add(configuration, MainActivity.UUID02_07_ColorNumber, readWrite, new byte[]{(byte) color, (byte) (color == 0 ? 0 : 1)});
        add(configuration, MainActivity.UUID02_09_UnivModelChange, BluetoothGattCharacteristic.PROPERTY_WRITE, new byte[]{0});
        add(configuration, MainActivity.UUID02_10_PizeoUserCalibration, readWrite, new byte[]{100, 0});
        add(service(MainActivity.UUID03_01_DFU_UUID), MainActivity.UUID03_01_DFU_UUID, BluetoothGattCharacteristic.PROPERTY_WRITE, new byte[]{0});
        add(service(MainActivity.UUID04_01_ALERT_UUID), MainActivity.UUID04_01_ALERT_UUID, BluetoothGattCharacteristic.PROPERTY_WRITE, new byte[]{0});

        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setName(name);
        shadowOf(device).setGattConnectionInterceptor(newGatt -> {
            gatt = newGatt;
            for (BluetoothGattService service : services) shadowOf(gatt).addDiscoverableService(service);
            shadowOf(gatt).allowCharacteristicNotification(characteristics.get(MainActivity.UUID01_01_SensorNotificationDistance));
            new Handler(Looper.getMainLooper()).post(() -> shadowOf(gatt).notifyConnection(address));
        });
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    /** Starts advertising (its name and sensor service): every BLE scan from now on finds the kit. */
    public void advertise() {
        byte[] name = text(device.getName());
        ByteBuffer record = ByteBuffer.allocate(3 + 18 + 2 + name.length).order(ByteOrder.LITTLE_ENDIAN);
        record.put(new byte[]{2, 0x01, 0x06, 17, 0x07});
        UUID uuid = UUID.fromString(MainActivity.UUID01_SensorService);
        record.putLong(uuid.getLeastSignificantBits()).putLong(uuid.getMostSignificantBits());
        record.put((byte) (name.length + 1)).put((byte) 0x09).put(name);
        ScanResult result = new ScanResult(device, ScanRecord.parseFromBytes(record.array()), -50, System.nanoTime());
        shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).addScanResult(result);
    }

    /** The link drops without the app asking. */
    public void dropOut() {
        shadowOf(gatt).notifyDisconnection(address);
    }

    /** The kit's current value of a characteristic (UUID or its first eight hex digits). */
    public byte[] value(String uuid) {
        return characteristic(uuid).getValue();
    }

    public String textValue(String uuid) {
        return new String(value(uuid), StandardCharsets.UTF_8);
    }

    public List<byte[]> writesTo(String uuid) {
        List<byte[]> list = writes.get(characteristic(uuid).getUuid().toString());
        return list == null ? new ArrayList<>() : list;
    }

    public boolean notificationsOn() {
        byte[] value = characteristic(MainActivity.UUID01_01_SensorNotificationDistance).getDescriptor(CCCD).getValue();
        return Arrays.equals(value, BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
    }

    /**
     * Sends the performance's samples, five to a notification, while notifications are on; returns
     * the number of notifications sent.
     */
    public int play(Performance performance) {
        Characteristic distance = characteristics.get(MainActivity.UUID01_01_SensorNotificationDistance);
        int sent = 0;
        for (int start = 0; start < performance.size(); start += 5) {
            if (gatt == null || !notificationsOn()) break;
            int count = Math.min(5, performance.size() - start);
            ByteArrayOutputStream packet = new ByteArrayOutputStream();
            packet.write(1);
            packet.write(Performance.TIME_STEP_MS);
            packet.write(count);
            for (int i = start; i < start + count; i++) {
                packet.write(performance.depths.get(i));
                packet.write(performance.volumes.get(i) & 0xff);
                packet.write(performance.volumes.get(i) >> 8);
            }
            distance.kitValue(packet.toByteArray());
            shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, distance);
            sent++;
        }
        return sent;
    }

    private Characteristic characteristic(String uuid) {
        for (Characteristic characteristic : characteristics.values()) {
            if (characteristic.getUuid().toString().startsWith(uuid)) return characteristic;
        }
        throw new IllegalArgumentException(uuid);
    }

    private BluetoothGattService service(String uuid) {
        BluetoothGattService service = new BluetoothGattService(UUID.fromString(uuid), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        services.add(service);
        return service;
    }

    private Characteristic add(BluetoothGattService service, String uuid, int properties, byte[] value) {
        Characteristic characteristic = new Characteristic(UUID.fromString(uuid), properties);
        characteristic.kitValue(value);
        service.addCharacteristic(characteristic);
        characteristics.put(uuid, characteristic);
        return characteristic;
    }

    private static byte[] text(String value) {
        return value.getBytes(StandardCharsets.UTF_8);
    }

    /** What the kit does with a value the app wrote. */
    private void onWrite(Characteristic characteristic, byte[] value) {
        writes.computeIfAbsent(characteristic.getUuid().toString(), k -> new ArrayList<>()).add(value.clone());
        if (characteristic.getUuid().toString().equals(MainActivity.UUID02_09_UnivModelChange)) {
            // The kit takes the chosen manikin model (its codes as the model screen writes them)
            // and resets.
            String code = value[0] == 13 ? "AN" : value[0] == 16 ? "LJ" : value[0] == 5 ? "AS" : value[0] == 17 ? "BD" : "UN";
            String model = textValue(MainActivity.UUID02_03_DeviceModelNumber);
            characteristic(MainActivity.UUID02_03_DeviceModelNumber).kitValue(text(code + model.substring(model.indexOf('-'))));
        }
    }

    /** A characteristic that tells the kit about the app's writes. */
    private class Characteristic extends BluetoothGattCharacteristic {
        private boolean fromKit;

        Characteristic(UUID uuid, int properties) {
            super(uuid, properties, BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
        }

        void kitValue(byte[] value) {
            fromKit = true;
            setValue(value);
            fromKit = false;
        }

        @Override
        public boolean setValue(byte[] value) {
            if (!fromKit) onWrite(this, value);
            return super.setValue(value);
        }
    }
}
