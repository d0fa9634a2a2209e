/*
 * Builds a tabbed editor for a window made of two separately edited layers. When U is not given
 * directly, it shows the exterior layer (index 0), the air layer, the interior layer (index 1) and
 * the shutter message as tabs. The constructor must call initialize first, since that creates the
 * paroi editors that updateShadowVisibility appends. updateShadowVisibility then asks
 * VersionInvoker to run the UPDATE_TAB method of the active calculation version, and disables tabs
 * counted from the end. Here disableBreakInRiskTab also checks the paroi environment, so tab state
 * can differ between this editor and the dedoubled one.
 */
package com.quasara.peb.ui.swing.paroi.window;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.ParoiTypeGroup;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.libraries.elements.Window;
import com.quasara.peb.model.libraries.elements.WindowLayer;
import com.quasara.peb.model.services.FunctionalPartService;
import com.quasara.peb.model.util.ParoiClassifier;
import com.quasara.peb.model.versionning.CalculationVersion;
import com.quasara.peb.model.versionning.CalculationsVersion;
import com.quasara.peb.model.versionning.Discriminator;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.model.versionning.VersionInvoker;
import com.quasara.peb.ui.swing.component.pane.GTabbedPane;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;
import com.quasara.peb.ui.swing.paroi.BreakInRiskAttributeEditor;
import com.quasara.peb.ui.swing.paroi.ProtectionListAttributeEditor;
import com.quasara.peb.ui.swing.paroi.ShadyAngleAttributeEditor;
import com.quasara.peb.ui.swing.paroi.ShutterMessageEditor;
import com.quasara.peb.ui.swing.paroi.VentilationNaturalAttributeEditor;

public class DoubleWindowAttributeEditor extends AttributeEditor<Window> {

	private ShadyAngleAttributeEditor shadowDirectData;
	/**
	 * This is the protection list tab itself, added as "Protections".
	 */
	private ProtectionListAttributeEditor protections;
	/**
	 * Null in a library definition or when the PERPEN 2018 text applies, which is why each use
	 * checks for null.
	 */
	private BreakInRiskAttributeEditor riskEditor;
	private GTabbedPane tabPane;
	private ShutterMessageEditor shutterMessageEditor;
	private WindowLayerAttributeEditor coucheInterieur, coucheExterieur;
	private CoucheWindowTabAttributeEditor coucheWindow;
	private VentilationNaturalAttributeEditor ventNatEditor;

	public DoubleWindowAttributeEditor(Window window, EditorContext... editorContext) {
		super(window, editorContext);
		setNameVisible(false);
		initialize();
		updateShadowVisibility();
	}

	@Override
	protected void initialize() {

		tabPane = new GTabbedPane(entity);

		// Requires at least two window layers, since both indices are read.
		if (!entity.getAttributeBooleanValue(ElementAttributes.U_DIRECT)) {
			coucheExterieur = new WindowLayerAttributeEditor(entity.getWindowLayers().get(0), context);
			coucheExterieur.addFiller();
			tabPane.addTab("WindowsAttributeEditor.Fenetre.Exterieur", coucheExterieur);
			coucheWindow = new CoucheWindowTabAttributeEditor(entity, context);
			coucheWindow.addFiller();
			tabPane.addTab("AirLayer", coucheWindow);

			coucheInterieur = new WindowLayerAttributeEditor(entity.getWindowLayers().get(1), context);
			coucheInterieur.addFiller();

			tabPane.addTab("WindowsAttributeEditor.Fenetre.Interieur", coucheInterieur);
			shutterMessageEditor = new ShutterMessageEditor(entity, context);
			shutterMessageEditor.addFiller();
			tabPane.addTab("Shutter", shutterMessageEditor);
		}

		if (!context.isLibraryDefinition()) {
			protections = new ProtectionListAttributeEditor(entity.getParoi(), context);
			protections.addFiller();
			shadowDirectData = new ShadyAngleAttributeEditor(entity.getParoi(), context);
			shadowDirectData.addFiller();
			if (!VersionDependantValues.getInstance().isTextPERPEN2018()) {
				riskEditor = new BreakInRiskAttributeEditor(entity.getParoi(), context);
				riskEditor.addFiller();
			}
			// Created whenever not in a library definition, but only shown if the functional part
			// allows natural ventilation.
			ventNatEditor = new VentilationNaturalAttributeEditor(entity.getParoi(), context);
			ventNatEditor.addFiller();
		}

		addGui(tabPane, nullInsets, CENTER, BOTH, 1.0);

	}

