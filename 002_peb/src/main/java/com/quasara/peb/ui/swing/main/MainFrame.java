/*
 * Main application window: it builds a menu bar, a tool bar and a MyDoggy tool-window manager, and
 * the manager's central area shows the content of one perspective at a time. Every switch goes
 * through showPerspective. It captures the outgoing docking layout into perspectivesData, removes
 * all central contents, re-creates the one that is needed, shows or hides the side tool windows,
 * and then reapplies any stored layout for the new perspective. Layout snapshots are kept per
 * perspective ordinal and saved to, or loaded from, XML files in the application config output
 * directory. Frame bounds and the maximized state are kept in application properties. A
 * project-holder listener registers the tool windows when a project is created or opened and makes
 * them unavailable after it closes.
 */
package com.quasara.peb.ui.swing.main;

import com.quasara.peb.logic.conversion.database.ImportExportService;
import com.quasara.peb.model.notification.CalculEventHandler;
import com.quasara.peb.model.notification.CalculEventListener;
import com.quasara.peb.model.optimization.Swapper;
import com.quasara.peb.model.project.PebProjectHolder;
import com.quasara.peb.model.project.PebProjectHolderListenerAdapter;
import com.quasara.peb.model.project.PebProjectHolderNotifier;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.ui.swing.common.CommandExecutor;
import com.quasara.peb.ui.swing.common.DefaultExceptionHandler;
import com.quasara.peb.ui.swing.common.EditorFactory;
import com.quasara.peb.ui.swing.common.GuiContext;
import com.quasara.peb.ui.swing.common.PebAction;
import com.quasara.peb.ui.swing.common.PebPerspective;
import com.quasara.peb.ui.swing.common.PebPerspectiveHelper;
import com.quasara.peb.ui.swing.common.PebToolWindowType;
import com.quasara.peb.ui.swing.common.ThreadCompletedListener;
import com.quasara.peb.ui.swing.common.ThreadType;
import com.quasara.peb.ui.swing.common.UITools;
import com.quasara.peb.ui.swing.dashboard.DashboardView;
import com.quasara.peb.ui.swing.elementattribute.editor.AEAttributeEditor;
import com.quasara.peb.ui.swing.library.LibraryCategoryView;
import com.quasara.peb.ui.swing.tree.StructureView;
import com.quasara.peb.util.GlobalValues;
import com.quasara.peb.util.ImgRes;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.PEBIcon;
import com.quasara.peb.util.PropertiesHandler;
import com.quasara.peb.util.SpringUtil;
import com.quasara.peb.util.exception.PebProjectHolderException;
import com.quasara.peb.util.settings.ApplicationSettingsUtil;
import com.quasara.peb.util.swing.SwingUtil;
import com.quasara.peb.util.version.ApplicationVersion;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Locale;

import javax.help.HelpBroker;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.UIManager;
import javax.swing.tree.DefaultMutableTreeNode;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jdesktop.swingx.JXTipOfTheDay;
import org.jdesktop.swingx.tips.TipOfTheDayModel;
import org.noos.xing.mydoggy.AggregationPosition;
import org.noos.xing.mydoggy.Content;
import org.noos.xing.mydoggy.ContentManager;
import org.noos.xing.mydoggy.ToolWindow;
import org.noos.xing.mydoggy.ToolWindowAnchor;
import org.noos.xing.mydoggy.plaf.MyDoggyToolWindowManager;
import org.noos.xing.mydoggy.plaf.ui.ResourceManager;
import org.noos.xing.mydoggy.plaf.ui.content.MyDoggyTabbedContentManagerUI;

/**
 * Receives window closing and project lifecycle events, and implements ThreadCompletedListener so
 * that background threads can trigger the update notice when they finish; the ToolTipListener
 * callback does nothing.
 */
public class MainFrame extends JFrame implements ToolTipListener, ThreadCompletedListener {

	private static final Logger log = LogManager.getLogger(MainFrame.class);

	/** The tool window manager. */
	private MyDoggyToolWindowManager toolWindowMngr = null;

	/** The controller. */
	private MainFrameController controller = null;

	/** The attribute panel. */
	private JPanel attribPanel;

	/** The menu bar. */
	private MainMenuBar menuBar;

	/** The tool bar. */
	private MainToolBar toolBar;

	/** The attribute content. */
	private Content attribContent = null;

	/** The administrative content. */
	private Content adminContent = null;

	/** The dash board content. */
	private Content dashBoardContent = null;

	/** The exigences content. */
	private Content exigencesContent = null;

	/** The results content. */
	private Content resultsContent = null;

	/** The project library content. */
	private Content projectLibraryContent = null;

	/** The library content. */
	private Content libraryContent = null;

	/** The modeleur content. */
	private Content modeleurContent;

	/**
	 * Central content wrapping the welcome screen. Like the other Content fields it is null
	 * whenever it is not displayed, which is how the set...Content methods know they must add it
	 * again.
	 */
	private Content welcomeContent;

	/** The energy structure tool window. */
	private ToolWindow energyToolWindow;

	/** The results tool window. */
	private ToolWindow resultsToolWindow;

	/** The help tool window. */
	private ToolWindow helpToolWindow;

	/** The quick edit tool window. */
	private ToolWindow quickEditToolWindow;

	/** The context. */
	private GuiContext context = GuiContext.instance();

	/** The content mngr. */
	private ContentManager contentMngr;

	/**
	 * Created once and reused across perspective switches, unlike its Content wrapper, which is
	 * removed and re-added; only its recent-file list is refreshed each time it is shown.
	 */
	private WelcomeScreen startPagePanel;

	/** The current perspective. */
	private PebPerspective currentPerspective = PebPerspective.Welcome;

	/**
	 * Last size recorded while the frame was visible and not maximized. saveWindowProperties
	 * prefers it over the current size, so a maximized frame still saves the size it had before
	 * maximizing. It is null until the first such resize.
	 */
	private java.awt.Dimension normalSize;

	/**
	 * Last location recorded while the frame was visible and not maximized; it is updated on both
	 * resize and move, and is null until then.
	 */
	private java.awt.Point normalLocation;

	/**
	 * Serialized docking layout per perspective, indexed by PebPerspective ordinal. A null slot
	 * means no layout has been captured or loaded, and loadPerspective then keeps the layout that
	 * the switch code produced.
	 */
	private byte[][] perspectivesData;

