/*
 * Builds the uploadFile request by hand with Axiom, sends it through the Axis2 ServiceClient set
 * up in the constructor, and maps the reply into the nested wrapper classes. getNamespace resolves
 * the namespace lazily and caches it in the instance. The first upload therefore also fetches the
 * WSDL, and it fails with an AxisFault if the fetch or the attribute lookup fails. addChild leaves
 * out null values and encode turns the blob into base64 text. child and text find response
 * elements by local name only, so response namespaces are ignored.
 */
package com.quasara.peb.logic.external.service.dossier;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.rmi.RemoteException;
import java.util.Base64;
import java.util.Iterator;

import javax.xml.namespace.QName;

import org.apache.axiom.blob.Blob;
import org.apache.axiom.om.OMAbstractFactory;
import org.apache.axiom.om.OMElement;
import org.apache.axiom.om.OMFactory;
import org.apache.axiom.om.OMNamespace;
import org.apache.axiom.om.OMXMLBuilderFactory;
import org.apache.axis2.AxisFault;
import org.apache.axis2.addressing.EndpointReference;
import org.apache.axis2.client.ServiceClient;
import org.apache.axis2.client.Stub;

/**
 * SOAP 1.1 client of the dossier web service (document/literal wrapped). Its single operation,
 * uploadFile, sends the credentials, the file name, the file content (inline base64), the user
 * language and the ignore-file-name flag, and returns the server's UploadReturnMessage. The
 * namespace of the operation is the targetNamespace of the service WSDL, read once on the first
 * call.
 */
public class DossierWebServiceStub extends Stub {

	/**
	 * Kept to derive the WSDL address; the SOAP endpoint itself is set on the client options.
	 */
	private final String targetEndpoint;
	/**
	 * Null until getNamespace first succeeds, then fixed for the life of the stub.
	 */
	private String namespace;

	/**
	 * @param targetEndpoint the service address; a "?wsdl" suffix is allowed and also serves to
	 *                       read the WSDL
	 */
	public DossierWebServiceStub(String targetEndpoint) throws AxisFault {
		this.targetEndpoint = targetEndpoint;
		// _serviceClient is the field inherited from Stub, and uploadFile sends through it.
		_serviceClient = new ServiceClient();
		_serviceClient.getOptions().setTo(new EndpointReference(targetEndpoint));
		// Every call sends an empty SOAPAction.
		_serviceClient.getOptions().setAction("");
	}

	/**
	 * Calls the uploadFile operation and waits for its response.
	 */
	public UploadFileResponseE uploadFile(UploadFileE uploadFileE) throws RemoteException {
		OMFactory factory = OMAbstractFactory.getOMFactory();
		// Only the wrapper element is qualified with the namespace; the prefix name has no meaning
		// of its own.
		OMNamespace ns = factory.createOMNamespace(getNamespace(), "ns");
		UploadFile request = uploadFileE.getUploadFile();
		OMElement payload = factory.createOMElement("uploadFile", ns);
		// Children are appended in arg0 to arg5 order, matching the sequence of the wrapped
		// request.
		addChild(factory, payload, "arg0", request.arg0);
		addChild(factory, payload, "arg1", request.arg1);
		addChild(factory, payload, "arg2", request.arg2);
		// The whole file is read into memory and encoded before sending; a null blob leaves arg3
		// out.
		addChild(factory, payload, "arg3", encode(request.arg3));
		addChild(factory, payload, "arg4", request.arg4);
		// arg5 is a primitive, so it is always sent, as "true" or "false".
		addChild(factory, payload, "arg5", Boolean.toString(request.arg5));

		// Blocks until the reply arrives; a fault or transport error comes out as an AxisFault,
		// which is a RemoteException.
		OMElement response = _serviceClient.sendReceive(payload);
		UploadReturnMessage message = null;
		OMElement returned = child(response, "return");
		// A reply without a return element gives a response whose message is null rather than an
		// exception.
		if (returned != null) {
			message = new UploadReturnMessage();
			// parseBoolean gives false for a missing element (null text) and for any text other
			// than "true" in any letter case.
			message.setSucceed(Boolean.parseBoolean(text(returned, "succeed")));
			message.setMessage(text(returned, "message"));
			message.setFileNameNotEqual(Boolean.parseBoolean(text(returned, "fileNameNotEqual")));
		}
		UploadFileResponse uploadFileResponse = new UploadFileResponse();
		uploadFileResponse.set_return(message);
		UploadFileResponseE responseE = new UploadFileResponseE();
		responseE.setUploadFileResponse(uploadFileResponse);
		return responseE;
	}

