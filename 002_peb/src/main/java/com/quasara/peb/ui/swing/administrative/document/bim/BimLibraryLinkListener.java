/*
 * Reacts to a new selection in the library-link combo box of one BIM tree-table node by adjusting
 * the combo boxes of related nodes. It walks the whole tree from the root. For every other node
 * whose import element has exactly the same class, and for which BimImportModel allows a link, it
 * changes that node's options. Choosing CREATE_NEW offers the other nodes a LINKED_WITH option to
 * this node's element. Choosing NONE or LINKED_WITH withdraws those options and falls back to
 * CREATE_NEW where one was selected. Combo boxes are found through the shared map keyed by node,
 * and the table is repainted afterwards.
 */
package com.quasara.peb.ui.swing.administrative.document.bim;

import com.quasara.peb.logic.administrative.document.xml.BIM.AbstractBimImportElement;
import com.quasara.peb.logic.administrative.document.xml.BIM.BimImportModel;
import com.quasara.peb.logic.administrative.document.xml.BIM.BimLibraryLinkElement;
import com.quasara.peb.logic.administrative.document.xml.BIM.BimTreeNodeData;
import com.quasara.peb.model.core.AbstractElement;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Map;

import javax.swing.JComboBox;

import lombok.NonNull;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jdesktop.swingx.JXTreeTable;

public class BimLibraryLinkListener implements ItemListener {

	private static final Logger log = LogManager.getLogger(BimLibraryLinkListener.class);

	/**
	 * The node that owns the combo box this listener is attached to; it is skipped during the
	 * walk.
	 */
	private final BimMutableTreeNode nodeWithChange;
	private final JXTreeTable jxTreeTable;
	/**
	 * Shared across all listeners of the table; it must hold a combo box for every node that can
	 * match, since it is read without a null check.
	 */
	private final Map<BimMutableTreeNode, JComboBox<BimLibraryLinkElement>> comboBoxMap;

	@Override
	public void itemStateChanged(ItemEvent event) {
		// Only SELECTED events are handled, so a change, which Swing reports as a deselect
		// followed by a select, is processed once.
		if (event.getStateChange() == ItemEvent.SELECTED) {
			@SuppressWarnings("unchecked")
			JComboBox<BimLibraryLinkElement> comboBox = (JComboBox<BimLibraryLinkElement>) event.getSource();
			log.debug("Library link option changed to {} for node {}", event.getItem(),
					nodeWithChange.getUserObject().getName());

			BimLibraryLinkElement selectedOption = (BimLibraryLinkElement) event.getItem();
			if (selectedOption != null) {
				updateComboBoxOptionsRecursively((BimMutableTreeNode) this.jxTreeTable.getTreeTableModel().getRoot(),
						comboBox);

				this.jxTreeTable.repaint();
			}
		}
	}

	/**
	 * Preorder depth-first walk over every node below the given one, checking each node except the
	 * changed one.
	 */
	private void updateComboBoxOptionsRecursively(BimMutableTreeNode nodeToBeChecked,
												  JComboBox<BimLibraryLinkElement> comboBox) {

		if (nodeToBeChecked != nodeWithChange) {
			updateComboboxIfRelevant(nodeToBeChecked, comboBox);
		}

		for (int i = 0; i < nodeToBeChecked.getChildCount(); i++) {
			updateComboBoxOptionsRecursively((BimMutableTreeNode) nodeToBeChecked.getChildAt(i), comboBox);
		}
	}

