/*
 * Shows a table of a ventilated space's evacuation openings, which can be limited to one air
 * direction: exterior, recycled or transferred. The add command looks at the space's residential
 * flag, renovation state, usage type and first ventilation system. From these it either adds an
 * opening directly or opens a creation dialog. The delete command removes the selected row through
 * the same controller. getOpenings supplies the rows by collecting openings of each class that
 * matches the direction.
 */
package com.quasara.peb.ui.swing.system.openingsVentilation;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.EvacuationOpening;
import com.quasara.peb.model.core.SpaceVentilation;
import com.quasara.peb.model.core.systems.VentilationSystem;
import com.quasara.peb.model.libraries.openingsVentilation.AbstractOpeningVentilation;
import com.quasara.peb.model.libraries.openingsVentilation.EvacuationMecaniqueOpening;
import com.quasara.peb.model.libraries.openingsVentilation.EvacuationRecyclingOpening;
import com.quasara.peb.model.libraries.openingsVentilation.EvacuationReglableOpening;
import com.quasara.peb.model.libraries.openingsVentilation.EvacuationTransferOpening;
import com.quasara.peb.model.services.ConstructionTypeService;
import com.quasara.peb.model.services.SpaceServices;
import com.quasara.peb.model.services.systems.SystemServices;
import com.quasara.peb.ui.swing.common.PebAction;
import com.quasara.peb.ui.swing.component.data.table.TableCommand;
import com.quasara.peb.ui.swing.elementattribute.adapter.ITableAdapter;

import java.util.ArrayList;
import java.util.List;

public class EvacuationOpeningList extends AbstractOpeningList<EvacuationOpening> {

  /**
   * Stores the inherited state first, then postConstruct builds the commands and calls
   * initialize(). The given editor context is wrapped in a new one bound to this space.
   */
  public EvacuationOpeningList(SpaceVentilation ae, ITableAdapter<EvacuationOpening> adapter, OpeningAirDirection air_direction, EditorContext context){
    super(EvacuationOpening.class);
    spaceVentilation=ae;
    this.context=new EditorContext(spaceVentilation,context);
    insideScrollPane=true;
    tableAdapter=adapter;
    airDirection=air_direction;
    postConstruct();
  }

  /**
   * A null adapter and null direction make getOpenings list every evacuation class instead of one
   * direction.
   */
  public EvacuationOpeningList(SpaceVentilation ae,EditorContext context){
    this(ae,null,null,context);
  }

