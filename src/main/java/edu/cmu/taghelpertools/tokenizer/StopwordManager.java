/*
 * Keeps one StopwordManager per resource name in a static cache, each filled once from its file,
 * and answers membership by exact string match. The OptionsModel overload ignores its argument and
 * always returns the English list's manager. Lookups are case-sensitive, so callers must lowercase
 * words first.
 */
package edu.cmu.taghelpertools.tokenizer;

import edu.cmu.taghelpertools.middle_layer.OptionsModel;

import gnu.trove.THashMap;
import gnu.trove.THashSet;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * Holds a stopword list read once from the classpath, one lowercase word a line.
 */
public class StopwordManager {

	/**
	 * A raw map from file name to manager. Entries are never removed, so after the first
	 * successful load a file is not read again.
	 */
	private static THashMap managers = new THashMap();

	private THashSet stopwords = new THashSet();

	private StopwordManager(String filename) {
		try(InputStream in = StopwordManager.class.getResourceAsStream(filename);
				BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))){
			String line;
			while((line = reader.readLine()) != null){
				// Lines are trimmed before storing, so surrounding spaces in the file do not stop
				// a match, and blank lines add nothing.
				if(!line.trim().isEmpty())
					stopwords.add(line.trim());
			}
		} catch(IOException e){
			throw new IllegalStateException("Cannot read " + filename, e);
		}
	}

	/**
	 * @param filename a classpath resource
	 * @return the one manager of that file.
	 */
	public static StopwordManager getInstance(String filename) {
		StopwordManager manager = (StopwordManager)managers.get(filename);
		if(manager == null){
			// The manager is cached only after its constructor returns, so a file that fails to
			// load is tried again on the next call.
			manager = new StopwordManager(filename);
			managers.put(filename, manager);
		}
		return manager;
	}

	/**
	 * @param optionsModel
	 * @return the manager of the options' language. English is the only language.
	 */
	public static StopwordManager getInstance(OptionsModel optionsModel) {
		return getInstance(EnglishTokenizer.STOPWORD_FILENAME);
	}

	/**
	 * @param word a lowercase word
	 */
	public boolean isStopword(String word) {
		return stopwords.contains(word);
	}
}
