/*
 * Turns typed Latin-letter input into suggestion strings in the script chosen by `mode`. `suggest`
 * gathers candidates from a fixed sequence of sources into one map, stopping each source once
 * `maxResults` entries exist and skipping any value already gathered: the cache, the single-letter
 * table, `encodeWord`, `transliterate`, the conversion-state lookup, `splitWords`,
 * `getSuggestions`, suffix-stripped stems and two `LoadTask` passes. `setMode`, `suggest` and
 * `suggestPlain` call `updateState` whenever the requested mode differs from the current one, so
 * the dictionaries and offsets they read match that mode. The `editor` supplies the candidate
 * view, conversion state, load tasks and dictionary bytes, while `endIndex` and
 * `engTrieCandidateLength` carry state between steps inside one `suggest` call.
 */
package cg;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Holds per-mode state, so one instance must not serve two modes at once; every lookup re-reads
 * `mode` and `alphaOffset`.
 */
final class LanguageAdapter {
    private int count1 = 0;
    private int count2 = 0;
    /**
     * Source of the candidate view, conversion state, load tasks and dictionary bytes; it must be
     * non-null before any public method runs, since each dereferences it without a check.
     */
    private EditorShowListener editor;
    private LoadTask trie;
    private LoadTask trieCandidate;
    private Context context;
    private DateFormatter candidates1 = new DateFormatter("", 0, Boolean.FALSE);
    /**
     * Suffix kind recorded by the stripping step in `suggest`: 0 means none, 2 "ies", 3 "oes", 4
     * "es" after ch/x/s, 5 a plain "s", 6 "ally", 7 "ly", 8 "ed".
     */
    private int endIndex = 0;
    private ConversionState engTrie = new ConversionState();
    /**
     * Starts at -1 so the first `setMode` or `suggest` call with any mode differs and triggers
     * `updateState`; it also indexes the rows of `LanguageDownloadCallback.characters`.
     */
    private byte mode = -1;
    private char alphaOffset = '\u0900';
    /**
     * Upper bound for the loops over `getSuggestions` results, which ignore the returned array's
     * length; `suggest` zeroes it at the start of each call.
     */
    private int engTrieCandidateLength = 0;
    private final int[] offsets = {2364, 2748, 2620, 3388, 3004, 3132, 3260, 2876, 2492, 2492, 2364, 2364, 2364, 2364, 2364, 2364, 2364, 2492, 2364, 2364};
    private final int[] offsetsWithNukta = {2304, 2688, 2560, 3328, 2944, 3072, 3200, 2816, 2432, 2432, 2304, 2304, 2304, 2304, 2304, 2304, 2304, 2432, 2304, 2304};
    private byte[] data;
    private CandidateView candidatesView = null;

    // Maps internal codes to script characters by adding the script offset; ':' is dropped,
    // '\f' becomes ZWNJ and '\r' becomes ZWJ for some modes.
    private String decode(String gPSCode) {
        // A null input is printed and returned unchanged, so callers that map over result arrays
        // get null back for null entries.
        if (gPSCode == null) {
            System.out.println("Error = " + gPSCode);
            return gPSCode;
        }
        StringBuilder stringBuffer = new StringBuilder();
        for (int index = 0; index < gPSCode.length(); index++) {
            if (gPSCode.charAt(index) != ':') {
                // '\f' is always mapped to ZWNJ, whatever the mode. '\r' becomes ZWJ only in modes
                // 7 and 3 and is otherwise shifted like any other character. In mode 9 a 'q' right
                // after an 'M' becomes `alphaOffset` plus ',' instead of the shifted 'q', but only
                // when the 'q' sits at index 2 or later, so "Mq" at the very start is shifted
                // normally.
                stringBuffer.append(gPSCode.charAt(index) == '\f' ? (char) 8204 : gPSCode.charAt(index) == '\r' && (this.mode == 7 || this.mode == 3) ? (char) 8205 : (this.mode != 9 || gPSCode.charAt(index) != 'q' || index <= 1 || gPSCode.charAt(index - 1) != 'M') ? (char) (gPSCode.charAt(index) + this.alphaOffset) : (char) (this.alphaOffset + ','));
            }
        }
        return stringBuffer.toString();
    }

