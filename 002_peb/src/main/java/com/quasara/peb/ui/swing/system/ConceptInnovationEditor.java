/*
 * Builds the form for one concept innovation. The form has a post chooser limited to posts valid
 * for the entity's region, an input-mode choice and a warning label. It also has an energy-sector
 * impact flag with a sector chooser, a percentage field, a yearly field, twelve monthly fields and
 * a justification editor. checkVisibleDependency alone decides which of these are visible; it runs
 * once after every field exists and again whenever the post, the input mode or the impact flag
 * changes. The name of the selected post picks a Calculation, which chooses between the yearly and
 * monthly fields and supplies their unit label.
 */
package com.quasara.peb.ui.swing.system;

import com.quasara.peb.logic.conceptinnovation.ConceptInnovationServices;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.VentilationZone;
import com.quasara.peb.model.libraries.systems.ConceptInnovation;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.ui.swing.common.IGuiChoiceAttribute;
import com.quasara.peb.ui.swing.common.ValueChangeListener;
import com.quasara.peb.ui.swing.component.form.GuiAttribute;
import com.quasara.peb.ui.swing.component.label.InfoLabel;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;
import com.quasara.peb.ui.swing.elementattribute.editor.JustificationDocumentEditor;

import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;

/**
 * Handles the main editor of a {@link ConceptInnovation} element.
 * 
 */
public class ConceptInnovationEditor extends AttributeEditor<ConceptInnovation> {
	/**
	 * Shown instead of the twelve monthly fields when the Calculation of the selected post reports
	 * an annual value.
	 */
	private GuiAttribute year_value;
	private GuiAttribute month_value_1; // Janvier
	private GuiAttribute month_value_2; // February
	private GuiAttribute month_value_3; // Mars
	private GuiAttribute month_value_4; // April
	private GuiAttribute month_value_5; // May
	private GuiAttribute month_value_6; // June
	private GuiAttribute month_value_7; // July
	private GuiAttribute month_value_8; // August
	private GuiAttribute month_value_9; // September
	private GuiAttribute month_value_10; // October
	private GuiAttribute month_value_11; // November
	private GuiAttribute month_value_12; // December
	/**
	 * Shown only when the input mode is CI_USE_PERCENTAGE_VALUE; for VL entities its label key is
	 * switched below.
	 */
	private GuiAttribute percentage_value;
	private IGuiChoiceAttribute ci_post;

	/**
	 * Shown only for posts that ConceptInnovationServices reports as impacted by energy sector;
	 * only an explicit false value reveals impactEnergySector.
	 */
	private GuiAttribute ci_isimpact_allenergysector;
	private GuiAttribute ci_use_choice;
	private IGuiChoiceAttribute impactEnergySector;
	/**
	 * Shown only when the input mode is CI_USE_DIRECT_VALUE.
	 */
	private JLabel warn_Replace;

	private JustificationDocumentEditor justificationEditor;

	public ConceptInnovationEditor(ConceptInnovation conceptInnovation, EditorContext... contexts) {
		super(conceptInnovation, contexts);
		this.initialize();
	}

