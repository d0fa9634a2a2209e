/*
 * Models a punctual constructive node that keeps five attribute values in XStream-omitted fields
 * and ties itself to functional parts through one of three link models. The global mode decides
 * which model applies: V2 uses the inherited actual functional parts, MC2021 uses links that each
 * hold several parts, and the remaining mode uses links that each hold one part.
 * getFunctionalParts, getParois and getAbstractFunctionalPartLinks each pick their source from
 * that mode. Because of this, callers should read parts and links through these methods rather
 * than through one list directly. In non-V2 mode, the node also lists which attributes need
 * attachments.
 */
package com.quasara.peb.model.core;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.services.ConstructiveNodeServices;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.validation.framework.Size;
import com.thoughtworks.xstream.annotations.XStreamOmitField;

import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.Transient;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import lombok.NonNull;

public class PunctualConstructiveNode extends AbstractConstructiveNode implements AttachmentHolder
{
	/**
	 * The upper-case fields carry the same names as the ElementAttributes constants registered in
	 * initMapping, and the enums are stored as their string names.
	 */
	@XStreamOmitField
	@Enumerated(value = EnumType.STRING)
	ElementAttributes CN_CHI_CALCULATION_TYPE;

	@XStreamOmitField
	Double CHI;

	@XStreamOmitField
	@Enumerated(value = EnumType.STRING)
	ElementAttributes CN_PUNCTUAL_LINK_TYPE;

	/**
	 * Longueur d'un côté de la surface de percement.
	 */
	@XStreamOmitField
	Double CN_LONGUEUR_COTE_CARRE_PERCEMENT;

	/**
	 * Surface de percement.
	 */
	@XStreamOmitField
	Double CN_SURFACE_PERCEMENT;

	/**
	 * Each attribute handled by a field must be registered here, and there are five registrations
	 * for the five fields; a new field left out of this list stays outside the mapping.
	 */
	@Override
	public void initMapping()
	{
		converter.mapFieldAttributte(ElementAttributes.CN_CHI_CALCULATION_TYPE);
		converter.mapFieldAttributte(ElementAttributes.CHI);
		converter.mapFieldAttributte(ElementAttributes.CN_PUNCTUAL_LINK_TYPE);
		converter.mapFieldAttributte(ElementAttributes.CN_LONGUEUR_COTE_CARRE_PERCEMENT);
		converter.mapFieldAttributte(ElementAttributes.CN_SURFACE_PERCEMENT);
	}

	/**
	 * Method that set the junction chi calculation type in XML.<br/>
	 * 
	 * @param calculationType
	 *            must be CN_CALCULATION_V2_FORFAIT or CN_CALCULATION_V2_VALUE
	 */
	public void setChiCalculationType(IElementAttributes calculationType)
	{
		// The value goes through the generic attribute setter, so it is stored under
		// CN_CHI_CALCULATION_TYPE instead of being written to the field directly.
		setAttributeValue(ElementAttributes.CN_CHI_CALCULATION_TYPE, calculationType);
	}

	public IElementAttributes getChiCalculationType()
	{
		return getAttributeValue(ElementAttributes.CN_CHI_CALCULATION_TYPE, IElementAttributes.class);
	}

	@Override
	public void addActualFunctionalPart(FunctionalPart functionalPart)
	{
		// At most six actual functional parts are kept: with six already attached, size() < 6 is
		// false and the seventh is silently ignored.
		if(getActualFunctionalParts().size() < 6) {
			super.addActualFunctionalPart(functionalPart);
		}
	}

	/*
	 * Méthode d'ajout d'une paroi.
	 */
	public void addParoi(Paroi paroi)
	{
		// Clearing first keeps at most one wall in the list, so each call replaces the previous
		// wall.
		parois.clear();
		parois.add(paroi);
	}

	/*
	 * Déconnexion d'une paroi.
	 */
	public boolean remove(Paroi paroi)
	{
		return this.parois.remove(paroi);
	}
	
