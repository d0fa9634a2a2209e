/*
 * Base class for model elements: it holds each element's attribute store, its name, its
 * identifiers and a lazily built ContextDelegate that records the editor contexts the element
 * appears in. Attribute reads and writes go through the Hook resolved for the runtime class, which
 * gets beforeSet and afterSet calls around a write. getAttributeValueWithException adds range
 * validation and turns a missing value into a UserChoiceNeededException. Most classification
 * predicates (residential, new building, structure view mode) look up the element's FunctionalZone
 * or Building through its contexts and read that holder's attributes, returning false and logging
 * when no holder is found. The constructor runs initializeElement, which assigns a registered
 * name, builds the attribute keys for the concrete class and fixes the class-sequence and UUID
 * identifiers.
 */
package com.quasara.peb.model.core;

import com.quasara.peb.model.administrative.attachment.Attachment;
import com.quasara.peb.model.attr.AttributeHelper;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.attr.Source;
import com.quasara.peb.model.composite.IContextHolder;
import com.quasara.peb.model.composite.Operation;
import com.quasara.peb.model.core.dependencies.AttributeDependency;
import com.quasara.peb.model.core.hook.Hook;
import com.quasara.peb.model.core.hook.IHook;
import com.quasara.peb.model.exceptions.UserChoiceNeededException;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.services.ConstructionType;
import com.quasara.peb.model.services.ConstructionTypeService;
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.model.services.StructureViewMode;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.util.IdentifierTools;
import com.quasara.peb.model.util.NamingTools;
import com.quasara.peb.model.util.PhysicalObjectIdentifierService;
import com.quasara.peb.model.util.ReportHelper;
import com.quasara.peb.model.validation.framework.ExtendedValidationUtils;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.util.GlobalValues;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.RoundingService;
import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.util.validation.ValidationException;
import com.thoughtworks.xstream.annotations.XStreamOmitField;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The transient context delegate and report helper are rebuilt on demand, and getAttributes
 * recreates a null attribute store, so an element read back without these fields still answers
 * their getters.
 */
public abstract class AbstractElement implements IElement, Serializable {

	private static final Logger log = LogManager.getLogger(AbstractElement.class);

	/**
	 * createAttributeList replaces this store with a new instance, so a reference taken earlier
	 * from getAttributesHolder no longer reflects this element.
	 */
	private Attributes attributes = new Attributes();

	protected String name;

	protected Attachment attachment;

	/**
	 * Per-class sequence number, drawn from IdentifierTools on the first getPebIdentifer call;
	 * getRawPebIdentifer reads it without drawing one.
	 */
	private Long pebIdentifer;

	/**
	 * Identifier drawn from the class-independent IdentifierTools sequence; unlike pebIdentifer it
	 * is not forced during initialisation, so it is assigned on the first getPebUniqueIdentifier
	 * call.
	 */
	private Long pebUniqueIdentifer;

	private String bimId;

	/**
	 * Skipped by XStream and by Java serialization, and cleared in clone, so each deserialized or
	 * cloned element starts with an empty delegate built by getContextDelegate.
	 */
	@XStreamOmitField
	protected transient ContextDelegate contextDelegate;

	/**
	 * Random UUID with its dashes removed (32 hex characters), assigned during construction by
	 * initializeElement.
	 */
	private String UUIDUniqueIdentifer;

	/**
	 * Built on first use by getReportHelper and bound to this element; being transient, it is
	 * rebuilt after deserialization.
	 */
	private transient ReportHelper reportHelper;

	/**
	 * initializeElement is overridable and runs here, before a subclass's own field initialisers,
	 * so an override must not rely on subclass fields already being set.
	 */
	public AbstractElement() {
		initializeElement();
	}

	/**
	 * The order matters: the name is registered first, then attribute keys are created, and the
	 * two identifier getters are called only for their side effect of assigning the identifiers
	 * now instead of on first read.
	 */
	protected void initializeElement() {
		// setName registers the generated name with NamingTools for the runtime class.
		setName(NamingTools.getInstance().getNextName(getClass()));
		createAttributeList();
		getPebIdentifer();
		getUUIDUniqueIdentifer();
	}

	/**
	 * Add the attributes in the annotation to the values map.
	 */
	public void createAttributeList() {
		// Existing values are discarded. Each key gets a debug-level log message, because
		// createAttribute treats a null message type as debug.
		attributes = new Attributes();
		AttributeHelper.getAttributesList(this.getClass())
				.forEach(key -> createAttribute(key,
						"setting attribute: " + key + " for class: " + getClass(), null));
	}

	/**
	 * Add the annotated attributes which are missing in the values map.
	 */
	public void addMissingAttribute() {
		// Unlike createAttributeList, this keeps every stored value and only creates the keys that
		// getAttributes does not yet contain.
		for(IElementAttributes key: AttributeHelper.getAttributesList(this.getClass())) {
			if(!getAttributes().contains(key))
				createAttribute(key,
						"setting attribute: " + key + " for class: " + getClass(), null);
		}
	}

	/**
	 * Getter for the observer logic linked to the class of the element.
	 * 
	 * @return The observer linked to the element.
	 */
	@Override
	public <T extends AbstractElement> IHook<T> getHook() {
		// The hook is chosen by runtime class, so all instances of one class share the same hook;
		// T is chosen by the caller and is not checked.
		return Hook.getHook(getClass());
	}

	@Override
	public void notifyParent() {
		// Only the element itself is passed; the other three arguments of notifyChildHandler are
		// null.
		getHook().notifyChildHandler(this, null, null, null);
	}

	@Override
	public <T> T getAttributeValueWithException(IElementAttributes key, Class<T> type, String formula, ServiceOptions ... serviceOptions) {
		// The value is read through the hook as a calculated value first, then validateValue may
		// throw instead of returning it.
		T val  = getHookedAttributeValue(key, type, Source.CALCUL_VALUE);
		validateValue(key, formula, val, serviceOptions);
		return val;
	}

