/*
 * Runs the login screen. On creation it requires a stored connection mode, wires the views, then
 * restores any saved login: it either connects automatically, offers the saved account, or shows
 * the form. attemptLogin checks the input and hashes the password, then doLogin sends the request,
 * saves the username and hash under "datos_login" and hands the result to LoginCatalogLoader. The
 * inProgress and autoLoginStarted flags block repeated attempts and the restore in onRestart;
 * showError and showLoginForm clear inProgress. loadCategories picks a cache key from the first
 * entry with a non-blank source host and tries to refresh it within 3 seconds.
 */
package com.seldenor.software.tvplaymain

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.d_2
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import core.ApiAuthenticator
import core.ApiException
import app.channel.CallbackHolder
import app.channel.ChannelPreviewTask
import app.channel.CredentialsFocusTask
import app.channel.EditorActionHandler
import app.channel.FocusChangeListener
import app.channel.LoginRedirectTask
import app.channel.MainMenuClickListener
import app.channel.SavedLogin
import app.channel.SearchTextWatcher
import app.channel.LoginCatalogLoader
import app.channel.ThemedActivity
import device.DeviceHelper
import java.math.BigInteger
import java.net.URLEncoder
import java.security.MessageDigest
import java.util.concurrent.CancellationException
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

class MainActivity: ThemedActivity()
{
	private lateinit var loginButton: Button
	lateinit var usernameField: EditText
	lateinit var passwordField: EditText
	private lateinit var loginStatusText: TextView
	lateinit var credentialsContainer: View
    private lateinit var loginProgressBar: ProgressBar
    private lateinit var loginStatusContainer: View
	lateinit var loginErrorText: TextView
	private val mainHandler = Handler(Looper.getMainLooper())
	/**
	 * Last known username and hash. updatePasswordHint reads it, and attemptLogin uses it so an
	 * empty password reuses the stored hash for the same user.
	 */
	@JvmField var savedSession : SavedLogin?=null
	private val apiClient = ApiAuthenticator()
	/**
	 * True while the loading view is shown; attemptLogin returns early while it is set.
	 */
	@JvmField var inProgress = false
	/**
	 * Set once doLogin hands off to the catalog loader and never cleared in this class, so later
	 * attempts and onRestart restores are skipped.
	 */
	@JvmField var autoLoginStarted = false
	/**
	 * Remembers the saved-account view so showError can return to it after a failure.
	 */
	@JvmField var showingSavedAccount = false
	/**
	 * A blank "datos_login" goes straight to the form. When d_2.O returns a session, an explicit
	 * logout shows the saved-account button; otherwise the username is filled in and
	 * LoginRedirectTask runs. With no session, only the username is recovered from the JSON,
	 * falling back to empty.
	 */
	private fun restoreSavedLogin()
	{
		val savedLoginData=getPreferences(Context.MODE_PRIVATE).getString("datos_login", "")
		if(savedLoginData.isNullOrBlank())
		{
			showLoginForm()
			return
		}
		try
		{
			val session=d_2.O(savedLoginData)
			if(session != null)
			{
				savedSession = session
				val isExplicitLogout=getSharedPreferences("account_session", Context.MODE_PRIVATE).getBoolean("explicit_logout", false)
				if(isExplicitLogout)
				{
					showSavedAccountLogin()
					return
				}
				showingSavedAccount = false
				usernameField.setText(session.username)
				// The field stays empty so the hint set next, not a typed value, shows that the
				// saved hash will be used.
				passwordField.text.clear()
				updatePasswordHint()
				showLoading("Conectando con tu cuenta…")
				lifecycleScope.launch { LoginRedirectTask.run(this@MainActivity, session) }
				return
			}
			// Sin sesión válida se intenta recuperar solo el username guardado.
			val usernameFound=try
			{
				JsonParser.parseString(savedLoginData).asJsonObject.get("username")?.asString
			}
			catch(exc: Exception)
			{
				null
			} ?: ""
			usernameField.setText(usernameFound)
			showLoginForm()
		}
		catch(exc: CancellationException)
		{
			// Coroutine cancellation is rethrown so the generic handler below does not swallow it
			// and wipe the saved data.
			throw exc
		}
		catch(exc: Exception)
		{
			// Ante cualquier error se mostrará el login completo.
			getPreferences(Context.MODE_PRIVATE).edit().remove("datos_login").apply()
			showLoginForm()
		}
	}

