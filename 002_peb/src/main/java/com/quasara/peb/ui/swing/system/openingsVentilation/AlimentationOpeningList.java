/*
 * Table of a space ventilation's alimentation openings, optionally narrowed to one air direction.
 * The add command either creates an opening directly, based on residential status, usage type,
 * renovation flag, air direction and the first ventilation system's type, or opens a creation
 * dialog that adds the opening itself. The delete command removes the selected row through the
 * controller. getOpenings rebuilds the rows from the space, grouped by opening class in a fixed
 * order.
 */
package com.quasara.peb.ui.swing.system.openingsVentilation;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.AlimentationOpening;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.SpaceVentilation;
import com.quasara.peb.model.core.systems.VentilationSystem;
import com.quasara.peb.model.libraries.openingsVentilation.AbstractOpeningVentilation;
import com.quasara.peb.model.libraries.openingsVentilation.AlimentationMecaniqueOpening;
import com.quasara.peb.model.libraries.openingsVentilation.AlimentationRecyclingOpening;
import com.quasara.peb.model.libraries.openingsVentilation.AlimentationReglableOpening;
import com.quasara.peb.model.libraries.openingsVentilation.AlimentationTransferOpening;
import com.quasara.peb.model.services.ConstructionTypeService;
import com.quasara.peb.model.services.SpaceServices;
import com.quasara.peb.model.services.systems.SystemServices;
import com.quasara.peb.ui.swing.common.PebAction;
import com.quasara.peb.ui.swing.component.data.table.TableCommand;
import com.quasara.peb.ui.swing.elementattribute.adapter.ITableAdapter;

import java.util.ArrayList;
import java.util.List;

public class AlimentationOpeningList extends AbstractOpeningList<AlimentationOpening> {

    /**
     * Fields are set before postConstruct because the commands and initialize read them; the given
     * context is wrapped in a new EditorContext bound to the space.
     */
    public AlimentationOpeningList(SpaceVentilation ae, ITableAdapter<AlimentationOpening> adapter,
            OpeningAirDirection air_direction, EditorContext context) {
        super(AlimentationOpening.class);
        spaceVentilation = ae;
        this.context = new EditorContext(spaceVentilation, context);
        insideScrollPane = true;
        this.tableAdapter = adapter;
        airDirection = air_direction;
        postConstruct();
    }

    public AlimentationOpeningList(SpaceVentilation ae, EditorContext context) {
        // Leaves adapter and air direction null, so getOpenings lists every alimentation kind.
        this(ae, null, null, context);
    }

