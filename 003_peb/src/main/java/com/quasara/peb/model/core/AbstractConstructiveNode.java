/*
 * Holds an abstract, persisted model element for a constructive node. It links functional parts,
 * the walls (parois) they expose, and up to three walls chosen for the node's other environment.
 * Per-language description and reference-name fields are read and written through
 * TranslatedEntityHelper, and a lazily built Converter is configured by the subclass's
 * initMapping. A UUID identifier is assigned before persist or update when none exists. Child
 * change notifications are forwarded to the reference mechanism. The node's code is its 1-based
 * position among related nodes, with the list chosen by whether a ConstructiveNodesV2 context
 * holder exists.
 */
package com.quasara.peb.model.core;

import com.quasara.peb.model.IConverter;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.attr.Source;
import com.quasara.peb.model.composite.Operation;
import com.quasara.peb.model.libraries.IConvertable;
import com.quasara.peb.model.libraries.IReferenceObjectContainer;
import com.quasara.peb.model.libraries.ITranslatedEntity;
import com.quasara.peb.model.libraries.ReferenceObject;
import com.quasara.peb.model.libraries.TranslatedEntityHelper;
import com.quasara.peb.model.libraries.elements.IReferenceLibrary;
import com.quasara.peb.model.services.ConstructiveNodeServices;
import com.quasara.peb.model.services.ConstructiveNodeV2Services;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.thoughtworks.xstream.annotations.XStreamOmitField;

import jakarta.persistence.PrePersist;
import jakarta.persistence.PreUpdate;
import jakarta.persistence.Transient;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import lombok.NonNull;

/**
 * Abstract element for a constructive node (pont thermique).
 */
