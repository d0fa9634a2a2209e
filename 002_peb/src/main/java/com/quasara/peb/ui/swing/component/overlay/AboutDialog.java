/*
 * Builds a non-modal about window with two tabs. One tab shows product information, support
 * contacts and a collapsible, scrolling team and licence section. The other shows Java, operating
 * system and memory details, plus links to log files. A static initializer builds the info and
 * team components once, when the class loads. The constructor stacks them into grid panels, wires
 * the authors link to show or hide the scrolling pane, and starts a background thread that
 * refreshes the memory line through displayMemory. The `stop` flag that ends that thread is set
 * only in the Ok handler, which the window-closing listener also reaches, so any new way of
 * closing must go through that handler.
 */
package com.quasara.peb.ui.swing.component.overlay;

import com.quasara.peb.ui.swing.common.EditorFactory;
import com.quasara.peb.ui.swing.common.UITools;
import com.quasara.peb.ui.swing.component.label.JLinkLabel;
import com.quasara.peb.ui.swing.component.pane.GScrollingPane;
import com.quasara.peb.ui.swing.component.panel.BasicForm;
import com.quasara.peb.util.GlobalValues;
import com.quasara.peb.util.ImgRes;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.PEBIcon;
import com.quasara.peb.util.StringTools;
import com.quasara.peb.util.os.OsUtil;
import com.quasara.peb.util.version.ApplicationVersion;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.text.html.HTMLDocument;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class AboutDialog extends JDialog {

	/**
	 * Also used by the static initializer, so it must be declared before the static block that
	 * logs through it.
	 */
	private static final Logger log = LogManager.getLogger(AboutDialog.class);

	/**
	 * Components for the upper part of the about tab, in display order; the constructor gives each
	 * one the next grid row.
	 */
	static List<Component> infoData = new ArrayList<Component>();
	/**
	 * Components for the scrolling team section, also in display order; the constructor places
	 * them after infoData.
	 */
	static Component[] teamData;

	/**
	 * Starts hidden and is shown or hidden by the authors link; the Ok handler calls its stop() so
	 * scrolling ends together with the memory thread.
	 */
	private GScrollingPane scrollTeamPanel;

	/**
	 * Its text ends in " ... " while the team section is collapsed and in " :" while it is shown.
	 */
	private JLinkLabel lnkAuthors;
	/**
	 * Created only in debug mode, so it stays null otherwise and displayMemory checks for that.
	 */
	private JLabel lblEditorCache;

	private static Component createSpacer() {
		return Box.createVerticalStrut(5);
	}

	static {

		// Runs once per class load, so localized texts and version values are read at that moment
		// and reused by every dialog created later.
		infoData.add(createSpacer());
		infoData.add(new JLabel(ImgRes.getInstance().getSvgIcon(PEBIcon.PEB.getId(), ImgRes.ICON_LARGE_SIZE, ImgRes.ICON_LARGE_SIZE), SwingConstants.LEFT));
		infoData.add(createSpacer());

		// The label is added in both modes, so the number of rows in the info panel does not
		// depend on debug mode.
		infoData.add(new JLabel(GlobalValues.isDebug ? "<html><font color=red><b>DEBUG MODE AVAILABLE</b></font></html>" : ""));

		infoData.add(new JLabel("<html><b>" + Messages.getString("AboutDialog.AboutPEBDesc") + "</b></html>"));
		infoData.add(new JLabel("   " + Messages.getString("AboutDialog.PEB.desc")));
		// Shows the application version followed by its compile time in parentheses.
		infoData.add(new JLabel("   " + Messages.getString("AboutDialog.AboutVersion") + " : " + ApplicationVersion.getVersion() + " ("
		        + ApplicationVersion.getCompileTime() + ")"));
		infoData.add(new JLabel("   " + Messages.getString("AboutDialog.dev.15.5.0")));
		infoData.add(new JLabel("   ©" + " " + Messages.getString("AboutDialog.copyright") + " 2011"));
		infoData.add(createSpacer());

		// Two-column grid: each region heading spans both columns in its own row, and below it
		// column 0 holds a site or email caption and column 1 the matching link, indented by a
		// 4-pixel left inset.
		JPanel pnl = new JPanel(new GridBagLayout());
		pnl.add(new JLabel("   " + Messages.getString("AboutDialog.infos.text")),
		        new GridBagConstraints(0, 0, 2, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		pnl.add(createSpacer(),
		        new GridBagConstraints(0, 1, 2, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

		pnl.add(new JLabel("   " + Messages.getString("AboutDialog.infos.RW") + ":"),
		        new GridBagConstraints(0, 2, 2, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		pnl.add(new JLabel("       " + Messages.getString("AboutDialog.infos.site") + ":"),
		        new GridBagConstraints(0, 3, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		pnl.add(new JLinkLabel("http://agency-portal.example", "http://agency-portal.example"), new GridBagConstraints(1, 3, 1, 1, 0, 0,
		        GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 4, 0, 0), 0, 0));
		pnl.add(new JLabel("       " + Messages.getString("AboutDialog.infos.email") + ":"),
		        new GridBagConstraints(0, 4, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

		// Builds a mailto URL from the configured support address; if the URL cannot be built, the
		// catch logs the error and puts a link built from the plain text into the same cell, so
		// the row is never left empty.
		try {
			pnl.add(
			        new JLinkLabel(Messages.getString("email.support.wallonie"),
			                new URL("mailto:" + Messages.getString("email.support.wallonie"))),
			        new GridBagConstraints(1, 4, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 4, 0, 0), 0, 0));
		} catch (MalformedURLException e) {
			log.error("Exception caught!", e);
			pnl.add(new JLinkLabel(Messages.getString("email.support.wallonie"), Messages.getString("email.support.wallonie")),
			        new GridBagConstraints(1, 4, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 4, 0, 0), 0, 0));
		}

		pnl.add(createSpacer(),
		        new GridBagConstraints(0, 5, 2, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		pnl.add(new JLabel("   " + Messages.getString("AboutDialog.infos.RBC") + ":"),
		        new GridBagConstraints(0, 6, 2, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		pnl.add(new JLabel("       " + Messages.getString("AboutDialog.infos.site") + ":"),
		        new GridBagConstraints(0, 7, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		pnl.add(new JLinkLabel(Messages.getString("AboutDialog.infos.site.RBC"), Messages.getString("AboutDialog.infos.site.RBC")),
		        new GridBagConstraints(1, 7, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 4, 0, 0), 0, 0));
		pnl.add(new JLabel("       " + Messages.getString("AboutDialog.infos.email") + ":"),
		        new GridBagConstraints(0, 8, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

		try {
			pnl.add(new JLinkLabel(Messages.getString("email.support.bruxelles"),
			        new URL("mailto:" + Messages.getString("email.support.bruxelles"))), new GridBagConstraints(1, 8, 1, 1, 1, 0,
			        GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 4, 0, 0), 0, 0));
		} catch (MalformedURLException e) {
			log.error("Exception caught!", e);
			pnl.add(new JLinkLabel(Messages.getString("email.support.bruxelles"), Messages.getString("email.support.bruxelles")),
			        new GridBagConstraints(1, 8, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 4, 0, 0), 0, 0));
		}

		pnl.add(new JLabel("   " + Messages.getString("AboutDialog.infos.VL") + ":"),
		        new GridBagConstraints(0, 10, 2, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		pnl.add(new JLabel("       " + Messages.getString("AboutDialog.infos.site") + ":"),
		        new GridBagConstraints(0, 11, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		pnl.add(new JLinkLabel(Messages.getString("AboutDialog.infos.site.VL"), Messages.getString("AboutDialog.infos.site.VL")),
		        new GridBagConstraints(1, 11, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 4, 0, 0), 0, 0));
		pnl.add(new JLabel("       " + Messages.getString("AboutDialog.infos.email") + ":"),
		        new GridBagConstraints(0, 12, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

		try {
			pnl.add(new JLinkLabel(Messages.getString("email.support.vlaanderen"),
			        new URL("mailto:" + Messages.getString("email.support.vlaanderen"))), new GridBagConstraints(1, 12, 1, 1, 1, 0,
			        GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 4, 0, 0), 0, 0));
		} catch (MalformedURLException e) {
			log.error("Exception caught!", e);
			pnl.add(new JLinkLabel(Messages.getString("email.support.vlaanderen"), Messages.getString("email.support.vlaanderen")),
			        new GridBagConstraints(1, 12, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 4, 0, 0), 0, 0));
		}

		// The whole contact grid counts as a single entry of infoData and therefore takes a single
		// row in the about panel.
		infoData.add(pnl);
		infoData.add(createSpacer());

		// Region headings are bold HTML labels followed by indented members or departments. The
		// longer lists are HTML tables in a smaller font with two names per row, which keeps the
		// section narrow.
		teamData = new Component[] {

		        new JLabel("<html><b>" + Messages.getString("AboutDialog.team.RW") + ": </b></html>"), new JLabel("   Member 1 (Example Agency)"),
		        new JLabel("   Member 2 (Example Agency)"), new JLabel("   Member 3 (Example Agency)"),
		        new JLabel("   Member 4 (Example Agency)"),
		        new JLabel("   Member 5 (Example Agency)"),
		        new JLabel("   Member 6 (Example Agency)"),
		        new JLabel("   Member 7 (Example University)"), new JLabel("   Facilitateurs PEB Liège (Example Institute)"),
		        new JLabel("   Facilitateurs PEB Mons (Example College)"), createSpacer(),

		        new JLabel("<html><b>" + Messages.getString("AboutDialog.team.RBC") + ": </b></html>"), new JLabel("   " + Messages.getString("AboutDialog.team.RBC.department")), createSpacer(),

		        new JLabel("<html><b>" + Messages.getString("AboutDialog.team.VL") + ": </b></html>"), new JLabel("   " + Messages.getString("AboutDialog.team.VL.department")), createSpacer(),

		        new JLabel("<html><b>" + Messages.getString("team") + " Example Consulting : </b></html>"), new JLabel(
		                "<html><table><font size=\"-2\"><tr><td>&nbsp;&nbsp;&nbsp;Member 8</td><td>&nbsp;&nbsp;&nbsp;Member 9</td></tr>"
		                        + "<tr><td>&nbsp;&nbsp;&nbsp;Member 10</td><td>&nbsp;&nbsp;&nbsp;Member 11</td></tr>"
		                        + "<tr><td>&nbsp;&nbsp;&nbsp;Member 12</td><td>&nbsp;&nbsp;&nbsp;Member 13</td></tr>"
		                        + "<tr><td>&nbsp;&nbsp;&nbsp;Member 14</td><td>&nbsp;&nbsp;&nbsp;Member 15</td></tr></font></table></html>"),

		        new JLabel(Messages.getString("AboutDialog.AvecLaParticipation")), new JLabel(
		                "<html><table><font size=\"-2\"><tr><td>&nbsp;&nbsp;&nbsp;Member 16</td><td>&nbsp;&nbsp;&nbsp;Member 17</td></tr>"
		                        + "<tr><td>&nbsp;&nbsp;&nbsp;Member 18</td><td>&nbsp;&nbsp;&nbsp;Member 19</td></tr>"
		                        + "<tr><td>&nbsp;&nbsp;&nbsp;Member 20</td><td>&nbsp;&nbsp;&nbsp;Member 21</td></tr>"
		                        + "<tr><td>&nbsp;&nbsp;&nbsp;Member 22</td><td>&nbsp;&nbsp;&nbsp;Member 23</td></tr>"
		                        + "<tr><td>&nbsp;&nbsp;&nbsp;Member 24</td><td>&nbsp;&nbsp;&nbsp;Member 25</td></tr>"
		                        + "<tr><td>&nbsp;&nbsp;&nbsp;Member 26</td><td>&nbsp;&nbsp;&nbsp;Member 27</td></tr>"
		                        + "<tr><td>&nbsp;&nbsp;&nbsp;Member 28</td><td>&nbsp;&nbsp;&nbsp;Member 29</td></tr>"
		                        + "<tr><td>&nbsp;&nbsp;&nbsp;Member 30</td><td>&nbsp;&nbsp;&nbsp;Member 31</td></tr>"
		                        + "<tr><td>&nbsp;&nbsp;&nbsp;Member 32</td><td>&nbsp;&nbsp;&nbsp;Member 33</td></tr>"
		                        + "<tr><td>&nbsp;&nbsp;&nbsp;Member 34</td><td>&nbsp;&nbsp;&nbsp;Member 35</td></tr>"
		                        + "<tr><td>&nbsp;&nbsp;&nbsp;Member 36</td><td>&nbsp;&nbsp;&nbsp;Member 37</td></tr>"
		                        + "<tr><td>&nbsp;&nbsp;&nbsp;Member 38</td><td>&nbsp;&nbsp;&nbsp;Member 39</td></tr>"
		                        + "<tr><td>&nbsp;&nbsp;&nbsp;Member 40</td><td>&nbsp;&nbsp;&nbsp;Member 41</td></tr>"
		                        + "<tr><td>&nbsp;&nbsp;&nbsp;Member 42</td><td>&nbsp;&nbsp;&nbsp;Member 43</td></tr>"
		                        + "<tr><td>&nbsp;&nbsp;&nbsp;Member 44</td><td>&nbsp;&nbsp;&nbsp;Member 45</td></tr>"
		                        + "<tr><td>&nbsp;&nbsp;&nbsp;Member 46</td><td>&nbsp;&nbsp;&nbsp;Member 47</td></tr>"
		                        + "<tr><td>&nbsp;&nbsp;&nbsp;Member 48</td><td>&nbsp;&nbsp;&nbsp;Member 49</td></tr>"
		                        + "<tr><td>&nbsp;&nbsp;&nbsp;Member 50</td><td>&nbsp;&nbsp;&nbsp;Member 51</td></tr>"
		                        + "<tr><td>&nbsp;&nbsp;&nbsp;Member 52</td><td>&nbsp;&nbsp;&nbsp;Member 53</td></tr>"
		                        + "<tr><td>&nbsp;&nbsp;&nbsp;Member 54</td><td>&nbsp;&nbsp;&nbsp;Member 55</td></tr>"
		                        + "<tr><td>&nbsp;&nbsp;&nbsp;Member 56</td><td>&nbsp;&nbsp;&nbsp;Member 57</td></tr>"
		                        + "<tr><td>&nbsp;&nbsp;&nbsp;Member 58</td><td>&nbsp;&nbsp;&nbsp;Member 59</td></tr>"
		                        + "<tr><td>&nbsp;&nbsp;&nbsp;Member 60</td></tr></font></table></html>"), createSpacer(),

		        new JLabel("<html><b>" + Messages.getString("team") + " Example Lab</b> &nbsp;(Modeleur-3D)</html>"), new JLabel(
		                "<html><table><font size=\"-2\"><tr><td>&nbsp;&nbsp;&nbsp;Member 61</td><td>&nbsp;&nbsp;&nbsp;Member 62</td></tr>"
		                        + "<tr><td>&nbsp;&nbsp;&nbsp;Member 63</td><td>&nbsp;&nbsp;&nbsp;Member 64</td></tr>"
		                        + "<tr><td>&nbsp;&nbsp;&nbsp;Member 65</td></tr></font></table></html>"),

		        createSpacer() };

	}

	/**
	 * Content of the second tab; it is wrapped in a JScrollPane when the tab is added.
	 */
	private JPanel pnlInfo;
	/**
	 * Created at field initialization, before createInfoPanel adds it and before the memory thread
	 * first writes to it.
	 */
	private JLabel labelMemory = new JLabel();
	/**
	 * Read by the memory thread's loop and set to true by the Ok handler; the same field also
	 * serves as the monitor for wait and notify.
	 */
	private Boolean stop = Boolean.FALSE;

	public AboutDialog(Frame parent) {
		// The last argument makes the dialog non-modal.
		super(parent, Messages.getString("AboutPEB"), false);

		setLayout(new BorderLayout());

		// TABBED PANE
		JTabbedPane tbtPane = new JTabbedPane(JTabbedPane.TOP);

		JPanel pnlAbout = new JPanel(new BorderLayout());
		JPanel pnlAboutPeb = new JPanel(new GridBagLayout());
		// Using getComponentCount() as gridy puts each component in the next free row. The 12
		// entries of infoData fill rows 0 to 11, and the authors link added just after lands in
		// row 12.
		for (Component s : infoData) {
			pnlAboutPeb.add(s, new GridBagConstraints(1, pnlAboutPeb.getComponentCount(), 1, 1, 1, 0, GridBagConstraints.WEST,
			        GridBagConstraints.HORIZONTAL, new Insets(2, 20, 2, 2), 0, 0));
		}

		// Reads isVisible() before flipping it. When the pane is shown it stops scrolling and
		// collapses the label text; when it is hidden it expands the text and restarts scrolling
		// first. The last line then reverses the visibility.
		ActionListener authorListener = (e) -> {
			if (scrollTeamPanel.isVisible()) {
				scrollTeamPanel.stop();
				lnkAuthors.setText(Messages.getString("AboutPeb.AboutAuthors") + " ... ");
			} else {
				lnkAuthors.setText(Messages.getString("AboutPeb.AboutAuthors") + " :");
				scrollTeamPanel.restart();
			}
			scrollTeamPanel.setVisible(!scrollTeamPanel.isVisible());
		};

		// The listener refers to scrollTeamPanel, which is assigned further down; that is fine
		// because the listener only runs on a click after the constructor has finished.
		lnkAuthors = new JLinkLabel(Messages.getString("AboutPeb.AboutAuthors") + " ... ", authorListener);
		lnkAuthors.setToolTipText(Messages.getStringTip("AboutPeb.AboutAuthors"));
		pnlAboutPeb.add(lnkAuthors,
		        new GridBagConstraints(1, pnlAboutPeb.getComponentCount(), 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
		                new Insets(2, 20, 10, 2), 0, 0));

		JPanel pnlTeam = new JPanel(new GridBagLayout());
		for (Component s : teamData) {
			pnlTeam.add(s, new GridBagConstraints(1, pnlTeam.getComponentCount(), 1, 1, 1, 0, GridBagConstraints.WEST,
			        GridBagConstraints.HORIZONTAL, new Insets(2, 20, 2, 2), 0, 0));
		}

		// An HTML text pane holds the localized licence text, so that text can contain markup.
		JTextPane label = new JTextPane();
		label.setContentType("text/html");
		Font font = UIManager.getFont("Panel.font");
		Color bgColor = UIManager.getColor("Panel.background");
		// Copies the look-and-feel panel font into a CSS body rule, so the HTML matches the plain
		// labels; for example, a 12-point panel font yields font-size: 12pt.
		String bodyRule = "body { font-family: " + font.getFamily() + "; " + "font-size: " + font.getSize() + "pt; }";
		((HTMLDocument) label.getDocument()).getStyleSheet().addRule(bodyRule);
		// Giving the pane the panel background color makes it blend in with the surrounding
		// labels.
		label.setBackground(bgColor);
		label.setMinimumSize(new Dimension(430, 300));
		label.setText(Messages.getString("AboutDialog.licences"));

		pnlTeam.add(label,
		        new GridBagConstraints(1, pnlTeam.getComponentCount(), 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
		                new Insets(2, 20, 2, 2), 0, 0));

		// A fixed 430 by 1400 preferred size gives the scrolling pane a tall, known content height
		// regardless of how the HTML lays out.
		pnlTeam.setPreferredSize(new Dimension(430, 1400));

		// Created hidden, so the about tab first shows only the info block and the collapsed
		// authors link.
		scrollTeamPanel = new GScrollingPane(pnlTeam, false, 350);
		scrollTeamPanel.setVisible(false);

		pnlAbout.add(pnlAboutPeb, BorderLayout.NORTH);
		pnlAbout.add(scrollTeamPanel, BorderLayout.CENTER);

		pnlInfo = createInfoPanel();

		tbtPane.addTab(Messages.getString("AboutPEB"), pnlAbout);
		tbtPane.addTab(Messages.getString("AboutInfo"), new JScrollPane(pnlInfo));

		getContentPane().add(tbtPane, BorderLayout.CENTER);

		// Command Panel - Ok
		JPanel pnlCmd = new JPanel();
		JButton cmdok = new JButton("Ok");
		pnlCmd.add(cmdok);
		// Sets the flag before notifying so the memory thread sees true when its loop next checks,
		// then stops the scrolling and hides the dialog.
		cmdok.addActionListener(evt -> {
			// setInvisible
			stop = true;
			scrollTeamPanel.stop();
			synchronized (stop) {
				stop.notify();
			}
			setVisible(false);
		});
		getContentPane().add(pnlCmd, BorderLayout.SOUTH);
		getRootPane().setDefaultButton(cmdok);
		// The window's close button ends the memory thread and the scrolling as Ok does.
		addWindowListener(new WindowAdapter() {
			// Routing through doClick keeps a single shutdown path for the Ok button and the
			// window's close button.
			@Override
			public void windowClosing(WindowEvent e) {
				cmdok.doClick();
			}
		});

		// The size is set before the centering call.
		setSize(570, 650);
		UITools.centerFrame(this);

		// THREAD SHOW MEMORY
		Thread th = new Thread(() -> {
			// Each pass refreshes the memory text and then waits up to MEMORY_DISPLAY_TIMEOUT
			// milliseconds. An interrupt is only logged and the loop continues, so the thread ends
			// only once stop reads true at the loop check.
			while (!stop) {
				displayMemory();
				try {
					synchronized (stop) {
						stop.wait(MEMORY_DISPLAY_TIMEOUT);
					}
				} catch (InterruptedException e) {
					log.error("Exception caught!", e);
				}
			}
		});

		// Started as the last step of the constructor, after createInfoPanel has created
		// labelMemory's panel and, in debug mode, lblEditorCache.
		th.start();
	}

	/**
	 * Builds the second tab from BasicForm sections in this order: Java, System, Memory, the log
	 * links, an optional debug line, and a final filler. When a system property is unset, the
	 * string concatenation shows the text null in that label.
	 */
	private JPanel createInfoPanel() {
		// Informations
		BasicForm pnlInfo = new BasicForm("AboutInfo");

		// JAVA
		BasicForm pnlJava = new BasicForm("AboutInfo.Java", Messages.getString("AboutInfo.Java"));
		pnlJava.addGui(new JLabel(
		        Messages.getString("AboutInfo.Name") + " : " + System.getProperty("java.runtime.name") + " (" + System.getProperty("java.vm.name") + ")"));
		pnlJava.addGui(new JLabel(Messages.getString("AboutInfo.Version") + " : " + System.getProperty("java.version")));
		pnlJava.addGui(new JLabel(Messages.getString("AboutInfo.Vendor") + " : " + System.getProperty("java.vendor")));
		pnlJava.addGui(new JLabel(Messages.getString("AboutInfo.Class.Version") + " : " + System.getProperty("java.class.version")));
		pnlJava.addGui(new JLabel(Messages.getString("AboutInfo.JavaHome") + " : " + System.getProperty("java.home")));

		// SYSTEM
		BasicForm pnlSys = new BasicForm("AboutInfo.System", Messages.getString("AboutInfo.System"));
		pnlSys.addGui(new JLabel(Messages.getString("AboutInfo.OS") + " : " + OsUtil.CURRENT_OS_NAME));
		pnlSys.addGui(new JLabel(Messages.getString("AboutInfo.Architecture") + " : " + System.getProperty("os.arch")));
		pnlSys.addGui(new JLabel(Messages.getString("AboutInfo.Version") + " : " + System.getProperty("os.version")));
		pnlSys.addGui(new JLabel(Messages.getString("AboutInfo.Update") + " : " + System.getProperty("sun.os.patch.level")));

		// MEMORY
		BasicForm pnlMem = new BasicForm("AboutInfo.Memory", Messages.getString("AboutInfo.Memory"));
		pnlMem.addGui(labelMemory);

		JPanel pnlCmd = new JPanel();
		JButton cmdGC = new JButton(Messages.getString("AboutDialog.RunGarbageCollection"));
		cmdGC.setToolTipText(Messages.getString("AboutInfo.MemoryDesc"));
		pnlCmd.add(cmdGC);
		// Runs garbage collection and refreshes the memory line at once, instead of waiting up to
		// five seconds for the background thread.
		cmdGC.addActionListener(evt -> {
			System.gc();
			displayMemory();
		});
		pnlMem.addGui(pnlCmd, new Insets(2, 2, 0, 2));

		pnlInfo.addGui(pnlJava);
		pnlInfo.addGui(pnlSys);
		pnlInfo.addGui(pnlMem);

		// LOG
		JPanel pnl = new JPanel(new GridBagLayout());
		// The file name is appended directly to LOG_DIR_PATH, so that value must already end with
		// a path separator.
		File logFile = new File(GlobalValues.LOG_DIR_PATH + "peb.log");
		JLinkLabel log = new JLinkLabel(Messages.getString("AboutInfo.log"), e -> OsUtil.viewFile(logFile));
		pnl.add(log, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));

		// A read-only text field shows the log path so the user can select and copy it.
		JTextField lblPath = new JTextField(logFile.getPath());
		lblPath.setEditable(false);
		pnl.add(lblPath, new GridBagConstraints(1, 0, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));

		// Add link for the formula's log in the administration profile
		if (GlobalValues.isAdministration) {
			// This file is resolved against the process working directory, unlike the main log,
			// which uses LOG_DIR_PATH.
			File formulasFile = new File(System.getProperty("user.dir") + File.separator + "attribute-usage-formula.log");
			JLinkLabel formulasLog = new JLinkLabel(Messages.getString("AboutInfo.formulaLog"), e -> OsUtil.viewFile(formulasFile));
			pnl.add(formulasLog, new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));

			JTextField lblFormulaPath = new JTextField(formulasFile.getPath());
			lblFormulaPath.setEditable(false);
			pnl.add(lblFormulaPath, new GridBagConstraints(1, 1, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
			        new Insets(2, 2, 2, 2), 0, 0));
		}

		pnlInfo.addGui(pnl);

		if (GlobalValues.isDebug) {
			// Records the editor cache count at build time; displayMemory rewrites this text on
			// every refresh.
			lblEditorCache = new JLabel(String.format("%d AttributeEditor in EditorCache",EditorFactory.getItemsCount()));
			pnlInfo.addGui(lblEditorCache);
		}

		// The filler takes the remaining space, so the sections stay at the top of the scroll
		// pane.
		pnlInfo.addFiller();
		return pnlInfo;
	}

	/**
	 * Interpreted in milliseconds by Object.wait, so the memory line refreshes about every five
	 * seconds.
	 */
	private static final int MEMORY_DISPLAY_TIMEOUT = 5000;

	/**
	 * Called both from the background thread and from the garbage-collection button.
	 */
	private void displayMemory() {
		// MEMORY
		Runtime rt = Runtime.getRuntime();

		StringBuilder sb = new StringBuilder();
		// Passes free, total and maximum heap sizes, converted to readable sizes, as the three
		// arguments of the localized format.
		sb.append(Messages.getString("AboutDialog.Memory", StringTools.convertByteToDataSize(rt.freeMemory()), StringTools.convertByteToDataSize(rt.totalMemory()),
		        StringTools.convertByteToDataSize(rt.maxMemory())));
		labelMemory.setText(sb.toString());

		// Both conditions are checked because the label exists only if createInfoPanel ran in
		// debug mode.
		if (GlobalValues.isDebug && lblEditorCache != null) {
			lblEditorCache.setText(String.format("%d AttributeEditor in EditorCache",EditorFactory.getItemsCount()));
		}
	}

	/**
	 * Show dialog with no parent frame
	 */
	public static void showDialog() {
		showDialog(null);
	}

	/**
	 * Creates a new dialog on every call; as it is non-modal, setVisible returns at once and the
	 * caller goes on while the dialog stays open.
	 */
	public static void showDialog(Frame frame) {
		JDialog f = new AboutDialog(frame);
		f.setModal(false);
		f.setVisible(true);
	}
}
