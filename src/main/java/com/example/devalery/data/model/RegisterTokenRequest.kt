/*
 * Body for registering this device's push token with the signed-in account.
 */
package com.example.devalery.data.model

data class RegisterTokenRequest(
    val fcmToken: String
)
