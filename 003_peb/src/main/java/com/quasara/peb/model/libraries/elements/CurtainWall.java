/*
 * Models a curtain wall as a wall element that owns lists of glasses, beams, frames, opaque panels
 * and links, plus an optional railing, and maps flat fields such as Ucw, Ug and GG_I to element
 * attributes. The PAROI_METHOD_UCW attribute decides what is exposed. With UCW_U_DIRECT the
 * glasses are hidden, and only Ucw, Ug and GG_I are added as attachment attributes. With
 * UCW_METHOD_OF_COMPONENTS the frames and beams are exposed. toAttributes, toFields and
 * doOperation cascade from the wall to its child lists, and to the railing only when isRB() holds.
 * Removing a glass, frame, panel or beam first clears it from any link that points at it.
 */
package com.quasara.peb.model.libraries.elements;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.composite.Operation;
import com.quasara.peb.model.core.DisplayableAttribute;
import com.quasara.peb.model.core.ParoiType;
import com.quasara.peb.model.core.ParoiTypeGroup;
import com.quasara.peb.model.core.TranslucidElement;
import com.quasara.peb.model.libraries.ConverterUtils;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.util.ParoiClassifier;
import com.quasara.peb.model.util.ParoiGroupUtil;
import com.thoughtworks.xstream.annotations.XStreamOmitField;

import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;

import java.util.ArrayList;
import java.util.List;

public class CurtainWall extends AbstractUserParoi implements TranslucidElement, IOpenableUserParoi, IFrameableUserParoi {

	/**
	 * Fields marked XStreamOmitField are left out of XStream serialization; initMapping links
	 * their values to the element attributes whose constants share their names.
	 */
	@XStreamOmitField
	Double THETA_TOT;
	@XStreamOmitField
	@Enumerated(EnumType.STRING)
	ElementAttributes PAROI_METHOD_UCW;
	@XStreamOmitField
	Double DELTA_T;
	@Deprecated
	@XStreamOmitField
	Boolean CURTAIN_WALL_GLOBAL_PROTECTIONS;
	@XStreamOmitField
	Double Ucw;
	@XStreamOmitField
	Double GG_I;
	@XStreamOmitField
	Double Ag;
	@XStreamOmitField
	Double Ug;
	@XStreamOmitField
	Boolean PAROI_NEW_OR_RENEWED;
	/**
	 * The first glass in this list acts as the template that updateGlasses copies onto every later
	 * glass.
	 */
	@DisplayableAttribute
	private List<Glass> glasses = new ArrayList<>();
	@DisplayableAttribute
	private List<Beam> beams = new ArrayList<>();
	@DisplayableAttribute
	private List<Frame> frames = new ArrayList<>();
	@DisplayableAttribute
	private List<OpaquePanel> opaquePanels = new ArrayList<>();
	@DisplayableAttribute
	private List<Link> links = new ArrayList<>();
	@DisplayableAttribute
	protected Railing railing;

	/**
	 * A new curtain wall starts with one link, added through addLink so the link points back to
	 * this wall.
	 */
	public CurtainWall() {
		this.typeOf = ParoiType.TypeOf.CURTAIN_WALL;
		addLink(new Link());
	}

	@Override
	void initMapping() {
		// Each mapping ties a field above to its attribute so the converter can move values both
		// ways; PAROI_NEW_OR_RENEWED comes from the extended attribute set.
		this.converter.mapFieldAttributte(ElementAttributesExtend.PAROI_NEW_OR_RENEWED);
		this.converter.mapFieldAttributte(ElementAttributes.THETA_TOT);
		this.converter.mapFieldAttributte(ElementAttributes.PAROI_METHOD_UCW);
		this.converter.mapFieldAttributte(ElementAttributes.DELTA_T);
		this.converter.mapFieldAttributte(ElementAttributes.Ucw);
		this.converter.mapFieldAttributte(ElementAttributes.GG_I);
		this.converter.mapFieldAttributte(ElementAttributes.Ag);
		this.converter.mapFieldAttributte(ElementAttributes.Ug);

	}

	public void addLink(Link link) {
		link.setCurtainWall(this);
		this.links.add(link);
	}

	/**
	 * Behaves exactly like addLink: the link is bound to this wall and appended, and earlier links
	 * stay in the list.
	 */
	public void setLink(Link link) {
		link.setCurtainWall(this);
		this.links.add(link);
	}

	public void remove(Link link) {
		this.links.remove(link);
	}

