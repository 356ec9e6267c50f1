/*
 * Builds and runs an on-screen keyboard for Indic scripts and English, shown in a PopupWindow over
 * an InputEditor. The constructor sizes rows and labels from the display density.
 * createPopupContent then takes the KeyboardState singleton's key grid, turns it into rows of
 * RevKey views through rebuildKeys, and puts a toolbar with the candidate strip and mode button
 * above them; showPopupWindow installs that content and sizes the window. Presses arrive through
 * onClick, onLongClick and onTouch, which rewrite the editor text around its cursor, let
 * KeyboardState update shift and layout state, refresh suggestions through updateCandidates, and
 * rebuild the rows when KeyboardState asks. Language, input mode and the shift cycle live in
 * static fields shared by every instance, with inputMode and langIndex saved to the default
 * SharedPreferences; attachEditor must run before any key handling, because every handler reads
 * the editor.
 */
package app.keyboard;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

import app.font.SuggestionEngine;
import com.reverie.customcomponent.RevKey;
import com.reverie.customcomponent.RevTextView;
import zf.InputEditor;

import java.util.ArrayList;

/**
 * Acts as the click, long-click and touch listener for every key it builds, for the popup keys and
 * for the candidate strip, so all input passes through the three handlers at the end of the class.
 */
public class IndicKeyboardView implements View.OnClickListener, View.OnLongClickListener, View.OnTouchListener {
    /**
     * Layout and shift state, taken from KeyboardState.getInstance() in createPopupContent; it
     * stays null until then, which onKeyCommitted checks for.
     */
    KeyboardState keyboard;
    /**
     * Current key grid as [row][column][codes]; the first code of a cell picks its kind: 0x191
     * shift, 0x192 space, 0x193 backspace, 0x194 enter, 0x195 mode key, 0xAA–0xAD conjunct
     * placeholders, anything else a plain label. Replaced on every rebuildKeys.
     */
    public static char[][][] keyChars;
    /**
     * Alternate codes with the same shape as keyChars, or null when the layout has none; each key
     * keeps its cell as alt text for the long-press popup.
     */
    public static char[][][] altKeyChars;
    Activity activity;
    private RelativeLayout rootLayout;

    InputEditor editor;
    private TableLayout [] rowTables;
    private LinearLayout altRow;
    private RevKey [][] keys;

    /**
     * Keyboard area passed to the constructor; each key is width/10 wide (space twice that) and
     * key and window heights are derived from height/density.
     */
    private int width, height;
    /**
     * Height of the toolbar that holds the candidate strip and mode button; also added to the
     * window height while candidates are on.
     */
    int rowHeight;
    /**
     * The mode button is enabled only while this is above 2.
     */
    int candidateThreshold = 4;
    /**
     * Preference key under which the last seen display height is stored; setInputMode and
     * showPopupWindow compare it with the current height to detect a rotation.
     */
    private String orientationKey = "orientaion";
    private int orientation = Configuration.ORIENTATION_PORTRAIT;
    
	/**
	 * True until the first click and again after attachEditor gets a different editor; while
	 * false, setInputMode ignores a repeat of the current language and createPopupContent reuses
	 * the content already shown.
	 */
	private boolean fresh = true;
    /**
     * cursorPos and wordStart bound the word being suggested for; selStart and bufLen describe
     * buffer while onTouch applies a candidate pick.
     */
    private int cursorPos = 0;
    private int selStart = 0;
    private int bufLen = 0;
    /**
     * Working copy of the editor text for onTouch; replaced by an array of bufLen+100 whenever the
     * text comes within 100 chars of its size.
     */
    private char [] buffer = new char[500];
    
    /**
     * isLarge is 0 only for the 160 and 120 dpi tiers, where the mode key label falls back to a
     * fixed size of 12.
     */
    private int keyTextSize, isLarge;
    private int labelSize;
    private int candHeight;
    
    public static int langIndex;
    static int selectedDrawable;
    static int popDrawable;
    
    private static int backspaceDrawable;
    private static int enterDrawable;
    private static int capsOnDrawable;
    private static int capsDrawable;
    private static int capsLockDrawable;
    private static int spaceDrawable;
    /**
     * Divisor applied to height: a key is height/(density*4) tall and the key area height/density,
     * so a smaller density gives taller keys.
     */
    private float density;

    SuggestionEngine suggester;
    private CandidateView candidateView;
    RevTextView modeButton;
    private ArrayList listeners;

    private int wordStart;
    /**
     * language picks the layout and suggestion script, 20 meaning English and 50 the numeric
     * layout; inputMode is 1 for native-script typing (languages 0–10), 0 for English, and 2 turns
     * on transliteration suggestions and space-commits in English. Both are static, shared by
     * every instance.
     */
    public static int language;
    public static int inputMode;
    
    private boolean candidatesOn = true;
    private boolean numericMode = false;
    private boolean noSuggest = false;
    
    /**
     * 0 none, 1 capitalise characters, 2 words, 3 sentences; taken from the editor's input type
     * flags in attachEditor and applied only to the English layout.
     */
    private int autoCapMode = 0;
    /**
     * Set for numeric layouts and toggled by the shift-lock keys; while set, long presses on any
     * key but 33 are refused and onTouch takes the simpler delete path.
     */
    boolean shiftLock = false;
    private boolean longPressLanguage = false;
    /**
     * Added once to each key height and four times to the window height; 6 on dense portrait
     * screens, otherwise 0.
     */
    int popupOffset = 0;
    
    /**
     * Raised by onClick during a rebuild so auto-capitalisation does not shift again after any key
     * but space.
     */
    private boolean suppressAutoCaps = false;
    private int savedHeight = -1;
	/**
	 * When set, the next release of the delete key only clears the flag instead of deleting.
	 */
	boolean skipBackspace = false;
    /**
     * Drives the 500 ms delay started when the delete key goes down; most handlers cancel its
     * message 0 so a pending delay from an earlier press does not fire after another action.
     */
    private DelayHandler handler = new DelayHandler(this);
    
	private boolean modeEnabled = true;
    boolean [] enabledSlots = new boolean [3];
    
    /**
     * The density switch picks keyTextSize, isLarge, density and labelSize; the rowHeight and
     * candHeight it sets are replaced right after it by values scaled from scaledDensity.
     */
    public IndicKeyboardView(Activity activity, int language, int width, int height) {
    	for(int k = 0; k < 3; k++) enabledSlots[k] = true;
    	
    	// Load defaults and check orientation
        this.activity = activity;
        fresh = true;
        // Runs before the measurements so that inputMode and langIndex are known when labels get
        // their per-language bonus below; fresh is true here, so it never returns early.
        this.setInputMode(language);
        this.width = width;
        this.height = height;
        
        rootLayout = new RelativeLayout(this.activity);
        rootLayout.setBackgroundColor(Color.WHITE);
        
        Display display = this.activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        
        // A display rotated by 90 or 270 degrees counts as landscape.
        int screenRot = display.getRotation();
        if(screenRot == Surface.ROTATION_90 || screenRot == Surface.ROTATION_270)
        	orientation = Configuration.ORIENTATION_LANDSCAPE;
        
        int displayDensityDpi = metrics.densityDpi;
        
        switch(displayDensityDpi){
        case 640:
        case 480:
            keyTextSize = 24;
            isLarge = 1;
            this.rowHeight = 60;
            this.candHeight = 32;
            this.density = 3;
            // labelSize is 24 when the screen is smaller than about 700x1280 or 1000x1300 in
            // either orientation, 28 when it reaches about 1300x2000, and 20 in between; for
            // example 1080x1920 fails every small test and the large test, and gets 20.
            if (this.height < 1280 && this.width < 700
            		|| this.height < 700 && this.width < 1280
	            	|| this.height < 1300 && this.width < 1000
	            	|| this.height < 1000 && this.width < 1300 ) {
            	this.labelSize = 24;
            } else if ((this.height >= 2000 || this.width >= 1300)
			       && (this.height >= 1300 || this.width >= 2000)) {
    	        this.labelSize = 28;
            } else {
    	        this.labelSize = 20;
			}
			break;
        case 320:
            keyTextSize = 24;
    		isLarge = 1;
            this.rowHeight = 60;
            this.candHeight = 32;
            this.density = 3;
            // labelSize is 28 only when no small-screen clause fails; for example 720x1280 fails
            // the third clause (neither 1300 tall nor 1000 wide) and gets 20, while 1440x2560 gets
            // 28.
            if((this.height >= 1280 || this.width >=700)
               		&& (this.height >= 700 || this.width >= 1280)
               		&& (this.height >= 1300 || this.width >= 1000)
               		&& (this.height >= 1000 || this.width >= 1300) ) {
    	        this.labelSize = 28;
            } else {
    	        this.labelSize = 20;
            }
        	break;
        case 240:
            keyTextSize = 18;
    		isLarge = 1;
            this.candHeight = 28;
            this.density = 3;
            // labelSize is 16 when one side is under 500 and the other under 900, else 20; 480x800
            // gives 16 and 600x1024 gives 20.
            if(this.height < 500 && this.width < 700
            		|| this.height < 700 && this.width < 500
            		|| this.height < 500 && this.width < 900
            		|| this.height < 900 && this.width < 500
            		) {
         		this.labelSize = 16;
            } else {
        		this.labelSize = 20;
            }
            this.rowHeight = 60;
            break;
        case 213:
            keyTextSize = 24;
    		isLarge = 1;
            this.rowHeight = 60;
            this.candHeight = 32;
            this.density = 3;
        	// Same size test as the 320 dpi tier, but the fallback label is 24 instead of 20.
        	if((this.height >= 1280 || this.width >= 700)
               && (this.height >= 700 || this.width >= 1280)
               && (this.height >= 1300 || this.width >= 1000)
	           && (this.height >= 1000 || this.width >= 1300)) {
	    		this.labelSize = 28;
            } else {
        		this.labelSize = 24;
            }
        	break;
        case 160:
        	keyTextSize = 18;
    		isLarge = 0;
    		this.rowHeight = 30;
    		this.candHeight = 20;
        	// Screens at least 350 by 500 in some orientation get density 3 and label 18; smaller
        	// ones such as 320x480 fail the second clause and get 2.5 and 16.
        	if ((this.height >= 350 || this.width >= 500)
               		&& (this.height >= 500 || this.width >= 350)) {
        		this.density = 3;
        		this.labelSize = 18;
            } else {
        		this.density = 2.5F;
        		this.labelSize = 16;
            }
        	break;
        case 120:
            keyTextSize = 18;
    		isLarge = 0;
            this.rowHeight = 30;
        	this.candHeight = 18;
        	this.density = 2.5F;
        	this.labelSize = 16;
        	break;
        default:
            keyTextSize = 18;
    		isLarge = 1;
            this.rowHeight = 40;
        	this.candHeight = 28;
        	this.density = 3;
        	this.labelSize = 16;
        	break;
        }
        
        // With scaledDensity 3 this gives rowHeight 84 and candHeight 60; in portrait the row then
        // grows by 12 to 96.
        this.rowHeight = (int) (28 * metrics.scaledDensity);
        this.candHeight = (int) (20 * metrics.scaledDensity);
        
        // taller rows when the height is larger than the width
        if(this.height > this.width)
        	this.rowHeight += 12;
        
        // Native-script mode adds 6 to the label for langIndex 5 and 6 and 4 for other indices;
        // every other mode adds 4. At 480 dpi, 1080x1920 and langIndex 6, that makes 20+6=26.
        if(inputMode == 1)
        {
        	switch(langIndex)
        	{
        	case 6: // Kannada
        	case 5: // Telugu
        		this.labelSize += 6;
        		break;
        	default:
        		this.labelSize += 4;
        		break;
        	}	
        }
        else
        {
    		this.labelSize += 4;        
        }
            
        // Landscape replaces the tier density with 2, so a 1080-tall keyboard gets 1080/8=135 px
        // keys, and no offset is added there or on 160 and 120 dpi screens.
        if (this.height < this.width) {
        	this.density = 2;
        	popupOffset = 0;
        } else if(displayDensityDpi == 160 || displayDensityDpi == 120) {
        	popupOffset = 0;
        } else {
        	popupOffset = 6;
        }
        
        // The main popup and the suggestion engine are created once per view and reused by every
        // later show.
        mainPopup = new PopupWindow(this.activity);
        suggester = new SuggestionEngine(activity);
        new LoadTask(this, (byte) 0).execute(new Void[0]);
        Resources resources = activity.getApplicationContext().getResources();
        String packageName = activity.getPackageName();
        // Drawables are looked up by resource name in the app package; getIdentifier gives 0 for a
        // name it cannot find.
        selectedDrawable = resources.getIdentifier("selected", "drawable", packageName);
        resources.getIdentifier("backg", "drawable", packageName);
        btnDrawable = resources.getIdentifier("btn", "drawable", packageName);
        spaceDrawable = resources.getIdentifier("btn_space", "drawable", packageName);
        modeDrawable = resources.getIdentifier("btn_mode", "drawable", packageName);
        popDrawable = resources.getIdentifier("btn_pop", "drawable", packageName);
        backspaceDrawable = resources.getIdentifier("backspace_new", "drawable", packageName);
        enterDrawable = resources.getIdentifier("enter_new", "drawable", packageName);
        capsOnDrawable = resources.getIdentifier("caps_on", "drawable", packageName);
        capsDrawable = resources.getIdentifier("caps", "drawable", packageName);
        capsLockDrawable = resources.getIdentifier("caps_on_lock", "drawable", packageName);
    }
    
