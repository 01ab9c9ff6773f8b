package io.smooth.way.iap

/**
 * Passed to IAPProvider.getItemDetails so the returned details reflect which offer applies.
 */
enum class EligibilityType {
    /**
     * No free trial or intro offer
     */
    NONE,

    /**
     * Free trial offer
     */
    FREE_TRIAL,

    /**
     * Intro price offer for recurring payment
     */
    INTRO,
}