	/**
	 * The add order, with ombrage last and Protections just before it, is what makes the index
	 * arithmetic below and in updateTabV1 land on the right tabs.
	 */
	public void updateShadowVisibility() {
		if (!context.isLibraryDefinition()) {
			if (riskEditor != null) {
				tabPane.addTab("RiskTabName", riskEditor);
			}
			FunctionalPart functionalPart = entity.getOneContextHolder(FunctionalPart.class);
			if(FunctionalPartService.displayVentilationNatural(functionalPart)){
				tabPane.addTab("ventNatEditor", ventNatEditor);
			}
			tabPane.addTab("Protections", protections);
			tabPane.addTab("ombrage", shadowDirectData);
			VersionInvoker.getInstance().invokeVersionedMethod(this, Discriminator.UPDATE_TAB);
			if (entity.isProtectionAndShadyAngleUnavailable()) {
				// Disables ombrage (last) and then Protections (second to last) when the window
				// has neither protections nor shady angles available.
				tabPane.setFullyEnableAt(tabPane.getTabCount() - 1, false);
				tabPane.setFullyEnableAt(tabPane.getTabCount() - 2, false);
			}

			Paroi paroi = entity.getParoi();
			// Operator precedence groups this as (paroi exists and is not exterior) or
			// non-residential or paroi type group or no E attributes needed, and each of these
			// disables the risk tab.
			if ((paroi != null
					&& paroi.getAttributeValue(ElementAttributes.PAROI_ENVIRONMENT,
							IElementAttributes.class) != ElementAttributes.PAROI_ENV_ENVIRONNEMENT_EXTERIEUR
							|| !entity.isResidential() || entity.getParoi() instanceof ParoiTypeGroup
							|| !ParoiClassifier.isEAttributesNeeded(entity.getParoi()))) {
				if (riskEditor != null) {
					tabPane.setFullyEnabled(riskEditor, false);
				}
			}
		}
	}

	@CalculationVersion(version = CalculationsVersion.V1, discriminator = Discriminator.UPDATE_TAB)
	public void updateTabV1() {
		// With all eight tabs present (three layer tabs, Shutter, risk, ventilation, Protections,
		// ombrage), count - 3 is index 5, the ventilation tab. Without the ventilation tab, the
		// same index falls on the tab before it.
		if(entity.isVL()) {
			tabPane.setFullyEnableAt(tabPane.getTabCount() - 3, false);
		} else {
			disableBreakInRiskTab();
		}	
	}

	@CalculationVersion(version = CalculationsVersion.V2, discriminator = Discriminator.UPDATE_TAB)
	public void updateTabV2() {
		// Only for the 2015 or later RW regulation and a project at the licence stage is the risk
		// tab disabled under V2.
		if(VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2015()) {
			IElementAttributes progressStage = EnergyStructureModel.getInstance().getProject().getAttributeValue(ElementAttributesExtend.PROJECT_PROGRESS_STAGE, IElementAttributes.class);
			if(progressStage == ElementAttributesExtend.PROJECT_PROGRESS_LICENCE_STAGE) {
				disableBreakInRiskTab();
			}
		}
	}

	/**
	 * Unlike the dedoubled editor, this also disables the risk tab for a non-exterior or missing
	 * paroi.
	 */
	private void disableBreakInRiskTab() {
		EnergeticSector energeticSector = entity.getOneContextHolder(EnergeticSector.class);
		ElementAttributes methodType = null;
		if(energeticSector != null) {
			methodType = energeticSector.getAttributeValue(ElementAttributes.OPEN_WINDOWS_CALCULATION, ElementAttributes.class);
		}
		// A missing paroi counts as not exterior, so the tab is then disabled whatever the
		// calculation method.
		boolean exterior = (entity.getParoi() != null && entity.getParoi().getAttributeValue(ElementAttributes.PAROI_ENVIRONMENT) == ElementAttributes.PAROI_ENV_ENVIRONNEMENT_EXTERIEUR);
		if(methodType == null || methodType == ElementAttributes.OPEN_WINDOWS_GLOBAL || !exterior) {
			if(riskEditor != null) {
				tabPane.setFullyEnabled(riskEditor, false);
			}
		}
	}
}