    /**
     * Finds the run of same-script characters that ends at the cursor, asks the suggestion engine
     * for completions of it, stores them in candidateView.candidates, redraws the strip and
     * notifies listeners. The strip is created here when candidates are on and none exists yet.
     */
    final void updateCandidates() {
        if (candidatesOn && candidateView == null) {
        	candidateView = new CandidateView(activity);
        	candidateView.setId(99);
        	candidateView.setCandidateHeight(candHeight);
        	candidateView.setOnTouchListener(this);
        	candidateView.setCandidates(candidateView.candidates);
       	 	candidateView.invalidate();
        }
        if (!candidatesOn) return;
        // Mode 4 never shows suggestions.
        if (keyboard.mode == 4) {
        	candidateView.setCandidates(null);
        	return;
        }
        cursorPos = editor.getCursorPosition();
        wordStart = cursorPos;
        editor.hasComposingText();
        String textBeforeCur = editor.getText().toString();
        // With the cursor at 0 there is no word to complete, and the strip is cleared.
        if (cursorPos == 0) {
        	candidateView.setCandidates(null);
        	candidateView.invalidate();
        	return;
        }
        // Each language moves wordStart back while the previous char lies in its Unicode range
        // (this one also accepts 0x200C) and stops at 0. Example: two Latin chars followed by
        // three chars in 0900–097F, cursor at the end, gives cursorPos 5 and wordStart 2.
        if (language == 0 && cursorPos > 0) { // hindi
			if ((textBeforeCur.charAt(cursorPos - 1) >= 0x0900 && textBeforeCur.charAt(cursorPos - 1) <= 0x097f) 
					|| textBeforeCur.charAt(cursorPos - 1) == 0x200C) {
				while ((textBeforeCur.charAt(wordStart - 1) >= 0x0900 && textBeforeCur.charAt(wordStart - 1) <= 0x097f)
						|| textBeforeCur.charAt(wordStart - 1) == 0x200C)
					if (--wordStart == 0)
						break;
			}
		} else if (language == 1) { // gujarati
			if (textBeforeCur.charAt(cursorPos - 1) >= 0x0a80 && textBeforeCur.charAt(cursorPos - 1) <= 0x0aff) {
				while (textBeforeCur.charAt(wordStart - 1) >= 0x0a80 && textBeforeCur.charAt(wordStart - 1) <= 0x0aff) {
					if (--wordStart == 0)
						break;
				}
			}
		} else if (language == 2) { // gurmukhi
			if (textBeforeCur.charAt(cursorPos - 1) >= 0x0a00 && textBeforeCur.charAt(cursorPos - 1) <= 0x0a7f) {
				while (textBeforeCur.charAt(wordStart - 1) >= 0x0a00	&& textBeforeCur.charAt(wordStart - 1) <= 0x0a7f)
					if (--wordStart == 0)
						break;
			}
		} else if (language == 4) { // tamil
			if (textBeforeCur.charAt(cursorPos - 1) >= 0x0b80 && textBeforeCur.charAt(cursorPos - 1) <= 0x0bff) {
				while (textBeforeCur.charAt(wordStart - 1) >= 0x0b80 && textBeforeCur.charAt(wordStart - 1) <= 0x0bff) {
					if (--wordStart == 0)
						break;
				}
			}
		} else if (language == 3) { // malayalam
			if (textBeforeCur.charAt(cursorPos - 1) >= 0x0d00 && textBeforeCur.charAt(cursorPos - 1) <= 0x0d7f) {
				while (textBeforeCur.charAt(wordStart - 1) >= 0x0d00 && textBeforeCur.charAt(wordStart - 1) <= 0x0d7f) {
					if (--wordStart == 0)
						break;
				}
			}
		} else if (language == 6) { // kannada
			if (textBeforeCur.charAt(cursorPos - 1) >= 0x0c80 && textBeforeCur.charAt(cursorPos - 1) <= 0x0cff) {
				while (textBeforeCur.charAt(wordStart - 1) >= 0x0c80 && textBeforeCur.charAt(wordStart - 1) <= 0x0cff) {
					if (--wordStart == 0)
						break;
				}
			}
		} else if (language == 5) { // telugu
			if (textBeforeCur.charAt(cursorPos - 1) >= 0x0c00 && textBeforeCur.charAt(cursorPos - 1) <= 0x0c7f) {
				while (textBeforeCur.charAt(wordStart - 1) >= 0x0c00 && textBeforeCur.charAt(wordStart - 1) <= 0x0c7f) {
					if (--wordStart == 0)
						break;
				}
			}
		} else if (language == 10) { // marathi
				// Code 10 uses the same 0900–097F range as code 0 but without the 0x200C
				// allowance; codes 8 and 9 both use 0980–09FF.
				if (cursorPos > 0) {
					if (textBeforeCur.charAt(cursorPos - 1) >= 0x0900 && textBeforeCur.charAt(cursorPos - 1) <= 0x097f) {
						while (textBeforeCur.charAt(wordStart - 1) >= 0x0900 && textBeforeCur.charAt(wordStart - 1) <= 0x097f)
							if (--wordStart == 0)
								break;
				
					}
				}
		} else if (language == 8) { // bengali
			if (cursorPos > 0) {
				if (textBeforeCur.charAt(cursorPos - 1) >= 0x0980 && textBeforeCur.charAt(cursorPos - 1) <= 0x09ff) {
					while (textBeforeCur.charAt(wordStart - 1) >= 0x0980 && textBeforeCur.charAt(wordStart - 1) <= 0x09ff)
						if (--wordStart == 0)
							break;
			
				}
			}
		} else if (language == 9) { // assamese
			if (cursorPos > 0) {
				if (textBeforeCur.charAt(cursorPos - 1) >= 0x0980 && textBeforeCur.charAt(cursorPos - 1) <= 0x09ff) {
					while (textBeforeCur.charAt(wordStart - 1) >= 0x0980 && textBeforeCur.charAt(wordStart - 1) <= 0x09ff)
						if (--wordStart == 0)
							break;
			
				}
			}
		} else if (language == 20) { // english
			// Only ASCII letters count as part of an English word; digits, apostrophes and hyphens
			// end it.
			if (cursorPos > 0) {
				if ((textBeforeCur.charAt(cursorPos - 1) >= 'A' && textBeforeCur.charAt(cursorPos - 1) <= 'Z')
						|| (textBeforeCur.charAt(cursorPos - 1) >= 'a' && textBeforeCur.charAt(cursorPos - 1) <= 'z')) {
					while ((textBeforeCur.charAt(wordStart - 1) >= 'A' && textBeforeCur.charAt(wordStart - 1) <= 'Z')
							|| (textBeforeCur.charAt(wordStart - 1) >= 'a' && textBeforeCur.charAt(wordStart - 1) <= 'z'))
						if (--wordStart == 0)
							break;
				}
			}
		} else {
			// Codes not listed above, 7 among them, never get suggestions.
			candidateView.setCandidates(null);
        	candidateView.invalidate();
			return;
		}
		// The char before the cursor is outside the range, so there is no word and the strip is
		// cleared.
		if (wordStart == cursorPos) {
			candidateView.setCandidates(null);
			candidateView.invalidate();
			return;
		}

        char [] targetString = new  char [cursorPos - wordStart];
		for (int i = 0; i < cursorPos - wordStart; i++) {
			targetString[i] = editor.getText().charAt(wordStart + i);
		}
       	if(language==20)
       	{
       		// Input mode 2 transliterates the typed Latin word into langIndex's script: entry 0 is
       		// the word itself, and up to 10 non-empty results follow, each skipped if already
       		// listed, so at most 11 entries.
       		if(inputMode==2)
       		{
       			String[] results = suggester.transliterate(new String(targetString), toSuggesterLang(langIndex), 1, 0,10);
       			candidateView.candidates = new ArrayList();
       			candidateView.candidates.add(new String(targetString));
       			if (results != null) {
       				for(int i=0;i<Math.min(results.length,10);i++){
       					String result = results[i];
       					if(result!=null && result.length() >0)
       					{
       						boolean exists = false;
       						for(int j =0;j<candidateView.candidates.size();j++)
       						{
       							if(((String)candidateView.candidates.get(j)).equals(results[i]))
       							{
       								exists = true;
       								break;
       							}
       						}
       						if(!exists)
       							candidateView.candidates.add(results[i]);
       					}
       				}
       			}
       		}
            else
           	{
            	// Plain English completions; while cycleCount is 2 each one is upper-cased to
            	// match the locked shift. A null result leaves candidates null rather than empty.
            	suggester.loadEnglish();
        		String[] results = suggester.suggestEnglish(new String(targetString),10);
        		candidateView.candidates = new ArrayList();
            if (results != null) {

                for(int i=0;i<Math.min(results.length,10);i++){
                	String result = results[i];
                    if (result != null) {
                    	if(KeyboardState.cycleCount==2)
                    		candidateView.candidates.add(result.toUpperCase());
                        else
                        	candidateView.candidates.add(result);
                    }
                }
            }
            else {
                candidateView.candidates = null;
            }

           	}
       	}
       	else if(language!=20)
        {
            // Other languages: entry 0 is the typed word, followed by up to 10 non-null results
            // from the engine.
            suggester.setLanguage(toSuggesterLang(language));
            String[] results = suggester.suggest(new String(targetString),10, language);
            candidateView.candidates = new ArrayList();
            candidateView.candidates.add(new String(targetString));
            if (results != null) {

                for(int i=0;i<Math.min(results.length,10);i++){
                	String result = results[i];
                    if (result != null) {
                        candidateView.candidates.add(result);
                    }
                }
            }
        }
        else
        {
        	candidateView.candidates = null;
        }

        candidateView.setCandidates(candidateView.candidates);
		candidateView.invalidate();
       	notifyCandidateListeners();
	}
    /**
     * Deletes buffer[selStart-1] by moving buffer[selStart..bufLen-1] one slot left and zeroing
     * the old last slot; the caller then decrements bufLen and selStart. Example: "abc" with
     * bufLen 3 and selStart 2 becomes "ac" followed by 0.
     */
    private void removeBufferChar() {
    	int i;
		for (i = selStart; i < bufLen; i++) {
			buffer[i - 1] = buffer[i];
		}
		i--;
		buffer[i] = 0;
	}
    /**
     * Deletes one char before the cursor, or the selected range, by rebuilding the whole text and
     * handing it to the editor with a new cursor position.
     */
    final void deleteBackward() {
    	String stringBefore = editor.getText().toString();
    	int cp = editor.getCursorPosition();
    	int selStart = editor.getSelectionStart();
    	int selEnd = editor.getSelectionEnd();
    	
    	if(selStart == selEnd) {
    		if (stringBefore.length() > 0 && cp > 0) {
    			editor.commitText("");
    			// Both branches drop the char at cp-1; the end-of-text branch only avoids an empty
    			// tail. Example: "abcd" with cp 2 becomes "acd" with the cursor at 1.
    			if(stringBefore.length()!=cp) {
    				editor.replaceText(stringBefore.substring(0, cp-1) +
        				stringBefore.substring(cp), cp - 1);
    			}
    			else {
    				editor.replaceText(stringBefore.substring(0, stringBefore.length() - 1), cp - 1);
    			}
    		}
    	}
    	else { // selected text
    		// A selection is cut out and the cursor moves back by its length: "abcdef", selected
    		// 1..4 with cp 4, becomes "aef" with the cursor at 1.
    		editor.replaceText(stringBefore.substring(0, selStart) +
    				stringBefore.substring(selEnd),
    				cp - (selEnd - selStart));
    	}
	}
    
