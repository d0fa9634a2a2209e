/*
 * Builds the editor for an airtightness measure component. It shows five attribute fields only
 * when the loaded project reports isVL(), and outside library definitions it adds a database
 * toolbar row.
 */
package com.quasara.peb.ui.swing.elementattribute.editor;

import static java.awt.GridBagConstraints.CENTER;
import static java.awt.GridBagConstraints.HORIZONTAL;

import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.libraries.elements.AirtightnessMeasureComponent;

import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.JLabel;

import org.springframework.util.CollectionUtils;

@SuppressWarnings("serial")
public class AirtightnessMeasureEditor extends AttributeEditor<AirtightnessMeasureComponent> {

  public AirtightnessMeasureEditor( final AirtightnessMeasureComponent airtightnessMeasureComponent, final EditorContext... contexts ) {
    super( airtightnessMeasureComponent, contexts );

    initialize();
  }

  @Override
  protected void initialize() {
    setNameVisible(false);
    // Fields are added only when the project reports isVL(); otherwise the editor holds at most
    // the toolbar.
    if (EnergyStructureModel.getInstance().getProject().isVL()) {
      addGuiAttribute(entity, "referenceName");
      addGuiAttribute(entity, ElementAttributesExtend.AIR_TIGHTNESS_EXECUTION_DATE);
      addGuiAttribute(entity, ElementAttributesExtend.AIR_TIGHTNESS_RESPONSIBLE);
      addGuiAttribute(entity, ElementAttributesExtend.AIR_TIGHTNESS_CONFORMITY_VALUE);
      addGuiAttribute(entity, ElementAttributesExtend.AIR_TIGHTNESS_QUALITY_ORGANIZATION);
    }
    // The toolbar is added after any fields.
    constructLibraryToolsPanel();
  }

  private void constructLibraryToolsPanel() {
    if(!context.isLibraryDefinition()) {
      // The toolbar uses the component's first own context when it has any, else the editor's
      // context; CollectionUtils.isEmpty also treats a null collection as empty.
      EditorContext dbToolbarContext = !CollectionUtils.isEmpty(entity.getContexts()) ? entity.getContexts().getFirst() : context;
      DbToolbarAirtightnessMeasurePanel dbToolbarPanel = new DbToolbarAirtightnessMeasurePanel(this, dbToolbarContext) {
        // Overridden to give the toolbar no label component.
        @Override
        protected JLabel createToolBarLabel() {
          return null;
        }
      };
      Insets gridBagInsets = new Insets(4, 4, 4, 4);
      // Cell 0,0 with full horizontal weight and HORIZONTAL fill, so the toolbar stretches across
      // the editor with 4-pixel insets and takes no extra height.
      GridBagConstraints gridBagConstraints = new GridBagConstraints(0, 0, 1, 1, 1.0D, 0.0D, CENTER, HORIZONTAL, gridBagInsets, 0, 0);
      add(dbToolbarPanel, gridBagConstraints);
    }
  }
}
