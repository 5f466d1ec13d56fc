/*
 * Measures CPU, RAM and storage use and lists running processes and user-installed apps for the
 * optimizer's widgets and screens. CPU and RAM figures are parsed from /proc/stat and
 * /proc/meminfo, and storage figures come from StatFs on the external-storage and data
 * directories. Each measuring method returns an Object[] of boxed numbers, and ServiceUtils reads
 * its slots by position, so slot order and boxed types must not change. getApps takes one snapshot
 * of running processes and checks it through isAppRunning and getProcessPid, so each app's running
 * flag and pid come from the same list.
 */
package com.zennerel.mobile.optimizer.tools;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.StatFs;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class Utils {
	/**
	 * Takes two samples of the aggregate first line of /proc/stat 360 ms apart and returns [Float
	 * percent to two decimals, Integer whole percent], or null on IOException.
	 */
	public Object[] getCpuUsage() {
		Object[] resultArray = new Object[2];
		try {
			RandomAccessFile reader = new RandomAccessFile("/proc/stat", "r");
			String load = reader.readLine();
			// The aggregate line starts with "cpu" and two spaces, so toks[1] is empty and
			// toks[2..8] are user, nice, system, idle, iowait, irq and softirq; busy time sums
			// every one of these except idle.
			String[] toks = load.split(" ");
			long idle1 = Long.parseLong(toks[5]);
			long cpu1 = Long.parseLong(toks[2]) + Long.parseLong(toks[3])
					+ Long.parseLong(toks[4]) + Long.parseLong(toks[6])
					+ Long.parseLong(toks[7]) + Long.parseLong(toks[8]);
			try {
				// The pause lets the counters advance between samples; an interrupt is swallowed,
				// which can make the interval shorter.
				Thread.sleep(360);
			} catch (Exception ignored) {
			}

			// Rewinding and reading again gives the second sample from the same open file.
			reader.seek(0);
			load = reader.readLine();
			reader.close();
			toks = load.split(" ");
			long idle2 = Long.parseLong(toks[5]);
			long cpu2 = Long.parseLong(toks[2]) + Long.parseLong(toks[3])
					+ Long.parseLong(toks[4]) + Long.parseLong(toks[6])
					+ Long.parseLong(toks[7]) + Long.parseLong(toks[8]);

			// Busy delta over total delta, for example busy 1000→1060 and idle 5000→5140 gives
			// 60/200×100 = 30.0; a zero total delta gives NaN, which Math.round turns into 0 for
			// the int slot.
			float result_percentage = (float) (cpu2 - cpu1)
					/ ((cpu2 + idle2) - (cpu1 + idle1)) * 100.0f;
			// Keeps two decimals, for example 33.3333 → 3333 → 33.33.
			float cpuUsageFloat = (float) Math.round(result_percentage * 100.0)
					/ (float) 100;
			int cpuUsageInt = Math.round(cpuUsageFloat);
			resultArray[0] = cpuUsageFloat;
			resultArray[1] = cpuUsageInt;
		} catch (IOException ex) {
			ex.printStackTrace();
			resultArray = null;
		}
		return resultArray;
	}

	/**
	 * Slots: 0 SD total MB, 1 SD used MB (Long), 2 SD percent to two decimals (Float), 3 SD whole
	 * percent (Integer), 4 ROM total MB, 5 ROM used MB (Long), 6 ROM whole percent (Integer), 7
	 * ROM two-decimal percent (Float); the ROM percents come in the reverse order of the SD ones.
	 */
	@SuppressWarnings("deprecation")
	public Object[] getSdAndRomUsage() {
		Object[] result = new Object[8];
		// Get Sd info
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory()
				.getAbsolutePath());
		// BigInteger keeps block size × block count from overflowing a long on large volumes.
		BigInteger blockSize = new BigInteger(Long.valueOf(stat.getBlockSize())
				.toString());
		BigInteger blockCount = new BigInteger(Long.valueOf(
				stat.getBlockCount()).toString());
		BigInteger freeBlocks = new BigInteger(Long.valueOf(
				stat.getFreeBlocks()).toString());
		BigInteger totalSize = blockSize.multiply(blockCount);
		BigInteger free = blockSize.multiply(freeBlocks);
		// Bytes per MB (2^20); divide truncates, for example 4096 × 3,000,000 = 12,288,000,000
		// bytes → 11718 MB.
		BigInteger megabyte = new BigInteger("1048576");
		long sdCapacityTotal = totalSize.divide(megabyte).longValue();
		long sdCapacityUsed = (totalSize.subtract(free).divide(megabyte))
				.longValue();
		float percentage = ((float) sdCapacityUsed / sdCapacityTotal) * 100.0f;
		float sdUsedPercent = Math.round(100 * percentage) / (float) 100;
		int sdCapacityPercentage = Math.round(percentage);

		// Get ROM info
		stat = new StatFs(Environment.getDataDirectory().getAbsolutePath());
		blockSize = new BigInteger(Long.valueOf(stat.getBlockSize()).toString());
		blockCount = new BigInteger(Long.valueOf(stat.getBlockCount())
				.toString());
		freeBlocks = new BigInteger(Long.valueOf(stat.getFreeBlocks())
				.toString());
		totalSize = blockSize.multiply(blockCount);
		free = blockSize.multiply(freeBlocks);
		long romTotal = totalSize.divide(megabyte).longValue();
		long romUsed = (totalSize.subtract(free).divide(megabyte)).longValue();
		percentage = ((float) romUsed / romTotal) * 100.0f;
		float romPercentageF = Math.round(100 * percentage) / (float) 100;
		int romPercentage = Math.round(percentage);

		result[0] = sdCapacityTotal;
		result[1] = sdCapacityUsed;
		result[2] = sdUsedPercent;
		result[3] = sdCapacityPercentage;
		result[4] = romTotal;
		result[5] = romUsed;
		result[6] = romPercentage;
		result[7] = romPercentageF;
		return result;
	}

	/**
	 * Reads the first two lines of /proc/meminfo (MemTotal, then MemFree, in kB) and returns
	 * [total, used, whole percent, two-decimal percent], or null on IOException.
	 */
	public Object[] getRAMUsage() {
		Object[] result = new Object[4];
		try {
			RandomAccessFile reader = new RandomAccessFile("/proc/meminfo", "r");
			String[] toks = reader.readLine().split(" ");
			int i;
			// Values are padded with runs of spaces, so splitting on one space yields empty
			// tokens; this skips them to the first number.
			for (i = 1; toks[i].equals(""); i++)
				;
			// The integer division by 1000 truncates before Math.round sees it, for example
			// 3891236 kB → 3891.
			int ramTotal = Math.round(Integer.parseInt(toks[i]) / 1000);
			toks = reader.readLine().split(" ");
			for (i = 1; toks[i].equals(""); i++) {
			}
			// Used is total minus MemFree, so memory held in caches and buffers counts as used.
			int ramUsed = Math.round(ramTotal
					- (Integer.parseInt(toks[i]) / 1000));
			float percentage = ((float) ramUsed / ramTotal) * 100.0f;
			float ramPercentageF = Math.round(percentage * 100) / (float) 100;
			int ramPercentage = Math.round(percentage);
			result[0] = ramTotal;
			result[1] = ramUsed;
			result[2] = ramPercentage;
			result[3] = ramPercentageF;
			reader.close();
		} catch (IOException ex) {
			ex.printStackTrace();
			result = null;
		}
		return result;
	}

	/**
	 * Builds one Proces per running process, passing importance as priority and colour 0; the
	 * third constructor argument is false only for names in protectedProcesses.
	 */
	public ArrayList<Proces> getProcesses(
			ActivityManager activityManager,
			Set<String> protectedProcesses) {
		List<RunningAppProcessInfo> processInfoList = activityManager
				.getRunningAppProcesses();  
		ArrayList<Proces> result = new ArrayList<Proces>(processInfoList.size());
		Proces process;
		RunningAppProcessInfo processInfo;
		String processName;
		int pid;
		int priority;
		int color = 0;
		for (int i = 0; i < processInfoList.size(); i++) {
			processInfo = processInfoList.get(i);
			processName = processInfo.processName;
			pid = processInfo.pid;
			priority = processInfo.importance;
			if (!protectedProcesses.contains(processName)) {
				process = new Proces(pid, processName, true, priority,
						color);
				result.add(process);
			} else {
				process = new Proces(pid, processName, false,
						priority, color);
				result.add(process);
			}
		}
		return result;
	}

	/**
	 * Lists non-system apps, each with its label, icon, running state, process name and pid.
	 */
	public ArrayList<Application> getApps(
			PackageManager pm, ActivityManager activityManager) {
		List<ApplicationInfo> packages = pm
				.getInstalledApplications(PackageManager.GET_META_DATA);
		ArrayList<Application> result = new ArrayList<Application>();
		Application app;
		String name;
		String packageName;
		Drawable icon;
		boolean isRunning;
		String processName;
		int processPid;
		int color = 0;
		ApplicationInfo packageInfo;
		List<RunningAppProcessInfo> processInfoList = activityManager
				.getRunningAppProcesses();

		for (int i = 0; i < packages.size(); i++) {
			packageInfo = packages.get(i);
			// Exclude system apps
			if ((packageInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
				name = packageInfo.loadLabel(pm).toString();
				packageName = packageInfo.packageName;
				icon = pm.getApplicationIcon(packageInfo);
				// Running state and pid are both matched by process name against the one snapshot
				// taken above.
				isRunning = isAppRunning(processInfoList, packageInfo);
				processName = packageInfo.processName;
				processPid = getProcessPid(processInfoList, processName);
				// Colour cycles 1 to 6 over the listed apps: 1, 2, …, 6, then 1 again.
				color += 1;
				if (color == 7) {
					color = 1;
				}
				app = new Application(icon, name, packageName,
						isRunning, processName, processPid, color);
				result.add(app);
			}
		}
		return result;
	}

	/**
	 * True on the first running process whose name equals the app's process name.
	 */
	public boolean isAppRunning(
			List<RunningAppProcessInfo> processInfoList, ApplicationInfo appInfo) {
		String appProcess = appInfo.processName;
		String runningProcess;
		for (RunningAppProcessInfo processInfo : processInfoList) {
			runningProcess = processInfo.processName;
			if (runningProcess.equals(appProcess)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Pid of the first process with a matching name, or 0 when none matches.
	 */
	public int getProcessPid(
			List<RunningAppProcessInfo> processInfoList,
			String processName) {
		int result = 0;
		for (RunningAppProcessInfo processInfo : processInfoList) {
			if (processInfo.processName.equals(processName)) {
				result = processInfo.pid;
				break;
			}
		}
		return result;
	}
}