public abstract class AbstractConstructiveNode extends AbstractElement implements
		IReferenceObjectContainer, ITranslatedEntity, IReferenceLibrary, IConvertable, IdentifiedObject,
		Serializable {

	/**
	 * Every new node starts with the external-wall-present attribute set to true.
	 */
	protected AbstractConstructiveNode() {
		setAttributeValue(ElementAttributes.CN_EXTERNAL_PAROI_PRESENT, true);
	}

	@Transient
	protected List<Paroi> parois = new ArrayList<>();

	/**
	 * Walls picked for the node's other environment. addParoiEnvironment caps the list at three
	 * entries, removeActualFunctionalPart prunes it, and the getter recreates it when null.
	 */
	@Transient
	List<Paroi> paroiEnvironments = new ArrayList<>();

	/**
	 * Functional parts actually attached to this node, kept apart from the abstract
	 * getFunctionalParts. The getter recreates the list when null.
	 */
	@Transient
	private List<FunctionalPart> actualFunctionalParts = new ArrayList<>();

	@Transient
	private ReferenceObject reference;
	/**
	 * Per-language fields behind getDescription and getReferenceName, which go through
	 * TranslatedEntityHelper. clearAllDescription and clearAllReferenceName null all four of their
	 * kind.
	 */
	private String description_fr;
	private String referenceName_fr;
	private String description_nl;
	private String referenceName_nl;
	private String description_de;
	private String referenceName_de;
	private String description_en;
	private String referenceName_en;

	@Deprecated
	protected boolean hasOtherVolume = false;
	/**
	 * UUID string set by generateUUID only while null. resetIdentifier nulls it so the next
	 * persist or update issues a fresh one.
	 */
	private String identifier;
	/**
	 * Skipped by JPA and by XStream output, and built on the first getConverter call.
	 */
	@Transient
	@XStreamOmitField
	protected transient Converter converter;

	@XStreamOmitField
	private Long id;

	@XStreamOmitField
	private int version;

	public abstract void initMapping();

	@NonNull
	public abstract List<FunctionalPart> getFunctionalParts();

	public abstract List<Paroi> getParois();

	/**
	 * Membership uses List.contains, so it depends on how FunctionalPart defines equals.
	 */
	public boolean isAssociatedWith(FunctionalPart functionalPart) {
		return getFunctionalParts().contains(functionalPart);
	}

	@Override
	public Object doOperation(Operation operation, Object... params) {
		return operation.execute(this, params);
	}

	public void addParoiEnvironment(Paroi paroi) {
		// A fourth wall is silently dropped. Duplicates are not checked, so the same wall can take
		// two of the three slots.
		if (getParoiEnvironments().size() < 3) {
			getParoiEnvironments().add(paroi);
		}
	}

	public void removeParoiEnvironment(Paroi paroi) {
		getParoiEnvironments().remove(paroi);
	}

	public List<Paroi> getParoiEnvironments() {
		if (paroiEnvironments == null) {
			paroiEnvironments = new ArrayList<>();
		}
		return paroiEnvironments;
	}
	
	
	/**
	 * @return les parois possible pour l'environnement autre du noeud
	 */
	public Paroi[] getAvailableParoiEnvironment() {
		// Gathers each wall once across all functional parts, keeping only walls taken into
		// account for constructive nodes. For example, two parts sharing wall W yield W once, in
		// first-seen order.
		List<Paroi> availableParois = new ArrayList<>();
		for (FunctionalPart functionalPart : getFunctionalParts()) {
			for (Paroi paroi : functionalPart.getParois()) {
				if (!availableParois.contains(paroi) && paroi.isTakenInAccountForConstructiveNodes()) {
					availableParois.add(paroi);
				}
			}
		}
		return availableParois.toArray(new Paroi[0]);
	}

	public List<FunctionalPart> getActualFunctionalParts() {
		if (actualFunctionalParts == null) {
			actualFunctionalParts = new ArrayList<>();
		}
		return actualFunctionalParts;
	}

	public void addActualFunctionalPart(FunctionalPart functionalPart) {
		getActualFunctionalParts().add(functionalPart);
	}

	public void removeActualFunctionalPart(FunctionalPart functionalPart) {
		actualFunctionalParts.remove(functionalPart);
		// Replaces the environment list with a new one holding only walls still owned by a
		// remaining actual functional part. With no actual parts left, the list becomes empty.
		paroiEnvironments = getParoiEnvironments().stream().filter(paroi -> {
			for (FunctionalPart fp : actualFunctionalParts) {
				if (fp.getParois().contains(paroi))
					return true;
			}
			return false;
		}).collect(Collectors.toList());
	}

	public String getEsFp() {
		return "";
	}

	@Override
	public FunctionalZone getFunctionalZone() {
		return null;
	}

	public ConstructiveNodesV2 getConstructiveNodesV2() {
		// isV2 depends on this lookup: the node counts as V2 exactly when a ConstructiveNodesV2
		// context holder is found.
		return getOneContextHolder(ConstructiveNodesV2.class);
	}

	public boolean isV2() {
		return getConstructiveNodesV2() != null;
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
	public void clearAllReferenceName() {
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
	public void setDescription(String description) {
		TranslatedEntityHelper.setDescription(this, description);
	}

	@PrePersist
	protected void onPersist() {
		// Both the persist and update hooks call generateUUID, so any saved row gets an identifier
		// while an existing one is kept.
		generateUUID();
	}

	@PreUpdate
	protected void onUpdate() {
		generateUUID();
	}

	private void generateUUID() {
		if (identifier == null) {
			identifier = UUID.randomUUID().toString();
		}
	}

	@Override
	public String getIdentifier() {
		return identifier;
	}

	@Override
	public void resetIdentifier() {
		this.identifier = null;
	}

	@Override
	public IConverter getConverter() {
		if (converter == null) {
			// The converter is assigned before initMapping runs, so the subclass mapping sees it.
			// toAttributes, toFields and getConvertedAttributes all go through this getter.
			converter = new Converter(this);
			initMapping();
		}
		return converter;
	}

	@Override
	public Long getId() {
		return id;
	}

	@Override
	public void setId(Long id) {
		this.id = id;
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
	public void notifyChildChanged(AbstractElement element, String field, Object value, Source source) {
		// In V2 mode, edits to actual functional parts or environment walls do not trigger
		// notifyReference. Otherwise the field name is passed on.
		if(ConstructiveNodeV2Services.isConstructiveNodeV2()) {
			if(!"ActualFunctionalPart".equals(field) && !"ParoiEnvironment".equals(field))
				notifyReference();
		} else {
			notifyReference(field);
		}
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
	public Set<IElementAttributes> getConvertedAttributes() {
		return getConverter().getConvertedAttributes();
	}

	@Override
	public String getCode() {
		if (isV2()) {
			// Yields the 1-based index in the similar-node list as plain digits (%01d adds no
			// padding). For example, the third entry gives "3", and a node missing from the list
			// gives indexOf -1, so "0".
			return String.format("%01d", ConstructiveNodeV2Services.getAllSimilarConstructiveNodes(this).indexOf(this) + 1);
		}
		return String.format("%01d", ConstructiveNodeServices.getAssociatedConstructedNodes(this).indexOf(this) + 1);
	}

	public boolean isUsedForOptionB() {
		// Applies only when isTextPERPEN2018 holds. It returns true if any functional part's zone
		// has the conform-nodes calculation type, compared by identity.
		if (VersionDependantValues.getInstance().isTextPERPEN2018()) {
			for (FunctionalPart functionalPart : getFunctionalParts()) {
				FunctionalZone functionalZone = functionalPart.getFunctionalZone();
				if (functionalZone.getAttributeValue(ElementAttributes.CN_CALCULATION_TYPE,
						IElementAttributes.class) == ElementAttributes.CN_CALCULATION_CONFORM_NODES) {
					return true;
				}
			}
		}
		return false;
	}

	public boolean concerns(FunctionalZone functionalZone) {
		for (FunctionalPart functionalPart : getFunctionalParts()) {
			// Zones are compared by reference, not equals.
			if (functionalPart.getFunctionalZone() == functionalZone) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void setReference(ReferenceObject reference) {
		this.reference = reference;
	}

	@Override
	public ReferenceObject getReference() {
		return reference;
	}

	@Override
	public void setDescription_fr(final String description_fr) {
		this.description_fr = description_fr;
	}

	@Override
	public String getDescription_fr() {
		return description_fr;
	}

	@Override
	public void setReferenceName_fr(final String referenceName_fr) {
		this.referenceName_fr = referenceName_fr;
	}

	@Override
	public String getReferenceName_fr() {
		return referenceName_fr;
	}

	@Override
	public void setDescription_nl(final String description_nl) {
		this.description_nl = description_nl;
	}

	@Override
	public String getDescription_nl() {
		return description_nl;
	}

	@Override
	public void setReferenceName_nl(final String referenceName_nl) {
		this.referenceName_nl = referenceName_nl;
	}

	@Override
	public String getReferenceName_nl() {
		return referenceName_nl;
	}

	@Override
	public void setDescription_de(final String description_de) {
		this.description_de = description_de;
	}

	@Override
	public String getDescription_de() {
		return description_de;
	}

	@Override
	public void setReferenceName_de(final String referenceName_de) {
		this.referenceName_de = referenceName_de;
	}

	@Override
	public String getReferenceName_de() {
		return referenceName_de;
	}

	@Override
	public void setDescription_en(final String description_en) {
		this.description_en = description_en;
	}

	@Override
	public String getDescription_en() {
		return description_en;
	}

	@Override
	public void setReferenceName_en(final String referenceName_en) {
		this.referenceName_en = referenceName_en;
	}

	@Override
	public String getReferenceName_en() {
		return referenceName_en;
	}

}
