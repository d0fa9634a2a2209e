/*
 * Builds the project panel shown in tree popups: a region choice plus permit request date controls
 * and error labels, of which only those for the project's current region are shown. initialize
 * creates the controls in display order and then calls showHide before any label layout. The
 * region choice reads and writes the project's plot. The date fields read and write the project
 * information. Once the panel is attached, addNotify subscribes it to region and
 * project-information changes. Each change then reruns showHide and refreshAttributes, so
 * visibility follows the model. Every builder gets noUndo, which the constructor sets to true, so
 * edits here leave no undo entries.
 */
package com.quasara.peb.ui.swing.popup;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.attr.Source;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.notification.AttributeChangeListener;
import com.quasara.peb.model.project.ProjectInformation;
import com.quasara.peb.model.ref.PermisRequestDateUtil;
import com.quasara.peb.ui.PebColor;
import com.quasara.peb.ui.swing.common.IGuiChoiceAttribute;
import com.quasara.peb.ui.swing.common.ValueChangeListener;
import com.quasara.peb.ui.swing.component.form.GuiAttribute;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;
import com.quasara.peb.ui.swing.project.editor.RequestDateVLEditor;
import com.quasara.peb.util.Messages;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Panel permettant d'afficher les attributs du projets dans les popup des menus
 * accessible depuis l'arbre.
 *
 */
class PopUpProjectAttributeEditor extends AttributeEditor<Project> implements AttributeChangeListener {
    private static final Logger log = LogManager.getLogger(PopUpProjectAttributeEditor.class);

    /**
     * The RW and RBC controls come in pairs: an editable date field and a disabled period choice.
     * The date field's listener writes the period derived from the picked date, so the user sets
     * the period only through the date.
     */
    IGuiChoiceAttribute prjInfoDateRBC;
    GuiAttribute prjInfoSingleDateRBC;
    IGuiChoiceAttribute prjInfoDateRW;
    GuiAttribute prjInfoSingleDateRW;

    /**
     * Request date editor used instead of the date pairs when the project is in the VL region. It
     * is switched to modal-dialog use further down.
     */
    RequestDateVLEditor panelInfoDateVL;
    /**
     * The three labels below show the panel's own error messages, since validation is hidden on
     * the date controls themselves.
     */
    private JLabel requestDateVLNotOk;

    private JLabel dateRBCNotOk;
    private JLabel dateRWNotOk;

    PopUpProjectAttributeEditor(Project project, EditorContext... contexts) {
        super(project, contexts);
        // Must be set before initialize, because each builder there reads this flag through
        // noUndo(noUndo).
        noUndo = true;
        setBorder(BorderFactory.createTitledBorder(Messages.getString("Project"))); //$NON-NLS-1$
        initialize();
    }

