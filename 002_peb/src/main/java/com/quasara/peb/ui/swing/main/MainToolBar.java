/*
 * Builds the main Swing toolbar: file buttons, undo and redo, calculation buttons, and a row of
 * mutually exclusive perspective toggle buttons in a grid panel, followed by a stretching filler.
 * Clicks on most buttons are passed on to the ActionListener given at construction, while the
 * calculate button reports straight to the result controller. Which buttons are enabled follows
 * the project lifecycle through a project holder listener. The library icon follows database
 * notifications, and the administrative button follows attribute changes on ProjectInformation.
 * setAvailableAction marks the active perspective and turns undo, redo and the calculations on or
 * off to match it.
 */
package com.quasara.peb.ui.swing.main;

import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.notification.AttributeChangeListener;
import com.quasara.peb.model.notification.ModelObserver;
import com.quasara.peb.model.notification.NotificationsFacade;
import com.quasara.peb.model.project.PebProjectHolder;
import com.quasara.peb.model.project.PebProjectHolderListenerAdapter;
import com.quasara.peb.model.project.PebProjectHolderNotifier;
import com.quasara.peb.model.project.ProjectInformation;
import com.quasara.peb.model.services.DatabaseServices;
import com.quasara.peb.model.undo.UndoTransactionManager;
import com.quasara.peb.ui.swing.common.GuiContext;
import com.quasara.peb.ui.swing.common.PebAction;
import com.quasara.peb.ui.swing.common.PebPerspective;
import com.quasara.peb.ui.swing.common.PebPerspectiveHelper;
import com.quasara.peb.ui.swing.common.UITools;
import com.quasara.peb.util.ImgRes;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.PEBIcon;
import com.quasara.peb.util.exception.PebProjectHolderException;
import com.quasara.peb.util.swing.SwingUtil;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;

/**
 * The toolbar is its own ActionListener for its buttons, its own MouseListener for hover help on
 * the perspective buttons, and its own attribute listener for ProjectInformation.
 */
public class MainToolBar extends JToolBar implements UndoableController, ActionListener, MouseListener, AttributeChangeListener
{
	/**
	 * The delegate that receives every action routed through actionPerformed. It is set once, in
	 * the constructor.
	 */
	private ActionListener listener = null;
	private JButton cmdUndo;
	private JButton cmdRedo;
	private JButton cmdNew;
	private JButton cmdOpen;
	private JButton cmdSave;
	private JButton cmdClose;
	private JButton cmdCalc;
	private JButton cmdNewBim;
	/**
	 * Adding the perspective buttons to one group keeps at most one of them selected, so selecting
	 * one clears the previous one.
	 */
	private ButtonGroup perspectiveGroup = new ButtonGroup();
	private JPanel perspectivePanel = new JPanel(new GridBagLayout());
	/**
	 * Member of the perspective group only. It is made invisible and is never placed in the panel.
	 */
	private JToggleButton cmdNone;
	private JToggleButton cmdEncoding;
	private JToggleButton cmdResults;
	private JToggleButton cmdAdministrative;
	private JToggleButton cmdStart;
	private JToggleButton cmdDashboard;
	private JToggleButton cmdProjectLibrary;
	private JToggleButton cmdLibrary;
	private JLabel labelPerspective;
	/**
	 * Shared by all instances. It is queried for undo and redo presentation names to decide
	 * whether those buttons may be enabled.
	 */
	private static UndoTransactionManager undoRedoMngr = UndoTransactionManager.instance();
	private JToggleButton cmdAutoCalc;

	private final ImgRes imageService;
	
	public MainToolBar(ActionListener l)
	{
		super();
		this.listener  = l;
		this.imageService=ImgRes.getInstance();

		// The buttons must exist before the project and database listeners below are registered,
		// because those listeners touch the buttons.
		initialize();
		PebProjectHolderNotifier.getInstance().addPebProjectHolderEnergeticListener(new MyPebProjectHolderListenerAdapter());
		// The observer registers itself with the notifications facade in its own constructor, so
		// the instance does not need to be kept.
		new MyDbObserver();
		GuiContext.instance().setToolBar(this);
		// These are the initial states while no project is open: creating is allowed, but save,
		// calculate, autocalc and close are not.
		cmdNew.setEnabled(true);
		cmdNewBim.setEnabled(true);
		cmdSave.setEnabled(false);
		cmdCalc.setEnabled(false);
		cmdAutoCalc.setEnabled(false);
		cmdClose.setEnabled(false);
		JButton[]buttons=new JButton[]{cmdUndo, cmdRedo,cmdNew,cmdOpen,cmdSave,cmdClose,cmdCalc,cmdNewBim};
		Arrays.stream(buttons).forEach(button->button.setFocusable(true));

		// Runs after initialize, because the resize handler reconfigures the perspective buttons
		// built there.
		initResizer();
	}

