/*
 * Builds and shows a modal dialog that stacks project, building and functional-zone attribute
 * editors beside a help view, and enables its OK button only once the values required for the
 * plot's region are filled in. The static start methods switch request display off, build and show
 * the dialog, then switch it back on and notify the project. Because the dialog is modal,
 * setVisible blocks until dispose, so that notification runs only after the dialog closes. While
 * the dialog is displayed, every attribute change on a plot, project information, building or
 * functional zone re-runs the OK-button check and the field enablement. The static projectLevel
 * flag is written by each start call and read by the constructor and by every listener callback.
 */
package com.quasara.peb.ui.swing.popup;

import com.quasara.peb.model.action.ActionsFacade;
import com.quasara.peb.model.action.ClickCommand;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.Plot;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.core.ProtectedVolume;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.notification.AttributeChangeListener;
import com.quasara.peb.model.notification.NotificationsFacade;
import com.quasara.peb.model.notification.RequestDisplayHandler;
import com.quasara.peb.model.project.ProjectInformation;
import com.quasara.peb.model.ref.PermisRequestDateUtil;
import com.quasara.peb.model.services.CoreServices;
import com.quasara.peb.model.services.ServicesFacade;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.util.EditorContextHandler;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.ui.swing.common.GuiContext;
import com.quasara.peb.ui.swing.common.UITools;
import com.quasara.peb.ui.swing.component.label.InfoLabel;
import com.quasara.peb.ui.swing.component.panel.BasicForm;
import com.quasara.peb.ui.swing.help.HelpView;
import com.quasara.peb.util.Messages;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

public class ModalDialogProjectAttributeEditor extends JDialog implements AttributeChangeListener {
   
    /**
     * Always created, even when the project form is not shown, because the OK action, the
     * OK-button check and the field enablement all reach the project, plot and project information
     * through its entity.
     */
    private PopUpProjectAttributeEditor projectAttribEditor ;
    /**
     * Holds only the building editors that were actually added to the form, which happens only
     * when showBuilding is true.
     */
    private List<PopUpBuildingAttributeEditor> buildingAttribEditors ;
    /**
     * Also holds zone editors that are not on screen (showFZ false), so the OK-button checks still
     * cover those zones.
     */
    private List<PopUpFunctionalZoneAttributeEditor> fzAttribEditors ;
    /**
     * Static, so it is shared by every instance and set again by each start call before the dialog
     * is built.
     */
    private static boolean projectLevel;
    
    private static final double DIVIDER_POSITION = 0.7d;
    /**
     * Used as the preferred height of a BIM dialog and as the height of the scroll pane.
     */
    private static final int DIALOG_HEIGHT = 500 ;
    /**
     * Applied only as the preferred width of a BIM dialog, for example 950 x 500.
     */
    private static final int FORM_WIDTH_BIM = 950 ;
    /**
     * Together with FORM_HEIGHT, this is the preferred size given to each editor when not in BIM
     * mode, so pack() sizes the dialog from the editors.
     */
    private static final int FORM_WIDTH = 1000 ;
    private static final int FORM_HEIGHT = 130 ;
    
    private boolean isBim;
    
    /**
     * Wraps the single building in a list and opens the non-BIM form. Request display stays
     * disabled for the whole time the dialog is open.
     */
    public static void startForm(boolean showProject, boolean showBuilding, boolean showFZ, Building building) {
        projectLevel = showProject;
        RequestDisplayHandler.getInstance().setEnabled(false);
        initializeDialog(showProject, showBuilding, showFZ, Collections.singletonList(building), false);
        RequestDisplayHandler.getInstance().setEnabled(true);
        NotificationsFacade.getInstance().notify(EnergyStructureModel.getInstance().getProject());
    }
    
    /**
     * Same sequence as startForm, but takes every building of the list and uses BIM sizing and
     * layout.
     */
    public static void startFormBim(boolean showProject, boolean showBuilding, boolean showFZ, List<Building> buildings) {
        projectLevel = showProject;
        RequestDisplayHandler.getInstance().setEnabled(false);
        initializeDialog(showProject, showBuilding, showFZ, buildings, true);
        RequestDisplayHandler.getInstance().setEnabled(true);
        NotificationsFacade.getInstance().notify(EnergyStructureModel.getInstance().getProject());
    }
    
