package com.quasara.peb.logic.administrative.document.xml.bcca;

import com.quasara.peb.logic.administrative.document.validation.BCCAExportModel;
import com.quasara.peb.logic.administrative.document.validation.BCCAExportService;
import com.quasara.peb.model.composite.IContextHolder;
import com.quasara.peb.model.composite.Operation;
import com.quasara.peb.model.composite.TreeNode;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.DocumentElementsContainer;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.libraries.systems.Ventilator;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Builds the tree of elements for the ventilation report, respecting the parent-child relation
 */
public class OperationBuildVentilationReportTree implements Operation {
    /**
     * Elements already placed in the tree. An element reached a second time, for instance by the
     * second traversal in buildVentilationReportTree, is skipped, so its first position wins.
     */
    private List<AbstractElement> alreadyAdded = new ArrayList<>();

    /**
     * The current branch from the root to the most recently added node. The first entry is the
     * root and the last is the parent of the next added element.
     */
    private LinkedList<TreeNode<VentilationReportExportElement>> currentTreeNodes = new LinkedList<>();
    private List<VentilationReportExportElement> allTreeElements = new ArrayList<>();

    public OperationBuildVentilationReportTree() {
    }

    /**
     * @see com.quasara.peb.model.composite.Operation#execute(IContextHolder, Object[])
     */
    @Override
    public Object execute(IContextHolder element, Object... params) {
        // Only containers, and shared ventilators when isSystems2017 is false, become tree nodes.
        // Every other visited element is ignored, and the method always returns null.
        if (element instanceof DocumentElementsContainer || (!VersionDependantValues.getInstance().isSystems2017() &&
                element instanceof Ventilator && ((Ventilator) element).isShared())) {
            if (currentTreeNodes.isEmpty()) {
                // Technically this is the Project element so there's no contextHolder element
                addElement((AbstractElement) element);

            } else {
                // Go back up the current branch until the last node is a context holder of this element
                while (!element.getContextHolders(DocumentElementsContainer.class).contains(currentTreeNodes.getLast().getData().getAbstractElement())) {
                    // This relies on a depth-first visit, so that an element's ancestors are still
                    // on the branch. If no node on the branch is a container of the element, the
                    // list empties and getLast throws NoSuchElementException.
                    currentTreeNodes.removeLast();

                }
                // If addElement skips the element, nothing is pushed and the branch still ends at
                // its container.
                addElement((AbstractElement) element);
            }
        }
        return null;
    }

    /**
     * Skips elements the export service rejects or that are already placed. An accepted element is
     * appended to the flat list in visit order, attached under the current last node and pushed as
     * the new end of the branch.
     */
    private void addElement(AbstractElement element) {
        if (BCCAExportService.getInstance().isValidVentilationReportElement(element) && !alreadyAdded.contains(element)) {
            VentilationReportExportElement ventilationReportExportElement = new VentilationReportExportElement(element);
            //Data linked to the TreeNode
            TreeNode<VentilationReportExportElement> newNode = new TreeNode(ventilationReportExportElement);
            allTreeElements.add(ventilationReportExportElement);
            if (!currentTreeNodes.isEmpty()) {
                //The last node of the list is the parent of the new node
                TreeNode<VentilationReportExportElement> last = currentTreeNodes.getLast();
                //Add as a child
                last.addChild(newNode);
            }
            //Add the new node to the end of the list
            currentTreeNodes.addLast(newNode);

            alreadyAdded.add(element);
        }
    }

    private List<VentilationReportExportElement> getAllTreeElements() {
        return allTreeElements;
    }

    /**
     * Throws NoSuchElementException if nothing was ever added.
     */
    private TreeNode<VentilationReportExportElement> getRootNode() {
        //root node at the beginning of the list
        return currentTreeNodes.getFirst();
    }

    /**
     * Also stores the flat element list in BCCAExportModel. A new builder is used on each call
     * because its state is never reset.
     */
    public static TreeNode<VentilationReportExportElement> buildVentilationReportTree() {
        Project project = EnergyStructureModel.getInstance().getProject();
        OperationBuildVentilationReportTree treeBuilder = new OperationBuildVentilationReportTree();
        //Project has no parent so it cannot use ContextHolder finder
        treeBuilder.addElement(project);
        // Shared systems are visited before the project, so an element reached by both traversals
        // keeps the position from this first visit.
        project.getPlot().getSharedSystemsNode().doOperation(treeBuilder);
        project.doOperation(treeBuilder);

        BCCAExportModel.getInstance().setVentilationReportElements(treeBuilder.getAllTreeElements());
        return treeBuilder.getRootNode();
    }

}
