/*
 * Holds one layer of a wall-like element: an ordered list of material fractions whose first entry
 * is the main material, a joint material, a single fixation, a mechanical fixation, inclined
 * elements and a back-reference to the owning paroi type. The upper-case fields mirror element
 * attributes; initMapping registers their keys with the converter, and toAttributes/toFields run
 * that conversion on the layer and then on each child. Most mutators, and every child-change
 * notification, reset the R attribute with source CALCUL_RESULT so the layer's result must be
 * recomputed. copy rebuilds every child from a source layer, and doOperation passes an operation
 * down to the children, choosing the fixation children by whether the operation is mandatory and
 * by option availability.
 */
package com.quasara.peb.model.libraries.elements;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.attr.Source;
import com.quasara.peb.model.composite.Operation;
import com.quasara.peb.model.composite.OperationValidation;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.Copyable;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.IChildObserver;
import com.quasara.peb.model.core.IComboDisplayValueProvider;
import com.quasara.peb.model.core.MaterialHolder;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.libraries.ConverterUtils;
import com.quasara.peb.model.services.LayerServices;
import com.quasara.peb.model.services.LibraryUtils;
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.model.services.ServicesFacade;
import com.quasara.peb.model.util.EditorContextHandler;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.util.validation.ValidationException;
import com.thoughtworks.xstream.annotations.XStreamOmitField;

import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.Transient;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Couche d'un composant mur
 */
@SuppressWarnings("serial")
public class Layer extends AbstractUserElement implements Copyable<Layer>, MaterialHolder, IChildObserver, IComboDisplayValueProvider {
	/**
	 * Order matters: index 0 is the main material returned by getMainMaterial, and
	 * isMaterialsFractionComplete expects the fractions to total 1.
	 */
	protected List<MaterialFraction> materials = new ArrayList<>();

	/**
	 * getInclinedElements re-creates this set when it is null, but addInclinedElement and
	 * remove(InclinedElement) use the field directly.
	 */
	private Set<InclinedElement> inclinedElements = new HashSet<>();

	private MaterialFraction joint = null;
	
	/**
	 * Whenever setJoint or copy assigns a material here, that material carries MATERIAL_IS_JOINT =
	 * true.
	 */
	private Material jointMaterial = null;

	/**
	 * addFixation and getFixations keep this set to a single entry.
	 */
	protected Set<Fixation> fixations = new HashSet<>();

	private MechanicalFixation mechanicalFixation;
	
	/**
	 * Built lazily by getOptionHandler; it is neither persisted nor serialized by XStream, so a
	 * loaded layer builds a new one on first use.
	 */
	@Transient
	@XStreamOmitField
	private LayerOptionHandler optionHandler;

	/**
	 * Owning element; getParoi, getAbstractWall and getLayeredElement all derive their result from
	 * it, and copy shares the source's reference rather than duplicating it.
	 */
	private AbstractUserParoi paroiType;

	/**
	 * This and the upper-case fields below are attribute mirrors left out of XStream output; the
	 * keys listed in initMapping are kept in step by toAttributes and toFields.
	 */
	@XStreamOmitField
	Double LAYER_D;

	@XStreamOmitField
	Double LAYER_F;

	@XStreamOmitField
	Double LAYER_P;

	@XStreamOmitField
	Double LAYER_X;
	
	@XStreamOmitField
	Boolean LAYER_HAS_XPS;
	
	@XStreamOmitField
	Double LAYER_TOTAL_VENTILATION_OPENINGS_AREA;

	/**
	 * Enum-valued mirrors are stored under JPA by constant name, so renaming an ElementAttributes
	 * constant changes what is read back.
	 */
	@XStreamOmitField
	@Enumerated(EnumType.STRING)
	ElementAttributes LAYER_POSITION;

	@XStreamOmitField
	@Enumerated(EnumType.STRING)
	ElementAttributes LAYER_TYPE;

	@XStreamOmitField
	Double LAYER_INDEX;

	@XStreamOmitField
	Double LAYER_MATERIAL_RECTANGULAR_LENGTH;

	@XStreamOmitField
	Double LAYER_MATERIAL_RECTANGULAR_HEIGHT;

	@XStreamOmitField
	Double LAYER_JOINT_FRACTION;

	@XStreamOmitField
	Double LAYER_BRIQUE_AREA;

	@XStreamOmitField
	Double LAYER_JOINT_AREA;

