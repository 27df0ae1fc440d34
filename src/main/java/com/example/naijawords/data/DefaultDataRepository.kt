package com.example.naijawords.data

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * Default implementation of [DataRepository]. Single entry point for managing app data.
 */
class DefaultDataRepository : DataRepository {
    /**
     * Cold flow: every collector gets its own single emission of a one-item list, then completion.
     */
    override val data: Flow<List<String>> = flow { emit(listOf("Android")) }
}
