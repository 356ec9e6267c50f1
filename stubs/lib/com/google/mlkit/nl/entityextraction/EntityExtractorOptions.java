// Stand-in for ML Kit entity extraction (com.google.mlkit:entity-extraction), which no registry
// here serves: the extractor's model language.
package com.google.mlkit.nl.entityextraction;

public class EntityExtractorOptions {
    public static final String ENGLISH = "english";

    final String modelIdentifier;

    EntityExtractorOptions(String modelIdentifier) {
        this.modelIdentifier = modelIdentifier;
    }

    public static class Builder {
        private final String modelIdentifier;

        public Builder(String modelIdentifier) {
            this.modelIdentifier = modelIdentifier;
        }

        public EntityExtractorOptions build() {
            return new EntityExtractorOptions(modelIdentifier);
        }
    }
}
