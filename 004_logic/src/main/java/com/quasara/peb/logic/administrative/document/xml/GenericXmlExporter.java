package com.quasara.peb.logic.administrative.document.xml;

import com.quasara.peb.logic.administrative.document.service.DocumentToolsUtil;
import com.quasara.peb.model.administrative.document.DocumentElements;
import com.quasara.peb.model.administrative.participant.Roles;
import com.quasara.peb.model.administrative.services.DocumentService;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.core.ProtectedVolume;
import com.quasara.peb.model.core.RolesContainer;
import com.quasara.peb.model.core.VentilationZone;
import com.quasara.peb.model.core.VolumeK;
import com.quasara.peb.model.core.WaterElement;
import com.quasara.peb.model.core.dependencies.AttributeDependency;
import com.quasara.peb.model.core.dependencies.Visibility;
import com.quasara.peb.model.core.systems.InstallationCooling;
import com.quasara.peb.model.core.systems.InstallationECS;
import com.quasara.peb.model.core.systems.InstallationHeating;
import com.quasara.peb.model.core.systems.InstallationsLighting;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.libraries.administrative.Participant;
import com.quasara.peb.model.libraries.systems.CirculatorPump;
import com.quasara.peb.model.libraries.systems.ColdProductionSystem;
import com.quasara.peb.model.libraries.systems.EmissionSystem;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.libraries.systems.ISystem;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.model.result.CalculationResultStructure;
import com.quasara.peb.model.services.CalculationServices;
import com.quasara.peb.model.services.EPBSServices;
import com.quasara.peb.model.services.ImageService;
import com.quasara.peb.model.services.systems.SystemServices;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.util.ArrayTools;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.version.ApplicationVersion;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.codec.binary.Base64;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * Structure xml avec balises et attributs
 * <root>
 * <parameter name="paramName" value="paramvalue">
 * </root>
 * <br/>
 */
public abstract class GenericXmlExporter {

    /**
     * The Constant log.
     */
    private static final Logger log = LogManager.getLogger(GenericXmlExporter.class);

    /**
     * Subclasses may rename the value attribute. It is used for encoding parameters and
     * calculation results, but not for the special parameters, which hard-code "value".
     */
    protected String valueTag = "value";
    /**
     * This is the placeholder written for missing model values and discrete labels in encoding
     * parameters.
     */
    protected String undefinedValue = "?";

    /**
     * This method allows us to get the XML representation of a project.
     *
     * @param project The project on which the XML representation will be provided.
     * @return XML representation of the given project.
     */
    public String getXmlRepresentation(final Project project) {
        final Document document = DocumentHelper.createDocument();
        // This sets the encoding declared in the XML header of the document that is then
        // pretty-printed.
        document.setXMLEncoding("UTF-8");
        constructProjectNode(document, project);
        return XmlTool.prettyPrint(document);
    }

    /**
     * Construct project node.
     *
     * @param document the document
     * @param project  the data structure
     * @return the element
     */
    protected Element constructProjectNode(final Document document, final Project project) {
        // The child tags appear in the XML in the order of these calls, so reordering them changes
        // the document layout.
        final Element projectElement = getProjectElement(document);
        addProjectInformations(projectElement, project);
        addEncodedValuesAndCalculation(projectElement, project);
        constructProjectInformationNode(projectElement, project);
        // This hook does nothing here. Subclasses that override it insert their tags between
        // projectInformation and buildings.
        constructSharedVentilators(projectElement, project);
        constructBuildingsNode(projectElement, project);
        return projectElement;
    }

    /**
     * Does nothing by default; can be overridden by subclasses to construct the XML structure of shared ventilators.
     *
     * @param projectElement the project element
     * @param project        the data structure
     */
    public void constructSharedVentilators(Element projectElement, final Project project) {
    }


    /**
     * Construct project element.
     *
     * @param document the document
     * @return the element
     */
    protected Element getProjectElement(final Document document) {
        return document.addElement("project");
    }

    /**
     * Add project informations.
     *
     * @param projectElement the project
     * @param project        the data structure
     */
    protected void addProjectInformations(final Element projectElement, final Project project) {
        XmlTool.addValue(projectElement, project, "name");
        // The version of the running application is stored with each export.
        projectElement.addAttribute("applicationVersion", ApplicationVersion.getVersion());
    }

    /**
     * Construct the project information node.
     *
     * @param projectElement the project
     * @param project        the data structure
     */
    private void constructProjectInformationNode(final Element projectElement, final Project project) {
        final Element projectInfoElement = projectElement.addElement("projectInformation");
        // The project information is exported with the same encoding/calculation layout as any
        // other element.
        addEncodedValuesAndCalculation(projectInfoElement, project.getProjectInformation());
    }

