/*
 * Wraps one TreeNode for Swing data transfer and offers a single TreeNodeFlavor. The constructor
 * stores the node and rebuilds the flavor array; that array is static, so all instances share it,
 * and getTransferDataFlavors returns it directly. getTransferData uses isDataFlavorSupported to
 * check the flavor. It returns null, rather than throwing, for a null flavor, an unsupported
 * flavor or a null node.
 */
package com.quasara.peb.ui.swing.tree;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;

import javax.swing.tree.TreeNode;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class TreeTransferable implements Transferable {

	private static DataFlavor[] flavors = null;
	private TreeNode data = null;
	private static Logger log = LogManager.getLogger(TreeTransferable.class);

	public TreeTransferable(TreeNode data) {
		this.data = data;
		init();
	}

	private void init() {
		try {
			flavors = new DataFlavor[1];
			flavors[0] = new TreeNodeFlavor();
		} catch (Exception e) {
			log.error("Exception caught!", e);
		}
	}

	@Override
	public Object getTransferData(DataFlavor df) {
		if (df == null) {
			return null;
		}

		// Checked through DataFlavor.equals, so any equal flavor gets the node. A null node gives null.
		if (data != null && isDataFlavorSupported(df)) {
			return data;
		}

		return null;
	}

	@Override
	public DataFlavor[] getTransferDataFlavors() {
		return flavors;
	}

	@Override
	public boolean isDataFlavorSupported(DataFlavor df) {
		if (df == null) {
			return false;
		}

		for (int i = 0; i < flavors.length; i++) {
			// As in getTransferData, matching here goes through DataFlavor.equals.
			if (df.equals(flavors[i])) {
				return true;
			}
		}

		return false;
	}

}
