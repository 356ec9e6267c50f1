// Stand-in for ML Kit entity extraction (com.google.mlkit:entity-extraction), which no registry
// here serves: a span of the text [start, end) and the entities found in it.
package com.google.mlkit.nl.entityextraction;

import java.util.List;

public class EntityAnnotation {
    private final int start;
    private final int end;
    private final String annotatedText;
    private final List<Entity> entities;

    EntityAnnotation(int start, int end, String annotatedText, List<Entity> entities) {
        this.start = start;
        this.end = end;
        this.annotatedText = annotatedText;
        this.entities = entities;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }

    public String getAnnotatedText() {
        return annotatedText;
    }

    public List<Entity> getEntities() {
        return entities;
    }
}