	@Override
	protected void initialize() {
		// The chooser receives only the region-filtered posts; a post change first reapplies
		// visibility and then calls refreshAttributes.
		this.ci_post = guiChoiceAttributeBuilder(entity, ElementAttributes.CI_POSTE).noUndo(noUndo).build();
		ci_post.setPossibleValues(this.filterElements());
		ci_post.addListener(new ValueChangeListener() {
			@Override
			public void somethingChange(GuiAttribute gui) {
				ConceptInnovationEditor.this.checkVisibleDependency();
				ConceptInnovationEditor.this.refreshAttributes();
			}
		});
		this.addGui(this.ci_post);

		// A change of input mode only reapplies visibility, since it decides which value fields
		// are shown.
		this.ci_use_choice = (GuiAttribute) this.guiChoiceAttributeBuilder(entity, ElementAttributes.CI_USE_CHOICE)
				.noUndo(noUndo).build();
		this.ci_use_choice.addListener(new ValueChangeListener() {

			@Override
			public void somethingChange(GuiAttribute gui) {
				ConceptInnovationEditor.this.checkVisibleDependency();
			}
		});
		this.addGui(this.ci_use_choice);

		this.warn_Replace = new InfoLabel("ci.ReplaceResult.warn");
		this.addGui(warn_Replace, new Insets(0, 20, 0, 0));

		this.ci_isimpact_allenergysector = this.addGuiAttribute(entity, ElementAttributes.CI_ISIMPAC_ALLENERGYSECTOR,
				noUndo);
		this.ci_isimpact_allenergysector.addListener(new ValueChangeListener() {
			@Override
			public void somethingChange(GuiAttribute gui) {
				ConceptInnovationEditor.this.checkVisibleDependency();
			}
		});

		// The sector choices are gathered once, when this chooser is built.
		this.impactEnergySector = this.guiChoiceAttributeBuilder(entity, "impactEnergeticSector")
				.labelKey("impactEnergeticSector").noUndo(noUndo).values(this.getEnergeticSectors()).build();
		this.addGui(this.impactEnergySector);

		this.percentage_value = this.addGuiAttribute(entity, ElementAttributes.CI_PERCENTAGE_VALUE, this, noUndo);
		if (this.entity.isVL()) {
			percentage_value.setLabelKey("CI_USE_PERCENTAGE_VALUE");
		}

		this.year_value = this.addGuiAttribute(entity, ElementAttributes.CI_YEAR_VALUE, this, noUndo);
		this.month_value_1 = this.addGuiAttribute(entity, ElementAttributes.CI_MONTH_VALUE_1, this, noUndo);
		this.month_value_2 = this.addGuiAttribute(entity, ElementAttributes.CI_MONTH_VALUE_2, this, noUndo);
		this.month_value_3 = this.addGuiAttribute(entity, ElementAttributes.CI_MONTH_VALUE_3, this, noUndo);
		this.month_value_4 = this.addGuiAttribute(entity, ElementAttributes.CI_MONTH_VALUE_4, this, noUndo);
		this.month_value_5 = this.addGuiAttribute(entity, ElementAttributes.CI_MONTH_VALUE_5, this, noUndo);
		this.month_value_6 = this.addGuiAttribute(entity, ElementAttributes.CI_MONTH_VALUE_6, this, noUndo);
		this.month_value_7 = this.addGuiAttribute(entity, ElementAttributes.CI_MONTH_VALUE_7, this, noUndo);
		this.month_value_8 = this.addGuiAttribute(entity, ElementAttributes.CI_MONTH_VALUE_8, this, noUndo);
		this.month_value_9 = this.addGuiAttribute(entity, ElementAttributes.CI_MONTH_VALUE_9, this, noUndo);
		this.month_value_10 = this.addGuiAttribute(entity, ElementAttributes.CI_MONTH_VALUE_10, this, noUndo);
		this.month_value_11 = this.addGuiAttribute(entity, ElementAttributes.CI_MONTH_VALUE_11, this, noUndo);
		this.month_value_12 = this.addGuiAttribute(entity, ElementAttributes.CI_MONTH_VALUE_12, this, noUndo);

		// justification editor
		this.justificationEditor = new JustificationDocumentEditor(this.entity, this.context);
		this.addGui(this.justificationEditor);

		// Visibility is applied only after every field and the justification editor exist, because
		// checkVisibleDependency touches all of them.
		this.checkVisibleDependency();
		this.labelizeAttribute();
		this.commonValidation();
		this.addFiller();
	}

	/**
	 * Gives the yearly field and every monthly field the unit of the current post's Calculation;
	 * with no post selected the label is the empty string.
	 */
	private void setUnites() {
		String unit = this.getUnitLabel();
		this.month_value_1.setUnitLabel(unit);
		this.month_value_2.setUnitLabel(unit);
		this.month_value_3.setUnitLabel(unit);
		this.month_value_4.setUnitLabel(unit);
		this.month_value_5.setUnitLabel(unit);
		this.month_value_6.setUnitLabel(unit);
		this.month_value_7.setUnitLabel(unit);
		this.month_value_8.setUnitLabel(unit);
		this.month_value_9.setUnitLabel(unit);
		this.month_value_10.setUnitLabel(unit);
		this.month_value_11.setUnitLabel(unit);
		this.month_value_12.setUnitLabel(unit);
		this.year_value.setUnitLabel(unit);

	}

