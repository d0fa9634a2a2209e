/*
 * Loads reference data from XML resources under /documentXML on the classpath and turns matching
 * elements into Annexes, Roles and document-type models. Each public loader parses its file with a
 * fresh DOM builder and passes the node list to getObjectList, which picks an assembler by the
 * requested kind. Document types are also filtered per element, by region flags and by the
 * comma-separated produceby attribute. Nothing is cached, so every lookup parses its file again.
 */
package com.quasara.peb.model.administrative.services;

import com.quasara.peb.model.administrative.annexes.Annexes;
import com.quasara.peb.model.administrative.document.DocumentElementsXmlModel;
import com.quasara.peb.model.administrative.participant.Roles;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.DocumentElementsContainer;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.util.Messages;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DocumenXmlSource {
	
	private static final Logger log =  LogManager.getLogger(DocumenXmlSource.class);

	
	/**
	 * Eager singleton, although every method and field of the class is static and can be used
	 * without it.
	 */
	private static DocumenXmlSource instance = new DocumenXmlSource();
	
	private DocumenXmlSource() {

	}

	public static DocumenXmlSource getInstance() {
		return instance;
	}
	
	
	/**
	 * Returns one Annexes per annexes element anywhere in annexes.xml. The typed list is assigned
	 * only after getObjectList finishes, so any exception leaves the result empty rather than
	 * partial.
	 */
	public static List<Annexes> getAnnexesListFromXML(){
		List<Annexes> annexesList = new ArrayList<Annexes>();
		String docmentPath ="/documentXML/annexes.xml";
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document doc = db.parse(DocumenXmlSource.class.getResourceAsStream(docmentPath));

			NodeList documentTypeChildNodeList = doc.getElementsByTagName("annexes");

			if(documentTypeChildNodeList != null) {
				// getElementsByTagName already returns only annexes elements, so every node passes
				// the name test in getObjectList.
				Object tmpList = getObjectList(documentTypeChildNodeList,null,"annexes");
				annexesList = (List<Annexes>) tmpList;
			}
			
		}catch (Exception e) {
			log.error("Get annexes list from xml error  ");
		}
		return annexesList;
	} 
	
	/**
	 * Same pattern as the annexes loader, applied to roles elements in roles.xml;
	 * getDocumentRolesByRoleskey filters its result.
	 */
	public static List<Roles> getRolesListFromXML(){
		List<Roles> rolesList = new ArrayList<Roles>();
		String docmentPath ="/documentXML/roles.xml";
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document doc = db.parse(DocumenXmlSource.class.getResourceAsStream(docmentPath));

			NodeList documentTypeChildNodeList = doc.getElementsByTagName("roles");

			if(documentTypeChildNodeList != null) {
				Object tmpList = getObjectList(documentTypeChildNodeList,null,"roles");
				rolesList = (List<Roles>) tmpList;
			}
			
		}catch (Exception e) {
			log.error("Get roles list from xml error : ",e);
		}
		return rolesList;
	}
	
	/**
	 * Unlike the other loaders, this one scans only the direct children of the first documents
	 * element, and each child must pass documentTypeListRoles for the given entity. With a null
	 * entity that check always fails, so the list is empty.
	 */
	public static List<DocumentElementsXmlModel> getDocumentTypeListFromXML(DocumentElementsContainer entity){
		List<DocumentElementsXmlModel> documentTypeList = new ArrayList<DocumentElementsXmlModel>();
		String docmentPath ="/documentXML/documentlist.xml";
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document doc = db.parse(DocumenXmlSource.class.getResourceAsStream(docmentPath));
			NodeList doumentNodeList = doc.getElementsByTagName("documents");
			// If the file has no documents element, item(0) is null and the next call throws; the
			// catch logs it and returns an empty list.
			Node doumentNode = doumentNodeList.item(0);
			// Child nodes include whitespace text nodes; getObjectList skips them because their
			// node name is not document.
			NodeList documentTypeChildNodeList = doumentNode.getChildNodes();

			if(documentTypeChildNodeList != null) {
				Object tmpList = getObjectList(documentTypeChildNodeList, entity,"document");
				documentTypeList = (List<DocumentElementsXmlModel>) tmpList;
			}
			
		}catch (Exception e) {
			log.error("Get documents list from xml error  ",e);
			
		}
		return documentTypeList;
	}

	/**
	 * A node goes to an assembler only when its node name and the requested kind both match. The
	 * kind comparison ignores case but the node name comparison does not. Results keep the
	 * document order of the matching nodes.
	 */
	private static List<Object> getObjectList(NodeList documentTypeChildNodeList, DocumentElementsContainer entity, String ObjectString) {
		List<Object> objectList = new ArrayList<Object>();
		
		for(int i=0; i<documentTypeChildNodeList.getLength(); i++ ) {
			Node tmpNode = documentTypeChildNodeList.item(i);
			
			if(tmpNode.getNodeName().equals("document") && ObjectString.equalsIgnoreCase("document")) {
				if(documentTypeListRoles(tmpNode,entity)){
					objectList.add(documentTypeAssembly(tmpNode));
				}
			}
			if(tmpNode.getNodeName().equals("annexes") && ObjectString.equalsIgnoreCase("annexes")) {
				objectList.add(annexesAssembly(tmpNode));
			}
			if(tmpNode.getNodeName().equals("roles") && ObjectString.equalsIgnoreCase("roles")) {
				objectList.add(rolesAssembly(tmpNode));
			}
		}
		return objectList;
	}

	/**
	 * A missing attribute makes getNamedItem return null and the call throws, which the caller's
	 * catch turns into an empty list.
	 */
	private static DocumentElementsXmlModel documentTypeAssembly(Node tmpNode) {
		DocumentElementsXmlModel documentType = new DocumentElementsXmlModel();
		if(tmpNode != null) {
			String documentName = tmpNode.getAttributes().getNamedItem("name").getNodeValue();
			tmpNode.getAttributes().getNamedItem("title").getNodeValue();
			String documentProduceby = tmpNode.getAttributes().getNamedItem("produceby").getNodeValue();
			String documentRegion = tmpNode.getAttributes().getNamedItem("region").getNodeValue();
			tmpNode.getAttributes().getNamedItem("description").getNodeValue();
			String key = tmpNode.getAttributes().getNamedItem("key").getNodeValue();
			String annexeskey = tmpNode.getAttributes().getNamedItem("annexeskey").getNodeValue();
			String rolekey = tmpNode.getAttributes().getNamedItem("rolekey").getNodeValue();
			String type = tmpNode.getAttributes().getNamedItem("key").getNodeValue();
			
	
			documentType.setName(documentName);
			documentType.setProduceby(documentProduceby);
			// Title and description are localized from the document name
			documentType.setTitle(Messages.getString("DocumentName." + documentName));
			documentType.setRegion(documentRegion);
			documentType.setDescription(Messages.getString("DocumentDescription." + documentName));
			documentType.setKey(key);
			documentType.setAnnexeskey(annexeskey);
			documentType.setRolekey(rolekey);
			documentType.setType(type);
		}
		return documentType;
	}
	
	// Keeps only documents matching the element's region and producer type
	private static boolean documentTypeListRoles(Node tmpNode, DocumentElementsContainer abstractElement) {
		// A null element rejects every document. Each region flag that is set demands its own
		// region name, compared ignoring case, and an element with no flag set accepts any region.
		if (abstractElement == null) {
			return false;
		}
		
		if (abstractElement != null) {
			if (abstractElement.isRB()) {
				if (!tmpNode.getAttributes().getNamedItem("region").getNodeValue().equalsIgnoreCase("BRUXELLES")) {
					return false;
				}
			}
			if (abstractElement.isRW()) {
				if (!tmpNode.getAttributes().getNamedItem("region").getNodeValue().equalsIgnoreCase("WALLONIE")) {
					return false;
				}
			}
			if (abstractElement.isVL()) {
				if (!tmpNode.getAttributes().getNamedItem("region").getNodeValue().equalsIgnoreCase("VLAANDEREN")) {
					return false;
				}
			}
			// produceby is split on commas without trimming. For produceby "PROJECT,BUILDING" a
			// Building passes, but "PROJECT, BUILDING" yields " BUILDING", which fails the exact
			// match.
			if (abstractElement instanceof Building) {
				String[] producekeyList = tmpNode.getAttributes().getNamedItem("produceby").getNodeValue().split(",");
				if(!isInArray(producekeyList,"BUILDING")) {
					return false;
				}
			}
			if (abstractElement instanceof Project) {
				String[] producekeyList = tmpNode.getAttributes().getNamedItem("produceby").getNodeValue().split(",");
				if(!isInArray(producekeyList,"PROJECT")) {
					return false;
				}
			}
			if (abstractElement instanceof FunctionalZone) {
				String[] producekeyList = tmpNode.getAttributes().getNamedItem("produceby").getNodeValue().split(",");
				if(!isInArray(producekeyList,"FUNCTIONALZONE")) {
					return false;
				}
			}
		}

		return true;
	}

	/**
	 * Reads type, id and key; rolesAssembly below does the same and also keeps order as a string.
	 */
	private static Annexes annexesAssembly(Node tmpNode) {
		Annexes annexes = new Annexes();
		if(tmpNode != null) {
			String annexesType = tmpNode.getAttributes().getNamedItem("type").getNodeValue();
			String annexesID = tmpNode.getAttributes().getNamedItem("id").getNodeValue();
			String key = tmpNode.getAttributes().getNamedItem("key").getNodeValue();
			annexes.setId(annexesID);
			annexes.setType(annexesType);
			annexes.setKey(key);
		}
		return annexes;
	}
	
	private static Roles rolesAssembly(Node tmpNode) {
		Roles roles = new Roles();
		if(tmpNode != null) {
			String rolesType = tmpNode.getAttributes().getNamedItem("type").getNodeValue();
			String rolesID = tmpNode.getAttributes().getNamedItem("id").getNodeValue();
			String order = tmpNode.getAttributes().getNamedItem("order").getNodeValue();
			String key = tmpNode.getAttributes().getNamedItem("key").getNodeValue();
			roles.setId(rolesID);
			roles.setType(rolesType);
			roles.setOrder(order);
			roles.setKey(key);
		}
		return roles;
	}
	
	/**
	 * Splits roleskey on commas and keeps, in roles.xml order, every role whose key exactly equals
	 * one of the parts. For example "A,B" keeps roles keyed A or B, while "A, B" misses B because
	 * of the space.
	 */
	public static List<Roles> getDocumentRolesByRoleskey(String roleskey){
		List<Roles> rolesList = new ArrayList<Roles>();
		List<Roles> rolsList = getRolesListFromXML();
		
		String[] roleskeyList = roleskey.split(",");
		for(Iterator<Roles> it = rolsList.iterator();it.hasNext();) {
			Roles roles =it.next();
			if(isInArray(roleskeyList, roles.getKey())) {
				rolesList.add(roles);
			}
		}
		return rolesList;
	}
	
	/**
	 * Linear, case-sensitive search that returns false for an empty array.
	 */
	private static Boolean isInArray(String[] stringList, String key) {
		int i=0;
		while(i<stringList.length) {
			if(key.equals(stringList[i++])) {
				return true;
			}
		}
		return false;
	}

    /**
     * Returns the first node whose name attribute equals startNodeName exactly, or null when none
     * matches.
     */
    public static Node getStartNodeByName(String startNodeName, NodeList nodeList) {
    	for(int i = 0; i<nodeList.getLength(); i++) {
    		Node tmpNode = nodeList.item(i);
    		if(tmpNode.getAttributes().getNamedItem("name").getNodeValue().equals(startNodeName)) {
    			return tmpNode;
    		}
    	}
    	return null;
    }
    
    /**
     * Returns the key attribute of the first nodeString element whose id equals the given id
     * ignoring case. No match and any exception both yield an empty string.
     */
    public static String getKeyByIdFromXML(String id, String XmlsourcePath,String nodeString) {
    	try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document doc = db.parse(DocumenXmlSource.class.getResourceAsStream(XmlsourcePath));

			NodeList documentTypeChildNodeList = doc.getElementsByTagName(nodeString);

			if (documentTypeChildNodeList != null) {
				for (int i = 0; i < documentTypeChildNodeList.getLength(); i++) {
					Node tmpNode = documentTypeChildNodeList.item(i);
					if (tmpNode.getAttributes().getNamedItem("id").getNodeValue().equalsIgnoreCase(id)) {
						return tmpNode.getAttributes().getNamedItem("key").getNodeValue();
					}
				}

				return "";
			} else {
				return "";
			}
		} catch (Exception e) {
			log.error("Get Key from xml error  " + nodeString);
			return "";
		}
    }
}
