/*
 * Builds an edit form for a StudiedTechnic in which the fields shown depend on the technic type
 * stored on the entity. The constructor sets noUndo and the validator before initialize runs.
 * initialize creates all nineteen attribute widgets, applies visibility once, and then adds
 * labels, a filler and common validation. updateAttributesVisibility hides every widget, shows the
 * fields common to all types, and then reveals those specific to the stored type. It runs again
 * after every generalKeyType callback, so the form follows the entity's current type.
 */
package com.quasara.peb.ui.swing.administrative.document;

import com.quasara.peb.model.administrative.technic.StudiedTechnic;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.ui.swing.component.form.GuiAttribute;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;
import com.quasara.peb.util.GlobalValues;

/**
 * Editor for a studied technic; shows only the attributes relevant to the selected technic type.
 */
public class StudiedTechnicAttributeEditor extends AttributeEditor<StudiedTechnic> {

	/**
	 * Widget for the technic type itself; it is shown only in debug mode, but the entity value
	 * behind it decides which other widgets appear.
	 */
	private GuiAttribute	studiedTechnic;
	private GuiAttribute	technologyType;
	private GuiAttribute	dureeVie;
	private GuiAttribute	surfCapteurs;
	private GuiAttribute	volStockage;
	private GuiAttribute	fracSolaireUtile;
	private GuiAttribute	puissCrete;
	private GuiAttribute	coutSpec;
	private GuiAttribute	puissTherm;
	private GuiAttribute	rendTherm;
	private GuiAttribute	puissElec;
	private GuiAttribute	rendElec;
	private GuiAttribute	copTest;
	private GuiAttribute	typeAppoint;
	private GuiAttribute	ecoEnPrimaire;
	private GuiAttribute	ecoCo2;
	private GuiAttribute	coutEcon;
	private GuiAttribute	tpsRetSimple;
	private GuiAttribute	other;

	public StudiedTechnicAttributeEditor(final StudiedTechnic entity, final EditorContext... context) {
		super(entity, context);

		// These are set before initialize, which passes noUndo to every addGuiAttribute call.
		this.noUndo = true;
		validator = getVisibilityValidator(this);
		this.setNameVisible(false);
		initialize();
	}

	/**
	 * Initialize this editor with labels and widgets for this component and its subcomponents. This initialization method is called only once, when the component is constructed.
	 */
	@Override
	protected void initialize() {
		// Every widget must exist before updateAttributesVisibility runs, because that method
		// calls visible() on most of them without a null check.
		studiedTechnic = addGuiAttribute(entity, ElementAttributes.STUDIED_TEC_TYPE_RW, noUndo);
		technologyType = addGuiAttribute(entity, ElementAttributes.STUDIED_TEC_TYPE_TECHNOLOGIE, noUndo);
		dureeVie = addGuiAttribute(entity, ElementAttributes.STUDIED_TEC_DUREE_VIE, noUndo);
		surfCapteurs = addGuiAttribute(entity, ElementAttributes.STUDIED_TEC_SURFACE_CAPTEURS, noUndo);
		volStockage = addGuiAttribute(entity, ElementAttributes.STUDIED_TEC_VOLUME_STOCKAGE, noUndo);
		puissCrete = addGuiAttribute(entity, ElementAttributes.STUDIED_TEC_PUISS_CRETE, noUndo);
		fracSolaireUtile = addGuiAttribute(entity, ElementAttributes.STUDIED_TEC_FRACTION_SOLAIRE_UTILE, noUndo);
		coutSpec = addGuiAttribute(entity, ElementAttributes.STUDIED_TEC_COUT_SPECIFIQUE, noUndo);
		puissTherm = addGuiAttribute(entity, ElementAttributes.STUDIED_TEC_PUISS_THERM, noUndo);
		rendTherm = addGuiAttribute(entity, ElementAttributes.STUDIED_TEC_REND_THERM, noUndo);
		puissElec = addGuiAttribute(entity, ElementAttributes.STUDIED_TEC_PUISS_ELEC, noUndo);
		rendElec = addGuiAttribute(entity, ElementAttributes.STUDIED_TEC_REND_ELEC, noUndo);
		copTest = addGuiAttribute(entity, ElementAttributes.STUDIED_TEC_COP_TEST, noUndo);
		typeAppoint = addGuiAttribute(entity, ElementAttributes.STUDIED_TEC_TYPE_APPOINT, noUndo);
		ecoEnPrimaire = addGuiAttribute(entity, ElementAttributes.STUDIED_TEC_ECO_ANNUEL_ENERGIE_PRIMAIRE, noUndo);
		ecoCo2 = addGuiAttribute(entity, ElementAttributes.STUDIED_TEC_ECO_ANNUEL_CO2, noUndo);
		coutEcon = addGuiAttribute(entity, ElementAttributes.STUDIED_TEC_COUT_ECONOMIQUE, noUndo);
		tpsRetSimple = addGuiAttribute(entity, ElementAttributes.STUDIED_TEC_TEMPS_RETOUR_SIMPLE, noUndo);
		other = addGuiAttribute(entity, ElementAttributes.STUDIED_TEC_OTHER, noUndo);

		// Applied here so that the first display already matches the stored type, before any edit
		// has triggered generalKeyType.
		updateAttributesVisibility();

		// labelize attributes
		labelizeAttribute();
		// add a filler label
		addFiller();
		commonValidation();
	}

