/*
 * Builds the Swing form for a Window and keeps it consistent as attributes change. The U_DIRECT
 * checkbox decides the layout. When it is true, the window-type choice and its sub-editor are
 * hidden and the tab pane is shown. When it is false, the tab pane is hidden and setWindowType
 * installs a sub-editor chosen by WINDOW_TYPE: simple, split sashes or double. The tab pane holds
 * the window, shutter, break-in risk, natural ventilation, protections and shading tabs. Listeners
 * registered in addNotify route model changes to attributeChanged, which re-runs visibility,
 * refreshes and tab enablement.
 */
package com.quasara.peb.ui.swing.paroi.window;

import static com.quasara.peb.model.attr.ElementAttributes.HAS_TRANSLUCIDE_ELEMENT_OTHER_THAN_GLASS;
import static com.quasara.peb.model.attr.ElementAttributes.OPEN_WINDOWS_CALCULATION;
import static com.quasara.peb.model.attr.ElementAttributes.PAROI_ENVIRONMENT;
import static com.quasara.peb.model.attr.ElementAttributes.PAROI_ENV_ENVIRONNEMENT_EXTERIEUR;
import static com.quasara.peb.model.attr.ElementAttributes.THETA;
import static com.quasara.peb.model.attr.ElementAttributes.U_DIRECT;
import static com.quasara.peb.model.attr.ElementAttributes.WINDOW_FENETRE_SIMPLE;
import static com.quasara.peb.model.attr.ElementAttributes.WINDOW_TYPE;
import static com.quasara.peb.model.attr.ElementAttributes.WINDOW_VANTAUX_DEDOUBLES;
import static com.quasara.peb.model.attr.ElementAttributesExtend.PAROI_COMPOSITION_FULLY_KNOWN;
import static com.quasara.peb.model.attr.ElementAttributesExtend.PAROI_NEW_OR_RENEWED;
import static com.quasara.peb.model.attr.ElementAttributesExtend.PROJECT_PROGRESS_LICENCE_STAGE;
import static com.quasara.peb.model.attr.ElementAttributesExtend.PROJECT_PROGRESS_STAGE;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.ParoiTypeGroup;
import com.quasara.peb.model.core.dependencies.AttributeDependency;
import com.quasara.peb.model.core.dependencies.ParoiTypeAttributeDependency;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.libraries.elements.Protection;
import com.quasara.peb.model.libraries.elements.Window;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.notification.AttributeChangeListener;
import com.quasara.peb.model.services.FunctionalPartService;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.util.ParoiClassifier;
import com.quasara.peb.model.versionning.CalculationVersion;
import com.quasara.peb.model.versionning.CalculationsVersion;
import com.quasara.peb.model.versionning.Discriminator;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.model.versionning.VersionInvoker;
import com.quasara.peb.ui.swing.common.GuiContext;
import com.quasara.peb.ui.swing.common.ValueChangeListener;
import com.quasara.peb.ui.swing.component.form.GuiAttribute;
import com.quasara.peb.ui.swing.component.label.InfoLabel;
import com.quasara.peb.ui.swing.component.pane.GTabbedPane;
import com.quasara.peb.ui.swing.component.panel.BasicForm;
import com.quasara.peb.ui.swing.component.util.GuiAttributeFactory;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;
import com.quasara.peb.ui.swing.library.LibraryElementHeaderView;
import com.quasara.peb.ui.swing.paroi.BreakInRiskAttributeEditor;
import com.quasara.peb.ui.swing.paroi.ProtectionListAttributeEditor;
import com.quasara.peb.ui.swing.paroi.ShadyAngleAttributeEditor;
import com.quasara.peb.ui.swing.paroi.ShutterMessageEditor;
import com.quasara.peb.ui.swing.paroi.UCalculationPanel;
import com.quasara.peb.ui.swing.paroi.VentilationNaturalAttributeEditor;
import com.quasara.peb.util.ArrayTools;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

public class WindowAttributeEditor extends AttributeEditor<Window> implements AttributeChangeListener {

	private GuiAttribute windowType;
	/**
	 * The type-specific sub-editor currently installed. It stays null until setWindowType first
	 * runs, and it is replaced with a new instance, not reused, when the kind of window changes.
	 */
	private AttributeEditor windowTypeEditor = null;
	/**
	 * Only created in library-definition mode, so it stays null otherwise; that is why its use at
	 * the end of initialize is guarded.
	 */
	private UCalculationPanel<Window> uPanel;
	private JLabel infoLabel;
	private GTabbedPane tabWindowOmbrageProtections;
	/**
	 * Null in library mode or when the entity has no paroi. Every use is therefore guarded.
	 */
	private ProtectionListAttributeEditor protections;
	/**
	 * Null in library mode or when the PER/PEN 2018 texts apply, since the tab is then not
	 * created. Every enable/disable call checks it first.
	 */
	private BreakInRiskAttributeEditor riskEditor;

