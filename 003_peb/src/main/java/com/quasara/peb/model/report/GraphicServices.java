package com.quasara.peb.model.report;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.report.core.CalculationResult;
import com.quasara.peb.model.report.core.Graphic;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.model.result.CalculationResultStructure;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueListResult;
import com.quasara.peb.util.Messages;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.renderer.category.BarRenderer;
import org.jfree.data.category.DefaultCategoryDataset;

/**
 * Service servant à la création des graphiques
 */
public class GraphicServices {

    /**
     * Created eagerly. The fonts below are static and shared by every chart built through this
     * class.
     */
    private static GraphicServices instance = new GraphicServices();
    /**
     * Filled lazily in customizeChart from the first chart that has the element. Later charts
     * reuse these derived fonts rather than their own.
     */
    private static Font titleFont;
    private static Font legendFont;
    private static Font labelFont;
    private static Font rangeAxisFont;

    /**
     * Constructeur
     */
    private GraphicServices() {

    }

    /**
     * Permet de créer les élements graphiques associés aux résultats de calcul fournis
     *
     * @param pCalculationResultList les indicateurs que l'on veux visualiser graphiquement (líndicateur et son résultat)
     * @return la liste des graphiques
     */
    public List<Graphic> createGraphics(List<CalculationResult> pCalculationResultList) {
        // Null or empty input gives null, not an empty list.
        List<Graphic> graphicList = null;
        if (pCalculationResultList != null && pCalculationResultList.size() > 0) {
            graphicList = new ArrayList<>();
            // On cherche à regrouper les indicateurs par unité (attention  une même grandeur peut s'exprimer dans plusieurs unités : W et kWh)
            final Map<String, List<CalculationResult>> map = new HashMap<>();
            for (final CalculationResult calculationResult : pCalculationResultList) {
                final String calculationResultUnitSI = calculationResult.getCalculation().getConvertedUnit();
                // On cherche s'il s'agit d'un nouveau groupe d'indicateurs
                boolean found = false;
                // Indicators with an equal unit string end up in the same list. Putting an
                // existing list back under its own key changes nothing.
                for (final String unitSI : map.keySet()) {
                    if (unitSI.equals(calculationResultUnitSI)) {
                        found = true;
                    }
                }
                List<CalculationResult> calculationResultListForMap = null;
                // Si on a trouvé un nouveau groupe, on crée la liste correspondante
                if (!found) {
                    calculationResultListForMap = new ArrayList<>();
                } else {
                    calculationResultListForMap = map.get(calculationResultUnitSI);
                }
                calculationResultListForMap.add(calculationResult);
                map.put(calculationResultUnitSI, calculationResultListForMap);
            }
            // On crée les listes d'indicateurs pour ajouter les graphiques
            for (final String unitSI : map.keySet()) {
                final List<CalculationResult> calculationResultListForMap = map.get(unitSI);
                final Graphic graphic = new Graphic();
                graphic.setCalculationResultList(calculationResultListForMap);
                graphic.setUnitSI(unitSI);
                // Only a group with a single indicator gets that indicator's label as its title.
                if (calculationResultListForMap.size() == 1) {
                    final CalculationResult calculationResult = calculationResultListForMap.get(0);
                    graphic.setTitle(calculationResult.getCalculation().getConvertedLabel());
                }
                graphic.setChart(createTableCalculationResultLineChart(graphic.getCalculationResultList(), graphic.getTitle(), unitSI));
                graphicList.add(graphic);
            }
        }
        return graphicList;
    }