	/**
	 * Opens a gap at selStart by moving buffer[selStart..bufLen-1] one slot right; the caller
	 * writes buffer[selStart] and increments bufLen. Needs bufLen to be below buffer.length.
	 */
	private void shiftBufferRight() {
		for (int i = bufLen-1; i >= selStart; i--) {
			buffer[i + 1] = buffer[i];
		}
	}  
    boolean popupShowing;
    

    private static int btnDrawable;
    
    private static int modeDrawable;

	LanguageDialog languageDialog;
	
	/**
	 * Labels and values pair by index, so the two arrays must keep the same length and order; the
	 * click listener maps the chosen row to its value, e.g. row 3 (Odia) gives 7 and the last row
	 * gives 20 for English.
	 */
	private void showLanguageDialog(){
		String[] languageStrings = new String []{
					 "\u0939\u093F\u0928\u094D\u0926\u0940(Hindi)"
					,"\u0A97\u0AC1\u0A9C\u0AB0\u0ABE\u0AA4\u0AC0(Gujarati)",
					"\u0a2a\u0a70\u0a1c\u0a3e\u0a2c\u0a40(Punjabi)",
					"\u0B13\u0B21\u0B3C\u0B3F\u0B06(Odia)"
					,"\u0D2E\u0D32\u0D2F\u0D3E\u0D33\u0D02(Malayalam)"
					,"\u0BA4\u0BAE\u0BBF\u0BB4\u0BCD(Tamil)"
					,"\u0C95\u0CA8\u0CCD\u0CA8\u0CA1 (Kannada)"
					,"\u0C24\u0C46\u0C32\u0C41\u0C17\u0C41 (Telugu)"
					, "\u092E\u0930\u093E\u0920\u0940 (Marathi)"
					,"\u0985\u09B8\u09AE\u09C0\u09DF\u09BE(Assamese)"
					, "\u09AC\u09BE\u0982\u09B2\u09BE(Bengali)"
					,"English"
				};
		int []  languageValues  =   new int[] {
								 0
								,1
								,2
								,7
								,3
								,4
								,6
								,5
								,10
								,9
								,8
								,20
							};
	 
 		ListView listView = new ListView(activity);
 		listView.setAdapter(null);
 		listView.setAdapter(new LanguageAdapter(this, activity, languageStrings,languageValues));
 		languageDialog = new LanguageDialog(activity, listView);
 		listView.setOnItemClickListener(new LanguageClickListener(this, languageValues, languageStrings));
 		languageDialog.setTitle("Select Language");
 		// After the orientation branch, width and height both end as WRAP_CONTENT, so the dialog
 		// takes the size of its list, with the app behind it dimmed by 0.1.
 		WindowManager.LayoutParams mParams = new WindowManager.LayoutParams();
 		mParams.copyFrom(languageDialog.getWindow().getAttributes());
 		mParams.width = activity.getWindowManager().getDefaultDisplay().getWidth()/2;
 		if(activity.getWindowManager().getDefaultDisplay().getHeight()>activity.getWindowManager().getDefaultDisplay().getWidth())
 		{
 			mParams.height = activity.getWindowManager().getDefaultDisplay().getHeight()/4;
 			mParams.width = (activity.getWindowManager().getDefaultDisplay().getWidth()*2)/3;
 		}
 		else
 		{
 			mParams.height = activity.getWindowManager().getDefaultDisplay().getHeight()/2;
 			mParams.width = activity.getWindowManager().getDefaultDisplay().getWidth()/2;
 		}
 		mParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
 		mParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
 		mParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
 		mParams.dimAmount = 0.1f;
 		
 		languageDialog.getWindow().setAttributes(mParams);
 		languageDialog.show();
 		
	}
	
	/**
	 * The sequence that the 0xAD placeholder stands for in the current langIndex, used for key
	 * labels and popup keys; 7 and unknown indices give an empty string, so the key has no label.
	 */
	private static String getTrConjunct() {
    	switch(langIndex) {
    	case 0:
    		return "\u0924\u094D\u0930";
    	case 1:
    		return "\u0AA4\u0ACD\u0AB0";
    	case 2:
    		return "\u0A24\u0A4D\u0A30";
    	case 3:
    		return "\u0D24\u0D4D\u0D30";
    	case 4:
    		return "\u0BA4\u0BCD\u0BB0";
    	case 5:
    		return "\u0C24\u0C4D\u0C30";
    	case 6:
    		return "\u0CA4\u0CCD\u0CB0";
    	case 8:
    		return new String (new char [] {0x09a4, 0x09cd, 0x09b0});
    	case 9:
    		return new String (new char [] {0x09a4, 0x09cd, 0x09f0});
    	case 10:
    		return "\u0924\u094D\u0930";
    	default: return "";
    	}
    }
    
    /**
     * The sequence for the 0xAC placeholder; 8 and 9 share the same chars, and 7 or unknown
     * indices give an empty string.
     */
    private static String getJnaConjunct() {
    	switch(langIndex) {
    	case 0:
    		return "\u091C\u094D\u091E";
    	case 1:
    		return "\u0A9C\u0ACD\u0A9E";
    	case 2:
    		return "\u0A1C\u0A4D\u0A1E";
    	case 3:
    		return "\u0D1C\u0D4D\u0D1E";
    	case 4:
    		return "\u0B9C\u0BCD\u0B9E";
    	case 5:
    		return "\u0C1C\u0C4D\u0C1E";
    	case 6:
    		return "\u0C9C\u0CCD\u0C9E";
    	case 8:
    		return new String (new char [] {0x099c, 0x09cd, 0x099e});
    	case 9:
    		return new String (new char [] {0x099c, 0x09cd, 0x099e});
    	case 10:
    		return "\u091C\u094D\u091E";
    	default: return "";
    	}
    }
    
    /**
     * The sequence for the 0xAB placeholder; 8 and 9 differ only in their last char, and 7 or
     * unknown indices give an empty string.
     */
    private static String getShraConjunct() {
    	switch(langIndex) {
    	case 0:
    		return "\u0936\u094D\u0930";
    	case 1:
    		return "\u0AB6\u0ACD\u0AB0";
    	case 2:
    		return "\u0A36\u0A4D\u0A30";
    	case 3:
    		return "\u0D36\u0D4D\u0D30";
    	case 4:
    		return "\u0BB6\u0BCD\u0BB0";
    	case 5:
    		return "\u0C36\u0C4D\u0C30";
    	case 6:
    		return "\u0CB6\u0CCD\u0CB0";
    	case 8:
    		return new String (new char [] {0x09b6, 0x09cd, 0x09b0});
    	case 9:
    		return new String (new char [] {0x09b6, 0x09cd, 0x09f0});
    	case 10:
    		return "\u0936\u094D\u0930";
    	default: return "";
    	}
    }
    
    /**
     * 0, 10 and any unlisted index, 7 included, fall back to 0x094D, and 8 and 9 share 0x09CD;
     * onClick compares typed output with this char to decide when to append 0x200C.
     */
    private static char getHalantChar() {
    	switch(langIndex) {
    	case 1:
    		return 0xacd;
    	case 2:
    		return 0xa4d;
    	case 3:
    		return 0xd4d;
    	case 4:
    		return 0xbcd;
    	case 5:
    		return 0xc4d;
    	case 6:
    		return 0xccd;
    	case 8:
    	case 9:
    		return 0x9cd;
    	default: 
    		return 0x94D;
    	}
    }
    
    /**
     * Label for the space key and mode button in input mode 2, chosen by langIndex; null outside
     * 0–10, so callers that call toString on it need a valid index.
     */
    static CharSequence getAutoCapLabel() {
    	switch(langIndex) {
    	case 0:
    		return "A\u2794\u0905";
    	case 1:
    		return "A\u2794\u0A85";
    	case 2:
    		return "A\u2794\u0A05";
    	case 3:
    		return "A\u2794\u0D05";
    	case 4:
    		return "A\u2794\u0B85";
    	case 5:
    		return "A\u2794\u0C05";
    	case 6:
    		return "A\u2794\u0C85";
    	case 7:
    		return "A\u2794\u0B05";
    	case 8:
    	case 9:
    		return "A\u2794\u0985";
    	case 10:
    		return "A\u2794\u0905";
    	default: return null;
    	}
    }
    

	// Splits the alternate characters of a key into the labels of the popup keys
	private String[] splitKeyCodes(char[] array2){
		// Zero codes act as separators and are skipped.
		ArrayList<String> alKeyCode = new ArrayList<String>();
		int cwLen = array2.length;
		char [] tmpCharArray = new char [cwLen];
		for(int i = 0; i < cwLen; i++) {
			if(array2[i] == 0)
				continue;
			tmpCharArray[0] = array2[i];
			int j = 1;
			// For language 20 and the numeric layout 50 each non-zero code becomes its own label;
			// other languages join each run of non-zero codes into one label. Example: {a, b, 0,
			// c} gives "ab","c" for an Indic layout but "a","b","c" for English.
			if(!(language==20 || language==50))
				while (i + 1 < cwLen && array2[i + 1] != 0)
					tmpCharArray[j++] = array2[++i];
			String key ;
			// A single placeholder code from 0xAA to 0xAD becomes the matching conjunct string for
			// the current langIndex.
			if (j == 1 && tmpCharArray[0] == 0xad)
				key = getTrConjunct ();
			else if (j == 1 && tmpCharArray[0] == 0xac)
				key = getJnaConjunct ();
			else if (j == 1 && tmpCharArray[0] == 0xaa)
				key = getKshaConjunct();
			else if (j == 1 && tmpCharArray[0] == 0xab)
				key = getShraConjunct();
			else
				key = new String (tmpCharArray, 0, j);
			alKeyCode.add(key);
		}
		String [] array = new String[alKeyCode.size()];
		for(int i=0; i < alKeyCode.size(); i++){
			array[i]=alKeyCode.get(i);
		}
		return array;
	}
	
	/**
	 * Passes a code and the char before the cursor to KeyboardState for every layout but English,
	 * then rebuilds the rows when KeyboardState asks; 65535 is sent after the layout is created
	 * and after a candidate pick.
	 */
	final void onKeyCommitted(int code) {
		if (keyboard == null) return;
		
		if (language != 20) keyboard.processKey(code,
				editor.getCharBeforeCursor());
		if (keyboard.needsRebuild()) {
			removeKeyRows();
			rebuildKeys();
    	}
    }
	