    /**
     * Construct buildings node.
     *
     * @param projectElement the project
     * @param project        the data structure
     */
    protected void constructBuildingsNode(final Element projectElement, final Project project) {
        // The buildings tag is written even when the project has no buildings.
        final Element elements = projectElement.addElement("buildings");
        for (final Building elem : project.getBuildings()) {
            constructBuilding(elements, elem);
        }
    }

    /**
     * Construct building.
     *
     * @param elements the elements
     * @param elem   the elem
     */
    protected void constructBuilding(final Element elements, final Building elem) {
        final Element element = elements.addElement("building");
        addDefaultAttributes(element, elem);
        addEncodedValuesAndCalculation(element, elem);
        constructProtectedVolume(element, elem);
    }

    /**
     * Construct protected volumes.
     *
     * @param root the root
     * @param building the building
     */
    protected void constructProtectedVolume(final Element root, final Building building) {
        // Each container tag is added before the loop, so an empty list still produces an empty
        // container.
        final Element elements = root.addElement("protectedVolumes");
        for (final ProtectedVolume elem : building.getProtectedVolumes()) {
            final Element element = elements.addElement("protectedVolume");
            addDefaultAttributes(element, elem);
            addEncodedValuesAndCalculation(element, elem);
            constructVolumeK(element, elem);
        }
    }

    /**
     * Construct volume k.
     *
     * @param root the root
     * @param pv the protected volume
     */
    private void constructVolumeK(final Element root, ProtectedVolume pv) {
        // The container and each child share the tag name volumeK.
        final Element elements = root.addElement("volumeK");
        for (final VolumeK elem : pv.getVolumeKs()) {
            final Element element = elements.addElement("volumeK");
            addDefaultAttributes(element, elem);
            addEncodedValuesAndCalculation(element, elem);
            constructFunctionalZone(element, elem);
        }
    }

    /**
     * Construct functional zone.
     *
     * @param root      the root
     * @param volumeK the volume k zone
     */
    protected void constructFunctionalZone(final Element root, final VolumeK volumeK) {
        // Functional zones are exported under the tag names pebUnits and pebUnit.
        final Element elements = root.addElement("pebUnits");
        for (final FunctionalZone functionalZone : volumeK.getFunctionalZones()) {
            final Element element = elements.addElement("pebUnit");
            addDefaultAttributes(element, functionalZone);
            addEncodedValuesAndCalculation(element, functionalZone);
            constructInstallationECSZone(element, functionalZone);
            constructVentilationZones(element, functionalZone);
            addImage(element, functionalZone);
        }
    }

    /**
     * Add the image associated to the given element to the element of the DOM.
     *
     * @param root the root node.
     * @param elem the element.
     */
    private void addImage(final Element root, final FunctionalZone elem) {
        // Do nothing if there is no image data.
        if (elem.getImageData() != null) {
            // The image service can still return null even when image data exists. In that case no
            // image tag is written.
            byte[] byteImage = ImageService.getInstance().getImage(elem);
            if (byteImage != null) {
                try {
                    final Element imgElement = root.addElement("image");
                    imgElement.addAttribute("name", ImageService.getInstance().getImageFileName(elem));
                    // Base64 output is pure ASCII, so decoding it as UTF-8 loses nothing. If the
                    // exception is thrown, the image tag is already present with its name but
                    // without a value.
                    final String base64Image = new String(Base64.encodeBase64(byteImage), "UTF-8");
                    imgElement.addAttribute("value", base64Image);
                } catch (final UnsupportedEncodingException e) {
                    log.error(e);
                }
            }
        }
    }

    /**
     * Construct ventilation zones.
     *
     * @param root      the root
     * @param functionalZone the functional zone
     */
    protected void constructVentilationZones(final Element root, final FunctionalZone functionalZone) {
        final Element elements = root.addElement("ventilationZones");
        for (final VentilationZone elem : functionalZone.getVentilationZones()) {
            constructVentilationZone(elements, elem);
        }
    }

    /**
     * Construct ventilation zone.
     *
     * @param elements the elements
     * @param elem   the elem
     * @return the element
     */
    protected Element constructVentilationZone(final Element elements, final VentilationZone elem) {

        // The element is returned so that subclasses can add more content to the ventilation zone
        // tag.
        final Element element = elements.addElement("ventilationZone");
        addDefaultAttributes(element, elem);
        addEncodedValuesAndCalculation(element, elem);
        constructEnergeticSectorZone(element, elem);

        return element;
    }