	/*
	 * Ajout du lien entre le FunctionalPart et le nombre de CN associés
	 */
	public void addFunctionalPartLink(FunctionalPartLink functionalPartLink)
	{
		// Appends without a duplicate check, unlike the MC2021 variant.
		getFunctionalPartLinks().add(functionalPartLink);
	}
	
	/**
	 * The getter recreates this list when it is null, so other code reaches it through
	 * getFunctionalPartLinks.
	 */
	@Transient
	private List<FunctionalPartLink> functionalPartLinks = new ArrayList<FunctionalPartLink>();
	
	/*
	 * Ajout du lien entre le(s) FunctionalPart(s) et le nombre de CN associé(s)
	 */
	public void addFunctionalPartLinkMC2021(FunctionalPartLinkMC2021 functionalPartLinkMC2021)
	{
		// A link with no functional parts, or one that ConstructiveNodeServices says duplicates an
		// existing part link, is dropped without error.
		if(!functionalPartLinkMC2021.getFunctionalParts().isEmpty() && !ConstructiveNodeServices.isLinkWithTheSameFunctionalPartAlreadyExisting(this, functionalPartLinkMC2021)) {
			getFunctionalPartLinkMC2021s().add(functionalPartLinkMC2021);
		}
	}
	
	/*
	 * MC2021 - Remove the link from the list
	 */
	public void remove(final FunctionalPartLinkMC2021 functionalPartLinkMC2021)
	{
		// Unlike removing a single-part link, this variant neither removes walls nor notifies
		// listeners.
		getFunctionalPartLinkMC2021s().remove(functionalPartLinkMC2021);
	}
	
	/*
	 * Deconnexion d'une liaison FunctionalPart CN et des parois associées de ce dernier.
	 */
	public boolean remove(FunctionalPartLink functionalPartLink)
	{
		// Every wall of the linked part is removed from this node before the link itself, even if
		// the link turns out not to be in the list.
		FunctionalPart functionalPart = functionalPartLink.getFunctionalPart();

		for (Paroi paroi : functionalPart.getParois())
		{
			remove(paroi);
		}

		boolean ret = getFunctionalPartLinks().remove(functionalPartLink);

		// Listeners are told that this node changed, with null as the second argument.
		AttributeChangeHandler.instance().notifyAttributeChangeListener(this, null);

		return ret;
	}
	
	@Override
	@NonNull
	public List<FunctionalPart> getFunctionalParts()
	{
		// In V2 mode this fresh list is replaced by whatever getActualFunctionalParts returns. In
		// MC2021 mode a part that appears in two links is listed twice.
		List<FunctionalPart> toReturn = new ArrayList<FunctionalPart>();
		if(isV2()) {
			toReturn = getActualFunctionalParts();
		}
		else if (ConstructiveNodeServices.isConstructiveNodeMC2021()) {
			// toList() gives an unmodifiable list, but copying it with addAll keeps the result
			// mutable.
			toReturn.addAll(getFunctionalPartLinkMC2021s().stream().map(FunctionalPartLinkMC2021::getFunctionalParts).flatMap(Collection::stream).toList());

		} else {
			for(FunctionalPartLink functionalPartLink : getFunctionalPartLinks()) {
				toReturn.add(functionalPartLink.getFunctionalPart());
			}
		}
		return toReturn;
	}

	@Override
	public List<Paroi> getParois()
	{
		// In non-V2 mode this returns the same list that addParoi and remove(Paroi) change.
		if(isV2()) {
			return getParoiEnvironments();
		}

		return parois;
	}

	public List<FunctionalPartLink> getFunctionalPartLinks() {
		if (functionalPartLinks == null) {
			functionalPartLinks = new ArrayList<FunctionalPartLink>();
		}
		return functionalPartLinks;
	}
	
	/*
	 * MC2021 - Get the FunctionalParts link list
	 */
	public List<FunctionalPartLinkMC2021> getFunctionalPartLinkMC2021s() {
		if(functionalPartLinksMC2021 == null) {
			functionalPartLinksMC2021 = new ArrayList<FunctionalPartLinkMC2021>();
		}
		return functionalPartLinksMC2021;
	}
	
