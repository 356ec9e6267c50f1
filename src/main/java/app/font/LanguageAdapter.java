package app.font;

import android.content.Context;
import java.util.Stack;

final class LanguageAdapter {
    /**
     * -1 matches no case, so the first updateState call always sets baseOffset.
     */
    private byte mode = -1;
    private char baseOffset = 2304;
    private Context context;
    private int resultCount2 = 0;
    /**
     * Entries 0 to 10 equal the baseOffset of the mode with that index plus 60, e.g. 2688 + 60 =
     * 2748 for mode 1. Keep them in step with updateState.
     */
    private final int[] primaryCodes = {2364, 2748, 2620, 3388, 3004, 3132, 3260, 2876, 2492, 2492, 2364, 2364, 2364, 2364, 2364, 2364, 2364, 2492, 2364, 2364};
    private CharTable callback = null;
    private Dictionary dataSource;

    private Dictionary2 dictionary;
    private byte[] code;

    private byte[] currentData;
    private Candidate2 currentCandidate       = new Candidate2("", 0, Boolean.FALSE);
    private ConversionState buffer            = new ConversionState();
    private Dictionary2 currentTrie;
    private int resultCount                           = 0;

    // Switches the active script: each mode has its own Unicode block start.
    private void updateState(int action) {
        // Any action outside 1 to 10, including 0, selects mode 0. Modes 0 and 10 share offset
        // 2304, and modes 8 and 9 share 2432, but they stay distinct for the mode checks.
        // applyScript and storeScript run on every call, even when the mode is unchanged.
        switch (action) {
            case 1:
                if (this.mode != 1) {
                    this.baseOffset = (char) 2688;
                    this.mode = (byte) 1;
                }
                this.dataSource.applyScript(2, this.mode);
                this.dataSource.storeScript(2, this.mode);
                return;
            case 2:
                if (this.mode != 2) {
                    this.baseOffset = (char) 2560;
                    this.mode = (byte) 2;
                }
                this.dataSource.applyScript(2, this.mode);
                this.dataSource.storeScript(2, this.mode);
                return;
            case 3:
                if (this.mode != 3) {
                    this.baseOffset = (char) 3328;
                    this.mode = (byte) 3;
                }
                this.dataSource.applyScript(2, this.mode);
                this.dataSource.storeScript(2, this.mode);
                return;
            case 4:
                if (this.mode != 4) {
                    this.baseOffset = (char) 2944;
                    this.mode = (byte) 4;
                }
                this.dataSource.applyScript(2, this.mode);
                this.dataSource.storeScript(2, this.mode);
                return;
            case 5:
                if (this.mode != 5) {
                    this.baseOffset = (char) 3072;
                    this.mode = (byte) 5;
                }
                this.dataSource.applyScript(2, this.mode);
                this.dataSource.storeScript(2, this.mode);
                return;
            case 6:
                if (this.mode != 6) {
                    this.baseOffset = (char) 3200;
                    this.mode = (byte) 6;
                }
                this.dataSource.applyScript(2, this.mode);
                this.dataSource.storeScript(2, this.mode);
                return;
            case 7:
                if (this.mode != 7) {
                    this.baseOffset = (char) 2816;
                    this.mode = (byte) 7;
                }
                this.dataSource.applyScript(2, this.mode);
                this.dataSource.storeScript(2, this.mode);
                return;
            case 8:
                if (this.mode != 8) {
                    this.baseOffset = (char) 2432;
                    this.mode = (byte) 8;
                }
                this.dataSource.applyScript(2, this.mode);
                this.dataSource.storeScript(2, this.mode);
                return;
            case 9:
                if (this.mode != 9) {
                    this.baseOffset = (char) 2432;
                    this.mode = (byte) 9;
                }
                this.dataSource.applyScript(2, this.mode);
                this.dataSource.storeScript(2, this.mode);
                return;
            case 10:
                if (this.mode != 10) {
                    this.baseOffset = (char) 2304;
                    this.mode = (byte) 10;
                }
                this.dataSource.applyScript(2, this.mode);
                this.dataSource.storeScript(2, this.mode);
                return;
            default:
                if (this.mode != 0) {
                    this.baseOffset = (char) 2304;
                    this.mode = (byte) 0;
                }
                this.dataSource.applyScript(2, this.mode);
                this.dataSource.storeScript(2, this.mode);
                return;
        }
    }

    private boolean isLetterChar(char c) {
        // Blocks are 128 chars wide, so the low 7 bits give the offset inside any block, e.g.
        // 0x915 gives 21. The block itself is not checked, so ASCII '0' (48) also passes.
        char c2 = (char) (c & 0x7f);
        // 112 and 113 count only in mode 9.
        return (c2 >= 21 && c2 <= 57) || (c2 >= 88 && c2 <= 95) || c2 == 60 || ((c2 == 112 || c2 == 113) && this.mode == 9);
    }

