/*
 * A function that ignores its argument and returns null for every input.
 */
package com.example.naijawords.ui.shell

import kotlin.jvm.functions.Function1

object ShopTabItemsNoContentType : Function1<Any?, Void?> {
    override operator fun invoke(it: Any?): Void? {
        return null
    }
}
