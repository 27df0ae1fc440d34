/*
 * Carries one letter placement; unless given, blank is false and skin is WOOD.
 */
package com.example.naijawords.network

data class NetPlacement(val r: Int, val c: Int, val letter: Char, val blank: Boolean = false, val skin: String = "WOOD")
