package com.quasara.peb.ui.swing.help;

import com.quasara.peb.ui.swing.clipboard.TextTransferable;
import com.quasara.peb.ui.swing.common.UIHighLightingService;
import com.quasara.peb.ui.swing.common.UITools;
import com.quasara.peb.ui.swing.component.label.JHyperlinkLabel;
import com.quasara.peb.ui.swing.elementattribute.editor.AEAttributeEditor;
import com.quasara.peb.util.GlobalValues;
import com.quasara.peb.util.ImgRes;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.StringTools;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;
import javax.swing.Timer;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * 
 * Help view display
 *    - element name
 *    - attribute name
 *    - description
 *    - image
 * 
 * In debug mode, double clicking the attribute name
 * copies it to the clipboard
 * 
 */
public class HelpView extends JPanel implements Scrollable {
	private static final Logger log = LogManager.getLogger(HelpView.class);
	/**
	 * Label for the introduction
	 */
	private JLabel titleLabel;
	/**
	 * Attribut description
	 */
	private JHyperlinkLabel descArea;
	/**
	 * panel for search field 
	 */
	private JPanel searchPanel;

	/**
	 * search field
	 */
	private JTextField txtSearch;

	/**
	 * Les marges est les écarts utilisés pour separer Les composants 
	 */
	private Insets insets = new Insets(2,4,2,2);
	
	/**
	 * label to display Reference
	 */
	private JLabel refLabel;
	
	/**
	 * Label to display image description if exists
	 */
	private JLabel descImage = new JLabel();
	/**
	 * Images to display for description
	 */
	private String[] images = null;
	/**
	 * return the display index in images array
	 */
	private int imageIndex = 0;
	/**
	 * Rotation time in milliseconds, if more than one image is
	 * load, allows to change image every IMAGE_DELAY
	 */
	private static final int IMAGE_DELAY = 5000; // 5 sec 
	/**
	 * The timer for autochange image
	 */
	private Timer imageTimer = null;

	/**
	 * label to display attribute name
	 */
	private JLabel attrLabel = new JLabel();
	
	/**
	 * Icon currently displayed
	 */
	private ImageIcon currentIcon;
	
	/**
	 * Font for reference and attribute label
	 */
	private Font smallFont;

	/**
	 * Panel for title if not display search field
	 */
	private JPanel titlePanel;

	/**
	 * Constructor
	 */
	public HelpView() {
		setLayout(new GridBagLayout());
		titlePanel = new JPanel(new GridBagLayout());
		JLabel lblTitle = new JLabel(Messages.getString("MainFrame.ToolTitleHelp")); //$NON-NLS-1$
		lblTitle.setFont(lblTitle.getFont().deriveFont(Font.BOLD));
		titlePanel.add(lblTitle, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
		titlePanel.add(new JSeparator(SwingConstants.HORIZONTAL), new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
		smallFont = new Font("SansSerif", Font.PLAIN, 9); //$NON-NLS-1$
		titleLabel = new JLabel(Messages.getString("Help.Desc")); //$NON-NLS-1$
		descArea = new JHyperlinkLabel(Messages.getString("Help.Desc"),getBackground()); //$NON-NLS-1$
		searchPanel = createSearchPanel();
		// The search panel and the title panel share grid cell (0,0). setSearchVisible shows
		// exactly one of them, and the search panel is shown by default.
		add(searchPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH,
				GridBagConstraints.HORIZONTAL, insets, 0, 0));
		add(titlePanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH,
				GridBagConstraints.HORIZONTAL, insets, 0, 0));
		titlePanel.setVisible(false);
		add(titleLabel, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, insets, 0, 0));

