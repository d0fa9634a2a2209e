/*
 * Builds a single-column panel that shows one library list at a time: a caption on top, eight
 * LibraryElementListSelector lists stacked below it, and eight category buttons at the bottom. A
 * button press goes through actionPerformed to selectLibrary. selectLibrary hides every list,
 * highlights the chosen button, shows its list and records it as currentLib, then passes that
 * list's selected entry, or its first item, to selectionChanged. selectionChanged forwards an
 * entry that is a Class to the LibraryController, which resets its filter and displays the result.
 * The visible category is saved to the application properties in removeNotify and restored by
 * showLibrarySelection, and refreshLibraryCategories narrows or widens the classes each list
 * offers depending on whether a project library is the current context.
 */
package com.quasara.peb.ui.swing.library;

import com.quasara.peb.model.core.AbstractConstructiveNode;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.systems.MixedProductionSystem;
import com.quasara.peb.model.core.systems.OnDemandVentilationEPBD;
import com.quasara.peb.model.core.systems.tech.ET_HeatProductionSystem;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.libraries.LibraryImporterExporter;
import com.quasara.peb.model.libraries.elements.AbstractUserElement;
import com.quasara.peb.model.libraries.elements.AirtightnessMeasureComponent;
import com.quasara.peb.model.libraries.elements.Frame;
import com.quasara.peb.model.libraries.elements.Glass;
import com.quasara.peb.model.libraries.elements.Material;
import com.quasara.peb.model.libraries.elements.MaterialDRT;
import com.quasara.peb.model.libraries.elements.MaterialEPBD;
import com.quasara.peb.model.libraries.elements.MaterialUser;
import com.quasara.peb.model.libraries.elements.Protection;
import com.quasara.peb.model.libraries.elements.ProtectionComponent;
import com.quasara.peb.model.libraries.elements.ProtectionComponentEPBD;
import com.quasara.peb.model.libraries.openingsVentilation.AbstractOpeningVentilation;
import com.quasara.peb.model.libraries.openingsVentilation.AlimentationReglableOpening;
import com.quasara.peb.model.libraries.openingsVentilation.AlimentationReglableOpeningEPBD;
import com.quasara.peb.model.libraries.openingsVentilation.EvacuationReglableOpening;
import com.quasara.peb.model.libraries.openingsVentilation.TransferOpening;
import com.quasara.peb.model.libraries.systems.AbstractSystem;
import com.quasara.peb.model.libraries.systems.ColdProductionSystem;
import com.quasara.peb.model.libraries.systems.HeatExchanger;
import com.quasara.peb.model.libraries.systems.HeatExchangerEPBD;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.libraries.systems.Light;
import com.quasara.peb.model.libraries.systems.OnDemandVentilation;
import com.quasara.peb.model.libraries.systems.Ventilator;
import com.quasara.peb.model.libraries.systems.VentilatorEPBD;
import com.quasara.peb.model.services.DatabaseServices;
import com.quasara.peb.ui.PebColor;
import com.quasara.peb.ui.swing.common.GuiContext;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.PropertiesHandler;
import com.quasara.peb.util.swing.SwingUtil;

