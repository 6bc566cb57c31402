/*
 * Carries a contact's name and phone number for adding a contact.
 */
package com.example.devalery.data.model

data class AddContactRequest(
    val name: String,
    val phone: String
)
