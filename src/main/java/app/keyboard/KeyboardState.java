/*
 * Keeps one shared on-screen keyboard state: which character matrix is shown, the input mode, the
 * case state and the keyboard type. Each matrix is rows of keys, and each key is a char array
 * whose first element is the output. selectLayout sets the keyboard type and the starting matrix.
 * translateKey maps a flat key code to the text to insert, calling handleKey for mode and case
 * keys. After a character is produced, processChar picks the next matrix family (mode 1
 * BaseLayouts, 2 CombiningLayouts, 3 VowelLayouts, 4 symbols). The pending flag, read through
 * isPending, records whether the shown matrix changed.
 */
package app.keyboard;

final class KeyboardState {
    /**
     * Created eagerly, and the constructor is private, so getInstance is the only way to reach the
     * state and every caller shares it.
     */
    private static final KeyboardState instance = new KeyboardState();

    /**
     * Static, so it is shared even beyond the instance. selectLayout resets it to 0. On the Latin
     * keyboard it counts shift presses modulo 3, and on script keyboards it flips between 0 and 1.
     */
    static int cycleCount = 0;

    // Character matrices for the symbol and Latin layouts
    private final char[][][] digitsAndSymbols = {
        {{'1'},{'2'},{'3'},{'4'},{'5'},{'6'},{'7'},{'8'},{'9'},{'0'}},
        {{'@'},{'#'},{'$'},{'%'},{'&'},{'*'},{'-'},{'+'},{'('},{')'}},
        {{'\u0191'},{'!'},{'"'},{'\''},{':'},{';'},{'='},{'/'},{'?'},{'\u0193'}},
        {{'\u0195'},{'\\'},{'|'},{'\u0192'},{'.'},{','},{'<'},{'>'},{'\u0194'}}
    };

    /**
     * Holds the same characters as digitsAndSymbols. It is the matrix shown when caseState is 1 in
     * symbol mode, so both matrices must keep the same row lengths for key codes to line up.
     */
    private final char[][][] digitsAndSymbolsAlt = {
        {{'1'},{'2'},{'3'},{'4'},{'5'},{'6'},{'7'},{'8'},{'9'},{'0'}},
        {{'@'},{'#'},{'$'},{'%'},{'&'},{'*'},{'-'},{'+'},{'('},{')'}},
        {{'\u0191'},{'!'},{'"'},{'\''},{':'},{';'},{'='},{'/'},{'?'},{'\u0193'}},
        {{'\u0195'},{'\\'},{'|'},{'\u0192'},{'.'},{','},{'<'},{'>'},{'\u0194'}}
    };

    /**
     * Rows hold 10, 9, 9 and 5 keys, so key codes 0 to 32 are valid. For example, code 12 skips
     * row 0 (codes 0 to 9) and lands in row 1 at offset 2, giving 'd'.
     */
    private final char[][][] lowerKeys = {
        {{'q'},{'w'},{'e'},{'r'},{'t'},{'y'},{'u'},{'i'},{'o'},{'p'}},
        {{'a'},{'s'},{'d'},{'f'},{'g'},{'h'},{'j'},{'k'},{'l'}},
        {{'\u0191'},{'z'},{'x'},{'c'},{'v'},{'b'},{'n'},{'m'},{'\u0193'}},
        {{'\u0195'},{','},{'\u0192'},{'.'},{'\u0194'}}
    };

    /**
     * Must have the same shape as lowerKeys, because the shift keys swap the two while the key
     * codes stay the same.
     */
    private final char[][][] upperKeys = {
        {{'Q'},{'W'},{'E'},{'R'},{'T'},{'Y'},{'U'},{'I'},{'O'},{'P'}},
        {{'A'},{'S'},{'D'},{'F'},{'G'},{'H'},{'J'},{'K'},{'L'}},
        {{'\u0191'},{'Z'},{'X'},{'C'},{'V'},{'B'},{'N'},{'M'},{'\u0193'}},
        {{'\u0195'},{','},{'\u0192'},{'.'},{'\u0194'}}
    };