	@XStreamOmitField
	Double LAYER_JOINT_WIDTH;

	@XStreamOmitField
	Double MATERIAL_MASS;

	@XStreamOmitField
	Double MATERIAL_VOLUME;

	@XStreamOmitField
	@Enumerated(EnumType.STRING)
	ElementAttributes LAYER_MASONRY_REEL_VOLUMICMASS_CALCUL;

	@XStreamOmitField
	Double LAYER_PERFORATION_PERCENTAGE;

	@XStreamOmitField
	Boolean BRIQUES_ARE_PERFORATED;

	@XStreamOmitField
	Boolean LAYER_PLAQUE_BORD_DROIT;

	@XStreamOmitField
	Boolean LAYER_TOIT_VERT;

	@XStreamOmitField
	Boolean LAYER_PLAQUE_AVEC_RAINURE;

	@XStreamOmitField
	Boolean LAYER_IS_INCLINED;

	@XStreamOmitField
	Double LAYER_INCLINATION_PERCENTAGE;

	@XStreamOmitField
	Double INCLINED_PAROI_U_VAR;

	@XStreamOmitField
	@Enumerated(EnumType.STRING)
	ElementAttributes LAYER_VARIABLE_THICKNESS_CALCULATION;

	@XStreamOmitField
	@Enumerated(EnumType.STRING)
	ElementAttributes LAYER_TICKNESS_VARIABLE_FORM_BASE_TYPE;

	@XStreamOmitField
	Boolean LAYER_POORLY_VENTILATED_CALUL_NEW_METHOD;

	@XStreamOmitField
	@Enumerated(EnumType.STRING)
	ElementAttributes LAYER_JOINT_METHOD;

	@XStreamOmitField
	Boolean CORRECTIONS_ECOULEMENT_DEF_VALUES;

	@XStreamOmitField
	@Enumerated(EnumType.STRING)
	ElementAttributes LAYER_TYPE_TOIT;

	@XStreamOmitField
	@Enumerated(EnumType.STRING)
	ElementAttributes LAYER_TOIT_LESTE_TYPE;

	@XStreamOmitField
	Boolean LAYER_JOINT_WIDTH_LOWER_THAN_3_MM;
	
	@XStreamOmitField
	Double LAYER_TOIT_XPS_R1;

	@XStreamOmitField
	Boolean PROTECTED_FROM_OUTSIDE;
	
	@XStreamOmitField
	Boolean LAYER_WITH_FIXATIONS;
	
	@XStreamOmitField
	Boolean LAYER_WITH_MECHANICAL_FIXATIONS;

	@XStreamOmitField
	Boolean PUR_APPLIED_ON_TOP;

	/**
	 * Not persisted; the constructor starts it at false.
	 */
	@Transient
	Boolean temporarilyNotTakenIntoAccount;

	
	/**
	 * -1 means the layer is not a copy; copy stores the source layer's hashCode here and
	 * removeOriginalHashcode restores -1.
	 */
	@Transient
	private int originalHashcode = -1;
	
	/**
	 * Starts the layer with a new Material at fraction 1, exactly one Fixation, a
	 * MechanicalFixation carrying its own EditorContext, and a joint Material flagged as a joint.
	 */
	public Layer() {
		setMainMaterial(new Material());
		addFixation(new Fixation());
		setMechanicalFixation(new MechanicalFixation());
		setJoint(new Material());
		this.temporarilyNotTakenIntoAccount = false;
	}