	/**
	 * The selection is inverted: the button is selected when the user does not want autocalc, and
	 * then it shows the disconnect icon set in initialize.
	 */
	public void refreshCmdAutoCalc() {
		cmdAutoCalc.setSelected(!GuiContext.instance().getResultController().isUserWantAutocalc());
	}

	private void initResizer() {
		addComponentListener(new ComponentListener() {

			// Only resizing matters here; the other component events are ignored.
			@Override public void componentResized(ComponentEvent e) { checkPerpectiveTextVisibility(); }
			@Override public void componentMoved(ComponentEvent e) { }
			@Override public void componentShown(ComponentEvent e) { }
			@Override public void componentHidden(ComponentEvent e) { }
		});
	}

	// Below a width of 915 the perspective buttons use the toolbar form, otherwise the full button form
	private void checkPerpectiveTextVisibility() {
		// For example, a width of 900 gives the toolbar form, and a width of exactly 915 already
		// gives the full form.
		if (getWidth()<915) {
			UITools.setToolbarButtonForAction(cmdStart, PebAction.ActionToggleStartPage);
			UITools.setToolbarButtonForAction(cmdDashboard, PebAction.ActionToggleDashboardPerspective);
			UITools.setToolbarButtonForAction(cmdEncoding, PebAction.ActionToggleEncodingPerspective);
			UITools.setToolbarButtonForAction(cmdResults, PebAction.ActionToggleResultsPerspective);
			UITools.setToolbarButtonForAction(cmdAdministrative, PebAction.ActionToggleAdministrativePerspective);
			UITools.setToolbarButtonForAction(cmdProjectLibrary, PebAction.ActionToggleProjectLibraryPerspective);
			UITools.setToolbarButtonForAction(cmdLibrary, PebAction.ActionToggleLibraryPerspective);
		} else {
			UITools.setButtonForAction(cmdStart, PebAction.ActionToggleStartPage);
			UITools.setButtonForAction(cmdDashboard, PebAction.ActionToggleDashboardPerspective);
			UITools.setButtonForAction(cmdEncoding, PebAction.ActionToggleEncodingPerspective);
			UITools.setButtonForAction(cmdResults, PebAction.ActionToggleResultsPerspective);
			UITools.setButtonForAction(cmdAdministrative, PebAction.ActionToggleAdministrativePerspective);
			UITools.setButtonForAction(cmdProjectLibrary, PebAction.ActionToggleProjectLibraryPerspective);
			UITools.setButtonForAction(cmdLibrary, PebAction.ActionToggleLibraryPerspective);
		}
		// Reapplies the database-dependent library icons after the buttons have been reconfigured
		// from their actions.
		updateLibraryIcon();
	}

