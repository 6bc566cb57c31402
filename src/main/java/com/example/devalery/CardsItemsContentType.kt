/*
 * Turns a list position into a content type by taking the card at that index and passing it to the
 * given function.
 */
package com.example.devalery

class CardsItemsContentType(
    private val contentType: Function1<MembershipCard, Any?>,
    private val items: List<MembershipCard>
) : Function1<Int, Any?> {
    /**
     * Maps a list position to the caller's content type for that card.
     */
    override fun invoke(index: Int): Any? {
        val item = items[index]
        return contentType(item)
    }
}
