/*
 * Form that asks whether a constructive node has an outdoor environment and, if it does not, lets
 * the user tick which Paroi elements form its environment. Building the form disables auto
 * calculation. The OK button and the dialog's window-closing handler both call
 * setAutoCalcDisabled(false, true), and that close handler exists only once setFrame has received
 * a dialog. The check list is visible only while CN_EXTERNAL_PAROI_PRESENT is null or false. The
 * form registers for that attribute and recomputes visibility on each change. Ticked rows go
 * through the accessor methods addParoiEnvironment and removeParoiEnvironment that the builder
 * names.
 */
package com.quasara.peb.ui.swing.elementattribute.editor;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.AbstractConstructiveNode;
import com.quasara.peb.model.core.ConstructiveNodesV2;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.notification.AttributeChangeListener;
import com.quasara.peb.ui.swing.common.GuiContext;
import com.quasara.peb.ui.swing.component.form.CheckedValues;
import com.quasara.peb.ui.swing.component.form.GuiAttribute;
import com.quasara.peb.ui.swing.component.form.GuiCheckListAttribute;
import com.quasara.peb.ui.swing.component.label.InfoLabel;
import com.quasara.peb.ui.swing.component.panel.BasicForm;
import com.quasara.peb.ui.swing.elementattribute.adapter.GuiCheckListAttributeTableAdapter;
import com.quasara.peb.util.Messages;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

public class ParoiEnvironmentSelectionForm extends BasicForm implements AttributeChangeListener {

	ConstructiveNodesV2 constructiveNodesV2;
	AbstractConstructiveNode abstractConstructiveNode;
	GuiAttribute<Boolean> outdoorEnvironment;
	GuiCheckListAttribute<AbstractConstructiveNode, Paroi> paroiCheckList;
	InfoLabel infoLabel;
	private JDialog frame;
	private JButton okButton;

	public ParoiEnvironmentSelectionForm(ConstructiveNodesV2 entity, AbstractConstructiveNode abstractConstructiveNode, String name) {
		super(name);
		constructiveNodesV2 = entity;
		this.abstractConstructiveNode = abstractConstructiveNode;
		initialize();
	}

	public void setFrame(JDialog frame) {
		this.frame = frame;
		// A null frame is accepted and adds no close handler. Each non-null call adds one more
		// listener.
		if (frame != null) {
			frame.addWindowListener(new WindowAdapter() {
				@Override
				public void windowClosing(WindowEvent e) {
					// windowClosing fires only for a user close request. The OK button's dispose
					// does not trigger it, which is why the OK action restores the flag itself.
					GuiContext.instance().getResultController().setAutoCalcDisabled(false, true);
				}
			});
		}
	}

	private void initialize() {

		okButton = new JButton(Messages.getString("ok"));

		// Auto calculation is disabled as soon as the form is built. The OK button or closing the
		// dialog turns it back on.
		GuiContext.instance().getResultController().setAutoCalcDisabled(true);

		GuiCheckListAttributeTableAdapter<AbstractConstructiveNode, Paroi> paroiEnvironmentTableAdapter = new GuiCheckListAttributeTableAdapter<AbstractConstructiveNode, Paroi>(
				false) {

			@Override
			public String getDisplayedValue(CheckedValues<Paroi> checkedElement) {
				// Each check-list row is labelled with the Paroi's name.
				return checkedElement.getObject().getName();
			}
		};

		okButton.setEnabled(true);
		infoLabel = new InfoLabel("ConstructiveNodes.ParoiEnvironment.info");
		infoLabel.setLineWrap(true);
		addGui(infoLabel);
		outdoorEnvironment = addGuiAttribute(abstractConstructiveNode, ElementAttributes.CN_EXTERNAL_PAROI_PRESENT);
		outdoorEnvironment.setLabelKey("CN_OUTDOOR_ENVIRONMENT");
		// Registration happens once, in the constructor, rather than when the form is shown.
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.CN_EXTERNAL_PAROI_PRESENT);

		paroiCheckList = GuiCheckListAttribute.<AbstractConstructiveNode, Paroi>builder().fieldName("ParoiEnvironment")
				.object(abstractConstructiveNode).accessorFieldMethodName("addParoiEnvironment", "removeParoiEnvironment").elementClass(Paroi.class)
				.tableAdapter(paroiEnvironmentTableAdapter).possibleValue(abstractConstructiveNode.getAvailableParoiEnvironment())
				.preferredScrollpaneSize(180).build();
		paroiCheckList.setMinimumSize(new Dimension(350, 150));
		addGui(paroiCheckList);
		// setVisibility uses both paroiCheckList and infoLabel, so it must run after both exist.
		setVisibility();
		JPanel cmdPanel = new JPanel(new GridBagLayout());

		okButton.addActionListener(e -> {
			GuiContext.instance().getResultController().setAutoCalcDisabled(false, true);
			// frame is cleared after dispose. A second click then only repeats
			// setAutoCalcDisabled(false, true) and does not dispose again.
			if (frame != null) {
				frame.dispose();
				frame = null;
			}
		});
		cmdPanel.add(okButton, new GridBagConstraints(0, 0, 1, 1, 0, 0, CENTER, NONE, cmdInsets, 0, 0));
		addGui(cmdPanel);
		addFiller();
	}

	@Override
	protected void generalKeyType(GuiAttribute gui) {
		super.generalKeyType(gui);
		// Re-enables OK after every key typed in a field. Nothing in this class disables the
		// button.
		okButton.setEnabled(true);
	}

	@Override
	public void attributeChanged(Object object, Object attribute) {
		// Matches by identity: changes on another node or to another attribute do not touch
		// visibility.
		if (abstractConstructiveNode == object && attribute == ElementAttributes.CN_EXTERNAL_PAROI_PRESENT) {
			setVisibility();
		}
	}

	private void setVisibility() {
		// The flag is true when no external paroi is set. Examples: null gives true and the list
		// is shown; FALSE gives true and it is shown; TRUE gives false and the list and info label
		// are hidden.
		boolean paroiPresent = abstractConstructiveNode.getAttributeValue(ElementAttributes.CN_EXTERNAL_PAROI_PRESENT) == null
				|| !abstractConstructiveNode.getAttributeValue(ElementAttributes.CN_EXTERNAL_PAROI_PRESENT, Boolean.class);
		paroiCheckList.visible(paroiPresent);
		infoLabel.setVisible(paroiPresent);
	}

	public JButton getOkButton() {
		return okButton;
	}
}