	   /**
	    * 1–6 and 8–10 pass through unchanged; 0, 7, 20 and any other code map to 0.
	    */
	   static int toSuggesterLang(int lan) {
	    	switch(lan)
	    	{
	    	case 1:
	    		return 1;
	    	case 2:
	    		return 2;
	    	case 3:
	    		return 3;
	    	case 4:
	    		return 4;
	    	case 5:
	    		return 5;
	    	case 6:
	    		return 6;
			case 8:
	    		return 8;
			case 9:
	    		return 9;
	    	case 10:
	            return 10;
	    	default:
	    		return 0;
	    	}
	    }
	
		/**
		 * In input mode 2 the listeners get langIndex's engine code, since suggestions are
		 * transliterated into that script; otherwise the layout language's code. Nothing is sent
		 * while listeners is null or candidates are off.
		 */
		private void notifyCandidateListeners(){
			int tempLan = inputMode == 2 ?
					langIndex : language;
			int lan = toSuggesterLang(tempLan);
		if(listeners!=null&&candidatesOn){
				for(int i =0;i<listeners.size();i++){
					((CandidateListener)listeners.get(i)).onCandidatesChanged(lan, candidateView.candidates);
				}
			}
		}

	/**
	 * Applies English auto-capitalisation, then builds one TableLayout per row of KeyboardState's
	 * grid, sets each key's label, listeners, size and id, and stacks the rows into rootLayout
	 * from the bottom up. removeKeyRows must run first or the old rows stay in the layout.
	 */
	final void rebuildKeys() {
		if (autoCapMode > 0 && language == 20) {
			String text = editor.getText().toString();
			int cp = editor.getCursorPosition();
			// Caps-characters mode shifts with cycleCount 2, the same value the shift key shows as
			// locked.
			if (autoCapMode == 1) {
				if (!suppressAutoCaps) {
					keyboard.setShifted(true);
					KeyboardState.cycleCount = 2;
				}
			} else if (autoCapMode == 2) {
				// Caps-words mode shifts at the start of the text or right after a space.
				if (!suppressAutoCaps && (cp == 0 || text.charAt(cp - 1) == ' ')) {
					keyboard.setShifted(true);
					KeyboardState.cycleCount = 1;
				}
			} else if (autoCapMode == 3 && !suppressAutoCaps) {
				// Caps-sentences: the cursor must follow a space, and skipping further spaces back
				// must reach a '.' or the start of the text. "Hi.  " shifts, "Hi " does not, and
				// an empty field always shifts.
				if (cp != 0) {
					int pos = cp - 1;
					if (text.charAt(pos) == ' ') {
						// a sentence starts after a period or at the start of the text
						boolean sentenceStart = true;
						while (pos > 0) {
							char ch = text.charAt(pos - 1);
							if (ch == ' ') {
								pos--;
								continue;
							}
							if (ch != '.')
								sentenceStart = false;
							break;
						}
						if (sentenceStart) {
							keyboard.setShifted(true);
							KeyboardState.cycleCount = 1;
						}
					}
				} else {
					keyboard.setShifted(true);
					KeyboardState.cycleCount = 1;
				}
			}
		} else if (autoCapMode == 0 && language == 20 && !suppressAutoCaps) {
			keyboard.setShifted(false);
			KeyboardState.cycleCount = 0;
		}
		// keyId runs across all rows, so the fixed ids this class tests (17, 20, 27–30, 33) depend
		// on the layout's cell order.
		keyChars = keyboard.getKeys();
		altKeyChars = keyboard.getAltKeys();
		int rowCount = keyChars.length;
		keys = new RevKey[rowCount][];
		rowTables = new TableLayout[rowCount];
		TableRow.LayoutParams rowParams = new TableRow.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		int keyId = 0;
		for (int row = 0; row < rowCount; row++) {
			rowTables[row] = new TableLayout(this.activity);
			rowTables[row].setId(row);
			rowTables[row].setStretchAllColumns(true);
			ViewGroup tableRow = new TableRow(this.activity);
			int colCount = keyChars[row].length;
			keys[row] = new RevKey[colCount];
			for (int col = 0; col < colCount; col++) {
				RevKey key = new RevKey(this.activity, langIndex);
				keys[row][col] = key;
				key.setGravity(Gravity.CENTER);
				key.setSingleLine(true);
				key.setBackgroundResource(btnDrawable);
				if (altKeyChars != null) {
					key.setAltText(altKeyChars[row][col]);
				}
				if (keyChars[row][col].length != 0) {
					// In mode 4 key 20 gets no listener, key 29 only the touch listener, key 33
					// click and long click, and every other key click only.
					if (keyboard.mode == 4) {
						if (keyId != 29 && keyId != 33) {
							if (keyId != 20) {
								key.setTextColor(Color.WHITE);
								key.setOnClickListener(this);
							}
						} else {
							if (keyId == 29) {
								key.setOnTouchListener(this);
							}
							if (keyId == 33) {
								key.setOnClickListener(this);
								key.setOnLongClickListener(this);
							}
							key.setTextColor(Color.WHITE);
						}
					} else if (keyId == 29 && language != 20 || keyId == 27 && language == 20) {
						key.setOnTouchListener(this);
						key.setTextColor(Color.WHITE);
					} else if ((keyId != 30 || language == 20) && (keyId != 28 || language != 20)) {
						key.setTextColor(Color.WHITE);
						key.setOnClickListener(this);
						key.setOnLongClickListener(this);
					} else {
						key.setOnClickListener(this);
						key.setTextColor(Color.WHITE);
					}
					char[] keyCode = keyChars[row][col];
					char first = keyCode[0];
					// The mode key label comes from KeyboardState and is drawn in the accent green
					// used by the mode button.
					if (first == '\u0195') { // mode key
						key.setText(keyboard.getModeKeyLabel());
						key.setTextColor(0xff32da7b);
					} else if (first == '\u0193') { // backspace key
						key.setDrawable(backspaceDrawable);
					} else if (first == '\u0194') { // enter key
						key.setDrawable(enterDrawable);
					} else if (first == '\u0191') { // shift key
						// cycleCount 0 shows capsOnDrawable, 1 shows capsDrawable and any other
						// value capsLockDrawable; the two inputMode branches pick the same way,
						// and mode 4 always shows capsOnDrawable.
						int capsDrawableId;
						if (keyboard.mode != 4) {
							if (inputMode != 1) {
								if (KeyboardState.cycleCount == 0) {
									capsDrawableId = capsOnDrawable;
								} else if (KeyboardState.cycleCount != 1) {
									capsDrawableId = capsLockDrawable;
								} else {
									capsDrawableId = capsDrawable;
								}
							} else {
								if (KeyboardState.cycleCount == 0) {
									capsDrawableId = capsOnDrawable;
								} else if (KeyboardState.cycleCount != 1) {
									capsDrawableId = capsLockDrawable;
								} else {
									capsDrawableId = capsDrawable;
								}
							}
						} else {
							capsDrawableId = capsOnDrawable;
						}
						key.setDrawable(capsDrawableId);
					} else if (first == '\u0192') { // space key
						key.setTextColor(Color.WHITE);
						String label;
						// The space key names the active layout: "English" in mode 0, the
						// native-script name of language in mode 1 (empty for unknown codes), and
						// the auto-cap label in mode 2.
						if (inputMode == 0) {
							label = "English";
						} else if (inputMode == 1) {
							if (language == 0) {
								label = "\u0939\u093f\u0902\u0926\u0940";
							} else if (language == 1) {
								label = "\u0a97\u0ac1\u0a9c\u0ab0\u0abe\u0aa4\u0ac0";
							} else if (language == 4) {
								label = "\u0ba4\u0bae\u0bbf\u0bb4\u0bcd";
							} else if (language == 2) {
								label = "\u0a2a\u0a70\u0a1c\u0a3e\u0a2c\u0a40";
							} else if (language == 3) {
								label = "\u0d2e\u0d32\u0d2f\u0d3e\u0d33\u0d02";
							} else if (language == 6) {
								label = "\u0c95\u0ca8\u0ccd\u0ca8\u0ca1";
							} else if (language == 5) {
								label = "\u0c24\u0c46\u0c32\u0c41\u0c17\u0c41";
							} else if (language == 10) {
								label = "\u092e\u0930\u093e\u0920\u0940";
							} else if (language == 8) {
								label = "\u09ac\u09be\u0982\u09b2\u09be";
							} else if (language == 9) {
								label = "\u0985\u09b8\u09ae\u09c0\u09df\u09be";
							} else if (language == 7) {
								label = "\u0b13\u0b21\u0b3c\u0b3f\u0b06";
							} else {
								label = "";
							}
						} else if (inputMode == 2) {
							label = getAutoCapLabel().toString();
						} else {
							label = "";
						}
						key.setText(label);
						key.setBackgroundResource(spaceDrawable);
					} else if (first == '\u00ac') {
						key.setText(getJnaConjunct());
						key.setId(172);
					} else if (first == '\u00ab') {
						key.setText(getShraConjunct());
						key.setId(171);
					} else if (first == '\u00aa') {
						key.setText(getKshaConjunct());
						key.setId(170);
					} else if (first == '\u00ad') {
						key.setText(getTrConjunct());
						key.setId(173);
					} else if (keyCode.length > 0) {
						// On Tamil layout page 1, consonant keys show 0x0BCD after the consonant.
						String label = language == 4 && keyboard.getLayoutPage() == 1 && keyboard.isConsonant(first)
								? String.valueOf(keyChars[row][col][0]) + '\u0bcd'
								: String.valueOf(keyChars[row][col][0]);
						key.setText(label);
					}
					char[] sizeCode = keyChars[row][col];
					// A mode key on a small-density screen (isLarge 0) gets a fixed size of 12.
					// Otherwise a "123" mode label is labelSize-8, other mode labels -12 (-14 for
					// language 3), the space label -10 in English and else -6 (-8 for language 3),
					// and ordinary keys take KeyboardState's size.
					if (sizeCode.length <= 0 || sizeCode[0] != '\u0195' || this.isLarge != 0) {
						char sizeChar = sizeCode[0];
						if (sizeChar == '\u0195') {
							if (key.getText().equals("123")) {
								key.setTextSize(this.labelSize - 8);
							} else if (language != 3) {
								key.setTextSize(this.labelSize - 12);
							} else {
								key.setTextSize(this.labelSize - 14);
							}
						} else if (sizeChar == '\u0192' && inputMode == 0) {
							key.setTextSize(this.labelSize - 10);
						} else if (sizeChar != '\u0192') {
							key.setTextSize(keyboard.getKeyTextSize(language, this.labelSize, row, col));
						} else if (language != 3) {
							key.setTextSize(this.labelSize - 6);
						} else {
							key.setTextSize(this.labelSize - 8);
						}
					} else {
						key.setTextSize(12.0F);
					}
				}
				// Conjunct keys keep their 170–173 ids and empty cells keep the default id; every
				// other key gets the running keyId.
				char[] idCode = keyChars[row][col];
				char idChar;
				if (idCode.length > 0 && (idChar = idCode[0]) != '\u00ac' && idChar != '\u00ab' && idChar != '\u00aa' && idChar != '\u00ad') {
					key.setId(keyId);
				}
				keyId++;
				// Numeric fields disable row 3 entirely and rows 1 and 2 except keys 17 and 29,
				// and key 29 gets the touch-driven delete.
				if (numericMode) {
					if (keyId - 1 == 29) {
						key.setOnTouchListener(this);
					}
					if (row == 1 && key.getId() != 17 || row == 3) {
						key.setEnabled(false);
					}
					if (row == 2 && key.getId() != 29) {
						key.setEnabled(false);
					}
				}
				if (shiftLock && keyId - 1 == 29) {
					key.setOnTouchListener(this);
				}
				key.setPadding(5, 0, 5, 0);
				char[] widthCode = keyChars[row][col];
				// Space is twice as wide as other keys; with width 1080, height 1920, density 3
				// and offset 6 a key is 108x166 and space 216x166.
				if (widthCode.length > 0 && widthCode[0] == '\u0192') {
					tableRow.addView(key, new TableRow.LayoutParams(width / 10 << 1, (int) (height / (density * 4.0F) + popupOffset)));
				} else {
					tableRow.addView(key, new TableRow.LayoutParams(width / 10, (int) (height / (density * 4.0F) + popupOffset)));
				}
			}
			rowTables[row].addView(tableRow, rowParams);
		}
		// Each row is placed above the next by id and the last is pinned to the bottom, so the
		// grid grows upward from the bottom edge.
		for (int row = 0; row < rowCount; row++) {
			RelativeLayout.LayoutParams tableParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			int lastRow = rowCount - 1;
			if (row < lastRow) {
				tableParams.addRule(RelativeLayout.ABOVE, rowTables[row + 1].getId());
			} else if (row == lastRow) {
				tableParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			}
			rootLayout.addView(rowTables[row], tableParams);
		}
	}

