/*
 * Stand-in for the sweep library's transition template, which no registry serves: what
 * TransitionTemplates.ttf says of one transition.
 */
package com.voovio.sweep;

public class Template {
	public static final int KIND_WALK = 0;
	public static final int KIND_TURN_LEFT = 1;
	public static final int KIND_TURN_RIGHT = 2;

	private final int id;
	private final int kind;
	private final int positions;

	Template(int id, int kind, int positions) {
		this.id = id;
		this.kind = kind;
		this.positions = positions;
	}

	public int getId() {
		return id;
	}

	/** KIND_WALK, KIND_TURN_LEFT or KIND_TURN_RIGHT. */
	public int getKind() {
		return kind;
	}

	/** How many positions the transition spans. */
	public int getPositions() {
		return positions;
	}
}
