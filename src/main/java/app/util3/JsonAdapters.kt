/*
 * Gson serialisers and deserialisers for Date, BigDecimal and BigFraction. Each deserialiser reads
 * the element with asString, so a JSON number and a JSON string are accepted alike. Serialising
 * writes the type's own text or number form, which the matching deserialiser reads back.
 */
package app.util3

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import org.apache.commons.math3.fraction.BigFraction
import org.joda.time.DateTime
import java.lang.reflect.Type
import java.math.BigDecimal
import java.math.BigInteger
import java.util.Date

/**
 * Dates as the server writes them: ISO 8601, with or without the time of day.
 */
class DateAdapter : JsonSerializer<Date>, JsonDeserializer<Date> {
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): Date? {
        val text = json.asString
        // Joda's DateTime parses the ISO text, date alone or with time and offset, and throws
        // IllegalArgumentException on anything else.
        return if (text.isEmpty()) null else DateTime(text).toDate()
    }

    override fun serialize(src: Date, typeOfSrc: Type, context: JsonSerializationContext): JsonElement {
        // Written in the device's default time zone together with its offset, so the text still
        // names the same instant.
        return JsonPrimitive(DateTime(src).toString())
    }
}

/**
 * Decimals from a JSON number or string; an empty string reads as null.
 */
class BigDecimalAdapter : JsonSerializer<BigDecimal>, JsonDeserializer<BigDecimal> {
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): BigDecimal? {
        val text = json.asString
        // Text that is not a number throws NumberFormatException from the BigDecimal constructor.
        return if (text.isEmpty()) null else BigDecimal(text)
    }

    override fun serialize(src: BigDecimal, typeOfSrc: Type, context: JsonSerializationContext): JsonElement {
        // Written as a JSON number rather than a string; deserialize accepts either form.
        return JsonPrimitive(src)
    }
}

/**
 * Exact fractions, written "3 / 4" (or "2" when whole); a decimal such as "0.25" reads exactly too.
 */
class BigFractionAdapter : JsonSerializer<BigFraction>, JsonDeserializer<BigFraction> {
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): BigFraction? {
        // Trimmed so that spaces around the value do not reach the number parsers.
        val text = json.asString.trim()
        if (text.isEmpty()) return null
        if (text.contains("/")) {
            // Each side is trimmed because the written form has spaces around the slash.
            // BigFraction reduces, so "6 / 8" reads as 3/4, and a zero denominator throws.
            val (numerator, denominator) = text.split("/").map { BigInteger(it.trim()) }
            return BigFraction(numerator, denominator)
        }
        val decimal = BigDecimal(text)
        // A positive scale becomes unscaled value over a power of ten: "0.25" has unscaled value
        // 25 and scale 2, so 25/100, which reduces to 1/4. A zero or negative scale, as in "7" or
        // "1E+3", is whole.
        return if (decimal.scale() > 0) BigFraction(decimal.unscaledValue(), BigInteger.TEN.pow(decimal.scale()))
        else BigFraction(decimal.toBigInteger())
    }

    override fun serialize(src: BigFraction, typeOfSrc: Type, context: JsonSerializationContext): JsonElement {
        return JsonPrimitive(src.toString())
    }
}
