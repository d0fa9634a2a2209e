/*
 * Static Swing helpers used by the application's screens. They cover message and confirmation
 * dialogs parented to the main frame, file choosers that remember the last directory, walks over
 * the component tree for error highlighting, enabling, and saving or restoring view state, number
 * formatting, text splitting and rotated drawing. A few model-aware dialogs handle copying
 * functional zones and deleting paired ventilation systems. Most dialogs fall back to GuiContext's
 * main frame when no parent is given. Long work goes through doActionWithWaitScreen or
 * doActionInWorkerAndEdtThread, which use a SwingWorker when called from the event dispatch thread
 * and run inline otherwise. The tree walks rely on TRAVERSABLE_COMPONENTS and isComplexAttribute
 * to decide where to descend, and storeComponentsState and restoreComponentState must walk
 * identical hierarchies for their keys to match.
 */
package com.quasara.peb.ui.swing.common;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.ParoiType;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.core.systems.Direction;
import com.quasara.peb.model.core.systems2017.IConnectable;
import com.quasara.peb.model.core.systems2017.ProjectConnectionsService;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.libraries.systems.HeatExchangerEPBD;
import com.quasara.peb.model.libraries.systems.VentilatorEPBD;
import com.quasara.peb.model.notification.NotificationsFacade;
import com.quasara.peb.model.notification.statemachine.IObjectContext;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.model.result.CalculationResultStructure;
import com.quasara.peb.model.services.ConstructiveNodeV2Services;
import com.quasara.peb.model.services.controller.ConnectablesController;
import com.quasara.peb.model.services.controller.ConnectablesControllerFactory;
import com.quasara.peb.model.services.copy.Duplicator;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.ui.PebColor;
import com.quasara.peb.ui.swing.clipboard.TextTransferable;
import com.quasara.peb.ui.swing.component.data.table.GuiTableView;
import com.quasara.peb.ui.swing.component.data.table.renderers.RotateFilter;
import com.quasara.peb.ui.swing.component.form.GuiAttribute;
import com.quasara.peb.ui.swing.component.form.GuiCheckList;
import com.quasara.peb.ui.swing.component.form.GuiListAttribute;
import com.quasara.peb.ui.swing.component.overlay.BusyWindow;
import com.quasara.peb.ui.swing.component.overlay.PopupOption;
import com.quasara.peb.ui.swing.component.pane.GTabbedPane;
import com.quasara.peb.ui.swing.component.panel.BasicForm;
import com.quasara.peb.ui.swing.component.util.GuiAttributeIndex;
import com.quasara.peb.util.GlobalValues;
import com.quasara.peb.util.ImgRes;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.PEBIcon;
import com.quasara.peb.util.PebProperty;
import com.quasara.peb.util.PropertiesHandler;
import com.quasara.peb.util.RoundingService;
import com.quasara.peb.util.os.OsUtil;
import com.quasara.peb.util.swing.SwingUtil;
import com.quasara.peb.util.validation.ValidationException;

import java.awt.AlphaComposite;
import java.awt.CheckboxMenuItem;
import java.awt.Color;
import java.awt.Component;
import java.awt.Composite;
import java.awt.Container;
import java.awt.Desktop;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageFilter;
import java.awt.image.ImageProducer;
import java.io.File;
import java.math.RoundingMode;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.ExecutionException;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.text.JTextComponent;

import org.apache.commons.lang3.mutable.MutableInt;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jdesktop.swingx.JXTaskPane;
import org.jfree.chart.JFreeChart;

/**
 * All state is static; the only instance member is createRotatedImage.
 */
public class UITools
{
	private static final Logger log = LogManager.getLogger(UITools.class);
	/**
	 * Notification facade that receives the success or failure context at the end of
	 * doActionWithWaitScreen.
	 */
	private static NotificationsFacade notifier = NotificationsFacade.getInstance();
	/**
	 * Height in pixels that setToolbarButtonForAction gives toolbar buttons; their current width
	 * is kept.
	 */
	private static final int TOOL_BUTTON_HEIGHT = 18;

	/**
	 * These localized labels are read once, at class initialization, so they follow the locale
	 * that is active when UITools is first loaded.
	 */
	public static final String YES_OPTION = Messages.getString("yes");
	public static final String NO_OPTION = Messages.getString("no");
	public static final String CANCEL_OPTION = Messages.getString("cancel");
	public static final String OK_OPTION = Messages.getString("ok");
	/**
	 * These option arrays are shared and mutable; getYesNoOptions and getYesNoCancelOptions hand
	 * out fresh copies instead.
	 */
	public static final String[] YES_NO_OPTIONS = new String[]
	{ YES_OPTION, NO_OPTION };
	public static final String[] YES_NO_CANCEL_OPTIONS = new String[]
	{ YES_OPTION, NO_OPTION, CANCEL_OPTION };
	public static final String[] OK_CANCEL_OPTIONS = new String[]
	{ OK_OPTION, CANCEL_OPTION };
	/**
	 * Platform modifier for menu shortcuts, which replaceCtrlMetaKeystroke turns into display
	 * text.
	 */
	public static int MNU_SHORTCUT_KEYMASK = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();
	/**
	 * Converts the degree angle of createRotatedImage into the radians RotateFilter receives; 90
	 * degrees gives about 1.5708.
	 */
	private static double radiansPerDegree = Math.PI / 180;
	/**
	 * Directory of the last file dialog that returned a selection; it stays null until then and is
	 * exposed by getCurrentPath.
	 */
	private static String currentPath = null;

	/**
	 * Look-and-feel colors and the focus border are captured when the class initializes; a later
	 * look-and-feel change does not update them.
	 */
	public static final Color TABLE_SEL_BCKG = UIManager.getColor("Table.selectionBackground");
	public static final Color TABLE_BCKG = UIManager.getColor("Table.background");
	public static final Border TABLE_FOCUS_BORDER = UIManager.getBorder("Table.focusCellHighlightBorder");

	public static final Color PANEL_BCKG = UIManager.getColor("Panel.background");
	public static final Color TXTFIELD_BCKG = UIManager.getColor("TextField.background");

	/**
	 * Container types the tree walks may enter; matching uses isAssignableFrom, so subclasses of
	 * these types count as well.
	 */
	private static List<Class> TRAVERSABLE_COMPONENTS = new ArrayList<Class>();

	static
	{
		TRAVERSABLE_COMPONENTS.add(JPanel.class);
		TRAVERSABLE_COMPONENTS.add(JScrollPane.class);
		TRAVERSABLE_COMPONENTS.add(JTable.class);
		TRAVERSABLE_COMPONENTS.add(JTabbedPane.class);
		TRAVERSABLE_COMPONENTS.add(JViewport.class);
		TRAVERSABLE_COMPONENTS.add(JRootPane.class);
		TRAVERSABLE_COMPONENTS.add(JLayeredPane.class);
		TRAVERSABLE_COMPONENTS.add(JSplitPane.class);
		TRAVERSABLE_COMPONENTS.add(JOptionPane.class);
	}

	/**
	 * Informational dialog centered over the main frame.
	 */
	public static void showMsg(String title, String message)
	{
		JOptionPane.showMessageDialog(GuiContext.instance().getMainFrame(), message, title, JOptionPane.INFORMATION_MESSAGE);
	}

	public static void showMsg(Component parent, String title, String message)
	{
		JOptionPane.showMessageDialog((parent != null) ? parent : GuiContext.instance().getMainFrame(), message, title, JOptionPane.INFORMATION_MESSAGE);
	}

	public static void showWarnMsg(String title, String message)
	{
		JOptionPane.showMessageDialog(GuiContext.instance().getMainFrame(), message, title, JOptionPane.WARNING_MESSAGE);
	}

	public static void showWarnMsg(Component parent, String title, String message)
	{
		JOptionPane.showMessageDialog((parent != null) ? parent : GuiContext.instance().getMainFrame(), message, title, JOptionPane.WARNING_MESSAGE);
	}

	public static void showWarnMsg(Component parent, String title, ValidationException ve)
	{
		// The text comes from the validation exception; a null title falls back to the localized
		// validation error title.
		JOptionPane.showMessageDialog((parent != null) ? parent : GuiContext.instance().getMainFrame(), Messages.getErrorString(ve), title != null ? title : Messages.getError("validation_error"),
				JOptionPane.WARNING_MESSAGE);
	}

	public static void showErrorMsg(String title, String message)
	{
		JOptionPane.showMessageDialog(GuiContext.instance().getMainFrame(), message, title, JOptionPane.ERROR_MESSAGE);
	}

	public static void showErrorMsg(Component parent, String title, String message)
	{
		// Unlike the other message helpers, this one wraps the dialog in a Runnable and hands it
		// to SwingUtil.invokeAndWait.
		Runnable r = () -> JOptionPane.showMessageDialog((parent != null) ? parent : GuiContext.instance().getMainFrame(), message, title, JOptionPane.ERROR_MESSAGE);
		SwingUtil.invokeAndWait(r);
	}

