package com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.link;

import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.R;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.ble.KitScanner;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.enums.SYSTEM_ENUMS;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.viewmodel.BleDeviceInfoModel;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.viewmodel.BleDeviceViewModel;

/**
 * The Link tab: the kits of the six slots, and a scan for kits that offer the sensor service.
 * Tapping a found kit asks to link it; tapping a linked slot opens its device info.
 */
public class LinkFragment extends Fragment {
    public interface ILInkFragmnet {
        void iLinkFragment(SYSTEM_ENUMS enums, BluetoothDevice bluetoothDevice, BleDeviceInfoModel bleDeviceInfoModel);
    }

    public ILInkFragmnet iLInkFragmnet;
    private final BleDeviceInfoModel[] slotModels = new BleDeviceInfoModel[6];
    private KitScanner kitScanner;
    private View slotLayout, scanLayout;

    public static LinkFragment newInstance(ILInkFragmnet iLInkFragmnet) {
        LinkFragment fragment = new LinkFragment();
        fragment.iLInkFragmnet = iLInkFragmnet;
        return fragment;
    }

    public boolean getDeviceScanState() {
        return kitScanner != null && kitScanner.isScanning();
    }

    /**
     * Back during a scan: stops it and shows the slots again.
     */
    public void setBackButtonAction() {
        stopScan();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_link, container, false);
        slotLayout = view.findViewById(R.id.fragment_link_slot_layout);
        scanLayout = view.findViewById(R.id.fragment_link_scan_layout);
        ViewGroup slotList = (ViewGroup) view.findViewById(R.id.fragment_link_slot_list);
        BleDeviceViewModel viewModel = ViewModelProviders.of(getActivity()).get(BleDeviceViewModel.class);
        for (int i = 0; i < 6; i++) {
            final int deviceId = i;
            final View row = inflater.inflate(R.layout.link_slot_row, slotList, false);
            slotList.addView(row);
            row.setOnClickListener(v -> {
                BleDeviceInfoModel model = slotModels[deviceId];
                if (model != null && model.connectionState && iLInkFragmnet != null) {
                    iLInkFragmnet.iLinkFragment(SYSTEM_ENUMS.LINK_MAIN_DEVICE_INFO_FRAGMENT, null, model);
                }
            });
            showSlot(row, deviceId, null);
            viewModel.getDeviceLiveData(i).observe(getViewLifecycleOwner(), model -> showSlot(row, deviceId, model));
        }
        kitScanner = new KitScanner(getActivity(), (ListView) view.findViewById(R.id.fragment_link_found_listview), device -> {
            stopScan();
            if (iLInkFragmnet != null) iLInkFragmnet.iLinkFragment(SYSTEM_ENUMS.LINK_MAIN_REQUEST_BLE_CONNECTION, device, null);
        });
        view.findViewById(R.id.fragment_link_scan_button).setOnClickListener(v -> startScan());
        return view;
    }

    private void showSlot(View row, int deviceId, BleDeviceInfoModel model) {
        slotModels[deviceId] = model;
        boolean linked = model != null && model.connectionState;
        ((TextView) row.findViewById(R.id.link_slot_row_name_textview)).setText(
                (char) ('A' + deviceId) + "   " + (linked ? model.nickName : getString(R.string.Link_empty_slot)));
        ((TextView) row.findViewById(R.id.link_slot_row_state_textview)).setText(linked ? R.string.Link_linked : R.string.Link_not_linked);
        ColorIds.show(row.findViewById(R.id.link_slot_row_color_textview), linked ? model.color : 0, linked ? model.number : 0);
    }

    private void startScan() {
        if (!kitScanner.start()) return;
        slotLayout.setVisibility(View.GONE);
        scanLayout.setVisibility(View.VISIBLE);
    }

    private void stopScan() {
        kitScanner.stop();
        slotLayout.setVisibility(View.VISIBLE);
        scanLayout.setVisibility(View.GONE);
    }

    @Override
    public void onDestroyView() {
        stopScan();
        super.onDestroyView();
    }
}
