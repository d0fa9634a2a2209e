/*
 * Builds the Swing pieces that show requirement results: fine summaries, result icons with
 * tooltips, reference and calculated values, derogation notices, region-specific requirement
 * names, collapsible special panels and the E-level restriction notice. Every method is static and
 * either appends a finished sub-panel to a caller's BasicForm or JPanel, or returns a label, panel
 * or string. Several methods read the current project through the ProjectModel singleton, so they
 * reflect whichever project is loaded at call time. Values are formatted through one private
 * displayDouble path, which handles percentage scaling and rounding to units. Labels are built as
 * HTML strings, so message text is inserted into markup as-is.
 */
package com.quasara.peb.ui.swing.result.subpanel;

import com.quasara.peb.logic.calculation.result.services.ExigenceResultServices;
import com.quasara.peb.model.administrative.derogation.Derogation;
import com.quasara.peb.model.administrative.services.ExigenceService;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.exigences.ExigenceResult;
import com.quasara.peb.model.exigences.ExigenceResultStructure;
import com.quasara.peb.model.exigences.fines.AbstractFine;
import com.quasara.peb.model.exigences.fines.IFine;
import com.quasara.peb.model.exigences.fines.U_R_Abstract_fine;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.exigences.ref.IExigence;
import com.quasara.peb.model.exigences.ref.common.E_LEVEL;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.model.services.FunctionalZoneServices;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.ui.swing.common.UITools;
import com.quasara.peb.ui.swing.component.label.InfoLabel;
import com.quasara.peb.ui.swing.component.panel.BasicForm;
import com.quasara.peb.ui.swing.exigences.new_exigences.panels.ExigencesGraphicTools;
import com.quasara.peb.ui.swing.project.ProjectModel;
import com.quasara.peb.ui.swing.result.ReportSpecialPanelFactory;
import com.quasara.peb.ui.swing.result.ReportSpecialPanelService;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.swing.LabelDisplayParams;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Optional;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

import org.jdesktop.swingx.JXTaskPane;

public class Helper {

    /**
     * Padding for every label cell built here: 2 px on the left and 4 px on the right, none above
     * or below.
     */
    protected static Insets labelInsets = new Insets(0, 2, 0, 4);

