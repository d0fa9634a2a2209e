/*
 * Edits an OnDemandVentilation. An inner editor holds the equivalence decision, the bypass flag,
 * three reduction factors, two info labels and two justification-document editors.
 * updateAttributeVisibility hides the labels and the justification editors, then VersionInvoker
 * dispatches to the V1 or V2 method tagged with Discriminator.SHOW_HIDE, and those methods only
 * turn items back on. The recalculation runs again when any of three listened attributes changes
 * (registered in addNotify) and on each VentilationSystem notification, which also refreshes the
 * attribute values.
 */
package com.quasara.peb.ui.swing.system;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.systems.VentilationSystem;
import com.quasara.peb.model.libraries.systems.AbstractSystem;
import com.quasara.peb.model.libraries.systems.OnDemandVentilation;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.notification.AttributeChangeListener;
import com.quasara.peb.model.notification.ModelObserver;
import com.quasara.peb.model.notification.NotificationsFacade;
import com.quasara.peb.model.versionning.CalculationVersion;
import com.quasara.peb.model.versionning.CalculationsVersion;
import com.quasara.peb.model.versionning.Discriminator;
import com.quasara.peb.model.versionning.VersionInvoker;
import com.quasara.peb.ui.swing.component.label.InfoLabel;
import com.quasara.peb.ui.swing.elementattribute.editor.JustificationDocumentEditor;
import com.quasara.peb.ui.swing.project.editor.InnerEditorBuilder;

