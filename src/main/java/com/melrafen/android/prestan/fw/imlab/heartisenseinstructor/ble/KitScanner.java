/*
 * Runs a BLE scan filtered to devices advertising the sensor service UUID and lists each distinct
 * one in the given ListView. start clears two parallel lists, the device list and the adapter's
 * labels, so that row positions keep matching devices, and each scan result appends to both
 * together. A row tap stops the scan before calling onKitChosen, and the scanning flag makes
 * results that arrive after stop be ignored.
 */
package com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.ParcelUuid;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.MainActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A BLE scan for kits (those offering the sensor service), listed in a ListView; tapping one stops
 * the scan and hands the kit on.
 */
public class KitScanner {
    public interface Listener {
        void onKitChosen(BluetoothDevice device);
    }

    /**
     * Kept in the same order as the adapter's rows, because the click handler looks a device up by
     * its row position.
     */
    private final List<BluetoothDevice> foundDevices = new ArrayList<>();
    private final ArrayAdapter<String> adapter;
    private boolean scanning;

    public KitScanner(Context context, ListView listView, final Listener listener) {
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, new ArrayList<>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            BluetoothDevice device = foundDevices.get(position);
            stop();
            listener.onKitChosen(device);
        });
    }

    public boolean isScanning() {
        return scanning;
    }

    /**
     * Starts a new scan; false where the device has no Bluetooth or it is off.
     */
    public boolean start() {
        // Null when the device has no Bluetooth adapter, or when Bluetooth is off, since
        // getBluetoothLeScanner then returns null.
        BluetoothLeScanner scanner = scanner();
        if (scanner == null) return false;
        foundDevices.clear();
        adapter.clear();
        scanning = true;
        ScanFilter filter = new ScanFilter.Builder().setServiceUuid(ParcelUuid.fromString(MainActivity.UUID01_SensorService)).build();
        scanner.startScan(Collections.singletonList(filter), new ScanSettings.Builder().build(), scanCallback);
        return true;
    }

    public void stop() {
        // Looks the scanner up again because Bluetooth may have been switched off since start; the
        // flag is cleared either way, so later results are dropped.
        if (scanning && scanner() != null) scanner().stopScan(scanCallback);
        scanning = false;
    }

    private static BluetoothLeScanner scanner() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        return bluetoothAdapter == null ? null : bluetoothAdapter.getBluetoothLeScanner();
    }

    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            BluetoothDevice device = result.getDevice();
            // A kit can be reported many times while scanning, so a device already listed is
            // skipped.
            if (!scanning || foundDevices.contains(device)) return;
            foundDevices.add(device);
            // The label is name, newline, address; with no advertised name the address shows on
            // both lines.
            String name = result.getScanRecord() != null && result.getScanRecord().getDeviceName() != null
                    ? result.getScanRecord().getDeviceName() : device.getAddress();
            adapter.add(name + "\n" + device.getAddress());
        }
    };
}
