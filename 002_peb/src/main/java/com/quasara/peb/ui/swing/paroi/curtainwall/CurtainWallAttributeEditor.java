/*
 * Top-level editor for a curtain wall element: a choice of U calculation method, shading mode,
 * total flux and temperature-difference fields, and a tabbed pane. When the method changes,
 * setCalculMethod swaps in the editor for that method (direct U, separate element or components)
 * inside the first tab. Outside library definitions it also adds break-in risk, natural
 * ventilation, protection and shading tabs, and showHide enables or disables them from the wall's
 * attributes and the versioned rules. The editor re-runs that logic when the shading mode, method
 * or environment attribute changes anywhere in the model.
 */
package com.quasara.peb.ui.swing.paroi.curtainwall;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.libraries.elements.CurtainWall;
import com.quasara.peb.model.libraries.elements.IOpenableUserParoi;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.notification.AttributeChangeListener;
import com.quasara.peb.model.services.FunctionalPartService;
import com.quasara.peb.model.util.ParoiClassifier;
import com.quasara.peb.model.versionning.CalculationVersion;
import com.quasara.peb.model.versionning.CalculationsVersion;
import com.quasara.peb.model.versionning.Discriminator;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.model.versionning.VersionInvoker;
import com.quasara.peb.ui.swing.common.GuiContext;
import com.quasara.peb.ui.swing.common.ValueChangeListener;
import com.quasara.peb.ui.swing.component.form.GuiAttribute;
import com.quasara.peb.ui.swing.component.form.GuiAttributeDummy;
import com.quasara.peb.ui.swing.component.pane.GTabbedPane;
import com.quasara.peb.ui.swing.component.panel.BasicForm;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;
import com.quasara.peb.ui.swing.library.LibraryElementHeaderView;
import com.quasara.peb.ui.swing.paroi.BreakInRiskAttributeEditor;
import com.quasara.peb.ui.swing.paroi.ProtectionListAttributeEditor;
import com.quasara.peb.ui.swing.paroi.ShadyAngleAttributeEditor;
import com.quasara.peb.ui.swing.paroi.UCalculationPanel;
import com.quasara.peb.ui.swing.paroi.VentilationNaturalAttributeEditor;
import com.quasara.peb.util.Messages;

import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.BorderFactory;

public class CurtainWallAttributeEditor extends AttributeEditor<CurtainWall> implements AttributeChangeListener {
	private GuiAttribute calculMethod;
	private AttributeEditor calculMethodEditor = null;

	private GuiAttribute fluxAttribute;
	private GuiAttribute deltaAttribute;
	private GTabbedPane tabPane;
	private BasicForm methodPanel;

	/**
	 * Starts as a dummy so setCalculMethod can set its visibility even in library mode, where no
	 * real attribute is created.
	 */
	private GuiAttribute calcProtectionShading = new GuiAttributeDummy();
	private BreakInRiskAttributeEditor riskEditor;
	private VentilationNaturalAttributeEditor ventNatEditor;
	private AttributeEditor protections;
	private AttributeEditor shadyAnglePanel;
	private BasicForm uPanel;

	public CurtainWallAttributeEditor(CurtainWall curtainWall, EditorContext... contexts) {
		super(curtainWall, contexts);
		setNameVisible(false);
		initialize();
		commonValidation();
	}

