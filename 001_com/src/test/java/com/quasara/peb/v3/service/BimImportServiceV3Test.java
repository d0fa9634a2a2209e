/*
 * Runs the v3 import end to end. importSmallProject unmarshals the bundled small_project.xml with
 * the JAXB context of the v3 object factory and adapts it into a fresh project, and each test then
 * inspects the adapter's imported elements and validation errors. One test checks the shipped XSDs
 * on their own, and another calls the validation service directly on a window taken from the
 * import.
 */
package com.quasara.peb.v3.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quasara.peb.XmlElements.IXmlProject;
import com.quasara.peb.adapter.IBimXmlToPebAdapter;
import com.quasara.peb.factory.BimFactory;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.ParoiType;
import com.quasara.peb.model.services.ServicesFacade;
import com.quasara.peb.model.versionning.BimVersion;
import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.validation.BimImportValidationService;

import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.JAXBIntrospector;

import java.io.InputStream;
import java.io.StringReader;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.xml.XMLConstants;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import org.junit.jupiter.api.Test;
import org.xml.sax.SAXException;

import peb.bim.v3.XmlConstruction;

/**
 * Imports a small v3 BIM file into a new project, the way a BIM import into a new project does.
 */
class BimImportServiceV3Test {

    /**
     * Each call builds a new context, project and adapter, so the tests share no state.
     */
    private static IBimXmlToPebAdapter importSmallProject() throws Exception {
        try (InputStream xml = BimImportServiceV3Test.class.getResourceAsStream("/bim/v3/small_project.xml")) {
            JAXBContext context = JAXBContext.newInstance(BimFactory.getInstance().getObjectFactoryClass(BimVersion.V3));
            // JAXBIntrospector.getValue unwraps a JAXBElement root if the unmarshaller returns
            // one, and otherwise returns the object itself.
            IXmlProject xmlProject = (IXmlProject) JAXBIntrospector.getValue(context.createUnmarshaller().unmarshal(xml));
            // The target project comes from the model, with its plot and default region.
            IBimXmlToPebAdapter adapter = BimFactory.getInstance().getBimXmlToPebAdapter(
                    ServicesFacade.getInstance().getCoreServices().newProject(), xmlProject, true, BimVersion.V3);
            // adapt performs the import. Imported elements and validation errors are only read
            // from the adapter after it has run.
            adapter.adapt();
            return adapter;
        }
    }

    @Test
    void importsBuildingUnitAndConstructions() throws Exception {
        IBimXmlToPebAdapter adapter = importSmallProject();
        assertInstanceOf(BimImportServiceV3.class, adapter.getBimImportService());

        // The building's BIM id is the id attribute of its XML element.
        List<Building> buildings = adapter.getImportedElementsOfType(Building.class);
        assertEquals(1, buildings.size());
        Building building = buildings.get(0);
        assertEquals("House", building.getName());
        assertEquals("B1", building.getBimId());

        List<FunctionalZone> units = adapter.getImportedElementsOfType(FunctionalZone.class);
        assertEquals(1, units.size());
        assertEquals("Dwelling", units.get(0).getName());
        // The unit must also be attached to its building, not only listed among the imported
        // elements.
        assertTrue(building.getFunctionalZones().contains(units.get(0)));

        // C3 only references a space, so it becomes no wall.
        Map<String, Paroi> parois = adapter.getImportedElementsOfType(Paroi.class).stream()
                .collect(Collectors.toMap(Paroi::getBimId, Function.identity()));
        // toMap throws on a duplicate BIM id, so this also checks that each construction yields at
        // most one Paroi.
        assertEquals(Set.of("C1", "C2"), parois.keySet());
        Paroi wall = parois.get("C1");
        assertEquals("North wall", wall.getName());
        assertEquals(ParoiType.TypeOf.WALL, wall.getTypeOf());
        // The area is read as a Double and compared exactly to 25.5.
        assertEquals(25.5, wall.getAttributeValue(ElementAttributes.AREA, Double.class));
        assertEquals(1, wall.getVolumes().size());
        assertEquals(ParoiType.TypeOf.WINDOW, parois.get("C2").getTypeOf());
    }

    @Test
    void referenceToSpaceIsReportedOnItsSector() throws Exception {
        IBimXmlToPebAdapter adapter = importSmallProject();

        List<EnergeticSector> sectors = adapter.getImportedElementsOfType(EnergeticSector.class);
        assertEquals(1, sectors.size());
        assertEquals(300.0, sectors.get(0).getAttributeValue(ElementAttributes.VOLUME, Double.class));

        List<ValidationError> errors = adapter.getValidationErrors();
        // Exactly one error is expected: the space reference of C3, attached to the sector rather
        // than to a wall.
        assertEquals(1, errors.size());
        assertSame(sectors.get(0), errors.get(0).getObject());
    }

    @Test
    void shippedSchemaAcceptsTheImportFileAndRefusesAProjectWithoutInformation() throws Exception {
        SchemaFactory factory = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
        // The v2 schema must at least compile; the v3 one checks the test file.
        factory.newSchema(BimImportServiceV3Test.class.getResource("/v2/peb_to_bim.xsd"));
        // validate throws SAXException when the file does not conform, which fails the test.
        Validator validator = factory.newSchema(BimImportServiceV3Test.class.getResource("/v3/peb_to_bim.xsd")).newValidator();
        try (InputStream xml = BimImportServiceV3Test.class.getResourceAsStream("/bim/v3/small_project.xml")) {
            validator.validate(new StreamSource(xml));
        }
        // A Project holding only a Building must be refused by the v3 schema.
        assertThrows(SAXException.class, () -> validator.validate(new StreamSource(
                new StringReader("<Project xmlns=\"urn:peb:bim\"><Building id=\"B1\"/></Project>"))));
    }

    @Test
    void disallowedEnvironmentIsRecordedOnce() throws Exception {
        // orElseThrow fails the test if the import produced no window.
        Paroi window = importSmallProject().getImportedElementsOfType(Paroi.class).stream()
                .filter(p -> p.getTypeOf() == ParoiType.TypeOf.WINDOW).findFirst().orElseThrow();
        // A fresh service starts with no recorded errors, so the equality check below shows that
        // the error was recorded exactly once.
        BimImportValidationService service = new BimImportValidationService();
        // A window cannot lie on the ground.
        List<ValidationError> errors = service.validateConstructionReferenceEnvironment(null, new XmlConstruction(), window,
                ElementAttributes.PAROI_ENV_SOL);
        // The returned list and the service's recorded list must both hold the single error.
        assertEquals(1, errors.size());
        assertEquals(errors, service.getValidationErrors());
    }
}
