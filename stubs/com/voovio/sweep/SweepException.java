/*
 * Stand-in for the sweep library's exception, which no registry serves: thrown when a sweep
 * cannot be made.
 */
package com.voovio.sweep;

public class SweepException extends Exception {

	public SweepException(String message) {
		super(message);
	}
}