    // Keyboard state = 1 when shift is pressed for uppercase
    private int caseState = 0;
    // Current mode (4 = symbol keyboard)
    int mode = 1;
    // mode before switching to the symbol keyboard
    private int savedMode = 1;
    // keyboard type (20 = Latin keyboard, 50 = symbols only, other values select a script layout)
    private int keyMode = 0;
    // the current layout of keys
    private char[][][] currentLayout;
    /**
     * Matrix to restore when the Latin or script keyboard leaves symbol mode (mode 4). It is
     * written only when that mode is entered.
     */
    private char[][][] savedLayout = BaseLayouts.layouts[0];
    /**
     * Index shared by every per-script table (base, combining, vowel, their shift and variant
     * forms). Only selectLayout changes it, so all those tables must have an entry at each index
     * it can set.
     */
    private int layoutIndex = 0;
    // Set when the displayed layout has changed
    private boolean pending = false;

    /**
     * Starts on base matrix 0 with keyMode 0 and layoutIndex 0, so the state is consistent before
     * selectLayout is ever called.
     */
    private KeyboardState() {
        currentLayout = BaseLayouts.layouts[0];
    }

    public static KeyboardState getInstance() {
        return instance;
    }

    // Reduces the given value for certain key positions, depending on the keyboard type,
    // the current mode and the case state
    protected final int adjustForKeyPosition(int keyboardType, int value, int row, int column) {
        // The keyboardType parameter is checked here, not the keyMode field. For type 3 with mode
        // 2 and caseState 0, cell (2,3) with value 30 returns 19. In mode 1 or 3, cell (1,1)
        // returns value minus 9. Mode 4, or a caseState other than 0 or 1, returns the value
        // unchanged.
        if (keyboardType == 3) {
            if (mode != 1 && mode != 2 && mode != 3) {
                return value;
            }
            if (caseState != 0 && caseState != 1) {
                return value;
            }
            if (mode == 2 && caseState == 0) {
                if ((row == 2 && column == 3) || (row == 2 && column == 2)) {
                    return value - 11;
                }
                if ((row == 0 && column == 3) || (row == 1 && column == 3)) {
                    return value - 10;
                }
                return value - 6;
            }
            if ((row == 1 && column == 1) || (row == 2 && column == 2) || (row == 2 && column == 3)) {
                return value - 9;
            }
            return value - 6;
        }

        // For type 4, unshifted mode 2 and shifted mode 3 take 10 off column 3 of rows 0 to 2 and
        // 4 off other cells. The other mode and case pairs take 7 off (0,0), (0,1) and (1,0), and
        // 4 off the rest.
        if (keyboardType == 4) {
            if (mode != 1 && mode != 2 && mode != 3) {
                return value;
            }
            if (caseState != 0 && caseState != 1) {
                return value;
            }
            if ((mode == 2 && caseState == 0) || (mode == 3 && caseState == 1)) {
                if ((row == 0 && column == 3) || (row == 1 && column == 3) || (row == 2 && column == 3)) {
                    return value - 10;
                }
                return value - 4;
            }
            if ((row == 0 && column == 0) || (row == 0 && column == 1) || (row == 1 && column == 0)) {
                return value - 7;
            }
            return value - 4;
        }

        // For type 5, only two cells change. Cell (3,2) loses 4 when shifted in modes 1 to 3, or
        // unshifted in modes 1 and 3. Cell (1,5) loses 3 only when shifted. Unshifted mode 2 is
        // never adjusted.
        if (keyboardType == 5) {
            if (caseState == 1 && (mode == 1 || mode == 2 || mode == 3)) {
                if (row == 3 && column == 2) {
                    return value - 4;
                }
                if (row == 1 && column == 5) {
                    return value - 3;
                }
            } else if (caseState == 0 && (mode == 1 || mode == 3)) {
                if (row == 3 && column == 2) {
                    return value - 4;
                }
            }
            return value;
        }

        // Branch order matters here. Shifted mode 1 handles only (3,1) and (1,5), so (3,5) is not
        // reduced there. The final branch covers the remaining mode 1 to 3 and case 0 or 1 pairs,
        // reducing (3,1) and (3,5) by 2.
        if (keyboardType == 6) {
            if (mode == 1 && caseState == 1) {
                if (row == 3 && column == 1) {
                    return value - 2;
                }
                if (row == 1 && column == 5) {
                    return value - 4;
                }
            } else if (mode == 2 && caseState == 0) {
                if (row == 3 && column == 1) {
                    return value - 2;
                }
                if ((row == 0 && column == 3) || (row == 1 && column == 3)
                        || (row == 1 && column == 2) || (row == 2 && column == 2)) {
                    return value - 4;
                }
            } else if ((mode == 1 || mode == 2 || mode == 3) && (caseState == 0 || caseState == 1)) {
                if ((row == 3 && column == 1) || (row == 3 && column == 5)) {
                    return value - 2;
                }
            }
            return value;
        }

        // Type 7 adjusts only three cells, and only in unshifted mode 2. Every other type,
        // including values not tested above, returns the value unchanged.
        if (keyboardType == 7 && mode == 2 && caseState == 0
                && ((row == 1 && column == 3) || (row == 2 && column == 2) || (row == 2 && column == 3))) {
            return value - 4;
        }
        return value;
    }

