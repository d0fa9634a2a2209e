/*
 * Builds the single catalogue of reference records for the VL construction and functional-zone
 * class types. The private constructor first stores these type attributes and calls init(). It
 * then enables the VENTILATION exigence for chosen pairs of building kind and functional-zone
 * class, and OVERHEATING for one of those pairs. initEntry is the hook that appends one
 * ReferenceRecord per exigence for a given construction and function type. getInstance returns the
 * eagerly built object.
 */
package com.quasara.peb.model.exigences.ref.exigenceFlander;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.exigences.ref.IExigencesReferenceRecord;
import com.quasara.peb.model.exigences.ref.ReferenceRecord;
import com.quasara.peb.model.exigences.ref.common.AbstractExigencesReferenceRecords;
import com.quasara.peb.model.exigences.ref.common.E_LEVEL;
import com.quasara.peb.model.exigences.ref.common.K_LEVEL;
import com.quasara.peb.model.exigences.ref.common.OVERHEATING;
import com.quasara.peb.model.exigences.ref.common.SERRE;
import com.quasara.peb.model.exigences.ref.common.S_LEVEL;
import com.quasara.peb.model.exigences.ref.common.U_R_VALUE;
import com.quasara.peb.model.exigences.ref.common.U_WINDOW;
import com.quasara.peb.model.exigences.ref.common.U_WINDOW_RL;
import com.quasara.peb.model.exigences.ref.common.VENTILATION;

public class FlanderExigencesReferenceRecords extends AbstractExigencesReferenceRecords implements IExigencesReferenceRecord
{
	 /**
	  * Created once when the class loads; the constructor is private, so getInstance is the only
	  * way to reach it.
	  */
	 private static final FlanderExigencesReferenceRecords instance = new FlanderExigencesReferenceRecords();
	
