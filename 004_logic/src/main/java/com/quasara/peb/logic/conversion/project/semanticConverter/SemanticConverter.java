package com.quasara.peb.logic.conversion.project.semanticConverter;

import com.quasara.peb.logic.conversion.project.wizard.WizardElement;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.composite.OperationUniqueAll;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.IElement;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.core.dependencies.AttributeDependency;
import com.quasara.peb.model.core.systems.MixedProductionSystem;
import com.quasara.peb.model.libraries.IReferenceObjectContainer;
import com.quasara.peb.model.libraries.elements.AbstractWall;
import com.quasara.peb.model.libraries.elements.IEPBDElement;
import com.quasara.peb.model.libraries.elements.IReferenceLibrary;
import com.quasara.peb.model.libraries.elements.Layer;
import com.quasara.peb.model.libraries.systems.AbstractSystem;
import com.quasara.peb.model.libraries.systems.ISystem;
import com.quasara.peb.model.project.PebProjectHolderHandler;
import com.quasara.peb.model.services.DBToolbarServices;
import com.quasara.peb.model.services.DatabaseServices;
import com.quasara.peb.model.services.LibraryServices;
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.model.services.ServicesFacade;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.util.EditorContextHandler;
import com.quasara.peb.util.xstream.XStreamBuilder;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.XppDriver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Base class for the version-specific converters. Each subclass does its work per element in
 * executeOnce. This class keeps the service options and the map of inconsistent EPBD attributes,
 * and offers the project-library passes.
 */
public abstract class SemanticConverter extends OperationUniqueAll {

	private static final Logger log = LogManager.getLogger(SemanticConverter.class);

	/**
	 * Flag to indicate if inconsistent epbd elements were already found
	 */
	public boolean					withInconsistentEPBDElements	= false;

	/**
	 * The service options for the conversion
	 */
	private ServiceOptions[]		serviceOptions					= new ServiceOptions[] {ServiceOptions.DEFAULT};

	/**
	 * The library service that has the appropriate library for the conversion.
	 */
	private LibraryServices			libraryService					= ServicesFacade.getInstance().getLibraryServices();

	/**
	 * Map that stores all epbd attributes that are not consistent with the current epbd element
	 */
	private HashMap<IEPBDElement, List<IElementAttributes>>	inconsistentAttributeMap		= new HashMap<>();

	public static boolean isVisibleForAD(IElement element, IElementAttributes key) {

		boolean result = false;
		try {
			// Returns false both when the element has no attribute dependency and when the check
			// throws. The exception is logged, never rethrown.
			AttributeDependency<?> ad = AttributeDependency.attributeDependencyFactory(element);

			result = ad != null && ad.isVisible(key);
		} catch (Exception e) {
			log.warn("Exception while checking visibility for element '{}' and attribute '{}'. Most likely the element is not visible anymore, so we just return false\n {}", element, key, ((AbstractElement) element).printContextFrom(Project.class), e);
		}

		return result;
	}

	/**
	 * Set the options for the services that are executed during the semantic conversion.
	 * 
	 * @param serviceOptions
	 */
	public void setServiceOptions(ServiceOptions... serviceOptions) {

		// The varargs array is stored as given. Calling with no argument leaves an empty array.
		this.serviceOptions = serviceOptions;
	}

