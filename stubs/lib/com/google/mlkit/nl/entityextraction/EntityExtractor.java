// Stand-in for ML Kit entity extraction (com.google.mlkit:entity-extraction), which no registry
// here serves. Instead of the on-device model it finds, with plain patterns, the e-mail
// addresses, URLs, phone numbers, payment card numbers (Luhn-checked), dates and street addresses
// in a text; it needs no model download.
package com.google.mlkit.nl.entityextraction;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EntityExtractor {
    private static final Object[][] PATTERNS = {
            {Entity.TYPE_EMAIL, Pattern.compile("[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}")},
            {Entity.TYPE_URL, Pattern.compile("\\b(?:https?://|www\\.)[^\\s<>\"]+[^\\s<>\".,;:!?)]")},
            {Entity.TYPE_PAYMENT_CARD, Pattern.compile("\\b(?:\\d[ -]?){12,18}\\d\\b")},
            {Entity.TYPE_PHONE, Pattern.compile("(?<![\\w@])\\+?\\d[\\d ()-]{6,}\\d\\b")},
            {Entity.TYPE_DATE_TIME, Pattern.compile("\\b\\d{1,2}[/.-]\\d{1,2}[/.-]\\d{2,4}\\b")},
            {Entity.TYPE_ADDRESS, Pattern.compile("\\b\\d{1,5} [A-Z][a-z]+(?: [A-Z][a-z]+)* (?:Street|St|Road|Rd|Avenue|Ave|Lane|Ln)\\b")},
    };

    private final EntityExtractorOptions options;

    /**
     * The options' language is kept but never read, unlike ML Kit, which loads that language's
     * model.
     */
    EntityExtractor(EntityExtractorOptions options) {
        this.options = options;
    }

    public Task<Void> downloadModelIfNeeded() {
        return Tasks.forResult(null);
    }

    public Task<List<EntityAnnotation>> annotate(EntityExtractionParams params) {
        List<EntityAnnotation> annotations = new ArrayList<>();
        boolean[] taken = new boolean[params.text.length() + 1];
        for (Object[] entry : PATTERNS) {
            int type = (Integer) entry[0];
            if (params.typesFilter != null && !params.typesFilter.contains(type)) {
                continue;
            }
            Matcher matcher = ((Pattern) entry[1]).matcher(params.text);
            while (matcher.find()) {
                if (taken[matcher.start()] || (type == Entity.TYPE_PAYMENT_CARD && !luhn(matcher.group()))) {
                    continue;
                }
                for (int i = matcher.start(); i < matcher.end(); i++) {
                    taken[i] = true;
                }
                annotations.add(new EntityAnnotation(matcher.start(), matcher.end(), matcher.group(),
                        Collections.singletonList(new Entity(type))));
            }
        }
        Collections.sort(annotations, (a, b) -> Integer.compare(a.getStart(), b.getStart()));
        // The list comes back as an already completed Task, each span with one entity, where ML
        // Kit works in the background and may give a span several entities.
        return Tasks.forResult(annotations);
    }

    private static boolean luhn(String number) {
        String digits = number.replaceAll("\\D", "");
        int sum = 0;
        for (int i = 0; i < digits.length(); i++) {
            int digit = digits.charAt(digits.length() - 1 - i) - '0';
            if (i % 2 == 1) {
                digit = digit * 2 > 9 ? digit * 2 - 9 : digit * 2;
            }
            sum += digit;
        }
        return sum % 10 == 0;
    }

    public void close() {
    }
}