	/**
	 * The unchecked cast lets the caller choose T, so a T that does not match the active mode
	 * fails only when an element is used. V2 mode falls through to the single-part links.
	 */
	public <T extends AbstractFunctionalPartLink> List<T> getAbstractFunctionalPartLinks() {
		if (ConstructiveNodeServices.isConstructiveNodeMC2021()) {
			return (List<T>) getFunctionalPartLinkMC2021s();
		}
		return (List<T>) getFunctionalPartLinks();
	}

	/**
	 * Get the FunctionalPartLinks from the given FunctionalZone or VolumeK
	 * @param abstractEnvelope
	 * @return
	 */
	public <T extends AbstractFunctionalPartLink> List<T> getFunctionalPartLinksConnectedTo(final AbstractEnvelope abstractEnvelope) {
		// Only FunctionalZone and VolumeK are accepted; any other envelope, and null, throws. A
		// link matches when one of its parts lies in the zone or in the zone's volume K, and the
		// break adds each link at most once.
		if(abstractEnvelope instanceof FunctionalZone || abstractEnvelope instanceof VolumeK) {
			List<T> toReturn = new ArrayList<T>();
			for(AbstractFunctionalPartLink fpLink : getAbstractFunctionalPartLinks()) {
				for(FunctionalPart functionalPart : fpLink.getFunctionalParts()) {
					if(functionalPart.getFunctionalZone() == abstractEnvelope || functionalPart.getFunctionalZone().getVolumeK() == abstractEnvelope) {
						toReturn.add((T) fpLink);
						break;
					}
				}
			}

			return toReturn;
		}

		throw new IllegalArgumentException("Cannot use this method with this kind of envelope: " + abstractEnvelope);
	}
	
	/**
	 * Get the list of FunctionalPartLinks for the given FunctionalPart
	 * For V1 there is only one link
	 * @param functionalPart
	 * @return
	 */

	@SuppressWarnings("unchecked")
	public  <T extends AbstractFunctionalPartLink> List<T> getFunctionalPartLinks(final FunctionalPart functionalPart) {
		ArrayList<T> toReturn = new ArrayList<T>();
		// In MC2021 mode the list may be empty. Otherwise it always has exactly one element,
		// because getFunctionalPartLink never returns null.
		if (ConstructiveNodeServices.isConstructiveNodeMC2021()) {
			toReturn.addAll((Collection<? extends T>) getFunctionalPartLinkMC2021s(functionalPart));
		} else {
			toReturn.add((T) getFunctionalPartLink(functionalPart));
		}
		return toReturn;
	}

	/**
	 * Parts are matched with equals. When nothing matches, a new link with a null count is
	 * returned but not stored, so changes to it are lost unless the caller adds it.
	 */
	public FunctionalPartLink getFunctionalPartLink(final FunctionalPart functionalPart) {
		for(FunctionalPartLink functionalPartLink : getFunctionalPartLinks()) {
			if(functionalPart.equals(functionalPartLink.getFunctionalPart())) {
				return functionalPartLink;
			}
		}
		
		//If the link does't exist, we return an empty one in order to fill the FP attribute
		return new FunctionalPartLink(functionalPart, null);
	}

	/**
	 * Get the FunctionalPartLinkMC2021 for the given FunctionalPart
	 * @param functionalPart
	 * @return
	 */
	public List<FunctionalPartLinkMC2021> getFunctionalPartLinkMC2021s(FunctionalPart functionalPart) {
		// A part can belong to several MC2021 links, so every link containing it is returned.
		ArrayList<FunctionalPartLinkMC2021> toReturn = new ArrayList<>();
		for (FunctionalPartLinkMC2021 functionalPartLink : getFunctionalPartLinkMC2021s()) {
			if (functionalPartLink.getFunctionalParts().contains(functionalPart)) {
				toReturn.add(functionalPartLink);
			}
		}
		return toReturn;
	}


