/*
 * Turns an item function into an index function: invoke passes args[index] to old.
 */
package com.example.naijawords.ui.shell

import kotlin.jvm.functions.Function1

class ShopTabItemsKey(
    private val old: Function1<Any?, Any?>,
    private val args: List<Any?>,
) : Function1<Int, Any?> {
    override operator fun invoke(index: Int): Any? {
        return old.invoke(args[index])
    }
}
