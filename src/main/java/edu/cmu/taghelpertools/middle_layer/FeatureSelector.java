/*
 * Turns a text into a sparse map from feature name to Double count, and keeps a corpus-wide count
 * of how many feature sets contain each feature. getFeatureSet is the entry point. It runs
 * getNGram once per configured n, with each window built by getFeatureName. It then adds POS
 * bigrams, punctuation counts, a non-stopword flag and a line-length value as the options enable
 * them, with counts going through addFeatToFeatureMap. The corpus map is filled by addFeatures and
 * pruned by removeRareFeatures, in the two passes that main shows.
 */
package edu.cmu.taghelpertools.middle_layer;

import edu.cmu.taghelpertools.tokenizer.EnglishTokenizer;
import edu.cmu.taghelpertools.tokenizer.StopwordManager;
import edu.cmu.taghelpertools.tokenizer.Token;
import edu.cmu.taghelpertools.tokenizer.Tokenizer;
import edu.cmu.taghelpertools.tokenizer.Tokens;
import edu.cmu.taghelpertools.util.HelperFunctions;

import gnu.trove.THashMap;
import gnu.trove.THashSet;

import java.util.Iterator;

public class FeatureSelector {

	public final static String CONTAINS_NON_STOPWORD = "CONTAINS_NON_STOP";

	public final static String LINE_LENGTH = "LINE_LENGTH";

	/**
	 * Maps each bracketed special token to the feature name it yields; the keys also filter
	 * punctuation out of n-grams and out of the stopword check.
	 */
	private static THashMap punctStringMap = new THashMap();

	private static String COMMA = "COMMA";
	private static String PERIOD = "PERIOD";
	private static String SEMI_COLON = "SEMI_COLON";
	private static String COLON = "COLON";
	private static String DASH= "DASH";
	private static String QUESTION_MARK = "QUESTION_MARK";
	private static String EXCLAMATION_MARK = "EXCLAMATION_MARK";
	private static String ASTERISK = "ASTERISK";
	private static String AMPERSAND = "AMPERSAND";
	private static String AT_SIGN = "AT_SIGN";
	private static String NUMBER_SIGN = "NUMBER_SIGN";
	private static String PERCENT_SIGN = "PERCENT_SIGN";
	private static String OPEN_PAREN = "OPEN_PAREN";
	private static String CLOSE_PAREN = "CLOSE_PAREN";
	private static String OPEN_CURLY = "OPEN_CURLY";
	private static String CLOSE_CURLY = "CLOSE_CURLY";
	private static String LESS_THAN = "LESS_THAN";
	private static String GREATER_THAN = "GREATER_THAN";
	private static String DOUBLE_QUOTE = "DOUBLE_QUOTE";
	private static String DOLLAR = "DOLLAR";
	private static String BACKSLASH = "BACKSLASH";
	private static String FORWARDSLASH = "FORWARDSLASH";
	private static String PLUS_SIGN = "PLUSSIGN";
	private static String TILDE = "TILDE";
	private static String CARAT = "CARAT";
	private static String LEFT_SQUARE_PAREN = "LEFTSQUAREPAREN";
	private static String RIGHT_SQUARE_PAREN = "RIGHTSQUAREPAREN";

	private OptionsModel optionsModel;
	private static String FEAT_PREFIX_UNI = "";
	private static String FEAT_PREFIX_BI = "";
	private static String FEAT_PREFIX_POSBI = "";

	/**
	 * Sentinels meaning the bound is not set; getLineLength scales only after both minCount and
	 * maxCount have been changed from these values.
	 */
	private int minCount = Integer.MAX_VALUE;
	private int maxCount = Integer.MIN_VALUE;
	/**
	 * Corpus-wide map from feature name to Integer count, kept across calls; only addFeatures and
	 * removeRareFeatures touch it, never getFeatureSet.
	 */
	private THashMap featureMap;