    /**
     * Fetches the view only once; `fetchSuggestions` refetches it on every call regardless.
     */
    protected final void initEngine() {
        if (this.candidatesView == null) {
            this.candidatesView = this.editor.getCandidateView();
        }
    }

    protected final void setMode(int mode) {
        if (mode != this.mode) {
            updateState(mode);
        }
    }

    /**
     * Always returns an array of exactly `maxResults`; slots past the number of collected words
     * stay null.
     */
    public final String[] fetchSuggestions(String input, int maxResults) {
        String[] result = new String[maxResults];
        this.candidatesView = this.editor.getCandidateView();
        ArrayList words = new ArrayList<>();
        this.candidatesView.collectWords(input, words);
        for (int i = 0; i < words.size() && i < maxResults; i++) {
            result[i] = (String) words.get(i);
        }
        return result;
    }

    /**
     * Returns null for empty input; otherwise the result comes from `mapToArray` over the gathered
     * candidates, whose keys record the order in which sources added them.
     */
    protected final String[] suggest(String original, int maxResults, int mode) {
        String word;
        String lookedUp;
        String word2;
        boolean shown = false;
        String word3 = original;
        if (original.length() == 0) {
            return null;
        }
        // Zeroed so a `getSuggestions` loop runs only over entries set during this call.
        this.engTrieCandidateLength = 0;
        if (mode != this.mode) {
            updateState(mode);
        }
        // Keyed by the running counter, so key order is source priority; every source checks
        // `containsValue` first to keep entries unique.
        HashMap candidates = new HashMap<>();
        String[] result = new String[maxResults];
        for (int index = 0; index < maxResults; index++) {
            result[index] = "";
        }
        int counter = 0;
        ProgressListener loader = ProgressListener.getInstance(this.context);
        String cachedValue;
        // A cache hit takes key 0, which puts it first. The `containsValue` check cannot fail here
        // because the map is still empty.
        if (loader != null && (cachedValue = loader.getCached(word3, mode)) != null && !candidates.containsValue(cachedValue)) {
            candidates.put(0, cachedValue);
            SuggestionSource.label = "FROM CACHE";
            counter = 1;
            shown = true;
        }
        // `shown2` records whether a source label has already been set, so later sources leave the
        // label of an earlier source in place.
        boolean shown2 = shown;
        int counter2 = counter;
        if (word3.length() == 1) {
            // The single character must be a letter a–z after lowercasing, because its offset from
            // 'a' picks the column; for example "C" gives index 2 in the row for the current mode.
            String candidate = new String(LanguageDownloadCallback.characters[this.mode][word3.toLowerCase().charAt(0) - 'a']);
            if (!candidates.containsValue(candidate)) {
                candidates.put(counter2, candidate);
                SuggestionSource.label = "Singla Character";
                counter2++;
            }
        }
        if (counter2 < maxResults) {
            // `encodeWord` receives the input with its original casing; a null result adds
            // nothing.
            String newWord = encodeWord(word3);
            if (newWord != null && !candidates.containsValue(newWord)) {
                candidates.put(counter2, newWord);
                SuggestionSource.label = "Abbreviation";
                counter2++;
                shown2 = true;
            }
        }
        // The lookup uses the lowercased input, while `convertText` gets the original `word3`, so
        // casing can still affect the converted text.
        if (counter2 < maxResults && (word = transliterate(word3.toLowerCase())) != null) {
            String encoded = convertText(word, word3);
            if (!candidates.containsValue(encoded)) {
                candidates.put(counter2, encoded);
                if (!shown2) {
                    SuggestionSource.label = "Language Exception";
                    shown2 = true;
                }
                counter2++;
            }
        }
        if (counter2 < maxResults) {
            String lowerWord = word3.toLowerCase();
            // Refreshed from the editor on every call, so a null conversion state for this mode
            // simply skips the step.
            this.engTrie = this.editor.getConversionState(1, this.mode);
            if (this.engTrie != null) {
                lookedUp = this.engTrie.lookup(lowerWord);
            } else {
                lookedUp = null;
            }
            if (lookedUp != null) {
                String convertedWord = convertText(lookedUp, word3);
                if (!candidates.containsValue(convertedWord)) {
                    candidates.put(counter2, convertedWord);
                    if (!shown2) {
                        SuggestionSource.label = "English Exception";
                        shown2 = true;
                    }
                    counter2++;
                }
            }
        }
        if (counter2 < maxResults) {
            // Each word is run through `decode` with the current `alphaOffset`; the loop stops at
            // the first null entry or when the map is full.
            String[] engWords = splitWords(word3, maxResults - counter2);
            for (int i = 0; engWords != null && i < engWords.length && engWords[i] != null && counter2 < maxResults; i++) {
                String decodedWord = decode(engWords[i]);
                if (!candidates.containsValue(decodedWord)) {
                    candidates.put(counter2, decodedWord);
                    if (i == 0 && !shown2) {
                        SuggestionSource.label = "Language Dictionary";
                        shown2 = true;
                    }
                    counter2++;
                }
            }
        }
        if (counter2 < maxResults) {
            String[] engWords2 = getSuggestions(word3, maxResults - counter2);
            // Bounded by `engTrieCandidateLength` rather than by the returned array's length.
            for (int i2 = 0; engWords2 != null && i2 < this.engTrieCandidateLength && counter2 < maxResults; i2++) {
                String gurmukhiWord = convertText(engWords2[i2], word3);
                if (!candidates.containsValue(gurmukhiWord)) {
                    candidates.put(counter2, gurmukhiWord);
                    if (i2 == 0 && !shown2) {
                        SuggestionSource.label = "English Dictionary";
                        shown2 = true;
                    }
                    counter2++;
                }
            }
        }
        if (counter2 < maxResults) {
            // Strip an English suffix and remember its kind so it can be re-added in the script
            this.endIndex = 0;
            word2 = word3;
            // The branches run in order and only the first match applies, which is why "ies",
            // "ily" and "ally" are tested before "s" and "ly". Examples: "parties" gives "party"
            // (2), "tomatoes" gives "tomato" (3), "boxes" gives "box" (4), "cats" gives "cat" (5),
            // and "quickly" gives "quick" (7). The "ch", "x" and "s" stem tests are
            // case-sensitive.
            if (word3.length() >= 5 && word3.substring(word3.length() - 3, word3.length()).equalsIgnoreCase("ies")) {
                word2 = word3.substring(0, word3.length() - 3) + "y";
                this.endIndex = 2;
            } else if (word3.length() >= 5 && word3.substring(word3.length() - 3, word3.length()).equalsIgnoreCase("oes")) {
                word2 = word3.substring(0, word3.length() - 2);
                this.endIndex = 3;
            } else if (word3.length() >= 3 && word3.substring(word3.length() - 2, word3.length()).equalsIgnoreCase("es") && (word3.substring(0, word3.length() - 2).endsWith("ch") || word3.substring(0, word3.length() - 2).endsWith("x") || word3.substring(0, word3.length() - 2).endsWith("s"))) {
                word2 = word3.substring(0, word3.length() - 2);
                this.endIndex = 4;
            } else if (word3.length() >= 3 && word3.substring(word3.length() - 1, word3.length()).equalsIgnoreCase("s")) {
                // A word ending in "ss", such as "glass", still takes this branch, so it stays
                // unchanged with `endIndex` 0 and no later suffix rule is tried.
                if (word3.charAt(word3.length() - 2) != 's') {
                    word2 = word3.substring(0, word3.length() - 1);
                    this.endIndex = 5;
                }
            } else if (word3.length() >= 5 && word3.substring(word3.length() - 3, word3.length()).equalsIgnoreCase("ily")) {
                // words ending in "ily" are left unchanged
            } else if (word3.length() >= 6 && word3.substring(word3.length() - 4, word3.length()).equalsIgnoreCase("ally")) {
                // Only the final "ly" is removed, so "basically" becomes "basical".
                word2 = word3.substring(0, word3.length() - 2);
                this.endIndex = 6;
            } else if (word3.length() >= 4 && word3.substring(word3.length() - 2, word3.length()).equalsIgnoreCase("ly")) {
                word2 = word3.substring(0, word3.length() - 2);
                this.endIndex = 7;
            } else if (word3.length() >= 4 && word3.substring(word3.length() - 2, word3.length()).equalsIgnoreCase("ed")) {
                // "tried" gives "try". "played" has differing letters before "ed" and loses only
                // the final "d", giving "playe". "stopped" has a doubled letter, so three
                // characters go, giving "stop".
                if (word3.charAt(word3.length() - 3) == 'i') {
                    word2 = word3.substring(0, word3.length() - 3) + "y";
                } else if (word3.charAt(word3.length() - 3) != word3.charAt(word3.length() - 4)) {
                    word2 = word3.substring(0, word3.length() - 1);
                } else {
                    word2 = word3.substring(0, word3.length() - 3);
                }
                this.endIndex = 8;
            }
            // The stem is transliterated, and then internal code characters matching `endIndex`
            // are appended before `convertText` turns them into script text. The checks read the
            // last character, so this assumes a non-empty result.
            String gPS = transliterate(word2.toLowerCase());
            if (gPS != null) {
                StringBuilder gurmukhiWordBuff = new StringBuilder(gPS);
                if (this.endIndex == 8) {
                    // After '!' or '&' the code 'G' is inserted first. Otherwise 'M' is inserted
                    // when the last code is above 20 and either below ':' or above 'W'. The code
                    // '!' is appended in every "ed" case.
                    if (gurmukhiWordBuff.charAt(gurmukhiWordBuff.length() - 1) == '!' || gurmukhiWordBuff.charAt(gurmukhiWordBuff.length() - 1) == '&') {
                        gurmukhiWordBuff.append('G');
                    } else if (gurmukhiWordBuff.charAt(gurmukhiWordBuff.length() - 1) > 20 && (gurmukhiWordBuff.charAt(gurmukhiWordBuff.length() - 1) < ':' || gurmukhiWordBuff.charAt(gurmukhiWordBuff.length() - 1) > 'W')) {
                        gurmukhiWordBuff.append('M');
                    }
                    gurmukhiWordBuff.append('!');
                }
                if (this.endIndex == 7) {
                    if (gurmukhiWordBuff.charAt(gurmukhiWordBuff.length() - 1) == '2') {
                        gurmukhiWordBuff.append('M');
                    }
                    gurmukhiWordBuff.append('2');
                    gurmukhiWordBuff.append('@');
                }
                if (this.endIndex == 6) {
                    gurmukhiWordBuff.append('@');
                }
                if (this.endIndex == 5) {
                    // The same range test as for "ed" applies, except that a last code of '8' gets
                    // 'G' instead of 'M' before '8' is appended.
                    if (gurmukhiWordBuff.charAt(gurmukhiWordBuff.length() - 1) > 20 && (gurmukhiWordBuff.charAt(gurmukhiWordBuff.length() - 1) < ':' || gurmukhiWordBuff.charAt(gurmukhiWordBuff.length() - 1) > 'W')) {
                        if (gurmukhiWordBuff.charAt(gurmukhiWordBuff.length() - 1) == '8') {
                            gurmukhiWordBuff.append('G');
                        } else {
                            gurmukhiWordBuff.append('M');
                        }
                    }
                    gurmukhiWordBuff.append('8');
                }
                if (this.endIndex == 4) {
                    gurmukhiWordBuff.append('G');
                    gurmukhiWordBuff.append('8');
                }
                if (this.endIndex == 3) {
                    gurmukhiWordBuff.append('8');
                }
                if (this.endIndex == 2) {
                    gurmukhiWordBuff.append('8');
                }
                String searchWord = gurmukhiWordBuff.toString();
                // Converted against the stem `word2`, not the full input, so the suffix codes
                // added here are what stand in for the removed English ending.
                String gurmukhiWord2 = convertText(searchWord, word2);
                if (!candidates.containsValue(gurmukhiWord2)) {
                    candidates.put(counter2, gurmukhiWord2);
                    counter2++;
                }
            }
            // Repeats the suffix-code appending above for each dictionary match of the stem; a
            // change to either copy must be mirrored in the other to keep both paths consistent.
            String[] engWordList = getSuggestions(word2, maxResults - counter2);
            for (int i3 = 0; engWordList != null && i3 < this.engTrieCandidateLength && counter2 < maxResults; i3++) {
                StringBuilder gurmukhiWordBuff2 = new StringBuilder(engWordList[i3]);
                if (this.endIndex == 8) {
                    if (gurmukhiWordBuff2.charAt(gurmukhiWordBuff2.length() - 1) == '!' || gurmukhiWordBuff2.charAt(gurmukhiWordBuff2.length() - 1) == '&') {
                        gurmukhiWordBuff2.append('G');
                    } else if (gurmukhiWordBuff2.charAt(gurmukhiWordBuff2.length() - 1) > 20 && (gurmukhiWordBuff2.charAt(gurmukhiWordBuff2.length() - 1) < ':' || gurmukhiWordBuff2.charAt(gurmukhiWordBuff2.length() - 1) > 'W')) {
                        gurmukhiWordBuff2.append('M');
                    }
                    gurmukhiWordBuff2.append('!');
                }
                if (this.endIndex == 7) {
                    if (gurmukhiWordBuff2.charAt(gurmukhiWordBuff2.length() - 1) == '2') {
                        gurmukhiWordBuff2.append('M');
                    }
                    gurmukhiWordBuff2.append('2');
                    gurmukhiWordBuff2.append('@');
                }
                if (this.endIndex == 6) {
                    gurmukhiWordBuff2.append('@');
                }
                if (this.endIndex == 5) {
                    if (gurmukhiWordBuff2.charAt(gurmukhiWordBuff2.length() - 1) > 20 && (gurmukhiWordBuff2.charAt(gurmukhiWordBuff2.length() - 1) < ':' || gurmukhiWordBuff2.charAt(gurmukhiWordBuff2.length() - 1) > 'W')) {
                        if (gurmukhiWordBuff2.charAt(gurmukhiWordBuff2.length() - 1) == '8') {
                            gurmukhiWordBuff2.append('G');
                        } else {
                            gurmukhiWordBuff2.append('M');
                        }
                    }
                    gurmukhiWordBuff2.append('8');
                }
                if (this.endIndex == 4) {
                    gurmukhiWordBuff2.append('G');
                    gurmukhiWordBuff2.append('8');
                }
                if (this.endIndex == 3) {
                    gurmukhiWordBuff2.append('8');
                }
                if (this.endIndex == 2) {
                    gurmukhiWordBuff2.append('8');
                }
                String searchWord2 = gurmukhiWordBuff2.toString();
                String gurmukhiWord3 = convertText(searchWord2, word2);
                if (!candidates.containsValue(gurmukhiWord3)) {
                    candidates.put(counter2, gurmukhiWord3);
                    counter2++;
                }
            }
        }
        // Only inputs shorter than 13 characters reach this pass. The loop is bounded by `count2`
        // as well as by `maxResults`.
        if (counter2 < maxResults && word3.length() < 13) {
            int remaining = maxResults - counter2;
            LoadTask loadTask = this.editor.getLoadTask(2, this.mode);
            String[] words2 = loadTask != null ? findCandidates(loadTask, word3, remaining) : null;
            int i4 = 0;
            while (true) {
                if (words2 == null || i4 >= this.count2 || i4 >= maxResults || counter2 >= maxResults) {
                    break;
                }
                // The check for empty input cannot succeed here, because empty input returned
                // earlier. Input ending in a, e, i, o, u or y, or any input in a mode outside 3–7,
                // uses the false flag; consonant-ending input in modes 3–7 uses true.
                if (word3.length() <= 0 || word3.charAt(word3.length() - 1) == 'a' || word3.charAt(word3.length() - 1) == 'e' || word3.charAt(word3.length() - 1) == 'i' || word3.charAt(word3.length() - 1) == 'o' || word3.charAt(word3.length() - 1) == 'u' || word3.charAt(word3.length() - 1) == 'y') {
                    word = transliterate(words2[i4], word3, false);
                } else if (this.mode == 4 || this.mode == 3 || this.mode == 6 || this.mode == 7 || this.mode == 5) {
                    word = transliterate(words2[i4], word3, true);
                } else {
                    word = transliterate(words2[i4], word3, false);
                }
                if (!candidates.containsValue(word)) {
                    candidates.put(counter2, word);
                    // The label is set without updating `shown2`, so each added word rewrites the
                    // same "Manual Mapping" value.
                    if (!shown2) {
                        SuggestionSource.label = "Manual Mapping";
                    }
                    counter2++;
                }
                i4++;
            }
        }
        // A second pass with `generateCandidates` that uses the same flag rules, with no length
        // limit on the input.
        if (counter2 < maxResults) {
            int remaining2 = maxResults - counter2;
            LoadTask loadTask2 = this.editor.getLoadTask(2, this.mode);
            String[] words3 = loadTask2 != null ? generateCandidates(loadTask2, word3, remaining2) : null;
            int i5 = 0;
            while (true) {
                if (words3 == null || i5 >= this.count2 || i5 >= maxResults || counter2 >= maxResults) {
                    break;
                }
                if (word3.length() <= 0 || word3.charAt(word3.length() - 1) == 'a' || word3.charAt(word3.length() - 1) == 'e' || word3.charAt(word3.length() - 1) == 'i' || word3.charAt(word3.length() - 1) == 'o' || word3.charAt(word3.length() - 1) == 'u' || word3.charAt(word3.length() - 1) == 'y') {
                    word = transliterate(words3[i5], word3, false);
                } else if (this.mode == 4 || this.mode == 3 || this.mode == 6 || this.mode == 7 || this.mode == 5) {
                    word = transliterate(words3[i5], word3, true);
                } else {
                    word = transliterate(words3[i5], word3, false);
                }
                if (!candidates.containsValue(word)) {
                    candidates.put(counter2, word);
                    if (!shown2) {
                        SuggestionSource.label = "Manual Mapping";
                    }
                    counter2++;
                }
                i5++;
            }
        }
        return mapToArray(candidates);
    }