	/**
	 * All keys come from ElementAttributes except the last three, which come from
	 * ElementAttributesExtend.
	 */
	@Override
	void initMapping() {
		converter.mapFieldAttributte(ElementAttributes.LAYER_D);
		converter.mapFieldAttributte(ElementAttributes.LAYER_F);
		converter.mapFieldAttributte(ElementAttributes.LAYER_P);
		converter.mapFieldAttributte(ElementAttributes.LAYER_X);
		converter.mapFieldAttributte(ElementAttributes.LAYER_HAS_XPS);
		converter.mapFieldAttributte(ElementAttributes.LAYER_TOTAL_VENTILATION_OPENINGS_AREA);
		converter.mapFieldAttributte(ElementAttributes.LAYER_POSITION);
		converter.mapFieldAttributte(ElementAttributes.LAYER_INDEX);
		converter.mapFieldAttributte(ElementAttributes.LAYER_TYPE);
		converter.mapFieldAttributte(ElementAttributes.LAYER_MATERIAL_RECTANGULAR_LENGTH);
		converter.mapFieldAttributte(ElementAttributes.LAYER_MATERIAL_RECTANGULAR_HEIGHT);
		converter.mapFieldAttributte(ElementAttributes.LAYER_JOINT_FRACTION);
		converter.mapFieldAttributte(ElementAttributes.LAYER_BRIQUE_AREA);
		converter.mapFieldAttributte(ElementAttributes.LAYER_JOINT_AREA);
		converter.mapFieldAttributte(ElementAttributes.LAYER_JOINT_WIDTH);
		converter.mapFieldAttributte(ElementAttributes.MATERIAL_MASS);
		converter.mapFieldAttributte(ElementAttributes.MATERIAL_VOLUME);
		converter.mapFieldAttributte(ElementAttributes.LAYER_MASONRY_REEL_VOLUMICMASS_CALCUL);
		converter.mapFieldAttributte(ElementAttributes.LAYER_PERFORATION_PERCENTAGE);
		converter.mapFieldAttributte(ElementAttributes.BRIQUES_ARE_PERFORATED);
		converter.mapFieldAttributte(ElementAttributes.LAYER_PLAQUE_BORD_DROIT);
		converter.mapFieldAttributte(ElementAttributes.LAYER_TOIT_VERT);
		converter.mapFieldAttributte(ElementAttributes.LAYER_PLAQUE_AVEC_RAINURE);
		converter.mapFieldAttributte(ElementAttributes.INCLINED_PAROI_U_VAR);
		converter.mapFieldAttributte(ElementAttributes.LAYER_POORLY_VENTILATED_CALUL_NEW_METHOD);
		converter.mapFieldAttributte(ElementAttributes.LAYER_JOINT_METHOD);
		converter.mapFieldAttributte(ElementAttributes.CORRECTIONS_ECOULEMENT_DEF_VALUES);
		converter.mapFieldAttributte(ElementAttributes.LAYER_TYPE_TOIT);
		converter.mapFieldAttributte(ElementAttributes.LAYER_TOIT_LESTE_TYPE);
		converter.mapFieldAttributte(ElementAttributes.LAYER_JOINT_WIDTH_LOWER_THAN_3_MM);
		converter.mapFieldAttributte(ElementAttributes.LAYER_TOIT_XPS_R1);
		converter.mapFieldAttributte(ElementAttributesExtend.LAYER_WITH_FIXATIONS);
		converter.mapFieldAttributte(ElementAttributesExtend.LAYER_WITH_MECHANICAL_FIXATIONS);
		converter.mapFieldAttributte(ElementAttributesExtend.PUR_APPLIED_ON_TOP);
	}
	
	// Materiaux //////////////////////////////////////////////////////////////
	public List<MaterialFraction> getMaterialFractions() {
		// Returns a new list so callers can iterate or edit it without changing the layer's list;
		// the MaterialFraction objects themselves are the layer's own.
		return new ArrayList<>(materials);
	}


	public List<Material> getMaterials() {
		// Keeps the fraction order, so element 0 is the main material.
		List<Material> materialList = new ArrayList<>();
		for (MaterialFraction material_fraction : materials)
			materialList.add(material_fraction.getMaterial());
		return materialList;
	}

	public void addMaterial(final Material material) {
		// Adds with fraction 0 and the back-reference to this layer; R is not reset, and the
		// fractions stay incomplete until someone sets them.
		materials.add(new MaterialFraction(material, 0d, this));
	}

	public void addMaterialFraction(final MaterialFraction material) {
		// Sets the back-reference before adding; no check is made for a fraction already present.
		material.setLayer(this);
		materials.add(material);
	}

	public boolean isMaterialsFractionComplete() {
		// Exact equality with 1, with no tolerance, on whatever total LayerServices computes.
		return LayerServices.getTotalFraction(this) == 1d;
	}

	/**
	 * Matches by reference, not equals, and removes only the first fraction holding that material.
	 */
	public boolean remove(final Material material) {
		for (final MaterialFraction material_fraction : materials)
			if (material_fraction.getMaterial() == material) {
				return this.materials.remove(material_fraction);
			}
		return false;
	}

	public boolean remove(final MaterialFraction material) {
		// A null argument returns false without touching the list.
		return material != null ? materials.remove(material) : false;
	}

	
	
