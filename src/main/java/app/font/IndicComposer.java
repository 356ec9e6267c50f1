package app.font;

import android.content.Context;
import java.util.HashMap;
import java.util.Stack;

final class IndicComposer
{
	private Context context;
	private EditorShowListener dataSource;
	
	private Dictionary2 dictionary;
	
	private byte mode = -1;
	private char baseOffset = '\u0900';
	
	private byte[] currentData;
	private byte[] auxiliaryData;
	private Dictionary2 currentTrie;
	private Candidate2 currentCandidate = new Candidate2("", 0, Boolean.FALSE);
	private int cursor = 0;
	private int offset = 0;
	private int resultCount2 = 0;
	private CandidateView callback = null;

    private Dictionary2 dict;
    private byte[] morph;
    private byte[] features;
    private Candidate2 theBest = new Candidate2("", 0, Boolean.FALSE);
    /**
     * Number of complete-word entries at the front of the last result. splitWords sets it, and the
     * ending repair inserts only when it is 0.
     */
    private int endIdx = 0;
    private byte lang = -1;
    /**
     * Number of filled entries in the last result; splitWords resets it on every call.
     */
    private int resultCount = 0;
    private final int[] CG_LANG_CODE_TABLE = {2304, 2688, 2560, 3328, 2944, 3072, 3200, 2816, 2432, 2432, 2304, 2304,
            2304, 2304, 2304, 2304, 2304, 2432, 2304, 2304};
    private CharTable cg = null;
    private Dictionary dictMgr;
	
	@SuppressWarnings("rawtypes")
	private static String[] mapToArray(HashMap uMap2)
	{
		String[] retArry = new String[uMap2.size()];
		for (int i = 0; i < retArry.length; i++)
			retArry[i] = (String) uMap2.get(i);
		return retArry;
	}
	
