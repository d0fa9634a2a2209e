/*
 * Holds one constant per user action, each carrying a command keyword, localized text and tooltip,
 * and an optional icon, mnemonic and keyboard accelerator for building menus, tool bars and
 * buttons. Every constructor chains down to the one-argument form, which reads the text and
 * tooltip through Messages under "Action" plus the command; the icon is fetched through ImgRes.
 * This happens once, when the enum is first loaded, and nothing changes these fields afterwards.
 * Handlers recognise an action by matching a command string or ActionEvent against the command
 * through the equals overloads. getConstructorAction maps three system classes to their creation
 * actions.
 */
package com.quasara.peb.ui.swing.common;

import com.quasara.peb.model.core.systems.MixedProductionSystem;
import com.quasara.peb.model.core.systems2017.Distributor;
import com.quasara.peb.model.libraries.systems.SolarEnergySystem;
import com.quasara.peb.util.ImgRes;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.PEBIcon;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

/**
 * Enum used to factorise menu, tool bar and button initialization for all internationalized actions in the GUI.
 */
public enum PebAction
{
    // File menu
    ActionNew( "New", PEBIcon.NEW.getId(), Integer.valueOf( KeyEvent.VK_N ), KeyStroke.getKeyStroke( KeyEvent.VK_N, UITools.MNU_SHORTCUT_KEYMASK ) ),
    /**
     * Two-argument form: icon only, so getMnemonicKey and getAccelerator return null.
     */
    ActionNewBim( "NewBim", PEBIcon.XML.getId() ),
    ActionOpen( "Open", PEBIcon.FOLDER.getId(), Integer.valueOf( KeyEvent.VK_O ), KeyStroke.getKeyStroke( KeyEvent.VK_O, UITools.MNU_SHORTCUT_KEYMASK ) ),
    ActionOpenRecent( "OpenRecent", PEBIcon.FOLDER_EDIT.getId() ),
    ActionSave( "Save", PEBIcon.SAVE.getId(), Integer.valueOf( KeyEvent.VK_S ), KeyStroke.getKeyStroke( KeyEvent.VK_S, UITools.MNU_SHORTCUT_KEYMASK ) ),
    /**
     * Three-argument form: mnemonic U but no accelerator, so getAccelerator returns null.
     */
    ActionSaveAs( "SaveAs", PEBIcon.SAVE_AS.getId(), Integer.valueOf( KeyEvent.VK_U ) ),
    /**
     * Passes null explicitly to the four-argument constructor, which ends the same as the
     * three-argument form.
     */
    ActionToggleAutocalc( "Autocalc", PEBIcon.AUTOCALC_CONNECT.getId(), Integer.valueOf( KeyEvent.VK_A ), null ),
    ActionClose( "Close", PEBIcon.DELETE_ROW_ICON.getId(), Integer.valueOf( KeyEvent.VK_W ), KeyStroke.getKeyStroke( KeyEvent.VK_W, UITools.MNU_SHORTCUT_KEYMASK ) ),
    /**
     * Command-only form: getIcon returns null, while text and tooltip still come from the
     * "ActionExportXml" key when it is defined.
     */
    ActionExportXml( "ExportXml" ),
    ActionExportXmlWithVentilation( "ExportXmlWithVentilation", PEBIcon.EXPORT_VENTILATION.getId() ),
    ActionCut( "Cut", PEBIcon.CUT.getId(), Integer.valueOf( KeyEvent.VK_C ), KeyStroke.getKeyStroke( KeyEvent.VK_X, UITools.MNU_SHORTCUT_KEYMASK ) ),
    /**
     * The copy variants share the C accelerator and O mnemonic, and the paste variants share V and
     * P. They differ only by command string, and so by their text key.
     */
    ActionCopyBuilding( "CopyBuilding", PEBIcon.COPY.getId(), Integer.valueOf( KeyEvent.VK_O ), KeyStroke.getKeyStroke( KeyEvent.VK_C, UITools.MNU_SHORTCUT_KEYMASK ) ),
    ActionPasteBuilding( "PasteBuilding", PEBIcon.PASTE.getId(), Integer.valueOf( KeyEvent.VK_P ), KeyStroke.getKeyStroke( KeyEvent.VK_V, UITools.MNU_SHORTCUT_KEYMASK ) ),
    ActionCopyUPEB( "CopyUPEB", PEBIcon.COPY.getId(), Integer.valueOf( KeyEvent.VK_O ), KeyStroke.getKeyStroke( KeyEvent.VK_C, UITools.MNU_SHORTCUT_KEYMASK ) ),
    ActionPasteUPEB( "PasteUPEB", PEBIcon.PASTE.getId(), Integer.valueOf( KeyEvent.VK_P ), KeyStroke.getKeyStroke( KeyEvent.VK_V, UITools.MNU_SHORTCUT_KEYMASK ) ),
    ActionCopyFunctionalPart( "CopyFunctionalPart", PEBIcon.COPY.getId(), Integer.valueOf( KeyEvent.VK_O ), KeyStroke.getKeyStroke( KeyEvent.VK_C, UITools.MNU_SHORTCUT_KEYMASK ) ),
    ActionPasteFunctionalPart( "PasteFunctionalPart", PEBIcon.PASTE.getId(), Integer.valueOf( KeyEvent.VK_P ), KeyStroke.getKeyStroke( KeyEvent.VK_V, UITools.MNU_SHORTCUT_KEYMASK ) ),
    ActionCopyParoi( "CopyParoi", PEBIcon.COPY.getId(), Integer.valueOf( KeyEvent.VK_O ), KeyStroke.getKeyStroke( KeyEvent.VK_C, UITools.MNU_SHORTCUT_KEYMASK ) ),
    ActionPasteParoi( "PasteParoi", PEBIcon.PASTE.getId(), Integer.valueOf( KeyEvent.VK_P ), KeyStroke.getKeyStroke( KeyEvent.VK_V, UITools.MNU_SHORTCUT_KEYMASK ) ),
    ActionCopy( "Copy", PEBIcon.COPY.getId(), Integer.valueOf( KeyEvent.VK_O ), KeyStroke.getKeyStroke( KeyEvent.VK_C, UITools.MNU_SHORTCUT_KEYMASK ) ),
    ActionPaste( "Paste", PEBIcon.PASTE.getId(), Integer.valueOf( KeyEvent.VK_P ), KeyStroke.getKeyStroke( KeyEvent.VK_V, UITools.MNU_SHORTCUT_KEYMASK ) ),
    ActionCopySpace( "CopySpace", PEBIcon.COPY.getId(), Integer.valueOf( KeyEvent.VK_O ), KeyStroke.getKeyStroke( KeyEvent.VK_C, UITools.MNU_SHORTCUT_KEYMASK ) ),
    ActionPasteSpace( "PasteSpace", PEBIcon.PASTE.getId(), Integer.valueOf( KeyEvent.VK_P ), KeyStroke.getKeyStroke( KeyEvent.VK_V, UITools.MNU_SHORTCUT_KEYMASK ) ),
    /**
     * No icon, mnemonic or accelerator; only text, tooltip and command are set.
     */
    ActionClearUndo( "ClearUndo" ),
    ActionUndo( "Undo", PEBIcon.UNDO.getId(), Integer.valueOf( KeyEvent.VK_U ), KeyStroke.getKeyStroke( KeyEvent.VK_Z, UITools.MNU_SHORTCUT_KEYMASK ) ),
    ActionRedo( "Redo", PEBIcon.REDO.getId(), Integer.valueOf( KeyEvent.VK_R ), KeyStroke.getKeyStroke( KeyEvent.VK_Y, UITools.MNU_SHORTCUT_KEYMASK ) ),
    ActionPrint( "Print", PEBIcon.PRINTER.getId(), Integer.valueOf( KeyEvent.VK_P ), KeyStroke.getKeyStroke( KeyEvent.VK_P, UITools.MNU_SHORTCUT_KEYMASK ) ),
    ActionQuit( "Quit", PEBIcon.STOP.getId(), Integer.valueOf( KeyEvent.VK_Q ), KeyStroke.getKeyStroke( KeyEvent.VK_Q, UITools.MNU_SHORTCUT_KEYMASK ) ),
    // Help menu
    ActionAbout( "About", PEBIcon.PAGE_WORLD.getId(), Integer.valueOf( KeyEvent.VK_P ), null ),
    ActionHelp( "Help", PEBIcon.HELP.getId() ),
    // General
    ActionRefresh( "Refresh", PEBIcon.ARROW_REFRESH.getId() ),
    // Energetic structures
    ActionAddBuiding( "AddBuilding", PEBIcon.BUILDING.getId() ),
    /**
     * Unlike the add action above, no icon is passed, so getIcon returns null.
     */
    ActionRemoveBuiding( "RemoveBuilding" ),
    ActionCreateParoi( "CreateParoi", PEBIcon.WALL.getId() ),
    ActionRemoveParoi( "RemoveParoi", PEBIcon.DELETE_ROW_ICON.getId() ),
    ActionAddEnergeticSector( "AddEnergeticSector", PEBIcon.ENERGETIC_SECTOR.getId() ),
    ActionAddFunctionalPart( "AddFunctionalPart", PEBIcon.FUNCTIONAL_PART.getId() ),
    ActionRemoveEnergeticSector( "RemoveEnergeticSector", PEBIcon.DELETE_ROW_ICON.getId() ),
    ActionAddFunctionalZone( "AddFunctionalZone", PEBIcon.PEBUNIT_RES.getId() ),
    ActionRemoveFunctionalZone( "RemoveFunctionalZone", PEBIcon.DELETE_ROW_ICON.getId() ),
    ActionAddVentilationZone( "AddVentilationZone", PEBIcon.VENTILATION_ZONE.getId() ),
    ActionRemoveVentilationZone( "RemoveVentilationZone", PEBIcon.DELETE_ROW_ICON.getId() ),
    ActionAddProtectedVolume( "AddProtectedVolume", PEBIcon.PROTECTED_VOLUME.getId() ),
    ActionRemoveProtectedVolume( "RemoveProtectedVolume", PEBIcon.DELETE_ROW_ICON.getId() ),
    ActionAddOutsidePEBEntity( "AddOutsidePEBEntity", PEBIcon.VOLUME.getId() ),
    ActionRemoveOutsidePEBEntity( "RemoveOutsidePEBEntity", PEBIcon.DELETE_ROW_ICON.getId() ),
    /**
     * Command-only, like the next constant; each reads its own "Action…" text key.
     */
    ActionEnergyStructureFilter( "EnergyStructureFilter" ),
    ActionEnergyStructureFilter2( "EnergyStructureFilter2" ),
    ActionRenameAE( "RenameAE", PEBIcon.RENAME.getId() ),
    ActionRemoveAE( "RemoveAE", PEBIcon.DELETE_ROW_ICON.getId() ),
    ActionDetachVolume( "DetachVolume", PEBIcon.DELETE_ROW_ICON.getId() ),
    ActionEditAE( "EditAE" ),
    ActionEditAS( "EditAS" ),
    ActionAddSystem( "AddSystem" ),
    ActionRemoveSystem( "RemoveSystem", PEBIcon.DELETE_ROW_ICON.getId() ),
    ActionAddUnprotectedVolume( "AddUnprotectedVolume", PEBIcon.UNPROTECTED_VOLUME.getId() ),
    ActionAddParoiToExistingParoi( "AddParoiToExistingParoi" ),
    ActionAddElementToLibrary( "AddElementToLibrary" ),
    ActionAddParticipantToLibrary( "AddParticipantToLibrary" ),
    ActionCreateSpace( "CreateSpace", PEBIcon.ADD.getId() ),
    ActionGenerateSpace( "GenerateSpace", PEBIcon.SPACE.getId() ),
    ActionGroupParoiType( "GroupParoiType", PEBIcon.SHAPE_GROUP.getId() ),
    ActionUnGroupParoiType( "UnGroupParoiType", PEBIcon.SHAPE_UNGROUP.getId() ),
    ActionUnGroupOneParoiType( "UnGroupOneParoiType", PEBIcon.SHAPE_UNGROUP.getId() ),
 // Results
    ActionUpdateResults( "UpdateResults", PEBIcon.ARROW_REFRESH.getId(), Integer.valueOf( KeyEvent.VK_C ), KeyStroke.getKeyStroke( KeyEvent.VK_L, UITools.MNU_SHORTCUT_KEYMASK ) ),
    /**
     * The result and validation actions down to the next group are command-only, with no icon.
     */
    ActionPartialUpdateResults( "PartialUpdateResults" ),
    ActionFreezeResults( "FreezeResults" ),
    ActionUnFreezeResults( "UnFreezeResults" ),
    ActionPrintDetailedResults( "PrintDetailedResults", PEBIcon.REPORT.getId() ),
    ActionPrintResultsPopUp( "PrintResultsPopUp", PEBIcon.REPORT.getId() ),
    ActionNewDocument( "NewDocument" ),
    /**
     * A separate command from ActionNewDocument, so equals tells the two apart.
     */
    ActionCreateNewDocument( "CreateNewDocument" ), 
    ActionNewParticipant( "NewParticipant" ),
    ActionPrintParticipantList( "PrintParticipantList" ),
    ActionLaunchGlobalExigencesValidation( "LaunchGlobalExigencesValidation" ),
    ActionPartialThermicalExigencesValidation( "PartialThermicalExigencesValidation" ),
    ActionPartialEnergeticExigencesValidation( "PartialEnergeticExigencesValidation" ),
    ActionPartialTechnicalExigencesValidation( "PartialTechnicalExigencesValidation" ),
    ActionPartialVentilationExigencesValidation( "PartialVentilationExigencesValidation" ),
 // Interfaces
    ActionCreateUnprotectedVolume( "CreateUnprotectedVolume", PEBIcon.UNPROTECTED_VOLUME.getId() ),
    /**
     * Mnemonic P but no accelerator.
     */
    ActionEditPreferences( "EditPreferences", PEBIcon.WRENCH.getId(), Integer.valueOf( KeyEvent.VK_P ) ),
    ActionAddTableRow( "AddTableRow", PEBIcon.ADD.getId() ),
    ActionEditTableRow( "EditTableRow", PEBIcon.EDIT_ROW.getId() ),
    ActionDeleteTableRow( "DeleteTableRow", PEBIcon.DELETE_ROW_ICON.getId() ),
    /**
     * The command is "Duplicate", not the constant's name. Its text key is therefore
     * "ActionDuplicate", and equals matches "Duplicate".
     */
    ActionDuplicateTableRow( "Duplicate", PEBIcon.COPY.getId() ),
    ActionNewLibraryItem( "NewLibraryItem", PEBIcon.ADD.getId() ),
    ActionImportLibraryItems( "ImportLibraryItems", PEBIcon.IMPORTLIB_ALL.getId() ),
    ActionExportLibraryItems( "ExportLibraryItems", PEBIcon.EXPORTLIB_ALL.getId() ),
    ActionCopyLibrary( "CopyLibrary", PEBIcon.EXPORTLIB_ALL.getId() ),
    ActionSyncLibraries( "SyncLibraries", PEBIcon.ARROW_REFRESH.getId() ),
    ActionImportLibrary( "ImportLibrary", PEBIcon.IMPORTLIB_ALL.getId() ),
    ActionExportLibrary( "ExportLibrary", PEBIcon.EXPORTLIB_ALL.getId() ),
    ActionApplyLibraryElem( "ApplyLibraryElem" ),
    /**
     * Perspective toggles use Alt with a function key: F3, F4, then F6 through F10, with F5 not
     * used.
     */
    ActionToggleStartPage( "ToggleStartPage", PEBIcon.STARTPAGE.getId(), Integer.valueOf( KeyEvent.VK_S ), KeyStroke.getKeyStroke( KeyEvent.VK_F3, InputEvent.ALT_MASK ) ),
    ActionToggleDashboardPerspective( "ToggleDashboardPerspective", PEBIcon.EYE.getId(), Integer.valueOf( KeyEvent.VK_D ), KeyStroke.getKeyStroke( KeyEvent.VK_F4, InputEvent.ALT_MASK ) ),
    ActionToggleEncodingPerspective( "ToggleEncodingPerspective", PEBIcon.NOTEBOOK.getId(), Integer.valueOf( KeyEvent.VK_E ), KeyStroke.getKeyStroke( KeyEvent.VK_F6, InputEvent.ALT_MASK ) ),
    ActionToggleResultsPerspective( "ToggleResultsPerspective", PEBIcon.CHART_BAR.getId(), Integer.valueOf( KeyEvent.VK_R ), KeyStroke.getKeyStroke( KeyEvent.VK_F7, InputEvent.ALT_MASK ) ),
    ActionToggleAdministrativePerspective( "ToggleAdministrativePerspective", PEBIcon.ADMIN_DATA.getId(), Integer.valueOf( KeyEvent.VK_A ), KeyStroke.getKeyStroke( KeyEvent.VK_F8, InputEvent.ALT_MASK ) ),
    ActionToggleProjectLibraryPerspective( "ToggleProjectLibraryPerspective", PEBIcon.BOOK_ERROR.getId(), Integer.valueOf( KeyEvent.VK_P ), KeyStroke.getKeyStroke( KeyEvent.VK_F9, InputEvent.ALT_MASK ) ),
    ActionToggleLibraryPerspective( "ToggleLibraryPerspective", PEBIcon.BOOK_ERROR.getId(), Integer.valueOf( KeyEvent.VK_L ), KeyStroke.getKeyStroke( KeyEvent.VK_F10, InputEvent.ALT_MASK ) ),
    /**
     * Uses Alt+Left, and the next constant uses Alt+Right, to step through perspectives.
     */
    ActionTogglePreviousPerspective( "TogglePreviousPerspective", PEBIcon.WINDOW_PREVIOUS.getId(), Integer.valueOf( KeyEvent.VK_P ), KeyStroke.getKeyStroke( KeyEvent.VK_LEFT, InputEvent.ALT_MASK ) ),
    ActionToggleNextPerspective( "ToggleNextPerspective", PEBIcon.WINDOW_NEXT.getId(), Integer.valueOf( KeyEvent.VK_N ), KeyStroke.getKeyStroke( KeyEvent.VK_RIGHT, InputEvent.ALT_MASK ) ),
    ActionReloadDefaultPerspectives( "ReloadDefaultPerspectives", PEBIcon.APPLICATION_TILE_VERTICAL.getId() ),
    ActionPageLayout( "PageLayout" ),
    ActionExpandTree( "ExpandTree", PEBIcon.EXPANDTREE.getId() ),
    ActionCollapseTree( "CollapseTree", PEBIcon.COLLAPSETREE.getId() ),
    ActionTipOfTheDay( "TipOfTheDay", PEBIcon.LIGHTBULB.getId() ),
    ActionEnergyStructureShowType( "EnergyStructureShowType" ),
    ActionToggleDebugMode( "ToggleDebugMode" ),
    /**
     * Bound to U with the shortcut mask and mnemonic M; moving down uses D for both.
     */
    ActionMoveUpInTree( "MoveUpInTree", PEBIcon.ARROW_TREE_UP.getId(), Integer.valueOf( KeyEvent.VK_M ), KeyStroke.getKeyStroke( KeyEvent.VK_U, UITools.MNU_SHORTCUT_KEYMASK ) ),
    ActionMoveDownInTree( "MoveDownInTree", PEBIcon.ARROW_TREE_DOWN.getId(), Integer.valueOf( KeyEvent.VK_D ), KeyStroke.getKeyStroke( KeyEvent.VK_D, UITools.MNU_SHORTCUT_KEYMASK ) ),
    /**
     * Reuses the tree-up icon, with no mnemonic or accelerator.
     */
    ActionJumpTo( "JumpTo", PEBIcon.ARROW_TREE_UP.getId() ),
    /** New UPEB actions... */
    ActionNewMixedProductioSystem( "NewMixedProductioSystem", PEBIcon.PRODUCER_MIXED.getId() ),
    /**
     * This constant, the one above and the one below are what getConstructorAction returns for
     * their system classes.
     */
    ActionNewDistributor( "NewDistributor", PEBIcon.DISTRIBUTOR.getId() ),
    ActionNewSolarEnergySystem("NewSolarEnergySystem", PEBIcon.PRODUCER_SOLAR_ENERGY.getId() ),
    ActionManageConnections( "ManageConnections", PEBIcon.PIPE_ICONE.getId() ),
    /** Debug actions... */
    ActionDebugCalculation( "DebugCalculationPopup", PEBIcon.PAGE_WORLD.getId() );

    
    /** Action text. */
    private String text = null;
    /** Action icon. */
    private ImageIcon icon = null;
    /** Action description. */
    private String desc = null;
    /** Action mnemonic. */
    private Integer mnemonicKey = null;
    /** Action key stroke accelerator. */
    private KeyStroke accelerator = null;
    /** Action command. */
    private String command = null;

    
    /**
     * Private constructor.
     * @param cmd the action command.
     */
    private PebAction( String cmd )
    {
        // For example, ActionSave gives the key "ActionSave", and both text and tooltip are looked
        // up under that one key.
        String str = "Action" + cmd;
        // An undefined key falls back to empty strings. Every constructor runs this branch, so
        // getText and getDesc never return null.
        if( Messages.isStringDefined( str ) )
        {
            this.text = Messages.getString( str );
            this.desc = Messages.getStringTip( str );
        }
        else
        {
            this.text = "";
            this.desc = "";
        }
        // The bare keyword, without the "Action" prefix; both equals overloads compare against it.
        this.command = cmd;
    }

