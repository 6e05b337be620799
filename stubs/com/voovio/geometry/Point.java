/*
 * Stand-in for the sweep library's 2D point, which no registry serves: only the members this
 * project calls.
 */
package com.voovio.geometry;

public class Point {
	public float x;
	public float y;

	public Point() {
	}

	public Point(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public void copy(Point other) {
		x = other.x;
		y = other.y;
	}

	/** Scales the point to length 1; a zero vector stays as it is. */
	public void normalize() {
		float length = (float) Math.sqrt(x * x + y * y);
		if (length != 0) {
			x /= length;
			y /= length;
		}
	}
}
