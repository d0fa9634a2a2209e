/*
 * Edits the technical installation data of a Building in a titled panel. The panel holds nine
 * pairs of fields, each an RMN choice followed by its SA field, plus a disabled SUM_PUISSANCE
 * field. Each SA field is shown only when its RMN value is DOC_ELEM_BUILDING_INSTAL_RMN_R, _M or
 * _N. initialize lays out the fields and then runs the visibility check and validation. Every key
 * typed in a field reruns the visibility check, then validation, then an attribute refresh.
 */
package com.quasara.peb.ui.swing.administrative.document.documenteditor;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.ui.swing.component.form.GuiAttribute;
import com.quasara.peb.ui.swing.component.util.GuiAttributeIndex;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;
import com.quasara.peb.util.Messages;

import javax.swing.BorderFactory;

public class BuildingInstallationTechEditor extends AttributeEditor<Building> {

	public BuildingInstallationTechEditor(Building value,
			EditorContext... context) {
		super(value, context);		
		initialize(); 
	}

	@Override
	protected void initialize() {
		// Clears the panel first, so a second initialize rebuilds it instead of appending
		// duplicate fields.
		removeAll();
		setBorder(BorderFactory.createTitledBorder(Messages.getString("Document.Building.Renovation.InstTech.title")));
		
		addGuiAttribute(entity, ElementAttributes.DOC_ELEM_BUILDING_INSTAL_TECH_RMN_SVH, noUndo);
        addGuiAttribute(entity, ElementAttributes.DOC_ELEM_BUILDING_INSTAL_TECH_SA_SVH , noUndo);         
		
        addGuiAttribute(entity, ElementAttributes.DOC_ELEM_BUILDING_INSTAL_TECH_RMN_SCO, noUndo);
		addGuiAttribute(entity, ElementAttributes.DOC_ELEM_BUILDING_INSTAL_TECH_SA_SCO, noUndo);
		
		addGuiAttribute(entity, ElementAttributes.DOC_ELEM_BUILDING_INSTAL_TECH_RMN_SCL, noUndo);
		addGuiAttribute(entity, ElementAttributes.DOC_ELEM_BUILDING_INSTAL_TECH_SA_SCL, noUndo);
		
		addGuiAttribute(entity, ElementAttributes.DOC_ELEM_BUILDING_INSTAL_TECH_RMN_SCH, noUndo);
		addGuiAttribute(entity, ElementAttributes.DOC_ELEM_BUILDING_INSTAL_TECH_SA_SCH, noUndo);
		
		addGuiAttribute(entity, ElementAttributes.DOC_ELEM_BUILDING_INSTAL_TECH_RMN_SPC, noUndo);
		addGuiAttribute(entity, ElementAttributes.DOC_ELEM_BUILDING_INSTAL_TECH_SA_SPC, noUndo);
		
		addGuiAttribute(entity, ElementAttributes.DOC_ELEM_BUILDING_INSTAL_TECH_RMN_SER, noUndo);
		addGuiAttribute(entity, ElementAttributes.DOC_ELEM_BUILDING_INSTAL_TECH_SA_SER, noUndo);
		
		addGuiAttribute(entity, ElementAttributes.DOC_ELEM_BUILDING_INSTAL_TECH_RMN_SC_OU_REFR_COL, noUndo);
		addGuiAttribute(entity, ElementAttributes.DOC_ELEM_BUILDING_INSTAL_TECH_SA_SC_OU_REFR_COL, noUndo);
		
		addGuiAttribute(entity, ElementAttributes.DOC_ELEM_BUILDING_INSTAL_TECH_RMN_SECLAIRAGE, noUndo);
		addGuiAttribute(entity, ElementAttributes.DOC_ELEM_BUILDING_INSTAL_TECH_SA_SECLAIRAGE, noUndo);
		
		addGuiAttribute(entity, ElementAttributes.DOC_ELEM_BUILDING_INSTAL_TECH_RMN_SFPT, noUndo);
		addGuiAttribute(entity, ElementAttributes.DOC_ELEM_BUILDING_INSTAL_TECH_SA_SFPT, noUndo);
		
		// Shown for display only; the user cannot edit it.
		addGuiAttribute(entity, ElementAttributes.DOC_ELEM_BUILDING_INSTAL_TECH_SUM_PUISSANCE, noUndo).setEnabled(false);
		
		addFiller();
		
		// This must follow the field creation, because the visibility lookup finds only fields
		// already on this form.
		checkAllElementsVisibilty();
		commonValidation();                                     
	}
	