	/**
	 * Detaches every row table from its parent and forgets them; does nothing when there are no
	 * rows yet.
	 */
	final void removeKeyRows() {
		if (rowTables == null) return;
		int count = rowTables.length;
		for (int i = 0; i < count; i++) {
			((ViewGroup) rowTables[i].getParent()).removeView(rowTables[i]);
		}
		rowTables = null;
	}

	/**
	 * "ABC" in mode 0, a two-char label from langIndex's script in mode 1 (null for unknown
	 * indices), the auto-cap label in mode 2, and null otherwise.
	 */
	static CharSequence getModeLabel() {
		if (inputMode == 0)
			return "ABC";
		if (inputMode == 1) {
			switch (langIndex) {
			case 0:
				return "\u0905\u0906";
			case 1:
				return "\u0a85\u0a86";
			case 2:
				return "\u0a05\u0a06";
			case 3:
				return "\u0d05\u0d06";
			case 4:
				return "\u0b85\u0b86";
			case 5:
				return "\u0c05\u0c06";
			case 6:
				return "\u0c85\u0c86";
			case 7:
				return "\u0b05\u0b06";
			case 8:
			case 9:
				return "\u0985\u0986";
			case 10:
				return "\u0905\u0906";
			default:
				return null;
			}
		}
		if (inputMode == 2)
			return getAutoCapLabel();
		return null;
	}

     /**
      * Popups shared by every instance through static fields; the main one is created in the
      * constructor, the alt popup on each long press.
      */
     static PopupWindow altPopup;
    public static PopupWindow hintPopup;
     public static PopupWindow mainPopup;
    
    public boolean isPopupShowing() {
        return popupShowing;
    }
    
    /**
     * Once attachEditor has flagged a password or URI field, candidates stay off whatever is
     * requested.
     */
    public void setCandidatesVisible(boolean visible) {
    	if (noSuggest) {
    		candidatesOn = false;
    		return;
    	}
    	candidatesOn = visible;
    }
    
    /**
     * Binds the keyboard to an editor and reads its input type to set numeric mode, suggestion
     * suppression and auto-caps; an equal editor keeps fresh false so the current content is
     * reused.
     */
    public void attachEditor(InputEditor editor){
    	if(this.editor!=null&&this.editor.equals(editor)){
    		fresh=false;
    	} else {
    		fresh=true;
    	}
        this.editor = editor;
        
        if(handler!=null&&handler.hasMessages(0))
        	handler.removeMessages(0);
        
        int inputType = this.editor.getInputType();
        int inputClass = inputType&EditorInfo.TYPE_MASK_CLASS;
        // Number and phone fields switch to the numeric layout (language 50) the next time
        // createPopupContent runs.
        if (inputClass == EditorInfo.TYPE_CLASS_NUMBER || 
            	inputClass == EditorInfo.TYPE_CLASS_PHONE) {
            numericMode = true;
        } else {
        	numericMode = false;
        }
        int inputVariation = inputType&EditorInfo.TYPE_MASK_VARIATION;
        // Password variants and URIs turn suggestions off, and setCandidatesVisible then refuses
        // to turn them back on.
        if ( (inputVariation == EditorInfo.TYPE_TEXT_VARIATION_PASSWORD) ||
                inputVariation == EditorInfo.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD ||
    			inputVariation == EditorInfo.TYPE_TEXT_VARIATION_WEB_PASSWORD ||   
                inputVariation == EditorInfo.TYPE_TEXT_VARIATION_URI ) {
        	noSuggest = true;
        	candidatesOn = false;
        } else {
        	noSuggest = false;
        }
        
        // Caps flags are read only for text fields; for number, phone or other classes autoCapMode
        // keeps the previous editor's value.
        if (inputClass == EditorInfo.TYPE_CLASS_TEXT) {
        	inputVariation = inputType&EditorInfo.TYPE_MASK_FLAGS;
        	if ((inputVariation&EditorInfo.TYPE_TEXT_FLAG_CAP_CHARACTERS) == EditorInfo.TYPE_TEXT_FLAG_CAP_CHARACTERS) {
        		autoCapMode = 1;
        	} else if ((inputVariation&EditorInfo.TYPE_TEXT_FLAG_CAP_WORDS) == EditorInfo.TYPE_TEXT_FLAG_CAP_WORDS) {
        		autoCapMode = 2;
        	} else if ((inputVariation&EditorInfo.TYPE_TEXT_FLAG_CAP_SENTENCES) == EditorInfo.TYPE_TEXT_FLAG_CAP_SENTENCES) {
        		autoCapMode = 3;
        	} else {
        		autoCapMode = 0;
        	}
        }
    	// Editor events from now on go through an AuthInterceptor bound to this view.
    	this.editor.setEditorListener(new AuthInterceptor(this));
    }
    
    /**
     * Sets the language and input mode and stores them in the shared preferences.
     */
    public void setInputMode(int mode) {
    	// Repeating the current language is ignored once the user has clicked, so a setting
    	// already applied is not saved again.
    	if(!fresh && mode == this.language)
    		return;
    	
    	if(handler!=null&&handler.hasMessages(0))
    		handler.removeMessages(0);
    	
    	// The stored display height tells a first run (no value) from a rotation (different
    	// value); on the first run the height is saved and the requested mode applied.
    	savedHeight = PreferenceManager.getDefaultSharedPreferences(activity).getInt(orientationKey, -1);
    	if(savedHeight == -1) {
    		savedHeight = activity.getWindowManager().getDefaultDisplay().getHeight();	// For first load
    		SharedPreferences.Editor preferenceEditor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
    		preferenceEditor.putInt(orientationKey, savedHeight);
    		preferenceEditor.commit();
    	} else if(activity.getWindowManager().getDefaultDisplay().getHeight() != this.savedHeight) {
    		savedHeight = activity.getWindowManager().getDefaultDisplay().getHeight();
    		SharedPreferences.Editor preferenceEditor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
    		preferenceEditor.putInt(orientationKey, savedHeight);
    		preferenceEditor.commit();
    		
    		mode = PreferenceManager.getDefaultSharedPreferences(activity).getInt("indiclang", 20);
    		this.inputMode = PreferenceManager.getDefaultSharedPreferences(activity).getInt("mode", 0);
    		if(inputMode != 1) {
    			this.language = 20;
    			langIndex = mode;
    		} else {
    			this.inputMode = 1;
    			langIndex = mode;
    			this.language = mode;
    			KeyboardState.cycleCount = 0;
	    		if(keyboard != null) {
	    			keyboard.setShifted(false);
				}
    		}	
    		return;
    	}
    	
    	if(this.language != mode)
			this.language = mode;
    	// Codes 0–10 select native-script typing with that code as langIndex and reset any shift;
    	// other codes fall back to English, and 20 leaves langIndex unchanged.
    	if (mode != 20) {
	    	switch(mode) {
	    	case 0:
	        case 1:
	        case 2:
	        case 3:
			case 4:
			case 5:
	        case 6:
	        case 7:
	        case 8:
	        case 9:
	        case 10:
	        	this.inputMode = 1;
	        	langIndex = mode;
	        	KeyboardState.cycleCount = 0;
	    		if(keyboard != null) {
	    			keyboard.setShifted(false);
				}
	            break;
	        default:
	        	this.language = 20;
				this.inputMode = 0;
	          	break;
	        }
    	} else {
    		this.inputMode = 0;
    	}
        // Both values are saved on every applied change so a later rotation can restore them.
        SharedPreferences.Editor preferenceEditor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
        preferenceEditor.putInt("mode", this.inputMode);
        preferenceEditor.commit();
        preferenceEditor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
        preferenceEditor.putInt("indiclang", langIndex);
        preferenceEditor.commit();
    }
    
    /**
     * Prepares the main popup: records the display height, builds fresh content, and sizes the
     * window; the window itself is not shown here, as an EditorShowListener is handed to the
     * editor instead.
     */
    public void showPopupWindow() {
		if(handler!=null&&handler.hasMessages(0))
			handler.removeMessages(0);
		
    	savedHeight = PreferenceManager.getDefaultSharedPreferences(activity).getInt(orientationKey, -1);
    	if(savedHeight == -1 || activity.getWindowManager().getDefaultDisplay().getHeight() != this.savedHeight) {
    		savedHeight = activity.getWindowManager().getDefaultDisplay().getHeight();	// For first load
    		SharedPreferences.Editor preferenceEditor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
    		preferenceEditor.putInt(orientationKey, savedHeight);
    		preferenceEditor.commit();
    	}
        mainPopup.setBackgroundDrawable(null);
    	mainPopup.setContentView(createPopupContent());
        
        mainPopup.setWidth(width);
        int mwinHeight;
        if(candidatesOn) {
        	// With candidates on, the height is key area plus toolbar plus four offsets: height
        	// 1920, density 3, rowHeight 96 and offset 6 give 640+96+24=760.
        	mwinHeight = (int) (height/density + rowHeight + (popupOffset<<2));
        } else {
        	mwinHeight = (int) (this.height/this.density);
        }
        mainPopup.setHeight(mwinHeight);
        mainPopup.setAnimationStyle(android.R.style.Animation_InputMethod);
        
        editor.setShowListener(new EditorShowListener(this));
    } 
    
    /**
     * Closes every popup and the language dialog and cancels any pending delay; popupShowing is
     * cleared only when the main popup was actually showing.
     */
    public void dismissPopups() {
    	if (hintPopup != null && hintPopup.isShowing())
			hintPopup.dismiss();
        if (altPopup != null && altPopup.isShowing())
            altPopup.dismiss();
    	
        if (mainPopup != null && mainPopup.isShowing()) {
            mainPopup.dismiss();
            popupShowing = false;
        }
    	if(handler!=null&&handler.hasMessages(0))
    		handler.removeMessages(0);
    	if(languageDialog!=null && languageDialog.isShowing()){
    		languageDialog.dismissDialog();
    	}
    }
    
