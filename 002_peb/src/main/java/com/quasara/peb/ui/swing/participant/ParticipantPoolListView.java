/*
 * Shows every participant of the current project's administration in a filterable table, under a
 * tips bar with a keyword filter and above a new-participant button. Double-clicking a row opens
 * the participant editor. Deleting a row asks for confirmation, then removes the participant from
 * the administration, cleans it globally and sends a change notification. While the view is in the
 * component hierarchy, it listens for Participant changes and rebuilds itself completely through
 * initialize() on each one.
 */
package com.quasara.peb.ui.swing.participant;

import com.quasara.peb.model.action.ClickCommand;
import com.quasara.peb.model.administrative.Administration;
import com.quasara.peb.model.administrative.services.ParticipantService;
import com.quasara.peb.model.core.IElement;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.libraries.administrative.Participant;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.notification.AttributeChangeListener;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.ui.PebColor;
import com.quasara.peb.ui.swing.action.TableClickCommand;
import com.quasara.peb.ui.swing.common.GuiContext;
import com.quasara.peb.ui.swing.common.PebAction;
import com.quasara.peb.ui.swing.common.UITools;
import com.quasara.peb.ui.swing.component.data.table.GuiTableView;
import com.quasara.peb.ui.swing.component.data.table.TableCommand;
import com.quasara.peb.ui.swing.component.data.table.filter.LibraryFilter;
import com.quasara.peb.ui.swing.component.label.InformationLabel;
import com.quasara.peb.ui.swing.component.panel.BasicForm;
import com.quasara.peb.ui.swing.elementattribute.adapter.ITableAdapter;
import com.quasara.peb.ui.swing.elementattribute.table.GuiTableListFactory;
import com.quasara.peb.ui.swing.participant.participanteditor.ParticipantEditor;
import com.quasara.peb.util.ImgRes;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.PEBIcon;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Collections;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class ParticipantPoolListView extends BasicForm implements AttributeChangeListener {

	private GuiTableView<Participant> tableView = null;
	private ITableAdapter<Participant> tableAdapter = null;
	private JTextField keywordField;
	private JButton filterButton;
	private BasicForm tableViewPanel;
	/**
	 * Captured once when the view is built; when it is null, the view shows only the tips and
	 * filter bar.
	 */
	private final Administration entity = EnergyStructureModel.getInstance().getProject().getAdministration();

	/**
	 * Zero top and bottom, 2 pixels left and right.
	 */
	private static final Insets INSETS_2_2 = new Insets(0, 2, 0, 2);
	/**
	 * 15 pixels on the left to space the filter widgets apart, 2 on the right.
	 */
	private static final Insets INSETS_2_15 = new Insets(0, 15, 0, 2);

	public ParticipantPoolListView() {
		super("");
		initialize();
	}

	public void initialize() {
		// Clears all children first, so repeated calls from attributeChanged rebuild the panel
		// instead of stacking copies.
		removeAll();
		setLayout(new GridBagLayout());

		// The filter bar is rebuilt on every call with a new keyword field, so any typed keyword
		// is lost when the view is rebuilt.
		buildFilterPannel();

		if (entity != null) {
			tableViewPanel = new BasicForm("");

			addGui(tableViewPanel);
			// tableViewPanel must exist before this call, because buildParticipantListPanel
			// empties and refills it.
			buildParticipantListPanel();


			JPanel buttonPanel = new JPanel(new GridBagLayout());

			JButton newParticipantButton = new JButton();
			UITools.setButtonForAction(newParticipantButton, PebAction.ActionNewParticipant);
			newParticipantButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// No participant is passed, so the editor opens for a new one.
					ParticipantEditor.showParticipantEditorForm(null, null, false);
				}

			});

			// Under the 2015-or-later regulation, the button shows only an ADD icon and sits on
			// the west; before that it keeps its text with a USER icon and sits on the east.
			if(VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2015()) {
				newParticipantButton.setIcon(ImgRes.getIcon(PEBIcon.ADD));
				newParticipantButton.setText("");

				buttonPanel.add(newParticipantButton, new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, nullInsets, 0, 0));
			}
			else {
				newParticipantButton.setIcon(ImgRes.getIcon(PEBIcon.USER));

				buttonPanel.add(newParticipantButton, new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, nullInsets, 0, 0));
			}

			addGui(buttonPanel);
			addFiller();
		}
	}

	public GuiTableView getTableView() {
		return tableView;
	}

	/**
	 * Lays out one row of label, keyword field, filter button, clear button and a trailing box in
	 * columns 0 to 4 inside the tips panel.
	 */
	private void buildFilterPannel() {
		BasicForm tipsPanel = new BasicForm("Project.AllParticipants.Border.tips",Messages.getString("Project.AllParticipants.Border.tips"));
		InformationLabel allParticipantTips = new InformationLabel("Project.Participants.allParticipant.Tips");
		allParticipantTips.setOpaque(true);
		allParticipantTips.setBackground(PebColor.YELLOW.getColor());
		tipsPanel.addGui(allParticipantTips);

		BasicForm filterPanel = new BasicForm("");

		int index = 0;
		keywordField = new JTextField(20);
		keywordField.addKeyListener(new KeyAdapter() {
			@Override public void keyPressed(KeyEvent e) {
				if(e.getKeyCode() == KeyEvent.VK_ENTER){
					// filterButton is assigned a few lines below; the listener reads it only when
					// a key is pressed, after construction, so Enter behaves like clicking Filter.
					filterButton.doClick();
				}
			}
		});

		filterButton = new JButton(Messages.getString("Dashboard.Welcome.History.Filter.Button"));
		filterButton.addActionListener(new ActionListener() {
			@Override public void actionPerformed(ActionEvent e) { buildParticipantListPanel(); }});

		JButton clearFilterButton = new JButton();
		clearFilterButton.setIcon(ImgRes.getIcon(PEBIcon.RESET));
		clearFilterButton.addActionListener(new ActionListener() {
			@Override public void actionPerformed(ActionEvent e) { clearFilter(); }});


		filterPanel.addGui(new JLabel(Messages.getString("Dashboard.Welcome.History.Filter.Keyword") + ":"), new GridBagConstraints(index++, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, INSETS_2_15, 0, 0));
		filterPanel.addGui(keywordField, new GridBagConstraints(index++, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, INSETS_2_2, 0, 0));

		filterPanel.addGui(filterButton, new GridBagConstraints(index++, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, INSETS_2_15, 0, 0));
		filterPanel.addGui(clearFilterButton, new GridBagConstraints(index++, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, INSETS_2_15, 0, 0));

		// The box takes weight 0.5 against the field's 1.0, so extra width is split 2:1; 300 extra
		// pixels give the field 200 and the box 100.
		filterPanel.addGui(Box.createHorizontalBox(), new GridBagConstraints(index, 0, 1, 1, 0.5, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, INSETS_2_2, 0, 0));

		tipsPanel.addGui(filterPanel);
		addGui(tipsPanel);
	}

	/**
	 * Rebuilds only the table inside tableViewPanel, reading the current keyword text. It returns
	 * early with no administration, which is also the only case where tableViewPanel is never
	 * created.
	 */
	public void buildParticipantListPanel() {
		if (entity == null) {
			return;
		}
		this.tableViewPanel.removeAll();

		// The adapter is made once and reused across rebuilds.
		if (tableAdapter == null) {
			tableAdapter = GuiTableListFactory.getTableAdapter(Participant.class, true);
		}

		// A non-empty keyword such as "dup" becomes a single LibraryFilter with that pattern; an
		// empty keyword passes null, and the full list is shown.
		tableView = guiTableViewBuilder(tableAdapter, entity.getParticipants())
				.insideScrollPane(true).preferredScrollpaneSize(270)
				.deleteCommand(getDeleteCommand())
				.doubleClickCommand(getDoubleClickCommand())
				.reorderable(false)
				.columnControlVisible(false)
				.libraryFilters(!keywordField.getText().isEmpty() ? Collections.singletonList(LibraryFilter.builder().pattern(keywordField.getText()).build()) : null)
				.build();

		tableViewPanel.addGui(tableView);
		tableViewPanel.addFiller();

		tableView.showlist();

		// A light-blue field and packed columns signal an active filter; white means none.
		if(!keywordField.getText().isEmpty()) {
			tableView.packAll();
			keywordField.setBackground(PebColor.LIGHT_BLUE.getColor());
		} else {
			keywordField.setBackground(PebColor.BACKGROUND_WHITE.getColor());
		}

		// The layout is revalidated because the table component was replaced after the panel was
		// shown.
		revalidate();
	}


	/**
	 * return DoubleClick Command, association with the external Participant Editor
	 */
	private ClickCommand getDoubleClickCommand() {
		// A null selection is ignored; otherwise the participant opens in the external editor.
		return new TableClickCommand() {
			@Override
			public void execute(Object selectedObject) {
				Participant participant = (Participant) selectedObject;
				if (participant != null) {
					ParticipantEditor.showParticipantEditorForm(participant, null, false);
				}
			};
		};
	}
	/**
	 * return Delete Command
	 */
	private TableCommand getDeleteCommand() {
		return new TableCommand(PebAction.ActionDeleteTableRow) {
			@Override
			public void execute(Object selectedObject) {
				// The dialog defaults to No, and any answer other than Yes, including closing the
				// dialog, cancels the delete.
				if (JOptionPane.showOptionDialog(GuiContext.instance().getMainFrame(), Messages.getString("DeleteParticipantWarning"), Messages.getString("DeleteParticipantTitle"), JOptionPane.YES_NO_OPTION,
						JOptionPane.WARNING_MESSAGE, null, UITools.YES_NO_OPTIONS, UITools.NO_OPTION) != JOptionPane.YES_OPTION) {
					return;
				}
				Participant participant = (Participant) selectedObject;
				// The participant is removed from the administration, cleaned globally and
				// announced, in that order; the notification carries a null attribute.
				entity.remove(participant);
				ParticipantService.getInstance().cleanGlobalParticipant(participant);
				AttributeChangeHandler.instance().notifyAttributeChangeListener(participant, null);
			};
		};
	}

	public void clearFilter() {
		keywordField.setText("");
		buildParticipantListPanel();
	}

	/**
	 * to highLight the Participant when editing in the external Participant Editor.
	 */
	@Override public boolean highLightGuiAttribute(IElement element, String attributeName) {
		// Matches any attribute name with this prefix: "participantList" and "participantList.3"
		// both highlight, "name" does not.
		return attributeName.startsWith("participantList");
	}

	@Override public void attributeChanged(Object object, Object attribute) { initialize();	}
	@Override public void addNotify() {
		// Registration follows the component's presence on screen, so a removed view stops
		// rebuilding on Participant changes.
		AttributeChangeHandler.instance().registerAttributeChangeListener(this,Participant.class);
		super.addNotify();
	}
	@Override public void removeNotify() {
		AttributeChangeHandler.instance().removeAttributeChangeHandler(this);
		super.removeNotify();
	}
}
