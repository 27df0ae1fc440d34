/*
 * Shows a leaderboard fetched from the API as a scrolling list under a top bar whose back button
 * calls onBack. The list starts empty, one launched effect fills it and sets the loaded flag, and
 * the list reads both states.
 */
package com.example.naijawords.ui.leaderboard

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.example.naijawords.network.ApiClient
import com.example.naijawords.network.LeaderRow

@Composable
fun LeaderboardScreen(onBack: () -> Unit) {
    // Held with remember, so recomposition keeps the fetched rows instead of resetting them to
    // empty.
    var leaders by remember { mutableStateOf<List<LeaderRow>>(emptyList()) }
    var loaded by remember { mutableStateOf(false) }

    // The Unit key runs this fetch once when the screen enters composition, not on each
    // recomposition.
    LaunchedEffect(Unit) {
        // On failure the current list is kept; loading is marked done either way.
        runCatching { ApiClient.leaderboard() }.onSuccess { leaders = it }
        loaded = true
    }

    Scaffold(
        topBar = { TopAppBar(title = { LeaderboardScreenTitle() }, navigationIcon = { IconButton(onClick = onBack) { BackIcon() } }) },
    ) { padding: PaddingValues ->
        LazyColumn(
            modifier = Modifier.padding(padding).fillMaxSize().padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            // Waiting for loaded hides the empty message while the fetch is pending; a failed
            // fetch on an empty list still shows it.
            if (loaded && leaders.isEmpty()) {
                item { EmptyLeaderboardMessage() }
            }
            // Each row also receives its zero-based position, so the first leader gets index 0.
            itemsIndexed(leaders) { index, leader -> LeaderboardRow(index, leader) }
        }
    }
}
