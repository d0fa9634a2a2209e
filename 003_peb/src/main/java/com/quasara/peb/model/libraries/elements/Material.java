/*
 * Models a building material as a user element whose attribute-backed fields are registered with
 * the converter, so their values can move between these fields and the element's attribute store.
 * Its source is kept as two flat fields, an origin and an id. getSourceLink rebuilds a
 * MaterialSourceLink from them only when both are set. copy and importFromDb bring over another
 * material's EPBD dates, source, reference, context delegate and reference name, and record that
 * material's hashCode as originalHashcode. Marks live in a set and are handed out as a sorted
 * copy, and Paroi and Layer lookups go through the context holders.
 */
package com.quasara.peb.model.libraries.elements;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.attr.Source;
import com.quasara.peb.model.core.Copyable;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.Region;
import com.quasara.peb.model.dao.IEntity;
import com.quasara.peb.model.libraries.IReferenceObjectContainer;
import com.quasara.peb.model.ref.RefMaterial;
import com.quasara.peb.model.services.LibraryUtils;
import com.quasara.peb.model.services.MaterialServices;
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.validation.framework.Size;
import com.quasara.peb.util.Messages;
import com.thoughtworks.xstream.annotations.XStreamOmitField;

import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Material extends AbstractUserElement implements IEntity, Copyable<Material>, IReferenceObjectContainer,
		IEPBDElement {
	@XStreamOmitField
	Boolean MATERIAL_IS_HOMOGENEOUS;
	@XStreamOmitField
	Boolean MATERIAL_IS_JOINT;
	@XStreamOmitField
	@Enumerated(EnumType.STRING)
	ElementAttributes MATERIAL_GRP;
	@XStreamOmitField
	@Enumerated(EnumType.STRING)
	ElementAttributes MATERIAL_TYPE;

	@XStreamOmitField
	Double MATERIAL_MASSE_VOLUMIQUE_MIN;
	@XStreamOmitField
	Double MATERIAL_MASSE_VOLUMIQUE_MAX;
	@XStreamOmitField
	Double MATERIAL_MASSE_VOLUMIQUE;
	@XStreamOmitField
	Double MATERIAL_MASSIC_HEAT;
	@XStreamOmitField
	Double LAMBDA_Ui;
	@XStreamOmitField
	Double LAMBDA_Ue;
	@XStreamOmitField
	Double LAMBDA_U;
	@XStreamOmitField
	Double Rui;
	@XStreamOmitField
	Double EpaisseurMin;
	@XStreamOmitField
	Double EpaisseurMax;
	@XStreamOmitField
	String DOC_REF_DOC_JUST;
	@XStreamOmitField
	Integer DOC_NUM_PAGES_DOC_JUST;
	@XStreamOmitField
	String DOC_COMPL_INFO_JUST;
	@XStreamOmitField
	Double EPAISSEUR;
	@XStreamOmitField
	Boolean MATERIAL_R_DIRECT;
	@XStreamOmitField
	Double R;
	@XStreamOmitField
	@Enumerated(EnumType.STRING)
	ElementAttributesExtend F_IN_SITU_FORMATION;

	@XStreamOmitField
	Boolean F_IN_SITU_INCLUDED_IN_LAMBDA;

	/**
	 * Like isStrictlyLessMax, this flag has no XStreamOmitField and is not registered in
	 * initMapping. It is read and written only through its getter and setter, and neither copy nor
	 * importFromDb carries it over.
	 */
	Boolean isStrictlyLessMin;

	Boolean isStrictlyLessMax;

	/**
	 * Only getValidityDateEPBD reads this. setValidityDateEPBD, copy and importFromDb fill the
	 * start and end pair instead, so nothing in this class assigns it.
	 */
	@Deprecated
	private Date validityDateEPBD;
	private Date validityDateEndEPBD;
	private Date validityDateStartEPBD;
	private Date epbdVersionSource;

	/**
	 * Being a HashSet, marks equal by MaterialMark's equals and hashCode are stored once. The set
	 * is not transferred by copy or importFromDb.
	 */
	private Set<MaterialMark> marks = new HashSet<>();

	/**
	 * Together with materialOrigin_id this forms the source link. setSourceLink writes both
	 * halves, and a null link clears both.
	 */
	MaterialOrigin materialOrigin_origin;
	Long materialOrigin_id;

	/**
	 * -1 means no source hashCode is recorded. copy and importFromDb set it to the other
	 * material's hashCode, and removeOriginalHashcode resets it.
	 */
	protected int originalHashcode = -1;

	/**
	 * The name starts as a single space, and group and type start as UNKNOW. Because of these
	 * defaults, isEPBD is false and toString prints the UNKNOW label until real values are set.
	 */
	public Material() {
		super();

		setName(" ");

		setAttributeValue(ElementAttributes.MATERIAL_GRP, ElementAttributes.UNKNOW, Source.ATTRIBUTE_DEPENDANCY);
		setAttributeValue(ElementAttributes.MATERIAL_TYPE, ElementAttributes.UNKNOW, Source.ATTRIBUTE_DEPENDANCY);
	}

	/**
	 * Registers nineteen attribute keys with the converter. The validity dates, marks, source
	 * fields and isStrictlyLessMin/Max are not among them.
	 */
	@Override
	void initMapping() {
		converter.mapFieldAttributte(ElementAttributes.MATERIAL_IS_HOMOGENEOUS);
		converter.mapFieldAttributte(ElementAttributes.MATERIAL_IS_JOINT);
		converter.mapFieldAttributte(ElementAttributes.MATERIAL_MASSE_VOLUMIQUE);
		converter.mapFieldAttributte(ElementAttributes.MATERIAL_MASSIC_HEAT);
		converter.mapFieldAttributte(ElementAttributes.MATERIAL_MASSE_VOLUMIQUE_MIN);
		converter.mapFieldAttributte(ElementAttributes.MATERIAL_MASSE_VOLUMIQUE_MAX);
		converter.mapFieldAttributte(ElementAttributes.MATERIAL_TYPE);
		converter.mapFieldAttributte(ElementAttributes.MATERIAL_GRP);
		converter.mapFieldAttributte(ElementAttributes.LAMBDA_Ue);
		converter.mapFieldAttributte(ElementAttributes.LAMBDA_Ui);
		converter.mapFieldAttributte(ElementAttributes.LAMBDA_U);
		converter.mapFieldAttributte(ElementAttributes.Rui);
		converter.mapFieldAttributte(ElementAttributes.EpaisseurMin);
		converter.mapFieldAttributte(ElementAttributes.EpaisseurMax);
		converter.mapFieldAttributte(ElementAttributes.EPAISSEUR);
		converter.mapFieldAttributte(ElementAttributes.MATERIAL_R_DIRECT);
		converter.mapFieldAttributte(ElementAttributes.R);
		converter.mapFieldAttributte(ElementAttributesExtend.F_IN_SITU_FORMATION);
		converter.mapFieldAttributte(ElementAttributesExtend.F_IN_SITU_INCLUDED_IN_LAMBDA);
	}

	/**
	 * Runs the default constructor first so the UNKNOW defaults exist, then lets MaterialServices
	 * fill attributes from the reference material.
	 */
	public Material(RefMaterial refMat) {
		this();
		MaterialServices matServ = new MaterialServices();
		matServ.setMaterialAttributes(this, refMat);
	}

	/**
	 * @return the materialSourceLink
	 */
	public MaterialSourceLink getSourceLink() {
		// Builds a new link from the two fields on each call, rather than returning a stored
		// object.
		return getOriginFromField();
	}

	/**
	 * @return the materialSourceLink
	 */
	public MaterialSourceLink getMaterialSourceLink() {
		return getSourceLink();
	}

	/**
	 * @param origin the materialSourceLink to set
	 */
	public void setMaterialSourceLink(MaterialSourceLink origin) {
		setSourceLink(origin);
	}

	/**
	 * @param origin the materialSourceLink to set
	 */
	public void setSourceLink(MaterialSourceLink origin) {
		// The two halves are stored separately. For example, a link of CSTC_1 with a null id
		// stores CSTC_1 and null, and getSourceLink then returns null.
		if (origin != null) {
			this.materialOrigin_origin = origin.getOrigin();
			this.materialOrigin_id = origin.getId();
		} else {
			this.materialOrigin_origin = null;
			this.materialOrigin_id = null;
		}
	}

	public void setIsStrictlyLessMin(Boolean isStrictlyLessMin) {
		this.isStrictlyLessMin = isStrictlyLessMin;
	}

	public void setIsStrictlyLessMax(Boolean isStrictlyLessMax) {
		this.isStrictlyLessMax = isStrictlyLessMax;
	}

	public Boolean getIsStrictlyLessMin() {
		return isStrictlyLessMin;
	}

	public Boolean getIsStrictlyLessMax() {
		return isStrictlyLessMax;
	}

	@Override
	public Date getValidityEndDateEPBD() {
		return validityDateEndEPBD;
	}

	@Override
	public Date getValidityStartDateEPBD() {
		return validityDateStartEPBD;
	}

	/**
	 * Set the validity dates of EPBD.
	 *
	 * @param validityDateStart
	 * @param validityDateEnd
	 */
	public void setValidityDateEPBD(Date validityDateStart, Date validityDateEnd) {
		this.validityDateEndEPBD = validityDateEnd;
		this.validityDateStartEPBD = validityDateStart;
	}

	/**
	 * Returns null unless both origin and id are non-null.
	 */
	private MaterialSourceLink getOriginFromField() {
		return (materialOrigin_id != null && materialOrigin_origin != null)
				? new MaterialSourceLink(materialOrigin_origin, materialOrigin_id)
				: null;
	}

	/**
	 * The contextDelegate object is shared with o, not duplicated. The source is read through
	 * o.getSourceLink, so a half-set link on o arrives here as null for both fields. Entity ids
	 * are synced only when updateuuid is true.
	 */
	@Override
	public void copy(Material o, boolean updateuuid) {
		AbstractElementUtil.copyAbstractElement(o, this, true);

		validityDateEndEPBD = o.getValidityEndDateEPBD();
		validityDateStartEPBD = o.getValidityStartDateEPBD();
		epbdVersionSource = o.getEpbdVersionSource();
		originalHashcode = o.hashCode();
		materialOrigin_origin = o.getSourceLink() != null ? o.getSourceLink().getOrigin() : null;
		materialOrigin_id = o.getSourceLink() != null ? o.getSourceLink().getId() : null;

		this.reference = o.getReference();
		this.contextDelegate = o.contextDelegate;

		setReferenceName(o.getReferenceName());

		if (updateuuid) {
			LibraryUtils.syncEntities(this, o);
		}
	}

	@Override
	public int getOriginalHashcode() {
		return originalHashcode;
	}

	@Override
	public void removeOriginalHashcode() {
		this.originalHashcode = -1;
	}

	@Override
	public Paroi getParoi() {
		// A Paroi held by the context delegate takes precedence over the one the superclass finds.
		if (contextDelegate != null) {
			Paroi p = contextDelegate.getOneContextHolder(Paroi.class);
			if (p != null) {
				return p;
			}
		}

		return super.getParoi();
	}

	/**
	 * Sorting relies on MaterialMark being Comparable. Changes to the returned list do not reach
	 * the set.
	 */
	public List<MaterialMark> getMaterialMarks() {
		List<MaterialMark> lst = new ArrayList<MaterialMark>(marks);
		Collections.sort(lst);
		return lst;
	}

	public void addMaterialMark(MaterialMark mark) {
		this.marks.add(mark);
	}

	/**
	 * Returns true only if the mark was in the set.
	 */
	public boolean remove(MaterialMark mark) {
		return this.marks.remove(mark);
	}

	/**
	 * Collects each distinct mark type once, in no defined order.
	 */
	public Set<MaterialMark.MarkType> getMaterialMarkTypes() {
		Set<MaterialMark.MarkType> marksTypes = new HashSet<MaterialMark.MarkType>();
		for (MaterialMark mark : marks) {
			marksTypes.add(mark.getMarktype());
		}
		return marksTypes;
	}

	public void setDefaultName() {
		// Unlike toString, this calls name() on the MATERIAL_TYPE value without a null check, so a
		// null type throws NullPointerException.
		setReferenceName(Messages.getAttribLabel(getAttributeValue(ElementAttributes.MATERIAL_TYPE, ElementAttributes.class).name()));
	}
	
	@Override
	public String toString() {
		String result;
		// With the constructor default, the type is UNKNOW, so the label of UNKNOW is returned.
		// The name is used only when the attribute is null.
		ElementAttributes type = getAttributeValue(ElementAttributes.MATERIAL_TYPE, ElementAttributes.class); 
		if (type != null) {
			result =  Messages.getAttribLabel(getAttributeValue(ElementAttributes.MATERIAL_TYPE, ElementAttributes.class).name());
		} else {
			result =  name;
		}
		return result;
	}

	@Override
	public boolean isEPBD() {
		IElementAttributes grp = getAttributeValue(ElementAttributes.MATERIAL_GRP, ElementAttributes.class);
		// True only for the three EPBD groups. The UNKNOW default and every other group give
		// false.
		return grp == ElementAttributes.MATERIAL_GRP_EPBD_ISOLATION || grp == ElementAttributes.MATERIAL_GRP_EPBD_HOMOGENE
				|| grp == ElementAttributes.MATERIAL_GRP_EPBD_NON_HOMOGENE;
	}

	@Deprecated
	public Date getValidityDateEPBD() {
		return validityDateEPBD;
	}

	/**
	 * Each call creates a new service bound to this material with the given options.
	 */
	public MaterialServices getService(ServiceOptions... option) {
		return new MaterialServices(this, option);
	}

	/**
	 * Mirrors copy, but uses AbstractElementUtil.importFromDb for the base fields and never syncs
	 * entity ids.
	 */
	public void importFromDb(Material material) {

		AbstractElementUtil.importFromDb(material, this);

		validityDateEndEPBD = material.getValidityEndDateEPBD();
		validityDateStartEPBD = material.getValidityStartDateEPBD();
		epbdVersionSource = material.getEpbdVersionSource();

		originalHashcode = material.hashCode();
		materialOrigin_origin = material.getSourceLink() != null ? material.getSourceLink().getOrigin() : null;
		materialOrigin_id = material.getSourceLink() != null ? material.getSourceLink().getId() : null;

		this.reference = material.getReference();
		this.contextDelegate = material.contextDelegate;

		setReferenceName(material.getReferenceName());

	}

	public Layer getLayer() {
		return getOneContextHolder(Layer.class);
	}

	/**
	 * In region VL the reference name is validated to at most 128 characters.
	 */
	@Override
	@Size(region = Region.VL, fieldName = "referenceName", max = 128, reason = "EPBS/EPBA LuikType.MateriaalNaam")
	public String getReferenceName() {
		return super.getReferenceName();
	}

	@Override
	public Date getEpbdVersionSource() {
		return epbdVersionSource;
	}

	@Override
	public void setEpbdVersionSource(Date epbdVersionSource) {
		this.epbdVersionSource = epbdVersionSource;
	}

}
