/*
 * Maps an index to old's result for args[index]; an index outside args throws.
 */
package com.example.naijawords.ui.shell

import kotlin.jvm.functions.Function1

class ShopTabItemsContentType(
    private val old: Function1<Any?, Any?>,
    private val args: List<Any?>,
) : Function1<Int, Any?> {
    override operator fun invoke(index: Int): Any? {
        return old.invoke(args[index])
    }
}
