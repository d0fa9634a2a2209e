/*
 * Computes a short fingerprint of a project's entered data. calculateProjectChecksum runs one
 * operation over the project's elements that appends, for each AbstractElement, its non-calculated
 * attribute keys and values in sorted order, its name for a fixed set of element classes and
 * chosen bean properties for others, all into one shared byte buffer. getChecksum then hashes that
 * buffer with MD5, and getHashDisplay turns the digest into a dashed hex string. The static tables
 * fieldMap and selectedClassList, filled once in the static block, decide what beyond attributes
 * enters the buffer.
 */
package com.quasara.peb.model.services;

import com.quasara.peb.model.attr.DocumentElementAttributes;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.attr.Source;
import com.quasara.peb.model.attr.ValueHandler;
import com.quasara.peb.model.composite.IContextHolder;
import com.quasara.peb.model.composite.Operation;
import com.quasara.peb.model.composite.OperationUnique;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.core.ProtectedVolume;
import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.core.VentilationZone;
import com.quasara.peb.model.core.Volume;
import com.quasara.peb.model.core.VolumeK;
import com.quasara.peb.model.document.core.Address;
import com.quasara.peb.model.libraries.administrative.Participant;
import com.quasara.peb.model.project.ProjectInformation;
import com.quasara.peb.model.validation.framework.ExtendedBeanWrapperImpl;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.internal.util.SerializationHelper;

public class ChecksumService {

	private static Logger log = LogManager.getLogger(ChecksumService.class);

	/**
	 * Maps an exact element class to the property names read through a bean wrapper and appended
	 * as text; lookups use getClass, so subclasses of a listed class do not match.
	 */
	private static Map<Class, String[]> fieldMap = new HashMap<Class, String[]>();
	/**
	 * Also matched by exact class through contains on getClass.
	 */
	private static List<Class> selectedClassList = new ArrayList<Class>();

	/**
	 * Charset used for names and property values so the same text always yields the same bytes.
	 */
	private final static String ENCODING = "UTF-8" ;

	static {
		 fieldMap.put(Project.class, new String[] { "description" });
		 fieldMap.put(ProjectInformation.class, new String[] { "advisorApprovalNumber", "workStartDate", "licenceDate" });
		 fieldMap.put(Address.class, new String[] { "address", "number", "box", "postalCode", "town" });
		 fieldMap.put(Participant.class, new String[] { "participantFamilyName", "participantGivenName", "participantDateOfBirth",
				 "participantBirthplace", "companyName", "companyFunction",
				 "legalForm", "participantAddress", "participantAddressNumber", "participantAddressMailBox",
				 "participantAddressPostCode", "participantCity", "participantTelephone",
				 "participantFax", "participantEmail", "participantNumberOfAgrement", "participantDenomination",
				 "participantContactName", "participantContactCoordinate"});
		 fieldMap.put(Building.class, new String[] { "evtFinalDeclarationDate"} );
		 
		 // Classes whose element name is included in the checksum
		 selectedClassList.addAll(Arrays.asList(new Class[] { Project.class, Building.class, ProtectedVolume.class, VolumeK.class, FunctionalZone.class,
				VentilationZone.class, EnergeticSector.class, Paroi.class, Volume.class, Space.class}));
	}

	public static String calculateProjectChecksum(Project project) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();

		// Writes the attributes, the name and the selected fields of each element into the buffer
		Operation checkSumOp = new OperationUnique() {
			@Override
			public Object executeOnce(IContextHolder element, Object... params) {
				// Holders that are not AbstractElement add nothing; the return value is always
				// null and unused.
				if (element instanceof AbstractElement) {
					AbstractElement ae = (AbstractElement) element;

					try {
						if (ae.getAttributesHolder() != null) {
							// The TreeMap with ElementAttributesComparator fixes the write order,
							// so the same attributes give the same bytes whatever order the
							// holder's map yields them in.
							SortedMap<IElementAttributes, ValueHandler> attributes = new TreeMap(new ElementAttributesComparator());
							attributes.putAll(ae.getAttributesHolder().DEBUG_getAttributesAndValue());
							for (Map.Entry<IElementAttributes, ValueHandler> entry : attributes.entrySet()) {
								// Do not use calcul result
								if( entry.getValue().getSource() == Source.CALCUL_RESULT)
									continue;
								
								// Key and value are written as serialized bytes, so a change to
								// either one changes the hash.
								SerializationHelper.serialize(entry.getKey(), out);
								SerializationHelper.serialize((Serializable) entry.getValue().getRealValue(), out);
							}
						}

						if( selectedClassList.contains(ae.getClass()) && ae.getName() != null) {
							out.write(ae.getName().getBytes(ENCODING));
						}
						if (fieldMap.containsKey(ae.getClass())) {
							ExtendedBeanWrapperImpl beanWrapper = new ExtendedBeanWrapperImpl(ae);
							for (String s : fieldMap.get(ae.getClass())) {
								Object value = beanWrapper.getPropertyValue(s);
								// Null properties are skipped entirely, so a null property and an
								// empty table entry contribute the same bytes.
								if (value != null)
									out.write(value.toString().getBytes(ENCODING));
							}
						}

					} catch (IOException e) {
						// An I/O failure for one element is only logged; the traversal goes on and
						// the checksum covers whatever was written.
						log.error("Exception during Operation checkSumOp", e);
					}
				}
				return null;
			}
		};

