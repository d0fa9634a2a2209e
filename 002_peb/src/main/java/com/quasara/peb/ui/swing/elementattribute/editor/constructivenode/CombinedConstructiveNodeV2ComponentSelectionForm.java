/*
 * Panel form that lets the user tick which combined constructive-node types, each with a quantity,
 * belong to a linear constructive node. Construction turns off auto-calculation and builds an info
 * label, a checklist table over eight fixed node types bound to the node, and an OK button. The
 * owning dialog is supplied later through setFrame. Choosing OK or closing the window turns
 * auto-calculation back on, and OK also disposes the dialog. The node passed in must be a non-null
 * LinearConstructiveNode, because initialize casts it and reads its component list.
 */
package com.quasara.peb.ui.swing.elementattribute.editor.constructivenode;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.AbstractConstructiveNode;
import com.quasara.peb.model.core.CombinedConstructiveNodeTypeQuantityComponent;
import com.quasara.peb.model.core.ConstructiveNodesV2;
import com.quasara.peb.model.core.LinearConstructiveNode;
import com.quasara.peb.ui.swing.common.GuiContext;
import com.quasara.peb.ui.swing.component.form.GuiAttribute;
import com.quasara.peb.ui.swing.component.form.GuiCheckListAttribute;
import com.quasara.peb.ui.swing.component.label.InfoLabel;
import com.quasara.peb.ui.swing.component.panel.BasicForm;
import com.quasara.peb.ui.swing.elementattribute.adapter.GuiCheckListAttributeTableAdapter;
import com.quasara.peb.ui.swing.elementattribute.adapter.constructivenode.CombinedConstructiveNodeTypeAdapter;
import com.quasara.peb.util.Messages;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

public class CombinedConstructiveNodeV2ComponentSelectionForm extends BasicForm {
	ConstructiveNodesV2 constructiveNodesV2;

	AbstractConstructiveNode abstractConstructiveNode;

	private JButton okButton;
	/**
	 * Dialog hosting this form; null until setFrame is called, and reset to null once OK has
	 * disposed it.
	 */
	private JDialog frame;

	public CombinedConstructiveNodeV2ComponentSelectionForm(ConstructiveNodesV2 entity, LinearConstructiveNode linearConstructiveNode, String name) {
		super(name);
		this.constructiveNodesV2 = entity;
		this.abstractConstructiveNode = linearConstructiveNode;
		initialize();
	}

	public void setFrame(JDialog frame) {
		this.frame = frame;
		// A null frame is accepted and registers no listener; in that case only the OK button
		// turns auto-calculation back on.
		if (frame != null) {
			frame.addWindowListener(new WindowAdapter() {
				@Override
				public void windowClosing(WindowEvent e) {
					// Closing through the window decoration bypasses the OK handler, so
					// auto-calculation is turned back on here as well, using the same arguments as
					// the OK handler.
					GuiContext.instance().getResultController().setAutoCalcDisabled(false, true);
				}
			});
		}
	}