public class OnDemandVentilationAttributeEditor extends SystemEditor<OnDemandVentilation>
		implements AttributeChangeListener, ModelObserver<VentilationSystem> {

	private JustificationDocumentEditor reductionFactorJustificationPERV1;
	private JustificationDocumentEditor reductionFactorJustificationPERV2;
	private InfoLabel labelInfo;
	private InfoLabel labelInfoBypass;

	public OnDemandVentilationAttributeEditor(OnDemandVentilation onDemandVentilation, EditorContext... contexts) {
		super(onDemandVentilation, contexts);

		setNameVisible(false);
		initialize();
	}

	@Override
	protected void initialize() {
		labelInfo = new InfoLabel("info.label.reductionFactor.PER");
		labelInfoBypass=new InfoLabel();

		// In a library definition both justification editors stay null; updateAttributeVisibility
		// skips them under the same condition.
		if (!context.isLibraryDefinition()) {
			// Both justification editors attach to the ventilation system's reduction-factor
			// holder rather than to the entity. The V1 editor covers one factor, and the V2 editor
			// covers all three.
			AbstractElement justificationHolder = entity.getVentilationSystem().getReductionFactorHolder();
			reductionFactorJustificationPERV1 = new JustificationDocumentEditor(justificationHolder,
					new IElementAttributes[] { ElementAttributes.REDUCTION_FACTOR_V_DEDIC }, context);
			reductionFactorJustificationPERV2 = new JustificationDocumentEditor(justificationHolder, new IElementAttributes[] { ElementAttributes.REDUCTION_FACTOR_V_DEDIC, ElementAttributes.REDUCTION_FACTOR_VENT_COOL, ElementAttributes.REDUCTION_FACTOR_VENT_OVERHEAT }, context);
		}

		InnerEditorBuilder<OnDemandVentilation> onDemandVentilation = InnerEditorBuilder
				.createEditorBuilder(entity, context)
				.withAttribute(ElementAttributesExtend.VALUE_OF_EQUIVALENCE_DECISION)
				.withAttribute(ElementAttributesExtend.VENTILATION_SYSTEM_HAS_A_BYPASS)
				.withLabel(labelInfoBypass)
				.withAttribute(ElementAttributes.REDUCTION_FACTOR_V_DEDIC)
				.withAttribute(ElementAttributes.REDUCTION_FACTOR_VENT_COOL)
				.withAttribute(ElementAttributes.REDUCTION_FACTOR_VENT_OVERHEAT)
				.withLabel(labelInfo)
				.withGui(reductionFactorJustificationPERV1)
				.withGui(reductionFactorJustificationPERV2)
				.refreshOnChange(true);

		addGui(onDemandVentilation.getInnerEditor());

		updateAttributeVisibility();
		addFiller();
		labelizeAttribute();
	}

	@Override
	public void addNotify() {
		// Registers for VentilationSystem notifications and for changes to the ventilation type,
		// the on-demand flag and the bypass flag when Swing adds the component to a displayed
		// hierarchy.
		NotificationsFacade.getInstance().addObserver(this, VentilationSystem.class);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.VENTILATION_TYPE);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.HAS_ON_DEMAND_VENTILATION);

		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributesExtend.VENTILATION_SYSTEM_HAS_A_BYPASS);
		super.addNotify();
	}

	/**
	 * Resets everything to hidden first, so each run starts clean before the version-specific
	 * method shows items.
	 */
	public void updateAttributeVisibility() {
		labelInfo.setVisible(false);
		labelInfoBypass.setVisible(false);

		if (!context.isLibraryDefinition()) {
			reductionFactorJustificationPERV1.visible(false);
			reductionFactorJustificationPERV2.visible(false);
			VersionInvoker.getInstance().invokeVersionedMethod(this, Discriminator.SHOW_HIDE);
		}
	}

	@CalculationVersion(version = CalculationsVersion.V1, discriminator = Discriminator.SHOW_HIDE)
	public void updateAttributeVisibilityV1() {
		VentilationSystem ventilationSystem = entity.getVentilationSystem();

		IElementAttributes ventType = ventilationSystem.getAttributeValue(ElementAttributes.VENTILATION_TYPE, ElementAttributes.class);

		// If Ventilation Type is NONE, then justification is not necessary
		if (!(ventType == ElementAttributes.VENTILATION_NONE || (entity.isRB() && entity.isNonResidential()))) {
			Boolean hasOnDemandVent = ventilationSystem.getAttributeValue(ElementAttributes.HAS_ON_DEMAND_VENTILATION, Boolean.class);
			if (hasOnDemandVent != null && hasOnDemandVent && (!entity.isEPBD()) && entity.isResidential()) {
				reductionFactorJustificationPERV1.visible(true);
			}
		}
	}

	@CalculationVersion(version = CalculationsVersion.V2, discriminator = Discriminator.SHOW_HIDE)
	public void updateAttributeVisibilityV2() {
		// The reduction-factor info label depends only on residential and non-EPBD, whatever the
		// ventilation type is.
		if (entity.isResidential() && (!entity.isEPBD())) {
			labelInfo.setVisible(true);
		}
		VentilationSystem ventilationSystem = entity.getVentilationSystem();

		IElementAttributes ventType = ventilationSystem.getAttributeValue(ElementAttributes.VENTILATION_TYPE, ElementAttributes.class);

		// If Ventilation Type is NONE, then justification is not necessary
		if (!(ventType == ElementAttributes.VENTILATION_NONE)) {
			Boolean hasOnDemandVent = ventilationSystem.getAttributeValue(ElementAttributes.HAS_ON_DEMAND_VENTILATION, Boolean.class);
			if (hasOnDemandVent != null && hasOnDemandVent && (!entity.isEPBD()) && entity.isResidential()) {
				reductionFactorJustificationPERV2.visible(true);
			}

			// Read from the entity itself, not from the ventilation system. When the value is null
			// the bypass label stays hidden, and true or false selects its message key.
			Boolean byPass = entity.getAttributeValue(ElementAttributesExtend.VENTILATION_SYSTEM_HAS_A_BYPASS, Boolean.class);
			if(byPass != null) {
				labelInfoBypass.setVisible(true);
				if (byPass) {
					labelInfoBypass.setMessageKey("info.label.bypassTrue");
				} else {
					labelInfoBypass.setMessageKey("info.label.bypassFalse");
				}
			}
		}
	}

	@Override
	public void attributeChanged(Object object, Object attribute) {
		// Ignores which object and attribute changed and recomputes all visibility.
		updateAttributeVisibility();
	}

	@Override
	public void updateObject(VentilationSystem subject) {
		updateAttributeVisibility();
		// A ventilation system change can also change the displayed values, so those values are
		// refreshed as well as the visibility.
		refreshAttributes();
	}
}