	// On garde une référence à l'éditeur pour pouvoir désactiver son onglet
	private ShadyAngleAttributeEditor shadyAngleEditor;

	/**
	 * Everything is built in initialize, and validation runs only once the whole form exists.
	 */
	public WindowAttributeEditor(final Window window, final EditorContext... context) {
		super(window, context);
		setNameVisible(false);
		initialize();
		commonValidation();
	}

	@Override
	protected void initialize() {
		// Created before anything else because checkWarningAreaParoi, called from the library
		// branch and from setWindowType, sets its visibility.
		infoLabel = new InfoLabel("Info_Calculation_without_railing_opaquepanel");

		if (context != null && context.isLibraryDefinition()) {
			final BasicForm bf = new BasicForm("Window-paroi-DB-Attribs");
			bf.addGui(new LibraryElementHeaderView(entity, true));
			uPanel = new UCalculationPanel<Window>(entity, this);

			uPanel.refreshU(entity);

			bf.addGui(uPanel,
					new GridBagConstraints(0, 1, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
							new Insets(2, 2, 2, 2), 0, 0));

			this.addGui(bf);

			// In library mode the info label becomes visible only when U is not direct and the
			// same-profile flag is true.
			checkWarningAreaParoi();

			addGuiAttribute(PAROI_NEW_OR_RENEWED);
			addGuiAttribute(PAROI_COMPOSITION_FULLY_KNOWN);
		}

		// The listener passes the new checkbox value explicitly, so checkValues uses it instead of
		// re-reading U_DIRECT from the entity.
		final GuiAttribute<Boolean> directUW = GuiAttributeFactory.createGuiAttribute(entity, U_DIRECT, noUndo);
		directUW.addListener(new ValueChangeListener() {

			@Override
			public void somethingChange(final GuiAttribute gui) {
				final Boolean value = (Boolean) gui.getValue();
				uDirectChanged(value);
			}
		});

		this.addGui(infoLabel, InfoLabel.insets);
		// Starts hidden; checkWarningAreaParoi and attributeChanged decide later whether it shows.
		infoLabel.setVisible(false);

		addGuiAttribute(directUW);

		// Changing the selection goes through setWindowType, which swaps the sub-editor only if
		// the kind of window actually changes.
		windowType = (GuiAttribute) guiChoiceAttributeBuilder(entity, WINDOW_TYPE).noUndo(noUndo).build();
		windowType.addListener(new ValueChangeListener() {

			@Override
			public void somethingChange(final GuiAttribute gui) {
				final IElementAttributes wtype = (IElementAttributes) gui.getValue();
				setWindowType(wtype);
			}
		});
		this.addGui(windowType);

		addGuiAttribute(entity, HAS_TRANSLUCIDE_ELEMENT_OTHER_THAN_GLASS, noUndo);

		tabWindowOmbrageProtections = new GTabbedPane(entity);
		tabWindowOmbrageProtections.setName("WindowAttributeEditor.tabWindowOmbrageProtections");
		final WindowTabAttributeEditor windowTab = new WindowTabAttributeEditor(entity, context);
		tabWindowOmbrageProtections.addTab("Window", windowTab);
		final ShutterMessageEditor shutterMessageEditor = new ShutterMessageEditor(entity, context);
		shutterMessageEditor.addFiller();
		tabWindowOmbrageProtections.addTab("Shutter", shutterMessageEditor);

		// These tabs need the project context and the wall (paroi) holding the window, so library
		// definitions get only the window and shutter tabs.
		if (!context.isLibraryDefinition()) {
			// Pas d'onglet risque d'effraction avec les textes PER/PEN 2018
			if (!VersionDependantValues.getInstance().isTextPERPEN2018()) {
				riskEditor = new BreakInRiskAttributeEditor(entity.getParoi(), context);
				riskEditor.addFiller();
				tabWindowOmbrageProtections.addTab("RiskTabName", riskEditor);
			}

			if (entity.getParoi() != null) {
				final VentilationNaturalAttributeEditor ventNatEditor = new VentilationNaturalAttributeEditor(
						entity.getParoi(), context);
				ventNatEditor.addFiller();
				final FunctionalPart functionalPart = entity.getOneContextHolder(FunctionalPart.class);
				// The ventilation editor is always built, but its tab is only added when
				// FunctionalPartService allows it for this functional part.
				if (FunctionalPartService.displayVentilationNatural(functionalPart)) {
					tabWindowOmbrageProtections.addTab("ventNatEditor", ventNatEditor);
				}

				/**
				 * Ajout de la liste des protections
				 **/
				protections = new ProtectionListAttributeEditor(entity.getParoi(), context);
				protections.setBorder(BorderFactory.createEmptyBorder());
				tabWindowOmbrageProtections.addTab("Protections", protections);

				shadyAngleEditor = new ShadyAngleAttributeEditor(entity.getParoi(), context);
				shadyAngleEditor.addFiller();
				tabWindowOmbrageProtections.addTab("ombrage", shadyAngleEditor);
			}
		}

		this.addGui(tabWindowOmbrageProtections, nullInsets);

		// The order matters: checkValues needs windowType and the tab pane to exist, and labelling
		// comes last so that it measures the final set of fields.
		checkWarningAreaParoi();
		checkValues(null);
		updateVisibility();
		labelizeAttribute();
		if (uPanel != null) {
			uPanel.labelizeAttribute(maxWidth);
		}

		addFiller();
	}

