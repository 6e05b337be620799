/*
 * Stand-in for the sweep library's 3D vector, which no registry serves: it holds a transition's
 * bias.
 */
package com.voovio.voo3d.data;

public class Vector3 {
	public float x;
	public float y;
	public float z;

	public Vector3(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}
}
