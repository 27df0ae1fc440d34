/*
 * Lists five navigation tabs, each pairing a label key with a Material icon; the declaration order
 * sets their ordinals and the order of values().
 */
package com.example.naijawords.ui.shell

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Group
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Storefront
import androidx.compose.ui.graphics.vector.ImageVector

enum class Tab(val labelKey: String, val icon: ImageVector) {
    HOUSE("nav_home", Icons.Default.Home),
    PLAY("nav_play", Icons.Default.PlayArrow),
    /**
     * The label key is nav_friends, so it does not match the entry name.
     */
    PADI("nav_friends", Icons.Default.Group),
    SHOP("nav_store", Icons.Default.Storefront),
    PROFILE("nav_profile", Icons.Default.Person),
}