	@Override
	public List<Glass> getVisibleGlasses() {
		// Glasses are hidden only under direct U entry; any other method value returns the live
		// list, so a caller that changes it changes the wall.
		if (this.getAttributeValue(ElementAttributes.PAROI_METHOD_UCW, ElementAttributes.class) != ElementAttributes.UCW_U_DIRECT) {
			return this.glasses;
		}
		return new ArrayList<>();
	}

	/**
	 * After the add, updateGlasses copies the first glass's attributes onto every later glass,
	 * including the new one; the first glass added keeps its own.
	 */
	public void addGlass(Glass glass) {
		this.glasses.add(glass);
		this.updateGlasses();
	}

	/**
	 * Copies the attributes of the first glass onto the other glasses, keeping their own names.
	 */
	public void updateGlasses() {
		if (!this.glasses.isEmpty()) {
			// Ag, A_star_g, the sunlight calculation type and the ALPHA_* attributes are left out
			// of the copy, so each glass keeps its own values for them.
			ArrayList<IElementAttributes> attributeToOmit = new ArrayList<>();
			attributeToOmit.add(ElementAttributes.Ag);
			attributeToOmit.add(ElementAttributes.A_star_g);

			attributeToOmit.add(ElementAttributes.CALCUL_TYPE_ENSOLEILLEMENT);
			attributeToOmit.add(ElementAttributes.ALPHA_H);
			attributeToOmit.add(ElementAttributes.ALPHA_V);
			attributeToOmit.add(ElementAttributes.ALPHA_SL);
			attributeToOmit.add(ElementAttributes.ALPHA_SR);
			Glass firstGlass = this.glasses.get(0);
			String manufacturer = this.glasses.get(0).getManufacturer();
			String manufacturerIdentifier = this.glasses.get(0).getManufacturerIdentifier();
			// subList(1, size) skips the template; with exactly one glass the range is empty and
			// nothing is copied.
			for (Glass glass : this.glasses.subList(1, this.glasses.size())) {
				// The name is read before the copy and written back after it, so each glass keeps
				// its own name while taking the template's other attributes.
				String name = glass.getName();
				AbstractElementUtil.copyAbstractElementAttributes(firstGlass, glass, attributeToOmit);
				glass.setName(name);
				glass.setManufacturerNoNotification(manufacturer);
				glass.setManufacturerIdentifierNoNotification(manufacturerIdentifier);
			}
		}

	}

	public void setRailing(Railing railing) {
		this.railing = railing;
	}

	public void addBeam(Beam beam) {
		this.beams.add(beam);
	}

	public void addFrame(Frame frame) {
		frame.setParoiType(this);
		this.frames.add(frame);
	}

	public void addOpaquePanel(OpaquePanel panel) {
		panel.setParoiType(this);
		this.opaquePanels.add(panel);
	}

	public boolean remove(Glass glass) {
		// Links are cleared of the glass before it leaves the list. The result is List.remove's:
		// false if the glass was not present.
		this.resetLinkElement(glass);
		return this.glasses.remove(glass);
	}

	public boolean remove(Frame frm) {
		this.resetLinkElement(frm);
		return this.frames.remove(frm);
	}

	/**
	 * Compares by identity rather than equals and checks each end separately, so a link whose two
	 * ends are the same element loses both.
	 */
	private void resetLinkElement(AbstractUserElement element) {
		for (Link link : this.links) {
			if (link.getLinkElement1() == element) {
				link.resetLinkElement1();
			}
			if (link.getLinkElement2() == element) {
				link.resetLinkElement2();
			}
		}
	}

	public boolean remove(OpaquePanel op) {
		this.resetLinkElement(op);
		return this.opaquePanels.remove(op);
	}

	public boolean remove(Beam b) {
		this.resetLinkElement(b);
		return this.beams.remove(b);
	}

	@Override
	public void toAttributes() {
		// The wall's own fields are converted first, then each child list.
		this.getConverter().toAttributes();

		ConverterUtils.toAttributtes(this.beams);
		ConverterUtils.toAttributtes(this.frames);
		ConverterUtils.toAttributtes(this.glasses);
		ConverterUtils.toAttributtes(this.opaquePanels);
		ConverterUtils.toAttributtes(this.links);
		if(this.isRB()) {
			ConverterUtils.toAttributtes(this.railing);
		}
	}

	@Override
	public void toFields() {
		this.getConverter().toFields();

		ConverterUtils.toFields(this.beams);
		ConverterUtils.toFields(this.frames);
		ConverterUtils.toFields(this.glasses);
		ConverterUtils.toFields(this.opaquePanels);
		ConverterUtils.toFields(this.links);
		if(this.isRB()) {
			ConverterUtils.toFields(this.railing);
		}
	}

