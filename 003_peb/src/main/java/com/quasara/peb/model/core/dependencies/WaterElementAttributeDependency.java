/*
 * Decides which WaterElement attribute keys and the circulationPipe field are shown and mandatory.
 * constructVisibilityMapKeys passes the fixed list from getAllAttributes to hideAllKeys, then adds
 * entries based on Systems2017, the linked InstallationECS type and sharing, the calculation
 * version, and the element's water type and bath heat-exchanger values.
 * constructVisibilityMapFields adds the circulation pipe only when the installation has a pipe
 * network.
 */
package com.quasara.peb.model.core.dependencies;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.WaterElement;
import com.quasara.peb.model.core.systems.InstallationECS;
import com.quasara.peb.model.versionning.CalculationsVersion;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WaterElementAttributeDependency extends AttributeDependency<WaterElement> {

    public WaterElementAttributeDependency(WaterElement entity, EditorContext... context) {
        super(entity, context);
    }

    @Override
    protected Map<IElementAttributes, Visibility> constructVisibilityMapKeys(WaterElement entity) {
        HashMap<IElementAttributes, Visibility> showAttr = new HashMap<>();
        hideAllKeys(showAttr, getAllAttributes());
        
        // The amount of elements is shown only under Systems2017.
        if (VersionDependantValues.getInstance().isSystems2017())
        	showAttr.put(ElementAttributesExtend.AMOUNT_OF_ELEMENTS, Visibility.VISIBLE_AND_MANDATORY);
        
        InstallationECS ecs = entity.getInstallationECS();
        // Stays null when no installation is linked.
        IElementAttributes ECSREF = null;
        if(ecs != null) {
        	ECSREF = ecs.getAttributeValue(ElementAttributes.ECS_TYPE, ElementAttributes.class);
        }
        
        // Hidden only for a shared collective installation before Systems2017. When ecs is null,
        // ECSREF is null and differs from ECS_TYPE_COLLECTIF, so ecs.isShared() is never reached.
        if (VersionDependantValues.getInstance().isSystems2017() 
            || ECSREF != ElementAttributes.ECS_TYPE_COLLECTIF
            || !ecs.isShared()) {       
        	showAttr.put(ElementAttributes.WATER_TYPE, Visibility.VISIBLE_AND_MANDATORY);
        	showAttr.put(ElementAttributes.SEGMENT_LENGTH_KNOWN,  Visibility.VISIBLE_AND_MANDATORY);
        }
        
        // Skipped only for RB elements at calculation version V1 or earlier.
        if(!this.entity.isRB() || !VersionDependantValues.getInstance().getCurrentVersion().beforeOrEqual(CalculationsVersion.V1)) {
            // Water type
            ElementAttributes waterTypeValue = this.entity.getAttributeValue(ElementAttributes.WATER_TYPE, ElementAttributes.class);

            if(waterTypeValue == ElementAttributes.WATER_BATH) {
                showAttr.put(ElementAttributes.BATH_HAS_HEAT_EXCHANGER, Visibility.VISIBLE_AND_MANDATORY);
                // The Boolean result is unboxed here, so a null stored value throws
                // NullPointerException.
                if(this.entity.getAttributeValue(ElementAttributes.BATH_HAS_HEAT_EXCHANGER, Boolean.class)) {
                    showAttr.put(ElementAttributes.BATH_HEAT_EXCHANGER_TYPE_RACCORDEMENT, Visibility.VISIBLE_AND_MANDATORY);
                    showAttr.put(ElementAttributes.BATH_HEAT_EXCHANGER_RENDEMENT_DEFAULT,             Visibility.VISIBLE_AND_MANDATORY);
                    // The explicit efficiency is asked for only when the default efficiency is not
                    // used, and it also unboxes its Boolean.
                    if(!this.entity.getAttributeValue(ElementAttributes.BATH_HEAT_EXCHANGER_RENDEMENT_DEFAULT, Boolean.class))
                        showAttr.put(ElementAttributes.BATH_HEAT_EXCHANGER_RENDEMENT,                         Visibility.VISIBLE_AND_MANDATORY);

                    ElementAttributes heatExchanger = this.entity.getAttributeValue(ElementAttributes.BATH_HEAT_EXCHANGER_TYPE_RACCORDEMENT, ElementAttributes.class);
                    // The segment length to heat production is shown only for these two connection
                    // types.
                    if(heatExchanger == ElementAttributes.UNIQUEMENT_PRODUCTEUR_CHALEUR || heatExchanger == ElementAttributes.VANNE_ET_PRODUCTEUR) {
                        showAttr.put(ElementAttributes.SEGMENT_LENGTH_HEAT_EXCHANGER_TO_HEAT_PRODUCTION,     Visibility.VISIBLE_AND_MANDATORY);
                    }
                }
            }
        }
        return showAttr;
    }

	/**
	 * Eight keys, returned as a fixed-size list.
	 */
	private List<IElementAttributes> getAllAttributes() {
		return Arrays.asList(
				ElementAttributesExtend.AMOUNT_OF_ELEMENTS,					// 0
				ElementAttributes.WATER_TYPE,									// 1
				ElementAttributes.BATH_HAS_HEAT_EXCHANGER,						// 2
				ElementAttributes.BATH_HEAT_EXCHANGER_TYPE_RACCORDEMENT,		// 3
				ElementAttributes.SEGMENT_LENGTH_HEAT_EXCHANGER_TO_HEAT_PRODUCTION,// 4
				ElementAttributes.BATH_HEAT_EXCHANGER_RENDEMENT_DEFAULT,	// 5
				ElementAttributes.BATH_HEAT_EXCHANGER_RENDEMENT,			// 6
				ElementAttributes.SEGMENT_LENGTH_KNOWN						// 7
				);
	}

    @Override
    protected Map<String, Visibility> constructVisibilityMapFields(WaterElement entity) {
        HashMap<String, Visibility> showField = new HashMap<>();

        // circulationPipe is passed to hideAllFields before the rule below can show it.
        hideAllFields(showField, "circulationPipe");

        // The null check comes before withPipeNetwork so that an element without an installation
        // keeps the field hidden.
        if(!VersionDependantValues.getInstance().isSystems2017() && this.entity.getInstallationECS() != null && this.entity.getInstallationECS().withPipeNetwork()) {
            showField.put("circulationPipe", Visibility.VISIBLE_AND_MANDATORY);
        }

        return showField;
    }
}
