/*
 * Draws one contact row of a fixed list by its position. It turns the three per-contact callbacks
 * into no-argument click actions for ContactItem. ContactCallAction, ContactDeleteAction and
 * ContactTransferAction each wrap a callback together with the contact of that row.
 */
package com.example.devalery

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import com.example.devalery.data.model.ContactResponse

// Contenido de cada elemento de la lista de contactos
class ContactsItemsContent(
    private val items: List<ContactResponse>,
    private val onCallClick: Function1<String, Unit>,
    private val onDeleteClick: Function1<ContactResponse, Unit>,
    private val onTransferClick: Function1<ContactResponse, Unit>
) {
    @Composable
    operator fun invoke(lazyItemScope: LazyItemScope, index: Int) {
        // items[index] throws for an index outside the list, so the caller's count must be this
        // same list's size.
        val item = items[index]
        // Each action is remembered per callback and contact, so a new object is built only when
        // either changes, keeping click handlers stable across recompositions.
        ContactItem(
            contact = item,
            onCallClick = remember(onCallClick, item) { ContactCallAction(onCallClick, item) },
            onDeleteClick = remember(onDeleteClick, item) { ContactDeleteAction(onDeleteClick, item) },
            onTransferClick = remember(onTransferClick, item) { ContactTransferAction(onTransferClick, item) }
        )
    }
}
