/*
 * Builds a dashboard that shows, for each building and functional zone covered by the controller's
 * current node, how each applicable exigence stands. Each zone gets a collapsible task pane
 * listing its exigences with a count of incomplete elements. Each exigence has a hidden panel
 * listing the elements mapped to it with red or green bullets, and each element has its own hidden
 * detail panel: missing attributes and formula errors for red ones, a results link for green ones.
 * Every hidden panel is stored in errorLists under the key also given to the link label that
 * refers to it. The numError and firstTaskPane fields carry state from one createUPebPanel call to
 * the next.
 */
package com.quasara.peb.ui.swing.dashboard;

import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.exigences.ref.IExigence;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.model.services.DataManager;
import com.quasara.peb.model.services.FunctionalZoneServices;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.ui.swing.component.label.JLinkLabel;
import com.quasara.peb.ui.swing.component.pane.GXTaskPane;
import com.quasara.peb.ui.swing.component.panel.BasicForm;
import com.quasara.peb.util.ImgRes;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.PEBIcon;
import com.quasara.peb.util.validation.ValidationError;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ExigenceDashboardPanel extends AbstractDashboardPanel {

    private static final Logger log = LogManager.getLogger(ExigenceDashboardPanel.class);
    
    /**
     * Source of the buildings and of the exigence result structure; when it is null the panel
     * shows only the unavailable message.
     */
    protected Project project;
    
    /**
     * Running count of incomplete elements for the exigence being built; createUPebPanel adds it
     * to the zone total and resets it to zero after each exigence.
     */
    private int numError = 0;
    /**
     * Stays true until the first task pane is built, so only the first zone pane of this dashboard
     * starts expanded.
     */
    private boolean firstTaskPane = true;

    public ExigenceDashboardPanel(DashboardModel dashboardModel, DashboardController dashboardController, Project project) {
        super(dashboardModel, dashboardController);
        
        this.project = project;
        log.debug("Display Dashboard Exigence Panel");
        // initialize reads project, so the field must be assigned before this call.
        initialize();
    }
    
    private void initialize() {
        // Zone panes are built only when the exigence result structure is non-empty and the
        // controller is not in its initial state; otherwise a single unavailable label is shown,
        // and the filler is added in both cases.
        if (project != null
             && project.getExigenceResultStructure() != null
             && !project.getExigenceResultStructure().isEmpty()
             && ! dashboardController.isInitialState()) {
            
            for (Building building : project.getBuildings()) {
                if (! dashboardController.isCoveredByCurrentNode(building)) {
                    continue;
                }
                // Zones come in the order given by AbstractElementUtil, and each must be covered
                // by the current node just as its building must.
                for (FunctionalZone fz : AbstractElementUtil.getOrderedFunctionZoneList(building)) {
                    if (! dashboardController.isCoveredByCurrentNode(fz)) {
                        continue;
                    }
                    addGui(createUPebPanel(building, fz), this, new Insets(5, 5, 0, 5), CENTER, BOTH);
                }
            }
        } else {
            addGui(new JLabel(Messages.getString("Dashboard.Unavailable")));
        }
        addFiller();
    }
    
    private JPanel createUPebPanel(Building building, FunctionalZone fz) {
    	
    	// Sum of numError over every applicable exigence of this zone, shown in brackets in the
    	// task pane title.
    	int numErrorFz = 0;
    	
        BasicForm fzPanel = new BasicForm("ExigenceDashboard.FZPanel");
        fzPanel.addGui(new JLabel(Messages.getString("Dashboard.Exigences.Intro")), new Insets(0, 0, 10, 0));
        
        List<IExigence> exigences = getExigenceListToDisplay(fz);
        
        for (IExigence iExigence : exigences) {
        	Exigence exigence = iExigence.getType();
        	
            String statsForCalc = Messages.getString("Exigences." + exigence.toString());
            
            // Skipping a non-applicable parent also skips its sub-exigences, even applicable ones.
            if (! iExigence.isApplicable()) {
                continue;
            }
            
            BasicForm exigencePanel = new BasicForm("ExigenceDashboard.ExigencePanel." + fz.getPebIdentifer() + "." + exigence.toString());
            exigencePanel.visible(false);
            
            // The sets are copied because the getters return the model's own sets when present,
            // and the addAll calls below would otherwise change dashboardModel's data.
            Set<AbstractElement> aeError = new HashSet<>(getIncompleteElements(exigence));
            Set<AbstractElement> aeMapping = new HashSet<>(getExigenceMapping(exigence));
            
            // Applicable sub-exigences merge their incomplete and mapped elements into the
            // parent's sets, so one list covers the parent and its sub-exigences.
            for (IExigence subExigence : iExigence.getSubExigences()) {
            	if (subExigence.isApplicable()) {
            		aeError.addAll(getIncompleteElements(subExigence.getType()));
            		aeMapping.addAll(getExigenceMapping(subExigence.getType()));
            	}
            }
            
            if (aeMapping != null) {       	
            	int i = 0;
                for (AbstractElement ae : aeMapping) {
                    
                	// Elements outside the zone are skipped before the counter moves, so the limit
                	// below counts only elements that belong to this zone.
                	if (! isIncludedInFz(ae, fz, VersionDependantValues.getInstance().isSystems2017())) {
                        continue;
                    }
                	// The test sees the value before the increment, so elements 1 to 26 get
                	// labels; from the 27th on, incomplete ones still add to numError but get no
                	// label or detail panel.
                	if (i++ > 25) {
                		if (aeError != null && aeError.contains(ae)) {
                			numError++;
                		}
                		continue;
                	}
                	
                    StringBuilder str = new StringBuilder();
                    str.append("<html>");
                    str.append(getCustomDisplayString(ae));
                    str.append("</html>");
                    // Key made of the zone and element hash codes plus the exigence name, so the
                    // same element gets a distinct detail panel under each zone and exigence.
                    String listenerKey = fz.hashCode() + "-" + exigence.toString() + "-" + ae.hashCode();
                    
                    if (aeError != null && aeError.contains(ae)) {
                        JLabel aeLabel = new JLinkLabel(str.toString(), this, listenerKey);
                        aeLabel.setIcon(getIcon(DashboardStatistics.BulletColor.RED));
                        
                        exigencePanel.addGui(aeLabel);                        
                        numError++;
                        // The full mapping is passed so that buildErrorPanel can leave out formula
                        // errors of the other mapped elements.
                        errorLists.put(listenerKey, buildErrorPanel(exigencePanel, iExigence, ae, fz, aeMapping));
                    } else {
                        
                        JLabel aeLabel = new JLinkLabel(str.toString(), this, listenerKey);
                        aeLabel.setIcon(getIcon(DashboardStatistics.BulletColor.GREEN));

                        exigencePanel.addGui(aeLabel);
                        errorLists.put(listenerKey, buildSuccessPanel(exigencePanel, exigence, ae));
                    }
                }
                // After the loop i equals the number of in-zone elements, so the ellipsis appears
                // whenever that number is above 25.
                if (i > 25) {
                	JLabel next = new JLabel("       ...");
                	exigencePanel.addGui(next);
                }
                
            }
            
            // Exigence-level key without an element hash; it ties the exigence label to the
            // exigencePanel registered below.
            String listenerKey = fz.hashCode() + "-" + exigence.toString();
            // Label text is the translated exigence name with the count, for example "name (3)"
            // when three included elements are incomplete.
            JLabel exigencelabel = new JLinkLabel(statsForCalc + " (" + numError + ")", this, listenerKey);

            if (numError == 0) {
                exigencelabel.setIcon(ImgRes.getIcon(PEBIcon.BULLET_GREEN));
            } else {
                exigencelabel.setIcon(ImgRes.getIcon(PEBIcon.BULLET_RED));
            }
            fzPanel.addGui(exigencelabel);          
            
            numErrorFz += numError;
            // Reset here so that the next exigence's count starts from zero.
            numError = 0;
            errorLists.put(listenerKey, exigencePanel);            
            fzPanel.addGui(exigencePanel, INSETS_20);
        }
        
        GXTaskPane tp = new GXTaskPane("ExigTB-UpebPanel", fz);
        tp.setCollapsed(true);
        if (firstTaskPane) {
            tp.setCollapsed(false);
            firstTaskPane = false;
        }
        tp.add(fzPanel);
        // Title example: with building B1, zone Z2 and 4 errors, the text reads "<Building> B1 -
        // <FunctionalZone> Z2 (4)" using the translated words.
        tp.setTitle(Messages.getString("Building") + " " + building.getName()
                    + " - " + Messages.getString("FunctionalZone") + " " + fz.getName()
                    + " (" + numErrorFz + ")");
        return tp;
    }
    
    /**
     * Returns the model's own set for the exigence, or a new empty set when the map or the entry
     * is null, so callers never receive null.
     */
    private Set<AbstractElement> getExigenceMapping(Exigence exigence) {
        Map<Exigence, Set<AbstractElement>> exigenceMapping = dashboardModel.getExigenceMapping();
        if (exigenceMapping != null && exigenceMapping.get(exigence) != null) {
            return exigenceMapping.get(exigence);
        } else {
            return new HashSet<AbstractElement>();
        }
    }

    /**
     * Same lookup as getExigenceMapping, on the incomplete-element map; never returns null.
     */
    private Set<AbstractElement> getIncompleteElements(Exigence exigence) {
        Map<Exigence, Set<AbstractElement>> exigenceIncompleteElements = dashboardModel.getExigenceIncompleteElements();
        if (exigenceIncompleteElements != null && exigenceIncompleteElements.get(exigence) != null) {
            return exigenceIncompleteElements.get(exigence);
        } else {
            return new HashSet<AbstractElement>();
        }
    }
    
    
    /**
     * Builds the hidden detail panel of one incomplete element, adds it to parentPanel and also
     * returns it so it can be registered in errorLists.
     */
    private JComponent buildErrorPanel(BasicForm parentPanel, IExigence iExigence, AbstractElement abstractElement,
            FunctionalZone fz, Set<AbstractElement> aeMapping) {
    	Exigence exigence = iExigence.getType();
    	
        BasicForm errorPanel = new BasicForm("ExigenceDashboard.Error." + fz.getPebIdentifer() + "."
                                                 + exigence.toString() + "." + abstractElement.getPebIdentifer());
        errorPanel.visible(false);

        // Regarde si les données nécessaires au calcul sont manquantes
        Map<AbstractElement, Set<IElementAttributes>> missingAttributesElementsMap = new HashMap<>();
        // On regarde si l'élément est une zone fonctionelle, si c'est le cas
        // on récupère les erreurs de ce checker
        if (abstractElement instanceof FunctionalZone) {
            // Exigence checker errors are gathered only when the element is itself a functional
            // zone; for other elements the map starts empty.
            missingAttributesElementsMap = getBlockingAttributesFromExigence((FunctionalZone) abstractElement, iExigence);
        } 
        
        // Every other mapped element has its own entry in the list, so its formula errors are left
        // out here to avoid repeating them.
        Set<AbstractElement> excludedElements = new HashSet<>(aeMapping);
        excludedElements.remove(abstractElement);
        List<ValidationError> formulaErrors = getFormulaErrorsForExigence(exigence, fz, excludedElements);

        // on récupère les erreurs de calcul
        for (Map.Entry<AbstractElement, Set<IElementAttributes>> entry : getBlockingAttributesFromCalculation(abstractElement, iExigence).entrySet()) {
            // computeIfAbsent merges the calculation's attributes into any set already found for
            // the element instead of replacing it.
            missingAttributesElementsMap.computeIfAbsent(entry.getKey(), k -> new HashSet<>()).addAll(entry.getValue());
        }
        
        for (IExigence subExigence : iExigence.getSubExigences()) {
        	if (subExigence.isApplicable()) {
        		// Sub-exigence formula errors use the same exclusion set as the parent's.
        		List<ValidationError> formulaErrorsForExigence = getFormulaErrorsForExigence(subExigence.getType(), fz, excludedElements);
        		if (! formulaErrorsForExigence.isEmpty()) {
        			formulaErrors.addAll(formulaErrorsForExigence);
        		}
        	}
        }
        
        // Si les données manquantes sont vides, on ajoute quand meme un message
        // d'erreur
        if (missingAttributesElementsMap.isEmpty() && formulaErrors.isEmpty()) {
            // When nothing specific can be reported, a generic message is still shown, whose link
            // passes the element to JumpToUtil.display.
            JLabel label = new JLinkLabel(Messages.getString("Dashboard.UndefinedError"),
            		e -> JumpToUtil.display(abstractElement));
            label.setIcon(ImgRes.getIcon(PEBIcon.BULLET_GO_RED));
            errorPanel.addGui(label);
            parentPanel.addGui(errorPanel, INSETS_20);
            return errorPanel;
        }
        
        Map<AbstractElement, Set<AbstractElement>> invalidFieldsByElement = getInvalidFieldsByElement(
            abstractElement, missingAttributesElementsMap, formulaErrors);

        // One error label is added per key of the map from getInvalidFieldsByElement.
        for (AbstractElement displayableElement : invalidFieldsByElement.keySet()) {
            // on construit un jlabel qui indique l'erreur sur l'élément mais
            // aussi l'erreur sur les sous éléments
            JLabel label = getErrorLabel(missingAttributesElementsMap, formulaErrors, invalidFieldsByElement,
                                         displayableElement);
            errorPanel.addGui(label);
        }
        parentPanel.addGui(errorPanel, INSETS_20);
        return errorPanel;
    }
    
    /**
     * Copies the DataManager map entry by entry into fresh sets, so the later merge in
     * buildErrorPanel does not alter DataManager's sets; a null result gives an empty map.
     */
    private Map<AbstractElement, Set<IElementAttributes>> getBlockingAttributesFromExigence(FunctionalZone abstractElement, IExigence iExigence) {
        Map<AbstractElement, Set<IElementAttributes>> missingAttributesElementsMap = new HashMap<>();
        Map<AbstractElement, Set<IElementAttributes>> missingAttrByExig = DataManager.getInstance().getExigenceErrorsAsMap(iExigence.getType(),
            abstractElement);
        if (missingAttrByExig != null) {
            for (AbstractElement element : missingAttrByExig.keySet()) {
                Set<IElementAttributes> setEA = missingAttributesElementsMap.get(element);
                if (setEA == null) {
                    setEA = new HashSet<>();
                }
                setEA.addAll(missingAttrByExig.get(element));
                missingAttributesElementsMap.put(element, setEA);
            }
        }
        return missingAttributesElementsMap;
    }    
    
    
    /**
     * Collects missing attributes from the applicable calculations of the exigence and of its
     * applicable sub-exigences; with putAll, when several calculations report the same element the
     * set from the last one is kept.
     */
    private Map<AbstractElement, Set<IElementAttributes>> getBlockingAttributesFromCalculation (AbstractElement abstractElement, IExigence iExigence) {
        Map<AbstractElement, Set<IElementAttributes>> toReturn = new HashMap<>();
        
        for (Calculation calculation : iExigence.getApplicableCalculations()) {
            toReturn.putAll(getMissingAttributesFromCalculations(calculation, abstractElement));
        }
        
        for (IExigence subExigence : iExigence.getSubExigences()) {
        	if (subExigence.isApplicable()) {
        		for (Calculation calculation : subExigence.getApplicableCalculations()) {
        			toReturn.putAll(getMissingAttributesFromCalculations(calculation, abstractElement));
        		}
        	}
        }
        
        return toReturn;
    }
    
   
    /**
     * Walks the exigence's incomplete elements, drops those outside the zone or in
     * excludedElements, and concatenates their DataManager formula errors into a new mutable list,
     * which is empty when nothing matches.
     */
    private List<ValidationError> getFormulaErrorsForExigence(Exigence exigence, FunctionalZone functionalZone, Set<AbstractElement> excludedElements) {
    	List<ValidationError> validationErrors = new ArrayList<>();

    	Set<AbstractElement> elementSet = getIncompleteElements(exigence);
        if (elementSet != null && !elementSet.isEmpty()) {
        	for (AbstractElement abstractElement : elementSet) {
        		if (! isIncludedInFz(abstractElement, functionalZone, VersionDependantValues.getInstance().isSystems2017())) {
        			continue;
        		}
        		if (excludedElements.contains(abstractElement)) {
        			continue;
        		}
        		validationErrors.addAll(DataManager.getInstance().getFormulaErrors(abstractElement));     		
        	}
        }
        
        return validationErrors;
    }
    
    /**
     * The success panel's identifier holds only the element id, and its link passes the element to
     * JumpToUtil.displayResults only when it is not null.
     */
    private JComponent buildSuccessPanel(BasicForm parentPanel, Exigence exigence, AbstractElement abstractElement) {
        BasicForm successPanel = new BasicForm("ExigenceDashboard.Success." + abstractElement.getPebIdentifer());
        successPanel.visible(false);        

        JLabel label = new JLinkLabel(Messages.getString("Dashboard.Result.OkAndLink"), new ActionListener() {
    		
    		@Override
    		public void actionPerformed(ActionEvent e) {
    			if (abstractElement != null) {
    				JumpToUtil.displayResults(abstractElement);
    			}
    		}
    	});
        
        
        label.setIcon(ImgRes.getIcon(PEBIcon.BULLET_GO_GREEN));        
        successPanel.addGui(label);
        parentPanel.addGui(successPanel, INSETS_20);
        return successPanel;
    }
    
    /**
     * Keeps the order given by FunctionalZoneServices and keeps only exigences flagged for the
     * dashboard; applicability is checked later by the caller.
     */
    public static List<IExigence> getExigenceListToDisplay(FunctionalZone fz) {
    	return FunctionalZoneServices.getSortedExigences(fz).stream()
    		.filter(IExigence::isDisplayedInDashBoard)
    		.collect(Collectors.toList());
    }

}