    /**
     * Called with the character just produced, so the next matrix depends on what was typed. On
     * the symbols-only (50) and Latin (20) keyboards it only clears pending.
     */
    protected final void processChar(char typedChar) {
        if (this.keyMode == 50) {
            this.pending = false;
            return;
        }

        if (this.keyMode == 20) {
            this.pending = false;
            return;
        }

        if (keyMode == 20 || keyMode == 50) {
            return;
        }

        // Cleared first, so pending ends true only when a branch below actually swaps the matrix,
        // or in the branch that always sets it.
        pending = false;
        if (typedChar == '\uffff') {
            mode = 1;
            if (currentLayout != BaseLayouts.layouts[layoutIndex]) {
                currentLayout = BaseLayouts.layouts[layoutIndex];
                pending = true;
            }
        } else if (typedChar == '\u0a71' || typedChar == '\u0a70') {
            mode = 1;
            currentLayout = BaseLayouts.layouts[layoutIndex];
            pending = true;
        } else if (typedChar < 255) {
            if (mode != 4) {
                mode = 1;
                if (currentLayout != BaseLayouts.layouts[layoutIndex]) {
                    currentLayout = BaseLayouts.layouts[layoutIndex];
                    pending = true;
                }
            }
        } else if (typedChar == 8377 || typedChar == 2384) {
            if (mode != 4) {
                mode = 1;
                if (currentLayout != BaseLayouts.layouts[layoutIndex]) {
                    currentLayout = BaseLayouts.layouts[layoutIndex];
                    pending = true;
                }
            }
        } else if (isCombiningChar(typedChar)) {
            mode = 2;
            if (currentLayout != CombiningLayouts.layouts[layoutIndex]) {
                currentLayout = CombiningLayouts.layouts[layoutIndex];
                pending = true;
            }
        } else {
            // All three tests look only at the low seven bits. For example, a character whose
            // value ANDed with 0x7F is 10 lies in 5 to 20 and switches to mode 3, and one giving
            // 77 counts as a sign.
            boolean isNonCombiningTamilChar = ((keyMode != 20 && keyMode != 50)
                    && (typedChar & 0x7F) > 4
                    && (typedChar & 0x7F) < 21);
            boolean isPuulinayTamil = (((keyMode != 20 && keyMode != 50)
                    && (typedChar & 0x7F) > 61)
                    && (typedChar & 0x7F) < 77);
            boolean isSign = (keyMode != 20 && keyMode != 50)
                    && ((typedChar & 0x7F) == 1
                    || (typedChar & 0x7F) == 2
                    || (typedChar & 0x7F) == 3
                    || (typedChar & 0x7F) == 60
                    || (typedChar & 0x7F) == 77);

            if (isNonCombiningTamilChar || isPuulinayTamil) {
                mode = 3;
                if (currentLayout != VowelLayouts.layouts[layoutIndex]) {
                    currentLayout = VowelLayouts.layouts[layoutIndex];
                    pending = true;
                }
            } else if (isSign) {
                if (mode != 4) {
                    mode = 1;
                    if (currentLayout != BaseLayouts.layouts[layoutIndex]) {
                        currentLayout = BaseLayouts.layouts[layoutIndex];
                        pending = true;
                    }
                }
            } else if (typedChar == 2404 && mode != 4) {
                mode = 1;
                if (currentLayout != BaseLayouts.layouts[layoutIndex]) {
                    currentLayout = BaseLayouts.layouts[layoutIndex];
                    pending = true;
                }
            }
        }

        // The shift state is dropped after each processed character, so shift applies to one
        // character. The matrix changes only in the branches above.
        caseState = 0;
    }