	/*
	 * Class de liaison entre FunctionalPart et le nombre de CN associés
	 */
	public static class FunctionalPartLink extends AbstractFunctionalPartLink
	{
		private FunctionalPart functionalPart;

		/**
		 * numberOfCN may be null, as in the placeholder built by getFunctionalPartLink.
		 */
		public FunctionalPartLink(final FunctionalPart functionalPart, final Integer numberOfCN) {
			this.functionalPart = functionalPart;
			this.numberOfCN = numberOfCN;
		}

		@Override
		public List<FunctionalPart> getFunctionalParts() {
			// Each call wraps the single part in a new list, so editing the result does not change
			// the link.
			List<FunctionalPart> functionalParts = new ArrayList<FunctionalPart>();
			functionalParts.add(functionalPart);
			return functionalParts;
		}
		
		@Override
		public String toString() {
			return AbstractElementUtil.getVisibleEnvelopePath(functionalPart);
		}
		
		public void setFunctionalPart(FunctionalPart functionalPart) {
			this.functionalPart = functionalPart;
		}
		
		public FunctionalPart getFunctionalPart() {
			return functionalPart;
		}
	}

	/**
	 * Names for the VL region are capped at 50 characters, and the rule applies only up to the
	 * regulation period given in validUntilRegulationPeriod.
	 */
	@Override
	@Size(region = Region.VL, fieldName = "name", max = 50, validUntilRegulationPeriod = ElementAttributes.VL_REGULATION_PERIODE_23)
	public String getName() {
		return super.getName();
	}

	/*
	 * MC2021 - Liens entre les FunctionalParts et le Master CN
	 */
	@Transient
	private List<FunctionalPartLinkMC2021> functionalPartLinksMC2021 = new ArrayList<FunctionalPartLinkMC2021>();

	/*
	 * Class de liaison entre FunctionalParts (plusieurs) et le nombre de CN associés
	 */
	public static class FunctionalPartLinkMC2021 extends AbstractFunctionalPartLink
	{
		/*
		 * MC2021 - FunctionalParts rattachées au lien
		 */
		private List<FunctionalPart> functionalParts = new ArrayList<FunctionalPart>();

		/*
		 * MC2021 - Remove the FunctionalPart from the list
		 */
		public void remove(final FunctionalPart functionalPart)
		{
			// Removes only the first equal occurrence, because addFunctionalPart does not prevent
			// duplicates.
			this.functionalParts.remove(functionalPart);
		}

		public void addFunctionalPart(final FunctionalPart functionalPart) {
			this.functionalParts.add(functionalPart);
		}

		@Override
		public List<FunctionalPart> getFunctionalParts() {
			// The live list is returned, so changes made through it change this link.
			return functionalParts;
		}

	}
	
	public static abstract class AbstractFunctionalPartLink implements Serializable
	{
		/**
		 * Null means no count has been set.
		 */
		protected Integer numberOfCN;

		public abstract List<FunctionalPart> getFunctionalParts();

		public void setNumberOfCN(Integer numberOfCN) {
			this.numberOfCN = numberOfCN;
		}

		public Integer getNumberOfCN() {
			return numberOfCN;
		}
	}

	@Override
	public List<IElementAttributes> getAttachmentAttributes()
	{
		// V2 mode always yields an empty list.
		List<IElementAttributes> attachmentAttributes = new ArrayList<IElementAttributes>();

		if (!isV2())
		{
			attachmentAttributes.addAll(super.getAttachmentAttributes());

			IElementAttributes calcType = getChiCalculationType();
			// CHI is added only when its calculation type is numeric and the attribute is present,
			// on top of the inherited attachment attributes.
			if (calcType == ElementAttributes.CN_CALCULATION_TYPE_NUMERIC)
			{
				if (hasAttribute(ElementAttributes.CHI))
				{
					attachmentAttributes.add(ElementAttributes.CHI);
				}
			}
		}

		return attachmentAttributes;
	}
}
