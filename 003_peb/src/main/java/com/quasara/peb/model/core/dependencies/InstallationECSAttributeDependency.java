/*
 * Computes which attributes and form fields of an ECS installation are shown and mandatory, from
 * its sharing, residential status, combilus connection, production systems and the regulation
 * version. constructVisibilityMapKeys seeds four storage fields as hidden through hideAll, then
 * reveals them step by step; constructVisibilityMapFields handles the string-keyed replicator
 * field.
 */
package com.quasara.peb.model.core.dependencies;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.systems.InstallationECS;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.HashMap;
import java.util.Map;

public class InstallationECSAttributeDependency<U extends InstallationECS>
		extends AttributeDependency<InstallationECS> {

	public InstallationECSAttributeDependency(InstallationECS element, com.quasara.peb.model.core.EditorContext... context) {
		super(element, context);
	}

	/**
	 * ECS_TYPE and REPAS_ZONE_PRESENT are always put explicitly, so hideAll omits them; ECS_TYPE
	 * is visible before Systems2017 and editable only for unshared installations.
	 */
	@Override
	protected Map<IElementAttributes, Visibility> constructVisibilityMapKeys(InstallationECS installationECS) {
		HashMap<IElementAttributes, Visibility> hashMap = new HashMap<IElementAttributes, Visibility>();

		hideAll(hashMap);

		// ecs type
		hashMap.put(ElementAttributes.ECS_TYPE, convertBooleanToVisibleAndMandatory_Editable(
				!VersionDependantValues.getInstance().isSystems2017(), !installationECS.isShared()));

		hashMap.put(ElementAttributesExtend.REPAS_ZONE_PRESENT,
				convertBooleanToVisibleAndMandatory(installationECS.isNonResidential() && VersionDependantValues.getInstance().isPEN2017()));


		// The static-loss chain needs all five conditions: pre-Systems2017, combilus connection,
		// STORAGE_AFTER_COMBILUS exchanger, PER 2017 and all heat production eco-design.
		if (!VersionDependantValues.getInstance().isSystems2017()
		&& installationECS.isConnectedToCombilus() && installationECS.getAttributeValue(ElementAttributes.COMBILUS_TYPE_EXCHANGER) == ElementAttributes.STORAGE_AFTER_COMBILUS
				&& VersionDependantValues.getInstance().isPER2017()
				&& installationECS.isAllHeatProductionSystemEcoDesign()) {
			hashMap.put(ElementAttributesExtend.STATIC_LOSS_KNOWN, convertBooleanToVisibleAndMandatory(true));

			// Tested for null first because the next line unboxes the Boolean; while unanswered,
			// neither static loss nor the capacity questions appear.
			if (this.entity.getAttributeValue(ElementAttributesExtend.STATIC_LOSS_KNOWN, Boolean.class) != null) {
				if (this.entity.getAttributeValue(ElementAttributesExtend.STATIC_LOSS_KNOWN, Boolean.class)) {
					hashMap.put(ElementAttributesExtend.STATIC_LOSS, convertBooleanToVisibleAndMandatory(true));
				} else {
					// A no on static loss known asks instead whether heating storage capacity is
					// known, and a yes there reveals the capacity itself.
					hashMap.put(ElementAttributesExtend.STORAGE_CAPACITY_HEATING_KNOWN, convertBooleanToVisibleAndMandatory(true));

					if (this.entity
							.getAttributeBooleanValue(ElementAttributesExtend.STORAGE_CAPACITY_HEATING_KNOWN)) {
						hashMap.put(ElementAttributes.STORAGE_CAPACITY_HEATING,
								convertBooleanToVisibleAndMandatory(true));
					}
				}
			}

		}
		return hashMap;
	}

	/**
	 * replicator is visible and mandatory only for an unshared installation whose ECS_TYPE is
	 * ECS_TYPE_COLLECTIF; a null type fails the comparison.
	 */
	@Override
	protected Map<String, Visibility> constructVisibilityMapFields(InstallationECS installationECS) {
		HashMap<String, Visibility> hashMap = new HashMap<String, Visibility>();
		IElementAttributes ecsType = installationECS.getAttributeValue(ElementAttributes.ECS_TYPE,
				ElementAttributes.class);

		// replicator visible
		hashMap.put("replicator", convertBooleanToVisibleAndMandatory(
				!installationECS.isShared() && (ecsType == ElementAttributes.ECS_TYPE_COLLECTIF)));

		return hashMap;
	}

	/**
	 * Adds the four storage attributes to the given map through hideAllKeys and returns that
	 * result.
	 */
	public Map<IElementAttributes, Visibility> hideAll(HashMap<IElementAttributes, Visibility> hashMap) {
		IElementAttributes[] allAttr = new IElementAttributes[] { ElementAttributesExtend.STATIC_LOSS_KNOWN,
				ElementAttributesExtend.STATIC_LOSS, ElementAttributes.STORAGE_CAPACITY_HEATING,
				ElementAttributesExtend.STORAGE_CAPACITY_HEATING_KNOWN

		};

		return hideAllKeys(hashMap, allAttr);
	}


}
