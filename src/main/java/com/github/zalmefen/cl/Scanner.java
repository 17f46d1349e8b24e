/*
 * Walks a directory tree depth-first and passes each non-directory entry that a filter accepts to
 * a handler; directories themselves are never handed over. Every public scan and collect overload
 * starts from the root given to the constructor, collect gathers the accepted files into a fresh
 * list through a Collector, and acceptAll is used when no filter is given.
 */
package com.github.zalmefen.cl;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Scanner {
	public static class Collector implements FileHandler {
		private final List<File> files = new ArrayList<File>();

		public List<File> getFiles() {
			return files;
		}

		@Override
		public void handle(File file) {
			files.add(file);
		}
	}

	public interface FileFilter {
		boolean accept(File file);
	}

	public interface FileHandler {
		void handle(File file);
	}

	private static final FileFilter acceptAll = new FileFilter() {
		@Override
		public boolean accept(File file) {
			return true;
		}
	};

	/**
	 * Recursion follows the order in which listFiles returns entries, so the order of handled
	 * files matches that listing. If the starting file is not a directory, it is tested against
	 * the filter on its own.
	 */
	private static void scan(File file, FileHandler handler,
			FileFilter filter) {
		if (file.isDirectory()) {
			for (File f : file.listFiles()) {
				scan(f, handler, filter);
			}
		} else {
			if (filter.accept(file)) {
				handler.handle(file);
			}
		}
	}

	private final File rootDir;

	public Scanner(File rootDir) {
		this.rootDir = rootDir;
	}

	public List<File> collect() {
		return collect(acceptAll);
	}

	public List<File> collect(FileFilter filter) {
		Collector collector = new Collector();
		scan(collector, filter);
		return collector.getFiles();
	}

	public File getRootDir() {
		return rootDir;
	}

	public void scan(FileHandler handler) {
		scan(handler, acceptAll);
	}

	public void scan(FileHandler handler, FileFilter filter) {
		scan(rootDir, handler, filter);
	}
}