    /**
     * Uses the current `mode` without calling `updateState`. For each non-null word, matches are
     * copied until the first null entry. For example, with two words and a limit of 3, results
     * ["a", null, "b"] for the first word keep only "a". Returns null when no dictionary exists or
     * nothing was found; otherwise the array is trimmed to the count.
     */
    protected final String[] expandWords(String[] words, int maxSuggestions) {
        String[] found;
        byte[] dictionary = this.editor.getDictionaryData(2, this.mode);
        if (dictionary == null) {
            return null;
        }
        LanguageDialog dialog = new LanguageDialog();
        String[] results = new String[words.length * maxSuggestions];
        int count = 0;
        boolean stopSyncing = false;
        for (String word : words) {
            if (word != null && (found = dialog.findWords(word, maxSuggestions, dictionary)) != null) {
                for (int i = 0; i < found.length && !stopSyncing; i++) {
                    if (found[i] == null) {
                        stopSyncing = true;
                    } else {
                        results[count] = found[i];
                        count++;
                    }
                }
            }
            // Reset per word so a null entry in one word's results does not cut off the next
            // word's results.
            stopSyncing = false;
        }
        if (count == 0) {
            return null;
        }
        String[] uniqueResults = new String[count];
        System.arraycopy(results, 0, uniqueResults, 0, count);
        return uniqueResults;
    }

    protected final String[] suggestPlain(String data, int maxSuggestions, int mode) {
        if (this.mode != mode) {
            updateState(mode);
        }
        byte[] dictionary = this.editor.getDictionaryData(2, this.mode);
        if (dictionary == null) {
            return null;
        }
        LanguageDialog dialog = new LanguageDialog();
        StringBuilder temBuffer = new StringBuilder();
        for (int index = 0; index < data.length(); index++) {
            // Keeps only the low 7 bits of each character, so 'é' (0xE9) becomes 'i' (0x69) before
            // the dictionary search.
            temBuffer.append((char) (data.charAt(index) & 127));
        }
        String[] result = dialog.findWords(temBuffer.toString(), maxSuggestions, dictionary);
        if (result == null) {
            return null;
        }
        String[] finalResult = new String[result.length];
        for (int index2 = 0; index2 < result.length; index2++) {
            // Each match is shifted into the script by `decode` using the mode's `alphaOffset`;
            // null entries stay null.
            finalResult[index2] = decode(result[index2]);
        }
        return finalResult;
    }
}