    private void postConstruct() {
        addCommand = new TableCommand(PebAction.ActionAddTableRow) {
            @SuppressWarnings("unused")
            @Override
            public void execute() {
                // A null usage type counts as not a living room.
                IElementAttributes usageType = spaceVentilation.getSpace()
                        .getAttributeValue(ElementAttributes.VOLUME__USAGE_TYPE, ElementAttributes.class);
                boolean isSejour = usageType != null && usageType == ElementAttributes.VOLUME__USAGE_TYPE__LOCAL_SEJOUR;
                boolean isResidential = spaceVentilation.getSpace().isResidential();
                boolean isNonResiSpace = SpaceServices.isEspaceNonResidentiel(spaceVentilation);

                boolean  isRWRenovation = ConstructionTypeService.isRWSimpleOrBigRenovation(spaceVentilation.getFunctionalZone());

                AbstractOpeningVentilation ventilation = null;
                // A residential living room, non-residential space or renovation has no default
                // opening, so the user picks one in the dialog.
                if (isResidential && (isSejour || isNonResiSpace || isRWRenovation)) {
                    // plus d'ouverture par défaut pour ce type d'espace
                    AlimentationOpeningCreationForm.showSystemCreationForm(spaceVentilation);
                } else if (!isResidential && airDirection == OpeningAirDirection.Air_Transfered) {
                    // plus d'ouverture par défaut pour ce type d'espace
                    TransferOpeningCreationForm.showSystemCreationForm(spaceVentilation, true);
                } else if (!isResidential && airDirection != OpeningAirDirection.Air_Exterior) {
                    // Only the recycled direction creates an opening directly; any other
                    // direction, including null, creates nothing here.
                    if (airDirection == OpeningAirDirection.Air_Recycled) {
                        ventilation = new AlimentationRecyclingOpening(spaceVentilation);
                    }
                } else if(isRWRenovation) {
                    // Reached only for a non-residential space with exterior air, since
                    // residential renovations are caught by the first branch.
                    AlimentationOpeningCreationForm.showSystemCreationForm(spaceVentilation);
                } else {
                    // Example: a residential bedroom, no renovation, with a simple extraction
                    // system gets an adjustable opening; with a double system it gets a mechanical
                    // one; a null system type creates nothing.
                    VentilationSystem ventilationSystem = spaceVentilation.getVentilationZone()
                            .getVentilationSystems().get(0);
                    IElementAttributes ventilationSystemType = ventilationSystem.getAttributeValue(ElementAttributes.VENTILATION_TYPE,
                            ElementAttributes.class);
                    if (ventilationSystemType != null && (ventilationSystem.isNoneOrNatural() || SystemServices.isSimpleExtraction(ventilationSystemType))) {
                        ventilation = new AlimentationReglableOpening();
                    } else if (ventilationSystemType != null && (SystemServices.isSimpleInsuflation(ventilationSystemType)
                            || SystemServices.isDouble(ventilationSystemType))) {
                        if (isResidential) {
                            ventilation = new AlimentationMecaniqueOpening();
                        } else {
                            AlimentationOpeningCreationForm.showSystemCreationForm(spaceVentilation);
                        }
                    }
                }

                // Dialog branches leave the variable null because the dialogs add their own
                // opening, so only directly created openings are added here.
                if (ventilation != null) {
                    openingVentilationController.addAlimentationOpening(spaceVentilation, (AlimentationOpening) ventilation);
                }
                // Runs on every path, including those that created nothing.
                postAdding((AlimentationOpening) ventilation);
            }
        };
        deleteCommand = new TableCommand(PebAction.ActionDeleteTableRow) {
            @Override
            public void execute(Object selectedObject) {
                openingVentilationController.removeAlimentationOpening(spaceVentilation, (AlimentationOpening) selectedObject);
                postDelete();
            }
        };

        initialize();
    }

    @Override
    protected List<AlimentationOpening> getOpenings() {
        // A fresh list on each call, so callers never share it with the space.
        List<AlimentationOpening> openings = new ArrayList<>();
        if (airDirection != null) {
            switch (airDirection) {
                case Air_Exterior:
                    // Exterior air groups mechanical openings before adjustable ones.
                    openings.addAll(spaceVentilation.getOpeningVentilation(AlimentationMecaniqueOpening.class));
                    openings.addAll(spaceVentilation.getOpeningVentilation(AlimentationReglableOpening.class));
                    break;
                case Air_Recycled:
                    openings.addAll(spaceVentilation.getOpeningVentilation(AlimentationRecyclingOpening.class));
                    break;
                case Air_Transfered:
                    openings.addAll(spaceVentilation.getOpeningVentilation(AlimentationTransferOpening.class));
                    break;
                default:
                    break;
            }
        } else {
            openings.addAll(spaceVentilation.getOpeningVentilation(AlimentationMecaniqueOpening.class));
            openings.addAll(spaceVentilation.getOpeningVentilation(AlimentationReglableOpening.class));
            openings.addAll(spaceVentilation.getOpeningVentilation(AlimentationRecyclingOpening.class));
            // Without a direction, transfer openings appear only for spaces treated as
            // non-residential.
            if (spaceVentilation.getSpace().shouldBeTreatedAsNonResidentialSpace()) {
                openings.addAll(spaceVentilation.getOpeningVentilation(AlimentationTransferOpening.class));
            }
        }
        return openings;
    }
}