    /**
     * Values 20 and 50 pick the Latin and symbols matrices and leave layoutIndex alone. Other
     * values map to a table index, for example 5 to 6 and 7 to 10. Values outside 1 to 10 give
     * index 0. mode and caseState are not reset here.
     */
    protected final void selectLayout(int modeNo) {
        if (modeNo == 20) { // latin abcd
            currentLayout = lowerKeys;
        } else if (modeNo == 50) {
            currentLayout = digitsAndSymbols;
        } else {
            int i = 0;
            if (modeNo == 1) {
                i = 1;
            } else if (modeNo == 2) {
                i = 2;
            } else if (modeNo == 3) {
                i = 3;
            } else if (modeNo == 4) {
                i = 4;
            } else if (modeNo == 5) {
                i = 6;
            } else if (modeNo == 6) {
                i = 5;
            } else if (modeNo == 7) {
                i = 10;
            } else if (modeNo == 8) {
                i = 7;
            } else if (modeNo == 9) {
                i = 8;
            } else if (modeNo == 10) {
                i = 9;
            }

            if (modeNo == 20 || modeNo == 50) {
                return;
            }
            layoutIndex = i;
            currentLayout = BaseLayouts.layouts[i];
        }
        // Set in every path that reaches here, so the caller sees the matrix as changed even when
        // it is the same one.
        pending = true;

        // Must be stored after the matrix is chosen. Every other method branches on keyMode to
        // decide which rules apply.
        keyMode = modeNo;
        cycleCount = 0;
    }

    /**
     * k is the key code and k1 a character value. On the symbols-only keyboard, only key 20 (case
     * toggle) and keys 29 and 65535 (forward k1 to processChar) do anything.
     */
    protected final void handleKey(int k, int k1) {
        if (keyMode == 50) {
            if (k == 20) {
                if (caseState == 1) {
                    caseState = 0;
                } else if (caseState == 0) {
                    caseState = 1;
                }
                pending = true;

                if (caseState == 1) {
                    currentLayout = digitsAndSymbolsAlt;
                } else if (caseState == 0) {
                    currentLayout = digitsAndSymbols;
                }
            }
            if (k == 29 || k == 65535) {
                processChar((char) k1);
            }
            return;
        }

        if (keyMode == 20) {
            // Key 28 enters symbol mode from letters and key 30 leaves it. The mode and matrix are
            // saved on entry and restored on exit.
            if ((k == 28 && mode != 4) || (k == 30 && mode == 4)) {
                if (mode == 4) {
                    mode = savedMode;
                } else {
                    savedMode = mode;
                    mode = 4;
                }
                pending = true;

                if (mode == 4) {
                    savedLayout = currentLayout;
                    currentLayout = digitsAndSymbols;
                } else {
                    currentLayout = savedLayout;
                }
            }

            // The case toggle is key 19 among letters and key 20 among symbols. A caseState other
            // than 0 or 1 would not flip, but pending is still set.
            if ((k == 19 && mode != 4) || (k == 20 && mode == 4)) {
                if (caseState == 1) {
                    caseState = 0;
                } else if (caseState == 0) {
                    caseState = 1;
                }
                pending = true;

                if (caseState == 1) {
                    if (mode == 4) {
                        currentLayout = digitsAndSymbolsAlt;
                    } else {
                        currentLayout = upperKeys;
                    }
                } else if (caseState == 0) {
                    if (mode == 4) {
                        currentLayout = digitsAndSymbols;
                    } else {
                        currentLayout = lowerKeys;
                    }
                }
            }

            // Reduces to k being 29 or 65535 in either mode.
            if ((k == 29 && mode != 4) || k == 65535 || (k == 29 && mode == 4)) {
                processChar((char) k1);
            }
            return;
        }

        if (keyMode == 20 || keyMode == 50) {
            return;
        }

        // Leaving symbol mode restores the saved mode and matrix only when k1 is in 2304 to 2431.
        // Otherwise it falls back to mode 1 with the base matrix. For example, k1 = 2325 restores,
        // while k1 = 0 goes to base.
        if (k == 30) {
            if (mode == 4) {
                if (k1 >= 2304 && k1 <= 2431) {
                    mode = savedMode;
                } else {
                    mode = 1;
                }
            } else {
                savedMode = mode;
                mode = 4;
            }
            pending = true;

            if (mode == 4) {
                savedLayout = currentLayout;
                currentLayout = digitsAndSymbols;
            } else {
                if (k1 >= 2304 && k1 <= 2431) { // character from the Devanagari block
                    currentLayout = savedLayout;
                } else {
                    currentLayout = BaseLayouts.layouts[layoutIndex];
                }
            }
        }

        // Picks the shifted or plain table for the current mode. In mode 4 only caseState flips
        // and the shown matrix stays the same.
        if (k == 20) {
            if (caseState == 1) {
                caseState = 0;
            } else if (caseState == 0) {
                caseState = 1;
            }
            pending = true;

            if (caseState == 1) {
                if (mode == 1) {
                    currentLayout = BaseShiftLayouts.layouts[layoutIndex];
                } else if (mode == 2) {
                    currentLayout = CombiningShiftLayouts.layouts[layoutIndex];
                } else if (mode == 4) {

                } else if (mode == 3) {
                    currentLayout = VowelShiftLayouts.layouts[layoutIndex];
                }
            } else if (caseState == 0) {
                if (mode == 1) {
                    currentLayout = BaseLayouts.layouts[layoutIndex];
                } else if (mode == 2) {
                    currentLayout = CombiningLayouts.layouts[layoutIndex];
                } else if (mode == 4) {

                } else if (mode == 3) {
                    currentLayout = VowelLayouts.layouts[layoutIndex];
                }
            }
        }

        if (k == 29 || k == 65535) {
            processChar((char) k1);
        }

        // These codes force base mode without setting pending, unlike the other switches in this
        // method.
        if (k == 8377 || k == 2384) {
            mode = 1;
            currentLayout = BaseLayouts.layouts[layoutIndex];
        }
    }

