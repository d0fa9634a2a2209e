/*
 * Lists every icon the program refers to as an enum constant, each bound to the file name of an
 * SVG image. The constructor takes the file name, stores it in a final field, and getId reads it
 * back; nothing here loads, locates or checks the file. Several constants carry the same file
 * name, so they draw the same image but stay distinct enum values: comparing constants tells them
 * apart, while comparing their getId() results does not. Declaration order fixes ordinal() and the
 * order of values(), so constants appended at the end leave every existing ordinal unchanged.
 */
package com.quasara.peb.util;

/**
 *
 * An enum with all the Icon of PEB application.
 *
 */
public enum PEBIcon {
	/**
	 * Each argument is the exact image file name, extension included, and it is kept as written.
	 * Resource lookups inside JAR archives and on most non-Windows file systems match case, so a
	 * name such as save_as.svg must be spelled exactly as the stored file.
	 */
	ARROW_REFRESH                ("arrow_refresh.svg"                ),
	UNDO                         ("undo.svg"                         ),
	REDO                         ("redo.svg"                         ),

	NEW                          ("new.svg"                          ),
	XML							 ("xml.svg"                          ),
	FOLDER                       ("folder.svg"                       ),
	FOLDER_EDIT                  ("folder_edit.svg"                  ),
	SAVE                         ("save.svg"                         ),
	SAVE_AS						 ("save_as.svg"						 ),
	DELETE_ROW_ICON              ("delete_row.svg"                   ),
	AUTOCALC_CONNECT             ("autocalc_connect.svg"             ),
	AUTOCALC_DISCONNECT          ("autocalc_disconnect.svg"          ),
	STARTPAGE                    ("startpage.svg"                    ),
	BOOK                         ("book.svg"                         ),
	EYE                          ("eye.svg"                          ),
	CHART_BAR                    ("chart_bar.svg"                    ),
	BOOK_ERROR                   ("book_error.svg"                   ),
	BOOK_ADDRESSES               ("book_addresses.svg"     			 ),
	NOTEBOOK                     ("notebook.svg"                     ),
	PEN                          ("pen.svg"                          ),
	TAGS                         ("tags.svg"                         ),
	INFO                         ("info.svg"                         ),
	COG                          ("cog.svg"                          ),
	ADMIN_DATA                   ("admin_data.svg"                   ),
	VECTOR                       ("vector.svg"                       ),
	EDIT_ROW                     ("edit_row.svg"                     ),
	WINDOW_SIDE_BOXES            ("window_side_boxes.svg"            ),
	WINDOW_SIDE_TREE             ("window_side_tree.svg"             ),
	WRENCH                       ("wrench.svg"                       ),
	STOP						 ("stop.svg"						 ),
	ARROW_TREE_UP				 ("arrow_tree_up.svg"				 ),
	ARROW_TREE_DOWN				 ("arrow_tree_down.svg"				 ),
	REPORT						 ("report.svg"						 ),

	/**
	 * IMPORTLIB_ALL and EXPORTLIB_ALL name their own files, separate from the files of IMPORTLIB
	 * and EXPORTLIB declared further down, so the two pairs can be changed independently.
	 */
	IMPORTLIB_ALL                ("importlib_all.svg"                ),
	EXPORTLIB_ALL                ("exportlib_all.svg"                ),
	WINDOW_NEXT                  ("window_next.svg"                  ),
	WINDOW_PREVIOUS              ("window_previous.svg"              ),
	APPLICATION_TILE_VERTICAL    ("application_tile_vertical.svg"    ),
	HELP						 ("help.svg"						 ),

	LIGHTBULB                    ("lightbulb.svg"                    ),
	BUG                          ("bug.svg"                          ),
	PAGE_WORLD                   ("page_world.svg"                   ),
	COG_EDIT                     ("cog_edit.svg"                     ),