    /**
     * Construct energetic sector zone.
     *
     * @param root                 the root
     * @param ventilationZone the ventilation zone
     */
    private void constructEnergeticSectorZone(final Element root, final VentilationZone ventilationZone) {
        final Element elements = root.addElement("energeticSectors");
        for (final EnergeticSector elem : ventilationZone.getEnergeticSectors()) {
            final Element element = elements.addElement("energeticSector");
            addDefaultAttributes(element, elem);
            addEncodedValuesAndCalculation(element, elem);
            constructInstallationHeatingZone(element, elem);
            constructInstallationCoolingZone(element, elem);
            constructInstallationsLightingZone(element, elem);
        }
    }

    /**
     * Construct installation cooling zone.
     *
     * @param root the root
     * @param es   the es
     */
    protected void constructInstallationCoolingZone(final Element root, final EnergeticSector es) {
        final Element elements = root.addElement("installationCoolings");
        for (final InstallationCooling elem : es.getSystems(InstallationCooling.class)) {
            final Element element = elements.addElement("installationCooling");
            addDefaultAttributes(element, elem);
            addEncodedValuesAndCalculation(element, elem);
            constructColdProductionSystemsZone(element, elem);
        }
    }

    /**
     * Construct cold production systems.
     *
     * @param root             the root
     * @param installationCooling the installation cooling
     */
    protected void constructColdProductionSystemsZone(final Element root, final InstallationCooling installationCooling) {
        final Element elements = root.addElement("coldProductionSystems");
        for (final ColdProductionSystem elem : installationCooling.getColdProductionSystems()) {
            constructColdProductionSystemZone(elements, elem);
        }
    }

    /**
     * Construct cold production system.
     *
     * @param root the root
     * @param elem   the elem
     */
    private void constructColdProductionSystemZone(final Element root, final ColdProductionSystem elem) {
        final Element element = root.addElement("coldProductionSystem");
        addDefaultAttributes(element, elem);
        addEncodedValuesAndCalculation(element, elem);
    }

    /**
     * Construct installation lighting zone.
     *
     * @param root the root
     * @param es   the es
     */
    protected void constructInstallationsLightingZone(final Element root, final EnergeticSector es) {
        // Readers of the XML depend on this tag name as written, including its capital letter.
        final Element elements = root.addElement("InstallationsLightings");
        for (final InstallationsLighting elem : es.getSystems(InstallationsLighting.class)) {
            final Element element = elements.addElement("installationsLighting");
            addDefaultAttributes(element, elem);
            addEncodedValuesAndCalculation(element, elem);
        }
    }

    /**
     * Construct installation heating zone.
     *
     * @param root the root
     * @param es   the es
     */
    protected void constructInstallationHeatingZone(final Element root, final EnergeticSector es) {
        final Element elements = root.addElement("installationHeatings");
        for (final InstallationHeating elem : es.getSystems(InstallationHeating.class)) {
            final Element element = elements.addElement("installationHeating");
            addDefaultAttributes(element, elem);
            addEncodedValuesAndCalculation(element, elem);
            constructHeatProductionSystemsZone(element, elem);
            constructEmissionSystemZone(element, elem);
            // This receives the installationHeatings container rather than the installationHeating
            // element. Each heating installation therefore adds its own circulatorPumps tag next
            // to the installationHeating tags in that container.
            constructCirculatorPumpsZone(elements, elem);
        }
    }

    /**
     * Construct heat production systems zone.
     *
     * @param root             the root
     * @param installationHeating the installation heating
     */
    protected void constructHeatProductionSystemsZone(final Element root, final InstallationHeating installationHeating) {
        final Element elements = root.addElement("heatProductionSystems");
        for (final HeatProductionSystem elem : installationHeating.getHeatProductionSystems()) {
            constructHeatProductionSystemZone(elements, elem);
        }
    }

    /**
     * Construct emission system zone.
     *
     * @param root             the root
     * @param installationHeating the installation heating
     */
    protected void constructEmissionSystemZone(final Element root, final InstallationHeating installationHeating) {
        final EmissionSystem elem = installationHeating.getEmissionSystem();
        // The emissionSystem tag is always added, and the emission system is passed on as
        // returned.
        final Element element = root.addElement("emissionSystem");
        addDefaultAttributes(element, elem);
        addEncodedValuesAndCalculation(element, elem);
    }

    /**
     * Construct circulator pumps zone.
     *
     * @param root             the root
     * @param installationHeating the installation heating
     */
    protected void constructCirculatorPumpsZone(final Element root, final InstallationHeating installationHeating) {
        final Element elements = root.addElement("circulatorPumps");
        for (final CirculatorPump elem : installationHeating.getCirculatorPumps()) {
            final Element element = elements.addElement("circulatorPump");
            addDefaultAttributes(element, elem);
            addEncodedValuesAndCalculation(element, elem);
        }
    }

