/*
 * Lists the three kinds of transfer destination, each with its own request type and endpoint in
 * MembershipApiService.
 */
package com.example.devalery

/**
 * The order is the order of the Tarjeta / Teléfono / Contacto tabs: TransferScreen uses the ordinal.
 */
enum class TransferType {
    CARD,
    PHONE,
    CONTACT
}
