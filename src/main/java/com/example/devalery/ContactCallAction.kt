/*
 * Binds one contact to a call callback, so invoking it passes that contact's phone number.
 */
package com.example.devalery

import com.example.devalery.data.model.ContactResponse

internal class ContactCallAction(
    private val onCallClick: Function1<String, Unit>,
    private val contact: ContactResponse
) : Function0<Unit> {
    override fun invoke() {
        onCallClick(contact.phone)
    }
}