    /**
     * Private constructor
     * @param cmd the action command keyword.
     * @param aIconKey the icon key.
     */
    private PebAction( final String cmd, final String aIconKey )
    {
        // Chains first so text, tooltip and command are set before the icon.
        this( cmd );
        // Looked up once per constant during enum initialization.
        this.icon = ImgRes.getIcon( aIconKey );
    }
    
    /**
     * Private constructor
     * @param cmd the action command keyword.
     * @param aIconKey the icon key.
     * 	@param mnemonic the menu mnemonic
     */
    private PebAction( final String cmd, final String aIconKey, final Integer mnemonic )
    {
        this( cmd, aIconKey );
        // Stays null for constants built with fewer arguments.
        this.mnemonicKey = mnemonic;
    }

    
    /**
     * Private constructor
     * @param cmd the action command keyword.
     * @param aIconKey the icon key.
     * 	@param mnemonic the menu mnemonic
     * @param accelerator the key stroke accelerator.
     */
    private PebAction( final String cmd, final String aIconKey, final Integer mnemonic, final KeyStroke accelerator )
    {
        this( cmd, aIconKey, mnemonic );
        // May be null even here, as with ActionToggleAutocalc and ActionAbout.
        this.accelerator = accelerator;
    }

    
    /**
     * Test if this keyword is equal to a string.
     * @param s the string value to test against this action command keyword.
     * @return true if the given string is equal to the action command keyword, otherwise return false.
     */
    public boolean equals( String s )
    {
        // An overload, not an override of Object.equals. Java picks it only when the argument's
        // static type is String. A null argument returns false.
        return s != null && s.equals( command );
    }

    
    /**
     * Test if this keyword is the same as the given action event.
     * @param e the event to test.
     * @return true if the given string is equal to the action command keyword, otherwise return false.
     */
    public boolean equals( ActionEvent e )
    {
        // Compares the event's action command with the command, so an event carrying "Save"
        // matches ActionSave. A null event returns false.
        return e != null && e.getActionCommand().equals( command );
    }
    