	public static void showErrorMsg(Component parent, String title, ValidationException ve)
	{
		JOptionPane.showMessageDialog((parent != null) ? parent : GuiContext.instance().getMainFrame(), Messages.getErrorString(ve), title != null ? title : Messages.getError("validation_error"), JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * Sets the top-left corner to half the screen minus half the frame. For a 1920x1080 screen and
	 * an 800x600 frame that gives x 560 and y 240. It uses the default toolkit's screen size.
	 */
	public static void centerFrame(Frame frame)
	{
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension size = frame.getSize();
		screenSize.height /= 2;
		screenSize.width /= 2;
		size.height /= 2;
		size.width /= 2;
		int y = screenSize.height - size.height;
		int x = screenSize.width - size.width;
		frame.setLocation(x, y);
	}

	/**
	 * Uses the same arithmetic as centerFrame but returns bounds instead of moving anything; width
	 * and height come from the untouched dim, since only the getSize copy is halved.
	 */
	public static java.awt.Rectangle centerRectangle(Dimension dim)
	{
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension size = dim.getSize();
		screenSize.height /= 2;
		screenSize.width /= 2;
		size.height /= 2;
		size.width /= 2;
		int y = screenSize.height - size.height;
		int x = screenSize.width - size.width;
		return new java.awt.Rectangle(x, y, dim.width, dim.height);
	}

	/**
	 * Dialogs are centered over the main frame rather than over the screen.
	 */
	public static void centerFrame(java.awt.Dialog frame)
	{
		frame.setLocationRelativeTo(GuiContext.instance().getMainFrame());
	}

	/**
	 * Copies text, icon and action command from the action, and adds mnemonic, accelerator and
	 * tooltip only when the action defines them. The item is named "mnu" plus the action's
	 * constant name. Nothing happens if either argument is null.
	 */
	public static void setMenuForAction(JMenuItem mnu, PebAction action)
	{
		if (mnu != null && action != null)
		{
			mnu.setText(action.getText());
			mnu.setIcon(action.getIcon());
			if (action.getMnemonicKey() != null)
				mnu.setMnemonic(action.getMnemonicKey().intValue());
			if (action.getAccelerator() != null)
				mnu.setAccelerator(action.getAccelerator());
			if (action.getDesc() != null)
				mnu.setToolTipText(action.getDesc());
			mnu.setName("mnu" + action.name());
			mnu.setActionCommand(action.getCommand());
		}
	}

	/**
	 * Works like setMenuForAction but sets no accelerator, which AbstractButton does not have; the
	 * name prefix is "cmd".
	 */
	public static void setButtonForAction(AbstractButton cmd, PebAction action)
	{
		if (cmd != null && action != null)
		{
			cmd.setText(action.getText());
			cmd.setIcon(action.getIcon());
			if (action.getMnemonicKey() != null)
				cmd.setMnemonic(action.getMnemonicKey().intValue());
			if (action.getDesc() != null)
				cmd.setToolTipText(action.getDesc());
			cmd.setName("cmd" + action.name());
			cmd.setActionCommand(action.getCommand());
		}
	}

	/**
	 * Forwards every click to the structure controller. When both cancelTitle and cancelMessage
	 * are given, the user must first answer Yes in askAction, which reads them as Messages keys.
	 */
	public static void setButtonForActionAndListenner(AbstractButton cmd, PebAction action, String cancelTitle, String cancelMessage)
	{
		setButtonForAction(cmd, action);

		cmd.addActionListener(event ->
		{
			if (cancelMessage == null || cancelTitle == null || askAction(null, cancelTitle, cancelMessage))
			{
				SwingUtil.invokeInDispatchThreadIfNeeded(() -> GuiContext.instance().getStructureController().actionPerformed(event));
			}
		});
	}

	/**
	 * Toolbar buttons show only the icon and fall back to the text only when the action has no
	 * icon. The text is cleared first, so a reused button does not keep old text beside its icon.
	 */
	public static void setToolbarButtonForAction(AbstractButton cmd, PebAction action)
	{
		if (cmd != null && action != null)
		{
			cmd.setText("");
			if (action.getIcon() != null)
				cmd.setIcon(action.getIcon());
			else
				cmd.setText(action.getText());
			if (action.getDesc() != null)
				cmd.setToolTipText(action.getDesc());
			cmd.setName("tool" + action.name());
			cmd.setActionCommand(action.getCommand());
			cmd.setSize(cmd.getWidth(), TOOL_BUTTON_HEIGHT);
		}
	}

	/**
	 * Hands every BasicForm it reaches to the consumer and does not descend into those forms.
	 * Other children are entered only if their type is in TRAVERSABLE_COMPONENTS, so forms behind
	 * other container types are not visited.
	 */
	public static void executeConsumerOnSubComponents(Container basicForm, Consumer<BasicForm> consumer)
	{
		for (int i = 0; i < basicForm.getComponentCount(); i++)
		{
			Component component = basicForm.getComponent(i);

			if (component instanceof BasicForm)
			{
				consumer.accept((BasicForm) component);
			}
			else if (isTraversableSwingComponent(component))
			{
				executeConsumerOnSubComponents((Container) component, consumer);
			}
		}
	}

	/**
	 * The create, open and save dialogs differ only in their localized title and approve-button
	 * text. Each one passes a null filter through showFileDialog, which turns it into a
	 * directory-only chooser.
	 */
	public static String showCreateFileDialog(Component parent, String initialDir, PebFileFilter filter)
	{
		return showFileDialog((parent != null) ? parent : GuiContext.instance().getMainFrame(), initialDir, Messages.getString("MainFrame.CreateDlgTitle"),
				Messages.getString("MainFrame.CreateDlgOKButtonText"), Messages.getStringTip("MainFrame.CreateDlgOKButtonText"), filter);
	}

	public static String showOpenFileDialog(Component parent, String initialDir, PebFileFilter filter)
	{
		return showFileDialog((parent != null) ? parent : GuiContext.instance().getMainFrame(), initialDir, Messages.getString("MainFrame.OpenDlgTitle"),
				Messages.getString("MainFrame.OpenDlgOKButtonText"), Messages.getStringTip("MainFrame.OpenDlgOKButtonText"), filter);
	}

	public static String showSaveFileDialog(Component parent, String initialDir, PebFileFilter filter)
	{
		return showFileDialog((parent != null) ? parent : GuiContext.instance().getMainFrame(), initialDir, Messages.getString("MainFrame.SaveAsDlgTitle"),
				Messages.getString("MainFrame.SaveDlgOKButtonText"), Messages.getStringTip("MainFrame.SaveDlgOKButtonText"), filter);
	}

	public static String showFileDialog(Component parent, String initialDir, String dialogTitle, String approveButtonText, String approveButtonToolTip, PebFileFilter filter)
	{
		// A null filter switches the chooser to selecting directories only.
		return showFileDialog((parent != null) ? parent : GuiContext.instance().getMainFrame(), initialDir, dialogTitle, approveButtonText, approveButtonToolTip, filter, filter == null);
	}

	/**
	 * Behaves exactly like showFileDialog called with the same arguments.
	 */
	public static String showFileDialogForBim(Component parent, String initialDir, String dialogTitle, String approveButtonText, String approveButtonToolTip, PebFileFilter filter)
	{
		return showFileDialog((parent != null) ? parent : GuiContext.instance().getMainFrame(), initialDir, dialogTitle, approveButtonText, approveButtonToolTip, filter, filter == null);
	}

	public static String showFileDialog(Component parent, String initialDir, String dialogTitle, String approveButtonText, String approveButtonToolTip, PebFileFilter filter, boolean directoryOnly)
	{
		return showFileDialog(parent, initialDir, dialogTitle, approveButtonText, approveButtonToolTip, filter, directoryOnly, null);
	}

	/**
	 * Shows a single-selection chooser and returns the chosen path, or null on cancel. If the
	 * filter lists allowed suffixes and the path ends with none of them, the filter's default
	 * suffix is appended to the path.
	 */
	public static String showFileDialog(Component parent, String initialDir, String dialogTitle, String approveButtonText, String approveButtonToolTip, PebFileFilter filter, boolean directoryOnly,
			String templateFileName)
	{
		JFileChooser jfc = new JFileChooser(initialDir);
		if (templateFileName != null)
		{
			// Preselects a suggested file name.
			jfc.setSelectedFile(new File(templateFileName));
		}
		jfc.setLocale(Locale.getDefault());
		// Rebuilds the chooser's UI so that its labels pick up the locale that was just set.
		jfc.updateUI();
		jfc.setFileHidingEnabled(true);
		if (dialogTitle != null)
			jfc.setDialogTitle(dialogTitle);
		// A directory-only chooser ignores the filter entirely.
		if (directoryOnly)
			jfc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		else if (filter != null)
			jfc.setFileFilter(filter);
		if (approveButtonToolTip != null)
			jfc.setApproveButtonToolTipText(approveButtonToolTip);
		jfc.setMultiSelectionEnabled(false);
		int ret = jfc.showDialog((parent != null) ? parent : GuiContext.instance().getMainFrame(), approveButtonText);
		if (ret != JFileChooser.CANCEL_OPTION && jfc.getSelectedFile() != null)
		{
			String path = jfc.getSelectedFile().getPath();

			// Remembered for getCurrentPath, independently of any suffix that gets appended to the
			// returned path.
			currentPath = jfc.getCurrentDirectory().getPath();

			String[] allowedSuffixes = null;
			if (filter != null)
				allowedSuffixes = filter.getAllowedSuffix();
			if (allowedSuffixes != null)
			{
				boolean found = false;
				for (String suffix : allowedSuffixes)
				{
					// The path is lowercased before the test, so only lowercase suffixes from the
					// filter can match.
					if (path.toLowerCase().endsWith(suffix))
					{
						found = true;
						break;
					}
				}
				if (!found)
					path = path + filter.getDefaultSuffix();
			}

			return path;
		}
		else
		{
			return null;
		}

	}

	/**
	 * Pins the preferred, maximum and minimum sizes to one value, so layout managers that honor
	 * these bounds neither stretch nor shrink the component.
	 */
	public static void fixDimension(JComponent c, Dimension d)
	{
		if (c != null && d != null)
		{
			c.setPreferredSize(d);
			c.setMaximumSize(d);
			c.setMinimumSize(d);
		}
	}

	public static void fixDimension(JComponent c, int width, int height)
	{
		if (c != null)
		{
			Dimension d = new Dimension(width, height);
			c.setPreferredSize(d);
			c.setMaximumSize(d);
			c.setMinimumSize(d);
		}
	}

	/**
	 * Lets the user pick one ParoiType.TypeOf, with the first constant preselected; a null message
	 * or title uses a localized default. Returns null when the dialog is cancelled or closed.
	 */
	public static ParoiType.TypeOf showParoiTypeInputDialog(Component parent, String message, String title)
	{
		if (message == null)
		{
			message = Messages.getString("ParoiTypeInputDialog.Message");
		}
		if (title == null)
		{
			title = Messages.getString("ParoiTypeInputDialog.Title");
		}
		ParoiType.TypeOf[] paroiTypes = ParoiType.TypeOf.values();
		return (ParoiType.TypeOf) JOptionPane.showInputDialog((parent != null) ? parent : GuiContext.instance().getMainFrame(), message, title, JOptionPane.QUESTION_MESSAGE, null, paroiTypes, paroiTypes[0]);
	}

	/**
	 * Delegates with noException false, so a command that fails outside the dispatch thread
	 * surfaces as an IllegalArgumentException.
	 */
	public static Thread doActionWithWaitScreen(String title, String message, final CommandExecutor command, final IObjectContext notifyOk, final IObjectContext notifyFailed)
	{
		return doActionWithWaitScreen(title, message, command, notifyOk, notifyFailed, false);
	}

	/**
	 * Called on the event dispatch thread, it runs inWorkedThread on a SwingWorker, optionally
	 * behind a BusyWindow, and then runs inEdtThread back on the dispatch thread. Called from any
	 * other thread, it runs the first inline and queues the second with invokeLater. The method is
	 * synchronized on UITools, so off-thread callers run their work one at a time, while
	 * dispatch-thread callers hold the lock only long enough to start the worker.
	 */
	public static synchronized void doActionInWorkerAndEdtThread(final Runnable inWorkedThread, final Runnable inEdtThread, boolean waitingScreen)
	{
		final boolean eventDispatchThread = SwingUtilities.isEventDispatchThread();

		if (eventDispatchThread)
		{

			// Created on every dispatch-thread call, but shown and hidden only when waitingScreen
			// is set.
			final BusyWindow busyWindow = new BusyWindow();

			if (waitingScreen)
			{
				busyWindow.show(Messages.getString("please.wait.msg"));
			}

			SwingWorker worker = new SwingWorker()
			{
				@Override
				protected Object doInBackground() throws Exception
				{
					if (inWorkedThread != null)
					{
						inWorkedThread.run();
					}
					return null;
				}

				@Override
				protected void done()
				{
					// done runs on the dispatch thread. get() rethrows a failure from
					// doInBackground wrapped in ExecutionException; that failure is only logged,
					// and inEdtThread still runs afterwards.
					if (!isCancelled())
					{
						try
						{
							get();
						}
						catch (InterruptedException | ExecutionException ex)
						{
							log.warn("", ex);
						}

					}
					else
					{
						log.info("Worker was cancelled");
					}

					// The busy window is hidden before inEdtThread runs, whether the work
					// succeeded, failed or was cancelled.
					if (waitingScreen)
					{
						busyWindow.hide();
					}

					if (inEdtThread != null)
						inEdtThread.run();
				}
			};
			worker.execute();
		}
		else
		{
			if (inWorkedThread != null)
				inWorkedThread.run();
			if (inEdtThread != null)
				EventQueue.invokeLater(inEdtThread);
		}


	}


	/**
	 * Same as the seven-argument form, with the BusyWindow created without a dialog owner.
	 */
	public static Thread doActionWithWaitScreen(String title, String message, final CommandExecutor command, final IObjectContext notifyOk, final IObjectContext notifyFailed, boolean noException)
	{
		return doActionWithWaitScreen(title, message, command, notifyOk, notifyFailed, noException, null);
	}

	/**
	 * Runs the command. If it failed and notifyFailed exists, that context is sent with the
	 * exception attached; otherwise notifyOk is sent when given. When notifyFailed is null,
	 * notifyOk is sent even after a failure. message is a Messages key shown in the BusyWindow.
	 * The return value is the calling thread, not a worker thread.
	 */
	public static Thread doActionWithWaitScreen(String title, String message, final CommandExecutor command, final IObjectContext notifyOk, final IObjectContext notifyFailed, boolean noException,
			JDialog frame)
	{
		// The one-element array lets the anonymous worker, which can only capture effectively
		// final variables, pass the exception from doInBackground to done.
		final Exception[] exception = new Exception[1];
		exception[0] = null;

		final boolean eventDispatchThread = SwingUtilities.isEventDispatchThread();

		// Off the dispatch thread the command runs inline. With noException false the exception is
		// rethrown wrapped in IllegalArgumentException, but the finally block sends the failure
		// notification first.
		if (!eventDispatchThread)
		{
			try
			{
				try
				{
					command.execute();
				}
				catch (Exception e)
				{
					exception[0] = e;
					log.error("Exception during execution in eventDispatchThread window", e);
					if (!noException)
						throw new IllegalArgumentException(e);
				}
			}
			finally
			{

				if (exception[0] != null && notifyFailed != null)
				{
					notifyFailed.setException(exception[0]);
					notifier.notify(notifyFailed);
				}
				else if (notifyOk != null)
				{
					notifier.notify(notifyOk);
				}
			}
		}
		else
		{
			final BusyWindow busyWindow;

			// Passing a dialog makes it the owner of the busy window instead of the default owner.
			if (frame != null)
			{
				busyWindow = new BusyWindow(frame);
			}
			else
			{
				busyWindow = new BusyWindow();
			}
			busyWindow.show(Messages.getString(message));

			SwingWorker worker = new SwingWorker()
			{
				@Override
				protected Object doInBackground() throws Exception
				{
					try
					{
						command.execute();
					}
					catch (Exception e)
					{
						exception[0] = e;
						log.error("Exception during execution in busy window", e);
						// Inside the worker this rethrow never reaches a caller, because done
						// never calls get(); the failure is reported only through exception[0] and
						// the notification.
						if (!noException)
							throw new IllegalArgumentException(e);
					}
					return null;
				}

				@Override
				protected void done()
				{
					// Hidden first, so notification handlers run after the busy window is gone.
					busyWindow.hide();
					if (exception[0] != null && notifyFailed != null)
					{
						notifyFailed.setException(exception[0]);
						notifier.notify(notifyFailed);
					}
					else if (notifyOk != null)
					{
						notifier.notify(notifyOk);
					}
				}
			};
			worker.execute();
		}
		return Thread.currentThread();
	}

	/**
	 * Only delegates to the five-argument doActionWithWaitScreen.
	 */
	public static void doActionWithCancelWaitScreen(String title, String message, final CommandExecutor command, final IObjectContext notifyOk, final IObjectContext notifyFailed)
	{
		doActionWithWaitScreen(title, message, command, notifyOk, notifyFailed);
	}

	/**
	 * Uses the option's message, title and message type, and the preselected button falls back to
	 * No. No parent is passed, so JOptionPane picks its default frame.
	 */
	public static boolean askAction(PopupOption popupOption)
	{
		return askAction(null, popupOption.getPopupMessage(), popupOption.getPopupTitle(), popupOption.getOptionType(), null,
				popupOption.getDefaultValue() != null ? popupOption.getDefaultValue() : NO_OPTION);
	}

	/**
	 * title and message are Messages keys; the large application icon is shown and No is
	 * preselected.
	 */
	public static boolean askAction(Component parent, String title, String message)
	{
		return askAction(parent, Messages.getString(message), Messages.getString(title), JOptionPane.QUESTION_MESSAGE, ImgRes.getInstance().getSvgIcon(PEBIcon.PEB.getId(), ImgRes.ICON_LARGE_SIZE, ImgRes.ICON_LARGE_SIZE), NO_OPTION);
	}

	/**
	 * The buttons are always Yes and No from YES_NO_OPTIONS, and optionType is passed as the
	 * JOptionPane message type. Only the first button returns true, so both No and closing the
	 * window give false.
	 */
	private static boolean askAction(Component parent, String message, String title, int optionType, ImageIcon icon, Object initialValue)
	{
		int option = JOptionPane.showOptionDialog(parent, message, title, JOptionPane.YES_NO_OPTION, optionType, icon, YES_NO_OPTIONS, initialValue);
		if (option == JOptionPane.YES_OPTION)
		{
			log.debug("Question : ({}) returned true", message);
			return true;
		}
		else
		{
			log.debug("Question : ({}) returned false", message);
			return false;
		}
	}

	/**
	 * Returns the raw JOptionPane result: 0 for Yes, 1 for No, 2 for Cancel and -1 when the window
	 * is closed. Cancel is preselected, and title and message are Messages keys.
	 */
	public static int askActionOrCancel(JFrame frame, String title, String message)
	{
		int option = JOptionPane.showOptionDialog(frame, Messages.getString(message), Messages.getString(title),
				JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, ImgRes.getInstance().getSvgIcon(PEBIcon.PEB.getId(), ImgRes.ICON_LARGE_SIZE, ImgRes.ICON_LARGE_SIZE), YES_NO_CANCEL_OPTIONS, CANCEL_OPTION);
		if (option == JOptionPane.YES_OPTION)
		{
			log.debug("Question : ({}) returned yes", Messages.getString(message));
		}
		if (option == JOptionPane.NO_OPTION)
		{
			log.debug("Question : ({}) returned no", Messages.getString(message));
		}
		if (option == JOptionPane.CANCEL_OPTION)
		{
			log.debug("Question : ({}) returned cancel", Messages.getString(message));
		}
		return option;
	}

	/**
	 * Debug aid that prints every UIManager default to standard output and opens a frame listing
	 * them in a two-column table.
	 */
	public static void showUIMangerProperties()
	{
		UIDefaults defaults = UIManager.getDefaults();

		// Afficher les propriétés par défaut à la console
		System.out.println(defaults.size() + " properties deffined !");
		String[] colName =
		{ "Key", "Value" };
		// Sized from defaults.size() before the keys are enumerated.
		String[][] rowData = new String[defaults.size()][2];
		int i = 0;
		for (Enumeration e = defaults.keys(); e.hasMoreElements();)
		{
			Object key = e.nextElement();
			rowData[i][0] = key.toString();
			rowData[i][1] = "" + defaults.get(key);
			System.out.println(rowData[i][0] + " ,, " + rowData[i][1]);
			i++;
		}

		JFrame f = new JFrame("UIManager properties default values");
		JTable t = new JTable(rowData, colName);
		f.setContentPane(new JScrollPane(t));
		f.pack();
		f.setVisible(true);
	}

	/**
	 * Class.getResource resolves the path against UITools's package unless it starts with a slash;
	 * a missing resource is logged and gives null.
	 */
	public static ImageIcon createImageIcon(String path, String description)
	{
		java.net.URL imgURL = UITools.class.getResource(path);
		if (imgURL != null)
		{
			return new ImageIcon(imgURL, description);
		}
		else
		{
			log.error("Couldn't find file: {}", path);
			return null;
		}
	}

	public static <T> T getParentComponent(Component c, java.lang.Class<T> ct)
	{
		return getParentComponent(c, ct, false);
	}

	/**
	 * The search starts at c's parent, so c itself never matches, and it returns the nearest
	 * ancestor assignable to ct. If there is none, it throws IllegalArgumentException, or returns
	 * null when acceptNull is true.
	 */
	public static <T> T getParentComponent(Component c, java.lang.Class<T> ct, boolean acceptNull)
	{
		Component parent = c;
		do
		{
			parent = parent.getParent();
		} while (parent != null && !ct.isAssignableFrom(parent.getClass()));
		if (parent == null && !acceptNull)
		{
			throw new IllegalArgumentException("Invalid component hierachy : I cannot find a compoenent of type '" + ct.getSimpleName() + "'");
		}
		return (T) parent;
	}

	public static boolean hasParentComponent(Component c, java.lang.Class ct)
	{
		return getParentComponent(c, ct, true) != null;
	}

	/**
	 * Unlike getParentComponent, this climbs to the top of the hierarchy and keeps the outermost
	 * match. For a JPanel inside a JPanel inside a frame, the outer JPanel is returned.
	 */
	public static <T> T getRootParentComponent(Component c, java.lang.Class<T> ct, boolean acceptNull)
	{
		T lastParent = null;
		Component parent = c;
		do
		{
			parent = parent.getParent();
			if (parent != null && ct.isAssignableFrom(parent.getClass()))
			{
				lastParent = (T) parent;
			}

		} while (parent != null);
		if (lastParent == null && !acceptNull)
		{
			throw new IllegalArgumentException("Invalid component hierachy : I cannot find a compoenent of type '" + ct.getSimpleName() + "'");
		}
		return lastParent;
	}

	/**
	 * Gives every component the largest preferred width and the largest preferred height, each
	 * taken separately, so sizes 80x20 and 60x30 both become 80x30. The same Dimension instance is
	 * set on all of them.
	 */
	public static void fixDimension(JComponent[] jComponents)
	{
		Dimension bigger = null;
		for (JComponent component : jComponents)
		{
			Dimension size = component.getPreferredSize();
			if (bigger == null)
			{
				bigger = size;
			}
			else
			{
				bigger.height = Math.max(bigger.height, size.height);
				bigger.width = Math.max(bigger.width, size.width);
			}
		}

		for (JComponent component : jComponents)
		{
			component.setMinimumSize(bigger);
			component.setMaximumSize(bigger);
			component.setPreferredSize(bigger);
		}
	}

	/**
	 * Recurses into every child that is a Container and sets the font only on children that are
	 * not. The container passed in and the nested containers keep their own fonts.
	 */
	public static void setFontForAllComponents(final Container container, final Font f)
	{
		for (Component component : container.getComponents())
		{
			if (component instanceof Container)
				setFontForAllComponents((Container) component, f);
			else
				component.setFont(f);
		}
	}

	public static void setVisible(List<GuiAttribute> attrs, boolean b)
	{
		for (GuiAttribute attr : attrs)
		{
			attr.visible(b);
		}

	}

	public static void setEnabled(List<GuiAttribute> attrs, Boolean val)
	{
		for (GuiAttribute attr : attrs)
		{
			attr.setEnabled(val);
		}
	}

	/**
	 * Colors red the tabs that lead to each attribute currently in error, expands the task panes
	 * on the way, and returns every tab pane it touched. The component argument feeds only the log
	 * line.
	 */
	public static Set<JTabbedPane> highLightErrorOnTab(final Component composant)
	{
		Set<JTabbedPane> tabInRed;
		log.info("highLight Error On Tab {} {}", composant.getName(), composant.getClass().getSimpleName());
		tabInRed = new HashSet<>();
		List<GuiAttribute> list = GuiAttributeIndex.getInstance().getAttributesOnError();
		for (GuiAttribute attribute : list)
		{
			// Each attribute's ancestors are walked separately, so tabs shared by several errors
			// are colored again; the set keeps one entry per pane.
			showPathToParentInError(attribute, tabInRed);
			if (attribute instanceof GuiListAttribute)
			{
				((GuiListAttribute) attribute).highLightErrorsInList();
			}

		}

		//Specific effect for GuiListAttribute which needs an external highlight management
		for (GuiListAttribute guiListAttribute : GuiAttributeIndex.getInstance().getGuiListAttribute())
		{
			if (guiListAttribute.hasValidationErrors())
			{
				showPathToParentInError(guiListAttribute, tabInRed);
				guiListAttribute.repaintObject();
			}
		}

		return tabInRed;
	}

	/**
	 * Climbs from c to the root. At each JTabbedPane it colors the tab holding the branch just
	 * climbed and records the pane, and at each JXTaskPane it expands the pane. The climb stops at
	 * the first hidden BasicForm, leaving everything above it untouched.
	 */
	public static void showPathToParentInError(Component c, Set<JTabbedPane> tabsInErrors)
	{
		if (c != null)
		{
			Component component = c;
			Container parent = null;
			while ((parent = component.getParent()) != null)
			{
				switch (parent)
				{
					case BasicForm basicForm when basicForm.isHidden() -> {
						return;
					}
					case JTabbedPane tabPane -> {
						// The index counts the pane's children, skipping any whose simple class
						// name is "TabContainer", until the climbed component is reached.
						int idx = 0;
						for (Component tab : tabPane.getComponents())
						{
							if (!tab.getClass().getSimpleName().equals("TabContainer"))
							{
								if (tab == component)
								{
									break;
								}
								idx++;
							}

						}
						tabPane.setForegroundAt(idx, PebColor.RED_TEXT.getColor());
						tabsInErrors.add(tabPane);
					}
					case JXTaskPane jxTaskPane -> {
						jxTaskPane.setCollapsed(false);
					}
					default -> {
					}
				}
				component = parent;
			}
		}
	}

	/**
	 * A GuiAttribute is entered only when it is complex; every other component is checked against
	 * the Swing type list.
	 */
	public static boolean isTraversableComponent(Component component)
	{
		if (component instanceof GuiAttribute)
		{
			return ((GuiAttribute) component).isComplexAttribute();
		}
		else
		{
			return isTraversableSwingComponent(component);
		}

	}

	public static boolean isTraversableSwingComponent(Component component)
	{

		if (component != null)
		{
			for (Class aClass : TRAVERSABLE_COMPONENTS)
			{
				if (aClass.isAssignableFrom(component.getClass()))
				{
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Scales the icon down to fit maxSize minus the insets while keeping its aspect ratio. An icon
	 * that already fits, or any icon when the room is zero or negative, is set unchanged. With
	 * 200x100 of room, a 400x100 icon becomes 200x50, and a 150x300 icon is fitted by height minus
	 * 10, a ratio of 90/300, giving 45x90.
	 */
	public static void installImage(JLabel lbl, ImageIcon icon, Dimension maxSize, Insets insets)
	{
		if (icon != null)
		{
			int nWidth = maxSize.width - insets.left - insets.right;
			int nHeight = maxSize.height - insets.top - insets.bottom;
			int scaleAlgo = Image.SCALE_SMOOTH;
			if (nWidth > 0 && nHeight > 0)
			{
				int widthDif = icon.getIconWidth() - nWidth;
				int heightDif = icon.getIconHeight() - nHeight;
				// Width is treated as the limiting side when it overflows by at least as much as
				// the height does.
				if (widthDif >= heightDif && icon.getIconWidth() > nWidth)
				{
					double ratio = (double) nWidth / icon.getIconWidth();
					int height = (int) (icon.getIconHeight() * ratio);
					// If the scaled height truncates to zero, the label keeps its previous icon.
					if (height <= 0)
						return;
					Image newimg = icon.getImage().getScaledInstance(nWidth, height, scaleAlgo);
					lbl.setIcon(new ImageIcon(newimg));
					return;
				}
				else if (icon.getIconHeight() > nHeight)
				{
					// Fitting by height leaves 10 pixels of the room unused.
					nHeight -= 10;
					double ratio = (double) nHeight / icon.getIconHeight();
					int width = (int) (icon.getIconWidth() * ratio);
					if (width > 0 && nHeight > 0)
					{
						Image newimg = icon.getImage().getScaledInstance(width, nHeight, scaleAlgo);
						lbl.setIcon(new ImageIcon(newimg));
						return;
					}
					return;
				}
			}
		}
		lbl.setIcon(icon);
	}

	/**
	 * Adds up locations from co up to the scroll pane to find co's position in the pane's
	 * coordinates. It then scrolls so that co, with a 10-pixel margin above and below, becomes
	 * visible. Nothing scrolls if scrollAtrrib is not an ancestor of co.
	 */
	public static void scrollToComponentVisible(JScrollPane scrollAtrrib, JComponent co)
	{
		int x = (int) co.getLocation().getX();
		int y = (int) co.getLocation().getY();
		Container parent = co;
		while ((parent = parent.getParent()) != null && parent != scrollAtrrib)
		{
			Point loc = parent.getLocation();
			x += loc.x;
			y += loc.y;
		}
		y -= 10;
		if (scrollAtrrib != null && scrollAtrrib == parent && scrollAtrrib.getViewport() != null)
			scrollAtrrib.getViewport().scrollRectToVisible(new java.awt.Rectangle(x, y, co.getWidth(), co.getHeight() + 20));
	}

	public static String[] getYesNoOptions()
	{
		return new String[]
		{ YES_OPTION, NO_OPTION };
	}

	public static String[] getYesNoCancelOptions()
	{
		return new String[]
		{ YES_OPTION, NO_OPTION, CANCEL_OPTION };
	}

	/**
	 * Draws im1 at the origin and then im2 over it at the given opacity, from 0 for invisible to 1
	 * for opaque. The alpha composite stays set on g2 afterwards, so later drawing is blended too.
	 */
	public static void createComposite(Graphics2D g2, BufferedImage im1, BufferedImage im2, float alpha)
	{
		g2.drawImage(im1, null, null);
		Composite newComposite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha);
		g2.setComposite(newComposite);
		g2.drawImage(im2, null, null);
	}

	/**
	 * In this form, the starting result is the opposite of paroiContentEnable.
	 */
	public static boolean enabledParoiContent(Component component, boolean paroiContentEnable)
	{
		return enabledParoiContent(component, paroiContentEnable, !paroiContentEnable);
	}

	/**
	 * Walks the tree and returns true if any attribute below must be enabled, OR-ing every result
	 * into a value that starts at defaultVisibility. Simple attributes that UIService rules out
	 * are disabled; the rest are left as they are and never enabled here. A null component returns
	 * defaultVisibility.
	 */
	public static boolean enabledParoiContent(Component component, boolean paroiContentEnable, boolean defaultVisibility)
	{
		boolean childrenMustBeEnable = defaultVisibility;
		// protection contre les bords de compo qui n'ont rien à faire ici...
		if (component == null)
			return childrenMustBeEnable;

		log.debug("{} Paroi Content  {} ({}) : paroiContentEnable={}", childrenMustBeEnable ? "Enabling" : "Disabling", component.getName(),
				component.getClass().getSimpleName(), paroiContentEnable);

		// GTabbedPane, JScrollPane and JViewport must stay before the Container case, which would
		// otherwise dominate them and not compile.
		switch (component)
		{
		case GTabbedPane gTabbedPane -> {
			if (gTabbedPane.isHidden())
			{
				if (log.isDebugEnabled())
				{
					log.debug("GTabbedPane  {} is HIDDEN (skipped)", component.getName());
				}
			}
			else
			{
				// A visible GTabbedPane processes its own tabs, and is then enabled or disabled as
				// a whole from the combined result.
				childrenMustBeEnable = gTabbedPane.enabledParoiContent(paroiContentEnable) || childrenMustBeEnable;
				component.setEnabled(childrenMustBeEnable);
			}
		}
		case JScrollPane jScrollPane -> {
			for (Component c : jScrollPane.getComponents())
			{
				// Scroll panes and viewports are only traversed; they are never enabled or
				// disabled themselves.
				childrenMustBeEnable = enabledParoiContent(c, paroiContentEnable, defaultVisibility) || childrenMustBeEnable;
			}
		}
		case JViewport jViewport -> {
			for (Component c : jViewport.getComponents())
			{
				childrenMustBeEnable = enabledParoiContent(c, paroiContentEnable, defaultVisibility) || childrenMustBeEnable;
			}
		}
		case Container container -> {
			for (Component c : container.getComponents())
			{
				// Simple attributes are decided by UIService; complex attributes fall through to
				// the recursive branch below.
				if (c instanceof GuiAttribute && !((GuiAttribute) c).isComplexAttribute())
				{
					GuiAttribute guiAttr = (GuiAttribute) c;
					boolean mustBeEnabled = UIService.getInstance().mustAttributeBeEnabled(paroiContentEnable, guiAttr);
					if (log.isDebugEnabled())
					{
						log.debug("Attribute {} ({}) : {} , isHidden={}, isEnabled={}, parent={}[{}]", guiAttr.getName(), guiAttr.getClass().getSimpleName(),
								mustBeEnabled ? " enabled" : " disabled", guiAttr.isHidden(), guiAttr.isEnabled(), guiAttr.getParent().getName(),
								guiAttr.getParent().getClass().getSimpleName());
					}
					if (!mustBeEnabled)
					{
						guiAttr.setEnabled(false);
					}
					childrenMustBeEnable = childrenMustBeEnable || mustBeEnabled;
				}
				else if (c instanceof BasicForm bf)
				{
					// A hidden form contributes nothing to the result.
					if (bf.isHidden())
					{
						if (log.isDebugEnabled())
						{
							log.debug("BasiForm  {} is HIDDEN (skipped)", component.getName());
						}
					}
					else
					{
						childrenMustBeEnable = bf.enabledParoiContent(paroiContentEnable, defaultVisibility) || childrenMustBeEnable;
					}
				}
				else
				{
					// Every other child, including complex attributes, is handled by the same
					// recursion.
					childrenMustBeEnable = enabledParoiContent(c, paroiContentEnable, defaultVisibility) || childrenMustBeEnable;// parcours reccurent de l'arbre des components Swing
				}
			}
		}
		default -> {
		}
		}

		log.debug("Paroi Content {} for {} ({})", childrenMustBeEnable ? "enabled" : "disabled", component.getName(), component.getClass().getSimpleName());

		return childrenMustBeEnable;
	}

	/**
	 * note : focus must be on the linked component (the tooltip is always related to linked component)
	 */
	public static void showToolTip(JComponent c)
	{
		// Does nothing when the component's action map has no "postTip" entry.
		Action action = c.getActionMap().get("postTip");
		if (action != null)
			action.actionPerformed(new ActionEvent(c, ActionEvent.ACTION_FIRST, "postTip"));
	}

	/**
	 * Collects simple GuiAttributes in tree order. Complex attributes and BasicForms add their own
	 * attributes, and only JXTaskPane, JTabbedPane, JScrollPane and JViewport are entered
	 * directly, so attributes inside other containers are not collected.
	 */
	public static void addAllGuiAttributes(Container container, List<GuiAttribute> elements)
	{
		for (Component c : container.getComponents())
		{
			if (c instanceof GuiAttribute)
			{
				GuiAttribute attr = (GuiAttribute) c;
				if (attr.isComplexAttribute())
				{
					attr.addAllGuiAttributes(elements);
				}
				else
				{
					elements.add(attr);
				}

			}
			else if (c instanceof BasicForm)
			{
				((BasicForm) c).addAllGuiAttributes(elements);
			}
			else if (c instanceof JXTaskPane || c instanceof JTabbedPane || c instanceof JScrollPane || c instanceof JViewport)
			{
				addAllGuiAttributes((Container) c, elements);
			}
		}
	}

	/**
	 * Scrolls to a rectangle that starts one row height above the bottom of the view; its y and
	 * height include the pane's on-screen y. The viewport must hold at least one child.
	 */
	public static void scrollToLastRow(JScrollPane pane, int tableRowHeight)
	{
		final Rectangle dim = pane.getViewport().getComponents()[0].getBounds();
		final Point loc = pane.getLocationOnScreen();
		pane.getViewport().scrollRectToVisible(new Rectangle(0, loc.y + dim.height - tableRowHeight, dim.width, loc.y + dim.height));
	}

	/**
	 * Builds a Swing menu bar that mirrors an AWT one; a null bar gives an empty one.
	 */
	public static JMenuBar copyMenuBar(MenuBar bar)
	{
		JMenuBar menubar = new JMenuBar();
		if (bar != null)
		{
			for (int i = 0; i < bar.getMenuCount(); i++)
			{
				JMenu mnu = copyMenu(bar.getMenu(i));
				menubar.add(mnu);
			}
		}
		return menubar;
	}

	/**
	 * Converts submenus recursively and copies label, action command and the same listener
	 * objects, so the Swing items fire the original handlers. Checkbox items copy their state once
	 * and are not kept in sync afterwards.
	 */
	public static JMenu copyMenu(Menu menu)
	{
		JMenu newMenu = new JMenu(menu.getLabel());
		for (int i = 0; i < menu.getItemCount(); i++)
		{
			MenuItem mnu = menu.getItem(i);
			if (mnu instanceof Menu)
			{
				newMenu.add(copyMenu((Menu) mnu));
			}
			else if (mnu instanceof CheckboxMenuItem)
			{
				CheckboxMenuItem menuChkItem = (CheckboxMenuItem) mnu;
				JCheckBoxMenuItem newItem = new JCheckBoxMenuItem(mnu.getLabel(), menuChkItem.getState());
				newItem.setActionCommand(menuChkItem.getActionCommand());
				for (ActionListener actionListener : menuChkItem.getActionListeners())
				{
					newItem.addActionListener(actionListener);
				}
				newMenu.add(newItem);
			}
			else
			{
				JMenuItem newItem = new JMenuItem(mnu.getLabel());
				newItem.setActionCommand(mnu.getActionCommand());
				for (ActionListener actionListener : mnu.getActionListeners())
				{
					newItem.addActionListener(actionListener);
				}
				newMenu.add(newItem);
			}
		}
		return newMenu;
	}

	/**
	 * Extracts the visible text of a renderer or control. A JPanel's children are joined with
	 * newlines through recursion, and unknown types give an empty string. A combo box needs a
	 * selected item.
	 */
	public static String getComponentText(Component co)
	{
		if (co instanceof DefaultTableCellRenderer)
			return ((DefaultTableCellRenderer) co).getText();
		else if (co instanceof JLabel label)
		{
			StringBuffer formatedText = new StringBuffer();
			formatedText.append(label.getText());
			return formatedText.toString();
		}
		else if (co instanceof JTextComponent)
			return ((JTextComponent) co).getText();
		else if (co instanceof JComboBox)
			return ((JComboBox) co).getSelectedItem().toString();
		else if (co instanceof JCheckBox)
			return ((JCheckBox) co).getText();
		else if (co instanceof AbstractButton)
			return ((AbstractButton) co).getText();
		else if (co instanceof JPanel)
		{
			StringBuffer sb = new StringBuffer();
			JPanel pnl = (JPanel) co;
			int i = 0;
			for (Component c : pnl.getComponents())
			{
				if (i > 0)
					sb.append("\n");
				sb.append(getComponentText(c));
				i++;
			}
			return sb.toString();
		}
		else
			return "";
	}

	/**
	 * "CTRL" is treated as a regular expression, which here matches only the literal word, and is
	 * replaced by the platform's name for the menu shortcut modifier.
	 */
	public static String replaceCtrlMetaKeystroke(String text)
	{
		if (text != null)
			return text.replaceAll("CTRL", KeyEvent.getKeyModifiersText(UITools.MNU_SHORTCUT_KEYMASK));
		return null;
	}

	/**
	 * if you use HTML balise and want to display text with the default font of application, append this following html based string to your HTML text.
	 * 
	 * @return an opening font tag using the default text pane font
	 */
	public static String getHtmldefaultFont()
	{
		// Only the opening tag is returned, so the caller must close it.
		return "<font face=\"" + UIManager.getDefaults().getFont("TextPane.font").getFontName() + "\" size=\"3\" >";
	}

	/**
	 * Outside debug mode the label gets no menu. In debug mode the menu copies either the label
	 * text or the calculation's name.
	 */
	public static void addCopyPopupMenu(JLabel lbl, Calculation calculation)
	{
		if (!GlobalValues.isDebug)
		{
			return;
		}
		JPopupMenu lblCtxtMenu = new JPopupMenu();
		JMenuItem mnuCopier = new JMenuItem();
		JMenuItem mnuCopierFormule = new JMenuItem();

		ActionListener listener = e ->
		{
			if (e.getSource() == mnuCopier)
			{
				TextTransferable.setClipboardContents(lbl.getText());
			}
			else if (e.getSource() == mnuCopierFormule)
			{
				TextTransferable.setClipboardContents(calculation.name());
			}
		};

		mnuCopier.setText(Messages.getString("ActionCopy"));
		mnuCopier.setToolTipText(Messages.getStringTip("ActionCopy"));
		lblCtxtMenu.add(mnuCopier);
		mnuCopier.addActionListener(listener);

		mnuCopierFormule.setText(Messages.getString("ActionCopyFormula"));
		mnuCopierFormule.setToolTipText(Messages.getStringTip("ActionCopyFormula"));
		lblCtxtMenu.add(mnuCopierFormule);
		mnuCopierFormule.addActionListener(listener);

		lbl.addMouseListener(new MouseAdapter()
		{
			// The popup trigger is checked on both press and release, because platforms differ in
			// which event carries it.
			public void mousePressed(MouseEvent e)
			{
				maybeShowPopup(e);
			}

			public void mouseReleased(MouseEvent e)
			{
				maybeShowPopup(e);
			}

			private void maybeShowPopup(MouseEvent e)
			{
				if (e.isPopupTrigger())
				{
					lblCtxtMenu.show(e.getComponent(), e.getX(), e.getY());
				}
			}
		});

	}

	/**
	 * Records task-pane collapse, selected tab or table row, and vertical scroll value as strings.
	 * The keys are built from simple class names and a running child number. For a JPanel subclass
	 * EditForm whose first stateful child is a tab pane, the key is
	 * "EditForm.0-EditForm.0-JTabbedPane:SelectedIndex".
	 */
	public static Map<String, Object> storeComponentsState(final Container container)
	{

		final Map<String, Object> stateMap = new HashMap<>();

		// One counter serves the whole walk, so numbers run across levels in visit order instead
		// of restarting in each container.
		final MutableInt childID = new MutableInt(0);

		String path = container.getClass().getSimpleName();

		storeChildState(path, stateMap, childID, container);
		return stateMap;
	}

	private static void storeChildComponentsState(String path, final Container c, Map<String, Object> stateMap, MutableInt child)
	{
		for (Component component : c.getComponents())
		{
			// Only children that are, or contain, a stateful component are visited and counted.
			if (isComplexAttribute(component))
			{
				// The returned path becomes the prefix for the next sibling.
				// restoreChildComponentsState chains its paths the same way, which is what keeps
				// the keys matching.
				path = storeChildState(path, stateMap, child, component);

				child.increment();

			}
		}
	}

	private static String storeChildState(String path, Map<String, Object> stateMap, MutableInt childID, Component component)
	{
		String id = String.valueOf(childID);

		String childPath = path + "." + id + "-" + component.getClass().getSimpleName();

		switch (component)
		{
		case final JXTaskPane pane -> {
			stateMap.put(childPath + ":Collapsed", String.valueOf(pane.isCollapsed()));
		}
		case final JTabbedPane pane -> {
			stateMap.put(childPath + ":SelectedIndex", String.valueOf(pane.getSelectedIndex()));
		}
		case final GuiTableView pane -> {
			stateMap.put(childPath + ":SelectedIndex", String.valueOf(pane.getSelectedIndex()));
		}
		case final JScrollPane pane -> {
			// Only the vertical scroll position is kept.
			stateMap.put(childPath + ":ScrollbarValue", String.valueOf(pane.getVerticalScrollBar().getValue()));
		}
		default -> {
		}
		}

		// Descends only into these container types; state inside any other container is neither
		// stored nor counted.
		if (component instanceof JPanel || component instanceof JTabbedPane || component instanceof JScrollPane || component instanceof JViewport)
			storeChildComponentsState(childPath, (Container) component, stateMap, childID);
		return childPath;
	}

	/**
	 * path must be built as storeComponentsState builds it, that is, the container's simple class
	 * name, or no key will match.
	 */
	public static void restoreComponentState(final Container container, final Map<String, Object> stateMap, String path)
	{
		final MutableInt childID = new MutableInt(0);

		restoreChildState(stateMap, path, childID, container);
	}

	private static void restoreChildComponentsState(final Container container, Map<String, Object> stateMap, String path, MutableInt childID)
	{
		for (Component child : container.getComponents())
		{
			if (isComplexAttribute(child))
			{
				path = restoreChildState(stateMap, path, childID, child);

				childID.increment();

			}
		}
	}

	private static String restoreChildState(Map<String, Object> stateMap, String path, MutableInt childID, Component child)
	{
		String id = String.valueOf(childID);

		// Built exactly as in storeChildState, so the same hierarchy yields the same keys.
		path = path + "." + id + "-" + child.getClass().getSimpleName();

		switch (child)
		{
		case final JXTaskPane pane -> {
			String vals;
			if ((vals = (String) stateMap.get(path + ":Collapsed")) != null)
			{
				pane.setCollapsed(Boolean.parseBoolean(vals));
			}
		}
		case final JTabbedPane pane -> {
			String vals;
			if ((vals = (String) stateMap.get(path + ":SelectedIndex")) != null)
			{
				int i = Integer.parseInt(vals);
				// A stored index of 0, an index beyond the tab count, or the index of a disabled
				// tab is not applied.
				if (pane.getTabCount() > i && i > 0 && pane.isEnabledAt(i))
					pane.setSelectedIndex(i);
			}
		}
		case final GuiTableView pane -> {
			String vals;
			// Disabled tables keep their current selection.
			if ((vals = (String) stateMap.get(path + ":SelectedIndex")) != null && pane.isEnabled())
			{
				pane.setSelectedIndex(Integer.parseInt(vals));
			}
		}
		case final JScrollPane pane -> {
			String vals;
			if ((vals = (String) stateMap.get(path + ":ScrollbarValue")) != null)
			{
				pane.getVerticalScrollBar().setValue(Integer.parseInt(vals));
			}
		}
		default -> {
		}
		}

		if (child instanceof JPanel || child instanceof JTabbedPane || child instanceof JScrollPane || child instanceof JViewport)
			restoreChildComponentsState((Container) child, stateMap, path, childID);
		return path;
	}

	/**
	 * True when the component is a stateful type or a complex GuiAttribute, or when any nested
	 * container holds one. Since the whole subtree is checked, the walks above examine the same
	 * branches repeatedly.
	 */
	private static boolean isComplexAttribute(Component component)
	{
		if (component instanceof JXTaskPane || component instanceof JTabbedPane || component instanceof GuiTableView || component instanceof JScrollPane
				|| (component instanceof GuiAttribute && ((GuiAttribute) component).isComplexAttribute())) return true;

		if (component instanceof Container)
			for (Component c : ((Container) component).getComponents())
			{
				if (c instanceof Container)
				{
					if (isComplexAttribute(c)) return true;
				}
			}

		return false;
	}

	public static String formatDouble(Object in, int digit, String nullValue)
	{
		return RoundingService.formatDouble(in, digit, nullValue);
	}

	public static String formatRoundedDouble(Object in, int digit, String nullValue, RoundingMode roundingMode)
	{
		return RoundingService.formatRoundedDouble(in, digit, nullValue, roundingMode);
	}

	public static String formatDouble(Object in, int minDigit, int maxDigit)
	{
		return formatDouble(in, minDigit, maxDigit, "?");
	}

	/**
	 * Returns nullValue for null, NaN or Double.MAX_VALUE. For Brussels-region projects the
	 * maximum digit count is forced down to the minimum, so min 1 and max 3 give exactly one
	 * decimal there.
	 */
	public static String formatDouble(Object in, int minDigit, int maxDigit, String nullValue)
	{
		// Double.equals compares bit patterns, so the NaN test works here even though NaN != NaN.
		if (!(in == null || in.equals(Double.NaN) || in.equals(Double.MAX_VALUE)))
		{
			if (AbstractElementUtil.isProjectOfRegion(ElementAttributes.BRUXELLES))
			{
				maxDigit = minDigit;
			}

			return RoundingService.formatDouble(in, minDigit, maxDigit);
		}
		else
		{
			return nullValue;
		}
	}

	/**
	 * Passes "?" as the text for a missing value.
	 */
	public static String formatPercentage(Double in, int digit)
	{
		return RoundingService.formatPercentage(in, digit, "?");
	}

	/**
	 * Draws the text rotated 90 degrees clockwise, so it reads downward. Under that rotation,
	 * drawing at (yoffset, -xoffset) puts the baseline start at device (xoffset, yoffset), moved
	 * up by half the font height. Both transforms are undone in reverse order afterwards.
	 */
	public static void drawRotatedClockString(Graphics g, String text, int xoffset, int yoffset)
	{
		Graphics2D graphics2D = (Graphics2D) g;
		FontMetrics fm = graphics2D.getFontMetrics();
		int angle = 90;
		graphics2D.translate(0, -fm.getHeight() / 2);
		graphics2D.rotate(Math.toRadians(angle));
		graphics2D.drawString(text, yoffset, -xoffset);
		graphics2D.rotate(Math.toRadians(-angle));
		graphics2D.translate(0, fm.getHeight() / 2);
	}

	/**
	 * Draws the text rotated 270 degrees, reading upward. Drawing at (-yoffset - sw, xoffset +
	 * h/2) maps the start to (xoffset + h/2, yoffset + sw - h/2), so the text ends near yoffset -
	 * h/2. With sw 50, h 12 and offsets (10, 100), it runs from (16, 144) up to (16, 94).
	 */
	public static void drawRotatedCounterClockString(Graphics g, String text, int xoffset, int yoffset)
	{
		Graphics2D g2d = (Graphics2D) g;
		FontMetrics fm = g2d.getFontMetrics();
		double sw = fm.getStringBounds(text, g2d).getWidth();
		int angle = 270;

		g2d.translate(0, -fm.getHeight() / 2);
		g2d.rotate(Math.toRadians(270));
		g2d.drawString(text, -yoffset - (int) sw, xoffset + fm.getHeight() / 2);
		g2d.rotate(Math.toRadians(-270));
		g2d.translate(0, fm.getHeight() / 2);
	}

	/**
	 * Renders the title on an image 8 pixels wider than the text, with 4 pixels of margin on the
	 * left. The background is filled with painter if set, else with backgroundColor. It returns a
	 * copy rotated by angle degrees through RotateFilter, and c must be able to create images.
	 */
	Image createRotatedImage(JComponent c, Color color, String title, Font textFont, double angle, Color backgroundColor, Paint painter)
	{
		FontMetrics fm = Toolkit.getDefaultToolkit().getFontMetrics(textFont);
		int width = fm.stringWidth(title);
		int height = fm.getHeight();
		int ascent = fm.getMaxAscent();
		int leading = fm.getLeading();

		Image image = c.createImage(width + 8, height);
		Graphics2D gr = (Graphics2D) image.getGraphics();
		if (painter != null)
		{
			gr.setPaint(painter);
			gr.fillRect(0, 0, image.getWidth(c), image.getHeight(c));
		}
		else if (backgroundColor != null)
		{
			gr.setColor(backgroundColor);
			gr.fillRect(0, 0, image.getWidth(c), image.getHeight(c));
		}
		gr.setFont(textFont);
		gr.setColor(color);
		gr.drawString(title, 4, ascent + leading);

		ImageFilter filter = new RotateFilter(angle * radiansPerDegree);
		ImageProducer producer = new FilteredImageSource(image.getSource(), filter);
		image = c.createImage(producer);
		return image;
	}

	/**
	 * Return String representing all parent names, names are formated like
	 * name[simpleClassName]
	 */
	public static String getParentChain(Component p)
	{
		return UITools.getParentChain(p, p.getName() + "[" + p.getClass().getSimpleName() + "]");
	}

	/**
	 * Appends each ancestor as name[Class], comma-separated, and stops at the first component
	 * without a parent, whose own entry is not added.
	 */
	static String getParentChain(Component p, String path)
	{
		if ((p == null) || (p.getParent() == null))
			return path;
		path += ((path.isEmpty()) ? "" : ",") + p.getName() + "[" + p.getClass().getSimpleName() + "]";
		return UITools.getParentChain(p.getParent(), path);
	}

	/**
	 * Tags and &nbsp; are removed before the plain substring search; null text gives false.
	 */
	public static boolean matchNoXML(final String text, String fragment)
	{
		if (text != null)
		{
			String sEsc = UITools.clearHTML(text);
			return sEsc.contains(fragment);
		}
		return false;
	}

	/**
	 * The non-greedy pattern removes each tag separately; &nbsp; is the only entity removed.
	 */
	public static String clearHTML(String html)
	{
		return html.replaceAll("<.*?>", "").replaceAll("&nbsp;", "");
	}

	public static JLabel createTableCellRenderer(boolean isSelected, boolean hasFocus)
	{

		return createTableCellRenderer(isSelected, hasFocus, false);
	}

	/**
	 * Without allowSelection the label stays transparent, so the table's background shows through
	 * and only the focus border reflects the cell's state.
	 */
	public static JLabel createTableCellRenderer(boolean isSelected, boolean hasFocus, boolean allowSelection)
	{
		JLabel lbl = new JLabel();
		if (allowSelection)
		{
			lbl.setOpaque(true);
			lbl.setBackground(isSelected ? UITools.TABLE_SEL_BCKG : UITools.TABLE_BCKG);
		}
		lbl.setBorder(hasFocus ? UITools.TABLE_FOCUS_BORDER : null);
		return lbl;
	}

	/**
	 * Sums the red, green and blue channels plus the Transparency constant (1 opaque, 2 bitmask, 3
	 * translucent), so opaque white gives 766 and opaque black gives 1.
	 */
	public static int getColorSum(Color color)
	{
		return color.getRed() + color.getGreen() + color.getBlue() + color.getTransparency();
	}

	/**
	 * True when color's sum is lower than or equal to the reference's, so a color counts as darker
	 * than itself.
	 */
	public static boolean isDarker(Color color, Color colref)
	{
		int sumc = getColorSum(color);
		int sumref = getColorSum(colref);
		return sumc <= sumref;
	}

	/**
	 * Maps the user_lang property: "de", "en" and "nl" give German, English and Dutch for Belgium,
	 * and any other value gives French.
	 */
	public static Locale getLocalForUserLang()
	{
		String userLang = PropertiesHandler.getApplicationProperties().getProperty(PebProperty.user_lang);

		if (userLang.compareTo("de") == 0)
		{
			return Locale.GERMAN;
		}
		else if (userLang.compareTo("en") == 0)
		{
			return Locale.ENGLISH;
		}
		else if (userLang.compareTo("nl") == 0)
		{
			return new Locale("nl", "be");
		}
		else
		{
			return Locale.FRENCH;
		}
	}

	/**
	 * Cuts at charMaxPerLine and appends "...", so "abcdefgh" with 5 gives the eight characters
	 * "abcde...". Shorter text and null are returned unchanged.
	 */
	public static String fixCharsCount(String msg, int charMaxPerLine)
	{
		if (msg != null && msg.length() > charMaxPerLine)
		{
			return msg.substring(0, charMaxPerLine) + "...";
		}
		return msg;
	}

	/**
	 * Returns null for a null chart. Otherwise the panel fills its background and lets the chart
	 * draw over its whole area on every repaint.
	 */
	public static JPanel createChartPanel(final JFreeChart chart)
	{
		JPanel panel = null;
		if (chart != null )
		{
			panel = new JPanel()
			{						
				@Override
				protected void paintComponent(Graphics g)
				{
					g.setColor(getBackground());
					g.fillRect(0, 0, getWidth(), getHeight());
					
					Insets ins = new Insets(0,0,0,0);
					
					chart.draw(	(Graphics2D)g, 
								new java.awt.Rectangle(	ins.left, 
														ins.top, 
														getWidth() - ins.left - ins.right, 
														getHeight() - ins.top - ins.bottom));
				}

			};
		}
		return panel;
	}
	
	
	/**
	 * divides the string Passed into strings with length of maxCharPerLine
	 * ex: 12345678901234567 with maxCharPerLine=5 returns {"12345","67890","12345","67"}
	 */
	public static String[] splitAfterChars(String s, int maxCharPerLine) 
	{
		int origLen = s.length();
		// Ceiling division: 12 characters at 5 per line give 2 + 1 = 3 pieces, and an empty string
		// gives an empty array.
		int bucketCount = (origLen / maxCharPerLine) +  (origLen % maxCharPerLine == 0 ? 0 : 1);
		String [] strs = new String[bucketCount];
		int i = 0;
		int pos = 0;
		while (pos < origLen)
		{
			if (pos + maxCharPerLine <= origLen) 
			{
				strs[i] = s.substring(pos, pos + maxCharPerLine);
				pos += maxCharPerLine;
			}
			else 
			{
				strs[i] = s.substring(pos);
				pos = origLen;
			}
			
			// incremente counter
			i+=1;
		}
		return strs;
	}

	/**
	 * divides the string Passed into trimmed strings of at most maxCharPerLine characters, cut at word boundaries;
	 * stops at the first word longer than maxCharPerLine
	 */
	public static String[] splitWordsAfterMaxChars(String s, int maxCharPerLine) 
	{
		// Letters, digits, apostrophes and double quotes count as word characters. Any other
		// character at a cut starts the next piece and is trimmed away if it is whitespace. "hello
		// world foo" with 8 gives "hello", "world" and "foo".
		int origLen = s.length();
		Vector<String> lstTmp = new Vector<String>();
		char c='\0';
		
		int pos = 0;
		while (pos < origLen)
		{
			int nPos;
			// ce mot n'est pas trop long
			if (pos + maxCharPerLine >= origLen)
			{
				lstTmp.add(s.substring(pos).trim());
				pos = origLen;
			}
			else
			{		
				// recherche d'une séparation
				for (nPos = pos + maxCharPerLine; nPos > 0; nPos--)
				{
					// Scans backward from the limit to the first non-word character.
					if ((!Character.isLetterOrDigit(c = s.charAt(nPos))) && !(c == '\'' || c == '"') ) break;
				}
				// If no separator is found after pos, the pieces collected so far are returned and
				// the rest of the text is dropped.
				if(pos != nPos && nPos!=0)
					lstTmp.add(s.substring(pos, nPos).trim());
				else break; // le mot est trop long
				pos = nPos;
			}		
		}
		return lstTmp.toArray(new String[0]);	
	}
	
	
	/**
	 * Compares each tab's component by identity; returns -1 if c is not a tab.
	 */
	public static int getTabIndex(JTabbedPane pane, Component c)
	{
		for (int i = 0; i < pane.getTabCount(); i++)
		{
			if (pane.getComponentAt(i) == c)
			{
				return i;
			}
		}
		return -1;
	}

	/**
	 * Copies the functional zone. With the 2017 systems model and connected systems present, the
	 * user first picks systems in a check list. For each unselected system, its incoming
	 * connections are saved and cleared before doCopyAction and restored through an IN-direction
	 * controller afterwards. Cancel copies nothing, and in every other case the copy runs without
	 * a dialog.
	 */
	public static void showTechnicalInstallationSelectionDialog(FunctionalZone orgFz, Duplicator<FunctionalZone> duplicator)
	{
		List<IConnectable> allConnectedSystems = ProjectConnectionsService.getAllConnectedSystems(orgFz);
		if (VersionDependantValues.getInstance().isSystems2017() && !allConnectedSystems.isEmpty())
		{

			GuiCheckList<IConnectable> checkListAttribute = getIConnectableGuiCheckList(allConnectedSystems);

			int result = JOptionPane.showConfirmDialog(
					GuiContext.instance().getMainFrame(),
					checkListAttribute,
					Messages.getString("copyPasteTools.dialog.title"),
					JOptionPane.OK_CANCEL_OPTION,
					JOptionPane.PLAIN_MESSAGE);

			if (result == JOptionPane.OK_OPTION)
			{
				ArrayList<IConnectable> selected = checkListAttribute.getUnselected();
				Map<IConnectable, List<IConnectable>> backupConnections = new HashMap<>();
				for (IConnectable connectable : selected)
				{
					ProjectConnectionsService projectConnectionsService = connectable.getProjectConnectionsService();
					backupConnections.put(connectable, projectConnectionsService.getDirectConnectedElementsIn());
					projectConnectionsService.clearAllConnections();
				}
				duplicator.doCopyAction(orgFz);
				for (IConnectable connectable : selected)
				{
					ConnectablesController<IConnectable> connectablesController = ConnectablesControllerFactory.createConnectablesController(connectable, Direction.IN);
					connectablesController.updateIConnectables(backupConnections.get(connectable), List.of());
				}
				// The constructive-node notice follows only a copy made through the selection
				// dialog.
				showConstructiveNodeWarningDialog(orgFz);
			}
		}
		else
		{
			duplicator.doCopyAction(orgFz);
		}
	}

	/**
	 * The check list gets a 500x300 preferred size and, once it is placed in a dialog, makes that
	 * dialog resizable.
	 */
	private static GuiCheckList<IConnectable> getIConnectableGuiCheckList(List<IConnectable> allConnectedSystems)
	{
		IConnectable[] iConnectables = new IConnectable[allConnectedSystems.size()];
		GuiCheckList<IConnectable> checkListAttribute = new GuiCheckList<>(
				allConnectedSystems.toArray(iConnectables),
				"copyPasteTools.selection.title",
				true);
		checkListAttribute.setPreferredSize(new Dimension(500,300));
		checkListAttribute.addHierarchyListener(e ->{
			Window window = SwingUtilities.getWindowAncestor(checkListAttribute);
			if (window instanceof Dialog dialog)
			{
				dialog.setResizable(true);
			}
		});
		return checkListAttribute;
	}


	/**
	 * Shown only when the zone's constructive-node editors are visible; the wording depends on
	 * ConstructiveNodeV2Services.isConstructiveNodeV2.
	 */
	public static void showConstructiveNodeWarningDialog(FunctionalZone functionalZone)
	{
		if (functionalZone.areConstructiveNodeEditorsVisible())
		{
			String message;
			if (ConstructiveNodeV2Services.isConstructiveNodeV2())
			{
				message = Messages.getString("copyPasteTools.ConstructiveNode.V2.warning");
			}
			else
			{
				message = Messages.getString("copyPasteTools.ConstructiveNode.warning");
			}
			JOptionPane.showMessageDialog(
					GuiContext.instance().getMainFrame(),
					message,
					Messages.getString("copyPasteTools.ConstructiveNode.title"),
					JOptionPane.INFORMATION_MESSAGE,
					null);
		}
	}

	/**
	 * The message names the ventilator and its linked heat exchanger; only Yes returns true.
	 */
	public static boolean showConfirmationDialogVentilatorEPBD(VentilatorEPBD ventilatorEPBD)
	{
		return JOptionPane.showConfirmDialog(
				GuiContext.instance().getMainFrame(),
				Messages.getString("ventilator.heatExchanger.EPBD.ventilator.delete", ventilatorEPBD.getReferenceName(), ventilatorEPBD.getHeatExchangerEPBD().getReferenceName()),
				Messages.getString("ventilator.heatExchanger.EPBD.title"),
				JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;
	}

	/**
	 * The message names the heat exchanger and the first of its ventilators, so that list must not
	 * be empty.
	 */
	public static boolean showConfirmationDialogHeatExchangerEPBD(HeatExchangerEPBD heatExchanger)
	{
		return JOptionPane.showConfirmDialog(
				GuiContext.instance().getMainFrame(),
				Messages.getString("ventilator.heatExchanger.EPBD.heatExchanger.delete", heatExchanger.getReferenceName(), heatExchanger.getVentilatorEPBD().getFirst().getReferenceName()),
				Messages.getString("ventilator.heatExchanger.EPBD.title"),
				JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;
	}

	public static void installHyperlinkListener(JEditorPane editorPane)
	{
		editorPane.addHyperlinkListener(new HyperlinkListener()
		{
			@Override
			public void hyperlinkUpdate(HyperlinkEvent e)
			{
				if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED)
				{
					try
					{
						URI uri;
						if (e.getURL() != null) {
							uri = e.getURL().toURI();
						} else {
							URL fixedURL = new URL("http://" + e.getDescription());
							uri = fixedURL.toURI();
							log.info("URL fix success");
						}
						if (OsUtil.isMacOS())
						{
							Runtime runtime = Runtime.getRuntime();
							String[] args =
							{ "osascript", "-e", "open location \"" + uri.toURL() + "\"" };
							runtime.exec(args);
						}
						else
						{
							Desktop.getDesktop().browse(uri);
						}
					}
					catch (Exception ex)
					{
						log.info("error when opening browser{}", String.valueOf(ex));
					}
				}
			}
		});
	}

	/**
	 * Looks up the calculation's result for the entity in the current project and formats it with
	 * formatResultValue. Returns "?" when there is no project, no result structure or no
	 * calculation.
	 */
	public static String getCalculationDoubleResult(Calculation calculation, AbstractElement entity)
	{
		String returnString = "?";
		Project proj = EnergyStructureModel.getInstance().getProject();
		if (proj != null)
		{
			CalculationResultStructure calculationResultStructure = proj.getCalculationResultStructure();
			if (calculationResultStructure != null && calculation != null)
			{
				Double resultValue = proj.getCalculationResultStructure().getResultDouble(calculation, entity);
				returnString = UITools.formatResultValue(calculation, resultValue);

			}
		}
		return returnString;
	}

	/**
	 * Format (round, percentage, ...) a result value based on given, calculation
	 * @param calculation
	 * @param resultValue
	 * @return formatted string result value, ready to be displayed
	 */
	public static String formatResultValue(Calculation calculation, Double resultValue)
	{
		String returnString;
		if (calculation.is3FractionResultCalculation())
		{
			returnString = UITools.formatDouble(resultValue, 3, 3);
		}
		else
		{
			returnString = UITools.formatDouble(resultValue, calculation.getMinimumFractionDigits(), calculation.getMaximumFractionDigits());
		}
		// Percentage display replaces the decimal text computed above.
		if (calculation.isDisplayPercentageValue())
		{
			returnString = UITools.formatPercentage(resultValue, 0);
		}
		return returnString;
	}

	public static String getCurrentPath()
	{
		return currentPath;
	}
}