	/**
	 * Method to be called for the execution of a conversion for all elements of an project library
	 * 
	 * @param dbClassList
	 */
	public void executeProjectDBConversion(List<Class<? extends AbstractElement>> dbClassList) {

		// The options stay set to the project library source after this pass returns.
		setServiceOptions(ServiceOptions.SOURCE_PROJECT_LIBRARY);
		for (Class<? extends AbstractElement> dbElement : dbClassList) {
			LibraryServices libraryServices = ServicesFacade.getInstance().getLibraryServices();
			// The permission and connection check runs again for every class. When it fails, that
			// class is skipped entirely.
			if (PebProjectHolderHandler.getInstance().isProjectDBInitializationAllowed() && DatabaseServices.getInstance().isProjectLibraryConnected()) {
				List<? extends AbstractElement> all = libraryServices.findAll(dbElement);
				for (AbstractElement abstractElement : all) {
					// The library-definition context must be refreshed before executeOnce, so the
					// conversion sees the element as a library definition.
					EditorContext editorContext = new EditorContext(abstractElement);
					editorContext.setLibraryDefinition(true);
					EditorContextHandler.refreshContext(abstractElement, editorContext);
					// The top-level element is converted first, then its direct sub-systems or
					// layers.
					executeOnce(abstractElement, ServiceOptions.SOURCE_PROJECT_LIBRARY);
					executeForSubElements(abstractElement, ServiceOptions.SOURCE_PROJECT_LIBRARY);
					// save element
					try {
						libraryServices.saveElement(abstractElement);
					} catch (Exception e) {
						// A failed save is only logged, and the loop goes on with the next
						// element.
						SemanticConverter.log.error("Error during conversion of the project library {}", String.valueOf(e));
					}
				}
			}
		}
	}

	/**
	 * Goes only one level down: sub-systems of a mixed production system and layers of a wall.
	 * There is no recursion.
	 */
	private void executeForSubElements(AbstractElement abstractElement, ServiceOptions source) {

		if (abstractElement instanceof MixedProductionSystem mixedProductionSystem) {
			for (AbstractSystem subSystem : mixedProductionSystem.getSubProductionSystem()) {
				executeOnce(subSystem, source);
			}
		}
		if (abstractElement instanceof AbstractWall abstractWall) {
			for (Layer layer : abstractWall.getLayers()) {
				executeOnce(layer, source);
			}
		}
	}

	/**
	 * Method that allows to convert elements of a new class into other elements of another class.
	 * 
	 * @param originClass
	 * @param targetClass
	 */
	public void executeProjectDBObjectConversion(Class<? extends AbstractElement> originClass, Class<? extends AbstractElement> targetClass) {

		setServiceOptions(ServiceOptions.SOURCE_PROJECT_LIBRARY);
		LibraryServices libraryServices = ServicesFacade.getInstance().getLibraryServices();
		if (PebProjectHolderHandler.getInstance().isProjectDBInitializationAllowed() && DatabaseServices.getInstance().isProjectLibraryConnected()) {
			List<? extends AbstractElement> all = libraryServices.findAll(originClass);
			for (AbstractElement sourceElement : all) {
				try {
					// create the target element from a xstream
					XStream xstream = new XStreamBuilder().driver(new XppDriver()).build();
					// The XML is written before the alias is registered, so it carries the origin
					// class name. The alias then reads that name back as the target class, and
					// fields with matching names carry over.
					String sourceToXML = xstream.toXML(sourceElement);
					xstream.alias(originClass.getName(), targetClass);
					AbstractElement target = targetClass.cast(xstream.fromXML(sourceToXML));
					// transfer the references of the objects synchronized with the source element to the new target
					Set<IReferenceObjectContainer> objectsSynchronizedWithSourceElement = DBToolbarServices.getSynchronizedObjectsLinkedToLibraryReference((IReferenceLibrary) sourceElement);
					libraryServices.saveElement(target);
					libraryServices.removeElement(sourceElement);
					// References move only after the target has been saved.
					DBToolbarServices.transferReferencesToAnotherLibraryElement(objectsSynchronizedWithSourceElement, target);

				} catch (Exception e) {
					// A failure on one element is logged, and the remaining elements are still
					// converted.
					SemanticConverter.log.error("Error during conversion of the project library " + e);
				}
			}
		}
	}

	/**
	 * Getter for the map of inconsistent attributes for epbd elements<br>
	 * This means for one epbd element we have a list of inconsistent attributes.
	 * 
	 * @return
	 */
	public Map<IEPBDElement, List<IElementAttributes>> getInconsistentAttributeMap() {

		return this.inconsistentAttributeMap;
	}