    /**
     * Crée un graphique pour les résultats des résultats à avoir sous la forme d'un ValueListResult (résultat constitué de 12 valeurs, une par mois de l'année)
     *
     * @param pCalculationResultList   les indicateurs que l'on veux visualiser graphiquement (líndicateur et son résultat)
     * @param pTitleIndicatorInChart   le titre à donner au graphique
     * @param pTitleUnitIndicatorChart l'unité des résultats que l'on veux visualiser sur le graphique
     * @return le graphique créé à partir des données fournies
     */
    public JFreeChart createTableCalculationResultLineChart(List<CalculationResult> pCalculationResultList, String pTitleIndicatorInChart, String pTitleUnitIndicatorChart) {
        // A null list gives a null chart. Null entries in the list are skipped.
        JFreeChart chart = null;
        if (pCalculationResultList != null) {
            final DefaultCategoryDataset dataset = new DefaultCategoryDataset();
            // Pour toutes les courbes à tracer
            for (final CalculationResult calculationResult : pCalculationResultList) {
                if (calculationResult != null) {
                    // On retire les &nbsp; du nom de la courbe
                    final String serieRowKey = calculationResult.getCalculation().getConvertedLabel().replaceAll("&nbsp;", "");
                    final Result result = calculationResult.getResult();
                    if (result != null && result instanceof ValueListResult) {
                        // Pour toutes les colonnes (les mois à afficher)
                        final ValueListResult listResult = (ValueListResult) result;
                        // Reads exactly indexes 0 to 11. A list shorter than 12 throws, and
                        // entries past 11 are ignored. Each entry must be a Number.
                        for (int i = 0; i < 12; i++) {
                            // On ajoute un point de la courbe correspondant à un mois
                            final String columnKey = Messages.getMonth(i);
                            dataset.addValue((Number) listResult.getList().get(i), serieRowKey, columnKey);
                        }
                    } else {
                        // Pour afficher les courbes sur le même graphique, il faut remplir les cases vides correspondantes aux valeurs inexistantes
                        for (int i = 0; i < 12; i++) {
                            // On ajoute un point de la courbe correspondant à un mois
                            final String columnKey = Messages.getMonth(i);
                            // Nulls leave gaps in the line. The series still gets a legend entry,
                            // and every series shares the same twelve month columns.
                            dataset.addValue(null, serieRowKey, columnKey);
                        }
                    }
                }
            }
            // With no unit the chart has no title. Otherwise the title is the "ResultstIn" message
            // with the unit filled in. The range axis never has a label. Legend and tooltips are
            // on, URLs are off.
            if (pTitleUnitIndicatorChart == null || pTitleUnitIndicatorChart.equals("")) {
                chart = ChartFactory.createLineChart(null, Messages.getString("Month"), null, dataset, PlotOrientation.VERTICAL, true, true, false); // Les mois sont les x
            } else {
                chart = ChartFactory.createLineChart(Messages.getString("ResultstIn", new Object[] { pTitleUnitIndicatorChart }), Messages.getString("Month"), null, dataset, PlotOrientation.VERTICAL, true, true, false); // Les mois sont les x
            }
            customizeChart(chart);
            chart.setBackgroundPaint(Color.white);
        }
        return chart;
    }


    /**
     * Permet de mettre à jour la taille de écriture des divers éléments du graphique
     *
     * @param pChart le graphique à mettre à jour
     */
    private void customizeChart(JFreeChart pChart) {
        // Title and axis labels are set to 12 pt and the legend to 10 pt. The font face comes from
        // whichever chart first reached this code.
        pChart.setAntiAlias(true);
        // On met à jour la taille du titre du graphique (la police sera en 12)
        if (pChart.getTitle() != null) {
            if (titleFont == null) {
                titleFont = pChart.getTitle().getFont();
                titleFont = titleFont.deriveFont(12.0F);
            }
            pChart.getTitle().setFont(titleFont);
        }
        // On met à jour la taille de la légende du graphique (la police sera en 10)
        if (pChart.getLegend() != null) {
            if (legendFont == null) {
                legendFont = pChart.getLegend().getItemFont();
                legendFont = legendFont.deriveFont(10.0F);
            }
            pChart.getLegend().setItemFont(legendFont);
        }
        // On met à jour la taille des axes du graphique (les polices seront en 12)
        if (pChart.getCategoryPlot() != null) {
            if (pChart.getCategoryPlot().getDomainAxis() != null) {
                if (labelFont == null) {
                    labelFont = pChart.getCategoryPlot().getDomainAxis().getLabelFont();
                    labelFont = labelFont.deriveFont(12.0F);
                }
                pChart.getCategoryPlot().getDomainAxis().setLabelFont(labelFont);
            }

            if (pChart.getCategoryPlot().getRangeAxis() != null) {
                if (rangeAxisFont == null) {
                    rangeAxisFont = pChart.getCategoryPlot().getRangeAxis().getLabelFont();
                    rangeAxisFont = rangeAxisFont.deriveFont(12.0F);
                }
                pChart.getCategoryPlot().getRangeAxis().setLabelFont(rangeAxisFont);
            }
        }
    }

