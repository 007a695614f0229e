/*
 * The surface and index strings are set once in the constructor and never changed;
 * EnglishTokenizer sets the index form to the Porter stem when lemmatizing and to the word itself
 * otherwise.
 */
package edu.cmu.taghelpertools.tokenizer;

/**
 * A word of a text: the word as written, and the form a feature is named by.
 */
public class Token {

	private String surfaceToken;
	private String indexToken;

	public Token(String surfaceToken, String indexToken) {
		this.surfaceToken = surfaceToken;
		this.indexToken = indexToken;
	}

	/**
	 * @return the word as written in the text.
	 */
	public String getSurfaceToken() {
		return surfaceToken;
	}

	/**
	 * @return the stem when lemmatizing, else the word itself.
	 */
	public String getIndexToken() {
		return indexToken;
	}
}
