package com.quasara.peb.ui.swing.administrative.document;

import com.quasara.peb.model.administrative.document.DocumentElements;
import com.quasara.peb.model.core.DocumentElementsContainer;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.ui.swing.component.panel.BasicForm;
import com.quasara.peb.ui.swing.project.editor.InnerEditorBuilder;

/**
 * An editor for a DI document.
 *
 */
@SuppressWarnings("serial")
public class DIAttributeEditor extends DocumentElementRWAttributeEditor
{

	public DIAttributeEditor(DocumentElements documentElements, EditorContext... context)
	{
		super(documentElements, context);
	}

	
	
	/**
	 * Overridden to add the concerned building table when the document is associated to a whole project.
	 */
	@Override
	protected void addEditorPanels()
	{
		// The panel is rebuilt whenever its content changes.
		InnerEditorBuilder<DocumentElements> editorPanels = InnerEditorBuilder.createEditorBuilder(entity, context).refreshOnChange(true);

		// The building table is added only when the document belongs to the whole project, not to
		// a sub-element.
		if (entity.getAbstractElement() instanceof Project)
		{ // is associated to a whole project
			editorPanels.withGui(addConcernedBuilding());
		}

		DocumentElementsContainer selectedContainer = getSelectedDocumentContainer();
		// subDocumentPanel is set before addDocumentEditor runs and is added to the form last.
		subDocumentPanel = editorPanels.getInnerEditor();

		if (selectedContainer != null)
		{
			addDocumentEditor(selectedContainer);
		}

		addGui(subDocumentPanel);
	}

	/**
	 * Create the subform containing the Concerned Building Table
	 */
	private BasicForm addConcernedBuilding()
	{
		Project project = EnergyStructureModel.getInstance().getProject();
		return addBuildingTable(project, "DIBuilding", null);
	}
	
	@Override
    public void updateVisibility()
    {
		// isDataSameDI is null-checked because it may not exist yet.
		if(isDataSameDI != null)
		{
		    isDataSameDI.visible(false);
		}
        super.updateVisibility();
      
    }

}