	@SuppressWarnings("unchecked")
	private String[] findCandidates(Dictionary2 dict, String word, int numCand)
	{
		// create array to hold the candidates
		String[] words = new String[numCand];
		Stack stack = new Stack();

		word = word.toLowerCase();
		
		// initialize to nulls
		for (int i = 0; i < numCand; i++)
			words[i] = null;
		
		// look up the presence of the word in dictionary
		LookupResult lex = dict.lookup(word, 0);
		
		// get the number of characters matched
		int numChar = lex.matched;
		
		if (lex.node.words != null) // is the word in our dictionary?
		{
			for (int i = lex.node.wordCount - 1; i >= 0; i--)
				// only add the word to the stack if word format is right
				if (lex.node.words[i].charAt(0) > 3 && lex.node.words[i].charAt(0) != 'N') // is the 1st character in word 3 or less? if so, do not send this word as a suggestion
				if (!(lex.matched > 1 && word.charAt(numChar - 1) != 'n' && word.charAt(numChar - 1) != 'm' && ((lex.node.words[i].charAt(lex.node.words[i].length() - 1) == '\u0001' || lex.node.words[i].charAt(lex.node.words[i].length() - 1) == '\u0002')))) // unless the input ends in 'n' or 'm', skip words ending in marker 1 or 2
				stack.push(new Candidate2(lex.node.words[i], numChar, false));
		}
		else
		{
			lex = dict.lookupLoose(word, 0, 1);
			
			// get the number of characters matched
			numChar = lex.matched;
			
			if (lex.node.words != null) // is the word in our dictionary?
			{
				for (int i = lex.node.wordCount - 1; i >= 0; i--)
					// only add the word to the stack if word format is right
						if (lex.node.words[i].charAt(0) > 3 && lex.node.words[i].charAt(0) != 'N') // is the 1st character in word 3 or less? if so, do not send this word as a suggestion
						if (!(lex.matched > 1 && word.charAt(numChar - 1) != 'n' && word.charAt(numChar - 1) != 'm' && ((lex.node.words[i].charAt(lex.node.words[i].length() - 1) == '\u0001' || lex.node.words[i].charAt(lex.node.words[i].length() - 1) == '\u0002')))) // unless the input ends in 'n' or 'm', skip words ending in marker 1 or 2
						stack.push(new Candidate2(lex.node.words[i], numChar, false));
			}

		}
		
		// if you can find a complete word incorporating all characters
		if (numChar == word.length())
		{
			int counter = 0;
			
			while (!stack.empty() && counter < numCand)
			{
				words[counter] = ((Candidate2) stack.pop()).sequence;
				counter++;
			}
			
			resultCount2 = counter;
			
			return words;
		}
		
		int counter = 0;

		while (!stack.empty())
		{
			Candidate2 candidate = (Candidate2) stack.pop();
			int index = candidate.position;
			String suffix;
			lex = dict.lookup(word, index);
			
			if (lex == null)
				return null;

			// match the suffix in the trie
			// add the suffix and each compound to form candidates
			// candidate.position + lex.matched = total number of characters produced in this recursive call
			int results = index + lex.matched;
			
			// reached the end of the word
			if (results == word.length())
			{
				// nothing to complete the word with, stop searching
				if (lex.node.endings == null)
					break;

				for (int j = 0; j < 3; j++)
				{
					if (j < lex.node.endingCount)
					{
						if (counter < numCand)
						{
							int last = candidate.sequence.length() - 1;
							
							if (results > 1 && word.charAt(results - 1) != 'n' && word.charAt(results - 1) != 'm' && (lex.node.endings[j].charAt(lex.node.endings[j].length() - 1) == '\u0001' || lex.node.endings[j].charAt(lex.node.endings[j].length() - 1) == '\u0002'))
							{
								// SKIP these cases
							}
							else if (last != -1 && isLetterChar(candidate.sequence.charAt(last)) && isTokenChar(lex.node.endings[j].charAt(0))) // compound is a valid token character?
							{
								if (isCompatiblePair(candidate.sequence.charAt(last), lex.node.endings[j].charAt(0))) // does this end character map with the next starting character?
								{
									if (mode != 2 || lex.node.endings[j].charAt(0) == '/')
									{
										words[counter] = candidate.sequence + "M" + lex.node.endings[j];
										
										counter++;
										
										// check if found enough results
										if (counter == numCand)
										{
											resultCount2 = counter;
											
											return words;
										}
									}
									
									words[counter] = candidate.sequence + lex.node.endings[j];

									counter++;

									// check if found enough results
									if (counter == numCand)
									{
										resultCount2 = counter;

										return words;
									}
								}
							}
							else if (last != -1 && isLetterChar(candidate.sequence.charAt(last)) && isVowelChar(lex.node.endings[j].charAt(0)))
							{
								// a vowel after a letter is written as its sign (code + 56)
								String ending = lex.node.endings[j];
								StringBuilder builder = new StringBuilder();
								int next;
								
								if (ending.charAt(0) + 56 == 61 && ending.length() == 1)
								{
									next = counter + 1;
									
									words[counter] = candidate.sequence;
									
									if (next == numCand)
									{
										resultCount2 = next;
										
										return words;
									}
								}
								else
								{
									if (ending.charAt(0) + 56 != 61 || ending.length() <= 1)
									{
										if (ending.length() > 1 && ending.charAt(1) == '\u0001')
											continue;
										
										builder.append((char) (ending.charAt(0) + 56));
									}
									
									next = counter;
								}
								
								for (int n = 1; n < ending.length(); n++)
									builder.append(ending.charAt(n));
								
								counter = next + 1;
								
								words[next] = candidate.sequence + builder;
								
								// check if found enough results
								if (counter == numCand)
								{
									resultCount2 = counter;
									
									return words;
								}
							}
							else
							{
								if (last != 0)
								{
									if (!isCompatiblePair2(candidate.sequence.charAt(last), lex.node.endings[j].charAt(0)))
										continue;
									
									if (!isCompatiblePair(candidate.sequence.charAt(last - 1), lex.node.endings[j].charAt(0)))
										continue;
								}
								
								words[counter] = candidate.sequence + lex.node.endings[j];
								
								counter++;
								
								// check if found enough results
								if (counter == numCand)
								{
									resultCount2 = counter;
									
									return words;
								}
							}
						}
					}
					else
						// reached nothing else in the array to check for
						break;
				}
				
				continue;
			}
			else
			// didnt reach end of the word
			{
				int maxResults = 0;

				if (lex.node.suffixCount != 0) // without suffixes no further candidates can be found
				{
					if (lex.node.suffixCount > 3)
						maxResults = 2;
					else
						maxResults = lex.node.suffixCount - 1;

					for (int j = maxResults; j >= 0; j--)
					{
						int last = candidate.sequence.length() - 1;
						
						// only items that are before the max length needs to be
						// searched
						if (results > 1 && word.charAt(results - 1) != 'n' && word.charAt(results - 1) != 'm' && ((lex.node.suffixes[j].charAt(lex.node.suffixes[j].length() - 1) == '\u0001' || lex.node.suffixes[j].charAt(lex.node.suffixes[j].length() - 1) == '\u0002')))
						{
							// SKIP these cases
						}
						else if (last != -1 && isLetterChar(candidate.sequence.charAt(last)) && isTokenChar(lex.node.suffixes[j].charAt(0))) 
						{
							if (isCompatiblePair(candidate.sequence.charAt(last), lex.node.suffixes[j].charAt(0))) // does this end character map with the next starting character?
							{
								stack.push(new Candidate2(candidate.sequence + lex.node.suffixes[j], candidate.position + lex.matched, false));
									
								if ((candidate.updated == true || mode == 2) && lex.node.suffixes[j].charAt(0) != '/') continue;
								
								suffix = candidate.sequence + "M";
								
								stack.push(new Candidate2(suffix + lex.node.suffixes[j], candidate.position + lex.matched, false));
							}
						}
						else if (last != -1 && isLetterChar(candidate.sequence.charAt(last)) && isVowelChar(lex.node.suffixes[j].charAt(0)) && !candidate.updated)
						{
							// a vowel after a letter is written as its sign (code + 56)
							String ending = lex.node.suffixes[j];
							StringBuilder builder = new StringBuilder();
							
							if (ending.charAt(0) + 56 == 61 && ending.length() == 1)
							{
								stack.push(new Candidate2(candidate.sequence + ':', candidate.position + lex.matched, false));
								
								continue;
							}
							
							if (ending.charAt(0) + 56 != 61 || ending.length() <= 1)
							{
								if (ending.length() > 1 && ending.charAt(1) == '\u0001')
									continue;
								
								builder.append((char) (ending.charAt(0) + 56));
							}
							
							for (int n = 1; n < ending.length(); n++)
								builder.append(ending.charAt(n));
							
							stack.push(new Candidate2(candidate.sequence + builder, candidate.position + lex.matched, false));
						}
						else
						{
							if (last != 0)
							{
								if (!isCompatiblePair2(candidate.sequence.charAt(last), lex.node.suffixes[j].charAt(0)))
									continue;
								
								if (!isCompatiblePair(candidate.sequence.charAt(last - 1), lex.node.suffixes[j].charAt(0)))
									continue;
							}
							
							stack.push(new Candidate2(candidate.sequence + lex.node.suffixes[j], candidate.position + lex.matched, false));
						}
					}
					
					continue;
				}
			}
			
			// nothing left to extend this candidate with, stop searching
			break;
		}
		

		resultCount2 = counter;

		return words;
	}

