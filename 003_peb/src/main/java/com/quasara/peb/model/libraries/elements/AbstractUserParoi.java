/*
 * Base for user-defined paroi library elements that carry translated names and descriptions, a
 * link to a reference object and computed U values. A converter is built on first use and maps the
 * omitted U, R, environment and shadow fields to element attributes. Subclasses add their own
 * mappings through initMapping, which runs inside getConverter after the shared ones. toAttributes
 * and toFields both go through that converter. Changes reported by children mark the reference out
 * of sync and pass a "reference" change up to the owning paroi, and the persistence callbacks give
 * the identifier a random UUID when it is first saved or updated.
 */
package com.quasara.peb.model.libraries.elements;

import com.quasara.peb.model.IConverter;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.attr.Source;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.ParoiType;
import com.quasara.peb.model.libraries.IConvertable;
import com.quasara.peb.model.libraries.IReferenceObjectContainer;
import com.quasara.peb.model.libraries.ITranslatedEntity;
import com.quasara.peb.model.libraries.ReferenceObject;
import com.quasara.peb.model.libraries.TranslatedEntityHelper;
import com.quasara.peb.model.notification.NotificationsFacade;
import com.quasara.peb.util.Messages;
import com.thoughtworks.xstream.annotations.XStreamOmitField;

import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.PrePersist;
import jakarta.persistence.PreUpdate;
import jakarta.persistence.Transient;

import java.util.Set;
import java.util.UUID;

public abstract class AbstractUserParoi extends ParoiType implements IReferenceLibrary, IConvertable, IReferenceObjectContainer, ITranslatedEntity, IParoiElement {

	/**
	 * Not persisted. It is set through setReference, which also reports the change to the owning
	 * paroi.
	 */
	@Transient
	private ReferenceObject reference;
	//Translatable name and description fields
	private String description_fr;
	private String referenceName_fr;
	private String description_nl;
	private String referenceName_nl;
	private String description_de;
	private String referenceName_de;
	private String description_en;
	private String referenceName_en;

	private String identifier;
	/**
	 * Created on the first getConverter call and reused after that. Because it is transient, it is
	 * not serialized, so after deserialization the null check in getConverter builds it again.
	 */
	@Transient
	@XStreamOmitField
	protected transient IConverter converter;

	@XStreamOmitField
	public Long id;

	@XStreamOmitField
	private int version;

	/**
	 * These fields are named after the ElementAttributes constants passed to the one-argument
	 * mapFieldAttributte calls in getConverter.
	 */
	@XStreamOmitField
	Boolean U_DIRECT;

	@XStreamOmitField
	Double U;

	@XStreamOmitField
	Boolean R_DIRECT;
	
	@XStreamOmitField
	Double R;
	
	@XStreamOmitField
	@Enumerated(EnumType.STRING)
	ElementAttributes PAROI_ENVIRONMENT_LIBRARY;
	
	@XStreamOmitField
	Boolean PAROI_SOLAR_SHADOW_IMPACT_CACLULATED;

	/**
	 * The computed U values are plain fields set through their setters; getConverter does not map
	 * them.
	 */
	private Double UValue;
	private Boolean calculationError;
	private Double UValueInt;
	private Double UValueDirect;
	
	protected AbstractUserParoi() {
		super();
	}

	/**
	 * Called once from getConverter, after the shared mappings are registered. At that point the
	 * converter field is already assigned, so implementations can add their mappings to it
	 * directly.
	 */
	abstract void initMapping();

	@Override
	public IConverter getConverter() {
		// The shared mappings and initMapping run only when no converter exists yet, so later
		// calls return the same instance without mapping again.
		if (converter == null) {
			converter = new Converter(this);
			converter.mapFieldAttributte(ElementAttributes.U_DIRECT);
			converter.mapFieldAttributte(ElementAttributes.U);
			converter.mapFieldAttributte(ElementAttributes.R_DIRECT);
			converter.mapFieldAttributte(ElementAttributes.R);
			converter.mapFieldAttributte(ElementAttributes.PAROI_ENVIRONMENT_LIBRARY);
			converter.mapFieldAttributte(ElementAttributes.PAROI_SOLAR_SHADOW_IMPACT_CACLULATED);
			initMapping();

		}
		return converter;
	}

	@Override
	public void toAttributes() {
		getConverter().toAttributes();
	}
	
	@Override
	public void toFields() {
		getConverter().toFields();
	}
	
	@Override
	public String getDescription() {
		return TranslatedEntityHelper.getDescription(this);
	}
	
	@Override
	public String getReferenceName() {
		return TranslatedEntityHelper.getReferenceName(this);
	}
	
	@Override
	public void setReferenceName(String referenceName) {
		TranslatedEntityHelper.setReferenceName(this, referenceName);
	}

	@Override
	public int getVersion() {
		return version;
	}

	@Override
	public void setVersion(int version) {
		this.version = version;
	}

	@Override
	public String getReferenceName_fr() {
		return referenceName_fr;
	}

	@Override
	public void setReferenceName_fr(String referenceName_fr) {
		this.referenceName_fr = referenceName_fr;
	}

	@Override
	public String getDescription_fr() {
		return description_fr;
	}

	@Override
	public void setDescription_fr(String description_fr) {
		this.description_fr = description_fr;
	}

	@Override
	public String getDescription_nl() {
		return description_nl;
	}

	@Override
	public void setDescription_nl(String description_nl) {
		this.description_nl = description_nl;
	}

	@Override
	public String getReferenceName_nl() {
		return referenceName_nl;
	}

