/*
 * Names each setting the program can store as an enum constant, paired with the string key
 * returned by tag(). The key is set once in the constructor.
 */
package com.quasara.peb.util;

/**
 *
 * This enum contains all the properties which can be set on the application
 *
 */
public enum PebProperty {

	/**
	 * Constant names mostly mirror their keys with dots turned into underscores, e.g.
	 * app_html_browser has key "app.html.browser". valueOf matches constant names only, so a key
	 * read back from storage has to be found by scanning values() and comparing tag().
	 */
	app_html_browser ( "app.html.browser"),
	app_pdf_editor ( "app.pdf.editor"),
	app_text_editor( "app.text.editor"),
	db_server_timeout("db.server.timeout"),
	db_url_address ( "db.url.address"),
	document_temp_directory( "document.temp_directory"),
	document_viewer("document.viewer"),
	frame_location_x( "frame.location.x"),
	frame_location_y("frame.location.y"),
	frame_maximized("frame.maximized"),
	frame_size_height("frame.size.height"),
	frame_size_width("frame.size.width"),
	library_lastLibrayVisible("library.lastLibrayVisible"),
	prefered_compass_back ( "prefered.compass.back"),
	prefered_compass_front( "prefered.compass.front"),
	remoteDB_enable ( "remoteDB.enable"),
	save_checkSaveAtClosing("save.checkSaveAtClosing"),
	save_defaultProjectsDir ( "save.defaultProjectsDir"),
	save_epbs_epba_relative_to_peb_file("save.epbs.epba.relative.to.peb.file"),
	save_updateOnLoading("save.updateOnLoading"),
	ui_currenttipoftheday("ui.currenttipoftheday"),
	ui_showtipoftheday("ui.showtipoftheday"),
	ui_englishdoubleformat("ui.englishdoubleformat"),
	ui_integrated_info_visible( "ui.integratedinfo.visible"),
	ui_full_swing_mode( "ui.full.swing.mode"),
	ui_theme_name("ui.theme.name"),
	user_lang("user.lang"),
	/**
	 * The key order is reversed relative to the constant name: default_region is stored under
	 * "region.default".
	 */
	default_region("region.default"),
	webservices_address ( "webservices.address"),
	/**
	 * The key carries a ".v6" ending that the constant name lacks.
	 */
	webservices_address_rbc ( "webservices.address.rbc.v6"),
	updateserver_address_vl ( "updateserver.address.vl"),
	updateserver_address_rbc ( "updateserver.address.rbc"),
	updateserver_address_rw ( "updateserver.address.rw"),
	updateserver_address_need_to_be_set ( "updatserver.address.need.to.be.set"),
	use_updateserver_proxy( "use.updateserver.proxy"),
	automatic_update ("automatic.update"),
	http_updateserver_proxyHost ("http.updateserver.proxyHost"),
	http_updateserver_proxyPort ( "http.updateserver.proxyPort"),
	http_updateserver_proxyUser ("http.updateserver.proxyUser"),
	http_updateserver_proxyPassword ("http.updateserver.proxyPassword"),
	rw_connexion_username("rw.connexion.username"),
	rw_connexion_password("rw.connexion.password"),
	/**
	 * The key is "display.setting.scale", which does not follow the constant name.
	 */
	dispplay_setting ("display.setting.scale"),
	debug_argument("debug"),
	norestriction_argument("norestriction"),
	administration_argument("administration");

	/**
	 * Private and assigned only in the constructor, so each constant's key stays fixed.
	 */
	private String tag;
	private PebProperty(String id){
		this.tag = id;

	}
	/**
	 * Returns the dotted key, e.g. frame_size_width.tag() returns "frame.size.width".
	 */
	public String tag(){
		return this.tag;
	}

}