    /**
     * Construct installation ecs zone.
     *
     * @param root     the root
     * @param functionalZone the functional zone
     */
    protected void constructInstallationECSZone(final Element root, final FunctionalZone functionalZone) {
        final Element elements = root.addElement("installationsECSs");
        // Unlike the other system lists, ECS installations are filtered to the visible ones before
        // export.
        for (final InstallationECS elem : AbstractElementUtil.getAllVisibleElement(functionalZone, InstallationECS.class)) {
            final Element element = elements.addElement("installationECS");
            addDefaultAttributes(element, elem);
            addEncodedValuesAndCalculation(element, elem);
            constructHeatProductionSystemsZone(element, elem);
            constructWaterElements(element, elem);
        }
    }

    /**
     * Construct heat production systems.
     *
     * @param root              the root
     * @param installationECS the installation ecs
     * @return the element
     */
    protected Element constructHeatProductionSystemsZone(final Element root, final InstallationECS installationECS) {
        final Element elements = root.addElement("heatProductionSystems");
        for (final HeatProductionSystem elem : installationECS.getHeatProductionSystems()) {
            constructHeatProductionSystemZone(elements, elem);
        }
        // The list element is returned so that callers can append extra parameters to it.
        return elements;
    }

    /**
     * Construct heat production system.
     *
     * @param root the root
     * @param elem   the elem
     */
    private void constructHeatProductionSystemZone(final Element root, final HeatProductionSystem elem) {
        final Element element = root.addElement("heatProductionSystem");
        addDefaultAttributes(element, elem);
        addEncodedValuesAndCalculation(element, elem);
        // The heat-storage parameter is written only for generators that have an InstallationECS
        // context holder. It goes into root, the heatProductionSystems list passed in, and not
        // into the generator's own element, so it appears as a sibling of the heatProductionSystem
        // tags.
        if (elem.getOneContextHolder(InstallationECS.class) != null) {
            addSpecialParameterElementValueWithName(root, elem, ElementAttributes.GENERATOR_HAS_HEAT_STORAGE);
        }
    }

    /**
     * Construct water elements.
     *
     * @param root            the root
     * @param installationECS the installation ecs
     */
    protected void constructWaterElements(final Element root, final InstallationECS installationECS) {
        final Element elements = root.addElement("waterElements");
        for (final WaterElement waterElement : installationECS.getWaterElements()) {
            constructWaterElement(elements, waterElement);
        }
    }

    /**
     * Construct water element.
     *
     * @param root the root
     * @param elem   the elem
     */
    private void constructWaterElement(final Element root, final WaterElement elem) {
        final Element element = root.addElement("waterElement");
        addDefaultAttributes(element, elem);
        addEncodedValuesAndCalculation(element, elem);
    }

    /**
     * Add.
     *
     * @param element the element
     * @param elem  the elem
     */
    protected void add(final Element element, final AbstractElement elem) {
        // This combines default attributes and encoding/calculation, the same as each node in the
        // tree.
        addDefaultAttributes(element, elem);
        addEncodedValuesAndCalculation(element, elem);
    }

    /**
     * Adds the default attributes.
     *
     * @param element the element
     * @param elem  the elem
     */
    protected void addDefaultAttributes(final Element element, final AbstractElement elem) {
        XmlTool.addValue(element, elem, "name");
        addPebIdentifier(element, elem);
        // Manufacturer data is written only for systems, and only when the system service reports
        // it as visible.
        if (elem instanceof ISystem) {
            final ISystem system = (ISystem) elem;
            if (SystemServices.isManufacturerInfosVisible(system)) {
                XmlTool.addValue(element, system, "manufacturer");
                XmlTool.addValue(element, system, "manufacturerIdentifier");
            }
        }
    }

    /**
     * Adds the peb identifier.
     *
     * @param element the element
     * @param elem    the elem
     */
    public void addPebIdentifier(final Element element, final AbstractElement elem) {
        // The property name is passed exactly as written and is read from the model element by
        // that name.
        XmlTool.addValue(element, elem, "pebIdentifer");
    }

