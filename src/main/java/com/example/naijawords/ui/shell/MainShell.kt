/*
 * Holds the signed-in shell and the small layout pieces its tabs share. MainShell keeps the
 * selected tab in saveable state, draws a bottom bar from Tab.entries and shows one tab body at a
 * time. Tabs report destinations through onNavigate, and only the profile tab receives onLogout.
 * The helpers cover common patterns: a padded scrolling column, a bold heading looked up by
 * translation key, a tappable card, an avatar in a circle, a person row with trailing actions, and
 * a confirm dialog.
 */
package com.example.naijawords.ui.shell

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.navigation3.runtime.NavKey
import com.example.naijawords.localization.LocalizationManager
import com.example.naijawords.ui.common.AvatarContent

/** The five-tab shell shown once signed in; the tabs hand their destinations to [onNavigate]. */
@Composable
fun MainShell(onNavigate: (NavKey) -> Unit, onLogout: () -> Unit) {
  // translate() reads the locale directly, so the tabs are keyed on it to redraw in a new language.
  val locale by LocalizationManager.locale.collectAsState()
  // rememberSaveable keeps the chosen tab across configuration changes. It sits outside
  // key(locale), so a language switch redraws the tabs without resetting the selection.
  var tab by rememberSaveable { mutableStateOf(Tab.HOUSE) }
  // A locale change discards everything remembered inside this block. Each tab's fetched state is
  // therefore rebuilt, and its LaunchedEffect loads run again.
  key(locale) {
    Scaffold(
      bottomBar = {
        NavigationBar {
          // Adds one bar item per Tab entry in declaration order. The icon has no content
          // description, and the translated label beside it names the tab.
          Tab.entries.forEach {
            NavigationBarItem(
              selected = tab == it,
              onClick = { tab = it },
              icon = { Icon(it.icon, contentDescription = null) },
              label = { Text(LocalizationManager.translate(it.labelKey)) },
            )
          }
        }
      },
    ) { padding ->
      Box(Modifier.padding(padding).fillMaxSize()) {
        when (tab) {
          // Home's friends card switches this shell to the PADI tab in place through this lambda,
          // rather than navigating to another destination.
          Tab.HOUSE -> HomeTab(onNavigate) { tab = Tab.PADI }
          Tab.PLAY -> PlayTab(onNavigate)
          Tab.PADI -> PadiTab(onNavigate)
          Tab.SHOP -> ShopTab()
          Tab.PROFILE -> ProfileTab(onNavigate, onLogout)
        }
      }
    }
  }
}

/** A scrolling tab body. */
@Composable
internal fun TabColumn(content: @Composable ColumnScope.() -> Unit) {
  // The whole column scrolls, so a tab body built on it cannot nest a vertically scrolling lazy
  // list; ShopTab uses its own LazyColumn rather than this.
  Column(
    Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
    verticalArrangement = Arrangement.spacedBy(12.dp),
    content = content,
  )
}

/**
 * Takes a translation key rather than display text, and translates it on each composition.
 */
@Composable
internal fun SectionTitle(key: String) {
  Text(LocalizationManager.translate(key), style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
}

/** A tappable card with a title and an optional subtitle. */
@Composable
internal fun EntryCard(title: String, sub: String? = null, onClick: () -> Unit) {
  Card(onClick = onClick, modifier = Modifier.fillMaxWidth()) {
    Column(Modifier.padding(16.dp)) {
      Text(title, fontWeight = FontWeight.SemiBold)
      // A null sub leaves only the title; an empty string would still add an empty Text.
      if (sub != null) Text(sub, style = MaterialTheme.typography.bodySmall)
    }
  }
}

/** An avatar in a circle of [size]. */
@Composable
internal fun AvatarCircle(avatar: String?, size: Int, emojiSize: TextUnit) {
  // size is in dp and sets both width and height; emojiSize is handed to AvatarContent for the
  // glyph.
  Box(
    Modifier.size(size.dp).background(MaterialTheme.colorScheme.surfaceVariant, CircleShape),
    contentAlignment = Alignment.Center,
  ) { AvatarContent(avatar, emojiSize) }
}

/** A row with a leading avatar, a title and subtitle, and trailing actions. */
@Composable
internal fun PersonRow(avatar: String?, title: String, sub: String?, actions: @Composable () -> Unit = {}) {
  Row(
    Modifier.fillMaxWidth().background(MaterialTheme.colorScheme.surfaceVariant, RoundedCornerShape(12.dp)).padding(10.dp),
    verticalAlignment = Alignment.CenterVertically,
    horizontalArrangement = Arrangement.spacedBy(10.dp),
  ) {
    // The avatar is fixed at 36 dp, with the glyph drawn at the titleMedium font size.
    AvatarCircle(avatar, 36, MaterialTheme.typography.titleMedium.fontSize)
    // weight(1f) gives the text column all leftover width, which pushes the actions to the
    // trailing edge.
    Column(Modifier.weight(1f)) {
      Text(title, fontWeight = FontWeight.SemiBold)
      if (sub != null) Text(sub, style = MaterialTheme.typography.bodySmall)
    }
    // Called last so the actions sit at the end of the row; the default draws nothing.
    actions()
  }
}

/** Asks before an action: [onConfirm] runs on the confirm button, [onDismiss] closes the dialog either way. */
@Composable
internal fun ConfirmDialog(title: String, text: String, confirm: String, onConfirm: () -> Unit, onDismiss: () -> Unit) {
  // Confirm calls onDismiss before onConfirm, so any state that onDismiss clears is already
  // cleared when onConfirm runs. Tapping outside the dialog or pressing back only dismisses it.
  AlertDialog(
    onDismissRequest = onDismiss,
    title = { Text(title) },
    text = { Text(text) },
    confirmButton = { TextButton(onClick = { onDismiss(); onConfirm() }) { Text(confirm) } },
    dismissButton = { TextButton(onClick = onDismiss) { Text(LocalizationManager.translate("cancel")) } },
  )
}
