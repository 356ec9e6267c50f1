package com.google.mlkit.common.model;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Stand-in for ML Kit's RemoteModelManager (com.google.mlkit:common is not served). It keeps which
 * models are "downloaded" for as long as the process runs; a download only records the model, as
 * the stand-in models ship with the stand-in library itself. Answers come through Tasks on the
 * main thread, as the library's do.
 */
public class RemoteModelManager {
    private static final RemoteModelManager INSTANCE = new RemoteModelManager();

    private final Set<RemoteModel> downloaded = new LinkedHashSet<>();

    private RemoteModelManager() {
    }

    public static RemoteModelManager getInstance() {
        return INSTANCE;
    }

    public Task<Void> download(@NonNull RemoteModel model, @NonNull DownloadConditions conditions) {
        return Tasks.call(() -> {
            synchronized (downloaded) {
                downloaded.add(model);
            }
            return null;
        });
    }

    public <T extends RemoteModel> Task<Set<T>> getDownloadedModels(@NonNull Class<T> type) {
        return Tasks.call(() -> {
            Set<T> models = new LinkedHashSet<>();
            synchronized (downloaded) {
                for (RemoteModel model : downloaded) {
                    if (type.isInstance(model)) {
                        models.add(type.cast(model));
                    }
                }
            }
            return models;
        });
    }
}
