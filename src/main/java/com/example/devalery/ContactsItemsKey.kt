/*
 * Turns a list position into a lazy-list key by taking the contact at that index and applying the
 * given key function.
 */
package com.example.devalery

import com.example.devalery.data.model.ContactResponse

class ContactsItemsKey(
    private val key: Function1<ContactResponse, Any?>,
    private val items: List<ContactResponse>
) : Function1<Int, Any?> {
    /**
     * Maps a list position to the caller's key for that contact.
     */
    override fun invoke(index: Int): Any? {
        val item = items[index]
        return key(item)
    }
}
