/*
 * Runs a color ID flow for one BLE device by swapping an entry, a selecting or an assigned screen
 * into the fragment_color_id_main container, turning each child's callback into the next screen or
 * a result for the listener. The first-connection flag picks the path: when set, the flow starts
 * at entry and an assignment moves on to the assigned screen; otherwise it starts at selecting and
 * an assignment ends the flow. From onCreateView a timer asks MainActivity to sound the buzzer
 * until the flow ends or the fragment is destroyed. The device model is shared and updated in
 * place with the chosen color and number.
 */
package com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.colorid;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.MainActivity;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.R;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.enums.SYSTEM_ENUMS;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.viewmodel.BleDeviceInfoModel;

import java.util.Timer;
import java.util.TimerTask;

public class ColorIdMainFragment extends Fragment implements ColorIdEntryFragment.IColorIdEntryFragment, ColorIdSelectingFragment.IColorIdSelectingFragment, ColorIdAssignedFragment.IColorIdAssignedFragment{
    public IColorIdMainFragment iColorIdMainFragment;
    public BleDeviceInfoModel bleDeviceInfoModel;
    public boolean firstConnection; //初回接続States
    /**
     * Created in onCreateView; every path that reports a cancel or a final result cancels it,
     * except the first-connection assignment, which keeps it running while the assigned screen is
     * shown.
     */
    private Timer timer;

