/*
 * Converts a run of legacy font-encoded characters into Unicode code points of one Indic script
 * block, chosen by the integer font selector. The single static convert method does the work and
 * needs no instance. For each selector it loops once over the input. Characters already inside the
 * chosen block are copied unchanged. Every other character is reduced to its low seven bits, and a
 * per-script switch either emits a fixed code point, emits several, emits nothing, or adds the
 * block base. For selector 2 a second pass then rewrites virama sequences in the built text before
 * it is returned.
 */
package app.font;

/**
 * Stateless apart from the cached instance; convert and isSpecialRange are static, so callers need
 * no object.
 */
final class IndicFontConverter {
	/**
	 * Created lazily on the first getInstance call and returned by every later call.
	 */
	private static IndicFontConverter instance = null;

	private IndicFontConverter() {
	}

	/**
	 * The first call stores a new instance in the field; later calls return that same object.
	 * Nothing is synchronized around the null check.
	 */
	protected static IndicFontConverter getInstance() {
		if(instance == null) {
			instance = new IndicFontConverter();
		}
		return instance;
	}

	/**
	 * Masks the character to seven bits before the test, so the script block is ignored. For
	 * example, 0x0A3E masks to 0x3E ('>') and passes, and so does a plain '>'. Used only by the
	 * Gurmukhi pass.
	 */
	private static boolean isSpecialRange(char c) {
		char temp = (char) (c & 0x7F);
		return (temp >= '>') && (temp <= 'L');
	}

