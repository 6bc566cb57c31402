/*
 * Shared sign-in and card constants that must match what BackendServer seeds on every restart.
 */
package com.example.devalery

// The accounts that the backend replacement is seeded with
const val PEDRO = "pedro@devalery.test"
const val PEDRO_PASSWORD = "devalery123"
const val ANA_CARD = "4000123412341234"
