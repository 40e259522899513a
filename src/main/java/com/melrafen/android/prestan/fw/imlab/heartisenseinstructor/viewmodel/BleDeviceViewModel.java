/*
 * Keeps one LiveData per slot A to F, indexed by deviceId 0 to 5. All six are created in the
 * constructor, so getDeviceLiveData never returns null for a valid index. It may still hold no
 * value yet, and each lettered setter publishes to its fixed index.
 */
package com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * The kit of each slot A to F, as the BLE services last published it.
 */
public class BleDeviceViewModel extends ViewModel {
    /**
     * An unchecked generic array; the index is the slot's deviceId.
     */
    private final MutableLiveData<BleDeviceInfoModel>[] slots = new MutableLiveData[6];

    public BleDeviceViewModel() {
        for (int i = 0; i < slots.length; i++) slots[i] = new MutableLiveData<>();
    }

    /**
     * The live data of slot deviceId (0 to 5).
     */
    public MutableLiveData<BleDeviceInfoModel> getDeviceLiveData(int deviceId) {
        // deviceId outside 0 to 5 throws ArrayIndexOutOfBoundsException.
        return slots[deviceId];
    }

    public void setBluetoothDeviceAMutableLiveData(BleDeviceInfoModel model) {
        // setValue must be called on the main thread.
        slots[0].setValue(model);
    }

    public void setBluetoothDeviceBMutableLiveData(BleDeviceInfoModel model) {
        slots[1].setValue(model);
    }

    public void setBluetoothDeviceCMutableLiveData(BleDeviceInfoModel model) {
        slots[2].setValue(model);
    }

    public void setBluetoothDeviceDMutableLiveData(BleDeviceInfoModel model) {
        slots[3].setValue(model);
    }

    public void setBluetoothDeviceEMutableLiveData(BleDeviceInfoModel model) {
        slots[4].setValue(model);
    }

    public void setBluetoothDeviceFMutableLiveData(BleDeviceInfoModel model) {
        slots[5].setValue(model);
    }
}