	/**
	 * Compares the trimmed username to the saved one; saved "ana" and typed " ana " give the
	 * saved-password hint.
	 */
	fun updatePasswordHint()
	{
		val isSameUser=savedSession?.username == usernameField.text.toString().trim()
		passwordField.hint = if(isSameUser)
		{
			"Contraseña guardada"
		}
		else
		{
			"Contraseña"
		}
	}
	override fun onCreate(savedInstanceState: Bundle?)
	{
		super.onCreate(savedInstanceState)
		// Without a stored "mode" the activity forwards and finishes before any view is inflated,
		// leaving the lateinit views unset; this is why onDestroy and onRestart check
		// isInitialized.
		val prefs=getSharedPreferences("connection_mode", Context.MODE_PRIVATE)
		if(!prefs.contains("mode"))
		{
			startActivity(Intent(this, ConnectionModeActivity::class.java))
			finish()
			return
		}
		// Window features must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE)
		window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
		window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
		setContentView(R.layout.main)

		if(DeviceHelper.prefersHiddenKeyboard(this))
		{
			window.setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN or
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
			)
		}

		loginButton=findViewById(R.id.entrar)
		usernameField=findViewById(R.id.usuario)
		passwordField=findViewById(R.id.clave)
		loginStatusText=findViewById(R.id.texto_carga)
		credentialsContainer=findViewById(R.id.login_campos)
        loginProgressBar=findViewById(R.id.login_progress)
        loginStatusContainer=findViewById(R.id.linea)
        loginErrorText=findViewById(R.id.login_error)
		val settingsButton=findViewById<View>(R.id.boton_config)
		settingsButton.setOnClickListener(MainMenuClickListener(this, 0))

		val knownAccountButton=findViewById<View>(R.id.boton_conocida)
		knownAccountButton.setOnClickListener(MainMenuClickListener(this, 1))

		val exitButton=findViewById<View>(R.id.boton_salir)
		exitButton.setOnClickListener(MainMenuClickListener(this, 2))
		// Turns off view state saving so a typed password is not restored after the activity is
		// recreated.
		passwordField.isSaveEnabled=false
		usernameField.addTextChangedListener(SearchTextWatcher(this, 1))

		// An explicit focus chain lets focus move username → password → button and back.
		usernameField.nextFocusDownId=R.id.clave
		passwordField.nextFocusUpId=R.id.usuario
		passwordField.nextFocusDownId=R.id.entrar
		loginButton.nextFocusUpId=R.id.clave

		loginButton.onFocusChangeListener =
			FocusChangeListener(
				0,
				this
			)

