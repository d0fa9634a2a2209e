/*
 * Builds a tree of BIM import differences: nodes for the project, buildings, zones, sectors,
 * parts, spaces and walls, each followed by nodes for attributes whose values came from the BIM
 * import. The static buildBimImportTree seeds the project root, then passes the builder to element
 * hierarchies in two phases: first non-wall elements, then walls reached through energetic sectors
 * and functional parts, so wall parents already have nodes. execute filters each visited element
 * by display type (ADD, CHANGE or DELETE) and by phase. addElement places each node under its
 * structural parent, found by identity search from the root. The collected wrappers are finally
 * handed to the BimImportModel singleton.
 */
package com.quasara.peb.logic.administrative.document.xml.BIM;

import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.attr.Source;
import com.quasara.peb.model.composite.IContextHolder;
import com.quasara.peb.model.composite.OperationFindByBimId;
import com.quasara.peb.model.composite.OperationMandatory;
import com.quasara.peb.model.composite.TreeNode;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.ParoiType;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.core.ProtectedVolume;
import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.core.VentilationZone;
import com.quasara.peb.model.core.Volume;
import com.quasara.peb.model.util.AbstractElementUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lombok.NonNull;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Each instance builds one tree: its fields only accumulate and have no reset.
 */
public class OperationBuildBimImportTree implements OperationMandatory {

    private static final Logger log = LogManager.getLogger(OperationBuildBimImportTree.class);
    /**
     * Singleton consulted to decide whether a zone is non-residential, which moves spaces and
     * walls under functional parts instead of energetic sectors.
     */
    private BimImportModel bimImportModel = BimImportModel.getInstance();
    /**
     * Keys are elements that already have a node (a ParoiType counts once its Paroi has one);
     * values list the attributes already shown for that element, so duplicate element or attribute
     * nodes are skipped.
     */
    private Map<AbstractElement, List<IElementAttributes>> alreadyAdded = new HashMap<>();
    /**
     * Every node in insertion order; the first is the root seeded by buildBimImportTree, and the
     * last is the fallback parent for element types without their own case.
     */
    private LinkedList<TreeNode<BimTreeNodeData>> currentTreeItems = new LinkedList<>();
    /**
     * Wrappers passed to BimImportModel at the end, in insertion order; the seeded project root is
     * not among them.
     */
    private Set<AbstractBimImportElement> allTreeElements = new LinkedHashSet<>();
    private BimXmlImporter bimXmlImporter;
    private BimTypeOfDisplay bimTypeOfDisplay;

    /**
     * Phase flag: when true only Paroi and ParoiType elements pass execute, when false only other
     * elements do.
     */
    private boolean onlyForParoi = false;

    @Override
    public Object execute(IContextHolder element, Object... params) {

        boolean isParoi = element instanceof Paroi || element instanceof ParoiType;
        // The phase test lets one builder run over overlapping hierarchies without adding walls in
        // the first pass or other elements in the second; with no display type set, nothing is
        // added.
        if (element instanceof AbstractElement abstractElement && (bimTypeOfDisplay != null &&
                (!onlyForParoi && !isParoi || onlyForParoi && isParoi))) {
            switch (bimTypeOfDisplay) {
                case ADD :
                    // ADD: the element has a BIM id that matches nothing of its class in the
                    // current model.
                    if (abstractElement.getBimId() != null && OperationFindByBimId.findElement(abstractElement.getClass(), abstractElement.getBimId()) == null) {
                        elementAndAttribsToAdd(abstractElement);
                    }
                    break;
                case CHANGE :
                    // CHANGE: the element matches an existing element by class and BIM id, and
                    // only its differing attributes are shown.
                    AbstractElement oldElement = OperationFindByBimId.findElement(abstractElement.getClass(), abstractElement.getBimId());
                    if (abstractElement.getBimId() != null && oldElement != null) {
                        elementAndAttribsToChange(abstractElement, oldElement);
                    }
                    break;
                case DELETE :
                    // DELETE: the visited elements come from the project, and one is listed when
                    // no imported building holds an element of the same class and BIM id.
                    if (abstractElement.getBimId() != null && bimXmlImporter != null && findElementInBimModel(abstractElement.getClass(), abstractElement.getBimId(), bimXmlImporter) == null) {
                        elementAndAttribsToAdd(abstractElement);
                    }
                    break;
                default : break;
            }
            
            
            }

        return null;
    }
    