	private String transliterate(String entry, String prev, boolean isShift)
	{
		if (entry == null)
		{
			System.out.println("Error = " + entry);
			
			return entry;
		}
		
		String reformedVersion = "";
		String transliteratedWord = "";
		
		for (int i = 0; i < entry.length(); i++)
		{
			if (entry.charAt(i) == ':')
				continue;
				
			if (mode == 9 && entry.charAt(i) == 'q' && i > 1 && entry.charAt(i - 1) == 'M')
			{
				transliteratedWord += (char) (baseOffset + 0x2c);
				
				continue;
			}
			
			transliteratedWord += (char) (baseOffset + entry.charAt(i));
		}

		
		if (isShift && ((transliteratedWord.charAt(transliteratedWord.length() - 1) & 0x7f) >= 0x15 && (transliteratedWord.charAt(transliteratedWord.length() - 1) & 0x7f) <= 0x39 || (transliteratedWord.charAt(transliteratedWord.length() - 1) & 0x7f) >= 0x58 && (transliteratedWord.charAt(transliteratedWord.length() - 1) & 0x7f) <= 0x5f || (transliteratedWord.charAt(transliteratedWord.length() - 1) & 0x7f) == 0x3c))
			transliteratedWord += (char) (baseOffset + 0x4d);

		
		if (prev.length() > 0 && prev.charAt(prev.length() - 1) != 'a' && transliteratedWord.length() > 0 && (mode == 4 || mode == 3 || mode == 6 || mode == 5) && ((transliteratedWord.charAt(transliteratedWord.length() - 1) & 0x7f) >= 0x15 && (transliteratedWord.charAt(transliteratedWord.length() - 1) & 0x7f) <= 0x39 || (transliteratedWord.charAt(transliteratedWord.length() - 1) & 0x7f) >= 0x58 && (transliteratedWord.charAt(transliteratedWord.length() - 1) & 0x7f) <= 0x5f || (transliteratedWord.charAt(transliteratedWord.length() - 1) & 0x7f) == 0x3c))
		{
			transliteratedWord += (char) (baseOffset + 0x4d);
		}
		if (mode == 2)
		{
			int length = transliteratedWord.length();

			for (int i = 0; i < transliteratedWord.length(); i++)
			{
				if (i < transliteratedWord.length() - 2 && transliteratedWord.charAt(i + 1) == '\u0a4d' && transliteratedWord.charAt(i) == transliteratedWord.charAt(i + 2))
				{
					reformedVersion += '\u0a71';
					
					reformedVersion += transliteratedWord.charAt(i);
					
					i += 2;
					
					continue;
					
				}
				
				if (i < transliteratedWord.length() - 2 && transliteratedWord.charAt(i + 1) == '\u0a4d' && transliteratedWord.charAt(i + 2) == '\u0a2f')
				{
					if (i + 3 < length && isSecondGroupKey(transliteratedWord.charAt(i + 3)))
					{
						reformedVersion += transliteratedWord.charAt(i);
						
						reformedVersion += '\u0a3f';
						
						reformedVersion += (char) (transliteratedWord.charAt(i + 3) - 56);
						
						i = i + 3;
						
						continue;
					}
					
					reformedVersion += transliteratedWord.charAt(i);
					
					reformedVersion += '\u0a3f';
					
					reformedVersion += '\u0a06';
					
					i = i + 2;
					
					continue;
					
				}
				
				if (i < transliteratedWord.length() - 2 && transliteratedWord.charAt(i + 1) == '\u0a4d')
				{
					reformedVersion += transliteratedWord.charAt(i);
					
					reformedVersion += transliteratedWord.charAt(i + 2);
					
					i = i + 2;
					
					continue;
				}
				
				reformedVersion += (transliteratedWord.charAt(i));
			}
			
			return reformedVersion;
		}
		
		return transliteratedWord;
	}
	