	public boolean removeMaterialFraction(final MaterialFraction material) {
		return remove(material);
	}

	/**
	 * Retourne le materiau par defaut de la couche<br />
	 * Ce materiau est le premier de la liste des materiaux
	 * 
	 * @return premier materiau de la liste OU null si la liste des materiaux est vide
	 */
	public Material getMainMaterial() {
		return (!materials.isEmpty()) ? materials.get(0).getMaterial() : null;
	}

	/**
	 * Modifie le materiau principal pour le remplacer par le materiau passe en parametre
	 * 
	 * @param newMaterial
	 *            (non null)
	 */
	public void setMainMaterial(final Material newMaterial) {
		// With existing fractions, the first one is kept at fraction 1 and all others dropped, so
		// for fractions 0.6/0.4 only the first survives at 1.0 before its material is swapped.
		if (!materials.isEmpty()) {
			// Get premier materiau
			final MaterialFraction firstFraction = materials.get(0);
			// Get le materiau precedent
			final Material previousMaterial = firstFraction.getMaterial();
			// Positionne la fraction a 1 pour gerer les couches a un seul 
			// materiau
			firstFraction.setFraction(1d);
			// Positionne la liste de materiaux pour n'avoir que le premier
			materials.clear();
			materials.add(firstFraction);

			// Controle des materiaux d'origine (s'ils sont specifiques au projet, on nettoie la liste des materiaux)
			if (previousMaterial instanceof MaterialUser) {
				// When the old material is a project-specific MaterialUser, it is queued for
				// flushing unless the new material has the same non-null id; newMaterial must be
				// non-null here.
				if (newMaterial.getId() == null) {
					  ServicesFacade.getInstance().getLibraryServices().addObjectToFlush(previousMaterial);
				} else if (!newMaterial.getId().equals(previousMaterial.getId())) {
					  ServicesFacade.getInstance().getLibraryServices().addObjectToFlush(previousMaterial);
				}
			}

			// Positionne le nouveau materiau en fin de compte
			firstFraction.setMaterial(newMaterial);
		} else {
			// On an empty layer the material becomes the sole fraction at 1.
			materials.add(new MaterialFraction(newMaterial, 1d, this));
		}

		// Swapping the main material invalidates the layer's computed R.
		setAttributeValue(ElementAttributes.R, null, Source.CALCUL_RESULT);
	}

	public List<Fixation> getFixationsInWall() {
		return new ArrayList<>();
	}

	public Material getJointMaterial() {
		// Alias of getJoint, both returning jointMaterial.
		return getJoint();
	}

	public void setJointMaterial(Material joint) {
		setJoint(joint);
		setAttributeValue(ElementAttributes.R, null, Source.CALCUL_RESULT);
	}
	
	public void setJointMaterial(MaterialUser joint) {
		setJoint(joint);
		setAttributeValue(ElementAttributes.R, null, Source.CALCUL_RESULT);
	}

	public Material getJoint() {
		return jointMaterial;
	}

	public void setJoint(Material joint) {
		// A null joint is accepted and simply cleared; only a non-null joint gets the
		// MATERIAL_IS_JOINT flag.
		if ( joint != null) {
			joint.setAttributeValue(ElementAttributes.MATERIAL_IS_JOINT, true);
		}
		setAttributeValue(ElementAttributes.R, null, Source.CALCUL_RESULT);
		this.jointMaterial = joint;
	}

	public void setMaterialFraction(Material material, Double fraction) {
		// Matches by reference and updates only the first fraction holding the material; R is
		// reset only when a match is found.
		for (MaterialFraction ma : materials) {
			if (ma.getMaterial() == material) {
				ma.setFraction(fraction);
				setAttributeValue(ElementAttributes.R, null, Source.CALCUL_RESULT);
				return;
			}
		}
		// The error key gets three parameters: the material name, the layer name, and the paroi
		// name or "?" when the layer has no paroi.
		throw new ValidationException(new ValidationError(this, null, "material_not_found_in_layer", (new Object[] { material.getName(), getName(),
				getParoi() != null ? getParoi().getName() : "?" })));
	}

	public AbstractWall getAbstractWall() {
		// Returns null when the paroi type is absent or is not an AbstractWall.
		return paroiType instanceof AbstractWall ? (AbstractWall) paroiType : null;
	}
	
