/*
 * Switches between the slot list and a scan list inside one layout: SlotRows fills the slots and a
 * KitScanner fills the found list. startScan shows the scan list only when the scanner reports it
 * started, and stopScan restores the slots unconditionally. Picking a found kit stops the scan
 * before asking the host, through ILInkFragmnet, to connect it.
 */
package com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.link;

import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.R;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.ble.KitScanner;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.enums.SYSTEM_ENUMS;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.viewmodel.BleDeviceInfoModel;

/**
 * The Link tab: the kits of the six slots, and a scan for kits that offer the sensor service.
 * Tapping a found kit asks to link it; tapping a linked slot opens its device info.
 */
public class LinkFragment extends Fragment {
    public interface ILInkFragmnet {
        void iLinkFragment(SYSTEM_ENUMS enums, BluetoothDevice bluetoothDevice, BleDeviceInfoModel bleDeviceInfoModel);
    }

    /**
     * Set only through newInstance; may be null.
     */
    public ILInkFragmnet iLInkFragmnet;
    private KitScanner kitScanner;
    private View slotLayout, scanLayout;

    public static LinkFragment newInstance(ILInkFragmnet iLInkFragmnet) {
        LinkFragment fragment = new LinkFragment();
        fragment.iLInkFragmnet = iLInkFragmnet;
        return fragment;
    }

    /**
     * False before the view is created, since the scanner is made in onCreateView.
     */
    public boolean getDeviceScanState() {
        return kitScanner != null && kitScanner.isScanning();
    }

    /**
     * Back during a scan: stops it and shows the slots again.
     */
    public void setBackButtonAction() {
        // Also reached from onDestroyView, and it calls kitScanner.stop() even when no scan is
        // running.
        stopScan();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_link, container, false);
        slotLayout = view.findViewById(R.id.fragment_link_slot_layout);
        scanLayout = view.findViewById(R.id.fragment_link_scan_layout);
        ViewGroup slotList = view.findViewById(R.id.fragment_link_slot_list);
        // Every slot row shows the kit's nickName with the Link_linked state, and a tap opens that
        // kit's device info with no BluetoothDevice.
        new SlotRows(this, inflater, slotList, new SlotRows.Describer() {
            @Override
            public String name(BleDeviceInfoModel model) {
                return model.nickName;
            }

            @Override
            public int state(BleDeviceInfoModel model) {
                return R.string.Link_linked;
            }
        }, model -> {
            if (iLInkFragmnet != null) iLInkFragmnet.iLinkFragment(SYSTEM_ENUMS.LINK_MAIN_DEVICE_INFO_FRAGMENT, null, model);
        });
        // The found kit's device goes to the host with no model, since it is not linked yet.
        kitScanner = new KitScanner(getActivity(), (ListView) view.findViewById(R.id.fragment_link_found_listview), device -> {
            stopScan();
            if (iLInkFragmnet != null) iLInkFragmnet.iLinkFragment(SYSTEM_ENUMS.LINK_MAIN_REQUEST_BLE_CONNECTION, device, null);
        });
        view.findViewById(R.id.fragment_link_scan_button).setOnClickListener(v -> startScan());
        return view;
    }

    private void startScan() {
        // A scan that fails to start leaves the slot list showing.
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
        // Stops the scan so it does not outlive the view whose list it fills.
        stopScan();
        super.onDestroyView();
    }
}
