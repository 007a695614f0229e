/*
 * Wraps an ordered token list without copying it and exposes only its size and an iterator, so
 * later changes to the caller's list show through.
 */
package edu.cmu.taghelpertools.tokenizer;

import java.util.Iterator;
import java.util.List;

/**
 * The tokens of one text, in order.
 */
public class Tokens {

	private List<Token> tokens;

	public Tokens(List<Token> tokens) {
		this.tokens = tokens;
	}

	/**
	 * @return an iterator that yields exactly getNumTokens() tokens.
	 */
	public Iterator<Token> getIterator() {
		return tokens.iterator();
	}

	public int getNumTokens() {
		return tokens.size();
	}
}