	@Override
	public Paroi getParoi() {
		return paroiType != null ? paroiType.getParoi() : null;
	}

	public Set<Fixation> getFixations() {
		// Normalises the set as a side effect: an empty set gains a new Fixation, and a set of
		// several keeps only whichever entry the HashSet iterator returns first.
		if (fixations.isEmpty()) {
			fixations.add(new Fixation());
		} else if (fixations.size() > 1) {
			 Fixation fixationTmp = fixations.iterator().next();
			 fixations.clear();
			 fixations.add(fixationTmp);
		}
		return fixations;
	}
	
	/**
	 * Retourne les fixations de la couche si l'option Fixations est autorisee,
	 * sinon un ensemble vide.
	 */
	public Set<Fixation> getFixationsForFixationAllowed() {
		 // Reads the field directly, without getFixations' normalisation; when the Fixations
		 // option is not allowed the result is an empty set.
		 Set<Fixation> newSet = new HashSet<>();
		 for( Fixation fixation : fixations) {
			LayerOptionHandler optionHandler = getOptionHandler();
			if(optionHandler.getOptions(LayerOptionHandler.LayerOptionType.Fixations).isAllowed()) {
				newSet.add(fixation);
			}
		 }
		return newSet;
	}

	public MechanicalFixation getMechanicalFixationAllowed() {
		// Null both when no mechanical fixation is set and when the MechanicalFixations option is
		// not allowed.
		if (mechanicalFixation != null) {
			LayerOptionHandler optionHandler = getOptionHandler();
			if(optionHandler.getOptions(LayerOptionHandler.LayerOptionType.MechanicalFixations).isAllowed()) {
				return mechanicalFixation;
			}
		}
		return null;
	}

	public void addFixation(final Fixation f) {
		// Every current fixation is queued for flushing before the set is emptied, so afterwards
		// the set holds only f.
		for (Fixation fixation : fixations)
			ServicesFacade.getInstance().getLibraryServices().addObjectToFlush(fixation);

		if (!fixations.isEmpty()) {
			fixations.clear();
		}
		fixations.add(f);
	}

	public void setMechanicalFixation(final MechanicalFixation mf) {
		// mf must be non-null; it receives its own EditorContext, and the fixation it replaces is
		// queued for flushing.
		mf.addContext(new EditorContext(mf));
		if (mechanicalFixation != null) {
			ServicesFacade.getInstance().getLibraryServices().addObjectToFlush(mechanicalFixation);
		}
		mechanicalFixation = mf;
	}

	public void remove(final Fixation f) {
		// Empties the whole set whatever fixation is passed; getFixations will then add a fresh
		// one on the next call.
		fixations.clear();
	}

	@Override
	public void toAttributes() {
		// The layer's own attributes are converted first, then those of materials, joint,
		// fixations, mechanical fixation and inclined elements.
		super.toAttributes();
		ConverterUtils.toAttributtes(materials);
		ConverterUtils.toAttributtes(jointMaterial);
		if (fixations != null) {
			ConverterUtils.toAttributtes(fixations);
		}
		if (mechanicalFixation != null) {
			ConverterUtils.toAttributtes(mechanicalFixation);
		}
		ConverterUtils.toAttributtes(inclinedElements);
	}

	@Override
	public void toFields() {
		// Mirror of toAttributes, in the same order.
		super.toFields();
		ConverterUtils.toFields(materials);
		ConverterUtils.toFields(jointMaterial);
		if (fixations!= null) {
			ConverterUtils.toFields(fixations);
		}	
		if (mechanicalFixation != null) {
			ConverterUtils.toFields(mechanicalFixation);
		}
		ConverterUtils.toFields(inclinedElements);
	}