	/**
	 * Components appear in the order they are added: file buttons, undo and redo, the calculation
	 * pair, then the perspective panel and a filler. Separators sit between the first three
	 * groups.
	 */
	private void initialize()
	{
		cmdNew = new JButton();
		UITools.setToolbarButtonForAction(cmdNew, PebAction.ActionNew);
		cmdNew.addActionListener(this);
		this.add(cmdNew);
		cmdNewBim = new JButton();
		UITools.setToolbarButtonForAction(cmdNewBim, PebAction.ActionNewBim);
		cmdNewBim.addActionListener(this);
		// The icon is set again explicitly after the toolbar configuration.
		cmdNewBim.setIcon(PebAction.ActionNewBim.getIcon());
		this.add(cmdNewBim);
		cmdNewBim.setVisible(true);
		cmdOpen = new JButton();
		UITools.setToolbarButtonForAction(cmdOpen, PebAction.ActionOpen);
		cmdOpen.addActionListener(this);
		this.add(cmdOpen);
		cmdSave = new JButton();
		UITools.setToolbarButtonForAction(cmdSave, PebAction.ActionSave);
		cmdSave.addActionListener(this);
		this.add(cmdSave);
		cmdClose = new JButton();
		UITools.setToolbarButtonForAction(cmdClose, PebAction.ActionClose);
		cmdClose.addActionListener(this);
		this.add(cmdClose);
		this.addSeparator();

		cmdUndo = new JButton();
		UITools.setToolbarButtonForAction(cmdUndo, PebAction.ActionUndo);
		cmdUndo.addActionListener(this);
		this.add(cmdUndo);
		cmdRedo = new JButton();
		UITools.setToolbarButtonForAction(cmdRedo, PebAction.ActionRedo);
		cmdRedo.addActionListener(this);
		this.add(cmdRedo);
		this.addSeparator();

		cmdCalc = new JButton();
		UITools.setToolbarButtonForAction(cmdCalc, PebAction.ActionUpdateResults);
		// Calculate bypasses this toolbar's delegate and goes straight to the result controller.
		// GuiContext must therefore already hold that controller when the toolbar is constructed,
		// and refreshCmdAutoCalc below also relies on it.
		cmdCalc.addActionListener(GuiContext.instance().getResultController());
		this.add(cmdCalc);
		cmdAutoCalc = new JToggleButton();
		UITools.setToolbarButtonForAction(cmdAutoCalc, PebAction.ActionToggleAutocalc);
		cmdAutoCalc.setSelectedIcon(ImgRes.getIcon(PEBIcon.AUTOCALC_DISCONNECT));
		refreshCmdAutoCalc();
		cmdAutoCalc.addActionListener(this);
		this.add(cmdAutoCalc);
		this.addSeparator();

		this.setFloatable(false);

		// One pixel of space on the left and right of each perspective button.
		Insets cmdPerspInsets = new Insets(0, 1, 0, 1);
		// Grid column counter, incremented once per button: Start is column 0, Dashboard 1,
		// Encoding 2, Results 3, Administrative 4, ProjectLibrary 5 and Library 6.
		int cmdIdx = 0;
		labelPerspective = new JLabel("  Perspective: ");
		// Its enabled state is switched on when a project opens and off when it closes.
		labelPerspective.setEnabled(false);

		cmdNone = new JToggleButton();
		cmdNone.setVisible(false);
		perspectiveGroup.add(cmdNone);
		cmdStart = new JToggleButton();
		UITools.setButtonForAction(cmdStart, PebAction.ActionToggleStartPage);
		perspectiveGroup.add(cmdStart);
		cmdStart.addActionListener(this);
		cmdStart.addMouseListener(this);
		// Each perspective cell has horizontal weight 1.0, so extra panel width is shared evenly,
		// and each button stays anchored west at its natural size.
		perspectivePanel.add(cmdStart, new GridBagConstraints(cmdIdx++, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, cmdPerspInsets, 0, 0));

		cmdDashboard = new JToggleButton();
		UITools.setButtonForAction(cmdDashboard, PebAction.ActionToggleDashboardPerspective);
		perspectiveGroup.add(cmdDashboard);
		cmdDashboard.addActionListener(this);
		// Dashboard, Encoding, Results, Administrative and ProjectLibrary start disabled until a
		// project is opened. Start and Library stay usable without one.
		cmdDashboard.setEnabled(false);
		cmdDashboard.addMouseListener(this);
		perspectivePanel.add(cmdDashboard, new GridBagConstraints(cmdIdx++, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, cmdPerspInsets, 0, 0));

		cmdEncoding = new JToggleButton();
		UITools.setButtonForAction(cmdEncoding, PebAction.ActionToggleEncodingPerspective);
		perspectiveGroup.add(cmdEncoding);
		cmdEncoding.addActionListener(this);
		cmdEncoding.setEnabled(false);
		cmdEncoding.addMouseListener(this);
		perspectivePanel.add(cmdEncoding, new GridBagConstraints(cmdIdx++, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, cmdPerspInsets, 0, 0));

		cmdResults = new JToggleButton();
		UITools.setButtonForAction(cmdResults, PebAction.ActionToggleResultsPerspective);
		perspectiveGroup.add(cmdResults);
		cmdResults.addActionListener(this);
		cmdResults.addMouseListener(this);
		cmdResults.setEnabled(false);
		perspectivePanel.add(cmdResults, new GridBagConstraints(cmdIdx++, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, cmdPerspInsets, 0, 0));

		cmdAdministrative = new JToggleButton();
		UITools.setButtonForAction(cmdAdministrative, PebAction.ActionToggleAdministrativePerspective);
		perspectiveGroup.add(cmdAdministrative);
		cmdAdministrative.addActionListener(this);
		cmdAdministrative.addMouseListener(this);
		cmdAdministrative.setEnabled(false);
		perspectivePanel.add(cmdAdministrative, new GridBagConstraints(cmdIdx++, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, cmdPerspInsets, 0, 0));

		cmdProjectLibrary = new JToggleButton();
		UITools.setButtonForAction(cmdProjectLibrary, PebAction.ActionToggleProjectLibraryPerspective);
		perspectiveGroup.add(cmdProjectLibrary);
		cmdProjectLibrary.addActionListener(this);
		cmdProjectLibrary.addMouseListener(this);
		cmdProjectLibrary.setEnabled(false);
		perspectivePanel.add(cmdProjectLibrary, new GridBagConstraints(cmdIdx++, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, cmdPerspInsets, 0, 0));

		cmdLibrary = new JToggleButton();
		UITools.setButtonForAction(cmdLibrary, PebAction.ActionToggleLibraryPerspective);
		perspectiveGroup.add(cmdLibrary);
		cmdLibrary.addActionListener(this);
		cmdLibrary.addMouseListener(this);
		perspectivePanel.add(cmdLibrary, new GridBagConstraints(cmdIdx++, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, cmdPerspInsets, 0, 0));

		this.add(perspectivePanel);
		// The filler may shrink to 10 pixels but prefers 2000 and may grow to Short.MAX_VALUE, so
		// it takes up the spare width to the right of the perspective panel.
		Dimension fillerMinSize=new Dimension(10, 10);
		Dimension fillerPrefSize=new Dimension(2000, 10);
		Dimension fillerMaxSize=new Dimension(Short.MAX_VALUE, 10);
		this.add(new Box.Filler(fillerMinSize, fillerPrefSize, fillerMaxSize));

		List<JToggleButton>perspectiveCmd=new ArrayList<>();
		perspectiveCmd.add(cmdStart);
		perspectiveCmd.add(cmdDashboard);
		perspectiveCmd.add(cmdEncoding);
		perspectiveCmd.add(cmdResults);
		perspectiveCmd.add(cmdAdministrative);
		perspectiveCmd.add(cmdProjectLibrary);
		perspectiveCmd.add(cmdLibrary);
		for(JToggleButton b:perspectiveCmd)
		{
			// Margins of 2 pixels above and below and 4 on each side.
			b.setMargin(new Insets(2, 4, 2, 4));
		}
	}

