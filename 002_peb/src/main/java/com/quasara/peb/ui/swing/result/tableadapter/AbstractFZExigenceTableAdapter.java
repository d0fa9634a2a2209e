/*
 * Serves as a base table adapter whose rows are functional zones and whose cells show requirement
 * results. The constructor stores its flags and builds the headers. When showInDetailResultWindow
 * is set, four headers (fines total, area, E char, CO2 total) are added, and getColumnValue maps
 * indexes 0 to 3 to them. getDefaultVisibleColums removes these same four headers from the default
 * visible set. getColumnRenderer returns a renderer that copies the default label for a cell and
 * then styles it according to the runtime type of the value. Values of any type it does not list
 * go to a centred default renderer.
 */
package com.quasara.peb.ui.swing.result.tableadapter;

import com.quasara.peb.logic.calculation.result.services.ExigenceResultServices;
import com.quasara.peb.logic.conceptinnovation.ConceptInnovationServices;
import com.quasara.peb.model.administrative.services.ExigenceFinesService;
import com.quasara.peb.model.administrative.services.ExigenceService;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.NullBuilding;
import com.quasara.peb.model.core.NullProject;
import com.quasara.peb.model.core.NullProtectedVolume;
import com.quasara.peb.model.exigences.ExigenceResult;
import com.quasara.peb.model.exigences.ExigenceResultWithCI;
import com.quasara.peb.model.exigences.fines.AbstractFine;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.exigences.ref.IExigence;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.libraries.systems.ConceptInnovation;
import com.quasara.peb.model.ref.energyClass.EnergyClassResidentialVL;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.model.result.CalculationResultStructure;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueListResult;
import com.quasara.peb.model.result.ValueResult;
import com.quasara.peb.ui.PebColor;
import com.quasara.peb.ui.swing.component.data.table.renderers.CenteredTableCellRenderer;
import com.quasara.peb.ui.swing.component.data.table.renderers.HeaderRenderer;
import com.quasara.peb.ui.swing.component.data.table.renderers.PebDefaultTableCellRenderer;
import com.quasara.peb.ui.swing.elementattribute.adapter.AbstractTableAdapter;
import com.quasara.peb.ui.swing.exigences.new_exigences.panels.ExigencesGraphicTools;
import com.quasara.peb.ui.swing.project.ProjectModel;
import com.quasara.peb.util.ImgRes;
import com.quasara.peb.util.Messages;

import java.awt.Component;
import java.awt.Font;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

/**
 * Adaptateur de tableau abstrait définissant l'affichage des colonnes d'informations des exigences
 * par zone fonctionnelle. Ces classes sont extensibles aux besoins de modification de factorisation du code
 */
public abstract class AbstractFZExigenceTableAdapter extends AbstractTableAdapter<FunctionalZone> {

    /**
     * The base font is derived once at class load, at 10 points; the requirement rows use a bold
     * version of it.
     */
    private static final Font font = UIManager.getFont("Table.font").deriveFont(10f);
    /**
     * This flag drives the four extra columns and their values, the minimum column widths, the
     * bracketed reference value, and the icon decision in shouldShowExigenceIcon.
     */
    protected boolean showInDetailResultWindow;
    protected AbstractElement abstractElement;
    /**
     * This renderer is built lazily on the first call to getTableHeaderRenderer and reused after
     * that.
     */
    private HeaderRenderer headerRenderer = null;
    /**
     * Only getUnitForHeader reads this flag.
     */
    protected boolean showExigenceUnitInHeader;

    /**
     * The field is final, so it holds the structure that the project returned when this adapter
     * was created.
     */
    private final CalculationResultStructure calculationResultStructure = EnergyStructureModel.getInstance()
            .getProject().getCalculationResultStructure();

    /**
     * Constructeur
     */
    public AbstractFZExigenceTableAdapter(boolean showTableHeader, boolean showInDetailResultWindow,
                                          boolean showExigenceUnitInHeader,
                                          AbstractElement abstractElement) {
        super(showTableHeader);
        this.abstractElement = abstractElement;
        this.showInDetailResultWindow = showInDetailResultWindow;
        this.showExigenceUnitInHeader = showExigenceUnitInHeader;
        // setColumHeaders is overridable and is called from the constructor, so an override runs
        // before the subclass's own field initialisers have run.
        setColumHeaders();
    }

