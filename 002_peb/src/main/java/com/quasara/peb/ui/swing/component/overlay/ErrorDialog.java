/*
 * Shows an error or message dialog with an icon, a main text area, a toggleable detail area and an
 * OK button that disposes it. Content comes either from a plain text and description, or from a
 * ValidationException whose errors are turned into message and detail lines. The static
 * showErrorDialog overloads build a dialog, set its modality and optional title, center it and
 * show it. The layout is built lazily by getJContentPane. toggleHideDetails hides or shows the
 * detail area and changes the dialog height by the remembered height of that area.
 */
package com.quasara.peb.ui.swing.component.overlay;

import com.quasara.peb.ui.swing.common.UITools;
import com.quasara.peb.util.ImgRes;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.PEBIcon;
import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.util.validation.ValidationException;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;

public class ErrorDialog extends JDialog {

	/**
	 * Selects which PEBIcon setIcon puts on the icon label.
	 */
	public static enum ICON_TYPE {
		WARNING_ICON, ERROR_ICON, QUESTION_ICON, INFORMATION_ICON;
	}

	private JPanel contentPane = null;

	private JToggleButton cmdDetails = null;
	private JLabel lblIcon = null;
	private JScrollPane scrollTxtError = null;
	private JScrollPane scrollDetailedError = null;
	private JButton cmdOk = null;

	private JTextArea txtErrors = null;
	private JTextArea txtDetailedErrors = null;
	/**
	 * Height removed when the detail area was last hidden and added back when it is shown; stays 0
	 * until the first toggle sets it.
	 */
	private int lastDetailedErrorHeigth = 0;

	/**
	 * Leaves the detail area visible at the start; only the ValidationException constructor folds
	 * it through toggleHideDetails.
	 */
	ErrorDialog(Frame owner, String text, String description) {
		super(owner);
		initialize();
		setTitle(Messages.getString("ErrorDialog.Title"));

		// With no description the Details toggle is hidden, so the detail area can no longer be
		// folded by the user.
		if (description == null) {
			cmdDetails.setVisible(false);
		}
		txtDetailedErrors.setText(description);
		txtErrors.setText(text);
		
	}

	public ErrorDialog(Frame owner, String text) {
		this(owner, text, null);
	}

	public ErrorDialog(Frame owner, String text, String description,
			ICON_TYPE it) {
		this(owner, text, description);
		setIcon(it);
	}

	/**
	 * Builds the texts from the exception's errors: one line per error in the main area, and a
	 * detail line for each error that has a detail text of its own.
	 */
	public ErrorDialog(Frame owner, ValidationException vex, ICON_TYPE icon) {
		super(owner);
		initialize();
		setTitle( Messages.getString("ErrorDialog.Title") );
		List<ValidationError> lstVe =null;
		// A null exception, a null list or an empty list all leave both text areas as built and
		// hide the Details toggle.
		if(vex == null || 
				(lstVe=vex.getValidationErrors())==null ||
				lstVe.size()<=0 )
		{
			cmdDetails.setVisible(false);
		}else{
			for(ValidationError ve:lstVe)
			{
				txtErrors.append(Messages.getErrorString(ve)+"\n");
				String str = Messages.getDetailledErrorString(ve);
				System.out.append("Detailled error="+str+"\n");
				// The detail lookup returns the error code itself when there is no detail text;
				// any such error hides the Details toggle, even if other errors added detail
				// lines.
				if( !str.equals(ve.getErrorCode()) )
				{
					txtDetailedErrors.append(str + "\n");
				}else{	
					cmdDetails.setVisible(false);
				}
			}
			txtErrors.setWrapStyleWord(true);
			txtDetailedErrors.setWrapStyleWord(true);
		}
		setIcon(icon);
		// Folds the detail area away at start: its height is still 0, so 80 px is removed and the
		// 324 px dialog becomes 244 px tall.
		toggleHideDetails();
	}
	
	/**
	 * Modal, so the call blocks until OK disposes the dialog.
	 */
	public static void showErrorDialog(Frame owner, String text, String description){

		ErrorDialog ed = new ErrorDialog( owner,text,description);
		ed.setModal(true);
		UITools.centerFrame(ed);
		ed.setVisible(true);
	}
	
	public static void showErrorDialog(Frame owner, String text, String description,ICON_TYPE iconType){

		ErrorDialog ed = new ErrorDialog( owner,text,description,iconType);
		ed.setModal(true);
		UITools.centerFrame(ed);
		ed.setVisible(true);
	}
	
	/**
	 * A null dialogTitle keeps the default title set in the constructor.
	 */
	public static void showErrorDialog(Frame owner, String text, String description,ICON_TYPE iconType, String dialogTitle){

		ErrorDialog ed = new ErrorDialog( owner,text,description,iconType);
		ed.setModal(true);
		if (dialogTitle!=null)
			ed.setTitle( dialogTitle );
		UITools.centerFrame(ed);
		ed.setVisible(true);
	}
	
