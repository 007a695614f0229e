/*
 * Splits text on runs of whitespace and builds Tokens from the words, either unchanged or
 * Porter-stemmed as index tokens, and turns adjacent OpenNLP POS tags into TAG1_TAG2 bigram
 * tokens. The tagger is the only state: it is built on the first POS request and then reused by
 * that instance.
 */
package edu.cmu.taghelpertools.tokenizer;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import opennlp.tools.postag.POSModel;
import opennlp.tools.postag.POSTagFormat;
import opennlp.tools.postag.POSTaggerME;
import opennlp.tools.stemmer.PorterStemmer;

/**
 * Whitespace tokenizer for English, with the Porter stemmer and OpenNLP's Penn Treebank tagger.
 */
public class EnglishTokenizer extends Tokenizer {

	public static final String STOPWORD_FILENAME = "/english-stopwords.txt";

	private static final String POS_MODEL = "/en-pos-maxent.bin";

	private POSTaggerME tagger;

	private static String[] words(String text) {
		// Trimming first matters: split would give an empty first word for leading whitespace, and
		// "".split gives one empty string, so blank text is special-cased to no words.
		text = text.trim();
		return text.isEmpty() ? new String[0] : text.split("\\s+");
	}

	public Tokens tokenizeIncStopword(String text) {
		return tokenize(text, null);
	}

	public Tokens lemmatizeIncStopword(String text) {
		// A new stemmer is made for each call, so no stemmer state is shared between calls.
		return tokenize(text, new PorterStemmer());
	}

	/**
	 * One token per word; the index token is its stem, or the word itself without a stemmer.
	 */
	private static Tokens tokenize(String text, PorterStemmer stemmer) {
		List<Token> tokens = new ArrayList<Token>();
		for(String word : words(text))
			tokens.add(new Token(word, stemmer == null ? word : stemmer.stem(word)));
		return new Tokens(tokens);
	}

	public Tokens getPOSBigrams(String text) {
		String[] words = words(text);
		// With zero or one word there is no adjacent pair, so a placeholder token is returned and
		// the model is never loaded for such text.
		if(words.length < 2)
			return new Tokens(Collections.singletonList(new Token("<EMPTY>", "<EMPTY>")));
		String[] tags = getTagger().tag(words);
		List<Token> tokens = new ArrayList<Token>();
		// n words give n-1 pairs: "The woman was admitted" tags as DT NN VBD VBN and yields DT_NN,
		// NN_VBD and VBD_VBN.
		for(int i = 0; i + 1 < tags.length; i++){
			String bigram = tags[i] + "_" + tags[i+1];
			tokens.add(new Token(bigram, bigram));
		}
		return new Tokens(tokens);
	}

	/**
	 * The model is loaded from the classpath on first use.
	 */
	private POSTaggerME getTagger() {
		if(tagger == null){
			try(InputStream in = EnglishTokenizer.class.getResourceAsStream(POS_MODEL)){
				tagger = new POSTaggerME(new POSModel(in), POSTagFormat.PENN);
			} catch(IOException e){
				// The IOException is rethrown unchecked, so the tokenizing methods declare no
				// exception.
				throw new IllegalStateException("Cannot load " + POS_MODEL, e);
			}
		}
		return tagger;
	}
}