	private void setCurrentCandidate(String sequence, int length, boolean isCandidatesUpdated)
	{
		currentCandidate.sequence = sequence;
		
		currentCandidate.position = length;
		
		currentCandidate.updated = isCandidatesUpdated;
	}
	
	private boolean isTokenChar(char c)
	{
		if ((c & 0x7f) >= 0x15 && (c & 0x7f) <= 0x39 || ((c & 0x7f) == 0x70 || (c & 0x7f) == 0x71) && mode == 9)
		
			return true;
		
		return false;
	}
	
	private static boolean isCompatiblePair(char a, char b)
	{
		if (26 <= a && a <= 30 && (b == '7' || b == '8'))
		
			return false;
		
		if (26 <= b && b <= 30 && (a == '7' || a == '8'))
		
			return false;
		
		if (31 <= a && a <= 35 && (b == '6' || b == '8' || 36 <= b && b <= 41))
		
			return false;
		
		if (31 <= b && b <= 35 && (a == '6' || a == '8' || 36 <= a && a <= 41))
		
			return false;
		
		if (36 <= a && a <= 41 && (b == '6' || b == '7' || 31 <= b && b <= 35))
		
			return false;
		
		if (36 <= b && b <= 41 && (a == '6' || a == '7' || 31 <= a && a <= 35))
		
			return false;
		
		return true;
	}