	@Override
	public Object doOperation(Operation operation, Object... params) {
		// The base operation runs first and its result is passed to every child call, covering
		// fractions, then their materials, the joint and the inclined elements.
		Object ret = super.doOperation(operation, params);
		doOperationOnCollection(operation, ret, materials);
		doOperationOnCollection(operation, ret, getMaterials());
		doOperationOnElement(operation, ret, getJoint());
		doOperationOnCollection(operation, ret, getInclinedElements());
		// Mandatory operations reach both the fixation and the mechanical fixation; getFixations
		// also normalises the set to one entry here.
		if (isOperationMandatory(operation)) {
			doOperationOnCollection(operation, ret, getFixations());
			doOperationOnElement(operation, ret, getMechanicalFixation());
		} else {
			// Otherwise validation operations skip both fixation kinds, and other operations reach
			// the fixations when that option is available, and only if not, the mechanical
			// fixation.
			if (!(operation instanceof OperationValidation)) {
				if (getService().isOptionAvailable(LayerOptionHandler.LayerOptionType.Fixations)) {
					doOperationOnCollection(operation, ret, getFixations());
				} else if (getService().isOptionAvailable(LayerOptionHandler.LayerOptionType.MechanicalFixations)) {
					doOperationOnElement(operation, ret, getMechanicalFixation());
				}
			}
		}
		return ret;
	}

	@Override
	public void removeOriginalHashcode() {
		// Marks this layer as no longer tied to a source layer.
		this.originalHashcode = -1;
	}

	@Override
	public void copy(final Layer layer, boolean syncId) {
		super.copy(layer);
		// Records the source's hashCode, returned later by getOriginalHashcode.
		originalHashcode = layer.hashCode();

		this.paroiType = layer.getParoiType();

		// Parcourt chaque materiaux de la couche source
		materials.clear();
		// Each source fraction is copied into a new MaterialFraction owned by this layer; with
		// syncId both the fraction and its material are synced to the source entities.
		for (final MaterialFraction material : layer.getMaterialFractions()) {
			// Materiau cree a partir de celui de la couche source
			final MaterialFraction newMaterial = new MaterialFraction();
			newMaterial.copy(material, syncId);
			newMaterial.setLayer(this);
			if (syncId) LibraryUtils.syncEntities(newMaterial, material );
			if (syncId) LibraryUtils.syncEntities(newMaterial.getMaterial(), material.getMaterial());
			materials.add(newMaterial);
		}

		// Fixations
		fixations.clear();
		// Source getFixations already returns a single fixation, so the copy also holds one.
		for (final Fixation fix : layer.getFixations()) {
			final Fixation newfix = new Fixation();
			newfix.copy(fix, syncId);
			if (syncId) LibraryUtils.syncEntities(newfix.getMaterial(), fix.getMaterial());
			fixations.add(newfix);
		}

		// Fixations mechanique
		final MechanicalFixation mf = layer.getMechanicalFixation();
		// A copied mechanical fixation replaces the current one directly, with no flush or added
		// EditorContext; its bearing wall layer is synced only when both sides exist and syncId is
		// true.
		if (mf != null) {
			final MechanicalFixation newMechanicalFixation = new MechanicalFixation();
			newMechanicalFixation.copy(mf,syncId);
			Layer formerBearingWallLayer = mf.getBearingWallLayer();
			Layer newBearingWall = newMechanicalFixation.getBearingWallLayer();

			// Synchronise the bearing wall layer of the copy with the source one
			if(formerBearingWallLayer != null && newBearingWall!= null && syncId ) LibraryUtils.syncEntities(newBearingWall, formerBearingWallLayer);

			mechanicalFixation = newMechanicalFixation;
		} else {
			// With no source mechanical fixation, a fresh one is set through
			// setMechanicalFixation, which queues the current one for flushing.
			setMechanicalFixation( new MechanicalFixation()  );
			
		}

		// Meme chose pour le materiau de joint
		if (layer.getJoint() != null) {
			// The existing joint object is reused and overwritten; a new one is created and
			// flagged as a joint only if none exists, and a source without a joint clears it.
			if (jointMaterial == null) {
				jointMaterial = new Material();
				jointMaterial.setAttributeValue(ElementAttributes.MATERIAL_IS_JOINT, true);
			}
			jointMaterial.copy(layer.getJoint(), syncId);
		} else {
			jointMaterial = null;
		}

		// Modifie le contexte
		EditorContextHandler.refreshContext(this, getFavoriteContext());
	}

	public LayerOptionHandler getOptionHandler() {
		// Created once per instance and reused afterwards.
		if (optionHandler == null) {
			optionHandler = new LayerOptionHandler(this);
		}
		return optionHandler;
	}

	public void setMaterialsCount(int count) {
		// Only shrinks the list and never adds fractions or resets R; for 3 fractions and count 2
		// the last is dropped and the rest keep their fractions.
		while (materials.size() > count) {
			materials.removeLast();
		}
		// With one material left, its fraction is forced to 1 so the layer stays complete.
		if (count == 1 && !materials.isEmpty()) {
			materials.get(0).setFraction(1d);
		}
	}
	
