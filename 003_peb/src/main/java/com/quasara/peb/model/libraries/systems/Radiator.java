/*
 * Base class for radiator emission systems. It keeps a non-persisted Paroi link and a projected
 * area that the converter maps. Subclasses override getName only to carry the same Flemish-region
 * name-length limit.
 */
package com.quasara.peb.model.libraries.systems;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.Region;
import com.quasara.peb.model.validation.framework.Size;
import com.thoughtworks.xstream.annotations.XStreamOmitField;

/**
 * The emission system of radiator type
 */
@SuppressWarnings("rawtypes")
public class Radiator extends AbstractSystem {
    


    
    
    // service components
    protected Paroi paroi;
    
    /**
     * This is a primitive double, so it reads 0.0 until a value is mapped in, never null.
     */
    @XStreamOmitField
    protected double EMISSION_SYSTEM_RADIATOR_PROJECTED_AREA;


	protected Radiator() {
        super();
    }

	@Override
    public void initMapping() {
        converter.mapFieldAttributte(ElementAttributes.EMISSION_SYSTEM_RADIATOR_PROJECTED_AREA);
    }
	
	
	/**
	 * Left empty, so cleaning a radiator changes none of its state.
	 */
	@Override
	public void clean() {
		
	}

    @Size(region = Region.VL, fieldName = "name", max = 64, reason = "EPBS/EPBA systeemrendement > warmteafgifte > warmteafgifteelement.naamElement")
	@Override
	public String getName() {
		return super.getName();
	}



    public void setParoi(Paroi paroi) {
        this.paroi = paroi;
    }
    
    public Paroi getParoi() {
        return paroi;
    }


    

    
    
}