    /**
     * A BIM dialog gets a fixed preferred size of 950 x 500. A non-BIM dialog is sized by pack()
     * from its editors' preferred sizes.
     */
    private static void initializeDialog(boolean showProject, boolean showBuilding, boolean showFZ, 
            List<Building> buildings, boolean bim) {
        JDialog dialog = new ModalDialogProjectAttributeEditor(GuiContext.instance().getMainFrame(), 
                showProject, showBuilding, showFZ, buildings, bim);     
        if (bim) {
            dialog.setPreferredSize(new Dimension(FORM_WIDTH_BIM, DIALOG_HEIGHT));
        }     
        // The window close button does nothing, so the OK action's dispose is the only way shown
        // here to close the dialog.
        dialog.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        dialog.pack();
        // A null parent centres the dialog on the screen.
        dialog.setLocationRelativeTo(null);
        dialog.setVisible(true);
    }
    
    /**
     * Assigned in the constructor before the first OK-button check. The change listener that also
     * uses it is registered only in addNotify, which runs later, during pack().
     */
    private JButton cmd;
    
    private ModalDialogProjectAttributeEditor(Frame frame, boolean showProject, boolean showBuilding, boolean showFZ, 
            List<Building> buildings, boolean bim) {
        super(frame, true);        
        isBim = bim;
        fzAttribEditors = new ArrayList<>();
        buildingAttribEditors = new ArrayList<>();
        // The title follows the first true flag in the order project, building, zone, and stays
        // empty if none is set.
        String title = "";
        
        if (showProject) {
            title = Messages.getString("MainFrame.CreateDlgTitle");
        } else if (showBuilding) {
            title = Messages.getString("ActionAddBuiding");
        } else if (showFZ) {
            title = Messages.getString("ActionAddFunctionalZone");
        }
        setTitle(title);
        
        BasicForm pnl = new BasicForm("ModalDialogProject.MainPanel"); 
        
        Project p = EnergyStructureModel.getInstance().getProject();
        
        if (bim) {
            InfoLabel infoLabel = new InfoLabel("project.created.with.bim");
            pnl.addGui(infoLabel);
        }
        
        projectAttribEditor = new PopUpProjectAttributeEditor(p);     
        // When the project changes, the building and zone editors are refreshed so they show
        // values that depend on the project.
        projectAttribEditor.setOnChangeCommand(new ClickCommand() {
            @Override
            public void execute() {
               buildingAttribEditors.forEach(PopUpBuildingAttributeEditor::refreshAttributes);
               fzAttribEditors.forEach(PopUpFunctionalZoneAttributeEditor::refreshAttributes);
            }
        });
           
        // The scroll pane is placed in the split pane only in BIM mode. Otherwise the form panel
        // is added directly.
        JScrollPane scrollPnl = new JScrollPane(pnl);
        scrollPnl.setSize(new Dimension(665, DIALOG_HEIGHT));
        scrollPnl.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        scrollPnl.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
    
        HelpView helpView = GuiContext.instance().getHelpController().createHelpView();
        helpView.setSearchVisible(false);
        JSplitPane mainSplitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
        
        if (bim) {
            mainSplitPane.setLeftComponent(scrollPnl);
            mainSplitPane.setDividerLocation(665);
        } else {
            mainSplitPane.setLeftComponent(pnl);
            mainSplitPane.setDividerLocation(700);
        }
        mainSplitPane.setRightComponent(helpView);
        // A weight of 1.0 gives all extra width to the form on the left, so the help view keeps
        // its width when the dialog is resized.
        mainSplitPane.setResizeWeight(1.0);
        mainSplitPane.setDividerSize(8);
        mainSplitPane.setOneTouchExpandable(true);
           
        if (showProject) {
            pnl.addGui(projectAttribEditor);
        }
             
        if (!bim) {
            projectAttribEditor.setPreferredSize(new Dimension(FORM_WIDTH, FORM_HEIGHT));
        }
        
        // An editor is built for every building, but it is added to the form and tracked only when
        // showBuilding is true.
        for (Building building : buildings) {
            PopUpBuildingAttributeEditor buildingAttribEditor = new PopUpBuildingAttributeEditor(building);
            if (!bim) {
                buildingAttribEditor.setPreferredSize(new Dimension(FORM_WIDTH, FORM_HEIGHT));
            } 
            if (showBuilding) {
                pnl.addGui(buildingAttribEditor);
                buildingAttribEditors.add(buildingAttribEditor);
                if (!building.getFunctionalZones().isEmpty()) {
                    for (FunctionalZone functionalZone : building.getFunctionalZones()) {
                        PopUpFunctionalZoneAttributeEditor fzAttribEditor = new PopUpFunctionalZoneAttributeEditor(functionalZone);
                        if (showFZ) {
                            pnl.addGui(fzAttribEditor);
                        }
                        fzAttribEditors.add(fzAttribEditor);
                    }
                    // Resizes every zone editor collected so far, including those of earlier
                    // buildings, to the standard form size.
                    if (!bim) {
                       fzAttribEditors.forEach(e -> e.setPreferredSize(new Dimension(FORM_WIDTH, FORM_HEIGHT)));
                    }  
                } else {
                    // A building without zones gets one editor for the first unclassified zone
                    // found in the first building of the list. That zone may be null when every
                    // zone already has a class type.
                    FunctionalZone fz = findNewFunctionalZone(buildings.getFirst());
                    PopUpFunctionalZoneAttributeEditor fzAttribEditor = new PopUpFunctionalZoneAttributeEditor(fz);
                    if (showFZ) {
                        pnl.addGui(fzAttribEditor);
                    }
                    fzAttribEditors.add(fzAttribEditor);
                }
            }
        }
               
        // In zone-only mode, one editor is built for the first unclassified zone of the first
        // building. This is the only editor that is checked when the OK button is evaluated.
        if (!showBuilding && showFZ) {
            FunctionalZone fz = findNewFunctionalZone(buildings.getFirst());
            PopUpFunctionalZoneAttributeEditor fzAttribEditor = new PopUpFunctionalZoneAttributeEditor(fz);
            pnl.addGui(fzAttribEditor);
            if (!bim) {
                fzAttribEditor.setPreferredSize(new Dimension(FORM_WIDTH, FORM_HEIGHT));
            } 
            fzAttribEditors.add(fzAttribEditor);       
        }
        
        cmd = new JButton(Messages.getString("ok"));
        // When project.isRW() holds and the project has buildings, updatePrimaryBuilding runs for
        // each building, and the editor context is refreshed for any building that is primary
        // after the call. The transaction is committed in every case before the dialog is
        // disposed.
        cmd.addActionListener(event -> {
            Project project = projectAttribEditor.getEntity().getProject();
            List<Building> allBuildings = project.getBuildings();
            if (project.isRW() && allBuildings != null && !allBuildings.isEmpty()) { 
                CoreServices coreServices = ServicesFacade.getInstance().getCoreServices();
                for (Building building : allBuildings) {
                    coreServices.updatePrimaryBuilding(project, allBuildings, building);
                    if (building.isPrimary()) {
                        EditorContextHandler.refreshContext(project, null);
                    }
                }
            }    
            ActionsFacade.instance().commitTransaction();       
            dispose();
        });
        
        UITools.fixDimension(cmd, 70, 24);
        pnl.addGui(cmd , new Insets(5, 15, 5, 15) , BasicForm.CENTER, BasicForm.NONE);
        
        // Runs once before the dialog is shown, so the field states and the OK button are correct
        // from the start.
        disableAttributes(projectLevel);
        enableDisableOKButton();
        pnl.labelizeAttribute();
        pnl.addFiller();
        setContentPane(mainSplitPane);         
    }
    