	private void initialize() {

		okButton = new JButton(Messages.getString("ok"));
		// Auto-calculation is switched off while this form is in use. The OK action and closing
		// the dialog window switch it back on.
		GuiContext.instance().getResultController().setAutoCalcDisabled(true);
		// OK starts disabled when the node has no combined components yet, for example a new node
		// with an empty list; generalKeyType enables it later.
		okButton.setEnabled(!((LinearConstructiveNode) abstractConstructiveNode).getCombinedConstructiveNodeComponents().isEmpty());

		InfoLabel infoLabel = new InfoLabel("constructiveNode.NodeType.CombinedNodes");
		infoLabel.setLineWrap(true);
		addGui(infoLabel);

		GuiCheckListAttributeTableAdapter<AbstractConstructiveNode, CombinedConstructiveNodeTypeQuantityComponent> combinedConstructiveNodeTypeAdapter = new CombinedConstructiveNodeTypeAdapter();
		// New candidate instances are built here rather than taken from the node, and the
		// checklist matches them to the node's existing components through the method named
		// equalsOnNodeType.
		CombinedConstructiveNodeTypeQuantityComponent[] possibleValueCombinedConstructiveNodeComponents = getPossibleValueCombinedConstructiveNodeComponents();
		GuiCheckListAttribute<AbstractConstructiveNode, CombinedConstructiveNodeTypeQuantityComponent> combinedConstructiveNodeCheckList = getConstructiveNodeComponentGuiCheckListAttribute(combinedConstructiveNodeTypeAdapter, possibleValueCombinedConstructiveNodeComponents);
		combinedConstructiveNodeCheckList.setMinimumSize(new Dimension(400, 190));
		addGui(combinedConstructiveNodeCheckList);

		JPanel cmdPanel = new JPanel(new GridBagLayout());

		okButton.addActionListener(e -> {
			// dispose does not raise windowClosing, so this handler turns auto-calculation back on
			// itself instead of relying on the listener added in setFrame.
			GuiContext.instance().getResultController().setAutoCalcDisabled(false, true);

			if (frame != null) {
				frame.dispose();
				// Clearing the reference makes a repeated OK click skip dispose.
				frame = null;
			}
		});
		cmdPanel.add(okButton, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, cmdInsets, 0, 0));
		addGui(cmdPanel);
		addFiller();
	}

	/**
	 * Returns eight candidates, one for each node type constant, listed in this order.
	 */
	private static CombinedConstructiveNodeTypeQuantityComponent[] getPossibleValueCombinedConstructiveNodeComponents() {
		return new CombinedConstructiveNodeTypeQuantityComponent[] {
				new CombinedConstructiveNodeTypeQuantityComponent(ElementAttributes.CN_NODE_TYPE_RACCORD_FENETRE_PORTE),
				new CombinedConstructiveNodeTypeQuantityComponent(ElementAttributes.CN_NODE_TYPE_APPUI_FONDATION),
				new CombinedConstructiveNodeTypeQuantityComponent(ElementAttributes.CN_NODE_TYPE_BALCON),
				new CombinedConstructiveNodeTypeQuantityComponent(ElementAttributes.CN_NODE_TYPE_STRUCTUREL),
				new CombinedConstructiveNodeTypeQuantityComponent(ElementAttributes.CN_NODE_TYPE_ANGLE_SORTANT_2_MURS),
				new CombinedConstructiveNodeTypeQuantityComponent(ElementAttributes.CN_NODE_TYPE_ANGLE_SORTANT_AUTRES),
				new CombinedConstructiveNodeTypeQuantityComponent(ElementAttributes.CN_NODE_TYPE_ANGLE_RENTRANT),
				new CombinedConstructiveNodeTypeQuantityComponent(ElementAttributes.CN_NODE_TYPE_AUTRE)
		};
	}

	private GuiCheckListAttribute<AbstractConstructiveNode, CombinedConstructiveNodeTypeQuantityComponent> getConstructiveNodeComponentGuiCheckListAttribute(GuiCheckListAttributeTableAdapter<AbstractConstructiveNode, CombinedConstructiveNodeTypeQuantityComponent> combinedConstructiveNodeTypeAdapter, CombinedConstructiveNodeTypeQuantityComponent[] possibleValueCombinedConstructiveNodeComponents) {
		// The builder receives method names as strings, so renaming equalsOnNodeType,
		// postProcessOnEquality or the add and remove component accessors on the model classes
		// must be matched by changing these strings.
		return GuiCheckListAttribute.<AbstractConstructiveNode, CombinedConstructiveNodeTypeQuantityComponent>builder()
											 .fieldName("combinedConstructiveNodeTypeQuantityComponent")
											 .object(abstractConstructiveNode)
											 .elementClass(CombinedConstructiveNodeTypeQuantityComponent.class)
											 .tableAdapter(combinedConstructiveNodeTypeAdapter)
											 .possibleValue(possibleValueCombinedConstructiveNodeComponents)
											 .preferredScrollpaneSize(200)
											 .equalsMethodName("equalsOnNodeType")
											 .postProcessOnEqualityMethodName("postProcessOnEquality")
											 .accessorFieldMethodName("addCombinedConstructiveNodeTypeQuantityComponent", "removeCombinedConstructiveNodeTypeQuantityComponent")
											 .build();
	}

	@Override
	protected void generalKeyType(GuiAttribute gui) {
		super.generalKeyType(gui);
		// OK is enabled whenever the base form reports a key-type event, even if the component
		// list is still empty.
		okButton.setEnabled(true);
	}

	public JButton getOkButton() {
		return okButton;
	}

}
