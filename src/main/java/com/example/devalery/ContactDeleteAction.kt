/*
 * Binds one contact to a delete callback, so invoking it passes the whole contact along.
 */
package com.example.devalery

import com.example.devalery.data.model.ContactResponse

internal class ContactDeleteAction(
    private val onDeleteClick: Function1<ContactResponse, Unit>,
    private val contact: ContactResponse
) : Function0<Unit> {
    override fun invoke() {
        onDeleteClick(contact)
    }
}