    /**
     * Sets the shift state outright instead of toggling it. On the Latin keyboard in symbol mode,
     * or when keyMode is 50 or above, only pending changes.
     */
    protected final void setShift(boolean shift) {
        if (keyMode == 20 && mode != 4) {
            if (shift) {
                caseState = 1;
                currentLayout = upperKeys;
            } else {
                caseState = 0;
                currentLayout = lowerKeys;
            }
        }
        else if (keyMode != 20 && keyMode < 50) {
            if (shift) {
                caseState = 1;
                if (mode == 1) {
                    currentLayout = BaseShiftLayouts.layouts[layoutIndex];
                } else if (mode == 2) {
                    currentLayout = CombiningShiftLayouts.layouts[layoutIndex];
                } else if (mode == 4) {

                } else if (mode == 3) {
                    currentLayout = VowelShiftLayouts.layouts[layoutIndex];
                }
            } else {
                caseState = 0;
                if (mode == 1) {
                    currentLayout = BaseLayouts.layouts[layoutIndex];
                } else if (mode == 2) {
                    currentLayout = CombiningLayouts.layouts[layoutIndex];
                } else if (mode == 4) {

                } else if (mode == 3) {
                    currentLayout = VowelLayouts.layouts[layoutIndex];
                }
            }
        }
        pending = true;
    }