	static {
		punctStringMap.put("<COMMA>", COMMA);
		punctStringMap.put("<PERIOD>", PERIOD);
		punctStringMap.put("<SEMICOLON>", SEMI_COLON);
		punctStringMap.put("<COLON>", COLON);
		punctStringMap.put("<DASH>", DASH);
		punctStringMap.put("<QUESTIONMARK>", QUESTION_MARK);
		punctStringMap.put("<EXCLAMATIONMARK>", EXCLAMATION_MARK);
		punctStringMap.put("<ASTERISK>", ASTERISK);
		punctStringMap.put("<AMPERSAND>", AMPERSAND);
		punctStringMap.put("<ATSIGN>", AT_SIGN);
		punctStringMap.put("<NUMBERSIGN>", NUMBER_SIGN);
		punctStringMap.put("<PERCENTSIGN>", PERCENT_SIGN);
		punctStringMap.put("<OPENPAREN>", OPEN_PAREN);
		punctStringMap.put("<CLOSEPAREN>", CLOSE_PAREN);
		punctStringMap.put("<OPENCURLY>", OPEN_CURLY);
		punctStringMap.put("<CLOSECURLY>", CLOSE_CURLY);
		punctStringMap.put("<LESSTHAN>", LESS_THAN);
		punctStringMap.put("<GREATERTHAN>", GREATER_THAN);
		punctStringMap.put("<DOUBLEQUOTE>", DOUBLE_QUOTE);
		punctStringMap.put("<DOLLAR>", DOLLAR);
		punctStringMap.put("<BACKSLASH>", BACKSLASH);
		punctStringMap.put("<FORWARDSLASH>", FORWARDSLASH);
		punctStringMap.put("<PLUSSIGN>", PLUS_SIGN);
		punctStringMap.put("<TILDE>", TILDE);
		punctStringMap.put("<CARAT>", CARAT);
		punctStringMap.put("<LEFTSQUAREPAREN>", LEFT_SQUARE_PAREN);
		punctStringMap.put("<RIGHTSQUAREPAREN>", RIGHT_SQUARE_PAREN);
	}

