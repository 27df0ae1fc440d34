/*
 * Shows one form that switches between log-in and sign-up, plus a Google button, and sends every
 * attempt through the local run helper. run marks the screen busy, clears the last error and
 * launches the call in the screen's coroutine scope. Success calls onLogin, and a failure leaves
 * an error text under the fields. The typed text survives a mode switch because both modes share
 * the same name and password state. Labels come from LocalizationManager, except the app name,
 * which is read from Android resources.
 */
package com.example.naijawords.ui.auth

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.credentials.CredentialManager
import androidx.credentials.GetCredentialRequest
import androidx.credentials.exceptions.GetCredentialException
import com.example.naijawords.R
import com.example.naijawords.localization.LocalizationManager
import com.example.naijawords.network.ApiClient
import com.example.naijawords.network.googleLogin
import com.example.naijawords.network.signup
import com.google.android.libraries.identity.googleid.GetGoogleIdOption
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import kotlinx.coroutines.launch

/** Log in, sign up, or continue with Google; [onLogin] runs once the account is stored. */
@Composable
fun AuthScreen(onLogin: () -> Unit) {
    // Function reference, so t(key) returns the current language's text for that key.
    val t = LocalizationManager::translate
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Chooses the form: false means log-in, true means sign-up. The same name field holds the
    // display name when signing up and the email or username when logging in.
    var signingUp by remember { mutableStateOf(false) }
    var name by remember { mutableStateOf("") }
    var email by remember { mutableStateOf("") }
    var password by remember { mutableStateOf("") }
    // busy disables both submit buttons while a call runs; error is the text shown above them, and
    // null means nothing is shown.
    var busy by remember { mutableStateOf(false) }
    var error by remember { mutableStateOf<String?>(null) }

    // Runs one sign-in call; the button stays disabled until it ends, and a failure keeps the user here.
    fun run(call: suspend () -> Unit) {
        busy = true
        // Cleared first so an old failure does not stay visible during a new attempt.
        error = null
        scope.launch {
            try {
                // onLogin runs only after call returns without throwing; any exception from call
                // skips it.
                call()
                onLogin()
            } catch (e: GetCredentialException) {
                // This branch must come before the generic one because GetCredentialException is
                // also an Exception. It shows the error message, or the error's type string when
                // there is no message.
                error = e.errorMessage?.toString() ?: e.type
            } catch (e: Exception) {
                // Any other exception from the call, including one from reading the Google
                // credential, is turned into text by ApiClient.parseError.
                error = ApiClient.parseError(e)
            } finally {
                // finally re-enables the buttons after success and failure alike.
                busy = false
            }
        }
    }

    Column(
        Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Text(context.getString(R.string.app_name), style = MaterialTheme.typography.headlineMedium, fontWeight = FontWeight.Bold)
        Text(t("auth_tagline"), color = MaterialTheme.colorScheme.onSurfaceVariant)
        Text(t(if (signingUp) "sign_up" else "log_in"), style = MaterialTheme.typography.titleLarge)
        Text(t(if (signingUp) "signup_hint" else "login_hint"), style = MaterialTheme.typography.bodySmall)
        // The name is trimmed only when sent, so the field keeps exactly what the user typed.
        OutlinedTextField(
            name, { name = it }, Modifier.fillMaxWidth(), singleLine = true,
            label = { Text(t(if (signingUp) "your_name" else "email_or_username")) },
            leadingIcon = ComposableSingletons.personIcon,
        )
        // Only sign-up asks for an email. It stays optional, and a blank one is sent as an empty
        // string after trim.
        if (signingUp) {
            OutlinedTextField(
                email, { email = it }, Modifier.fillMaxWidth(), singleLine = true,
                label = { Text(t("email_optional")) }, leadingIcon = ComposableSingletons.emailIcon,
            )
        }
        OutlinedTextField(
            password, { password = it }, Modifier.fillMaxWidth(), singleLine = true,
            label = { Text(t("secret_password")) }, leadingIcon = ComposableSingletons.lockIcon,
            visualTransformation = PasswordVisualTransformation(),
        )
        error?.let { Text(it, color = MaterialTheme.colorScheme.error) }
        // Submit needs a non-blank name and a non-empty password; the password is sent as typed,
        // spaces included.
        Button(
            onClick = {
                if (signingUp) run { ApiClient.signup(name.trim(), password, email.trim()) }
                else run { ApiClient.login(name.trim(), password) }
            },
            enabled = !busy && name.isNotBlank() && password.isNotEmpty(),
            modifier = Modifier.fillMaxWidth(),
        ) { Text(t(if (signingUp) "create_account" else "enter_house")) }
        Text(t("or_join_with"), style = MaterialTheme.typography.labelMedium)
        OutlinedButton(
            onClick = {
                run {
                    // Setting filterByAuthorizedAccounts to false offers every Google account on
                    // the device, not only those that signed in before. The server client id sets
                    // the audience of the returned ID token.
                    val option = GetGoogleIdOption.Builder()
                        .setFilterByAuthorizedAccounts(false)
                        .setServerClientId(ApiClient.GOOGLE_WEB_CLIENT_ID)
                        .build()
                    val request = GetCredentialRequest.Builder().addCredentialOption(option).build()
                    // getCredential suspends while the system account picker is open. Cancelling
                    // the picker throws a GetCredentialException, which run handles like any other
                    // credential error.
                    val result = CredentialManager.create(context).getCredential(context, request)
                    // createFrom reads the ID token out of the credential's data bundle, and only
                    // that token string is passed to googleLogin.
                    ApiClient.googleLogin(GoogleIdTokenCredential.createFrom(result.credential.data).idToken)
                }
            },
            enabled = !busy,
            modifier = Modifier.fillMaxWidth(),
        ) { Text(t("continue_google")) }
        // Switching mode also clears the error, so a log-in failure does not linger under the
        // sign-up form; typed fields are kept.
        TextButton(onClick = { signingUp = !signingUp; error = null }) {
            Text(t(if (signingUp) "have_account_q" else "new_padi_q"))
        }
    }
}