    // A consonant of any block (offsets 21 to 57); 112 and 113 count only in mode 9.
    private boolean isTokenChar(char c) {
        char c2 = (char) (c & 0x7f);
        return (c2 >= 21 && c2 <= 57) || ((c2 == 112 || c2 == 113) && this.mode == 9);
    }

    private void setCurrentCandidate(String text, int position, boolean suppressVariants) {
        this.currentCandidate.text = text;
        this.currentCandidate.position = position;
        this.currentCandidate.suppressVariants = suppressVariants;
    }

    /**
     * Rejects a pair when a is below 4 and b below 20, or when a lies from ';' to 'O' and b is 1.
     * Every other pair passes.
     */
    private static boolean isCompatiblePair2(char a, char b) {
        if (a < 4) {
            if (b < 20) {
                return false;
            }
        } else if (a >= ';' && a <= 'O' && b == 1) {
            return false;
        }
        return true;
    }

    // Builds up to maxResults spellings of the input by walking dictionary matches depth-first.
    private String[] generateCandidates(Dictionary2 dictionary, String inputString, int maxResults) {
        // A negative maxResults throws here. Unfilled slots stay null, so read only the first
        // resultCount2 entries.
        String[] m_pos = new String[maxResults];
        Stack<Candidate2> stack = new Stack<>();
        inputString = inputString.toLowerCase();
        int m_count = 0;
        for (int i = 0; i < maxResults; i++) {
            m_pos[i] = null;
        }
        LookupResult rr = dictionary.lookup(inputString, 0);
        int pos = rr.matchLength;
        if (rr.entry.startForms != null) {
            // Pushed in reverse so startForms[0] is popped first.
            for (int i2 = rr.entry.startCount - 1; i2 >= 0; i2--) {
                stack.push(new Candidate2(rr.entry.startForms[i2], pos, false));
            }
        } else {
            // Used only when the first lookup has no start forms. If the fallback has none either,
            // the stack stays empty and every slot stays null.
            LookupResult rr2 = dictionary.lookupFallback(inputString, 0, 1);
            pos = rr2.matchLength;
            if (rr2.entry.startForms != null) {
                for (int i3 = rr2.entry.startCount - 1; i3 >= 0; i3--) {
                    stack.push(new Candidate2(rr2.entry.startForms[i3], pos, false));
                }
            }
        }
        // The first match already covers the whole input, so start forms are returned in order,
        // capped at maxResults.
        if (pos == inputString.length()) {
            while (!stack.empty()) {
                if (m_count >= maxResults) {
                    break;
                }
                m_pos[m_count] = stack.pop().text;
                m_count++;
            }
            this.resultCount2 = m_count;
            return m_pos;
        }
        while (!stack.empty()) {
            Candidate2 c = stack.pop();
            LookupResult rr3 = dictionary.lookup(inputString, c.position);
            // A null lookup returns null and leaves resultCount2 at its value from the previous
            // call.
            if (rr3 == null) {
                System.out.println(new StringBuilder(inputString).append("Error").toString());
                return null;
            }
            int lookedLen = rr3.matchLength;
            if (rr3.matchLength + c.position != inputString.length()) {
                if (rr3.entry.middleCount == 0) {
                    // With no middle forms at this position, retry with the fallback lookup;
                    // lookedLen then comes from that match.
                    rr3 = dictionary.lookupFallback(inputString, c.position, c.position + 1);
                    lookedLen = rr3.matchLength;
                }
                int j = rr3.entry.middleCount - 1;
                while (j >= 0) {
                    int last = c.text.length() - 1;
                    if (last == -1 || !isLetterChar(c.text.charAt(last)) || !isTokenChar(rr3.entry.middleForms[j].charAt(0))) {
                        if (last != -1 && isLetterChar(c.text.charAt(last)) && isNumberKey(rr3.entry.middleForms[j].charAt(0)) && !c.suppressVariants) {
                            StringBuilder sb2 = new StringBuilder();
                            boolean onlySemi = false;
                            // In char arithmetic '=' minus '8' is 5, so this tests for a form that
                            // is exactly the char 5. Such a form adds only ':' to the text.
                            if (rr3.entry.middleForms[j].charAt(0) + '8' == '=' && rr3.entry.middleForms[j].length() == 1) {
                                stack.push(new Candidate2(String.valueOf(c.text) + ':', c.position + lookedLen, false));
                                onlySemi = true;
                            } else if (rr3.entry.middleForms[j].charAt(0) + '8' != '=' || rr3.entry.middleForms[j].length() <= 1) {
                                sb2.append(new StringBuilder().append((char) (rr3.entry.middleForms[j].charAt(0) + '8')).toString());
                            }
                            for (int k = 1; k < rr3.entry.middleForms[j].length(); k++) {
                                sb2.append(rr3.entry.middleForms[j].charAt(k));
                            }
                            if (!onlySemi) {
                                stack.push(new Candidate2(new StringBuilder(String.valueOf(c.text)).append(sb2.toString()).toString(), c.position + lookedLen, false));
                            }
                        } else {
                            stack.push(new Candidate2(new StringBuilder(String.valueOf(c.text)).append(rr3.entry.middleForms[j]).toString(), c.position + lookedLen, false));
                        }
                        m_count = 0;
                    } else {
                        stack.push(new Candidate2(new StringBuilder(String.valueOf(c.text)).append(rr3.entry.middleForms[j]).toString(), c.position + lookedLen, false));
                        // In mode 2 only forms starting with '/' get the 'M' variant. It is pushed
                        // after the plain form, so it is popped and emitted first.
                        if (!c.suppressVariants && (this.mode != 2 || rr3.entry.middleForms[j].charAt(0) == '/')) {
                            stack.push(new Candidate2(String.valueOf(c.text) + 'M' + rr3.entry.middleForms[j], c.position + lookedLen, false));
                        }
                        m_count = 0;
                    }
                    j--;
                }
            } else {
                // Only matches longer than 1 retry with the fallback. That entry's end forms are
                // used even if its shorter match no longer reaches the end.
                if (rr3.matchLength > 1 && rr3.entry.endCount == 0) {
                    rr3 = dictionary.lookupFallback(inputString, c.position, c.position + 1);
                    int i4 = rr3.matchLength;
                }
                if (rr3.entry.endForms != null) {
                    // Results restart at index 0. The first candidate that reaches the end with
                    // end forms fills the output and ends the search through the break below.
                    int m_count2 = 0;
                    for (int j2 = 0; j2 < rr3.entry.endCount && m_count2 < maxResults; j2++) {
                        int last2 = c.text.length() - 1;
                        if (last2 == -1 || !isLetterChar(c.text.charAt(last2)) || !isTokenChar(rr3.entry.endForms[j2].charAt(0))) {
                            if (last2 != -1 && isLetterChar(c.text.charAt(last2)) && isNumberKey(rr3.entry.endForms[j2].charAt(0))) {
                                StringBuilder sb4 = new StringBuilder();
                                if (rr3.entry.endForms[j2].charAt(0) + '8' == '=' && rr3.entry.endForms[j2].length() == 1) {
                                    int m_count3 = m_count2 + 1;
                                    m_pos[m_count2] = c.text;
                                    if (m_count3 == maxResults) {
                                        this.resultCount2 = m_count3;
                                        return m_pos;
                                    }
                                    m_count2 = m_count3;
                                } else if (rr3.entry.endForms[j2].charAt(0) + '8' != '=' || rr3.entry.endForms[j2].length() <= 1) {
                                    sb4.append(new StringBuilder().append((char) (rr3.entry.endForms[j2].charAt(0) + '8')).toString());
                                }
                                for (int k2 = 1; k2 < rr3.entry.endForms[j2].length(); k2++) {
                                    sb4.append(rr3.entry.endForms[j2].charAt(k2));
                                }
                                int m_count4 = m_count2 + 1;
                                m_pos[m_count2] = new StringBuilder(String.valueOf(c.text)).append(sb4.toString()).toString();
                                if (m_count4 == maxResults) {
                                    this.resultCount2 = m_count4;
                                    return m_pos;
                                }
                                m_count2 = m_count4;
                            } else {
                                int m_count5 = m_count2 + 1;
                                m_pos[m_count2] = new StringBuilder(String.valueOf(c.text)).append(rr3.entry.endForms[j2]).toString();
                                if (m_count5 == maxResults) {
                                    this.resultCount2 = m_count5;
                                    return m_pos;
                                }
                                m_count2 = m_count5;
                            }
                        } else {
                            // The 'M' variant takes the slot before the plain form, matching the
                            // order the middle branch pops them in.
                            if (this.mode != 2 || rr3.entry.endForms[j2].charAt(0) == '/') {
                                int m_count6 = m_count2 + 1;
                                m_pos[m_count2] = String.valueOf(c.text) + 'M' + rr3.entry.endForms[j2];
                                if (m_count6 == maxResults) {
                                    this.resultCount2 = m_count6;
                                    return m_pos;
                                }
                                m_count2 = m_count6;
                            }
                            int m_count7 = m_count2 + 1;
                            m_pos[m_count2] = new StringBuilder(String.valueOf(c.text)).append(rr3.entry.endForms[j2]).toString();
                            if (m_count7 == maxResults) {
                                this.resultCount2 = m_count7;
                                return m_pos;
                            }
                            m_count2 = m_count7;
                        }
                    }
                    m_count = m_count2;
                    break;
                }
            }
        }
        // After the break this is the number of end expansions stored. If the stack ran dry
        // instead, each middle expansion had reset m_count, so it is 0 and every slot is null.
        this.resultCount2 = m_count;
        return m_pos;
    }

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
            if (currentLookup == null) {
                continue;
            }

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
            if (word.charAt(i) < 'A' || word.charAt(i) > 'Z') {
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
