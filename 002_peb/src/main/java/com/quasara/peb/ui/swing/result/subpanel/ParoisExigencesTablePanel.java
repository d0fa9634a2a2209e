/*
 * Shows, for the building element being edited, how its walls score against the U/R-value
 * requirement and what fine applies. The constructor calls initialize(), which either shows a
 * derogation notice or builds a filter check box and calls showParoiList(). showParoiList() clears
 * the panel and rebuilds it: a header with the requirement icon and fine text, then one bordered
 * section per wall classification. Each section comes from addIdenticalClassificationToPanel(),
 * which reads results from the shared project ExigenceResultStructure and fills a table of the
 * matching walls. Ticking or unticking the check box reruns the whole rebuild.
 */
package com.quasara.peb.ui.swing.result.subpanel;

import com.quasara.peb.model.administrative.derogation.Derogation;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.composite.IContextHolder;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.ParoisHandler;
import com.quasara.peb.model.exigences.ExigenceResult;
import com.quasara.peb.model.exigences.ExigenceResultStructure;
import com.quasara.peb.model.exigences.ParoiClassification;
import com.quasara.peb.model.exigences.ParoiClassifier;
import com.quasara.peb.model.exigences.fines.AbstractFine;
import com.quasara.peb.model.exigences.fines.U_R_fine;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.exigences.ref.common.U_R_VALUE;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.ui.swing.action.TableClickCommand;
import com.quasara.peb.ui.swing.common.UITools;
import com.quasara.peb.ui.swing.component.data.table.GuiTableView;
import com.quasara.peb.ui.swing.component.pane.GTextPane;
import com.quasara.peb.ui.swing.component.panel.BasicForm;
import com.quasara.peb.ui.swing.dashboard.JumpToUtil;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;
import com.quasara.peb.ui.swing.elementattribute.table.GuiTableListFactory;
import com.quasara.peb.ui.swing.result.tableadapter.ParoisTableAdapter;
import com.quasara.peb.util.Messages;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.UIManager;
import javax.swing.text.html.HTMLDocument;

/**
 * Editor panel whose entity is either a ParoisHandler or a FunctionalZone. Both types supply the
 * list of walls that is scanned for each classification section.
 */
public class ParoisExigencesTablePanel extends AttributeEditor<AbstractElement> {

    /**
     * Filter toggle: when selected, only walls whose result is neither OK nor NOT_APPLICABLE are
     * listed. It stays null on the total-derogation path, so showParoiList and
     * addIdenticalClassificationToPanel may run only after initialize has created it.
     */
    private JCheckBox caseCheckBox;
    /**
     * Each call to addIdenticalClassificationToPanel that finds results overwrites this field, so
     * it keeps only the table of the last section built.
     */
    private GuiTableView<Paroi> table;

    /**
     * Java runs the resultStructure field initializer after super(...) returns and before
     * initialize(), so the results structure is ready when the panel is first built.
     */
    public ParoisExigencesTablePanel(AbstractElement paroisHandler, EditorContext... contextes) {
        super(paroisHandler, contextes);
        initialize();
    }

    /**
     * Project-wide requirement results, looked up per wall and zone and per zone-level exigence.
     * They are read once when the panel is constructed.
     */
    private ExigenceResultStructure resultStructure = EnergyStructureModel.getInstance().getProject().getExigenceResultStructure();

