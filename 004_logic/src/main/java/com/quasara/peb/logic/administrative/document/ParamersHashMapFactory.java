package com.quasara.peb.logic.administrative.document;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.validation.framework.ExtendedBeanWrapperImpl;
import com.quasara.peb.util.Messages;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JREmptyDataSource;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Builds report parameters and JasperReports data sources from the "block" entries of
 * /documentXML/map.xml. Values are read from an entity through the bean wrappers.
 */
public class ParamersHashMapFactory {

	private static Logger log                  = LogManager.getLogger(ParamersHashMapFactory.class);
	/**
	 * Created eagerly. The class has no per-call fields, so all callers share this one instance.
	 */
	private static ParamersHashMapFactory INSTANCE = new ParamersHashMapFactory();
	
	public static ParamersHashMapFactory getInstance()
	{
		return INSTANCE;
	}
	
	/**
	 * create Map with values from entity used in template for print
	 * 
	 * @param blockName : String with name of block used in map.xml
	 * @param entity    : Object used for extract values
	 * @return created Map
	 */	
	@SuppressWarnings("rawtypes")
	public Map createParametersHashMap(String blockName,Object entity) throws Exception
	{
		Map 		parameters;
		NodeList 	blockNodeList;
		Node		blockNode;
	
		// When no block has the given name, this empty map is returned.
		parameters     = new HashMap();
		// map.xml is parsed again on every call; nothing is cached between calls.
		blockNodeList  = getMapBlockList();
		blockNode      = getStartNodeByName(blockName,blockNodeList);
		
		if(blockNode!=null)
			parameters = createHashMapByTags("templatekey","modelkey",blockNode.getChildNodes(),entity);

		return parameters;
	}
	
	
	/**
	 * create DataSource for report with values from entity used in template for print
	 *
	 * @param blockName : String with name of block used in map.xml
	 * @param entity    : Object used for extract values
	 * @return created DataSource
	 */
	public JRDataSource createJRDataSource(String blockName,Object entity) throws Exception
	{
		JRDataSource datasource;
		NodeList 	 blockNodeList;
		Node		 blockNode;
		
		// entity.getClass() throws NullPointerException for a null entity before any lookup is
		// done.
		log.info("create JasperReport DataSource with entity " + entity +"("+entity.getClass().getSimpleName()+") for block "+blockName);
		
	
		// When no block matches, an empty data source is returned.
		datasource    = new JREmptyDataSource();
		blockNodeList = getMapBlockList();
		blockNode     = getStartNodeByName(blockName,blockNodeList);		
		if(blockNode!=null)
			datasource = createDataSourceByTags("templatekey","listkey",blockNode.getChildNodes(),entity);
		return datasource;
	}
	
	
	