	/**
	 * Turns a key tap into text: popup and conjunct keys insert their label, the halant key
	 * inserts the script's halant plus 0x200C, other keys insert KeyboardState's output, and
	 * function keys go to handleFunctionKey. Afterwards the one-shot shift is cleared, suggestions
	 * are refreshed and the rows are rebuilt if KeyboardState asks.
	 */
	@Override
	public void onClick(View view) {
		fresh = false;
		if(handler!=null&&handler.hasMessages(0))
			handler.removeMessages(0);
		
		// A tap while the hint popup is up only closes it.
		if (hintPopup != null && hintPopup.isShowing()) {
			hintPopup.dismiss();
			return;
		}
		
		int keyCode = view.getId();
		char keyChar = 0;
		String s = "";
		String suggestion = "";
		RevKey key = (RevKey)view;
		editor.getText();
		// Keys labelled 0x200B do nothing.
		if(key.getText().length() > 0) {
			char  keyCh = key.getText().charAt(0);
			if (keyCh == 0x200B) {// Inhibit zero width space
				return;
			}
		}
		// In numeric fields key 17 is accepted only at position 0, and no key is accepted at
		// position 0 once the text starts with '+'.
		if(numericMode && keyCode == 17 && editor.getCursorPosition() > 0) return;
		if(inputMode == 1 && keyCode == 38 && editor.isSingleLine()) return;
		if(inputMode != 1 && keyCode == 32 && editor.isSingleLine()) return;
		
		if(numericMode && editor.getCursorPosition() == 0 && editor.getText() != null && editor.getText().length() > 0 && editor.getText().charAt(0) == '+') return;
		
		if(language != 20) {
			if(!numericMode && keyCode == 38 && editor.isSingleLine()) return;
			if(numericMode && keyCode == 38 && editor.isSingleLine()) return;
			
			// Indic layouts toggle shift lock with key 30; English sets it with 28 and clears it
			// with 30.
			if(keyCode == 30 && shiftLock) {
				shiftLock = false;
			} else if(keyCode == 30 && !shiftLock) {
				shiftLock = true;
			}
		} else {
			if(!numericMode && keyCode == 38 && editor.isSingleLine()) return;
			if(numericMode && keyCode == 32 && editor.isSingleLine()) return;
			
			if(keyCode == 28) shiftLock = true;
			if(keyCode == 30) shiftLock = false;
		}
		
		if(!numericMode) {
			// While an alt popup is showing, only popup keys act: ids 150–153, 170–173 or -1/-2,
			// where -1 is View.NO_ID carried by the plain popup keys built in onLongClick. Their
			// full text is inserted and its last char becomes KeyboardState's last key; any other
			// tap only closes the popup.
			if(altPopup != null && altPopup.isShowing()) {
				altPopup.dismiss();
				if (view.getId() == 150 || view.getId() == 151 || view.getId() == 152 || 
						view.getId() == 153 || view.getId() == 172 || view.getId() == 170 ||
						view.getId() == 171 || view.getId() == 173 || view.getId() == -1 || view.getId() == -2) {
					keyboard.setLastKey(key.getText().charAt(key.getText().length() - 1));
					s = key.getText().toString();
					keyChar = s.length() <= 0 ? 0 :
						s.charAt(s.length()-1);
				} else return;
				
			} else if(key.getText().length() > 0 && key.getText().charAt(0) == '\u2295') { // halant key
				keyChar = getHalantChar();
				s = "" + keyChar;
				keyboard.setLastKey(keyChar);
			} else {
				
				// KeyboardState turns the key id and the char before the cursor into the output
				// string; its last char is kept to classify the press.
				s = keyboard.getOutput(keyCode, editor.getCharBeforeCursor());
				keyChar = s.length() <= 0 ? 0 :
					s.charAt(s.length()-1);
			}
			
			// Conjunct and popup strings are inserted at the cursor and the cursor moves past
			// them: "ab" with cp 1 and a 3-char label becomes 5 chars with the cursor at 4.
			if (keyCode == 150 || keyCode == 151 || keyCode == 152 || keyCode ==153 || 
					keyCode == 172 || keyCode == 171 || keyCode == 170 || keyCode == 173) 
			{
				String stringBefore = editor.getText().toString();
	            int cp = editor.getCursorPosition();
	            editor.commitText("");
	            String stringNow = "";
	            if(stringBefore.length() != 0 && stringBefore.length() != cp)
	            	stringNow = stringBefore.substring(0, cp) + key.getText() + stringBefore.substring(cp, stringBefore.length());
	            else
	            	stringNow = stringBefore + key.getText();

	            int currentIndex = cp + key.getText().length();
	            editor.replaceText(stringNow, currentIndex);
			} else if( keyChar != '\uffff') {
				String stringBefore = editor.getText().toString();
				int cp = editor.getCursorPosition();
				editor.commitText("");
				String stringNow = "";
				if (stringBefore.length() != 0 && stringBefore.length() != cp) {
					// After a halant from any key but id 0, 0x200C is inserted too and the cursor
					// moves past both.
					if (keyChar == getHalantChar() && keyCode != 0) {
						stringNow = stringBefore.substring(0, cp) + s + '\u200c'
								+ stringBefore.substring(cp, stringBefore.length());
						cp = cp + s.length() + 1;
					} else {
						int j = 0;
						// a space replaces the word before the cursor with the first suggestion
						if(keyChar == ' ' && inputMode==2){
							cursorPos=cp;
							wordStart = cp;

						    if(language==20&&cp>0){
								  if((stringBefore.charAt(cp-1) >= 'A' && stringBefore.charAt(cursorPos-1) <= 'Z') || 
									 (stringBefore.charAt(cursorPos-1) >= 'a' && stringBefore.charAt(cursorPos-1) <= 'z')){
							      while((stringBefore.charAt(wordStart-1) >= 'A' && stringBefore.charAt(wordStart-1) <= 'Z') || 
									  (stringBefore.charAt(wordStart-1) >= 'a' && stringBefore.charAt(wordStart-1) <= 'z')){
							    		if(--wordStart==0) break;						    		
							      }							    
								  }						
							  }
							if(wordStart!=cursorPos&&candidateView.alternates.size()>1){
								stringBefore = stringBefore.substring(0,wordStart)+
										stringBefore.substring(cp,stringBefore.length());
								suggestion = (String) candidateView.alternates.get(1);
								j = suggestion.length();
								cp = wordStart;
							}
							
						}
						stringNow = stringBefore.substring(0, cp) + suggestion + s
								+ stringBefore.substring(cp, stringBefore.length());
						cp = cp + s.length() + j;
					}
				} else {
					
					// Same replacement when the cursor is at the end: the word is swapped for the
					// alternate and the space appended after it.
					if(keyChar == ' ' && inputMode==2){
						cursorPos=cp;
						wordStart = cp;
					    if(language==20&&cp>0){
							  if((stringBefore.charAt(cp-1) >= 'A' && stringBefore.charAt(cursorPos-1) <= 'Z') || 
								 (stringBefore.charAt(cursorPos-1) >= 'a' && stringBefore.charAt(cursorPos-1) <= 'z')){
						      while((stringBefore.charAt(wordStart-1) >= 'A' && stringBefore.charAt(wordStart-1) <= 'Z') || 
								  (stringBefore.charAt(wordStart-1) >= 'a' && stringBefore.charAt(wordStart-1) <= 'z')){
						    		if(--wordStart==0) break;						    		
						      }							    
							  }						
						  }
						if(wordStart!=cursorPos&&candidateView.alternates.size()>1){
							String splitString = stringBefore.substring(0,wordStart);
							stringBefore = splitString+((String) candidateView.alternates.get(1));
							cp = stringBefore.length();
						}
						
					}
				
					stringNow = stringBefore + s;
					cp = cp + s.length();
					// At the end of the text the halant rule from the mid-text branch applies
					// after the insertion.
					if (keyChar == getHalantChar() && keyCode != 0) {
						stringNow = stringNow + '\u200c';
						cp = cp + 1;
					}
				}
				editor.replaceText(stringNow, cp);
			} else {
				keyboard.handleFunctionKey(keyCode);
			}
		}
		else
		{
			if(altPopup != null && altPopup.isShowing()) {
				altPopup.dismiss();
				if (view.getId() == 150 || view.getId() == 151 || view.getId() == 152 || 
						view.getId() == 153 || view.getId() == 172 || view.getId() == 170 ||
						view.getId() == 171 || view.getId() == 173 || view.getId() == -1 || view.getId() == -2) {
					keyboard.setLastKey(key.getText().charAt(key.getText().length() - 1));
					s = key.getText().toString();
					keyChar = s.length() <= 0 ? 0 :
						s.charAt(s.length()-1);
				} else return;
				
			} else {
				
				s = keyboard.getOutput(keyCode, editor.getCharBeforeCursor());
				keyChar = s.length() <= 0 ? 0 :
					s.charAt(s.length()-1);
			}
			
			if (keyCode == 150 || keyCode == 151 || keyCode == 152 || keyCode ==153 || 
					keyCode == 172 || keyCode == 171 || keyCode == 170 || keyCode == 173) 
			{
				String stringBefore = editor.getText().toString();
	            int cp = editor.getCursorPosition();
	            editor.commitText("");
	            String stringNow = "";
	            if(stringBefore.length() != 0 && stringBefore.length() != cp)
	            	stringNow = stringBefore.substring(0, cp) + key.getText() + stringBefore.substring(cp, stringBefore.length());
	            else
	            	stringNow = stringBefore + key.getText();

	            int currentIndex = cp + key.getText().length();
	            editor.replaceText(stringNow, currentIndex);
			} else if( keyChar != '\uffff') {
				String stringBefore = editor.getText().toString();
				int cp = editor.getCursorPosition();
				editor.commitText("");
				String stringNow = "";
				if (stringBefore.length() != 0 && stringBefore.length() != cp) {
					stringNow = stringBefore.substring(0, cp) + keyChar
							+ stringBefore.substring(cp, stringBefore.length());
				} else {
					stringNow = stringBefore + keyChar;
				}
				editor.replaceText(stringNow, cp + 1);
			} else {
				keyboard.handleFunctionKey(keyCode);
			}
		}
		// Native-script shift lasts for one key: any key but 20 resets cycleCount to 0 and
		// unshifts.
		if (inputMode == 1 && view.getId() != 20 && 
						KeyboardState.cycleCount != 0) {
			keyboard.setShifted(false); 
			KeyboardState.cycleCount = 0;
		}
		cursorPos = editor.getCursorPosition();
		wordStart = cursorPos;
		updateCandidates();
		// A rebuild after a key other than space keeps the shift KeyboardState chose; only after a
		// space may auto-caps shift again.
		if (keyboard.needsRebuild()) {
			suppressAutoCaps = true;
			if(keyChar == ' ')
				suppressAutoCaps = false;
			removeKeyRows();
			rebuildKeys();
			suppressAutoCaps = false;
		}
		
		
	}

	/**
	 * Opens a one-row popup of the pressed key's alternates just above it, or the language dialog
	 * for the keys set aside for that; returning false leaves the press to be handled as an
	 * ordinary click.
	 */
	@Override
	public boolean onLongClick(View view) {
		final int keyCode = view.getId();
		char [] altChars;
		if (hintPopup != null && hintPopup.isShowing()) {
			hintPopup.dismiss();
		}
		if(handler!=null&&handler.hasMessages(0))
			handler.removeMessages(0);
		
		if (altPopup != null && altPopup.isShowing()) 
			altPopup.dismiss();
		
		
		// With shift lock on, only key 33 may open anything.
		if(shiftLock&&keyCode!=33)
			return false;
		if(numericMode && view.getId() == 29 && language==20) 
			return false;
		// The touch-driven delete key never opens a popup.
		if(view.getId() == 29 && language!=20||view.getId()==27&&language==20) 
			return false;
		
		if(language == 20 && keyCode == 30&&longPressLanguage) {
			showLanguageDialog();
			return true;
		}
		if(keyCode == 33&&longPressLanguage){
			showLanguageDialog();
			return true;
		}
		// English and layouts without alternates have no popup.
		if (language == 20) return false;
		if (keyboard.getAltKeys() == null) return false;
		
		boolean flag = false;
        int []  location = new int[2];
        view.getLocationInWindow(location);
        int x = location[0];
        int y = location[1];

		altPopup = new PopupWindow(this.activity);
 
		//Creating a dummy key which will be not highlighted
		RevKey dummyKey  = new RevKey(activity,IndicKeyboardView.language);
		dummyKey.setSelected(true);
		dummyKey.setOnClickListener(this);
		altRow = new LinearLayout(activity);
		new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, (int)(height/(density*4)));
		// Each popup key is one and a half key widths: with width 1080 that is 108*3/2=162.
		LinearLayout.LayoutParams layoutparamssub = new LinearLayout.LayoutParams(width/10*3/2, (int)(height/(density*4)));
		altRow.setLayoutParams(layoutparamssub);
		
