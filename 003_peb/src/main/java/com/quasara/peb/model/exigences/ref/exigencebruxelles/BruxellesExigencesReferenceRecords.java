/*
 * Singleton table of Brussels reference records. For each construction-type and function-type
 * pair, initEntry adds one ReferenceRecord per exigence kind. The constructor then calls
 * enableExigence for chosen pairs: ventilation for every listed function type under new,
 * assimilated, big-renovation and simple-renovation buildings, and overheating only for single
 * residential in new and assimilated buildings. getConstructionType picks how a zone's
 * construction type is read, depending on whether the regulation is before 2015.
 */
package com.quasara.peb.model.exigences.ref.exigencebruxelles;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.exigences.ref.IExigencesReferenceRecord;
import com.quasara.peb.model.exigences.ref.ReferenceRecord;
import com.quasara.peb.model.exigences.ref.common.AbstractExigencesReferenceRecords;
import com.quasara.peb.model.exigences.ref.common.E_LEVEL;
import com.quasara.peb.model.exigences.ref.common.K_LEVEL;
import com.quasara.peb.model.exigences.ref.common.OVERHEATING;
import com.quasara.peb.model.exigences.ref.common.U_R_VALUE;
import com.quasara.peb.model.exigences.ref.common.U_WINDOW;
import com.quasara.peb.model.exigences.ref.common.U_WINDOW_RL;
import com.quasara.peb.model.exigences.ref.common.VENTILATION;
import com.quasara.peb.model.services.ConstructionTypeService;
import com.quasara.peb.model.versionning.VersionDependantValues;

public class BruxellesExigencesReferenceRecords extends AbstractExigencesReferenceRecords implements IExigencesReferenceRecord {

	/**
	 * Created eagerly when the class loads, so the private constructor runs once and getInstance
	 * never returns null.
	 */
	private static BruxellesExigencesReferenceRecords instance=new BruxellesExigencesReferenceRecords();

	public static BruxellesExigencesReferenceRecords getInstance(){
		return instance;
	}

	@Override
	protected IElementAttributes getConstructionType(FunctionalZone fz) {

		// Before 2015 the base-class mapping is used. From 2015 on, the zone's
		// FZ_CONSTRUCTION_TYPE_RB attribute is translated by ConstructionTypeService.
		if (VersionDependantValues.getInstance().isRegulationRBCBefore2015()) {
			return super.getConstructionType(fz);
		}
		else {
			return  ConstructionTypeService.getCompletedTranslatedAttributeFromUPEBToBuilding(fz.getAttributeValue(ElementAttributes.FZ_CONSTRUCTION_TYPE_RB, ElementAttributes.class));
		}

	}

	/**
	 * Private so that the eager instance above is the only one.
	 */
	private BruxellesExigencesReferenceRecords() {
		functional_class_type = ElementAttributes.FUNCTIONALZONE_CLASS_TYPE_RB;
		construction_type = ElementAttributes.CONSTRUCTION_TYPE_RB;	
		// The two type fields are assigned first, so they are already set when init runs. The
		// enable calls below come after init.
		init();

		//NEW
		for (IElementAttributes new_building : new IElementAttributes[]{ElementAttributes.BUILDING_NEW_RB, ElementAttributes.BUILDING_ASSIMILATED_RB}) {
			enable_V(new_building, ElementAttributes.FUNCTIONALZONE_CLASS_RESIDENTIAL_SINGLE_RB);
			// Only single residential gets overheating, and only for these two building types.
			// Neither renovation type enables it.
			enableExigence(Exigence.OVERHEATING, new_building,ElementAttributes.FUNCTIONALZONE_CLASS_RESIDENTIAL_SINGLE_RB);
			enable_V(new_building, ElementAttributes.FUNCTIONALZONE_CLASS_RESIDENTIAL_COMMON_RB);
			enable_V(new_building, ElementAttributes.FUNCTIONALZONE_CLASS_OFFICES_AND_SERVICES_RB);
			enable_V(new_building, ElementAttributes.FUNCTIONALZONE_CLASS_SCHOOL_RB);
			enable_V(new_building, ElementAttributes.FUNCTIONALZONE_CLASS_HEALTH_RB);
			enable_V(new_building, ElementAttributes.FUNCTIONALZONE_CLASS_CULTURE_RB);
			enable_V(new_building, ElementAttributes.FUNCTIONALZONE_CLASS_RESTAURANT_RB);
			enable_V(new_building, ElementAttributes.FUNCTIONALZONE_CLASS_COMMERCE_RB);
			enable_V(new_building, ElementAttributes.FUNCTIONALZONE_CLASS_SPORT_RB);

			enable_V(new_building, ElementAttributes.FUNCTIONAL_ZONE_CLASS_NON_RESIDENTIAL);
		}

		//RENOVATION
		enable_V(ElementAttributes.BUILDING_RENOVATION_BIG_RB, ElementAttributes.FUNCTIONALZONE_CLASS_RESIDENTIAL_SINGLE_RB);
		enable_V(ElementAttributes.BUILDING_RENOVATION_BIG_RB, ElementAttributes.FUNCTIONALZONE_CLASS_RESIDENTIAL_COMMON_RB);
		enable_V(ElementAttributes.BUILDING_RENOVATION_BIG_RB, ElementAttributes.FUNCTIONALZONE_CLASS_OFFICES_AND_SERVICES_RB);
		enable_V(ElementAttributes.BUILDING_RENOVATION_BIG_RB, ElementAttributes.FUNCTIONALZONE_CLASS_SCHOOL_RB);
		enable_V(ElementAttributes.BUILDING_RENOVATION_BIG_RB, ElementAttributes.FUNCTIONALZONE_CLASS_HEALTH_RB);
		enable_V(ElementAttributes.BUILDING_RENOVATION_BIG_RB, ElementAttributes.FUNCTIONALZONE_CLASS_CULTURE_RB);
		enable_V(ElementAttributes.BUILDING_RENOVATION_BIG_RB, ElementAttributes.FUNCTIONALZONE_CLASS_RESTAURANT_RB);
		enable_V(ElementAttributes.BUILDING_RENOVATION_BIG_RB, ElementAttributes.FUNCTIONALZONE_CLASS_COMMERCE_RB);
		enable_V(ElementAttributes.BUILDING_RENOVATION_BIG_RB, ElementAttributes.FUNCTIONALZONE_CLASS_SPORT_RB);

		enable_V(ElementAttributes.BUILDING_RENOVATION_BIG_RB, ElementAttributes.FUNCTIONAL_ZONE_CLASS_NON_RESIDENTIAL);

		// Simple renovation repeats the big-renovation list of ten function types, again with
		// ventilation only.
		enable_V(ElementAttributes.BUILDING_RENOVATION_SIMPLE_RB, ElementAttributes.FUNCTIONALZONE_CLASS_RESIDENTIAL_SINGLE_RB);
		enable_V(ElementAttributes.BUILDING_RENOVATION_SIMPLE_RB, ElementAttributes.FUNCTIONALZONE_CLASS_RESIDENTIAL_COMMON_RB);
		enable_V(ElementAttributes.BUILDING_RENOVATION_SIMPLE_RB, ElementAttributes.FUNCTIONALZONE_CLASS_OFFICES_AND_SERVICES_RB);
		enable_V(ElementAttributes.BUILDING_RENOVATION_SIMPLE_RB, ElementAttributes.FUNCTIONALZONE_CLASS_SCHOOL_RB);
		enable_V(ElementAttributes.BUILDING_RENOVATION_SIMPLE_RB, ElementAttributes.FUNCTIONALZONE_CLASS_HEALTH_RB);
		enable_V(ElementAttributes.BUILDING_RENOVATION_SIMPLE_RB, ElementAttributes.FUNCTIONALZONE_CLASS_CULTURE_RB);
		enable_V(ElementAttributes.BUILDING_RENOVATION_SIMPLE_RB, ElementAttributes.FUNCTIONALZONE_CLASS_RESTAURANT_RB);
		enable_V(ElementAttributes.BUILDING_RENOVATION_SIMPLE_RB, ElementAttributes.FUNCTIONALZONE_CLASS_COMMERCE_RB);
		enable_V(ElementAttributes.BUILDING_RENOVATION_SIMPLE_RB, ElementAttributes.FUNCTIONALZONE_CLASS_SPORT_RB);
		enable_V(ElementAttributes.BUILDING_RENOVATION_SIMPLE_RB, ElementAttributes.FUNCTIONAL_ZONE_CLASS_NON_RESIDENTIAL);
	}

