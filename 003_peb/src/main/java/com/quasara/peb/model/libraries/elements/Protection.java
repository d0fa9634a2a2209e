/*
 * Models a solar protection element whose protection type, command, plan, Fc factor and flags are
 * fields registered with the converter, plus one ProtectionComponent created on first request.
 * Conversion and operations run on the protection first and then on the component.
 * isConsideredAsChanged judges the element passed in, not this instance. getAttachmentAttributes
 * adds GG_I_PS for inside-plan protections, depending on the Fc method, the component's EPBD
 * status and the region.
 */
package com.quasara.peb.model.libraries.elements;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.composite.Operation;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.AttachmentHolder;
import com.quasara.peb.model.core.Region;
import com.quasara.peb.model.dao.IEntity;
import com.quasara.peb.model.libraries.ConverterUtils;
import com.quasara.peb.model.services.ProtectionServices;
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.model.validation.framework.Size;
import com.thoughtworks.xstream.annotations.XStreamOmitField;

import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;

import java.util.ArrayList;
import java.util.List;

public class Protection extends AbstractUserElement implements IEntity, AttachmentHolder {

	// Protection
	@XStreamOmitField
	@Enumerated(EnumType.STRING)
	ElementAttributes WINDOW_SOLAR_PROTECTION_TYPE;
	
	// Protection
	@XStreamOmitField
	@Enumerated(EnumType.STRING)
	ElementAttributes WINDOW_SOLAR_PROTECTION_COMMAND_TYPE;

	// Plan 
	@XStreamOmitField
	@Enumerated(EnumType.STRING)
	ElementAttributes WINDOW_SOLAR_PROTECTION_PLAN;

	// Protection
	@XStreamOmitField
	Double ALPHA_V_OVERHANG;
	
    // Protection
    @XStreamOmitField
	@Enumerated(EnumType.STRING)
    ElementAttributes FACTEUR_FC_LIST;
		
	// Protection
    @XStreamOmitField
    Double GG_I_PS;
    
    // Protection
    @XStreamOmitField
	@Enumerated(EnumType.STRING)
    ElementAttributes WINDOW_PROTECTION_TYPE;
    
	// Protection
    @XStreamOmitField
    Boolean WINDOW_SOLAR_PROTECTION_REMAIN_CLOSED_SPECIAL_CASES;

	/**
	 * doOperation, toAttributes and toFields read this field directly, so they see null until
	 * getProtectionComponent or setProtectionComponent has filled it.
	 */
	private ProtectionComponent protectionComponent;

	@Override
	void initMapping() {
		converter.mapFieldAttributte(ElementAttributes.WINDOW_SOLAR_PROTECTION_TYPE);
		converter.mapFieldAttributte(ElementAttributes.WINDOW_SOLAR_PROTECTION_COMMAND_TYPE);
		converter.mapFieldAttributte(ElementAttributes.WINDOW_SOLAR_PROTECTION_PLAN);
		converter.mapFieldAttributte(ElementAttributes.ALPHA_V_OVERHANG);
		converter.mapFieldAttributte(ElementAttributes.FACTEUR_FC_LIST);
		converter.mapFieldAttributte(ElementAttributes.GG_I_PS);
		converter.mapFieldAttributte(ElementAttributes.WINDOW_PROTECTION_TYPE);
		converter.mapFieldAttributte(ElementAttributes.WINDOW_SOLAR_PROTECTION_REMAIN_CLOSED_SPECIAL_CASES);
	}

    /**
     * Creates an empty ProtectionComponent on the first call and keeps it, so later calls and the
     * field-based methods share that instance.
     */
    public ProtectionComponent getProtectionComponent() {
		if (protectionComponent == null) {
			protectionComponent = new ProtectionComponent();
		}
        return protectionComponent;
    }

    public void setProtectionComponent(ProtectionComponent protectionComponent) {
        this.protectionComponent = protectionComponent;
    }

    @Override
    public boolean isConsideredAsChanged(AbstractElement element, IElementAttributes key) {
    	// A Protection counts as changed for a key only if its converted attributes contain that
    	// key.
    	if (element instanceof Protection && element.getConvertedAttributes().contains(key))
    		return true;
    	else if (element instanceof ProtectionComponent) {
    		ProtectionComponent pc = (ProtectionComponent) element;
    		// A ProtectionComponent with a reference counts as changed for every key; without one
    		// it follows its converted attributes. Any other element type gives false.
    		if (pc.getReference() != null || pc.getConvertedAttributes().contains(key))
    			return true;
    	}
    	return false;
    }

    @Override
    public Object doOperation(Operation operation, Object... params) {
    	// The inherited operation runs first, and its result is passed on when the component is
    	// processed.
    	Object ret = super.doOperation(operation, params);
    	doOperationOnElement(operation, ret,  protectionComponent);
    	return ret;
    }

    @Override
    public void toAttributes() {
    	// Own fields are converted before the component's, the same order toFields uses.
    	super.toAttributes();
    	
    	ConverterUtils.toAttributtes(protectionComponent);
    }
	
	@Override
	public void toFields() {
		super.toFields();

		ConverterUtils.toFields(protectionComponent);
	}
	
	/**
	 * Builds a new ProtectionServices on every call, bound to this protection and the given
	 * options.
	 */
	public ProtectionServices getService(ServiceOptions... serviceOptions) {
		return new ProtectionServices(this, serviceOptions);
	}
	
	@Override
	@Size(region = Region.VL, fieldName="name", max=256, reason="EPBS/EPBA ZonneweringType.Naam")
	public String getName() {
		return super.getName();
	}

	@Override
	public List<IElementAttributes> getAttachmentAttributes() {
		List<IElementAttributes> attachmentAttributes = new ArrayList<>(super.getAttachmentAttributes());

		// Read as an ElementAttributes constant and compared by identity; any plan other than the
		// inside plan returns the inherited list alone.
		IElementAttributes windowSolarProtectionPlan = getAttributeValue(ElementAttributes.WINDOW_SOLAR_PROTECTION_PLAN, ElementAttributes.class);

		// Attachments inside separated or not separated protection are not presenting here

		if(windowSolarProtectionPlan==ElementAttributes.WINDOW_SOLAR_PROTECTION_INSIDE_PLAN) {
			IElementAttributes listFacteurFc = getAttributeValue(ElementAttributes.FACTEUR_FC_LIST, ElementAttributes.class);
			// Direct introduction of the Fc factor lists GG_I_PS without checking that the
			// attribute exists.
			if (listFacteurFc == ElementAttributes.FACTEUR_FC_INTRODUCTION_DIRECTE) {
				attachmentAttributes.add(ElementAttributes.GG_I_PS);
			}
			else if (!getProtectionComponent().isEPBD() &&
					listFacteurFc == ElementAttributes.FACTEUR_FC_METHOD_SIMPLE && !isVL()) {
				// Reached only for a non-EPBD component, the simple Fc method and a region other
				// than VL; an inside-plan protection in VL with the simple method gets no GG_I_PS.
				// The getProtectionComponent call in the condition can create the component here.
				if (hasAttribute(ElementAttributes.GG_I_PS)){
					attachmentAttributes.add(ElementAttributes.GG_I_PS);
				}
			}
		}
		
		return attachmentAttributes;
	}
}
