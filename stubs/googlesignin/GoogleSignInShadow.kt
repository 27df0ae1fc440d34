/*
 * STAND-IN for Google's sign-in service. On a phone, the platform's credential service asks Google
 * for an ID token when the app sends a Google ID option; these machines have no such service, so
 * this Robolectric shadow of android.credentials.CredentialManager answers instead (registered in
 * src/test/resources/robolectric.properties). It hands back a Google ID token (an unsigned JWT)
 * for one local account, which the game server stand-in's /google-login accepts. The account is
 * set with the system properties "googlesignin.email" and "googlesignin.name".
 */
package stubs.googlesignin

import android.content.Context
import android.credentials.Credential
import android.credentials.CredentialManager
import android.credentials.GetCredentialException
import android.credentials.GetCredentialRequest
import android.credentials.GetCredentialResponse
import android.os.CancellationSignal
import android.os.OutcomeReceiver
import com.google.android.libraries.identity.googleid.GetGoogleIdOption
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import java.util.Base64
import java.util.concurrent.Executor
import org.json.JSONObject
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

@Implements(value = CredentialManager::class, minSdk = 34)
class GoogleSignInShadow {
    @Implementation
    protected fun getCredential(
        context: Context, request: GetCredentialRequest, cancellationSignal: CancellationSignal?,
        executor: Executor, callback: OutcomeReceiver<GetCredentialResponse, GetCredentialException>,
    ) {
        val option = request.credentialOptions.firstOrNull { it.type == GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL }
        if (option == null) {
            executor.execute { callback.onError(GetCredentialException(GetCredentialException.TYPE_NO_CREDENTIAL, "No Google ID option")) }
            return
        }
        val audience = GetGoogleIdOption.createFrom(option.credentialRetrievalData).serverClientId
        val email = System.getProperty("googlesignin.email", "padi@example.com")
        val name = System.getProperty("googlesignin.name", "Google Padi")
        val enc = Base64.getUrlEncoder().withoutPadding()
        val header = enc.encodeToString("""{"alg":"none","typ":"JWT"}""".toByteArray())
        val claims = JSONObject().put("iss", "https://accounts.google.com").put("aud", audience)
            .put("sub", "local-" + email.lowercase()).put("email", email).put("name", name)
            .put("iat", System.currentTimeMillis() / 1000)
        val token = "$header.${enc.encodeToString(claims.toString().toByteArray())}."
        val google = GoogleIdTokenCredential.Builder().setId(email).setIdToken(token).setDisplayName(name).build()
        executor.execute { callback.onResult(GetCredentialResponse(Credential(google.type, google.data))) }
    }
}