    /**
     * Any event other than COLOR_ID_CHANGE_CANCEL from the entry screen advances to the selecting
     * screen, seeded with the model's current color and number.
     */
    @Override
    public void iColorIdEntryFragment(SYSTEM_ENUMS systemEnums){
        if(systemEnums.equals(SYSTEM_ENUMS.COLOR_ID_CHANGE_CANCEL)) {
            if (timer != null) timer.cancel();
            if(iColorIdMainFragment!=null)  iColorIdMainFragment.iColorIdMainFragment(SYSTEM_ENUMS.COLOR_ID_CHANGE_CANCEL, bleDeviceInfoModel, firstConnection);
            return;
        }
        ColorIdSelectingFragment colorIdSelectingFragment = ColorIdSelectingFragment.newInstance(this, bleDeviceInfoModel.color, bleDeviceInfoModel.number, firstConnection);
        // getActivity() is dereferenced, so this must run while the fragment is attached; every
        // replacement targets the same container with the tag "COLOR_ID".
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fragment_color_id_main, colorIdSelectingFragment, "COLOR_ID").commit();
    }

    @Override
    public void iColorIdSelectingFragment(SYSTEM_ENUMS systemEnums, int color, int number){
        if(systemEnums.equals(SYSTEM_ENUMS.COLOR_ID_CHANGE_CANCEL)) {
            // On first connection, cancelling from selecting steps back to entry and leaves the
            // timer running; otherwise cancel ends the flow.
            if(firstConnection) {
                //初回接続時
                ColorIdEntryFragment colorIdEntryFragment = ColorIdEntryFragment.newInstance(this);
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fragment_color_id_main, colorIdEntryFragment, "COLOR_ID").commit();
            }else {
                if (timer != null) timer.cancel();
                if(iColorIdMainFragment!=null)  iColorIdMainFragment.iColorIdMainFragment(SYSTEM_ENUMS.COLOR_ID_CHANGE_CANCEL, bleDeviceInfoModel, firstConnection);
            }
        }else if(systemEnums.equals(SYSTEM_ENUMS.COLOR_ID_CHANGE_SKIP)){
            // Skip ends the flow like cancel and reaches the listener as COLOR_ID_CHANGE_CANCEL,
            // not as a separate event.
            if (timer != null) timer.cancel();
            if(iColorIdMainFragment!=null)  iColorIdMainFragment.iColorIdMainFragment(SYSTEM_ENUMS.COLOR_ID_CHANGE_CANCEL, bleDeviceInfoModel, firstConnection);
        }else if(systemEnums.equals(SYSTEM_ENUMS.COLOR_ID_CHANGE_ASSIGEN)){
            if(firstConnection) {
                //初回接続時
                ColorIdAssignedFragment colorIdAssignedFragment = ColorIdAssignedFragment.newInstance(this, color, number);
                // The assignment is reported at once, but the flow stays open and the buzzer keeps
                // repeating until the assigned screen answers.
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fragment_color_id_main, colorIdAssignedFragment, "COLOR_ID").commit();
                if(iColorIdMainFragment!=null){
                    // The model is written before the listener call so the listener sees the new
                    // values; with no listener set, the model keeps its old color and number.
                    bleDeviceInfoModel.number = number;
                    bleDeviceInfoModel.color = color;
                    iColorIdMainFragment.iColorIdMainFragment(SYSTEM_ENUMS.COLOR_ID_CHANGE_ASSIGEN, bleDeviceInfoModel, firstConnection);
                }
            }else {
                if (timer != null) timer.cancel();
                if(iColorIdMainFragment!=null){
                    bleDeviceInfoModel.number = number;
                    bleDeviceInfoModel.color = color;
                    iColorIdMainFragment.iColorIdMainFragment(SYSTEM_ENUMS.COLOR_ID_CHANGE_ASSIGEN, bleDeviceInfoModel, firstConnection);
                }
            }
        }
    }

    @Override
    public void iColorIdAssignedFragment(SYSTEM_ENUMS systemEnums){
        // Cancelling here reopens selecting from the model, so after assigning color 2 and number
        // 5 with a listener set, selecting starts at 2 and 5.
        if(systemEnums.equals(SYSTEM_ENUMS.COLOR_ID_CHANGE_CANCEL)) {
            ColorIdSelectingFragment colorIdSelectingFragment = ColorIdSelectingFragment.newInstance(this, bleDeviceInfoModel.color, bleDeviceInfoModel.number, firstConnection);
            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fragment_color_id_main, colorIdSelectingFragment, "COLOR_ID").commit();
        }else{
            // Any other event is reported as COLOR_ID_CHANGE_DONE with the model as last written.
            if(timer!=null) timer.cancel();
            if(iColorIdMainFragment!=null)  iColorIdMainFragment.iColorIdMainFragment(SYSTEM_ENUMS.COLOR_ID_CHANGE_DONE, bleDeviceInfoModel, firstConnection);
        }
    }

    public interface IColorIdMainFragment{
        void iColorIdMainFragment(SYSTEM_ENUMS systemEnums, BleDeviceInfoModel bleDeviceInfoModel, boolean firstConnection);
    }

    /**
     * Values are kept in fields, not the argument Bundle, so MainActivity restores no fragment
     * when the system recreates it; bleDeviceInfoModel must be non-null.
     */
    public static ColorIdMainFragment newInstance(IColorIdMainFragment iColorIdMainFragment, BleDeviceInfoModel bleDeviceInfoModel, boolean firstConnection){
        ColorIdMainFragment colorIdMainFragment = new ColorIdMainFragment();
        colorIdMainFragment.iColorIdMainFragment = iColorIdMainFragment;
        colorIdMainFragment.bleDeviceInfoModel = bleDeviceInfoModel;
        colorIdMainFragment.firstConnection = firstConnection;
        return colorIdMainFragment;
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_color_id_main, container, false);
        if(firstConnection) {
            //初回接続時
            ColorIdEntryFragment colorIdEntryFragment = ColorIdEntryFragment.newInstance(this);
            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fragment_color_id_main, colorIdEntryFragment, "COLOR_ID").commit();
        }else{
            ColorIdSelectingFragment colorIdSelectingFragment = ColorIdSelectingFragment.newInstance(this, bleDeviceInfoModel.color, bleDeviceInfoModel.number, false);
            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fragment_color_id_main, colorIdSelectingFragment, "COLOR_ID").commit();
        }


        // The task runs on the Timer's own thread and casts getActivity() to MainActivity, so the
        // host must be MainActivity and still attached when it fires.
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                Log.i("Timer","Call");
                ((MainActivity)getActivity()).setBuzzerSound(bleDeviceInfoModel);
            }
        };
        timer = new Timer();
        // Delay 0 sounds the buzzer immediately, then every 5000 ms until cancelled.
        timer.schedule(task, 0, 5000);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the repeating buzzer on paths where no callback cancelled it, such as leaving
        // during the first-connection assigned screen.
        if(timer!=null){
            timer.cancel();
        }
    }
}