    /**
     * Initialisation.
     */
    @Override
    protected void initialize() {
        setNameVisible(false);

        final FunctionalZone fz = entity.getFunctionalZone();
        // The wall list is replaced by a derogation notice only for a TOTAL derogation that has
        // not been REFUSED. A partial derogation, or a refused one, still shows the normal list.
        final Derogation derogation = fz.getDerogation(Exigence.U_R_VALUE);
        if ((derogation != null) && (derogation.getDerogationType() == Derogation.DerogationType.TOTAL)
                && (derogation.getAcceptation() != Derogation.Acceptation.REFUSED)) {
            Helper.addDerogationInfo(derogation, this);
        } else {
            // The check box exists only on this branch, which is why the listing code can use it
            // without a null check.
            this.caseCheckBox = new JCheckBox(Messages.getString("Exigence.result.onlyLegalValue"));
            // Toggling the box rebuilds every section from scratch, because showParoiList starts
            // with removeAll().
            this.caseCheckBox.addActionListener(e -> showParoiList());
            // For a whole functional zone the filter starts on, so the initial view lists only
            // walls that fail the requirement. For a ParoisHandler it starts off and every
            // matching wall is listed.
            if (entity instanceof FunctionalZone) {
                this.caseCheckBox.setSelected(true);
            }
            showParoiList();
        }

    }