    /**
     * The element node goes in first because addElement drops attributes whose element has no
     * entry in alreadyAdded.
     */
    private void elementAndAttribsToAdd(AbstractElement element) {

        //add first element with no attributes
        this.addElement(new BimImportElement(element));
                    
        //add the attributes coming from the BIM import
        Iterator<IElementAttributes> iterator = element.getAttributes().iterator();
        
        while (iterator.hasNext()) {
            IElementAttributes attribute = iterator.next();
            Source source = element.getValueHandler(attribute).getSource();
            // Only values whose source is the BIM import are listed; values from other sources
            // stay out of the tree.
            if (source == Source.BIM_IMPORT) {
                this.addElement(new BimImportAttribute(element, attribute));
            }
        }
    }
    
    /**
     * Collects BIM-imported attributes whose new value is non-null and differs from the old one
     * under equals; a null new value is skipped even if the old one was set. If nothing differs,
     * the element gets no node.
     */
    private void elementAndAttribsToChange(AbstractElement element, AbstractElement oldElement) {

        List<IElementAttributes> attributes = new ArrayList<>();
        
        Iterator<IElementAttributes> iterator = element.getAttributes().iterator();
        
        while (iterator.hasNext()) {
            IElementAttributes attribute = iterator.next();
            Source source = element.getValueHandler(attribute).getSource();
            if (source == Source.BIM_IMPORT) {
                Object newAttributeValue = element.getAttributeValue(attribute);
                Object oldAttributeValue = oldElement.getAttributeValue(attribute);
                if (newAttributeValue != null) {
                    if (!newAttributeValue.equals(oldAttributeValue)){
                        attributes.add(attribute);
                    }
                }
            }
        }
        
        if (!attributes.isEmpty()) {
            //add first element with no attributes
            this.addElement(new BimImportElement(element));
            Iterator<IElementAttributes> iterator2 = attributes.iterator();
            while (iterator2.hasNext()) {
                IElementAttributes attribute = iterator2.next();
                BimImportAttribute bimImportAttribute = new BimImportAttribute(element, attribute);
                // Keeps the existing element on the attribute wrapper so the old value stays
                // reachable from it.
                bimImportAttribute.setOldAbstractElement(oldElement);
                this.addElement(bimImportAttribute);
            }
        }
    }

