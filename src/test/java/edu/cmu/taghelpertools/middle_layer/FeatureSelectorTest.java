/*
 * Exercises FeatureSelector through its public calls. Each test builds an OptionsModel, usually
 * with every feature family off except the one under test, runs texts through
 * replacePuncWithSpecialTokens as main does, and compares the resulting feature names or values.
 * Feature maps are raw THashMaps, so results are copied into a HashMap or HashSet before equality
 * checks. The tests pin the naming rules callers rely on: lowercased words, BOL and EOL boundary
 * markers, underscores between n-gram parts, lowercased special tokens inside n-grams, and
 * punctuation counts under names such as PERIOD and OPEN_PAREN.
 */
package edu.cmu.taghelpertools.middle_layer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import edu.cmu.taghelpertools.util.HelperFunctions;

import gnu.trove.THashMap;
import gnu.trove.THashSet;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.Test;

public class FeatureSelectorTest {

	/**
	 * Options with only the given word n-grams on.
	 */
	private static OptionsModel nGramsOnly(Integer... n) {
		// Stemming and stopword removal are already off by default, so only the switches that
		// default to on need turning off. Rare-feature removal is left on.
		OptionsModel options = new OptionsModel();
		options.setNGrams(Arrays.asList(n));
		options.setPunctuation(false);
		options.setPosBigrams(false);
		options.setContainsNonStopword(false);
		options.setLineLength(false);
		return options;
	}

	/**
	 * The features of a text, passed through the special tokens as main does.
	 */
	private static THashMap features(OptionsModel options, String text) {
		return new FeatureSelector(options).getFeatureSet(HelperFunctions.replacePuncWithSpecialTokens(text, options.getLanguage()));
	}

	private static Set<Object> keys(Object... keys) {
		return new HashSet<Object>(Arrays.asList(keys));
	}

	@Test
	public void mainNormalizesLineLengthsAfterTheFirstPassAndKeepsFrequentFeatures() throws Exception {
		PrintStream err = System.err;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// main prints its results to System.err, so a buffer takes its place. Restoring it in
		// finally keeps later output visible even if main throws.
		System.setErr(new PrintStream(out, true, "UTF-8"));
		try {
			FeatureSelector.main(new String[0]);
		} finally {
			System.setErr(err);
		}
		String printed = out.toString("UTF-8");
		assertFalse(printed, printed.contains("Infinity") || printed.contains("NaN"));
		// At least one printed map must carry the raw word count 12.0 rather than a normalized
		// value.
		assertTrue(printed, printed.contains("LINE_LENGTH=12.0"));
		String[] lines = printed.trim().split("\n");
		// The four lines before the last must each be a normalized length from 0 to 1; the last
		// line is the printed feature map.
		for(int i = lines.length - 5; i < lines.length - 1; i++){
			double length = Double.parseDouble(lines[i].trim());
			assertTrue(lines[i], length >= 0 && length <= 1);
		}
		String last = lines[lines.length - 1].trim();
		assertTrue(last, last.contains("<period>_EOL=4"));
		// The map's surrounding braces are stripped and each count after the last '=' is read,
		// since names such as "fever_=" may contain '='. Every kept feature must meet the default
		// threshold of 2.
		for(String entry : last.substring(1, last.length() - 1).split(","))
			assertTrue(entry, Integer.parseInt(entry.substring(entry.lastIndexOf('=') + 1)) >= 2);
	}

	@Test
	public void wordNGramsHaveBoundariesCountsAndPrefix() {
		OptionsModel options = nGramsOnly(1, 2);
		// The two-argument form prefixes every name with "W:". With punctuation off, bigrams that
		// touch the comma are dropped rather than bridged, so no fever_fever appears, and fever's
		// value counts both occurrences.
		THashMap featureMap = new FeatureSelector(options).getFeatureSet(HelperFunctions.replacePuncWithSpecialTokens("Fever, fever", "English"), "W:");
		Map<Object, Object> expected = new HashMap<Object, Object>();
		expected.put("W:fever", 2.0);
		expected.put("W:BOL_fever", 1.0);
		expected.put("W:fever_EOL", 1.0);
		assertEquals(expected, new HashMap<Object, Object>(featureMap));

		options.setPunctuation(true);
		options.setNGrams(Arrays.asList(1));
		// With punctuation on, the comma appears as the count feature COMMA, not as a unigram.
		assertEquals(keys("fever", "COMMA"), new HashSet<Object>(features(options, "Fever, fever").keySet()));
	}

	@Test
	public void stemmingNamesNGramsByTheirStems() {
		OptionsModel options = nGramsOnly(1, 2);
		options.setStem(true);
		Set<Object> names = new HashSet<Object>(features(options, "Patients suffering fevers").keySet());
		// Every n-gram is built from stems, including the boundary bigrams.
		assertEquals(keys("patient", "suffer", "fever", "BOL_patient", "patient_suffer", "suffer_fever", "fever_EOL"), names);
	}

