/*
 * A one-method lookup from a string id to text, usable as a lambda.
 */
package com.brightstarr.unily

fun interface StringGetter {
    fun getString(id: String): String
}
