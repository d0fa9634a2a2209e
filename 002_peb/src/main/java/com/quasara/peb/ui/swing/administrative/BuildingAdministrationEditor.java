/*
 * Builds the administrative form for one building and picks its sections from the building's
 * region flags (VL, RW, RB). initialize() clears the panel and lays out one of two groups. Non-VL
 * buildings get the address section. VL buildings get the work-start date and exception sections.
 * Certain RW buildings also get a renovation info panel. Then visibility and validation run.
 * updateAttributeVisibility() toggles fields from the current entity values, and
 * attributeChanged() reruns it on each registered change event, while generalKeyType() rebuilds
 * the whole form. Listener registration happens in addNotify(), when the editor is added to a
 * component hierarchy.
 */
package com.quasara.peb.ui.swing.administrative;

import com.quasara.peb.model.action.ClickCommand;
import com.quasara.peb.model.administrative.participant.ExceptionTypeBuilding;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.notification.AttributeChangeListener;
import com.quasara.peb.model.notification.RequestDisplayHandler;
import com.quasara.peb.model.project.ProjectInformation;
import com.quasara.peb.model.services.ProjectDateService;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.ui.PebColor;
import com.quasara.peb.ui.swing.common.IGuiChoiceAttribute;
import com.quasara.peb.ui.swing.component.form.GuiAttribute;
import com.quasara.peb.ui.swing.component.form.GuiAttributeDummy;
import com.quasara.peb.ui.swing.component.overlay.PopupOption;
import com.quasara.peb.ui.swing.component.panel.BasicForm;
import com.quasara.peb.ui.swing.component.util.GuiAttributeFactory;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;
import com.quasara.peb.ui.swing.project.editor.AddressEditor;
import com.quasara.peb.util.Messages;

import java.util.Arrays;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

public class BuildingAdministrationEditor extends AttributeEditor<Building> implements AttributeChangeListener {

    /**
     * Attribute name shared by the date field builder, the VL project-date service call and the
     * change-listener registration, so all three must stay in sync.
     */
    private static final String WORK_START_DATE_VL_BUILDING_FIELD = "workStartDateVL";

    @SuppressWarnings("rawtypes")
    private BasicForm addressPanel;
    private IGuiChoiceAttribute exceptionType;
    @SuppressWarnings("rawtypes")
    private GuiAttribute exceptionNumber = new GuiAttributeDummy();

    @SuppressWarnings("rawtypes")
    private BasicForm exceptionDataPanel;

    @SuppressWarnings("rawtypes")
    private BasicForm dataPanel;

    @SuppressWarnings("rawtypes")
    private GuiAttribute workStartDateVL;

    @SuppressWarnings("rawtypes")
    private GuiAttribute remarksOfDeclarant;

    /**
     * Answer to the project's regularization question, read during the VL build; may be null,
     * which the popup check treats as not a regularization.
     */
    Boolean projectTypeRegularization;

    /**
     * Constructeur.
     *
     * @param building the building
     */
    @SuppressWarnings("unchecked")
    public BuildingAdministrationEditor(final Building building, final EditorContext... contexts) {
        super(building, contexts);
        initialize();
    }

