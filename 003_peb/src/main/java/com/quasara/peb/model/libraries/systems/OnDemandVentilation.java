/*
 * Describes on-demand ventilation attached to a VentilationSystem, with a bypass flag and three
 * reduction factors that XStream skips but the converter maps. Its EPBD applicability is fixed to
 * true, and each getService call wraps the instance in a new service object.
 * getAttachmentAttributes decides which reduction factors need supporting attachments in the
 * current editing context.
 */
package com.quasara.peb.model.libraries.systems;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.AttachmentHolder;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.systems.VentilationSystem;
import com.quasara.peb.model.services.systems.OnDemandVentilationService;
import com.thoughtworks.xstream.annotations.XStreamOmitField;

import jakarta.persistence.Transient;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("rawtypes")
public class OnDemandVentilation extends AbstractSystem implements AttachmentHolder {
    
    // service components
    @Transient
    private VentilationSystem ventilationSystem;
    
    @XStreamOmitField
    Boolean VENTILATION_SYSTEM_HAS_A_BYPASS;
    @XStreamOmitField
    Double REDUCTION_FACTOR_V_DEDIC;
    @XStreamOmitField
    Double REDUCTION_FACTOR_VENT_COOL;
    @XStreamOmitField
    Double REDUCTION_FACTOR_VENT_OVERHEAT;

    /**
     * The bypass flag comes from ElementAttributesExtend, while the three reduction factors come
     * from ElementAttributes.
     */
    @Override
    public void initMapping() {
        converter.mapFieldAttributte(ElementAttributesExtend.VENTILATION_SYSTEM_HAS_A_BYPASS);
        converter.mapFieldAttributte(ElementAttributes.REDUCTION_FACTOR_V_DEDIC);
        converter.mapFieldAttributte(ElementAttributes.REDUCTION_FACTOR_VENT_COOL);
        converter.mapFieldAttributte(ElementAttributes.REDUCTION_FACTOR_VENT_OVERHEAT);
    }

    /**
     * This no-argument constructor leaves ventilationSystem null, so getVentilationSystem returns
     * null unless the other constructor was used.
     */
    public OnDemandVentilation() {
        super();
    }
    
    public OnDemandVentilation(VentilationSystem ventilationSystem) {
        super();
        this.ventilationSystem = ventilationSystem;
    }

    @Override
	public boolean isEPBDApplicable() {
		return true;
	}


    /**
     * A new OnDemandVentilationService is built on every call, so the result is not cached or
     * shared between callers.
     */
    public OnDemandVentilationService getService() {
        return new OnDemandVentilationService(this);
    }
    
    /**
     * Always returns a new mutable list, never null. The three reduction factors are added only
     * when building justification applies, a favourite context exists, that context is not a
     * library definition, the system is not EPBD and it is residential. For example, a residential
     * non-EPBD system opened in a library context returns an empty list.
     */
    @Override
    public List<IElementAttributes> getAttachmentAttributes() {
        List<IElementAttributes> attachmentAttributes = new ArrayList<IElementAttributes>();
        
        if(isBuildingJustificationApplicable() ) {
            EditorContext context = getFavoriteContext();
            if(context != null && !context.isLibraryDefinition() && !isEPBD() && isResidential()) {
                attachmentAttributes.addAll(List.of(
                    ElementAttributes.REDUCTION_FACTOR_V_DEDIC, 
                    ElementAttributes.REDUCTION_FACTOR_VENT_COOL, 
                    ElementAttributes.REDUCTION_FACTOR_VENT_OVERHEAT));
            }
        }
        return attachmentAttributes;
    }
    
    public VentilationSystem getVentilationSystem() {
        return ventilationSystem;
    }
    
}