    public static void addFineInfo(FunctionalZone fz, Exigence type, BasicForm form) {

        // The zone's requirement instance for this type supplies both the fine and, further down,
        // the exempt value for window types.
        IExigence fz_exigence = fz.getExigence(type);

        //Si l'exigence ne contient pas d'amende et que ce n'est pas une SWCD de logement -> pas d'amande
        if (fz_exigence.getFine() == null && !fz.getService().isDetachedCareHome()) {
            // A detached care home zone still gets a fine panel when no fine object exists; its
            // fine then shows as 0.
            return;
        }

        // A missing fine counts as 0.0, so the display below always has a number to print.
        Double fineValue = Optional.ofNullable(fz_exigence.getFine()).map(IFine::getValue).orElseGet(() -> 0.0);

        // Only AbstractFine fines carry an additional amount; for other fines addValue stays null,
        // and the single-line display below is used.
        Double addValue = null;
        if (fz_exigence.getFine() instanceof AbstractFine)
            addValue = ((AbstractFine) fz_exigence.getFine()).getAdditionalFine();

        BasicForm resumePanel = new BasicForm("");
        resumePanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("exigence.fine.short")));

        // Window requirements also show their exempt value, read through the U_R_Abstract_fine
        // cast.
        if (type == Exigence.U_WINDOW || type == Exigence.U_WINDOW_RL) {
            resumePanel.addGui(addFineMessageWithOutItalics(Messages.getString("exigence.fine.exempt") + ": " + ((U_R_Abstract_fine) fz_exigence.getFine()).getExempt().toString()));
        }
        // With distribution, three rows show the zone's own fine, the share from the common area
        // and their sum; for example, 100.0 and 50.0 give a total row of 150.0 EUR.
        if (fz.isFineDistributionApplicable() && fineValue != null && addValue != null) {
            resumePanel.addGui(fineValueLabel(Messages.getString("exigence.fine.for.functional.zone"), fineValue));
            resumePanel.addGui(fineValueLabel(Messages.getString("exigence.fine.from.common.area"), addValue));
            resumePanel.addGui(fineValueLabel(Messages.getString("exigence.fine.ind"), fineValue + addValue));
        } else {
            resumePanel.addGui(fineValueLabel(Messages.getString("exigence.fine.ind"), fineValue));
        }

        // A common area that distributes its fine gets an extra note explaining this.
        if (fz.isCommonAreaWithFineDistribution())
            resumePanel.addGui(addFineMessage(Messages.getString("exigence.fine.for.common.area")));

        // For this region flag, a partial-derogation note in blue is added under the generic
        // message, when getDerogationFineMsg returns one.
        if (fz.isRB()) {
            resumePanel.addGui(addFineMessage(Messages.getString("exigence.fine.msgRBC")));
            String deroFineMsg = getDerogationFineMsg(fz, type);
            if (deroFineMsg != null)
                resumePanel.addGui(addInfoMessage(deroFineMsg));
        }

        // Each of these three requirement types has its own explanatory note for this region flag;
        // other types get none.
        if (fz.isRW()) {
            if (type == Exigence.K_LEVEL)
                resumePanel.addGui(addFineMessage(Messages.getString("exigence.K_LEVEL.fine.info.label")));
            if (type == Exigence.PERCENTAGE_RE_VP)
                resumePanel.addGui(addFineMessage(Messages.getString("exigence.PERCENTAGE_RE.fine.info.label")));
            if (type == Exigence.STOP_MAZOUT)
                resumePanel.addGui(addFineMessage(Messages.getString("exigence.STOP_MAZOUT.fine.info.label")));
        }
        // The fine panel is added to the caller's form only after all of its rows have been built.
        form.addGui(resumePanel);

    }

    /**
     * Builds a one-row, two-column panel with the caption on the left and the bold amount in euros
     * on the right. The value column has weightx 1.0, so it takes the spare width and both cells
     * stay left-aligned. The amount is formatted with 2 decimals, and "?" is passed to
     * UITools.formatDouble as the third argument.
     */
    public static BasicForm fineValueLabel(String label, Double value) {

        StringBuilder msg = new StringBuilder();

        BasicForm panel = new BasicForm("");

        msg.append("<html>");
        msg.append(label).append(": ");
        msg.append("</html>");

        JLabel pane;

        pane = new JLabel(msg.toString());
        panel.addGui(pane, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, labelInsets,
                0, 0));

        msg = new StringBuilder();

        msg.append("<html><b>");
        msg.append(UITools.formatDouble(value, 2, "?"));
        msg.append(" EUR");

        msg.append("</b></html>");

        pane = new JLabel(msg.toString());
        panel.addGui(pane, new GridBagConstraints(1, 0, 1, 1, 1.0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, labelInsets,
                0, 0));

        return panel;

    }

    /**
     * Wraps the text in HTML italics; the text is not escaped, so any markup in the message string
     * is rendered.
     */
    public static JLabel addFineMessage(String label) {

        StringBuilder msg = new StringBuilder();
        msg.append("<html><i>");
        msg.append(label);
        msg.append("</i></html>");

        return new JLabel(msg.toString());

    }

    /**
     * Same as addFineMessage but the italic text is blue, which addFineInfo uses for derogation
     * notes.
     */
    public static JLabel addInfoMessage(String label) {

        StringBuilder msg = new StringBuilder();
        msg.append("<html><i style=\"color:blue\">");
        msg.append(label);
        msg.append("</i></html>");

        return new JLabel(msg.toString());

    }

    /**
     * A gridwidth of 0 equals GridBagConstraints.REMAINDER, so the info label spans the rest of
     * the given row.
     */
    public static void addInfoLabel(JPanel panel, int rowIndex, String messageKey) {

        panel.add(new InfoLabel(messageKey), new GridBagConstraints(0, rowIndex, 0, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, labelInsets, 0, 0));
    }

    /**
     * Plain HTML label with no italics, used for the exempt line of window requirements.
     */
    public static JLabel addFineMessageWithOutItalics(String label) {

        StringBuilder msg = new StringBuilder();

        msg.append("<html>");
        msg.append(label);
        msg.append("</html>");

        return new JLabel(msg.toString());
    }

    public static void addExigenceIcon(FunctionalZone fz, Exigence type, BasicForm form) {
        addExigenceIcon(fz, type, form, null, null);
    }

    /**
     * Shows one requirement's result as an icon label whose text and tooltip are the same message.
     * A non-null customResultType replaces the result computed by the project's result structure.
     * The tooltip key is "Exigences.RESULT.<type>.<result>" when the type has alternate result
     * text; otherwise the suffix is appended to that key when one is given. Without either, the
     * tooltip from getExigenceResultDisplayParams is kept.
     */
    public static void addExigenceIcon(FunctionalZone fz, Exigence type, BasicForm form, String suffix, ExigenceResult.RESULT customResultType) {
        IExigence fz_exigence = fz.getExigence(type);

        // For types that isEtechRBCExigence reports, the derogation is looked up under
        // TECHNICAL_SYSTEMS rather than under the type itself.
        Derogation derogation = fz.getDerogation(ExigenceService.isEtechRBCExigence(type) ? Exigence.TECHNICAL_SYSTEMS : type);
        ExigenceResult.RESULT exigenceResult = getExigenceResultStructure().getExigenceResult(fz_exigence);

        if (customResultType != null) {
            exigenceResult = customResultType;
        }

        JLabel exigencesResultLabel = ExigencesGraphicTools.getExigenceResultLabel(exigenceResult, null, false, true);
        LabelDisplayParams params = ExigenceResultServices.getExigenceResultDisplayParams(exigenceResult, derogation, false);
        if (type.hasAlternateResultText()) {
            params.setToolTipText(Messages.getString("Exigences.RESULT." + type.name() + "." + exigenceResult.name()));
        } else if (suffix != null) {
            params.setToolTipText(Messages.getString("Exigences.RESULT." + type.name() + "." + exigenceResult.name() + suffix));
        }
        // The label shows its tooltip text as its visible text, so the two always match.
        exigencesResultLabel.setText(params.getToolTipText());
        exigencesResultLabel.setToolTipText(params.getToolTipText());

        BasicForm resumePanel = new BasicForm("");

        exigencesResultLabel.setFont(resumePanel.getFont());
        resumePanel.addGui(exigencesResultLabel, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, labelInsets, 0, 0));

        // An empty box with weightx 1.0 fills column 1 and keeps the result label pinned to the
        // left.
        resumePanel.addGui(Box.createHorizontalBox(), new GridBagConstraints(1, 0, 1, 1, 1.0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, labelInsets, 0, 0));
        form.addGui(resumePanel);
    }

    /**
     * Adds one labelled value row at rowIndex of a GridBagLayout panel, using columns 0 to 2.
     * Column 2 is an empty filler with weightx 1.0 that pushes both cells to the left. The unit is
     * appended only for a non-null value, so a missing value shows no unit.
     */
    public static void addCalculationResult(JPanel calcPanel, int rowIndex, String labelKey, Calculation calculation, Double calculatedValue, boolean roundedToUnit, RoundingMode roundingMode) {

        StringBuilder msg = new StringBuilder();

        msg.append("<html>");
        msg.append(Messages.getString(labelKey)).append(": ");
        msg.append("</html>");

        JLabel pane = new JLabel(msg.toString());
        // Both labels take the look-and-feel default label font instead of whatever font the panel
        // carries.
        pane.setFont(UIManager.getDefaults().getFont("Label.font"));
        calcPanel.add(pane, new GridBagConstraints(0, rowIndex, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, labelInsets, 0, 0));

        msg = new StringBuilder();

        msg.append("<html>");

        msg.append("<b>").append(displayDouble(calculatedValue, calculation.isDisplayPercentageValue(), roundedToUnit, roundingMode))
                .append("</b> ");
        if (calculatedValue != null)
            msg.append(calculation.getUnit());

        msg.append("</html>");

        pane = new JLabel(msg.toString());
        pane.setFont(UIManager.getDefaults().getFont("Label.font"));
        calcPanel.add(pane, new GridBagConstraints(1, rowIndex, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, labelInsets, 0, 0));
        calcPanel.add(Box.createHorizontalBox(), new GridBagConstraints(2, rowIndex, 1, 1, 1.0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, labelInsets, 0, 0));

    }

    /**
     * The shorter overloads default showCurrentValue to true and the rounding mode to null, then
     * pass the result to the form.
     */
    public static void addCalculationResult(Double referenceValue, Double calculValue, Calculation calculation, BasicForm form, boolean roundedToUnit) {
        addCalculationResult(referenceValue, calculValue, calculation, form, true, roundedToUnit, null);
    }

    public static void addCalculationResult(Double referenceValue, Double calculValue, Calculation calculation, BasicForm form, boolean roundedToUnit, RoundingMode roundingMode) {
        addCalculationResult(referenceValue, calculValue, calculation, form, true, roundedToUnit, roundingMode);
    }

    public static void addCalculationResult(Double referenceValue, Double calculValue, Calculation calculation, BasicForm form, boolean showCurrentValue, boolean roundedToUnit, RoundingMode roundingMode) {
        form.addGui(addCalculationResult(referenceValue, calculValue, calculation, showCurrentValue, roundedToUnit, roundingMode, true));
    }

    /**
     * Builds a grid whose row 0 holds the reference value and row 1 holds the calculated value,
     * each as a caption in column 0 and a bold value in column 1. A null reference value shows
     * "-", and the reference row is always formatted without a rounding mode. Because the value
     * string handed to createCalculationResultLabel is never null in either row, the unit is
     * always appended.
     */
    public static BasicForm addCalculationResult(Double referenceValue, Double calculValue, Calculation calculation, boolean showCurrentValue, boolean roundedToUnit, RoundingMode roundingMode, boolean showReferenceValue) {
        BasicForm calcPanel = new BasicForm(new GridBagLayout());

        if (showReferenceValue) {
            JLabel labelReferenceValue = createCalculationNameLabel("Exigences.reference.value", calculation);
            calcPanel.add(labelReferenceValue, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, labelInsets, 0, 0));

            JLabel valueReferenceValue = createCalculationResultLabel(referenceValue != null ? displayDouble(referenceValue, calculation.isDisplayPercentageValue(), roundedToUnit) : "-", calculation, referenceValue);
            calcPanel.add(valueReferenceValue, new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, labelInsets, 0, 0));
        }
        // The filler in column 2 is added even when the reference row is hidden, so it still sets
        // the width split for the calculated row.
        calcPanel.add(Box.createHorizontalBox(), new GridBagConstraints(2, 0, 1, 1, 1.0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, labelInsets, 0, 0));

        if (showCurrentValue) {
            JLabel labelCurrentValue = createCalculationNameLabel("Exigences.calculated.value", calculation);
            calcPanel.add(labelCurrentValue, new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, labelInsets, 0, 0));

            JLabel valueCurrentValue = createCalculationResultLabel(displayDouble(calculValue, calculation.isDisplayPercentageValue(), roundedToUnit, roundingMode), calculation, null);
            calcPanel.add(valueCurrentValue, new GridBagConstraints(1, 1, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, labelInsets, 0, 0));
        }

        return calcPanel;
    }

    /**
     * Shows only the calculated value, not rounded to units, so it is formatted with 2 decimals.
     */
    public static void addCalculationResultWithoutReferenceValue(Double calculValue, Calculation calculation, BasicForm form) {
        form.addGui(addCalculationResult(null, calculValue, calculation, true, false, null, false));
    }

    /**
     * Only a TOTAL derogation produces a notice, and only when it is ACCEPTED or PENDING; any
     * other acceptation adds nothing to the form. The derogation is passed to Messages.getString
     * along with the key.
     */
    public static void addDerogationInfo(Derogation derogation, BasicForm form) {

        if (derogation.getDerogationType() == Derogation.DerogationType.TOTAL) {

            InfoLabel label = new InfoLabel();

            if (derogation.getAcceptation() == Derogation.Acceptation.ACCEPTED) {
                label.setText(Messages.getString("Derogation.total.accepted.exigenceMsg", derogation));
                form.addGui(label);
            } else if (derogation.getAcceptation() == Derogation.Acceptation.PENDING) {
                label.setText(Messages.getString("Derogation.total.pending.exigenceMsg", derogation));
                form.addGui(label);
            }

        }
    }

    /**
     * Returns the fine note for a PARTIAL derogation: one key when ACCEPTED, another when PENDING.
     * It returns null for no derogation, other derogation types or other acceptations. The lookup
     * uses the type directly, without the TECHNICAL_SYSTEMS mapping used in addExigenceIcon.
     */
    public static String getDerogationFineMsg(FunctionalZone fz, Exigence type) {

        String msg;

        Derogation derogation = fz.getDerogation(type);

        if (derogation != null && derogation.getDerogationType() == Derogation.DerogationType.PARTIAL) {

            if (derogation.getAcceptation() == Derogation.Acceptation.ACCEPTED) {
                msg = Messages.getString("Derogation.partial.ref.fineMsg");
                return msg;
            } else if (derogation.getAcceptation() == Derogation.Acceptation.PENDING) {
                msg = Messages.getString("Derogation.partial.noref.fineMsg");
                return msg;
            }

        }

        return null;

    }

    /**
     * Read afresh from the ProjectModel singleton on every call, so results always come from the
     * currently loaded project.
     */
    public static ExigenceResultStructure getExigenceResultStructure() {
        return ProjectModel.getInstance().getModel().getProject().getExigenceResultStructure();
    }

    private static JLabel createCalculationNameLabel(String key, Calculation calculation) {

        StringBuilder msg = new StringBuilder();

        msg.append("<html>");
        // A calculation-specific caption is preferred; for example,
        // "Exigences.reference.value.<calculation name>" is used when that key is defined, and the
        // generic key otherwise.
        if (Messages.isStringDefined(key + "." + calculation.name())) /* si un texte est disponible en mode dédié */ {
            key += "." + calculation.name();
        }
        msg.append(Messages.getString(key)).append(": ");
        msg.append("</html>");

        var label = new JLabel(msg.toString());
        label.setFont(UIManager.getDefaults().getFont("Label.font"));
        return label;
    }

    /**
     * The unit follows the bold value whenever referenceValue or the value string is non-null.
     */
    private static JLabel createCalculationResultLabel(String value, Calculation calculation, Double referenceValue) {

        StringBuilder msg = new StringBuilder();

        msg.append("<html>");
        msg.append("<b>").append(value).append("</b> ");
        if (referenceValue != null)
            msg.append(calculation.getUnit());
        else if (value != null)
            msg.append(calculation.getUnit());

        msg.append("</html>");

        var label = new JLabel(msg.toString());
        label.setFont(UIManager.getDefaults().getFont("Label.font"));
        return label;
    }

    private static String displayDouble(Double value, boolean isPercentage, boolean roundedToUnit) {
        return displayDouble(value, isPercentage, roundedToUnit, null);
    }

    /**
     * Rounding to units takes priority: the value is formatted with 0 decimals, through
     * formatRoundedDouble when a RoundingMode is given, and the percentage scaling is not applied
     * in that branch. Otherwise a percentage is multiplied by 100 before formatting with 2
     * decimals, so 0.1234 shows as 12.34.
     */
    private static String displayDouble(Double value, boolean isPercentage, boolean roundedToUnit, RoundingMode roundingMode) {

        if (roundedToUnit) {
            if (roundingMode == null) {
                return UITools.formatDouble(value, 0, "?");
            } else {
                return UITools.formatRoundedDouble(value, 0, "?", roundingMode);
            }
        }
        if (isPercentage && value != null) {
            // Null is left as-is so the formatter receives it unchanged.
            value *= 100;
        }

        return UITools.formatDouble(value, 2, "?");
    }

    /**
     * Looks up the requirement's display name with a region suffix first; for example, a WALLONIE
     * project tries "Exigences.<type>.RW". It falls back to the plain "Exigences.<type>" key when
     * the regional one is not defined. Any region other than the three handled throws
     * IllegalArgumentException.
     */
    public static String getExigencePropertie(IExigence entity) {

        String keyExigence = "Exigences." + entity.getType().toString();

        String keyExigenceRegion;

        ElementAttributes region = ProjectModel.getInstance().getModel().getProject().getRegion();

        switch (region) {
            case WALLONIE -> keyExigenceRegion = keyExigence + ".RW";
            case BRUXELLES -> keyExigenceRegion = keyExigence + ".RB";
            case VLAANDEREN -> keyExigenceRegion = keyExigence + ".VL";
            default -> throw new IllegalArgumentException("Unknown Region : " + region);
        }

        if (Messages.isStringDefined(keyExigenceRegion))
            return Messages.getString(keyExigenceRegion);
        else
            return Messages.getString(keyExigence);
    }

    public static JPanel getSpecialPanel(AbstractElement abstractElement, Calculation calculation) {
        return getSpecialPanel(abstractElement, calculation, false);
    }
    /**
     * Wraps the calculation's special table in a collapsible task pane titled with the
     * calculation's label, or returns null when the factory has no panel for this calculation. In
     * condensed view the pane is always expanded; otherwise the ReportSpecialPanelService decides
     * whether it starts collapsed.
     */
    public static JPanel getSpecialPanel(AbstractElement abstractElement, Calculation calculation, boolean isCondensedView) {
        JPanel tablePanel = ReportSpecialPanelFactory.getPanel(calculation, abstractElement);
        JXTaskPane taskPane = null;
        if (tablePanel != null) {
            taskPane = new JXTaskPane();
            // The component name includes the calculation name, so each pane can be told apart by
            // name.
            taskPane.setName("Tableview Result." + calculation.name());
            taskPane.setAnimated(false);
            taskPane.setCollapsed((!isCondensedView) && ReportSpecialPanelService.getInstance().isSpecialPanelCollapsed(calculation,abstractElement));
            taskPane.setTitle(calculation.getLabel(abstractElement));
            taskPane.add(tablePanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
                    GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        }
        return taskPane;
    }

    /**
     * Adds a notice when the zone's E-level requirement has a non-zero total restriction
     * percentage, and adds nothing when it is 0. The stored fraction is multiplied by 100 and
     * rounded up to a whole number; for example, 0.125 becomes 12.5 and is shown as "13".
     */
    public static void addELevelRestrictionInfoLabel(FunctionalZone fz, BasicForm form) {
        InfoLabel infoLabel = null;
        boolean heRequirementsAreNotMet = FunctionalZoneServices.isHEHasImpactedOnELevel(fz);
        boolean ltRequirementsAreNotMet = FunctionalZoneServices.isEtechImpactingELevel(fz);
        double eLevelRestrictionPercentage = ((E_LEVEL) fz.getExigence(Exigence.E_LEVEL)).getTotalELevelRestrictionPercentage();
        String eLevelRestrictionPercentageString = new BigDecimal(eLevelRestrictionPercentage * 100).setScale(0, RoundingMode.UP).toString();
        if (eLevelRestrictionPercentage != 0) {
            // Under regulation from 2023 on, the message key depends on which flag is set: the
            // first flag alone, the second flag alone, or, in every other combination including
            // neither set, the combined message. Older regulation always uses the single earlier
            // message.
            if (VersionDependantValues.getInstance().isRegulationVLEqualOrAfter2023()) {
                if (ltRequirementsAreNotMet && !heRequirementsAreNotMet) {
                    infoLabel = new InfoLabel("lt.result.has.impact.on.e.level.2023", eLevelRestrictionPercentageString);
                } else if (!ltRequirementsAreNotMet && heRequirementsAreNotMet) {
                    infoLabel = new InfoLabel("he.result.has.impact.on.e.level.2023", eLevelRestrictionPercentageString);
                } else {
                    infoLabel = new InfoLabel("he.and.lt.result.has.impact.on.e.level.2023", eLevelRestrictionPercentageString);
                }
            } else {
                infoLabel = new InfoLabel("he.result.has.impact.on.e.level", eLevelRestrictionPercentageString);
            }
        }
        if (infoLabel != null) {
            form.addGui(infoLabel);
        }
    }
}
