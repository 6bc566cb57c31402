/*
 * Binds one contact to a transfer callback, so invoking it hands over the whole contact object.
 */
package com.example.devalery

import com.example.devalery.data.model.ContactResponse

internal class ContactTransferAction(
    private val onTransferClick: Function1<ContactResponse, Unit>,
    private val contact: ContactResponse
) : Function0<Unit> {
    override fun invoke() {
        onTransferClick(contact)
    }
}
