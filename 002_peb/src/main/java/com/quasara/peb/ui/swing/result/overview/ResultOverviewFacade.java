/*
 * Rebuilds a Swing result overview for whichever element is requested for display. requestDisplay
 * picks the element, falling back to the project, and takes the first editor context.
 * refreshDisplay then clears the panel, asks ResultPanelFactory for top, additional top, bottom
 * and additional bottom panels, and stacks them with a small toolbar. Some Paroi and residential
 * Space elements also get a temperature profile or space view. The additional top panel's
 * component state is saved in resState before each rebuild and restored when a panel with the same
 * name returns; it is cleared after the project closes. A model version observer keeps the Paroi
 * temperature profile view and the filler in step with model changes on the event dispatch thread.
 */
package com.quasara.peb.ui.swing.result.overview;

import com.quasara.peb.logic.calculation.result.model.ResultModel;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.notification.ModelObserver;
import com.quasara.peb.model.notification.NotificationsFacade;
import com.quasara.peb.model.notification.RequestDisplayHandler;
import com.quasara.peb.model.notification.RequestDisplayListener;
import com.quasara.peb.model.project.PebProjectHolder;
import com.quasara.peb.model.project.PebProjectHolderListenerAdapter;
import com.quasara.peb.model.project.PebProjectHolderNotifier;
import com.quasara.peb.model.versionning.ModelVersion;
import com.quasara.peb.ui.swing.common.GuiContext;
import com.quasara.peb.ui.swing.common.Guis;
import com.quasara.peb.ui.swing.common.PebAction;
import com.quasara.peb.ui.swing.common.UITools;
import com.quasara.peb.ui.swing.component.panel.BasicForm;
import com.quasara.peb.ui.swing.dashboard.JumpToUtil;
import com.quasara.peb.ui.swing.paroi.ParoiTempProfilView;
import com.quasara.peb.ui.swing.paroi.SpaceView;
import com.quasara.peb.ui.swing.result.ResultOverviewController;
import com.quasara.peb.util.ArrayTools;
import com.quasara.peb.util.GlobalValues;
import com.quasara.peb.util.ImgRes;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.PEBIcon;
import com.quasara.peb.util.exception.PebProjectHolderException;
import com.quasara.peb.util.swing.SwingUtil;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.Scrollable;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Implements Scrollable so an enclosing scroll pane stretches the panel to the viewport width but
 * lets its height grow and scroll vertically.
 */
public class ResultOverviewFacade extends BasicForm implements RequestDisplayListener<AbstractElement>, Scrollable {

    private static final Logger log = LogManager.getLogger(ResultOverviewFacade.class);

    protected ResultOverviewController resultOverviewController;
    protected ResultModel resultModel;


    protected AbstractElement entity;
    ResultPanelFactory panelFactory = ResultPanelFactory.getInstance();

    private ParoiTempProfilView tempProfilView;

    private SpaceView spaceView;

    /**
     * Context of the last refresh, reused by the version observer when it has to create a
     * temperature profile view after the refresh.
     */
    EditorContext lastContext = null;

    /**
     * Stored component state keyed by the additional top panel's name; it outlives individual
     * refreshes and is emptied only when the project is closed.
     */
    private HashMap<String, Map<String,Object>> resState = new HashMap<String, Map<String,Object>>();

    /**
     * Additional top panel currently shown, kept across refreshes so its state can be saved before
     * it is replaced.
     */
    private BasicForm additionalTop;

    public ResultOverviewFacade(ResultOverviewController resultOverviewController, ResultModel resultModel) {
        super("ResultOverviewFacade");
        this.resultOverviewController = resultOverviewController;
        this.resultModel = resultModel;

        // Registers for display requests and for project-closing events; the closing listener is
        // what empties resState.
        RequestDisplayHandler.getInstance().registerRequestDisplayListener(this);
        PebProjectHolderNotifier.getInstance().addPebProjectHolderEnergeticListener(new MyPebProjectHolderListenerAdapter());

        initialize();
        shieldFromFreeing();

        Guis.register(this);

    }

