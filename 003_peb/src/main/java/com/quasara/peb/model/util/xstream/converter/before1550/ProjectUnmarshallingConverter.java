/*
 * Rebuilds a Project, or a NullProject, from a stream in the older layout, and cannot write one
 * back. unmarshal walks each child element of the project. It first offers the child to the shared
 * abstract element converter. If that converter does not take it, the method dispatches on the
 * node name: reflective field writes, nested convertAnother calls, list helpers, or the dedicated
 * optimization and feasibility study converters. Names it does not know are logged and skipped.
 * Every child is bracketed by a moveDown and a moveUp, so the reader is back on the project
 * element before the next hasMoreChildren check.
 */
package com.quasara.peb.model.util.xstream.converter.before1550;

import com.quasara.peb.model.administrative.Administration;
import com.quasara.peb.model.administrative.document.DocumentElements;
import com.quasara.peb.model.administrative.participant.Roles;
import com.quasara.peb.model.core.NullProject;
import com.quasara.peb.model.core.Plot;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.core.ProjectIdHistoryManager;
import com.quasara.peb.model.core.ProjectRepository;
import com.quasara.peb.model.core.systems2017.ProjectTechnicalEquipmentsNode;
import com.quasara.peb.model.core.systems2017.receptionheatingsystem.ReceptionHeatingSystem;
import com.quasara.peb.model.history.HistoryEvent;
import com.quasara.peb.model.project.EnergeticCosts;
import com.quasara.peb.model.project.ProjectInformation;
import com.quasara.peb.model.validation.framework.ReflectionUtils;
import com.quasara.peb.model.versionning.ModelVersion;
import com.quasara.peb.util.xstream.XStreamHelper;
import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import java.util.List;

import lombok.RequiredArgsConstructor;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Lombok generates one constructor taking the four final fields in declaration order: helper,
 * abstract element converter, feasibility study converter, optimization converter.
 */
@RequiredArgsConstructor
public class ProjectUnmarshallingConverter implements Converter {
    private static final Logger log = LogManager.getLogger(ProjectUnmarshallingConverter.class);
    private final XStreamUnmarshallingConverterHelper xStreamUnmarshallingConverterHelper;
    private final AbstractElementUnmarshallingConverter abstractElementUnmarshallingConverter;
    private final FeasibilityStudyUnmarshallingConverter feasibilityStudyUnmarshallingConverter;
    private final OptimizationUnmarshallingConverter optimizationUnmarshallingConverter;

    @Override
    public void marshal(Object object, HierarchicalStreamWriter hierarchicalStreamWriter, MarshallingContext marshallingContext) {
        // The converter exists only to read, so any attempt to marshal a Project through it fails
        // at once.
        throw new UnsupportedOperationException("This converter is only for unmarshalling, not for marshalling.");
    }