    /**
     * Rebuilds the full content of this panel. It is used for the first display and again on each
     * check box toggle.
     */
    private void showParoiList() {
        for (final Component component : getComponents()) {
            if (component instanceof BasicForm) {
            }
        }
        // Clears the previous build so that repeated toggles do not stack duplicate sections.
        removeAll();

        final FunctionalZone fz = entity.getFunctionalZone();
        // Short-circuit: in an RS_RBC zone whose administrative flag
        // DOC_ELEM_FZ_ADMIN_RS_EXIGENCE_RU_OK is true, only the requirement icon is shown. The
        // check box and the wall sections are then not added at all.
        if ((fz != null) && fz.isRS_RBC()) {
            final Boolean exOk = fz.getAttributeValue(ElementAttributes.DOC_ELEM_FZ_ADMIN_RS_EXIGENCE_RU_OK,
                    Boolean.class);
            if ((exOk != null) && exOk) {
                Helper.addExigenceIcon(entity.getFunctionalZone(), Exigence.U_R_VALUE, this);
                return;
            }
        }

        // The zone-level header (icon and either the RBC warning or the fine summary) appears only
        // when the entity is the zone itself, not a wall container.
        if (entity instanceof FunctionalZone) {
            Helper.addExigenceIcon(entity.getFunctionalZone(), Exigence.U_R_VALUE, this);
            // RBC zones under the regulation before 2015 get only the fixed RBC warning text.
            // Every other case gets the computed fine summary from add2PercentText.
            if (entity.isRS_RBC() && VersionDependantValues.getInstance().isRegulationRBCBefore2015()) {
                addWarningRBC(this);
            } else {
                add2PercentText(this);
            }

        }
        addGui(caseCheckBox);
        addFiller();

        // PAROI_DELIMITE_VOLUME_PROTEGE_TRANSPARENT

        final BasicForm pnl_1 = new BasicForm("");
        // Transparent walls go straight into the untitled outer form pnl_1. Their return value is
        // ignored, so pnl_1 is always added below even when this section is empty.
        addClassificationToPanel(pnl_1, ParoiClassification.PAROI_DELIMITE_VOLUME_PROTEGE_TRANSPARENT);

        // PAROI_OPAQUE_DELIMITE_VOLUME_PROTEGE
        final BasicForm pnl_1_2 = new BasicForm("ExigencePanel_U_R.pnl_1_2");
        // Opaque envelope walls are grouped under one titled sub-form. That sub-form is nested in
        // pnl_1 only if at least one of the eight classifications below produced a table.
        pnl_1_2.setBorder(BorderFactory.createTitledBorder(Messages.getString("exigence_u_title_1_2")));

        // The results are OR-ed together, so hasData_l_1_2 becomes true as soon as any one
        // classification matched a wall.
        boolean hasData_l_1_2 = addClassificationToPanel(pnl_1_2,
                ParoiClassification.PAROI_OPAQUE_TOITURES_PLAFONDS);
        hasData_l_1_2 |= addClassificationToPanel(pnl_1_2,
                ParoiClassification.PAROI_OPAQUE_TOITURES_PLAFONDS_LB);
        hasData_l_1_2 |= addClassificationToPanel(pnl_1_2,
                ParoiClassification.PAROI_OPAQUE_MUR_NON_CONTACT_AVEC_SOL);
        hasData_l_1_2 |= addClassificationToPanel(pnl_1_2,
                ParoiClassification.PAROI_OPAQUE_MUR_NON_CONTACT_AVEC_SOL_LB);
        hasData_l_1_2 |= addClassificationToPanel(pnl_1_2,
                ParoiClassification.PAROI_OPAQUE_MUR_CONTACT_AVEC_SOL);
        hasData_l_1_2 |= addClassificationToPanel(pnl_1_2,
                ParoiClassification.PAROI_OPAQUE_CONTACT_AVEC_SANITAIRE);
        hasData_l_1_2 |= addClassificationToPanel(pnl_1_2,
                ParoiClassification.PAROI_OPAQUE_PLANCHERS_AVEC_CONTACT_EXTERIEUR);
        hasData_l_1_2 |= addClassificationToPanel(pnl_1_2,
                ParoiClassification.PAROI_OPAQUE_AUTRE_PLANCHERS);
        if (hasData_l_1_2) {
            pnl_1.addGui(pnl_1_2);
        }

        // pnl_1 is attached here, before the remaining envelope sections are appended to it. Those
        // later sections still appear inside it, after the opaque group.
        addGui(pnl_1);

        addClassificationToPanel(pnl_1,
                ParoiClassification.PAROI_DELIMITE_VOLUME_PROTEGE_PORTES_ET_PORTES_GARAGE);
        addClassificationToPanel(pnl_1,
                ParoiClassification.PAROI_DELIMITE_VOLUME_PROTEGE_MUR_RIDEAUX);
        addClassificationToPanel(pnl_1,
                ParoiClassification.PAROI_DELIMITE_VOLUME_PROTEGE_GLASS_BRICK);
        addClassificationToPanel(pnl_1, ParoiClassification.PAROI_TRANSLUCIDE_NON_VITRAGES);
        // Walls between two protected volumes are added directly to this panel, outside every
        // grouping form.
        addClassificationToPanel(this, ParoiClassification.PAROI_ENTRE_DEUX_VOLUMES_PROTEGES);

        final BasicForm pnl_3 = new BasicForm("");
        pnl_3.setBorder(BorderFactory.createTitledBorder(Messages.getString("exigence_u_title_3")));
        // Interior opaque walls are split into three sub-kinds (wall, ceiling or floor,
        // industrial/non-industrial boundary) under one titled form.
        boolean hasData_3 = addClassificationToPanel(pnl_3,
                ParoiClassification.PAROI_OPAQUE_SUIVANTES_INTERIEUR_VOLUME_PROTEGE_MUR);
        hasData_3 |= addClassificationToPanel(pnl_3,
                ParoiClassification.PAROI_OPAQUE_SUIVANTES_INTERIEUR_VOLUME_PROTEGE_PLAFOND_OU_SOL);
        hasData_3 |= addClassificationToPanel(pnl_3,
                ParoiClassification.PAROI_OPAQUE_SUIVANTES_INTERIEUR_VOLUME_PROTEGE_ENTRE_ESPACE_INDUSTRIEL_ET_ESPACE_NON_INDUSTRIEL);
        // If none of the three sub-kinds matched, the generic interior classification is tried
        // instead, directly on this panel. For example, a zone whose interior walls are all
        // classified with the generic kind gets three false results here and is then shown through
        // the fallback.
        if (hasData_3) {
            addGui(pnl_3);
        } else {
            addClassificationToPanel(this,
                    ParoiClassification.PAROI_OPAQUE_SUIVANTES_INTERIEUR_VOLUME_PROTEGE);
        }

        final BasicForm pnl_4 = new BasicForm("");
        pnl_4.setBorder(BorderFactory.createTitledBorder(Messages.getString("exigence_u_title_4")));
        // These four roof and ceiling classifications share one requirement, so their walls go
        // into a single table. That table is labelled and limited by the first entry of the list.
        List<ParoiClassification> classifications = Arrays.asList(ParoiClassification.PAROI_DAK_BUITEN,
                ParoiClassification.PAROI_DAK_TUSSEN_NAVULLING,
                ParoiClassification.PAROI_PLAFOND_BUITEN,
                ParoiClassification.PAROI_PLAFOND_VLOER_TUSSEN_NAVULLING);
        boolean hasData_4 = addIdenticalClassificationToPanel(pnl_4, classifications);
        // Same grouping for the LB variants of the four roof and ceiling classifications.
        classifications = Arrays.asList(ParoiClassification.PAROI_DAK_BUITEN_LB,
                ParoiClassification.PAROI_DAK_TUSSEN_NAVULLING_LB,
                ParoiClassification.PAROI_PLAFOND_BUITEN_LB,
                ParoiClassification.PAROI_PLAFOND_VLOER_TUSSEN_NAVULLING_LB);
        hasData_4 |= addIdenticalClassificationToPanel(pnl_4, classifications);
        hasData_4 |= addClassificationToPanel(pnl_4, ParoiClassification.PAROI_MUUR_BUITEN);
        hasData_4 |= addClassificationToPanel(pnl_4, ParoiClassification.PAROI_MUUR_TUSSEN_NAVULLING);
        hasData_4 |= addClassificationToPanel(pnl_4, ParoiClassification.PAROI_MUUR_ISOLATIE_BINNEN);
        hasData_4 |= addClassificationToPanel(pnl_4, ParoiClassification.PAROI_VLOER_BUITEN);
        if (hasData_4) {
            addGui(pnl_4);
        }
        // The window requirement table is always added. The RL window table is added only when one
        // of the three regulation-version checks holds.
        addExigenceU_WindowsPanel(this);
        if (VersionDependantValues.getInstance().isRegulationVLAfter2014()
                || VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2017()
                || VersionDependantValues.getInstance().isRegulationRBCEqualOrAfterJuly2017()) {
            addExigenceU_Windows_RL_Panel(this);
        }

        // revalidate() is needed because components were removed and added after the panel may
        // already be on screen. Without it Swing would not re-lay out the new content.
        labelizeAttribute();
        revalidate();
    }

