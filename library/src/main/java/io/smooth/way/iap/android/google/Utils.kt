/*
 * Maps the Google Play billing client's SkuDetails and SKU types onto the library's own product
 * model. toProductDetails builds a ProductDetails and passes the eligibility on to
 * toSubscriptionOffer. Both turn period strings into millisecond lengths through
 * convertPeriodToDuration, which measures calendar distance from the current moment.
 */
package io.smooth.way.iap.android.google

import com.android.billingclient.api.BillingClient.SkuType
import com.android.billingclient.api.SkuDetails
import io.smooth.way.iap.EligibilityType
import io.smooth.way.iap.product.ItemProductType
import io.smooth.way.iap.product.ItemType
import io.smooth.way.iap.product.ProductDetails
import io.smooth.way.iap.product.ProductSubscriptionOfferDetails
import io.smooth.way.iap.product.ProductType
import io.smooth.way.iap.product.SubsProductType
import java.util.Calendar

/**
 * Any ProductType that is not a subscription type, including other subtypes, falls back to in-app.
 */
fun ProductType.toSku() = when (this) {
    is ItemProductType -> SkuType.INAPP
    is SubsProductType -> SkuType.SUBS
    else -> SkuType.INAPP
}

/**
 * The product type is always set to a consumable item, independent of the SKU's own type.
 */
fun SkuDetails.toProductDetails(
    eligibilityType: EligibilityType,
): ProductDetails =
    ProductDetails(
        sku,
        title,
        description,
        priceAmountMicros,
        price,
        priceCurrencyCode,
        ItemProductType(ItemType.CONSUMABLE),
        convertPeriodToDuration(subscriptionPeriod),
        toSubscriptionOffer(eligibilityType)
    )

fun SkuDetails.toSubscriptionOffer(eligibilityType: EligibilityType) =
    when (eligibilityType) {
        // With no eligibility the product carries no offer at all.
        EligibilityType.NONE -> null
        // A free trial is priced at 0 micros, and its length comes from freeTrialPeriod.
        EligibilityType.FREE_TRIAL -> ProductSubscriptionOfferDetails(
            eligibilityType,
            0,
            "",
            convertPeriodToDuration(freeTrialPeriod)
        )
        // An introductory offer takes its price and its length from the SKU's introductory fields.
        EligibilityType.INTRO -> ProductSubscriptionOfferDetails(
            eligibilityType,
            introductoryPriceAmountMicros,
            introductoryPrice,
            convertPeriodToDuration(introductoryPricePeriod)
        )
    }

/**
 * Converts a period such as "P1M" into milliseconds from now.
 * Returns -1 for an unknown unit and 0 when the period can't be parsed.
 */
fun convertPeriodToDuration(periodText: String): Long {
    // Every "P" is removed, and then the digits are split from the letters. "P1M" gives 1 and "M".
    // "P1Y2M" gives 12 and "YM", which returns -1. An empty string gives null digits and returns
    // 0.
    val formatted = periodText.replace("P", "")
    val numbers = formatted.filter { it.isDigit() }.toLongOrNull()
    val letter = formatted.filter { !it.isDigit() }
    if (numbers != null && letter.isNotEmpty()) {
        return when (letter) {
            "D" -> getDays(numbers)
            "W" -> getWeeks(numbers)
            "M" -> getMonths(numbers)
            "Y" -> getYears(numbers)
            else -> -1L
        }
    }
    return 0L
}

/**
 * Measuring between two Calendar instances makes each unit span its real calendar length from now,
 * so "P1M" can mean anywhere from 28 to 31 days.
 */
private fun getDays(numberOfDays: Long): Long {
    val today = Calendar.getInstance()
    val daysFromNow = Calendar.getInstance()
    daysFromNow.add(Calendar.DAY_OF_YEAR, numberOfDays.toInt())
    return daysFromNow.timeInMillis - today.timeInMillis
}

private fun getWeeks(numberOfWeeks: Long): Long {
    val today = Calendar.getInstance()
    val weeksFromNow = Calendar.getInstance()
    weeksFromNow.add(Calendar.WEEK_OF_YEAR, numberOfWeeks.toInt())
    return weeksFromNow.timeInMillis - today.timeInMillis
}

private fun getMonths(numberOfMonths: Long): Long {
    val today = Calendar.getInstance()
    val monthFromNow = Calendar.getInstance()
    monthFromNow.add(Calendar.MONTH, numberOfMonths.toInt())
    return monthFromNow.timeInMillis - today.timeInMillis
}

private fun getYears(numberOfYears: Long): Long {
    val today = Calendar.getInstance()
    val yearFromNow = Calendar.getInstance()
    yearFromNow.add(Calendar.YEAR, numberOfYears.toInt())
    return yearFromNow.timeInMillis - today.timeInMillis
}