    /**
     * Get the action matching the system creation depending on the system.
     * @param classToConstruct the constructed system class.
     * @return the action matching the system creation depending on the system, or null.
     */
    public static PebAction getConstructorAction( Class classToConstruct )
    {
        // Class.equals compares by identity, so only the exact class matches and a subclass falls
        // through to null.
        if( classToConstruct.equals( MixedProductionSystem.class ) )
            return PebAction.ActionNewMixedProductioSystem;
        else if( classToConstruct.equals( SolarEnergySystem.class ) )
            return PebAction.ActionNewSolarEnergySystem;
        else if( classToConstruct.equals( Distributor.class ) ) 
            return PebAction.ActionNewDistributor;
        // Any class other than the three listed yields null, so callers must check the result.
        return null;
    }
    
    
    
    /**
     * Get the action text.
     * @return the action text.
     */
    public String getText()
    {
        // An empty string when the resource key was not defined.
        return text;
    }

    
    /**
     * Get the action icon.
     * @return the action icon.
     */
    public ImageIcon getIcon()
    {
        // Null for constants built with the command-only constructor.
        return icon;
    }

    
    /**
     * Get the action description.
     * @return the action description.
     */
    public String getDesc()
    {
        return desc;
    }

    
    /**
     * Get the action mnemonic.
     * @return the action mnemonic.
     */
    public Integer getMnemonicKey()
    {
        // Null unless a mnemonic was passed, as with ActionSaveAs or ActionEditPreferences.
        return mnemonicKey;
    }

    
    /**
     * Get the key stroke accelerator.
     * @return the key stroke accelerator.
     */
    public KeyStroke getAccelerator()
    {
        // Null for constants built with fewer than four arguments or with an explicit null.
        return accelerator;
    }

    /**
     * Get the action command.
     * @return the action command.
     */
    public String getCommand()
    {
        // The bare keyword, e.g. "Save" for ActionSave or "Duplicate" for ActionDuplicateTableRow.
        return this.command;
    }
    
    
}
