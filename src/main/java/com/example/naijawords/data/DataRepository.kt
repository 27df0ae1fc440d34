package com.example.naijawords.data

import kotlinx.coroutines.flow.Flow

/**
 * Interface for a data source repository.
 */
interface DataRepository {
    /**
     * Collectors receive each list of strings an implementation emits.
     */
    val data: Flow<List<String>>
}