	/**
	 * Synchronized so that concurrent first calls fetch the WSDL only once.
	 */
	private synchronized String getNamespace() throws AxisFault {
		if (namespace == null) {
			// Appends the suffix only when the endpoint lacks it, so it is never doubled.
			String wsdl = targetEndpoint.endsWith("?wsdl") ? targetEndpoint : targetEndpoint + "?wsdl";
			// Reads only the targetNamespace attribute of the root element; try-with-resources
			// closes the stream.
			try (InputStream in = URI.create(wsdl).toURL().openStream()) {
				namespace = OMXMLBuilderFactory.createOMBuilder(in).getDocumentElement()
						.getAttributeValue(new QName("targetNamespace"));
			} catch (IOException e) {
				throw new AxisFault("Cannot read the service description " + wsdl, e);
			}
			// On this failure, and on an IOException, namespace stays null, so the next call
			// fetches the WSDL again.
			if (namespace == null) {
				throw new AxisFault("No targetNamespace in the service description " + wsdl);
			}
		}
		return namespace;
	}

	private static String encode(Blob blob) throws AxisFault {
		if (blob == null) {
			return null;
		}
		try (InputStream in = blob.getInputStream()) {
			// readAllBytes loads the whole file, and the basic Base64 encoder adds no line breaks.
			return Base64.getEncoder().encodeToString(in.readAllBytes());
		} catch (IOException e) {
			throw new AxisFault("Cannot read the file to upload", e);
		}
	}

	private static void addChild(OMFactory factory, OMElement parent, String name, String value) {
		// A null value leaves the element out (minOccurs 0).
		if (value != null) {
			// A null namespace makes the element unqualified, inside the qualified wrapper.
			factory.createOMElement(name, null, parent).setText(value);
		}
	}

	private static OMElement child(OMElement parent, String localName) {
		if (parent == null) {
			return null;
		}
		// Scans direct children only and returns the first match; deeper elements with the same
		// name are not found.
		for (Iterator<OMElement> it = parent.getChildElements(); it.hasNext();) {
			OMElement element = it.next();
			if (localName.equals(element.getLocalName())) {
				return element;
			}
		}
		return null;
	}

	private static String text(OMElement parent, String localName) {
		OMElement element = child(parent, localName);
		return element == null ? null : element.getText();
	}

	/** Parameters of the uploadFile operation. */
	public static class UploadFile {
		/**
		 * uploadFile reads these fields directly; the class offers setters only.
		 */
		private String arg0;
		private String arg1;
		private String arg2;
		private Blob arg3;
		private String arg4;
		/**
		 * False unless setArg5 is called.
		 */
		private boolean arg5;

		/** user name */
		public void setArg0(String arg0) {
			this.arg0 = arg0;
		}

		/** password */
		public void setArg1(String arg1) {
			this.arg1 = arg1;
		}

		/** file name */
		public void setArg2(String arg2) {
			this.arg2 = arg2;
		}

		/** file content */
		public void setArg3(Blob arg3) {
			this.arg3 = arg3;
		}

		/** user language */
		public void setArg4(String arg4) {
			this.arg4 = arg4;
		}

		/** whether the server ignores the file name */
		public void setArg5(boolean arg5) {
			this.arg5 = arg5;
		}
	}

	/** Request element of the uploadFile operation. */
	public static class UploadFileE {
		private UploadFile uploadFile;

		public UploadFile getUploadFile() {
			return uploadFile;
		}

		public void setUploadFile(UploadFile uploadFile) {
			this.uploadFile = uploadFile;
		}
	}

	/** Response of the uploadFile operation. */
	public static class UploadFileResponse {
		/**
		 * Null when the reply had no return element.
		 */
		private UploadReturnMessage _return;

		public UploadReturnMessage get_return() {
			return _return;
		}

		public void set_return(UploadReturnMessage _return) {
			this._return = _return;
		}
	}

	/** Response element of the uploadFile operation. */
	public static class UploadFileResponseE {
		private UploadFileResponse uploadFileResponse;

		public UploadFileResponse getUploadFileResponse() {
			return uploadFileResponse;
		}

		public void setUploadFileResponse(UploadFileResponse uploadFileResponse) {
			this.uploadFileResponse = uploadFileResponse;
		}
	}

	/** Outcome of an upload, as returned by the server. */
	public static class UploadReturnMessage {
		/**
		 * False also when the reply omits succeed or fileNameNotEqual, because of how uploadFile
		 * parses them.
		 */
		private boolean succeed;
		private String message;
		private boolean fileNameNotEqual;

		public boolean getSucceed() {
			return succeed;
		}

		public void setSucceed(boolean succeed) {
			this.succeed = succeed;
		}

		public String getMessage() {
			return message;
		}

		public void setMessage(String message) {
			this.message = message;
		}

		/** True when the server refused the upload because the file name differs from the expected one. */
		public boolean getFileNameNotEqual() {
			return fileNameNotEqual;
		}

		public void setFileNameNotEqual(boolean fileNameNotEqual) {
			this.fileNameNotEqual = fileNameNotEqual;
		}
	}
}