		JScrollPane pane = new JScrollPane(descArea);
		pane.setBorder(BorderFactory.createEmptyBorder());
		pane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		// A weighty of 10 against the filler's 1.0 at row 5 gives most of the spare height to the
		// description. The filler keeps the reference and attribute labels at the bottom.
		add(pane, new GridBagConstraints(0, 3, 1, 1, 1.0, 10.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
				insets, 0, 0));
		add(descImage, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.NONE, insets, 0, 0));
		refLabel = new JLabel();
		refLabel.setFont(smallFont.deriveFont(8.5f));
		titleLabel.setVisible(false);
		add(Box.createVerticalBox(), new GridBagConstraints(0, 5, 1, 1, 0.0, 1.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		add(refLabel, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHWEST,
				GridBagConstraints.HORIZONTAL, insets, 0, 0));
		attrLabel.setFont(smallFont.deriveFont(8.5f));
		attrLabel.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// Only in debug mode, a double click copies the attribute name to the clipboard.
				if (GlobalValues.isDebug && e.getClickCount() == 2) {
					TextTransferable.setClipboardContents(attrLabel.getText());
				}
			}
		});
		add(attrLabel, new GridBagConstraints(0, 7, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHWEST,
				GridBagConstraints.HORIZONTAL, insets, 0, 0));
		addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent evt) {
				Component c = (Component) evt.getSource();
				Dimension newSize = c.getSize();
				// Rescales the current icon to the new panel size on each resize.
				resizeImage(newSize);
			}
		});
	}
	
	/**
	 * @param val visible
	 */
	public void setSearchVisible(boolean val) {
		searchPanel.setVisible(val);
		titlePanel.setVisible(!val);
	}
	
	/**
	 * Resize the displayed image
	 * 
	 * @param newSize
	 */
	private void resizeImage(Dimension newSize) {
		UITools.installImage(descImage, currentIcon, newSize,insets);
	}
	
	/**
	 * Helper to create the search panel
	 * 
	 * @return the created panel and its fields
	 */
	private JPanel createSearchPanel() {
		JPanel pnl = new JPanel(new GridBagLayout());
		pnl.add(new JLabel(Messages.getString("HelpView.recherche")), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, //$NON-NLS-1$
				GridBagConstraints.WEST, GridBagConstraints.NONE, insets, 0, 0));

		txtSearch = new JTextField();
		txtSearch.setFont(getFont().deriveFont(8.5f));
		txtSearch.addKeyListener(new KeyAdapter() {
			/**
			 * 
			 * @see java.awt.event.KeyAdapter#keyTyped(java.awt.event.KeyEvent)
			 */
			@Override
			public void keyTyped(KeyEvent e) {
				// Highlights are cleared on every key, even when no search follows.
				UIHighLightingService.getInstance().clearHighlightedFields();
				// keyTyped runs before the field contains the typed character, so a letter or
				// digit is appended by hand. For example, "a" plus a typed "b" searches "ab". A
				// one-character field with a non-alphanumeric key triggers no search.
				if (txtSearch.getText() != null && txtSearch.getText().compareTo("") != 0 //$NON-NLS-1$
						&& (txtSearch.getText().length() >= 2 || Character.isLetterOrDigit(e.getKeyChar()))) {
					String tmp = Character.isLetterOrDigit(e.getKeyChar()) ? txtSearch.getText() + e.getKeyChar() : txtSearch.getText();
					AEAttributeEditor.instance().search(tmp);
				}
			}
		});
		pnl.add(txtSearch, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, insets, 0, 0));
		// SOUS PANNEAU RECHERCHE
		pnl.add(new JSeparator(SwingConstants.HORIZONTAL),
				new GridBagConstraints(0, 1, 2, 1, 1.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
						new Insets(2, 2, 2, 2), 0, 0));
		return pnl;
	}

	/**
	 * display a title and the description
	 * 
	 * @param title
	 * @param text
	 */
	public void display(String title, String text) {
		setHelpData(title, text);
		// The running timer is not stopped here. Its next tick finds images null, hides the label
		// and stops itself.
		images = null;
		descImage.setVisible(false);
	}

	/**
	 * display a title, the description and an image. 
	 * The image is rotated if several image path are provided
	 * @param title title
	 * @param text description
	 * @param imagesPath image path
	 */
	public void display(String title, String text, String[] imagesPath) {
		setHelpData(title, text);
		images = imagesPath;
		// Restarting at index 0 makes the first image show immediately, and the timer then rotates
		// through the rest.
		imageIndex = 0;
		showNextImage();
		updateImageTimer();
	}

	/**
	 * Set a timer for image change if imagesPath is longer then one
	 */
	private void updateImageTimer() {
		if (images != null && images.length > 1) {

			if (imageTimer != null && imageTimer.isRunning())
				imageTimer.stop();
			// Each call to updateImageTimer with two or more images replaces the timer, so every
			// image stays 5 seconds from the moment it was shown.
			imageTimer = new Timer(IMAGE_DELAY, (e) -> showNextImage());

			imageTimer.start();
		} else {
			if (imageTimer != null && imageTimer.isRunning())
				imageTimer.stop();
			imageTimer = null;
		}
	}

	/**
	 * Set the Title and the description
	 * Manage the visibility
	 * 
	 * @param title
	 * @param text
	 */
	private void setHelpData(String title, String text) {
		if (title != null) {
			// A title that already starts with <html> is used as is. Any other title is encoded
			// and wrapped so the JLabel renders it as HTML.
			titleLabel.setText(title.startsWith("<html>") ? title : "<html>" + StringTools.encodeHTML(title) + "</html>"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
		if (text != null) {
			descArea.setText(text);
		}
		// A null title or text hides its component but keeps the previous text in it.
		titleLabel.setVisible(title != null);
		descArea.setVisible(text != null);
		// The caret goes back to 0 so a new description starts at its top.
		descArea.setCaretPosition(0);
	}

	/**
	 * @param images image path
	 */
	public void setImages(String[] images) {
		// This only stores the array. The index and the shown image are unchanged until the next
		// timer tick.
		this.images = images;
	}

	/**
	 * Display the next image
	 */
	private void showNextImage() {
		if (images != null && images.length > 0) {
			// The post-increment leaves imageIndex on the next image. With 3 images the order is
			// 0, 1, 2, 0.
			if (imageIndex >= images.length)
				imageIndex = 0;
			currentIcon=ImgRes.getIcon(images[imageIndex++]);
			// Uses the panel size at display time. componentResized rescales the image later.
			UITools.installImage(descImage, currentIcon, getSize(), insets);
			descImage.setVisible(true);
		} else {
			descImage.setVisible(false);
		}
		// With zero or one image this stops and drops the timer. With more it restarts it.
		updateImageTimer();
	}

	/**
	 * display the reference
	 * @param ref
	 */
	public void setReference(String ref) {
		// Visibility is re-evaluated from isDebug on every call, so the reference shows only in
		// debug mode.
		refLabel.setVisible(GlobalValues.isDebug);
		if (ref == null)
			refLabel.setText(""); //$NON-NLS-1$
		else
			refLabel.setText(ref);
	}

	/**
	 * Update the label with the given attributeName if debug is enabled
	 * 
	 * @param attributeName
	 *            to display
	 */
	public void setAttributeName(String attributeName) {
		// As for the reference, the attribute name is shown only in debug mode.
		attrLabel.setVisible(GlobalValues.isDebug);
		if (attributeName == null)
			attrLabel.setText(""); //$NON-NLS-1$
		else
			attrLabel.setText(attributeName);
	}

	/**
	 * @see javax.swing.Scrollable#getPreferredScrollableViewportSize()
	 * @return preferredsize
	 */
	@Override
	public Dimension getPreferredScrollableViewportSize() {
		return getPreferredSize();
	}

	/**
	 * 
	 * @see javax.swing.Scrollable#getScrollableUnitIncrement(java.awt.Rectangle, int, int)
	 * @return ScrollBarUnitIncrement
	 */
	@Override
	public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
		return GlobalValues.ScrollBarUnitIncrement;
	}

	/**
	 * 
	 * @see javax.swing.Scrollable#getScrollableBlockIncrement(java.awt.Rectangle, int, int)
	 * @return ScrollBarUnitIncrement * 2
	 */
	@Override
	public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
		return GlobalValues.ScrollBarUnitIncrement * 2;
	}

	/**
	 * 
	 * @see javax.swing.Scrollable#getScrollableTracksViewportWidth()
	 * @return true
	 */
	@Override
	public boolean getScrollableTracksViewportWidth() {
		return true;
	}

	/**
	 * 
	 * @see javax.swing.Scrollable#getScrollableTracksViewportHeight()
	 * @return false
	 */
	@Override
	public boolean getScrollableTracksViewportHeight() {
		return false;
	}

	/**
	 * clear view
	 */
	public void clear() {
		// Hides the title, description and image and empties the reference. The attribute name is
		// left as it was.
		display(null, null);
		setReference(null);
	}

}