	public static void showErrorDialog(Frame owner, String text, String description,ICON_TYPE iconType, boolean modal){

		ErrorDialog ed = new ErrorDialog( owner,text,description,iconType);
		ed.setModal(modal);
		UITools.centerFrame(ed);
		ed.setVisible(true);
	}
	
	public static void showErrorDialog(Frame owner, String text, String description,ICON_TYPE iconType,String dialogTitle, boolean modal){

		ErrorDialog ed = new ErrorDialog( owner,text,description,iconType);
		ed.setModal(modal);
		if (dialogTitle!=null)
			ed.setTitle( dialogTitle );
		UITools.centerFrame(ed);
		ed.setVisible(true);
	}
	
	
	public static void showErrorDialog(Frame owner, ValidationException vex, ICON_TYPE iconType,String dialogTitle, boolean modal){

		ErrorDialog ed = new ErrorDialog( owner, vex, iconType);
		ed.setModal(modal);
		if (dialogTitle!=null)
			ed.setTitle( dialogTitle );
		UITools.centerFrame(ed);
		ed.setVisible(true);
	}
	
	/**
	 * Shortcut for a modal validation dialog with the error icon and the default title.
	 */
	public static void showErrorDialog(Frame owner,ValidationException valEx){

		ErrorDialog ed = new ErrorDialog( owner, valEx,ICON_TYPE.ERROR_ICON);
		ed.setModal(true);
		UITools.centerFrame(ed);
		ed.setVisible(true);
	}
	
	
	/**
	 * Flips the details area and changes the height by the height the details area last occupied,
	 * insets included, or by 80 px when it has not been laid out yet. The same amount is used to
	 * shrink and to grow again.
	 */
	public void toggleHideDetails() {

		// The 80 px default is used when the area has never been measured, as happens in the
		// ValidationException constructor before layout.
		if(lastDetailedErrorHeigth==0){
			lastDetailedErrorHeigth = 80;
		}
		// Measures only while the area is visible and laid out; for example a 120 px area with 4
		// px top and bottom insets stores 128, so hiding turns 324 into 196 and showing gives 324
		// again.
		if(scrollDetailedError.isVisible() && scrollDetailedError.getHeight() > 0){
			// The insets come from the area's GridBagConstraints, so the stored amount matches the
			// space the layout frees.
			Insets in = ((GridBagLayout) contentPane.getLayout()).getConstraints(scrollDetailedError).insets;
			lastDetailedErrorHeigth = scrollDetailedError.getHeight() + in.top + in.bottom;
		}
			
			scrollDetailedError.setVisible(!scrollDetailedError.isVisible());
			
			if(!scrollDetailedError.isVisible()){
				setSize(getSize().width, getSize().height - lastDetailedErrorHeigth);
			}
			else{
				setSize(getSize().width, getSize().height + lastDetailedErrorHeigth);
			}
			// Re-lays out the content pane for the new visibility and size.
			validate();
	}

	/**
	 * {@code modal} true to show the dialog modally, false otherwise
	 */
	public void showDialog(boolean modal) {
		// Modality is set before setVisible, because a modal dialog blocks inside setVisible until
		// it is closed.
		setModal(modal);
		UITools.centerFrame(this);
		this.setVisible(true);
	}
	
	private void setIcon(ICON_TYPE it) {
		String ico = null;
		switch (it) {
		case WARNING_ICON:
			ico = PEBIcon.METAL_WARNING.getId() ;
			break;
		case ERROR_ICON:
			ico = PEBIcon.METAL_ERROR.getId() ;
			break;
		case QUESTION_ICON:
			ico = PEBIcon.METAL_QUESTION.getId() ;
			break;
		case INFORMATION_ICON:
			ico = PEBIcon.METAL_INFO.getId() ;
			break;
		// Unreachable for the four enum values; if it ran, ico would stay null and the label would
		// keep its placeholder text without an icon.
		default:
			break;
		}
		if (ico != null)
			lblIcon.setIcon(ImgRes.getIcon(ico));
	}

	/**
	 * This method initializes this
	 * 
	 * @return void
	 */
	private void initialize() {
		// The fixed 566 x 324 size is the base that toggleHideDetails grows and shrinks; resizing
		// is disabled so the user cannot change it.
		this.setContentPane(getJContentPane());
		this.setSize(566, 324);
		this.setResizable(false);
	}