	@Override
	protected void initEntry(IElementAttributes constructionType, IElementAttributes functionType) {

		// Each call appends 18 records to the shared records list, each holding its own fresh
		// exigence instance, so no two pairs share an exigence object.
		records.add(new ReferenceRecord(Exigence.U_WINDOW, constructionType, functionType, new U_WINDOW()));
		records.add(new ReferenceRecord(Exigence.U_WINDOW_RL, constructionType, functionType, new U_WINDOW_RL()));
		records.add(new ReferenceRecord(Exigence.U_R_VALUE, constructionType, functionType, new U_R_VALUE()));
		records.add(new ReferenceRecord(Exigence.K_LEVEL, constructionType, functionType, new K_LEVEL()));
		records.add(new ReferenceRecord(Exigence.E_LEVEL, constructionType, functionType, new E_LEVEL()));

		records.add(new ReferenceRecord(Exigence.VENTILATION, constructionType, functionType, new VENTILATION()));
		records.add(new ReferenceRecord(Exigence.OVERHEATING, constructionType, functionType, new OVERHEATING()));
		records.add(new ReferenceRecord(Exigence.COUNTER_SOLAR, constructionType, functionType, new COUNTER_SOLAR()));
		records.add(new ReferenceRecord(Exigence.COUNTER_ELECTRICAL_CONSO, constructionType, functionType, new COUNTER_ELECTRICAL_CONSO()));
		records.add(new ReferenceRecord(Exigence.COUNTER_GAZ_CONSO, constructionType, functionType, new COUNTER_GAZ_CONSO()));
		records.add(new ReferenceRecord(Exigence.COUNTER_ECS_CONSO, constructionType, functionType, new COUNTER_ECS_CONSO()));
		records.add(new ReferenceRecord(Exigence.COUNTER_HEATING_WATER_CONSO, constructionType, functionType, new COUNTER_HEATING_WATER_CONSO()));
		records.add(new ReferenceRecord(Exigence.HEATING_RECEPTION, constructionType, functionType, new HEATING_RECEPTION()));
		records.add(new ReferenceRecord(Exigence.TECHNICAL_SYSTEMS, constructionType, functionType, new TECHNICAL_SYSTEMS()));
		records.add(new ReferenceRecord(Exigence.BNC, constructionType, functionType, new BNC()));

		// BNR is registered like the others even though its isApplicable always returns false.
		records.add(new ReferenceRecord(Exigence.BNR, constructionType, functionType, new BNR()));


		//ZE
		records.add(new ReferenceRecord(Exigence.CEP, constructionType, functionType, new CEP()));
		records.add(new ReferenceRecord(Exigence.EA, constructionType, functionType, new EA()));
	}

	/**
	 * Shorthand that enables only VENTILATION for the given pair.
	 */
	private void enable_V(IElementAttributes constructionType, IElementAttributes functionType) {
		enableExigence(Exigence.VENTILATION, constructionType,functionType);
	}
	
}