	private <T> void validateValue(IElementAttributes key, String formula, T val, ServiceOptions ... serviceOptions) {
		// ValidationException is checked before the missing-value case, so a key that blocks
		// calculation on min/max fails on its validation errors even when its value is also
		// missing.
		if (key.isBlockCalculationForMinMax()) {
			List<ValidationError> validationErrors = ExtendedValidationUtils.validateElementAttribute(this, key);
			if (!validationErrors.isEmpty()) {
				throw new ValidationException(validationErrors);
			}
		}
		// Double.MIN_VALUE is treated like null here: either one means no usable value, and the
		// caller receives a UserChoiceNeededException carrying the key, element, formula and
		// options.
		if (val == null || (val instanceof Double && val.equals(Double.MIN_VALUE)))
			throw new UserChoiceNeededException(key, this, formula, serviceOptions);
	}

	/**
	 * Only the log level depends on messageTypeError: null logs at debug (only when enabled), true
	 * at error, false at warn; the key is created in every case.
	 */
	public void createAttribute(IElementAttributes key, String logMessage, Boolean messageTypeError) {
		if (messageTypeError == null) {
			if (log.isDebugEnabled())
				log.debug(logMessage);
		} else if(messageTypeError)
			log.error(logMessage);
		else
			log.warn(logMessage);
		
		this.createAttribute(key);
	}

	/**
	 * Get the value of an attribute based on its key.
	 * @param <T> The attribute type
	 * @param key The attribute key
	 * @param javaType The attribute type
	 * @return The attribute value.
	 */
	@Override
	public <T> T getHookedAttributeValue(IElementAttributes key, Class<T> javaType, Source source) {
		// The source is forwarded to the hook, which decides how the value is resolved.
		return getHook().getAttribute(this, key, javaType, source);
	}

	public <T> T getIElementAttributeValue(IElementAttributes key) {
		// The type comes from the key with an unchecked cast, so if the caller binds T to a
		// different type the ClassCastException surfaces at the caller's assignment, not here.
		@SuppressWarnings("unchecked")
		Class<T> javaType = (Class<T>) key.getJavaType();
		return this.getAttributeValue(key, javaType);
	}

	@Override
	public boolean isSetByUser(IElementAttributes key) {
		return attributes.isSetByUser(key);
	}

	/**
	 * Set the value for an attribute based on its key.
	 * 
	 * @key key of the attribute.
	 * @value: the value to set.
	 * @encodedValue if the value set is converted, this parameter contains the
	 *               modified value
	 * @source: source to set the value. default is null
	 */
	@Override
	public <T> void setAttribute(IElementAttributes key, T value, String encodedValue, Source... sources) {
		// Only the first source is used; further sources are ignored and an empty varargs gives a
		// null source.
		Source source = sources.length > 0 ? sources[0] : null;
		
		// Hooks see the plain value, not encodedValue, and afterSet runs only if storing
		// succeeded, because assertKeyPresent may throw first.
		getHook().beforeSet(this, key, value, source);
		
		this.setValueAndRemoveUnsetAttribute(key, value, encodedValue, source);
		
		getHook().afterSet(this, key, value, source);
	}
	
	@Override
	public <T> void setAttributeValue(IElementAttributes key, T value, Source ... sources) {
		// Unlike setAttribute, this path skips the hook's beforeSet and afterSet calls.
		Source source = sources.length > 0 ? sources[0] : null;
		setValueAndRemoveUnsetAttribute(key, value, null, source);
	}

	private <T> void setValueAndRemoveUnsetAttribute(IElementAttributes key, T value, String encodedValue, Source source) {
		// A write to a key that was never created fails with a RuntimeException, so keys must
		// exist through createAttributeList or addMissingAttribute first.
		assertKeyPresent(key);
		getAttributesHolder().setAttribute(key, value, encodedValue, source);

		// Writing null keeps the key among the unset attributes; only a non-null value clears it.
		if (value != null) {
			removeUnsetAttribute(key);
		}
	}
	
	@Override
	public void deleteUserValue(IElementAttributes key) {
		// Expects the key to exist: hasAttribute shows that getValueHandler yields null for
		// unknown keys, and calling revertToDefault on that would throw NullPointerException.
		getValueHandler(key).revertToDefault();
	}

	@Override
	public boolean hasAttribute(IElementAttributes key) {
		return getValueHandler(key) != null;
	}

	/**
	 * WARNING: This method is used in getter. It might get lost in the
	 * deserialization process. It must not break the attributes map.
	 * 
	 * @return the values map of this element.
	 */
	@Override
	public Set<IElementAttributes> getAttributes() {
		// A recreated store is empty, so keys must be added again, for example through
		// addMissingAttribute.
		if (attributes == null) {
			attributes = new Attributes();
		}

		return attributes.getAttributes();
	}

	/**
	 * Accessor to the object containing the attribute. Please note that the
	 * object is non-null just after creation of an abstractElement.
	 * 
	 * @return the attributes holder, can be null.
	 */
	@Override
	public Attributes getAttributesHolder() {
		return attributes;
	}

	@Override
	public boolean remove(IElementAttributes key) {
		return attributes.remove(key);
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
		// Every name passed here is registered with NamingTools under the runtime class, including
		// the generated one from initializeElement.
		NamingTools.getInstance().registerNewName(getClass(), name);
	}

	/**
	 * @return the physical identifier of the element.
	 */
	public Long getPhysicalId() {
		// The identifier is asked from the service on each call and is not stored on the element.
		PhysicalObjectIdentifierService sis = PhysicalObjectIdentifierService.getInstance();
		return sis.retrieveId(this);
	}
	
	public Long getRawPebIdentifer() {
		return pebIdentifer;
	}
	
	@Override
	public Long getPebIdentifer() {
		// Assigned at most once per element unless setPebIdentifer overwrites it; setting null
		// makes the next call draw a fresh number.
		if (pebIdentifer == null) {
			pebIdentifer = IdentifierTools.getInstance().getNextIdentifier(this.getClass());
		}

		return pebIdentifer;
	}
	
	public Long getRawPebUniqueIdentifier() {
		return pebUniqueIdentifer;
	}

	public Long getPebUniqueIdentifier() {
		// Same lazy pattern as getPebIdentifer, but the no-argument getNextIdentifier does not
		// depend on the class.
		if (pebUniqueIdentifer == null) {
			pebUniqueIdentifer = IdentifierTools.getInstance().getNextIdentifier();
		}

		return pebUniqueIdentifer;
	}