	/**
	 * @param parent : String with values "item" or "list" from map.xml
	 * @param templatekey : String with attribute for define JRParameter in report template
	 * @param value       : String attribute from map.xml
	 * @param entity      : Object used for extract values
	 * @return : created Object
	 */
	protected Object getObjectByKey(Node tmpNode,String parent,String templatekey,String value,Object entity)
	{
		Object 			 object              = null;
		ExtendedBeanWrapperImpl beanWrapper = null;
		
		// Only child elements named parent ("item" or "list") are read. Text nodes and other
		// children return null.
		if(tmpNode.getNodeName().equals(parent))
		{
			beanWrapper = BeanWrapperFactory.getInstance().getBeanWrapper(tmpNode,entity);
			try 
			{
				// A missing attribute or a null property value throws NullPointerException here.
				// It is caught below, logged, and null is returned.
				object = beanWrapper.getPropertyValue(tmpNode.getAttributes().getNamedItem(value).getNodeValue());
				// ElementAttributes values are replaced by their label text. Byte arrays are
				// handed to the report as input streams.
				if(ElementAttributes.class.isAssignableFrom(object.getClass())){
					object=Messages.getAttribLabel(object.toString());
				}
				if( object instanceof byte[] ) {
					object=new ByteArrayInputStream((byte[])object);
				}
			} 
			catch (Exception e) 
				{
					// Every failure only logs a warning. Callers skip the null result.
					if(tmpNode.getAttributes()!=null)
					{
						Node templateKeyValue=tmpNode.getAttributes().getNamedItem(templatekey);
						
						Node nodeValue =tmpNode.getAttributes().getNamedItem(value);
						log.warn("Can't find the templateKey value: " +(templateKeyValue!=null ? templateKeyValue.getNodeValue():null)+ " from modelKey : " +(nodeValue!=null ? nodeValue.getNodeValue():null));
					}else
					{
						log.warn("Can't find the Attributes "+templatekey+" for node : "+tmpNode);

					}
				}
		}	
		return object;
	}
	/**
	 * 
	 * @param templatekey : String with attribute for define JRParameter in report template
	 * @param value       : String attribute from map.xml
	 * @param nodeList    : nodeList from map.xml for block
	 * @param entity      : Object used for extract values
	 * @return : created DataSource
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	protected JRDataSource createDataSourceByTags(String templatekey,String value,NodeList nodeList,Object entity) throws Exception
	{
		if(log.isDebugEnabled())
			log.info("create DataSource ByTags with templatekey='" + templatekey +"', value='" + value + "' entity='" + entity +"' for nodeList="+nodeList);
		Node	   tmpNode;
		Object     tempValue;
		List       list;
		
		list  = new ArrayList();
		
		// If several "list" nodes resolve, the last non-null one wins. A value that is not a List
		// throws ClassCastException.
		for (int i = 0; i < nodeList.getLength(); i++)
		{
			tmpNode   = nodeList.item(i);
			tempValue = getObjectByKey(tmpNode,"list",templatekey,value, entity);
			if(tempValue!=null)
				list=(List)tempValue;
		}
		
		// If no "list" node resolves, the data source wraps an empty list.
		return new JRBeanCollectionDataSource(list);
	}
	
	
	
	
	/**
	 * 
	 * @param templatekey : String with attribute for define JRParameter in report template
	 * @param value       : String attribute from map.xml
	 * @param nodeList    : nodeList from map.xml for block
	 * @param entity      : Object used for extract values
	 * @return : created Map
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private Map createHashMapByTags(String templatekey,String value,NodeList nodeList,Object entity)
	{
		Map    map;
		Node	   tmpNode;
		Object     tempValue;
		
		map = new HashMap();
		
		for (int i = 0; i < nodeList.getLength(); i++)
		{
			tmpNode   = nodeList.item(i);
			tempValue = getObjectByKey(tmpNode,"item",templatekey,value,entity);
			if(tempValue!=null)
				map.put(tmpNode.getAttributes().getNamedItem(templatekey).getNodeValue(),tempValue);
		}
		return map;
	}
	
	
	
	
	/**
	 * load nodeList for all blocks defined in map.xml 
	 * 
	 * @return : NodeList on all blocks in xml
	 */
	private   NodeList getMapBlockList() throws Exception
	{
		DocumentBuilderFactory dbf;
		DocumentBuilder 	    db;
		Document 			   doc;
		NodeList 		    list;
		
		dbf  = DocumentBuilderFactory.newInstance();
		db   = dbf.newDocumentBuilder();
		// A missing resource gives a null stream, and parse then throws.
		doc  = db.parse(ParamersHashMapFactory.class.getResourceAsStream("/documentXML/map.xml"));
		// Collects every "block" element in document order, however deeply nested.
		list = doc.getElementsByTagName("block");
		
		return list;
	}
	
	
	/**
	 * find block by name in nodeList with blocks from map.xml
	 * 
	 * @param startNodeName : Name of block 
	 * @param nodeList      : nodelist with blocks from map.xml
	 * @return : returns the searched block
	 */
	public static Node getStartNodeByName(String startNodeName,NodeList nodeList)
	{
		Node tmpNode;
		
		for(int i=0; i<nodeList.getLength();i++)
		{
			tmpNode=nodeList.item(i);
			
			// Each block needs a "name" attribute, otherwise NullPointerException. The first match
			// is returned and later duplicates are ignored.
			if(tmpNode.getAttributes().getNamedItem("name").getNodeValue().equals(startNodeName))
				return tmpNode; 
		}
		return null;
	}	
}
