package com.oblenix.app.model;

/**
 * A running app process: its process name ("package" or "package:suffix"), pid, and whether it
 * runs in the foreground.
 */
public class AndroidAppProcess {
	public final String name;
	public final int pid;
	/** True while the process has a screen in front of the user. */
	public boolean foreground;

	public AndroidAppProcess(String name, int pid, boolean foreground) {
		this.name = name;
		this.pid = pid;
		this.foreground = foreground;
	}

	/** The package part of the process name. */
	public String getPackageName() {
		int colon = name.indexOf(':');
		return colon < 0 ? name : name.substring(0, colon);
	}
}
