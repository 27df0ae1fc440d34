/*
 * Shows a read-only reference list of every letter tile's point value and how many copies are in
 * the bag, taken from LetterDistribution.table. TileValuesScreen sorts the table entries into
 * point groups and puts an intro line first, then one lazy-list item per group. PointGroup draws
 * each group's heading and one row per letter. MiniTile draws the small tile in each row. The
 * screen holds no state of its own, and the back arrow simply calls the caller's onBack.
 */
package com.example.naijawords.ui.reference

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.naijawords.models.LetterDistribution
import com.example.naijawords.models.LetterInfo

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TileValuesScreen(onBack: () -> Unit) {
    // The table is read and regrouped on every recomposition because the grouping is not wrapped
    // in remember.
    val table = LetterDistribution.table
    // Letters grouped by point value, lowest value first
    val byPoints = table.groupBy { it.points }.toSortedMap()

    // The Scaffold's inner padding is applied before the 16dp margin, so the list starts below the
    // top bar rather than under it.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Tile Values") },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back")
                    }
                }
            )
        }
    ) { padding ->
        LazyColumn(
            modifier = Modifier
                .padding(padding)
                .fillMaxSize()
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            item {
                Text(
                    text = "Each letter's point value and how many are in the bag.",
                    style = MaterialTheme.typography.bodyMedium
                )
            }

            // Each point value becomes a single lazy item holding its whole group and divider, so
            // a large group is composed as one unit. Items carry no keys, so they are identified
            // by position.
            byPoints.forEach { (points, letters) ->
                item {
                    PointGroup(points, letters)
                    HorizontalDivider(modifier = Modifier.padding(top = 12.dp))
                }
            }
        }
    }
}

@Composable
private fun PointGroup(points: Int, letters: List<LetterInfo>) {
    Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        // Picks the heading label by value: 0 gives "0 pts (blank)", 1 gives "1 pt" and 3 gives "3
        // pts".
        Text(
            text = if (points == 0) "0 pts (blank)" else "$points ${if (points == 1) "pt" else "pts"}",
            style = MaterialTheme.typography.titleMedium,
            fontWeight = FontWeight.Bold,
            color = MaterialTheme.colorScheme.primary
        )
        Spacer(modifier = Modifier.height(8.dp))
        Column(
            verticalArrangement = Arrangement.spacedBy(6.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // groupBy keeps encounter order, so letters within a group appear in the same order as
            // in the table.
            letters.forEach { info ->
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start
                ) {
                    MiniTile(info.letter, info.points)
                    Spacer(modifier = Modifier.size(12.dp))
                    // The count comes straight from LetterInfo, so a count of 2 reads "×2 in bag".
                    Text(
                        text = "×${info.count} in bag",
                        style = MaterialTheme.typography.bodyMedium
                    )
                }
            }
        }
    }
}

@Composable
private fun MiniTile(letter: Char, points: Int) {
    // Fill and border use the same 6dp rounded shape, so the outline follows the tile's corners on
    // the 40dp square.
    Box(
        modifier = Modifier
            .size(40.dp)
            .background(Color(0xFFFFE082), RoundedCornerShape(6.dp))
            .border(1.dp, Color(0x33000000), RoundedCornerShape(6.dp)),
        contentAlignment = Alignment.Center
    ) {
        // A '*' letter is drawn as a star glyph, and every other character is shown as itself.
        Text(
            text = if (letter == '*') "★" else letter.toString(),
            fontWeight = FontWeight.Bold,
            fontSize = 18.sp,
            color = Color.DarkGray
        )
        // This second Text sits in the same Box but is aligned to the bottom-end corner at 9sp, so
        // the value does not overlap the centred letter.
        Text(
            text = points.toString(),
            fontSize = 9.sp,
            color = Color.DarkGray,
            modifier = Modifier
                .align(Alignment.BottomEnd)
                .padding(2.dp)
        )
    }
}
