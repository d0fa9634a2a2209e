/*
 * Builds the editing panel for a double-facade element. In a library-definition context it first
 * adds a form holding the library header and a U calculation panel. It then always puts the
 * double-facade U and G attributes into a tabbed pane. Outside library definition it also adds the
 * glazing area, a justification editor and a shady-angle tab. The constructor runs initialize and
 * then commonValidation, and initialize ends with showHide, which needs the fields it created to
 * already exist.
 */
package com.quasara.peb.ui.swing.paroi.doublefacade;

import static java.awt.GridBagConstraints.HORIZONTAL;
import static java.awt.GridBagConstraints.WEST;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.libraries.elements.DoubleFacade;
import com.quasara.peb.model.util.ParoiClassifier;
import com.quasara.peb.ui.swing.component.form.GuiAttribute;
import com.quasara.peb.ui.swing.component.pane.GTabbedPane;
import com.quasara.peb.ui.swing.component.panel.BasicForm;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;
import com.quasara.peb.ui.swing.elementattribute.editor.JustificationDocumentEditor;
import com.quasara.peb.ui.swing.library.LibraryElementHeaderView;
import com.quasara.peb.ui.swing.paroi.ShadyAngleAttributeEditor;
import com.quasara.peb.ui.swing.paroi.UCalculationPanel;

import java.awt.GridBagConstraints;
import java.awt.Insets;

/**
 * This panel is used to set the double facade attribute.
 */

@Deprecated
public class DoubleFacadeAttributeEditor extends AttributeEditor<DoubleFacade> {
	private GTabbedPane doubleFacadeTabbedPane;
	private GuiAttribute g_gdg_heat;
	private GuiAttribute g_gdg_cool;
	private JustificationDocumentEditor justificationEditor;
	private UCalculationPanel uPanel;

	public DoubleFacadeAttributeEditor(DoubleFacade entity, EditorContext... context) {
		super(entity, context);
		setNameVisible(false);
		initialize();
		commonValidation();
	}

	@Override
	protected void initialize() {
		// The header and U calculation form exist only when the element is edited as a library
		// definition.
		if (this.context != null && this.context.isLibraryDefinition()) {
			BasicForm bf = new BasicForm("DoubleFacade-paroi-DB-Attribs");
			bf.addGui(new LibraryElementHeaderView((DoubleFacade) entity, true));
			uPanel = new UCalculationPanel((DoubleFacade) entity, this);
			// Places the U calculation panel at row 2, spanning two columns, stretched
			// horizontally with full horizontal weight and no vertical weight.
			bf.addGui(uPanel, new GridBagConstraints(0, 2, 2, 1, 1.0, 0.0, WEST, HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
			addGui(bf);
		}
		doubleFacadeTabbedPane = new GTabbedPane(entity);
		BasicForm doubleFacadePanel = new BasicForm("DoubleFacade");
		doubleFacadePanel.addGuiAttribute(entity, ElementAttributes.U_GDG_HEAT, noUndo);
		doubleFacadePanel.addGuiAttribute(entity, ElementAttributes.U_GDG_COOL, noUndo);
		doubleFacadePanel.addGuiAttribute(entity, ElementAttributes.U_GDG_VITRAGE, noUndo);
		// Only the G fields are kept in fields, because showHide toggles their visibility later.
		g_gdg_heat = doubleFacadePanel.addGuiAttribute(entity, ElementAttributes.G_GDG_HEAT, noUndo);
		g_gdg_cool = doubleFacadePanel.addGuiAttribute(entity, ElementAttributes.G_GDG_COOL, noUndo);
		// The glazing area and the justification editor belong to the project context only, so
		// justificationEditor stays null in library definition, and showHide checks the same
		// condition before using it.
		if (!this.context.isLibraryDefinition()) {
			doubleFacadePanel.addGuiAttribute(entity, ElementAttributes.AIRE_GDG_VITRAGE, noUndo);
			justificationEditor = new JustificationDocumentEditor(entity, context);
			doubleFacadePanel.addGui(justificationEditor);
		}
		doubleFacadePanel.labelizeAttribute();
		doubleFacadeTabbedPane.addTab("DoubleFacade", doubleFacadePanel);
		if (!this.context.isLibraryDefinition()) {
			ShadyAngleAttributeEditor shadyAngleEditor = new ShadyAngleAttributeEditor(entity.getParoi(), context);
			shadyAngleEditor.addFiller();
			doubleFacadeTabbedPane.addTab("ombrage", shadyAngleEditor);
		}
		addGui(doubleFacadeTabbedPane, nullInsets);
		addFiller();
		// Runs last because it reads g_gdg_heat, g_gdg_cool, justificationEditor and the tab pane,
		// which are all created above.
		showHide();
	}

	private void showHide() {
		if (!this.context.isLibraryDefinition()) {
			boolean isEAttributesNeeded = ParoiClassifier.isEAttributesNeeded(entity.getParoi());
			g_gdg_heat.visible(isEAttributesNeeded);
			g_gdg_cool.visible(isEAttributesNeeded);
			if (entity.isProtectionAndShadyAngleUnavailable() && doubleFacadeTabbedPane != null) {
				// Outside library definition the shady-angle tab is added last, so getTabCount() -
				// 1 selects it; with only these two tabs that is index 1.
				doubleFacadeTabbedPane.setFullyEnableAt(doubleFacadeTabbedPane.getTabCount() - 1, false);
			}
			// The justification editor always lists the three U attributes, and lists the G
			// attributes only when they are visible, so the two stay in step.
			justificationEditor.addAttribute(ElementAttributes.U_GDG_HEAT);
			justificationEditor.addAttribute(ElementAttributes.U_GDG_COOL);
			justificationEditor.addAttribute(ElementAttributes.U_GDG_VITRAGE);
			if (isEAttributesNeeded) {
				justificationEditor.addAttribute(ElementAttributes.G_GDG_HEAT);
				justificationEditor.addAttribute(ElementAttributes.G_GDG_COOL);
			}
		}

	}

}
