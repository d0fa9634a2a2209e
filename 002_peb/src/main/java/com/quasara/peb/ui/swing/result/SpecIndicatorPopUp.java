/*
 * Builds and at once shows a non-modal, fixed-size dialog that previews the certificate indicators
 * of one functional zone. The constructor stores the zone and calls initialize, which reads the
 * current project's calculation results and lays out a two-column grid: on the left the zone name,
 * its primary needs and an Espec image from ConsommationPanel; on the right five indicator rows
 * from IndicatorPanel; a footer spans both. When there is no project or no result structure, the
 * dialog still opens, with a title but no content. Every image comes from IndicatorImageHelper,
 * which receives either calculated values or the zone itself.
 */
package com.quasara.peb.ui.swing.result;

import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.model.result.CalculationResultStructure;
import com.quasara.peb.ui.PebColor;
import com.quasara.peb.ui.swing.administrative.document.IndicatorImageHelper;
import com.quasara.peb.ui.swing.common.GuiContext;
import com.quasara.peb.ui.swing.common.UITools;
import com.quasara.peb.ui.swing.component.panel.BasicForm;
import com.quasara.peb.util.Messages;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class SpecIndicatorPopUp extends BasicForm
{
    // ----------------------------------------------------------
    // Attributs
    // ----------------------------------------------------------
    protected int WIDTH = 1200;

    /**
     * Dialog size in pixels together with WIDTH, 1200 by 750, applied by setSize in initialize and
     * kept fixed by setResizable(false).
     */
    protected int HEIGHT = 750;

    protected String popupName;

    protected FunctionalZone fz;

    /**
     * Created with the main frame as owner when the form is constructed; initialize later sets
     * this form as its content pane.
     */
    protected JDialog popup = new JDialog(GuiContext.instance().getMainFrame());

    // ----------------------------------------------------------
    // Constructeurs
    // ----------------------------------------------------------
    public SpecIndicatorPopUp(FunctionalZone fz)
    {
        // Appel du constructeur de la super classe
        super("Form");
        // fz has to be set before initialize runs, since every result lookup and image helper
        // there reads it.
        this.fz = fz;
        initialize();
    }

    // ----------------------------------------------------------
    // Initialisation
    // ----------------------------------------------------------
    /**
     * initialize la page de la popup
     */
    public void initialize()
    {
        // Results come from the singleton model's current project, not from any ResultModel.
        Project project = EnergyStructureModel.getInstance().getProject();
        if( project != null )
        {
            CalculationResultStructure calc = project.getCalculationResultStructure();
            if( calc != null )
            {
                // Récupération des valeurs du calculateur sous forme de double
                Double bneHeat = calc.getResultDouble(Calculation.HEAT_BNE_BY_ACH, this.fz);
                Double nGlobalHeat = calc.getResultDouble(Calculation.HEAT_ETA_GLOBAL, this.fz);
                Double nGlobalWater = calc.getResultDouble(Calculation.WATER_ETA_GLOBAL, this.fz);

                // Récupération des 5 premières images
                ImageIcon[] bneIcons = IndicatorImageHelper.getBneImages(bneHeat);
                // Each helper array is read at index 0 for the indicator image and index 1 for the
                // smiley image, so each must hold at least two icons; the lookups above may give
                // null values, which are passed on as they are.
                ImageIcon[] heatIcons = IndicatorImageHelper.getHeatingImages(nGlobalHeat);
                ImageIcon[] ecsIcons = IndicatorImageHelper.getECSImages(nGlobalWater);
                ImageIcon[] ventilationIcons = IndicatorImageHelper.getVentilationImages(this.fz);
                ImageIcon[] renewableIcons = IndicatorImageHelper.getIndicatorRenouvelableImages(this.fz);

                // Titre colonne 1
                add(TitleLabel(Messages.getString("PreviewCertificate.ColumnEspec.Title")), new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0,
                        5), 0, 0));
                // Panel colonne 1 : consommation et Espec
                GridBagConstraints centerTablePanelAndDescPositionColumn1 = new GridBagConstraints();
                // The left column spans rows 1 to 5, matching the five indicator rows placed on
                // the right.
                add(ConsommationPanel(this.fz),
                        new GridBagConstraints(0, 1, 1, 5, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));

                // Column 2 Indicators
                GridBagConstraints centerImageIndicator = new GridBagConstraints();
                // Right column title in row 0; the indicators then fill rows 1 to 5 in the order
                // Envelop, Heat, ECS, Ventilation and Renouvelable.
                add(TitleLabel(Messages.getString("PreviewCertificate.ColumnIndicators.Title")), new GridBagConstraints(1, 0, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                        new Insets(0, 0, 0, 0), 0, 0));
                // Indicateur 1
                add(IndicatorPanel(Messages.getString("PreviewCertificate.Indicator.Envelop"), bneIcons[0], bneIcons[1]), new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                        GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
                // Indicateur 2
                add(IndicatorPanel(Messages.getString("PreviewCertificate.Indicator.Heat"), heatIcons[0], heatIcons[1]), new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                        GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
                // Indicateur 3
                add(IndicatorPanel(Messages.getString("PreviewCertificate.Indicator.ECS"), ecsIcons[0], ecsIcons[1]), new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                        GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
                // Indicateur 4
                add(IndicatorPanel(Messages.getString("PreviewCertificate.Indicator.Ventilation"), ventilationIcons[0], ventilationIcons[1]), new GridBagConstraints(1, 4, 1, 1, 1.0, 0.0,
                        GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
                // Indicateur 5
                add(IndicatorPanel(Messages.getString("PreviewCertificate.Indicator.Renouvelable"), renewableIcons[0], renewableIcons[1]), new GridBagConstraints(1, 5, 1, 1, 1.0, 0.0,
                        GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

                // Footer
                GridBagConstraints footerColumn1 = new GridBagConstraints();
                // Footer in row 6, spanning both columns and centered under them.
                add(new JLabel(Messages.getString("PreviewCertificate.Footer.Notice")), new GridBagConstraints(0, 6, 2, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0,
                        0, 0, 0), 0, 0));
            }
        }

        // Disposition du popup
        this.popupName = Messages.getString("PreviewCertificate.Popup.Name");
        // The title and layout below are applied on every path, including when no content was
        // built.
        this.popup.setTitle(this.popupName);
        this.popup.setContentPane(this);
        this.popup.setSize(this.WIDTH, this.HEIGHT);
        UITools.centerFrame(this.popup);
        this.popup.setModal(false);
        // Being non-modal, showing the dialog does not block, so the constructor returns and the
        // main window stays usable.
        this.popup.setVisible(true);
        this.popup.setResizable(false);
        this.setBackground(PebColor.BACKGROUND_WHITE.getColor());
    }

    // ----------------------------------------------------------
    // Autres Méthodes
    // ----------------------------------------------------------
    public JLabel TitleLabel(String title)
    {
        // Opaque is needed for the green background to be painted; the font keeps the label's
        // default font name at bold 15 points.
        JLabel titleLabel = new JLabel(title);
        titleLabel.setOpaque(true);
        titleLabel.setBorder(new EmptyBorder(new Insets(2, 5, 2, 2)));
        titleLabel.setFont(new Font(titleLabel.getFont().getFontName(), Font.BOLD, 15));
        titleLabel.setBackground(PebColor.GREEN.getColor());
        titleLabel.setForeground(PebColor.WHITE_TEXT.getColor());
        return titleLabel;
    }

    /**
     * The E_CHAR lookup reads the field fz while the name and the Espec image use the parameter;
     * initialize passes the field, so both refer to the same zone.
     */
    public JPanel ConsommationPanel(FunctionalZone fz)
    {
        JPanel ConsommationPanel = new JPanel();
        ConsommationPanel.setBackground(PebColor.BACKGROUND_WHITE.getColor());
        ConsommationPanel.setLayout(new GridBagLayout());
        JLabel upebName = new JLabel(Messages.getString("PreviewCertificate.Espec.FZNameDesc", new Object[] { fz.getName() }));
        upebName.setFont(new Font(upebName.getFont().getFontName(), Font.BOLD, 15));

        // Energie primaire
        Double primaryNeeds = null;
        Project project = EnergyStructureModel.getInstance().getProject();
        if( project != null )
        {
            CalculationResultStructure calc = project.getCalculationResultStructure();
            if( calc != null )
            {
                // The result is fetched twice; when it is null, primaryNeeds stays null and the
                // null is passed as the message argument.
                if  (calc.getResultDouble(Calculation.E_CHAR, this.fz) != null)
                {
                    // The value is E_CHAR divided by 3.6, for example a result of 360 gives 100.0.
                    primaryNeeds = calc.getResultDouble(Calculation.E_CHAR, this.fz) / 3.6;
                }
            }
        }
        JLabel upebConsoTotal = new JLabel(Messages.getString("PreviewCertificate.Espec.PrimaryNeedsDesc", new Object[] { primaryNeeds }));

        JLabel upebConsoSpec = new JLabel(Messages.getString("PreviewCertificate.Espec.EspecDesc"));

        ConsommationPanel.add(upebName, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(10, 2, 10, 2), 0, 0));
        
        GridBagConstraints modificationButtonsGridBagConstraints = new GridBagConstraints();
        ConsommationPanel.add(upebConsoTotal, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,  GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
        
        GridBagConstraints tableGridBagConstraints = new GridBagConstraints();
        ConsommationPanel.add(upebConsoSpec, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0,  GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));

        // Graph d'espec
        GridBagConstraints tableGridBagConstraints2 = new GridBagConstraints();
        // The helper's result is wrapped in a new ImageIcon and shown in row 3, anchored to the
        // bottom of its cell.
        ImageIcon especIcon = new ImageIcon(IndicatorImageHelper.getCustomEspecImage(fz));
        JLabel especLabel =  new JLabel(especIcon);
        ConsommationPanel.add(especLabel, new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0,  GridBagConstraints.SOUTH, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
                
        return ConsommationPanel;
    }
    
    /**
     * The indicator image sits on the left spanning two rows, the text at the top right and the
     * smiley below it; the smiley cell has no insets, unlike the other two.
     */
    public JPanel IndicatorPanel(String text,ImageIcon indicatorImage, ImageIcon smileyImage )
    {
        JPanel IndicatorPanel = new JPanel();
        IndicatorPanel.setBackground(PebColor.BACKGROUND_WHITE.getColor());
        IndicatorPanel.setLayout(new GridBagLayout());
        JLabel textLabel = new JLabel(text);
        JLabel indicatorLabel = new JLabel(indicatorImage);
        JLabel smileyLabel = new JLabel(smileyImage);
        GridBagConstraints textIndicatorPhrasePositionGridBagConstraints = new GridBagConstraints();
        IndicatorPanel.add(indicatorLabel, new GridBagConstraints(0, 0, 1, 2, 1.0, 0.0,  GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(4, 4, 4, 4), 0, 0));
        GridBagConstraints textIndicatorPositionGridBagConstraints = new GridBagConstraints();
        IndicatorPanel.add(textLabel, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,  GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(4, 4, 4, 4), 0, 0));
        GridBagConstraints smileyIndicatorPositionGridBagConstraints = new GridBagConstraints();
        IndicatorPanel.add(smileyLabel, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,  GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        return IndicatorPanel;
    }
}
