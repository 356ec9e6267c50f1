package app.font;

import android.content.Context;
import java.util.Stack;

final class LanguageAdapter
{
    private Context context;
    private Dictionary2 dictionary;
    private byte[] code;

    private byte mode = -1;

    private byte[] currentData;
    private Candidate2 currentCandidate       = new Candidate2("", 0, Boolean.FALSE);
    private ConversionState buffer            = new ConversionState();
    private Dictionary2 currentTrie;
    private char baseOffset                           = 0x900;
    private int resultCount                           = 0;
    private CharTable callback                        = null;

    private Dictionary dataSource;

    private static int remapMode(int mode)
    {
        int i = 1;
        int j = 2;
        int k = 3;
        int n = 4;
        switch(mode)
        {
            default:
                return 0;
            case 1:
                return i;
            case 2:
                return j;
            case 3:
                return k;
            case 4:
                return n;
            case 5:
                return 6;
            case 6:
                return 5;
            case 8:
                return 7;
            case 9:
                return 8;
            case 10:
                return 10;
        }
    }

    private static boolean isNumberKey(char key)
    {
        boolean matches = true;
        key = (char)(key & 0x7F);
        if ((key < '\u0005') || (key > '\u0014')) {
            matches = false;
        }
        return matches;
    }

    // Walks the trie over the lowercased input and collects up to maxResults spellings.
    private String[] getSuggestions(String input, int maxResults)
    {
        this.resultCount = 0;
        this.currentTrie = this.dataSource.getTrie(1, this.mode);

        if (this.currentTrie == null) {
            return null;
        } else {
            this.currentData = this.dataSource.getData(1, this.mode);
            if (this.currentData == null) {
                return null;
            }
        }

        byte[] data                   = this.currentData;
        Dictionary2 trie              = this.currentTrie;
        String[] result               = new String[maxResults];
        String word                   = input;
        Stack stack                   = new Stack();
        Matcher2 matcher              = new Matcher2();
        Match prefixMatch             = new Match(0, false);

        // Convert the word to lowercase
        word = input.toLowerCase();

        LookupResult lookup = trie.lookup(word, 0);
        if (lookup == null) {
            return null;
        }
        int bytesConsumed = lookup.length;

        for (int j = 0; j < maxResults; j++) {
            result[j] = null;
        }

        // insert matching branches
        if (lookup.node.primary != null) {
            for (int i = lookup.node.primaryCount - 1; i >= 0; i--) {
                prefixMatch = matcher.match(lookup.node.primary[i], 0, data);
                if (prefixMatch != null) {
                    stack.push(new SearchNode(lookup.node.primary[i], bytesConsumed, prefixMatch));
                }
            }
        } else {
            // add all branches from lookup result
            for (int i = lookup.node.entryCount - 1; i >= 0; i--) {
                prefixMatch = matcher.match(lookup.node.entries[i], 0, data);
                if (prefixMatch != null) {
                    stack.push(new SearchNode(lookup.node.entries[i], bytesConsumed, prefixMatch));
                }
            }
        }

        // Is it all consumed?
        if (bytesConsumed == word.length()) {
            int n = 0;
            while (!stack.empty() && n < maxResults) {
                result[n] = ((SearchNode)stack.pop()).text;
                n++;
            }
            this.resultCount = n;
            return result;
        }

        int currentResultIndex = 0;

        // if we reached here then not all data has been consumed
        while (!stack.empty()) {
            SearchNode entry = (SearchNode)stack.pop();

            int currentOffset = entry.offset;

            LookupResult currentLookup  = trie.lookup(word, currentOffset);

            int bytesConsumedInLoop = currentLookup.length;
            bytesConsumed = currentOffset + bytesConsumedInLoop;
            String subword = word.substring(currentOffset, bytesConsumed);
            char c  = ' ';

            int i = bytesConsumed;

            if (i != word.length()) {
                i = currentLookup.node.entryCount - 1;
                for (;;) {
                    if (i < 0) {
                        break;
                    }
                    int bb = entry.text.length() - 1;
                    boolean bool1;
                    if ((bb != -1) && (isLetterChar(entry.text.charAt(bb))) && (isTokenChar(currentLookup.node.entries[i].charAt(0)))) {
                        prefixMatch = matcher.match(currentLookup.node.entries[i], entry.match.state, data);
                        if (prefixMatch != null) {

                            String appendEntry;
                            if (((this.mode == 8) || (this.mode == 9)) && subword.contains("v")) {
                                appendEntry =  entry.text + currentLookup.node.entries[i].replace('5', '-');
                            } else {
                                appendEntry = entry.text + currentLookup.node.entries[i];
                            }

                            stack.push(new SearchNode(
                                    appendEntry,
                                    entry.offset + bytesConsumedInLoop,
                                    prefixMatch));
                        }

                        StringBuilder sb = new StringBuilder(entry.text);
                        sb.append("M");
                        prefixMatch = matcher.match("M" + currentLookup.node.entries[i], entry.match.state, data);
                        if (prefixMatch != null) {
                            if (((this.mode == 8) || (this.mode == 9)) && subword.contains("v")) {
                                stack.push(new SearchNode(sb + currentLookup.node.entries[i].replace('5', '-'), entry.offset + bytesConsumedInLoop, prefixMatch));
                            } else {
                                stack.push(new SearchNode(sb + currentLookup.node.entries[i], entry.offset + bytesConsumedInLoop, prefixMatch));
                            }
                        } else {
                            if ((entry.match.complete) && (this.currentCandidate.position < entry.offset)) {
                                setCurrentCandidate(entry.text, entry.offset, false);
                            }
                        }

                        StringBuilder sb2 = new StringBuilder(entry.text);
                        sb2.append("M\f");
                        prefixMatch = matcher.match("M\f" + currentLookup.node.entries[i], entry.match.state, data);
                        if (prefixMatch != null) {
                            if (((this.mode == 8) || (this.mode == 9)) && subword.contains("v")) {
                                stack.push(new SearchNode(sb2 + currentLookup.node.entries[i].replace('5', '-'), entry.offset + bytesConsumedInLoop, prefixMatch));
                            } else {
                                stack.push(new SearchNode(sb2 + currentLookup.node.entries[i], entry.offset + bytesConsumedInLoop, prefixMatch));
                            }
                        }
                    } else if ((bb != -1) && (isLetterChar(entry.text.charAt(bb))) && (isNumberKey(currentLookup.node.entries[i].charAt(0)))) {
                        StringBuilder converted = new StringBuilder();
                        if ((currentLookup.node.entries[i].charAt(0) + '8' == '=') && (currentLookup.node.entries[i].length() == 1)) {
                            String appended;
                            if ((((this.mode == 9) || (this.mode == 8)) && ((subword.startsWith("e")) || (subword.startsWith("u")) || (subword.startsWith("i")))))
                            {
                                bool1 = true;
                                appended = new StringBuilder(String.valueOf(entry.text)).append('>').toString();
                                stack.push(new SearchNode(appended, entry.offset + bytesConsumedInLoop, entry.match));
                            } else {
                                bool1 = true;
                                appended = new StringBuilder(String.valueOf(entry.text)).append(':').toString();
                                stack.push(new SearchNode(appended, entry.offset + bytesConsumedInLoop, entry.match));
                            }
                        } else if ((currentLookup.node.entries[i].charAt(0) + '8' == '=') && (currentLookup.node.entries[i].length() > 1)) {
                            bool1 = false;
                            if ((((this.mode == 9) || (this.mode == 8)) && ((subword.startsWith("e")) || (subword.startsWith("u")) || (subword.startsWith("i"))))) {
                                converted.append('>');
                            }
                        } else {
                            bool1 = false;
                            c = (char)(currentLookup.node.entries[i].charAt(0) + '8');
                            converted.append(c);
                        }

                        for (int o = 1; o < currentLookup.node.entries[i].length(); o++)
                        {
                            c = currentLookup.node.entries[i].charAt(o);
                            converted.append(c);
                        }

                        if (!bool1) {
                            prefixMatch = matcher.match(converted.toString(), entry.match.state, data);

                                if ((this.mode == 8) || (this.mode == 9)) {
                                    if (subword.contains("v")) {
                                        converted = new StringBuilder(converted.toString().replace('5', '-'));
                                    }
                                }

                            if (prefixMatch != null) {
                                stack.push(new SearchNode(entry.text + converted.toString(), entry.offset + bytesConsumedInLoop, prefixMatch));
                            } else {
                                if ((entry.match.complete) && (this.currentCandidate.position < entry.offset)) {
                                    setCurrentCandidate(entry.text, entry.offset, false);
                                }
                            }
                        }
                    } else {
                        prefixMatch = matcher.match(currentLookup.node.entries[i], entry.match.state, data);

                        if (prefixMatch != null) {
                            String suffix = currentLookup.node.entries[i];

                            if(this.mode == 8 ||
                               this.mode == 9) {
                                if (subword.contains("v")) {
                                    suffix = suffix.replace('5', '-');
                                }
                            }

                            stack.push(new SearchNode(entry.text + suffix, entry.offset + bytesConsumedInLoop, prefixMatch));
                        } else {
                            if ((entry.match.complete) && (this.currentCandidate.position < entry.offset)) {
                                setCurrentCandidate(entry.text, entry.offset, false);
                            }
                        }
                    }
                    i--;
                }
            } else {
                String[] anteroawalaData = null;
                byte numberOfAnteroawalas;
                if (currentLookup.node.finalCount != 0) {
                    anteroawalaData = currentLookup.node.finalEntries;
                    numberOfAnteroawalas = currentLookup.node.finalCount;
                } else {
                    anteroawalaData = currentLookup.node.entries;
                    numberOfAnteroawalas = currentLookup.node.entryCount;
                }

                if (currentLookup.node.finalEntries != null) {
                    for (int j = 0; (j < numberOfAnteroawalas) && (currentResultIndex < maxResults); j++)
                    {
                        boolean condition = (entry.text.length() - 1) != -1;
                        if ((condition) && (isLetterChar(entry.text.charAt(entry.text.length() - 1))) && (isTokenChar(anteroawalaData[j].charAt(0))))
                        {
                            StringBuilder sb = new StringBuilder(entry.text);
                            sb.append('M');
                            prefixMatch = matcher.match(new StringBuilder(String.valueOf('M')).append(anteroawalaData[j]).toString(), entry.match.state, data);


                            if ((prefixMatch != null) && (prefixMatch.complete)) {
                                if ((mode == 8) || (mode == 9)) {
                                    if (subword.contains("v")) {
                                        result[(currentResultIndex++)] = new StringBuilder(sb + anteroawalaData[j].replace('5', '-')).toString();
                                    } else {
                                        result[(currentResultIndex++)] = new StringBuilder(sb + anteroawalaData[j]).toString();
                                    }
                                } else {
                                    result[(currentResultIndex++)] = new StringBuilder(sb + anteroawalaData[j]).toString();
                                }
                                if (currentResultIndex == maxResults) {
                                    this.resultCount = currentResultIndex;
                                    return result;
                                }

                            } else if ((entry.match.complete) && (this.currentCandidate.position < entry.offset)) {
                                setCurrentCandidate(entry.text, entry.offset, false);
                            }
                            prefixMatch = matcher.match(anteroawalaData[j], entry.match.state, data);

                            if ((prefixMatch != null) && (prefixMatch.complete)) {
                                if ((mode == 8) || (mode == 9)) {
                                    if (subword.contains("v")) {
                                        result[(currentResultIndex++)] = new StringBuilder(entry.text + anteroawalaData[j].replace('5', '-')).toString();
                                    } else {
                                        result[(currentResultIndex++)] = new StringBuilder(entry.text + anteroawalaData[j]).toString();
                                    }
                                } else {
                                    result[(currentResultIndex++)] = new StringBuilder(entry.text + anteroawalaData[j]).toString();
                                }
                                if (currentResultIndex == maxResults) {
                                    this.resultCount = currentResultIndex;
                                    return result;
                                }
                            } else if ((entry.match.complete) && (this.currentCandidate.position < entry.offset)) {
                                setCurrentCandidate(entry.text, entry.offset, false);
                            }
                            sb = new StringBuilder(entry.text);
                            sb.append(89);
                            prefixMatch = matcher.match(new StringBuilder(String.valueOf(89)).append(anteroawalaData[j]).toString(), entry.match.state, data);
                            if ((prefixMatch != null) && (prefixMatch.complete)) {
                                if ((mode == 8) || (mode == 9)) {
                                    if (subword.contains("v")) {
                                        result[(currentResultIndex++)] = new StringBuilder(sb + anteroawalaData[j].replace('5', '-')).toString();
                                    } else {
                                        result[(currentResultIndex++)] = new StringBuilder(sb + anteroawalaData[j]).toString();
                                    }
                                } else {
                                    result[(currentResultIndex++)] = new StringBuilder(sb + anteroawalaData[j]).toString();
                                }
                                if (currentResultIndex == maxResults) {
                                    this.resultCount = currentResultIndex;
                                    return result;
                                }
                            }
                        } else {
                            condition = (entry.text.length() - 1) != -1;
                            if ((condition) && (isLetterChar(entry.text.charAt(entry.text.length() - 1))) && (isNumberKey(anteroawalaData[j].charAt(0)))) {
                                StringBuilder converted = new StringBuilder();

                                if ((anteroawalaData[j].charAt(0) + '8' == '=') && (anteroawalaData[j].length() == 1)) {
                                    if (entry.match.complete) {
                                        result[(currentResultIndex++)] = entry.text;
                                        if (currentResultIndex == maxResults) {
                                            this.resultCount = currentResultIndex;
                                            return result;
                                        }
                                    }
                                } else if ((anteroawalaData[j].charAt(0) + '8' != '=') || (anteroawalaData[j].length() <= 1)) {
                                    converted.append((char)(anteroawalaData[j].charAt(0) + '8'));
                                }
                                for (int k = 1; k < anteroawalaData[j].length(); k++) {
                                    c = anteroawalaData[j].charAt(k);
                                    converted.append(c);
                                }

                                if ((this.mode == 8) ||
                                    (this.mode == 9)) {
                                    if (subword.contains("v")) {
                                        converted = new StringBuilder(converted.toString().replace('5', '-'));
                                    }
                                }

                                prefixMatch = matcher.match(converted.toString(), entry.match.state, data);

                                if ((prefixMatch != null) && (prefixMatch.complete)) {
                                    result[(currentResultIndex++)] = new StringBuilder(entry.text + converted).toString();
                                    if (currentResultIndex == maxResults) {
                                        this.resultCount = currentResultIndex;
                                        return result;
                                    }
                                } else if ((entry.match.complete) && (this.currentCandidate.position < entry.offset)) {
                                    setCurrentCandidate(entry.text, entry.offset, false);
                                }
                            } else {
                                prefixMatch = matcher.match(anteroawalaData[j], entry.match.state, data);
                                if ((prefixMatch != null) && (prefixMatch.complete)) {
                                    if ((mode == 8) || (mode == 9)) {
                                        if (subword.contains("v")) {
                                            result[(currentResultIndex++)] = new StringBuilder(entry.text + anteroawalaData[j].replace('5', '-')).toString();
                                        } else {
                                            result[(currentResultIndex++)] = new StringBuilder(entry.text + anteroawalaData[j]).toString();
                                        }
                                    } else {
                                        result[(currentResultIndex++)] = new StringBuilder(entry.text + anteroawalaData[j]).toString();
                                    }
                                    if (currentResultIndex == maxResults) {
                                        this.resultCount = currentResultIndex;
                                        return result;
                                    }
                                } else {
                                    if ((entry.match.complete) && (this.currentCandidate.position < entry.offset)) {
                                        setCurrentCandidate(entry.text, entry.offset, false);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        this.resultCount = currentResultIndex;
        return result;
    }

    private String transliterate(String text)
    {
        ConversionState converter = this.dataSource.getConverter(2, this.mode);
        this.buffer = converter;
        if (converter != null) {
            text = this.buffer.convert(text);
        } else {
            text = null;
        }
        return text;
    }

    private static boolean isSecondGroupKey(char key)
    {
        boolean matches = true;
        key = (char)(key & 0x7F);
        if ((key < '>') || (key > 'L')) {
            matches = false;
        }
        return matches;
    }

    private String encodeWord(String word)
    {
        for (int i = 0; i < word.length(); i++) {
            if (word.charAt(i) > 'Z') {
                return null;
            }
        }
        
        String encodedString = new String("");
        String lowercaseWord = word.toLowerCase();

        for (int j = 0; j < lowercaseWord.length(); j++) {
            for (int k = 0; k < KeyTable.keys[remapMode(this.mode) & 0xF][(lowercaseWord.charAt(j) - 'a')].length; k++)
                encodedString = new StringBuilder(String.valueOf(encodedString)).append(KeyTable.keys[remapMode(this.mode) & 0xF][(lowercaseWord.charAt(j) - 'a')][k]).toString();
        }
        return encodedString;
    }
}