    /**
     * Finds up to i spellings for the typed text s and returns an array of length i with unused
     * slots null, or null when the first lookup finds no branch. Dictionary entries are tried
     * depth first from a stack. Finished complete words are kept in as1 and finished partial ones
     * in as2, and complete words always come first. endIdx marks where complete words end. theBest
     * keeps the furthest partial word reached, for the ending repair below.
     */
    private String[] splitWords(String s, int i) {
        resultCount = 0;
        endIdx = 0;
        String[] as = new String[i];
        // Reset on every call so that end 0 loses to any candidate that is a word and reaches
        // further.
        theBest = new Candidate2("", 0, Boolean.FALSE);
        collect:
        {
            // When no dictionary or byte table loads, as stays an array of i nulls, resultCount
            // stays 0, and the method returns that array.
            if ((dict = dictMgr.load(2, lang)) != null) {
                byte[] bytes = dictMgr.loadBytes(2, lang);
                morph = bytes;
                if (bytes != null) {
                    Dictionary2 dictionary = dict;
                    String[] as1 = new String[i]; // complete words
                    String[] as2 = new String[i]; // partial words
                    Stack<Candidate> stack = new Stack<>();
                    Matcher2 matcher = new Matcher2();
                    new Match(0, false);
                    String lower = s.toLowerCase();
                    Branch2 branch = dictionary.lookup(lower, 0);
                    if (branch == null) {
                        as = null;
                    } else {
                        int len = branch.length;
                        for (int k = 0; k < i; k++) {
                            as1[k] = null;
                            as2[k] = null;
                        }
                        // seed the search with the entries matching the start of the input
                        if (branch.node.startWords != null) {
                            // Pushed from the last index down so that startWords[0] is popped and
                            // explored first. The same holds for middle words below.
                            for (int k = branch.node.startCount - 1; k >= 0; k--) {
                                Match match = matcher.match(branch.node.startWords[k], 0, bytes);
                                if (match != null) {
                                    stack.push(new Candidate(branch.node.startWords[k], len, match));
                                }
                            }
                        } else {
                            // When no start entries cover the longest prefix, the search is seeded
                            // from a one-character range at position 0 instead.
                            branch = dictionary.lookupRange(lower, 0, 1);
                            len = branch.length;
                            if (branch.node.startWords != null) {
                                for (int k = branch.node.startCount - 1; k >= 0; k--) {
                                    Match match = matcher.match(branch.node.startWords[k], 0, bytes);
                                    if (match != null) {
                                        stack.push(new Candidate(branch.node.startWords[k], len, match));
                                    }
                                }
                            }
                        }
                        if (len != lower.length()) {
                            int validCount = 0;
                            int otherCount = 0;
                            int endPos = 0;
                            Candidate current = null;
                            int filled;
                            search:
                            while (true) {
                                // When the last branch spanned more than one character, the same
                                // position is tried again with a one-character range before the
                                // next candidate is popped. Shorter splits are reached this way.
                                if (branch.length > 1 && current != null) {
                                    branch = dictionary.lookupRange(lower, endPos, endPos + 1);
                                } else {
                                    if (stack.empty()) {
                                        // The search is over. The 'M' variants are offered only
                                        // when the input ends in a letter other than a, e, i, o, u
                                        // or y, and only for lang 3 to 7.
                                        if (lower.length() > 0 && (lower.charAt(lower.length() - 1) != 'a'
                                                && lower.charAt(lower.length() - 1) != 'e'
                                                && lower.charAt(lower.length() - 1) != 'i'
                                                && lower.charAt(lower.length() - 1) != 'o'
                                                && lower.charAt(lower.length() - 1) != 'u'
                                                && lower.charAt(lower.length() - 1) != 'y')) {
                                            byte mode = lang;
                                            if (mode == 4 || mode == 3 || mode == 6 || mode == 7 || mode == 5) {
                                                // also offer each word with the matra marker 'M' appended
                                                as = new String[i];
                                                resultCount = validCount;
                                                int k = 0;
                                                int n = 0;
                                                while (k < resultCount) {
                                                    String word = as1[k];
                                                    // classify decides the order: kind 1 gives the bare
                                                    // word first, kind 2 gives the 'M' form first, and
                                                    // any other kind gives the bare word alone.
                                                    int kind = matcher.classify(word + 'M', bytes);
                                                    if (kind == 1) {
                                                        as[n++] = word;
                                                        // The limit is checked between the two forms so that
                                                        // a pair never writes past index i-1.
                                                        if (n == i) {
                                                            break;
                                                        }
                                                        as[n++] = word + 'M';
                                                    } else if (kind == 2) {
                                                        as[n++] = word + 'M';
                                                        if (n == i) {
                                                            break;
                                                        }
                                                        as[n++] = word;
                                                    } else {
                                                        as[n++] = word;
                                                    }
                                                    if (n == i) {
                                                        break;
                                                    }
                                                    k++;
                                                }
                                                // The partial words start at endIdx, after the
                                                // complete ones.
                                                endIdx = n;
                                                k = 0;
                                                while (k < otherCount && n < i) {
                                                    String word = as2[k];
                                                    int kind = matcher.classify(word + 'M', bytes);
                                                    if (kind == 1) {
                                                        as[n++] = word;
                                                        if (n == i) {
                                                            break;
                                                        }
                                                        as[n++] = word + 'M';
                                                    } else if (kind == 2) {
                                                        as[n++] = word + 'M';
                                                        if (n == i) {
                                                            break;
                                                        }
                                                        as[n++] = word;
                                                    } else {
                                                        as[n++] = word;
                                                    }
                                                    if (n == i) {
                                                        break;
                                                    }
                                                    k++;
                                                }
                                                resultCount = n;
                                                break collect;
                                            }
                                        }
                                        // Partial words are appended after the complete ones until
                                        // i slots are used. filled then holds the total.
                                        filled = endIdx = validCount;
                                        for (int k = 0; filled < i && k < otherCount; k++, filled++) {
                                            as1[filled] = as2[k];
                                        }
                                        break;
                                    }
                                    // LIFO order: the extension pushed last is explored first. For
                                    // one middle word that is the "M\f" variant, then "M", then
                                    // the plain word.
                                    current = stack.pop();
                                    endPos = current.end;
                                    branch = dictionary.lookup(lower, endPos);
                                }
                                int blen = branch.length;
                                // Characters remain after this branch, so candidates are extended
                                // and pushed rather than collected.
                                if (blen + endPos != lower.length()) {
                                    // input continues: extend the candidate and keep searching
                                    for (int k = branch.node.middleCount - 1; k >= 0; k--) {
                                        String word = branch.node.middleWords[k];
                                        int last = current.text.length() - 1;
                                        // last is -1 for an empty candidate text, and then the
                                        // letter check is skipped.
                                        if (last != -1 && (isLetterChar(current.text.charAt(last)) && isTokenChar(word.charAt(0)))) {
                                            Match match = matcher.match(word, current.match.state, bytes);
                                            if (match != null) {
                                                stack.push(new Candidate(current.text + word, current.end + blen, match));
                                            }
                                            // For lang 2 only words starting with '/' also get the
                                            // "M" and "M\f" variants.
                                            if (lang == 2 && word.charAt(0) != '/') {
                                                continue;
                                            }
                                            StringBuilder builder = new StringBuilder(current.text).append("M");
                                            Match match1 = matcher.match("M" + word, current.match.state, bytes);
                                            if (match1 != null) {
                                                stack.push(new Candidate(builder + word, current.end + blen, match1));
                                            } else if (current.match.isWord) {
                                                if (theBest.end < current.end) {
                                                    theBest = new Candidate2(current.text, current.end, false);
                                                }
                                            }
                                            StringBuilder builder1 = new StringBuilder(current.text).append("M\f");
                                            Match match2 = matcher.match("M\f" + word, current.match.state, bytes);
                                            if (match2 != null) {
                                                stack.push(new Candidate(builder1 + word, current.end + blen, match2));
                                            }
                                        } else {
                                            if (last != -1 && isLetterChar(current.text.charAt(last)) && isNumberKey(word.charAt(0))) {
                                                // number keys stand for the character 56 above them
                                                StringBuilder builder = new StringBuilder();
                                                boolean skip;
                                                // A one-character word that maps to 61 consumes
                                                // input without advancing the matcher. The text
                                                // gains ':' and keeps current.match. A longer word
                                                // that maps to 61 loses its first character. Any
                                                // other first character is raised by 56, so code 10
                                                // becomes 66.
                                                if (word.charAt(0) + 56 == 61 && word.length() == 1) {
                                                    stack.push(new Candidate(current.text + ':', current.end + blen, current.match));
                                                    skip = true;
                                                } else {
                                                    if (word.charAt(0) + 56 != 61 || word.length() <= 1) {
                                                        builder.append((char) (word.charAt(0) + 56));
                                                    }
                                                    skip = false;
                                                }
                                                for (int c = 1; c < word.length(); c++) {
                                                    builder.append(word.charAt(c));
                                                }
                                                if (skip) {
                                                    continue;
                                                }
                                                Match match = matcher.match(builder.toString(), current.match.state, bytes);
                                                if (match != null) {
                                                    stack.push(new Candidate(current.text + builder, current.end + blen, match));
                                                    continue;
                                                }
                                                if (!current.match.isWord) {
                                                    continue;
                                                }
                                                if (theBest.end >= current.end) {
                                                    continue;
                                                }
                                            } else {
                                                Match match = matcher.match(word, current.match.state, bytes);
                                                if (match != null) {
                                                    stack.push(new Candidate(current.text + word, current.end + blen, match));
                                                    continue;
                                                }
                                                if (!current.match.isWord) {
                                                    continue;
                                                }
                                                if (theBest.end >= current.end) {
                                                    continue;
                                                }
                                            }
                                            theBest = new Candidate2(current.text, current.end, false);
                                        }
                                    }
                                } else if (branch.node.endWords != null) {
                                    // input ends here: collect the finished candidates
                                    for (int k = 0; k < branch.node.endCount && validCount < i; k++) {
                                        String word = branch.node.endWords[k];
                                        int last = current.text.length() - 1;
                                        entry:
                                        {
                                            // At the end of the input the same 'M' and "M\f"
                                            // variants are tried. Each match is stored as complete
                                            // or partial according to isWord.
                                            if (last != -1 && isLetterChar(current.text.charAt(last)) && isTokenChar(word.charAt(0))) {
                                                if (lang != 2 || word.charAt(0) == '/') {
                                                    StringBuilder builder = new StringBuilder(current.text);
                                                    builder.append("M");
                                                    Match match = matcher.match("M" + word, current.match.state, bytes);
                                                    if (match != null) {
                                                        if (match.isWord) {
                                                            filled = validCount + 1;
                                                            as1[validCount] = builder + word;
                                                            // Leaving through break entry keeps filled at i,
                                                            // which is what the search exit stores into
                                                            // resultCount.
                                                            if (filled == i) {
                                                                break entry;
                                                            }
                                                            validCount = filled;
                                                        } else if (otherCount < i) {
                                                            as2[otherCount] = builder + word;
                                                            otherCount++;
                                                        }
                                                    } else if (current.match.isWord) {
                                                        if (theBest.end < current.end) {
                                                            theBest = new Candidate2(current.text, current.end, false);
                                                        }
                                                    }
                                                    StringBuilder builder2 = new StringBuilder(current.text);
                                                    builder2.append("M\f");
                                                    Match match1 = matcher.match("M\f" + word, current.match.state, bytes);
                                                    if (match1 != null) {
                                                        if (match1.isWord) {
                                                            filled = validCount + 1;
                                                            as1[validCount] = builder2 + word;
                                                            if (filled == i) {
                                                                break entry;
                                                            }
                                                            validCount = filled;
                                                        } else if (otherCount < i) {
                                                            as2[otherCount] = builder2 + word;
                                                            otherCount++;
                                                        }
                                                    } else if (current.match.isWord) {
                                                        if (theBest.end < current.end) {
                                                            theBest = new Candidate2(current.text, current.end, false);
                                                        }
                                                    }
                                                }
                                                Match match = matcher.match(word, current.match.state, bytes);
                                                if (match == null) {
                                                    if (current.match.isWord) {
                                                        if (theBest.end < current.end) {
                                                            theBest = new Candidate2(current.text, current.end, false);
                                                        }
                                                    }
                                                    continue;
                                                }
                                                if (!match.isWord) {
                                                    if (otherCount < i) {
                                                        as2[otherCount] = current.text + word;
                                                        otherCount++;
                                                    }
                                                    continue;
                                                }
                                                filled = validCount + 1;
                                                as1[validCount] = current.text + word;
                                                if (filled != i) {
                                                    validCount = filled;
                                                    continue;
                                                }
                                            } else if (last != -1 && isLetterChar(current.text.charAt(last)) && isNumberKey(word.charAt(0))) {
                                                StringBuilder builder = new StringBuilder();
                                                // Counts are staged in filled and others, then
                                                // written back to validCount and otherCount before
                                                // each continue.
                                                int others;
                                                // Here current.text itself is recorded, as complete
                                                // when its match is a word and as partial otherwise.
                                                if (word.charAt(0) + 56 == 61 && word.length() == 1) {
                                                    if (current.match.isWord) {
                                                        filled = validCount + 1;
                                                        as1[validCount] = current.text;
                                                        if (filled == i) {
                                                            break entry;
                                                        }
                                                        others = otherCount;
                                                    } else if (otherCount < i) {
                                                        others = otherCount + 1;
                                                        as2[otherCount] = current.text;
                                                        filled = validCount;
                                                    } else {
                                                        filled = validCount;
                                                        others = otherCount;
                                                    }
                                                } else {
                                                    if (word.charAt(0) + 56 != 61 || word.length() <= 1) {
                                                        builder.append((char) (word.charAt(0) + 56));
                                                    }
                                                    filled = validCount;
                                                    others = otherCount;
                                                }
                                                for (int c = 1; c < word.length(); c++) {
                                                    builder.append(word.charAt(c));
                                                }
                                                Match match = matcher.match(builder.toString(), current.match.state, bytes);
                                                if (match == null) {
                                                    if (current.match.isWord) {
                                                        if (theBest.end < current.end) {
                                                            theBest = new Candidate2(current.text, current.end, false);
                                                        }
                                                    }
                                                    otherCount = others;
                                                    validCount = filled;
                                                    continue;
                                                }
                                                if (!match.isWord) {
                                                    if (others < i) {
                                                        otherCount = others + 1;
                                                        as2[others] = current.text + builder;
                                                    } else {
                                                        otherCount = others;
                                                    }
                                                    validCount = filled;
                                                    continue;
                                                }
                                                validCount = filled + 1;
                                                as1[filled] = current.text + builder;
                                                if (validCount != i) {
                                                    otherCount = others;
                                                    continue;
                                                }
                                                // as1 is full; filled carries i to the exit.
                                                filled = validCount;
                                            } else {
                                                Match match = matcher.match(word, current.match.state, bytes);
                                                if (match == null) {
                                                    if (current.match.isWord) {
                                                        if (theBest.end < current.end) {
                                                            theBest = new Candidate2(current.text, current.end, false);
                                                        }
                                                    }
                                                    continue;
                                                }
                                                if (!match.isWord) {
                                                    if (otherCount < i) {
                                                        as2[otherCount] = current.text + word;
                                                        otherCount++;
                                                    }
                                                    continue;
                                                }
                                                filled = validCount + 1;
                                                as1[validCount] = current.text + word;
                                                if (filled != i) {
                                                    validCount = filled;
                                                    continue;
                                                }
                                            }
                                        }
                                        // Reached only when as1 holds i complete words; every
                                        // other path continues.
                                        break search;
                                    }
                                }
                            }
                            // filled comes either from the merge above or from a full as1.
                            resultCount = filled;
                            as = as1;
                        } else {
                            int k;
                            // The first branch consumed the whole input, so the seeded candidates
                            // are returned as they are, in dictionary order, with no check that
                            // they are complete words.
                            for (k = 0; !stack.empty() && k < i; k++) {
                                as1[k] = stack.pop().text;
                            }
                            resultCount = k;
                            as = as1;
                        }
                    }
                }
            }
        }
        // The expansion count per word shrinks as results grow: one result asks for 10, two for 5,
        // three for 4, four for 3, and five or more for 2. as9 is computed before the ending
        // repair, so an inserted entry is never expanded.
        String[] as9;
        if (resultCount == 0) {
            as9 = null;
        } else if (resultCount == 1) {
            as9 = expandWordss(as, 10);
        } else if (resultCount == 2) {
            as9 = expandWordss(as, 5);
        } else if (resultCount == 3) {
            as9 = expandWordss(as, 4);
        } else if (resultCount == 4) {
            as9 = expandWordss(as, 3);
        } else {
            as9 = expandWordss(as, 2);
        }

        // short unmatched endings are joined to the best partial match
        if (endIdx == 0 && lang == 9 && resultCount < i - 1 && theBest.text.length() > 0
                && theBest.end + 5 > s.length() && theBest.end < s.length()) {
            // The guard allows an unmatched tail of 1 to 4 characters. For a 10-character input
            // with theBest.end 7, de is the last 3 characters. Each known tail adds fixed
            // characters to theBest.text, and any other tail adds nothing.
            String de = s.substring(theBest.end, s.length());
            String as10;
            if (de.compareTo("ok") == 0 || de.compareTo("ak") == 0 || de.compareTo("k") == 0) {
                as10 = theBest.text + (char) 21;
            } else if (de.compareTo("or") == 0 || de.compareTo("ar") == 0 || de.compareTo("r") == 0) {
                as10 = theBest.text + (char) 112;
            } else if (de.compareTo("loi") == 0 || de.compareTo("oloi") == 0 || de.compareTo("aloi") == 0) {
                as10 = theBest.text + '2' + (char) 72;
            } else if (de.compareTo("e") == 0) {
                // theBest.text is non-empty here, so reading its last character cannot fail.
                if (!isLetterChar(theBest.text.charAt(theBest.text.length() - 1))) {
                    as10 = theBest.text + (char) 15;
                } else {
                    as10 = theBest.text + 'G';
                }
            } else if (de.compareTo("ye") == 0) {
                as10 = theBest.text + '_' + 'G';
            } else {
                as10 = null;
            }

            if (as10 != null) {
                // Entries from endIdx onward move up one slot. resultCount < i-1 guarantees
                // as[resultCount] exists. The repaired spelling then leads the list, since endIdx
                // is 0.
                for (int l4 = resultCount - 1; l4 >= endIdx; l4--) {
                    as[l4 + 1] = as[l4];
                }
                as[endIdx] = as10;
                resultCount++;
            }
        }

        // No results: as is either null or all nulls, and no expansion is merged.
        if (resultCount == 0) {
            return as;
        }
        // The direct results are copied until the first null or resultCount, and the expansions
        // fill the remaining slots up to i. The result always has length i.
        if (as != null && as9 != null) {
            String[] as5 = new String[i];
            int m1 = 0;
            int j6 = 0;
            while (m1 < resultCount) {
                String word = as[m1];
                if (word == null) {
                    break;
                }
                as5[j6] = word;
                m1++;
                j6++;
            }
            for (int i6 = 0; i6 < as9.length && j6 < i; i6++, j6++) {
                as5[j6] = as9[i6];
            }
            return as5;
        }
        return as;
    }
}
