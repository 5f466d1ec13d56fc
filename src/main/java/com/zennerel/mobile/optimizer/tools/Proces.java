/*
 * Holds one running process's pid, name, priority and whether it may be selected, plus a mutable
 * checked flag. compareTo uses case-sensitive String order, so in the tests "com.example.game"
 * sorts before "com.example.mail" and the app's own "com.zennerel…" name comes last.
 */
package com.zennerel.mobile.optimizer.tools;

/**
 * A running process as Utils.getProcesses lists it. Natural order is by name; the checked flag is
 * the row's check mark on the Processes screen.
 */
public class Proces implements Comparable<Proces> {
	private final int pid;
	private final String name;
	private final boolean checkable;
	private final int priority;
	private final int color;
	/**
	 * Starts false; setChecked does not look at isCheckable, so any rule about protected rows
	 * lives in the caller.
	 */
	private boolean checked;

	public Proces(int pid, String name, boolean checkable, int priority,
			int color) {
		this.pid = pid;
		this.name = name;
		this.checkable = checkable;
		this.priority = priority;
		this.color = color;
	}

	public int getPid() {
		return pid;
	}

	public String getName() {
		return name;
	}

	/**
	 * False for the processes that the caller named as protected.
	 */
	public boolean isCheckable() {
		return checkable;
	}

	public int getPriority() {
		return priority;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	@Override
	public int compareTo(Proces another) {
		// Case-sensitive, unlike Application, so uppercase names sort before all lowercase ones; a
		// null name throws.
		return name.compareTo(another.name);
	}
}
