package com.example.devalery

/**
 * Default key and content type: returns null for every item.
 */
object CardsItemsDefault1 : Function1<Any?, Void?> {
    override fun invoke(item: Any?): Void? = null
}
