/*
 * Stand-in for the sweep library's model, which no registry serves: the images of a tour and the
 * transitions between them, with where each image starts on the sweep's scale of positions.
 */
package com.voovio.sweep;

import com.voovio.voo3d.data.Vector3;

import java.util.ArrayList;

public class Sweep {

	/** Node i describes the transition from image i to image i+1. */
	public static class NodeInfo {
		/** 1 for a turn, 0 otherwise. */
		public int m_nType;
		/** The turn in radians, negative to the left; 0 for a walk. */
		public float m_fAngle;
		int kind;
	}

	private final ArrayList<NodeInfo> nodes = new ArrayList<>();
	private final int[] imageByteCount;
	private final int[] imagePositions;
	private final int orientation;
	private String sefFile;

	private Sweep(int[] imageByteCount, int orientation, Template[] templates, float[] values) {
		this.imageByteCount = imageByteCount;
		this.orientation = orientation;
		imagePositions = new int[templates.length + 1];
		for (int i = 0; i <= templates.length; i++) {
			NodeInfo node = new NodeInfo();
			if (i < templates.length) {
				node.kind = templates[i].getKind();
				imagePositions[i + 1] = imagePositions[i] + templates[i].getPositions();
			}
			if (node.kind != Template.KIND_WALK) {
				node.m_nType = 1;
				node.m_fAngle = Math.abs(values[i]) * (node.kind == Template.KIND_TURN_LEFT ? -1 : 1);
			}
			nodes.add(node);
		}
	}

	public static Sweep createSweep(int[] imageByteCount, int width, int height, int orientation,
			Template[] templates, Vector3[] biases, float[] values) throws SweepException {
		for (int i = 0; i < templates.length; i++) {
			if (templates[i] == null)
				throw new SweepException("No template for transition " + i);
		}
		for (int i = 0; i <= templates.length; i++) {
			if (i >= imageByteCount.length || imageByteCount[i] <= 0)
				throw new SweepException("No bytes for image " + i);
		}
		return new Sweep(imageByteCount, orientation, templates, values);
	}

	public void setSEFFile(String sefFile) {
		this.sefFile = sefFile;
	}

	public String getSEFFile() {
		return sefFile;
	}

	public int size() {
		return nodes.size();
	}

	public ArrayList<NodeInfo> getNodesInfo() {
		return nodes;
	}

	public int getImageByteCount(int image) {
		return imageByteCount[image];
	}

	/** The EXIF orientation of the images. */
	public int getOrientation() {
		return orientation;
	}

	/** The position at which each image starts. */
	public int[] getImagePositions() {
		return imagePositions;
	}
}