    /**
     * Element wrappers go under their structural parent, or under the first tree item when none is
     * found; attribute wrappers go under their element's node. Each new node is appended to
     * currentTreeItems.
     */
    private void addElement(AbstractBimImportElement abstractBimImportElement) {
        AbstractElement abstractElement = abstractBimImportElement.getAbstractElement();
        // In DELETE mode nodes get this flag false, and walls get no link node.
        boolean isNotDelete = bimTypeOfDisplay != BimTypeOfDisplay.DELETE;
        BimTreeNodeData bimTreeNodeData = new BimTreeNodeData(abstractBimImportElement, isNotDelete);
        TreeNode<BimTreeNodeData> 	newElement 	= new TreeNode<BimTreeNodeData>(bimTreeNodeData);
        
        // The first call stores the seeded project as root, with no parent search and no
        // alreadyAdded entry.
        if (currentTreeItems.isEmpty()) { //special case, empty tree
            currentTreeItems.addLast(newElement);
        } else {
            // Null while only the root exists, so findParent finds nothing; for example a Space
            // arriving second is logged and attached to the project.
            TreeNode<BimTreeNodeData> 	root 		= this.getRootElement();
            TreeNode<BimTreeNodeData> 	parent;
        
            if (abstractBimImportElement instanceof BimImportElement) {
                if (!alreadyAdded.containsKey(abstractElement)){

                    parent = null; // init parent to null

                    switch (abstractElement) {
                        // A space in a non-residential functional zone hangs under its functional
                        // part, otherwise under that part's energetic sector; with no functional
                        // part the parent stays null.
                        case Space space -> {
                            if (space.getFunctionalZone() != null && bimImportModel.isNonResidentialBIM(space.getFunctionalZone()))
                                parent = findParent(root, space.getFunctionalPart());
                            else if (space.getFunctionalPart() != null)
                                parent = findParent(root, space.getFunctionalPart().getEnergeticSector());
                        }
                        // A ParoiType gets no node of its own: it is only registered so its
                        // attributes can be added, and those are placed under the Paroi node.
                        case ParoiType paroiType -> {
                            Paroi paroi = paroiType.getParoi();
                            if (alreadyAdded.containsKey(paroi)) {
                                alreadyAdded.put(abstractElement, new ArrayList<>());
                                return;
                            } else {
                                // add the parent 'Paroi' element instead
                                addElement(new BimImportElement(paroi));
                                // The ParoiType is recorded with an empty attribute list so its
                                // attributes can attach under the new Paroi node.
                                alreadyAdded.put(abstractElement, new ArrayList<>());
                                return;
                            }
                        }
                        case Paroi paroi -> {
                            // Volumes are copied into a set so one can be removed for the link
                            // node without touching the wall's own list; a wall with no volumes
                            // keeps a null parent.
                            Set<Volume> volumes = new HashSet<>(paroi.getVolumes());
                            Iterator<Volume> volumeIterator = volumes.iterator();
                            if (volumeIterator.hasNext()) {

                                // A wall shared by two volumes appears twice: a regular node under
                                // the first volume's parent and a link node under the other's.
                                boolean twoVolumes = paroi.getVolumes().size() > 1;
                                // if paroi is in 2 different volumes
                                if (twoVolumes && isNotDelete) {
                                    // create a link wall
                                    if (((BimImportElement) abstractBimImportElement).isLinkElement()) {
                                        // remove volume as it will be handled from the regular element
                                        volumeIterator.next();
                                        // The link node skips the first volume and takes the next,
                                        // so its parent differs from the regular node's.
                                        volumeIterator.remove();
                                    } else {
                                        // The link node is added recursively before this regular
                                        // node; paroi was not yet in alreadyAdded at the check
                                        // above, so both nodes are created.
                                        addElement(new BimLinkedImportElement(paroi, (BimImportElement) abstractBimImportElement));
                                    }
                                }
                                Volume volume = volumeIterator.next();
                                parent = getParoiParent(root, volume);

                                // if delete element and no parent was found, try the other volume
                                if (twoVolumes && parent == null && !isNotDelete) {
                                    volume = volumeIterator.next();
                                    parent = getParoiParent(root, volume);
                                }
                            }

                        }
                        case FunctionalPart functionalPart -> parent = findParent(root, functionalPart.getEnergeticSector());
                        case EnergeticSector energeticSector -> parent = findParent(root, energeticSector.getVentilationZone());
                        case VentilationZone ventilationZone -> parent = findParent(root, ventilationZone.getFunctionalZone());
                        case FunctionalZone functionalZone -> parent = findParent(root, functionalZone.getProtectedVolume());
                        case ProtectedVolume protectedVolume -> parent = findParent(root, protectedVolume.getBuilding());
                        // Buildings hang directly under the project root.
                        case Building building -> parent = currentTreeItems.getFirst(); // setting the building as a child of the project
                        // Other element types go under the most recently added node, which may be
                        // an attribute node.
                        default -> parent = currentTreeItems.getLast();
                    }


                    // A missing parent is logged and the node falls back to the first tree item.
                    if (parent != null)
                        parent.getChildren().add(newElement);
                    else { // no parent found: attach to the first tree item
                        log.info("could not find parent of : {} adding at the end of tree", abstractElement);
                        (currentTreeItems.getFirst()).getChildren().add(newElement);
                    }

                    currentTreeItems.addLast(newElement);

                    // An empty list marks the element as present; its attribute nodes are recorded
                    // in it as they are added.
                    alreadyAdded.put(abstractElement, new ArrayList<>());
                    allTreeElements.add(abstractBimImportElement);
                }} else if (abstractBimImportElement instanceof BimImportAttribute bimImportAttribute){
                // Attributes of elements without a node are dropped silently.
                if (alreadyAdded.containsKey(abstractElement)) {
                    List<IElementAttributes> iElementAttributes = alreadyAdded.get(abstractElement);
                    @NonNull IElementAttributes bimAttribute = bimImportAttribute.getBimAttribute();
                    if (!iElementAttributes.contains(bimAttribute)){
                        //add attribute
                        if (abstractElement instanceof ParoiType paroiType) {
                            // ParoiType attributes attach to the Paroi node, since the type has
                            // none.
                            parent = findParent(root, paroiType.getParoi());
                        } else {
                            parent = findParent(root, abstractElement);
                        }

                        if (parent != null) {
                            parent.getChildren().add(newElement);
                        } else { // no parent found: attach to the first tree item
                            (currentTreeItems.getFirst()).getChildren().add(newElement);
                        }

                        currentTreeItems.addLast(newElement);
                        iElementAttributes.add(bimAttribute);
                        allTreeElements.add(abstractBimImportElement);
                    }
                }
            }
            
        }
    }