	  private FlanderExigencesReferenceRecords()
	  {
	    super();
	    // These fields are assigned before init() is called, so init runs with the VL construction
	    // and functional-zone class types.
	    this.functional_class_type=ElementAttributes.FUNCTIONALZONE_CLASS_TYPE_VL;
	    this.construction_type = ElementAttributes.CONSTRUCTION_TYPE_VL;
	    init();
	    
	    // V avec ou sans overheating possibility...
        enable_V_OVERHEATING(ElementAttributes.BUILDING_NEW_VL, ElementAttributes.FUNCTIONALZONE_CLASS_RESIDENTIAL_SINGLE_VL);
        // Further VENTILATION enabling for new buildings; unlike residential single, these classes
        // do not get OVERHEATING.
        enable_V(ElementAttributes.BUILDING_NEW_VL, ElementAttributes.FUNCTIONALZONE_CLASS_SCHOOL_VL);
        enable_V(ElementAttributes.BUILDING_NEW_VL, ElementAttributes.FUNCTIONALZONE_CLASS_OFFICES_VL);
        enable_V(ElementAttributes.BUILDING_NEW_VL, ElementAttributes.FUNCTIONALZONE_CLASS_INDUSTRIAL_VL);
        enable_V(ElementAttributes.BUILDING_NEW_VL, ElementAttributes.FUNCTIONALZONE_CLASS_ASB_VL);
        enable_V(ElementAttributes.BUILDING_NEW_VL, ElementAttributes.FUNCTIONALZONE_CLASS_AGRICULTURE_VL);
        enable_V(ElementAttributes.BUILDING_NEW_VL, ElementAttributes.FUNCTIONAL_ZONE_CLASS_NON_RESIDENTIAL);

        // Renovations enable VENTILATION for the same seven classes as new buildings but never
        // OVERHEATING.
        enable_V(ElementAttributes.BUILDING_RENOVATION_VL, ElementAttributes.FUNCTIONALZONE_CLASS_RESIDENTIAL_SINGLE_VL);
        enable_V(ElementAttributes.BUILDING_RENOVATION_VL, ElementAttributes.FUNCTIONALZONE_CLASS_SCHOOL_VL);
        enable_V(ElementAttributes.BUILDING_RENOVATION_VL, ElementAttributes.FUNCTIONALZONE_CLASS_OFFICES_VL);
        enable_V(ElementAttributes.BUILDING_RENOVATION_VL, ElementAttributes.FUNCTIONALZONE_CLASS_INDUSTRIAL_VL);
        enable_V(ElementAttributes.BUILDING_RENOVATION_VL, ElementAttributes.FUNCTIONALZONE_CLASS_ASB_VL);
        enable_V(ElementAttributes.BUILDING_RENOVATION_VL, ElementAttributes.FUNCTIONALZONE_CLASS_AGRICULTURE_VL);
        enable_V(ElementAttributes.BUILDING_RENOVATION_VL, ElementAttributes.FUNCTIONAL_ZONE_CLASS_NON_RESIDENTIAL);

        // For this building kind only five classes are enabled: INDUSTRIAL and ASB are not in the
        // list.
        enable_V(ElementAttributes.BUILDING_RENOVATION_BIG_VL, ElementAttributes.FUNCTIONALZONE_CLASS_RESIDENTIAL_SINGLE_VL);
        enable_V(ElementAttributes.BUILDING_RENOVATION_BIG_VL, ElementAttributes.FUNCTIONALZONE_CLASS_SCHOOL_VL);
        enable_V(ElementAttributes.BUILDING_RENOVATION_BIG_VL, ElementAttributes.FUNCTIONALZONE_CLASS_OFFICES_VL);
        enable_V(ElementAttributes.BUILDING_RENOVATION_BIG_VL, ElementAttributes.FUNCTIONALZONE_CLASS_AGRICULTURE_VL);
        enable_V(ElementAttributes.BUILDING_RENOVATION_BIG_VL, ElementAttributes.FUNCTIONAL_ZONE_CLASS_NON_RESIDENTIAL);

        // Renovations with allocation change enable the full set of seven classes again.
        enable_V(ElementAttributes.BUILDING_RENOVATION_WITH_ALLOCATION_CHANGE_VL, ElementAttributes.FUNCTIONALZONE_CLASS_RESIDENTIAL_SINGLE_VL);
        enable_V(ElementAttributes.BUILDING_RENOVATION_WITH_ALLOCATION_CHANGE_VL, ElementAttributes.FUNCTIONALZONE_CLASS_SCHOOL_VL);
        enable_V(ElementAttributes.BUILDING_RENOVATION_WITH_ALLOCATION_CHANGE_VL, ElementAttributes.FUNCTIONALZONE_CLASS_OFFICES_VL);
        enable_V(ElementAttributes.BUILDING_RENOVATION_WITH_ALLOCATION_CHANGE_VL, ElementAttributes.FUNCTIONALZONE_CLASS_INDUSTRIAL_VL);
        enable_V(ElementAttributes.BUILDING_RENOVATION_WITH_ALLOCATION_CHANGE_VL, ElementAttributes.FUNCTIONALZONE_CLASS_ASB_VL);
        enable_V(ElementAttributes.BUILDING_RENOVATION_WITH_ALLOCATION_CHANGE_VL, ElementAttributes.FUNCTIONALZONE_CLASS_AGRICULTURE_VL);
        enable_V(ElementAttributes.BUILDING_RENOVATION_WITH_ALLOCATION_CHANGE_VL, ElementAttributes.FUNCTIONAL_ZONE_CLASS_NON_RESIDENTIAL);
	  }
  