	NAMING                       ("naming.svg"                       ),
	RENAME                       ("rename.svg"                       ),
	PASTE                        ("paste.svg"                        ),
	PAGE                         ("page.svg"                         ),
	/**
	 * Two families of status images start here: seven constants prefixed EX_CI_ and nine prefixed
	 * EX_ alone. Only the EX_ family has OK_UNVERIFIED and OK_PARTIAL, so a status picked in one
	 * family does not always have a counterpart in the other.
	 */
	EX_CI_ERROR                  ("ex_ci_error.svg"                  ),
	EX_CI_GV_OK                  ("ex_ci_gv_ok.svg"                  ),
	EX_CI_NO_EXIGENCE            ("ex_ci_no_exigence.svg"            ),
	EX_CI_NOT_CAL                ("ex_ci_not_cal.svg"                ),
	EX_CI_NOT_OK                 ("ex_ci_not_ok.svg"                 ),
	EX_CI_OK                     ("ex_ci_ok.svg"                     ),
	EX_CI_RISK                   ("ex_ci_risk.svg"                   ),
	EX_GV_OK                     ("ex_gv_ok.svg"                     ),
	EX_NO_EXIGENCE               ("ex_no_exigence.svg"               ),
	EX_NOT_CAL                   ("ex_not_cal.svg"                   ),
	EX_OK_UNVERIFIED             ("ex_ok_unverified.svg"             ),
	EX_OK_PARTIAL                ("ex_ok_partial.svg"                ),
	EX_OK                        ("ex_ok.svg"                        ),
	EX_NOT_OK                    ("ex_not_ok.svg"                    ),
	EX_RISK                      ("ex_risk.svg"                      ),
	EX_ERROR					 ("ex_error.svg"					 ),
	ADD                          ("add.svg"                          ),
	ARROW_LEFT                   ("arrow_left.svg"                   ),
	ARROW_RIGHT                  ("arrow_right.svg"                  ),
	ARROW_UP                     ("arrow_up.svg"                     ),
	ARROW_DOWN                   ("arrow_down.svg"                   ),
	/**
	 * The constant is spelled GREY but its file is spelled gray; ARROW_GRAY_RIGHT_BLACK, declared
	 * further down, names the very same file, so both constants draw one image.
	 */
	ARROW_GREY_RIGHT_BLACK		 ("arrow_gray_right_black.svg"       ),
	BRIQUE                       ("brique.svg"                       ),
	BULLET_BLACK				 ("bullet_black.svg"				 ),
	BULLET_WHITE				 ("bullet_white.svg"				 ),
	BULLET_GREEN                 ("bullet_green.svg"                 ),
	BULLET_YELLOW                ("bullet_yellow.svg"                ),
	BULLET_ORANGE                ("bullet_orange.svg"                ),
	BULLET_RED                   ("bullet_red.svg"                   ),
	BULLET_GO_BOLD				 ("bullet_go_bold.svg"				 ),
	BULLET_GO_GREEN				 ("bullet_go_green.svg"				 ),
	BULLET_GO_RED				 ("bullet_go_red.svg"				 ),
	CAMERA                       ("camera.svg"                       ),
	/**
	 * The file name is all lower case here, unlike certificateButton.svg further down, so file
	 * names cannot be derived from constant names by a single case rule.
	 */
	CONSUMPTIONGRAPHBUTTON       ("consumptiongraphbutton.svg"       ),
	DOCUMENT                     ("document.svg"                     ),
	FILE                         ("file.svg"                         ),
	COPY						 ("copy.svg"                         ),
	CUT							 ("cut.svg"                          ),
	COLLAPSETREE				 ("collapsetree.svg"                 ),
	EXPANDTREE					 ("expandtree.svg"                   ),
	TREEEXPANDICON				 ("treeexpandicon.svg"               ),
	TREECOLLAPSEDICON			 ("treecollapsedicon.svg"            ),
	DROPSELECTION				 ("dropselection.svg"                ),