	/**
	 * Treats the composition as known unless the attribute is visible and its value is null or
	 * false. When it is not known, U_DIRECT is treated as false, the type choice is hidden, and
	 * the sub-editor for the stored WINDOW_TYPE is kept. For example, a visible attribute with a
	 * null value gives checkValues(false), which first shows the choice, and the next step hides
	 * it again.
	 */
	private void updateVisibility() {
		final AttributeDependency<Window> windowAttributeDependency = AttributeDependency
				.attributeDependencyFactory(entity);
		// La composition est considérée connue si l'attribut n'est pas visible
		boolean paroiCompositionFullyKnown = true;
		if (windowAttributeDependency.isVisible(PAROI_COMPOSITION_FULLY_KNOWN)
				&& (entity.getAttributeValue(PAROI_COMPOSITION_FULLY_KNOWN, Boolean.class) == null
						|| !(boolean) entity.getAttributeValue(PAROI_COMPOSITION_FULLY_KNOWN, Boolean.class))) {
			paroiCompositionFullyKnown = false;
		}

		if (!paroiCompositionFullyKnown) {
			uDirectChanged(false);
			if (windowType != null) {
				windowType.visible(false);
			}
			setWindowType(entity.getAttributeValue(WINDOW_TYPE, IElementAttributes.class));
			if (windowTypeEditor != null) {
				windowTypeEditor.refreshAttributes();
			}
		} else {
			// Passing null makes checkValues read U_DIRECT from the entity.
			uDirectChanged(null);
			if (windowType != null) {
				windowType.refreshAttributes();
			}
		}

	}

	/**
	 * Refreshing the tab pane after checkValues makes its fields reflect the new visibility.
	 */
	private void uDirectChanged(final Boolean value) {
		checkValues(value);
		tabWindowOmbrageProtections.refreshAttributes();
	}

	private void updateShadow() {
		if (windowTypeEditor instanceof SimpleWindowAttributeEditor) {
			((SimpleWindowAttributeEditor) windowTypeEditor).updateShadowVisibility();
		} else {
			((DoubleWindowAttributeEditor) windowTypeEditor).updateShadowVisibility();
		}
	}

	/**
	 * A null argument means the type is read from the entity. Types are compared by identity, and
	 * anything other than simple or split sashes, null included, gets the double-window editor.
	 * checkValues calls this each time U is not direct, so the early returns prevent a rebuild
	 * when the right kind of editor is already shown.
	 */
	private void setWindowType(IElementAttributes wtype) {
		if (wtype == null) {
			wtype = (IElementAttributes) entity.getAttributeValue(WINDOW_TYPE, ElementAttributes.class);
		}

		if (wtype == WINDOW_FENETRE_SIMPLE) {
			if ((windowTypeEditor != null) && (windowTypeEditor instanceof SimpleWindowAttributeEditor)
					&& (ArrayTools.contains(this.getComponents(), windowTypeEditor))) {
				return;
			}

			if (windowTypeEditor != null) {
				remove(windowTypeEditor);
			}

			windowTypeEditor = new SimpleWindowAttributeEditor(entity, context);
			addPanel(windowTypeEditor);
		} else if (wtype == WINDOW_VANTAUX_DEDOUBLES) {
			if ((windowTypeEditor != null) && (windowTypeEditor instanceof DedoubleWindowAttributeEditor)
					&& (ArrayTools.contains(this.getComponents(), windowTypeEditor))) {
				return;
			}

			if (windowTypeEditor != null) {
				remove(windowTypeEditor);
			}

			windowTypeEditor = new DedoubleWindowAttributeEditor(entity, context);
			addPanel(windowTypeEditor);
		} else {
			if ((windowTypeEditor != null) && (windowTypeEditor instanceof DoubleWindowAttributeEditor)
					&& (ArrayTools.contains(this.getComponents(), windowTypeEditor))) {
				return;
			}

			if (windowTypeEditor != null) {
				remove(windowTypeEditor);
			}

			windowTypeEditor = new DoubleWindowAttributeEditor(entity, context);
			addPanel(windowTypeEditor);
		}

		checkWarningAreaParoi();

		// Lets the surrounding screen re-layout after a sub-editor was added or removed.
		GuiContext.instance().refreshAttributeScreen(context);
	}