		try {

			long start = System.currentTimeMillis();
			// The traversal fills out only as a side effect of checkSumOp.
			project.doOperation(checkSumOp);
			if (log.isDebugEnabled()) {
			    log.debug("Buffer size = {} bytes", out.size());
				log.debug("Operation done in {}ms", System.currentTimeMillis() - start);
			}
			ByteArrayInputStream in = new ByteArrayInputStream(out.toByteArray());
			byte[] checksum = getChecksum(in);
			in.close();
			out.close();

			String s = getHashDisplay(checksum);
			if (log.isDebugEnabled()) {
				log.debug("Checksum calculated in {}ms", System.currentTimeMillis() - start);
				log.debug("Checksum = {}", s);
			}
			return s;
		} catch (Exception e) {
			// Any failure during traversal or hashing leads to a null checksum after logging.
			log.error("Exception caught", e);
		}
		return null;
	}

	private static byte[] getChecksum(InputStream inputStream) throws Exception {
		byte[] buffer = new byte[1024];
		// Reads the stream in 1024-byte chunks into the digest until read returns -1, skipping
		// zero-length reads; the stream is closed here, before the caller's own close.
		MessageDigest complete = MessageDigest.getInstance("MD5");
		int numRead;
		do {
			numRead = inputStream.read(buffer);
			if (numRead > 0) {
				complete.update(buffer, 0, numRead);
			}
		} while (numRead != -1);
		inputStream.close();
		return complete.digest();
	}

	private static String getHashDisplay(byte[] checksum) {
		StringBuffer str = new StringBuffer();
		for (int i = 0; i < checksum.length; i++) {
			// Adding 0x100 before hex conversion forces three digits, and dropping the first keeps
			// a zero-padded two-digit byte, e.g. 0x0a gives "10a" and then "0a".
			str.append(Integer.toString((checksum[i] & 0xff) + 0x100, 16).substring(1));
			// Trace for the 16-byte MD5 digest: length runs 2, 5 with dash, 7, 10, 12, 15, 17, 19;
			// at 19 the loop stops before a dash, so only the first 8 bytes appear, as four groups
			// of four hex digits.
			if(str.length() > 18)
				break;
			if (( i + 1 ) % 2  == 0) // Add a "-" after every two bytes
				str.append("-");
		}
		return str.toString();
	}

	/**
	 * Orders attributes first by enum type, ElementAttributes before ElementAttributesExtend
	 * before DocumentElementAttributes, then by ordinal within one type; a class outside these
	 * three gets index -1 and sorts before all of them.
	 */
	public static class ElementAttributesComparator implements Comparator<IElementAttributes> {
		private List<Class> iElementAttributes = new ArrayList<>();

		@Override
		public int compare(IElementAttributes o1, IElementAttributes o2) {
			// A class's position in this list, found by indexOf at its first occurrence, is the
			// rank compared below.
			iElementAttributes.add(ElementAttributes.class);
			iElementAttributes.add(ElementAttributesExtend.class);
			iElementAttributes.add(DocumentElementAttributes.class);

			int i1 = iElementAttributes.indexOf(o1.getClass());
			int i2 = iElementAttributes.indexOf(o2.getClass());
			// Same class compares by declaration order; ordinals are never negative, so this
			// subtraction cannot overflow.
			if (i1 == i2)
				return o1.ordinal() - o2.ordinal();
			return i1 - i2;
		}
	}
}
