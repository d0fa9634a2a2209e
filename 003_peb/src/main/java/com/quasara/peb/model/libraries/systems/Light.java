package com.quasara.peb.model.libraries.systems;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.Controller;
import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.core.Volume;
import com.thoughtworks.xstream.annotations.XStreamOmitField;

import jakarta.persistence.Transient;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class Light extends AbstractSystem {

	public enum LightingType {

		Artificial, Natural, Other

	}

	/** The volume where this light is located in */
	@Transient
	private Volume volume;

	/** The space where this light is located in */
	@Transient
	private Space space;

	/** The controller(s) linked to this light */
	@Transient
	private Set<Controller> controllers = new HashSet<>();

	/** Is the light fixed to the ceiling ? */
	@Transient
	private boolean fixedToCeiling;

	/** Is the light vertically aligned ? */
	@Transient
	private boolean verticallyAligned;

	/** Is the light fixed ? */
	@Transient
	private boolean fixed;

	/**
	 * The lighting type used in this Light: Artificial, Natural or Other.
	 */
	@Transient
	private LightingType lightingType;

	// Fields whose root is in Census

	@XStreamOmitField
	Double LIGHT_PFITTING;

	@XStreamOmitField
	Boolean LIGHT_ECLAIREMENT_REGLABLE;

	@XStreamOmitField
	Boolean LIGHT_OPTICAL_CHARACTERISTICS_KNOWN;

	@XStreamOmitField
	Double LIGHT_N2K;

	@XStreamOmitField
	Double LIGHT_N4K;

	@XStreamOmitField
	Double LIGHT_N5K;

	@XStreamOmitField
	Integer LIGHT_NUMBER_OF_LAMPS;

	@XStreamOmitField
	Double LIGHT_PHI;

	// CONVERTER method

	@Override
	public void initMapping() {
		// Each line binds the field of the same name above. A field with no line here is not
		// mapped.
		converter.mapFieldAttributte(ElementAttributes.LIGHT_PFITTING);
		converter.mapFieldAttributte(ElementAttributes.LIGHT_ECLAIREMENT_REGLABLE);
		converter.mapFieldAttributte(ElementAttributes.LIGHT_OPTICAL_CHARACTERISTICS_KNOWN);
		converter.mapFieldAttributte(ElementAttributes.LIGHT_N2K);
		converter.mapFieldAttributte(ElementAttributes.LIGHT_N4K);
		converter.mapFieldAttributte(ElementAttributes.LIGHT_N5K);
		converter.mapFieldAttributte(ElementAttributes.LIGHT_NUMBER_OF_LAMPS);
		converter.mapFieldAttributte(ElementAttributes.LIGHT_PHI);
	}

	// GETTERS SETTERS

	public boolean isFixedToCeiling() {
		return fixedToCeiling;
	}

	/**
	 * The parameter is a Boolean but the field is a boolean, so passing null throws
	 * NullPointerException on unboxing. The same holds for the other two setters.
	 */
	public void setFixedToCeiling(Boolean fixedToCeiling) {
		this.fixedToCeiling = fixedToCeiling;
	}

	public boolean isVerticallyAligned() {
		return verticallyAligned;
	}

	public void setVerticallyAligned(Boolean verticallyAligned) {
		this.verticallyAligned = verticallyAligned;
	}

	public boolean isFixed() {
		return fixed;
	}

	public void setFixed(Boolean fixed) {
		this.fixed = fixed;
	}

	public Volume getVolume() {
		return volume;
	}

	public void setVolume(Volume volume) {
		this.volume = volume;
	}

	/**
	 * Read-only view that reflects later additions. This class offers no way to remove a
	 * controller.
	 */
	public Set<Controller> getControllers() {
		return Collections.unmodifiableSet(controllers);
	}

	/**
	 * Adding a controller that is already present has no effect.
	 */
	public void addController(Controller controller) {
		controllers.add(controller);
	}

	public LightingType getLightingType() {
		return lightingType;
	}

	public void setLightingType(LightingType lightingType) {
		this.lightingType = lightingType;
	}

	public Space getSpace() {
		return space;
	}

	public void setSpace(Space space) {
		this.space = space;
	}
}