	/**
	 * Replaces any assigned value; null makes the next getPebUniqueIdentifier call draw a new
	 * identifier.
	 */
	public void setPebUniqueIdentifer(Long pebUniqueIdentifer) {
		this.pebUniqueIdentifer = pebUniqueIdentifer;
	}

	/**
	 * Replaces any assigned value; null makes the next getPebIdentifer call draw a new identifier.
	 */
	public void setPebIdentifer(Long pebIdentifer) {
		this.pebIdentifer = pebIdentifer;
	}

	public IdentifierHolder getIdentifierHolder() {
		// Uses getPebIdentifer, so building a holder assigns an identifier if none exists yet.
		return new IdentifierHolder(this.getClass(), this.getPebIdentifer());
	}

	/**
	 * check that the value present in the given attribute is between the bounds
	 * @param key: attribute that has to be check. If the attribute has no value, just return true
	 * @return true : if the check is OK. otherwise, false
	 */
	@Override
	public boolean isValueInRange(IElementAttributes key) {
		// An absent value counts as in range. Double.MIN_VALUE and Double.MAX_VALUE mark an unset
		// bound; min and max are exclusive, minEq and maxEq inclusive. Example: min 0 rejects
		// value 0, while minEq 0 accepts it. Keys whose type is not Double, Integer or String
		// always pass.
		if (!this.isValuePresent(key))
			return true;
		
		if (key.getJavaType() == Double.class) {
			Double value = this.getHookedAttributeValue(key, Double.class, null);
			// When all four bounds are at their unset markers nothing is compared.
			if (key.getMin() == Double.MIN_VALUE && key.getMinEq() == Double.MIN_VALUE && key.getMax() == Double.MAX_VALUE && key.getMaxEq() == Double.MAX_VALUE)
				return true;
			
			// A null hooked value passes even though isValuePresent returned true.
			if (value != null) {
				/* ---------- test MIN ------- */
				if (key.getMin() != Double.MIN_VALUE && value <= (key.getMin())) 
					return false;
				
				if (key.getMinEq() != Double.MIN_VALUE && value < (key.getMinEq())) 
					return false;

				/* ---------- test MAX ------- */
				if (key.getMax() != Double.MAX_VALUE && value >= (key.getMax())) 
					return false;

				if (key.getMaxEq() != Double.MAX_VALUE && value > (key.getMaxEq())) 
					return false;
			}
		}
		
		// Integer values are widened to double for comparison: with max 10.5, value 10 passes
		// because 10 >= 10.5 is false, and value 11 fails.
		if (key.getJavaType() == Integer.class) {
			Integer value = this.getHookedAttributeValue(key, Integer.class, null);
			if (key.getMin() == Double.MIN_VALUE && key.getMinEq() == Double.MIN_VALUE && key.getMax() == Double.MAX_VALUE && key.getMaxEq() == Double.MAX_VALUE)
				return true;
			
			if (value != null) {
				/* ---------- test MIN ------- */
				if (key.getMin() != Double.MIN_VALUE && value.intValue() <= key.getMin()) 
					return false;
				
				if (key.getMinEq() != Double.MIN_VALUE && value.intValue() < key.getMinEq()) 
					return false;
				
				/* ---------- test MAX ------- */
				if (key.getMax() != Double.MAX_VALUE && value.intValue() >= key.getMax()) 
					return false;
				
				if (key.getMaxEq() != Double.MAX_VALUE && value.intValue() > key.getMaxEq()) 
					return false;
			}
		}		
		
		if (key.getJavaType() == String.class) {
			// The string is read straight from the store, bypassing the hook, and is rejected only
			// when it is longer than getMaxLength for this element.
			String value = getAttributesHolder().getAttribute(key, String.class);
			if (value.length() > key.getMaxLength(this))
				return false;
		}			
		
		return true;
	}

	@Override
	public String toString() {
		return getName();
	}

	// Helper

	public void assertKeyPresent(IElementAttributes key) {
		// The error is logged before the RuntimeException is thrown, so the message appears in the
		// log even if a caller catches the exception.
		if (!hasAttribute(key)) {
			String message = "the attribute: " + key + " was not annoted for the class: " + getClass().getSimpleName();
			log.error(message);
			throw new RuntimeException(message);
		}
	}

	private ContextDelegate getContextDelegate() {
		// The delegate can be null after deserialization or clone, so every context accessor goes
		// through this getter rather than the field.
		if (contextDelegate == null) {
			contextDelegate = new ContextDelegate();
		}

		return contextDelegate;
	}

	/**
	 * Permet d'afficher le contexte d'un EditorContext Maillon de classe T
	 * l'element maillon doit être une instance de la classe T Exemple:
	 * printContextFrom(Batiment.class) affiche :
	 * "Project: Projet0,Batiment:Bat10,FonctionalZone:FZ0" les classes doivent
	 * etre dans l'ordre croissant
	 * 
	 */
	public <T extends IContextHolder> String printContextFrom(Class<T> from) {
		// Returns an empty string when the element has no context containing the given class.
		EditorContext context = getOneEditorContext(from);
		return context == null ? "" : context.getMinimalDisplayString(from);
	}

	public <T extends IContextHolder> String printContextFrom(Class<T> from, List<Class> ignoreList) {
		EditorContext context = getOneEditorContext(from);
		return context == null ? "" : context.getMinimalDisplayString(from, ignoreList);
	}

	@Override
	public Object doOperation(Operation operation, Object... params) {
		// The operation receives this element and the parameters, and its result is returned
		// unchanged.
		return operation.execute(this, params);
	}

	/**
	 * Tells whether the given operation is mandatory.
	 * 
	 * @param operation
	 * @return true if the operation is mandatory.
	 */

	@SuppressWarnings("unused")
	protected boolean isOperationMandatory(Operation operation) {
		return operation.isMandatory();
	}

	/******************************* CLONE ***************************************************************************************************************/

	@Override
	protected Object clone() throws CloneNotSupportedException {
		// Object.clone is shallow, so the clone shares the attribute store, attachment and report
		// helper with the original; only the context delegate is cleared, giving the clone its own
		// empty contexts.
		AbstractElement ae = (AbstractElement) super.clone();
		ae.contextDelegate = null;
		return ae;
	}

