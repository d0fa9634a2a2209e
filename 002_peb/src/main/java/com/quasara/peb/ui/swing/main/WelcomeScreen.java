/*
 * Builds the start page shown when no project is open: a welcome column on the left with a
 * background image, and a right column of titled frames with links for projects, database
 * libraries, bundled examples and application settings. Every link hands its work to the
 * MainFrameController passed in at construction. Dropped files, recent-file links and example
 * links all go through the same file handler, which opens only existing ".peb" files and reports
 * anything else as an error. The recent-file list is built once at construction, and
 * refreshRecentFiles rebuilds it in place at the grid row saved for it.
 */
package com.quasara.peb.ui.swing.main;

import com.quasara.peb.model.action.ClickCommand;
import com.quasara.peb.model.libraries.administrative.Participant;
import com.quasara.peb.model.libraries.elements.Material;
import com.quasara.peb.model.libraries.elements.Wall;
import com.quasara.peb.model.libraries.systems.Ventilator;
import com.quasara.peb.model.services.DatabaseServices;
import com.quasara.peb.ui.PebColor;
import com.quasara.peb.ui.swing.clipboard.TextTransferable;
import com.quasara.peb.ui.swing.common.GuiContext;
import com.quasara.peb.ui.swing.common.IconsMap;
import com.quasara.peb.ui.swing.common.PebAction;
import com.quasara.peb.ui.swing.common.UITools;
import com.quasara.peb.ui.swing.component.label.JLinkLabel;
import com.quasara.peb.ui.swing.component.overlay.JCustomToolTip;
import com.quasara.peb.ui.swing.library.LibraryCategoryView;
import com.quasara.peb.util.FileHelper;
import com.quasara.peb.util.FilePropertiesHandler;
import com.quasara.peb.util.ImgRes;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.PEBIcon;
import com.quasara.peb.util.file.ExampleUtil;
import com.quasara.peb.util.file.RecentFileHandler;
import com.quasara.peb.util.swing.SwingUtil;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.util.Properties;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.JToolTip;
import javax.swing.border.TitledBorder;

import net.iharder.dnd.FileDrop;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jdesktop.swingx.VerticalLayout;

public class WelcomeScreen extends JPanel
{
    private static final Logger log = LogManager.getLogger(WelcomeScreen.class);

    private MainFrameController controller;
    /**
     * Shared by most link rows; the 8 pixel left inset indents links inside their titled frames.
     */
    private static final Insets linkInsets = new Insets(2, 8, 2, 2);
    /**
     * Taken from this panel's default font in initialize, so links match the surrounding text.
     */
    private Font linkFont;

    /**
     * File names longer than this are shortened in the recent-file list; see
     * createOpenRecentPanel.
     */
    private static final int MAX_RECENT_FILE_PATH_CHAR = 55;

    private JPanel recentPanel;
    private JLinkLabel lnkOpenRecent;
    private JPanel pnlProject;
    /**
     * Grid row of recentPanel inside pnlProject, kept so refreshRecentFiles can put a rebuilt
     * panel back in the same place.
     */
    private int recentPanelPos;
    /**
     * Used as both minimum and preferred size of the right-hand column, which gets no horizontal
     * weight and so keeps this width.
     */
    private static final Dimension MIN_REC_FILE_SIZE = new Dimension(370, 400);

    private final ImageIcon bckIcon;

    public WelcomeScreen(final MainFrameController controller)
    {
        super(new GridBagLayout());
        bckIcon = ImgRes.getIcon("PEB_opening.jpg");
        this.controller = controller;
        initialize();

        // FileDrop may call back outside the Swing event thread, so the handler is moved onto it
        // before any component or controller is touched.
        new FileDrop(this, files -> SwingUtil.invokeInDispatchThreadIfNeeded(() -> handleFilesDropped(files)));
    }

    private void handleFilesDropped(File[] files)
    {
        // Only the first dropped file is used; other files in the same drop are ignored.
        if (files != null && files.length > 0)
        {
            handleFilesDropped(files[0]);
        }
    }

    private void handleFilesDropped(File file)
    {
        // The extension test is case-insensitive, so "House.PEB" is accepted; the file must also
        // exist on disk.
        if (file != null && file.exists() && file.getName().toLowerCase().endsWith(".peb"))
        {
            controller.getPebProjectHolderController().loadProject(file.getPath());
        }
        else
        {
            UITools.showErrorMsg(GuiContext.instance().getMainFrame(), Messages.getString("WelcomeScreen.InvaliDnDTitle"), Messages.getError("WelcomeScreen.InvaliDnD", new Object[] { file.getName() }));
        }
    }

