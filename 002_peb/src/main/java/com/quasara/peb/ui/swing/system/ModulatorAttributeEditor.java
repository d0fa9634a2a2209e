/*
 * Builds the lighting-modulation and daylight form for a SpaceLighting entity and decides which of
 * its fields are shown and editable from the current values and the version flag. initialize adds
 * the fields and keeps handles to those it toggles. updateDisplay then sets their state, and it
 * runs again after every key typed (generalKeyType) and whenever the editor is re-enabled. Each
 * run first hides and disables the toggled fields, then switches on only what the active branch
 * allows, so no state from an earlier choice carries over.
 */
package com.quasara.peb.ui.swing.system;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.SpaceLighting;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.ui.swing.component.form.GuiAttribute;
import com.quasara.peb.ui.swing.component.form.builder.GuiDoubleElementAttributeBuilder;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;

public class ModulatorAttributeEditor extends AttributeEditor<SpaceLighting>{

	/**
	 * Handles kept so updateDisplay can switch these fields on and off; the two area fields and
	 * the largest-controlled-area pair start disabled in initialize.
	 */
	private GuiAttribute<?> modulation_art_type;
	private GuiAttribute<?> modulation_nat_type;
	private GuiAttribute<?> modulation_nat_area;
	private GuiAttribute<?> modulation_art_area;
	private GuiAttribute<?> modulation_largest_controlled_area_is_known;
	private GuiAttribute<?> modulation_largest_controlled_area;
	
	private GuiAttribute<?> daylightOpening;
	private GuiAttribute<?> daylightMethod;
	
