/*
 * Contract that turns any Throwable into one of the AppError kinds.
 */
package app.core;

public interface ErrorMapper {
    AppError map(Throwable throwable);
}
