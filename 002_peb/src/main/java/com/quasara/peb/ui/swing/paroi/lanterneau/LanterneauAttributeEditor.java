/*
 * Builds the editing form for a Lanterneau element. In library-definition mode it adds a header, a
 * U-calculation panel and the new-or-renewed attribute; otherwise it adds a tabbed pane with
 * protection and shading editors for the element's paroi. The area, costière, Utp and GG_I
 * attributes and a warning label are added in both modes. The constructor runs initialize and then
 * commonValidation. While shown, the editor listens for THETA, Utp and FACTEUR_FC_LIST changes and
 * re-derives the warning's visibility from whether Utp_OPERATIONAL is visible.
 */
package com.quasara.peb.ui.swing.paroi.lanterneau;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.libraries.elements.Lanterneau;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.notification.AttributeChangeListener;
import com.quasara.peb.ui.swing.component.form.GuiAttribute;
import com.quasara.peb.ui.swing.component.label.InfoLabel;
import com.quasara.peb.ui.swing.component.pane.GTabbedPane;
import com.quasara.peb.ui.swing.component.panel.BasicForm;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;
import com.quasara.peb.ui.swing.library.LibraryElementHeaderView;
import com.quasara.peb.ui.swing.paroi.ProtectionListAttributeEditor;
import com.quasara.peb.ui.swing.paroi.ShadyAngleAttributeEditor;
import com.quasara.peb.ui.swing.paroi.UCalculationPanel;

import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.BorderFactory;

public class LanterneauAttributeEditor extends AttributeEditor<Lanterneau> implements AttributeChangeListener {

	/**
	 * The tab fields are set only outside library-definition mode and stay null otherwise, so any
	 * code using them must test the same context condition.
	 */
	private AttributeEditor<?> shadyAnglePanel;
	private AttributeEditor<?> protections;
	private GTabbedPane tabPane;

	private InfoLabel labelInclinedParoi;

	public LanterneauAttributeEditor(Lanterneau lanterneau, EditorContext... contexts) {
		super(lanterneau, contexts);

		this.setNameVisible(false);
		initialize();
		commonValidation();
	}

	@Override
	protected void initialize() {
		// A null context counts as "not a library definition", both here and in the tab-building
		// branch and showHide.
		if (context != null && context.isLibraryDefinition()) {
			BasicForm bf = new BasicForm("Lanterneau-paroi-DB-Attribs");
			bf.addGui(new LibraryElementHeaderView((Lanterneau) entity, true));
			bf.addGui(new UCalculationPanel((Lanterneau) entity, this), new GridBagConstraints(0, 2, 2, 1, 1.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));

			addGui(bf);

			this.addGuiAttribute(ElementAttributesExtend.PAROI_NEW_OR_RENEWED);
		}

		GuiAttribute<?> area = this.addGuiAttribute(entity, ElementAttributesExtend.AREA_LANTERNEAU, noUndo);

		// The same area attribute gets a different label depending on the entity's isVL flag.
		if (this.entity.isVL()) {
			area.setLabelKey("LANTERNEAU_AREA_VL");
		} else {
			area.setLabelKey("LANTERNEAU_AREA");
		}

		this.addGuiAttribute(entity, ElementAttributesExtend.AVEC_COSTIERE, noUndo);
		this.addGuiAttribute(entity, ElementAttributesExtend.A_RC, noUndo);
		this.addGuiAttribute(entity, ElementAttributesExtend.U_RC, noUndo);
		this.addGuiAttribute(entity, ElementAttributesExtend.A_R, noUndo);
		this.addGuiAttribute(entity, ElementAttributesExtend.U_R, noUndo);

		GuiAttribute<?> utp = this.addGuiAttribute(entity, ElementAttributes.Utp, noUndo);
		// The label key is the Utp attribute's name with "_LANTERNEAU" appended.
		utp.setLabelKey(ElementAttributes.Utp.getName() + "_LANTERNEAU");

		this.addGuiAttribute(entity, ElementAttributesExtend.Utp_OPERATIONAL, noUndo);

		// Created before updateVisibility runs at the end of initialize, which dereferences it.
		this.labelInclinedParoi = new InfoLabel("warning.enter.vertical.position.value");
		addGui(labelInclinedParoi);

		this.addGuiAttribute(entity, ElementAttributes.GG_I, noUndo);

		if (context == null || !context.isLibraryDefinition()) {
			tabPane = new GTabbedPane(this.entity);
			protections = new ProtectionListAttributeEditor(this.entity.getParoi(), context);
			protections.setBorder(BorderFactory.createEmptyBorder());
			tabPane.addTab("Protections", protections);

			shadyAnglePanel = new ShadyAngleAttributeEditor(this.entity.getParoi(), context);
			shadyAnglePanel.addFiller();
			tabPane.addTab("ombrage", shadyAnglePanel);

			addGui(tabPane);
		}
		// Must run after the tab pane is built, because showHide works on tabPane and its two
		// panels.
		showHide();
		getLabelPreferredSize(this);
		labelizeAttribute(this);
		this.addFiller();
		updateVisibility();
	}

	/**
	 * Runs once from initialize. When protection and shading are unavailable, the tabs are
	 * disabled but kept. When the entity has no solar gains, both tabs are removed from the pane.
	 */
	private void showHide() {
		if (context == null || !context.isLibraryDefinition()) {
			// compute absence of ombrage and protection tab
			tabPane.setEnabled(shadyAnglePanel, !entity.isProtectionAndShadyAngleUnavailable());
			tabPane.setFullyEnabled(protections, !entity.isProtectionAndShadyAngleUnavailable());
			// hide ombrage panel and protection tab in case of no solar gains
			if (!entity.hasSolarGains()) {
				if (shadyAnglePanel != null) {
					tabPane.remove(shadyAnglePanel);
				}

				if (protections != null) {
					tabPane.remove(protections);
				}
			}
		}
	}

	@Override
	public void addNotify() {
		// Registration happens when the component joins a displayable hierarchy, so notifications
		// arrive only once the editor is on screen.
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.THETA);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.Utp);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.FACTEUR_FC_LIST);

		super.addNotify();
	}

	@Override
	public void attributeChanged(Object object, Object attribute) {
		// The notified attribute is compared by identity with the shared attribute constants.
		if (attribute == ElementAttributes.THETA || attribute == ElementAttributes.Utp
				|| attribute == ElementAttributes.FACTEUR_FC_LIST) {
			this.refreshAttributes();
		}

		// Runs for every notification received, not only the three refresh triggers.
		this.updateVisibility();
	}

	private void updateVisibility() {
		// The warning is visible exactly when the Utp_OPERATIONAL field is visible according to
		// attributeDependency.
		labelInclinedParoi.setVisible(attributeDependency.isVisible(ElementAttributesExtend.Utp_OPERATIONAL));
	}
}
