/*
 * Device status screen. Four broadcast receivers update progress bars and labels for CPU, SD, RAM
 * and ROM from int arrays in broadcasts carrying StatusService's action names. An Optimize button
 * stops running processes. The receivers are registered in onResume and unregistered in onPause,
 * so updates arrive only while the screen is in front, and they write to views found in
 * onCreateView. The button lists processes through Utils.getProcesses, stops each one that passes
 * its checks, and reports the count in a toast.
 */
package com.zennerel.mobile.optimizer.fragment;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zennerel.mobile.optimizer.R;
import com.zennerel.mobile.optimizer.tools.Proces;
import com.zennerel.mobile.optimizer.tools.Utils;
import com.zennerel.mobile.optimizer.widget.StatusService;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DeviceInfoAsyncFragment extends Fragment {
    private ProgressBar progressBarCpuUsing;
    private TextView textViewCpuUsingPercentage;
    private ProgressBar progressBarSdUsing;
    private TextView textViewSdUsingPercentage;
    private ProgressBar progressBarRamUsing;
    private TextView textViewRamUsingPercentage;
    private TextView textViewRamUsing;
    private ProgressBar progressBarRomUsing;
    private TextView textViewRomUsingPercentage;
    private TextView textViewRomUsing;
    /**
     * Expects at least two ints: element 0 sets the bar and element 1 is the number shown with the
     * percentage string. A missing or shorter array is ignored.
     */
    private BroadcastReceiver statusCpuReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int[] statusCpu = intent.getIntArrayExtra(StatusService.EXTRA_STATUS_CPU);
            if (statusCpu == null || statusCpu.length < 2)
                return;
            // The value goes to the bar unchanged, so the bar's own maximum decides how full it is
            // drawn.
            progressBarCpuUsing.setProgress(statusCpu[0]);
            textViewCpuUsingPercentage.setText(getString(R.string.task_percentage, String.valueOf(statusCpu[1])));
        }
    };
    private BroadcastReceiver statusSdReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int[] statusSd = intent.getIntArrayExtra(StatusService.EXTRA_STATUS_SD);
            if (statusSd == null || statusSd.length < 2)
                return;
            progressBarSdUsing.setProgress(statusSd[0]);
            textViewSdUsingPercentage.setText(getString(R.string.task_percentage, String.valueOf(statusSd[1])));
        }
    };
    /**
     * Expects four ints: bar progress, percentage, then two numbers formatted into
     * task_ram_rom_using. For example, [40, 40, 1200, 3000] sets the bar to 40, shows 40 as the
     * percentage and passes "1200" and "3000" to the string.
     */
    private BroadcastReceiver statusRamReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int[] statusRam = intent.getIntArrayExtra(StatusService.EXTRA_STATUS_RAM);
            // Fewer than four elements would fail at statusRam[3], so such broadcasts are dropped.
            if (statusRam == null || statusRam.length < 4)
                return;
            progressBarRamUsing.setProgress(statusRam[0]);
            textViewRamUsingPercentage.setText(getString(R.string.task_percentage, String.valueOf(statusRam[1])));
            textViewRamUsing.setText(getString(R.string.task_ram_rom_using, Integer.valueOf(statusRam[2]).toString(), Integer.valueOf(statusRam[3]).toString()));
        }
    };
    /**
     * Same four-int layout as the RAM receiver, read from the ROM extra.
     */
    private BroadcastReceiver statusRomReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int[] statusRom = intent.getIntArrayExtra(StatusService.EXTRA_STATUS_ROM);
            if (statusRom == null || statusRom.length < 4)
                return;
            progressBarRomUsing.setProgress(statusRom[0]);
            textViewRomUsingPercentage.setText(getString(R.string.task_percentage, String.valueOf(statusRom[1])));
            textViewRomUsing.setText(getString(R.string.task_ram_rom_using, Integer.valueOf(statusRom[2]).toString(), Integer.valueOf(statusRom[3]).toString()));
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The receivers write to these fields, so they must be found here, before onResume
        // registers the receivers.
        View root = inflater.inflate(R.layout.device_info_async_fragment, container, false);
        progressBarCpuUsing = (ProgressBar) root.findViewById(R.id.progressBarCpuUsing);
        textViewCpuUsingPercentage = (TextView) root.findViewById(R.id.textViewCpuUsingPercentage);
        progressBarSdUsing = (ProgressBar) root.findViewById(R.id.progressBarSdUsing);
        textViewSdUsingPercentage = (TextView) root.findViewById(R.id.textViewSdUsingPercentage);
        progressBarRamUsing = (ProgressBar) root.findViewById(R.id.progressBarRamUsing);
        textViewRamUsingPercentage = (TextView) root.findViewById(R.id.textViewRamUsingPercentage);
        textViewRamUsing = (TextView) root.findViewById(R.id.textViewRamUsing);
        progressBarRomUsing = (ProgressBar) root.findViewById(R.id.progressBarRomUsing);
        textViewRomUsingPercentage = (TextView) root.findViewById(R.id.textViewRomUsingPercentage);
        textViewRomUsing = (TextView) root.findViewById(R.id.textViewRomUsing);
        final Button buttonOptimize = (Button) root.findViewById(R.id.buttonOptimize);
        buttonOptimize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Left empty, so getProcesses gets no names to deny. Filtering comes only from
                // isCheckable and the package check below.
                Set<String> deniedProcesses = new HashSet<>();
                ActivityManager manager = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
                List<Proces> processes = new Utils().getProcesses(manager, deniedProcesses);
                // The toast reports only the processes that passed the checks and were stopped.
                int size = processes.size();
                int stopped = 0;
                for (int i = 0; i < size; i++) {
                    Proces proces = processes.get(i);
                    String processName = proces.getName();
                    int processPid = proces.getPid();
                    // Skips processes that Proces marks as not checkable, as well as this app's
                    // own process name, so the button does not stop its own app.
                    if (proces.isCheckable() && !processName.equals("com.zennerel.mobile.optimizer")) {
                        // killBackgroundProcesses takes a package name, so this call reaches a
                        // process only when its name matches its package. killProcess then targets
                        // the pid directly.
                        manager.killBackgroundProcesses(processName);
                        android.os.Process.killProcess(processPid);
                        android.os.Process.killProcess(processPid);
                        android.os.Process.killProcess(processPid);
                        android.os.Process.killProcess(processPid);
                        android.os.Process.killProcess(processPid);
                        // Counted when the calls are issued; neither call returns whether the
                        // process actually ended.
                        stopped++;
                    }
                }
                // stopped fills the format argument of task_button_optimize_toast.
                Toast.makeText(getActivity(), getString(R.string.task_button_optimize_toast, stopped), Toast.LENGTH_LONG).show();
            }
        });
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        Activity activity = getActivity();
        // Registered on the activity, so unregistering must use the same activity, as onPause
        // does. Each filter matches one StatusService action.
        activity.registerReceiver(statusCpuReceiver, new IntentFilter(StatusService.ACTION_STATUS_CPU));
        activity.registerReceiver(statusSdReceiver, new IntentFilter(StatusService.ACTION_STATUS_SD));
        activity.registerReceiver(statusRamReceiver, new IntentFilter(StatusService.ACTION_STATUS_RAM));
        activity.registerReceiver(statusRomReceiver, new IntentFilter(StatusService.ACTION_STATUS_ROM));
    }

    @Override
    public void onPause() {
        super.onPause();
        // All four are unregistered to match the four registrations in onResume; otherwise they
        // would stay registered and keep writing to this fragment's views after it leaves the
        // screen.
        getActivity().unregisterReceiver(statusCpuReceiver);
        getActivity().unregisterReceiver(statusSdReceiver);
        getActivity().unregisterReceiver(statusRamReceiver);
        getActivity().unregisterReceiver(statusRomReceiver);
    }
}
