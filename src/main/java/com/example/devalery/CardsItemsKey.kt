/*
 * Turns a list position into a lazy-list key by taking the card at that index and applying the
 * given key function.
 */
package com.example.devalery

class CardsItemsKey(
    private val key: Function1<MembershipCard, Any?>,
    private val items: List<MembershipCard>
) : Function1<Int, Any?> {
    /**
     * Maps a list position to the caller's key for that card.
     */
    override fun invoke(index: Int): Any? {
        val item = items[index]
        return key(item)
    }
}