    /**
     * Adds the encoded values and calculation.
     *
     * @param element the element
     * @param elem  the elem
     */
    protected void addEncodedValuesAndCalculation(final Element element, final AbstractElement elem) {
        addEncodingValues(element, elem);
        addCalculation(element, elem);
        // From regulation RW 2015 onward, a Building's roles come from its ENGAGEMENT_PEB_RI
        // document and not from the building itself. Other RolesContainers get no roles tag in
        // that case, because the else branch applies only before 2015.
        if (elem instanceof Building && VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2015()) {
            // output roles from the ENGAGEMENT_PEB_RI DocumentElements
            final DocumentElements di = DocumentService.getInstance().getDocumentElementsFromContainerByKey((Building) elem, "ENGAGEMENT_PEB_RI");
            constructRoles(element, DocumentService.getInstance().getRwRolesUsedByDI(di));
        } else if (elem instanceof RolesContainer && !VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2015()) {
            final RolesContainer container = (RolesContainer) elem;
            // The copy lets the feasibility-study roles be appended without altering the
            // container's own roles list.
            final List<Roles> rolesList = new ArrayList<>(container.getRolesList());
            // for RW buildings, also include the roles of the feasibility study report if present
            if (container instanceof Building && ((AbstractElement) container).isRW() && !VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2015()) {
                // A missing feasibility-study document simply adds no extra roles.
                final DocumentElements rw_faisability_study = DocumentService.getInstance().getDocumentElementsFromContainerByKey((Building) container, "RW_FAISABILITY_STUDY");
                if (rw_faisability_study != null) {
                    rolesList.addAll(rw_faisability_study.getRolesList());
                }
            }
            constructRoles(element, rolesList);
        }
    }

    /**
     * Adds the parameters values.
     *
     * @param root    the root node of XML
     * @param element the currently exported model element
     */
    protected void addEncodingValues(final Element root, final AbstractElement element) {

        final Element encoding = root.addElement("encoding");
        // The empty EditorContext array builds the dependency without any editor context.
        final AttributeDependency attributeDependency = AttributeDependency.attributeDependencyFactory(element, new EditorContext[]{});
        addEncodingValues(encoding, element, attributeDependency);
    }

    /**
     * Adds the parameters values.
     *
     * @param root    the root node of XML
     * @param element the currently exported model element
     * @param attributeDependency the attribute dependency for the given element
     */
    protected void addEncodingValues(final Element root, final AbstractElement element, AttributeDependency attributeDependency) {

        for (final IElementAttributes key : getAttributesForElement(element)) {
            // A null attributeDependency exports every attribute returned by
            // getAttributesForElement.
            if (isVisibleForExport(attributeDependency, key)) {
                final Element parameter = addParameterTag(root, key);
                parameter.addAttribute(valueTag, getModelValueAsString(element, key));
                if (key.isDiscrete()) {
                    // valueLabel is written only for discrete attributes. undefinedValue is the
                    // fallback when there is no value.
                    parameter.addAttribute("valueLabel", XmlTool.getValueAsTranslatedString(getModelValue(element, key), undefinedValue));
                }
                parameter.addAttribute("javaType", key.getJavaType().getName());
                parameter.addAttribute("label", getAttribLabel(key));
                final String attribUnit = key.getAttribUnit();
                // A null or empty unit leaves the unit attribute out.
                if (attribUnit != null && !attribUnit.isEmpty()) {
                    parameter.addAttribute("unit", attribUnit);
                }
            }
            // This block only logs. The message appears when the dependency is null, or when the
            // visibility is NOT_SET, the attribute is not in the element's needed attributes and a
            // result structure exists. It has no effect on the XML.
            if (attributeDependency != null
                    && (attributeDependency.getVisibility(key) != Visibility.NOT_SET
                    || element.getNeededAttributes().contains(key)
                    || EnergyStructureModel.getInstance().getProject().getCalculationResultStructure() == null)) {
                // nothing
            } else {
                log.debug("Not Needed and set: " + element + "-" + key);
            }
        }
    }

    /**
     * Get the label associated with the given key.
     *
     * @param key the key to use to get the label.
     * @return the label corresponding to the key.
     */
    protected String getAttribLabel(final IElementAttributes key) {
        // The label is looked up by the attribute's name.
        return Messages.getAttribLabel(key.getName());
    }

    /**
     * Gets the model value of the given attribute.
     *
     * @param element Element value
     * @param key     to read on model element
     * @return the value
     */
    public Object getModelValue(AbstractElement element, final IElementAttributes key) {
        return XmlTool.getModelValue(element, key.getName());
    }

    /**
     * Return if an attribute should be visible for XML representation.
     *
     * @param attributeDependency may be null
     * @param key the attribute key to check.
     * @return true if the attribute is to be exported
     */
    public boolean isVisibleForExport(AttributeDependency<?> attributeDependency, IElementAttributes key) {
        // When a dependency is given, getVisibility must return a non-null Visibility for the key.
        return attributeDependency == null || attributeDependency.getVisibility(key).isToBeShown();
    }

