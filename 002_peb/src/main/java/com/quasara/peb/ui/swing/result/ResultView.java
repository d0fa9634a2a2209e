/*
 * Shows the calculation results for the element last requested for display, inside a titled panel
 * with a freeze checkbox, update and print buttons, a not-updated warning and two extra buttons
 * for a consumption graph and specific indicators. The constructor registers the view for display
 * requests and project events, and addNotify/removeNotify add and remove it as an attribute-change
 * listener for ProjectInformation. Each non-null display request, attribute change or explicit
 * refresh rebuilds the inner results panel on the Swing thread, carrying component state between
 * panels of the same name through resState. Update, print, freeze and the debug certificate path
 * are handed to ResultController.
 */
package com.quasara.peb.ui.swing.result;

import com.quasara.peb.logic.calculation.result.model.ResultModel;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.notification.AttributeChangeListener;
import com.quasara.peb.model.notification.RequestDisplayHandler;
import com.quasara.peb.model.notification.RequestDisplayListener;
import com.quasara.peb.model.project.PebProjectHolder;
import com.quasara.peb.model.project.PebProjectHolderListenerAdapter;
import com.quasara.peb.model.project.PebProjectHolderNotifier;
import com.quasara.peb.model.project.ProjectInformation;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.ui.PebColor;
import com.quasara.peb.ui.swing.common.GuiContext;
import com.quasara.peb.ui.swing.common.Guis;
import com.quasara.peb.ui.swing.common.PebAction;
import com.quasara.peb.ui.swing.common.UITools;
import com.quasara.peb.ui.swing.component.panel.AEPathLink;
import com.quasara.peb.util.GlobalValues;
import com.quasara.peb.util.ImgRes;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.PEBIcon;
import com.quasara.peb.util.exception.PebProjectHolderException;
import com.quasara.peb.util.swing.SwingUtil;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ResultView extends JPanel implements RequestDisplayListener<AbstractElement>, AttributeChangeListener {

    private static final Logger        log        = LogManager.getLogger(ResultView.class);
    /**
     * Shared outer spacing for every cell of the command row, while cmdMargin below is the inner
     * margin of the freeze checkbox and the buttons.
     */
    private static final Insets        cmdInsets  = new Insets(4, 4, 4, 4);
    private final ResultController     resultController;
    private final ResultModel          resultModel;

    private final ImgRes               imageService;

    private final Insets               cmdMargin  = new Insets(2, 4, 2, 4);
    /**
     * Null until the first non-null display request, and set back to null by a null request;
     * createPanel and the graph and indicator button listeners read it when they run.
     */
    private AbstractElement            abstractElement     = null;
    private JButton                    updateButton;
    private JCheckBox                  freezeCheckBox;
    private JButton                    printButton;
    private JButton                    consumptionGraphButton;
    private JButton                    specIndicatorButton;
    private JPanel                     panel;
    /**
     * Red warning that is visible exactly while the print actions are disabled, as
     * enablePrintAction sets its visibility to the opposite of the enable flag.
     */
    private JLabel                     infoNotUpdated = new JLabel(
            Messages.getString("AbstractElementResultView.ResultsNotUpdated"));

    /**
     * Taken from the first context passed to requestDisplay, or built from the element when none
     * is given, and handed to every AbstractElementResultView that createPanel builds.
     */
    @Deprecated
    private EditorContext              context             = null;

    private AEPathLink abstractElementPath;

    /**
     * Titled container holding the command row in grid row 0 and the current results panel in row
     * 1.
     */
    private JPanel                     mainPanel;

    /**
     * Contient les etats d'affichage des panels de l'IHM, indexes par nom de
     * panel
     */
    private HashMap<String, Map<String, Object>>  resState           = new HashMap<String, Map<String, Object>>();

    /**
     * Listener registration happens first, so initialize runs with abstractElement and context
     * still null and builds the first results panel from them.
     */
    public ResultView(final ResultController resultController,final ResultModel resultModel,ImgRes imageService) {
        this.resultController = resultController;
        this.resultModel=resultModel;
        this.imageService = imageService;
        // On enregistre la vue comme listener
        RequestDisplayHandler.getInstance().registerRequestDisplayListener(this);

        // On ecoute la fermeture du projet
        PebProjectHolderNotifier.getInstance().addPebProjectHolderEnergeticListener(new MyPebProjectHolderListenerAdapter());

        initialize();
    }

    /**
     * Lays out the command row in columns 0, 1, 4, 7, 8, 9 and 10 of row 0, then installs the
     * first results panel in row 1 through setPanel.
     */
    private void initialize() {
        setLayout(new BorderLayout());
        Guis.setNotFreeable(mainPanel);

        abstractElementPath = new AEPathLink(abstractElement);
        add(abstractElementPath , BorderLayout.NORTH);
        mainPanel=new JPanel();
        mainPanel.setLayout(new GridBagLayout());
        mainPanel.setBorder(BorderFactory
                .createTitledBorder(Messages.getString("AbstractElementResultView.ResultsAndExigencies")));
        final JLabel freezeLabel = new JLabel(Messages.getString("AbstractElementResultView.freezeLabel"));
        mainPanel.add(freezeLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, cmdInsets, 0, 0));
        freezeCheckBox = new JCheckBox();
        freezeCheckBox.setMargin(cmdMargin);
        // The checkbox's selected state alone decides the call: checking freezes the results,
        // unchecking unfreezes them; no other state here tracks it.
        freezeCheckBox.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(final ActionEvent e) {
                if (freezeCheckBox.isSelected()) {
                    resultController.freezeResults();
                } else {
                    resultController.unFreezeResults();
                }
            }
        });
        mainPanel.add(freezeCheckBox, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, cmdInsets, 0, 0));
        // Freeze starts disabled and stays so until a caller of enableFreezeAction turns it on.
        enableFreezeAction(false);
        updateButton = new JButton();
        updateButton.setMargin(cmdMargin);
        UITools.setButtonForAction(updateButton, PebAction.ActionUpdateResults);
        // The same ResultController listens to both the update and the print button, so it
        // receives both kinds of click.
        updateButton.addActionListener(resultController);
        mainPanel.add(updateButton, new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, cmdInsets, 0, 0));
        printButton = new JButton();
        printButton.setMargin(cmdMargin);
        UITools.setButtonForAction(printButton, PebAction.ActionPrintResultsPopUp);
        printButton.addActionListener(resultController);
        mainPanel.add(printButton, new GridBagConstraints(7, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, cmdInsets, 0, 0));
        consumptionGraphButton = new JButton();
        consumptionGraphButton.setMargin(cmdMargin);
        consumptionGraphButton.setText(Messages.getString("ResultView.ConsumptionGraphButton.Text"));
        consumptionGraphButton.setIcon(ImgRes.getIcon(PEBIcon.CONSUMPTIONGRAPHBUTTON));
        consumptionGraphButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(final ActionEvent e)
            {
                // The cast holds because refreshDisplay makes this button visible only when the
                // element's class is exactly FunctionalZone.
                new GraphConsumptionPopUp((FunctionalZone) abstractElement);
            }
        });
        mainPanel.add(consumptionGraphButton, new GridBagConstraints(8, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, cmdInsets, 0, 0));
        specIndicatorButton = new JButton();
        specIndicatorButton.setMargin(cmdMargin);
        specIndicatorButton.setText(Messages.getString("ResultView.specIndicatorButton.Text"));
        specIndicatorButton.setIcon(ImgRes.getIcon(PEBIcon.CERTIFICATEBUTTON));
        specIndicatorButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(final ActionEvent e)
            {
                // In debug mode the certificate is produced through the controller behind a wait
                // screen; otherwise a SpecIndicatorPopUp opens for the zone.
                if(GlobalValues.isDebug) {
                    resultController.viewCertificateWithWaitScreen((FunctionalZone) abstractElement);
                    
                }else {
                    new SpecIndicatorPopUp((FunctionalZone) abstractElement);
                }
            }
        });
        mainPanel.add(specIndicatorButton, new GridBagConstraints(9, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, cmdInsets, 0, 0));

        infoNotUpdated.setForeground(PebColor.RED_TEXT.getColor());
        infoNotUpdated.setIcon(imageService.getSvgIconDefaultSize("attention.svg"));
        mainPanel.add(infoNotUpdated, new GridBagConstraints(10, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, cmdInsets, 0, 0));
        // Print actions start disabled, which also makes infoNotUpdated visible until a refresh
        // finds the calculation up to date.
        enablePrintAction(false);

        // setPanel adds into mainPanel, so it must run after mainPanel is built; the first panel
        // is created with a null element and context.
        setPanel(createPanel());
        add(mainPanel, BorderLayout.CENTER);
    }


    /**
     * Can be called from any thread, because the work is moved onto the event dispatch thread; the
     * menu entry follows the button only when the main frame and its menu bar exist.
     */
    public void enableUpdateAction(final boolean enable) {
        SwingUtil.invokeInDispatchThreadIfNeeded(new Runnable() {
            @Override
            public void run() {
                updateButton.setEnabled(enable );
                if (GuiContext.instance().getMainFrame() != null && GuiContext.instance().getMainFrame().getMainMenuBar() != null) {
                    GuiContext.instance().getMainFrame().getMainMenuBar().setUpdateResultsEnable(enable);
                }
            }
        });
    }

    public void enableFreezeAction(final boolean enable) {
        freezeCheckBox.setEnabled(enable);
    }

    /**
     * Print, graph and indicator buttons and the menu entry switch together; for example
     * enable=false leaves all three buttons disabled and the red warning shown.
     */
    public void enablePrintAction(final boolean enable) {
        SwingUtil.invokeInDispatchThreadIfNeeded(new Runnable() {
            @Override
            public void run() {
                printButton.setEnabled(enable);
                consumptionGraphButton.setEnabled(enable);
                specIndicatorButton.setEnabled(enable);
                if (GuiContext.instance().getMainFrame() != null && GuiContext.instance().getMainFrame().getMainMenuBar() != null) {
                    GuiContext.instance().getMainFrame().getMainMenuBar().setPrintResultsEnable(enable);
                }
                infoNotUpdated.setVisible(!enable);
           }
        });
    }

    @Override
    public void requestDisplay(final AbstractElement ae, final EditorContext... contexts) {
        if (ae != null) {
            this.abstractElement = ae;
            // Only the first context is kept here; all contexts are still passed on to the path
            // link.
            this.context = contexts.length > 0 ? contexts[0] : new EditorContext(ae);
            // Mise a jour sur le Swing Thread
            refreshDisplay();

            abstractElementPath.update(ae, contexts);
       
        } else {
            this.abstractElement = null;
        }
        if (ae != abstractElement) {
            if (panel != null) {
                Guis.setFreeable(panel);
            }
            if (mainPanel != null) {
                Guis.setFreeable(mainPanel);
            }
        }
    }

    /**
     * When the model has no project, a plain label saying results are not calculated replaces the
     * results view, and its state is saved and restored under its own name like any other panel.
     */
    public void refreshDisplay() {
        SwingUtil.invokeInDispatchThreadIfNeeded(new Runnable() {
            @Override
            public void run() {
                JPanel tmp = panel;
                if (panel != null) {
                    // Store immediatly the UI State
                    resState.put(panel.getName(), UITools.storeComponentsState(panel));
                }
                if (resultModel.getModel().getProject() != null) {
                    tmp = createPanel();

      
                } else {
                    final JPanel panel = new JPanel();
                    panel.setLayout(new GridBagLayout());
                    panel.add(new JLabel("<html><h4>" + Messages.getString("AbstractElementResultView.resultsNotCalculated") + "</h4></html>"),
                            new GridBagConstraints(0, 1, 10, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
                    tmp = panel;

                }

                // Restore UI state if needed
                final Map<String, Object> map = resState.get(tmp.getName());
                if (map != null) {
                    if (log.isDebugEnabled()) {
                        log.debug("Restore UI state for editor " + tmp.getName());
                    }
                    UITools.restoreComponentState(tmp, map, tmp.getClass().getSimpleName());
                }
                // Print buttons follow whether the calculation is up to date, which also toggles
                // the warning label.
                enablePrintAction(AbstractElementUtil.isCalculUpToDate());

                // Both extra buttons are hidden first and shown again only when every condition
                // below holds.
                consumptionGraphButton.setVisible(false);
                specIndicatorButton.setVisible(false);
                // The exact-class test rules out subclasses of FunctionalZone, which keeps the
                // casts in the button listeners valid whenever the buttons are visible.
                if (abstractElement != null && abstractElement.isRW() && abstractElement.isResidential() &&
                    FunctionalZone.class == abstractElement.getClass())
                {
                    FunctionalZone functionalZone = (FunctionalZone)abstractElement;
                    // Attribute values are compared by identity with the ElementAttributes
                    // constants further down, so only those exact instances match.
                    IElementAttributes fzClassTypeRW = (IElementAttributes)functionalZone.getAttributeValue(ElementAttributes.FUNCTIONALZONE_CLASS_TYPE_RW, ElementAttributes.class);
                    IElementAttributes construcTypeRW = (IElementAttributes)functionalZone.getBuilding().getAttributeValue(ElementAttributes.CONSTRUCTION_TYPE_RW, ElementAttributes.class);
                    // The graph and specific-indicator buttons are shown for a BUILDING_NEW_RW
                    // building holding a FUNCTIONALZONE_CLASS_RESIDENTIAL_SINGLE_RW zone.
                    if(construcTypeRW == ElementAttributes.BUILDING_NEW_RW && fzClassTypeRW == ElementAttributes.FUNCTIONALZONE_CLASS_RESIDENTIAL_SINGLE_RW){
                        consumptionGraphButton.setVisible(true);
                        specIndicatorButton.setVisible(true);
                    }
                } else {
                    consumptionGraphButton.setVisible(false);
                    specIndicatorButton.setVisible(false);
                }
                // The swap comes last, so the old panel stays on screen until the new one and the
                // button visibility are ready; validate then lays out the replacement.
                setPanel(tmp);
                validate();

            }
        });

    }

    public JPanel getPanel() {
        return panel;
    }

    /**
     * Removes the previous panel before adding the new one in row 1 across 12 columns with full
     * fill and weight, so mainPanel holds at most one panel set through here; mainPanel must
     * already exist.
     */
    public void setPanel(final JPanel panel) {
        if (this.panel != null) {
            mainPanel.remove(this.panel);
        }
        this.panel = panel;

        
        mainPanel.add(this.panel, new GridBagConstraints(0, 1, 12, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
        Guis.setNotFreeable(this.panel);
    }

    /**
     * Reads the model, element and context fields at call time, so the panel reflects whatever
     * requestDisplay last stored.
     */
    private JPanel createPanel() {
        return new AbstractElementResultView(this.resultModel,abstractElement, context);
    }

    public AbstractElement getAbstractElement() {
        return abstractElement;
    }

    public EditorContext getContext() {
        return context;
    }

    /**
     * Ecouteur de Projet permettant de vider le cache d'etat de l'IHM lorsque
     * le projet est ferme
     */
    private class MyPebProjectHolderListenerAdapter extends PebProjectHolderListenerAdapter {
        /**
         * Clearing after the project closes keeps a later project from getting component states
         * saved for panels with matching names.
         */
        @Override
        public void notifyPostClosing(final PebProjectHolder projectHolder) throws PebProjectHolderException {
            // Vide le cache utilise pour memoriser l'état de l'interface
            // graphique
            resState.clear();

        }
    }

    /**
     * Listening only while in a displayed hierarchy means a removed view no longer refreshes on
     * attribute changes; removeNotify undoes the registration.
     */
    @Override
    public void addNotify()
    {
        // On enregistre la vue comme listener de changement d'attributs
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, ProjectInformation.class);
        super.addNotify();
    }

    @Override
    public void removeNotify()
    {
        AttributeChangeHandler.instance().removeAttributeChangeHandler(this);
        super.removeNotify();
    }

    /**
     * Any reported change rebuilds the whole panel, whatever the object or attribute.
     */
    @Override
    public void attributeChanged(Object object, Object attribute) {
        refreshDisplay();
    }

}