    @Override
    public Object unmarshal(HierarchicalStreamReader hierarchicalStreamReader, UnmarshallingContext unmarshallingContext) {
        printNodeDetails(hierarchicalStreamReader);
        Project project;
        // The concrete class is chosen from the project element itself before any child is read. A
        // node the helper reports as NullProject gives a NullProject; anything else gives a plain
        // Project, and both then fill through the same loop.
        if(xStreamUnmarshallingConverterHelper.nodeRepresentsClass(hierarchicalStreamReader, "NullProject")){
            project = new NullProject();
        }
        else{
            project = new Project();
        }
        while(hierarchicalStreamReader.hasMoreChildren()) {
            hierarchicalStreamReader.moveDown();
            // The abstract element converter gets first look at every child and returns true when
            // it consumed the node. In that case none of the name branches below run, so a name it
            // handles shadows a same-named branch here.
            boolean otherConverterHandledNode = abstractElementUnmarshallingConverter.unmarshal(hierarchicalStreamReader, unmarshallingContext, project);
            if (otherConverterHandledNode) {
                log.trace("Node handled by abstractElementUnmarshallingConverter");
            }else {
                if ("projectTechnicalEquipmentsNode".equals(hierarchicalStreamReader.getNodeName())) {
                    printNodeDetails(hierarchicalStreamReader);
                    // Fields without a setter are written by name through ReflectionUtils. Each
                    // string must match the field name in Project exactly, because the compiler
                    // cannot check it.
                    ReflectionUtils.setField(project, "projectTechnicalEquipmentsNode", unmarshallingContext.convertAnother(project, ProjectTechnicalEquipmentsNode.class));
                }else if ("receptionHeatingSystems".equals(hierarchicalStreamReader.getNodeName())) {
                    printNodeDetails(hierarchicalStreamReader);
                    // The helper reads the wrapper's children as a list whose elements are
                    // converted as ReceptionHeatingSystem.
                    ReflectionUtils.setField(project, "receptionHeatingSystems", xStreamUnmarshallingConverterHelper.unmarshalListOfData(hierarchicalStreamReader, unmarshallingContext, ReceptionHeatingSystem.class));
                } else if ("energeticCost".equals(hierarchicalStreamReader.getNodeName())) {
                    printNodeDetails(hierarchicalStreamReader);
                    ReflectionUtils.setField(project, "energeticCost", unmarshallingContext.convertAnother(project, EnergeticCosts.class));
                } else if ("projectInitialized".equals(hierarchicalStreamReader.getNodeName())) {
                    printNodeDetails(hierarchicalStreamReader);
                    // Boolean.parseBoolean yields true only for the text "true", ignoring case.
                    // Empty or any other text sets false.
                    project.setProjectInitialized(Boolean.parseBoolean(hierarchicalStreamReader.getValue()));
                } else if ("repository".equals(hierarchicalStreamReader.getNodeName())) {
                    printNodeDetails(hierarchicalStreamReader);
                    ReflectionUtils.setField(project, "repository", unmarshallingContext.convertAnother(project, ProjectRepository.class));
                } else if ("optimizationHandler".equals(hierarchicalStreamReader.getNodeName())) {
                    printNodeDetails(hierarchicalStreamReader);
                    // Only the reader and context are passed here, and no value from this call is
                    // stored on project.
                    optimizationUnmarshallingConverter.unmarshal(hierarchicalStreamReader, unmarshallingContext);
                } else if ("rolesList".equals(hierarchicalStreamReader.getNodeName())) {
                    printNodeDetails(hierarchicalStreamReader);
                    ReflectionUtils.setField(project, "rolesList", xStreamUnmarshallingConverterHelper.unmarshalListOfData(hierarchicalStreamReader, unmarshallingContext, Roles.class));
                } else if ("documentElementsList".equals(hierarchicalStreamReader.getNodeName())) {
                    printNodeDetails(hierarchicalStreamReader);
                    ReflectionUtils.setField(project, "documentElementsList", xStreamUnmarshallingConverterHelper.unmarshalListOfData(hierarchicalStreamReader, unmarshallingContext, DocumentElements.class));
                } else if ("projectIdHistoryManager".equals(hierarchicalStreamReader.getNodeName())) {
                    printNodeDetails(hierarchicalStreamReader);
                    ReflectionUtils.setField(project, "projectIdHistoryManager", unmarshallingContext.convertAnother(project, ProjectIdHistoryManager.class));
                } else if ("administration".equals(hierarchicalStreamReader.getNodeName())) {
                    printNodeDetails(hierarchicalStreamReader);
                    project.setAdministration((Administration) unmarshallingContext.convertAnother(project, Administration.class));
                } else if ("eventList".equals(hierarchicalStreamReader.getNodeName())) {
                    printNodeDetails(hierarchicalStreamReader);
                    // Unlike the other lists, this one goes through the helper's inheritance
                    // variant, with HistoryEvent as the base type of the entries.
                    List<HistoryEvent> historyEvents = xStreamUnmarshallingConverterHelper.unmarshalListOfDataContainingInheritance(hierarchicalStreamReader, unmarshallingContext, HistoryEvent.class);
                    ReflectionUtils.setField(project, "eventList", historyEvents);
                } else if ("description".equals(hierarchicalStreamReader.getNodeName())) {
                    printNodeDetails(hierarchicalStreamReader);
                    // The element's text is stored as is; an empty element gives an empty
                    // description.
                    project.setDescription(hierarchicalStreamReader.getValue());
                } else if ("modelVersion".equals(hierarchicalStreamReader.getNodeName())) {
                    printNodeDetails(hierarchicalStreamReader);
                    ReflectionUtils.setField(project, "modelVersion", unmarshallingContext.convertAnother(project, ModelVersion.class));
                } else if ("projectInformation".equals(hierarchicalStreamReader.getNodeName())) {
                    printNodeDetails(hierarchicalStreamReader);
                    project.setProjectInformation((ProjectInformation) unmarshallingContext.convertAnother(project, ProjectInformation.class));
                } else if ("plot".equals(hierarchicalStreamReader.getNodeName())) {
                    printNodeDetails(hierarchicalStreamReader);
                    ReflectionUtils.setField(project, "plot", unmarshallingContext.convertAnother(project, Plot.class));
                } else if ("projectID".equals(hierarchicalStreamReader.getNodeName())) {
                    printNodeDetails(hierarchicalStreamReader);
                    // projectID is taken as the raw element text, with no parsing.
                    ReflectionUtils.setField(project, "projectID", hierarchicalStreamReader.getValue());
                } else if ("currentUniqueIndex".equals(hierarchicalStreamReader.getNodeName())) {
                    printNodeDetails(hierarchicalStreamReader);
                    // Long.parseLong throws NumberFormatException on empty or non-numeric text,
                    // which aborts the whole project unmarshal.
                    project.setCurrentUniqueIndex(Long.parseLong(hierarchicalStreamReader.getValue()));
                } else if ("feasibilityStudyPV".equals(hierarchicalStreamReader.getNodeName()) || "feasibilityStudySolarThermal".equals(hierarchicalStreamReader.getNodeName()) || "feasibilityStudyCogen".equals(hierarchicalStreamReader.getNodeName())) {
                    printNodeDetails(hierarchicalStreamReader);
                    feasibilityStudyUnmarshallingConverter.unmarshal(hierarchicalStreamReader, unmarshallingContext);
                } else if ("feasibilityStudys".equals(hierarchicalStreamReader.getNodeName())) {
                    printNodeDetails(hierarchicalStreamReader);
                    // The helper moves down and up through the wrapper's children itself. It
                    // returns with the reader on feasibilityStudys, so the moveUp below leaves the
                    // right element.
                    unmarshalFeasibilityStudyList(hierarchicalStreamReader, unmarshallingContext);
                } else if ("dossierTechnique".equals(hierarchicalStreamReader.getNodeName())) {
                    printNodeDetails(hierarchicalStreamReader);
                    // converted to consume the node, the result is not kept
                    unmarshallingContext.convertAnother(project, DocumentElements.class);
                } else {
                    // Unknown elements are not read. The moveUp below leaves the node with any
                    // content still unread.
                    log.debug("Skipping node from Project: {}", XStreamHelper.getNodeDetails(hierarchicalStreamReader));
                }
            }
            // Pairs with the moveDown at the top of the loop. Without it, the next hasMoreChildren
            // would look at grandchildren instead of siblings.
            hierarchicalStreamReader.moveUp();
        }
        return project;
    }