	/**
	 * Constructor.
	 *
	 * @param listener
	 *            The listener.
	 */
	public MainFrame(MainFrameController listener) {
		// Placeholder only; initialize replaces it with the localized title, the version and the
		// mode suffix.
		setTitle(""); //$NON-NLS-1$
		controller = listener;

		// Allocated before initialize so that every perspective has a slot; all slots start null.
		perspectivesData = new byte[PebPerspective.values().length][];
		initialize();

		// Closing does not dispose the frame by itself; the listener below hands the decision to
		// the controller's exit.
		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				controller.exit();
			}
		});
		addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent e) {
				// Bounds are recorded only when the frame is not maximized and is visible, so that
				// maximizing, or the sizing done during construction, does not overwrite the
				// normal bounds later persisted by saveWindowProperties.
				if (MainFrame.this.getExtendedState() != JFrame.MAXIMIZED_BOTH && isVisible()) {
					normalSize = MainFrame.this.getSize();
					normalLocation = MainFrame.this.getLocation();
				}
				super.componentResized(e);
			}

			@Override
			public void componentMoved(ComponentEvent e) {
				super.componentMoved(e);
				if (MainFrame.this.getExtendedState() != JFrame.MAXIMIZED_BOTH && isVisible()) {
					normalLocation = MainFrame.this.getLocation();
				}
			}
		});
		// Centering gives a default position; loadWindowProperties then replaces x and y
		// individually when stored values exist.
		UITools.centerFrame(this);

		loadWindowProperties();

		// Hooks the frame into the project lifecycle, so the tool windows are built when a project
		// is created or opened and made unavailable after it closes.
		PebProjectHolderNotifier.getInstance().addPebProjectHolderEnergeticListener(new MyPebProjectHolderListenerAdapter());
		log.debug("Main frame : Initialization completed");
	}

	/**
	 * Initialize.
	 */
	private void initialize() {
		// A single attribute panel, shared with GuiContext, that both the encoding and the
		// administrative split panes use as their top component; only one of those contents exists
		// at a time because removeAllContent runs before either is built.
		attribPanel = new JPanel(new BorderLayout());
		context.setAttributePanel(attribPanel);
		menuBar = new MainMenuBar(controller);
		toolBar = new MainToolBar(controller);
		setJMenuBar(menuBar);
		// Default 1000x700 size; loadWindowProperties overrides it with any stored width and
		// height.
		setSize(new Dimension(1000, 700));
		String mode = getMode();
		setTitle(Messages.getString("MainFrame.FrameTitle") + " " + ApplicationVersion.getVersion() + mode); //$NON-NLS-1$
		setLayout(new BorderLayout());
		// The tool window manager is itself the JPanel returned here, so it fills the frame's
		// center while the tool bar takes the north edge.
		add(getMainContentPaneWithMyDoggy(), BorderLayout.CENTER);
		setIconImage(ImgRes.getInstance().getSvgIcon(PEBIcon.PEB.getId(), ImgRes.ICON_MEDIUM_SIZE, ImgRes.ICON_MEDIUM_SIZE).getImage());
		add(toolBar, BorderLayout.NORTH);
	}

	/**
	 * Creates the tool window manager if needed.
	 *
	 * @return The main content pane
	 */
	private JPanel getMainContentPaneWithMyDoggy() {
		// The manager is created only on the first call; later calls reuse it.
		if (toolWindowMngr == null) {

			toolWindowMngr = new MyDoggyToolWindowManager();

			contentMngr = toolWindowMngr.getContentManager();

			// Central contents are displayed through a tabbed content UI.
			contentMngr.setContentManagerUI(new MyDoggyTabbedContentManagerUI());

			contentMngr.setEnabled(true);
			// Turns off the manager's numbering and preview features.
			toolWindowMngr.getToolWindowManagerDescriptor().setNumberingEnabled(false);
			toolWindowMngr.getToolWindowManagerDescriptor().setPreviewEnabled(false);
			customizeResource(toolWindowMngr.getResourceManager());

		}
		// GuiContext receives the manager on every call, not only when it is created.
		context.setTooWindowMngr(toolWindowMngr);
		return toolWindowMngr;
	}

	/**
	 * Aligns MyDoggy title bar and anchor button colors with the active look and feel, using its
	 * Panel and ToggleButton colors. Each group is applied only when the look and feel defines the
	 * key that is checked; otherwise MyDoggy keeps its own defaults for that group.
	 */
	private void customizeResource(ResourceManager resourceManager) {

		if (UIManager.getColor("Panel.foreground") != null) {

			resourceManager.putColor("ToolWindowTitleBarUI.background.active.start", UIManager.getColor("Panel.background"));
			resourceManager.putColor("ToolWindowTitleBarUI.background.active.end", UIManager.getColor("Panel.background"));
			resourceManager.putColor("ToolWindowTitleBarUI.background.inactive.start", UIManager.getColor("Panel.background"));
			resourceManager.putColor("ToolWindowTitleBarUI.background.inactive.end", UIManager.getColor("Panel.background"));

			resourceManager.putColor("ToolWindowTitleBarUI.tab.foreground.selected", UIManager.getColor("Panel.foreground"));
			resourceManager.putColor("ToolWindowTitleBarUI.tab.foreground.unselected",
					UIManager.getColor("Panel.foreground"));

		}

		if (UIManager.getColor("ToggleButton.pressedBackground") != null) {

			resourceManager.putColor("ToolWindowRepresentativeAnchorUI.background.active.start",
					UIManager.getColor("ToggleButton.pressedBackground"));
			resourceManager.putColor("ToolWindowRepresentativeAnchorUI.background.active.end",
					UIManager.getColor("ToggleButton.pressedBackground"));

			resourceManager.putColor("ToolWindowRepresentativeAnchorUI.background.inactive",
					UIManager.getColor("ToggleButton.background"));

			resourceManager.putColor("ToolWindowRepresentativeAnchorUI.foreground",
					UIManager.getColor("ToggleButton.foreground"));
		}

	}

	/**
	 * Sets the dashboard content.
	 */

	private void setDashBoardContent() {
		// Added only while no dashboard content exists. The localized title plus ".content" is
		// used both as the content id and as its title, and the dashboard controller's UI is the
		// component.
		if (dashBoardContent == null) {
			String id = Messages.getString("MainFrame.ToolTitleDashboard") + ".content"; //$NON-NLS-1$ //$NON-NLS-2$
			dashBoardContent = contentMngr.addContent(id, id, PebAction.ActionToggleDashboardPerspective.getIcon(),
					context.getDashboardController().getUI());
		}
	}

	/**
	 * Sets the encoding content.
	 */
	private void setEncodingContent() {

		if (attribContent == null) {

			// The attribute editor goes on top and the dashboard controller's local UI goes below
			// it; a resize weight of 0.8 gives the top 80% of any extra height, and one-touch
			// buttons allow either side to be collapsed.
			JComponent comp = context.getDashboardController().getLocalUI();
			JSplitPane pane = new JSplitPane();
			pane.setResizeWeight(0.8d);
			pane.setOrientation(JSplitPane.VERTICAL_SPLIT);
			pane.setTopComponent(attribPanel);
			pane.setBottomComponent(comp);
			pane.setOneTouchExpandable(true);
			pane.setDividerSize(8);

			// Restores the divider position remembered from the last encoding or administrative
			// pane; zero or a negative value means nothing has been stored, so Swing's default
			// position is kept.
			int val = GuiContext.instance().getLastEncodingSplitterLocation();
			if (val > 0) {
				pane.setDividerLocation(val);
			}

			String id = Messages.getString("MainFrame.ToolTitleAttributes") + ".content"; //$NON-NLS-1$ //$NON-NLS-2$
			attribContent = contentMngr.addContent(id, id, PebAction.ActionToggleEncodingPerspective.getIcon(), pane);

			// Publishes this pane as the current encoding splitter; building the administrative
			// pane overwrites the same GuiContext slot.
			context.setEncodingSplitter(pane);

			// Whenever the divider moves, the pane's current divider location is copied into
			// GuiContext, so the next pane built starts from the same position.
			PropertyChangeListener propertyChangeListener = new PropertyChangeListener() {
				@Override
				public void propertyChange(PropertyChangeEvent changeEvent) {
					JSplitPane sourceSplitPane = (JSplitPane) changeEvent.getSource();
					String propertyName = changeEvent.getPropertyName();
					if (propertyName.equals(JSplitPane.LAST_DIVIDER_LOCATION_PROPERTY)) {
						GuiContext.instance()
								.setLastEncodingSplitterLocation(sourceSplitPane.getDividerLocation());
					}
				}
			};
			pane.addPropertyChangeListener(propertyChangeListener);

		}
	}

	/**
	 * Sets the results content.
	 */
	private void setResultsContent() {

		if (resultsContent == null) {
			String id = Messages.getString("MainFrame.ToolTitleResultsAndExigencies") + ".content"; //$NON-NLS-1$ //$NON-NLS-2$
			resultsContent = contentMngr.addContent(id, id, PebAction.ActionToggleResultsPerspective.getIcon(),
					context.getResultController().getUI());
		}
	}

	/**
	 * Sets the administrative content.
	 */
	private void setAdministrativeContent() {
		// Builds the same split layout as setEncodingContent and reads and writes the same
		// remembered divider location, so a divider moved in one of the two perspectives carries
		// over to the other.
		if (adminContent == null) {

			JComponent comp = context.getDashboardController().getLocalUI();
			JSplitPane pane = new JSplitPane();
			pane.setResizeWeight(0.8d);
			pane.setOrientation(JSplitPane.VERTICAL_SPLIT);
			pane.setTopComponent(attribPanel);
			pane.setBottomComponent(comp);
			pane.setOneTouchExpandable(true);
			pane.setDividerSize(8);

			int val = GuiContext.instance().getLastEncodingSplitterLocation();
			if (val > 0) {
				pane.setDividerLocation(val);
			}

			String id = Messages.getString("MainFrame.ToolTitleAdministrative") + ".content"; //$NON-NLS-1$ //$NON-NLS-2$
			adminContent = contentMngr.addContent(id, id, PebAction.ActionToggleAdministrativePerspective.getIcon(),
					pane);

			context.setEncodingSplitter(pane);

			PropertyChangeListener propertyChangeListener = new PropertyChangeListener() {
				@Override
				public void propertyChange(PropertyChangeEvent changeEvent) {
					JSplitPane sourceSplitPane = (JSplitPane) changeEvent.getSource();
					String propertyName = changeEvent.getPropertyName();
					if (propertyName.equals(JSplitPane.LAST_DIVIDER_LOCATION_PROPERTY)) {
						GuiContext.instance()
								.setLastEncodingSplitterLocation(sourceSplitPane.getDividerLocation());
					}
				}
			};
			pane.addPropertyChangeListener(propertyChangeListener);

		}
	}

	/**
	 * The project library and the global library both wrap the library controller's UI; which data
	 * it shows depends on the Spring context that showPerspective selects before calling this.
	 */
	private void setProjectLibraryContent() {
		if (projectLibraryContent == null) {

			String id = Messages.getString("MainFrame.ToolTitleProjectLibrary") + ".content"; //$NON-NLS-1$ //$NON-NLS-2$
			projectLibraryContent = contentMngr.addContent(id, id, PebAction.ActionToggleProjectLibraryPerspective.getIcon(),
					context.getLibraryController().getUI());
		}
	}

	private void setLibraryContent() {
		if (libraryContent == null) {
			String id = Messages.getString("MainFrame.ToolTitleLibrary") + ".content"; //$NON-NLS-1$ //$NON-NLS-2$
			libraryContent = contentMngr.addContent(id, id, PebAction.ActionToggleLibraryPerspective.getIcon(),
					context.getLibraryController().getUI());
		}
	}

	/**
	 * Sets the welcome page content.
	 */
	private void setWelcomePageContent() {

		// The welcome screen panel is created lazily and kept, while its content is added only
		// when it is absent.
		if (startPagePanel == null) {
			startPagePanel = new WelcomeScreen(controller);
		}
		if (welcomeContent == null) {
			String id = Messages.getString("MainFrame.ToolTitleWelcome") + ".content"; //$NON-NLS-1$ //$NON-NLS-2$
			welcomeContent = contentMngr.addContent(id, id, PebAction.ActionToggleStartPage.getIcon(), startPagePanel);
		}
		// Runs on every call, even when the content already existed, so the recent-file list is
		// always current when the welcome perspective is shown.
		startPagePanel.refreshRecentFiles();
	}

	/**
	 * Removes the all content.
	 */
	private void removeAllContent() {

		// Each existing content is removed from the manager and its field set to null, so that the
		// matching set...Content method adds it again next time; fields that are already null are
		// skipped, which makes repeated calls harmless.
		if (dashBoardContent != null) {
			contentMngr.removeContent(dashBoardContent);
			dashBoardContent = null;
		}

		if (attribContent != null) {
			contentMngr.removeContent(attribContent);
			attribContent = null;
		}

		if (exigencesContent != null) {
			contentMngr.removeContent(exigencesContent);
			exigencesContent = null;
		}

		if (resultsContent != null) {
			contentMngr.removeContent(resultsContent);
			resultsContent = null;
		}

		if (adminContent != null) {
			contentMngr.removeContent(adminContent);
			adminContent = null;
		}

		if (modeleurContent != null) {
			contentMngr.removeContent(modeleurContent);
			modeleurContent = null;
		}

		if (projectLibraryContent != null) {
			contentMngr.removeContent(projectLibraryContent);
			projectLibraryContent = null;
		}

		if (libraryContent != null) {
			contentMngr.removeContent(libraryContent);
			libraryContent = null;
		}

		if (welcomeContent != null) {
			contentMngr.removeContent(welcomeContent);
			welcomeContent = null;
		}

	}

	/**
	 * Gets the menu bar.
	 *
	 * @return the menu bar
	 */
	public MainMenuBar getMainMenuBar() {
		return menuBar;
	}

	/**
	 * Gets the tool bar.
	 *
	 * @return the tool bar
	 */
	public MainToolBar getMainToolBar() {
		return toolBar;
	}

	/**
	 * Adds the energy structure tool window.
	 *
	 * @param anchor
	 *            the anchor
	 */
	private void addEnergyStructureToolWindow(ToolWindowAnchor anchor) {
		// On the first call it registers the tool window with the localized title as both id and
		// title and the structure controller's UI as the component. Later calls only move it when
		// the anchor differs, reapplying the MyDoggyTools settings for the new anchor, and
		// otherwise just log.
		if (energyToolWindow == null) {
			energyToolWindow = toolWindowMngr.registerToolWindow(Messages.getString("MainFrame.ToolTitleEnergyStructure"), //$NON-NLS-1$
					Messages.getString("MainFrame.ToolTitleEnergyStructure"), ImgRes.getIcon(PEBIcon.WINDOW_SIDE_TREE), //$NON-NLS-1//$NON-NLS-2$
					context.getStructureController().getUI(), anchor);
			MyDoggyTools.setToolWindowSettings(energyToolWindow, anchor);
		} else {
			if (energyToolWindow.getAnchor() != anchor) {
				energyToolWindow.setAnchor(anchor);
				MyDoggyTools.setToolWindowSettings(energyToolWindow, anchor);
			} else {
				log.debug("Nothing done on Energy ToolWindow "); //$NON-NLS-1$
			}
		}
	}

	/**
	 * Adds the help tool window.
	 */
	private void addHelpToolWindowToolWindow(ToolWindowAnchor anchor) {
		// Same register-or-re-anchor pattern as the energy window, using the help controller's UI.
		if (helpToolWindow == null) {
			helpToolWindow = toolWindowMngr.registerToolWindow(Messages.getString("MainFrame.ToolTitleHelp"), //$NON-NLS-1$
					Messages.getString("MainFrame.ToolTitleHelp"), ImgRes.getIcon(PEBIcon.INFO), //$NON-NLS-1$
					context.getHelpController().getUI(), anchor);
			MyDoggyTools.setToolWindowSettings(helpToolWindow, anchor);
		} else {
			if (helpToolWindow.getAnchor() != anchor) {
				helpToolWindow.setAnchor(anchor);
				MyDoggyTools.setToolWindowSettings(helpToolWindow, anchor);
			} else {
				log.debug("Nothing done on Help ToolWindow "); //$NON-NLS-1$
			}
		}
	}

	/**
	 * Adds the results tool window.
	 */
	private void addResultsToolWindowToolWindow(ToolWindowAnchor anchor) {
		// Same register-or-re-anchor pattern, using the result overview controller's UI.
		if (resultsToolWindow == null) {
			resultsToolWindow = toolWindowMngr.registerToolWindow(Messages.getString("MainFrame.ToolTitleResults"), //$NON-NLS-1$
					Messages.getString("MainFrame.ToolTitleResults"), ImgRes.getIcon(PEBIcon.CHART_BAR), //$NON-NLS-1$
					context.getResultOverviewController().getUI(), anchor);
			MyDoggyTools.setToolWindowSettings(resultsToolWindow, anchor);
		} else {
			if (resultsToolWindow.getAnchor() != anchor) {
				resultsToolWindow.setAnchor(anchor);
				MyDoggyTools.setToolWindowSettings(resultsToolWindow, anchor);
			} else {
				log.debug("Nothing done on Result ToolWindow "); //$NON-NLS-1$
			}
		}
	}

	/**
	 * Adds the quick edit tool window.
	 */
	private void addQuickEditToolWindow(ToolWindowAnchor anchor) {
		// Same register-or-re-anchor pattern, using the quick edit controller's UI; the localized
		// title is read once and used as both id and title.
		if (quickEditToolWindow == null) {
			String id = Messages.getString("MainFrame.ToolTitleQuickEdit"); //$NON-NLS-1$
			quickEditToolWindow = toolWindowMngr.registerToolWindow(id,
					id, ImgRes.getIcon(PEBIcon.EDIT_ROW), //$NON-NLS-1$
					context.getQuickEditController().getUI(), anchor);
			MyDoggyTools.setToolWindowSettings(quickEditToolWindow, anchor);
		} else {
			if (quickEditToolWindow.getAnchor() != anchor) {
				quickEditToolWindow.setAnchor(anchor);
				MyDoggyTools.setToolWindowSettings(quickEditToolWindow, anchor);
			} else {
				log.debug("Nothing done on Quick edit tool window"); //$NON-NLS-1$
			}
		}
	}

	/**
	 * Reset.
	 */
	public void reset() {
		// The structure controller is reset before the switch to the welcome perspective, which
		// also captures the current layout and hides every tool window.
		context.getStructureController().reset();
		showPerspective(PebPerspective.Welcome);
	}

	/**
	 * Sets the project title.
	 *
	 * @param file
	 *            the new project title
	 */
	public void setProjectTitle(String file) {
		String mode = getMode();
		// For file "a.peb" the title becomes the frame title, a space, the version, " - a.peb",
		// then the mode suffix; a null or empty file leaves out the " - " part.
		setTitle(Messages.getString("MainFrame.FrameTitle") + " " + ApplicationVersion.getVersion() + (file != null && file.length() > 0 ? " - " + file : "") + mode); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	}

	/**
	 * Gets the mode.
	 *
	 * @return the mode
	 */
	private String getMode() {
		// One suffix is appended for each global flag that is set, always in this fixed order;
		// with no flag set the result is empty. For example, the nightly and debug flags together
		// give " - NIGHTLY BUILD : TEST ONLY - DEBUG MODE".
		return (GlobalValues.isNightlyBuild ? " - NIGHTLY BUILD : TEST ONLY" : "") //$NON-NLS-1$ //$NON-NLS-2$
				+ (GlobalValues.isAlphaTesting ? " - ALPHA TESTING : TEST ONLY" : "") //$NON-NLS-1$ //$NON-NLS-2$
				+ (GlobalValues.isDebugAvailable ? " - DEBUG MODE" : "") + (GlobalValues.isNoRestriction ? " - NO RESTRICTION MODE" : "") + (GlobalValues.isAdministration ? " - ADMINISTRATION MODE" : ""); //$NON-NLS-1$ //$NON-NLS-2$

	}

	@Override
	public void showToolTip(String s) {
	}

	/**
	 * @return the toolWindowMngr
	 */
	public MyDoggyToolWindowManager getToolWindowMngr() {
		return toolWindowMngr;
	}

	/**
	 * Writes the current bounds only when the frame is not maximized, then overwrites them with
	 * the tracked normal bounds when those are known, so a maximized frame still stores its
	 * earlier size and place. The maximized flag is written last, and any exception is logged
	 * instead of thrown.
	 */
	public void saveWindowProperties() {
		try {
			PropertiesHandler conf = PropertiesHandler.getApplicationProperties();
			boolean isMaximized = getExtendedState() == JFrame.MAXIMIZED_BOTH;
			if (!isMaximized) {
				conf.setProperty("frame.location.x", String.valueOf(getLocation().x)); //$NON-NLS-1$
				conf.setProperty("frame.location.y", String.valueOf(getLocation().y)); //$NON-NLS-1$
				conf.setProperty("frame.size.width", String.valueOf(getSize().width)); //$NON-NLS-1$
				conf.setProperty("frame.size.height", String.valueOf(getSize().height)); //$NON-NLS-1$
			}

			if (normalLocation != null) {
				conf.setProperty("frame.location.x", String.valueOf(normalLocation.x)); //$NON-NLS-1$
				conf.setProperty("frame.location.y", String.valueOf(normalLocation.y)); //$NON-NLS-1$
			}

			if (normalSize != null) {
				conf.setProperty("frame.size.width", String.valueOf(normalSize.width)); //$NON-NLS-1$
				conf.setProperty("frame.size.height", String.valueOf(normalSize.height)); //$NON-NLS-1$
			}

			conf.setProperty("frame.maximized", String.valueOf(isMaximized)); //$NON-NLS-1$

		} catch (Exception e) {
			log.error("Could not save window size, location and state : " + e.getMessage()); //$NON-NLS-1$
		}
	}

	/**
	 * Location, size and maximized state are each restored in their own try block, so a malformed
	 * number for one leaves the others restored. A missing or empty property keeps the current
	 * value, and a negative width or height is ignored while zero is accepted.
	 */
	private void loadWindowProperties() {
		PropertiesHandler conf = PropertiesHandler.getApplicationProperties();
		try {
			// Starting from the current, centered location lets x and y be restored independently
			// when only one of them is stored.
			java.awt.Point loc = getLocation();
			String tmp = conf.getProperty("frame.location.x"); //$NON-NLS-1$
			if (tmp != null && !tmp.equals("")) { //$NON-NLS-1$
				int val = Integer.parseInt(tmp);
				loc.setLocation(val, loc.y);
			}
			tmp = conf.getProperty("frame.location.y"); //$NON-NLS-1$
			if (tmp != null && !tmp.equals("")) { //$NON-NLS-1$
				int val = Integer.parseInt(tmp);
				loc.setLocation(loc.x, val);
			}
			setLocation(loc);
		} catch (NumberFormatException e) {
			log.error("Could not restore window location : " + e.getMessage()); //$NON-NLS-1$
		}
		try {
			java.awt.Dimension dim = getSize();
			String tmp = conf.getProperty("frame.size.width"); //$NON-NLS-1$
			if (tmp != null && !tmp.equals("")) { //$NON-NLS-1$
				int val = Integer.parseInt(tmp);
				if (val >= 0) {
					dim.setSize(val, dim.height);
				}
			}
			tmp = conf.getProperty("frame.size.height"); //$NON-NLS-1$
			if (tmp != null && !tmp.equals("")) { //$NON-NLS-1$
				int val = Integer.parseInt(tmp);
				if (val >= 0) {
					dim.setSize(dim.width, val);
				}
			}
			setSize(dim);
		} catch (NumberFormatException e) {
			log.error("Could not restore window size : " + e.getMessage(), e); //$NON-NLS-1$
		}
		try {
			String tmp = conf.getProperty("frame.maximized"); //$NON-NLS-1$
			if (tmp != null && !tmp.equals("")) { //$NON-NLS-1$
				// Boolean.parseBoolean treats any text other than "true", ignoring case, as false,
				// so only an explicit true maximizes the frame.
				boolean maximized = Boolean.parseBoolean(tmp);
				if (maximized) {
					setExtendedState(JFrame.MAXIMIZED_BOTH);
				}
			}
		} catch (NumberFormatException e) {
			log.error("Could not restore window state : " + e.getMessage(), e); //$NON-NLS-1$
		}
	}

	/**
	 * Returns null for a window that is not registered yet or has been cleared by
	 * unregisterAllToolWindow, and for any type not listed.
	 */
	public ToolWindow getToolWindow(PebToolWindowType type) {
		switch (type) {
			case Energy:
				return energyToolWindow;
			case Help:
				return helpToolWindow;
			case Result:
				return resultsToolWindow;
			case QuickEdit:
				return quickEditToolWindow;
			default:
				return null;
		}
	}

	/**
	 * Flips the visibility of the chosen tool window; a type whose window is not registered is
	 * ignored.
	 */
	public void toogleToolWindow(PebToolWindowType type) {
		switch (type) {
			case Energy:
				if (energyToolWindow != null) {
					energyToolWindow.setVisible(!energyToolWindow.isVisible());
				}
				break;
			case Help:
				if (helpToolWindow != null) {
					helpToolWindow.setVisible(!helpToolWindow.isVisible());
				}
				break;
			case Result:
				if (resultsToolWindow != null) {
					resultsToolWindow.setVisible(!resultsToolWindow.isVisible());
				}
				break;
			case QuickEdit:
				if (quickEditToolWindow != null) {
					quickEditToolWindow.setVisible(!quickEditToolWindow.isVisible());
				}
				break;
		}
	}

	public void showHelp() {
		getToolWindow(PebToolWindowType.Help).setMaximized(true);
	}

	public void showLibrary() {
		showLibrary(LibraryCategoryView.LibraryCat.LibraryElement);
	}

	/**
	 * The Library perspective is shown first, which selects the global Spring context and displays
	 * the library UI; the category is selected afterwards on that displayed UI.
	 */
	public void showLibrary(LibraryCategoryView.LibraryCat library) {
		showPerspective(PebPerspective.Library);
		context.getLibraryController().setSelectedCategory(library);
	}

	/**
	 * Public entry point for a perspective switch. It may start a recalculation before entering
	 * Encoding and leaves the optimization state, then runs the actual switch through
	 * SwingUtil.invokeAndWait with disableSave false, so the outgoing layout is captured.
	 */
	public void showPerspective(final PebPerspective perspective) {
		// Here, we check and try to perform automatic calculation before to go
		// to encoding perspective (if user want to
		// do that)
		if (perspective == PebPerspective.Encoding && !AbstractElementUtil.isCalculUpToDate()
				&& GuiContext.instance().getResultController().isUserWantAutocalc()
				&& !GuiContext.instance().isCalculInProgress()) {
			GuiContext.instance().getResultController().updateResults();
		}

		// Skipped when GlobalValues.isDebug is set. Otherwise the original model is swapped back
		// behind a wait screen, the energy tree is re-expanded with expandTreeToParois from its
		// root, and CALCUL_ENDED is broadcast so calculation listeners react.
		if (!GlobalValues.isDebug) {
			// Restore the original model when leaving the optimization state
			if (Swapper.getInstance().getState() == Swapper.OptimizationState.OPTIMIZATION_STATE) {
				UITools.doActionWithWaitScreen("OptimizationStateMachine.title", //$NON-NLS-1$
						"OptimizationStateMachine.close", new CommandExecutor() { //$NON-NLS-1$

							@Override
							public void execute() throws Exception {
								Swapper.getInstance().swapModelOriginal();
								StructureView struct = GuiContext.instance().getStructureController().getUI();
								struct.getEnergyTree()
										.expandTreeToParois((DefaultMutableTreeNode) struct.getEnergyTree()
												.getModel().getRoot());
								CalculEventHandler.instance().notifyCalculEvent(CalculEventListener.CALCUL_ENDED);
							}
						}, null, null);
			}
		}

		SwingUtil.invokeAndWait(new Runnable() {

			@Override
			public void run() {
				MainFrame.this.showPerspective(perspective, false);
			}
		});
	}

	/**
	 * Core of the switch. Unless disableSave is set, the outgoing layout is stored first. Each
	 * case then clears the central contents, sets the side tool windows and rebuilds the needed
	 * content. The tool bar and menu are updated, and any stored layout for the new perspective is
	 * applied last. Exceptions are logged and shown in a dialog rather than propagated.
	 */
	public void showPerspective(PebPerspective perspective, boolean disableSave) {
		log.info("Showing Perspective {} [current: {}]", perspective.name(), currentPerspective.name()); //$NON-NLS-1$
		try {
			if (!disableSave) {
				saveCurrentPerspective();
			}
			// Assigned before the cases run, so the loadPerspective call at the end reads the new
			// perspective's slot.
			currentPerspective = perspective;
			boolean aggrRequired = false;
			switch (perspective) {
				case Welcome:
					removeAllContent();
					hideToolWindows(energyToolWindow, resultsToolWindow, helpToolWindow, quickEditToolWindow);
					setWelcomePageContent();
					break;
				case Encoding:
					removeAllContent();
					// The energy tree is shown. aggrRequired turns true when the results window
					// had to be shown or the help window is hidden, and help is then aggregated
					// with results at the bottom.
					if (energyToolWindow != null && !energyToolWindow.isVisible()) {
						energyToolWindow.setVisible(true);
					}

					aggrRequired = false;
					if (!resultsToolWindow.isVisible()) {
						resultsToolWindow.setVisible(true);
						aggrRequired = true;
					}

					if (!helpToolWindow.isVisible()) {
						aggrRequired = true;
					}

					if (aggrRequired) {
						helpToolWindow.aggregate(resultsToolWindow, AggregationPosition.BOTTOM);
					}

					// The encoding form is rebuilt before its content is created or reused.
					AEAttributeEditor.instance().rebuildEncodingForm();

					setEncodingContent();
					break;
				case DashBoard:
					// The dashboard view is refreshed only once its controller has left the
					// initial state.
					if (!context.getDashboardController().isInitialState()) {
						((DashboardView) context.getDashboardController().getUI()).refreshDisplay();
					}

					removeAllContent();
					hideToolWindows(quickEditToolWindow);
					if (energyToolWindow != null && !energyToolWindow.isVisible()) {
						energyToolWindow.setVisible(true);
					}
					aggrRequired = false;
					if (resultsToolWindow != null && !resultsToolWindow.isVisible()) {
						resultsToolWindow.setVisible(true);
						aggrRequired = true;
					}
					if (helpToolWindow != null && !helpToolWindow.isVisible()) {
						aggrRequired = true;
					}

					if (aggrRequired) {
						// Unlike the Encoding case, help is aggregated without a target window or
						// position.
						helpToolWindow.aggregate();
					}

					setDashBoardContent();
					break;
				case Results:
					removeAllContent();
					// Only the energy tree stays visible beside the results content.
					hideToolWindows(resultsToolWindow, helpToolWindow, quickEditToolWindow);
					if (!energyToolWindow.isVisible()) {
						energyToolWindow.setVisible(true);
					}

					setResultsContent();
					break;
				case Administrative:
					removeAllContent();
					// The energy tree and help are shown while results and quick edit are hidden,
					// and the encoding form is rebuilt before the administrative pane is created.
					hideToolWindows(resultsToolWindow, helpToolWindow, quickEditToolWindow);
					if (!energyToolWindow.isVisible()) {
						energyToolWindow.setVisible(true);
					}
					if (!helpToolWindow.isVisible()) {
						helpToolWindow.setVisible(true);
					}

					AEAttributeEditor.instance().rebuildEncodingForm();

					setAdministrativeContent();
					break;

				case ProjectLibrary:
					removeAllContent();
					// The project Spring context is selected before the library content is shown
					// and displayResult runs, while the Library case selects the global context;
					// the same library controller serves both.
					SpringUtil.getInstance().switchToProject();
					// All tool windows are hidden first, then help alone is made visible again.
					hideToolWindows(energyToolWindow, resultsToolWindow, helpToolWindow, quickEditToolWindow);

					if (helpToolWindow != null && !helpToolWindow.isVisible()) {
						helpToolWindow.setVisible(true);
					}

					setProjectLibraryContent();
					context.getLibraryController().displayResult();
					break;
				case Library:
					removeAllContent();
					SpringUtil.getInstance().switchToGlobal();
					hideToolWindows(energyToolWindow, resultsToolWindow, helpToolWindow, quickEditToolWindow);

					if (helpToolWindow != null && !helpToolWindow.isVisible()) {
						helpToolWindow.setVisible(true);
					}

					setLibraryContent();
					context.getLibraryController().displayResult();
					break;
			}
			// Tool bar and menu enable the actions that suit the new perspective; loadPerspective
			// then applies any stored layout, after the defaults set above.
			toolBar.setAvailableAction(perspective);
			menuBar.setAvailableAction(perspective);
			loadPerspective(currentPerspective);
		} catch (Exception e) {
			log.error("Error while showing perspective", e); //$NON-NLS-1$
			DefaultExceptionHandler.displayThrowable(null, e);
		}
	}

	/**
	 * Null entries, that is windows not yet registered, are skipped, and windows that are already
	 * hidden are left alone.
	 */
	private void hideToolWindows(ToolWindow... toolWindows) {
		for (ToolWindow toolWindow : toolWindows) {
			if (toolWindow != null && toolWindow.isVisible()) {
				toolWindow.setVisible(false);
			}
		}
	}

	/**
	 * Only windows that are registered and currently visible are made unavailable; hidden ones
	 * keep their state.
	 */
	private void disableToolWindows(ToolWindow... toolWindows) {
		for (ToolWindow toolWindow : toolWindows) {
			if (toolWindow != null && toolWindow.isVisible()) {
				toolWindow.setAvailable(false);
			}
		}
	}

	/**
	 * Every given window that is registered is made available, whether it is visible or not.
	 */
	private void enableToolWindows(ToolWindow... toolWindows) {
		for (ToolWindow toolWindow : toolWindows) {
			if (toolWindow != null) {
				toolWindow.setAvailable(true);
			}
		}
	}

	/**
	 * Writes each captured layout to "<config out dir>/<perspective name>.xml", deleting the old
	 * file first; perspectives with a null slot leave their files untouched. An I/O failure for
	 * one perspective is logged and the loop moves on to the next.
	 */
	public void savePerspectiveData() {
		PebPerspective[] allPerspectives = PebPerspective.values();
		for (PebPerspective perspective : allPerspectives) {
			if (perspectivesData[perspective.ordinal()] != null) {
				String path = GlobalValues.apps_config_out_dir + File.separator + perspective.name() + ".xml";
				try {
					File file = new File(path);
					if (file.exists()) {
						file.delete();
					}
					FileWriter fw = new FileWriter(file);
					fw.write(new String(perspectivesData[perspective.ordinal()]));
					fw.close();
				} catch (IOException e) {
					log.error("Settings of perspective '{}' cannot be saved : {}", perspective.name(), e.getMessage(), //$NON-NLS-1$
							e);
				}
			}

		}
	}

	/**
	 * Stores the manager's current docking layout in the slot of the perspective that is still
	 * current; showPerspective calls this before it changes currentPerspective.
	 */
	public void saveCurrentPerspective() {
		perspectivesData[currentPerspective.ordinal()] = MyDoggyTools.saveWorkspace(toolWindowMngr);
	}

	/**
	 * Returns true only when a stored layout exists and MyDoggyTools reports that it was applied;
	 * with no stored layout the settings made by the switch code stay in place.
	 */
	private boolean loadPerspective(PebPerspective perspective) {
		if (perspectivesData[perspective.ordinal()] != null) {
			boolean value = MyDoggyTools.loadWorkspace(toolWindowMngr, perspectivesData[perspective.ordinal()]);
			if (value) {
				log.info("Perspective settings loaded : {}", perspective.name()); //$NON-NLS-1$
			}
			return value;
		} else {
			log.info("Perspective '{}' : settings not applied", //$NON-NLS-1$
					perspective.name());
			return false;
		}
	}

	/**
	 * Reads each perspective's XML file into its slot through a 1024-byte buffer. A missing file
	 * clears the slot, while a read error is logged and leaves the slot as it was.
	 */
	public void loadPerspectivesData() {

		PebPerspective[] allPerspectives = PebPerspective.values();
		for (PebPerspective perspective : allPerspectives) {
			String path = GlobalValues.apps_config_out_dir + File.separator + perspective.name() + ".xml";
			File file = new File(path);

			if (file.exists()) {
				ByteArrayOutputStream bais = new ByteArrayOutputStream();
				FileInputStream fis = null;
				try {
					fis = new FileInputStream(file);
					byte[] tmp = new byte[1024];
					int readed = fis.read(tmp);

					do {
						bais.write(tmp, 0, readed);
					} while (fis != null && (readed = fis.read(tmp)) > 0);

					fis.close();

					perspectivesData[perspective.ordinal()] = bais.toByteArray();
				} catch (Exception e) {
					log.error("Settings  of perspective '{}' cannot be loaded : {}", perspective.name(), e.getMessage(), //$NON-NLS-1$
							e);
				}
			} else {
				perspectivesData[perspective.ordinal()] = null;
			}

		}
	}

	/**
	 * Deletes every stored layout file, clears every in-memory slot and rebuilds the four tool
	 * windows from scratch. It then shows the current perspective again with disableSave true, so
	 * the old layout is not captured back into the slot that was just cleared.
	 */
	public void reloadDefaultPerspectives() {
		PebPerspective[] allPerspectives = PebPerspective.values();

		for (PebPerspective perspective : allPerspectives) {
			String path = GlobalValues.apps_config_out_dir + File.separator + perspective.name() + ".xml";
			File file = new File(path);
			if (file.exists()) {
				file.delete();
			}
		}
		for (int i = 0; i < perspectivesData.length; i++) {
			perspectivesData[i] = null;
		}

		unregisterAllToolWindow();
		initToolWindows();
		showPerspective(currentPerspective, true);
	}

	public void togglePreviousPerspective() {
		PebPerspective nextPerspective = nextPerspective('-');
		if (nextPerspective != null) {
			showPerspective(nextPerspective);
		}
	}

	public void toggleNextPerspective() {
		PebPerspective nextPerspective = nextPerspective('+');
		if (nextPerspective != null) {
			showPerspective(nextPerspective);
		}
	}

	/**
	 * Steps through PebPerspective in declaration order, wrapping around and skipping disabled
	 * perspectives. With N=7 and current ordinal 0, "+" gives (0+1)%7=1 and "-" gives
	 * ((0-1)%7+7)%7=6, where adding N lifts Java's negative remainder back into range. If the
	 * search wraps around to the current perspective it stops, returning it when enabled and null
	 * otherwise.
	 */
	private PebPerspective nextPerspective(char operator) {
		int i = 1;
		PebPerspective nextPerspective = null;
		int perspectivesCount = PebPerspective.values().length;
		if (operator == '+') {
			int index = (currentPerspective.ordinal() + i) % perspectivesCount;
			nextPerspective = PebPerspective.values()[index];
		} else if (operator == '-') {
			int index = (((currentPerspective.ordinal() - i) % perspectivesCount) + perspectivesCount)
					% perspectivesCount;
			nextPerspective = PebPerspective.values()[index];
		}
		boolean isEnabled = PebPerspectiveHelper.getInstance().isEnabled(nextPerspective);
		// if next selected perspective is disabled, search the next or previous
		while (nextPerspective.ordinal() != currentPerspective.ordinal() && !isEnabled) {
			i++;
			if (operator == '+') {
				int index = (currentPerspective.ordinal() + i) % perspectivesCount;
				nextPerspective = PebPerspective.values()[index];
			} else if (operator == '-') {
				int index = (((currentPerspective.ordinal() - i) % perspectivesCount) + perspectivesCount)
						% perspectivesCount;
				nextPerspective = PebPerspective.values()[index];
			}
			isEnabled = PebPerspectiveHelper.getInstance().isEnabled(nextPerspective);
		}
		return isEnabled ? nextPerspective : null;
	}

	/**
	 * The fields are set to null so that the add...ToolWindow methods register fresh windows next
	 * time instead of re-anchoring the ones just unregistered.
	 */
	private void unregisterAllToolWindow() {
		toolWindowMngr.unregisterAllToolWindow();
		energyToolWindow = null;
		resultsToolWindow = null;
		helpToolWindow = null;
		quickEditToolWindow = null;
	}

	/**
	 * Makes every registered tool window unavailable, running through SwingUtil.invokeAndWait;
	 * initToolWindows makes them available again.
	 */
	private void hideAllToolWindow() {

		SwingUtil.invokeAndWait(new Runnable() {

			@Override
			public void run() {
				if (energyToolWindow != null) {
					energyToolWindow.setAvailable(false);
				}
				if (resultsToolWindow != null) {
					resultsToolWindow.setAvailable(false);
				}
				if (helpToolWindow != null) {
					helpToolWindow.setAvailable(false);
				}
				if (quickEditToolWindow != null) {
					quickEditToolWindow.setAvailable(false);
				}
			}
		});
	}

	public PebPerspective getCurrentPerspective() {
		return currentPerspective;
	}

	/**
	 * Shows the dialog only when forced or when the stored preference allows it. The model reads
	 * tip names and contents lazily from PebTipManager by index. The startup choice callback
	 * writes the checkbox state under "ui.showtipoftheday" and also records a tip index under
	 * "ui.currenttipoftheday" for the next start.
	 */
	public void showTipOfTheDay(boolean forceShowTip) {
		if (forceShowTip || isShowTipAtStartup()) {
			TipOfTheDayModel tipModel = new TipOfTheDayModel() {
				@Override
				public int getTipCount() {
					return PebTipManager.instance().getTipCount();
				}

				@Override
				public Tip getTipAt(final int i) {
					return new Tip() {
						@Override
						public String getTipName() {
							return PebTipManager.instance().getTip(i).getTipId();
						}

						@Override
						public Object getTip() {
							return PebTipManager.instance().getTip(i).getTip();
						}
					};
				}
			};
			final JXTipOfTheDay tipOfTheDay = new JXTipOfTheDay(tipModel);
			tipOfTheDay.setLocale(Locale.getDefault());
			tipOfTheDay.updateUI();

			tipOfTheDay.setCurrentTip(getStartingTipId());
			tipOfTheDay.showDialog(this, new JXTipOfTheDay.ShowOnStartupChoice() {

				@Override
				public boolean isShowingOnStartup() {
					return MainFrame.this.isShowTipAtStartup();
				}

				@Override
				public void setShowingOnStartup(boolean showOnStartup) {
					PropertiesHandler.getApplicationProperties().setProperty("ui.showtipoftheday", //$NON-NLS-1$
							String.valueOf(showOnStartup));

					PropertiesHandler.getApplicationProperties()
							.setProperty("ui.currenttipoftheday", //$NON-NLS-1$
									String.valueOf(tipOfTheDay.getCurrentTip() + 1
											% PebTipManager.instance().getTipCount()));

				}
			}, forceShowTip);
		}
	}

	public void showTipOfTheDay() {
		showTipOfTheDay(false);
	}

	/**
	 * Returns 0 when no tip index is stored; otherwise the parsed number is reduced modulo the tip
	 * count so it stays below that count. A non-numeric stored value makes Integer.parseInt throw.
	 */
	private int getStartingTipId() {

		String val = PropertiesHandler.getApplicationProperties().getProperty("ui.currenttipoftheday"); //$NON-NLS-1$

		if (val == null) {
			return 0;
		}
		return Integer.parseInt(val + "1") % PebTipManager.instance().getTipCount(); //$NON-NLS-1$
	}

	/**
	 * Defaults to true when the preference has never been stored; any stored text other than
	 * "true", ignoring case, turns tips off.
	 */
	private boolean isShowTipAtStartup() {
		String val = PropertiesHandler.getApplicationProperties().getProperty("ui.showtipoftheday"); //$NON-NLS-1$
		if (val == null) {
			return true;
		}
		return Boolean.parseBoolean(val);
	}

	/**
	 * Displays the JavaHelp window through the broker of MainHelpController; when no broker is
	 * available, only a warning is logged.
	 */
	public void toggleMainHelp() {

		HelpBroker hb = MainHelpController.instance().getBroker();
		if (hb != null) {
			hb.setDisplayed(true);
		} else {
			log.warn("Help broker is null");
		}
	}

	/**
	 * Registers or re-anchors the four tool windows at their default anchors, energy on the left
	 * and the other three on the right, and marks each one available again, which undoes
	 * hideAllToolWindow after a project close. The tool window manager must exist before this
	 * runs.
	 */
	private void initToolWindows() {

		addEnergyStructureToolWindow(ToolWindowAnchor.LEFT);
		energyToolWindow.setAvailable(true);

		addResultsToolWindowToolWindow(ToolWindowAnchor.RIGHT);
		resultsToolWindow.setAvailable(true);

		addHelpToolWindowToolWindow(ToolWindowAnchor.RIGHT);
		helpToolWindow.setAvailable(true);

		addQuickEditToolWindow(ToolWindowAnchor.RIGHT);
		quickEditToolWindow.setAvailable(true);
	}

	/**
	 * Ties the tool windows to the project lifecycle. After a close they are made unavailable and
	 * the editor cache is cleared, and before creation or after opening they are set up again
	 * through SwingUtil.invokeAndWait.
	 */
	private class MyPebProjectHolderListenerAdapter extends PebProjectHolderListenerAdapter {
		@Override
		public void notifyPostClosing(PebProjectHolder projectHolder) throws PebProjectHolderException {
			hideAllToolWindow();
			EditorFactory.clearEditorCache();
		}

		@Override
		public void notifyPreCreation(PebProjectHolder projectHolder) throws PebProjectHolderException {
			SwingUtil.invokeAndWait(new Runnable() {
				@Override
				public void run() {
					initToolWindows();
				}
			});
		}

		@Override
		public void notifyPostOpening(PebProjectHolder projectHolder) throws PebProjectHolderException {
			SwingUtil.invokeAndWait(new Runnable() {
				@Override
				public void run() {
					initToolWindows();
				}
			});
		}
	}

	/**
	 * Here, we evaluate if we can inform user of update (library and patch) availability when both task finishes
	 */
	@Override
	public void notifyOfThreadComplete(Thread thread, ThreadType threadType) {
		// Runs on each thread completion. The update dialog appears only once both the global
		// library export and the patch download report done, and only if automatic updates are
		// enabled, so whichever of the two finishes second triggers it.
		if (threadType == ThreadType.LIBRARY_EXPORT) {
			log.info("Notify : lib-export ended");
		}
		if (threadType == ThreadType.DOWNLOAD_PATCH) {
			log.info("Notify : download-patch ended");
		}

		if (ImportExportService.isGlobalLibraryExportDone() && ImportExportService.isDownloadPatchDone()) {
			log.info("Notify : download-patch and lib-export ended");
			if (ApplicationSettingsUtil.getInstance().isAutomaticUpdateEnabled()) {
				JOptionPane.showMessageDialog(GuiContext.instance().getMainFrame(),
						Messages.getString("update.available.next.launch"),
						Messages.getString("update.available.next.launch.title"), JOptionPane.INFORMATION_MESSAGE);

			}
		}
	}
}