	FIND                         ("find.svg"                         ),
	USER						 ("user.svg"					     ),
	WAND						 ("wand.svg"						 ),
	WARNING						 ("warning.svg"						 ),
	/**
	 * Mixed-case file name: it must match the stored image exactly wherever lookups are
	 * case-sensitive.
	 */
	CERTIFICATEBUTTON            ("certificateButton.svg"            ),

	/**
	 * CHECKED and CHK_MACOS_CHECKED both name checked.svg, and UNCHECKED and CHK_MACOS_UNCHECKED
	 * both name chk_macos_unchecked.svg. Each pair renders alike, but editing the string of one
	 * constant leaves its partner on the old file.
	 */
	CHECKED                      ("checked.svg"        ),
	UNCHECKED                    ("chk_macos_unchecked.svg"        ),

	CHK_MACOS_CHECKED            ("checked.svg"        ),
	CHK_MACOS_UNCHECKED          ("chk_macos_unchecked.svg"        ),

	/**
	 * The DATABASE_LINK constants each name a distinct file built from the constant name in lower
	 * case, e.g. DATABASE_LINK_PROJECT maps to database_link_project.svg.
	 */
	DATABASE 					 ("database.svg"					 ),
	DATABASE_LINK				 ("database_link.svg"				 ),
	DATABASE_LINK_BREAK			 ("database_link_break.svg"			 ),
	DATABASE_LINK_GLOBAL		 ("database_link_global.svg"		 ),
	DATABASE_LINK_PROJECT		 ("database_link_project.svg"		 ),
	IMPORTLIB                    ("importlib.svg"                    ),
	EXPORTLIB                    ("exportlib.svg"                    ),
	LOCK						 ("lock.svg"						 ),
	KEY							 ("key.svg"							 ),
	LEFT_ARROW					 ("left_arrow.svg"					 ),
	RIGHT_ARROW					 ("right_arrow.svg"					 ),
	LIGHTBULB_OFF				 ("lightbulb_off.svg"				 ),
	RESET						 ("reset.svg"						 ),
	TAG                          ("tag.svg"                          ),
	TAG_ADD                      ("tag_add.svg"                      ),
	TAG_LIGHT                    ("tag_light.svg"                    ),

	PRINTER                      ("printer.svg"                      ),

	FOLDER_IMAGE                 ("folder_image.svg"                 ),
	FOLDER_SPACE                 ("folder_space.svg"                 ),
	FOLDER_EVENTS				 ("folder_events.svg"				 ),
	FOLDER_BRICK				 ("folder_brick.svg"				 ),
	FOLDER_VL                    ("folder_RF.svg"                    ),
	FOLDER_RBC                   ("folder_RBC.svg"                   ),
	FOLDER_RW                    ("folder_RW.svg"                    ),

	/**
	 * METAL_INFO and METAL_WARNING reuse info.svg and warning.svg, the files of INFO and WARNING,
	 * while METAL_QUESTION and METAL_ERROR name files that no other constant in this enum uses.
	 */
	METAL_INFO                   ("info.svg"                         ),
	METAL_WARNING                ("warning.svg"                      ),
	METAL_QUESTION               ("question_mark.svg"                ),
	METAL_ERROR                  ("error.svg"                        ),

	PEB							 ("peb.svg"                          ),
	/**
	 * Each OPT family comes as a base file plus an _error variant. Every family except OPTCOMPOSEE
	 * also has an _on variant, so code that asks for OPTCOMPOSEE_ON has no constant to find.
	 */
	OPTCOMPOSEE					 ("optcomposee.svg"					 ),
	OPTCOMPOSEE_ERROR			 ("optcomposee_error.svg"			 ),
	OPTECOULEMENT				 ("optecoulement.svg" 				 ),
	OPTECOULEMENT_ON			 ("optecoulement_on.svg" 			 ),
	OPTECOULEMENT_ERROR			 ("optecoulement_error.svg" 		 ),
	OPTFIXATION					 ("optfixation.svg" 				 ),
	OPTFIXATION_ON				 ("optfixation_on.svg" 				 ),
	OPTFIXATION_ERROR			 ("optfixation_error.svg" 			 ),
	OPTINCLINAISON				 ("optinclinaison.svg" 				 ),
	OPTINCLINAISON_ON			 ("optinclinaison_on.svg"			 ),
	OPTINCLINAISON_ERROR		 ("optinclinaison_error.svg"		 ),
	OPTMASONRY					 ("optmasonry.svg" 				 	 ),
	OPTMASONRY_ON				 ("optmasonry_on.svg" 				 ),
	OPTMASONRY_ERROR			 ("optmasonry_error.svg" 		 	 ),
	OPTVENTILATION				 ("optventilation.svg"				 ),
	OPTVENTILATION_ON			 ("optventilation_on.svg"			 ),
	OPTVENTILATION_ERROR		 ("optventilation_error.svg"		 ),

