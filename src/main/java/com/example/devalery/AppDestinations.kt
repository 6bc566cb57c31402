/*
 * Lists the four app sections, each pairing a navigation label and a drawable icon with a separate
 * header title.
 */
package com.example.devalery

enum class AppDestinations(val label: String, val icon: Int, val headerTitle: String) {
    TARJETAS("Tarjetas", R.drawable.ic_credit_card, "Mi Billetera"),
    CONTACTOS("Contactos", R.drawable.ic_contacts, "Mis Contactos"),
    OPERACIONES("Operaciones", R.drawable.ic_operations, "Mis Operaciones"),
    TRANSFERIR("Transferir", R.drawable.ic_transfer, "Nueva Transferencia")
}
