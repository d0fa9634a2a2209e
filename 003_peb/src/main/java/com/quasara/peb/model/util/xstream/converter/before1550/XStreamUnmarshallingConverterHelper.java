/*
 * Shared helper for legacy converters that reaches into XStream's unmarshalling context by
 * reflection to get its id map and its class mapper. It reads list elements while honouring the id
 * and reference attributes. The two public list methods differ only in how each child chooses its
 * class. Both feed one private reader, which resolves a reference from the id map or else reads
 * the children and registers the new list under its id.
 */
package com.quasara.peb.model.util.xstream.converter.before1550;

import com.quasara.peb.model.validation.framework.ReflectionUtils;
import com.quasara.peb.util.xstream.XStreamHelper;
import com.thoughtworks.xstream.converters.ConversionException;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.mapper.Mapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class XStreamUnmarshallingConverterHelper {

	private final static Logger log = LogManager.getLogger(XStreamUnmarshallingConverterHelper.class);

	@SuppressWarnings("unchecked")
	public Map<String, Object> getXStreamUnmarshallingIdsInContext(UnmarshallingContext context) {
		// Returns the context's own map stored in its values field, so entries put into it are
		// seen by later reference lookups in the same unmarshalling run.
		return (Map<String, Object>) ReflectionUtils.getFieldValue(context, "values");
	}

	public Class<?> mapClassNameToClass(UnmarshallingContext context, String className) {
		// The mapper is read from the context's mapper field; realClass turns an element name or
		// alias into the class registered for it.
		Mapper mapper = (Mapper) ReflectionUtils.getFieldValue(context, "mapper");
		return mapper.realClass(className);
	}

	public boolean nodeRepresentsClass(HierarchicalStreamReader reader, String expectedClass) {
		// Matches case-insensitively either by substring of the node name or by an exact class
		// attribute; for example, node paroiRoles matches expected class ParoiRole.
		return reader.getNodeName().toLowerCase().contains(expectedClass.toLowerCase())
				|| (reader.getAttribute("class") != null && reader.getAttribute("class").equalsIgnoreCase(expectedClass));
	}

	public <T> List<T> unmarshalListOfDataContainingInheritance(HierarchicalStreamReader reader, UnmarshallingContext context, Class<T> dataClass) {
		// The class argument is ignored: the reader is already on the child, so its element name
		// picks the concrete subclass.
		Function<Class, T> converterFunction = parentClass -> {
			// the concrete class is mapped from the node name instead of the given class
			String className = reader.getNodeName();
			Class<?> classToDeserialize = this.mapClassNameToClass(context, className);
			// No parent object is passed to the nested conversion.
			return (T) context.convertAnother(null, classToDeserialize);
		};
		return unmarshalListOfData(reader, context, dataClass, converterFunction);
	}

	public <T> List<T> unmarshalListOfData(HierarchicalStreamReader reader, UnmarshallingContext context, Class<T> dataClass) {
		// Every child is converted as dataClass, whatever its element name is.
		Function<Class, T> converterFunction = (classToDeserialize) -> (T) context.convertAnother(null, dataClass);
		return unmarshalListOfData(reader, context, dataClass, converterFunction);
	}

	@SuppressWarnings("checkstyle:magicnumber")
	private <T> List<T> unmarshalListOfData(HierarchicalStreamReader reader, UnmarshallingContext context, Class<T> dataClass,
			Function<Class, T> converterFunction) {
		printNodeDetails(reader);

		// A reference attribute means the list was read earlier, so the same list instance is
		// returned and no children are read.
		String referenceId = reader.getAttribute("reference");
		if (referenceId != null) {
			log.debug("Unmarshalling list with reference id: {}", referenceId);
			List<T> existingList = (List<T>) getXStreamUnmarshallingIdsInContext(context).get(referenceId);
			if (existingList != null) {
				log.debug("Found existing list with reference id: {}", referenceId);
				return existingList;
			} else {
				// A reference to an id not yet registered aborts the whole conversion.
				throw new ConversionException("could not find existing list with reference id: " + referenceId);
			}
		}
		String listId = reader.getAttribute("id");
		if (listId != null) {
			log.debug("Unmarshalling list with id: {}", listId);
		}

		List<T> dataList = new ArrayList<>();
		while (reader.hasMoreChildren()) {
			reader.moveDown();
			printNodeDetails(reader);

			// Called with the reader positioned on the child; the surrounding moveDown/moveUp keep
			// the position balanced.
			T data = converterFunction.apply(dataClass);

			dataList.add(data);

			reader.moveUp();
		}

		if (listId != null) {
			// The list is registered only after all its children are read, so a reference to it
			// from inside its own children would not be found.
			getXStreamUnmarshallingIdsInContext(context).put(listId, dataList);
		}

		return dataList;
	}

	private void printNodeDetails(HierarchicalStreamReader reader) {
		StringBuilder stringBuilder = XStreamHelper.getNodeDetails(reader);
		log.debug("unmarshalling {}", stringBuilder);
	}
}