	@Override
	public void addContext(EditorContext context) {
		getContextDelegate().addContext(context);
	}

	@Override
	public List<EditorContext> getContexts() {
		return getContextDelegate().getContexts();

	}

	@Override
	public <T extends IContextHolder> EditorContext getOneEditorContext(Class<T> clazz) {
		return getContextDelegate().getOneEditorContext(clazz);
	}

	@Override
	public <T extends IContextHolder> T getOneContextHolder(Class<T> clazz) {
		return getContextDelegate().getOneContextHolder(clazz);
	}

	@Override
	public <T extends IContextHolder> T getOneContextHolder(Class<T> clazz, IContextHolder element) {
		return getContextDelegate().getOneContextHolder(clazz, element);
	}
	
	@Override
	public <T extends IContextHolder> T getOneContextHolder(Class<T> clazz, EditorContext context) {
		// For a context under a ProtectedVolume the lookup is redirected to its FunctionalZone, or
		// to the EnergeticSector when that zone's view mode is long, and the two-argument overload
		// resolves from that holder; such a context without a FunctionalZone yields null.
		if (context.getContextParent(ProtectedVolume.class) != null) {//Contextualisation d'un ProtectedVolume par une FZ
			IContextHolder parentElement = context.getContextParent(FunctionalZone.class);
			if (parentElement != null) {
				if (((FunctionalZone)parentElement).getStructureViewMode().isLong()){
					parentElement = context.getContextParent(EnergeticSector.class);
				}
				return getOneContextHolder(clazz, parentElement);
			}
		} else {//Contextualisation d'un element avec une FZ ou un building
			return context.getContextParent(clazz);
		}
		
		return null;
	}

	@Override
	public List<EditorContext> getContexts(IContextHolder element) {
		return getContextDelegate().getContexts(element);

	}

	@Override
	public void clearContexts() {
		getContextDelegate().clearContexts();
	}

	@Override
	public <T extends IContextHolder> List<T> getContextHolders(Class<T> clazz) {
		return getContextDelegate().getContextHolders(clazz);
	}

	@Override
	public boolean isResidential() {
		
		// True when the zone's class type is the single residential class, or when the zone itself
		// reports common residential areas; no zone gives false.
		FunctionalZone fz = this.getFunctionalZone();
		
		if (fz != null) {
			IElementAttributes fzType = fz.getAttributeValue(ElementAttributes.FUNCTIONALZONE_CLASS_TYPE);
			if (fzType == ElementAttributes.FUNCTIONALZONE_CLASS_RESIDENTIAL_SINGLE)
				return true;
			
			if (fz.isCommonResidential())
				return true;
		} else if (log.isTraceEnabled()) {
			log.trace("no functional zone for {} ({})", this, getClass().getSimpleName());
		}
		
		return false;
	}

	/**
	 * True only for a common-areas zone whose K_EXIGENCE_CLASS matches the single residential
	 * class of the zone's own region; regions are tested in the order RW, RB, VL and only the
	 * first matching one is checked.
	 */
	public boolean isCommonResidential() {
		FunctionalZone fz = this.getFunctionalZone();
		if (fz != null) {
			if (fz.isCommonAreas()) {
				IElementAttributes servedFZ = fz.getAttributeValue(ElementAttributes.K_EXIGENCE_CLASS, ElementAttributes.class);
				if (fz.isRW()) {
					if (servedFZ != null && servedFZ == ElementAttributes.FUNCTIONALZONE_CLASS_RESIDENTIAL_SINGLE_RW)
						return true;
				} else if (fz.isRB()) {
					if (servedFZ != null && servedFZ == ElementAttributes.FUNCTIONALZONE_CLASS_RESIDENTIAL_SINGLE_RB)
						return true;
				} else if (fz.isVL()) {
					if (servedFZ != null && servedFZ == ElementAttributes.FUNCTIONALZONE_CLASS_RESIDENTIAL_SINGLE_VL)
						return true;
				}
			}
		} else {
			log.warn("no context for {} ({})", this, getClass().getSimpleName());
		}
		
		return false;
	}
	
	@Override
	public boolean isResidentialStrict() {
		// Example: a common-areas zone serving residential use can make isResidential true, but
		// isCommonResidential is then also true, so this returns false.
		return this.isResidential() && !this.isCommonResidential();
	}

	/**
	 * A null collection and null entries are skipped; ret is passed to each holder as the
	 * operation's only parameter.
	 */
	protected void doOperationOnCollection(Operation operation, Object ret, Collection<? extends IContextHolder> elements) {
		if (elements != null) {
			for (IContextHolder holder : elements) {
				doOperationOnElement(operation, ret, holder);
			}
		}
	}

	/**
	 * Does nothing for a null element.
	 */
	protected void doOperationOnElement(Operation operation, Object ret, IContextHolder element) {
		if (element != null) {
			element.doOperation(operation, ret);
		}
	}
	
	@Override
	public FunctionalZone getFunctionalZone() {
		// Resolved through the contexts on every call; a missing zone is only logged at debug
		// level and null is returned.
		FunctionalZone fz = this.getOneContextHolder(FunctionalZone.class);
		if (fz == null) {
			log.debug("cannot get the functional zone for: {}  - class is: {}", this, getClass());
		}

		return fz;
	}

	public Project getProject() {
		// Resolved through the contexts on every call; callers must handle null.
		Project project = this.getOneContextHolder(Project.class);
		if (project == null) {
			log.debug("cannot get the project for: {}  - class is: {}", this, getClass());
		}
	
		return project;
	}
	
	public Building getBuilding() {
		// Resolved through the contexts on every call; callers must handle null.
		Building building = this.getOneContextHolder(Building.class);
		if (building == null) {
			log.debug("no context for {} ({})", this, getClass().getSimpleName());
		}
	
		return building;
	}
	
    @Override
    public boolean isNonResidential() {
        FunctionalZone fz = getFunctionalZone();
        if (fz != null) {
            // The test depends on the regulation version: under PEN2017 it compares the zone's
            // class type attribute with the non-residential class, otherwise it falls back to
            // isOfficeAndSchool.
            if (VersionDependantValues.getInstance().isPEN2017()) {
                return fz.getAttributeValue(fz.getFunctionalZoneClassTypeAttribute(), IElementAttributes.class) == ElementAttributes.FUNCTIONAL_ZONE_CLASS_NON_RESIDENTIAL;
            } else {
                return this.isOfficeAndSchool();
            }
        }
        return false;
    }