    /**
     * Gets the model value of the given attribute as a string.
     *
     * @param element Element value
     * @param key     to read on model element
     * @return value as String
     */
    public String getModelValueAsString(AbstractElement element, final IElementAttributes key) {
        // "false" is passed through to XmlTool as the third option, and undefinedValue is used for
        // missing values.
        return XmlTool.getValueAsString(getModelValue(element, key), undefinedValue, false);
    }

    /**
     * Adds a new parameterStructure tag
     *
     * @param encoding : element where to write the parameter tag
     * @param key      : parameter key from model
     */
    protected Element addParameterTag(final Element encoding, final IElementAttributes key) {
        // Only the name attribute is set here. The caller adds value, type, label and unit.
        final Element parameter = encoding.addElement("parameter");
        parameter.addAttribute("name", key.getName());
        return parameter;
    }

    /**
     * Gets the attributes for element.
     *
     * @param element the element
     * @return the attributes for element
     */
    protected abstract Collection<IElementAttributes> getAttributesForElement(AbstractElement element);

    /**
     * Construct roles.
     *
     * @param root the root
     * @param element the element
     */
    protected void constructRoles(final Element root, final RolesContainer element) {
        // This uses the container's own roles without any filtering.
        constructRoles(root, element.getRolesList());
    }

    /**
     * Construct roles.
     *
     * @param root the root
     * @param rolesList the roles
     */
    protected void constructRoles(final Element root, final List<Roles> rolesList) {
        // The roles tag is always added, even for an empty list.
        final Element roles = root.addElement("roles");

        for (final Roles role : rolesList) {
            constructRole(roles, role);
        }
    }

    /**
     * Construct roles, keeping only those whose key is in the given keys.
     *
     * @param root the root
     * @param element the element
     * @param keys    the keys
     */
    protected void constructRoles(final Element root, final RolesContainer element, final String... keys) {
        final Element roles = root.addElement("roles");

        for (final Roles role : element.getRolesList()) {
            // Only roles whose key is in keys are written. With no keys, the roles tag is still
            // added but stays empty.
            if (ArrayTools.contains(keys, role.getKey())) {
                constructRole(roles, role);
            }
        }
    }

    /**
     * Construct role.
     *
     * @param root the root
     * @param elem the elem
     */
    private void constructRole(final Element root, final Roles elem) {
        final Element role = root.addElement("role");

        // The role key goes on the role tag. Its participants are listed beneath it.
        XmlTool.addValue(role, elem, "key");
        final Element participants = role.addElement("participants");
        for (final Participant participant : elem.getParticipantList()) {
            constructParticipant(participants, participant, elem);
        }
    }

    /**
     * Construct participant.
     *
     * @param root the root
     * @param elem the elem
     * @param roles             the roles
     * @return the element
     */
    protected Element constructParticipant(final Element root, final Participant elem, final Roles roles) {

        final Element participant = root.addElement("participant");

        // Each participant is written with the roles it belongs to passed in, which lets
        // subclasses vary the output per role.
        XmlTool.addValue(participant, elem, "name");
        XmlTool.addValue(participant, elem, "participantFamilyName", "familyName");
        XmlTool.addValue(participant, elem, "participantGivenName", "givenName");
        XmlTool.addValue(participant, elem, "participantAddress", "addressStreet");
        XmlTool.addValue(participant, elem, "participantAddressNumber", "addressStreetNumber");
        XmlTool.addValue(participant, elem, "participantAddressMailBox", "addressMailBox");
        XmlTool.addValue(participant, elem, "participantAddressPostCode", "addressPostCode");
        XmlTool.addValue(participant, elem, "participantCity", "city");
        XmlTool.addValue(participant, elem, "participantTelephone", "telephone");
        XmlTool.addValue(participant, elem, "participantFax", "fax");
        XmlTool.addValue(participant, elem, "participantEmail", "email");
        return participant;
    }

