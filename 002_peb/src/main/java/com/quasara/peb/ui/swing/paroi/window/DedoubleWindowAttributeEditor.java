/*
 * Builds a tabbed editor for a window whose two layers are edited together in one "Window" tab,
 * followed by "AirLayer" and "Shutter" tabs. Those three tabs appear only when the window's U is
 * not given directly. The constructor must call initialize before updateShadowVisibility, because
 * initialize creates the paroi editors that updateShadowVisibility then appends as tabs.
 * updateShadowVisibility also asks VersionInvoker to run the UPDATE_TAB method of the active
 * calculation version (updateTabV1 or updateTabV2), and then disables tabs by counting back from
 * the end of the tab list. In a library definition no paroi tabs are built or added.
 */
package com.quasara.peb.ui.swing.paroi.window;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.ParoiTypeGroup;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.libraries.elements.Glass;
import com.quasara.peb.model.libraries.elements.Protection;
import com.quasara.peb.model.libraries.elements.Window;
import com.quasara.peb.model.libraries.elements.WindowLayer;
import com.quasara.peb.model.services.FunctionalPartService;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.util.ParoiClassifier;
import com.quasara.peb.model.versionning.CalculationVersion;
import com.quasara.peb.model.versionning.CalculationsVersion;
import com.quasara.peb.model.versionning.Discriminator;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.model.versionning.VersionInvoker;
import com.quasara.peb.ui.swing.component.form.GuiAttribute;
import com.quasara.peb.ui.swing.component.form.GuiListAttribute;
import com.quasara.peb.ui.swing.component.pane.GTabbedPane;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;
import com.quasara.peb.ui.swing.paroi.BreakInRiskAttributeEditor;
import com.quasara.peb.ui.swing.paroi.ProtectionListAttributeEditor;
import com.quasara.peb.ui.swing.paroi.ShadyAngleAttributeEditor;
import com.quasara.peb.ui.swing.paroi.ShutterMessageEditor;
import com.quasara.peb.ui.swing.paroi.VentilationNaturalAttributeEditor;

import java.util.List;

public class DedoubleWindowAttributeEditor extends AttributeEditor<Window> {

    /**
     * Built by initialize only outside a library definition, like the other paroi editors below.
     */
    private ShadyAngleAttributeEditor shadowDirectData;
    private ProtectionListAttributeEditor protectionsTab;
    private GTabbedPane tabPane;
    private GuiListAttribute<AbstractElement, Protection> protections;
    private GuiAttribute simpl;
    private CoucheWindowTabAttributeEditor coucheWindow;
    private ShutterMessageEditor shutterMessageEditor;
    /**
     * Stays null in a library definition or when the PERPEN 2018 text applies, so every use checks
     * for null first.
     */
    private BreakInRiskAttributeEditor riskEditor;
    private VentilationNaturalAttributeEditor ventNatEditor;

    /**
     * Both setup steps rely on the context from the super call, and updateShadowVisibility relies
     * on the editors initialize creates.
     */
    public DedoubleWindowAttributeEditor(Window window, EditorContext... editorContext) {
        super(window, editorContext);
        setNameVisible(false);
        initialize();
        updateShadowVisibility();
    }

    @Override
    protected void initialize() {
        tabPane = new GTabbedPane(entity);

        if (!entity.getAttributeBooleanValue(ElementAttributes.U_DIRECT)) {
    		// Needs at least two window layers: the first layer's editor also receives the second
    		// layer's glass so that one simple-window view covers both.
    		WindowLayer wl = entity.getWindowLayers().get(0);
    		Glass g2 = entity.getWindowLayers().get(1).getGlass();
            WindowLayerAttributeEditor wla = new WindowLayerAttributeEditor(wl, g2, context);
            wla.setSimpleWindowView();
            tabPane.addTab("Window", wla);

            coucheWindow = new CoucheWindowTabAttributeEditor(entity, context);
            coucheWindow.addFiller();
            tabPane.addTab("AirLayer", coucheWindow);

            shutterMessageEditor = new ShutterMessageEditor(entity, context);
            shutterMessageEditor.addFiller();
            tabPane.addTab("Shutter", shutterMessageEditor);
        }

        // These editors all edit the window's paroi rather than the window, so a library
        // definition, which builds none of them, gets only the window tabs.
        if (!context.isLibraryDefinition()) {
        	protectionsTab = new ProtectionListAttributeEditor(entity.getParoi(), context);
        	protectionsTab.addFiller();

        	shadowDirectData = new ShadyAngleAttributeEditor(entity.getParoi(), context);
        	shadowDirectData.addFiller();
        	
        	if (!VersionDependantValues.getInstance().isTextPERPEN2018()) {
	        	riskEditor = new BreakInRiskAttributeEditor(entity.getParoi(), context);
	        	riskEditor.addFiller();
        	}

        	// Always built here, but it becomes a tab only if the functional part allows natural
        	// ventilation.
        	ventNatEditor = new VentilationNaturalAttributeEditor(entity.getParoi(), context);
        	ventNatEditor.addFiller();
        }

        addGui(tabPane, nullInsets, CENTER, BOTH, 1.0);
    }