	/**
	 * Evaluate if an epbd element holds inconsistent attributes, like the epbd value for instance.
	 * 
	 * @param element
	 * @return
	 */
	public boolean hasInconsistentEPBDAttributes(IElement element) {

		// Only EPBD elements that are also systems are checked. Anything else returns false.
		if (element.isEPBD() && element instanceof ISystem epbdElement) {
			if (PebProjectHolderHandler.getInstance().isProjectDBInitializationAllowed()) {
				List<? extends IEPBDElement> epbdElements = this.libraryService.findEPBDElements(((IEPBDElement) epbdElement).getClass(), ((IEPBDElement) epbdElement).getValidityEndDateEPBD(), epbdElement.getManufacturerIdentifier(), epbdElement.getManufacturer());
				// Exactly one library match is required. No match returns false silently. Several
				// matches are logged and return false.
				if (epbdElements.size() == 1) {
					IEPBDElement iepbdElement = epbdElements.get(0);
					// The match gets an editor context before its converted attributes are read.
					iepbdElement.addContext(new EditorContext(iepbdElement, true));
					Set<IElementAttributes> attributeList = iepbdElement.getConvertedAttributes();
					try {
						List<IElementAttributes> differentAttributes = AbstractElementUtil.compareEPBDBAttributes((IEPBDElement) element, iepbdElement, attributeList);
						if (differentAttributes.isEmpty()) {
							return false;
						} else {
							// The map is keyed by the library element, so a later check against
							// the same element replaces the earlier list.
							this.inconsistentAttributeMap.put(iepbdElement, differentAttributes);
							return true;
						}
					} catch (Exception e) {
						// A failed comparison is logged and counted as consistent, so the method
						// returns false.
						SemanticConverter.log.error("Not possible to check the epbd element '" + iepbdElement + "' for inconsistent attributes. ", e);
					}
				} else if (epbdElements.size() > 1) {
					SemanticConverter.log.error("Multiple epbd elements found with the same identifier (date, manufacturerId, manufacturer");
				}
			}
		}
		return false;
	}

	/**
	 * This method only ever sets the flag to true and never resets it.
	 */
	public void checkForEPBDInconsistency(IEPBDElement iElement) {

		if (hasInconsistentEPBDAttributes(iElement)) {
			setWithInconsistentEPBDElements(true);
		}
	}

	/**
	 * Method to retrieve all detected {@link IElementAttributes}
	 * 
	 * @return A list of {@link IElementAttributes}
	 */
	public IElementAttributes[] getInconsistentEPBDAttributes() {

		Map<IEPBDElement, List<IElementAttributes>> inconsistentAttributeMap = getInconsistentAttributeMap();
		List<IElementAttributes> attributesList = new ArrayList<>();
		// Lists from different elements are concatenated without removing duplicates. The order
		// follows HashMap iteration.
		inconsistentAttributeMap.forEach((key, value) -> attributesList.addAll(value));
		return attributesList.toArray(new IElementAttributes[0]);
	}

	/**
	 * Getter for a list of wizard calls for the problems.<br>
	 * The screen wizard class should be overridden in the semantic converter implementation
	 * 
	 * @return
	 */
	public List<WizardElement<? extends IElement>> getWizardElements(Project project) {

		// By default a converter adds no wizard entries.
		return new ArrayList<>();
	}

	/**
	 * Method for the seamntic converter that can be executed before the conversion process like the attribute consistency check.
	 */
	public void beforeExecute() {

		// may be overridden in the specific SemanticConverters or remains empty
	}

	/**
	 * Method for the seamntic converter that can be executed after the conversion process like the epbd correction.
	 */
	public void afterExecute() {

		// may be overridden in the specific SemanticConverters or remains empty
	}

	public boolean isWithInconsistentEPBDElements() {

		return this.withInconsistentEPBDElements;
	}

	public void setWithInconsistentEPBDElements(boolean withInconsistentEPBDElements) {

		this.withInconsistentEPBDElements = withInconsistentEPBDElements;
	}

	public ServiceOptions[] getServiceOptions() {

		return this.serviceOptions;
	}
}
