/*
 * Library element that stores four air tightness values (execution date, responsible, conformity
 * value and quality organization) in omitted fields, which initMapping registers with the
 * converter. The same four attributes are appended to the inherited attachment attributes.
 * Operations execute on this element alone.
 */
package com.quasara.peb.model.libraries.elements;

import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.composite.Operation;
import com.quasara.peb.model.core.IChildObserver;
import com.quasara.peb.model.dao.IEntity;
import com.quasara.peb.model.libraries.IReferenceObjectContainer;
import com.thoughtworks.xstream.annotations.XStreamOmitField;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AirtightnessMeasureComponent extends AbstractUserElement implements IEntity, IChildObserver, IReferenceObjectContainer, IReferenceLibrary{

	@XStreamOmitField
	Date AIR_TIGHTNESS_EXECUTION_DATE;

	@XStreamOmitField
	String AIR_TIGHTNESS_RESPONSIBLE;

	@XStreamOmitField
	String AIR_TIGHTNESS_CONFORMITY_VALUE;

	@XStreamOmitField
	String AIR_TIGHTNESS_QUALITY_ORGANIZATION;

	@Override
	public void initMapping() {
		converter.mapFieldAttributte(ElementAttributesExtend.AIR_TIGHTNESS_EXECUTION_DATE);
		converter.mapFieldAttributte(ElementAttributesExtend.AIR_TIGHTNESS_RESPONSIBLE);
		converter.mapFieldAttributte(ElementAttributesExtend.AIR_TIGHTNESS_CONFORMITY_VALUE);
		converter.mapFieldAttributte(ElementAttributesExtend.AIR_TIGHTNESS_QUALITY_ORGANIZATION);
	}
	
	/**
	 * List of attachment attributes
	 */
	@Override
	public List<IElementAttributes> getAttachmentAttributes(){
		// The inherited list is copied before appending, so the list returned by the parent is not
		// changed.
		List<IElementAttributes> attachmentAttributes = new ArrayList<>(super.getAttachmentAttributes());
		attachmentAttributes.add(ElementAttributesExtend.AIR_TIGHTNESS_EXECUTION_DATE);
		attachmentAttributes.add(ElementAttributesExtend.AIR_TIGHTNESS_RESPONSIBLE);
		attachmentAttributes.add(ElementAttributesExtend.AIR_TIGHTNESS_CONFORMITY_VALUE);
		attachmentAttributes.add(ElementAttributesExtend.AIR_TIGHTNESS_QUALITY_ORGANIZATION);
		return attachmentAttributes;
	}
	
	@Override
	public Object doOperation(Operation operation, Object... params) {
		// Runs the operation on this element only and does not pass it on to any children.
		return operation.execute(this, params);
	}
}