	/**
	 * Maps font-encoded characters to code points of the script selected by {@code font}.
	 * Characters already inside that script's Unicode block are copied unchanged.
	 */
	public static char[] convert(char[] sn, int font, int srcLen) {
		// The output length is not tied to the input. Some keys emit two or three characters, and
		// the keys with an empty case emit none. Callers must use the returned array's length, not
		// srcLen.
		StringBuilder builder =  new StringBuilder();
		// A null array is returned as null before any selector is checked. srcLen bounds every
		// loop and must not exceed sn.length, otherwise indexing throws. With srcLen 0 the result
		// is an empty array.
		if(sn == null)
			return sn;
		int srcLength = srcLen;
		switch(font) {
		case 0: // Devanagari
			{
				for(int i = 0; i < srcLength; i++) {
					// Characters already in this script's block pass through, so mixed or
					// previously converted text is safe to feed again.
					if(sn[i] >= 0x900 && sn[i] <= 0x97f) {
						builder.append(sn[i]);
					} else {
						// The switch key is the low seven bits, so 0x41 and 0xC1 select the same
						// case. A character from another script's block is also masked: 0x0A95
						// gives 0x15.
						switch(sn[i] & 0x7f) {
						case 14:
							builder.append((char) 0x90f);
							break;
						case 18:
							builder.append((char) 0x913);
							break;
						case ')':
							builder.append((char) 0x928);
							break;
						case '1':
							builder.append((char) 0x930);
							break;
						// Keys with an empty case, such as ':' here and '|' '}' below, add nothing
						// to the output.
						case ':':
							break;
						case 'F':
							{
								builder.append((char) 0x947);
								break;
							}
						case 'J':
							builder.append((char) 0x94b);
							break;
						case '_':
							builder.append((char) 0x92f);
							break;
						case '3':
						case '4':
							{
								builder.append((char) 0x932);
								break;
							}
						case '}':
						case '|':
							break;
						default:
							{
								// Unlisted keys are offset into the block: 'A' (0x41) becomes
								// 0x900 + 0x41 = 0x941.
								builder.append((char) ((sn[i] & 0x7f) + 0x900));
							}
						}
					}
				}
			}
			break;
		case 1: // Gujarati
			{
				for(int i = 0; i < srcLength; i++) {
					if(sn[i] >= 0xa80 && sn[i] <= 0xaff) {
						builder.append(sn[i]);
					} else {
						// Same scheme with the 0xA80 base. Several keys, such as 13 and 14, share
						// one target.
						switch(sn[i] & 0x7f) {
						case 13:
						case 14:
							builder.append((char) 0xa8f);
							break;
						case 17:
							builder.append((char) 0xa94);
							break;
						case 18:
							builder.append((char) 0xa93);
							break;
						case ')':
							builder.append((char) 0xaa8);
							break;
						case '1':
							builder.append((char) 0xab0);
							break;
						case '4':
							builder.append((char) 0xab3);
							break;
						case ':':
						case '<':
							break;
						case 'E':
							builder.append((char) 0xac8);
							break;
						case 'F':
							builder.append((char) 0xac7);
							break;
						case 'I':
							builder.append((char) 0xacc);
							break;
						case 'J':
							builder.append((char) 0xacb);
							break;
						case '|':
						case '}':
							break;
						case 'X':
							builder.append((char) 0xa95);
							break;
						case 'Y':
							builder.append((char) 0xa96);
							break;
						case 'Z':
							builder.append((char) 0xa97);
							break;
						case '[':
							builder.append((char) 0xa9c);
							break;
						case '\\':
							builder.append((char) 0xaa1);
							break;
						case ']':
							builder.append((char) 0xaa2);
							break;
						case '^':
							builder.append((char) 0xaab);
							break;
						case '_':
							builder.append((char) 0xaaf);
							break;
						default:
							{
								// Example: 'A' (0x41) + 0xA80 = 0xAC1.
								builder.append((char) ((sn[i] & 0x7f) + 0xa80));
							}
						}
					}
				}
			}
			break;
		case 2: // Gurmukhi
			{
				for(int i = 0; i < srcLength; i++) {
					if(sn[i] >= 0xa00 && sn[i] <= 0xa7f) {
						builder.append(sn[i]);
					} else {
						// Gurmukhi table. Its output is reworked again by the virama pass after
						// the switch over selectors.
						switch(sn[i] & 0x7f) {
						case 3:
							builder.append((char) 0xa39);
							break;
						case 11:
						case '1':
						case 'C':
							builder.append((char) 0xa30);
							break;
						case ')':
							builder.append((char) 0xa28);
							break;
						case '7':
							builder.append((char) 0xa36);
							break;
						case ':':
							break;
						case 13:
						case 14:
							builder.append((char) 0xa0f);
							break;
						case 17:
							builder.append((char) 0xa05);
							break;
						case 18:
							builder.append((char) 0xa13);
							break;
						case '3':
						case '4':
							{
								builder.append((char) 0xa32);
								break;
							}
						case 'E':
							builder.append((char) 0xa48);
							break;
						case 'F':
							{
								builder.append((char) 0xa47);
								break;
							}
						case 'I':
							builder.append((char) 0xa3e);
							break;
						case 'J':
							builder.append((char) 0xa4b);
							break;
						case '|':
						case '}':
							break;
						case 'X':
							builder.append((char) 0xa15);
							break;
						case 'Y':
							builder.append((char) 0xa16);
							break;
						case 'Z':
							builder.append((char) 0xa17);
							break;
						case '[':
							builder.append((char) 0xa1c);
							break;
						case ']':
							builder.append((char) 0xa22);
							break;
						case '^':
							builder.append((char) 0xa2b);
							break;
						case '_':
							builder.append((char) 0xa2f);
							break;
						default:
							{
								// Example: 0x15 + 0xA00 = 0xA15. The result may still be reshaped
								// by the pass at the end.
								builder.append((char) ((sn[i] & 0x7f) + 0xa00));
							}
						}
					}
				}
			}
			break;
		case 3: // Malayalam
			{
				for(int i = 0; i < srcLength; i++) {
					if(sn[i] >= 0xd00 && sn[i] <= 0xd7f) {
						builder.append(sn[i]);
					} else {
						switch(sn[i] & 0x7f) {
						case 1:
							builder.append((char) 0xd02);
							break;
						case 13:
							builder.append((char) 0xd0f);
							break;
						case 17:
							builder.append((char) 0xd05);
							break;
						case ')':
							builder.append((char) 0xd28);
							break;
						case ':':
						case '<':
							break;
						// One key expands to three code points (0xD4D, 0xD2F, 0xD3E), which
						// lengthens the output.
						case 'E':
							builder.append((char) 0xd4d);
							builder.append((char) 0xd2f);
							builder.append((char) 0xd3e);
							break;
						case 'I':
						case '|':
							break;
						case '}':
							builder.append((char) 0xd4d);
							break;
						case 'X':
							builder.append((char) 0xd15);
							break;
						case 'Y':
							builder.append((char) 0xd16);
							break;
						case 'Z':
							builder.append((char) 0xd17);
							break;
						case '[':
							builder.append((char) 0xd1c);
							break;
						case '\\':
							builder.append((char) 0xd21);
							break;
						case ']':
							builder.append((char) 0xd22);
							break;
						case '^':
							builder.append((char) 0xd2b);
							break;
						case '_':
							builder.append((char) 0xd2f);
							break;
						default:
							// Adds the offset to the masked char, as the other scripts'
							// defaults do.
							builder.append((char) ((sn[i] & 0x7f) + 0xd00));
						}
					}
				}
			}
			break;
		case 4: // Tamil
			{
				for(int i = 0; i < srcLength; i++) {
					if(sn[i] >= 0xb80 && sn[i] <= 0xbff) {
						builder.append(sn[i]);
					} else {
						switch(sn[i] & 0x7f) {
						case 1:
						case 2:
							{
								// nasal consonant chosen by the class of the following character
								char t;
								// When the nasal key is the last input character, no following
								// character exists, so the 0xB99 choice is taken.
								if(i + 1 == srcLength)
									t = (char) 0xb99;
								else {
									// Looks at the next raw character without masking, so 0x15
									// matches but 0x95 falls to the default 0xBA8. The next
									// character is not consumed and is converted on its own in the
									// next iteration.
									switch(sn[i + 1]) {
									case 0x15:
									case 0x16:
									case 0x17:
									case 0x18:
										t = (char) 0xb99;
										break;
									case 0x1a:
									case 0x1b:
									case 0x1c:
									case 0x1d:
										t = (char) 0xb9e;
										break;
									case 0x1f:
									case ' ':
									case '!':
									case '"':
										t = (char) 0xba3;
										break;
									case '*':
									case '+':
									case ',':
									case '-':
										t = (char) 0xbae;
										break;
									default:
										t = (char) 0xba8;
										break;
									}
								}
								// Whichever nasal was chosen, a 0xBCD follows it.
								builder.append(t);
								builder.append((char) 0xbcd);
							}
							break;
						case '|':
							break;
						case '}':
							builder.append((char) 0xbcd);
							break;
						// Keys 11 and 'C' both produce the two-character pair 0xBB0 0xBBF.
						case 11:
						case 'C':
							builder.append((char) 0xbb0);
							builder.append((char) 0xbbf);
							break;
						case 13:
							builder.append((char) 0xb8f);
							break;
						case 17:
							builder.append((char) 0xb85);
							break;
						case 27:
							builder.append((char) 0xb9a);
							break;
						case 29:
						case '[':
							builder.append((char) 0xb9c);
							break;
						case '6':
							builder.append((char) 0xbb7);
							break;
						case ':':
						case '<':
						case 'I':
							break;
						// Emits 0xBCD before 0xBAF and 0xBBE, three characters for one input.
						case 'E':
							builder.append((char) 0xbcd);
							builder.append((char) 0xbaf);
							builder.append((char) 0xbbe);
							break;
						case 22:
						case 23:
						case 24:
						// Many keys collapse to one target here; the original key cannot be
						// recovered from the output.
						case 'X':
						case 'Y':
						case 'Z':
							builder.append((char) 0xb95);
							break;
						case ' ':
						case '!':
						case '"':
						case '\\':
						case ']':
							builder.append((char) 0xb9f);
							break;
						case '%':
						case '&':
						case '\'':
							builder.append((char) 0xba4);
							break;
						case '+':
						case ',':
						case '-':
						case '^':
							builder.append((char) 0xbaa);
							break;
						case '_':
							builder.append((char) 0xbaf);
							break;
						default:
							// Example: 0x15 + 0xB80 = 0xB95.
							builder.append((char) ((sn[i] & 0x7f) + 0xb80));
						}
					}
				}
			}
			break;
		case 5: // Telugu
			{
				for(int i = 0; i < srcLength; i++) {
					if(sn[i] >= 0xc00 && sn[i] <= 0xc7f) {
						builder.append(sn[i]);
					} else {
						switch(sn[i] & 0x7f) {
						case '(':
						case '#':
						case '.':
							// anusvara when followed by 'M' and not preceded by it
							if(i > 0 && sn[i - 1] != 'M' && (i < srcLength - 1 && sn[i + 1] == 'M')) {
								builder.append((char) 0xc02);
								i++;
							} else
								builder.append((char) ((sn[i] & 0x7f) + 0xc00));
							break;
						case ')':
							builder.append((char) 0xc28);
							break;
						case '|':
							break;
						case '}':
							builder.append((char) 0xc4d);
							break;
						case 13:
							builder.append((char) 0xc0f);
							break;
						case 17:
							builder.append((char) 0xc05);
							break;
						case '4':
							builder.append((char) 0xc33);
							break;
						case ':':
						case '<':
						case 'I':
							break;
						case '@':
						case 'G':
							// These two keys land one below the plain offset: '@' 0x40 gives
							// 0xC3F, and 'G' 0x47 gives 0xC46.
							builder.append((char) ((sn[i] & 0x7f) - 1 + 0xc00));
							break;
						case 'E':
							builder.append((char) 0xc4d);
							builder.append((char) 0xc2f);
							builder.append((char) 0xc3e);
							break;
						case 'X':
							builder.append((char) 0xc15);
							break;
						case 'Y':
							builder.append((char) 0xc16);
							break;
						case 'Z':
							builder.append((char) 0xc17);
							break;
						case '[':
							builder.append((char) 0xc1c);
							break;
						case '\\':
							builder.append((char) 0xc21);
							break;
						case ']':
							builder.append((char) 0xc22);
							break;
						case '^':
							builder.append((char) 0xc2b);
							break;
						case '_':
							builder.append((char) 0xc2f);
							break;
						default:
							builder.append((char) ((sn[i] & 0x7f) + 0xc00));
						}
					}
				}
			}
			break;
		case 6: // Kannada
			{
				for(int i = 0; i < srcLength; i++) {
					if(sn[i] >= 0xc80 && sn[i] <= 0xcff) {
						builder.append(sn[i]);
					} else {
						switch(sn[i] & 0x7f) {
						case '(':
						case '#':
						case '.':
							// anusvara when followed by 'M' and not preceded by it
							if(i > 0 && sn[i - 1] != 'M' && (i < srcLength - 1 && sn[i + 1] == 'M')) {
								builder.append((char) 0xc82);
								i++;
							} else
								builder.append((char) ((sn[i] & 0x7f) + 0xc80));
							break;
						case ')':
							builder.append((char) 0xca8);
							break;
						case '|':
							break;
						case '}':
							builder.append((char) 0xccd);
							break;
						case 1:
							builder.append((char) 0xc82);
							break;
						case 13:
							builder.append((char) 0xc8f);
							break;
						case 17:
							builder.append((char) 0xc85);
							break;
						case '1':
							builder.append((char) 0xcb0);
							break;
						case '4':
							builder.append((char) 0xcb3);
							break;
						case ':':
						case 'I':
							break;
						case '@':
						case 'G':
							// '@' gives 0xCBF and 'G' gives 0xCC6, one below the default offset.
							builder.append((char) ((sn[i] & 0x7f) - 1 + 0xc80));
							break;
						case 'E':
							{
								builder.append((char) 0xccd);
								builder.append((char) 0xcaf);
								builder.append((char) 0xcbe);
								break;
							}
						case 'X':
							builder.append((char) 0xc95);
							break;
						case 'Y':
							builder.append((char) 0xc96);
							break;
						case 'Z':
							builder.append((char) 0xc97);
							break;
						case '[':
							builder.append((char) 0xc9c);
							break;
						case '\\':
							builder.append((char) 0xca1);
							break;
						case ']':
							builder.append((char) 0xca2);
							break;
						case '^':
							builder.append((char) 0xcab);
							break;
						case '_':
							builder.append((char) 0xcaf);
							break;
						default:
							builder.append((char) ((sn[i] & 0x7f) + 0xc80));
						}
					}
				}
			}
			break;
		case 7: // Oriya
			{
				for(int i = 0; i < srcLength; i++) {
					if(sn[i] >= 0xb00 && sn[i] <= 0xb7f) {
						builder.append(sn[i]);
					} else {
						switch(sn[i] & 0x7f) {
						case 1:
							builder.append((char) 0xb02);
							break;
						case 28:
							builder.append((char) 0xb2f);
							break;
						case ')':
							builder.append((char) 0xb28);
							break;
						case '/':
							// '/' maps to 0xB5F, outside the run that the default offset would
							// give (0xB2F).
							builder.append((char) 0xb5f);
							break;
						case '1':
							builder.append((char) 0xb30);
							break;
						case '4':
							builder.append((char) 0xb33);
							break;
						case ':':
							break;
						case '^':
							builder.append((char) 0xb2b);
							break;
						case 13:
							builder.append((char) 0xb06);
							break;
						case 14:
							builder.append((char) 0xb0f);
							break;
						case 17:
							builder.append((char) 0xb05);
							break;
						case 18:
							builder.append((char) 0xb13);
							break;
						case 'E':
							builder.append((char) 0xb4d);
							builder.append((char) 0xb2f);
							builder.append((char) 0xb3e);
							break;
						case 'F':
							builder.append((char) 0xb47);
							break;
						case 'I':
							builder.append((char) 0xb3e);
							break;
						case 'J':
							builder.append((char) 0xb4b);
							break;
						case '|':
							break;
						case '}':
							builder.append((char) 0xb4d);
							break;
						case 'X':
							builder.append((char) 0xb15);
							break;
						case 'Y':
							builder.append((char) 0xb16);
							break;
						case 'Z':
							builder.append((char) 0xb17);
							break;
						case '[':
							builder.append((char) 0xb1c);
							break;
						default:
							// Example: 0x15 + 0xB00 = 0xB15.
							builder.append((char) ((sn[i] & 0x7f) + 0xb00));
						}
					}
				}
			}
			break;
		case 8: // Bengali
			{
				for(int i = 0; i < srcLength; i++) {
					if(sn[i] >= 0x980 && sn[i] <= 0x9ff) {
						builder.append(sn[i]);
					} else {
						switch(sn[i] & 0x7f) {
						case 2:
							// nasal consonant chosen by the class of the following character
							if(i + 1 == srcLength) {
								builder.append('\u0982');
							} else {
								switch(sn[i + 1]) {
								case 0x15:
								case 0x16:
								case 0x17:
								case 0x18:
									builder.append('\u0999');
									break;
								case 0x1a:
								case 0x1b:
								case 0x1c:
								case 0x1d:
									builder.append('\u099e');
									break;
								case 0x1f:
								case ' ':
								case '!':
								case '"':
									builder.append('\u09a3');
									break;
								case '*':
								case '+':
								case ',':
								case '-':
									builder.append('\u09ae');
									break;
								default:
									builder.append('\u09a8');
									break;
								}
								builder.append('\u09cd');
							}
							break;
						case ')':
							builder.append('\u09a8');
							break;
						case '/':
							// At index 0, or right after a raw 'M', this gives 0x9AF; anywhere
							// else it gives 0x9DF.
							if(i == 0 || sn[i - 1] == 'M')
								builder.append('\u09af');
							else
								builder.append('\u09df');
							break;
						case '1':
							builder.append('\u09b0');
							break;
						case ':':
							break;
						case '^':
							builder.append('\u09ab');
							break;
						case 13:
						case 14:
							builder.append('\u098f');
							break;
						case 17:
							builder.append('\u0985');
							break;
						case 18:
							builder.append('\u0993');
							break;
						case 'E':
							// Only 0x9BE is emitted when i >= 3 and the two previous raw
							// characters are 'M' then '/'. Otherwise 0x9CD 0x9AF is emitted before
							// it. At i == 2 the prefix is always added.
							if(i <= 2 || sn[i - 2] != 'M' || sn[i - 1] != '/') {
								builder.append('\u09cd');
								builder.append('\u09af');
							}
							builder.append('\u09be');
							break;
						case 'F':
						case 'H':
							{
								builder.append('\u09c7');
								break;
							}
						case '|':
							builder.append('\u09be');
							break;
						case '}':
							break;
						case '3':
						case '4':
							builder.append('\u09b2');
							break;
						case '5':
							// The special branch below is reached only when i == 0, srcLength > 2
							// and sn[1] == 'M'. Every other position yields 0x9AC.
							if((i > 1 && sn[i - 1] == 'M') || i != 0 || srcLength <= 2 || sn[1] != 'M') {
								builder.append('\u09ac');
							} else if(srcLength > 2 && sn[2] == '9') {
								builder.append('\u09b9');
								builder.append('\u09cb');
								// The fourth input character selects an extra vowel; 0 stands in
								// when the input has only three characters.
								char next = srcLength > 3 ? sn[3] : 0;
								// Skips sn[1] and sn[2], which the 0x9B9 0x9CB pair has absorbed.
								// Each matched case below adds one more step to skip sn[3].
								i += 2;
								switch(next) {
								case '>':
									i++;
									builder.append('\u0986');
									break;
								case '?':
								case '@':
									i++;
									builder.append('\u0987');
									break;
								case 'A':
								case 'B':
									i++;
									// 'A' and 'B' are consumed but add nothing.
									break;
								case 'E':
									i++;
									builder.append('\u0985');
									break;
								case 'G':
									i++;
									builder.append('\u098f');
									break;
								case 'H':
									i++;
									builder.append('\u0990');
									break;
								case 'I':
									i++;
									builder.append('\u0986');
									builder.append('\u0981');
									break;
								case 'K':
									i++;
									builder.append('\u0993');
									break;
								case 'L':
									i++;
									builder.append('\u0994');
									break;
								// An unmatched fourth character is not skipped, so the next
								// iteration converts it normally.
								default:
									break;
								}
							} else {
								// Reached when i == 0 and sn[1] == 'M', but sn[2] is not '9'.
								builder.append('\u09ad');
							}
							break;
						case 'I':
						case 'J':
							break;
						case 'K':
							builder.append('\u09cb');
							break;
						case 'X':
							builder.append('\u0995');
							break;
						case 'Y':
							builder.append('\u0996');
							break;
						case 'Z':
							builder.append('\u0997');
							break;
						case '[':
							builder.append('\u099c');
							break;
						default:
							{
								builder.append((char) ((sn[i] & 0x7f) + 0x980));
							}
						}
					}
				}
			}
			break;
		case 9: // Bengali block (Assamese letters)
			{
				for(int i = 0; i < srcLength; i++) {
					if(sn[i] >= 0x980 && sn[i] <= 0x9ff) {
						builder.append(sn[i]);
					} else {
						switch(sn[i] & 0x7f) {
						case 2:
							// nasal consonant chosen by the class of the following character
							if(i + 1 == srcLength) {
								builder.append('\u0982');
							} else {
								switch(sn[i + 1]) {
								case 0x15:
								case 0x16:
								case 0x17:
								case 0x18:
									builder.append('\u0999');
									break;
								case 0x1a:
								case 0x1b:
								case 0x1c:
								case 0x1d:
									builder.append('\u099e');
									break;
								case 0x1f:
								case ' ':
								case '!':
								case '"':
									builder.append('\u09a3');
									break;
								case '*':
								case '+':
								case ',':
								case '-':
									builder.append('\u09ae');
									break;
								default:
									builder.append('\u09a8');
									break;
								}
								builder.append('\u09cd');
							}
							break;
						case ')':
							builder.append('\u09a8');
							break;
						case ':':
							break;
						case '^':
							builder.append('\u09ab');
							break;
						case 13:
						case 14:
							builder.append('\u098f');
							break;
						case 17:
							builder.append('\u0985');
							break;
						case 18:
							builder.append('\u0993');
							break;
						case 'E':
							if(i <= 2 || sn[i - 2] != 'M' || sn[i - 1] != '/') {
								builder.append('\u09cd');
								builder.append('\u09af');
							}
							builder.append('\u09be');
							break;
						case 'F':
						case 'H':
							{
								builder.append('\u09c7');
								break;
							}
						case '|':
							builder.append('\u09be');
							break;
						case '}':
							break;
						case '/':
							// The position rule here differs from selector 8: index 0 gives 0x9DF,
							// and only a previous raw 'M' gives 0x9AF.
							if(i == 0 || sn[i - 1] != 'M')
								builder.append('\u09df');
							else
								builder.append('\u09af');
							break;
						// '0' and '1' both map to 0x9F0, and '5' maps to 0x9F1 in this table.
						case '0':
						case '1':
							builder.append('\u09f0');
							break;
						case '3':
						case '4':
							builder.append('\u09b2');
							break;
						case '5':
							builder.append('\u09f1');
							break;
						case 'I':
						case 'J':
							break;
						case 'K':
							builder.append('\u09cb');
							break;
						case 'X':
							builder.append('\u0995');
							break;
						case 'Y':
							builder.append('\u0996');
							break;
						case 'Z':
							builder.append('\u0997');
							break;
						case '[':
							builder.append('\u099c');
							break;
						default:
							{
								builder.append((char) ((sn[i] & 0x7f) + 0x980));
							}
						}
					}
				}
			}
			break;
		case 10: // Devanagari
			{
				for(int i = 0; i < srcLength; i++) {
					// Same block as selector 0, but with fewer fixed keys: '1' and '3' fall
					// through to the offset here.
					if(sn[i] >= 0x900 && sn[i] <= 0x97f) {
						builder.append(sn[i]);
					} else {
						switch(sn[i] & 0x7f) {
						case 14:
							builder.append((char) 0x90f);
							break;
						case 18:
							builder.append((char) 0x913);
							break;
						case ')':
							builder.append((char) 0x928);
							break;
						case '4':
							builder.append((char) 0x932);
							break;
						case ':':
							break;
						case 'F':
							{
								builder.append((char) 0x947);
								break;
							}
						case 'J':
							builder.append((char) 0x94b);
							break;
						case '_':
							builder.append((char) 0x92f);
							break;
						case '}':
						case '|':
							break;
						default:
							{
								builder.append((char) ((sn[i] & 0x7f) + 0x900));
							}
						}
					}
				}
			}
			break;
		default:
			// Unknown selectors add 0x900 to the raw character with no block check and no masking.
			// For example, 'A' becomes 0x941, and an existing 0x915 becomes 0x1215.
			for(int i = 0; i < srcLength; i++)
				builder.append((char) (sn[i] + 0x900));
		}
		// Gurmukhi: rewrite consonant + virama (U+0A4D) sequences
		if(font == 2) {
			// Built up by string concatenation; it replaces the builder's contents as the returned
			// text.
			String temp = "";
			// Captured once; the builder is not modified in this loop, so it stays equal to
			// builder.length().
			int len = builder.length();
			for(int i = 0; i < builder.length(); i++) {
				// Only a character followed by a virama with at least one character after it is
				// rewritten. Other characters, including a trailing virama, are copied as they
				// are.
				if(i < builder.length() - 2 && builder.charAt(i + 1) == '\u0a4d')
					if(builder.charAt(i) == builder.charAt(i + 2)) {
						temp += '\u0a71';
						temp += builder.charAt(i);
						i += 2;
					} else if(builder.charAt(i + 2) == '\u0a2f') {
						// After consonant, virama, 0xA2F, the fourth character decides the form.
						// isSpecialRange tests only its low seven bits.
						if(i + 3 < len && IndicFontConverter.isSpecialRange(builder.charAt(i + 3))) {
							temp += builder.charAt(i);
							temp += '\u0a3f';
							// Subtracting 56 (0x38) moves a sign to another code: 0x0A3E - 0x38 =
							// 0x0A06. Here four characters are consumed.
							temp += (char) (builder.charAt(i + 3) - 56);
							i += 3;
						} else {
							temp += builder.charAt(i);
							temp += '\u0a3f';
							temp += '\u0a06';
							// Without a qualifying fourth character, the triple becomes consonant,
							// 0xA3F, 0xA06.
							i += 2;
						}
					} else {
						// Any other X, virama, Y triple drops the virama and keeps X and Y.
						temp += builder.charAt(i);
						temp += builder.charAt(i + 2);
						i += 2;
					}
				else
					temp += builder.charAt(i);
			}
			return temp.toCharArray();
		}
		// Path for every selector except 2; the builder's contents become a new array.
		return builder.toString().toCharArray();
	}
}
