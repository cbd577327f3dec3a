package com.seldenor.software.tvplaymain

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import callback.PlayerResultCallback
import com.google.gson.JsonParser
import app.channel.ThemedActivity
import app.channel.Channel
import app.channel.GuideTimeoutTask
import app.channel.EpgCache
import app.channel.EpgLoader
import app.channel.TvGuideRemoveCallback
import app.channel.GuideAdapter
import app.channel.TvGuideClickListener
import core.GuideRowAttachListener
import app.channel.GuideRefreshTask
import app.channel.FastScrollListener
import app.channel.ProgressIndicator
import app.channel.PlayerListener
import app.channel.ChannelPreviewTask
import app.channel.Program
import app.channel.TvGuideRunnable
import app.channel.TimeIndicatorDecoration
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import ui.RowFocusRunnable
import app.channel.ScreenMode
import java.net.URI
import java.net.URLEncoder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Guía de programación: lista vertical de canales sobre una ventana horaria alineada a
 * bloques de 30 min, con panel del programa del canal elegido y vista previa del canal.
 * Los programas se cargan de forma diferida con hasta 2 cargas simultáneas.
 */
class TvGuideActivity : ThemedActivity() {

    val playerLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(), PlayerResultCallback(4, this))
    @JvmField val handler = Handler(Looper.getMainLooper())
    @JvmField var channels: List<Channel> = emptyList()
    /**
     * The start is floored to a 30-min boundary (1_800_000 ms), so 10:47 becomes 10:30.
     */
    @JvmField var guideWindowStart: Long = (System.currentTimeMillis() / 1_800_000L) * 1_800_000L
    @JvmField val programCache = mutableMapOf<Int, Pair<Long, List<Program>?>>() // canalId -> (cuándo se cargó, programas)
    lateinit var rows: RecyclerView
    lateinit var adapter: GuideAdapter

    // Con las teclas bloqueadas, dispatchKeyEvent ignora OK/Enter y las flechas.
    @JvmField var keysLocked = true

    // Se publica al volver a primer plano mientras las teclas siguen bloqueadas.
    val tickRunnable = GuideRefreshTask(this, 0)
    @JvmField var selectedChannelId: Int? = null
    @JvmField var currentChannel: Channel? = null
    @JvmField var previewPlayer: ExoPlayer? = null
    @JvmField var playerListener: PlayerListener? = null
    var playJob: Job? = null
    @JvmField var retryCount = 0
    @JvmField var reconnectJob: Job? = null

    // ── Vista previa del canal elegido ───────────────────────────────────────
    var channelJob: Job? = null
    @JvmField var resumed = false
    var loadingChannelId: Int? = null
    @JvmField var queuedChannelId: Int? = null

    // Cola de carga del guía: canales visibles cuyo programa falta en caché o ya no es reciente.
    val loadQueue = LinkedHashMap<Int, Channel>()
    // Canales que no se vuelven a encolar hasta la próxima cancelación de cargas.
    val excludedIds = mutableSetOf<Int>()
    // Workers de carga en curso (a lo sumo 2).
    @JvmField val activeJobs = mutableSetOf<Job>()
    /**
     * Workers receive the value at launch. cancelLoads increments it, so earlier workers no longer
     * hold the current value.
     */
    var epgDeadline = 0 // generación de las cargas del guía; cancelLoads la incrementa
    @JvmField var startedAtElapsed = 0L
    @JvmField val retryingIds = mutableSetOf<Int>()
    val retryAfter = mutableMapOf<Int, Long>() // id -> próximo reintento
    val retryRunnable = TvGuideRunnable(this, 0)
    val reloadRunnable = GuideRefreshTask(this, 1) // se publica a los 60 s de volver a primer plano

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Returning true consumes OK and the arrows, so focus can't move or open a row while
        // locked. Other keys, such as Back, still pass through.
        if (keysLocked && event.keyCode in setOf(
                KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_ENTER,
                KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_DOWN,
                KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_RIGHT)) {
            return true
        }
        return super.dispatchKeyEvent(event)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ProgressIndicator.setVisible(this, true)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON or WindowManager.LayoutParams.FLAG_FULLSCREEN)
        setContentView(R.layout.activity_tv_guide)

        // A missing extra becomes an empty string. Input that doesn't parse as an array falls to
        // the outer catch and yields an empty list.
        val jsonCanales = intent.getStringExtra("json_canales").orEmpty()
        // Canales válidos del JSON, sin ids repetidos; si el JSON no se puede leer, la lista queda vacía.
        channels = try {
            val parsed = ArrayList<Channel>()
            for (element in JsonParser.parseString(jsonCanales).asJsonArray) {
                // Each element gets its own catch, so one bad item never empties the whole list.
                val channel: Channel? = try {
                    val item = element.asJsonObject
                    // A missing "id" throws here and drops the element, while a non-numeric id
                    // gives null and is filtered below.
                    val idText = item.get("id").asString.trim()
                    val id = idText.toIntOrNull()
                    val source = item.get("source")?.asString ?: ""
                    val m3u8 = item.get("m3u8")?.asString ?: ""
                    // Los canales 9999, 333 y 666 no se muestran en la guía.
                    if (id == null || id == 9999 || setOf(333, 666).contains(idText.trim().toIntOrNull())
                        || source.isBlank() || m3u8.isBlank()) {
                        null
                    } else {
                        // source = <servidor>Live/<token>/...
                        val parts = source.split("Live", limit = 2)
                        val token = if (parts.size == 2) parts[1].trimStart('/').substringBefore('/') else ""
                        if (token.isBlank()) {
                            null
                        } else {
                            // A malformed prefix or a missing host throws here. The per-item catch
                            // then drops only this channel.
                            val uri = URI(parts[0])
                            val host = uri.host
                            require(host != null && !host.isBlank())
                            val scheme = uri.scheme ?: "http"
                            // A URI with no explicit port reports -1, so a fixed default port from
                            // d_2.a is used in that case.
                            val port = if (uri.port < 0) com.bumptech.glide.d_2.a else uri.port
                            // The server is rebuilt from scheme, host and port alone, so any path
                            // or query in the prefix is dropped.
                            val server = URI(scheme, null, uri.host, port, null, null, null).toString()
                            val image = (item.get("imagen")?.asString ?: "").substringAfterLast('/').trim()
                            val name = (item.get("nombre")?.asString ?: "").replace('_', ' ')
                            val logoUrl = if (image.isBlank()) {
                                ""
                            } else {
                                // URLEncoder encodes spaces as '+', which a URL path does not read
                                // as a space, so they become %20. For example, "mi logo.png"
                                // becomes "mi%20logo.png".
                                server + "/tvplay/img/tvplay/" + URLEncoder.encode(image, "UTF-8").replace("+", "%20")
                            }
                            // The stream URL keeps the original prefix as written, not the rebuilt
                            // server.
                            val streamUrl = parts[0] + "APP?tvplay&item=" + m3u8 + "&token=" + token
                            Channel(id, name, logoUrl, streamUrl, server)
                        }
                    }
                } catch (e: Exception) {
                    null
                }
                if (channel != null) parsed.add(channel)
            }
            // distinctBy keeps the first entry for each repeated id, and the result is then sorted
            // by ascending id.
            parsed.distinctBy { it.id }.sortedBy { it.id }
        } catch (e: Exception) {
            emptyList()
        }
        // Programas ya cacheados (de menos de 15 min) para pintar el guía al instante.
        for (ch in channels) {
            // Shared cache keys are "<source>#<id>" under EpgCache.lock. Only entries younger than
            // 15 min (900_000 ms) are copied.
            val cached = synchronized(EpgCache.lock) {
                EpgCache.entries[ch.source + "#" + ch.id]
                    ?.takeIf { System.currentTimeMillis() - it.first < 900_000L }
            }
            if (cached != null) programCache[ch.id] = cached
        }
        startedAtElapsed = SystemClock.elapsedRealtime()
        // A restored window replaces the freshly aligned one, even if it is now far from the
        // current time.
        guideWindowStart = savedInstanceState?.getLong("guide_window", guideWindowStart) ?: guideWindowStart

        rows = findViewById(R.id.guideRows)
        rows.layoutManager = LinearLayoutManager(this)
        rows.itemAnimator = null
        rows.addOnChildAttachStateChangeListener(GuideRowAttachListener(this))
        // Línea vertical de la hora actual sobre la grilla de programas.
        rows.addItemDecoration(TimeIndicatorDecoration(this))
        adapter = GuideAdapter(this)
        rows.adapter = adapter
        rows.addOnScrollListener(FastScrollListener(0, this))

        findViewById<View>(R.id.emptyState).visibility =
            if (channels.isEmpty()) View.VISIBLE else View.GONE

        findViewById<View>(R.id.btnCloseGuide).setOnClickListener(TvGuideClickListener(this, 0))
        findViewById<View>(R.id.btnGuideRec).setOnClickListener(TvGuideClickListener(this, 1))
        findViewById<View>(R.id.btnGuideLock).setOnClickListener(TvGuideClickListener(this, 2))
        findViewById<View>(R.id.btnGuideHelp).setOnClickListener(TvGuideClickListener(this, 3))
        val miniPlayer = findViewById<View>(R.id.guideMiniPlayer)
        miniPlayer.isFocusable = true
        miniPlayer.isClickable = true
        miniPlayer.contentDescription = "Ver canal en pantalla completa"
        miniPlayer.setOnClickListener(TvGuideClickListener(this, 4))
        findViewById<View>(R.id.btnNow).setOnClickListener(TvGuideClickListener(this, 5))

        // Encabezado de tiempo y canal inicial (el guardado o el primero) -> panel con su programa.
        buildTimeHeader()
        // -1 means no saved channel. If no id matches, the first channel is selected.
        val savedChannelId = savedInstanceState?.getInt("guide_channel", -1) ?: -1
        (channels.find { it.id == savedChannelId } ?: channels.firstOrNull())
            ?.let { showProgram(it, null) }
        // showProgram has just set selectedChannelId. With no match, which includes an empty list,
        // the position is clamped to 0.
        val firstIdx = channels.indexOfFirst { it.id == selectedChannelId }.coerceAtLeast(0)
        rows.scrollToPosition(firstIdx)
        // Posting defers focus until the scroll has been laid out.
        rows.post(RowFocusRunnable(this, firstIdx, 2))
    }

    // Horas en la zona de Buenos Aires.
    fun getDateHeader(timeMillis: Long): String = SimpleDateFormat("dd/MM/yyyy", Locale("es", "AR")).apply {
        timeZone = TimeZone.getTimeZone("America/Argentina/Buenos_Aires")
    }.format(Date(timeMillis))

    fun formatTime(timeMillis: Long): String = SimpleDateFormat("HH:mm", Locale("es", "AR")).apply {
        timeZone = TimeZone.getTimeZone("America/Argentina/Buenos_Aires")
    }.format(Date(timeMillis))

    // Hora y fecha actuales.
    fun updateDateHeader() {
        val now = System.currentTimeMillis()
        findViewById<TextView>(R.id.guideListDate).text = "${formatTime(now)} · ${getDateHeader(now)}"
    }

    // Encabezado de la grilla de tiempo: subtítulo con la ventana (fecha · rango) + una celda por
    // cada 30 min del rango.
    fun buildTimeHeader() {
        updateDateHeader()
        val sdfDay = SimpleDateFormat("EEEE dd/MM", Locale("es", "AR"))
            .apply { timeZone = TimeZone.getTimeZone("America/Argentina/Buenos_Aires") }
        findViewById<TextView>(R.id.guideRangeTitle).text =
            "${sdfDay.format(Date(guideWindowStart))}  ·  ${formatTime(guideWindowStart)} – ${formatTime(guideWindowStart + getWindowLength())}"
        val container = findViewById<LinearLayout>(R.id.guideTimeLabels)
        container.removeAllViews()
        // 180 min gives 6 cells and 90 min gives 3.
        val slots = (getWindowLength() / 1_800_000L).toInt()
        for (i in 0 until slots) {
            val cell = TextView(this)
            cell.text = formatTime(guideWindowStart + i * 1_800_000L)
            cell.textSize = 11f
            cell.setTextColor(Color.rgb(167, 184, 204))
            cell.gravity = Gravity.CENTER_VERTICAL
            cell.setPadding(dpToPx(6), 0, 0, 0)
            container.addView(cell, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f))
        }
    }

    // ── Panel + programas ─────────────────────────────────────────────────────
    // Ventana del guía: 1.5 h en pantallas compactas, 3 h en el resto.
    fun getWindowLength(): Long =
        if (ScreenMode.useAlternateLayout(this)) 90L * 60 * 1000 else 180L * 60 * 1000

    // Muestra en el panel el canal y el programa indicado o, si no hay, el que está en curso.
    fun showProgram(channel: Channel, program: Program?) {
        selectedChannelId = channel.id
        findViewById<TextView>(R.id.guideListChannelName).text = "${channel.id}  ${channel.name}"

        // "No Disponible" solo si el caché tiene respuesta para el canal sin programa en curso.
        val cached = programCache[channel.id]
        val programs = cached?.second
        // The range is half-open, so a program ending exactly now no longer counts as current.
        val current = program ?: programs?.find { System.currentTimeMillis() in it.start until it.end }
        findViewById<TextView>(R.id.guideListPlaying).text = when {
            current != null -> current.title
            // A cached entry with a null list, or with no program in progress, shows "No
            // Disponible" rather than a loading message.
            cached != null -> "No Disponible"
            channel.id in retryingIds -> "Reintentando programación…"
            else -> "Cargando programación…"
        }

        val timeLabel = if (current != null) {
            val isLive = System.currentTimeMillis() in current.start until current.end
            (if (isLive) "AHORA · " else "") + formatTime(current.start) + " – " + formatTime(current.end)
        } else null
        findViewById<TextView>(R.id.guideListTime).text = timeLabel.orEmpty()
        findViewById<TextView>(R.id.guideListDesc).text = current?.description.orEmpty()

        if (resumed) prefetchChannel(channel)
    }

    // Mueve la ventana horaria (entre 24 h atrás y 48 h adelante) re-anclada a la grilla de 30 min.
    fun shiftWindow(delta: Long) {
        val now = System.currentTimeMillis()
        val candidate = guideWindowStart + delta
        // The value is clamped to [now-24h, now+48h] and then floored to 30 min. For example,
        // 10:30 + 30 min gives 11:00, and a clamped 10:47 becomes 10:30.
        guideWindowStart = candidate.coerceIn(now - 24L * 60 * 60 * 1000, now + 48L * 60 * 60 * 1000) / 1_800_000L * 1_800_000L
        buildTimeHeader()
        adapter.notifyDataSetChanged()
    }

    // ── Carga del guía ────────────────────────────────────────────────────────
    fun cancelLoads() {
        // Bumping the generation before cancelling leaves any finishing worker with an outdated
        // value.
        epgDeadline++
        activeJobs.toList().forEach { it.cancel() }
        activeJobs.clear()
        loadQueue.clear()
        // This is the only place that clears exclusions, so excluded channels return only after a
        // cancellation.
        excludedIds.clear()
    }

    // Encola el canal seleccionado y los visibles (+5 debajo) cuyo programa falta o tiene más de
    // 2 min, y lanza workers hasta tener 2 en curso.
    fun prefetchVisibleChannels() {
        if (!resumed || channels.isEmpty()) return
        val lm = rows.layoutManager as LinearLayoutManager
        val first = lm.findFirstVisibleItemPosition().coerceAtLeast(0)
        var last = lm.findLastVisibleItemPosition().coerceAtLeast(first)
        last = (last + 5).coerceAtMost(channels.lastIndex)
        val vigente = channels.filter { it.id == selectedChannelId }
        // The selected channel goes first. If it is also visible, the LinkedHashMap below keeps it
        // at its first position, since re-putting a key doesn't change the order.
        val priority = (vigente + channels.subList(first.coerceAtMost(channels.lastIndex), last + 1))
        val nowMs = System.currentTimeMillis()
        val todo = priority.filter { ch ->
            if (ch.id in excludedIds) return@filter false
            if ((retryAfter[ch.id] ?: 0L) > nowMs) return@filter false // reintento aún no vencido
            val e = programCache[ch.id]
            // An entry counts as stale after 2 min (120_000 ms).
            e == null || nowMs - e.first >= 120_000L
        }
        // Each call replaces the queue instead of appending, so rows scrolled out of range stop
        // being loaded.
        loadQueue.clear()
        todo.forEach { loadQueue[it.id] = it }
        // The generation is captured before launching so every worker in this batch shares it.
        val myDeadline = epgDeadline
        val inFlight = activeJobs.count { it.isActive }
        val free = 2 - inFlight
        // Only active jobs count, and the count is clamped at zero, so there are never more than 2
        // workers in flight. All of them drain the same loadQueue.
        repeat(free.coerceAtLeast(0)) {
            val j = lifecycleScope.launch { EpgLoader(this@TvGuideActivity, myDeadline).load(this) }
            activeJobs.add(j)
            j.invokeOnCompletion(TvGuideRemoveCallback(this, j))
        }
    }

    // ── Vista previa ──────────────────────────────────────────────────────────
    // Prepara la vista previa del canal, salvo que ya esté en curso para ese mismo canal.
    fun prefetchChannel(channel: Channel) {
        if (!resumed) return
        val id = channel.id
        // A request for the already queued channel returns without clearing the queue mark.
        if (queuedChannelId == id) return
        queuedChannelId = null
        if (loadingChannelId == id) return
        channelJob?.cancel()
        channelJob = null
        loadingChannelId = null
        // For the channel already shown, nothing restarts while a player exists or a play or
        // reconnect job is active.
        if (currentChannel?.id == id) {
            if (previewPlayer != null) return
            if (playJob?.isActive == true) return
            if (reconnectJob?.isActive == true) return
        }
        loadingChannelId = id
        channelJob = lifecycleScope.launch { GuideTimeoutTask(this@TvGuideActivity, channel, 1).invokeSuspend() }
    }

    // Reintenta la vista previa del canal actual mostrando "Reconectando…".
    fun scheduleReconnect(channel: Channel) {
        if (resumed && currentChannel?.id == channel.id) {
            reconnectJob?.cancel()
            // Each reconnect adds one to the count and replaces any pending reconnect job.
            retryCount++
            showPreviewStatus("Reconectando\u2026", false)
            reconnectJob = lifecycleScope.launch { GuideTimeoutTask(this@TvGuideActivity, channel, 0).invokeSuspend() }
        }
    }

    fun cancelPreviewJobs() {
        channelJob?.cancel()
        channelJob = null
        loadingChannelId = null
        playJob?.cancel()
        playJob = null
        reconnectJob?.cancel()
        reconnectJob = null
    }

    fun dpToPx(dp: Int): Int = (dp * resources.displayMetrics.density).toInt()

    // Abre el canal en el reproductor a pantalla completa.
    fun openPlayer(channel: Channel) {
        showProgram(channel, null)
        currentChannel = channel
        releasePreview()
        // Loads are cancelled and the preview released before leaving for the full-screen player.
        cancelLoads()
        val intent = Intent(this, PlayerActivity::class.java).putExtra("url", channel.streamUrl)
        val uri = URI(channel.source)
        playerLauncher.launch(intent.putExtra("ipservidor", uri.host + ":" + uri.port))
    }

    // Arranca la vista previa del canal; con animate, anima la entrada del mini reproductor.
    fun startPreview(channel: Channel, animate: Boolean) {
        if (!resumed) return
        // An animated request for the same channel that is already ready leaves playback
        // untouched.
        if (animate && currentChannel?.id == channel.id
            && previewPlayer?.playbackState == Player.STATE_READY) {
            return
        }
        val sameChannel = currentChannel?.id == channel.id
        cancelPreviewJobs()
        val player = previewPlayer
        if (player != null) {
            playerListener?.let { player.removeListener(it) }
            playerListener = null
            player.stop()
            player.clearMediaItems()
        }
        currentChannel = channel
        // The retry count resets only when the channel changes, so reconnects on one channel keep
        // adding up.
        if (!sameChannel) retryCount = 0
        findViewById<View>(R.id.btnNow).visibility = View.VISIBLE
        findViewById<View>(R.id.guidePreviewFrame).visibility = View.VISIBLE
        showPreviewStatus("", true)
        if (animate) {
            val preview = findViewById<View>(R.id.guideMiniPlayer)
            preview.animate().cancel()
            preview.alpha = 0f
            preview.translationX = dpToPx(20).toFloat()
            preview.scaleX = 0.96f
            preview.scaleY = 0.96f
            preview.animate().alpha(1f).translationX(0f).scaleX(1f).scaleY(1f).setDuration(240L).start()
        }
        playJob = lifecycleScope.launch { ChannelPreviewTask(channel, this@TvGuideActivity).run() }
    }

    // Con loading se muestra el indicador de carga en lugar del mensaje.
    fun showPreviewStatus(message: String, loading: Boolean) {
        val status = findViewById<TextView>(R.id.guidePreviewStatus)
        // While loading, the text is blanked and the spinner shows instead.
        status.text = if (loading) "" else message
        status.visibility = View.VISIBLE
        findViewById<View>(R.id.guidePreviewProgress).visibility = if (loading) View.VISIBLE else View.GONE
    }

    fun releasePreview() {
        cancelPreviewJobs()
        findViewById<PlayerView>(R.id.guidePlayerView).player = null
        previewPlayer?.release()
        previewPlayer = null
        playerListener = null
    }

    override fun onResume() {
        super.onResume()
        resumed = true
        // Removing the callback before posting leaves only one reload pending.
        handler.removeCallbacks(reloadRunnable)
        handler.postDelayed(reloadRunnable, 60_000L)
        prefetchVisibleChannels()
        // The tick is posted only while keys stay locked.
        if (keysLocked) handler.post(tickRunnable)
        // A preview is prefetched only when no player exists and no play job is running.
        if (previewPlayer == null && playJob?.isActive != true) {
            val channel = channels.find { it.id == selectedChannelId } ?: channels.firstOrNull()
            if (channel != null) prefetchChannel(channel)
        }
    }

    override fun onPause() {
        resumed = false
        handler.removeCallbacks(reloadRunnable)
        handler.removeCallbacks(tickRunnable)
        handler.removeCallbacks(retryRunnable)
        cancelLoads()
        // Pausing already releases the preview and cancels loads; onStop repeats the release
        // because either path can be hit.
        releasePreview()
        super.onPause()
    }

    override fun onStop() {
        resumed = false
        handler.removeCallbacks(reloadRunnable)
        releasePreview()
        super.onStop()
    }

    override fun onDestroy() {
        // A null token removes every pending callback and message on this handler.
        handler.removeCallbacksAndMessages(null)
        cancelLoads()
        if (::adapter.isInitialized) {
            (adapter.items as MutableSet<*>).clear()
        }
        super.onDestroy()
    }

    override fun onSaveInstanceState(out: Bundle) {
        out.putLong("guide_window", guideWindowStart)
        // With nothing selected no channel is saved, and onCreate then reads -1.
        selectedChannelId?.let { out.putInt("guide_channel", it) }
        super.onSaveInstanceState(out)
    }
}
