// Stand-in for ML Kit entity extraction (com.google.mlkit:entity-extraction), which no registry
// here serves: the text to annotate and the entity types wanted (all when no filter is set).
package com.google.mlkit.nl.entityextraction;

import java.util.Set;

public class EntityExtractionParams {
    final String text;
    final Set<Integer> typesFilter;

    EntityExtractionParams(String text, Set<Integer> typesFilter) {
        this.text = text;
        this.typesFilter = typesFilter;
    }

    public static class Builder {
        private final String text;
        private Set<Integer> typesFilter;

        public Builder(String text) {
            this.text = text;
        }

        public Builder setEntityTypesFilter(Set<Integer> typesFilter) {
            this.typesFilter = typesFilter;
            return this;
        }

        public EntityExtractionParams build() {
            return new EntityExtractionParams(text, typesFilter);
        }
    }
}