		if (view instanceof RevKey) {
            
            altChars = ((RevKey)view).getAltText();
            if (altChars != null) {
				String allCodes [] = splitKeyCodes(altChars);
				for (int i=0; i<allCodes.length;i++) {
                	RevKey keyView = new RevKey(activity, IndicKeyboardView.language);
					keyView.setTextColor(Color.WHITE);
					keyView.setGravity(Gravity.CENTER);
					keyView.setOnClickListener(this);
					keyView.setPadding(5, 5, 5, 5);
					keyView.setTextSize(keyTextSize);
					keyView.setBackgroundResource(popDrawable);
		
					// Placeholder codes become conjunct labels with the same fixed ids that
					// onClick accepts from the popup.
					if (allCodes[i].charAt(0) == 0xac) {
						keyView.setText(getJnaConjunct());
						keyView.setId(172);
					} else if (allCodes[i].charAt(0) == 0xaa) {
						keyView.setText(getKshaConjunct());
						keyView.setId(170);
					} else if (allCodes[i].charAt(0) == 0xab) {
						keyView.setText(getShraConjunct());
						keyView.setId(171);
					} else if (allCodes[i].charAt(0) == 0xad) {
						keyView.setText(getTrConjunct());
						keyView.setId(173);
					} else
						keyView.setText(allCodes[i]);
					altRow.addView(keyView, layoutparamssub);
					flag = true;
                }
            }
        }
		
		
		// A key without alternates shows nothing and lets the click proceed.
		if (!flag) return false;
		altPopup.setContentView(altRow);
		this.activity.getWindowManager().getDefaultDisplay().getSize(new Point());
        
        altPopup.setWindowLayoutMode(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // keyboardTop is the window height computed in showPopupWindow without its offsets. With
        // height 1920, density 3, rowHeight 96, offset 6 and the key at y 500, the popup goes at
        // 1920-736-(160+24)+500=1500.
        float keyboardTop = candidatesOn ? this.height/density + rowHeight : this.height/density;
        // A lone alternate with candidates on is shifted 18 px left.
        if (candidatesOn && altRow.getChildCount() == 1) {
        	x -= 18;
        }
		altPopup.showAtLocation(editor.getView(), 0, x, 
				(int)(this.height - keyboardTop - (this.height/(density*4) + (popupOffset<<2)) + y));
		return true;
	
	}
	
	/**
	 * Builds the keyboard content: picks the numeric or language layout, rebuilds the rows into a
	 * new rootLayout, and stacks a toolbar with the candidate strip and mode button above them.
	 * While the popup is already showing and the user has clicked, the existing content is
	 * returned unchanged.
	 */
	protected View createPopupContent() {
		if(mainPopup != null && mainPopup.isShowing()) {
			if (candidatesOn) {
				candidateView.candidates = null;
				candidateView.setCandidates(null);
			}
			if(!fresh)
				return mainPopup.getContentView();
			mainPopup.dismiss();
		}
		// Numeric fields use layout 50 with shift lock on; otherwise the current language with
		// shift lock off.
		if(false==numericMode){
			keyboard = KeyboardState.getInstance();
	        keyboard.setLanguage(language);
	        shiftLock=false;
		} else {
			keyboard = KeyboardState.getInstance();
	        keyboard.setLanguage(50);
	        shiftLock=true;
		}
        // Mode 4 is never kept across a rebuild of the content.
        if (keyboard.mode==4)  
        	keyboard.mode=1;
        // A new root is needed before rebuildKeys because the rows attach themselves to
        // rootLayout.
        rootLayout = new RelativeLayout(this.activity);
        
		removeKeyRows();
		rebuildKeys();
		// Lets KeyboardState react to the new layout with the char before the cursor, possibly
		// triggering a second rebuild.
		onKeyCommitted(65535);
		
		rootLayout.setBackgroundColor(0xff2e344a);
    	
    	LinearLayout mmainPanel =  new LinearLayout(this.activity);
    	mmainPanel.setOrientation(LinearLayout.VERTICAL);
        
        // A fresh candidate strip is made each time candidates are on, replacing the one
        // updateCandidates may have created.
        if (candidatesOn) {
        	candidateView = new CandidateView(this.activity);
        	candidateView.setId(99);
        	candidateView.setCandidateHeight(candHeight);     
        	candidateView.setOnTouchListener(this);
        	candidateView.setCandidates(candidateView.candidates);
       	 	candidateView.invalidate();
        }
        
		RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, rowHeight);
    	RelativeLayout toolbar = new RelativeLayout(this.activity);

    	RelativeLayout.LayoutParams layoutparamstoolbar = new RelativeLayout.LayoutParams(
    			LinearLayout.LayoutParams.MATCH_PARENT, rowHeight);
    	toolbar.setLayoutParams(layoutparamstoolbar);

   	 	if (candidatesOn) {
        	modeButton = new RevTextView(this.activity);
        	modeButton.setBackgroundResource(modeDrawable);
        	modeButton.setText(getModeLabel());
        	modeButton.setTextColor(0xff32da7b);
        	// The button is enabled only when mode switching is allowed and candidateThreshold is
        	// above 2.
        	if (modeEnabled && candidateThreshold > 2)
        		modeButton.setEnabled(true);
        	else
        		modeButton.setEnabled(false);
        	modeButton.setOnClickListener(new ModeClickListener(this));
        	modeButton.setOnLongClickListener(new ModeLongClickListener(this));
        	modeButton.setId(1);
        	modeButton.setGravity(Gravity.CENTER);
        	modeButton.setPadding(5, 0, 5, 0);
        	
        	// The mode button is pinned right with id 1 and the candidate strip fills the space to
        	// its left.
        	rlParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        	if (modeEnabled) toolbar.addView(modeButton, rlParams);
        	
    		RelativeLayout.LayoutParams candParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, rowHeight);
    		candParams.addRule(RelativeLayout.LEFT_OF, 1);
    	