    /**
     * Lays out two grid cells: the welcome panel at column 0 takes all extra width (weightx 1.0),
     * and the stacked frames at column 1 keep their fixed size.
     */
    private void initialize()
    {
        linkFont = getFont();

        JLabel welcomeLabel = new JLabel(Messages.getString("WelcomeScreen.WelcomeMessage"));
        welcomeLabel.setOpaque(false);
        welcomeLabel.setFont(welcomeLabel.getFont().deriveFont(18f));
        welcomeLabel.setForeground(PebColor.WELCOME_SCREEN_TEXT.getColor());
        welcomeLabel.setMinimumSize(new Dimension(50, 40));

        JPanel welcomePanel = new JPanel(new GridBagLayout());
        welcomePanel.setBackground(PebColor.WELCOME_SCREEN_BACKGROUND.getColor());
        
        JLabel iconBackground = new JLabel(bckIcon);
        
        welcomePanel.add(welcomeLabel,
                         new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(10, 10, 10, 10),
                                                0, 0));

        welcomePanel.add(getDetailedWelcomeComponent(),
                         new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(10, 10, 10, 10), 0, 0));

        // This empty box in row 2 has weighty 1.0 and takes the spare height, keeping the label
        // and text pane at the top.
        welcomePanel.add(Box.createHorizontalBox(),
                         new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

        // The image spans rows 0 to 2 and overlaps the label and text pane. Swing paints the most
        // recently added child first, so the image is drawn underneath, and the non-opaque label
        // and pane let it show through.
        welcomePanel.add(iconBackground,
                		 new GridBagConstraints(0, 0, 1, 3, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        
        JPanel pnlFrames = new JPanel(new VerticalLayout());
        // Kept in a field because refreshRecentFiles removes and re-adds the recent-file panel
        // inside this frame.
        pnlProject = createProjectFrame();
        pnlFrames.add(pnlProject);
        pnlFrames.add(createDatabaseFrame());
        pnlFrames.add(createExampleFrame());
        pnlFrames.add(createApplicationFrame());

        pnlFrames.setMinimumSize(MIN_REC_FILE_SIZE);
        pnlFrames.setPreferredSize(MIN_REC_FILE_SIZE);

        add(welcomePanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(4, 4, 4, 4), 0, 0));
        add(pnlFrames, new GridBagConstraints(1, 0, 1, 1, 0.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(4, 4, 4, 4), 0, 0));
    }


    /**
     * This method returns the detailed welcome message component
     * 
     * @return the component
     */
    private Component getDetailedWelcomeComponent()
    {
        // A non-editable, transparent HTML pane, so whatever text it holds sits over the
        // background image.
        JTextPane lbl = new JTextPane();
        lbl.setContentType("text/html");
        lbl.setText("");
        lbl.setEditable(false);
        lbl.setOpaque(false);
        return lbl;
    }

    /**
     * Holds links to the preferences dialog and to help; a trailing box with weighty 1.0 pushes
     * both links to the top of the frame.
     */
    private JPanel createApplicationFrame()
    {
        JPanel pnl = new JPanel(new GridBagLayout());
        pnl.setBorder(BorderFactory.createTitledBorder(Messages.getString("WelcomeScreen.ApplicationFrame")));

        int pos = 0;

        JLinkLabel lnkConfigure = new JLinkLabel(Messages.getString("ActionEditPreferences"), e -> controller.showPreferences());
        lnkConfigure.setFont(linkFont);
        lnkConfigure.setIcon(PebAction.ActionEditPreferences.getIcon());
        pnl.add(lnkConfigure,
                new GridBagConstraints(0, pos++, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, linkInsets, 0, 0));

        JLinkLabel lnkAide = new JLinkLabel(Messages.getString("WelcomeScreen.ApplicationHelp"), e -> controller.showHelp());
        lnkAide.setFont(linkFont);
        lnkAide.setIcon(PebAction.ActionHelp.getIcon());
        pnl.add(lnkAide, new GridBagConstraints(0, pos++, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, linkInsets, 0, 0));

        pnl.add(Box.createVerticalBox(), new GridBagConstraints(0, pos++, 1, 1, 0.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, linkInsets, 0, 0));

        return pnl;
    }

    /**
     * Rows are numbered with pos as they are added: create, open, the recent toggle, the
     * recent-file panel (its row saved in recentPanelPos), then a filler box.
     */
    private JPanel createProjectFrame()
    {
        JPanel pnl = new JPanel(new GridBagLayout());
        pnl.setBorder(BorderFactory.createTitledBorder(Messages.getString("WelcomeScreen.ProjectFrame")));

        int pos = 0;

        JLinkLabel lnkCreateProject = new JLinkLabel(Messages.getString("WelcomeScreen.ProjectCreate"), e -> controller.getPebProjectHolderController().newProject());
        lnkCreateProject.setFont(linkFont);
        lnkCreateProject.setIcon(PebAction.ActionNew.getIcon());
        pnl.add(lnkCreateProject, new GridBagConstraints(0, pos++, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, linkInsets, 0, 0));

        JLinkLabel lnkOpenProject = new JLinkLabel(Messages.getString("WelcomeScreen.ProjectOpen"), e -> controller.getPebProjectHolderController().loadProject());
        lnkOpenProject.setFont(linkFont);
        lnkOpenProject.setIcon(PebAction.ActionOpen.getIcon());
        pnl.add(lnkOpenProject, new GridBagConstraints(0, pos++, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, linkInsets, 0, 0));

        // Each click flips the visibility of recentPanel and switches the link caption to match.
        // The lambda reads recentPanel only when clicked, and the field is assigned further down
        // in this method.
        lnkOpenRecent = new JLinkLabel(Messages.getString("WelcomeScreen.ProjectOpenRecent"),
                                       e -> {
                                                  recentPanel.setVisible(!recentPanel.isVisible());
                                                  if (recentPanel.isVisible())
                                                  {
                                                      lnkOpenRecent.setTextValue(Messages.getString("WelcomeScreen.ProjectOpenRecent2"));
                                                  }
                                                  else
                                                  {
                                                      lnkOpenRecent.setTextValue(Messages.getString("WelcomeScreen.ProjectOpenRecent"));
                                                  }

                                              });
        lnkOpenRecent.setIcon(PebAction.ActionOpenRecent.getIcon());
        pnl.add(lnkOpenRecent, new GridBagConstraints(0, pos++, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, linkInsets, 0, 0));

        File[] list = RecentFileHandler.getRecentFileList();
        // With no recent files, an empty placeholder panel keeps the row filled and the toggle
        // link is disabled.
        if (list.length > 0)
        {
            recentPanel = createOpenRecentPanel(list);
        }
        else
        {
            recentPanel = new JPanel();
            lnkOpenRecent.setEnabled(false);
        }
        recentPanelPos = pos++;
        pnl.add(recentPanel, new GridBagConstraints(0, recentPanelPos, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, linkInsets, 0, 0));
        // The list starts hidden; the toggle link reveals it.
        recentPanel.setVisible(false);

        lnkOpenRecent.setFont(linkFont);
        pnl.add(Box.createVerticalBox(), new GridBagConstraints(0, pos++, 1, 1, 0.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, linkInsets, 0, 0));

        return pnl;
        
    }

    /**
     * Adds one link per recent file. pos counts only files actually added, so files skipped by the
     * region check do not use up the display limit from
     * RecentFileHandler.getMaxRecentFilesDisplayed.
     */
    private JPanel createOpenRecentPanel(File[] list)
    {
        JPanel pnl = new JPanel(new GridBagLayout());
        int pos = 0;
        for (File file : list)
        {
            if (FileHelper.isRegionCompatibleWithLanguage(file) && (pos < RecentFileHandler.getMaxRecentFilesDisplayed()))
            {

                String tmp = file.getName();
                if (tmp.toLowerCase().endsWith(".peb"))
                {
                    // Strips the extension from its last case-insensitive occurrence, so
                    // "Villa.PEB" is shown as "Villa".
                    tmp = tmp.substring(0, tmp.toLowerCase().lastIndexOf(".peb"));
                }

                if (tmp.length() > MAX_RECENT_FILE_PATH_CHAR)
                {
                    // Keeps the first six characters, then "..." and the tail of the name. For a
                    // 60-character name the tail starts at index 5 + 60 - 55 - 3 = 7.
                    tmp = tmp.substring(0, 6) + "..." + tmp.substring(5 + tmp.length() - MAX_RECENT_FILE_PATH_CHAR - 3);
                }

                // A click goes through the same handler as a drop, so a recent file that was
                // deleted or renamed is reported as an error rather than opened.
                JLinkLabel lnkOpenProject = new JLinkLabel(tmp, e -> handleFilesDropped(file))
                {
                    @Override
                    public JToolTip createToolTip()
                    {
                        return RecentFileUI.createRecentFileToolTip(this, file);
                    }
                };
                // A non-null tooltip text is needed for Swing to show a tooltip at all; the text
                // itself is unused because createToolTip builds the real content.
                lnkOpenProject.setToolTipText(" ");
                lnkOpenProject.setIcon(ImgRes.getIcon(PEBIcon.PAGE));
                // Adds a context-menu entry that copies the full path, since the link shows only a
                // shortened name.
                lnkOpenProject.addMenuAction(Messages.getString("WelcomeScreen.CopyPath"), new ClickCommand()
                {
                    @Override
                    public void execute()
                    {
                        TextTransferable.setClipboardContents(file.getPath());
                    }
                });

                pnl.add(lnkOpenProject, new GridBagConstraints(0, pos++, 1, 1, 1.0, 0.0,
                        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 12, 2, 2), 0, 0));
            }
        }
        return pnl;
    }

    /**
     * Creates the frame containing all examples
     * 
     * @return JPanel
     */
    private JPanel createExampleFrame()
    {
        // Lists bundled examples that pass the region check, each opened through the same handler
        // as dropped files. If ExampleUtil returns null, the frame is left empty.
        JPanel pnl = new JPanel(new GridBagLayout());
        pnl.setBorder(BorderFactory.createTitledBorder(Messages.getString("WelcomeScreen.ExampleFrame")));
        int pos = 0;

        File[] exFiles = ExampleUtil.getAllExample();

        if (exFiles != null)
        {
            for (final File exFile : exFiles)
            {
                // Properties are read before the region check so that the same object can serve
                // both the caption and the tooltip.
                final Properties fileProp = FilePropertiesHandler.getProperties(exFile);
                if (FileHelper.isRegionCompatibleWithLanguage(exFile))
                {
                    // The caption is the "project.name" property when it is present, otherwise the
                    // raw file name with its extension.
                    String name = fileProp.containsKey("project.name") ? (String) fileProp.get("project.name")
                            : exFile.getName();
                    JLinkLabel lnkOpenProject = new JLinkLabel(name, e -> handleFilesDropped(exFile))
                    {
                        @Override
                        public JToolTip createToolTip()
                        {
                            return RecentFileUI.createExampleFileToolTip(this, exFile, fileProp);
                        }
                    };
                    lnkOpenProject.setIcon(ImgRes.getIcon(PEBIcon.PAGE));

                    pnl.add(lnkOpenProject, new GridBagConstraints(0, pos++, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 8,
                            2, 2), 0, 0));
                }
            }
        }

        return pnl;
    }

    /**
     * This method creates the tooltip for the project examples
     * 
     * @param label
     * @param f
     * @return the tooltip
     */
    private JCustomToolTip createExampleFileToolTip(JLabel label, File f)
    {
        // Create the panel of the tooltip
        JPanel toolTip = new JPanel(new GridBagLayout());
        // Add the JLabel showing the name file
        JLabel lblName = new JLabel();
        // The name is wrapped in HTML so the label renders it in bold.
        lblName.setText("<HTML><b>" + f.getName() + "</b>");
        GridBagConstraints gbcName = new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(4, 4, 4, 4), 0, 0);
        toolTip.add(lblName, gbcName);

        // Add the example's description
        GridBagConstraints gbcDesc = new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0);
        // The description is a localized message keyed by "Example." plus the file name. Each line
        // of it becomes its own label.
        BufferedReader br = new BufferedReader(new StringReader(Messages.getString("Example." + f.getName())));
        Vector<String> v = new Vector<String>();
        String line;
        try
        {
            // Reading from a StringReader does not touch the file system; the IOException is still
            // declared, so it is caught and logged, and any lines read before it are kept.
            while ((line = br.readLine()) != null)
            {
                v.addElement(line);
            }
        }
        catch (IOException ex)
        {
            log.error("Exception caught!", ex);
        }
        for (String s : v)
        {
            JLabel lblDesc = new JLabel(s);
            toolTip.add(lblDesc, gbcDesc);
            // gbcDesc is reused for every line, and incrementing gridy stacks the labels downward
            // starting at row 1.
            gbcDesc.gridy++;
        }

        JCustomToolTip jctt = new JCustomToolTip(label, toolTip);

        // Width grows with the number of lines. With three description lines gridy ends at 4,
        // giving a preferred size of 100 by 300.
        jctt.setPreferredSize(new Dimension((gbcDesc.gridy + 1) * 20, 300));

        return jctt;
    }

    /**
     * Holds four links into the library views (elements, systems, materials, participants), each
     * showing the icon of a representative model class.
     */
    private JPanel createDatabaseFrame()
    {
        JPanel pnl = new JPanel(new GridBagLayout());
        String txt=Messages.getString("WelcomeScreen.DatabaseFrame");
        TitledBorder tb = BorderFactory.createTitledBorder(txt);
        pnl.setBorder(tb);
        int pos = 0;

        JLinkLabel lnkDBElements = new JLinkLabel(Messages.getString("WelcomeScreen.DatabaseElements"), e -> {
            // When the database is not connected the click does nothing and gives no message.
            if (DatabaseServices.getInstance().isConnected())
            {
                controller.showLibrary(LibraryCategoryView.LibraryCat.LibraryElement);
            }
        });
        lnkDBElements.setFont(linkFont);
        lnkDBElements.setIcon(IconsMap.getIcon(Wall.class));
        pnl.add(lnkDBElements, new GridBagConstraints(0, pos++, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, linkInsets, 0, 0));

        JLinkLabel lnkDBSystems = new JLinkLabel(Messages.getString("WelcomeScreen.DatabaseSystems"), e -> {
            if (DatabaseServices.getInstance().isConnected())
            {
                controller.showLibrary(LibraryCategoryView.LibraryCat.LibrarySystem);
            }
        });
        lnkDBSystems.setFont(linkFont);
        lnkDBSystems.setIcon(IconsMap.getIcon(Ventilator.class));
        pnl.add(lnkDBSystems, new GridBagConstraints(0, pos++, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, linkInsets, 0, 0));

        JLinkLabel lnkMaterials = new JLinkLabel(Messages.getString("WelcomeScreen.DatabaseMaterials"), e -> {
            if (DatabaseServices.getInstance().isConnected())
            {
                controller.showLibrary(LibraryCategoryView.LibraryCat.LibraryMateriau);
            }
        });
        lnkMaterials.setFont(linkFont);
        lnkMaterials.setIcon(IconsMap.getIcon(Material.class));
        pnl.add(lnkMaterials, new GridBagConstraints(0, pos++, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, linkInsets, 0, 0));

        JLinkLabel lnkDBParticipant = new JLinkLabel(Messages.getString("WelcomeScreen.DatabaseParticipant"), e -> {
            if (DatabaseServices.getInstance().isConnected())
            {
                controller.showLibrary(LibraryCategoryView.LibraryCat.LibraryParticipant);
            }
        });
        lnkDBParticipant.setFont(linkFont);
        lnkDBParticipant.setIcon(IconsMap.getIcon(Participant.class));
        pnl.add(lnkDBParticipant, new GridBagConstraints(0, pos++, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, linkInsets, 0, 0));

        // Filler with weighty 1.0 keeps the four links at the top of the frame.
        pnl.add(Box.createVerticalBox(), new GridBagConstraints(0, pos++, 1, 1, 0.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, linkInsets, 0, 0));

        return pnl;
    }

    /**
     * Refresh the recent file list
     */
    public void refreshRecentFiles()
    {
        // Fetches the list again and replaces the panel at recentPanelPos, so links reflect files
        // opened since the screen was built.
        File[] list = RecentFileHandler.getRecentFileList();

        if (recentPanel != null)
        {
            pnlProject.remove(recentPanel);
        }

        if (list.length > 0)
        {
            pnlProject.remove(recentPanel);
            // The rebuilt panel goes back at the saved row so its position among the project links
            // stays the same.
            recentPanel = createOpenRecentPanel(list);
            pnlProject.add(recentPanel, new GridBagConstraints(0, recentPanelPos, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, linkInsets, 0, 0));
            lnkOpenRecent.setEnabled(true);
        }
        else
        {
            // With an empty list the existing panel stays in place but is cleared, and the toggle
            // link is disabled so it cannot be shown.
            recentPanel.removeAll();
            lnkOpenRecent.setEnabled(false);
        }

        // Components were added or removed after layout, so the container must be validated to lay
        // them out again.
        validate();
    }

}