	private void checkWarningAreaParoi() {
		// Shown only in library mode, with U not direct and the
		// fenêtre/vitrage/profile/ventilation flag set.
		infoLabel.setVisible((context.isLibraryDefinition()) && (!entity
				.getAttributeBooleanValue(U_DIRECT) && entity
				.getAttributeValue(ElementAttributes.PAROI_IS_SAME_FENETRE_VITRAGE_PROFILE_VENTILATION, Boolean.class)));

	}

	/**
	 * A null uDirect is read from the entity, and a still-null value counts as false. True hides
	 * the type choice and sub-editor and shows the tabs. False does the reverse and makes sure a
	 * sub-editor is installed.
	 */
	private void checkValues(Boolean uDirect) {
		if (uDirect == null) {
			uDirect = entity.getAttributeValue(U_DIRECT, Boolean.class);
		}
		uDirect = uDirect != null ? uDirect : false;

		windowType.visible(!uDirect);
		if (!uDirect) {
			setWindowType(null);
		}

		if (windowTypeEditor != null) {
			windowTypeEditor.visible(!uDirect);
		}
		tabWindowOmbrageProtections.visible(uDirect);

		// isVisible reflects the visible(uDirect) call just made, so tab enablement is only
		// applied when the tabs are shown outside library mode.
		if (tabWindowOmbrageProtections.isVisible() && !context.isLibraryDefinition()) {
			disableOmbrageAndProtectionTabs();
		}
	}

	/**
	 * Active ou désactive les onglets risque d'effraction, angle d'ombrage et
	 * protections en fonction de certains attributs.
	 * 
	 */
	public void disableOmbrageAndProtectionTabs() {
		// VersionInvoker runs whichever method carries the UPDATE_TAB discriminator for the active
		// calculation version, which is updateTabV1 or updateTabV2. The steps below only ever
		// disable tabs; nothing here re-enables them.
		VersionInvoker.getInstance().invokeVersionedMethod(this, Discriminator.UPDATE_TAB);

		if (!entity.isResidential()) {
			if (riskEditor != null) {
				tabWindowOmbrageProtections.setFullyEnabled(riskEditor, false);
			}
		}

		final Paroi paroi = entity.getParoi();
		if (paroi == null) {
			return;
		}

		// The break-in risk tab is disabled when the wall is not on the exterior environment, when
		// it is a ParoiTypeGroup, or when ParoiClassifier says E attributes are not needed.
		if ((paroi.getAttributeValue(PAROI_ENVIRONMENT,
				IElementAttributes.class) != PAROI_ENV_ENVIRONNEMENT_EXTERIEUR)
				|| ((Object) paroi instanceof ParoiTypeGroup) || !ParoiClassifier.isEAttributesNeeded(paroi)) {

			if (riskEditor != null) {
				tabWindowOmbrageProtections.setFullyEnabled(riskEditor, false);
			}
		}
		if (entity.isProtectionAndShadyAngleUnavailable()) {
			if (protections != null) {
				tabWindowOmbrageProtections.setFullyEnabled(protections, false);
			}
			if (shadyAngleEditor != null) {
				tabWindowOmbrageProtections.setFullyEnabled(shadyAngleEditor, false);
			}
		}
	}

	/**
	 * For V1, an entity for which isVL() is true loses the risk tab outright; otherwise the sector
	 * and environment rules of disableBreakInRiskTab apply.
	 */
	@CalculationVersion(version = CalculationsVersion.V1, discriminator = Discriminator.UPDATE_TAB)
	public void updateTabV1() {
		if (entity.isVL() && riskEditor != null) {
			tabWindowOmbrageProtections.setFullyEnabled(riskEditor, false);
		} else {
			disableBreakInRiskTab();
		}
	}