	public boolean isAgriculture() {
		FunctionalZone fz = this.getFunctionalZone();
		
		// No zone gives false without logging.
		return fz != null ? fz.isAgriculture() : false;
	}
	
	public boolean isAsb() {
		FunctionalZone fz = this.getFunctionalZone();
		
		return fz != null ? fz.isAsb() : false;
	}

	public boolean isIndustrial() {
		FunctionalZone fz = this.getFunctionalZone();
		
		return fz != null ? fz.isIndustrial() : false;
	}
	
	public boolean isOfficeAndSchool() {
		FunctionalZone fz = this.getFunctionalZone();
		
		if (fz != null) {
			IElementAttributes fzType = fz.getAttributeValue(ElementAttributes.FUNCTIONALZONE_CLASS_TYPE);
			if (fzType == ElementAttributes.FUNCTIONALZONE_CLASS_SCHOOL || fzType == ElementAttributes.FUNCTIONALZONE_CLASS_OFFICE)
				return true;
		} else {
			log.warn("no context for {} ({})", this, getClass().getSimpleName());
		}
		
		return false;
	}

	/**
	 * Needs a VL element, the VL regulation version check to pass and the building's VL
	 * construction type set to big renovation; without a building it logs a warning and returns
	 * false.
	 */
	public boolean isIER() {
		Building building = this.getBuilding();
		if (building != null) {
			if (isVL() && VersionDependantValues.getInstance().isRegulationVLEqualOrAfter2015()
					&& building.getAttributeValue(ElementAttributes.CONSTRUCTION_TYPE_VL, ElementAttributes.class) == ElementAttributes.BUILDING_RENOVATION_BIG_VL) {
				return true;
			}
		} else {
			log.warn("no context for {} ({})", this, getClass().getSimpleName());
		}
		
		return false;
	}
	
	/**
	 * Same shape as isIER, but matches the plain VL renovation type instead of big renovation.
	 */
	public boolean isVLRenoAfter2015() {
		Building building = this.getBuilding();
		if (building != null) {
			if (isVL() && VersionDependantValues.getInstance().isRegulationVLEqualOrAfter2015()
					&& building.getAttributeValue(ElementAttributes.CONSTRUCTION_TYPE_VL, ElementAttributes.class) == ElementAttributes.BUILDING_RENOVATION_VL) {
				return true;
			}
		} else {
			log.warn("no context for {} ({})", this, getClass().getSimpleName());
		}
		
		return false;
	}
	
	/**
	 * Same shape as isIER, but uses the later VL regulation check and matches renovation with
	 * allocation change.
	 */
	public boolean isVLAllocationChangeAfter2016() {
		Building building = this.getBuilding();
		if (building != null) {
			if (isVL() && VersionDependantValues.getInstance().isRegulationVLEqualOrAfter2016()
					&& building.getAttributeValue(ElementAttributes.CONSTRUCTION_TYPE_VL, ElementAttributes.class) == ElementAttributes.BUILDING_RENOVATION_WITH_ALLOCATION_CHANGE_VL) {
				return true;
			}
		} else {
			log.warn("no context for {} ({})", this, getClass().getSimpleName());
		}
		
		return false;
	}
	
	/**
	 * With a zone, either of the two post-2023 checks returns true at once; otherwise any regional
	 * check may set the flag, and on the RBC side very big renovation also counts as new. Without
	 * a zone the building's construction type decides, where assimilated RB and big VL renovation
	 * count as new too.
	 */
	public boolean isNewBuilding() {
		boolean isNewBuilding = false;	
		
		FunctionalZone functionalZone = this.getFunctionalZone();
		if (functionalZone != null) {	
			boolean isURLResidentialAfter2023 = functionalZone.isURLResidentialAfter2023();
			boolean isURLResidentialOrNotResidentialWithPublicOrganisationAfter2023 = functionalZone.isRBCURLResidentialOrNotResidentialWithPublicOrganisationAfter2023();

			if (isURLResidentialAfter2023 || isURLResidentialOrNotResidentialWithPublicOrganisationAfter2023) {
				return true;
			} else {
				if (ConstructionTypeService.isRWConstructionOfType(functionalZone, ConstructionType.NEW)) { isNewBuilding = true; }
				if (ConstructionTypeService.isRBCConstructionOfType(functionalZone, ConstructionType.NEW, ConstructionType.BAN_OR_VERY_BIG_RENOVATION)) { isNewBuilding = true; }
				if (ConstructionTypeService.isVLConstructionOfType(functionalZone, ConstructionType.NEW)) { isNewBuilding = true; }
			}
		} else {
			Building building = this.getBuilding();
			if (building != null) {
				IElementAttributes const_type = AbstractElementUtil.getConstructionTypeValue(building);
				if (const_type == ElementAttributes.NEW_BUILDING) { isNewBuilding = true; }
				if (const_type == ElementAttributes.BUILDING_NEW_RW) { isNewBuilding = true; }
				if (const_type == ElementAttributes.BUILDING_NEW_RB) { isNewBuilding = true; }
				if (const_type == ElementAttributes.BUILDING_ASSIMILATED_RB) { isNewBuilding = true; }
				if (const_type == ElementAttributes.BUILDING_NEW_VL) { isNewBuilding = true; }
				if (const_type == ElementAttributes.BUILDING_RENOVATION_BIG_VL) { isNewBuilding = true; }
			} else {
				log.warn("no context for {} ({})", this, getClass().getSimpleName());
			}
		}
		
		return isNewBuilding;
	}

