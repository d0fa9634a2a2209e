/*
 * Provides a compact material toolbar variant, with export, import, the sync icon and the type
 * field turned off, plus an info icon that opens a read-only viewer for the current material. An
 * `isEditable` flag starts false. A press on the panel, the reference field or the icon sets it
 * true. The icon opens the viewer only if the flag was already true, so the first press only arms
 * it. `viewUserMaterial` opens a modal editor dialog, and `showMaterial` wraps it with automatic
 * result calculation turned off.
 */
package com.quasara.peb.ui.swing.paroi.material;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.libraries.elements.Material;
import com.quasara.peb.model.libraries.elements.MaterialUser;
import com.quasara.peb.ui.PebColor;
import com.quasara.peb.ui.swing.common.GuiContext;
import com.quasara.peb.ui.swing.elementattribute.adapter.AbstractTableAdapter;
import com.quasara.peb.util.ImgRes;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.PEBIcon;
import com.quasara.peb.util.swing.SwingUtil;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.WindowConstants;

@SuppressWarnings("squid:ClassVariableVisibilityCheck")
public class TableDbToolbarMaterialPanel extends DbToolbarMaterialPanel implements MouseListener {

	private final MaterialHolderController holderController;
	private final JLabel cmdInfo;

	public TableDbToolbarMaterialPanel(MaterialSelector editor, MaterialHolderController holderController,
			final Insets toolBarInsets, Insets buttonMargin, final Font customFont, Color selectedBackground,
			EditorContext ctxt) {
		super(editor, toolBarInsets, buttonMargin, ctxt);
		this.isEditable = false;
		this.holderController = holderController;
		this.setToolBarBorder(null);

		setSyncIconVisible(false);

		setCustomFont(customFont);

		// White is passed as the first colour and the selected background as the second; the panel
		// background uses the selected background.
		setColors(PebColor.WHITE.getColor(), selectedBackground);
		setBackground(selectedBackground);

		setExportAllowed(false);
		setCreateMaterialUserAllowed(true);
		setImportMaterialUserAllowed(false);
		setMaterialTypeVisible(false);

		cmdInfo = new JLabel();
		cmdInfo.setIcon(ImgRes.getIcon(PEBIcon.INFO));
		cmdInfo.setToolTipText(Messages.getString("Material.ViewEditInfo"));
		cmdInfo.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				// The check runs before the flag is set, so opening the viewer takes a second
				// press once the panel is armed.
				if (TableDbToolbarMaterialPanel.this.isEditable()) {
					SwingUtil.invokeInDispatchThreadIfNeeded(
							() -> viewMaterial(entity, TableDbToolbarMaterialPanel.this.context));
				}
				isEditable = true;
			}

			@Override
			public void mouseEntered(MouseEvent e) {
				// Both hover handlers set the same icon, so hovering leaves its appearance
				// unchanged.
				cmdInfo.setIcon(ImgRes.getIcon(PEBIcon.INFO));
			}

			@Override
			public void mouseExited(MouseEvent e) {
				cmdInfo.setIcon(ImgRes.getIcon(PEBIcon.INFO));
			}
		});
		addComponent(cmdInfo);
		// The panel listens to itself and to the reference field so that a press on either arms
		// the info icon.
		this.referenceNameField.addMouseListener(this);
		this.addMouseListener(this);
	}

	@Override
	protected JLabel createToolBarLabel() {
		// No label is supplied for the toolbar.
		return null;
	}

	public void showMaterial(MaterialUser materialUser, EditorContext context) {
		// The dialog is modal, so `viewUserMaterial` blocks until it closes; auto-calculation
		// stays off for the whole editing session and is re-enabled afterwards.
		GuiContext.instance().getResultController().setAutoCalcDisabled(true);
		viewUserMaterial(materialUser, context);
		GuiContext.instance().getResultController().setAutoCalcDisabled(false, false);
	}

	public void viewUserMaterial(MaterialUser materialUser, EditorContext context) {
		// The dialog is modal and is titled with the material type's display value.
		final JDialog frame = new JDialog(GuiContext.instance().getMainFrame(),
				AbstractTableAdapter.getDisplayValue(materialUser, ElementAttributes.MATERIAL_TYPE,
						ElementAttributes.class), true);
		frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		final MaterialAttributeEditor materialEditor = new MaterialAttributeEditor(this.holderController, materialUser, false,
				context);

		JButton okButton = new JButton(Messages.getString("ok"));
		// Closing through OK disposes the dialog, which fires `windowClosed` below just as the
		// window's own close does.
		okButton.addActionListener((ActionEvent e) -> frame.dispose());

		JPanel cmdPanel = new JPanel();
		cmdPanel.add(okButton);
		materialEditor.addGui(cmdPanel);

		materialEditor.addFiller();
		frame.setContentPane(new JScrollPane(materialEditor));
		frame.setSize(800, 550);
		frame.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosed(WindowEvent e) {
				// Calls `removeNotify` on the editor once the dialog is disposed.
				materialEditor.removeNotify();
			}
		});
		frame.setLocationRelativeTo(GuiContext.instance().getMainFrame());
		frame.setVisible(true);
	}

	public void viewMaterial(Material material, EditorContext context) {
		final JDialog frame = new JDialog(GuiContext.instance().getMainFrame(),
				AbstractTableAdapter.getDisplayValue(material, ElementAttributes.MATERIAL_TYPE,
						ElementAttributes.class), true);

		MaterialAttributeViewer mav = new MaterialAttributeViewer(material, context);
		frame.setContentPane(new JScrollPane(mav));
		frame.pack();
		// `setSize` runs after `pack`, so the dialog is always 550 by 250 regardless of its
		// content.
		frame.setSize(550, 250);
		frame.setLocationRelativeTo(GuiContext.instance().getMainFrame());
		frame.setVisible(true);
	}

	@Override
	public void setReferenceNameField() {
		// User materials show their `toString` text and refresh the sync status; other materials
		// use the parent's behaviour.
		if (entity != null && entity instanceof MaterialUser) {
			referenceNameField.setText(entity.toString());
			updateSyncStatus();
		} else {
			super.setReferenceNameField();
		}
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		// unused

	}

	@Override
	public void mousePressed(MouseEvent e) {
		// Any press on the panel or the reference field arms the info icon.
		this.isEditable = true;
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		// unused

	}

	@Override
	public void mouseEntered(MouseEvent e) {
		// unused

	}

	@Override
	public void mouseExited(MouseEvent e) {
		// unused
	}

}