    /**
     * Single-classification shortcut that wraps the value in an immutable one-element list.
     */
    private boolean addClassificationToPanel(BasicForm pnl,
            ParoiClassification classification) {
        return addIdenticalClassificationToPanel(pnl, Collections.singletonList(classification));
    }

    /**
     * Adds one titled section to pnl listing the walls whose U_R_VALUE result carries any
     * classification in the given list. The list is expected to be non-empty, since its first
     * entry supplies the title, the limit text and the table adapter. Returns true only when at
     * least one wall was listed, and only in that case is the section added to pnl.
     */
    private boolean addIdenticalClassificationToPanel(BasicForm pnl,
            List<ParoiClassification> classification) {
        final FunctionalZone currentFz = entity.getFunctionalZone();
        boolean someField = true;
        final List<ExigenceResult> results = new ArrayList<ExigenceResult>();
        final List<Paroi> parois = new ArrayList<Paroi>();
        final List<Paroi> d_parois = new ArrayList<Paroi>();
        // An entity that is neither a ParoisHandler nor a FunctionalZone leaves the list empty,
        // and the method then returns false.
        if (entity instanceof ParoisHandler) {
            parois.addAll(((ParoisHandler) entity).getParois());
        } else if (entity instanceof FunctionalZone) {
            parois.addAll(((FunctionalZone) entity).getParois());
        }

        // In VL zones, walls where the U/R requirement does not apply are dropped before any
        // lookup, as are walls shared in a VL common area of the current zone.
        for (final Paroi paroi : parois) {
            if (currentFz.isVL()
                    && (!paroi.isExigenceApplicable(Exigence.U_R_VALUE) || paroi
                            .isSharedParoiInCommonAreaVL(currentFz))) {
                continue;
            }

            // Results are keyed by wall and functional zone; a wall with no stored result is
            // silently skipped.
            final ExigenceResult result = resultStructure.getExigenceResult(paroi,
                    entity.getFunctionalZone());
            if (result == null) {
                continue;
            }
            // The cast requires every stored result here to hold a U_R_VALUE exigence; anything
            // else would throw ClassCastException.
            final U_R_VALUE u_r_value = (U_R_VALUE) result.getExigence();
            // Matching is by membership in the list, so a wall with any one of the four grouped
            // classifications lands in the same table.
            if (classification.contains(u_r_value.getParoiClassification())) {
                if (!this.caseCheckBox.isSelected()) {
                    results.add(result);
                    d_parois.add(paroi);
                } else {
                    // With the filter on, CANNOT_CALCULATE and any other non-OK, applicable result
                    // is kept. Only OK and NOT_APPLICABLE are hidden.
                    if ((result.getResult() != ExigenceResult.RESULT.OK)
                            && (result.getResult() != ExigenceResult.RESULT.NOT_APPLICABLE)) {
                        results.add(result);
                        d_parois.add(paroi);
                    }
                }
            }
        }
        // The section is always built, but it is attached to pnl only when results were found.
        final BasicForm panel = new BasicForm("ExigencePanel_U_R.Classification");
        if (!results.isEmpty()) {
            // The limit line and the table adapter both use the first classification, so grouped
            // classifications are shown under that one's limits and columns.
            addExigences(panel, classification.get(0));
            table = GuiTableListFactory
                    .guiTableViewBuilder(new ParoisTableAdapter(entity, classification.get(0)),
                            d_parois)
                    .insideScrollPane(true)
                    .preferredScrollpaneSize(100).multiModeSelection(true)
                    .doubleClickCommand(new TableClickCommand() {
                        @Override
                        public void execute(Object selectedObject) {
                            // Double-clicking a row jumps to the selected object only when it is
                            // an IContextHolder. Other selections do nothing.
                            if (selectedObject instanceof IContextHolder) {
                                JumpToUtil.display((IContextHolder) selectedObject);
                            }
                        }
                    })
                    .build();

            // The header is added separately from the table, with no insets, and the table takes
            // the remaining space with a weight of 1.0.
            panel.addGui(table.getTableHeader(), nullInsets);
            panel.addGui(table, nullInsets, CENTER, BOTH, 1.0);
            table.showlist();
        } else {
            // The message depends on the filter: no walls at all, versus no non-compliant walls.
            if (!this.caseCheckBox.isSelected()) {
                panel.addGui(new JLabel(Messages.getString("exigence_u.no_paroi")));
            } else {
                panel.addGui(new JLabel(Messages.getString("exigence_u.no_paroi_not_legal")));
            }
            someField = false;
        }
        panel.setBorder(BorderFactory.createTitledBorder(classification.get(0).getLabel()));
        if (!results.isEmpty()) {
            pnl.addGui(panel);
        }
        // false means the classification matched no listed wall under the current filter, which
        // lets callers skip empty grouping forms.
        return someField;
    }