	private void updateComboboxIfRelevant(BimMutableTreeNode nodeToBeChecked,
										  JComboBox<BimLibraryLinkElement> comboBox) {

		BimTreeNodeData dataToBeChecked = nodeToBeChecked.getUserObject();
		AbstractBimImportElement bimImportElementToBeChecked = dataToBeChecked.getElement();
		AbstractBimImportElement bimImportElementFromNodeWithChange = nodeWithChange.getUserObject().getElement();

		log.debug("Checking node {} for possible combo box update", dataToBeChecked.getName());
		// Exact class equality, so elements of subclasses or sibling classes never receive each
		// other's options.
		if (bimImportElementToBeChecked.getClass() == bimImportElementFromNodeWithChange.getClass()) {
			// The option is read from the changed node's combo box, not from the node being
			// checked.
			BimLibraryLinkElement selectedOption = (BimLibraryLinkElement) comboBox.getSelectedItem();
			boolean libraryLinkAllowed = isLibraryLinkAllowed(bimImportElementToBeChecked, bimImportElementFromNodeWithChange);
			if (libraryLinkAllowed && selectedOption != null) {
				switch (selectedOption.getLibraryOption()) {
					case CREATE_NEW -> {
						BimLibraryLinkElement newLinkOption = new BimLibraryLinkElement(
								bimImportElementFromNodeWithChange.getAbstractElement(),
								BimLibraryLinkElement.LibraryOptions.LINKED_WITH);

						// Prevents duplicate LINKED_WITH entries when CREATE_NEW is selected again
						// on the same node.
						boolean optionAlreadyPresent = optionAlreadyPresent(
								comboBoxMap.get(nodeToBeChecked), bimImportElementFromNodeWithChange.getAbstractElement());

						log.debug("For node {}: option already present: {}", dataToBeChecked.getName(),
								optionAlreadyPresent);

						if (!optionAlreadyPresent) {
							log.debug("for node {} Adding option {}", dataToBeChecked.getName(), newLinkOption);
							comboBoxMap.get(nodeToBeChecked).addItem(newLinkOption);
						}
					}
					case NONE, LINKED_WITH -> {
						log.debug("Removing option for node {}", dataToBeChecked.getName());
						removeOptionIfNeeded(comboBoxMap.get(nodeToBeChecked),
								bimImportElementFromNodeWithChange);
					}
				}
			}
		}
	}

	private void removeOptionIfNeeded(
			JComboBox<BimLibraryLinkElement> comboBox,
			AbstractBimImportElement bimImportElementToBeChecked) {

		// The selected index is captured before any removal, because removing items shifts the
		// indexes.
		int comboBoxSelectedIndex = comboBox.getSelectedIndex();
		boolean selectedOptionRemoved = false;

		// Iterates backwards so that removing an item does not shift the items still to be
		// visited. For example, with items CREATE_NEW, LINKED_WITH A and selected index 1, item 1
		// is removed and CREATE_NEW is selected.
		for (int i = comboBox.getItemCount() - 1; i >= 0; i--) {
			BimLibraryLinkElement element = comboBox.getItemAt(i);

			if (element.getAbstractElement() == bimImportElementToBeChecked.getAbstractElement()) {

				if (i == comboBoxSelectedIndex) {
					selectedOptionRemoved = true;
				}
				comboBox.removeItemAt(i);
			}
		}

		if (selectedOptionRemoved) {
			// select the CREATE_NEW option if the selected option was removed
			for (int i = comboBox.getItemCount() - 1; i >= 0; i--) {
				BimLibraryLinkElement element = comboBox.getItemAt(i);

				if (element.getLibraryOption() == BimLibraryLinkElement.LibraryOptions.CREATE_NEW) {
					comboBox.setSelectedItem(element);
					break;
				}
			}
		}
	}

	private boolean optionAlreadyPresent(
			JComboBox<BimLibraryLinkElement> comboBox,
			@NonNull AbstractElement abstractElement) {

		for (int i = 0; i < comboBox.getItemCount(); i++) {
			BimLibraryLinkElement element = comboBox.getItemAt(i);

			// Identity comparison: two distinct model elements that compare equal still count as
			// different options.
			if (element.getAbstractElement() == abstractElement) {
				return true;
			}
		}

		return false;
	}

	private boolean isLibraryLinkAllowed(AbstractBimImportElement bimImportElementToBeChecked,
										 AbstractBimImportElement bimImportElementFromNodeWithChange) {
		// The decision is delegated to the import model and based on the underlying model
		// elements, not the import wrappers.
		return BimImportModel.getInstance().isLibraryLinkAllowed(
				bimImportElementToBeChecked.getAbstractElement(), bimImportElementFromNodeWithChange.getAbstractElement());
	}

	public BimLibraryLinkListener(BimMutableTreeNode nodeWithChange,
								  JXTreeTable jxTreeTable, Map<BimMutableTreeNode, JComboBox<BimLibraryLinkElement>> comboBoxMap) {
		this.nodeWithChange = nodeWithChange;
		this.jxTreeTable = jxTreeTable;
		this.comboBoxMap = comboBoxMap;
	}
}
