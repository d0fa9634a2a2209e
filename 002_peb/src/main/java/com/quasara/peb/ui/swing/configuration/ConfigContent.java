/*
 * Builds the Swing panels of the configuration dialog, one per settings group, and wires their
 * buttons and checkboxes. getConfigPanels is the entry point: it calls the private builders in a
 * fixed order, and each builder asks the passed ConfigForm to create property-bound fields, then
 * adds listeners that test connections, toggle sub-panels or run a Windows registry script. Every
 * builder catches any exception, logs it, and still finalizes and returns its panel, so a failure
 * leaves a partly filled tab rather than a missing one. Connection tests read the current field
 * contents at click time, not the saved properties.
 */
package com.quasara.peb.ui.swing.configuration;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.services.DatabaseServices;
import com.quasara.peb.model.services.DbPropertiesService;
import com.quasara.peb.services.rest.RestServices;
import com.quasara.peb.ui.swing.common.UITools;
import com.quasara.peb.ui.swing.component.data.ElementAttributesListRenderder;
import com.quasara.peb.ui.swing.component.form.GComboBox;
import com.quasara.peb.ui.swing.component.label.GLabel;
import com.quasara.peb.ui.swing.component.label.InfoLabel;
import com.quasara.peb.ui.swing.component.layout.LabelizingTools;
import com.quasara.peb.ui.swing.component.panel.BasicForm;
import com.quasara.peb.ui.swing.project.ProjectModel;
import com.quasara.peb.util.FileHelper;
import com.quasara.peb.util.GlobalValues;
import com.quasara.peb.util.ImgRes;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.PEBIcon;
import com.quasara.peb.util.PebProperty;
import com.quasara.peb.util.PropertiesHandler;
import com.quasara.peb.util.os.OsUtil;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.rmi.UnexpectedException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ConfigContent {

	private static final Logger log = LogManager.getLogger(ConfigContent.class);

	public static final String DISPLAY_SETTING_SCALE = "display.setting.scale";

	/**
	 * Names of the registry files and the batch script, all resolved inside the "script" folder
	 * under the working directory by runRegistryScript.
	 */
	private static String PEB_REG_ADD = "peb_add_reg.reg";

	private static String PEB_REG_CLEAN = "peb_clean_reg.reg";

	private static String PEB_REG_BAT = "registry.bat";

	/**
	 * Shared icon source used by the ping listeners to swap the result icon after a test.
	 */
	private static ImgRes imageService = ImgRes.getInstance();

	/**
	 * Two-pixel margin on each side, reused by most GridBagConstraints in this class.
	 */
	private static final Insets DEF_INSETS = new Insets(2, 2, 2, 2);

	/**
	 * Crée une liste de JComponent pour afficher les différents types de configurations.
	 *
	 * @param configForm Le formulaire de configuration.
	 * @return La liste de JComponent.
	 */
	public static List<JComponent> getConfigPanels(final ConfigForm configForm) {

		// Order of the list is the order of the returned panels: software, remote database, update
		// servers, then appearance. The appearance panel is added only when GlobalValues.isDebug
		// is true, so the list holds three or four panels.
		List<JComponent> list = new ArrayList<>();
		list.add(createPEBSoftwarePanel(configForm));
		list.add(createRemoteDBPanel(configForm));
		list.add(createUpdateServerPanel(configForm));
		if (GlobalValues.isDebug) {
			list.add(createAppearancePanel(configForm));
		}
		return list;
	}

	/**
	 * Builds the update-server tab: one row per server URL with a test button and a result icon,
	 * an automatic-update checkbox, and a proxy block shown only while the proxy checkbox is
	 * ticked. The returned scroll pane never scrolls horizontally.
	 */
	private static JScrollPane createUpdateServerPanel(final ConfigForm configForm) {
		JPanel frmUpdater = new JPanel(new GridBagLayout());
		JScrollPane frmUpdaterScroll = new JScrollPane(frmUpdater);
		frmUpdaterScroll.setBorder(BorderFactory.createEmptyBorder());
		frmUpdaterScroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		frmUpdaterScroll.setName("InformationServer");

		try {
			// Le panneau principal pour le serveur de mise à jour :
			JPanel mainWebServerPanel = new JPanel(new GridBagLayout());
			mainWebServerPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("ConfigForm.updateServer")));

			// Liste des URL possibles
			JPanel frmWebServerVL = new JPanel(new GridBagLayout());
			JPanel frmWebServerRBC = new JPanel(new GridBagLayout());
			JPanel frmWebServerRW = new JPanel(new GridBagLayout());
			JPanel frmWebServerRWWeb = new JPanel(new GridBagLayout());

			// Rows 0 to 3 hold the four URL sub-panels; row 4 is the automatic-update checkbox,
			// row 5 the proxy checkbox and row 6 the proxy field block, so these grid indexes must
			// stay distinct.
			mainWebServerPanel.add(frmWebServerVL, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, BasicForm.WEST, BasicForm.HORIZONTAL, DEF_INSETS, 0, 0));
			mainWebServerPanel.add(frmWebServerRBC, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, BasicForm.WEST, BasicForm.HORIZONTAL, DEF_INSETS, 0, 0));
			mainWebServerPanel.add(frmWebServerRW, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, BasicForm.WEST, BasicForm.HORIZONTAL, DEF_INSETS, 0, 0));
			mainWebServerPanel.add(frmWebServerRWWeb, new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0, BasicForm.WEST, BasicForm.HORIZONTAL, DEF_INSETS, 0, 0));

			JTextField vlurl = configForm.addStringPropertyGui(PebProperty.updateserver_address_vl.tag(), frmWebServerVL, 0);
			JButton pingVL = configForm.addButton(Messages.getString("Library.TestConnection"), frmWebServerVL, 2);
			// Each result label starts with the "not calculated" icon until its test button is
			// pressed.
			final JLabel resultVL = configForm.addLabel(ImgRes.getIcon(PEBIcon.EX_NOT_CAL), frmWebServerVL, 3);
			JTextField rbcurl = configForm.addStringPropertyGui(PebProperty.updateserver_address_rbc.tag(), frmWebServerRBC, 0);
			JButton pingRBC = configForm.addButton(Messages.getString("Library.TestConnection"), frmWebServerRBC, 2);
			final JLabel resultRBC = configForm.addLabel(ImgRes.getIcon(PEBIcon.EX_NOT_CAL), frmWebServerRBC, 3);
			JTextField rwurl = configForm.addStringPropertyGui(PebProperty.updateserver_address_rw.tag(), frmWebServerRW, 0);
			JButton pingRW = configForm.addButton(Messages.getString("Library.TestConnection"), frmWebServerRW, 2);
			final JLabel resultRW = configForm.addLabel(ImgRes.getIcon(PEBIcon.EX_NOT_CAL), frmWebServerRW, 3);

			JTextField rwWebUrl = configForm.addStringPropertyGui(PebProperty.webservices_address.tag(), frmWebServerRWWeb, 0);
			JButton pingRWWeb = configForm.addButton(Messages.getString("Library.TestConnection"), frmWebServerRWWeb, 2);
			final JLabel resultRWWeb = configForm.addLabel(ImgRes.getIcon(PEBIcon.EX_NOT_CAL), frmWebServerRWWeb, 3);

			// Outside debug mode the server addresses are shown but cannot be edited.
			if (!GlobalValues.isDebug) {
				vlurl.setEditable(false);
				rbcurl.setEditable(false);
				rwurl.setEditable(false);
				rwWebUrl.setEditable(false);
			}

			JPanel frmProxyMgtPanel = new JPanel(new GridBagLayout());
			frmProxyMgtPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("ConfigForm.RemoteDB.Config")));

			// Created before the automatic-update checkbox in code, but placed at grid row 5,
			// below it.
			final JCheckBox use_proxyButton = getUseProxyButton(configForm, mainWebServerPanel, frmProxyMgtPanel, PebProperty.use_updateserver_proxy, 5);
			configForm.addBoolPropertyGui(PebProperty.automatic_update.tag(), mainWebServerPanel, 4);

			// The counter gives host, port, user and password rows 0 to 3 of the proxy block.
			int i = 0;
			final JTextField host = configForm.addStringPropertyGui(PebProperty.http_updateserver_proxyHost.tag(), frmProxyMgtPanel, i++);
			final JTextField port = configForm.addIntPropertyGui(PebProperty.http_updateserver_proxyPort.tag(), frmProxyMgtPanel, i++);
			final JTextField user = configForm.addStringPropertyGui(PebProperty.http_updateserver_proxyUser.tag(), frmProxyMgtPanel, i++);
			final JPasswordField pwd = configForm.addStringPasswordPropertyGui(PebProperty.http_updateserver_proxyPassword.tag(), frmProxyMgtPanel, i++);
			// Initial visibility comes from the stored "use.updateserver.proxy" property;
			// afterwards the checkbox listener keeps it in step with the tick state.
			frmProxyMgtPanel.setVisible(Boolean.parseBoolean(PropertiesHandler.getApplicationProperties().getProperty("use.updateserver.proxy")));

			mainWebServerPanel.add(frmProxyMgtPanel, new GridBagConstraints(0, 6, 2, 1, 1.0, 0.0, BasicForm.WEST, BasicForm.HORIZONTAL, DEF_INSETS, 0, 0));

			// Ajout du panneau complet
			frmUpdater.add(mainWebServerPanel, new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0, BasicForm.WEST, BasicForm.HORIZONTAL, DEF_INSETS, 0, 0));

			// The three updater URLs share one listener factory that tests two endpoints per
			// server; the proxy values are read from the fields when the button is pressed, so
			// unsaved edits are used.
			pingVL.addActionListener(getPingActionListener(vlurl, resultVL, use_proxyButton, host, port, user, pwd));
			pingRBC.addActionListener(getPingActionListener(rbcurl, resultRBC, use_proxyButton, host, port, user, pwd));
			pingRW.addActionListener(getPingActionListener(rwurl, resultRW, use_proxyButton, host, port, user, pwd));
			// The web-services URL is tested against a single endpoint, appended directly to the
			// field text with no trailing slash added, so the result is only ok or not ok.
			pingRWWeb.addActionListener(e -> {
				if (RestServices.ping(rwWebUrl.getText() + "seam/resource/rest/dossier/ping", use_proxyButton.isSelected(),
						host.getText(), port.getText(), user.getText(), new String(pwd.getPassword()))) {
					resultRWWeb.setIcon(imageService.getSvgIconDefaultSize("ex_ok.svg"));
					resultRWWeb.setToolTipText(Messages.getString("Library.TestConnection.ok"));
				} else {
					resultRWWeb.setIcon(imageService.getSvgIconDefaultSize("ex_not_ok.svg"));
					resultRWWeb.setToolTipText(Messages.getString("Library.TestConnection.ko"));
				}

			});
		} catch (Exception e) {
			log.error("Exception!", e);
		}
		configForm.finalizeAttributePanelView(frmUpdater, 6);

		// Run after all fields are added, so it walks the complete panel tree.
		LabelizingTools.deepLabelizeAttribute(frmUpdater, 250);

		return frmUpdaterScroll;
	}

	/**
	 * Returns a listener that pings two endpoints under the given base URL and maps the pair of
	 * results to one icon and tooltip. Both pings always run, in order, before the label is
	 * updated.
	 */
	private static ActionListener getPingActionListener(final JTextField vlurl, final JLabel result, final JCheckBox use_proxyButton, final JTextField host, final JTextField port,
			final JTextField user, final JPasswordField pwd) {
		return e -> {
			String baseUrl = vlurl.getText();
			baseUrl = baseUrl.endsWith("/") ? baseUrl : baseUrl + "/";
			boolean resultSuse = RestServices.ping(baseUrl + "suse/api/ping", use_proxyButton.isSelected(), host.getText(), port.getText(), user.getText(),
					new String(pwd.getPassword()));
			boolean resultNormal = RestServices.ping(baseUrl + "epbd-updater/ping", use_proxyButton.isSelected(), host.getText(), port.getText(), user.getText(),
					new String(pwd.getPassword()));

			// Four outcomes: both up gives the ok icon; updater up and suse down gives the risk
			// icon; both down gives the not-ok icon; suse up and updater down gives the risk icon
			// with its own tooltip.
			if (resultNormal) {
				if (resultSuse) {
					result.setIcon(imageService.getSvgIconDefaultSize("ex_ok.svg"));
					result.setToolTipText(Messages.getString("Library.TestConnection.ok"));
				} else {
					result.setToolTipText(Messages.getString("Library.TestConnection.ko.suse"));
					result.setIcon(imageService.getSvgIconDefaultSize("ex_risk.svg"));
				}
			} else if (!resultSuse) {
				result.setToolTipText(Messages.getString("Library.TestConnection.ko.suseepbd"));
				result.setIcon(imageService.getSvgIconDefaultSize("ex_not_ok.svg"));
			} else {
				result.setToolTipText(Messages.getString("Library.TestConnection.ko.epbd"));
				result.setIcon(imageService.getSvgIconDefaultSize("ex_risk.svg"));
			}
		};

	}

	/**
	 * Adds the proxy checkbox at the given row and makes it show or hide the given proxy panel
	 * whenever its state changes; the checkbox is returned so ping listeners can read whether the
	 * proxy is selected.
	 */
	private static JCheckBox getUseProxyButton(final ConfigForm configForm, final JPanel mainWebServerPanel, final JPanel frmProxyMgt, final PebProperty use_proxy,
			final int vpos) {
		final JCheckBox use_proxyButton = configForm.addBoolPropertyGui(use_proxy.tag(), mainWebServerPanel, vpos);
		use_proxyButton.addChangeListener(event -> {
			boolean selected = ((JCheckBox) event.getSource()).isSelected();
			frmProxyMgt.setVisible(selected);
		});
		return use_proxyButton;
	}

	/**
	 * Crée un JPanel sur base du formulaire de configuration.
	 *
	 * @param configForm Le formulaire de configuration.
	 * @return Un JPanel.
	 */
	private static JPanel createPEBSoftwarePanel(final ConfigForm configForm) {

		// The panel name is set before the try block so it is named even if building its content
		// fails.
		JPanel frmUser = new JPanel(new GridBagLayout());
		frmUser.setName("PEBSoftware");
		try {
			JPanel frmInterface = new JPanel(new GridBagLayout());
			frmInterface.setBorder(BorderFactory.createTitledBorder(Messages.getString("ConfigForm.UserInterface")));

			// Offers French, Dutch and German; the renderer shows each locale through the message
			// key "config.locale." plus the locale text, so new Locale("fr") is displayed from
			// "config.locale.fr".
			configForm.addChoicePropertyGui(PebProperty.user_lang.tag(), new Locale[] { new Locale("fr"), new Locale("nl"), new Locale("de") }, frmInterface, 0,
					new DefaultListCellRenderer() {
						@Override
						public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
							super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
							if (value instanceof Locale) {
								setText(Messages.getString("config.locale." + value));
							}
							return this;
						}
					}, Locale.class, false);

			configForm.addBoolPropertyGui(PebProperty.ui_integrated_info_visible.tag(), frmInterface, 1);

			frmUser.add(frmInterface, new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0, BasicForm.WEST, BasicForm.HORIZONTAL, DEF_INSETS, 0, 0));

			JPanel frmProjectMgt = new JPanel(new GridBagLayout());
			frmProjectMgt.setBorder(BorderFactory.createTitledBorder(Messages.getString("ConfigForm.ProjectMgt")));

			configForm.addFilePathPropertyGui(PebProperty.save_defaultProjectsDir.tag(), frmProjectMgt, 0);
			configForm.addBoolPropertyGui(PebProperty.save_updateOnLoading.tag(), frmProjectMgt, 1);
			configForm.addBoolPropertyGui(PebProperty.save_checkSaveAtClosing.tag(), frmProjectMgt, 2);

			// By operator precedence this reads (project loaded and Flemish) or (default region is
			// Flanders), so the relative-path option also appears with no open project when the
			// default region is Flanders.
			Project currentProject = ProjectModel.getInstance().getModel().getProject();
			if (currentProject != null && currentProject.isVL() || PropertiesHandler.getApplicationProperties()
					.getProperty(PebProperty.default_region.tag())
					.equals(ElementAttributes.VLAANDEREN.getName())) {
				configForm.addBoolPropertyGui(PebProperty.save_epbs_epba_relative_to_peb_file.tag(), frmProjectMgt, 3);
			}

			// Region choice stored as enum constant names; the renderer replaces each name with
			// its attribute label and description, except the combo box's not-set entry, which
			// keeps its default text.
			configForm.addChoicePropertyGui(PebProperty.default_region.tag(),
					new String[] { ElementAttributes.WALLONIE.name(), ElementAttributes.BRUXELLES.name(), ElementAttributes.VLAANDEREN.name() }, frmProjectMgt, 4,
					new ElementAttributesListRenderder() {
						@Override
						public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
							super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
							if (value != null) {
								String s = (String) value;
								if (!s.equals(GComboBox.notSet)) {
									setText(Messages.getAttribLabel(s));
									setToolTipText(Messages.getAttribDesc(s));
								}
							}
							return this;
						}
					}, String.class);

			PropertiesHandler conf = PropertiesHandler.getApplicationProperties();

			// The information sentence is chosen once, when the panel is built, for the Wallonia
			// plus Dutch combination; changing either choice afterwards does not add or remove it.
			if (ElementAttributes.WALLONIE.name().equals(conf.getProperty(PebProperty.default_region)) && "nl".equals(conf.getProperty(PebProperty.user_lang))) {
				InfoLabel informativeSentence = new InfoLabel();
				informativeSentence.setMessageKey("configForm.RWInfoAboutLanguage");
				configForm.addGui(informativeSentence, frmProjectMgt);
			}

			frmUser.add(frmProjectMgt, new GridBagConstraints(0, 1, 2, 1, 1.0, 0.0, BasicForm.WEST, BasicForm.HORIZONTAL, DEF_INSETS, 0, 0));

			// The double-click association button exists only on Windows, since it runs a .bat
			// file that imports registry files.
			if(OsUtil.isWindows()) {
				JButton fixDoubleClick = new JButton(Messages.getString("Configuration.Double.Click.button"));
				fixDoubleClick.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						try {
							// Shows the success message only after runRegistryScript returns; any
							// IOException or InterruptedException from it, including a non-zero
							// script exit, leads to the error message and a log entry instead.
							runRegistryScript();
							UITools.showMsg(
									null,
									Messages.getString("Configuration.Double.Click.title"),
									Messages.getString("Configuration.Double.Click.succes")
							);
						} catch (IOException | InterruptedException ex) {
							UITools.showErrorMsg(
									null,
									Messages.getString("Configuration.Double.Click.title"),
									Messages.getString("Configuration.Double.Click.error.fixed")
							);
							log.error("Something went wrong setting registry for double-click:", ex);
						}
					}
				});

				frmUser.add(
						fixDoubleClick,
						new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, BasicForm.NONE, new Insets(2, 2, 2, 4), 0, 0)
				);
			}
		} catch (Exception e) {
			log.error("Exception!", e);
		}
		configForm.finalizeAttributePanelView(frmUser, 5);
		return frmUser;
	}

	/**
	 * Creates the two registry files if absent, checks that they and the batch file exist, then
	 * runs the batch file with the two registry file names and waits for it to end. A non-zero
	 * exit code is turned into an exception.
	 */
	private static void runRegistryScript() throws IOException, InterruptedException {
		// The install location is taken as the JVM working directory, so the script folder must
		// sit beside the directory the application was started from.
		Path installPath = Paths.get(System.getProperty("user.dir"));
		Path scriptPath = installPath.toAbsolutePath().resolve("script");
		Path batFilePath = scriptPath.resolve(PEB_REG_BAT);
		Path addRegFilePath = scriptPath.resolve(PEB_REG_ADD);
		Path cleanRegFilePath = scriptPath.resolve(PEB_REG_CLEAN);

		// If the clean-registry-file doesn't exist yet, create it
		if (!cleanRegFilePath.toFile().exists()) {
			File cleanFile = new File(scriptPath.toAbsolutePath() + File.separator + PEB_REG_CLEAN);
			FileHelper.createCleanRegFile(cleanFile);
		}
		// If the add-registry-file doesn't exist yet, create it
		if (!addRegFilePath.toFile().exists()) {
			File addFile = new File(scriptPath.toAbsolutePath() + File.separator + PEB_REG_ADD);
			// The add file is generated with the install path and two localized titles, so its
			// content depends on the user language at the time it is first created; an existing
			// file is reused as is.
			FileHelper.createAddRegFile(
					addFile,
					installPath.toString(),
					Messages.getString("Configuration.Double.Click.PEBFileTitle"),
					Messages.getString("Configuration.Double.Click.OpenPEBFileTitle")
			);
		}

		// The batch file is never generated here, so it must already ship in the script folder; if
		// any of the three files is missing a FileNotFoundException stops the run.
		if (!addRegFilePath.toFile().exists() || !cleanRegFilePath.toFile().exists() || !batFilePath.toFile().exists()) {
			throw new FileNotFoundException("File for cleaning/adding to Registry is missing");
		} else {
			// Run the bat-file
			if (batFilePath.toFile().exists()) {
				// Only bare file names are passed, so the batch script is expected to find the
				// registry files relative to its own location.
				String[] args = { batFilePath.toString(), PEB_REG_CLEAN, PEB_REG_ADD };

				Process exec = Runtime.getRuntime().exec(args);
				// Blocks until the script process exits, so the caller's message reflects the
				// finished run.
				int exitCode = exec.waitFor();
				exec.destroy();
				if (exitCode != 0) {
					// UnexpectedException extends RemoteException, itself an IOException, which is
					// why the button listener's IOException catch also handles a failed exit code.
					throw new UnexpectedException("Something went wrong during execution of registry.bat-file");
				}
			}
		}
	}

	/**
	 * Debug-only appearance tab: a full-Swing-mode checkbox and a theme choice that is shown only
	 * while that checkbox is ticked.
	 */
	private static JPanel createAppearancePanel(final ConfigForm configForm) {

		JPanel frmAppearance = new JPanel(new GridBagLayout());
		frmAppearance.setName("Appearance");

		try {
			JPanel frmFlatLaF = new JPanel(new GridBagLayout());
			frmFlatLaF.setBorder(BorderFactory.createTitledBorder(Messages.getString("ConfigForm.FlatLaf")));
			JCheckBox jCheckBox = configForm.addBoolPropertyGui(PebProperty.ui_full_swing_mode.tag(), frmFlatLaF, 0);

			frmAppearance.add(frmFlatLaF, new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0, BasicForm.WEST, BasicForm.HORIZONTAL, DEF_INSETS, 0, 0));

			JPanel panel = new JPanel();
			frmFlatLaF.add(panel);

			// Theme values are message keys; the renderer displays their translation, and leaves
			// the text unchanged when the translation equals the combo box's not-set value.
			configForm.addChoicePropertyGui(PebProperty.ui_theme_name.tag(), new String[] { "ui.light.theme", "ui.dark.theme" }, panel, 3, new DefaultListCellRenderer() {
				@Override
				public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
					super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
					if (value != null) {
						String s = Messages.getString(value.toString());
						if (!s.equals(GComboBox.notSet)) {
							setText(s);
							setToolTipText(s);
						}
					}
					return this;
				}
			}, String.class);

			// Initial visibility follows the stored full-Swing-mode property; the change listener
			// below then follows the checkbox.
			panel.setVisible(Boolean.parseBoolean(PropertiesHandler.getApplicationProperties().getProperty(PebProperty.ui_full_swing_mode.tag())));

			jCheckBox.addChangeListener(event -> {
				boolean selected = ((JCheckBox) event.getSource()).isSelected();
				panel.setVisible(selected);
			});

		} catch (Exception e) {
			log.error("Exception!", e);
		}
		configForm.finalizeAttributePanelView(frmAppearance, 10);

		return frmAppearance;
	}

	/**
	 * Crée un JPanel pour la base de données à distance.
	 *
	 * @param configForm Le formulaire de configuration
	 * @return Un JPanel.
	 */
	private static JPanel createRemoteDBPanel(final ConfigForm configForm) {
		// Builds the remote database tab: an enable checkbox and a connection block with address,
		// timeout and a test button, visible only while remote access is enabled.
		JPanel frmRemoteDB = new JPanel(new GridBagLayout());
		frmRemoteDB.setName("RemoteDB");
		try {
			JPanel frmRemoteDBMgt = new JPanel(new GridBagLayout());
			frmRemoteDBMgt.setBorder(BorderFactory.createTitledBorder(Messages.getString("ConfigForm.RemoteDB.Mgt")));

			JPanel frmDBConnexionMgt = new JPanel(new GridBagLayout());
			frmDBConnexionMgt.setBorder(BorderFactory.createTitledBorder(Messages.getString("ConfigForm.RemoteDB.Config")));

			configForm.addBoolPropertyGui(PebProperty.remoteDB_enable.tag(), frmRemoteDBMgt, 0).addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(final ActionEvent e) {
					boolean selected = ((JCheckBox) e.getSource()).isSelected();
					// The checkbox only takes effect if the database service accepts the change;
					// on refusal the tick is reverted and the connection block keeps its
					// visibility.
					if (!DatabaseServices.getInstance().setEnabled(selected)) {
						((JCheckBox) e.getSource()).setSelected(!selected);
					} else {
						frmDBConnexionMgt.setVisible(selected);
					}
				}
			});

			int i = 0;
			// These two fields are bound by literal property keys rather than PebProperty tags.
			final JTextField ipField = configForm.addStringPropertyGui("db.url.address", frmDBConnexionMgt, i++);
			final JTextField timeoutField = configForm.addIntPropertyGui("db.server.timeout", frmDBConnexionMgt, i++);

			final JLabel testConnectLabel = new GLabel();
			testConnectLabel.setText("");

			// Any edit to the address or timeout clears the last test result, so an outdated ok or
			// ko is never shown next to changed values.
			DocumentListener changeMade = new DocumentListener() {

				@Override
				public void insertUpdate(final DocumentEvent e) {
					testConnectLabel.setText("");
				}

				@Override
				public void removeUpdate(final DocumentEvent e) {
					testConnectLabel.setText("");
				}

				@Override
				public void changedUpdate(final DocumentEvent e) {
					testConnectLabel.setText("");
				}
			};
			ipField.getDocument().addDocumentListener(changeMade);
			timeoutField.getDocument().addDocumentListener(changeMade);

			final JButton testConnectBtn = new JButton(Messages.getString("Library.TestConnection"));
			testConnectBtn.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(final ActionEvent e) {
					// Uses the typed address and timeout; port, user name and password come from
					// the database properties service, not from this form.
					testConnection(ipField.getText(), Integer.parseInt(timeoutField.getText()), testConnectLabel);
				}

			});

			// Button and result label share column 2, rows 0 and 1, to the right of the address
			// and timeout rows.
			frmDBConnexionMgt.add(testConnectBtn,
					new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0, BasicForm.CENTER, BasicForm.NONE, new Insets(2, 2, 2, 4), 0, 0));

			frmDBConnexionMgt.add(testConnectLabel,
					new GridBagConstraints(2, 1, 1, 1, 1.0, 0.0, BasicForm.CENTER, BasicForm.NONE, new Insets(2, 2, 2, 4), 0, 0));

			frmRemoteDBMgt.add(frmDBConnexionMgt, new GridBagConstraints(0, 1, 2, 1, 1.0, 0.0, BasicForm.WEST, BasicForm.HORIZONTAL, DEF_INSETS, 0, 0));
			// Initial visibility comes from the stored "remoteDB.enable" value; later changes go
			// through the checkbox listener above.
			frmDBConnexionMgt.setVisible(Boolean.parseBoolean(PropertiesHandler.getApplicationProperties().getProperty("remoteDB.enable")));
			frmRemoteDB.add(frmRemoteDBMgt, new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0, BasicForm.WEST, BasicForm.HORIZONTAL, DEF_INSETS, 0, 0));
		} catch (Exception e) {
			log.error("Exception!", e);
		}
		configForm.finalizeAttributePanelView(frmRemoteDB, 2);
		return frmRemoteDB;
	}

	/**
	 * Writes ok only when a raw socket to the address and configured port opens within the timeout
	 * and a full login with the stored credentials succeeds. The && short-circuits, so the login
	 * is not tried when the socket test fails, and the label shows ko in either failing case.
	 */
	static void testConnection(final String ip, final int timeout, final JLabel connectLabel) {
		if (DatabaseServices.getInstance().testSocketConnection(ip, DbPropertiesService.getInstance().getPort(), timeout) && DatabaseServices.getInstance().testConnection(ip,
				DbPropertiesService.getInstance().getPort(), DbPropertiesService.getInstance().getUsername(), DbPropertiesService.getInstance().getPassword())) {
			connectLabel.setText(Messages.getString("Library.External.ok"));
		} else {
			connectLabel.setText(Messages.getString("Library.External.ko"));
		}
	}
}