    protected void initialize() {
        // The observer registers itself with NotificationsFacade in its constructor, so creating
        // it is enough and no reference is kept here.
        new MyModelVersionObserver();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void requestDisplay(final AbstractElement element, final EditorContext... contexts) {

        // Only the first context is used; a null or empty varargs array gives a null context.
        EditorContext ctxt = contexts != null && contexts.length > 0 ? contexts[0] : null;

        // A null element falls back to the project of the ResultModel singleton; if that is null
        // too, entity becomes null and nothing is refreshed.
        entity = element != null ? element : ResultModel.getInstance().getModel().getProject();

        if (entity != null) {

            refreshDisplay(ctxt);
        }
    }


    /**
     * Refreshes the panel.
     */
    public void refreshDisplay(EditorContext ctxt) {

        log.debug("refreshDisplay for context : [{}]", ctxt);
        // Paired with Guis.resumeRegistration at the very end of this method.
        Guis.suspendRegistration();

        // The outgoing panel's state must be saved before removeAll, because additionalTop is
        // reassigned below and the old reference would be lost.
        if (additionalTop != null) {
            resState.put(additionalTop.getName(), UITools.storeComponentsState(additionalTop));
        }

        this.removeAll();
        // removeAll detached the old profile view, so clearing the field makes the version
        // observer build a fresh one if it is needed later.
        tempProfilView = null;

        BasicForm top = panelFactory.getTopPanel(entity, ctxt);
        additionalTop = panelFactory.getAdditionalTopPanel(entity);
        BasicForm bottom = panelFactory.getDownPanel(entity);
        BasicForm additionalBottom = panelFactory.getAdditionalDownPanel(entity);

        if (top != null) {

            // A FunctionalZoneResultPanel is added as is; any other top panel is wrapped in a
            // scroll pane with vertical scrolling only and a height between 160 and 200 pixels.
            if (top instanceof FunctionalZoneResultPanel) {
                addGui(top, new Insets(0, 0, 0, -2));
            } else {

                JScrollPane scrollTop = new JScrollPane(top);
                scrollTop.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
                scrollTop.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);

                scrollTop.setMinimumSize(new Dimension(50, 160));
                scrollTop.setMaximumSize(new Dimension(500, 200));
                scrollTop.setBorder(BorderFactory.createEmptyBorder());
                addGui(scrollTop, new Insets(0, 0, 0, -2));
            }
        }

        if (additionalTop != null) {

            // State saved for a panel with the same name is pushed back into the new panel, so
            // switching away from an element and back restores how its additional panel was left.
            Map<String, Object> map = resState.get(additionalTop.getName());

            if (map != null) {

                if (log.isDebugEnabled()) {
                    log.debug("Restore UI state for editor " + additionalTop.getName());
                }

                UITools.restoreComponentState(additionalTop, map, additionalTop.getClass().getSimpleName());
            }

            addGui(additionalTop, new Insets(-2, 0, 0, -2));
        }

        // Each bottom panel goes into its own scroll pane on the next grid row; a null panel is
        // skipped.
        createBottomPanel(bottom);
        createBottomPanel(additionalBottom);

        // create additional link
        final Insets cmdMargin = new Insets(2, 8, 2, 8);

        JButton cmdCalc = new JButton();
        // The refresh button uses the update-results action, with the result controller as its
        // listener; its text is cleared so only the action's icon shows.
        UITools.setToolbarButtonForAction(cmdCalc, PebAction.ActionUpdateResults);
        cmdCalc.addActionListener(GuiContext.instance().getResultController());
        cmdCalc.setMargin(cmdMargin);
        cmdCalc.setText("");
        
        JButton cmdLink = new JButton();
        cmdLink.setToolTipText(Messages.getString("Dashboard.Result"));
        cmdLink.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Reads the entity field when clicked, so the jump follows whatever element is
                // displayed at that moment.
                JumpToUtil.displayResults(entity);
            }
        });
        cmdLink.setMargin(cmdMargin);
        cmdLink.setIcon(ImgRes.getIcon(PEBIcon.CHART_BAR));
        
        JPanel toolPanel = new JPanel();
        toolPanel.add(cmdCalc, nullInsets);
        toolPanel.add(cmdLink, nullInsets);

        // The toolbar goes on the next free grid row, because getComponentCount equals the number
        // of rows added so far, with a small vertical weight of 0.1.
        addGui(toolPanel, this, new GridBagConstraints(0, getComponentCount(), 1, 1, 1, 0.1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(-2, 0, 0, -2), 0, 0));

        // The temperature profile view appears only for a Paroi whose service reports it visible,
        // with a preferred height of 350 pixels.
        if (entity instanceof Paroi && ((Paroi) entity).getService().isParoiTempProfilViewVisible()) {

            tempProfilView = new ParoiTempProfilView((Paroi) entity, ctxt);
            tempProfilView.setPreferredSize(new Dimension(100, 350));
            addGui(tempProfilView, nullInsets, CENTER, BOTH, 1.0);
        }

        if (entity instanceof Space) {

            Space space = (Space) entity;
            // A SpaceView is shown only for residential spaces not treated as non-residential, and
            // it takes a vertical weight of 1 so it absorbs the remaining height.
            if (space.isResidential() && !space.shouldBeTreatedAsNonResidentialSpace()) {
                spaceView = new SpaceView(space, ctxt);
                addGui(spaceView, this, new GridBagConstraints(0, getComponentCount(), 1, 1, 1, 1, GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(-2, 0, 0, -2), 0, 0));
            }
        }

        // Revalidating this panel and then validating and repainting the parent makes the new
        // layout show at once instead of at the next layout pass.
        this.revalidate();

        if (this.getParent() != null) {
            this.getParent().validate();
            this.getParent().repaint();
        }
        

        lastContext = ctxt;
        
        Guis.resumeRegistration();
    }


    /**
     * Adds one bottom panel in a borderless, vertically scrolling pane on the next grid row with
     * vertical weight 0.2; a null panel adds nothing.
     */
    private void createBottomPanel(BasicForm bottom) {
        if (bottom != null) {
            JScrollPane scrollBottom = new JScrollPane(bottom);
            scrollBottom.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
            scrollBottom.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
            scrollBottom.setBorder(BorderFactory.createEmptyBorder());
            scrollBottom.setMinimumSize(new Dimension(50, 160));
            scrollBottom.setMaximumSize(new Dimension(100, 150));
            addGui(scrollBottom, this, new GridBagConstraints(0, getComponentCount(), 1, 1, 1, 0.2, GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(-2, 0, 0, -2), 0, 0));
        }
    }


    @Override
    public Dimension getPreferredScrollableViewportSize() {
        return this.getPreferredSize();
    }

    @Override
    public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
        return GlobalValues.ScrollBarUnitIncrement;
    }

    @Override
    public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
        // One block step is two unit steps; for example, a unit increment of 16 gives a block
        // increment of 32.
        return GlobalValues.ScrollBarUnitIncrement * 2;
    }

    @Override
    public boolean getScrollableTracksViewportWidth() {
        return true;
    }

    @Override
    public boolean getScrollableTracksViewportHeight() {
        return false;
    }


    /**
     * This inner class is only to check model version modifications and refresh UI in consequence.
     */
    private class MyModelVersionObserver implements ModelObserver<ModelVersion> {

        private MyModelVersionObserver() {
            NotificationsFacade.getInstance().addObserver(this, ModelVersion.class);
        }

        @Override
        public void updateObject(final ModelVersion subject) {
            // Model notifications may arrive off the event dispatch thread, so every Swing change
            // is moved onto it.
            SwingUtil.invokeInDispatchThreadIfNeeded(new Runnable() {
                @Override
                public void run() {

                    // For a Paroi that should show its profile, the filler is removed and the view
                    // is created, re-added or made visible again, reusing lastContext because no
                    // context comes with the notification.
                    if (entity instanceof Paroi && ((Paroi) entity).getService().isParoiTempProfilViewVisible()) {
                        removeFiller();
                        if (tempProfilView == null) {
                            tempProfilView = new ParoiTempProfilView((Paroi) entity, lastContext);
                            addGui(tempProfilView, nullInsets, CENTER, BOTH, 1.0);
                        } else {
                            // The view is added again if it is not among the children.
                            if (!ArrayTools.contains(getComponents(), tempProfilView)) {
                                addGui(tempProfilView, nullInsets, CENTER, BOTH, 1.0);
                            }
                            tempProfilView.checkCmdVisible();

                            if (tempProfilView.isVisible()) {
                                tempProfilView.repaint();
                            } else {
                                tempProfilView.setVisible(true);
                            }
                        }
                    } else {
                        // Otherwise the view is hidden rather than removed, so it can be shown
                        // again without rebuilding it, and the filler takes its space.
                        if (tempProfilView != null) {
                            tempProfilView.setVisible(false);
                        }
                        addFiller();
                    }

                    // When a space view exists, the filler is removed so it does not take space
                    // from the view.
                    if (spaceView != null) {
                        removeFiller();
                        spaceView.repaint();
                    }

                }
            });

        }

    }


    /**
     * This inner class is only to free contained resources when Peb project is closing.
     */
    private class MyPebProjectHolderListenerAdapter extends PebProjectHolderListenerAdapter {

        @Override
        public void notifyPostClosing(final PebProjectHolder projectHolder) throws PebProjectHolderException {
            // Dropping saved component states after closing keeps one project's panel states from
            // being restored into the next project.
            resState.clear();
        }

    }

}
