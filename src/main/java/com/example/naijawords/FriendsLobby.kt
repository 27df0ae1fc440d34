/*
 * Stateless navigation key, serializable for storage in a saved back stack.
 */
package com.example.naijawords

import androidx.navigation3.runtime.NavKey
import kotlinx.serialization.Serializable

@Serializable
data object FriendsLobby: NavKey