    /**
     * Walks the children of a feasibilityStudys element. It hands the three study names to the
     * study converter and logs anything else, keeping each moveDown paired with a moveUp.
     */
    private void unmarshalFeasibilityStudyList(HierarchicalStreamReader hierarchicalStreamReader, UnmarshallingContext unmarshallingContext) {
        while (hierarchicalStreamReader.hasMoreChildren()) {
            hierarchicalStreamReader.moveDown();
            if ("feasibilityStudyPV".equals(hierarchicalStreamReader.getNodeName()) || "feasibilityStudySolarThermal".equals(hierarchicalStreamReader.getNodeName()) || "feasibilityStudyCogen".equals(hierarchicalStreamReader.getNodeName())) {
                printNodeDetails(hierarchicalStreamReader);
                feasibilityStudyUnmarshallingConverter.unmarshal(hierarchicalStreamReader, unmarshallingContext);
            } else {
                log.debug("Skipping node from Project.feasibilityStudys: {}", XStreamHelper.getNodeDetails(hierarchicalStreamReader));
            }
            hierarchicalStreamReader.moveUp();
        }
    }

    @Override
    public boolean canConvert(Class type) {
        // Claims Project, NullProject and any subclass of either.
        return Project.class.isAssignableFrom(type)
                || NullProject.class.isAssignableFrom(type);
    }

    /**
     * Logs, at debug level, the details XStreamHelper builds for the reader's current node.
     */
    private void printNodeDetails(HierarchicalStreamReader hierarchicalStreamReader) {
        StringBuilder stringBuilder = XStreamHelper.getNodeDetails(hierarchicalStreamReader);
        log.debug("unmarshalling {}", stringBuilder);
    }
}