    /**
     * Adds an HTML line with the reference limit for the classification's kind. The flags are
     * tested in a fixed order and the first true one wins, giving one of: U max, R min, Ug max,
     * Utp max, Uw and Ug together, or U or R.
     */
    private void addExigences(BasicForm pnl, ParoiClassification classification) {
        final StringBuilder msg = new StringBuilder();
        msg.append("<html>");
        if (classification.isU()) {
            msg.append(Messages.getString("exigence.U.ref")).append(": <b>")
                    .append(classification.getUMax()).append(" ")
                    .append(Messages.getString("AbstractElementResultView.UVALUE.UnitSI")).append("</b>");
        } else if (classification.isR()) {
            msg.append(Messages.getString("exigence.R.ref")).append(": <b>")
                    .append(classification.getR()).append(" ")
                    .append(Messages.getString("AbstractElementResultView.R_VALUE.UnitSI")).append("</b>");
        } else if (classification.isUg()) {
            msg.append(Messages.getString("exigence.Ug.ref")).append(": <b>")
                    .append(classification.getUgMax()).append(" ")
                    .append(Messages.getString("AbstractElementResultView.UG_VALUE.UnitSI")).append("</b>");
        } else if (classification.isUrl()) {
            // For the Url kind, a null Utp limit leaves the label with an empty html body.
            if (classification.getUtpMax() != null) {
                msg.append(Messages.getString("exigence.Utp.ref")).append(": <b>")
                        .append(classification.getUtpMax()).append(" ")
                        .append(Messages.getString("AbstractElementResultView.Utp_VALUE.UnitSI"))
                        .append("</b>");
            }
        } else if (classification.isUgUcw()) {
            // This kind must meet both limits, so they are joined with "and".
            msg.append(Messages.getString("exigence.Uw.ref")).append(": <b>")
                    .append(classification.getUwMax()).append(" ")
                    .append(Messages.getString("AbstractElementResultView.UWINDOW_VALUE.UnitSI")).append("</b>");
            msg.append("   ").append(Messages.getString("and")).append("   ");
            msg.append(Messages.getString("exigence.Ug.ref")).append(": <b>")
                    .append(classification.getUgMax()).append(" ")
                    .append(Messages.getString("AbstractElementResultView.UG_VALUE.UnitSI")).append("</b>");
        } else if (classification.isUR()) {
            // This kind passes by meeting either limit, so they are joined with "or".
            msg.append(Messages.getString("exigence.U.ref")).append(": <b>")
                    .append(classification.getUMax()).append(" ")
                    .append(Messages.getString("AbstractElementResultView.UVALUE.UnitSI")).append("</b>");
            msg.append("   ").append(Messages.getString("or")).append("   ");
            msg.append(Messages.getString("exigence.R.ref")).append(": <b>")
                    .append(classification.getR()).append(" ")
                    .append(Messages.getString("AbstractElementResultView.R_VALUE.UnitSI")).append("</b>");
        }
        msg.append("</html>");
        pnl.addGui(new JLabel(msg.toString()));
    }