import java.awt.Cursor;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class LibraryCategoryView extends JPanel implements ActionListener {
	/**
	 * One list per category, each built once by its getPnlLib method during initialize; they must
	 * exist before selectLibrary, refreshLibraryCategories or removeNotify run, since those
	 * methods dereference them directly.
	 */
	private LibraryElementListSelector<Material> pnlLibMateriau;
	private LibraryElementListSelector<AbstractSystem> pnlLibSystem;
	private LibraryElementListSelector<AbstractElement> pnlLibElement;
	private LibraryElementListSelector<AbstractElement> pnlLibParticipant;
	private LibraryElementListSelector<AbstractElement> pnlLibAirtightnessMeasurements;
	private LibraryElementListSelector<AbstractConstructiveNode> pnlLibConstructiveNode;
	private LibraryElementListSelector<AbstractOpeningVentilation> pnlLibOpeningVentilation;
	private LibraryElementListSelector<AbstractUserElement> pnlLibParoiElements;

	/**
	 * Handed to every list selector when it is built, and used by selectionChanged to reset the
	 * filter and display the chosen category.
	 */
	private final LibraryController controller;

	/**
	 * Zero insets shared by all category buttons, so they sit flush against one another in their
	 * rows.
	 */
	private final Insets nullInsets = new Insets(0, 0, 0, 0);
	/**
	 * Category buttons; actionPerformed maps each one by identity to a LibraryCat, and
	 * selectLibrary paints the active one blue and the others black.
	 */
	private JButton cmdLibraryElement;
	private JButton cmdLibrarySystem;
	private JButton cmdLibraryMateriau;
	private JButton cmdLibraryParticipant;
	private JButton cmdLibraryOpeningVentilation;
	private JButton cmdLibraryConstructiveNode;
	private JButton cmdLibraryParoiElements;
	private JButton cmdLibraryAirtightnessMeasurements;

	// Properties
	private static final String LAST_LIBRARY_VISIBLE = "library.lastLibrayVisible";

	/**
	 * Caption above the lists; prepareCurrentSelection copies the active button's text into it. It
	 * starts as a single space so the row has text to lay out before any category is chosen.
	 */
	private final JLabel lblCurrentLibrary = new JLabel(" ");

	private final Insets cmdMargin = new Insets(2, 2, 2, 2);

	/**
	 * Bold 11-point variant of this panel's own font, shared by the caption and all eight buttons.
	 */
	private Font libraryButtonFont;

	/**
	 * The list currently shown, or null until the first selectLibrary call. It is a raw type
	 * because it holds lists of different element types.
	 */
	private LibraryElementListSelector currentLib = null;
	/**
	 * Next free GridBag row. initialize increments it after each add, so the caption takes row 0,
	 * the lists rows 1 to 8, and the buttons rows 9 to 16.
	 */
	private int indexGridY = 0;

	public LibraryCategoryView(LibraryController controller) {
		this.controller = controller;
		// The font must be set before initialize, which applies it to the caption and the buttons.
		libraryButtonFont = getFont().deriveFont(Font.BOLD, 11);
		initialize();
	}

	private void initialize() {
		setLayout(new GridBagLayout());

		lblCurrentLibrary.setFont(libraryButtonFont);
		add(lblCurrentLibrary, new GridBagConstraints(0, indexGridY++, 1, 1, 0, 0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(10, 4, 4, 4), 0, 0));

		// Each list gets weight 1.0 and fills both ways. selectLibrary leaves only one list
		// visible, and GridBagLayout skips invisible components, so that list takes all the spare
		// space.
		add(getPnlLibSystem(), new GridBagConstraints(0, indexGridY++, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));
		add(getPnlLibConstructiveNode(), new GridBagConstraints(0, indexGridY++, 1, 1, 1.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));
		add(getPnlLibElement(), new GridBagConstraints(0, indexGridY++, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));
		add(getPnlLibParticipant(), new GridBagConstraints(0, indexGridY++, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));
		add(getPnlLibOpeningVentilation(), new GridBagConstraints(0, indexGridY++, 1, 1, 1.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));
		add(getPnlLibMateriau(), new GridBagConstraints(0, indexGridY++, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));
		add(getPnlLibParoiElements(), new GridBagConstraints(0, indexGridY++, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));
		add(getPnlLibAirtightnessMeasurements(), new GridBagConstraints(0, indexGridY++, 1, 1, 1.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));

		// Each button gets the shared margin and font plus a label from Messages. The order in
		// which the buttons are created does not matter; the rows assigned below decide their
		// order on screen.
		cmdLibraryElement = new JButton();
		cmdLibraryElement.setMargin(cmdMargin);
		cmdLibraryElement.setText(Messages.getString("LibraryElement.ElementParoi"));
		cmdLibraryElement.setFont(libraryButtonFont);

		cmdLibrarySystem = new JButton();
		cmdLibrarySystem.setMargin(cmdMargin);
		cmdLibrarySystem.setFont(libraryButtonFont);
		cmdLibrarySystem.setText(Messages.getString("LibraryElement.AbstractSystem"));

		cmdLibraryConstructiveNode = new JButton();
		cmdLibraryConstructiveNode.setMargin(cmdMargin);
		cmdLibraryConstructiveNode.setFont(libraryButtonFont);
		cmdLibraryConstructiveNode.setText(Messages.getString("LibraryElement.ConstructiveNode"));

		cmdLibraryOpeningVentilation = new JButton();
		cmdLibraryOpeningVentilation.setMargin(cmdMargin);
		cmdLibraryOpeningVentilation.setFont(libraryButtonFont);
		cmdLibraryOpeningVentilation.setText(Messages.getString("LibraryElement.OpeningVentilation"));

		cmdLibraryMateriau = new JButton();
		cmdLibraryMateriau.setMargin(cmdMargin);
		cmdLibraryMateriau.setFont(libraryButtonFont);
		cmdLibraryMateriau.setText(Messages.getString("LibraryElement.Materiaux"));

		cmdLibraryParticipant = new JButton();
		cmdLibraryParticipant.setMargin(cmdMargin);
		cmdLibraryParticipant.setFont(libraryButtonFont);
		cmdLibraryParticipant.setText(Messages.getString("LibraryElement.Participants"));

		cmdLibraryParoiElements = new JButton();
		cmdLibraryParoiElements.setMargin(cmdMargin);
		cmdLibraryParoiElements.setFont(libraryButtonFont);
		cmdLibraryParoiElements.setText(Messages.getString("LibraryElement.ParoiElements"));

		cmdLibraryAirtightnessMeasurements = new JButton();
		cmdLibraryAirtightnessMeasurements.setMargin(cmdMargin);
		cmdLibraryAirtightnessMeasurements.setFont(libraryButtonFont);
		cmdLibraryAirtightnessMeasurements.setText(Messages.getString("LibraryElement.AirtightnessMeasurements"));

		// Buttons get zero weight so they keep their natural height, plus 10 pixels of internal
		// vertical padding (the last constraint argument).
		add(cmdLibraryElement, new GridBagConstraints(0, indexGridY++, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, nullInsets, 0, 10));
		add(cmdLibraryParoiElements, new GridBagConstraints(0, indexGridY++, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, nullInsets, 0, 10));
		add(cmdLibrarySystem, new GridBagConstraints(0, indexGridY++, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, nullInsets, 0, 10));
		add(cmdLibraryConstructiveNode, new GridBagConstraints(0, indexGridY++, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, nullInsets, 0, 10));
		add(cmdLibraryOpeningVentilation, new GridBagConstraints(0, indexGridY++, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, nullInsets, 0, 10));
		add(cmdLibraryMateriau, new GridBagConstraints(0, indexGridY++, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, nullInsets, 0, 10));
		add(cmdLibraryParticipant, new GridBagConstraints(0, indexGridY++, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, nullInsets, 0, 10));
		add(cmdLibraryAirtightnessMeasurements, new GridBagConstraints(0, indexGridY++, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, nullInsets, 0, 10));

		// The panel listens to all eight buttons itself; actionPerformed tells them apart by event
		// source.
		cmdLibraryElement.addActionListener(this);
		cmdLibrarySystem.addActionListener(this);
		cmdLibraryMateriau.addActionListener(this);
		cmdLibraryParticipant.addActionListener(this);
		cmdLibraryOpeningVentilation.addActionListener(this);
		cmdLibraryConstructiveNode.addActionListener(this);
		cmdLibraryParoiElements.addActionListener(this);
		cmdLibraryAirtightnessMeasurements.addActionListener(this);
	}

	/**
	 * 
	 * Affiche la bibliotheque selectionné lors de la derniere sauvegarde
	 */
	public void showLibrarySelection() {
		// A stored value is parsed as an int and mapped through getLibraryCat; for example "1"
		// gives LibrarySystem. With no stored value, the wall-element library is shown. A
		// non-numeric value makes Integer.parseInt throw NumberFormatException.
		PropertiesHandler conf = PropertiesHandler.getApplicationProperties();
		LibraryCat cat;
		String vals = conf.getProperty(LAST_LIBRARY_VISIBLE);

		if (vals != null) {
			cat = LibraryCat.getLibraryCat(Integer.parseInt(vals));
		} else {
			cat = LibraryCat.LibraryElement;
		}

		selectLibrary(cat);
	}

	/**
	 * Category identifiers with the integer codes used for persistence. LibraryProtection is the
	 * category behind the wall-elements button and list.
	 */
	public enum LibraryCat {
		LibraryElement(0), LibrarySystem(1), LibraryMateriau(2), LibraryParticipant(3), LibraryOpeningVentilation(
				4), LibraryConstructiveNode(5), LibraryProtection(6), LibraryAirtightnessMeasurements(7);
		int val;

		private LibraryCat(int val) {
			this.val = val;
		}

		/**
		 * Linear lookup by code. Any value not matched by the tests below, such as 9 or -1, falls
		 * back to LibraryElement instead of failing.
		 */
		public static LibraryCat getLibraryCat(int val) {
			if (val == LibraryElement.val)
				return LibraryElement;
			if (val == LibrarySystem.val)
				return LibrarySystem;
			if (val == LibraryMateriau.val)
				return LibraryMateriau;
			if (val == LibraryParticipant.val)
				return LibraryParticipant;
			if (val == LibraryOpeningVentilation.val)
				return LibraryOpeningVentilation;
			if (val == LibraryProtection.val)
				return LibraryProtection;
			if (val == LibraryAirtightnessMeasurements.val)
				return LibraryAirtightnessMeasurements;

			return LibraryElement;
		}
	}

	/**
	 * 
	 * Met a jour le label secondaire afin d'expliquer a l'utilisateur ce qu'il
	 * a selectionné
	 * 
	 * @param cat
	 */
	public void selectLibrary(LibraryCat cat) {
		// Every list is hidden and every button reset to black first, so that after the switch
		// exactly one list is visible and one button is highlighted.
		pnlLibElement.setVisible(false);
		pnlLibSystem.setVisible(false);
		pnlLibMateriau.setVisible(false);
		pnlLibParticipant.setVisible(false);
		pnlLibConstructiveNode.setVisible(false);
		pnlLibOpeningVentilation.setVisible(false);
		pnlLibParoiElements.setVisible(false);
		pnlLibAirtightnessMeasurements.setVisible(false);

		cmdLibraryElement.setForeground(PebColor.BLACK_TEXT.getColor());
		cmdLibrarySystem.setForeground(PebColor.BLACK_TEXT.getColor());
		cmdLibraryMateriau.setForeground(PebColor.BLACK_TEXT.getColor());
		cmdLibraryParticipant.setForeground(PebColor.BLACK_TEXT.getColor());
		cmdLibraryOpeningVentilation.setForeground(PebColor.BLACK_TEXT.getColor());
		cmdLibraryConstructiveNode.setForeground(PebColor.BLACK_TEXT.getColor());
		cmdLibraryParoiElements.setForeground(PebColor.BLACK_TEXT.getColor());
		cmdLibraryAirtightnessMeasurements.setForeground(PebColor.BLACK_TEXT.getColor());

		// Each category pairs a button with its list; LibraryProtection uses the wall-elements
		// pair. The empty default branch leaves currentLib as it was.
		switch (cat) {
		case LibraryElement:
			prepareCurrentSelection(cmdLibraryElement, pnlLibElement);
			break;
		case LibrarySystem:
			prepareCurrentSelection(cmdLibrarySystem, pnlLibSystem);
			break;
		case LibraryMateriau:
			prepareCurrentSelection(cmdLibraryMateriau, pnlLibMateriau);
			break;
		case LibraryParticipant:
			prepareCurrentSelection(cmdLibraryParticipant, pnlLibParticipant);
			break;
		case LibraryOpeningVentilation:
			prepareCurrentSelection(cmdLibraryOpeningVentilation, pnlLibOpeningVentilation);
			break;
		case LibraryConstructiveNode:
			prepareCurrentSelection(cmdLibraryConstructiveNode, pnlLibConstructiveNode);
			break;
		case LibraryProtection:
			prepareCurrentSelection(cmdLibraryParoiElements, pnlLibParoiElements);
			break;
		case LibraryAirtightnessMeasurements:
			prepareCurrentSelection(cmdLibraryAirtightnessMeasurements, pnlLibAirtightnessMeasurements);
			break;
		default:
		}

		// Refreshes the controller display for the newly shown list. If the list already has a
		// selected entry, for example when returning to a category visited earlier, that entry is
		// reused; otherwise its first item is used.
		if (currentLib != null && currentLib.getSelectedElement() != null) {
			// Lancer la recherche
			selectionChanged(currentLib.getSelectedElement());
		} else if (currentLib != null) {
			selectionChanged(currentLib.getFirstItem());
		}

	}

	/**
	 * Colours cmd blue, shows pnlSelected, copies the button text into the caption, and makes
	 * pnlSelected the list that selectLibrary and getCurrentCategory read from. It does not hide
	 * other lists, so selectLibrary hides them all before calling it.
	 */
	public void prepareCurrentSelection(JButton cmd, LibraryElementListSelector pnlSelected) {
		cmd.setForeground(PebColor.BLUE_TEXT.getColor());
		pnlSelected.setVisible(true);
		lblCurrentLibrary.setText(cmd.getText());
		currentLib = pnlSelected;

	}

	/**
	 * Returns the visible list's selected entry cast to Class, or null while no library has been
	 * shown.
	 */
	public Class getCurrentCategory() {
		if (currentLib == null)
			return null;
		return (Class) currentLib.getSelectedElement();
	}

	/**
	 * Each getPnlLib method builds a new selector from this panel, a caption, the element classes
	 * to list, and the controller, then stores it in its field and returns it. initialize calls
	 * each one exactly once.
	 */
	private LibraryElementListSelector getPnlLibMateriau() {
		pnlLibMateriau = new LibraryElementListSelector(this, Messages.getString("LibraryElement.Materiaux"),
				new Class<?>[] { MaterialDRT.class, MaterialEPBD.class, MaterialUser.class }, controller);
		return pnlLibMateriau;
	}

	/**
	 * The wall-element class set here matches the one refreshLibraryCategories restores outside a
	 * project library context.
	 */
	private LibraryElementListSelector getPnlLibParoiElements() {
		pnlLibParoiElements = new LibraryElementListSelector(this, "not used....", new Class<?>[]{
			      Glass.class, Frame.class, Protection.class, ProtectionComponent.class, ProtectionComponentEPBD.class},
			      controller);
		return pnlLibParoiElements;
	}

	/**
	 * Same four opening classes that refreshLibraryCategories restores outside a project library
	 * context; inside one, the EPBD variant is dropped.
	 */
	private LibraryElementListSelector getPnlLibOpeningVentilation() {
		pnlLibOpeningVentilation = new LibraryElementListSelector(this,
				Messages.getString("LibraryElement.OpeningVentilation"), new Class<?>[] {
						AlimentationReglableOpening.class, EvacuationReglableOpening.class,
						TransferOpening.class, AlimentationReglableOpeningEPBD.class },
				controller);
		return pnlLibOpeningVentilation;
	}

	/**
	 * Same eleven system classes that refreshLibraryCategories restores outside a project library
	 * context; inside one, the three EPBD variants are dropped.
	 */
	private LibraryElementListSelector getPnlLibSystem() {
		pnlLibSystem = new LibraryElementListSelector(this, Messages.getString("LibraryElement.AbstractSystem"),
				new Class<?>[] {  MixedProductionSystem.class, HeatProductionSystem.class,
						ET_HeatProductionSystem.class, ColdProductionSystem.class, HeatExchanger.class,
						HeatExchangerEPBD.class, Ventilator.class, VentilatorEPBD.class,
						OnDemandVentilation.class, OnDemandVentilationEPBD.class,
						Light.class },
				controller);
		return pnlLibSystem;
	}

	/**
	 * This list and the element, participant and airtightness lists take their class sets from
	 * LibraryImporterExporter rather than from a literal array.
	 */
	private LibraryElementListSelector getPnlLibConstructiveNode() {
		pnlLibConstructiveNode = new LibraryElementListSelector(this,
				Messages.getString("LibraryElement.AbstractSystem"), LibraryImporterExporter.constructiveNodeClasses(),
				controller);
		return pnlLibConstructiveNode;
	}

	private LibraryElementListSelector getPnlLibElement() {
		pnlLibElement = new LibraryElementListSelector(this,
				Messages.getString("LibraryElement.ElementParoi"), LibraryImporterExporter.elementClasses(),
				controller);
		return pnlLibElement;
	}

	private LibraryElementListSelector getPnlLibParticipant() {
		pnlLibParticipant = new LibraryElementListSelector(this,
				Messages.getString("LibraryElement.Participants"), LibraryImporterExporter.participantClasses(),
				controller);
		return pnlLibParticipant;
	}

	private LibraryElementListSelector getPnlLibAirtightnessMeasurements() {
		pnlLibAirtightnessMeasurements = new LibraryElementListSelector(this,
				Messages.getString("LibraryElement.AirtightnessMeasurements"),
				LibraryImporterExporter.airtightnessMeasurementClasses(), controller);
		return pnlLibAirtightnessMeasurements;
	}

	/**
	 *
	 * Action listener, pour changer le panel visible par rapport au bouton qui a ete clique
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		// The source is compared by reference with each button in turn. An event from any other
		// source changes nothing.
		if (e.getSource() == cmdLibraryElement)
			selectLibrary(LibraryCat.LibraryElement);
		else if (e.getSource() == cmdLibrarySystem)
			selectLibrary(LibraryCat.LibrarySystem);
		else if (e.getSource() == cmdLibraryMateriau)
			selectLibrary(LibraryCat.LibraryMateriau);
		else if (e.getSource() == cmdLibraryParticipant)
			selectLibrary(LibraryCat.LibraryParticipant);
		else if (e.getSource() == cmdLibraryOpeningVentilation)
			selectLibrary(LibraryCat.LibraryOpeningVentilation);
		else if (e.getSource() == cmdLibraryConstructiveNode)
			selectLibrary(LibraryCat.LibraryConstructiveNode);
		else if (e.getSource() == cmdLibraryParoiElements)
			selectLibrary(LibraryCat.LibraryProtection);
		else if (e.getSource() == cmdLibraryAirtightnessMeasurements)
			selectLibrary(LibraryCat.LibraryAirtightnessMeasurements);
	}

	/**
	 * 
	 * Met a jour la liste des categories visibles
	 * 
	 */
	public void refreshLibraryCategories() {
		// Airtightness measurements are offered only when a project library is the context and the
		// project's isVL is true. If that list is showing when it becomes unavailable, doClick on
		// the wall-element button runs actionPerformed right away, so another list replaces it
		// before its button is hidden.
		final boolean isAirtightnessMeasurementsVisible = DatabaseServices.getInstance().isProjectLibraryContext()
				&& EnergyStructureModel.getInstance().getProject().isVL();

		//On selectionne un element d'une autre catégorie si on devient invisible car le panEL sera caché
		if(!isAirtightnessMeasurementsVisible && pnlLibAirtightnessMeasurements.isVisible())
			cmdLibraryElement.doClick();

		// Only the button is hidden here; the list itself stays hidden because selectLibrary never
		// shows it unless this button is pressed.
		cmdLibraryAirtightnessMeasurements.setVisible(isAirtightnessMeasurementsVisible);

		// In a project library context, each list is narrowed to classes without the DRT and EPBD
		// variants; materials keep only MaterialUser, for example, and the airtightness list is
		// filled. Otherwise the four lists get back the full class sets they were built with, and
		// the airtightness list is not refreshed.
		if (DatabaseServices.getInstance().isProjectLibraryContext()) {
			pnlLibMateriau.refreshList(new Class[] { MaterialUser.class });
			pnlLibParoiElements.refreshList(new Class[] { Glass.class, Frame.class, Protection.class,
					ProtectionComponent.class });
			pnlLibOpeningVentilation.refreshList(new Class[] { AlimentationReglableOpening.class,
					EvacuationReglableOpening.class, TransferOpening.class });
			pnlLibSystem.refreshList(new Class[] { MixedProductionSystem.class, HeatProductionSystem.class,
					ET_HeatProductionSystem.class, ColdProductionSystem.class, HeatExchanger.class,
					Ventilator.class, OnDemandVentilation.class, Light.class });
			pnlLibAirtightnessMeasurements
					.refreshList(new Class[] { AirtightnessMeasureComponent.class });

		} else {
			pnlLibMateriau.refreshList(new Class[] { MaterialDRT.class, MaterialEPBD.class, MaterialUser.class });
			pnlLibParoiElements.refreshList(new Class[] { Glass.class, Frame.class, Protection.class,
					ProtectionComponent.class, ProtectionComponentEPBD.class });
			pnlLibOpeningVentilation.refreshList(new Class[] { AlimentationReglableOpening.class,
					EvacuationReglableOpening.class, TransferOpening.class, AlimentationReglableOpeningEPBD.class });
			pnlLibSystem.refreshList(new Class[] {  MixedProductionSystem.class, HeatProductionSystem.class,
					ET_HeatProductionSystem.class, ColdProductionSystem.class, HeatExchanger.class,
					HeatExchangerEPBD.class, Ventilator.class, VentilatorEPBD.class,
					OnDemandVentilation.class, OnDemandVentilationEPBD.class,
					Light.class });

		}
	}

	/**
	 * Saves the visible category when the panel is removed from its container, so
	 * showLibrarySelection can reopen it.
	 */
	@Override
	public void removeNotify() {
		// Remember the visible library for the next opening
		PropertiesHandler conf = PropertiesHandler.getApplicationProperties();
		// Only three codes are written: 0 when the wall-element list is visible, 1 for systems,
		// and 2 in every other case. Closing on the openings list, for example, stores 2, which
		// showLibrarySelection reopens as LibraryMateriau.
		String val = pnlLibElement.isVisible() ? "0" : pnlLibSystem.isVisible() ? "1" : "2";
		conf.setProperty(LAST_LIBRARY_VISIBLE, val);
		super.removeNotify();
	}

	public void selectionChanged(Object selectedElement) {
		// Entries that are not Class objects are ignored, including null, for example from a list
		// with nothing selected and no first item.
		if (selectedElement instanceof Class) {
			// The library pre-filter in the shared GUI context is cleared before the new category
			// is displayed.
			GuiContext.instance().setLibraryPreFilterContext(null);
			// The body is passed to SwingUtil.invokeInDispatchThreadIfNeeded. Inside it, the wait
			// cursor stays on for resetFilter and displayResult and is then restored. resetFilter
			// runs first, so the new category is displayed with the filter already reset.
			SwingUtil.invokeInDispatchThreadIfNeeded(() -> {
					setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
					controller.resetFilter();
					controller.displayResult((Class) selectedElement);
					setCursor(Cursor.getDefaultCursor());
					});
		}
	}

}
