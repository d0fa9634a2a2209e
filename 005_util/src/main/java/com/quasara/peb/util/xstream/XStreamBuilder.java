/*
 * Collects XStream settings through chained calls and applies them in build to a new XStream
 * instance, so one builder describes a marshalling setup. build applies, in this order, the type
 * permission, the optional persistent-collection converter, aliases, converters, local converters,
 * omitted fields and annotation detection. With registerHibernateConverters, a mapper wrapper and
 * a converter work together. The mapper writes Hibernate collections under JDK type names, and the
 * converter copies them into JDK collections for writing and reads such XML as JDK collections.
 */
package com.quasara.peb.util.xstream;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamDriver;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;
import com.thoughtworks.xstream.mapper.MapperWrapper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Builds configured XStream instances. By default the output is compact (XppDriverNotPrettyPrint),
 * annotations are detected, and only the program's own classes are allowed besides the standard
 * types XStream already trusts.
 */
public class XStreamBuilder {

	/**
	 * The ** also matches subpackages, so any class under com.quasara.peb may be created when
	 * reading.
	 */
	private static final String[] ALLOWED_TYPES = { "com.quasara.peb.**" };

	private final List<XStreamAlias> aliases = new ArrayList<>();
	private final List<Converter> converters = new ArrayList<>();
	private final List<XStreamLocalConverter> localConverters = new ArrayList<>();
	private final List<XStreamFieldToOmit> fieldsToOmit = new ArrayList<>();
	private HierarchicalStreamDriver driver = new XppDriverNotPrettyPrint();
	private boolean autodetectAnnotations = true;
	/**
	 * Read when build constructs the XStream, so changing it later does not affect instances
	 * already built.
	 */
	private boolean hibernateConverters;

	/**
	 * Aliases are applied in list order: for a class with several aliases, the last one is written
	 * and all are read. Aliases without a name are skipped.
	 */
	public XStreamBuilder aliases(List<XStreamAlias> aliases) {
		this.aliases.addAll(aliases);
		return this;
	}

	/**
	 * A null converter is ignored.
	 */
	public XStreamBuilder registerConverter(Converter converter) {
		if (converter != null) {
			this.converters.add(converter);
		}
		return this;
	}

	public XStreamBuilder registerConverters(List<Converter> converters) {
		// Each goes through registerConverter, so null entries are dropped.
		converters.forEach(this::registerConverter);
		return this;
	}

	public XStreamBuilder registerLocalConverters(List<XStreamLocalConverter> localConverters) {
		this.localConverters.addAll(localConverters);
		return this;
	}

	public XStreamBuilder fieldsToOmit(List<XStreamFieldToOmit> fieldsToOmit) {
		this.fieldsToOmit.addAll(fieldsToOmit);
		return this;
	}

	public XStreamBuilder autodetectAnnotations(boolean autodetectAnnotations) {
		this.autodetectAnnotations = autodetectAnnotations;
		return this;
	}

	public XStreamBuilder driver(HierarchicalStreamDriver driver) {
		this.driver = driver;
		return this;
	}

	/**
	 * Persistent collections of the JPA provider (package org.hibernate.collection) are written as
	 * the plain JDK collection holding the same elements, so the XML can be read back without the
	 * provider and without an open session.
	 */
	public XStreamBuilder registerHibernateConverters() {
		this.hibernateConverters = true;
		return this;
	}