    protected final String translateKey(int k, int k1) {
        if (keyMode == 50) { // symbols only keyboard
            // Pending is cleared for every key except 30. Key 20 sets it again through handleKey.
            if (k != 30) {
                pending = false;
            }
            if (k == 30 || k == 29) {
                return "\uffff";
            }

            String result = "\n";
            if (k == 20) {
                this.handleKey(k, k1);
                return "\uffff";
            } else if (k == 33) {
                return " ";
            } else if (k == 38) {
                return result;
            } else {
                int nr = this.currentLayout.length;
                int pos;
                int initPos = 0;
                for (pos = 0; pos < nr; ++pos) {
                    if(k >= initPos && k < initPos + this.currentLayout[pos].length) {
                        int offset = k - initPos;
                        char[] ch = this.currentLayout[pos][offset];
                        if (ch.length > 0) {
                            return String.valueOf(ch[0]);
                        } else {
                            return "\uffff";
                        }
                    }
                    initPos += this.currentLayout[pos].length;
                }
                return "\uffff";
            }
        }

        if (keyMode == 20) { // latin abcd keyboard
            if (mode == 4 && k != 30) {
                pending = false;
            }

            String result = "\n";
            // Returns early, so the shift cycle below does not run for the mode switch.
            if ((k == 28 && mode != 4) || (k == 30 && mode == 4)) {  // switch between letters and symbols
                this.handleKey(k, k1);
                return "";
            } else if ((k == 27 && mode != 4) || (k == 29 && mode == 4)) {
                result = "\uffff";
            } else if ((k == 19 && mode != 4) || (k == 20 && mode == 4)) {
                if (k == 19) {
                    cycleCount++;
                    cycleCount %= 3;
                }
                if (k != 19 || cycleCount < 2) {
                    this.handleKey(k, k1);
                }
                result = "\uffff";
            } else if ((k == 30 && mode != 4) || (k == 33 && mode == 4)) {
                result = " ";
            } else if (!((k == 32 && mode != 4) || (k == 38 && mode == 4))) {
                result = "\uffff";
                int nr = this.currentLayout.length;
                int pos;
                int initPos = 0;
                for (pos = 0; pos < nr; ++pos) {
                    if(k >= initPos && k < initPos + this.currentLayout[pos].length) {
                        int offset = k - initPos;
                        char[] ch = this.currentLayout[pos][offset];
                        if (ch.length > 0) {
                            result = String.valueOf(ch[0]);
                        }
                        break;
                    }
                    initPos += this.currentLayout[pos].length;
                }
            }

            // After a letter typed with count 1, the else branch below returns to lowerKeys. With
            // count 2 the first branch returns early, so uppercase stays. A space typed while
            // caseState is 1 skips both returns and keeps the current matrix with pending false.
            if (mode == 4 || cycleCount == 2 || k == 19 || k == 30) {
                if (k != 30) {
                    return result;
                }
                if (caseState != 1) {
                    pending = true;
                    return result;
                }
            } else if (currentLayout != lowerKeys || cycleCount != 0) {
                if (cycleCount == 1) {
                    pending = true;
                }
                cycleCount = 0;
                caseState = 0;
                currentLayout = lowerKeys;
                return result;
            }
            // Reached when lowerKeys is already shown with count 0, or after a space typed while
            // caseState is 1. Nothing changed, so pending is cleared.
            pending = false;
            return result;
        }

        if (keyMode ==20 || keyMode == 50) {
            return "\uffff";
        }

        if (mode == 4 && k != 30) {
            pending = false;
        }

        String result = "\n";
        if (k == 30) {
            handleKey(k, k1);
            return "\uffff";
        } else if (k == 29) {
            return "\uffff";
        } else if (k == 20) {
            if (cycleCount == 0) {
                cycleCount = 1;
            } else {
                cycleCount = 0;
            }
            handleKey(k, k1);
            return "\uffff";
        } else if (k == 33) {
            processChar(' ');
            return " ";
        } else if (k == 38) {
            processChar('\n');
            return result;
        }

        // these key codes are treated as the key at position 4
        if (k == -1 || k == 150 || k == 151 || k == 152 || k == 153 || k == 172 || k == 170
                || k == 171) {
            k = 4;
        }
        {
            // The same flat lookup as the other keyboards. Each produced character is fed to
            // processChar, which may swap the matrix and always clears caseState.
            int nr = this.currentLayout.length;
            int pos;
            int initPos = 0;
            for (pos = 0; pos < nr; ++pos) {
                if(k >= initPos && k < initPos + this.currentLayout[pos].length) {
                    int offset = k - initPos;
                    char[] ch = this.currentLayout[pos][offset];
                    if (ch.length > 0) {
                        // For keyMode 4 with shift on and a combining character, 0xbcd is
                        // appended, and processChar receives it instead. 0xbcd ANDed with 0x7F is
                        // 77, which is a sign, so the state returns to base mode unless symbol
                        // mode is active.
                        if (keyMode == 4 && caseState == 1 && isCombiningChar(ch[0])) {
                            result = String.valueOf(this.currentLayout[pos][offset][0]) + (char) (0xbcd);
                            processChar((char) 0xbcd);
                        } else {
                            result = String.valueOf(this.currentLayout[pos][offset][0]);
                            processChar(this.currentLayout[pos][offset][0]);
                        }
                        return result;
                    } else {
                        return "\uffff";
                    }
                }
                initPos += this.currentLayout[pos].length;
            }
        }
        return "\uffff";
    }