    /**
     * Adds the calculations.
     *
     * @param root    the root
     * @param element the element
     */
    protected void addCalculation(final Element root, final AbstractElement element) {

        final Element calculationResult = root.addElement("calculationResult");

        final List<Calculation> calculationList = getCalculationsForElement(element);
        // The calculationResult tag has already been added at this point, so a null list still
        // leaves an empty calculationResult in the output.
        if (calculationList == null) {
            log.debug("no calculation for element : [{}]", element);
            return;
        }

        final CalculationResultStructure calculationResultStructure = EnergyStructureModel.getInstance().getProject().getCalculationResultStructure();

        for (final Calculation calculation : calculationList) {
            // Only calculations that have a stored result for this element are written. When the
            // project has no result structure, none are written.
            if (calculationResultStructure != null && calculationResultStructure.getResult(calculation, element) != null) {
                final Element calculationElement = calculationResult.addElement("calculation");
                calculationElement.addAttribute("name", calculation.name());

                final String unit = calculation.getConvertedUnit();
                if (unit != null && !unit.isEmpty()) {
                    calculationElement.addAttribute("unit", unit);
                }
                calculationElement.addAttribute("label", calculation.getConvertedLabel());

                Element annualResultElement;
                // Annual-only calculations get a single annualResult and no monthlyResult block.
                if (calculation.isAnnualValue()) {
                    annualResultElement = calculationElement.addElement("annualResult");
                    final Double value = calculationResultStructure.getResultDouble(calculation, element);
                    addResultAttribute(annualResultElement, value);
                } else {
                    Double value = null;

                    // Totals use the stored result. Percentage-type values use a yearly average
                    // instead, and the OR variant of that average excludes zero months.
                    if (calculation.isHavingTotalValue() || calculation.isDisplayPercentageValue()) {
                        // calcul annual
                        if (calculation.isHavingTotalValue()) {
                            value = calculationResultStructure.getResultDouble(calculation, element);
                        } else if (calculation.isDisplayPercentageValue()) {
                            // not a total value: use the yearly average as annual value
                            if (calculation.isListValueNeedToDivisionWithoutZeroForOR()) {
                                // average for regulation OR
                                value = calculationResultStructure.getResultAverageForYearWithoutZero(calculation, element);
                            } else {
                                // regular average
                                value = calculationResultStructure.getResultAverageForYear(calculation, element);
                            }
                        }

                        annualResultElement = calculationElement.addElement("annualResult");
                        addResultAttribute(annualResultElement, value);
                    } else {
                        // value is not a total or a percentage
                        log.info("no value for Calculation");
                        // Skipping here leaves a calculation tag that has only name, unit and
                        // label, with no annualResult and no monthlyResult, because
                        // calculationElement was already added above.
                        continue;
                    }

                    final Element monthlyResultElement = calculationElement.addElement("monthlyResult");
                    // Months run from 1 to 12 inclusive, producing tags month_1 through month_12.
                    for (int i = 1; i < 13; i++) {
                        final Element monthResultElement = monthlyResultElement.addElement("month_" + i);
                        final BigDecimal monthValue = EPBSServices.getInstance().getBigDecimalMonthCalculation(calculation, element, i);
                        addResultAttribute(monthResultElement, monthValue);
                    }
                }
            }
        }
    }

    /**
     * Adds a result in a XML element.
     *
     * @param resultElement the result element to add the result.
     * @param value         the value to add. 
     */
    protected void addResultAttribute(final Element resultElement, final Object value) {
        // Results are formatted with 2 decimals and a literal "?" as fallback. This does not use
        // undefinedValue, so a subclass that changes undefinedValue does not change result output.
        resultElement.addAttribute(valueTag, DocumentToolsUtil.documentFormatDouble(value, 2, "?"));
    }

    /**
     * Gets the calculations for element.
     *
     * @param element the element
     * @return the calculations for element
     */
    protected List<Calculation> getCalculationsForElement(final AbstractElement element) {
        // A null return is allowed and is handled by addCalculation as "no calculations".
        return CalculationServices.getInstance().getCalculations(element);
    }

    /**
     * Add the default special tag element.
     *
     * @param root  the root
     * @param name  the name
     * @return the element added
     */
    protected Element addSpecialParameterElement(final Element root, final String name) {
        final Element parameter = root.addElement("parameter");
        parameter.addAttribute("name", name);
        return parameter;
    }

    /**
     * Add a special tag element for parameter from elements attributes.
     *
     * @param root  the root
     * @param name  the name
     * @param key   the key to use to get the label and unit
     * @return the element added
     */
    protected Element addSpecialParameterElement(final Element root, final String name, final IElementAttributes key) {
        // This adds javaType, label and unit from the key on top of the bare name-only parameter.
        final Element parameter = addSpecialParameterElement(root, name);
        parameter.addAttribute("javaType", key.getJavaType().getName());
        parameter.addAttribute("label", getAttribLabel(key));
        final String attribUnit = key.getAttribUnit();
        // A null or empty unit leaves the unit attribute out.
        if (attribUnit != null && !attribUnit.isEmpty()) {
            parameter.addAttribute("unit", attribUnit);
        }
        return parameter;
    }

    /**
     * Add a special tag that does not come from the model.
     *
     * @param root  the root
     * @param name  the name
     * @param value the value
     * @return the element added
     */
    protected Element addSpecialParameterElementValueWithName(final Element root, final String name, final String value) {
        final Element parameter = addSpecialParameterElement(root, name);
        // This uses a literal "?" and not undefinedValue.
        parameter.addAttribute("value", XmlTool.getValueAsString(value, "?"));
        // javaType is fixed to String regardless of the value.
        parameter.addAttribute("javaType", String.class.getName());
        return parameter;
    }