    /**
     * Tabs are appended in a fixed order: risk, ventilation, Protections, then ombrage last,
     * because later steps address tabs by their distance from the end.
     */
    public void updateShadowVisibility() {
        if (!context.isLibraryDefinition()) {
        	if(riskEditor != null) {
        		tabPane.addTab("RiskTabName", riskEditor);
        	}
        	FunctionalPart functionalPart = entity.getOneContextHolder(FunctionalPart.class);
            if(FunctionalPartService.displayVentilationNatural(functionalPart)){
            	tabPane.addTab("ventNatEditor", ventNatEditor);
            }

            tabPane.addTab("Protections", protectionsTab);           
            tabPane.addTab("ombrage", shadowDirectData);
            // The versioned methods shown add no tabs, so the two lines that follow still address
            // the tabs added just above.
            VersionInvoker.getInstance().invokeVersionedMethod(this, Discriminator.UPDATE_TAB);

            if (entity.isProtectionAndShadyAngleUnavailable()) {
                // The last tab is ombrage and the one before it is Protections, so both are
                // disabled together.
                tabPane.setFullyEnableAt(tabPane.getTabCount() - 1, false);
                tabPane.setFullyEnableAt(tabPane.getTabCount() - 2, false);
            }

            Paroi paroi = entity.getParoi();
            // Because && binds tighter than ||, the risk tab is disabled for an existing
            // non-exterior paroi, a non-residential window, a paroi type group, or a paroi that
            // needs no E attributes. Any one of these is enough.
            if ((paroi != null
                    && paroi.getAttributeValue(ElementAttributes.PAROI_ENVIRONMENT, IElementAttributes.class) != ElementAttributes.PAROI_ENV_ENVIRONNEMENT_EXTERIEUR
                    || !entity.isResidential() || entity.getParoi() instanceof ParoiTypeGroup || !ParoiClassifier.isEAttributesNeeded(entity.getParoi()))) {
                if (riskEditor != null) {
                    tabPane.setFullyEnabled(riskEditor, false);
                }
            }
        }
    }

    @CalculationVersion(version = CalculationsVersion.V1, discriminator = Discriminator.UPDATE_TAB)
    public void updateTabV1() {
        // With all tabs present (Window, AirLayer, Shutter, RiskTabName, ventNatEditor,
        // Protections, ombrage: 7), count - 3 is index 4, the ventilation tab. If the ventilation
        // tab was not added, the same index lands on the tab before it.
        if(entity.isVL()) {
            tabPane.setFullyEnableAt(tabPane.getTabCount() - 3, false);
        } else {
            disableBreakInRiskTab();
        }
    }

    @CalculationVersion(version = CalculationsVersion.V2, discriminator = Discriminator.UPDATE_TAB)
    public void updateTabV2() {
        // Under V2 the risk tab is only ever disabled for a project at the licence stage under the
        // 2015 or later RW regulation.
        if (VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2015()) {
            IElementAttributes progressStage = EnergyStructureModel.getInstance().getProject().getAttributeValue(ElementAttributesExtend.PROJECT_PROGRESS_STAGE, IElementAttributes.class);
            if (progressStage == ElementAttributesExtend.PROJECT_PROGRESS_LICENCE_STAGE) {
                disableBreakInRiskTab();
            }
        }
    }

    private void disableBreakInRiskTab() {
        // A window with no energetic sector leaves methodType null, and a null method disables the
        // tab just as the global open-windows method does.
        EnergeticSector energeticSector = entity.getOneContextHolder(EnergeticSector.class);
        ElementAttributes methodType = null;
        if (energeticSector != null) {
            methodType = energeticSector.getAttributeValue(ElementAttributes.OPEN_WINDOWS_CALCULATION, ElementAttributes.class);
        }
        if (methodType == null || methodType == ElementAttributes.OPEN_WINDOWS_GLOBAL) {
            if (riskEditor != null) {
                tabPane.setFullyEnabled(riskEditor, false);
            }
        }
    }

    public void attributeChanged(Object entity, Object attribute) {
        // Only a String attribute equal to the Protection class's simple name triggers this.
        if (attribute instanceof String && ((String) attribute).compareTo(Protection.class.getSimpleName()) == 0 && protections != null) {    		
        	protections.updateValue();
        	List<Protection> allProtections = AbstractElementUtil.getAllElement(this.entity, Protection.class);
        	// If the shown protection is no longer among the entity's Protection elements, for
        	// example after it was removed, the display is cleared.
        	if (!allProtections.contains(protections.getDisplayedObject())) {
        		protections.showItem(null);
        	}
    	}
    }

}