	/**
	 * Sets the final visibility for every widget. For STUDIED_TEC_TYPE_PAC_ECS the visible widgets
	 * are the seven common ones (technologyType, dureeVie, ecoEnPrimaire, ecoCo2, coutEcon,
	 * tpsRetSimple, other) plus volStockage, puissTherm, copTest and typeAppoint; the type widget
	 * is added only in debug mode.
	 */
	private void updateAttributesVisibility() {
		hideAll();
		this.studiedTechnic.visible(GlobalValues.isDebug);
		technologyType.visible(true);
		dureeVie.visible(true);
		ecoEnPrimaire.visible(true);
		ecoCo2.visible(true);
		coutEcon.visible(true);
		tpsRetSimple.visible(true);
		other.visible(true);
		// The local variable shadows the field of the same name and reads the entity's stored
		// value, not the widget. If this value is null, the enum switch below throws
		// NullPointerException.
		ElementAttributes studiedTechnic = entity.getAttributeValue(ElementAttributes.STUDIED_TEC_TYPE_RW, ElementAttributes.class);

		// Both heat-pump cases show the same widgets, and cogeneration and the collective system
		// also share a set. Any other type, through default, leaves only the common fields
		// visible.
		switch (studiedTechnic) {
			case STUDIED_TEC_TYPE_SOLAR_THERMAL_CAPTORS_ECS :
				surfCapteurs.visible(true);
				volStockage.visible(true);
				fracSolaireUtile.visible(true);
				break;
			case STUDIED_TEC_TYPE_SOLAR_PV_CAPTORS :
				surfCapteurs.visible(true);
				puissCrete.visible(true);
				fracSolaireUtile.visible(true);
				coutSpec.visible(true);
				break;
			case STUDIED_TEC_TYPE_HIGH_EFFICIENCY_COGEN :
				volStockage.visible(true);
				puissTherm.visible(true);
				rendTherm.visible(true);
				puissElec.visible(true);
				rendElec.visible(true);
				break;
			case STUDIED_TEC_TYPE_PAC_ECS :
				volStockage.visible(true);
				puissTherm.visible(true);
				copTest.visible(true);
				typeAppoint.visible(true);
				break;
			case STUDIED_TEC_TYPE_PAC_HEATING :
				volStockage.visible(true);
				puissTherm.visible(true);
				copTest.visible(true);
				typeAppoint.visible(true);
				break;
			case STUDIED_TEC_TYPE_BIOMASS_GENERATOR :
				volStockage.visible(true);
				puissTherm.visible(true);
				rendTherm.visible(true);
				break;
			case STUDIED_TEC_TYPE_COLLECTIVE_OR_URBAN_HEAT_OR_COLD_SYSTEM :
				volStockage.visible(true);
				puissTherm.visible(true);
				rendTherm.visible(true);
				puissElec.visible(true);
				rendElec.visible(true);
				break;
			default :
				break;
		}
	}

	/**
	 * Null entries are skipped, so a widget that has not been created yet is left alone.
	 */
	private void hideAll() {
		GuiAttribute[] attribs = new GuiAttribute[] {studiedTechnic, technologyType, dureeVie, surfCapteurs, volStockage, fracSolaireUtile, puissCrete, coutSpec, puissTherm, rendTherm,
				puissElec, rendElec, copTest, typeAppoint, ecoEnPrimaire, ecoCo2, coutEcon, tpsRetSimple, other};
		for (GuiAttribute attrib : attribs) {
			if (attrib != null)
				attrib.visible(false);
		}
	}

	/**
	 * The base handling runs first, so the entity already holds the new value when visibility is
	 * recomputed.
	 */
	@Override
	protected void generalKeyType(final GuiAttribute self) {
		super.generalKeyType(self);
		updateAttributesVisibility();
	}
}
