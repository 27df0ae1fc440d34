/*
 * Turns a horizontal drag on one rack tile into neighbour swaps in the view model. It shares
 * draggingIndex and dragDx with its caller, which can read them for display; every drag start, end
 * or cancel resets both. After each swap the tracked index follows the tile, so later drag events
 * act on its new slot.
 */
package com.example.naijawords.ui.online

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp

/**
 * Drag handler for one rack tile: while dragging horizontally, the tile is swapped with its
 * neighbour each time it moves past half a slot.
 */
internal class RackDragHandler(
    private val index: Int,
    private val draggingIndex: MutableState<Int?>,
    private val dragDx: MutableState<Float>,
    private val density: Density,
    private val count: Int,
    private val viewModel: OnlineGameViewModel,
    private val rackScale: Float,
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        detectDragGestures(
            onDragStart = {
                draggingIndex.value = index
                dragDx.value = 0f
            },
            onDragEnd = {
                draggingIndex.value = null
                dragDx.value = 0f
            },
            onDragCancel = {
                draggingIndex.value = null
                dragDx.value = 0f
            },
            onDrag = { change, drag ->
                change.consume()
                val cur = draggingIndex.value
                if (cur != null) {
                    // dragDx holds the horizontal travel since the last swap; vertical movement is
                    // ignored.
                    dragDx.value += drag.x
                    // Width of one rack slot: scaled tile plus gap.
                    val cellPx = with(density) { (44.dp * rackScale + 4.dp).toPx() }
                    // Example: with rackScale 1 and density 2, a slot is 96px, so a swap fires
                    // past 48px and subtracting 96 leaves about -48. The index checks stop swaps
                    // beyond either end of the rack.
                    if (dragDx.value > cellPx / 2 && cur < count - 1) {
                        viewModel.reorderRack(cur, cur + 1)
                        draggingIndex.value = cur + 1
                        dragDx.value -= cellPx
                    } else if (dragDx.value < -cellPx / 2 && cur > 0) {
                        viewModel.reorderRack(cur, cur - 1)
                        draggingIndex.value = cur - 1
                        dragDx.value += cellPx
                    }
                }
            },
        )
    }
}
