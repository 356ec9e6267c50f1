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
	
}
