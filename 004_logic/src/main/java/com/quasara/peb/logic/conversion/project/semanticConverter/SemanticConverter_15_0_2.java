/*
 * Does no work per element; its conversion step only adds to the wizard. It adds a page listing
 * PUR-applied-on-top layers of walls that belong to a ParoiTypeGroup, the reverse of the layer
 * filter used for 15.0.0 beta4. It also adds a warning when any protected volume in any building
 * has constructive nodes and the project history shows a 15.0.1 event followed directly by an
 * event at version 10.5.5 or older.
 */
package com.quasara.peb.logic.conversion.project.semanticConverter;

import com.quasara.peb.logic.conversion.project.wizard.WizardElement;
import com.quasara.peb.logic.conversion.project.wizard.WizardElementService;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.composite.IContextHolder;
import com.quasara.peb.model.core.IElement;
import com.quasara.peb.model.core.ParoiTypeGroup;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.core.ProtectedVolume;
import com.quasara.peb.model.history.HistoryEvent;
import com.quasara.peb.model.history.HistoryEventService;
import com.quasara.peb.model.libraries.elements.Layer;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.version.PebVersion;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class SemanticConverter_15_0_2 extends SemanticConverter
{

  /** LOGGER */
  @SuppressWarnings("unused")
  private final static Logger log = LogManager.getLogger(SemanticConverter_15_0_2.class);

  @Override
  public List<WizardElement<? extends IElement>> getWizardElements(Project project)
  {
    List<WizardElement<? extends IElement>> wizardElements = new ArrayList<>();

    /** Paroi in ParoiTypeGroup */
    WizardElement<Layer> layers = WizardElementService.getInstance().addElementToWizard( wizardElements,
                                                                                        Messages.getString( "ParoiTypeGroup" ) + ": " + ElementAttributesExtend.PUR_APPLIED_ON_TOP.getAttribLabel(),
                                                                                        e -> ( e.getParoi() instanceof ParoiTypeGroup ) && e.getService().isPurInSituCorrectionVisible(), Layer.class,
                                                                                        ElementAttributesExtend.PUR_APPLIED_ON_TOP );

    // Rows are labelled "wall name - layer name".
    layers.setLabelNameFunction( layer -> layer.getParoi().getName() + " - " + layer.getName() );
    // anyMatch stops at the first matching protected volume, so the warning is added at most once.
    if( project.getBuildings().stream().flatMap( building -> building.getProtectedVolumes().stream() ).anyMatch( this::areHiddenConstructiveNodesFixed ) )
    {
      WizardElementService.getInstance().addMessageToWizard( wizardElements, Messages.getString( "wizard.warning.recoveredConstructionNodes" ) );
    }
    return wizardElements;
  }

  private boolean areHiddenConstructiveNodesFixed(ProtectedVolume volume)
  {
    // A volume with no constructive node list, or an empty one, returns false without reading the
    // history.
    if( volume.getConstructiveNodes() == null || volume.getConstructiveNodes().isEmpty() )
    {
      return false;
    }

    // Event versions are collected in the order getAllEvents returns them; null versions and
    // versions that findEnum cannot map to a PebVersion are dropped.
    List<PebVersion> orderedVersionList = HistoryEventService.getInstance().getAllEvents()
                                                             .stream()
                                                             .map( HistoryEvent::getEventVersion )
                                                             .filter( Objects::nonNull )
                                                             .map( pebVersion -> PebVersion.findEnum( pebVersion, false ) )
                                                             .filter( Objects::nonNull )
                                                             .toList();

    // Holds whether the previous entry in the list was exactly 15.0.1.
    boolean isLastVersion15_0_1 = false;
    for( PebVersion version : orderedVersionList )
    {
      // Versions are compared by enum ordinal, so the declaration order of PebVersion decides what
      // counts as older. For example, [15.0.1, 10.5.5] returns true, while [15.0.1, 15.0.2,
      // 10.5.5] returns false because 15.0.2 resets the flag.
      if( isLastVersion15_0_1 && version.ordinal() <= PebVersion.PEB_VERSION_10_5_5.ordinal() )
      {
        return true;
      }

      // Updated after the check, so each version is tested against the one just before it.
      isLastVersion15_0_1 = version == PebVersion.PEB_VERSION_15_0_1;
    }

    return false;
  }

  @Override
  public Object executeOnce(IContextHolder element, Object... params)
  {
    // No change is made per element.
    return null;
  }

}