	/**
	 * This file is shared by three constants: BUILDING_RBC_UNDEFINED, PEBUNIT_RBC_UNDEFINED and
	 * UNDEFINED all resolve to building_rbc_undefined.svg.
	 */
	BUILDING_RBC_UNDEFINED       ("building_rbc_undefined.svg"       ),
	BUILDING					 ("building.svg"                     ),
	BUILDING_RBC_BN              ("building_rbc_bn.svg"              ),
	BUILDING_RBC_BAN             ("building_rbc_ban.svg"             ),
	BUILDING_RBC_RS              ("building_rbc_rs.svg"              ),
	BUILDING_RBC_RL              ("building_rbc_rl.svg"              ),

	/**
	 * The RW building constants have no files of their own and reuse the RBC ones: BN, RS and RL
	 * map to the matching building_rbc file, and CA maps to building_rbc_ban.svg. An RW and an RBC
	 * building of matching kind therefore look the same.
	 */
	BUILDING_RW_BN               ("building_rbc_bn.svg"              ),
	BUILDING_RW_CA               ("building_rbc_ban.svg"             ),
	BUILDING_RW_RS               ("building_rbc_rs.svg"              ),
	BUILDING_RW_RL               ("building_rbc_rl.svg"              ),

	PEBUNIT_RBC_UNDEFINED        ("building_rbc_undefined.svg"       ),
	UNDEFINED                    ("building_rbc_undefined.svg"       ),

	PEBUNIT                      ("pebunit.svg"                      ),
	PEBUNIT_AGRICOLE             ("pebunit_agricole.svg"             ),
	PEBUNIT_IND                  ("pebunit_ind.svg"                  ),

	/**
	 * PEBUNIT_RES reuses pebunit.svg, the file of PEBUNIT, whereas the COM, BNS and AUT base
	 * constants each name their own file.
	 */
	PEBUNIT_RES                  ("pebunit.svg"                      ),
	/**
	 * The RES, COM, BNS and AUT groups each repeat the same four suffixes, UAN, UN, URL and URS.
	 * The suffix stays upper case in the file name, e.g. PEBUNIT_COM_URS maps to
	 * pebunit_com_URS.svg.
	 */
	PEBUNIT_RES_UAN              ("pebunit_res_UAN.svg"              ),
	PEBUNIT_RES_UN               ("pebunit_res_UN.svg"               ),
	PEBUNIT_RES_URL              ("pebunit_res_URL.svg"              ),
	PEBUNIT_RES_URS              ("pebunit_res_URS.svg"              ),

	PEBUNIT_COM                  ("pebunit_com.svg"                  ),
	PEBUNIT_COM_UAN              ("pebunit_com_UAN.svg"              ),
	PEBUNIT_COM_UN               ("pebunit_com_UN.svg"               ),
	PEBUNIT_COM_URL              ("pebunit_com_URL.svg"              ),
	PEBUNIT_COM_URS              ("pebunit_com_URS.svg"              ),