    @Override
    protected void initialize() {
        // The region options depend on the default locale language, compared ignoring case. "fr"
        // offers WALLONIE and BRUXELLES, "nl" offers VLAANDEREN and BRUXELLES, and "de" offers
        // WALLONIE alone. Any other language leaves the list empty.
        List<IElementAttributes> listRegions = new ArrayList<>();
        if (Locale.getDefault().getLanguage().equalsIgnoreCase("fr")) {
            listRegions.add(ElementAttributes.WALLONIE);
            listRegions.add(ElementAttributes.BRUXELLES);
        } else if (Locale.getDefault().getLanguage().equalsIgnoreCase("nl")) {
            listRegions.add(ElementAttributes.VLAANDEREN);
            listRegions.add(ElementAttributes.BRUXELLES);
        } else if (Locale.getDefault().getLanguage().equalsIgnoreCase("de")) {
            listRegions.add(ElementAttributes.WALLONIE);
        }

        IGuiChoiceAttribute guiChoiceAttribute = guiChoiceAttributeBuilder(entity.getPlot(), ElementAttributes.REGION)
                .noUndo(noUndo).values(listRegions).build();
        addGuiAttribute(guiChoiceAttribute);

        // The RW period choice takes its options from the RW attribute's own option list. The RBC
        // choice below is built without a values call.
        List<IElementAttributes> listPermis = ElementAttributes.PROJECTINFO_PERMIS_REQUEST_DATE_RW
                .getOptions(IElementAttributes.class);

        prjInfoSingleDateRBC = guiDateAttributeBuilder(
                entity.getProjectInformation(), ElementAttributes.PROJECTINFO_PERMIS_REQUEST_SINGLE_DATE_RBC).noUndo(noUndo).build();
        // On each date change, getPeriode turns the date into a period, which is stored in the RBC
        // period attribute with no sources. The cast assumes the field's value is a Date.
        prjInfoSingleDateRBC.addListener(new ValueChangeListener() {

            @Override
            public void somethingChange(GuiAttribute gui) {
                entity.getProjectInformation().setAttribute(ElementAttributes.PROJECTINFO_PERMIS_REQUEST_DATE_RBC, PermisRequestDateUtil.getPeriode(((Date) gui.getValue())), new Source[0]);
            }
        });
        prjInfoDateRW = guiChoiceAttributeBuilder(
                entity.getProjectInformation(), ElementAttributes.PROJECTINFO_PERMIS_REQUEST_DATE_RW)
                .noUndo(noUndo).values(listPermis).build();
        // Disabled so the period only changes through the date listener above.
        prjInfoDateRW.setEnabled(false);

        prjInfoSingleDateRW = guiDateAttributeBuilder(
                entity.getProjectInformation(), ElementAttributes.PROJECTINFO_PERMIS_REQUEST_SINGLE_DATE_RW).noUndo(noUndo).build();
        // Same pattern as the RBC date: the picked date is converted by getPeriode and written to
        // the RW period attribute.
        prjInfoSingleDateRW.addListener(new ValueChangeListener() {

            @Override
            public void somethingChange(GuiAttribute gui) {
                entity.getProjectInformation().setAttribute(ElementAttributes.PROJECTINFO_PERMIS_REQUEST_DATE_RW, PermisRequestDateUtil.getPeriode(((Date) gui.getValue())), new Source[0]);

            }
        });

        prjInfoDateRBC = guiChoiceAttributeBuilder(
                entity.getProjectInformation(), ElementAttributes.PROJECTINFO_PERMIS_REQUEST_DATE_RBC)
                .noUndo(noUndo).build();
        prjInfoDateRBC.setEnabled(false);

        panelInfoDateVL = new RequestDateVLEditor(entity.getProjectInformation(), context);

        // The order of these calls is the on-screen order: RW date, RW period, RBC date, RBC
        // period, then the VL panel, followed by the error labels added later.
        addGui(prjInfoSingleDateRW);// RW
        addGui(prjInfoDateRW);// RW
        addGui(prjInfoSingleDateRBC);// RBC
        addGui(prjInfoDateRBC);// RBC
        addGui(panelInfoDateVL);// VL

        // Per-field validation is hidden in the popup; the red labels added below carry the
        // messages instead.
        prjInfoDateRBC.setValidationVisible(false);
        prjInfoDateRW.setValidationVisible(false);
        prjInfoSingleDateRBC.setValidationVisible(false);
        prjInfoSingleDateRW.setValidationVisible(false);
        panelInfoDateVL.setUseInModalDialog(true);
        panelInfoDateVL.setValidationVisible(false);

        requestDateVLNotOk = new JLabel(Messages.getError("validation.error.project.vl.workStartDateVL.wrong", new Object[0]));
        requestDateVLNotOk.setForeground(PebColor.RED_TEXT.getColor());
        requestDateVLNotOk.setIcon(imageService.getSvgIconDefaultSize("ex_error.svg"));
        addGui(requestDateVLNotOk);

        dateRBCNotOk = new JLabel(Messages.getError("validation.error.date.permis.rbc", new Object[0]));
        dateRBCNotOk.setForeground(PebColor.RED_TEXT.getColor());
        dateRBCNotOk.setIcon(imageService.getSvgIconDefaultSize("ex_error.svg"));
        addGui(dateRBCNotOk);

        dateRWNotOk = new JLabel(Messages.getError("validation.error.date.permis.rw", new Object[0]));
        dateRWNotOk.setForeground(PebColor.RED_TEXT.getColor());
        dateRWNotOk.setIcon(imageService.getSvgIconDefaultSize("ex_error.svg"));
        addGui(dateRWNotOk);

        // Afficher/masquer en fonction des conditions
        showHide();

        getLabelPreferredSize(this);
        labelizeAttribute(this);

        addFiller();
    }

    @Override
    public void addNotify() {
        // Registration happens when the panel joins a displayable hierarchy, before
        // super.addNotify. REGION is watched by attribute, while ProjectInformation is watched by
        // class, so any change on it triggers attributeChanged.
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.REGION);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, ProjectInformation.class);
        super.addNotify();
    }

    @Override
    public void attributeChanged(Object object, Object attribute) {
        // on change la visibilité suivant la région et les informations du projet
        showHide();
        refreshAttributes();
    }

    /**
     * maj de la visibilité des composants
     */
    private void showHide() {

        // Each region flag shows or hides its own controls. An error label appears only when its
        // region is active and the matching PermisRequestDateUtil check returns false. Example:
        // isRW true with a date failing isStartDateRWAfterOrEqualV1 shows the RW date, the RW
        // period and dateRWNotOk, while the RBC and VL rows follow their own flags.
        prjInfoDateRW.visible(entity.isRW());
        prjInfoSingleDateRW.visible(entity.isRW());
        prjInfoDateRBC.visible(entity.isRB());
        prjInfoSingleDateRBC.visible(entity.isRB());
        panelInfoDateVL.visible(entity.isVL());

        requestDateVLNotOk.setVisible((entity.isVL() && !PermisRequestDateUtil.isStartDateVLAfterOrEqualV1(entity)));
        dateRBCNotOk.setVisible((entity.isRB() && !PermisRequestDateUtil.isStartDateRBCAfterOrEqualV1(entity)));
        dateRWNotOk.setVisible((entity.isRW() && !PermisRequestDateUtil.isStartDateRWAfterOrEqualV1(entity)));
    }

}
