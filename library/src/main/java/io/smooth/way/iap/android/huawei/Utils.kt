/*
 * Translates between the library's product model and Huawei's IAP entities. toPriceType gives the
 * numeric price type used in Huawei requests. toProductDetails copies a ProductInfo into
 * ProductDetails and uses toSubscriptionOffer for any offer. convertPeriodToDuration turns period
 * strings such as P1M into a length in milliseconds, measured from the current moment by the
 * private Calendar helpers.
 */
package io.smooth.way.iap.android.huawei

import com.huawei.hms.iap.entity.ProductInfo

import io.smooth.way.iap.EligibilityType
import io.smooth.way.iap.product.ItemProductType
import io.smooth.way.iap.product.ItemType
import io.smooth.way.iap.product.ProductDetails
import io.smooth.way.iap.product.ProductSubscriptionOfferDetails
import io.smooth.way.iap.product.ProductType
import io.smooth.way.iap.product.SubsProductType

import java.util.Calendar

/**
 * Consumable maps to 1, non-consumable to 2, and subscriptions as well as any other ProductType
 * map to 3.
 */
fun ProductType.toPriceType(): Int {
    return when (this) {
        is ItemProductType -> {
            when (this.itemType) {
                ItemType.CONSUMABLE -> 1
                ItemType.NON_CONSUMABLE -> 2
            }
        }
        is SubsProductType -> 3
        else -> 3
    }
}

fun ProductInfo.toProductDetails(
    eligibilityType: EligibilityType,
): ProductDetails {
    // Both durations come from convertPeriodToDuration in milliseconds, so a subPeriod with no
    // digits or no unit letter gives a subscriptionDuration of 0.
    return ProductDetails(
        itemId = productId,
        title = productName,
        description = productDesc,
        priceMacros = originalMicroPrice,
        priceDisplayText = price,
        currency = currency,
        type = ItemProductType(ItemType.CONSUMABLE),
        subscriptionDuration = convertPeriodToDuration(subPeriod),
        subscriptionOfferDetails = toSubscriptionOffer(eligibilityType),
    )
}

fun ProductInfo.toSubscriptionOffer(eligibilityType: EligibilityType): ProductSubscriptionOfferDetails? {
    return when (eligibilityType) {
        // NONE gives no offer; FREE_TRIAL sets a zero initial price with the free-trial period,
        // and INTRO uses the special price, its micros and its period.
        EligibilityType.NONE -> null
        EligibilityType.FREE_TRIAL -> {
            ProductSubscriptionOfferDetails(
                eligibilityType = eligibilityType,
                initialPriceMacros = 0,
                initialPriceDisplayText = "",
                initialDuration = convertPeriodToDuration(subFreeTrialPeriod),
            )
        }
        EligibilityType.INTRO -> {
            ProductSubscriptionOfferDetails(
                eligibilityType = eligibilityType,
                initialPriceMacros = subSpecialPriceMicros.toLong(),
                initialPriceDisplayText = subSpecialPrice,
                initialDuration = convertPeriodToDuration(subSpecialPeriod),
            )
        }
    }
}

fun convertPeriodToDuration(periodText: String): Long {
    // Every P is removed, then digits and other characters are gathered separately wherever they
    // occur: P1M gives value 1 and type M, so getMonths(1); P1Y2M gives digits 12 and type YM,
    // which matches no unit and returns -1.
    val formatted = periodText.replace("P", "")
    val value = formatted.filter {
        it.isDigit()
    }.toLongOrNull()
    val type = formatted.filter {
        !it.isDigit()
    }
    // Input with no digits or no unit letter returns 0, while a unit other than D, W, M or Y
    // returns -1.
    if (value != null && type.isNotEmpty()) {
        return when (type) {
            "D" -> getDays(value)
            "W" -> getWeeks(value)
            "M" -> getMonths(value)
            "Y" -> getYears(value)
            else -> -1
        }
    }
    return 0
}

private fun getDays(numberOfDays: Long): Long {
    // The length is the gap between now and the same wall-clock time numberOfDays later in the
    // default time zone, so a day that spans a daylight-saving change is not 86,400,000 ms.
    val currentDate: Calendar = Calendar.getInstance()
    val daysFromNow: Calendar = Calendar.getInstance()
    daysFromNow.add(Calendar.DAY_OF_YEAR, numberOfDays.toInt())
    return daysFromNow.timeInMillis - currentDate.timeInMillis
}

private fun getWeeks(numberOfWeeks: Long): Long {
    val currentDate: Calendar = Calendar.getInstance()
    val weeksFromNow: Calendar = Calendar.getInstance()
    weeksFromNow.add(Calendar.WEEK_OF_YEAR, numberOfWeeks.toInt())
    return weeksFromNow.timeInMillis - currentDate.timeInMillis
}

private fun getMonths(numberOfMonths: Long): Long {
    val currentDate: Calendar = Calendar.getInstance()
    val monthFromNow: Calendar = Calendar.getInstance()
    // Month lengths vary and Calendar.add clamps the day, so getMonths(1) on January 31 lands on
    // the last day of February, 28 or 29 days later.
    monthFromNow.add(Calendar.MONTH, numberOfMonths.toInt())
    return monthFromNow.timeInMillis - currentDate.timeInMillis
}

private fun getYears(numberOfYears: Long): Long {
    val currentDate: Calendar = Calendar.getInstance()
    val yearFromNow: Calendar = Calendar.getInstance()
    // Leap years make one year 365 or 366 days long, depending on today's date.
    yearFromNow.add(Calendar.YEAR, numberOfYears.toInt())
    return yearFromNow.timeInMillis - currentDate.timeInMillis
}