	/**
	 * Narrower than isNewBuilding: only the plain new-building types count, with
	 * FZ_CONSTRUCTION_TYPE_NEW_RB accepted for zones but not for buildings, and no warning is
	 * logged when neither holder exists.
	 */
	public boolean isNewBuildingStrict() {
		FunctionalZone functionalZone = this.getFunctionalZone();
		if (functionalZone != null) {
			if (Arrays.asList(ElementAttributes.BUILDING_NEW_RW, ElementAttributes.BUILDING_NEW_RB, ElementAttributes.BUILDING_NEW_VL, ElementAttributes.FZ_CONSTRUCTION_TYPE_NEW_RB).contains(AbstractElementUtil.getConstructionTypeValue(functionalZone)))
				return true;
			
			return false;
		} else {
			Building building = this.getBuilding();
			if (building != null) {
				if (Arrays.asList(ElementAttributes.BUILDING_NEW_RW, ElementAttributes.BUILDING_NEW_RB, ElementAttributes.BUILDING_NEW_VL).contains(AbstractElementUtil.getConstructionTypeValue(building)))
					return true;
				
				return false;
			}
		}
		
		return false;
	}
	
	/**
	 * With a zone, any of the three regional allocation-change checks decides; without one, the
	 * building's construction type is compared with three allocation-change values.
	 */
	public boolean isCABuilding() {
		FunctionalZone functionalZone = this.getFunctionalZone();
		if (functionalZone != null) {
			return ConstructionTypeService.isRWConstructionOfType(functionalZone, ConstructionType.AFFECTATION_CHANGE) || 
					ConstructionTypeService.isRBCConstructionOfType(functionalZone, ConstructionType.AFFECTATION_CHANGE) || 
					ConstructionTypeService.isVLConstructionOfType(functionalZone, ConstructionType.AFFECTATION_CHANGE);
		} else {
			Building building = this.getBuilding();
			if (building != null) {
				IElementAttributes const_type = AbstractElementUtil.getConstructionTypeValue(building);
				if (const_type == ElementAttributes.BUILDING_RENOVATION_WITH_ALLOCATION_CHANGE) { return true; };
				if (const_type == ElementAttributes.BUILDING_SIMPLE_RENOVATION_WITH_ALLOCATION_CHANGE_RW) { return true; };
				if (const_type == ElementAttributes.BUILDING_RENOVATION_WITH_ALLOCATION_CHANGE_VL) { return true; }
			} else {
				log.warn("no context for {} ({})", this, getClass().getSimpleName());
			}
		}
		
		return false;
	}
	
	/**
	 * Non-RB elements return false at once. Without its own zone the element counts if any
	 * FunctionalZone found by AbstractElementUtil.getAllElement matches.
	 */
	public boolean isRL_RBC() {
		if (!isRB()) return false;
		FunctionalZone functionalZone = this.getFunctionalZone();
		if (functionalZone != null) {
			if (functionalZone.isRL_RBC()) return true;
		} else {
			List<FunctionalZone> functionalZones = AbstractElementUtil.getAllElement(this, FunctionalZone.class);
			for (FunctionalZone fz : functionalZones) {
				if (fz.isRL_RBC()) return true;
			}
		}
		return false;
	}
	
/**
 * Same pattern as isRL_RBC, using the zone's isRS_RBC.
 */
public boolean isRS_RBC() {
		if (!isRB()) return false;
		FunctionalZone functionalZone = this.getFunctionalZone();
		if (functionalZone != null) {
			if (functionalZone.isRS_RBC()) return true;
		} else {
			List<FunctionalZone> functionalZones = AbstractElementUtil.getAllElement(this, FunctionalZone.class);
			for (FunctionalZone fz : functionalZones) {
				if (fz.isRS_RBC()) return true;
			}
		}
		return false;
	}

	/**
	 * Same pattern as isRL_RBC, using the zone's isBAN_RBC.
	 */
	public boolean isBAN_RBC() {
		if (!isRB()) return false;
		FunctionalZone functionalZone = this.getFunctionalZone();
		if (functionalZone != null) {
			if (functionalZone.isBAN_RBC()) return true;
		} else {
			List<FunctionalZone> functionalZones = AbstractElementUtil.getAllElement(this, FunctionalZone.class);
			for (FunctionalZone fz : functionalZones) {
				if (fz.isBAN_RBC()) return true;
			}
		}
		return false;
	}
	
	/**
	 * Same pattern as isRL_RBC, using the zone's isBN_RBC.
	 */
	public boolean isBN_RBC() {
		if (!isRB()) return false;
		FunctionalZone functionalZone = this.getFunctionalZone();
		if (functionalZone != null) {
			if (functionalZone.isBN_RBC()) return true;
		} else {
			List<FunctionalZone> functionalZones = AbstractElementUtil.getAllElement(this, FunctionalZone.class);
			for (FunctionalZone fz : functionalZones) {
				if (fz.isBN_RBC()) return true;
			}
		}
		return false;
	}
	
	public boolean isCommonAreas() {
		FunctionalZone fz = this.getFunctionalZone();
		
		// Only the zone's class type is compared; the served class is not checked, unlike
		// isCommonResidential.
		if (fz != null) {
			IElementAttributes fzType = fz.getAttributeValue(ElementAttributes.FUNCTIONALZONE_CLASS_TYPE);
			if (fzType == ElementAttributes.FUNCTIONALZONE_CLASS_COMMON_AREAS)
				return true;
		} else {
			log.warn("no context for {} ({})", this, getClass().getSimpleName());
		}

		return false;
	}
	
	public boolean isExigenceApplicable(Exigence exigence) {
		// The zone is looked up again on each call; no zone gives false, and a zone without this
		// exigence logs an error and gives false.
		if (getFunctionalZone() == null) {
			return false;
		}
		if (getFunctionalZone().getExigence(exigence) == null) {
			log.error("getExigence({}) should not be null", exigence);
			return false;
		}
		return getFunctionalZone().getExigence(exigence).isApplicable();
	}
	
	/**
	 * Requires a zone, a new building and either strict residential or non-residential use.
	 */
	public boolean isShouldBeLongStructureViewMode() {
		if (getFunctionalZone() == null){
			return false;
		}
		
		/** long view mode is only used for new buildings */
		return (
	    		isNewBuilding() &&
	    		(isResidentialStrict() || isNonResidential())
		);
	}
	