	/**
	 * Three cases: connected to a local database shows BOOK, connected to a non-local one shows
	 * BOOK_ADDRESSES, and not connected shows BOOK_ERROR. The project library icon is always BOOK.
	 */
	private void updateLibraryIcon()
	{
		if (DatabaseServices.getInstance().isConnected())
		{
			if (DatabaseServices.getInstance().isLocalDB())
			{
				cmdLibrary.setIcon(ImgRes.getIcon(PEBIcon.BOOK));
			}
			else
			{
				cmdLibrary.setIcon(ImgRes.getIcon(PEBIcon.BOOK_ADDRESSES));
			}
		}
		else
		{
			cmdLibrary.setIcon(ImgRes.getIcon(PEBIcon.BOOK_ERROR));
		}
		cmdProjectLibrary.setIcon(ImgRes.getIcon(PEBIcon.BOOK));
	}

	public void setUndoDescription(String txt)
	{
		// The tooltip carries the description of the undo step.
		cmdUndo.setToolTipText(txt);
	}

	public void setRedoDescription(String txt)
	{
		cmdRedo.setToolTipText(txt);
	}

	/**
	 * Lets the undo machinery enable undo once there is something to undo after a project has
	 * opened.
	 */
	public void setUndoEnable(boolean b)
	{
		cmdUndo.setEnabled(b);
	}

	public void setRedoEnable(boolean b)
	{
		cmdRedo.setEnabled(b);
	}

