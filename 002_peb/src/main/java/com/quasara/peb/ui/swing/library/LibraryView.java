/*
 * Lays out a library browser panel in which pnlResult holds the search view at the top and the
 * result view in the centre. The four-argument constructor puts pnlResult on the right of a split
 * pane with the category view on the left; when the split pane is narrower than 300 pixels, the
 * right side is taken out. The three-argument constructor shows pnlResult alone with no split
 * pane, so setLibraryCategoryView and showLibrarySelection rely on the four-argument constructor
 * having been used.
 */
package com.quasara.peb.ui.swing.library;

import java.awt.BorderLayout;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import javax.swing.JPanel;
import javax.swing.JSplitPane;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class LibraryView extends JPanel {

	private static final Logger log = LogManager.getLogger(LibraryView.class);
	
	/*
	 * UI Components
	 */
	private JSplitPane splitPane = null;
	
	private LibraryController controller;

	/**
	 * Shared container for the search view (NORTH) and result view (CENTER); the split pane adds
	 * and removes it as its right component.
	 */
	private JPanel pnlResult = new JPanel(new BorderLayout());
	private LibraryCategoryView libraryCategoryView;
	private LibrarySearchView librarySearchView;
	private LibraryResultView libraryResultView;
	

	public LibraryView(LibraryController controller, LibrarySearchView librarySearchView, LibraryResultView libraryResultView, LibraryCategoryView libraryCategoryView) {
		this.controller = controller;

		initialize();
		setLibrarySearchView(librarySearchView);
		setLibraryResultView(libraryResultView);
		setLibraryCategoryView(libraryCategoryView);
	}

	public LibraryView(LibraryController controller, LibrarySearchView librarySearchView, LibraryResultView libraryResultView) {
		this.controller = controller;

		initializeNoSplitPane();
		setLibrarySearchView(librarySearchView);
		setLibraryResultView(libraryResultView);
	}
	
	
	/**
	 * This method initializes this
	 */
	private void initialize() {
		this.setFont(getFont().deriveFont(10f));
		this.setLayout(new BorderLayout());
		this.add(getSplitPane(), BorderLayout.CENTER);
	}

	private void initializeNoSplitPane() {
		this.setFont(getFont().deriveFont(10f));
		this.setLayout(new BorderLayout());
		this.add(pnlResult, BorderLayout.CENTER);
	}
	
	/**
	 * This method initializes splitPane	
	 * @return javax.swing.JSplitPane	
	 */
	private JSplitPane getSplitPane() {
		// Created once; later calls return the same split pane.
		if (splitPane == null) {
			splitPane = new JSplitPane();
			splitPane.setDividerSize(6);
			splitPane.setOneTouchExpandable(true);
			splitPane.setContinuousLayout(false);
			// Only the right side is set here; the category view is set as the left component
			// later by setLibraryCategoryView.
			splitPane.setRightComponent(pnlResult);
			splitPane.addComponentListener(new ComponentListener() {
				@Override
				public void componentResized(ComponentEvent e) {
					checkSplitPaneSize();
				}				
				@Override
				public void componentMoved(ComponentEvent e) {
				}				
				@Override
				public void componentHidden(ComponentEvent e) {				
				}				
				@Override
				public void componentShown(ComponentEvent e) {
					checkSplitPaneSize();
				}
			});
		}
		return splitPane;
	}

	public void setLibraryCategoryView(LibraryCategoryView catView) {
		this.libraryCategoryView = catView;
		splitPane.setLeftComponent(libraryCategoryView);
	}

	/**
	 * Removes the previous result view first so that a second call swaps it rather than adding
	 * another one.
	 */
	public void setLibraryResultView(LibraryResultView lbrv) {
		if (this.libraryResultView != null) {
			pnlResult.remove(this.libraryResultView);			
		}
		this.libraryResultView = lbrv;
		pnlResult.add(this.libraryResultView, BorderLayout.CENTER);
	}

	/**
	 * Removes the previous search view first, keeping a single component in the NORTH region.
	 */
	public void setLibrarySearchView(LibrarySearchView searchView) {
		if (this.librarySearchView != null) {
			pnlResult.remove(this.librarySearchView);			
		}
		this.librarySearchView = searchView;
		pnlResult.add(this.librarySearchView, BorderLayout.NORTH);
	}

	public void showLibrarySelection() {
		libraryCategoryView.showLibrarySelection();
	}
	
	/**
	 * Example: at width 250 the right side is removed, the divider becomes 1 pixel and one-touch
	 * expansion is turned off; resizing to 300 or more puts pnlResult back with a 6-pixel divider.
	 */
	private void checkSplitPaneSize() {
		if (splitPane.getWidth() < 300) {
			// too small, don't display the search and result panel
			splitPane.setDividerSize(1);
			splitPane.setRightComponent(null);
			splitPane.setOneTouchExpandable(false);
		}
		else {
			splitPane.setDividerSize(6);
			splitPane.setRightComponent(pnlResult);
			splitPane.setOneTouchExpandable(true);
		}
	}

}
