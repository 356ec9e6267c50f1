package com.google.mlkit.common.model;

/**
 * Stand-in for ML Kit's DownloadConditions (com.google.mlkit:common is not served). The stand-in
 * RemoteModelManager has nothing to fetch over a network, so no condition is set or checked.
 */
public class DownloadConditions {
    private DownloadConditions() {
    }

    public static class Builder {
        public DownloadConditions build() {
            return new DownloadConditions();
        }
    }
}