	/**
	 * Cases are tried in order: long modes first, then ventilation-driven MID_LONG, then
	 * VERY_SHORT for a serre zone, else SHORT. Example: an RW existing building with ventilation
	 * applicable and a construction type other than simple renovation with allocation change falls
	 * through to VERY_SHORT or SHORT.
	 */
	public StructureViewMode getStructureViewMode() { 
		if ( this.isShouldBeLongStructureViewMode()) {
			if (this.isResidential()) {
				return StructureViewMode.LONG_RESIDENTIAL;
			}
			if(VersionDependantValues.getInstance().isPEN2017()) {
				return StructureViewMode.LONG_NON_RESIDENTIAL_2017;
			} else {
				return StructureViewMode.LONG_NON_RESIDENTIAL;
			}
		}
		
        // Outside RW any applicable ventilation exigence gives MID_LONG; in RW it also needs a new
        // building or that specific renovation type on the building.
        if (isExigenceApplicable(Exigence.VENTILATION)) {
        	if (!isRW()){
        		return StructureViewMode.MID_LONG;
        	}
            if (isNewBuilding()) {
                return StructureViewMode.MID_LONG;
            } else if (getBuilding().getAttributeValue(ElementAttributes.CONSTRUCTION_TYPE_RW, ElementAttributes.class) == ElementAttributes.BUILDING_SIMPLE_RENOVATION_WITH_ALLOCATION_CHANGE_RW) {
                return StructureViewMode.MID_LONG;
            }
        }

    	FunctionalZone functionalZone = this.getFunctionalZone();
		if (functionalZone != null && functionalZone.isSerre()) {
			return StructureViewMode.VERY_SHORT;
		}
		
        return StructureViewMode.SHORT;
	}

	/**
	 * Copies from the argument into this element.
	 */
	public void copy(AbstractElement abstractElement) {
		AbstractElementUtil.copyAbstractElement(abstractElement, this);
	}
	
	public void copySkippingTypeCheck(AbstractElement abstractElement) {
		AbstractElementUtil.copyAbstractElementSkipingTypeCheck(abstractElement, this);
	}
	
	/**
	 * A new empty set on each call, so callers may modify it without affecting the element.
	 */
	public Set<IElementAttributes> getConvertedAttributes() {
		return new HashSet<IElementAttributes>();
	}

	@Override
	public boolean isInvisible() {
		return false;
	}

	@Override
	public IContextHolder getDisplayElement() {
		// invisibleClassMap lists, for this class, the holder classes shown in its place. The
		// first listed class with any holders wins, a holder of exactly that class is preferred
		// over subclasses, and this element is returned when nothing matches.
		Class[] classToDisplay = EditorContext.invisibleClassMap.get(this.getClass());
		if (classToDisplay != null && classToDisplay.length > 0) {
			for (Class cl : classToDisplay) {
				List<IContextHolder> listToDisplay = this.getContextHolders(cl);
				if (!listToDisplay.isEmpty()) {
					for (IContextHolder iContextHolder : listToDisplay) {
						if (iContextHolder.getClass() == cl) {
							return iContextHolder;
						}
					}
					return listToDisplay.get(0);
				}
			}
		}
		return this;
	}
	
	/**
	 * One context is returned directly. With several, the classes from invisibleClassMap are tried
	 * in order against every context and the first context with such a parent wins, else the first
	 * context. No context logs a warning and returns null.
	 */
	public EditorContext getFavoriteContext() {
		List<EditorContext> contexts = getContexts();
		
		if (contexts.size() == 1) {
			return contexts.get(0);
		} else if (contexts.size() > 1) {
			Class[] classToDisplay = EditorContext.invisibleClassMap.get(this.getClass());
			if (classToDisplay != null && classToDisplay.length > 0) {
				for (Class cl : classToDisplay) {
					for (EditorContext context : contexts) {
						if (context.getContextParent(cl) != null)
							return context;
					}
				}
			}
			log.debug("No favorite context found for {}({}) - Return the first one", this, this.getClass());
	
			return contexts.get(0);
		}
		
		log.warn("No favorite context found for {}({})", this, this.getClass());
		return null;
	}
	
	@Override
	public boolean isLibraryDefinition(EditorContext context) {
		// A null context falls back to the favourite context; an element with no context is never
		// a library definition.
		if (context == null) {
			EditorContext favoriteContext = getFavoriteContext();
			return favoriteContext != null && favoriteContext.isLibraryDefinition();
		} else {
			return context.isLibraryDefinition();
		}
	}

    public Attachment getAttachment() {
    	return attachment;
    }

    public void setAttachment(Attachment attachment) {
    	this.attachment = attachment;
    }
	
	public String getAttributeLabel(String attributeName) {
		return Messages.getAttribLabel(attributeName, new String[0]);
	}

	public String getAttribute(String attributeName) {
		// Unreadable or missing values show as "?".
		return getAttribute(attributeName, "?");
	}

	public String getAttributeEmptyDefault(String attributeName) {
		// Unreadable or missing values show as an empty string.
		return getAttribute(attributeName, "");
	}

	/**
	 * Keys that are not Boolean give false, and any exception, such as an unknown attribute name,
	 * is logged and also gives false.
	 */
	public boolean getAttributeBooleanValue(String attributeName) {
		try {
			IElementAttributes key = AttributeHelper.valueOf(attributeName);
			if (key.getJavaType() != Boolean.class)
				return false;
			
			Boolean ret = getAttributeValue(key, Boolean.class);
			return ret != null && ret.booleanValue();
		} catch (Exception e) {
			log.error("Error from get attribute boolean value from string {}", attributeName);
			return false;
		}
	}

