// Stand-in for ML Kit entity extraction (com.google.mlkit:entity-extraction), which no registry
// here serves: hands out the extractor.
package com.google.mlkit.nl.entityextraction;

public class EntityExtraction {
    public static EntityExtractor getClient(EntityExtractorOptions options) {
        return new EntityExtractor(options);
    }
}
