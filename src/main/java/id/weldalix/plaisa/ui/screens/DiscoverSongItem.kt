package id.weldalix.plaisa.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.internal.composableLambda
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import id.weldalix.plaisa.model.Song
import id.weldalix.plaisa.ui.theme.darkBorder
import id.weldalix.plaisa.ui.theme.darkSurface
import kotlin.jvm.internal.Lambda

class DiscoverSongItem(
    private val items: List<Song>,
    private val currentSong: State<Song?>,
    private val trendingSongs: MutableState<List<Song>>,
    private val isPlaying: State<Boolean>
) : Lambda<Unit>(4), (LazyItemScope, Int, Composer, Int) -> Unit {
    override fun invoke(
        lazyItemScope: LazyItemScope,
        index: Int,
        composerParam: Composer,
        changed: Int,
    ) {
        sourceInformation(composerParam, "C148@6730L22:LazyDsl.kt#428nma")
        var dirty = changed
        // Bits 1-3 of changed describe lazyItemScope: 4 means it changed, 2 means it is the same
        // as last time.
        if ((changed and 14) == 0) {
            dirty = changed or (if (composerParam.changed(lazyItemScope)) 4 else 2)
        }
        // Bits 4-6 describe index: 32 means changed, 16 means same.
        if ((changed and 112) == 0) {
            dirty = dirty or (if (composerParam.changed(index)) 32 else 16)
        }
        // Skip recomposition when neither the scope nor the index changed
        if ((dirty and 731) != 146 || !composerParam.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(
                    -632812321,
                    dirty,
                    -1,
                    "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:148)"
                )
            }
            // index must lie within items, or get throws.
            val it = items.get(index)
            // Closed by the endReplaceableGroup before tracing ends; starts and ends must stay
            // balanced or the slot table breaks.
            composerParam.startReplaceableGroup(-1101639881)
            // Matching is by id, so a null current song never marks a row as current.
            val isCurrent: Boolean = currentSong.value?.id == it.id
            composerParam.startReplaceableGroup(-1698107942)
            @Suppress("UNCHECKED_CAST")
            val expanded = (composerParam.rememberedValue() as? MutableState<Boolean>
                ?: run {
                    val state = mutableStateOf(false)
                    composerParam.updateRememberedValue(state)
                    state
                })
            composerParam.endReplaceableGroup()
            val cardModifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 4.dp)
            composerParam.startReplaceableGroup(-1698100736)
            // The click action is rebuilt only when the song changes or nothing is stored yet.
            val invalid = composerParam.changed(it)
            var rememberedValue = composerParam.rememberedValue()
            if (invalid || rememberedValue == Composer.Empty) {
                val value: Any =
                    PlaySongAction(it, trendingSongs)
                composerParam.updateRememberedValue(value)
                rememberedValue = value
            }
            @Suppress("UNCHECKED_CAST")
            val onClick = rememberedValue as () -> Unit
            composerParam.endReplaceableGroup()
            // The current song's card uses darkBorder instead of darkSurface.
            @Suppress("UNCHECKED_CAST")
            Card(
                modifier = cardModifier
                    .clickable(onClick = onClick),
                shape = RoundedCornerShape(12.dp),
                colors = CardDefaults.cardColors(
                    containerColor = if (isCurrent) darkBorder else darkSurface
                ),
                content = composableLambda(
                    composerParam,
                    1729244840,
                    true,
                    DiscoverSongItem0(
                        isCurrent,
                        it,
                        isPlaying,
                        expanded,
                        trendingSongs
                    )
                ) as @Composable ColumnScope.() -> Unit
            )
            composerParam.endReplaceableGroup()
            if (isTraceInProgress()) {
                traceEventEnd()
                return
            }
            return
        }
        // Nothing changed, so the previous output is kept as is.
        composerParam.skipToGroupEnd()
    }
}
