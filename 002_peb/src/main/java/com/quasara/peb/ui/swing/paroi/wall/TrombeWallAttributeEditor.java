/*
 * Builds the attribute editor for a Trombe wall. In library definition it adds an info header, a U
 * calculation panel and the new-or-renewed attribute; in every context it adds the U_DIRECT
 * choice, a direct-U panel, the layer editor and the solar and air-layer fields.
 * updateAttribVisibility shows either the direct-U panel or the layer editor and hides solar
 * fields the wall's environment does not need; it runs at build time and on each key typed.
 * Changes in the sub-panels trigger commonValidation.
 */
package com.quasara.peb.ui.swing.paroi.wall;

import com.quasara.peb.model.action.ClickCommand;
import com.quasara.peb.model.action.Command;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.libraries.elements.AbstractWall;
import com.quasara.peb.model.libraries.elements.TrombeWall;
import com.quasara.peb.model.util.ParoiClassifier;
import com.quasara.peb.ui.swing.component.form.GuiAttribute;
import com.quasara.peb.ui.swing.component.panel.BasicForm;
import com.quasara.peb.ui.swing.component.util.GuiAttributeFactory;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;
import com.quasara.peb.ui.swing.elementattribute.editor.JustificationDocumentEditor;
import com.quasara.peb.ui.swing.library.LibraryElementHeaderView;
import com.quasara.peb.ui.swing.paroi.ShadyAngleAttributeEditor;
import com.quasara.peb.ui.swing.paroi.UCalculationPanel;
import com.quasara.peb.util.Messages;

import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.border.TitledBorder;

public class TrombeWallAttributeEditor extends AttributeEditor<TrombeWall> {

	private AbstractWallAttributeEditor awe;

	private BasicForm uPanel;

	private BasicForm uDirectPanel;

	private GuiAttribute coefAbsorption;

	private BasicForm airVentilLayerPanel;

	/**
	 * Exists only outside library definition; it stays null otherwise, which the check in
	 * updateAttribVisibility relies on.
	 */
	private AttributeEditor shadyAngleEditor;

	private GuiAttribute transNegligible;

	private GuiAttribute gt_h;

	private GuiAttribute gt_l;

	public TrombeWallAttributeEditor(TrombeWall wall, EditorContext... contexts) {
		super(wall, contexts);
		setNameVisible(false);
		initialize();
		// Runs a first validation once all widgets exist, because initialize has to finish first.
		commonValidation();
	}