  private void postConstruct() {
    this.addCommand = new TableCommand(PebAction.ActionAddTableRow) {

      @Override
      public void execute() {
        boolean isResidential = spaceVentilation.getSpace().isResidential();
        boolean isNonResiSpace = SpaceServices.isEspaceNonResidentiel(spaceVentilation);
        boolean isRWRenovation = ConstructionTypeService.isRWSimpleOrBigRenovation(spaceVentilation.getFunctionalZone());

        AbstractOpeningVentilation ventilation = null;
        // A non-residential space with the transferred direction goes through the transfer dialog,
        // and ventilation stays null here. With the recycled direction it gets a recycling opening
        // at once, with no destination space.
        if (!isResidential && airDirection == OpeningAirDirection.Air_Transfered) {
          TransferOpeningCreationForm.showSystemCreationForm(spaceVentilation, false);
        } else if (!isResidential && airDirection != OpeningAirDirection.Air_Exterior) {
          if (airDirection == OpeningAirDirection.Air_Recycled) {
            ventilation = new EvacuationRecyclingOpening(spaceVentilation);
          }
        } else {

          VentilationSystem ventilationSystem = spaceVentilation.getVentilationZone().getVentilationSystems().get(0);
          IElementAttributes ventilationSystemType = (IElementAttributes) ventilationSystem.getAttributeValue(ElementAttributes.VENTILATION_TYPE,
              ElementAttributes.class);
          IElementAttributes usageType = (IElementAttributes) spaceVentilation.getSpace().getAttributeValue(ElementAttributes.VOLUME__USAGE_TYPE,
              ElementAttributes.class);
          // Non-residential spaces and renovations, then residential bedroom or passage spaces, go
          // to the evacuation dialog. Otherwise the first system's type decides. None or natural,
          // or isSimpleInsuflation, gives a reglable opening. isSimpleExtraction or isDouble gives
          // a mechanical opening in residential spaces and the dialog otherwise. A null system
          // type adds nothing.
          if (isNonResiSpace || isRWRenovation) {
            EvacuationOpeningCreationForm.showSystemCreationForm(spaceVentilation);
          } else if (isResidential && (usageType == ElementAttributes.VOLUME__USAGE_TYPE__CHAMBRE
              || usageType == ElementAttributes.VOLUME__USAGE_TYPE__ESPACE_PASSAGE)) {
            EvacuationOpeningCreationForm.showSystemCreationForm(spaceVentilation);
          } else if (ventilationSystemType != null && (ventilationSystem.isNoneOrNatural() || SystemServices.isSimpleInsuflation(ventilationSystemType))) {
            ventilation = new EvacuationReglableOpening();
          } else if (ventilationSystemType != null && (SystemServices.isSimpleExtraction(ventilationSystemType) || SystemServices.isDouble(ventilationSystemType))) {
            if (isResidential) {
              ventilation = new EvacuationMecaniqueOpening();
            } else {
              EvacuationOpeningCreationForm.showSystemCreationForm(spaceVentilation);
            }
          }
        }
        // Only openings built here are registered. The evacuation dialog is modal and registers
        // its own opening, so it has closed before postAdding runs.
        if (ventilation != null) {
          openingVentilationController.addEvacuationOpening(spaceVentilation, (EvacuationOpening) ventilation);
        }
        postAdding((EvacuationOpening) ventilation);
      }

    };
    // Removes the selected row's opening from the space, then lets the base list refresh.
    this.deleteCommand = new TableCommand(PebAction.ActionDeleteTableRow) {
      @Override
      public void execute(Object selectedObject) {
        openingVentilationController.removeEvacuationOpening(spaceVentilation, (EvacuationOpening) selectedObject);
        postDelete();
      }
    };

    initialize();
  }

  @Override
  protected List<EvacuationOpening> getOpenings() {
    // Exterior covers the mechanical and reglable classes, while recycled and transferred each
    // cover one class. With no direction the order is mechanical, recycling, reglable. Transfer
    // openings are added last, and only for spaces treated as non-residential.
    List<EvacuationOpening> openings = new ArrayList<EvacuationOpening>();
    if (airDirection != null) {
      switch (airDirection) {
      case Air_Exterior:
        openings.addAll(spaceVentilation.getOpeningVentilation(EvacuationMecaniqueOpening.class));
        openings.addAll(spaceVentilation.getOpeningVentilation(EvacuationReglableOpening.class));
        break;
      case Air_Recycled:
        openings.addAll(spaceVentilation.getOpeningVentilation(EvacuationRecyclingOpening.class));
        break;
      case Air_Transfered:
        openings.addAll(spaceVentilation.getOpeningVentilation(EvacuationTransferOpening.class));
        break;
      default:
        break;
      }
    } else {
      openings.addAll(spaceVentilation.getOpeningVentilation(EvacuationMecaniqueOpening.class));
      openings.addAll(spaceVentilation.getOpeningVentilation(EvacuationRecyclingOpening.class));
      openings.addAll(spaceVentilation.getOpeningVentilation(EvacuationReglableOpening.class));
      if (spaceVentilation.getSpace().shouldBeTreatedAsNonResidentialSpace()) {
        openings.addAll(spaceVentilation.getOpeningVentilation(EvacuationTransferOpening.class));
      }
    }
    return openings;
  }
}