	/**
	 * This method initializes jContentPane
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJContentPane() {
		// Builds the panel only once; later calls return the same panel, so the text areas and
		// buttons are created exactly once per dialog.
		if (contentPane == null) {
			GridBagConstraints gbcCmdOk = new GridBagConstraints();
			gbcCmdOk.gridx = 0;
			// Grid: icon at column 0 row 0, main text at column 1 row 0, Details toggle at row 1,
			// detail area at row 2, and OK at row 3 spanning all columns.
			gbcCmdOk.gridwidth = 3;
			gbcCmdOk.insets = new Insets(10, 10, 10, 10);
			gbcCmdOk.gridy = 3;
			GridBagConstraints gbcScrollDetailedError = new GridBagConstraints();
			gbcScrollDetailedError.fill = GridBagConstraints.BOTH;
			gbcScrollDetailedError.gridy = 2;
			gbcScrollDetailedError.weightx = 1.0;
			gbcScrollDetailedError.weighty = 1.0;
			gbcScrollDetailedError.insets = new Insets(4, 4, 4, 4);
			gbcScrollDetailedError.gridx = 1;
			GridBagConstraints gbcScrollError = new GridBagConstraints();
			gbcScrollError.fill = GridBagConstraints.BOTH;
			gbcScrollError.gridy = 0;
			gbcScrollError.weightx = 1.0;
			// With no vertical weight the main text area stays at its 80 px preferred height, and
			// all extra height goes to the detail area, which has weighty 1.
			gbcScrollError.weighty = 0.0;
			gbcScrollError.insets = new Insets(4, 4, 4, 4);
			gbcScrollError.anchor = GridBagConstraints.NORTH;
			gbcScrollError.gridx = 1;
			GridBagConstraints gbcIcon = new GridBagConstraints();
			gbcIcon.gridx = 0;
			gbcIcon.gridy = 0;
			gbcIcon.anchor = GridBagConstraints.NORTH;
			gbcIcon.insets = new Insets(20, 14, 5, 10);
			lblIcon = new JLabel();
			// A single space gives the label a height before an icon is set; setIcon adds the icon
			// next to this text.
			lblIcon.setText(" ");
			GridBagConstraints gbcCmdDetails = new GridBagConstraints();
			gbcCmdDetails.gridx = 1;
			gbcCmdDetails.anchor = GridBagConstraints.NORTHEAST;
			gbcCmdDetails.insets = new Insets(4, 4, 4, 20);
			gbcCmdDetails.gridy = 1;
			txtErrors= new JTextArea();
			txtErrors.setBackground(SystemColor.control);
			txtErrors.setEditable(false);
			txtErrors.setLineWrap(true);
			txtErrors.setBorder(null);
			scrollTxtError = new JScrollPane();
			scrollTxtError.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
			// The width of 490 px nearly fills the 566 px dialog next to the icon column; the 80
			// px minimum keeps the message visible when the dialog is short.
			scrollTxtError.setPreferredSize(new Dimension(490, 80));
			scrollTxtError.setMinimumSize(new Dimension(21, 80));
			scrollTxtError.setViewportView(txtErrors);
			scrollTxtError.setBackground(SystemColor.control);
			scrollTxtError.setBorder(null);
			txtDetailedErrors = new JTextArea();
			// Placeholder text, replaced by setText or appended to by the constructors.
			txtDetailedErrors.setText(" ");
			txtDetailedErrors.setLineWrap(true);
			txtDetailedErrors.setBackground(SystemColor.control);
			scrollDetailedError = new JScrollPane();
			scrollDetailedError.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
			scrollDetailedError.setViewportView(txtDetailedErrors);
			scrollDetailedError.setBackground(SystemColor.control);
			scrollDetailedError.setBorder(null);
			cmdOk = new JButton();
			cmdOk.setText(Messages.getString("ErrorDialog.OKButtonText"));
			cmdOk.setPreferredSize(new Dimension(60, 24));
			cmdOk.setMargin(new Insets(2, 12, 2, 12));
			cmdOk.setMinimumSize(new Dimension(50, 24));
			cmdOk.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					dispose();
				}
			});
			cmdDetails = new JToggleButton();
			cmdDetails.setText(Messages.getString("ErrorDialog.DetailsButtonText"));
			cmdDetails.setMinimumSize(new Dimension(86, 24));
			cmdDetails.setPreferredSize(new Dimension(86, 24));
			cmdDetails.setFont(new Font("Dialog", Font.PLAIN, 12));
			cmdDetails.setMaximumSize(new Dimension(86, 26));
			// The toggle's selected state is not read; each click flips the detail area from its
			// current visibility.
			cmdDetails.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					toggleHideDetails();
				}
			});
			contentPane = new JPanel();
			contentPane.setLayout(new GridBagLayout());
			contentPane.setBackground(SystemColor.control);
			contentPane.setBackground(SystemColor.control);
			contentPane.setSize(new Dimension(430, 117));
			contentPane.add(lblIcon, gbcIcon);
			contentPane.add(cmdDetails, gbcCmdDetails);
			contentPane.add(scrollTxtError, gbcScrollError);
			contentPane.add(scrollDetailedError, gbcScrollDetailedError);
			contentPane.add(cmdOk, gbcCmdOk);
		}
		return contentPane;
	}

}