	PEBUNIT_BNS                  ("pebunit_bns.svg"                  ),
	PEBUNIT_BNS_UAN              ("pebunit_bns_UAN.svg"              ),
	PEBUNIT_BNS_UN               ("pebunit_bns_UN.svg"               ),
	PEBUNIT_BNS_URL              ("pebunit_bns_URL.svg"              ),
	PEBUNIT_BNS_URS              ("pebunit_bns_URS.svg"              ),

	PEBUNIT_AUT                  ("pebunit_aut.svg"                  ),
	PEBUNIT_AUT_UAN              ("pebunit_aut_UAN.svg"              ),
	PEBUNIT_AUT_UN               ("pebunit_aut_UN.svg"               ),
	PEBUNIT_AUT_URL              ("pebunit_aut_URL.svg"              ),
	PEBUNIT_AUT_URS              ("pebunit_aut_URS.svg"              ),

	SPACE						 ("space.svg"                        ),
	/**
	 * Residential space categories run from 1 to 3 and non-residential ones from 1 to 5. The files
	 * use camel case, e.g. SPACE_NONRESIDENTIAL_CATEGORY_4 maps to spaceNonResCat4.svg.
	 */
	SPACE_RESIDENTIAL_CATEGORY_1 ("spaceResCat1.svg"                 ),
	SPACE_RESIDENTIAL_CATEGORY_2  ("spaceResCat2.svg"                ),
	SPACE_RESIDENTIAL_CATEGORY_3  ("spaceResCat3.svg"                 ),
	SPACE_NONRESIDENTIAL_CATEGORY_1 ("spaceNonResCat1.svg"          ),
	SPACE_NONRESIDENTIAL_CATEGORY_2 ("spaceNonResCat2.svg"           ),
	SPACE_NONRESIDENTIAL_CATEGORY_3 ("spaceNonResCat3.svg"           ),
	SPACE_NONRESIDENTIAL_CATEGORY_4 ("spaceNonResCat4.svg"           ),
	SPACE_NONRESIDENTIAL_CATEGORY_5  ("spaceNonResCat5.svg"            ),

	/**
	 * Producer file names share the icon_ prefix but do not follow the constant names, e.g.
	 * PRODUCER_PHOTOVOLTAIC maps to icon_pv.svg, so each file must be read off this list.
	 */
	PRODUCER_CHALEUR             ("icon_cha.svg"                     ),
	PRODUCER_REFROIDISSEMENT     ("icon_ref.svg"                     ),
	PRODUCER_MIXED               ("icon_mix.svg"                     ),
	PRODUCER_EAU_CHAUDE_SANITAIR ("icon_ecs.svg"                     ),
	PRODUCER_COMBI               ("icon_combi.svg"                   ),
	PRODUCER_PHOTOVOLTAIC        ("icon_pv.svg"                      ),
	PRODUCER_COGENERATION        ("icon_cogen.svg"                   ),
	PRODUCER_SOLAR_ENERGY        ("icon_sol.svg"                     ),
	PRODUCER_HUMIDIFICATION		 ("icon_hum.svg"					 ),
	/**
	 * VENTILATOR and HEAT_EXCHANGER use the same icon_ file naming as the producers above,
	 * although their constant names lack the PRODUCER_ prefix.
	 */
	VENTILATOR					 ("icon_ven.svg"                     ),
	HEAT_EXCHANGER				 ("icon_heat_exch.svg"				 ),

	ECLAIRAGE                    ("eclairage.svg"                    ),
	INERTIE                      ("inertie.svg"                      ),
	INERTIE_RESIDENTIAL			 ("inertie_res.svg"					 ),
	VENTILATION_RESIDENTIAL		 ("ventil_res.svg"					 ),
	VENTILATION_HYGIENIC		 ("ventil_hygienic.svg"			     ),