    /**
     * Only the low seven bits decide the result, so 0x0120 and 0x0920 give the same answer. Bits
     * 0x20 (32) count as combining, while 0x3A (58) and 0x14 (20) do not.
     */
    protected final boolean isCombiningChar(char ch){
        if (ch < 255) {
            return false;
        }
        if (keyMode == 20 || keyMode == 50) { // latin
            return false;
        }
        int base = ch & 0x7f;

        if ((base > 0x14 && base < 0x3a)
                || (base > 0x57 && base < 0x60)) {
            return true;
        }
        return false;
    }

    protected final boolean isDelimiter(int k) { // check whether it is a separator / delimiter key
        if (keyMode == 50 && k == 29) {
            return true;
        } else if (keyMode == 20 && (k == 27 || (k == 29 && mode == 4))) {
            return true;
        } else if (keyMode == 20 || keyMode == 50) {
            return false;
        } else if (k == 29) {
            return true;
        }
        return false;
    }

    /**
     * Returns the field itself, so changes made through the result alter the matrices held here.
     */
    protected final char[][][] getCurrentLayout() {
        return currentLayout;
    }

    protected final int getCaseState() {
        return caseState;
    }

    /**
     * The table is chosen by caseState and mode together. It is null on the Latin and symbols-only
     * keyboards, in mode 4, and for any caseState other than 0 or 1.
     */
    protected final char[][][] getVariantLayout() {
        if (keyMode == 20 || keyMode == 50) {
            return null;
        }

        if (caseState == 0 && mode == 1) {
            return BaseVariantLayouts.layouts[layoutIndex];
        } else if (caseState == 1 && mode == 1) {
            return BaseShiftVariantLayouts.layouts[layoutIndex];
        } else if (caseState == 0 && mode == 2) {
            return CombiningVariantLayouts.layouts[layoutIndex];
        } else if (caseState == 1 && mode == 2) {
            return CombiningShiftVariantLayouts.layouts[layoutIndex];
        } else if (caseState == 0 && mode == 3) {
            return VowelVariantLayouts.layouts[layoutIndex];
        } else if (caseState == 1 && mode == 3) {
            return VowelShiftVariantLayouts.layouts[layoutIndex];
        } else {
            return null;
        }
    }

    /**
     * Reading the flag does not clear it. Only translateKey, processChar and handleKey paths
     * change it.
     */
    protected final boolean isPending() {
        return pending;
    }

    /**
     * keyMode 50 is checked first, so its text ignores mode. In mode 4, keyMode 0 and 10 share one
     * string, and 8 and 9 share another. keyMode 20 gives "ABC", and unlisted values such as 7
     * give an empty string.
     */
    protected final String getPreviewText() {
        if (keyMode == 50) {
            return "   ";
        }

        if (mode == 4) {
            if (keyMode == 0 || keyMode == 10) {  // devanagari
                return "\u0915\u0916\u0917";
            } else if(keyMode == 1) {    // gujarati
                return "\u0a95\u0a96\u0a97";
            } else if(keyMode == 2) {    // gurmukhi
                return "\u0a15\u0a16\u0a17";
            } else if(keyMode == 3) {    // malayalam
                return "\u0d15\u0d16\u0d17";
            } else if(keyMode == 4) {    // tamil
                return "\u0b95\u0b9a\u0b9f";
            } else if(keyMode == 6) {    // kannada
                return "\u0c95\u0c96\u0c97";
            } else if(keyMode == 5) {    // telugu
                return "\u0c15\u0c16\u0c17";
            } else if(keyMode == 8) {    // bengali
                return "\u0995\u0996\u0997";
            } else if(keyMode == 9) {    // bengali
                return "\u0995\u0996\u0997";
            } else if(keyMode == 20) {    // latin
                return "ABC";
            } else {
                return "";
            }
        } else {
            return "123";
        }
    }
}