	@Override
	protected void initialize() {
		// In library mode a header and a U calculation panel come first, above the method choice.
		if (context != null && context.isLibraryDefinition()) {
			BasicForm bf = new BasicForm("CurtainWall-paroi-DB-Attribs");
			bf.addGui(new LibraryElementHeaderView((CurtainWall) entity, true));
			uPanel = new UCalculationPanel<>((CurtainWall) entity, this);
			bf.addGui(uPanel, new GridBagConstraints(0, 2, 2, 1, 1D, 0D, GridBagConstraints.WEST,
					GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
			addGui(bf);
			addGuiAttribute(ElementAttributesExtend.PAROI_NEW_OR_RENEWED);
		}

		calculMethod = addGuiAttribute(entity, ElementAttributes.PAROI_METHOD_UCW, noUndo);
		calculMethod.addListener(new ValueChangeListener() {
			@Override
			public void somethingChange(GuiAttribute gui) {
				IElementAttributes calculMethod = (IElementAttributes) gui.getValue();
				// The chosen value is passed in directly because the model may not hold it yet.
				// setCalculMethod(null) would read the stored value instead.
				setCalculMethod(calculMethod);
				UI_SERVICE.disableParoiContentForGroup(entity.getParoi(), CurtainWallAttributeEditor.this);
			}
		});

		if (!context.isLibraryDefinition()) {
			calcProtectionShading = addGuiAttribute(entity.getParoi(),
					ElementAttributes.CALCULATION_PROTECTION_AND_SHADING, noUndo);
			// Only editable when the wall's paroi belongs to no type group.
			calcProtectionShading.setEnabled(entity.getParoi().getParoiTypeGroup() == null);
		}

		fluxAttribute = addGuiAttribute(entity, ElementAttributes.THETA_TOT, noUndo);
		fluxAttribute.visible(true);

		deltaAttribute = addGuiAttribute(entity, ElementAttributes.DELTA_T, noUndo);
		deltaAttribute.visible(true);
		tabPane = new GTabbedPane(entity);
		methodPanel = new BasicForm("CurtainWall.MethodPanel");
		// Must run after fluxAttribute, deltaAttribute and methodPanel exist, since it toggles
		// their visibility and fills the panel. Passing null means "use the method stored on the
		// entity".
		setCalculMethod(null);

		tabPane.addTab("CurtainWall", methodPanel);

		// The order of tabs matters: Protections and ombrage are always added last, and showHide
		// finds them as the last two tabs.
		if (!context.isLibraryDefinition()) {
			// The break-in risk tab is left out under the PERPEN 2018 text, so riskEditor stays
			// null then.
			if (!VersionDependantValues.getInstance().isTextPERPEN2018()) {
				this.riskEditor = new BreakInRiskAttributeEditor(entity.getParoi(), context);
				riskEditor.addFiller();
				tabPane.addTab("RiskTabName", riskEditor);
			}
			this.protections = new ProtectionListAttributeEditor(entity.getParoi(), context);
			protections.setBorder(BorderFactory.createEmptyBorder());
			this.ventNatEditor = new VentilationNaturalAttributeEditor(entity.getParoi(), context);
			ventNatEditor.addFiller();
			FunctionalPart functionalPart = entity.getOneContextHolder(FunctionalPart.class);
			// The ventilation editor is always built, but its tab is only added when the
			// functional part allows natural ventilation.
			if (FunctionalPartService.displayVentilationNatural(functionalPart)) {
				tabPane.addTab("ventNatEditor", ventNatEditor);
			}
			tabPane.addTab("Protections", protections);
			this.shadyAnglePanel = new ShadyAngleAttributeEditor(entity.getParoi(), context);
			shadyAnglePanel.addFiller();
			tabPane.addTab("ombrage", shadyAnglePanel);
		}
		addGui(tabPane, nullInsets);
		showHide();

		// Computes the widest label first so labelizeAttribute and the U panel can align their
		// labels to the same maxWidth.
		getLabelPreferredSize(this);
		labelizeAttribute(this);
		if (uPanel != null)
			uPanel.labelizeAttribute(maxWidth);
		addFiller();
	}

	/**
	 * Rebuilds the method panel for the given method, or for the stored one when null. Direct U
	 * hides flux, temperature difference and the shading choice. Both "separate element" and
	 * "thermal bridge" show flux and temperature difference and use the separate-element editor.
	 * Any other value, including an unset one, falls back to the components editor with flux and
	 * temperature difference hidden. The shading choice is shown only when the paroi needs E
	 * attributes, or always in library mode.
	 */
	private void setCalculMethod(IElementAttributes calculMethod) {
		if (calculMethod == null)
			calculMethod = (IElementAttributes) entity.getAttributeValue(ElementAttributes.PAROI_METHOD_UCW,
					ElementAttributes.class);
		// Clears the previous method editor so only one is ever shown.
		methodPanel.removeAll();
		boolean isEAttrNeeded = context.isLibraryDefinition() || ParoiClassifier.isEAttributesNeeded(entity.getParoi());

		if (calculMethod == ElementAttributes.UCW_U_DIRECT) {
			fluxAttribute.visible(false);
			deltaAttribute.visible(false);
			calcProtectionShading.visible(false);
			calculMethodEditor = new CurtainWallMethodDirectUAttributeEditor(entity, context);
		}
		else if (calculMethod == ElementAttributes.UCW_LIAISON_CONSIDERED_AS_SEPARATE_ELEMENT) {
			fluxAttribute.visible(true);
			deltaAttribute.visible(true);
			calcProtectionShading.visible(isEAttrNeeded);
			calculMethodEditor = new CurtainWallMethodSeparateElementAttributeEditor(entity, context);
		}
		else if (calculMethod == ElementAttributes.UCW_LIAISON_CONSIDERED_AS_THERMAL_BRIDGE) {
			fluxAttribute.visible(true);
			deltaAttribute.visible(true);
			calcProtectionShading.visible(isEAttrNeeded);
			calculMethodEditor = new CurtainWallMethodSeparateElementAttributeEditor(entity, context);
		}
		else {
			fluxAttribute.visible(false);
			deltaAttribute.visible(false);
			calcProtectionShading.visible(isEAttrNeeded);
			calculMethodEditor = new CurtainWallMethodComponentsAttributeEditor(entity, context);
		}
		methodPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("CurtainWall.Module")));
		methodPanel.addGui(calculMethodEditor, panelInsets, GridBagConstraints.CENTER, GridBagConstraints.BOTH, 1.0D);

		// Lets the rest of the screen pick up the changed visibility.
		GuiContext.instance().refreshAttributeScreen(context);
	}