        	toolbar.addView(candidateView, candParams);
        	
    	}
    	mmainPanel.addView(toolbar);
    	mmainPanel.addView(rootLayout);
    	return mmainPanel;
    }

	/**
	 * Space left above the keyboard, which is the display height minus the window height from
	 * showPopupWindow: 1920-760=1160 in that example, or 1920-640=1280 without candidates.
	 */
	public int computeHeight() {
		return candidatesOn ?
				(int) (height - height/density - rowHeight - (popupOffset<<2)) :
				(int) (height - height/density);
		
	}
	    
	    /**
	     * Native-script name plus a two-char sample for langIndex; null for 7 and unknown indices.
	     */
	    protected CharSequence getDialogTitle() {
			switch(langIndex) {
			case 0:
				return "\u0939\u093f\u0928\u094d\u0926\u0940 (\u0905\u0906)";
			case 1:
				return "\u0a97\u0ac1\u0a9c\u0ab0\u0abe\u0aa4\u0ac0 (\u0a85\u0a86)";
			case 2:
				return "\u0a2a\u0a70\u0a1c\u0a3e\u0a2c\u0a40 (\u0a05\u0a06)";
			case 3:
				return "\u0d2e\u0d32\u0d2f\u0d3e\u0d33\u0d02 (\u0d05\u0d06)";
			case 4:
				return "\u0BA4\u0BAE\u0BBF\u0BB4\u0BCD (\u0B85\u0B86)";
			case 5:
				return "\u0c24\u0c46\u0c32\u0c41\u0c17\u0c41 (\u0c05\u0c06)";
			case 6:
				return "\u0c95\u0ca8\u0ccd\u0ca8\u0ca1 (\u0c85\u0c86)";
			case 8:
				return "\u09ac\u09be\u0982\u09b2\u09be (\u0985\u0986)";
			case 9:
				return "\u0985\u09b8\u09ae\u09c0\u09df\u09be (\u0985\u0986)";
			case 10:
				return "\u092e\u0930\u093e\u0920\u0940 (\u0905\u0906)";
			default:
				return null;
			}
		}

	    /**
	     * The sequence for the 0xAA placeholder; langIndex 2, 7 and unknown indices give an empty
	     * string.
	     */
	    public String getKshaConjunct() {
	    	switch(langIndex) {
	    	case 0:
	    		return "\u0915\u094d\u0937";
	    	case 1:
	    		return "\u0a95\u0acd\u0ab7";
	    	case 3:
	    		return "\u0d15\u0d4d\u0d37";
	    	case 4:
	    		return "\u0b95\u0bcd\u0bb7";
	    	case 5:
	    		return "\u0c15\u0c4d\u0c37";
	    	case 6:
	    		return "\u0c95\u0ccd\u0cb7";
	    	case 8:
	    		return new String (new char [] {0x0995, 0x09cd, 0x09b7});
	    	case 9:
	    		return new String (new char [] {0x0995, 0x09cd, 0x09b7});
	    	case 10:
	    		return "\u0915\u094d\u0937";
	    	default: return "";
	    	}
	    }

	    /**
	     * Handles the delete key's press and release and the candidate strip's gestures; a release
	     * on a picked candidate replaces the word before the cursor with it plus a space. Every
	     * call first dismisses the hint and alt popups and copies the editor text into buffer.
	     */
	    @Override
		public boolean onTouch(View view, MotionEvent event) {
			if (hintPopup != null && hintPopup.isShowing())
				hintPopup.dismiss();
			
			if (altPopup != null && altPopup.isShowing())
				altPopup.dismiss();
	    	// The snapshot is the same whether or not the editor has composing text: selStart is
	    	// the cursor and bufLen the text length.
	    	if(editor.hasComposingText()) {
				selStart = editor.getCursorPosition();
				bufLen = editor.getText().length();
				if (bufLen + 100 > buffer.length)
					buffer = new char[bufLen+100];
				for (int i = 0; i < bufLen; i++) {
					buffer[i] = editor.getText().charAt(i);
				}
	    	}
	    	else {
    			selStart = editor.getCursorPosition();
	    		bufLen = editor.getText().length();
				if (bufLen + 100 > buffer.length)
					buffer = new char[bufLen+100];
				for (int i = 0; i < bufLen; i++) {
					buffer[i] = editor.getText().charAt(i);
				}
			}
	    	int action = event.getAction();
	    	// A release that ends a touch on the strip without scrolling, with a candidate
	    	// selected, applies that candidate.
	    	if(candidateView != null && candidateView.touching && action == MotionEvent.ACTION_UP) {
		  		 
		  		 candidateView.dragging = false;
		  		 candidateView.touching = false;
		  		 
		  		 if(!candidateView.scrolled&&candidateView.selectedIndex >= 0) {
		  			// remove the word before the cursor
		  			if(language==20) {
		  				// Removes the word before the cursor from buffer char by char while chars
		  				// fall in the language's range; at the end of the text the last slot is
		  				// just zeroed. Languages outside these branches, 7 included, remove
		  				// nothing and the candidate is inserted at the cursor.
		  				do {
		  					if((buffer[selStart-1] < 'a' || buffer[selStart-1] > 'z') &&
		  							(buffer[selStart-1] < 'A' || buffer[selStart-1] > 'Z')) break;
		  					if (selStart != bufLen) {
		  						removeBufferChar();
		  					}
		  					else
		  						buffer[bufLen-1]=0;
		  					--bufLen;
		  				}while(--selStart != 0);
		  			} else if(language == 0) {
		  				do {
		  					if((buffer[selStart-1] < 0x0900 || buffer[selStart-1] > 0x097f) &&
		  							buffer[selStart-1] != 0x200C) break;
		  					if (selStart != bufLen) {
		  						removeBufferChar();
		  					}
		  					else
		  						buffer[bufLen-1]=0;
		  					--bufLen;
		  				}while(--selStart != 0);
		  			}  else if (language == 3) {
		  				do {
		  					if (buffer[selStart-1] < 0x0d00 ||
		  							buffer[selStart-1] > 0x0d7f) break;
		  					if (selStart != bufLen) {
		  						removeBufferChar();
		  					}
		  					else
		  						buffer[bufLen-1]=0;
		  					--bufLen;
		  				}while(--selStart != 0);
		  			}  else if (language == 1) {
		  				do {
		  					if (buffer[selStart-1] < 0x0a80 ||
		  							buffer[selStart-1] > 0x0aff) break;
		  					if (selStart != bufLen) {
		  						removeBufferChar();
		  					}
		  					else
		  						buffer[bufLen-1]=0;
		  					--bufLen;
		  				}while(--selStart != 0);
		  			}  else if (language == 4) {
		  				do {
		  					if (buffer[selStart-1] < 0x0b80 ||
		  							buffer[selStart-1] > 0x0bff) break;
		  					if (selStart != bufLen) {
		  						removeBufferChar();
		  					}
		  					else
		  						buffer[bufLen-1]=0;
		  					--bufLen;
		  				}while(--selStart != 0);
		  			} else if (language == 2) {
		  				do {
		  					if (buffer[selStart-1] < 0x0a00 ||
		  							buffer[selStart-1] > 0x0a7f) break;
		  					if (selStart != bufLen) {
		  						removeBufferChar();
		  					}
		  					else
		  						buffer[bufLen-1]=0;
		  					--bufLen;
		  				}while(--selStart != 0);
		  			} else if (language == 6) {
		  				do {
		  					if (buffer[selStart-1] < 0x0c80 ||
		  							buffer[selStart-1] > 0x0cff) break;
		  					if (selStart != bufLen) {
		  						removeBufferChar();
		  					}
		  					else
		  						buffer[bufLen-1]=0;
		  					--bufLen;
		  				}while(--selStart != 0);
		  			} else if (language == 5) {
		  				do {
		  					if (buffer[selStart-1] < 0x0c00 ||
		  							buffer[selStart-1] > 0x0c7f) break;
		  					if (selStart != bufLen) {
		  						removeBufferChar();
		  					}
		  					else
		  						buffer[bufLen-1]=0;
		  					--bufLen;
		  				}while(--selStart != 0);
		  			}  else if(language == 10) {
		  				do {
		  					if(buffer[selStart-1] < 0x0900 || buffer[selStart-1] > 0x097f) break;
		  					if (selStart != bufLen) {
		  						removeBufferChar();
		  					}
		  					else
		  						buffer[bufLen-1]=0;
		  					--bufLen;
		  				}while(--selStart != 0);
		  			} else if(language == 8) {
		  				do {
		  					if(buffer[selStart-1] < 0x0980 || buffer[selStart-1] > 0x09ff) break;
		  					if (selStart != bufLen) {
		  						removeBufferChar();
		  					}
		  					else
		  						buffer[bufLen-1]=0;
		  					--bufLen;
		  				}while(--selStart != 0);
		  			} else if(language == 9) {
		  				do {
		  					if(buffer[selStart-1] < 0x0980 || buffer[selStart-1] > 0x09ff) break;
		  					if (selStart != bufLen) {
		  						removeBufferChar();
		  					}
		  					else
		  						buffer[bufLen-1]=0;
		  					--bufLen;
		  				}while(--selStart != 0);
		  			}
		  			// insert the selected candidate followed by a space
		  			String selected = (String) candidateView.alternates.get(candidateView.selectedIndex);
		  			// Example: buffer "th" with selStart 2 becomes "the " with selStart 4 after
		  			// the alternate "the" and the space.
		  			for (int j=0; j<selected.length(); j++) {
		  				if (selStart != bufLen)
		  					shiftBufferRight();
		  				buffer[selStart++] = ((String) candidateView.alternates.get(candidateView.selectedIndex)).charAt(j);
		  				++ bufLen;
		  			}
		  			shiftBufferRight();
		  			buffer[selStart++] = ' ';
		  			++ bufLen;
		  			// Walks back from the new cursor over chars in the language's range to find
		  			// the word for fresh suggestions; other languages keep start at selStart.
		  			int start = selStart;
		  			char nextChar;
		  			if(language == 0) {
		  				do {
		  					nextChar = buffer[start-1];
		  					if((nextChar < 0x0900 || nextChar > 0x097f) && nextChar != 0x200C) break;
		  				}while(--start != 0);
		  			} else if(language == 4) {
		  				do {
		  					nextChar = buffer[start-1];
		  					if(nextChar < 0x0b80 || nextChar > 0x0bff) break;
		  				}while(--start != 0);
		  			} else if(language == 1) {
		  				do {
		  					nextChar = buffer[start-1];
		  					if(nextChar < 0x0a80 || nextChar > 0x0aff) break;
		  				}while(--start != 0);
		  			} else if(language == 3) {
		  				do {
		  					nextChar = buffer[start-1];
		  					if(nextChar < 0x0d00 || nextChar > 0x0d7f) break;
		  				}while(--start != 0);
		  			} else if(language == 6) {
		  				do {
		  					nextChar = buffer[start-1];
		  					if(nextChar < 0x0c80 || nextChar > 0x0cff) break;
		  				}while(--start != 0);
		  			} else if(language == 5) {
		  				do {
		  					nextChar = buffer[start-1];
		  					if(nextChar < 0x0c00 || nextChar > 0x0c7f) break;
		  				}while(--start != 0);
		  			} else if(language == 2) {
		  				do {
		  					nextChar = buffer[start-1];
		  					if(nextChar < 0x0a00 || nextChar > 0x0a7f) break;
		  				}while(--start != 0);
		  			} else if(language == 10) {
		  				do {
		  					nextChar = buffer[start-1];
		  					if(nextChar < 0x0900 || nextChar > 0x097f) break;
		  				}while(--start != 0);
		  			} else if(language == 8) {
		  				do {
		  					nextChar = buffer[start-1];
		  					if(nextChar < 0x0980 || nextChar > 0x09ff) break;
		  				}while(--start != 0);
		  			} else if(language == 9) {
		  				do {
		  					nextChar = buffer[start-1];
		  					if(nextChar < 0x0980 || nextChar > 0x09ff) break;
		  				}while(--start != 0);
		  			} else if(language == 20) {
		  				do {
		  					nextChar = buffer[start-1];
		  					if((nextChar < 'a' || nextChar > 'z') &&
		  						(nextChar < 'A' || nextChar > 'Z')) break;
		  				}while(--start != 0);
		  			}

		  			// list stays null unless a lookup returned results, and setting null clears
		  			// the strip.
		  			ArrayList list = null;
		  			if(language!=20){
		  				int targetLength = selStart - start;
		  				char [] targetString = new  char [targetLength];
		  				for (int j = 0; j < selStart - start; j++) {
		  					targetString[j] = buffer[j+start];
		  				}
		  				if(targetLength>0)
		  				{
		  					suggester.setLanguage(toSuggesterLang(language));
		  					String[] results = suggester.suggest(new String(targetString),10,language);
		  					if (results != null) {
		  						candidateView.candidates = new ArrayList();
		  						for(int j=0;j<Math.min(results.length,10);j++){
		  							String result = results[j];
		  							if (result != null) {
		  								candidateView.candidates.add(new String(result));
		  							}
		  						}
		  						list = candidateView.candidates;
		  					}
		  				}
		  			}
		  			else
		  			{
		  				int targetLength = selStart - start;
		  				char [] targetString = new  char [targetLength];
		  				for (int j = 0; j < selStart - start; j++) {
		  					targetString[j] = buffer[j+start];
		  				}
		  				String[] results;
		  				if(targetLength>0 && (results = suggester.suggestEnglish(new String(targetString),10)) != null && results.length>0)
		  				{
		  					candidateView.candidates = new ArrayList();
		  					for(int j=0;j<Math.min(results.length,10);j++){
		  						String result = results[j];
		  						if(result!=null){
		  							candidateView.candidates.add(new String(result));
		  						}
		  					}
		  					list = candidateView.candidates;
		  				}
		  			}
		  			candidateView.setCandidates(list);
		  			candidateView.invalidate();
		  			// The rebuilt buffer is committed as the new text and the cursor placed after
		  			// the inserted space before KeyboardState is told.
		  			editor.commitText("");
		  			editor.commitText(new String(buffer, 0, bufLen));
		  			editor.setCursorPosition(selStart);
		  			onKeyCommitted(65535);
		  			return false;
		  		 }
			}
	  		// Delete key in normal layouts: press starts the 500 ms delay and release deletes,
	  		// unless the release is at position 0 with shift active or skipBackspace is set.
	  		if(!numericMode && !shiftLock) {
	  			if(view.getId() == 29 && language!=20||view.getId()==27&&language==20) {
	  				 if(action == MotionEvent.ACTION_DOWN) {
	  					handler.startDelay(500L); 
	  				 } else if(action == MotionEvent.ACTION_UP) {
	  			          // In native-script mode a delete away from the start clears any one-shot
	  			          // shift.
	  			          if(inputMode==1 && editor.getCursorPosition()!=0){
	  			        	  KeyboardState.cycleCount=0; 
	  			        	  keyboard.setShifted(false);
	  			          }
	  						if (editor.getCursorPosition() == 0 && KeyboardState.cycleCount != 0) {
	  							handler.removeMessages(0);
	  							return false;
	  						}
	  						// A 0x200C left by onClick after a halant is deleted together with the
	  						// char before it, so one press removes both.
	  						if(editor.getCharBeforeCursor() == 0x200C) {
	  							deleteBackward();
	  						}
	  			        	  if(skipBackspace){
	  			        		  skipBackspace = false;
	  			        	  }
	  			        	  else
	  			        		  deleteBackward();
	  			        	  if(inputMode==1)
	  			        	  onKeyCommitted(view.getId());
	  			        		  // After a delete in English, caps-words and caps-sentences
	  			        		  // rebuild the rows so the shift follows the new cursor, unless
	  			        		  // caps are locked (cycleCount 2).
	  			        		  if(inputMode != 1 && (autoCapMode == 2 || autoCapMode == 3) && KeyboardState.cycleCount != 2) {
	  			        			  removeKeyRows();
	  			        			  rebuildKeys();
	  			        		  }	  
	  						handler.removeMessages(0);
	  						updateCandidates();
	  			    }
	  					return false;
	  		  }
	  		 }
	  		else
	  		{
	  			// With shift lock or a numeric field, key 29 is the delete key and deletes on
	  			// every release, with no shift or 0x200C handling.
	  			if(view.getId() == 29){
	  		 		 if(action == MotionEvent.ACTION_DOWN) {
	  		 			 handler.startDelay(500L); 
	  		 		 } else if(action == MotionEvent.ACTION_UP) {
	  		 			deleteBackward();
	  		 			if( inputMode!=1)
	  		 			  onKeyCommitted(view.getId());
	  		 			updateCandidates();
	  		 			handler.removeMessages(0);
	  		 		 }
	  		 	return false;
	  		 	}
	  		 }

	  		
	  		// The candidate strip (id 99) gives its gesture detector the event first; a down
	  		// records the start x and begins dragging, a move only redraws, and any other action
	  		// is consumed.
	  		if (view.getId() == 99) {
			  if (candidateView.gestureDetector.onTouchEvent(event)) {
				    return true;
				   }

	           int x=(int) event.getX();
	           event.getY();
	           if (action == MotionEvent.ACTION_DOWN) {
	               candidateView.scrolled = false;
	               candidateView.downX = x;
	               candidateView.dragging=true;
	           } else if (action != MotionEvent.ACTION_MOVE) {
	               return true;
	           }
	           candidateView.invalidate();
	  		}
	        return true;
		}
	    
	
}
