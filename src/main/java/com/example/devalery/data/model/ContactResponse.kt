/*
 * Holds a contact's identifier together with its name and phone number.
 */
package com.example.devalery.data.model

data class ContactResponse(
    val contactId: String,
    val name: String,
    val phone: String
)