	/**
	 * Enables, disables and deselects the extra tabs. It does nothing in library mode, where only
	 * the method tab exists. The last tab is ombrage and the one before it is Protections.
	 */
	private void showHide() {
		if (context.isLibraryDefinition())
			return;
		IElementAttributes shd = (IElementAttributes) entity.getParoi()
		                                                    .getAttributeValue(
				                                                    ElementAttributes.CALCULATION_PROTECTION_AND_SHADING,
				                                                    ElementAttributes.class);
		// True for any shading mode other than SEPARATE, including an unset one; only then are the
		// protection and shading tabs enabled.
		Boolean global_shading = (shd != ElementAttributes.CALCULATION_PROTECTION_AND_SHADING_SEPARATE);

		tabPane.setEnabledAt(tabPane.getTabCount() - 1, global_shading);
		tabPane.setEnabledAt(tabPane.getTabCount() - 2, global_shading);

		if (entity.isProtectionAndShadyAngleUnavailable()) {
			tabPane.setFullyEnableAt(tabPane.getTabCount() - 1, false);
			tabPane.setFullyEnableAt(tabPane.getTabCount() - 2, false);
		}

		// Moves the selection back to the method tab if the user was on a tab that has just become
		// unusable, for example when shading is set to SEPARATE.
		if (!global_shading || !entity.hasSolarGains() || ParoiClassifier.isEAttributesNeeded(entity.getParoi())) {
			if (tabPane.getSelectedIndex() == tabPane.getTabCount() - 1
					|| tabPane.getSelectedIndex() == tabPane.getTabCount() - 2)
				tabPane.setSelectedIndex(0);
		}
		if (!ParoiClassifier.isBreakInRiskApplicable((IOpenableUserParoi) entity) && riskEditor != null) {
			tabPane.setFullyEnabled(riskEditor, false);
		}
		// Calls updateTabV1 or updateTabV2, whichever matches the active calculation version.
		VersionInvoker.getInstance().invokeVersionedMethod(this, Discriminator.UPDATE_TAB);
	}

	@CalculationVersion(discriminator = Discriminator.UPDATE_TAB, version = CalculationsVersion.V1)
	public void updateTabV1() {
		disableBreakInRiskTab();
	}

	@CalculationVersion(discriminator = Discriminator.UPDATE_TAB, version = CalculationsVersion.V2)
	public void updateTabV2() {
		if (VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2015()) {
			IElementAttributes progressStage = (IElementAttributes) EnergyStructureModel.getInstance().getProject()
			                                                                            .getAttributeValue(ElementAttributesExtend.PROJECT_PROGRESS_STAGE,
					                                                                            IElementAttributes.class);
			if (progressStage == ElementAttributesExtend.PROJECT_PROGRESS_LICENCE_STAGE) {
				disableBreakInRiskTab();
			}
		}
	}

	/**
	 * Disables the break-in risk tab for an openable paroi when its energetic sector is missing,
	 * the sector has no opening-window method or uses the global method, or the paroi is not
	 * exterior.
	 */
	private void disableBreakInRiskTab() {
		if (ParoiClassifier.isBreakInRiskApplicable((IOpenableUserParoi) entity)) {
			EnergeticSector energeticSector = entity.getOneContextHolder(EnergeticSector.class);
			ElementAttributes methodType = energeticSector == null ? null : (ElementAttributes) energeticSector
					.getAttributeValue(ElementAttributes.OPEN_WINDOWS_CALCULATION, ElementAttributes.class);
			boolean exterior = entity.getParoi().getAttributeValue(ElementAttributes.PAROI_ENVIRONMENT) == ElementAttributes.PAROI_ENV_ENVIRONNEMENT_EXTERIEUR;
			if (methodType == null || methodType == ElementAttributes.OPEN_WINDOWS_GLOBAL || !exterior) {
				tabPane.setFullyEnabled(riskEditor, false);
			}
		}
	}

	@Override
	public void attributeChanged(Object object, Object attribute) {
		showHide();
		if (attribute == ElementAttributes.PAROI_METHOD_UCW && !context.isLibraryDefinition()) {
			calcProtectionShading.refreshAttributes();
		}
		UI_SERVICE.disableParoiContentForGroup(entity.getParoi(), this);
	}

	@Override
	public void addNotify() {
		// Registration happens when the editor is added to a container, before Swing's own
		// addNotify.
		AttributeChangeHandler.instance().registerAttributeChangeListener(this,
				ElementAttributes.CALCULATION_PROTECTION_AND_SHADING);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.PAROI_METHOD_UCW);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.PAROI_ENVIRONMENT);
		super.addNotify();
	}
}
