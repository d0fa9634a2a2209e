/*
 * Segment is a tree element whose code, display element, notifications and attachment attributes
 * all come from the context holders above it: the pipe network gives its position code, a
 * technical installation or sub-system and a distributor or water element choose what is
 * displayed, and a shared replicable element makes name changes notify observers. Attachment
 * attributes are worked out through a SegmentService created for each call, so the service keeps
 * no state between calls.
 */
package com.quasara.peb.model.core;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.composite.IContextHolder;
import com.quasara.peb.model.core.systems.AbstractReplicableElement;
import com.quasara.peb.model.core.systems.PipeNetwork;
import com.quasara.peb.model.core.systems.tech.ET_SubSystem;
import com.quasara.peb.model.core.systems.tech.InstallationsTechnic;
import com.quasara.peb.model.core.systems2017.Distributor;
import com.quasara.peb.model.notification.NotificationsFacade;
import com.quasara.peb.model.services.SegmentService;
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.model.validation.framework.Size;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.List;

public class Segment extends AbstractElement implements IdentifiedObject, AttachmentHolder {
	
	public FunctionalPart getFunctionalPartLocation() {
		
		return functionalPartLocation;
	}
	
	public void setFunctionalPartLocation(FunctionalPart functionalPartLocation) {
		
		this.functionalPartLocation = functionalPartLocation;
	}
	
	/**
	 * Returns true if the segment is in an ET installation.
	 * @return true if the segment is in an ET installation.
	 */
	public boolean isInET_Installation() {
		
		// True when an InstallationsTechnic holder is found above this segment; a null lookup
		// means there is none.
		return getOneContextHolder(InstallationsTechnic.class) != null;
	}
	
	@Override
	public void setName(String name) {
		
		super.setName(name);
		// The name is stored by super.setName first, so observers told below already see the new
		// value.
		final AbstractReplicableElement abstractReplicableElement = getOneContextHolder(AbstractReplicableElement.class);
		// Observers hear of the change only when the segment sits in a shared replicable element;
		// an unshared one, or none, stays silent.
		if (abstractReplicableElement != null && abstractReplicableElement.isShared()) {
			NotificationsFacade.notifyChildObserver(this, "name", name, null);
		}
	}
	
	@Override
	public String getCode() {
		
		PipeNetwork pipePetwork = getOneContextHolder(PipeNetwork.class);
		// The code is the 1-based position in the enclosing pipe network's segment list, e.g. the
		// third segment gives "3"; a segment missing from that list gets index -1 and so "0".
		return String.format("%01d", pipePetwork.getSegments().indexOf(this) + 1);
	}
	
	@Override
	public IContextHolder getDisplayElement() {
		
		// In 2017 systems mode, and outside an ET sub-system, the distributor's display element is
		// used, or the water element when there is no distributor; every other case uses the
		// inherited display element.
		if (VersionDependantValues.getInstance().isSystems2017() && getOneContextHolder(ET_SubSystem.class) == null) {
			Distributor distributor = getOneContextHolder(Distributor.class);
			if (distributor == null) {
				return getOneContextHolder(WaterElement.class);
			}
			return getOneContextHolder(Distributor.class).getDisplayElement();
		} else {
			return super.getDisplayElement();
		}
	}
	
	public SegmentService getService(ServiceOptions... serviceOptions) {
		
		// A new service is built on each call, bound to this segment and the given options.
		return new SegmentService(this, serviceOptions);
	}
	
	@Override
	@Size(region = Region.VL, fieldName = "name", max = 128, reason = "EPBS/EPBA VerwarmingCirculatieLeidingSegmentType.naamSegment")
	public String getName() {
		
		return super.getName();
	}
	
	@Override
	public List<IElementAttributes> getAttachmentAttributes() {
		
		List<IElementAttributes> list = new ArrayList<>();
		// R attributes apply only outside a water element and when the segment location is not
		// environment 3.
		if (getOneContextHolder(WaterElement.class) == null && getAttributeValue(ElementAttributes.SEGMENT_LOCATION) != ElementAttributes.ET_SEGMENT_LOCATION_ENVIRONMENT_3) {
			Boolean isSegmentRdirect = getService().isSegmentRdirect();
			// Boolean.TRUE.equals counts a null answer as false, so an undetermined Rdirect adds
			// nothing.
			if (Boolean.TRUE.equals(isSegmentRdirect)) {
				// R and Rdirect depend on context
				// the air case uses the ElementAttributesExtend enumeration extension
				if (getService().isSegmentInETWithTransportMediumAir()) {
					list.add(ElementAttributesExtend.SEGMENT_R_AIR);
				} else {
					list.add(ElementAttributes.SEGMENT_R);
				}
			}
		}
		return list;
	}
	
	private FunctionalPart functionalPartLocation;
}
