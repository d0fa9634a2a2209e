/*
 * Generic tree node holding one data value and an ordered, growable list of child nodes; nodes
 * keep no parent link, so a tree is walked only downward from its root.
 */
package com.quasara.peb.model.composite;

import java.util.ArrayList;
import java.util.List;

/**
 * Node of a generic model tree: the data it carries and its ordered children. GUI trees are
 * mapped from it.
 */
public class TreeNode<T> {

	private final T data;
	private final List<TreeNode<T>> children = new ArrayList<>();

	public TreeNode(T data) {
		this.data = data;
	}

	public T getData() {
		return data;
	}

	/**
	 * The live list, never null, so callers may add children to it directly.
	 */
	public List<TreeNode<T>> getChildren() {
		return children;
	}

	public void addChild(TreeNode<T> child) {
		children.add(child);
	}
}
