package com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.viewmodel;

/**
 * What the app knows of the kit in one slot (deviceId 0 to 5 for slots A to F). The BLE service
 * fills it from the kit's information and publishes it to BleDeviceViewModel.
 */
public class BleDeviceInfoModel {
    public int deviceId;
    public String address;
    public boolean connectionState;
    public String manufacturer;
    public String modelNumber;
    public HSModelIdentifier hsModelIdentifier = new HSModelIdentifier(null);
    public String serialNumber;
    public String firmware;
    public int battery;
    public String nickName;
    public String studentName;
    /** Colour 1 to 6 (0: none) and number. */
    public int color;
    public int number;
    public boolean breathSensorConnection;
    public boolean breathSensorCalibrationState;
    public int breathCalibrationValue;
    public int piezoCalibrationValue;
    public int ledFeedBack;

    public BleDeviceInfoModel(int deviceId) {
        this.deviceId = deviceId;
    }
}