    /**
     * Builds the fine summary for the functional zone's U_R_VALUE exigence and adds it as a
     * scrollable, read-only HTML pane. Amounts are formatted with two decimals.
     */
    private void add2PercentText(BasicForm pane_in) {

        final U_R_VALUE fz_u_r_value = (U_R_VALUE) entity.getFunctionalZone().getExigence(
                Exigence.U_R_VALUE);
        // "?" is what the text shows when the exigence has no fine object.
        String fineValue = "?";
        String fineDoubleValue = "?";
        Double addValue = null;
        if (fz_u_r_value.getFine() != null) {
            fineValue = UITools.formatDouble(fz_u_r_value.getFine().getValue(), 2, "?");
            // The double RBC fine is read only for RB entities whose fine is a U_R_fine.
            if (entity.isRB() && (fz_u_r_value.getFine() instanceof U_R_fine)) {
                fineDoubleValue = UITools.formatDouble(((U_R_fine) fz_u_r_value.getFine())
                        .getRbcFineValue(), 2, "?");
            }
            // The extra amount exists only for AbstractFine instances. It stays null otherwise,
            // and the common-area lines below depend on that.
            if (fz_u_r_value.getFine() instanceof AbstractFine) {
                addValue = ((AbstractFine) fz_u_r_value.getFine()).getAdditionalFine();
            }
        }

        final StringBuilder msg = new StringBuilder();
        msg.append("<html>");
        // When the result cannot be calculated, the pane shows only that enum's text and uses a
        // smaller height.
        final boolean error_calcul = resultStructure.getExigenceResult(fz_u_r_value) == ExigenceResult.RESULT.CANNOT_CALCULATE;
        if (error_calcul) {
            msg.append(ExigenceResult.RESULT.CANNOT_CALCULATE);
        } else {
            // Area and fine details appear only for a non-OK result: total wall area, area failing
            // the requirement, fine, and for RB zones the doubled RBC fine.
            if (resultStructure.getExigenceResult(fz_u_r_value) != ExigenceResult.RESULT.OK) {
                msg.append(
                        Messages.getString("exigence.ur.paroi.total_area", new Object[]{UITools.formatDouble(
                                fz_u_r_value.getParoiTotalArea(), 2, "?")})).append("<br>");
                msg.append(
                        Messages.getString("exigence.ur.paroi.obligation.info", new Object[]{UITools
                                .formatDouble(fz_u_r_value.getParoiAreaExigenceNOk(), 2, "?")}))
                        .append("<br>");
                msg.append(Messages.getString("exigence.ur.fine.indication", new Object[]{fineValue}))
                        .append("<br>");
                if (entity.getFunctionalZone().isRB()) {
                    msg.append(
                            Messages.getString("exigence.ur.fine.indication.double.RBC",
                                    new Object[]{fineDoubleValue})).append("<br>");
                }
            }

            // With fine distribution and an extra amount, the pane shows the common-area share and
            // the individual total as the sum. For example, a fine of 120.5 plus an extra 30.0
            // shows 30.00 and 150.50 EUR. Otherwise the plain individual fine is shown when the
            // result is OK or the entity is not RB.
            if (entity.getFunctionalZone().isFineDistributionApplicable() && (addValue != null)) {
                fineValueLabel(Messages.getString("exigence.fine.from.common.area"), addValue, msg);
                fineValueLabel(Messages.getString("exigence.fine.ind"),
                        fz_u_r_value.getFine().getValue() + addValue, msg);
            } else if ((resultStructure.getExigenceResult(fz_u_r_value) == ExigenceResult.RESULT.OK)
                    || !entity.isRB()) {
                fineValueLabel(Messages.getString("exigence.fine.ind"),
                        fz_u_r_value.getFine().getValue(), msg);
            }

            // In a common area with fine distribution, the no-fine note is appended at most once.
            // The break stops after the first wall classified as a generic interior opaque wall.
            if (entity.getFunctionalZone().isCommonAreaWithFineDistribution()) {
                msg.append("<i>").append(Messages.getString("exigence.fine.for.common.area"))
                        .append("</i><br>");
                final FunctionalZone currentFunctionalZone = fz_u_r_value.getFunctionalZone();
                for (final Paroi paroi : currentFunctionalZone.getParois()) {
                    final ParoiClassifier paroiClassifier = new ParoiClassifier(paroi);
                    if ((paroiClassifier.getParoiClassification() == ParoiClassification.PAROI_OPAQUE_SUIVANTES_INTERIEUR_VOLUME_PROTEGE)
                            && currentFunctionalZone.isCommonAreaWithFineDistribution()) {
                        msg.append("<i>")
                                .append(Messages.getString("exigence.nofine.for.common.area"))
                                .append("</i><br>");
                        break;
                    }
                }
            }

            // RB entities always get the RBC notice, plus any derogation fine message from Helper,
            // shown in blue.
            if (entity.isRB()) {
                msg.append("<i>").append(Messages.getString("exigence.fine.msgRBC"))
                        .append("</i><br>");
                final String deroFineMsg = Helper.getDerogationFineMsg(entity.getFunctionalZone(),
                        Exigence.U_R_VALUE);
                if (deroFineMsg != null) {
                    msg.append("<i style=\"color:blue\">").append(deroFineMsg).append("</i><br>");
                }
            }
        }
        msg.append("</html>");

        // A GTextPane with an HTML content type is used so the markup built above is rendered.
        final GTextPane label = new GTextPane();
        label.setContentType("text/html");
        label.setText(msg.toString());
        label.setBorder(BorderFactory.createTitledBorder(Messages.getString("exigence.fine.short")));
        label.setEditable(false);
        label.setBackground(getBackground());

        // we force the jeditorpane to have the same font as label (to retrieve system default font)
        final Font font = UIManager.getFont("Label.font");
        final String bodyRule = "body { font-family: " + font.getFamily() + "; " +
                "font-size: " + font.getSize() + "pt; }";
        ((HTMLDocument) label.getDocument()).getStyleSheet().addRule(bodyRule);

        final JScrollPane scroll = new JScrollPane(label);
        // Heights are fixed at 300x50 for the error text and 300x120 for the full summary.
        // Horizontal scrolling is disabled, so longer text scrolls vertically.
        if (error_calcul) {
            scroll.setPreferredSize(new Dimension(300, 50));
        } else {
            scroll.setPreferredSize(new Dimension(300, 120));
        }
        scroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        scroll.setBorder(BorderFactory.createEmptyBorder());

        addGui(scroll, pane_in);
    }