	public ModulatorAttributeEditor(SpaceLighting space, EditorContext... contexts) {
		super(space,contexts);
		setNameVisible(false);
		// Runs after the super constructor, so the handle fields stay null until this call.
		initialize();
	}
	
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// Reapplies the per-field visible and enabled states from the current values once the
		// editor is enabled again; disabling needs no such pass.
		if(enabled){
			updateDisplay();
		}
		
	}
	
	@Override
	protected void initialize() {
		
		daylightOpening = addGuiAttribute(entity, ElementAttributesExtend.DAYLIGHT_OPENING, noUndo);
		daylightMethod = addGuiAttribute(entity, ElementAttributesExtend.DAYLIGHT_METHOD, noUndo);
		
		modulation_art_type= addGuiAttribute(entity,ElementAttributes.MODULATION_ART_TYPE, noUndo);
		modulation_art_area= addGuiAttribute(entity,ElementAttributes.MODULATION_ART_AREA, noUndo);
		modulation_art_area.setEnabled(false);
		
		// Added without keeping a handle, so updateDisplay never hides or disables it; its
		// position places it between the artificial and natural groups.
		addGuiAttribute(ElementAttributesExtend.DAYLIGHT_SETTING_ARTIFICIAL);
		
		modulation_nat_type = addGuiAttribute(entity,ElementAttributes.MODULATION_NAT_TYPE, noUndo);
		modulation_nat_area= addGuiAttribute(entity,ElementAttributes.MODULATION_NAT_AREA, noUndo);
		modulation_nat_area.setEnabled(false);
		
		modulation_largest_controlled_area_is_known = addGuiAttribute(entity,ElementAttributes.MODULATION_LARGEST_CONTROLLED_AREA_IS_KNOWN, noUndo);
		modulation_largest_controlled_area_is_known.setEnabled(false);
		
		// Built through the builder so the fraction bounds can be set, which is why it must be
		// added separately with addGui.
		modulation_largest_controlled_area = GuiDoubleElementAttributeBuilder
				.elementAttributeBuilder(entity, ElementAttributes.MODULATION_LARGEST_CONTROLLED_AREA, noUndo)
				.minFraction(-1).maxFraction(4).build();
		addGui(modulation_largest_controlled_area);
		modulation_largest_controlled_area.setEnabled(false);
		
		addGuiAttribute(ElementAttributesExtend.DAYLIGHT_SETTING);
		
		// Sets the initial states from the values already on the entity before labels and the
		// filler are added.
		updateDisplay();		
		labelizeAttribute();
		addFiller();
		
	}
	
	@Override
	protected void generalKeyType(GuiAttribute<?> gui) {
		super.generalKeyType(gui);
		// Recomputes states after each key, then refreshAttributes updates the displayed values.
		updateDisplay();
		refreshAttributes();
	}
	
	
	/**
	 * Both branches test isPEN2017, so exactly one of them runs after the reset above it.
	 */
	private void updateDisplay(){
		
		modulation_art_type.visible(false);
		modulation_nat_type.visible(false);
		modulation_nat_area.visible(false);
		modulation_art_area.visible(false);
		modulation_nat_area.setEnabled(false);
		modulation_art_area.setEnabled(false);
		daylightOpening.visible(false);
		daylightMethod.visible(false);
		
		modulation_largest_controlled_area_is_known.visible(false);
		modulation_largest_controlled_area.visible(false);
		
		// When isPEN2017 is false, the modulation type and area fields and the
		// largest-controlled-area pair are shown, but the daylight fields stay hidden.
		if(!VersionDependantValues.getInstance().isPEN2017()){
			modulation_art_type.visible(true);
			modulation_nat_type.visible(true);
			modulation_nat_area.visible(true);
			modulation_art_area.visible(true);
			
			modulation_largest_controlled_area_is_known.visible(true);
			modulation_largest_controlled_area.visible(true);
			
			// Only MODULATION_TYPE_ALL_REDUCTION enables the natural area; a missing value or any
			// other type leaves it disabled.
			if(entity.isValuePresent(ElementAttributes.MODULATION_NAT_TYPE))
				switch (entity.getAttributeValue(ElementAttributes.MODULATION_NAT_TYPE, ElementAttributes.class)) {
					case MODULATION_TYPE_ALL_REDUCTION : {
						modulation_nat_area.setEnabled(true);
						break;
					}
					default : 
						modulation_nat_area.setEnabled(false);
				}
			else{
				modulation_nat_area.setEnabled(false);
			}
			
			if(entity.isValuePresent(ElementAttributes.MODULATION_ART_TYPE))
				switch (entity.getAttributeValue(ElementAttributes.MODULATION_ART_TYPE, ElementAttributes.class)) {
				case MODULATION_TYPE_ALL_REDUCTION : {
					modulation_art_area.setEnabled(true);
					break;
				}
				default : 
					modulation_art_area.setEnabled(false);
				}
			else
				modulation_art_area.setEnabled(false);
			
			
			// The pair is reset first, so it stays disabled unless at least one of the two types
			// is MODULATION_TYPE_ALL_REDUCTION. Example: natural type ALL_REDUCTION, artificial
			// type something else, and the is-known flag true gives an enabled flag and an enabled
			// area field.
			modulation_largest_controlled_area_is_known.setEnabled(false);
			modulation_largest_controlled_area.setEnabled(false);
			modulation_largest_controlled_area.setEnabled(false);
			
			if(entity.isValuePresent(ElementAttributes.MODULATION_NAT_TYPE)
					&& entity.getAttributeValue(ElementAttributes.MODULATION_NAT_TYPE, ElementAttributes.class) == ElementAttributes.MODULATION_TYPE_ALL_REDUCTION){
				modulation_largest_controlled_area_is_known.setEnabled(true);
				enable_modulation_largest_controlled_area();
			}
			if(entity.isValuePresent(ElementAttributes.MODULATION_ART_TYPE)
					&& entity.getAttributeValue(ElementAttributes.MODULATION_ART_TYPE, ElementAttributes.class) == ElementAttributes.MODULATION_TYPE_ALL_REDUCTION){
				modulation_largest_controlled_area_is_known.setEnabled(true);
				enable_modulation_largest_controlled_area();
				
			}
			
		}
		// In this branch the modulation type fields and the largest-area pair stay hidden. The
		// opening field is always shown, and the method field appears only when the opening value
		// is TRUE, with null counting as no. With DAYLIGHT_METHOD_CONVENTIAL both areas are shown,
		// but only the natural one is enabled, because the artificial one was disabled by the
		// reset.
		if(VersionDependantValues.getInstance().isPEN2017()){
			daylightOpening.visible(true);
			if(entity.getAttributeValue(ElementAttributesExtend.DAYLIGHT_OPENING, Boolean.class) != null
					&& entity.getAttributeValue(ElementAttributesExtend.DAYLIGHT_OPENING, Boolean.class)){
				daylightMethod.visible(true);
				if(entity.getAttributeValue(ElementAttributesExtend.DAYLIGHT_METHOD, ElementAttributesExtend.class) == ElementAttributesExtend.DAYLIGHT_METHOD_CONVENTIAL){
					modulation_nat_area.visible(true);					
					modulation_art_area.visible(true);					
					modulation_nat_area.setEnabled(true);					
				}
			}
				
		}
	}
	
	/**
	 * Enables the area value only when the is-known flag is present and true; an absent or false
	 * flag keeps it disabled.
	 */
	private void enable_modulation_largest_controlled_area(){
		if(entity.isValuePresent(ElementAttributes.MODULATION_LARGEST_CONTROLLED_AREA_IS_KNOWN)){
			if(entity.getAttributeValue(
					ElementAttributes.MODULATION_LARGEST_CONTROLLED_AREA_IS_KNOWN, 
					Boolean.class))				
				modulation_largest_controlled_area.setEnabled(true);
			else
				modulation_largest_controlled_area.setEnabled(false);
		}else
			modulation_largest_controlled_area.setEnabled(false);	
	}
	
}
