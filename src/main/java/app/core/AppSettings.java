/*
 * Holds one shared set of travel and expense form values, reached through getInstance, which asks
 * the Companion to create the object on first use. The fields are mutable and shared by every
 * caller, so a value set in one place is read back everywhere until it changes. setInstance swaps
 * the shared object; after setInstance(null) the next getInstance builds a new one with defaults.
 * Strings start empty and dayCount starts at 7, and the string setters throw on null through
 * Kotlin's parameter check.
 */
package app.core;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class AppSettings {
    private static AppSettings instance = null;
    public static final Companion Companion = new Companion(null);

    /**
     * The shared object, created on first use.
     */
    public static final AppSettings getInstance() {
        return Companion.getInstance();
    }

    public static final void setInstance(AppSettings settings) {
        instance = settings;
    }

    private String fromLocation = "";
    private String startDate = "";
    /**
     * No range check: zero or negative counts are stored as given.
     */
    private int dayCount = 7;
    private String travelType = "";
    private String toLocation = "";
    private String expenseName = "";
    private String endDate = "";
    private String expenseType= "";

    public final String getFromLocation() {
        return this.fromLocation;
    }

    public final void setFromLocation(@NotNull String fromLocation) {
        Intrinsics.checkNotNullParameter(fromLocation, "<set-?>");
        this.fromLocation = fromLocation;
    }

    public final String getStartDate() {
        return this.startDate;
    }

    public final void setStartDate(@NotNull String startDate) {
        Intrinsics.checkNotNullParameter(startDate, "<set-?>");
        this.startDate = startDate;
    }

    public final int getDayCount() {
        return this.dayCount;
    }

    public final void setDayCount(int dayCount) {
        this.dayCount = dayCount;
    }

    public final String getTravelType() {
        return this.travelType;
    }

    public final void setTravelType(@NotNull String travelType) {
        Intrinsics.checkNotNullParameter(travelType, "<set-?>");
        this.travelType = travelType;
    }

    public final String getToLocation() {
        return this.toLocation;
    }

    public final void setToLocation(@NotNull String toLocation) {
        Intrinsics.checkNotNullParameter(toLocation, "<set-?>");
        this.toLocation = toLocation;
    }

    public final String getExpenseName() {
        return this.expenseName;
    }

    public final void setExpenseName(@NotNull String expenseName) {
        Intrinsics.checkNotNullParameter(expenseName, "<set-?>");
        this.expenseName = expenseName;
    }



    public final String getEndDate() {
        return this.endDate;
    }

    public final void setEndDate(@NotNull String endDate) {
        Intrinsics.checkNotNullParameter(endDate, "<set-?>");
        this.endDate = endDate;
    }

    public static final class Companion {
        @NotNull
        public final AppSettings getInstance() {
            // Creates the object only when none is stored, so later calls return the same object
            // until setInstance replaces it.
            if (AppSettings.instance == null) {
                AppSettings.instance = new AppSettings();
            }

            AppSettings settings = AppSettings.instance;
            // The branch above has filled the field, so this check passes and the return type
            // becomes non-null.
            Intrinsics.checkNotNull(settings);
            return settings;
        }

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
