/*
 * A shared function object that ignores the contact it gets and always returns null.
 */
package com.example.devalery

/**
 * Default key and content type: null for every contact item.
 */
object ContactsItemsNullDefault : Function1<Any?, Nothing?> {
    override fun invoke(item: Any?): Nothing? = null
}
