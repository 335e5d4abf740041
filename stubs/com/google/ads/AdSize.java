/*
 * Stand-in for the ad SDK's banner size: only the banner size (in dp) that the birthday list asks
 * for.
 */
package com.google.ads;

public class AdSize {
	public static final AdSize BANNER = new AdSize(320, 50);

	final int width;
	final int height;

	private AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
