/*
 * Shows a ProjectInformation's dossier data: an energy-performance file number field with an
 * action that opens a dossier-number pop-up, a yes/no track-number question, and the track number
 * itself. updateAttributesVisibility links the question to the track number. It runs while the
 * form is built, whenever the answer changes, and on every attribute change reported for
 * ProjectInformation, EnergyPerformanceDossier or Address once the panel is added to a container.
 * Each time, it refreshes the track number's visibility and editability from the current answer.
 */
package com.quasara.peb.ui.swing.project.editor;

import com.quasara.peb.model.action.ClickCommand;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.document.core.Address;
import com.quasara.peb.model.document.core.EnergyPerformanceDossier;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.notification.AttributeChangeListener;
import com.quasara.peb.model.project.ProjectInformation;
import com.quasara.peb.ui.swing.administrative.document.documenteditor.EnergyPerformanceDossierNumberEditor;
import com.quasara.peb.ui.swing.common.GuiContext;
import com.quasara.peb.ui.swing.common.UITools;
import com.quasara.peb.ui.swing.component.form.GuiAttribute;
import com.quasara.peb.ui.swing.component.form.GuiAttributeDummy;
import com.quasara.peb.ui.swing.component.util.GuiAttributeFactory;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.PEBIcon;
import com.quasara.peb.util.swing.SwingUtil;

import javax.swing.BorderFactory;
import javax.swing.JDialog;

public class ProjectDossierDataAttributeEditor extends AttributeEditor<ProjectInformation> implements AttributeChangeListener {
    /**
     * Starts as a dummy so the field is never null before initialize assigns the real track-number
     * attribute.
     */
    private GuiAttribute trackNumber = new GuiAttributeDummy();

    public ProjectDossierDataAttributeEditor(ProjectInformation projectInformation, EditorContext... contexts) {
        super(projectInformation, contexts);
        setNameVisible(false);
        initialize();
    }

    @Override
    protected void initialize() {


        setBorder(BorderFactory.createTitledBorder(Messages.getString("project.dossier.data")));//$NON-NLS-1$

        // The third argument is the action attached to this field: showPopUpReportStudy, which
        // opens the dossier-number editor in a separate dialog.
        GuiAttribute energyPerformanceFileNumber = GuiAttributeFactory.createGuiTextEditorAttribute(entity, "energyPerformanceFileNumber", this::showPopUpReportStudy, PEBIcon.DROPSELECTION.getId());
        addGuiAttribute(energyPerformanceFileNumber);

        GuiAttribute<Boolean> trackNumberQuestion = createGuiBooleanAttribute(entity, "trackNumberQuestion", noUndo);
        // Each change of the answer reapplies the track number's visibility rule.
        trackNumberQuestion.setOnChangeCommand(new ClickCommand() {
            @Override
            public void execute() {
                updateAttributesVisibility();
            }
        });
        trackNumber = addGuiAttribute(entity, "trackNumber", noUndo); //$NON-NLS-1$

        addGuiAttribute(trackNumberQuestion);
        addGuiAttribute(trackNumber);

        // Applies the rule for the answer already loaded, before labels and validation are set up.
        updateAttributesVisibility();

        labelizeAttribute();
        commonValidation();
    }

    private void updateAttributesVisibility() {

        // There are three states. For null the track number is hidden. For true the entity is
        // asked to set its track number, which is then shown but not editable. For false it is
        // shown and editable, so the user types it.
        Boolean isTrackNumberQuestion = entity.getTrackNumberQuestion();

        // The two checks are nested so a null Boolean is never unboxed, which would throw a
        // NullPointerException.
        if (isTrackNumberQuestion != null) {
            if (isTrackNumberQuestion) {
                entity.setTrackNumber();
            }
        }

        trackNumber.visible(isTrackNumberQuestion != null);
        trackNumber.setEnabled(isTrackNumberQuestion != null && !isTrackNumberQuestion);

    }

    private void showPopUpReportStudy() {
        // The pop-up is not modal, so refreshAttributes runs as soon as it is shown, not when the
        // user closes it. Later edits reach this panel through attributeChanged.
        SwingUtil.runOnAwtThread(() -> {
            JDialog popup = new JDialog(GuiContext.instance().getMainFrame());
            EnergyPerformanceDossierNumberEditor reportStudyEditor = new EnergyPerformanceDossierNumberEditor(entity.getEnergyPerformanceDossier(), popup);
            popup.setTitle(Messages.getString("EnergyDossier.PopUp.Name"));
            popup.setContentPane(reportStudyEditor);
            UITools.centerFrame(popup);
            popup.setSize(550, 225);
            popup.setModal(false);
            popup.setVisible(true);
            popup.setResizable(false);
            refreshAttributes();
        });
    }

    @Override
    public void attributeChanged(Object object, Object attribute) {
        // Visibility is updated before the refresh so that a changed answer is already applied
        // when the fields are redrawn.
        updateAttributesVisibility();
        refreshAttributes();
    }

    @Override
    public void addNotify() {
        // Listeners are registered when the component joins a displayable hierarchy, before the
        // superclass's own addNotify work.
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, ProjectInformation.class);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, EnergyPerformanceDossier.class);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, Address.class);
        super.addNotify();
    }
}
