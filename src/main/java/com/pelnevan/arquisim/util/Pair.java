package com.pelnevan.arquisim.util;

/**
 * Par mutable de dos valores; quien lo usa convierte cada valor a su tipo.
 */
public class Pair {
	private Object left;
	private Object right;

	/**
	 * There is no setRight, so only the left value can change after construction.
	 */
	public Pair(Object left, Object right) {
		this.left = left;
		this.right = right;
	}

	public Object getLeft() {
		return left;
	}

	public Object getRight() {
		return right;
	}

	public void setLeft(Object left) {
		this.left = left;
	}
}
