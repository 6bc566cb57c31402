package com.example.devalery

/**
 * Default key and content type: null for every contact item.
 */
object ContactsItemsDefault1 : Function1<Any?, Void?> {
    override fun invoke(item: Any?): Void? = null
}
