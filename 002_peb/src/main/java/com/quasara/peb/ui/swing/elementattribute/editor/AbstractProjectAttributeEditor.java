/*
 * Base class for project editors that adds a Buildings tab holding a table of the buildings on the
 * project's plot, with add and remove commands and a visible title.
 */
package com.quasara.peb.ui.swing.elementattribute.editor;

import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.ui.swing.component.data.table.AbstractElementListTable;
import com.quasara.peb.ui.swing.component.pane.GTabbedPane;
import com.quasara.peb.ui.swing.elementattribute.adapter.BuildingTableAdapter;
import com.quasara.peb.util.ImgRes;
import com.quasara.peb.util.PEBIcon;

/**
 * Abstract attribute editor for object of type {@link Project}.
 */
@SuppressWarnings("serial")
public abstract class AbstractProjectAttributeEditor extends AttributeEditor<Project> {

  protected AbstractProjectAttributeEditor( final Project project,
                                         final EditorContext... contexts ) {
    super( project, contexts );
  }

  /**
   * The table is built from entity's plot with Building as the child class and
   * BuildingTableAdapter as adapter, and it reuses this editor's context; the tab label is the
   * fixed text "Buildings".
   */
  protected void addBuildingTab(final GTabbedPane gTabbedPane) {

    gTabbedPane.addTab("Buildings", ImgRes.getIcon(PEBIcon.BUILDING),
        AbstractElementListTable.builder().element(entity.getPlot())
        .childClass(Building.class).adapter(new BuildingTableAdapter()).context(context).commandAddAvailable(true)
        .commandRemoveAvailable(true).titleVisible(true).build());
  }

}