	public XStream build() {
		// XStream calls wrapMapper from its own constructor, so the override reads the builder's
		// hibernateConverters flag at build time.
		XStream xstream = new XStream(driver) {
			@Override
			protected MapperWrapper wrapMapper(MapperWrapper next) {
				return hibernateConverters ? new PersistentCollectionMapper(next) : next;
			}
		};
		xstream.allowTypesByWildcard(ALLOWED_TYPES);
		if (hibernateConverters) {
			// Registered before the caller's converters. XStream tries converters of equal
			// priority in reverse order of registration, so a caller's converter for the same type
			// would be tried first.
			xstream.registerConverter(new PersistentCollectionConverter());
		}
		for (XStreamAlias alias : aliases) {
			if (alias.name() != null) {
				xstream.alias(alias.name(), alias.clazz());
			}
		}
		converters.forEach(xstream::registerConverter);
		for (XStreamLocalConverter localConverter : localConverters) {
			// This converter applies only to the named field of that class, not to the field's
			// type elsewhere.
			xstream.registerLocalConverter(localConverter.clazz(), localConverter.fieldName(), localConverter.converter());
		}
		for (XStreamFieldToOmit field : fieldsToOmit) {
			// An omitted field is neither written nor read; an element for it in the XML is
			// skipped.
			xstream.omitField(field.clazz(), field.fieldName());
		}
		// With detection on, annotations are processed as each type is first met while writing or
		// reading.
		xstream.autodetectAnnotations(autodetectAnnotations);
		return xstream;
	}

	private static boolean isPersistentCollection(Class<?> type) {
		// Matched by name, so the provider need not be on the classpath; a PersistentBag, which
		// implements List, qualifies.
		return type != null && type.getName().startsWith("org.hibernate.collection.")
				&& (Collection.class.isAssignableFrom(type) || Map.class.isAssignableFrom(type));
	}

	/**
	 * JDK type standing for a persistent collection type; insertion and sort order are kept.
	 */
	private static Class<?> plainTypeOf(Class<?> type) {
		// Sorted types are tested before their supertypes Set and Map; anything that is neither
		// Set nor Map, such as a bag or list, becomes ArrayList.
		if (SortedSet.class.isAssignableFrom(type)) {
			return TreeSet.class;
		}
		if (Set.class.isAssignableFrom(type)) {
			return LinkedHashSet.class;
		}
		if (SortedMap.class.isAssignableFrom(type)) {
			return TreeMap.class;
		}
		return Map.class.isAssignableFrom(type) ? LinkedHashMap.class : ArrayList.class;
	}

	private static class PersistentCollectionMapper extends MapperWrapper {
		PersistentCollectionMapper(MapperWrapper wrapped) {
			super(wrapped);
		}

		@Override
		public String serializedClass(Class type) {
			// Writing uses the JDK name, so the XML never names a provider class; a PersistentSet,
			// for example, is written as linked-hash-set.
			return super.serializedClass(isPersistentCollection(type) ? plainTypeOf(type) : type);
		}
	}

	private static class PersistentCollectionConverter implements Converter {
		@Override
		public boolean canConvert(Class type) {
			return isPersistentCollection(type);
		}

		@Override
		@SuppressWarnings({ "unchecked", "rawtypes" })
		public void marshal(Object source, HierarchicalStreamWriter writer, MarshallingContext context) {
			// Iterating loads a lazy collection; the copy is then written by the standard converter.
			Class<?> plainType = plainTypeOf(source.getClass());
			Object copy;
			// The branches follow plainTypeOf so the copy matches the name the mapper writes; the
			// sorted copies keep the source's comparator.
			if (plainType == TreeSet.class) {
				copy = new TreeSet<>((SortedSet) source);
			} else if (plainType == LinkedHashSet.class) {
				copy = new LinkedHashSet<>((Set) source);
			} else if (plainType == TreeMap.class) {
				copy = new TreeMap<>((SortedMap) source);
			} else if (plainType == LinkedHashMap.class) {
				copy = new LinkedHashMap<>((Map) source);
			} else {
				copy = new ArrayList<>((Collection) source);
			}
			// The copy is a JDK type this converter does not claim, so XStream's standard
			// collection or map converter writes it.
			context.convertAnother(copy);
		}

		@Override
		public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
			// XML naming a persistent collection type is read as its JDK counterpart.
			return context.convertAnother(null, plainTypeOf(context.getRequiredType()));
		}
	}
}