	/**
	 * For V2, the tab is only affected when isRegulationRWEqualOrAfter2015() holds and the project
	 * is at the licence stage.
	 */
	@CalculationVersion(version = CalculationsVersion.V2, discriminator = Discriminator.UPDATE_TAB)
	public void updateTabV2() {
		final boolean regulationRWEqualOrAfter2015 = VersionDependantValues.getInstance()
				.isRegulationRWEqualOrAfter2015();
		if (regulationRWEqualOrAfter2015) {
			final IElementAttributes progressStage = EnergyStructureModel.getInstance().getProject()
					.getAttributeValue(PROJECT_PROGRESS_STAGE, IElementAttributes.class);

			if (progressStage == PROJECT_PROGRESS_LICENCE_STAGE) {
				disableBreakInRiskTab();
			}
		}
	}

	/**
	 * Disables the risk tab when no EnergeticSector holds the entity, when the sector has no
	 * OPEN_WINDOWS_CALCULATION value, when that value is OPEN_WINDOWS_GLOBAL, or when the wall is
	 * missing or not exterior.
	 */
	private void disableBreakInRiskTab() {
		final EnergeticSector energeticSector = entity.getOneContextHolder(EnergeticSector.class);
		final ElementAttributes methodType = energeticSector != null
				? energeticSector.getAttributeValue(OPEN_WINDOWS_CALCULATION, ElementAttributes.class)
				: null;

		final boolean exterior = entity.getParoi() != null && entity.getParoi()
				.getAttributeValue(PAROI_ENVIRONMENT) == PAROI_ENV_ENVIRONNEMENT_EXTERIEUR;

		if ((methodType == null || methodType == ElementAttributes.OPEN_WINDOWS_GLOBAL) || !exterior) {
			if (riskEditor != null) {
				tabWindowOmbrageProtections.setFullyEnabled(riskEditor, false);
			}
		}
	}

	/***
	 * This method is the implementation of the Interface AttributeChangeListener.
	 * The listened attributes are registered in "addNotify". When one of them
	 * changes, the visibility, the info label, the protection list and the
	 * attributes of the editor are updated.
	 * 
	 * @param object
	 *            the changed element
	 * 
	 * @param attribute
	 *            the changed attribute
	 * 
	 */
	@Override
	public void attributeChanged(final Object object, final Object attribute) {
		if ((attribute == PAROI_COMPOSITION_FULLY_KNOWN) || (attribute == PAROI_NEW_OR_RENEWED)) {
			updateVisibility();

		}

		if ((object instanceof Window)
				&& (attribute == ElementAttributes.PAROI_IS_SAME_FENETRE_VITRAGE_PROFILE_VENTILATION)) {
			infoLabel.setVisible((context.isLibraryDefinition()) && ((boolean) entity
					.getAttributeValue(ElementAttributes.PAROI_IS_SAME_FENETRE_VITRAGE_PROFILE_VENTILATION, Boolean.class)));
		}

		// After a Protection changes, the list is refreshed. If the protection shown in detail is
		// no longer among the entity's protections, the detail view is cleared.
		if (object instanceof Protection && protections != null) {
			protections.updateValue();
			final List<Protection> allProtections = AbstractElementUtil.getAllElement(entity, Protection.class);
			if (!allProtections.contains(protections.getDisplayedObject())) {
				protections.showItem(null);
			}
		}

		// Precedence makes this !(Window) || (IElementAttributes && post-isolation). Any change on
		// a non-Window object refreshes, and so does a Window change to one of the post-isolation
		// attributes.
		if (!(object instanceof Window) || (attribute instanceof IElementAttributes)
				&& ParoiTypeAttributeDependency.getPostIsolationAttributes().contains(attribute)) {
			refreshAttributes();
		}

		// Runs on every notification, so group walls stay disabled after any refresh.
		UI_SERVICE.disableParoiContentForGroup(entity.getParoi(), this);
	}

	@Override
	protected void generalKeyType(GuiAttribute gui) {
		super.generalKeyType(gui);
	}

	/***
	 * Registers this editor as AttributeChangeListener for the attributes it
	 * follows, then calls super.addNotify() for the common code.
	 */
	@Override
	public void addNotify() {
		// THETA and U_DIRECT changes also reach attributeChanged but have no branch of their own;
		// they only cause a refresh under the general rule there. Registration precedes
		// super.addNotify.
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, THETA);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this,
				ElementAttributes.PAROI_IS_SAME_FENETRE_VITRAGE_PROFILE_VENTILATION);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, PAROI_COMPOSITION_FULLY_KNOWN);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, PAROI_NEW_OR_RENEWED);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, U_DIRECT);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, Protection.class);

		super.addNotify();
	}

}