	/**
	 * Appel la methode qui controle si on peut afficher / cacher une donnée si elle respecte ou non certaines conditions
	 */
	private void checkAllElementsVisibilty() {
		// These pairs must match the ones added in initialize; an SA field with no line here never
		// has its visibility changed.
		checkOneElementsVisibilty(ElementAttributes.DOC_ELEM_BUILDING_INSTAL_TECH_RMN_SVH, ElementAttributes.DOC_ELEM_BUILDING_INSTAL_TECH_SA_SVH);
		checkOneElementsVisibilty(ElementAttributes.DOC_ELEM_BUILDING_INSTAL_TECH_RMN_SCO, ElementAttributes.DOC_ELEM_BUILDING_INSTAL_TECH_SA_SCO);
		checkOneElementsVisibilty(ElementAttributes.DOC_ELEM_BUILDING_INSTAL_TECH_RMN_SCL, ElementAttributes.DOC_ELEM_BUILDING_INSTAL_TECH_SA_SCL);
		checkOneElementsVisibilty(ElementAttributes.DOC_ELEM_BUILDING_INSTAL_TECH_RMN_SCH, ElementAttributes.DOC_ELEM_BUILDING_INSTAL_TECH_SA_SCH);
		checkOneElementsVisibilty(ElementAttributes.DOC_ELEM_BUILDING_INSTAL_TECH_RMN_SPC, ElementAttributes.DOC_ELEM_BUILDING_INSTAL_TECH_SA_SPC);
		checkOneElementsVisibilty(ElementAttributes.DOC_ELEM_BUILDING_INSTAL_TECH_RMN_SER, ElementAttributes.DOC_ELEM_BUILDING_INSTAL_TECH_SA_SER);
		checkOneElementsVisibilty(ElementAttributes.DOC_ELEM_BUILDING_INSTAL_TECH_RMN_SC_OU_REFR_COL, ElementAttributes.DOC_ELEM_BUILDING_INSTAL_TECH_SA_SC_OU_REFR_COL);
		checkOneElementsVisibilty(ElementAttributes.DOC_ELEM_BUILDING_INSTAL_TECH_RMN_SECLAIRAGE, ElementAttributes.DOC_ELEM_BUILDING_INSTAL_TECH_SA_SECLAIRAGE);
		checkOneElementsVisibilty(ElementAttributes.DOC_ELEM_BUILDING_INSTAL_TECH_RMN_SFPT, ElementAttributes.DOC_ELEM_BUILDING_INSTAL_TECH_SA_SFPT);
	}

	/**
	 * Affiche ou cache une données en fonction de la valeur de différentes listes
	 * @param guiChoiceElem
	 * @param filedElem
	 */
	private void checkOneElementsVisibilty(IElementAttributes guiChoiceElem, ElementAttributes filedElem) {
		// The stored value is read as an ElementAttributes constant. For example, RMN_SVH equal to
		// RMN_R shows SA_SVH, while any other value, including null, hides it.
		IElementAttributes guiChoiceAttributes = (IElementAttributes) entity.getAttributeValue(guiChoiceElem, ElementAttributes.class);
		
		/**
		 * si la valeur de l'attribut "DOC_ELEM_BUILDING_INSTAL_TECH_RMN_*XXX*"
		 * est égale à "DOC_ELEM_BUILDING_INSTAL_RMN_R" "DOC_ELEM_BUILDING_INSTAL_RMN_M" ou "DOC_ELEM_BUILDING_INSTAL_RMN_N"
		 * alors l'attribut "DOC_ELEM_BUILDING_INSTAL_TECH_SA_*XXX*" devient visible,
		 *  sinon il devient invisible
		*/
		if(guiChoiceAttributes == ElementAttributes.DOC_ELEM_BUILDING_INSTAL_RMN_R || 
				guiChoiceAttributes == ElementAttributes.DOC_ELEM_BUILDING_INSTAL_RMN_M || 
				guiChoiceAttributes == ElementAttributes.DOC_ELEM_BUILDING_INSTAL_RMN_N) {
			// The lookup returns null when the field is not on this form, and the null check then
			// leaves that case alone.
			if(GuiAttributeIndex.getInstance().findGuiAttributeOnForm(entity, filedElem, this) != null)
				GuiAttributeIndex.getInstance().findGuiAttributeOnForm(entity, filedElem, this).visible(true);
		} else
		{
			if(GuiAttributeIndex.getInstance().findGuiAttributeOnForm(entity, filedElem, this) != null)
				GuiAttributeIndex.getInstance().findGuiAttributeOnForm(entity, filedElem, this).visible(false);
		}
	}

	/**
	 * Unlike BuildingSoumisRenovationEditor, this override does not call super.generalKeyType.
	 * Visibility is updated before validation and the refresh.
	 */
	@Override
	protected void generalKeyType(GuiAttribute gui) {

		//Verification de la visibilite
		checkAllElementsVisibilty();

		//Validation
		commonValidation();	

		//Rafraichir les valeurs
		refreshAttributes();
	}
}