    /**
     * Walks protected volumes in order and returns the first zone whose class-type attribute has
     * no value. For example, with volumes [A: z1 typed, z2 untyped], it returns z2. Returns null
     * if every zone is typed.
     */
    private FunctionalZone findNewFunctionalZone(Building b) {
        for (ProtectedVolume protectedVolume : b.getProtectedVolumes()) {
            for (FunctionalZone functionalZone : protectedVolume.getFunctionalZones()) {
                if (functionalZone.getAttributeValue(functionalZone.getFunctionalZoneClassTypeAttribute()) == null) {
                    return functionalZone;
                }
            }
        }
        return null;
    }
  
    /**
     * Registers for changes on four element classes when the dialog gets its native peer (during
     * pack() or show). removeNotify removes the registration on dispose, so a closed dialog
     * receives no further changes.
     */
    @Override
    public void addNotify() {
        AttributeChangeHandler.instance().registerAttributeChangeListener(this , Plot.class);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this , ProjectInformation.class);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this , Building.class);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this , FunctionalZone.class);
        super.addNotify();
    }  
  
    @Override
    public void removeNotify() {
        AttributeChangeHandler.instance().removeAttributeChangeHandler(this);
        super.removeNotify();
    }
    
    @Override
    public void attributeChanged(Object object, Object attribute) {
    	enableDisableOKButton();
        disableAttributes(projectLevel);
    }
    
    /**
     * Acts only at project level. Each region's building and zone fields are enabled only when the
     * project is in that region and its single request date is set. For example, with isRW() true
     * and the RW single date set, but isRB() false, the RW fields are enabled and all RB fields
     * are disabled.
     */
    private void disableAttributes(boolean projectLevel) {
        if (projectLevel) {
            boolean isRWDateDefined = projectAttribEditor.getEntity().getProject().isRW() && projectAttribEditor.getEntity().getProjectInformation().getAttributeValue(ElementAttributes.PROJECTINFO_PERMIS_REQUEST_SINGLE_DATE_RW) != null;
            boolean isRBCDateDefined = projectAttribEditor.getEntity().getProject().isRB() && projectAttribEditor.getEntity().getProjectInformation().getAttributeValue(ElementAttributes.PROJECTINFO_PERMIS_REQUEST_SINGLE_DATE_RBC) != null;
            
            buildingAttribEditors.forEach(e -> e.constructionRW.setEnabled(isRWDateDefined));
            buildingAttribEditors.forEach(e -> e.constructionRB.setEnabled(isRBCDateDefined));

            buildingAttribEditors.forEach(e -> e.surfaceRB_BN.setEnabled(isRBCDateDefined));
            buildingAttribEditors.forEach(e -> e.surfaceRB_RS.setEnabled(isRBCDateDefined));
            buildingAttribEditors.forEach(e -> e.surfaceRB_RL.setEnabled(isRBCDateDefined));
            
            fzAttribEditors.forEach(e -> e.selectionRW.setEnabled(isRWDateDefined));
            fzAttribEditors.forEach(e -> e.selectionRB.setEnabled(isRBCDateDefined));
            fzAttribEditors.forEach(e -> e.fzConstructionTypeRB.setEnabled(isRBCDateDefined));
        }
    }
    
    /**
     * With a null region the button stays disabled. Each region case either enables the button and
     * returns, or breaks to the final disable.
     */
    private void enableDisableOKButton() {
        ElementAttributes region = projectAttribEditor.getEntity().getPlot().getRegion();
        if (region != null) {
            // This shortcut applies only to BIM dialogs outside project level. The button is
            // enabled when every building has a construction type and every zone has a class type.
            // The attribute to check is taken from the first editor's entity. An empty editor list
            // passes its check.
            if (isBim && !projectLevel && ((buildingAttribEditors.isEmpty() || buildingAttribEditors.stream().allMatch(
    	        e -> e.getEntity().getAttributeValue(buildingAttribEditors.getFirst().getEntity()
    	        .getConstructionTypeAttribute()) != null)) && (fzAttribEditors.isEmpty() || fzAttribEditors.stream().allMatch(
    	        e -> e.getEntity().getAttributeValue(fzAttribEditors.getFirst().getEntity().getFunctionalZoneClassTypeAttribute()) != null)))) {
    		cmd.setEnabled(true);
    		return;
    	} else {
            switch (region) {
           
                // The single request date is required only at project level. The request date, the
                // start-date check, an RW construction type on every building and an RW class type
                // on every zone are always required.
                case WALLONIE:  
                    if (((projectAttribEditor.getEntity().getProjectInformation().getAttributeValue(ElementAttributes.PROJECTINFO_PERMIS_REQUEST_SINGLE_DATE_RW) == null) && projectLevel) ||
                    	projectAttribEditor.getEntity().getProjectInformation().getAttributeValue(
                    		ElementAttributes.PROJECTINFO_PERMIS_REQUEST_DATE_RW) == null ||
                    	! PermisRequestDateUtil.isStartDateRWAfterOrEqualV1(projectAttribEditor.getEntity()) ||
                    	! buildingAttribEditors.stream().allMatch(e -> e.getEntity().getAttributeValue(ElementAttributes.CONSTRUCTION_TYPE_RW) != null) ||
                    		!fzAttribEditors.stream().allMatch(e -> e.getEntity().getAttributeValue(ElementAttributes.FUNCTIONALZONE_CLASS_TYPE_RW) != null )
                    	) {
                        break;
                    } else {
                    	cmd.setEnabled(true);
                    	return;
                    }
                    
                // The construction type is required on every building when
                // isRegulationRBCBefore2015 holds, and on every zone otherwise. Every zone also
                // needs an RB class type, and needs a public-organization answer wherever that
                // question is visible.
                case BRUXELLES: 
                    if (((projectAttribEditor.getEntity().getProjectInformation().getAttributeValue(ElementAttributes.PROJECTINFO_PERMIS_REQUEST_SINGLE_DATE_RBC) == null) && projectLevel) || 
                    	projectAttribEditor.getEntity().getProjectInformation().getAttributeValue(
                    		ElementAttributes.PROJECTINFO_PERMIS_REQUEST_DATE_RBC) == null ||
                    	! PermisRequestDateUtil.isStartDateRBCAfterOrEqualV1(projectAttribEditor.getEntity()) ||
                    	(VersionDependantValues.getInstance().isRegulationRBCBefore2015() && !buildingAttribEditors.stream().allMatch(e -> e.getEntity().getAttributeValue(ElementAttributes.CONSTRUCTION_TYPE_RB) != null)) || 
                    	(!VersionDependantValues.getInstance().isRegulationRBCBefore2015() && !fzAttribEditors.stream().allMatch(e -> e.getEntity().getAttributeValue(ElementAttributes.FZ_CONSTRUCTION_TYPE_RB) != null)) ||
                    	!fzAttribEditors.stream().allMatch(e -> e.getEntity().getAttributeValue(ElementAttributes.FUNCTIONALZONE_CLASS_TYPE_RB) != null) ||
                    	!fzAttribEditors.stream().allMatch(e -> (! AbstractElementUtil.isPublicOrganizationQuestionVisible(e.getEntity()) ||  
                    		e.getEntity().getAttributeValue(ElementAttributes.PUBLIC_ORGANIZATION) != null))
                    	) {
                        break;
                    } else {
                    	cmd.setEnabled(true);
                    	return;
                    }
                    
                // When there are no zone editors, allMatch returns true, so isAgriculture is true.
                // The building-type requirement is then met by the empty list.
                case VLAANDEREN:
                	boolean isAgriculture = fzAttribEditors.stream().allMatch(e -> e.getEntity().isAgriculture());
                    if (projectAttribEditor.getEntity().getProjectInformation().getStartProjectDateVL() == null ||
                    	! PermisRequestDateUtil.isStartDateVLAfterOrEqualV1(projectAttribEditor.getEntity()) ||
                    	!buildingAttribEditors.stream().allMatch(e -> e.getEntity().getAttributeValue(ElementAttributes.CONSTRUCTION_TYPE_VL) != null) ||
                    	!fzAttribEditors.stream().allMatch(e -> e.getEntity().getAttributeValue(ElementAttributes.FUNCTIONALZONE_CLASS_TYPE_VL) != null) ||
                    	(isAgriculture && !fzAttribEditors.stream().allMatch(e -> e.getEntity().getAttributeValue(ElementAttributes.BUILDING_TYPE) != null))	) {
                        break;
                    } else {
                    	cmd.setEnabled(true);
                    	return;
                    }
                // Any other region leaves the button disabled.
                default:
                	break;   
           }
        }	
        }
    	// Reached by every failed region check and by a null region.
    	cmd.setEnabled(false);
    }
    
}
