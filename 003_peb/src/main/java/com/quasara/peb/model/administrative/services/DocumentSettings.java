/*
 * Defines fixed locations and names for document generation: directories built from the JVM
 * working directory, classpath paths to XML resources, and the keys read from the map and assembly
 * XML files.
 */
package com.quasara.peb.model.administrative.services;

import java.io.File;

/**
 * 
 * The class provides static methods and constants for Document
 * 
 *
 */
public class DocumentSettings {


	/**
	 * Read once when the class is initialized, so later changes to user.dir have no effect; the
	 * trailing separator lets the constants below append directly, e.g. /opt/app gives
	 * /opt/app/document/.
	 */
	public static final String apps_dir = System.getProperty("user.dir")+File.separator;
	
	public static final String DOCUMENT_DIR = apps_dir + "document/";
	
	public static final String IMG_DIR = apps_dir + "document/documentImages/";

	public static final String TEMPLATE_COMMON_DIR = apps_dir + "document/" + "documentTemplate/Common_Blocks/";
	public static final String TEMPLATE_REPORTSTUDY_DIR = apps_dir + "document/" + "documentTemplate/ReportStudy/";
	public static final String TEMPLATE_DIR = apps_dir + "document/" + "documentTemplate/";

	//this path is on resource
	public static final String XML_DIR = "/documentXML/";
	/**
	 * Resolves to "/documentXML/documentlist.xml"; the next two constants follow the same pattern.
	 */
	public static final String DOCUMENT_TYPE_LIST_DIR = XML_DIR + "documentlist.xml";	
	public static final String ANNEXES_XML_DIR = XML_DIR + "annexes.xml";	
	public static final String ROLES_XML_DIR = XML_DIR + "roles.xml";	


	//Map file
	public static final String XML_MAP_FILENAME  = "map.xml";
	/**
	 * Keys for the map file, where block, list and item entries each carry their own name keys.
	 */
	public static final String XML_MAP_BLOCK = "block";
	public static final String XML_MAP_BLOCK_NAME = "name";
	public static final String XML_MAP_ITEM = "item";
	public static final String XML_MAP_LIST = "list";
	public static final String XML_MAP_LIST_NAME = "listname";
	public static final String XML_MAP_LIST_LISTKEY = "listkey";
	public static final String XML_MAP_ITEM_TEMPLATEKEY = "templatekey";
	public static final String XML_MAP_ITEM_MODELKEY = "modelkey";

	//Assembly file
	public static final String XML_ASSEMBLY_FILENAME  = "assembly.xml";
	/**
	 * Keys for the assembly file, where a document holds blocks, each with a block name and type.
	 */
	public static final String XML_ASSEMBLY_DUCUMENT = "document";
	public static final String XML_ASSEMBLY_DUCUMENT_NAME = "name";
	public static final String XML_ASSEMBLY_DUCUMENT_BLOCK = "block";
	public static final String XML_ASSEMBLY_DUCUMENT_BLOCK_NAME = "blockname";
	public static final String XML_ASSEMBLY_DUCUMENT_BLOCK_TYPE = "type";
	
}