    /**
     * Appends the window requirement table, built by WindowsExigenceTablePanel for the same
     * entity, under its own title.
     */
    private void addExigenceU_WindowsPanel(BasicForm pane_in) {
        final BasicForm basicForm = new WindowsExigenceTablePanel(entity);
        basicForm.setBorder(BorderFactory.createTitledBorder(Messages
                .getString("AbstractElementResultView.TABLEVIEW_EXIGENCE_U_WINDOWS")));
        addGui(basicForm, pane_in);
    }

    /**
     * Appends the RL window requirement table. showParoiList calls this only under the three
     * regulation-version conditions.
     */
    private void addExigenceU_Windows_RL_Panel(BasicForm pane_in) {
        final BasicForm basicForm = new WindowsRLExigenceTablePanel(entity);
        basicForm.setBorder(BorderFactory
                .createTitledBorder(Messages
                        .getString("AbstractElementResultView.TABLEVIEW_EXIGENCE_U_WINDOWS_RL")));
        addGui(basicForm, pane_in);
    }

    /**
     * Replaces the fine summary for RBC zones under the regulation before 2015 with a single
     * italic notice. It carries no amounts and no border.
     */
    private void addWarningRBC(BasicForm pane_in) {
        final String msg = "<html>" + "<i>" + Messages.getString("exigence.fine.msgRBC")
                + "</i><br>" + "</html>";

        final GTextPane label = new GTextPane();
        label.setContentType("text/html");
        label.setText(msg);
        label.setEditable(false);
        label.setBackground(getBackground());
        addGui(label, pane_in);

        // we force the jeditorpane to have the same font as label (to retrieve system default font)
        final Font font = UIManager.getFont("Label.font");
        final String bodyRule = "body { font-family: " + font.getFamily() + "; " +
                "font-size: " + font.getSize() + "pt; }";
        ((HTMLDocument) label.getDocument()).getStyleSheet().addRule(bodyRule);

    }

    /**
     * Appends one HTML line of the form "label: <b>amount EUR</b><br>" to msg. The amount is
     * formatted by UITools.formatDouble with two decimals and "?" as its fallback. It is static
     * and public, so it can build fine lines outside this panel too.
     */
    public static void fineValueLabel(String label, Double value, StringBuilder msg) {
        msg.append(label).append(": ");
        msg.append("<b>");
        msg.append(UITools.formatDouble(value, 2, "?"));
        msg.append(" EUR");
        msg.append("</b>");
        msg.append("<br>");

    }

}