	public Set<InclinedElement> getInclinedElements(){
		// Recreates an empty set when the field is null, so callers never receive null.
		if(inclinedElements == null) {
			inclinedElements = new HashSet<>();
		}
		return inclinedElements;
	}
	
	public void addInclinedElement(InclinedElement inclinedElement) {
		// Skips an element already in the set, going by its equals and hashCode.
		if (!inclinedElements.contains(inclinedElement)) {
			inclinedElements.add(inclinedElement);
		} 
	}
	
	public void remove(final InclinedElement ic) {
		inclinedElements.remove(ic);
	}

	@Override
	public void notifyChildChanged(AbstractElement element, IElementAttributes key, Object value, Source source) {
		// Any attribute change in a child invalidates the layer's computed R.
		setAttributeValue(ElementAttributes.R, null, Source.CALCUL_RESULT);
	}

	@Override
	public void notifyChildChanged(AbstractElement element, String field, Object value, Source source) {
		// Same reset for changes reported by field name.
		setAttributeValue(ElementAttributes.R, null, Source.CALCUL_RESULT);
	}

	public AbstractLayeredElement getLayeredElement() {
		// A layered paroi type is returned directly; for Door, Window and CurtainWall the opaque
		// panels are searched and the first panel holding a layer that LayerServices.isSameLayer
		// matches to this one is returned, else null.
		if (paroiType instanceof AbstractLayeredElement) {
			return (AbstractLayeredElement) paroiType;
		} else if (paroiType instanceof Door) {
			List<DoorLayer> doorLayers = ((Door) paroiType).getDoorLayers();
			for (DoorLayer doorLayer : doorLayers) {
				for (Layer layer : doorLayer.getOpaquePanel().getLayers()) {
					if (LayerServices.isSameLayer(layer, this)) {
						return doorLayer.getOpaquePanel();
					}
				}
			}
		} else if (paroiType instanceof Window) {
			List<WindowLayer> windowLayers = ((Window) paroiType).getWindowLayers();
			for (WindowLayer windowLayer : windowLayers) {
				for (Layer layer : windowLayer.getOpaquePanel().getLayers()) {
					if (LayerServices.isSameLayer(layer, this)) {
						return windowLayer.getOpaquePanel();
					}
				}
			}
		} else if (paroiType instanceof CurtainWall) {
			for (OpaquePanel opaquePanel : ((CurtainWall) paroiType).getOpaquePanels()) {
				for (Layer layer : opaquePanel.getLayers()) {
					if (LayerServices.isSameLayer(layer, this)) {
						return opaquePanel;
					}
				}
			}
		}
		return null;
	}

	public LayerServices getService(ServiceOptions... serviceOptions) {
		// Builds a new LayerServices bound to this layer on each call.
		return new LayerServices(this, serviceOptions);
	}

	@Override
	public String getComboDisplayValue() {
		// Shows the layer's 1-based position among the paroi's layers, found with indexOf
		// (equals), so index 2 displays as the "Layer" message followed by 3; without a paroi,
		// service or match it falls back to toString.
		if (getParoi() != null && getParoi().getService() != null && getParoi().getService().getLayers() != null) {
			int pos = getParoi().getService().getLayers().indexOf(this);
			if (pos > -1) {
				pos++; // indexOf gives a zero-based index, displayed positions start at 1
				return Messages.getString("Layer") + " " + pos;
			} else {
				return this.toString();
			}
		} else {
			return this.toString();
		}
	}

	public MechanicalFixation getMechanicalFixation() {
		return mechanicalFixation;
	}

	@Override
	public AbstractUserParoi getParoiType() {
		return paroiType;
	}

	public void setParoiType(AbstractUserParoi paroiType) {
		this.paroiType = paroiType;
	}

	public Boolean getTemporarilyNotTakenIntoAccount() {
		return temporarilyNotTakenIntoAccount;
	}

	public void setTemporarilyNotTakenIntoAccount(
			Boolean temporarilyNotTakenIntoAccount) {
		this.temporarilyNotTakenIntoAccount = temporarilyNotTakenIntoAccount;
	}

	@Override
	public int getOriginalHashcode() {
		// -1 unless this layer was filled by copy.
		return originalHashcode;
	}

}