    /**
     * Called from the constructor and again on each general key event; the final steps (filler,
     * labels, visibility, validation) come after all additions so they see the complete set of
     * fields.
     */
    @SuppressWarnings({
            "unchecked", "rawtypes"
    })
    @Override
    protected void initialize() {
        // Clears earlier components so a rebuild does not stack duplicates.
        removeAll();
        if (!entity.isVL()) {// VL => address is entered in building
            final JLabel addressTips = new JLabel(Messages.getString("Building.Administration.Address.Tips"));
            addressTips.setForeground(PebColor.BLUE_TEXT.getColor());
            addGui(addressTips);
            if (entity.isRW()) {
                // RW buildings show the primary-building flag; for a secondary building a
                // navigation link opens the primary one.
                final GuiAttribute guiAttribute = addGuiAttribute(entity, ElementAttributesExtend.PRIMARY_BUILDING, true);
                if (!entity.isPrimary()) {
                    // The primary building is captured when the form is built; the link is
                    // disabled when the project has none.
                    final Building primaryBuilding = entity.getProject().getPrimaryBuilding();
                    guiAttribute.addNavigationCommand("primaryBuilding", new ClickCommand() {

                        public void execute() {
                            RequestDisplayHandler.getInstance().requestDisplay(primaryBuilding);
                        }
                    });
                    guiAttribute.setNavigationCmdEnabled(primaryBuilding != null);
                }
            }
            // The specific-address choice appears for RB buildings and for RW secondary buildings;
            // RW ones also get a tip pointing to the primary building's address.
            if (entity.isRB() || (entity.isRW() && !entity.isPrimary())) {
                if (entity.isRW()) {
                    final JLabel addressTip = new JLabel(Messages.getString("ProjectInformation.editAddressOnPrimaryBuilding"));
                    addressTip.setForeground(PebColor.BLUE_TEXT.getColor());
                    addGui(addressTip);
                }
                addGuiAttribute(entity, ElementAttributes.BUILDING_ADDRESS_SPECIFIC, noUndo);
            }

            // The address editor works on the building's own address object; whether it is
            // editable is decided later in updateAttributeVisibility().
            addressPanel = new BasicForm("ProjectInformationEditor.Address");
            addressPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("address")));
            addressPanel.addGui(new AddressEditor(entity.getBuildingAddress(), context));
            addGui(addressPanel);
        }
        if (entity.isVL()) {

            dataPanel = new BasicForm("");
            dataPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("building.data")));
            workStartDateVL = guiDateAttributeBuilder(entity, WORK_START_DATE_VL_BUILDING_FIELD).noUndo(noUndo).build();
            dataPanel.addGui(workStartDateVL);
            addGui(dataPanel);

            final ProjectInformation projectInformation = entity.getProject().getProjectInformation();
            // Kept in a field because the work-start date popup reads it each time the date
            // changes.
            projectTypeRegularization = projectInformation.getAttributeValue(ElementAttributes.REGULARIZATION_QUESTION, Boolean.class);
            exceptionDataPanel = new BasicForm("");
            exceptionDataPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("functionalzone.dataExceptions")));
            // Exception type choices are the full ExceptionTypeBuilding enum.
            exceptionType =guiChoiceAttributeBuilder(entity, "exceptionType").labelKey("exceptionType").noUndo(noUndo).values(Arrays.asList(ExceptionTypeBuilding.values())).build();
            // Built through addGuiAttribute with this editor as an extra argument, then placed in
            // the exception panel; its visibility depends on the chosen type.
            exceptionNumber = addGuiAttribute(entity, "exceptionNumber", this, noUndo);
            remarksOfDeclarant = GuiAttributeFactory.createGuiMultiLineTextAttribute(entity, "remarksOfDeclarant", noUndo);
            exceptionDataPanel.addGui(exceptionType);
            exceptionDataPanel.addGui(exceptionNumber);
            exceptionDataPanel.addGui(remarksOfDeclarant);
            addGui(exceptionDataPanel);

            // Applies exception-field visibility as soon as the VL fields exist; initialize()
            // calls it again at the end for every region.
            updateAttributeVisibility();
        }

        // Extra info panel only for RW buildings under the pre-2015 regulation whose construction
        // type is the big-renovation value; the type is compared by reference with ==.
        if (entity.isRW() && !VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2015()
                && entity.getAttributeValue(ElementAttributes.CONSTRUCTION_TYPE_RW) == ElementAttributes.BUILDING_RENOVATION_BIG_RW) {

            final BasicForm rwInfoPanel = new BasicForm("BuildingInfo");
            rwInfoPanel.setBorder(BorderFactory.createTitledBorder(""));

            final JLabel rwTips = new JLabel(Messages.getString("Building.Administration.RenovationImportante.Tips"));
            rwTips.setForeground(PebColor.BLUE_TEXT.getColor());
            rwInfoPanel.addGui(rwTips);

            rwInfoPanel.addGuiAttribute(entity, ElementAttributes.DOC_ELEM_BUILDING_WORK_SPACE, noUndo);
            rwInfoPanel.addGuiAttribute(entity, ElementAttributes.DOC_ELEM_BUILDING_WORK_OBJECT_PERCENTAGE, noUndo);
            rwInfoPanel.addGuiAttribute(entity, ElementAttributes.DOC_ELEM_BUILDING_TOTAL_VALUE_COST_BY_REPORT, noUndo);
            addGui(rwInfoPanel);
        }
        // Filler, labels, visibility and validation run last so they cover every field added
        // above.
        addFiller();
        labelizeAttribute();
        updateAttributeVisibility();
        commonValidation();
    }

    /**
     * Update visibility of attributes.
     */
    private void updateAttributeVisibility() {
        // For VL, installs a fresh popup option on the date field and shows exception fields by
        // type; otherwise sets whether the address panel is enabled. Each branch uses only fields
        // that the matching branch of initialize() created.
        if (entity.isVL()) {
            // show a popup if the user choose this and the project is "project de régularisation"
            workStartDateVL.setPopupOption(new PopupOption(Messages.getString("warning.change.startDate.message"), Messages
                    .getString("warning.change.startDate.title"), PopupOption.PopupIconType.WARNING) {
                @Override
                public boolean shouldShowPopup(Object newValue) {
                    // Warns only when a date is entered (clearing gives no popup) and the project
                    // answered yes to regularization; a null answer counts as no.
                    return newValue != null && Boolean.TRUE.equals(projectTypeRegularization);
                }

                @Override
                public String getPopupMessage(Object newValue) {
                    // Computes the project date the new value would lead to and asks the service
                    // for a period-change message; without one, the generic warning text given to
                    // the constructor is used.
                    ProjectDateService projectDateService = ProjectDateService.getInstance();
                    final Date newDate = projectDateService.getNewProjectDateForVL(newValue, WORK_START_DATE_VL_BUILDING_FIELD);
                    final String specificPeriodChangeMessage = projectDateService.getSpecificPeriodChangePopupMessage(newDate);
                    if (specificPeriodChangeMessage != null) {
                        return specificPeriodChangeMessage;
                    } else {
                        return super.getPopupMessage();
                    }
                }
            });
            ExceptionTypeBuilding exceptionTypeBuilding = entity.getExceptionType();
            // Example: WORSHIP_AND_RELIGIOUS_ACTIVITIES shows the number field, while any type
            // outside these four hides it.
            boolean showExceptionNumber = exceptionTypeBuilding == ExceptionTypeBuilding.WORSHIP_AND_RELIGIOUS_ACTIVITIES
                    || exceptionTypeBuilding == ExceptionTypeBuilding.EXISTING_BUILDING_TECHNICAL_ECONOMICALLY_FEASIBLE
                    || exceptionTypeBuilding == ExceptionTypeBuilding.NEW_BUILDING_TECHNICAL_ECONOMICALLY_FEASIBLE
                    || exceptionTypeBuilding == ExceptionTypeBuilding.INDUSTRIAL_BUILDING_WITH_HEATING_PRODUCING_PROCESS;
            exceptionNumber.visible(showExceptionNumber);
            // Remarks show for every type except DEFAULT_EXCEPTION, including when no type is set
            // (null).
            remarksOfDeclarant.visible(exceptionTypeBuilding != ExceptionTypeBuilding.DEFAULT_EXCEPTION);
        } else {
            // Example: a non-primary building without a specific address gets a disabled address
            // panel; a primary building is always editable.
            boolean makeAddressEditable = entity.isPrimary() || entity.hasSpecificAddress();
            addressPanel.setEnabled(makeAddressEditable);
        }
    }

    /**
     * Any general key event rebuilds the entire form, then revalidate() lays out the replaced
     * components again.
     */
    @SuppressWarnings("rawtypes")
    @Override
    protected void generalKeyType(GuiAttribute guiAttribute) {
        super.generalKeyType(guiAttribute);
        initialize();
        revalidate();
    }

    /**
     * Lighter than a rebuild: only visibility, validation and repaint are refreshed on a change
     * event.
     */
    public void attributeChanged(final Object object, final Object attribute) {
        updateAttributeVisibility();
        commonValidation();
        repaint();
    }

    @Override
    public void addNotify() {
        // Listens to all Building changes plus the work-start date attribute by name; registration
        // precedes super.addNotify() and happens each time the editor is added to a hierarchy.
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, Building.class);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, WORK_START_DATE_VL_BUILDING_FIELD);
        super.addNotify();
    }
}
