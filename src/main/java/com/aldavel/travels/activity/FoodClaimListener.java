package com.aldavel.travels.activity;

/**
 * Injects FoodClaimActivity (what Hilt's processor would generate as its injector); the activity component implements it.
 */
public interface FoodClaimListener {
    void handleFoodClaim(FoodClaimActivity activity);
}
