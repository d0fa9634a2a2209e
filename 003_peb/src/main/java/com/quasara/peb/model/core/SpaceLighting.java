/*
 * SpaceLighting is the lighting companion of a Space: it keeps a link to its owning space and
 * manages the lights and inside controllers held in the inherited sets. Adding or removing a light
 * or controller also updates the link on the other side, so lights point back to this companion
 * and controllers list it. The sets of outside and linked controllers are derived from the lights'
 * own controllers, and unset-attribute counts and tree operations are spread over lights and
 * controllers. The functional part is always read from the owning space.
 */
package com.quasara.peb.model.core;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.composite.Operation;
import com.quasara.peb.model.composite.OperationValidation;
import com.quasara.peb.model.core.systems.InstallationsLighting;
import com.quasara.peb.model.libraries.systems.Light;
import com.quasara.peb.model.services.SpaceServices;
import com.quasara.peb.model.services.systems.SystemServices;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Duplicate of Space Composite tree element
 */
public class SpaceLighting extends Space implements AttachmentHolder {
	
	/*
	 * Constructor, getter and setter
	 */
	public SpaceLighting(Space space) {
		
		// No name is set here; the owner's setName copies its name into this companion.
		this.space = space;
	}
	
	public Space getSpace() {
		
		return space;
	}
	
	public void setSpace(Space space) {
		
		this.space = space;
	}
	
	/*
	 * Lights methods
	 */
	public void addLight(Light light) {
		
		light.setSpace(this);
		lights.add(light);
	}
	
	public void remove(Light light) {
		
		// Removing a light clears its back link and also detaches it from every inside controller.
		light.setSpace(null);
		lights.remove(light);
		for (Controller insideController : insideControllers) {
			insideController.remove(light);
		}
	}
	
	public Set<Light> getLights() {
		
		if (lights == null) {
			lights = new HashSet<>();
		}
		// Read-only view; changes must go through addLight and remove so the back links stay in
		// step.
		return Collections.unmodifiableSet(lights);
	}
	
	public Set<Controller> getOutsideControllers() {
		
		Set<Controller> controllers = new HashSet<>();
		// Controllers that drive some light but are not registered inside this space: lights
		// controlled by A (inside) and B give {B}.
		for (Light light : lights) {
			for (Controller c : light.getControllers()) {
				if (!insideControllers.contains(c)) {
					controllers.add(c);
				}
			}
		}
		return Collections.unmodifiableSet(controllers);
	}
	
	public Set<Controller> getLinkedControllers() {
		
		Set<Controller> controllers = new HashSet<>();
		for (Light light : lights) {
			// Every controller of every light is included, whether inside or not, with duplicates
			// merged by the set.
			for (Controller c : light.getControllers()) {
				controllers.add(c);
			}
		}
		return Collections.unmodifiableSet(controllers);
	}
	
	/*
	 * Inside Controller
	 */
	public void addInsideController(Controller controller) {
		
		// The contains check keeps a controller from being registered, and told of this space,
		// twice.
		if (!insideControllers.contains(controller)) {
			controller.addSpace(getSpaceLighting());
			insideControllers.add(controller);
		}
	}
	
	public boolean remove(Controller controller) {
		
		// The controller is detached even if it was never inside; the return value tells whether
		// the set held it.
		controller.remove(getSpaceLighting());
		return insideControllers.remove(controller);
	}
	
	public Set<Controller> getInsideControllers() {
		
		if (insideControllers == null) {
			insideControllers = new HashSet<>();
		}
		return Collections.unmodifiableSet(insideControllers);
	}
	
	@Override
	public SpaceLighting getSpaceLighting() {
		
		// Returning this means inherited code that asks for the lighting companion gets this
		// object and never builds a nested one.
		return this;
	}
	
	@Override
	public int getFullUnsetAttributesCount() {
		
		// Own unset attributes, plus those of each light and each inside controller.
		int count = getUnsetAttributes().size();
		for (Light l : lights) {
			count += l.getFullUnsetAttributesCount();
		}
		for (Controller i : insideControllers) {
			count += i.getFullUnsetAttributesCount();
		}
		return count;
	}
	
	@Override
	public Object doOperation(Operation operation, Object... params) {
		
		Object ret = super.doOperation(operation, params);
		// Inside controllers always take part; lights are skipped only for a validation that is
		// not mandatory while the lights are not displayed.
		doOperationOnCollection(operation, ret, getInsideControllers());
		if (isOperationMandatory(operation)) {
			doOperationOnCollection(operation, ret, getLights());
		} else if (operation instanceof OperationValidation) {
			if (SpaceServices.isLightsDisplay(this)) {
				doOperationOnCollection(operation, ret, getLights());
			}
		} else {
			doOperationOnCollection(operation, ret, getLights());
		}
		return ret;
	}
	
	@Override
	public FunctionalPart getFunctionalPart() {
		
		return getSpace().getFunctionalPart();
	}
	
	@Override
	public List<IElementAttributes> getAttachmentAttributes() {
		
		// LRMR is attached only inside a lighting installation with detailed installed power, when
		// the space's lighting is fully detailed and L_DIRECT is true.
		InstallationsLighting instLight = getOneContextHolder(InstallationsLighting.class);
		if (instLight != null) {
			boolean realCalc = SystemServices.isDetailedLightInstalledPower(instLight);
			boolean lightFullDetails = SpaceServices.isFullDetailledSpaceLight(this);
			if (realCalc && lightFullDetails && getAttributeBooleanValue(ElementAttributes.L_DIRECT)) {
				// This list cannot be changed, while the empty fallback below can.
				return List.of(ElementAttributes.LRMR);
			}
		}
		return new ArrayList<>();
	}
	
	private Space space;
}