		passwordField.setOnEditorActionListener(EditorActionHandler(this, 1))
		loginButton.setOnClickListener(MainMenuClickListener(this, 3))
		val loginTransition=CallbackHolder(this, 1)
		onBackPressedDispatcher.addCallback(this, loginTransition)
		restoreSavedLogin()
	}
	override fun onDestroy()
	{
		// Drops the pending CredentialsFocusTask and cancels the entrance animations so none run
		// against a destroyed activity.
		mainHandler.removeCallbacksAndMessages(null)
		if(::usernameField.isInitialized) usernameField.animate().cancel()
		if(::passwordField.isInitialized) passwordField.animate().cancel()
		if(::loginButton.isInitialized) loginButton.animate().cancel()
		super.onDestroy()
	}
	override fun onRestart()
	{
		super.onRestart()
		// Re-runs the restore only when no login is running or handed off, so returning to this
		// screen resets the form without interrupting a login.
		if(::passwordField.isInitialized && !inProgress && !autoLoginStarted)
		{
			passwordField.text.clear()
			loginErrorText.visibility=View.GONE
			restoreSavedLogin()
		}
	}
	/**
	 * The username is URL-encoded, while the hex hash is sent as is for both ustoken and tokenapp.
	 * An ApiException shows its message; other exceptions propagate to the coroutine. On success
	 * the explicit-logout flag is reset and {"username","hashpass"} is saved, the format
	 * restoreSavedLogin reads back.
	 */
	suspend fun doLogin(username: String, hashpass: String)
	{
		try
		{
			val result=apiClient.requestLogin(
				"https://api.example/hotloginapi.php?tvplay_app=&token=YOUR_API_TOKEN&username=" +
					URLEncoder.encode(username, "UTF-8") + "&ustoken=" + hashpass + "&tokenapp=" + hashpass
			)
			val channels=result.channels
			val pageUrl=result.pageUrl
			savedSession = SavedLogin(username, hashpass)
			getSharedPreferences("account_session", Context.MODE_PRIVATE)
				.edit()
				.putBoolean("explicit_logout", false)
				.apply()
			val session=savedSession!!
			val loginJson=JsonObject()
			loginJson.addProperty("username", session.username)
			loginJson.addProperty("hashpass", session.hashpass)
			getPreferences(Context.MODE_PRIVATE)
				.edit()
				.putString("datos_login", loginJson.toString())
				.apply()
			// Prevents handing off twice and launching once the activity is closing.
			if(!autoLoginStarted && !isFinishing && !isDestroyed)
			{
				autoLoginStarted = true
				loginStatusText.text = "Ingresando…"
				lifecycleScope.launch { LoginCatalogLoader.load(channels, this@MainActivity, pageUrl, username) }
			}
		}
		catch(error: ApiException)
		{
			// Views are updated on the UI thread.
			runOnUiThread { showError(error.errorMessage) }
		}
	}
	fun attemptLogin()
	{
		if(inProgress || autoLoginStarted) return
		val username=usernameField.text.toString().trim()
		val typedPassword=passwordField.text.toString()
		loginErrorText.visibility=View.GONE
		if(username.isBlank())
		{
			showError("Ingresá tu usuario")
			usernameField.requestFocus()
			return
		}
		// A typed password is hashed. An empty one reuses the saved hash only when the username
		// matches; otherwise null triggers the password error.
		val typedHash=if(typedPassword.isNotEmpty())
		{
			val messageDigest=MessageDigest.getInstance("SHA-512")
			messageDigest.digest(typedPassword.toByteArray(charset=kotlin.text.Charsets.UTF_8)).let()
			{
				// BigInteger drops leading zeros, so a digest whose first byte is 0x0A gives 127
				// hex digits. One "0" is then prepended to reach the fixed 128 (64 bytes × 2).
				val hashBigInteger=BigInteger(1, it).toString(16)
				val sb=StringBuilder(128)
				if(hashBigInteger.length < 128) sb.append("0".repeat(128 - hashBigInteger.length))
				sb.append(hashBigInteger)
				sb.toString()
			}
		}
		else savedSession?.let { if(it.username == username) it.hashpass else null }
		if(typedHash==null)
		{
			showError("Ingresá tu contraseña")
			passwordField.requestFocus()
			return
		}
		hideKeyboard()
		showLoading("Ingresando a TVPlay")
		lifecycleScope.launch()
		{
			doLogin(username, typedHash)
		}
	}
	fun hideKeyboard()
	{
		(getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
			.hideSoftInputFromWindow(
				(currentFocus ?: window.decorView).windowToken,
				0
			)
	}
	/**
	 * Hides the actions, form and error and shows the status line. It also sets inProgress so
	 * attemptLogin ignores further input.
	 */
	fun showLoading(text: String)
	{
		findViewById<View>(R.id.login_acciones).visibility=View.GONE
		inProgress=true
		findViewById<View>(R.id.linea_sin_cuenta).visibility=View.GONE
		credentialsContainer.visibility=View.GONE
		loginErrorText.visibility=View.GONE
		loginStatusContainer.visibility=View.VISIBLE
        loginProgressBar.visibility=View.VISIBLE
		loginStatusText.text=text
		loginStatusText.visibility=View.VISIBLE
	}
	/**
	 * Brings the form back at full alpha and clears inProgress. In saved-account mode it then
	 * hides the credentials again through showSavedAccountLogin. The error text is set last so it
	 * stays visible in both cases.
	 */
	private fun showError(text: String)
	{
		(findViewById(R.id.login_panel) as View).alpha=1f

		findViewById<View>(R.id.login_acciones).visibility=View.VISIBLE
		inProgress=false
        loginStatusContainer.visibility=View.GONE
        loginProgressBar.visibility=View.GONE
		loginStatusText.visibility=View.GONE
		credentialsContainer.visibility=View.VISIBLE
		if(showingSavedAccount)
		{
			showSavedAccountLogin()
		}
		loginErrorText.text=text
		loginErrorText.visibility=View.VISIBLE
	}
	/**
	 * Resets the form and plays a staggered entrance: each control starts transparent and 18 px
	 * lower, with delays of 0, 70 and 140 ms and a duration of 250 ms, so the last one ends at 390
	 * ms. Pending animations are cancelled first so repeated calls restart from the start values.
	 */
	fun showLoginForm()
	{
		showingSavedAccount = false
		findViewById<View>(R.id.linea_sin_cuenta).visibility=View.GONE
		(findViewById(R.id.login_panel) as View).alpha=1f

		findViewById<View>(R.id.login_acciones).visibility=View.VISIBLE

		inProgress=false

        loginStatusContainer.visibility=View.GONE

        loginProgressBar.visibility=View.GONE

		loginStatusText.visibility=View.GONE

		credentialsContainer.visibility=View.VISIBLE

		usernameField.animate().cancel()

		passwordField.animate().cancel()

		loginButton.animate().cancel()

		usernameField.alpha=0f

		usernameField.translationY=18f

		passwordField.alpha=0f

		passwordField.translationY=18f

		loginButton.alpha=0f

		loginButton.translationY=18f

		usernameField.animate().alpha(1f).translationY(0f).setDuration(250).start()

		passwordField.animate().alpha(1f).translationY(0f).setStartDelay(70).setDuration(250).start()

		loginButton.animate().alpha(1f).translationY(0f).setStartDelay(140).setDuration(250).start()

		// Posted at 250 ms, when the username field's animation has finished.
		mainHandler.postDelayed(CredentialsFocusTask
		(
			this, 0
		), 250)
	}
	/**
	 * Hides the credentials and shows the "linea_sin_cuenta" row, with the button labelled by the
	 * saved username and given focus. If savedSession is null, the quotes are empty.
	 */
	private fun showSavedAccountLogin()
	{
		showingSavedAccount = true
		inProgress=false
		findViewById<View>(R.id.linea_sin_cuenta).visibility=View.VISIBLE
		findViewById<View>(R.id.login_acciones).visibility=View.VISIBLE
		credentialsContainer.visibility=View.GONE
		loginStatusContainer.visibility=View.GONE
        loginProgressBar.visibility=View.GONE
		loginStatusText.visibility=View.GONE
		val boton_conocida=findViewById<TextView>(R.id.boton_conocida)
		boton_conocida.text="Ingresar como '${savedSession?.username ?: ""}'"
		boton_conocida.requestFocus()
	}
	companion object
	{
		const val DEFAULT_MODE=0

		// Returns category JSON cached per server host, refreshed when possible.
		suspend fun loadCategories(activity: MainActivity, loginRes: String):String
		{
			val prefs=activity.getSharedPreferences("tvplay_catalog", Context.MODE_PRIVATE)
			var serverHost=""

			try
			{
				// Parse errors leave serverHost empty. The host comes from the first entry with a
				// non-null, non-blank source, and a missing or hostless URL also gives "".
				val entries=JsonParser.parseString(loginRes).asJsonArray
				val firstWithSource=entries.firstOrNull { entry ->
					val source=entry.asJsonObject.get("source")
					source != null && !source.isJsonNull && !source.asString.isBlank()
				}
				val sourceUrl=firstWithSource?.asJsonObject?.get("source")?.asString
				serverHost = Uri.parse(sourceUrl ?: "").host
					?: ""
			}
			catch(_: Exception)
			{
				// Si hay un error se trata de seguir la carga.
			}

			val cachedPreviewJson=prefs.getString(
				"categories_" + serverHost,
				"[]"
			) ?: ""

			// With no host, the value under "categories_" is returned without a refresh; if that
			// key is absent, this is "[]".
			if(serverHost.isBlank())
			{
				return cachedPreviewJson
			}

			// withTimeoutOrNull yields null after 3000 ms, and the is String check then falls back
			// to the cache, as it does for any non-String result of run.
			val updatedPreviewJson=withTimeoutOrNull(
				3000) {
				ChannelPreviewTask(
					Ref.ObjectRef<String>().also { it.element = serverHost },
					prefs,
					cachedPreviewJson
				).run()
			}

			return if(updatedPreviewJson is String)
			{
				updatedPreviewJson
			}
			else
			{
				cachedPreviewJson
			}
		}
    }
}
