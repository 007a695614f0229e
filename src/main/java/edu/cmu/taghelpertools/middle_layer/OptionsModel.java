/*
 * Holds the mutable settings a FeatureSelector is built from, with nothing validated, so any
 * threshold or n-gram list set here is used as given. Tokenizer.getInstance and
 * StopwordManager.getInstance accept an instance but never read it, so the language setting does
 * not change which tokenizer or stopword list is used.
 */
package edu.cmu.taghelpertools.middle_layer;

import java.util.Arrays;
import java.util.List;

/**
 * The options that choose which features FeatureSelector extracts. The defaults turn on every
 * feature but stemming and stopword removal.
 */
public class OptionsModel {

	/**
	 * Off by default; when on, n-grams are named by Porter stems, so "Patients suffering fevers"
	 * yields "patient", "suffer" and "fever".
	 */
	private boolean stem = false;
	/**
	 * When on, bigrams that hold a stopword are dropped, such as "fever_of" and "of_the" in "Congo
	 * fever of the tick."
	 */
	private boolean removeStopwords = false;
	/** With stopword removal on, drop an n-gram only when all its words are stopwords. */
	private boolean stopwordsAll = false;
	private boolean punctuation = true;
	/**
	 * Each number is an n-gram size, so 1 and 2 give unigrams and bigrams. Arrays.asList is
	 * fixed-size, so adding to the default list throws UnsupportedOperationException. setNGrams
	 * stores the caller's list itself rather than a copy.
	 */
	private List<Integer> nGrams = Arrays.asList(1, 2);
	private boolean posBigrams = true;
	/**
	 * Only getLanguage reads this; the shown factories return the English tokenizer and stopwords
	 * whatever it holds.
	 */
	private String language = "English";
	private boolean containsNonStopword = true;
	/**
	 * The raw word count until the selector's min and max counts are set, after which it is
	 * normalized.
	 */
	private boolean lineLength = true;
	/** Features seen in fewer texts than this are rare. */
	private int frequencyThreshold = 2;
	/**
	 * Works with frequencyThreshold: with the default of 2, a feature found in only one text is
	 * removed.
	 */
	private boolean removeRareFeatures = true;

	public boolean isStem() {
		return stem;
	}

	public void setStem(boolean stem) {
		this.stem = stem;
	}

	public boolean isRemoveStopwords() {
		return removeStopwords;
	}

	public void setRemoveStopwords(boolean removeStopwords) {
		this.removeStopwords = removeStopwords;
	}

	public boolean isStopwordsAll() {
		return stopwordsAll;
	}

	public void setStopwordsAll(boolean stopwordsAll) {
		this.stopwordsAll = stopwordsAll;
	}

	public boolean isPunctuation() {
		return punctuation;
	}

	public void setPunctuation(boolean punctuation) {
		this.punctuation = punctuation;
	}

	public List<Integer> getNGrams() {
		return nGrams;
	}

	public void setNGrams(List<Integer> nGrams) {
		this.nGrams = nGrams;
	}

	public boolean isPosBigrams() {
		return posBigrams;
	}

	public void setPosBigrams(boolean posBigrams) {
		this.posBigrams = posBigrams;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public boolean isContainsNonStopword() {
		return containsNonStopword;
	}

	public void setContainsNonStopword(boolean containsNonStopword) {
		this.containsNonStopword = containsNonStopword;
	}

	public boolean isLineLength() {
		return lineLength;
	}

	public void setLineLength(boolean lineLength) {
		this.lineLength = lineLength;
	}

	public int getFrequencyThreshold() {
		return frequencyThreshold;
	}

	public void setFrequencyThreshold(int frequencyThreshold) {
		this.frequencyThreshold = frequencyThreshold;
	}

	public boolean isRemoveRareFeatures() {
		return removeRareFeatures;
	}

	public void setRemoveRareFeatures(boolean removeRareFeatures) {
		this.removeRareFeatures = removeRareFeatures;
	}
}