	@Override
	protected void initialize() {

		// Shared by the direct-U, solar and air-layer panels so that any change in them
		// re-validates the whole editor.
		Command commonValidationCmd = new ClickCommand() {
			@Override
			public void execute() {
				commonValidation();
			}
		};

		// Partie Paroi de la base de données
		// ---------------------------------------------------
		if ((context != null) && context.isLibraryDefinition()) {
			// The library-only block; uPanel stays null outside it, which is checked at the end of
			// initialize.
			BasicForm bf = new BasicForm("TrombeWall-paroi-DB-Attribs");
			// note header d'info
			bf.addGui(new LibraryElementHeaderView((TrombeWall) entity, true));

			uPanel = new UCalculationPanel<>((TrombeWall) entity, this);
			bf.addGui(
					uPanel, new GridBagConstraints( //
							0, 2, 2, 1, 1.0, 0.0, //
							WEST, HORIZONTAL, //
							new Insets(2, 2, 2, 2), 0, 0
					));

			addGui(bf);
			addGuiAttribute(ElementAttributesExtend.PAROI_NEW_OR_RENEWED);
		}

		// Panneau relatif au U direct
		// --------------------------------------------------------------------------------

		// Choix de Calcul
		addGuiAttribute(entity, ElementAttributes.U_DIRECT, noUndo);
		// Groups the manual U value and its justification document so that both are shown or
		// hidden together with one call.
		uDirectPanel = new BasicForm("TrombeWall.DirectPanel");

		// Valeur de U
		uDirectPanel.addGui(GuiAttributeFactory.createGuiAttribute(entity, ElementAttributes.U, noUndo));
		uDirectPanel.addGui(new JustificationDocumentEditor(entity, new IElementAttributes[] { ElementAttributes.U }, context));
		// Ombrage
		if(!context.isLibraryDefinition()) {
			// The shading editor is built on the wall's paroi, not the Trombe wall itself, and
			// only outside library definition.
			shadyAngleEditor = new ShadyAngleAttributeEditor(entity.getParoi(),context);
			shadyAngleEditor.setBorder(new TitledBorder(Messages.getString("ombrage")));
			uDirectPanel.addGui(shadyAngleEditor);
		}
		uDirectPanel.setOnChangeCommand(commonValidationCmd);

		addGui(uDirectPanel);

		// Panneau relatif aux couches
		// --------------------------------------------------------------------------------

		awe = new AbstractWallAttributeEditor((AbstractWall) entity, context);
		// Fills the remaining space in both directions with weight 1.0, as the layer table is the
		// part that grows.
		addGui(awe, nullInsets, CENTER, BOTH, 1.0);

		// These two are registered with this editor as listener so their changes reach
		// generalKeyType and refresh visibility.
		transNegligible = addGuiAttribute(entity, ElementAttributes.SOLAR_ENERGY_SYSTEM_TRANSMISSION_NEGLIGEABLE, this, noUndo);
		coefAbsorption = addGuiAttribute(entity, ElementAttributes.SOLAR_ENERGY_SYSTEM_ALPHA, this, noUndo);

		// Caractérisation des performances solaires
		BasicForm solarImpact = new BasicForm("TrombeWall.SolarImpact");
		solarImpact.setBorder(new TitledBorder(Messages.getString("SolarSystem")));

		solarImpact.addGuiAttribute(entity, ElementAttributes.SOLAR_ENERGY_SYSTEM_RT, noUndo);
		gt_h = solarImpact.addGuiAttribute(entity, ElementAttributes.SOLAR_ENERGY_SYSTEM_GT_H, noUndo);
		gt_l = solarImpact.addGuiAttribute(entity, ElementAttributes.SOLAR_ENERGY_SYSTEM_GT_L, noUndo);

		solarImpact.setOnChangeCommand(commonValidationCmd);
		addGui(solarImpact);

		// Labelling is applied after the solar fields are added so that it covers all three of
		// them.
		solarImpact.labelizeAttribute();

		airVentilLayerPanel = new BasicForm("TrombeWall.AirVentilLayer");
		airVentilLayerPanel.setBorder(new TitledBorder(Messages.getString("LayerAirNonVentil")));
		airVentilLayerPanel.addGuiAttribute(entity, ElementAttributes.SOLAR_ENERGY_SYSTEM_AIR_THICKNESS, noUndo);

		airVentilLayerPanel.setOnChangeCommand(commonValidationCmd);
		addGui(airVentilLayerPanel);

		// Visibility is set before labelling, so the initial layout matches the current U_DIRECT
		// and environment values.
		updateAttribVisibility();
		labelizeAttribute(this);
		if(uPanel != null) {
			// Runs after this editor's labels are laid out and passes the inherited maxWidth to
			// uPanel.
			uPanel.labelizeAttribute(maxWidth);
		}
	}

	@Override
	protected void generalKeyType(GuiAttribute gui) {
		// Visibility is refreshed before the superclass handling so that it reflects the value
		// just typed.
		updateAttribVisibility();

		super.generalKeyType(gui);
	}

	/**
	 * Met à jour la visibilité des attributs en fonction des valeurs d'autres attributes.
	 */
	private void updateAttribVisibility() {
		// Both panels are hidden first and exactly one is shown again: the direct-U panel when
		// U_DIRECT is true, the layer editor otherwise.
		uDirectPanel.visible(false);
		awe.visible(false);

		// Si le U est direct ou non
		if (entity.getAttributeBooleanValue(ElementAttributes.U_DIRECT)) {
			uDirectPanel.visible(true);
		} else {
			awe.visible(true);
		}

		// Library definition always needs the extra solar fields; otherwise the paroi's
		// environment decides through ParoiClassifier.
		boolean isEAttributesNeeded = context.isLibraryDefinition() || (ParoiClassifier.isEAttributesNeeded(entity.getParoi()));

		// la transmission est négligeable ou pas
		boolean isCoeffNegligible = entity.isValuePresent(ElementAttributes.SOLAR_ENERGY_SYSTEM_TRANSMISSION_NEGLIGEABLE)
				&& (Boolean) entity.getAttributeValue(ElementAttributes.SOLAR_ENERGY_SYSTEM_TRANSMISSION_NEGLIGEABLE, Boolean.class);

		// uniquement afficher certaines combos selon l'environnement du mur
		transNegligible.visible(isEAttributesNeeded);
		// The absorption coefficient also needs transmission not negligible; an unset transmission
		// value counts as not negligible because presence is checked first. Example: library
		// definition with transmission negligible shows transNegligible, gt_h and gt_l but hides
		// coefAbsorption.
		coefAbsorption.visible(isEAttributesNeeded && !isCoeffNegligible);
		gt_h.visible(isEAttributesNeeded);
		gt_l.visible(isEAttributesNeeded);

		// The shading editor is disabled here when the wall reports protection and shady angle
		// unavailable outside library definition.
		if ((shadyAngleEditor != null) && entity.isProtectionAndShadyAngleUnavailable() && !context.isLibraryDefinition()) {
			shadyAngleEditor.setEnabled(false);
		}
	}
}
