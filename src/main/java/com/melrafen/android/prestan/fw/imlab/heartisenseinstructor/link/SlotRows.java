/*
 * Shows one row per kit slot, A to F, for as long as the fragment's view lives. The constructor
 * inflates the six rows and adds them to the list. It then watches each slot's LiveData from the
 * activity-wide BleDeviceViewModel. Every delivered value goes through show, which caches the
 * model by slot index and redraws the colour id, name and state. The Describer supplies the text
 * for linked kits. Row taps and anyLinked read only that cache.
 */
package com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.link;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.R;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.viewmodel.BleDeviceInfoModel;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.viewmodel.BleDeviceViewModel;

/**
 * The six slot rows (A to F) of the Link and class-assessment screens, kept current from
 * BleDeviceViewModel: each shows its kit's colour id, a name and a state.
 */
public class SlotRows {
    /** What a row says of a linked kit. */
    public interface Describer {
        String name(BleDeviceInfoModel model);

        int state(BleDeviceInfoModel model);
    }

    public interface OnLinkedSlotClickListener {
        void onLinkedSlotClick(BleDeviceInfoModel model);
    }

    /**
     * Indexed by slot id, 0 for A to 5 for F; an entry stays null until its LiveData delivers a
     * model.
     */
    private final BleDeviceInfoModel[] models = new BleDeviceInfoModel[6];
    private final Fragment fragment;
    private final Describer describer;

    public SlotRows(Fragment fragment, LayoutInflater inflater, ViewGroup list, Describer describer, OnLinkedSlotClickListener listener) {
        this.fragment = fragment;
        this.describer = describer;
        // The ViewModel is scoped to the activity, so every screen that builds SlotRows watches
        // the same six LiveData objects.
        BleDeviceViewModel viewModel = ViewModelProviders.of(fragment.getActivity()).get(BleDeviceViewModel.class);
        for (int i = 0; i < models.length; i++) {
            // This is a final copy of i for the lambdas below, since i itself changes each loop.
            final int deviceId = i;
            final View row = inflater.inflate(R.layout.link_slot_row, list, false);
            list.addView(row);
            row.setOnClickListener(v -> {
                // The model is read at tap time, so a tap on an empty or unlinked slot does
                // nothing.
                if (linked(models[deviceId])) listener.onLinkedSlotClick(models[deviceId]);
            });
            // Drawing with null first makes the row read as an empty slot until its LiveData has a
            // value.
            show(row, deviceId, null);
            // Tied to the fragment's view lifecycle, so observing stops when the view is
            // destroyed.
            viewModel.getDeviceLiveData(i).observe(fragment.getViewLifecycleOwner(), model -> show(row, deviceId, model));
        }
    }

    private static boolean linked(BleDeviceInfoModel model) {
        // A model kept after its kit disconnects has connectionState false and counts as unlinked.
        return model != null && model.connectionState;
    }

    public boolean anyLinked() {
        for (BleDeviceInfoModel model : models) {
            if (linked(model)) return true;
        }
        return false;
    }

    private void show(View row, int deviceId, BleDeviceInfoModel model) {
        // The cache is updated before drawing, so a click or anyLinked right after sees this
        // model.
        models[deviceId] = model;
        // Linked decides all three fields. For slot 2 the name reads 'A' + 2 = 'C', then three
        // spaces and describer.name; unlinked rows show the empty-slot string instead.
        boolean linked = linked(model);
        ((TextView) row.findViewById(R.id.link_slot_row_name_textview)).setText(
                (char) ('A' + deviceId) + "   " + (linked ? describer.name(model) : fragment.getString(R.string.Link_empty_slot)));
        ((TextView) row.findViewById(R.id.link_slot_row_state_textview)).setText(linked ? describer.state(model) : R.string.Link_not_linked);
        // An unlinked row passes colour 0 and number 0.
        ColorIds.show(row.findViewById(R.id.link_slot_row_color_textview), linked ? model.color : 0, linked ? model.number : 0);
    }
}
