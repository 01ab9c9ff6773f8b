package io.smooth.iap

/**
 * Returned by EligibilityChecker; NONE means no trial or intro offer applies.
 */
enum class EligibilityType {
    NONE, // Following free trial is not available for this product.
    FREE_TRIAL, // Use the free trials.
    INTRO, // Use the first subscription period discount.
}
