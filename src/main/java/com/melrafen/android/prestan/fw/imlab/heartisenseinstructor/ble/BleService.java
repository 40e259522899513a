package com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.ble;

import android.app.Service;
import android.content.Context;

import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.viewmodel.BleDeviceInfoModel;

/**
 * The BLE link to the kit of one slot; BleServiceA to BleServiceF are its six slots.
 * Not written yet: the [ble] issue owns it.
 */
public abstract class BleService extends Service {
    private final BleDeviceInfoModel bleDeviceInfoModel;

    protected BleService(int deviceId) {
        bleDeviceInfoModel = new BleDeviceInfoModel(deviceId);
    }

    public boolean initialize(Context context) {
        return false;
    }

    public boolean connect(String address) {
        return false;
    }

    public void disconnect() {
    }

    public void close() {
    }

    public boolean getRequestDisconnect() {
        return false;
    }

    public boolean getConnectionState() {
        return bleDeviceInfoModel.connectionState;
    }

    public BleDeviceInfoModel getBleDeviceInfoModel() {
        return bleDeviceInfoModel;
    }

    public boolean setSensoreNotify() {
        return false;
    }

    public void deleteSensorNotify() {
    }

    public void setLedFeedBackControl(int ledFeedBackControl) {
    }

    public void setStudentName(String studentName) {
    }

    public void setNickName(String nickName) {
    }

    public void setColorIdValue(BleDeviceInfoModel model) {
    }

    public void setUnivModelValue(int value) {
    }

    public void sendColorIdBuzzerSound() {
    }

    public void setBreathCalibrationValue(BleDeviceInfoModel model) {
    }

    public void setPiezoUserCalibrationData(BleDeviceInfoModel model) {
    }

    public void setDfuCommandSend() {
    }
}
