/*
 * Walks the source tree for .jrxml files, compiles each one once with JasperCompileManager, and
 * saves the same compiled report to one or more target paths, creating directories as needed. main
 * only forwards its two arguments to compile, which DocumentAssemblyTest also calls before it
 * fills documents.
 */
package com.quasara.peb.logic.administrative.document;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.util.JRSaver;

/**
 * Build step: compiles the Jasper sources (src/main/jasper/documentTemplate) into the .jasper files that
 * DocumentAssembly reads under document/documentTemplate of the working directory. A source in
 * documentTemplate/&lt;folder&gt;/ is written to &lt;folder&gt;/&lt;lang&gt;/ for each document language (its labels
 * come from the message bundles at fill time); a source directly in documentTemplate/ stays at the root.
 * Arguments: source root, target root.
 */
public final class JasperTemplateCompiler {

	private static final List<String> LANGUAGES = List.of("fr", "nl", "de");

	public static void main(String[] args) throws Exception {
		compile(Path.of(args[0]), Path.of(args[1]));
	}

	static void compile(Path source, Path target) throws Exception {
		List<Path> sources;
		try (Stream<Path> files = Files.walk(source)) {
			// The walk is collected into a list inside try-with-resources, so the directory stream
			// is closed before any compiling starts.
			sources = files.filter(f -> f.toString().endsWith(".jrxml")).toList();
		}
		for (Path jrxml : sources) {
			// For a file directly under the source root the relative path has one element and
			// getParent is null, which selects the single root output. For a/b/x.jrxml the folder
			// is a/b.
			Path folder = source.relativize(jrxml).getParent();
			String name = jrxml.getFileName().toString().replace(".jrxml", ".jasper");
			JasperReport report = JasperCompileManager.compileReport(jrxml.toString());
			List<Path> outputs = folder == null ? List.of(target.resolve(name))
					: LANGUAGES.stream().map(lang -> target.resolve(folder).resolve(lang).resolve(name)).toList();
			for (Path output : outputs) {
				Files.createDirectories(output.getParent());
				JRSaver.saveObject(report, output.toFile());
			}
		}
	}
}