  /**
   * Appends records in a fixed order for one construction and function pair. Each call creates
   * fresh exigence objects, so no two pairs share an exigence instance.
   */
  @Override
  protected void initEntry(IElementAttributes constructionType, IElementAttributes functionType)
  {
    // HE
    records.add(new ReferenceRecord(Exigence.HE_SOLAR_SYSTEM, constructionType, functionType, new HE_SOLAR_SYSTEM()));
    records.add(new ReferenceRecord(Exigence.HE_PHOTOVOLTAIC, constructionType, functionType, new HE_PHOTOVOLTAIC()));
    records.add(new ReferenceRecord(Exigence.HE_BIOMASS, constructionType, functionType, new HE_BIOMASS()));
    records.add(new ReferenceRecord(Exigence.HE_HEATPUMP, constructionType, functionType, new HE_HEATPUMP()));
    records.add(new ReferenceRecord(Exigence.HE_EXTERNAL_ENERGY, constructionType, functionType, new HE_EXTERNAL_ENERGY()));
    records.add(new ReferenceRecord(Exigence.HE_SUB_TOTAL_ENERGY, constructionType, functionType, new HE_SUB_TOTAL_ENERGY()));
    records.add(new ReferenceRecord(Exigence.HE_SUB_TOTAL_ENERGY_SUN, constructionType, functionType, new HE_SUB_TOTAL_ENERGY_SUN()));
    
    records.add(new ReferenceRecord(Exigence.HE_SUB_TOTAL_ENERGY_SUN_WITH_PARTICIPATION, constructionType, functionType, new HE_SUB_TOTAL_ENERGY_SUN_WITH_PARTICIPATION()));
    records.add(new ReferenceRecord(Exigence.HE_PARTICIPATION, constructionType, functionType, new HE_PARTICIPATION()));
    records.add(new ReferenceRecord(Exigence.HE_LEVEL, constructionType, functionType, new HE_LEVEL()));

    // U WINDOW
    records.add(new ReferenceRecord(Exigence.U_WINDOW, constructionType, functionType, new U_WINDOW()));
    records.add(new ReferenceRecord(Exigence.U_WINDOW_RL, constructionType, functionType, new U_WINDOW_RL()));

    // U r value
    records.add(new ReferenceRecord(Exigence.U_R_VALUE, constructionType, functionType, new U_R_VALUE()));
    

    // K
    records.add(new ReferenceRecord(Exigence.K_LEVEL, constructionType, functionType, new K_LEVEL()));
    // These two ETECH records are grouped under the K comment, not in the ETECH block below.
    records.add(new ReferenceRecord(Exigence.E_ETECH_LOW_TEMP_WATER, constructionType, functionType, new E_ETECH_LOW_TEMP_WATER()));
    records.add(new ReferenceRecord(Exigence.E_ETECH_INST_EFFICIENCY, constructionType, functionType, new E_ETECH_INST_EFFICIENCY()));

    // E
    records.add(new ReferenceRecord(Exigence.S_LEVEL, constructionType, functionType, new S_LEVEL()));
    records.add(new ReferenceRecord(Exigence.E_LEVEL, constructionType, functionType, new E_LEVEL()));

    // ETECH
    records.add(new ReferenceRecord(Exigence.E_ETECH_HEAT_PRODUCTION_SYSTEM, constructionType, functionType, new E_ETECH_HEAT_PRODUCTION_SYSTEM()));
    records.add(new ReferenceRecord(Exigence.E_ETECH_ECS, constructionType, functionType, new E_ETECH_ECS()));
    records.add(new ReferenceRecord(Exigence.E_ETECH_CIRC, constructionType, functionType, new E_ETECH_CIRC()));
    records.add(new ReferenceRecord(Exigence.E_ETECH_LIGHTING, constructionType, functionType, new E_ETECH_LIGHTING()));
    records.add(new ReferenceRecord(Exigence.E_ETECH_COOLING, constructionType, functionType, new E_ETECH_COOLING()));
    records.add(new ReferenceRecord(Exigence.E_ETECH_METER, constructionType, functionType, new E_ETECH_METER()));
    records.add(new ReferenceRecord(Exigence.E_ETECH_VENTILATION_SYSTEM, constructionType, functionType, new E_ETECH_VENTILATION_SYSTEM()));
    records.add(new ReferenceRecord(Exigence.E_ETECH, constructionType, functionType, new E_ETECH()));

    // SERRE
    records.add(new ReferenceRecord(Exigence.SERRE, constructionType, functionType, new SERRE()));
   
    // V, OVERHEATING
    records.add(new ReferenceRecord(Exigence.VENTILATION, constructionType, functionType, new VENTILATION()));
    records.add(new ReferenceRecord(Exigence.OVERHEATING, constructionType, functionType, new OVERHEATING()));

    // This record is appended for every pair; its own isApplicable narrows where it applies.
    records.add(new ReferenceRecord(Exigence.HEAT_NET_NEEDS_BY_SURFACE, constructionType, functionType, new HEAT_NET_NEEDS_BY_SURFACE()));
    
    
  }

  /**
   * Enables both VENTILATION and OVERHEATING for one construction and function pair; used only for
   * new residential single zones.
   */
  private void enable_V_OVERHEATING(IElementAttributes constructionType, IElementAttributes functionType)
  {
    enableExigence(Exigence.VENTILATION, constructionType, functionType);
    enableExigence(Exigence.OVERHEATING, constructionType, functionType);
  }

  /**
   * Enables VENTILATION alone for the given pair.
   */
  private void enable_V(IElementAttributes constructionType, IElementAttributes functionType)
  {
    enableExigence(Exigence.VENTILATION, constructionType, functionType);
  }
  
  
  public static FlanderExigencesReferenceRecords getInstance()
  {
    return instance;
  }
 

}