	/**
	 * Blocks the caller until the Event Dispatch Thread has applied the change. A perspective
	 * without a case below leaves every button unchanged.
	 */
	public void setAvailableAction(final PebPerspective perspective)
	{
		SwingUtil.invokeAndWait(new Runnable() {
			@Override
			public void run()
			{
				switch (perspective)
				{
					case Welcome:
					{
						cmdStart.setSelected(true);
						// The welcome page and the Library perspective both turn off undo, redo,
						// calculate and autocalc.
						disableUndoRedoAndCalculations();
						break;
					}
					case Encoding:
					{
						cmdEncoding.setSelected(true);
						enableUndoRedoAndCalculations();
						break;
					}

					case DashBoard:
					{
						cmdDashboard.setSelected(true);
						enableUndoRedoAndCalculations();
						break;
					}

					case Results:
					{
						cmdResults.setSelected(true);
						enableUndoRedoAndCalculations();
						break;
					}

					case Administrative:
					{
						cmdAdministrative.setSelected(true);
						enableUndoRedoAndCalculations();
						break;
					}

					case ProjectLibrary:
					{
						cmdProjectLibrary.setSelected(true);
						enableUndoRedoAndCalculations();
						break;
					}

					case Library:
					{
						cmdLibrary.setSelected(true);
						disableUndoRedoAndCalculations();
						break;
					}
				}
			}

			private void enableUndoRedoAndCalculations()
			{
				// A null presentation name means there is no step to undo, so for example an empty
				// undo history leaves undo disabled while calculate is still enabled.
				cmdUndo.setEnabled(undoRedoMngr.getUndoPresentationName() != null);
				cmdRedo.setEnabled(undoRedoMngr.getRedoPresentationName() != null);
				cmdCalc.setEnabled(true);
				cmdAutoCalc.setEnabled(true);
	
			}

			private void disableUndoRedoAndCalculations()
			{
				cmdUndo.setEnabled(false);
				cmdRedo.setEnabled(false);
				cmdCalc.setEnabled(false);
				cmdAutoCalc.setEnabled(false);
	
			}
			
		});
		
	}

	/**
	 * The event goes to the delegate unchanged, on the Event Dispatch Thread, and runs at once if
	 * the caller is already on it.
	 */
	public void actionPerformed(final ActionEvent e)
	{
		SwingUtil.invokeInDispatchThreadIfNeeded(new Runnable()
		{
			
			public void run()
			{
				listener.actionPerformed(e);				
			}
		});
	}

	public void mouseClicked(MouseEvent e)
	{
	}

	public void mousePressed(MouseEvent e)
	{
	}

	public void mouseReleased(MouseEvent e)
	{
	}

	/**
	 * Only the perspective buttons register this listener, so the source can be cast to
	 * AbstractButton. An action command X gives the message key "ActionX", whose label and
	 * description are shown by the help controller.
	 */
	public void mouseEntered(MouseEvent e)
	{
		if (e.getSource() != null)
		{
			String key = "Action" + ((AbstractButton) e.getSource()).getActionCommand();
			GuiContext.instance().getHelpController().notifyFocusChange(Messages.getAttribLabel(key), Messages.getAttribDesc(key));
		}

	}

	public void mouseExited(MouseEvent e)
	{
		// Leaving any perspective button clears the hover help.
		GuiContext.instance().getHelpController().clear();
	}

	/**
	 * Shows or hides only the new-BIM button.
	 */
	public void setAdministrationModeVisible(boolean b)
	{
		cmdNewBim.setVisible(b);
	}

	/**
	 * Drives button states from project lifecycle events. Each UI change runs synchronously on the
	 * Event Dispatch Thread.
	 */
	private class MyPebProjectHolderListenerAdapter extends PebProjectHolderListenerAdapter
	{
		@Override
		public void notifyPostClosing(PebProjectHolder projectHolder) throws PebProjectHolderException
		{
			// Stops listening to ProjectInformation first, so that attribute changes during or
			// after closing no longer re-evaluate the administrative button.
			unregisterAsProjectInformationListener();

			SwingUtil.invokeAndWait(new Runnable() {
				public void run()
				{	
					// With no project open, only Start, Library, New and Open stay usable.
					cmdStart.setEnabled(true);
					cmdEncoding.setEnabled(false);
					cmdResults.setEnabled(false);
					cmdAdministrative.setEnabled(false);
					cmdDashboard.setEnabled(false);
					cmdProjectLibrary.setEnabled(false);
					cmdLibrary.setEnabled(true);
					cmdSave.setEnabled(false);
					cmdCalc.setEnabled(false);
					cmdAutoCalc.setEnabled(false);
					cmdClose.setEnabled(false);
					cmdUndo.setEnabled(false);
					cmdRedo.setEnabled(false);
					labelPerspective.setEnabled(false);
				}
			});
		}

