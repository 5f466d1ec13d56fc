/*
 * Holds one installed app's icon, label, package and process details as fixed values, plus one
 * mutable checked flag that list code sets and reads. compareTo looks only at the name and ignores
 * case, so two apps whose names differ only in case compare as 0.
 */
package com.zennerel.mobile.optimizer.tools;

import android.graphics.drawable.Drawable;

/**
 * An installed app as Utils.getApps lists it. Natural order is by name, ignoring case; the checked
 * flag is the row's check mark on the Cache screen.
 */
public class Application implements Comparable<Application> {
	private final Drawable icon;
	private final String name;
	private final String packageName;
	private final boolean isRunning;
	private final String processName;
	private final int processPid;
	private final int color;
	/**
	 * Starts false and is the only state that changes after construction; whoever holds the object
	 * shares it.
	 */
	private boolean checked;

	public Application(Drawable icon, String name, String packageName,
			boolean isRunning, String processName, int processPid, int color) {
		this.icon = icon;
		this.name = name;
		this.packageName = packageName;
		this.isRunning = isRunning;
		this.processName = processName;
		this.processPid = processPid;
		this.color = color;
	}

	public Drawable getIcon() {
		return icon;
	}

	public String getName() {
		return name;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getProcessName() {
		return processName;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	@Override
	public int compareTo(Application another) {
		// Throws NullPointerException if either name is null.
		return name.compareToIgnoreCase(another.name);
	}
}