	TOIT						 ("toit.svg"                         ),
	PAROIHORIZONTALE             ("paroihorizontale.svg"             ),
	ROOF_WINDOW				     ("roof_window.svg"                  ),
	LANTERNEAU                   ("lanterneau.svg"                   ),
	CURTAINWALL                  ("curtainwall.svg"                  ),
	FENETRE                      ("fenetre.svg"                      ),
	DOUBLEFACADE				 ("doublefacade.svg"                 ),
	GLASSBRICK					 ("glassbrick.svg"                   ),
	TROMBEWALL                   ("trombewall.svg"                   ),
	WALL						 ("wall.svg"                         ),
	PORTE						 ("porte.svg"                        ),
	/**
	 * HATCH reuses porte.svg, the file of PORTE, so the two draw the same image.
	 */
	HATCH					     ("porte.svg"                        ),

	/**
	 * The _G constants mirror the eleven constants from TOIT to PORTE, each inserting _g before
	 * the extension, e.g. FENETRE_G maps to fenetre_g.svg. HATCH has no _G counterpart.
	 */
	TOIT_G						 ("toit_g.svg"                         ),
	PAROIHORIZONTALE_G           ("paroihorizontale_g.svg"             ),
	ROOF_WINDOW_G				 ("roof_window_g.svg"                  ),
	LANTERNEAU_G                 ("lanterneau_g.svg"                   ),
	CURTAINWALL_G                ("curtainwall_g.svg"                  ),
	FENETRE_G                    ("fenetre_g.svg"                      ),
	DOUBLEFACADE_G				 ("doublefacade_g.svg"                 ),
	GLASSBRICK_G				 ("glassbrick_g.svg"                   ),
	TROMBEWALL_G                 ("trombewall_g.svg"                   ),
	WALL_G						 ("wall_g.svg"                         ),
	PORTE_G					     ("porte_g.svg"                        ),

	VOLUME                       ("volume.svg"                       ),
	/**
	 * UNPROTECTED_VOLUME reuses volume.svg, the file of VOLUME, while PROTECTED_VOLUME names its
	 * own file.
	 */
	UNPROTECTED_VOLUME           ("volume.svg"                       ),
	PROTECTED_VOLUME             ("protected_volume.svg"             ),
	VOLUMEK1                     ("volumek1.svg"                     ),
	MATERIALMARK				 ("materialmark.svg"                 ),
	MATERIALUSER				 ("materialuser.svg"                 ),
	MATERIAL					 ("material.svg"                     ),
	MATERIALDRT					 ("materialDRT.svg"                  ),
	/**
	 * MATERIAL_EPBD reuses material.svg, the file of MATERIAL.
	 */
	MATERIAL_EPBD			     ("material.svg"                     ),

	FORM                         ("form.svg"                         ),
	CI                           ("ci.svg"                           ),
	GEOMETRY               	     ("geometry.svg"                     ),
	FUNCTIONAL_PART        	     ("functional_part.svg"              ),
	INFLUENCE                    ("influence.svg"                    ),
	JOINT                        ("joint.svg"                        ),
	LINKS                        ("links.svg"                        ),
	MANAGE_LINKS                 ("manage_links.svg"                 ),
	/**
	 * This file name uses a hyphen rather than the underscore seen elsewhere, and it must stay
	 * exactly as written.
	 */
	PIPE_ICONE                   ("pipe-icone.svg"                   ),
	SERVER_DATABASE              ("server_database.svg"              ),
	SHAPE_GROUP                  ("shape_group.svg"                  ),
	SHAPE_UNGROUP                ("shape_ungroup.svg"                ),
	SHOW_TYPE                    ("show_type.svg"                    ),
	SMOKING						 ("smoking.svg"         			 ),

	R_BXL                        ("r_bxl.svg"                        ),
	R_W                          ("r_w.svg"                          ),
	R_VL                         ("r_vl.svg"                         ),

	/**
	 * SYSTEM and SYSTEMS are separate constants that name separate files, system.svg and
	 * systems.svg.
	 */
	SYSTEM                       ("system.svg"                       ),
	SYSTEMS                      ("systems.svg"                      ),
	SYSTEM_COMBILUS				 ("system_combilus.svg"              ),
	SYSTEM_COOLING				 ("system_cooling.svg"               ),
	SYSTEM_ECS					 ("system_ecs.svg"					 ),
	SYSTEM_HEATING				 ("system_heating.svg"               ),
	SYSTEM_HUMIDIFICATION		 ("system_humidification.svg"        ),
	SYSTEM_PHOTOVOLTAIC			 ("system_photovoltaic.svg"          ),

