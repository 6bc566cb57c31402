/*
 * A shared function object that ignores its argument and always returns null.
 */
package com.example.devalery

/**
 * Default key and content type: returns null for every item.
 */
object CardsItemsNullDefault : Function1<Any?, Nothing?> {
    override fun invoke(item: Any?): Nothing? = null
}
