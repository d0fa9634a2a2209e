/*
 * Space is a room in the building tree that owns three companion views (lighting, ventilation,
 * thermal capacity), which are Space subclasses built lazily with a link back to it. Renames and
 * tree operations made on the main space are passed on to those companions, and the instanceof
 * guards keep a companion from passing them on again. Its functional zone is reached through
 * functional part, energetic sector and ventilation zone, and its code and ordering depend on its
 * place among the spaces of that zone and part.
 */
package com.quasara.peb.model.core;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.composite.Operation;
import com.quasara.peb.model.libraries.openingsVentilation.AbstractOpeningVentilation;
import com.quasara.peb.model.libraries.systems.Light;
import com.quasara.peb.model.services.CoreServices;
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.model.services.SpaceServices;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.validation.framework.Size;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class Space extends AbstractElement implements IMoveable, IdentifiedObject, AttachmentHolder {
	
	private static final Logger log = LogManager.getLogger(Space.class);
	
	/**
	 * Each companion is created on first request with this space as its owner and is reused after
	 * that.
	 */
	public SpaceLighting getSpaceLighting() {
		
		if (spaceLighting == null) {
			spaceLighting = new SpaceLighting(this);
		}
		return spaceLighting;
	}
	
	public SpaceVentilation getSpaceVentilation() {
		
		if (spaceVentilation == null) {
			spaceVentilation = new SpaceVentilation(this);
		}
		return spaceVentilation;
	}
	
	public SpaceThermalCapacity getSpaceThermalCapacity() {
		
		if (spaceThermalCapacity == null) {
			spaceThermalCapacity = new SpaceThermalCapacity(this);
		}
		return spaceThermalCapacity;
	}
	
	/**
	 * Return the link Paroi
	 *
	 * @return the Paroi
	 */
	public Paroi getLinkedParoi() {
		
		return linkedParoi;
	}
	
	/**
	 * @param linkedParoi
	 * 		set the linked Paroi ( Can be null )
	 */
	public void setLinkedParoi(Paroi linkedParoi) {
		
		this.linkedParoi = linkedParoi;
	}
	
	public List<SpaceWindow> getSpaceWindows() {
		
		// The list is rebuilt here because setSpaceWindows may store null.
		if (spaceWindows == null) {
			spaceWindows = new ArrayList<>();
		}
		return spaceWindows;
	}
	
	public void setSpaceWindows(List<SpaceWindow> spaceWindows) {
		
		this.spaceWindows = spaceWindows;
	}
	
	public void addSpaceWindow(SpaceWindow spaceWindow) {
		
		// Removing before adding keeps each window in the list once; adding it again moves it to
		// the end.
		if (spaceWindows.contains(spaceWindow)) {
			spaceWindows.remove(spaceWindow);
		}
		// The window is linked back to this space before it is stored.
		spaceWindow.setSpace(this);
		spaceWindows.add(spaceWindow);
	}
	
	public void remove(SpaceWindow spaceWindow) {
		
		spaceWindows.remove(spaceWindow);
	}
	
	public FunctionalPart getFunctionalPart() {
		
		return functionalPart;
	}
	
	public void setFunctionalPart(FunctionalPart functionalPart) {
		
		this.functionalPart = functionalPart;
	}
	
	/**
	 * Return the space ventilation zone
	 */
	public VentilationZone getVentilationZone() {
		
		// Functional part, then energetic sector, then ventilation zone; a missing sector is
		// logged and gives null.
		EnergeticSector energeticSector = getFunctionalPart().getEnergeticSector();
		if (energeticSector != null) {
			return energeticSector.getVentilationZone();
		} else {
			log.error("The energeticSector is null!");
			return null;
		}
	}
	
	@Override
	public FunctionalZone getFunctionalZone() {
		
		// With no energetic sector, both this error and the one in getVentilationZone are logged.
		if (getVentilationZone() != null) {
			return getVentilationZone().getFunctionalZone();
		} else {
			log.error("Ventilation for this space is null!");
			return null;
		}
	}
	
	@Override
	public void setName(String name) {
		
		super.setName(name);
		// The companions are Spaces too, so without this guard a lighting companion would rename
		// itself endlessly through getSpaceLighting, and the other companions would create
		// companions of their own.
		if (!(this instanceof SpaceLighting) && !(this instanceof SpaceVentilation) && !(this instanceof SpaceThermalCapacity)) {
			getSpaceLighting().setName(name);
			getSpaceVentilation().setName(name);
			getSpaceThermalCapacity().setName(name);
		}
	}
	
	@Override
	public Object doOperation(Operation operation, Object... params) {
		
		Object ret = super.doOperation(operation, params);
		// Windows are handled for every Space, companions included.
		doOperationOnCollection(operation, ret, getSpaceWindows());
		if (!(this instanceof SpaceLighting) && !(this instanceof SpaceVentilation) && !(this instanceof SpaceThermalCapacity)) {
			// The fields are read directly, so companions never requested are not created just to
			// run an operation.
			doOperationOnElement(operation, ret, spaceLighting);
			doOperationOnElement(operation, ret, spaceVentilation);
			doOperationOnElement(operation, ret, spaceThermalCapacity);
		}
		return ret;
	}
	
	@Override
	public void moveUpInTree(EditorContext context) {
		
		// Moves this space one step up (true) or down (false) among its functional part's spaces.
		CoreServices.moveElementInTree(functionalPart.getSpacesHandler(), this, true);
	}
	
	@Override
	public void moveDownInTree(EditorContext context) {
		
		CoreServices.moveElementInTree(functionalPart.getSpacesHandler(), this, false);
	}
	
	public boolean shouldBeTreatedAsNonResidentialSpace() {
		
		Space s = this;
		if (s instanceof SpaceVentilation) {
			// A ventilation companion is judged by its owning space's attributes.
			s = ((SpaceVentilation) s).getSpace();
		}
		if (!(SpaceServices.isEspaceNonResidentiel(s))) {
			return false;
		}
		Boolean directIntroDebitMin = s.getAttributeValue(ElementAttributes.DEBIT_DE_CONCEPTION_MINIMAL_DIRECT, Boolean.class);
		// Only an explicit false for the direct minimum design flow makes a non-residential space
		// count as such; null or true gives false.
		return directIntroDebitMin != null && !directIntroDebitMin;
	}
	
	public boolean isResidentialOrShouldBetreatedAsSuch() {
		
		return isResidential() && !shouldBeTreatedAsNonResidentialSpace();
	}
	
	@Override
	public String getCode() {
		
		FunctionalZone functionalZone = getFunctionalZone();
		// "R" and the two-digit 1-based index among the Space elements of the functional zone,
		// e.g. the fifth gives "R05"; a space not found gives "R00".
		return "R" + String.format("%02d", AbstractElementUtil.getAllElement(functionalZone, Space.class).indexOf(this) + 1);
	}
	
	@Deprecated
	public void setEnergeticSector(EnergeticSector energeticSector) {
		
		this.energeticSector = energeticSector;
	}
	
	public SpaceServices getService(ServiceOptions... serviceOptions) {
		
		// A new service is built on each call; no state is kept between calls.
		return new SpaceServices(this, serviceOptions);
	}
	
	@Override
	@Size(region = Region.VL, fieldName = "name", max = 60, reason = "PEB-2056")
	public String getName() {
		
		return super.getName();
	}
	
	@Override
	public List<IElementAttributes> getAttachmentAttributes() {
		
		List<IElementAttributes> list = new ArrayList<>();
		//Space residential ?
		if (isResidential()) {
			IElementAttributes spaceType = getAttributeValue(ElementAttributes.VOLUME__USAGE_TYPE, ElementAttributes.class);
			//Non-Residential Space
			if (spaceType == ElementAttributes.VOLUME__USAGE_TYPE_NON_RESIDENTIAL) {
				Boolean isDebitDirect = getAttributeValue(ElementAttributes.DEBIT_DE_CONCEPTION_MINIMAL_DIRECT, Boolean.class);
				//Direct mode
				if (isDebitDirect == null || isDebitDirect) {
					if (hasAttribute(ElementAttributes.DEBIT_DE_CONCEPTION_MINIMAL)) {
						list.add(ElementAttributes.DEBIT_DE_CONCEPTION_MINIMAL);
					}
				}
			}
		}
		return list;
	}
	
	/** A linked Paroi */
	private Paroi linkedParoi;
	
	private FunctionalPart functionalPart;
	/**
	 * On some space you can add some window.
	 */
	private List<SpaceWindow> spaceWindows = new ArrayList<>();
	/**
	 * Lights and inside controllers are filled by the lighting companion, and openings by the
	 * ventilation companion; the main space keeps them empty.
	 */
	protected Set<Light> lights = new HashSet<>();
	protected Set<Controller> insideControllers = new HashSet<>();
	private SpaceLighting spaceLighting;
	
	private SpaceVentilation spaceVentilation;
	private SpaceThermalCapacity spaceThermalCapacity;
	
	protected List<AbstractOpeningVentilation> openings = new ArrayList<>();
	
	@Deprecated
	private EnergeticSector energeticSector;
	
}