    /**
     * Returns the collected set itself, not a copy.
     */
    private Set<AbstractBimImportElement> getAllTreeElements() {
        return allTreeElements;
    }

    private TreeNode<BimTreeNodeData> getRootElement(){
        // Returns the root only when at least one node was added beside it, so a comparison with
        // no differences makes buildBimImportTree return null.
        if (currentTreeItems.size() > 1)
            return currentTreeItems.getFirst();
        return null;
    }

    /**
     * Same parent rule as for spaces: functional part in a non-residential zone, energetic sector
     * otherwise.
     */
    private TreeNode<BimTreeNodeData> getParoiParent(TreeNode<BimTreeNodeData> root, Volume volume) {
        TreeNode<BimTreeNodeData> parent;
        if (volume.getFunctionalZone() != null && bimImportModel.isNonResidentialBIM(volume.getFunctionalZone()))
            parent = findParent(root, volume.getFunctionalPart());
        else
            parent = findParent(root, volume.getEnergeticSector());
        return parent;
    }


    /**
     * Non-wall elements are passed through first so energetic sectors and functional parts already
     * have nodes when the wall pass looks them up.
     */
    public static TreeNode<BimTreeNodeData> buildBimImportTree(Project project, BimXmlImporter bimXmlImporter, BimTypeOfDisplay typeOfDisplay) {
        OperationBuildBimImportTree treeBuilder  = new OperationBuildBimImportTree();
        treeBuilder.setBimTypeOfDisplay(typeOfDisplay);
        treeBuilder.setBimXmlImporter(bimXmlImporter);
        //start with root project
        treeBuilder.addElement(new BimImportElement(project));

        //special case, delete, start with project then
        if (typeOfDisplay == BimTypeOfDisplay.DELETE) {
            //first we go through the project
            project.doOperation(treeBuilder);
            // Wall pass over the project's energetic sectors and functional parts.
            treeBuilder.setOnlyForParoi(true);
            //get all energetic sectors
            List<EnergeticSector> energeticSectors = AbstractElementUtil.getAllElement(project, EnergeticSector.class);
            for (EnergeticSector energeticSector : energeticSectors) {
                energeticSector.doOperation(treeBuilder);
            }
            //get all functional parts
            List<FunctionalPart> functionalParts = AbstractElementUtil.getAllElement(project, FunctionalPart.class);
            for (FunctionalPart functionalPart : functionalParts) {
                functionalPart.doOperation(treeBuilder);
            }
            treeBuilder.setOnlyForParoi(false);
        } else {
            //add all buildings first
            treeBuilder.setOnlyForParoi(false);
            // Buildings here come from the imported model, not the project.
            List<Building> buildings = bimXmlImporter.getAdapter().getImportedElementsOfType(Building.class);
            for (Building building : buildings) {
                building.doOperation(treeBuilder);
            }
            //get all energetic sectors
            treeBuilder.setOnlyForParoi(true);
            List<EnergeticSector> energeticSectors = bimXmlImporter.getAdapter().getImportedElementsOfType(EnergeticSector.class);
            for (EnergeticSector energeticSector : energeticSectors) {
                energeticSector.doOperation(treeBuilder);
            }
            //get all functional parts
            List<FunctionalPart> functionalParts = bimXmlImporter.getAdapter().getImportedElementsOfType(FunctionalPart.class);
            for (FunctionalPart functionalPart : functionalParts) {
                functionalPart.doOperation(treeBuilder);
            }
            treeBuilder.setOnlyForParoi(false);
        }

        // Registers the collected wrappers with the model singleton under this display type.
        BimImportModel.getInstance().addAllTreeElements(treeBuilder.getAllTreeElements(), typeOfDisplay);
        return treeBuilder.getRootElement();
    }