	@Override
	public Object doOperation(Operation operation, Object... params) {
		Object ret = super.doOperation(operation, params);

		// Mandatory operations reach every child whatever the calculation method. Other operations
		// reach only what is visible: beams only under the method of components, frames and
		// glasses through their visibility getters. Every child is passed the parent's result ret.
		if (operation.isMandatory()) {
			doOperationOnCollection(operation, ret, this.beams);
			doOperationOnCollection(operation, ret, this.frames);
			doOperationOnCollection(operation, ret, this.glasses);
			doOperationOnCollection(operation, ret, this.opaquePanels);
			doOperationOnCollection(operation, ret, this.links);
			if(this.isRB()) {
				doOperationOnElement(operation, ret, this.railing);
			}
		} else {
			if(this.getAttributeValue(ElementAttributes.PAROI_METHOD_UCW, ElementAttributes.class) == ElementAttributes.UCW_METHOD_OF_COMPONENTS) {
				doOperationOnCollection(operation, ret, this.beams);
			}
			doOperationOnCollection(operation, ret, this.getVisibleFrames());
			doOperationOnCollection(operation, ret, this.getVisibleGlasses());
			doOperationOnCollection(operation, ret, this.opaquePanels);
			doOperationOnCollection(operation, ret, this.links);
			if(this.isRB()) {
				doOperationOnElement(operation, ret, this.railing);
			}
		}
		return ret;
	}

	@Override
	public List<Protection> getProtections() {
		// Curtain walls report no protections; each call returns a new empty list.
		return new ArrayList<>();
	}

	@Override
	public boolean isProtectionAndShadyAngleUnavailable() {
		// Protections and shady angles become unavailable as soon as one check fails: no solar
		// gains, no E attributes needed for the paroi, or level E not applicable.
		return !this.hasSolarGains() || !ParoiClassifier.isEAttributesNeeded(this.getParoi()) || !AbstractElementUtil.isApplicableLevelE(this);

	}

	@Override
	public List<Frame> getVisibleFrames() {
		// Unlike getVisibleGlasses this returns a new list, so adding to it leaves the wall
		// unchanged; it is empty unless the method of components is chosen.
		ArrayList<Frame> toReturn = new ArrayList<>();
		ElementAttributes calculMethod = this.getAttributeValue(ElementAttributes.PAROI_METHOD_UCW, ElementAttributes.class);
		if (calculMethod == ElementAttributes.UCW_METHOD_OF_COMPONENTS) {
			toReturn.addAll(this.getFrames());
		}
		return toReturn;
	}

	@Override
	public List<IElementAttributes> getAttachmentAttributes() {
		List<IElementAttributes> attachmentAttributes = new ArrayList<>();

		// Nothing is offered when the paroi sits inside a type group without being the group
		// itself; in that case an empty list is returned.
		if (!ParoiGroupUtil.isParoiInParoiTypeGroup(this.getParoi()) || this.getParoi() instanceof ParoiTypeGroup) {
			attachmentAttributes.addAll(super.getAttachmentAttributes());

			IElementAttributes method = this.getAttributeValue(ElementAttributes.PAROI_METHOD_UCW, ElementAttributes.class);
			// Ucw is listed only under direct U entry and only if present. Ug then depends on its
			// own presence. GG_I needs its presence plus either a library-definition context or E
			// attributes.
			if (method == ElementAttributes.UCW_U_DIRECT && this.hasAttribute(ElementAttributes.Ucw)) {
				attachmentAttributes.add(ElementAttributes.Ucw);
				if (this.hasAttribute(ElementAttributes.Ug)) {
					attachmentAttributes.add(ElementAttributes.Ug);
				}
				if ((this.isLibraryDefinition(this.getFavoriteContext()) || ParoiClassifier.isEAttributesNeeded(this.getParoi())) && this.hasAttribute(ElementAttributes.GG_I)) {
					attachmentAttributes.add(ElementAttributes.GG_I);
				}
			}
		}
		return attachmentAttributes;
	}

	/**
	 * The getters return the live lists, so changes made through them bypass the back-references
	 * and link clearing done by the add and remove methods.
	 */
	public List<Glass> getGlasses() {
		return this.glasses;
	}

	public List<Beam> getBeams() {
		return this.beams;
	}

	public List<Frame> getFrames() {
		return this.frames;
	}

	public List<OpaquePanel> getOpaquePanels() {
		return this.opaquePanels;
	}

	public List<Link> getLinks() {
		return this.links;
	}
	public Railing getRailing() {
		return this.railing;
	}
}