	VENTILATION_ZONE			 ("ventilationzone.svg"          	 ),
	ENERGETIC_SECTOR 		 	 ("energeticsector.svg"          	 ),

	/**
	 * The project suffix stays upper case in the file name, e.g. PROJECT_RBC maps to
	 * project_RBC.svg.
	 */
	PROJECT_RBC                  ("project_RBC.svg"                  ),
	PROJECT_RW                   ("project_RW.svg"                   ),
	PROJECT_VL                   ("project_VL.svg"                   ),

	/**
	 * Names the same file as ARROW_GREY_RIGHT_BLACK, so either constant draws this image.
	 */
	ARROW_GRAY_RIGHT_BLACK		 ("arrow_gray_right_black.svg"       ),
	NO_VALIDATION				 ("novalidation.svg"		         ),
	ATTENTION_BOLD				 ("attention_bold.svg"		         ),
	/**
	 * Icon for warning
	 */
	ATTENTION             ("attention.svg"                         ),
	DETACHWINDOW                 ("detachwindow.svg"                 ),
	DISTRIBUTOR				 	 ("distributor.svg"                  ),

	ORIENTATION_FRONT			 ("orientation_front.svg"            ),
	ORIENTATION_FRONT1           ("orientation_front1.svg"           ),
	ORIENTATION_FRONT2           ("orientation_front2.svg"           ),
	ORIENTATION_FRONT3           ("orientation_front3.svg"           ),
	ORIENTATION_FRONT4           ("orientation_front4.svg"           ),
	ORIENTATION_FRONT5           ("orientation_front5.svg"           ),
	ORIENTATION_FRONT6           ("orientation_front6.svg"           ),
	ORIENTATION_FRONT7           ("orientation_front7.svg"           ),
	ORIENTATION_FRONT8			 ("orientation_front.svg"            ),
	ORIENTATION_FRONT9           ("orientation_front9.svg"           ),
	ORIENTATION_FRONT10          ("orientation_front10.svg"          ),
	/**
	 * The ORIENTATION_BACK variants append lower-case suffixes to orientation_back, e.g.
	 * ORIENTATION_BACK_COR2 maps to orientation_back_cor2.svg.
	 */
	ORIENTATION_BACK			 ("orientation_back.svg"             ),
	ORIENTATION_BACK_OR2         ("orientation_back_or2.svg"         ),
	ORIENTATION_BACK_OR          ("orientation_back_or.svg"          ),
	ORIENTATION_BACK_C           ("orientation_back_c.svg"           ),
	ORIENTATION_BACK_COR2		 ("orientation_back_cor2.svg"        ),
	ORIENTATION_BACK_COR         ("orientation_back_cor.svg"         ),

	STRIKE_BLACK		         ("strike_black.svg"                 ),
	STRIKE_GRAY		             ("strike_gray.svg"                  ),

	EXPORT_VENTILATION    ("export_ventilation.svg"       ),
	/**
	 * The semicolon after this last constant closes the constant list. A constant appended after
	 * this one must take over the semicolon, and appending here keeps every existing ordinal.
	 */
	JUSTIFICATION("justification.svg"      );

	/**
	 * Every constant passes a string literal, so id is never null. Being final, it holds one file
	 * name for the life of the program.
	 */
	private final String id;

	/**
	 * Enum constructors are implicitly private, so only the declarations above can create
	 * instances; the argument is stored unchanged.
	 */
	private PEBIcon(String name) {
		this.id = name;
	}

	/**
	 * Returns the bare file name with its .svg extension and no directory, e.g. SAVE.getId()
	 * returns "save.svg". Any path or loading step is left to the caller.
	 */
	public String getId() {
		return id;
	}



}