    /**
     * Depth-first search for the node holding this exact element instance (compared by identity,
     * not equals); only nodes holding a BimImportElement that is not a link element can match, so
     * attributes and children attach to the regular node. Returns null for a null start node or no
     * match.
     */
    public static TreeNode<BimTreeNodeData> findParent(TreeNode<BimTreeNodeData> parent, AbstractElement element) {
        List<TreeNode<BimTreeNodeData>> children;

        if (parent != null) {
            // same object we found
            if (parent.getData().getElement().getAbstractElement() == element && parent.getData().getElement() instanceof BimImportElement bimImportElement && !bimImportElement.isLinkElement()) return parent;

            // go through the children
            children = parent.getChildren();
            for (TreeNode<BimTreeNodeData> child : children){
                // test each child
                TreeNode<BimTreeNodeData> found = findParent(child, element);

                if (found != null)
                    return found; // we found our node.
            }
        }
        // not found.
        return null;
    }

    /**
     * Depth-first search for the first node whose element's class equals aClass exactly;
     * subclasses do not match, and a null root or node data gives null.
     */
    public static TreeNode<BimTreeNodeData> findChildOfClass(TreeNode<BimTreeNodeData> root, Class aClass) {
        // check the node
        if (root == null || root.getData() == null) return null;
        if (root.getData().getElement().getAbstractElement().getClass() == aClass) return root;

        // check children.
        for (TreeNode<BimTreeNodeData> child : root.getChildren()){

            TreeNode<BimTreeNodeData> parentOfClass = findChildOfClass(child, aClass);
            if (parentOfClass != null) return parentOfClass; // we found our node.
        }

        // not found.
        return null;
    }

    /**
     * Runs one OperationFindByBimId over every imported building and returns what that finder
     * recorded.
     */
    private static <T extends AbstractElement> T findElementInBimModel(Class<T> clazz, String bimID, BimXmlImporter bimXmlImporter) {
        List<Building> buildings = bimXmlImporter.getAdapter().getImportedElementsOfType(Building.class);
        // use a find by bimId operation on each building
        OperationFindByBimId<T> finder = new OperationFindByBimId<>(clazz, bimID);
        Iterator<Building> iterator = buildings.iterator();
        while (iterator.hasNext()) {
            Building building = iterator.next();
            building.doOperation(finder);
        }
        return finder.getFindObject();
    }


    public void setBimXmlImporter(BimXmlImporter bimXmlImporter) {
        this.bimXmlImporter = bimXmlImporter;
    }

    public void setBimTypeOfDisplay(BimTypeOfDisplay bimTypeOfDisplay) {
        this.bimTypeOfDisplay = bimTypeOfDisplay;
    }

    public void setOnlyForParoi(boolean onlyForParoi) {
        this.onlyForParoi = onlyForParoi;
    }
}