		@Override
		public void notifyPostOpening(PebProjectHolder projectHolder) throws PebProjectHolderException
		{
			// Registers before enabling the buttons, so ProjectInformation changes are tracked
			// from the moment the project is available. Creating a project follows the same path.
			registerAsProjectInformationListener();
			invokeAndWaitOpeningProject();
		}

		@Override
		public void notifyPostCreation(PebProjectHolder projectHolder) throws PebProjectHolderException
		{
			registerAsProjectInformationListener();
			invokeAndWaitOpeningProject();
		}

		@Override
		public void notifyPostSaving(PebProjectHolder projectHolder) throws PebProjectHolderException
		{
			// Saving and loading both re-evaluate only the administrative button, using the
			// perspective helper's rule.
			SwingUtil.invokeAndWait(new Runnable() {

				public void run()
				{
					PebPerspectiveHelper perspectiveHelper = PebPerspectiveHelper.getInstance();
					cmdAdministrative.setEnabled(perspectiveHelper.isEnabled(PebPerspective.Administrative));

				}
			});
		}

		@Override
		public void notifyPostLoading(PebProjectHolder projectHolder) throws PebProjectHolderException
		{
			SwingUtil.invokeAndWait(new Runnable() {

				public void run()
				{
					PebPerspectiveHelper perspectiveHelper = PebPerspectiveHelper.getInstance();
					cmdAdministrative.setEnabled(perspectiveHelper.isEnabled(PebPerspective.Administrative));
				}
			});
		}


	}
	/**
	 * Enables everything that needs an open project. Undo and redo still start disabled, and
	 * Administrative is left to the perspective helper.
	 */
	private void invokeAndWaitOpeningProject() {
		SwingUtil.invokeAndWait(()-> {
				cmdStart.setEnabled(true);
				cmdEncoding.setEnabled(true);
				cmdResults.setEnabled(true);
				cmdDashboard.setEnabled(true);
				cmdProjectLibrary.setEnabled(true);
				cmdLibrary.setEnabled(true);
				cmdSave.setEnabled(true);
				cmdCalc.setEnabled(true);
				cmdAutoCalc.setEnabled(true);
				cmdClose.setEnabled(true);
				cmdUndo.setEnabled(false);
				cmdRedo.setEnabled(false);
				labelPerspective.setEnabled(true);

		});
	}

	/**
	 * Re-evaluates only the administrative perspective button. It runs on the caller's thread.
	 */
	public void refreshDisplay()
	{
		PebPerspectiveHelper perspectiveHelper = PebPerspectiveHelper.getInstance();
		cmdAdministrative.setEnabled(perspectiveHelper.isEnabled(PebPerspective.Administrative));
	}

	@Override
	public void addNotify()
	{
		// Registers when the toolbar joins a displayable hierarchy; removeNotify undoes this when
		// it leaves.
		registerAsProjectInformationListener();
		super.addNotify();
	}

	@Override
	public void removeNotify()
	{
		this.unregisterAsProjectInformationListener();
		super.removeNotify();
	}

	private void registerAsProjectInformationListener()
	{
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ProjectInformation.class);
	}

	private void unregisterAsProjectInformationListener()
	{
		AttributeChangeHandler.instance().removeAttributeChangeHandler(this);
	}

	/**
	 * The changed object and attribute are ignored, so any ProjectInformation change triggers the
	 * same refresh.
	 */
	public void attributeChanged(Object object, Object attribute)
	{
		refreshDisplay();
	}

	/**
	 * Keeps the library icon in step with database notifications for as long as the facade holds
	 * this observer.
	 */
	private class MyDbObserver implements ModelObserver<DatabaseServices>
	{
		private MyDbObserver()
		{
			NotificationsFacade.getInstance().addObserver(this, DatabaseServices.class);
		}

		public void updateObject(DatabaseServices model)
		{
			// The icon is computed from the DatabaseServices singleton, not from the model passed
			// in.
			updateLibraryIcon();
			if (DatabaseServices.getInstance().isConnected())
			{
			}
			else
			{
			}

		}

	}
	
}
