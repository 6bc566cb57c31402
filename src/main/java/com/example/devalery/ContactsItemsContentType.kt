/*
 * Turns a list position into a content type by taking the contact at that index and passing it to
 * the given function.
 */
package com.example.devalery

import com.example.devalery.data.model.ContactResponse

class ContactsItemsContentType(
    private val contentType: Function1<ContactResponse, Any?>,
    private val items: List<ContactResponse>
) : Function1<Int, Any?> {
    /**
     * Maps a list position to the caller's content type for that contact.
     */
    override fun invoke(index: Int): Any? {
        val item = items[index]
        return contentType(item)
    }
}
