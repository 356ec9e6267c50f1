/*
 * Models failure kinds as subclasses of an abstract base. NetworkError, TimeoutError and
 * UnknownError are single shared instances with no data, and ServerError carries an optional
 * response body. Each subclass calls the public marker constructor with null, which chains to the
 * private no-argument one. Only ServerError overrides equals, hashCode and toString, so it
 * compares by body while the others compare by identity.
 */
package app.core;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class AppError {
    private AppError() {
    }

    public AppError(DefaultConstructorMarker marker) {
        this();
    }

    public static final class NetworkError extends AppError {
        @NotNull
        public static final NetworkError INSTANCE = new NetworkError();

        private NetworkError() {
            super(null);
        }
    }

    public static final class TimeoutError extends AppError {
        @NotNull
        public static final TimeoutError INSTANCE = new TimeoutError();

        private TimeoutError() {
            super(null);
        }
    }

    public static final class ServerError extends AppError {
        @Nullable
        private final String responseBody;

        public ServerError(@Nullable String responseBody) {
            super(null);
            this.responseBody = responseBody;
        }

        @Override
        public boolean equals(@Nullable Object other) {
            // Two ServerErrors are equal when both bodies are null or both hold equal text.
            if (this == other) return true;
            if (!(other instanceof ServerError)) return false;
            ServerError that = (ServerError) other;
            return Intrinsics.areEqual(responseBody, that.responseBody);
        }

        @Override
        public int hashCode() {
            // A null body hashes to 0, matching equals, which treats two null bodies as equal.
            return (responseBody == null) ? 0 : responseBody.hashCode();
        }

        @NotNull
        @Override
        public String toString() {
            return "ServerError(responseBody=" + responseBody + ")";
        }
    }

    public static final class UnknownError extends AppError {
        @NotNull
        public static final UnknownError INSTANCE = new UnknownError();

        private UnknownError() {
            super(null);
        }
    }

}
