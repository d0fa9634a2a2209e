/*
 * Reads the legacy shared-project root into a PebProject, and cannot write one. Three kinds of
 * child are read: the version text; the modeler proxy, whose plans and building go to
 * Modeler3dLegacyUnmarshallingConverter; and the energetic proxy, converted as a Project. The
 * converted Project is parked in SharedProjectLegacyConverterState and read back once the loop
 * ends, to become the PebProject's energetic data. unmarshal clears that state in a finally block,
 * so a later load never sees an earlier project.
 */
package com.quasara.peb.model.util.xstream.converter.before1550;

import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.project.PebProject;
import com.quasara.peb.util.xstream.XStreamHelper;
import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class SharedProjectLegacyUnmarshallingConverter implements Converter {
    private static final Logger log = LogManager.getLogger(SharedProjectLegacyUnmarshallingConverter.class);
    private final Modeler3dLegacyUnmarshallingConverter modeler3dLegacyUnmarshallingConverter;
    private final SharedProjectLegacyConverterState sharedProjectLegacyConverterState;

    public SharedProjectLegacyUnmarshallingConverter(SharedProjectLegacyConverterState sharedProjectLegacyConverterState, Modeler3dLegacyUnmarshallingConverter modeler3dLegacyUnmarshallingConverter) {
        this.sharedProjectLegacyConverterState = sharedProjectLegacyConverterState;
        this.modeler3dLegacyUnmarshallingConverter = modeler3dLegacyUnmarshallingConverter;
    }

    @Override
    public void marshal(Object object, HierarchicalStreamWriter hierarchicalStreamWriter, MarshallingContext marshallingContext) {
        throw new UnsupportedOperationException("This converter is only for unmarshalling, not for marshalling.");
    }

    @Override
    public Object unmarshal(HierarchicalStreamReader hierarchicalStreamReader, UnmarshallingContext unmarshallingContext) {
        // pebProject stays null if unmarshalSharedProject throws. The finally block still clears
        // the shared project, and the exception then propagates to the caller.
        PebProject pebProject = null;
        try {
            pebProject = unmarshalSharedProject(hierarchicalStreamReader, unmarshallingContext);
        } finally {
            sharedProjectLegacyConverterState.setProject(null);
        }
        return pebProject;
    }

    private PebProject unmarshalSharedProject(HierarchicalStreamReader hierarchicalStreamReader, UnmarshallingContext unmarshallingContext) {
        // The PebProject instance comes from PebProject.getInstance rather than being constructed
        // here.
        PebProject pebProject = PebProject.getInstance();
        printNodeDetails(hierarchicalStreamReader);
        while (hierarchicalStreamReader.hasMoreChildren()) {
            hierarchicalStreamReader.moveDown();
            if ("m_modelerProxy".equals(hierarchicalStreamReader.getNodeName())) {
                unmarshalModelerProject(hierarchicalStreamReader, unmarshallingContext, pebProject);
            } else if ("m_energeticProxy".equals(hierarchicalStreamReader.getNodeName()) && hierarchicalStreamReader.getAttribute("id") != null) {
                // The result goes into the shared state rather than a local. It is read from there
                // after the loop, and other code holding the same state object can see it while
                // conversion continues.
                Project project = (Project) unmarshallingContext.convertAnother(pebProject, Project.class);
                sharedProjectLegacyConverterState.setProject(project);
            } else if ("m_version".equals(hierarchicalStreamReader.getNodeName())) {
                String version = hierarchicalStreamReader.getValue();
                pebProject.setVersion(version);
            } else {
                log.debug("Skipping node from SharedProject: {}", hierarchicalStreamReader.getNodeName());
            }
            hierarchicalStreamReader.moveUp();
        }
        // Reads back the project stored above. If no energetic proxy with an id was seen, it is
        // whatever the state held on entry, which the finally block of any earlier unmarshal left
        // as null.
        pebProject.setEnergeticData(sharedProjectLegacyConverterState.getProject());
        return pebProject;
    }

    private void unmarshalModelerProject(HierarchicalStreamReader hierarchicalStreamReader, UnmarshallingContext unmarshallingContext, PebProject pebProject) {
        printNodeDetails(hierarchicalStreamReader);
        while (hierarchicalStreamReader.hasMoreChildren()) {
            hierarchicalStreamReader.moveDown();
            if ("m_allPlans".equals(hierarchicalStreamReader.getNodeName())) {
                unmarshalModelerAllPlans(hierarchicalStreamReader, unmarshallingContext);
            } else if ("m_building".equals(hierarchicalStreamReader.getNodeName())) {
                // A building element without an id attribute is ignored, without logging.
                if(hierarchicalStreamReader.getAttribute("id") != null){
                    modeler3dLegacyUnmarshallingConverter.unmarshalModelerZone(hierarchicalStreamReader, unmarshallingContext);
                }
            } else {
                log.debug("Skipping node from Lucid Project: {}", XStreamHelper.getNodeDetails(hierarchicalStreamReader));
            }
            hierarchicalStreamReader.moveUp();
        }
    }

    private void unmarshalModelerAllPlans(HierarchicalStreamReader hierarchicalStreamReader, UnmarshallingContext unmarshallingContext) {
        printNodeDetails(hierarchicalStreamReader);
        while (hierarchicalStreamReader.hasMoreChildren()) {
            hierarchicalStreamReader.moveDown();
            // The three fixed plan views are handed straight to the plan converter.
            if ("m_xy".equals(hierarchicalStreamReader.getNodeName()) || "m_xz".equals(hierarchicalStreamReader.getNodeName()) || "m_yz".equals(hierarchicalStreamReader.getNodeName())) {
                modeler3dLegacyUnmarshallingConverter.unmarshalPlan(hierarchicalStreamReader, unmarshallingContext);
            } else if ("m_plans".equals(hierarchicalStreamReader.getNodeName())) {
                printNodeDetails(hierarchicalStreamReader);
                while (hierarchicalStreamReader.hasMoreChildren()) {
                    hierarchicalStreamReader.moveDown();
                    // Entries under m_plans are converted only when the element name is that full
                    // class name and the element has an id. Other entries are left by the moveUp
                    // without logging.
                    if ("be.lucid.PEB.model.plan.Plan".equals(hierarchicalStreamReader.getNodeName())
                            && hierarchicalStreamReader.getAttribute("id") != null) {
                        modeler3dLegacyUnmarshallingConverter.unmarshalPlan(hierarchicalStreamReader, unmarshallingContext);
                    }
                    hierarchicalStreamReader.moveUp();
                }
            } else {
                log.debug("Skipping node from Modeler allplans: {}", XStreamHelper.getNodeDetails(hierarchicalStreamReader));
            }
            hierarchicalStreamReader.moveUp();
        }
    }

    private void printNodeDetails(HierarchicalStreamReader hierarchicalStreamReader) {
        StringBuilder stringBuilder = XStreamHelper.getNodeDetails(hierarchicalStreamReader);
        log.debug("unmarshalling {}", stringBuilder);
    }

    @Override
    public boolean canConvert(Class type) {
        // Uses exact class equality, so subclasses of PebProject are not claimed.
        return type.equals(PebProject.class);
    }
}
