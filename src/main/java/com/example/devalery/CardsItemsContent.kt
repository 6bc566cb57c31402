/*
 * Draws one membership card from a fixed list by its position, for a lazy list item slot to call
 * with the index being rendered.
 */
package com.example.devalery

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

// Contenido de cada elemento de la lista de tarjetas
class CardsItemsContent(private val items: List<MembershipCard>) {
    /**
     * Renders the card at this index; the item scope goes unused.
     */
    @Composable
    operator fun invoke(lazyItemScope: LazyItemScope, index: Int) {
        val item = items[index]
        MembershipCardItem(item)
    }
}