	@Override
	public String getAttribute(String attributeName, String defaultEmpty) {
		// Formats the value by the key's Java type. Doubles are scaled by 100 for percentages
		// (0.125 becomes 12.5) and printed with two decimals. Double.MAX_VALUE and
		// Integer.MAX_VALUE show as defaultEmpty, attribute values use their label, and booleans
		// use the "yesno." message keys.
		try {
			IElementAttributes key = AttributeHelper.valueOf(attributeName);
			if (key.getJavaType() == Double.class) {
				Double val = getAttributeValue(key, Double.class);

				// A null percentage value throws on unboxing here; the catch below logs at debug
				// and returns defaultEmpty, which matches the null result.
				if (key.isPercentage())
					val *= 100;
				
				return val != null && !val.equals(Double.MAX_VALUE) ? RoundingService.formatDouble(val, 2, "") : defaultEmpty;
			} else if (key.getJavaType() == Integer.class) {
				Integer val = getAttributeValue(key, Integer.class);
				return val != null && !val.equals(Integer.MAX_VALUE) ? String.valueOf(val) : defaultEmpty;
			} else if (key.getJavaType() == String.class) {
				String val = getAttributeValue(key, String.class);
				if (val == null)
					val = defaultEmpty;
				
				return val;
			} else if (IElementAttributes.class.isAssignableFrom(key.getJavaType())) {
				IElementAttributes ret = getAttributeValue(key, IElementAttributes.class);
				return ret != null ? ret.getAttribLabel() : defaultEmpty;
			} else if (key.getJavaType() == Boolean.class) {
				Boolean ret = getAttributeValue(key, Boolean.class);
				return ret != null ? Messages.getString("yesno." + ret.toString()): defaultEmpty;
			} else {
				Object value = getAttributeValue(key);
				if (value == null)
					return defaultEmpty;
				
				return value.toString();
			}
		} catch (Exception e) {
			log.debug("Error from get attribute value from string {}", attributeName);
			return defaultEmpty;
		}
	}

    public ReportHelper getReportHelper() {
    	// Created once per element and kept until the element is deserialized again.
    	if (reportHelper == null) {
    		reportHelper = new ReportHelper(this);
    	}
    	return reportHelper;
    }
    
	/**
	 * Swaps the element with its neighbour and returns true; it returns false when the element is
	 * absent or already first (up) or last (down). Example: [a, b, c] moving c up gives [a, c, b],
	 * and moving a up returns false. indexOf uses equals and takes the first match.
	 */
	protected <T extends IMoveable> boolean genericTreeMove(List<T> elements, T element, boolean up) {
		if (elements.contains(element)) {
			int position = elements.indexOf(element);
			if (up && position > 0) {
				Collections.swap(elements, position, position - 1);
				return true;
			} else if(!up && position < elements.size() -1){
				Collections.swap(elements, position, position + 1);
				return true;
			}
		}
		
		return false;
	}

	@Deprecated
	/**
	 * Tells whether the project is in the licence stage under the RW regulation from 2015.
	 * @return true if the {@code ProjectProgressStage} attribute for the {@code Project} root element is set to {@code PROJECT_PROGRESS_LICENCE_STAGE}.
	 */
	public boolean isRWRecastInitialStage() {
		// Reads the project from the global EnergyStructureModel, not from this element's
		// contexts, so the result is the same for every element.
		return VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2015() 
				&& (EnergyStructureModel.getInstance().getProject().getAttributeValue(ElementAttributesExtend.PROJECT_PROGRESS_STAGE) == ElementAttributesExtend.PROJECT_PROGRESS_LICENCE_STAGE);
	}

	public List<AbstractElement> getMe() {
		// A new mutable one-element list on each call.
		ArrayList<AbstractElement> toReturn=new ArrayList<>();
		toReturn.add(this);
		return toReturn;
	}
	
	public void resetUUIDUniqueIdentifer() {
		// Any stored reference to the previous identifier no longer matches after this call.
		String uuid = UUID.randomUUID().toString();
		UUIDUniqueIdentifer = uuid.replaceAll("-", "");
	}
	
	@Override
	public String getUUIDUniqueIdentifer() {
		if (UUIDUniqueIdentifer == null) {
			resetUUIDUniqueIdentifer();
		}

		return UUIDUniqueIdentifer;
	}

	public EditorContext getFavoriteContext(AbstractElement abstractElement) {
		// Returns the first context whose parent of the argument's runtime class equals the
		// argument, or null when none does.
		for (EditorContext context : this.getContexts()) {
			AbstractElement contextParent = context.getContextParent(abstractElement.getClass());
			if (contextParent != null && contextParent.equals(abstractElement)) {
				return context;
			}
		}

		return null;
	}
	
	public Boolean getVisibleBooleanAttributeValueNullable(IElementAttributes attribute, boolean invisibleValue) {
		// Returns the stored Boolean, which may be null, only when the attribute is visible; with
		// no dependency or an invisible attribute it returns invisibleValue.
		AttributeDependency<?> attributeDependency =  AttributeDependency.attributeDependencyFactory(this);
		if (attributeDependency != null && attributeDependency.isVisible(attribute)) {
			return this.getAttributeValue(attribute, Boolean.class);
		}
		return invisibleValue;
	}
	
	/**
	 * Like the nullable variant, but a visible attribute with no stored value gives false.
	 */
	public boolean getVisibleBooleanAttributeValue(IElementAttributes attribute, boolean invisibleValue) {
		AttributeDependency<?> attributeDependency =  AttributeDependency.attributeDependencyFactory(this);
		if (attributeDependency != null && attributeDependency.isVisible(attribute)) {
			Boolean attributeValue = this.getAttributeValue(attribute, Boolean.class);
			return attributeValue != null && attributeValue;
		}
		return invisibleValue;
	}

	public boolean isAttachmentNeededForKey(IElementAttributes key) {
		// True only when a dependency exists, the key needs justification and it is visible and
		// editable.
		AttributeDependency<AbstractElement> attributeDependency =  AttributeDependency.attributeDependencyFactory(this);
		return attributeDependency != null && key.isJustificationNeeded() && attributeDependency.isVisibleAndEditable(key);
	}

	public List<IElementAttributes> getAttachmentAttributes() {
		// Keeps only keys that need justification and are visible and editable; otherwise it
		// returns the immutable Collections.emptyList.
		AttributeDependency<AbstractElement> attributeDependency =  AttributeDependency.attributeDependencyFactory(this);
		Attributes holder = this.getAttributesHolder();
		if (holder != null && holder.getAttributes() != null && attributeDependency != null) {
			return holder.getAttributes().stream()
					.filter(IElementAttributes::isJustificationNeeded)
					.filter(attributeDependency::isVisibleAndEditable)
					.collect(Collectors.toList());
		} else {
			return Collections.emptyList();
		}   


	}
	public boolean isBuildingJustificationApplicable() {
		// All three conditions must hold: the global administration flag, an RW element and the RW
		// regulation version check.
		return GlobalValues.isAdministration && this.isRW() && VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2026();
	}

	public String getBimId() { return bimId;}

	public void setBimId(String bimId) { this.bimId = bimId;}
}
