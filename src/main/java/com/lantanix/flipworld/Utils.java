package com.lantanix.flipworld;

public class Utils {

	/**
	 * A random +1 or -1.
	 */
	public static int rndsign() {
		return Math.random() < 0.5 ? -1 : 1;
	}

	/**
	 * The angle brought into [0, 2π).
	 */
	public static double normalAbsoluteAngle(double radians) {
		double a = radians % (2 * Math.PI);
		return a < 0 ? a + 2 * Math.PI : a;
	}

	/**
	 * "h:mm" in seconds, so that getMinutes(t)/3600 is t in hours: "2:30" gives 9000.
	 */
	public static int getMinutes(String time) {
		String[] hm = time.split(":");
		return Integer.parseInt(hm[0]) * 3600 + Integer.parseInt(hm[1]) * 60;
	}
}
