/*
 * Gives every caller one shared tokenizer and fixes the three operations it must offer: plain word
 * tokens, stemmed word tokens and POS-tag bigrams.
 */
package edu.cmu.taghelpertools.tokenizer;

import edu.cmu.taghelpertools.middle_layer.OptionsModel;

/**
 * Splits a text into tokens for the language of the options.
 */
public abstract class Tokenizer {

	/**
	 * Made on the first getInstance call and kept for the life of the class, so the POS model it
	 * loads is shared by every caller. The options argument is not read.
	 */
	private static Tokenizer englishTokenizer;

	/**
	 * @param optionsModel
	 * @return the tokenizer of the options' language, made once and reused. English is the only
	 * language.
	 */
	public static Tokenizer getInstance(OptionsModel optionsModel) {
		if(englishTokenizer == null)
			englishTokenizer = new EnglishTokenizer();
		return englishTokenizer;
	}

	/**
	 * @param text
	 * @return one token per whitespace-separated word, stopwords included; the index token is the
	 * word.
	 */
	public abstract Tokens tokenizeIncStopword(String text);

	/**
	 * @param text
	 * @return the same words as tokenizeIncStopword; the index token is the stem.
	 */
	public abstract Tokens lemmatizeIncStopword(String text);

	/**
	 * @param text
	 * @return one token per pair of adjacent POS tags, named TAG1_TAG2, or the single token
	 * "&lt;EMPTY&gt;" when the text has fewer than two words.
	 */
	public abstract Tokens getPOSBigrams(String text);
}
