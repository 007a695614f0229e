/*
 * Converts between raw punctuation and special-token names through two parallel tables, so a
 * character and its name share one index. The forward pass scans one character at a time and can
 * copy special tokens already in the text without escaping their angle brackets again. The reverse
 * pass matches names at each position and emits their characters. The language argument is never
 * read.
 */
package edu.cmu.taghelpertools.util;

/**
 * Turns punctuation into special tokens such as "&lt;COMMA&gt;" and back. English is the only
 * language; the language is passed along as the callers do.
 */
public class HelperFunctions {

	/** Each character here has the special token at the same index. */
	private static final String PUNCTUATION = ",.;:-?!*&@#%(){}<>\"$\\/+~^[]";
	/**
	 * Must keep the same length and order as PUNCTUATION, or a character maps to the wrong name or
	 * indexes past the end.
	 */
	private static final String[] SPECIAL_TOKENS = {
		"<COMMA>", "<PERIOD>", "<SEMICOLON>", "<COLON>", "<DASH>", "<QUESTIONMARK>",
		"<EXCLAMATIONMARK>", "<ASTERISK>", "<AMPERSAND>", "<ATSIGN>", "<NUMBERSIGN>",
		"<PERCENTSIGN>", "<OPENPAREN>", "<CLOSEPAREN>", "<OPENCURLY>", "<CLOSECURLY>",
		"<LESSTHAN>", "<GREATERTHAN>", "<DOUBLEQUOTE>", "<DOLLAR>", "<BACKSLASH>",
		"<FORWARDSLASH>", "<PLUSSIGN>", "<TILDE>", "<CARAT>", "<LEFTSQUAREPAREN>",
		"<RIGHTSQUAREPAREN>"
	};

	/**
	 * Each punctuation character becomes its special token with a space either side, so that it
	 * is a word of its own: "fever." gives "fever &lt;PERIOD&gt; ".
	 */
	public static String replacePuncWithSpecialTokens(String text, String language) {
		return replacePuncWithSpecialTokens(text, language, true, false);
	}

	/**
	 * @param addSpaces whether a space is put either side of each special token
	 * @param keepSpecialTokens whether special tokens already in the text stay as they are
	 */
	public static String replacePuncWithSpecialTokens(String text, String language,
			boolean addSpaces, boolean keepSpecialTokens) {
		StringBuilder result = new StringBuilder();
		for(int i = 0; i < text.length(); i++){
			// The check for an existing token comes before the character test, so with
			// keepSpecialTokens set, the "<" of "<COMMA>" does not become "<LESSTHAN>".
			int token = keepSpecialTokens ? specialTokenAt(text, i) : -1;
			int punc = PUNCTUATION.indexOf(text.charAt(i));
			if(token >= 0){
				result.append(SPECIAL_TOKENS[token]);
				// This skips the rest of the token, and the loop's own increment steps past its
				// last character.
				i += SPECIAL_TOKENS[token].length() - 1;
			} else if(punc < 0)
				result.append(text.charAt(i));
			else if(addSpaces)
				result.append(' ').append(SPECIAL_TOKENS[punc]).append(' ');
			else
				result.append(SPECIAL_TOKENS[punc]);
		}
		return result.toString();
	}

	/**
	 * Each special token back to its punctuation character.
	 */
	public static String replaceSpecialTokensWithPunc(String text, String language) {
		StringBuilder result = new StringBuilder();
		for(int i = 0; i < text.length(); i++){
			int token = specialTokenAt(text, i);
			if(token >= 0){
				result.append(PUNCTUATION.charAt(token));
				i += SPECIAL_TOKENS[token].length() - 1;
			} else
				result.append(text.charAt(i));
		}
		return result.toString();
	}

	/**
	 * @return the index of the special token that starts at position i, or -1.
	 */
	private static int specialTokenAt(String text, int i) {
		// Every name ends with its only '>', so no name is a prefix of another, and the order of
		// tries cannot change which one matches.
		for(int token = 0; token < SPECIAL_TOKENS.length; token++){
			if(text.startsWith(SPECIAL_TOKENS[token], i))
				return token;
		}
		return -1;
	}
}