	public FeatureSelector(OptionsModel optionsModel) {
		try{
			this.optionsModel = optionsModel;
			featureMap = new THashMap();
		} catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Uses an empty prefix, so features carry their bare n-gram, POS or punctuation names.
	 */
	public THashMap getFeatureSet(String text){
		return this.getFeatureSet(text, "");
	}

	/**
	 * Get ngram features from the text.
	 * @param text Text
	 * @param customPrefix
	 * @param dataPointFeatureMap 
	 * @param n -gram
	 */
	public void getNGram(String text, String customPrefix,
			THashMap dataPointFeatureMap, int n)
	{
		// Stopwords are kept here so window positions follow the text; filtering happens per
		// window in getFeatureName.
		Tokens tokens = null;
		if(optionsModel.isStem())
			tokens = Tokenizer.getInstance(optionsModel).lemmatizeIncStopword(text.toLowerCase());
		else
			tokens = Tokenizer.getInstance(optionsModel).tokenizeIncStopword(text.toLowerCase());

		Iterator tokenIter = tokens.getIterator();
		int lim = tokens.getNumTokens();
		int cur = 0;
		// The array is sized by getNumTokens so getFeatureName can index any position directly.
		Token[] tokensArr = new Token[lim];
		while (tokenIter.hasNext()) {
			tokensArr[cur++] = (Token) tokenIter.next();
		}

		/*
		 * Accumulate ngrams for different n's
		 */
		for( int i = (1-n); i < tokensArr.length; ++i ){
			// Starting at 1-n pads both ends: for tokens [a, b] and n=2, i runs -1, 0, 1, giving
			// BOL_a, a_b and b_EOL; a null name means the window was rejected.
			String featName = getFeatureName(n, tokensArr, i);
			if(featName !=null)
				addFeatToFeatureMap(dataPointFeatureMap, customPrefix + featName);
		}
	}

	/**
	 * Make feature for ngrams.
	 * @param n
	 * @param tokensArr
	 * @param i
	 * @return
	 */
	private String getFeatureName(int n, Token[] tokensArr, int i) {
		// Becomes true once any in-range token in the window is neither a stopword nor a
		// punctuation key.
		boolean containsNon = false;
		String featName = "";
		for( int j = 0; j < n; ++j ){
			if(optionsModel.isRemoveStopwords()){
				if(i+j>=0 && i+j<tokensArr.length){
					String term = tokensArr[i+j].getSurfaceToken().trim().toLowerCase();
					// Only the text before the first character matched by this class is looked up,
					// so trailing characters do not hide a stopword. A term such as "=" looks up "".
					term = term.split("([\\W|_&&[^'-<>]])", -1)[0];
					// With isStopwordsAll off, a single stopword or punctuation token rejects the
					// window at once; with it on, the decision waits until the whole window is
					// seen.
					boolean isPuncOrStop = StopwordManager.getInstance(EnglishTokenizer.STOPWORD_FILENAME).isStopword(term) || punctStringMap.containsKey(term.toUpperCase());
					if(!isPuncOrStop)
						containsNon = true;
					else if(!optionsModel.isStopwordsAll())
						return null;
				}
			}

			// Because && binds tighter than ||, unigrams are always checked, while longer windows
			// are checked only at in-range positions when the punctuation option is off; an index
			// token such as <comma> uppercases to a key and drops the window.
			if(n>1 && i+j>=0 && i+j<tokensArr.length && !optionsModel.isPunctuation() || n==1){
				if(punctStringMap.contains(tokensArr[i+j].getIndexToken().toUpperCase()))
					return null;
			}

			// Out-of-range positions become boundary markers, so a start window reads like BOL_the
			// and an end window like sat_EOL.
			if( i+j < 0 ) {
				featName+= "BOL"; //Boundary BOL;
			} else if( i+j < tokensArr.length ){
				featName+= tokensArr[i+j].getIndexToken();
			} else{
				featName+= "EOL"; //Boundary EOL;
			}
			if( j+1 != n )
				featName += "_";
		}

		// In all-stopwords mode a window is dropped only when none of its tokens counted as
		// content; assuming the and of are stopwords, the_of is dropped but the_cat is kept.
		if(optionsModel.isRemoveStopwords() && !containsNon && optionsModel.isStopwordsAll())
			return null;
		else	
			return featName;
	}


	/**
	 * Get the complete feature set according to the features specified.
	 * @param text
	 * @param customPrefix A custom prefix to be added to avoid feature collision.
	 * @return
	 */
	public THashMap getFeatureSet(String text, String customPrefix){
		// Trimming first keeps edge whitespace out of the punctuation split and the empty-text
		// check.
		text = text.trim();

		THashMap dataPointFeatureMap = new THashMap();

		// Every n writes into the same dataPointFeatureMap, and n-gram names carry only
		// customPrefix.
		for(Integer n : optionsModel.getNGrams()){
			getNGram(text, customPrefix, dataPointFeatureMap, n);
		}

		if(optionsModel.isPosBigrams()){
			// Tagging runs on text with special tokens turned back into punctuation, and each
			// bigram is converted back, so its name uses the same special-token form as the other
			// features.
			String newText = HelperFunctions.replaceSpecialTokensWithPunc(text, optionsModel.getLanguage());
			Tokens tokens = Tokenizer.getInstance(optionsModel).getPOSBigrams(newText);
			Iterator tokenIter = tokens.getIterator();

			while (tokenIter.hasNext()) {
				Token token = (Token) tokenIter.next();	
				if(!token.getIndexToken().equals("<EMPTY>")){
					String str = HelperFunctions.replacePuncWithSpecialTokens(token.getIndexToken(), optionsModel.getLanguage(), false, true);
					addFeatToFeatureMap( dataPointFeatureMap, FEAT_PREFIX_POSBI + customPrefix + str );
				}
			}
		}
		if(optionsModel.isPunctuation() && text.length() > 0){
			// Splits on single whitespace characters, so runs of whitespace give empty strings
			// that match no key; each word equal to a key such as <COMMA> adds one to the COMMA
			// feature.
			String[] words = text.split("[ \t\n\r\f]");
			for(String token: words){
				if (punctStringMap.containsKey(token))
					addFeatToFeatureMap(dataPointFeatureMap, customPrefix + punctStringMap.get(token) );
			}
		}

		if(optionsModel.isContainsNonStopword()){
			Tokens tokens = Tokenizer.getInstance(optionsModel).tokenizeIncStopword(text.toLowerCase()); 
			Iterator tokenIter = tokens.getIterator();
			boolean containsNonStopword = false;

			// Stops at the first token that is not a stopword; an empty token list leaves the flag
			// at 0.0.
			while (tokenIter.hasNext()) {
				Token token = (Token) tokenIter.next();	

				if(!StopwordManager.getInstance(optionsModel).isStopword(token.getIndexToken())){
					containsNonStopword = true;
					break;
				}
			}
			// This key and LINE_LENGTH are stored without customPrefix and are set rather than
			// counted.
			dataPointFeatureMap.put(CONTAINS_NON_STOPWORD, containsNonStopword?1.0:0.0);
		}

		if(optionsModel.isLineLength()){
			dataPointFeatureMap.put(LINE_LENGTH, getLineLength(text.toLowerCase()));
		}

		return dataPointFeatureMap;
	}

	private void addFeatToFeatureMap(THashMap dataPointFeatureMap, String feature) {
		// Only a name equal to <EMPTY> as a whole is skipped, so a prefixed <EMPTY> is still
		// counted.
		if(!feature.equals("<EMPTY>")){
			if(dataPointFeatureMap.containsKey(feature)){
				Double freq = (Double)dataPointFeatureMap.get(feature);
				// freq++ unboxes and reboxes into a new Double, so the put is needed to store it;
				// a new feature starts at 1.0.
				freq++;
				dataPointFeatureMap.put(feature, freq);
			}
			else{
				dataPointFeatureMap.put(feature , new Double(1.0));
			}
		}
	}


	public OptionsModel getOptionsModel() {
		return optionsModel;
	}

	/**
	 * Setting both bounds switches getLineLength from raw word counts to scaled values.
	 */
	public void setMinCount(int minCount) {
		this.minCount = minCount;
	}

	public int getMinCount() {
		return minCount;
	}

	public void setMaxCount(int maxCount) {
		this.maxCount = maxCount;
	}

	public int getMaxCount() {
		return maxCount;
	}

	public int countWords(String text)
	{
		// Counts every token, stopwords included, on the text as given; getLineLength lowercases
		// the text before calling.
		return Tokenizer.getInstance(optionsModel).tokenizeIncStopword(text).getNumTokens();
	}

	public double getLineLength(String text)
	{
		// Min-max scaling: with minCount 10 and maxCount 20, a 15-word text gives (15-10)/(20-10)
		// = 0.5. Counts outside the range give values below 0 or above 1. When min equals max, the
		// double division by zero yields NaN or an infinity.
		if(maxCount != Integer.MIN_VALUE && minCount != Integer.MAX_VALUE){
			int wordCount = countWords(text);
			double num = (wordCount-minCount);
			double denom = (maxCount-minCount);
			return num/denom;
		}
		else //dont normalize 
			return countWords(text);
	}

	/**
	 * Adds one per distinct feature in the set, so calling it once per text, as main does, makes
	 * each count the number of texts containing that feature.
	 */
	public void addFeatures(THashSet featureSet){

		Iterator iter = featureSet.iterator();
		while(iter.hasNext()){
			String feature = iter.next().toString();
			if(featureMap.contains(feature)){
				int count = (Integer)featureMap.get(feature);
				featureMap.put(feature, new Integer(++count));
			}
			else{
				featureMap.put(feature, new Integer(1));
			}
		}

	}

	public void removeRareFeatures(){
		Iterator featureIter = featureMap.keySet().iterator();
		int thresh = optionsModel.getFrequencyThreshold();
		while(featureIter.hasNext()){
			String feature = featureIter.next().toString();
			Object tmp = featureMap.get(feature);
			// A value that is not an Integer keeps Integer.MIN_VALUE, so it falls below any higher
			// threshold and is removed.
			int count = Integer.MIN_VALUE;
			if(tmp.getClass() == Integer.class){
				count = (Integer)tmp;
			}
			// Removal goes through the iterator so the key set can shrink while it is walked; a
			// count equal to the threshold stays.
			if(count<thresh)
				featureIter.remove();
		}
	}

	public THashMap getFeatureMap() {
		return featureMap;
	}

	/**
	 * The first pass builds feature sets, tracks the smallest and largest word counts and feeds
	 * each set into the corpus map; the second pass prints scaled line lengths once the bounds are
	 * set.
	 */
	public static void main(String[] args) {
		String[] trainStrs = {
				"A set of tests specifically for Congo fever were still outstanding.",
				"The woman was admitted to the hospital on Saturday after complaining of severe joint pains.",
				"He said it was his opinion that the patient -- a woman -- was suffering from tick bite fever.",
				"A German source said Germany had pledged 153 million marks (66.32 million dollars)."
		};
		OptionsModel optionsModel = new OptionsModel();
		FeatureSelector featureSelector = new FeatureSelector(optionsModel);
		int minCount = Integer.MAX_VALUE;
		int maxCount = Integer.MIN_VALUE;
		for(String trainStr: trainStrs){
			System.err.println(trainStr);
			// The second pass applies the same conversion, so both passes count words on the same
			// form of each text.
			trainStr = HelperFunctions.replacePuncWithSpecialTokens(trainStr, featureSelector.getOptionsModel().getLanguage());
			System.err.println(trainStr);
			THashMap featureMap = featureSelector.getFeatureSet(trainStr);
			System.err.println(featureMap);


			// The first pass collects min and max from every training text and sets them once it
			// is over. LINE_LENGTH in this pass is therefore still a raw word count.
			int numTokens = featureSelector.countWords(trainStr);			
			if(numTokens > maxCount) 
				maxCount = numTokens;
			if(numTokens < minCount) 
				minCount = numTokens;
			// Copying the keys into a set passes each feature once per text, whatever its count in
			// featureMap.
			featureSelector.addFeatures(new THashSet(featureMap.keySet()));
		}
		featureSelector.setMaxCount(maxCount);
		featureSelector.setMinCount(minCount);

		if(optionsModel.isLineLength()){
			for(String trainStr: trainStrs){
				trainStr = HelperFunctions.replacePuncWithSpecialTokens(trainStr, featureSelector.getOptionsModel().getLanguage());
				// Values here are scaled, since both bounds were set after the first pass.
				System.err.println(featureSelector.getLineLength(trainStr));
			}
		}

		if(optionsModel.isRemoveRareFeatures()){
			// Prunes the corpus map by getFrequencyThreshold and prints what remains.
			featureSelector.removeRareFeatures();
			System.err.println(featureSelector.getFeatureMap());
		}

	}

}