	@Override
	public void setReferenceName_nl(String referenceName_nl) {
		this.referenceName_nl = referenceName_nl;
	}

	@Override
	public String getDescription_de() {
		return description_de;
	}

	@Override
	public void setDescription_de(String description_de) {
		this.description_de = description_de;
	}

	@Override
	public String getReferenceName_de() {
		return referenceName_de;
	}

	@Override
	public void setReferenceName_de(String referenceName_de) {
		this.referenceName_de = referenceName_de;
	}

	@Override
	public String getDescription_en() {
		return description_en;
	}

	@Override
	public void setDescription_en(String description_en) {
		this.description_en = description_en;
	}

	@Override
	public String getReferenceName_en() {
		return referenceName_en;
	}

	@Override
	public void setReferenceName_en(String referenceName_en) {
		this.referenceName_en = referenceName_en;
	}
	
	@Override
	public void clearAllReferenceName(){
		referenceName_de = null;
		referenceName_fr = null;
		referenceName_en = null;
		referenceName_nl = null;
	}
	
	@Override
	public void clearAllDescription() {
		description_de = null;
		description_fr = null;
		description_en = null;
		description_nl = null;
	}
	
	@Override
	public void setDescription(String description){
		TranslatedEntityHelper.setDescription(this, description);
	}


	@Override
	public ReferenceObject getReference() {
		return reference;
	}

	@Override
	public void setReference(ReferenceObject reference) {
		this.reference = reference;
		// The owning paroi is notified with the field name "reference" and the new reference as
		// the argument.
		getParoi().notifyChildChanged(this, "reference", reference, null);
	}
	
	@Override
	public String getIdentifier() {
		return identifier;
	}

	@Override
	public void resetIdentifier() {
		identifier = null;
	}
	
	@PrePersist
	protected void onPersist() {
		generateUUID();
	}

	@PreUpdate
	protected void onUpdate() {
		// Both callbacks call generateUUID, so after resetIdentifier the next save or update
		// assigns a fresh identifier.
		generateUUID();
	}

	private void generateUUID() {
		// An existing identifier is kept; only a null one is replaced by a new random UUID.
		if (identifier == null) {
			identifier = UUID.randomUUID().toString();
		}
	}
	
	@Override
	public Long getId() {
		return id;
	}


	@Override
	public void setId(Long id) {
		this.id = id;
	}
	
	public Double getUValue() {
		return UValue;
	}
	
	/**
	 * U value rounded to three decimals, or the calculation error message
	 */
	public String getUValueRounded(){
		if(isCalculationError()){
			return Messages.getString("calculation.error");
		} else {
			// Rounds by multiplying, rounding and dividing. For example, 0.23456 becomes 234.56,
			// rounds to 235 and gives "0.235". A null value yields an empty string.
			return UValue == null? "" : String.valueOf(Math.round(UValue*1000)/1000d);
		}
	}
	
	public void setUValue(Double uValue) {
		UValue = uValue;
	}
	
	public void setUValueInt(Double uValueInt) {
		UValueInt = uValueInt;
	}
	
	public void setUValueDirect(Double uValueDirect) {
		UValueDirect = uValueDirect;
	}
	
	public String getUValueIntRounded(){
		// Like getUValueRounded, a calculation error takes precedence over the stored value.
		if(isCalculationError()){
			return Messages.getString("calculation.error");
		} else {
			return UValueInt == null? "" : String.valueOf(Math.round(UValueInt*1000)/1000d);
		}
	}

	public String getUValueDirectRounded(){
		// This getter has no calculation-error check; only a null value gives the empty string.
		return UValueDirect == null? "" : String.valueOf(Math.round(UValueDirect*1000)/1000d);
	}
	

	@Override
	public String toString() {
		return getName();
	}
	
	@Override
	public void notifyChildChanged(AbstractElement child, IElementAttributes key, Object arg, Source source) {
		// Acts only when a reference is attached and isConsideredAsChanged accepts the change. A
		// convertible child must also list the key among its converted attributes, while any other
		// child passes for every key.
		if (reference != null && isConsideredAsChanged(child, key)) {
			if (!(child instanceof IConvertable) || ((IConvertable)child).getConverter().getConvertedAttributes().contains(key)){
				// Marks the reference as not synchronised, publishes it through the notifications
				// facade, then reports a "reference" change to the paroi.
				reference.setSynchronisedFalse();
				NotificationsFacade.getInstance().notify(reference);
				this.getParoi().notifyChildChanged(this, "reference", reference, null);
			}
		}
	}
	
	@Override
	public void notifyChildChanged(AbstractElement child, String field, Object arg, Source source) {
		// Name changes are not propagated to the paroi
		if (this.reference != null && !"name".equals(field)) {
			this.getParoi().notifyChildChanged(this, "reference", reference, null);
		}
		
		// notifyReference runs for every field, including "name", whether or not a reference is
		// attached.
		notifyReference(field);
	}
	
	@Override
	public Set<IElementAttributes> getConvertedAttributes() {
		return getConverter().getConvertedAttributes();
	}

	public void setCalculationError(Boolean calculationError) {
		this.calculationError = calculationError;
	}
	
	public Boolean isCalculationError() {
		// A null flag is stored as false, so after the first call the field always holds a
		// non-null value.
		if (calculationError == null) {
			calculationError = false;
		}
		return calculationError;
	}
	
	public Double getUValueInt() {
		return UValueInt;
	}
	
	public Double getUValueDirect() {
		return UValueDirect;
	}
	
	@Override
	public ParoiType getParoiType() {
		// The element is itself a ParoiType, so it returns itself.
		return this;
	}
}
