/*
 * STAND-IN for Google's sign-in service. On a phone, androidx.credentials hands a Google ID option to
 * the Play services credential provider named in the app's manifest; these machines have no Play
 * services, so this class of the same name answers instead. It hands back a Google ID token (an
 * unsigned JWT) for one local account, which the game server stand-in's /google-login accepts.
 * The account is set with the system properties "googlesignin.email" and "googlesignin.name".
 */
package androidx.credentials.playservices

import android.content.Context
import android.os.CancellationSignal
import androidx.credentials.ClearCredentialStateRequest
import androidx.credentials.CreateCredentialRequest
import androidx.credentials.CreateCredentialResponse
import androidx.credentials.CredentialManagerCallback
import androidx.credentials.CredentialProvider
import androidx.credentials.GetCredentialRequest
import androidx.credentials.GetCredentialResponse
import androidx.credentials.exceptions.ClearCredentialException
import androidx.credentials.exceptions.CreateCredentialException
import androidx.credentials.exceptions.CreateCredentialUnsupportedException
import androidx.credentials.exceptions.GetCredentialException
import androidx.credentials.exceptions.NoCredentialException
import com.google.android.libraries.identity.googleid.GetGoogleIdOption
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import java.util.Base64
import java.util.concurrent.Executor
import org.json.JSONObject

class CredentialProviderPlayServicesImpl(@Suppress("unused") private val context: Context) : CredentialProvider {
    override fun isAvailableOnDevice() = true

    override fun onGetCredential(
        context: Context, request: GetCredentialRequest, cancellationSignal: CancellationSignal?,
        executor: Executor, callback: CredentialManagerCallback<GetCredentialResponse, GetCredentialException>,
    ) {
        val option = request.credentialOptions.filterIsInstance<GetGoogleIdOption>().firstOrNull()
        if (option == null) {
            executor.execute { callback.onError(NoCredentialException("No Google ID option in the request")) }
            return
        }
        val email = System.getProperty("googlesignin.email", "padi@example.com")
        val name = System.getProperty("googlesignin.name", "Google Padi")
        val enc = Base64.getUrlEncoder().withoutPadding()
        val header = enc.encodeToString("""{"alg":"none","typ":"JWT"}""".toByteArray())
        val claims = JSONObject().put("iss", "https://accounts.google.com").put("aud", option.serverClientId)
            .put("sub", "local-" + email.lowercase()).put("email", email).put("name", name)
            .put("iat", System.currentTimeMillis() / 1000)
        val token = "$header.${enc.encodeToString(claims.toString().toByteArray())}."
        val credential = GoogleIdTokenCredential.Builder().setId(email).setIdToken(token).setDisplayName(name).build()
        executor.execute { callback.onResult(GetCredentialResponse(credential)) }
    }

    override fun onCreateCredential(
        context: Context, request: CreateCredentialRequest, cancellationSignal: CancellationSignal?,
        executor: Executor, callback: CredentialManagerCallback<CreateCredentialResponse, CreateCredentialException>,
    ) {
        executor.execute { callback.onError(CreateCredentialUnsupportedException("Not part of the stand-in")) }
    }

    override fun onClearCredential(
        request: ClearCredentialStateRequest, cancellationSignal: CancellationSignal?,
        executor: Executor, callback: CredentialManagerCallback<Void?, ClearCredentialException>,
    ) {
        executor.execute { callback.onResult(null) }
    }
}
