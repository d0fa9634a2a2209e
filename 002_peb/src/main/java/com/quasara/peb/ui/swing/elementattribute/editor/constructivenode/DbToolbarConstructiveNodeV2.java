/*
 * Builds a single-row toolbar for a constructive node editor, holding import, export and
 * sync-status controls. The import listener opens a library selection form of the entity's own
 * subtype, filtered to nodes with the same calculation-type attribute. A chosen node is then
 * imported into the edited entity in the project library context, or exported otherwise. After an
 * import the editor attributes are refreshed, the sync status is updated, and the enclosing
 * ConstructiveNodesV2 container, if any, is asked to redisplay.
 */
package com.quasara.peb.ui.swing.elementattribute.editor.constructivenode;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.AbstractConstructiveNode;
import com.quasara.peb.model.core.ConstructiveNodesV2;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.LinearConstructiveNode;
import com.quasara.peb.model.core.PunctualConstructiveNode;
import com.quasara.peb.model.notification.NotificationsFacade;
import com.quasara.peb.model.notification.RequestDisplayHandler;
import com.quasara.peb.model.services.CoreServices;
import com.quasara.peb.model.services.DBToolbarServices;
import com.quasara.peb.model.services.DatabaseServices;
import com.quasara.peb.model.services.ServicesFacade;
import com.quasara.peb.ui.swing.component.data.table.filter.EntityFilter;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;
import com.quasara.peb.ui.swing.library.LibrarySelectionForm;

import java.awt.GridBagConstraints;
import java.awt.event.ActionListener;

import javax.swing.JLabel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class DbToolbarConstructiveNodeV2<T extends AbstractConstructiveNode> extends DbToolbarConstructiveNode<T>
{
  private static final Logger log = LogManager.getLogger(DbToolbarConstructiveNodeV2.class);

  public DbToolbarConstructiveNodeV2(AttributeEditor<T> editor, T entity, EditorContext context)
  {
    super(editor, entity, context);
    setToolBarBorder(null);
    addNotify();
  }

  @Override
  protected void initialize()
  {
    // Each control takes the current value of index, which is then incremented, so the three
    // controls sit left to right in row 0 after any columns already used.
    toolbar.addGui(createImportButton(initImportActionListener()),
      new GridBagConstraints(index++, 0, 1, 1, 0.0, 0.0, WEST, NONE, insetsToolbar, 0, 0));
    toolbar.addGui(createExportButton(initExportActionListener()),
      new GridBagConstraints(index++, 0, 1, 1, 0.0, 0.0, WEST, NONE, insetsToolbar, 0, 0));
    toolbar.addGui(createSyncStatusBullet(),
      new GridBagConstraints(index++, 0, 1, 1, 0.0, 0.0, WEST, NONE, insetsToolbar, 0, 0));

    // Column 1 with horizontal weight 1.0 lets the toolbar stretch across the remaining width,
    // anchored to the east.
    addGui(toolbar, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, EAST, HORIZONTAL, nullInsets, 0, 0));
  }

  @Override
  protected ActionListener initImportActionListener()
  {
    return e -> {

      // With no entity there is nothing to filter against, so no selection form is opened.
      if (entity == null)
      {
        log.warn("no entity ?");
        return;
      }

      AbstractConstructiveNode constructiveNode = null;

      // Linear is tested first; a node that is neither linear nor punctual leaves constructiveNode
      // null, and the listener then does nothing.
      if (LinearConstructiveNode.class.isAssignableFrom(entity.getClass()))
      {
        EntityFilter<LinearConstructiveNode> entityFilter = new EntityFilter<LinearConstructiveNode>()
        {
          @Override
          public boolean filter(LinearConstructiveNode lcn)
          {
            if (entity != null)
            {
              // The attribute values are compared with ==, so a library node is kept only when
              // both return the same value object for the psi calculation type.
              return (entity.getAttributeValue(ElementAttributes.CN_PSI_CALCULATION_TYPE) == lcn.getAttributeValue(ElementAttributes.CN_PSI_CALCULATION_TYPE));
            }

            return false;
          }
        };

        constructiveNode = LibrarySelectionForm.showSelectionForm(LinearConstructiveNode.class, context,
          entityFilter);
      }
      else
      {
        if (PunctualConstructiveNode.class.isAssignableFrom(entity.getClass()))
        {
          EntityFilter<PunctualConstructiveNode> entityFilter = new EntityFilter<PunctualConstructiveNode>()
          {
            @Override
            public boolean filter(PunctualConstructiveNode pcn)
            {
              // Same rule for punctual nodes, using the chi calculation type; with a null entity
              // every candidate is rejected.
              return (entity != null
                && (entity.getAttributeValue(ElementAttributes.CN_CHI_CALCULATION_TYPE) == pcn
                .getAttributeValue(ElementAttributes.CN_CHI_CALCULATION_TYPE)));
            }
          };

          constructiveNode = LibrarySelectionForm
            .showSelectionForm(PunctualConstructiveNode.class, context, entityFilter);
        }
      }

      // A null result from the selection form skips both the import and the export.
      if (constructiveNode != null)
      {
        // Only the project library context imports into the entity; any other context exports the
        // chosen node under its own reference name.
        if (DatabaseServices.getInstance().isProjectLibraryContext())
        {
          importElement(constructiveNode);
        }
        else
        {
          // can export in DB project context
          exportElement(constructiveNode.getReferenceName(), true, constructiveNode);
        }
      }
    };
  }

  @Override
  protected void importElement(AbstractConstructiveNode constructiveNode)
  {
    // The chosen node is looked up again through the library services, and that result, not the
    // form's selection, is passed with the edited entity to CoreServices.setConstructiveNode.
    AbstractConstructiveNode fromDB = //
      ServicesFacade.getInstance().getLibraryServices().getElement(constructiveNode);

    CoreServices.setConstructiveNode(fromDB, (AbstractConstructiveNode) entity);

    editor.refreshAttributes();
    setReferenceNameField();
    // The parent lookup can return null when this editor is not under a ConstructiveNodesV2
    // context, in which case no redisplay is requested.
    ConstructiveNodesV2 constructiveNodesV2 = context.getContextParent(ConstructiveNodesV2.class);
    if (constructiveNodesV2 != null)
    {
      RequestDisplayHandler.getInstance().requestDisplay(constructiveNodesV2);
    }
  }

  @Override
  protected void importElementFromDatabase(AbstractConstructiveNode fromDB)
  {
    // Unlike importElement, this path notifies child observers of the container before requesting
    // its display.
    DBToolbarServices.importFromDB((AbstractConstructiveNode) entity, fromDB);
    editor.refreshAttributes();
    setReferenceNameField();

    ConstructiveNodesV2 constructiveNodesV2 = context
      .getContextParent(ConstructiveNodesV2.class);
    if (constructiveNodesV2 != null)
    {
      NotificationsFacade.notifyChildObserver(constructiveNodesV2);
      RequestDisplayHandler.getInstance().requestDisplay(constructiveNodesV2);
    }
  }

  @Override
  protected JLabel createToolBarLabel()
  {
    // Returns null instead of building a label.
    return null;
  }

  @Override
  public void setReferenceNameField()
  {
    // Here the reference-name refresh only updates the sync status indicator; both import methods
    // call it after copying data into the entity.
    updateSyncStatus();
  }
}