	/**
	 * Shows only the fields relevant to the selected post, input choice and
	 * energy sector impact.
	 */
	private void checkVisibleDependency() {
		// The justification editor depends only on VL, not on the post or the input mode.
		this.justificationEditor.visible(!this.entity.isVL());
		// visible de base
		this.ci_use_choice.visible(false);
		this.ci_isimpact_allenergysector.visible(false);
		this.impactEnergySector.visible(false);
		this.showMonthValues(false);
		this.year_value.visible(false);
		this.percentage_value.visible(false);
		this.warn_Replace.setVisible(false);

		ElementAttributes poste = this.entity.getAttributeValue(ElementAttributes.CI_POSTE, ElementAttributes.class);

		if (poste != null) { // On affiche les autres parametres uniquement
			// quand un poste est selectionne
			if (!this.entity.isVL()) {
				this.ci_use_choice.visible(true);
			}
			IElementAttributes introChoice = this.entity.getAttributeValue(ElementAttributes.CI_USE_CHOICE,
					ElementAttributes.class);
			// Example: with a post selected, direct-value mode and an annual Calculation, the
			// warning label and the yearly field appear with the unit label. In percentage mode
			// only the percentage field appears, and units are not touched.
			if (introChoice != null) {
				if (introChoice == ElementAttributes.CI_USE_PERCENTAGE_VALUE) {
					this.percentage_value.visible(true);
				} else {
					if (introChoice == ElementAttributes.CI_USE_DIRECT_VALUE) {
						this.warn_Replace.setVisible(true);
					}
					Calculation calculation = this.getCalculationByString(poste.name());
					if (!calculation.isAnnualValue()) {
						this.showMonthValues(true);
					} else {
						this.year_value.visible(true);
					}
					this.setUnites();
				}

				// The impact flag is considered only once an input mode is chosen; a null or true
				// flag value keeps the sector chooser hidden.
				if (ConceptInnovationServices.checkIsImpactByEnergySector(poste)) {
					this.ci_isimpact_allenergysector.visible(true);
					Boolean allSE = this.entity.getAttributeValue(ElementAttributes.CI_ISIMPAC_ALLENERGYSECTOR,
							Boolean.class);
					if (allSE != null && !allSE) {
						this.impactEnergySector.visible(true);
					}
				}
			}
		}
	}

	/**
	 * Looks up the Calculation whose name equals the given post name, so each post used here
	 * relies on sharing its name with a Calculation.
	 */
	private Calculation getCalculationByString(String calcString) {
		Calculation calculation = null;
		if (Calculation.valueOf(calcString) != null) {
			calculation = Calculation.valueOf(calcString);
		}
		return calculation;
	}

	private void showMonthValues(boolean isShow) {
		this.month_value_1.visible(isShow);
		this.month_value_2.visible(isShow);
		this.month_value_3.visible(isShow);
		this.month_value_4.visible(isShow);
		this.month_value_5.visible(isShow);
		this.month_value_6.visible(isShow);
		this.month_value_7.visible(isShow);
		this.month_value_8.visible(isShow);
		this.month_value_9.visible(isShow);
		this.month_value_10.visible(isShow);
		this.month_value_11.visible(isShow);
		this.month_value_12.visible(isShow);
	}

	/**
	 * Returns the post options that apply to the region of the entity.
	 */
	private ArrayList<IElementAttributes> filterElements() {
		// Keeps each CI_POSTE option that checkPosteRegionAdapt accepts for this entity, in option
		// order; the result is empty if none qualify.
		ArrayList<IElementAttributes> elementAttributesList = new ArrayList<IElementAttributes>();
		ArrayList<ElementAttributes> ciPostElementAttributes = (ArrayList<ElementAttributes>) ElementAttributes.CI_POSTE
				.getOptions(ElementAttributes.class);

		for (IElementAttributes elementAttributes : ciPostElementAttributes) {
			if (ConceptInnovationServices.checkPosteRegionAdapt(elementAttributes, this.entity)) {
				elementAttributesList.add(elementAttributes);
			}
		}
		return elementAttributesList;
	}

	private List<EnergeticSector> getEnergeticSectors() {
		// Sectors of all ventilation zones in the functional zone are concatenated in zone order;
		// without a functional zone the list is empty.
		FunctionalZone fz = this.entity.getOneContextHolder(FunctionalZone.class);
		List<EnergeticSector> energeticSectorList = new ArrayList<EnergeticSector>();
		if (fz != null) {
			for (VentilationZone ventilationZone : fz.getVentilationZones()) {
				energeticSectorList.addAll(ventilationZone.getEnergeticSectors());
			}
		}
		return energeticSectorList;
	}

	private String getUnitLabel() {
		ElementAttributes ela = this.entity.getAttributeValue(ElementAttributes.CI_POSTE, ElementAttributes.class);
		if (ela != null) {
			Calculation calculation = this.getCalculationByString(ela.name());
			return calculation.getUnit();
		}
		return "";
	}
}