    /**
     * Permet de créer le graphique des besoins énergétiques primaires pour une FZ
     *
     * @param functionalZone la zone fonctionnelle
     * @return le JFreeChart
     */
    public static JFreeChart createConsumptionGraph(FunctionalZone functionalZone) {
        // Uses the project of the shared model rather than one passed in. With no project or no
        // results both datasets stay empty, and an empty chart is still returned.
        final Project project = EnergyStructureModel.getInstance().getProject();
        final DefaultCategoryDataset dataset1 = new DefaultCategoryDataset();
        final DefaultCategoryDataset dataset2 = new DefaultCategoryDataset();
        if (project != null) {
            final CalculationResultStructure calc = project.getCalculationResultStructure();
            if (calc != null) {
                // Récupération des valeurs au format voulu
                Double heatPrimaryNeeds = calc.getResultDouble(Calculation.HEAT_PRIMARY_NEEDS, functionalZone);
                Double waterPrimaryNeeds = calc.getResultDouble(Calculation.WATER_PRIMARY_NEEDS, functionalZone);
                Double auxPrimaryNeeds = calc.getResultDouble(Calculation.AUX_PRIMARY_NEEDS, functionalZone);
                Double coolPrimaryNeeds = calc.getResultDouble(Calculation.COOL_PRIMARY_NEEDS, functionalZone);
                Double pvPrimaryNeeds = calc.getResultDouble(Calculation.PV_PRIMARY_NEEDS, functionalZone);
                // PV and cogeneration are production, so they are negated to draw below zero. For
                // example, 1200 becomes -1200.
                if (pvPrimaryNeeds != null) {
                    pvPrimaryNeeds = -1 * pvPrimaryNeeds;
                }
                Double cogenPrimaryNeeds = calc.getResultDouble(Calculation.COGEN_PRIMARY_NEEDS, functionalZone);
                if (cogenPrimaryNeeds != null) {
                    cogenPrimaryNeeds = -1 * cogenPrimaryNeeds;
                }

                // The three reference values are multiplied by the heating floor area. For
                // example, 50 with an area of 200 gives 10000.
                Double Ach = functionalZone.getAttributeValue(ElementAttributes.PLANCHER_AREA_HEATING_FLOOR, Double.class);
                Double heatPrimaryNeedsRef = calc.getResultDouble(Calculation.E_CHAR_REF_HEAT, functionalZone);
                Double waterPrimaryNeedsRef = calc.getResultDouble(Calculation.E_CHAR_REF_WATER, functionalZone);
                Double auxPrimaryNeedsRef = calc.getResultDouble(Calculation.E_CHAR_REF_AUX, functionalZone);
                // If any reference value or the area is null, all three reference bars are cleared
                // together.
                if (heatPrimaryNeedsRef != null && waterPrimaryNeedsRef != null && auxPrimaryNeedsRef != null && Ach != null) {
                    heatPrimaryNeedsRef = heatPrimaryNeedsRef * Ach;
                    waterPrimaryNeedsRef = waterPrimaryNeedsRef * Ach;
                    auxPrimaryNeedsRef = auxPrimaryNeedsRef * Ach;
                } else {
                    heatPrimaryNeedsRef = null;
                    waterPrimaryNeedsRef = null;
                    auxPrimaryNeedsRef = null;
                }
                Double asHeatPrimaryNeeds = calc.getResultDouble(Calculation.AS_HEAT_PRIMARY_NEEDS, functionalZone);
                Double asWaterPrimaryNeeds = calc.getResultDouble(Calculation.AS_WATER_PRIMARY_NEEDS, functionalZone);
                String heatCategory = Messages.getString("GraphConsumption.Category.Heat");
                String waterCategory = Messages.getString("GraphConsumption.Category.Water");
                String auxCatergory = Messages.getString("GraphConsumption.Category.Aux");
                String coolCategory = Messages.getString("GraphConsumption.Category.Cool");
                String pvCategory = Messages.getString("GraphConsumption.Category.PV");
                String cogenCategory = Messages.getString("GraphConsumption.Category.Cogen");
                String valueProject = Messages.getString("GraphConsumption.Value.Project");
                String valueRef = Messages.getString("GraphConsumption.Value.Reference");
                String valueSolar = Messages.getString("GraphConsumption.Value.Solar");
                String valueEmpty = "";
                // Pavage : en série 1, que des valeur de projet et de reférence. Le reste à 0
                dataset1.setValue(heatPrimaryNeeds, valueProject, heatCategory);
                dataset1.setValue(heatPrimaryNeedsRef, valueRef, heatCategory);

                dataset1.setValue(waterPrimaryNeeds, valueProject, waterCategory);
                dataset1.setValue(waterPrimaryNeedsRef, valueRef, waterCategory);

                dataset1.setValue(auxPrimaryNeeds, valueProject, auxCatergory);
                dataset1.setValue(auxPrimaryNeedsRef, valueRef, auxCatergory);

                dataset1.setValue(coolPrimaryNeeds, valueProject, coolCategory);
                dataset1.setValue(0, valueRef, coolCategory);

                dataset1.setValue(pvPrimaryNeeds, valueProject, pvCategory);
                dataset1.setValue(0, valueRef, pvCategory);

                dataset1.setValue(cogenPrimaryNeeds, valueProject, cogenCategory);
                dataset1.setValue(0, valueRef, cogenCategory);


                // En série 2, que des valeurs pour le solaire, les autres à 0. La série 2 doit se superposer à la série 1.
                // Pour les catégories 1 et 2, c'est la série 1 additionné avec la série 2 (besoins de production - contribution dont les besoin du projet)
                if (heatPrimaryNeeds != null && asHeatPrimaryNeeds != null) {
                    // The solar bar is the project need plus the solar value. For example, a heat
                    // need of 100 and a solar value of 20 give a bar of 120. If either is null,
                    // the bar is left empty.
                    dataset2.setValue(heatPrimaryNeeds + asHeatPrimaryNeeds, valueSolar, heatCategory);
                } else {
                    dataset2.setValue((Number) null, valueSolar, heatCategory);
                }
                // The unnamed row is series index 1 of dataset 2, which renderer2 paints white. It
                // keeps two bars per category, matching the project/reference pair of dataset 1 so
                // the bars line up.
                dataset2.setValue(0, valueEmpty, heatCategory);

                if (waterPrimaryNeeds != null && asWaterPrimaryNeeds != null) {
                    dataset2.setValue(waterPrimaryNeeds + asWaterPrimaryNeeds, valueSolar, waterCategory);
                } else {
                    dataset2.setValue((Number) null, valueSolar, waterCategory);
                }
                dataset2.setValue(0, valueEmpty, waterCategory);

                // Pour les autres catégories, on met des valeurs à 0 pour qu'il n'y est rien de biché dans le graph.
                dataset2.setValue(0, valueSolar, auxCatergory);
                dataset2.setValue(0, valueEmpty, auxCatergory);

                dataset2.setValue(0, valueSolar, coolCategory);
                dataset2.setValue(0, valueEmpty, coolCategory);

                dataset2.setValue(0, valueSolar, pvCategory);
                dataset2.setValue(0, valueEmpty, pvCategory);

                dataset2.setValue(0, valueSolar, cogenCategory);
                dataset2.setValue(0, valueEmpty, cogenCategory);
            }
        }

        // A zero margin puts the bars of one category edge to edge, so the bar positions of
        // dataset 1 and dataset 2 match.
        double itemMargin = 0.0;
        final CategoryPlot plot = new CategoryPlot();
        plot.setDomainAxis(new CategoryAxis(""));
        plot.setRangeAxis(new NumberAxis(Messages.getString("GraphConsumption.Yaxis.Name")));
        plot.setOrientation(PlotOrientation.VERTICAL);
        plot.setRangeGridlinesVisible(true); // les traits horizontaux ?
        plot.setDomainGridlinesVisible(true); // les traits verticaux ?
        plot.setBackgroundPaint(Color.lightGray);
        plot.setRangeGridlinePaint(Color.white);
        // pour avoir la crosshair au niveau de 0
        plot.setRangeCrosshairStroke(new BasicStroke());
        plot.setRangeCrosshairPaint(Color.black);
        plot.setRangeCrosshairVisible(true);

        final BarRenderer renderer = new BarRenderer();
        renderer.setItemMargin(itemMargin); // Pour éviter les colonnes de même série de se chairer dessus.
        plot.setDataset(dataset1);
        plot.setRenderer(renderer);

        final BarRenderer renderer2 = new BarRenderer();
        renderer2.setItemMargin(itemMargin); // Pour éviter les colonnes de même série de se chairer dessus.
        renderer2.setSeriesPaint(1, Color.white); // seulement la série 1 sera affiché en blanc
        // The second dataset is drawn on the same axes with its own renderer, so its white series
        // can be painted without changing dataset 1.
        plot.setDataset(1, dataset2);
        plot.setRenderer(1, renderer2);

        final JFreeChart chart = new JFreeChart(plot);
        chart.setTitle(Messages.getString("GraphConsumption.Chart.Title"));
        return chart;
    }

    /**
     * Permet de récupérer l'instance du singleton
     *
     * @return l'instance de service
     */
    public static GraphicServices getInstance() {
        return instance;
    }


}
