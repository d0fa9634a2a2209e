/*
 * Swing form for editing an AlimentationTransferOpening. initialize builds a vent-or-split chooser
 * with context-dependent labels, the 10 Pa fields, the section field and a fire-door notice, then
 * calls showHide. showHide sets the visibility of the info labels and then hands the fire-door
 * rule to whichever SHOW_HIDE method VersionInvoker selects for the active calculation version.
 * Changes to the entity, to OPENING_DESIGNED_10PA or to VENT_OR_SPLIT, registered in addNotify,
 * call showHide again.
 */
package com.quasara.peb.ui.swing.system.openingsVentilation;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.NullSpaceVentilation;
import com.quasara.peb.model.libraries.openingsVentilation.AlimentationTransferOpening;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.notification.AttributeChangeListener;
import com.quasara.peb.model.versionning.CalculationVersion;
import com.quasara.peb.model.versionning.CalculationsVersion;
import com.quasara.peb.model.versionning.Discriminator;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.model.versionning.VersionInvoker;
import com.quasara.peb.ui.swing.common.IGuiChoiceAttribute;
import com.quasara.peb.ui.swing.component.label.InfoLabel;
import com.quasara.peb.util.Messages;

/**
 * Editor of class {@link AlimentationTransferOpening}.
 */
public class AlimentationTransferOpeningAttributeEditor extends OpeningVentilationEditor<AlimentationTransferOpening> implements AttributeChangeListener {

    private InfoLabel fireDoorInfo;
    private InfoLabel infoLabel10pa;

    /**
     * initialize runs first; the manufacturer fields are hidden after it, and validation and
     * labelling follow once all fields exist.
     */
    public AlimentationTransferOpeningAttributeEditor(AlimentationTransferOpening opening, EditorContext... ed) {
        super(opening, ed);
        initialize();
        setManufacturerIdentifierVisible(false);
        setManufacturerVisible(false);
        commonValidation();
        labelizeAttribute(this);
        addFiller();
    }

    @Override
    protected void initialize() {
        // The label for the split choice depends on whether a 10 Pa opening is possible here or at
        // the remote end; every other value uses its own attribute name as the label key.
        IGuiChoiceAttribute ventOrSplit = guiChoiceAttributeBuilder(entity, ElementAttributesExtend.VENT_OR_SPLIT)
                .choiceValueText(value -> {
                    // VL entities always use the plain name label.
                    if (!(entity.isVL()) && value == ElementAttributesExtend.OPENING_SPLIT) {
                        if(entity.getService().isPossible10PaOpening()){
                            return Messages.getAttribLabel(((IElementAttributes) value).getName(), new String[] {});
                        }
                        else if ((entity.getRemoteOpening() == null) ||
                            (entity.getRemoteOpening().getSource() instanceof NullSpaceVentilation) ||
                                (!entity.getRemoteOpening().getService().isPossible10PaOpening())){
                            return Messages.getAttribLabel("FENTE_HAUTEUR_IS_SUPERIOR_5MM_RES", new String[] {});
                        }
                    }
                    return Messages.getAttribLabel(((IElementAttributes) value).getName(), new String[] {});
                }).build();
        addGuiAttribute(ventOrSplit);
        addGuiAttribute(ElementAttributes.OPENING_DESIGNED_10PA);

        if (entity.isVL()) {
            infoLabel10pa = new InfoLabel("VentilationSystem.must.be.mechanical.for.10Pa.TransferOpening");
        } else if (entity.isResidential()) {
            infoLabel10pa = new InfoLabel("VentilationSystem.must.be.mechanical.for.10Pa.PER");
        } else {
            infoLabel10pa = new InfoLabel("VentilationSystem.must.be.mechanical.for.10Pa.PEN");
        }
        addGui(infoLabel10pa);
        addGuiAttribute(ElementAttributes.V_D2pa);
        addGuiAttribute(ElementAttributes.V_D10pa);
        addGuiAttribute(ElementAttributes.SECTION_OT);

        // Created before showHide is called, because showHide uses it right away.
        fireDoorInfo = new InfoLabel("info.label.fire.door.transfert.opening");
        addGui(fireDoorInfo);

        showHide();
    }

    private void showHide() {
        // The notice is hidden first, so any version whose SHOW_HIDE method does not set it leaves
        // it hidden.
        fireDoorInfo.setVisible(false);

        infoLabel10pa.setVisible(entity.getService().is10PaInfoLabelNeeded());

        // Runs the SHOW_HIDE variant that VersionInvoker picks for the current calculation
        // version.
        VersionInvoker.getInstance().invokeVersionedMethod(this, Discriminator.SHOW_HIDE);
    }

    @CalculationVersion(version = CalculationsVersion.V1, discriminator = Discriminator.SHOW_HIDE)
    public void showHideV1() {
    }

    @CalculationVersion(version = CalculationsVersion.V2, discriminator = Discriminator.SHOW_HIDE)
    public void showHideV2() {
        // Applies only when isHVRHVN holds, outside library definition, and when the split option
        // is chosen; a null context also keeps the notice hidden.
        if (VersionDependantValues.getInstance().isHVRHVN() && (context != null) && !context.isLibraryDefinition() &&
                (entity.getAttributeValue(ElementAttributesExtend.VENT_OR_SPLIT, IElementAttributes.class) == ElementAttributesExtend.OPENING_SPLIT)) {
            // Among split openings, only non-residential ones show the fire-door notice.
            fireDoorInfo.setVisible(!entity.isResidential());
        }
    }

    @Override
    public void attributeChanged(Object object, Object attribute) {
        showHide();
    }

    @Override
    public void addNotify() {
        // Registers for the edited entity itself and for the two attributes that showHide reads.
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, entity);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.OPENING_DESIGNED_10PA);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributesExtend.VENT_OR_SPLIT);

        super.addNotify();
    }
}
