/*
 * Builds a tabbed Swing editor for a window and the paroi that holds it. The constructor calls
 * initialize, which creates the tab pane and the sub-editors, and then updateShadowVisibility,
 * which adds the paroi tabs and disables some of them. The rules come from the paroi environment,
 * residential status and the versioned UPDATE_TAB method (updateTabV1 or updateTabV2). From
 * addNotify onward, attribute-change events refresh the protection list or the visibility of the
 * simple-method attribute.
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
import com.quasara.peb.model.core.dependencies.AttributeDependency;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.libraries.elements.Protection;
import com.quasara.peb.model.libraries.elements.Window;
import com.quasara.peb.model.libraries.elements.WindowLayer;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.notification.AttributeChangeListener;
import com.quasara.peb.model.services.CoreServices;
import com.quasara.peb.model.services.FunctionalPartService;
import com.quasara.peb.model.services.ServicesFacade;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.util.ParoiClassifier;
import com.quasara.peb.model.versionning.CalculationVersion;
import com.quasara.peb.model.versionning.CalculationsVersion;
import com.quasara.peb.model.versionning.Discriminator;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.model.versionning.VersionInvoker;
import com.quasara.peb.ui.swing.common.EditorFactory;
import com.quasara.peb.ui.swing.component.form.GuiAttribute;
import com.quasara.peb.ui.swing.component.pane.GTabbedPane;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;
import com.quasara.peb.ui.swing.paroi.BreakInRiskAttributeEditor;
import com.quasara.peb.ui.swing.paroi.ProtectionListAttributeEditor;
import com.quasara.peb.ui.swing.paroi.ShadyAngleAttributeEditor;
import com.quasara.peb.ui.swing.paroi.ShutterMessageEditor;
import com.quasara.peb.ui.swing.paroi.VentilationNaturalAttributeEditor;

import java.util.List;

public class SimpleWindowAttributeEditor extends AttributeEditor<Window> implements AttributeChangeListener {

	/**
	 * Core services taken from the facade singleton when the editor is constructed; used only to
	 * set the window layer.
	 */
	private CoreServices service = ServicesFacade.getInstance().getCoreServices();

	/**
	 * shadowDirectData field
	 */
	private ShadyAngleAttributeEditor shadowDirectData;
	/**
	 * tabPane field
	 */
	private GTabbedPane tabPane;
	/**
	 * protections field
	 */
	private ProtectionListAttributeEditor protections;
	/**
	 * riskEditor field
	 */
	private BreakInRiskAttributeEditor riskEditor;
	/**
	 * shutterMessageEditor field
	 */
	private ShutterMessageEditor shutterMessageEditor;
	/**
	 * methodSimple field
	 */
	private GuiAttribute methodSimple;
	/**
	 * ventNatEditor field
	 */
	private VentilationNaturalAttributeEditor ventNatEditor;

	/**
	 * Constructor of the SimpleWindowAttributeEditor
	 * 
	 * @param window
	 *            the edited window
	 * @param contexts
	 *            editor contexts
	 */
	public SimpleWindowAttributeEditor(Window window, EditorContext... contexts) {
		super(window, contexts);
		setNameVisible(false);
		this.initialize();
		// Must run after initialize, because it reads tabPane and the sub-editors that initialize
		// creates.
		updateShadowVisibility();
	}

	/**
	 * Method that builds the tabs and attributes of the editor.
	 * 
	 * @see com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor#initialize()
	 */
	@Override
	protected void initialize() {

		tabPane = new GTabbedPane(entity);
		tabPane.setName("SimpleWindowAttributeEditor.tabpane");

		// The window-layer and shutter tabs exist only when U is not entered directly; otherwise
		// methodSimple stays null.
		if (!entity.getAttributeBooleanValue(ElementAttributes.U_DIRECT)) {
			methodSimple = addGuiAttribute(ElementAttributes.PAROI_IS_SAME_FENETRE_VITRAGE_PROFILE_VENTILATION);
			// With zero or several layers, the core service is asked to set the layer first,
			// because the next line reads the first layer and iterator().next() throws
			// NoSuchElementException on an empty collection.
			if (entity.getWindowLayers().size() != 1) {
				service.setWindowLayer(entity);
			}
			WindowLayer wl = entity.getWindowLayers().iterator().next();
			// The cast expects EditorFactory to return a WindowLayerAttributeEditor for a
			// WindowLayer; any other editor type raises ClassCastException here.
			WindowLayerAttributeEditor wla = (WindowLayerAttributeEditor) EditorFactory.getEditor(wl, context);
			wla.setSimpleWindowView();
			tabPane.addTab("Window", wla);

			shutterMessageEditor = new ShutterMessageEditor(entity, context);
			shutterMessageEditor.addFiller();
			tabPane.addTab("Shutter", shutterMessageEditor);
		}

		// These sub-editors edit the paroi rather than the window, so they are built only outside
		// library definition and only when the window has a paroi.
		if (!(context.isLibraryDefinition())) {
			if (entity.getParoi() != null) {
				protections = new ProtectionListAttributeEditor(entity.getParoi(), context);
				protections.addFiller();

				shadowDirectData = new ShadyAngleAttributeEditor(entity.getParoi(), context);
				shadowDirectData.addFiller();

				// Under the 2018 PER/PEN text the break-in risk editor is never built, so
				// riskEditor stays null and later code checks for that.
				if (!VersionDependantValues.getInstance().isTextPERPEN2018()) {
					riskEditor = new BreakInRiskAttributeEditor(entity.getParoi(), context);
					riskEditor.addFiller();
				}

				ventNatEditor = new VentilationNaturalAttributeEditor(entity.getParoi(), context);
				ventNatEditor.addFiller();

			}

		}

		// The tab pane fills the editor in both directions with weight 1.0 and no insets.
		addGui(tabPane, nullInsets, CENTER, BOTH, 1.0);
		updateAttributeVisibility();
		labelizeAttribute();
		addFiller();

	}

	/**
	 * Shows or hides the simple method attribute depending on the paroi composition.
	 */
	private void updateAttributeVisibility() {
		// The attribute dependency decides whether the composition-known flag applies to this
		// window.
		AttributeDependency<Window> attributeDependencyParoi = AttributeDependency.attributeDependencyFactory(entity);


		if (attributeDependencyParoi.isVisible(ElementAttributesExtend.PAROI_COMPOSITION_FULLY_KNOWN)) {

			Boolean compositionKnown = entity.getAttributeValue(
					ElementAttributesExtend.PAROI_COMPOSITION_FULLY_KNOWN, Boolean.class);

			// The simple-method attribute is hidden only when the flag is explicitly false; a null
			// or true value refreshes and shows it.
			if (compositionKnown != null && !compositionKnown) {
				if (methodSimple != null) {
					methodSimple.visible(false);
				}
			} else {
				if (methodSimple != null) {
					methodSimple.refreshAttributes();
					methodSimple.visible(true);
				}

			}
		} else {
			// Both branches show the attribute; methodSimple is null whenever U_DIRECT was true at
			// initialize time.
			if (!entity.getAttributeBooleanValue(ElementAttributes.U_DIRECT)) {
				if (methodSimple != null) {
					methodSimple.visible(true);

				}
			} else {
				if (methodSimple != null) {
					methodSimple.visible(true);
				}
			}

		}

	}

	/**
	 * Method that updateShadowVisibility.
	 * 
	 */
	public void updateShadowVisibility() {
		// The later steps disable tabs by counting back from the end, so the order of these addTab
		// calls matters. If tabs append in call order and U is not direct, the tabs are Window,
		// Shutter, RiskTabName, ventNatEditor, Protections, ombrage, giving a count of 6. Index
		// count-1 is then ombrage, count-2 is Protections and count-3 is ventNatEditor.
		if (!context.isLibraryDefinition()) {
			if (riskEditor != null) {
				tabPane.addTab("RiskTabName", riskEditor);

			}
			FunctionalPart functionalPart = entity.getOneContextHolder(FunctionalPart.class);

			// The natural-ventilation tab is added only when the functional part service allows it
			// for the window's functional part.
			if (FunctionalPartService.displayVentilationNatural(functionalPart)) {
				tabPane.addTab("ventNatEditor", ventNatEditor);
			}
			tabPane.addTab("Protections", protections);
			tabPane.addTab("ombrage", shadowDirectData);

			// Dispatches to the method annotated with Discriminator.UPDATE_TAB for the active
			// calculation version. This happens before the paroi null check below.
			VersionInvoker.getInstance().invokeVersionedMethod(this, Discriminator.UPDATE_TAB);

			Paroi paroi = entity.getParoi();
			if (paroi == null) {
				return;
			}
			// Disables the last two tabs, which are Protections and ombrage in the order above.
			if (entity.isProtectionAndShadyAngleUnavailable()) {
				tabPane.setFullyEnableAt(tabPane.getTabCount() - 1, false);
				tabPane.setFullyEnableAt(tabPane.getTabCount() - 2, false);
			}

			// Disable the break-in risk tab when it does not apply to this paroi
			if ((paroi.getAttributeValue(ElementAttributes.PAROI_ENVIRONMENT, IElementAttributes.class) != ElementAttributes.PAROI_ENV_ENVIRONNEMENT_EXTERIEUR
					|| !entity.isResidential() || paroi instanceof ParoiTypeGroup || !ParoiClassifier
						.isEAttributesNeeded(paroi))) {
				// The risk tab stays enabled only for a residential window whose single
				// (non-group) paroi faces the exterior and, per ParoiClassifier, needs E
				// attributes.
				if (riskEditor != null) {
					tabPane.setFullyEnabled(riskEditor, false);
				}
			}
		}
	}

	/**
	 * Method that updateTabV1.
	 * 
	 */
	@CalculationVersion(version = CalculationsVersion.V1, discriminator = Discriminator.UPDATE_TAB)
	public void updateTabV1() {
		// For VL windows the third-from-last tab is disabled. With the six-tab example that is
		// ventNatEditor; without the ventilation tab it is RiskTabName.
		if (entity.isVL()) {
			tabPane.setFullyEnableAt(tabPane.getTabCount() - 3, false);
		} else {
			disableBreakInRiskTab();
		}
	}

	/**
	 * Method that updateTabV2.
	 * 
	 */
	@CalculationVersion(version = CalculationsVersion.V2, discriminator = Discriminator.UPDATE_TAB)
	public void updateTabV2() {
		// Only from the 2015 RW regulation onward, and only when the project is at the licence
		// stage, is the break-in risk check applied.
		if (VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2015()) {


			IElementAttributes progressStage = EnergyStructureModel.getInstance().getProject()
					.getAttributeValue(ElementAttributesExtend.PROJECT_PROGRESS_STAGE, IElementAttributes.class);
			if (progressStage == ElementAttributesExtend.PROJECT_PROGRESS_LICENCE_STAGE) {
				disableBreakInRiskTab();
			}
		}
	}

	/**
	 * Method that disableBreakInRiskTab.
	 * 
	 */
	private void disableBreakInRiskTab() {
		// methodType stays null when the window has no energetic sector or the sector has no
		// open-window method set.
		EnergeticSector energeticSector = entity.getOneContextHolder(EnergeticSector.class);
		ElementAttributes methodType = null;
		if (energeticSector != null) {
			methodType = energeticSector.getAttributeValue(
					ElementAttributes.OPEN_WINDOWS_CALCULATION, ElementAttributes.class);
		}

		boolean exterior = (entity.getParoi() != null && entity.getParoi().getAttributeValue(ElementAttributes.PAROI_ENVIRONMENT) == ElementAttributes.PAROI_ENV_ENVIRONNEMENT_EXTERIEUR);
		// Example: an exterior paroi whose sector uses OPEN_WINDOWS_GLOBAL still gets the risk tab
		// disabled. Only a non-global, non-null method on an exterior paroi keeps it enabled.
		if (methodType == null || methodType == ElementAttributes.OPEN_WINDOWS_GLOBAL || !exterior) {
			if (riskEditor != null) {
				tabPane.setFullyEnabled(riskEditor, false);
			}
		}
	}

	/**
	 * Method that attributeChanged.
	 * 
	 * @param obj
	 *            Object
	 * @param attribute
	 *            Object
	 */
	@Override
	@SuppressWarnings("unchecked")
	public void attributeChanged(Object obj, Object attribute) {

		// Protection events arrive as the string "Protection" (the class simple name) registered
		// in addNotify. After a refresh, a displayed protection that no longer belongs to the
		// window is cleared from the view.
		if (attribute instanceof String && ((String) attribute).compareTo(Protection.class.getSimpleName()) == 0) {
			if (protections != null) {

				protections.refreshAttributes();

				List<Protection> allProtections = AbstractElementUtil.getAllElement(entity, Protection.class);
				if (!allProtections.contains(protections.getDisplayedObject())) {
					protections.showItem(null);
				}
			}
		}
		// Attribute events are matched by identity against the two constants registered in
		// addNotify.
		if (attribute == ElementAttributesExtend.PAROI_COMPOSITION_FULLY_KNOWN
				|| attribute == ElementAttributesExtend.PAROI_NEW_OR_RENEWED) {
			updateAttributeVisibility();
		}

	}

	/**
	 * Method that addNotify.
	 * 
	 * @see java.awt.Container#addNotify()
	 */
	@Override
	public void addNotify() {
		// Listen to paroi attribute and protection changes to refresh this editor
		AttributeChangeHandler.instance().registerAttributeChangeListener(this,
				ElementAttributesExtend.PAROI_COMPOSITION_FULLY_KNOWN);

		// Registration happens every time the component joins a displayed hierarchy, before the
		// superclass addNotify runs.
		AttributeChangeHandler.instance().registerAttributeChangeListener(this,
				ElementAttributesExtend.PAROI_NEW_OR_RENEWED);

		AttributeChangeHandler.instance().registerAttributeChangeListener(this, Protection.class.getSimpleName());

		super.addNotify();
	}

}
