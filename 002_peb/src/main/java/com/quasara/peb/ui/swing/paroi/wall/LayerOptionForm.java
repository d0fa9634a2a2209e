/*
 * Shows a layer's option forms as tabs and enables the OK button only while every form is valid.
 * Forms added with addOptionForm appear as tabs only when reloadOptions rebuilds the pane, which
 * adds one tab per form in list order, so tab index and list index match. Each form's change
 * command re-runs checkButtons, as do changes to the layer's two fixation attributes once the
 * component is shown. OK re-checks every form and only then calls the controller's
 * applyLayerOptions.
 */
package com.quasara.peb.ui.swing.paroi.wall;

import com.quasara.peb.model.action.ClickCommand;
import com.quasara.peb.model.action.Command;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.libraries.elements.Layer;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.notification.AttributeChangeListener;
import com.quasara.peb.model.services.MechanicalFixationService;
import com.quasara.peb.ui.swing.common.UITools;
import com.quasara.peb.ui.swing.component.pane.GTabbedPane;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;
import com.quasara.peb.util.GlobalValues;
import com.quasara.peb.util.Messages;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.Scrollable;
import javax.swing.UIManager;

public class LayerOptionForm extends AttributeEditor<Layer> implements ActionListener, Scrollable, AttributeChangeListener {

	private List<OptionForm> optionForms = new ArrayList<>();
	private GTabbedPane tbtPane;
	private JButton cmdOk;
	private LayerDefinitionController controller;
	/**
	 * Created at the end of initialize; addOptionForm gives this same instance to every form, so
	 * editing any form re-runs checkButtons.
	 */
	private Command checkOkComand;

	public LayerOptionForm(LayerDefinitionController controller, Layer layer, EditorContext... contexts) {
		super(layer, contexts);
		setNameVisible(false);
		this.controller = controller;

		initialize();
	}

	@Override
	protected void initialize() {

		tbtPane = new GTabbedPane(entity);
		// The form list is still empty here, so the pane starts with no tabs until reloadOptions
		// is called again.
		reloadOptions();
		addGui(tbtPane, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, CENTER, BOTH, new Insets(2, 2, 2, 2), 0, 0));

		JPanel pnlCmds = new JPanel(new GridBagLayout());
		cmdOk = new JButton(Messages.getString("ok"));
		cmdOk.addActionListener(this);
		pnlCmds.add(Box.createHorizontalBox(), new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, WEST, NONE, new Insets(2, 2, 2, 2), 0, 0));
		pnlCmds.add(cmdOk, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, WEST, NONE, new Insets(2, 2, 2, 2), 0, 0));

		addGui(pnlCmds, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, WEST, HORIZONTAL, new Insets(4, 10, 4, 10), 0, 0));
		checkOkComand = new ClickCommand() {

			@Override
			public void execute() {
				checkButtons();
			}
		};
	}

	@Override
	public void attributeChanged(Object object, Object attribute) {
		checkButtons();
	}

	@Override
	public void addNotify() {
		// Registration happens when the component joins a displayed hierarchy; from then on,
		// toggling either fixation attribute can change form validity, so attributeChanged re-runs
		// checkButtons.
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributesExtend.LAYER_WITH_MECHANICAL_FIXATIONS);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributesExtend.LAYER_WITH_FIXATIONS);
		super.addNotify();
	}

	/**
	 * Walks the forms in list order and stops at the first invalid one. Example: forms [valid,
	 * invalid, valid] reset tab 0's colour, disable OK and leave tab 2 untouched. OK is enabled
	 * only when the loop finishes, which is also the case with no forms at all.
	 */
	public void checkButtons() {
		int idx = 0;
		for (OptionForm optionForm : optionForms) {
			if (!optionForm.isFormValid()) {
				cmdOk.setEnabled(false);
				return;
			}
			// Tab index is taken from the list position, which holds only while the tabs come from
			// the last reloadOptions.
			tbtPane.setForegroundAt(idx, UIManager.getColor("TabbedPane.foreground")); //$NON-NLS-1$
			idx++;
		}
		cmdOk.setEnabled(true);
	}

	public void reloadOptions() {
		tbtPane.removeAll();
		optionForms.forEach(this::addTab);
		// Selection is chosen only with two or more tabs, which guarantees that the index 1 that
		// getFirstTabToshow may return exists.
		if (tbtPane.getTabCount() > 1) {
			tbtPane.setSelectedIndex(getFirstTabToshow());
		}
	}

	private int getFirstTabToshow() {
		int index = 0;
		// Example: if tab 0 is titled with the mechanical-fixations message and the layer's
		// LAYER_WITH_MECHANICAL_FIXATIONS is false, the second tab is shown first; in any other
		// case tab 0 is shown.
		if (Objects.equals(tbtPane.getTitleAt(0), Messages.getString("MECHANICAL_FIXATIONS"))
				&& !entity.getAttributeBooleanValue(ElementAttributesExtend.LAYER_WITH_MECHANICAL_FIXATIONS)) {
			index = 1;
		}
		return index;
	}

	public List<OptionForm> getOptionForms() {
		return optionForms;
	}

	public void addOptionForm(OptionForm form) {
		// Duplicates by equals are ignored, so a form is never listed twice and never gets a
		// second tab.
		if (!optionForms.contains(form)) {
			optionForms.add(form);
			form.getForm().setOnChangeCommand(checkOkComand);
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The highlight runs before the validity loop, so it happens even when applying is
		// skipped.
		UITools.highLightErrorOnTab(tbtPane);
		// Any invalid form cancels the action silently, and applyLayerOptions is reached only when
		// all forms pass.
		for (OptionForm optionForm : optionForms) {
			if (!optionForm.isFormValid()) {
				return;
			}
		}
		controller.applyLayerOptions();
	}

	public void setOkEnable(boolean objectValidated) {
		cmdOk.setEnabled(objectValidated);
	}

	@Override
	public Dimension getPreferredScrollableViewportSize() {

		return this.getPreferredSize();
	}

	@Override
	public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {

		return GlobalValues.ScrollBarUnitIncrement;
	}

	@Override
	public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {

		// One block scroll is two unit steps, for example 2N pixels when the unit increment is N.
		return GlobalValues.ScrollBarUnitIncrement * 2;
	}

	@Override
	public boolean getScrollableTracksViewportWidth() {
		// Tracking the width and not the height means a surrounding scroll pane scrolls only
		// vertically.
		return true;
	}

	@Override
	public boolean getScrollableTracksViewportHeight() {
		return false;
	}

	public void setSelectedIndex(int index) {
		tbtPane.setSelectedIndex(index);		
	}

	private void addTab(OptionForm optionForm) {
		MechanicalFixationService mechanicalFixationService = MechanicalFixationService.getInstance();
		// A checkbox tab is used only when the fixation service applies to this layer and the form
		// carries a key; otherwise the component is wrapped in its own scroll pane.
		if (mechanicalFixationService.isApplicable(entity) && optionForm.hasKey()) {
			addTabWithCheckBox(optionForm.getKey(), optionForm.getTitle(), optionForm.getComponent());
		} else {
			tbtPane.addTab(optionForm.getTitle(), new JScrollPane(optionForm.getComponent()));
		}
	}

	private void addTabWithCheckBox(IElementAttributes key, String tabTitle, Component editor) {
		// The checkbox state is read from the layer's boolean attribute under the form's key, and
		// the last predicate returns true for every element.
		tbtPane.addTabWithCheckBox(tabTitle, null, editor, entity, key, null, null, (abstractElement, attrib) -> abstractElement.getAttributeBooleanValue(key),
				element -> true);
	}
}