    /**
     * Does nothing; the columns are already built in the constructor.
     */
    @Override
    public void init() {

    }

    /**
     * Initialise les en tête de colonnes
     */
    protected void setColumHeaders() {
        // The headers must be added in the same order in which getColumnValue tests indexes 0 to
        // 3.
        if (showInDetailResultWindow) {
            // Coût amendes
            columns.add(Messages.getString("exigenceBar.fines.total") + " (\u20ac)");
            // Surface
            columns.add(Messages.getString("exigenceBar.area") + " (" + Messages.getAttribUnit("AREA") + ")");
            // Ech
            columns.add(Messages.getString("AbstractElementResultView." + Calculation.E_CHAR.name() + ".short") + " (" + Messages.getString("AbstractElementResultView." + Calculation.E_CHAR.name() + ".UnitSI") + ")");
            // Co2
            columns.add(Messages.getString("AbstractElementResultView." + Calculation.CO2_TOTAL.name() + ".short") + " (" + Messages.getString("AbstractElementResultView." + Calculation.CO2_TOTAL.name() + ".UnitSI") + ")");
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object getColumnValue(FunctionalZone entity, int columnIndex) {
        // Each `columnIndex == i++` compares first and then advances, so the branches match 0, 1
        // and 2, and the last one compares against i, which is then 3, without incrementing it.
        int i = 0;
        if (entity != null) {
            if (showInDetailResultWindow) {
                // Pour les colonnes de la fenêtre de détails
                if (columnIndex == i++) {
                    Double finesTotal = ExigenceFinesService.getInstance().getFinesTotal(entity);
                    // The total is rounded to two decimal places: 56.789 gives 56.79, and 1234.0
                    // gives 1234.00. BigDecimal has no case in the renderer, so it goes to the
                    // default centred renderer.
                    return finesTotal != null ? BigDecimal.valueOf(finesTotal).setScale(2, RoundingMode.HALF_UP) : "?";
                } else if (columnIndex == i++) {
                    Double area = entity.getAttributeValue(entity.getFunctionalZoneArea(), Double.class);
                    // A null area becomes the string "-", which the renderer then draws centred.
                    return area != null ? area : "-";
                } else if (columnIndex == i++) { // E Char
                    // When the view mode is not long, the E char and CO2 columns show "-" instead
                    // of a value. A missing result shows "?".
                    if (!entity.getStructureViewMode().isLong()) return "-";
                    Result result = calculationResultStructure.getResult(Calculation.E_CHAR, entity);
                    return result != null ? result : "?";
                } else if (columnIndex == i) { // CO2 total
                    if (!entity.getStructureViewMode().isLong()) return "-";
                    Result result = calculationResultStructure.getResult(Calculation.CO2_TOTAL, entity);
                    return result != null ? result : "?";
                }
            }

        }
        // Reached for a null entity, when the detail columns are off, or for any index above 3.
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getRowHeight() {
        return 24;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public TableCellRenderer getColumnRenderer(int columnIndex) {
        // A new renderer instance is created on each call.
        return new PebDefaultTableCellRenderer() {
            @Override
            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean
                    hasFocus, int row, int column) {

                // The super call computes the selection colours, font, border and text for this
                // cell. These are copied onto a fresh label so that the per-type changes below are
                // made on a label used for this cell only.
                JLabel orig_lbl = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
                JLabel lbl = new PebDefaultTableCellRenderer();
                lbl.setBackground(orig_lbl.getBackground());
                lbl.setFont(orig_lbl.getFont());
                lbl.setForeground(orig_lbl.getForeground());
                lbl.setBackground(orig_lbl.getBackground());
                lbl.setBorder(orig_lbl.getBorder());
                lbl.setText(orig_lbl.getText());
                lbl.setToolTipText(orig_lbl.getToolTipText());

                // This pattern switch acts on the value's runtime type; `case null, default`
                // catches null and every type not listed.
                switch (value) {
                    // Premiere colonne
                    case FunctionalZone fz -> {
                        // For zones where isSerre is true, the background takes the SERRE
                        // requirement's colour, but only for an OK or NOK result. Any other result
                        // keeps the copied background.
                        if (fz.isSerre()) {
                            IExigence serre = fz.getExigence(Exigence.SERRE);
                            ExigenceResult serreResult = ProjectModel.getInstance().getModel().getProject()
                                    .getExigenceResultStructure().getExigenceResult(fz, serre);
                            if (serreResult != null) {
                                ExigenceResult.RESULT result = serreResult.getResult();
                                if (result == ExigenceResult.RESULT.OK || result == ExigenceResult.RESULT.NOK) {
                                    lbl.setBackground(ExigencesGraphicTools.getExigenceResultColor(result));
                                }
                            }
                        }
                        String name = fz.getName();
                        // The leading space pads the text away from the cell edge, and the tooltip
                        // shows the full name if the text is cut off.
                        lbl.setText(" " + name);
                        lbl.setToolTipText(name);
                    }
                    case String s -> {
                        lbl.setText(" " + s);
                        lbl.setToolTipText(s);
                        lbl.setHorizontalAlignment(SwingConstants.CENTER);
                    }
                    case Double d -> {
                        // Doubles come from the area column and are formatted with two digits.
                        String t = formatDouble(d, 2);
                        lbl.setText(t);
                        lbl.setToolTipText(t);
                        lbl.setHorizontalAlignment(SwingConstants.CENTER);
                    }
                    case EnergyClassResidentialVL classResidentialVL -> {
                        lbl.setText("");
                        lbl.setToolTipText("");
                        // Energy classes are drawn as an icon only; the text and tooltip are
                        // cleared.
                        lbl.setIcon(ImgRes.getIcon(classResidentialVL.getImageName()));
                        lbl.setHorizontalAlignment(SwingConstants.CENTER);
                    }
                    case ExigenceResultWithCI exigenceResultWithCI -> {
                        // If the zone's project, building or protected volume is a NullProject,
                        // NullBuilding or NullProtectedVolume, the copied label is returned
                        // unchanged.
                        FunctionalZone fz = exigenceResultWithCI.getFunctionalZone();
                        // Zone rattachée à un projet, un bâtiment et un volume protégé réels
                        if (!(fz.getProject() instanceof NullProject) && !(fz.getBuilding() instanceof NullBuilding) && !(fz.getProtectedVolume() instanceof NullProtectedVolume)) {

                            Exigence exigence = exigenceResultWithCI.getExigence();
                            Set<ConceptInnovation> CIList = exigenceResultWithCI.getConceptInnovationList();

                            // Ligne d'exigence
                            lbl.setFont(font.deriveFont(Font.BOLD));

                            // When the result is null, the label keeps its bold copied look and is
                            // only centred.
                            ExigenceResult.RESULT ex_result = getResultForExigenceWithCI(exigenceResultWithCI);
                            if (ex_result != null) {

                                boolean showExigenceIcon = shouldShowExigenceIcon(fz, exigence, ex_result);

                                // lbl is replaced by the label this call builds, and every later
                                // step styles that new label.
                                lbl = ExigencesGraphicTools.getExigenceResultLabel(fz, ex_result,
                                        fz.getDerogation(exigence), (CIList != null && !CIList.isEmpty()), showExigenceIcon);
                                lbl.setOpaque(true);

                                if (ExigenceService.isDisplayedAsTextExigence(fz, exigence)) {
                                    String currentValue = fz.getExigence(exigence).getCurrentValueDisplay();
                                    // Only OK, NOK and RISK show the current value text, coloured
                                    // like the result; any other result shows no value.
                                    switch (ex_result) {
                                        case OK, NOK, RISK -> {
                                            // Valeur de l'exigence si c'est "Non calculable" pas affichée dans le résumé
                                            ExigencesGraphicTools.setExigenceValue(lbl, currentValue,
                                                    ExigencesGraphicTools.getExigenceResultColor(ex_result));
                                        }
                                        default -> {
                                            // pas de valeur affichée
                                        }
                                    }
                                }
                                if (showInDetailResultWindow
                                        && (ExigenceService.isDisplayedWithReferenceValueExigence(fz, exigence))
                                        && ex_result != ExigenceResult.RESULT.NOT_APPLICABLE) {
                                    // For example, a reference display of "1.20" is appended as "
                                    // [1.20]" in black, with the label font set to 9.
                                    String referenceValue = " [" + fz.getExigence(exigence).getReferenceValueDisplay() + "]";
                                    ExigencesGraphicTools.setExigenceFontSize(lbl, 9);
                                    ExigencesGraphicTools.setExigenceReferenceValue(lbl, referenceValue, PebColor.BLACK_TEXT.getColor());
                                }

                                // on ajoute les CI dans le tooltip s'il y en a
                                if (CIList != null && !CIList.isEmpty()) {
                                    // A non-blank tooltip is kept and followed by a space and the
                                    // concept-innovation tips. A null or blank tooltip is replaced
                                    // by the tips alone.
                                    lbl.setToolTipText((lbl.getToolTipText() != null && !lbl.getToolTipText().trim()
                                            .isEmpty() ? lbl.getToolTipText() + " " : "") + ConceptInnovationServices
                                            .getCITips(CIList));
                                }
                            }
                            // Applied whether or not a result was found.
                            lbl.setHorizontalAlignment(SwingConstants.CENTER);
                        }

                    }
                    case IExigence exigence -> {
                        // The result is looked up for the requirement itself, not for a zone.
                        ExigenceResult.RESULT result = EnergyStructureModel.getInstance().getProject().getExigenceResultStructure().getExigenceResult(exigence);
                        // The cast assumes that getFine returns an AbstractFine subtype.
                        AbstractFine fine = (AbstractFine) exigence.getFine();
                        // The checks run in order. A missing fine gives "-". CANNOT_CALCULATE
                        // gives "?". A common-areas zone, or a zone where both amounts are null,
                        // gives "-". Otherwise the two amounts are summed with null counted as 0,
                        // so a value of 120.5 with no additional fine gives 120.5, formatted with
                        // two digits.
                        if (fine == null) {
                            lbl.setText("-");
                            lbl.setToolTipText("-");
                        } else if (result == ExigenceResult.RESULT.CANNOT_CALCULATE) {
                            lbl.setText("?");
                            lbl.setToolTipText("?");
                        } else {
                            FunctionalZone fz = exigence.getFunctionalZone();
                            Double originalFine = fine.getValue();
                            Double additionalFine = fine.getAdditionalFine();
                            if (fz.isCommonAreas() || (originalFine == null && additionalFine == null)) {
                                lbl.setText("-");
                                lbl.setToolTipText("-");
                            } else {
                                originalFine = originalFine != null ? originalFine : 0;
                                additionalFine = additionalFine != null ? additionalFine : 0;
                                String txt = formatDouble(originalFine + additionalFine, 2);
                                lbl.setText(txt);
                                lbl.setToolTipText(txt);
                            }
                        }
                        lbl.setHorizontalAlignment(SwingConstants.CENTER);
                    }
                    case ValueResult calculResult -> {
                        String txt = formatDouble(calculResult.getValue(), 2);
                        lbl.setText(txt);
                        lbl.setToolTipText(txt);
                        lbl.setHorizontalAlignment(SwingConstants.CENTER);

                    }
                    case ValueListResult valueListResult -> {
                        // The displayed number is the list's getSummationWithoutException,
                        // formatted with two digits.
                        String txt = formatDouble(valueListResult.getSummationWithoutException(), 2);
                        lbl.setText(txt);
                        lbl.setToolTipText(txt);
                        lbl.setHorizontalAlignment(SwingConstants.CENTER);

                    }
                    // Null and every unlisted type use a separate centred renderer and skip the
                    // copied label.
                    case null, default -> {
                        // Autres valeurs (dont null) : rendu centré par défaut
                        return new CenteredTableCellRenderer().getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
                    }
                }
                return lbl;
            }

            // An ExigenceResult gives its own result unchanged. A bare RESULT of OK_UNVERIFIED is
            // shown as NOT_APPLICABLE. Anything else, including null (since instanceof is false
            // for null), throws a RuntimeException out of the renderer.
            private static ExigenceResult.RESULT getResultForExigenceWithCI(ExigenceResultWithCI exigenceResultWithCI) {
                Object o = exigenceResultWithCI.getObject();
                ExigenceResult.RESULT ex_result;
                if (o instanceof ExigenceResult) {
                    ex_result = ((ExigenceResult) o).getResult();
                } else if (o instanceof ExigenceResult.RESULT) {
                    ex_result = (ExigenceResult.RESULT) o;
                    if (ex_result == ExigenceResult.RESULT.OK_UNVERIFIED) {
                        ex_result = ExigenceResult.RESULT.NOT_APPLICABLE;
                    }
                } else {
                    throw new RuntimeException("Unsupported Object : " + o);
                }
                return ex_result;
            }
        };
    }

    private boolean shouldShowExigenceIcon(FunctionalZone functionalZone, Exigence exigence,
                                           ExigenceResult.RESULT ex_result) {
        // Delegates the decision, adding whether this is the detail window.
        return ExigenceResultServices.shouldShowExigenceIcon(functionalZone, exigence, ex_result, showInDetailResultWindow);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<String> getVisibleColumnHeader() {
        return getDefaultVisibleColums();
    }

    /**
     * Retourne les colonnes visible par defaut
     *
     * @return la liste des colonnes par défaut
     */
    protected List<String> getDefaultVisibleColums() {
        // Works on a copy, so the columns list itself keeps all its headers.
        List<String> defaultVisibleColumns = new ArrayList<>(columns);

        // The four detail headers are rebuilt from the same keys as in setColumHeaders and
        // removed, so they start out hidden. The strings must match exactly. remove does nothing
        // when a header is absent, as it is when the flag is off.
        defaultVisibleColumns.remove(Messages.getString("exigenceBar.fines.total") + " (\u20ac)");
        defaultVisibleColumns.remove(Messages.getString("exigenceBar.area") + " (" + Messages.getAttribUnit("AREA") + ")");
        defaultVisibleColumns.remove(Messages.getString("AbstractElementResultView." + Calculation.E_CHAR.name() + ".short") + " (" + Messages.getString("AbstractElementResultView." + Calculation.E_CHAR.name() + ".UnitSI") + ")");
        defaultVisibleColumns.remove(Messages.getString("AbstractElementResultView." + Calculation.CO2_TOTAL.name() + ".short") + " (" + Messages.getString("AbstractElementResultView." + Calculation.CO2_TOTAL.name() + ".UnitSI") + ")");
        return defaultVisibleColumns;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getColumnToolTip(int columnIndex) {
        // Column 0 holds the zone name, and only that column gets a tooltip.
        if (columnIndex == 0) return Messages.getString("name");
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getColumnMinimumWidth(int columnIndex) {
        // In the detail window every column has a minimum width of 100. Otherwise column 0 has 30,
        // and the other columns fall back to super.
        if (showInDetailResultWindow) {
            if (columnIndex == 0) return 100;
            return 100;
        } else {
            if (columnIndex == 0) return 30;
        }
        return super.getColumnMinimumWidth(columnIndex);
    }

    @Override
    public TableCellRenderer getTableHeaderRenderer(JTable table) {
        // Wraps the default header renderer of the first table passed in. Later calls with a
        // different table still reuse that first wrapper.
        if (headerRenderer == null) {
            headerRenderer = new HeaderRenderer(table.getTableHeader().getDefaultRenderer(), UIManager.getFont("Table" + ".font").deriveFont(11f));
        }
        // The grid colour is reset from UIManager on every call.
        table.setGridColor(UIManager.getColor("Table.gridColor"));
        // Each call returns a new lambda that delegates to the cached header renderer.
        return (TableCellRenderer) (headerTable, value, isSelected, hasFocus, row, column) -> headerRenderer.getTableCellRendererComponent(headerTable, value, isSelected, hasFocus, row, column);
    }

    protected String getUnitForHeader(Calculation calculation) {
        // For example, with the flag set and a unit of "m²", this gives " (m²)". An empty unit or
        // an unset flag gives "".
        return showExigenceUnitInHeader && !calculation.getUnit().isEmpty() ? " (" + calculation.getUnit() + ")" : "";
    }

}
