/*
 * Builds the form for an exhaust transfer opening. It holds a vent-or-split choice with
 * context-dependent wording, 10 Pa fields, the transfer section and three info labels. showHide
 * decides which labels are visible. It runs once at the end of initialize and again on every
 * change the panel subscribes to in addNotify. Part of that decision goes through VersionInvoker
 * to showHideV1 or showHideV2, which are tagged CalculationsVersion V1 and V2 under the SHOW_HIDE
 * discriminator, so the fire-door note follows the calculation version in use.
 */
package com.quasara.peb.ui.swing.system.openingsVentilation;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.NullSpaceVentilation;
import com.quasara.peb.model.libraries.openingsVentilation.EvacuationTransferOpening;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.notification.AttributeChangeListener;
import com.quasara.peb.model.services.VentilationOpeningService;
import com.quasara.peb.model.versionning.CalculationVersion;
import com.quasara.peb.model.versionning.CalculationsVersion;
import com.quasara.peb.model.versionning.Discriminator;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.model.versionning.VersionInvoker;
import com.quasara.peb.ui.swing.common.IGuiChoiceAttribute;
import com.quasara.peb.ui.swing.component.label.InfoLabel;
import com.quasara.peb.util.Messages;

public class EvacuationTransferOpeningAttributeEditor extends OpeningVentilationEditor<EvacuationTransferOpening> implements
        AttributeChangeListener {

    private InfoLabel fireDoorInfo;
    private InfoLabel infoLabelCapped;
    private InfoLabel infoLabel10Pa;

    public EvacuationTransferOpeningAttributeEditor(EvacuationTransferOpening opening, EditorContext... ed) {
        super(opening, ed);
        initialize();

        // The manufacturer fields are created by the superclass constructor, so they can be hidden
        // only after super returns. Validation, labels and filler follow once all fields exist.
        setManufacturerIdentifierVisible(false);
        setManufacturerVisible(false);

        commonValidation();

        labelizeAttribute(this);

        addFiller();

    }

    @Override
    protected void initialize() {
        // Each choice value gets its own label. The default branch casts the value to
        // IElementAttributes and looks up its name.
        IGuiChoiceAttribute ventOrSplit = guiChoiceAttributeBuilder(entity, ElementAttributesExtend.VENT_OR_SPLIT)
                .choiceValueText(value -> {
                    // custom attribute label displayed in gui
                    // non-VL openings without possible 10Pa, whose remote opening is missing or not 10Pa, get a dedicated split opening label
                    if (!entity.isVL() && value == ElementAttributesExtend.OPENING_SPLIT
                            && !entity.getService().isPossible10PaOpening()) {
                        // The null test comes first, so the later calls never run on a missing
                        // remote opening. A remote opening whose source is a NullSpaceVentilation
                        // is treated like a missing one.
                        if (entity.getRemoteOpening() == null || entity.getRemoteOpening().getSource() instanceof NullSpaceVentilation
                                || !entity.getRemoteOpening().getService().isPossible10PaOpening()) {
                            return Messages.getAttribLabel("FENTE_HAUTEUR_IS_SUPERIOR_5MM_RES");
                        }
                    }

                    return Messages.getAttribLabel(((IElementAttributes) value).getName());
                })
                .build();

        addGuiAttribute(ventOrSplit);
        addGuiAttribute(ElementAttributes.OPENING_DESIGNED_10PA);

        // VL is tested before residential, so a VL entity always gets the transfer-opening text.
        if (entity.isVL()) {
            infoLabel10Pa = new InfoLabel("VentilationSystem.must.be.mechanical.for.10Pa.TransferOpening");
        } else if (entity.isResidential()) {
            infoLabel10Pa = new InfoLabel("VentilationSystem.must.be.mechanical.for.10Pa.PER");
        } else { // !residential
            infoLabel10Pa = new InfoLabel("VentilationSystem.must.be.mechanical.for.10Pa.PEN");
        }
        addGui(infoLabel10Pa);
        addGuiAttribute(ElementAttributes.V_D2pa);
        addGuiAttribute(ElementAttributes.V_D10pa);
        addGuiAttribute(ElementAttributes.SECTION_OT);

        fireDoorInfo = new InfoLabel("info.label.fire.door.transfert.opening");
        addGui(fireDoorInfo);

        infoLabelCapped = new InfoLabel("info_capped_transfer_opening");
        addGui(infoLabelCapped);

        // update visibility
        showHide();

    }

    /**
     * Both labels are reset to hidden on each call, so a label shown earlier disappears when its
     * condition lapses.
     */
    private void showHide() {
        // by default not visible
        fireDoorInfo.setVisible(false);
        infoLabelCapped.setVisible(false);

        // transfer opening caped visible
        final VentilationOpeningService openingService = entity.getService();
        if (openingService.isTransferOpeningDebitCappedInfoLabelToBeShown()) {
            infoLabelCapped.setVisible(true);
        }

        // Set on every pass from the service, so it can switch either way.
        infoLabel10Pa.setVisible(openingService.is10PaInfoLabelNeeded());

        // check the version regarding fire door
        VersionInvoker.getInstance().invokeVersionedMethod(this, Discriminator.SHOW_HIDE);
    }

    /**
     * SHOW_HIDE candidate for version V1. Because it does nothing, the fire-door note stays hidden
     * after the reset in showHide.
     */
    @CalculationVersion(version = CalculationsVersion.V1, discriminator = Discriminator.SHOW_HIDE)
    public void showHideV1() {
        // We do nothing here as in V1 the method call is empty.
    }

    /**
     * SHOW_HIDE candidate for version V2. The fire-door note appears only when HVRHVN is active, a
     * context exists that is not a library definition, split is selected and the entity is
     * non-residential. In every other case it stays hidden from the reset.
     */
    @CalculationVersion(version = CalculationsVersion.V2, discriminator = Discriminator.SHOW_HIDE)
    public void showHideV2() {
        // Done in V2 only in HVRHVN
        if (VersionDependantValues.getInstance().isHVRHVN() && (context != null && !context.isLibraryDefinition())) {

            // if split opening selected we show info label
            // Do nothing for residential
            if (entity.getAttributeValue(ElementAttributesExtend.VENT_OR_SPLIT, IElementAttributes.class) == ElementAttributesExtend.OPENING_SPLIT) {
                fireDoorInfo.setVisible(!entity.isResidential());
            }
        }

    }

    @Override
    public void attributeChanged(Object object, Object attribute) {
        // Any subscribed change reruns all label rules. The fields themselves are not rebuilt.
        showHide();

    }

    @Override
    public void addNotify() {
        // Listens to the entity itself and to the two attributes that drive the labels, before the
        // superclass completes addNotify.
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, entity);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.OPENING_DESIGNED_10PA);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributesExtend.VENT_OR_SPLIT);
        super.addNotify();
    }

}