	@Test
	public void stopwordAndPunctuationRulesDropNGrams() {
		String text = "Congo fever of the tick.";
		OptionsModel options = nGramsOnly(2);
		options.setPunctuation(true);
		// With punctuation on, n-grams keep the lowercased "<period>" token and the PERIOD count
		// is added.
		assertEquals(keys("BOL_congo", "congo_fever", "fever_of", "of_the", "the_tick", "tick_<period>", "<period>_EOL", "PERIOD"),
				new HashSet<Object>(features(options, text).keySet()));

		options.setRemoveStopwords(true);
		// The bigrams holding "of" or "the" are gone, while the PERIOD count survives.
		assertEquals(keys("BOL_congo", "congo_fever", "PERIOD"), new HashSet<Object>(features(options, text).keySet()));
		// '=' is not in the punctuation table, so it stays an ordinary word and its bigrams are
		// kept.
		assertEquals(keys("BOL_fever", "fever_=", "=_tick", "tick_EOL"), new HashSet<Object>(features(options, "fever = tick").keySet()));

		options.setStopwordsAll(true);
		// With stopwordsAll, only of_the, made wholly of stopwords, is dropped, and fever_of and
		// the_tick return.
		assertEquals(keys("BOL_congo", "congo_fever", "fever_of", "the_tick", "tick_<period>", "PERIOD"),
				new HashSet<Object>(features(options, text).keySet()));

		options = nGramsOnly(2);
		// With punctuation off, n-grams that hold a special token are dropped, including the
		// "<period>_EOL" boundary after it.
		assertEquals(keys("BOL_congo", "congo_fever", "fever_of", "of_the", "the_tick"), new HashSet<Object>(features(options, text).keySet()));
		// Every bigram here touches a special token, so nothing remains.
		assertTrue(features(options, "(Congo) fever.").isEmpty());
	}

	@Test
	public void punctuationBecomesSpecialTokensCountedAndNamedInTagPairs() {
		String text = HelperFunctions.replacePuncWithSpecialTokens("It rained. It (rained).", "English");
		// Where two special tokens meet, each adds its own spaces, which doubles them. The
		// tokenizer splits on runs of whitespace, so they yield no empty words.
		assertEquals("It rained <PERIOD>  It  <OPENPAREN> rained <CLOSEPAREN>  <PERIOD> ", text);
		// The reverse leaves the added spaces in place, so the round trip does not restore the
		// original text.
		assertEquals("It rained .  It  ( rained )  . ", HelperFunctions.replaceSpecialTokensWithPunc(text, "English"));

		OptionsModel options = nGramsOnly();
		options.setPunctuation(true);
		options.setPosBigrams(true);
		// The text is already converted, so it goes to getFeatureSet directly.
		THashMap featureMap = new FeatureSelector(options).getFeatureSet(text);
		assertEquals(2.0, featureMap.get("PERIOD"));
		// The count name OPEN_PAREN differs from the token name OPENPAREN.
		assertEquals(1.0, featureMap.get("OPEN_PAREN"));
		// Special tokens are tagged as words of their own and keep their uppercase form in the tag
		// pair.
		assertEquals(1.0, featureMap.get("VBD_<PERIOD>"));
	}

	@Test
	public void posBigramsArePennTagPairs() {
		OptionsModel options = nGramsOnly();
		options.setPosBigrams(true);
		assertEquals(keys("DT_NN", "NN_VBD", "VBD_VBN"), new HashSet<Object>(features(options, "The woman was admitted").keySet()));
		// For one word the tokenizer returns its "<EMPTY>" placeholder, yet no feature appears.
		assertTrue(features(options, "Fever").isEmpty());
	}

	@Test
	public void containsNonStopword() {
		OptionsModel options = nGramsOnly();
		options.setContainsNonStopword(true);
		assertEquals(1.0, features(options, "the Congo fever").get(FeatureSelector.CONTAINS_NON_STOPWORD));
		// A text made only of stopwords gives 0.0.
		assertEquals(0.0, features(options, "the of and").get(FeatureSelector.CONTAINS_NON_STOPWORD));
		// Empty text has no words at all and also gives 0.0, not a missing key.
		assertEquals(0.0, features(options, "").get(FeatureSelector.CONTAINS_NON_STOPWORD));
	}

	@Test
	public void lineLengthIsRawUntilBoundsAreSetThenNormalized() {
		OptionsModel options = nGramsOnly();
		options.setLineLength(true);
		FeatureSelector featureSelector = new FeatureSelector(options);
		// Before the bounds are set, the value is the raw count of three words.
		assertEquals(3.0, featureSelector.getFeatureSet("one two three").get(FeatureSelector.LINE_LENGTH));
		featureSelector.setMinCount(10);
		featureSelector.setMaxCount(20);
		// Fifteen words with min 10 and max 20 give (15 - 10) / (20 - 10) = 0.5.
		assertEquals(0.5, featureSelector.getFeatureSet("a b c d e f g h i j k l m n o").get(FeatureSelector.LINE_LENGTH));
	}

	@Test
	public void rareFeaturesAreThoseInFewerTextsThanTheThreshold() {
		FeatureSelector featureSelector = new FeatureSelector(nGramsOnly(1));
		for(String text : new String[]{"congo fever fever", "tick fever", "congo tick bite"})
			featureSelector.addFeatures(new THashSet(featureSelector.getFeatureSet(text).keySet()));
		featureSelector.removeRareFeatures();
		Map<Object, Object> expected = new HashMap<Object, Object>();
		expected.put("congo", 2);
		expected.put("fever", 2);
		expected.put("tick", 2);
		// bite is found in one text, below the threshold of 2, so it is removed. The counts are
		// Integers, not Doubles.
		assertEquals(expected, new HashMap<Object, Object>(featureSelector.getFeatureMap()));
	}
}