    /**
     * Add a special tag for a plain double value.
     *
     * @param root  the root
     * @param name  the name
     * @param value the value
     * @return the element added
     */
    protected Element addSpecialParameterElementValueWithName(final Element root, final String name, final Double value) {
        final Element parameter = addSpecialParameterElement(root, name);
        parameter.addAttribute("value", XmlTool.getValueAsString(value, "?"));
        // javaType is fixed to Double regardless of the value, including when the value is null.
        parameter.addAttribute("javaType", Double.class.getName());
        return parameter;
    }

    /**
     * Adds a parameter element from an IElementAttributes value.
     *
     * @param root  the parent element.
     * @param name  the name to give to the parameter tag.
     * @param value The IElementAttribute value to associate to the parameter (including it's label).
     * @return the element of type Element added.
     */
    protected Element addSpecialParameterElementValueWithName(final Element root, final String name, final IElementAttributes value) {
        final Element parameter = addSpecialParameterElement(root, name);
        parameter.addAttribute("value", XmlTool.getValueAsString(value, "?"));
        // Both the raw value and its translated label are written, with "?" when the value is
        // absent.
        parameter.addAttribute("valueLabel", XmlTool.getValueAsTranslatedString(value, "?"));
        return parameter;
    }

    /**
     * Adds a parameter element from an IElementAttributes.
     *
     * @param root  the parent element.
     * @param name  the name to give to the parameter tag.
     * @param key   the key to use to get the label and unit.
     * @param value The IElementAttribute value to associate to the parameter (including it's label).
     * @return the element of type Element added.
     */
    protected Element addSpecialParameterElementValueWithName(final Element root, final String name, final IElementAttributes key, final IElementAttributes value) {
        final Element parameter = addSpecialParameterElement(root, name, key);
        parameter.addAttribute("value", XmlTool.getValueAsString(value, "?"));
        parameter.addAttribute("valueLabel", XmlTool.getValueAsTranslatedString(value, "?"));
        return parameter;
    }

    /**
     * Add parameter element from a model elements attribute.
     *
     * @param root   the root
     * @param element the element
     * @param key  the attribute key
     * @return the element
     */
    protected Element addSpecialParameterElementValueWithName(final Element root, final AbstractElement element, final IElementAttributes key) {
        // The attribute's own name is used as the tag name.
        return addSpecialParameterElementValueWithName(root, key.getName(), element, key);
    }

    /**
     * Add parameter element from a model elements attribute.
     *
     * @param root   the root
     * @param name a given name (the default is key.getName())
     * @param element the element
     * @param key  the attribute key
     * @return the element
     */
    protected Element addSpecialParameterElementValueWithName(final Element root, final String name, final AbstractElement element, final IElementAttributes key) {
        final Element parameter = addSpecialParameterElement(root, name, key);

        // valueLabel is added below only for discrete attributes, the same as in
        // addEncodingValues.
        parameter.addAttribute("value", getModelValueAsString(element, key));
        if (key.isDiscrete()) {
            parameter.addAttribute("valueLabel", XmlTool.getValueAsTranslatedString(getModelValue(element, key), undefinedValue));
        }
        return parameter;
    }

    /**
     * Add an calculation element from calculation and value (can be null).
     *
     * @param root   the root
     * @param name the name
     * @param calculation the calculation
     * @param annualValue       the value
     * @param monthlyValues the monthly values
     * @return the element
     */
    protected Element addSpecialCalculationWithName(final Element root, final String name, final Calculation calculation, final Double annualValue, final Double[] monthlyValues) {

        final Element calculationElement = root.addElement("calculation");
        calculationElement.addAttribute("name", name);
        final String unit = calculation.getConvertedUnit();
        if (unit != null && !unit.isEmpty()) {
            calculationElement.addAttribute("unit", unit);
        }
        calculationElement.addAttribute("label", calculation.getConvertedLabel());

        // A null annualValue writes only the calculation header with name, unit and label.
        // monthlyValues is then never read and may be null.
        if (annualValue != null) {
            addSpecialParameterElementValueWithName(calculationElement, "annualResult", annualValue);

            final Element monthlyResultElement = calculationElement.addElement("monthlyResult");
            for (int i = 1; i < 13; i++) {
                // When annualValue is non-null, monthlyValues must hold at least 12 entries:
                // month_1 reads index 0 and month_12 reads index 11. A null or shorter array
                // throws here.
                addSpecialParameterElementValueWithName(monthlyResultElement, "month_" + i, monthlyValues[i - 1]);
            }
        }
        return calculationElement;
    }
}
