/*
 * Builds the TV home screen from a channel JSON passed in the intent and lets the user browse,
 * filter and open channels. onCreate parses the entries into channelList, reads categories from
 * the intent or a per-host cache, hands both to c_2.r, then calls populateCategories, which sets
 * up the grid, the category tabs and the initial focus. filterChannels turns channelList,
 * selectedCategory and searchQuery into filteredChannels. tuneToChannel and scrollToChannel move
 * the grid and focus to a channel, refiltering when it is hidden. Handler timers for the midnight
 * refresh, the quarter-hour refresh and number entry are posted in onStart/onResume and removed in
 * onStop. A "grid_mode" preference switches to a basic layout without background, search or tabs.
 */
package com.seldenor.software.tvplaymain

import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.TextViewCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.channel.BackgroundImage
import app.channel.BackgroundLoader
import app.channel.CallbackHolder
import app.channel.Channel2
import app.channel.ChannelFetchJob
import app.channel.ChannelListRefresher
import app.channel.ChannelPreviewTask
import app.channel.EditorActionHandler
import app.channel.FocusRetryTask
import app.channel.FocusScrollListener
import app.channel.GridMode
import app.channel.HomeActionClickListener
import app.channel.HomeCallback
import app.channel.HomeDelayedTask
import app.channel.HomeKeyDownListener
import app.channel.HomeKeyListener
import app.channel.ItemViewTypeProvider
import app.channel.MultiKeyComparator
import app.channel.OrderingComparator
import app.channel.SearchTextWatcher
import app.channel.SoftKeyboard
import app.channel.ThemedActivity
import app.channel.TileAdapter
import callback.PlayerResultCallback
import com.bumptech.glide.Glide
import com.google.gson.JsonArray
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import support.ScheduledRefresh
import util.ChannelUtils
import java.net.URI
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.CancellationException
import java.util.regex.Pattern
import kotlin.jvm.internal.Ref

class HomeActivity : ThemedActivity() {
    /**
     * Null until onCreate fills it. getChannelList throws before that, so code that can run
     * earlier tests this field directly.
     */
    private var channelList: ArrayList<Channel2>? = null
    fun getChannelList(): ArrayList<Channel2> = channelList
        ?: throw UninitializedPropertyAccessException("lateinit property lista_canales has not been initialized")
    /**
     * Assigned only in populateCategories. tuneToChannel and onWindowFocusChanged check it for
     * null before touching the grid.
     */
    private var recyclerView: RecyclerView? = null
    /** The grid's adapter once filterChannels has set one; the search box filters only after that. */
    @JvmField
    var adapter: RecyclerView.Adapter<*>? = null
    fun getRecyclerView(): RecyclerView = recyclerView
        ?: throw UninitializedPropertyAccessException("lateinit property recyclerView has not been initialized")

    /**
     * Carga el EPG del canal, salvo que ya se esté cargando para ese mismo canal.
     */
    fun loadEpg(channel: Channel2) {
        // A new load starts when the channel differs or the previous job is no longer active. Two
        // focus events on channel "10" while its job runs launch once; after that job ends, the
        // next call reloads.
        val channelno = channel.id
        if ((currentChannelId != channelno) || !(epgJob?.isActive ?: false)) {
            // clearEpgInfo resets currentChannelId to "", so the new id must be stored after this
            // call, not before.
            clearEpgInfo()
            currentChannelId = channelno
            epgJob = lifecycleScope.launch { ChannelPreviewTask(this@HomeActivity, channelno, channel).run() }
        }
    }

    /**
     * Set in onCreate before populateCategories reads it; loadCategories can replace it later.
     */
    lateinit var jsonCategorias: JsonArray
    lateinit var panelNumeroHome: TextView
    /**
     * Assigned in onCreate before isReady becomes true, and the key handlers that use it check
     * isReady first.
     */
    lateinit var runnableNumero: HomeDelayedTask
    /**
     * Keyed by channel id. Unlike the grid, these maps also hold channels 333 and 666.
     */
    lateinit var mapaNumerosUrls: HashMap<String, String>
    lateinit var mapaNumerosM3u8: HashMap<String, String>

    /**
     * Tab views in insertion order, which is the order shown on screen. Lookups compare keys
     * ignoring case.
     */
    val categoryViews = LinkedHashMap<String, TextView>()
    @JvmField
    var filteredChannels: List<Channel2> = emptyList()
    val categoryIndexes = LinkedHashMap<String, Int>()
    @JvmField
    var backgroundLoader: BackgroundLoader? = null
    /**
     * Starts at -1 so the first updateBackground always loads an image.
     */
    var backgroundIndex = -1

    var channelsUrl = ""
    @JvmField
    var channelsJson = ""
    /**
     * One-shot guard for loadChannelsFromUrl; nothing here sets it back to false.
     */
    var fetchStarted = false
    /**
     * Becomes true only after the channels and tabs are built. Until then focusCategory and the
     * key handlers do nothing.
     */
    var isReady = false
    @JvmField
    var selectedIndex = -1
    @JvmField
    var lastChannelId: String? = null
    @JvmField
    var pendingJob: Job? = null
    var loadingDialog: android.app.Dialog? = null
    /**
     * The first onResume comes right after onCreate has already tuned the grid, so its retune and
     * URL fetch are skipped once.
     */
    var skipFirstResume = true

    // EPG
    var epgJob: Job? = null
    /**
     * Id of the channel whose EPG load was launched, or "" after clearEpgInfo.
     */
    var currentChannelId = ""

    @JvmField
    val mainHandler = Handler(Looper.getMainLooper())
    @JvmField
    var focusedChannelId = ""
    @JvmField
    var selectedCategory = ""
    @JvmField
    var searchQuery = ""
    /**
     * Makes the initial focus in onWindowFocusChanged happen once.
     */
    var focusPending = true
    /**
     * Runs midnightRunnable and refreshRunnable, which are reposted in onResume and onStart.
     */
    val scheduleHandler = Handler(Looper.getMainLooper())

    /**
     * 15 × 60 × 1000 = 900,000 ms.
     */
    private val periodMillis = 15 * 60 * 1000L
    /**
     * 2 × 10 × 1000 = 20,000 ms past each period boundary.
     */
    private val alignOffsetMs = 2 * 10 * 1000L
    val refreshRunnable = ScheduledRefresh(4, this)

    val midnightRunnable = HomeDelayedTask(this, 0)

    val playerLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), PlayerResultCallback(3, this))

    /** Opens the TV guide (HomeActionClickListener mode 0); nothing is read from its result. */
    @JvmField
    val guideLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), PlayerResultCallback(2, this))

    /** The menu/logout dialog while it is open (HomeActionClickListener). */
    @JvmField
    var updateDialog: android.app.Dialog? = null

    companion object {
        /** Unused marker that the helper classes read. */
        const val NONE = 0
        const val activeSheet = 0

        /** Host de la URL (sin esquema, puerto ni ruta) o "" si falla. */
        @JvmStatic
        fun hostOf(url: String): String = try {
            url.substringAfter("://")
                .substringBefore(":" + com.bumptech.glide.d_2.a)
                .substringBefore("/")
                .substringBefore(":")
        } catch (_: Exception) {
            ""
        }
    }

    fun scheduleMidnightRefresh() {
        // Removing the pending run first keeps a single posting, however many times onResume calls
        // this.
        scheduleHandler.removeCallbacks(midnightRunnable)
        val argentinaTimeZone = TimeZone.getTimeZone("America/Argentina/Buenos_Aires")
        val calendario = Calendar.getInstance(argentinaTimeZone)
        // Moving to tomorrow and zeroing the time fields gives the next midnight in Buenos Aires
        // time.
        calendario.add(Calendar.DAY_OF_MONTH, 1)
        calendario.set(Calendar.HOUR_OF_DAY, 0)
        calendario.set(Calendar.MINUTE, 0)
        calendario.set(Calendar.SECOND, 0)
        calendario.set(Calendar.MILLISECOND, 0)
        val miliFaltantes = calendario.timeInMillis - System.currentTimeMillis()
        scheduleHandler.postDelayed(
            midnightRunnable,
            if (miliFaltantes < 1000L) 1000L else miliFaltantes
        )
    }

    fun focusCategory() {
        if (!isReady) return
        // Basic mode hides the tab row, so the menu entry takes the focus instead.
        if (isBasicMode()) {
            findViewById<View>(R.id.txt_menu).requestFocus()
            return
        }
        // Falls back to the first tab when the saved category has no tab. With no tabs at all,
        // nothing gets focus.
        val target = categoryViews.entries.firstOrNull { it.key.equals(selectedCategory, ignoreCase = true) }?.value
            ?: categoryViews.values.firstOrNull()
        target?.requestFocus()
    }

    /**
     * Only updates the selected state and selectedCategory. Callers that need the grid updated
     * call filterChannels themselves.
     */
    fun selectCategory(category: String) {
        selectedCategory = category
        for ((name, view) in categoryViews) {
            // isSelected drives the selected look of category_tab_selector.
            view.isSelected = name.equals(category, ignoreCase = true)
        }
        val selectedTab =
            categoryViews.entries.firstOrNull { it.key.equals(category, ignoreCase = true) }?.value
        selectedTab?.post { selectedTab.requestLayout() }
    }

    /* =========================
     * FOTOS
     * =========================
     */

    fun updateBackground() {
        // Basic mode hides the background views, so nothing is loaded.
        if (isBasicMode()) return
        // When the loader reports a cached background, the built-in images are skipped.
        if (backgroundLoader?.loadCachedBackground() == true) return

        val imagenes = intArrayOf(
            R.drawable.obelisco,
            R.drawable.iguazu,
            R.drawable.cerro,
            R.drawable.glaciar,
            R.drawable.mendoza
        )

        // Un índice por día, según la hora de Argentina
        val ahora = System.currentTimeMillis()
        // Adding the zone offset to UTC millis and floor-dividing by 86,400,000 counts days in
        // Argentine local time, so the image changes at local midnight. floorMod keeps the result
        // in 0..4, so day number 12 gives 12 mod 5 = 2, the cerro image.
        val nuevoIndex = Math.floorMod(
            Math.floorDiv(
                ahora + TimeZone.getTimeZone("America/Argentina/Buenos_Aires").getOffset(ahora),
                86400000L
            ),
            imagenes.size.toLong()
        ).toInt()

        // Reloads only when the day index changes, so repeated resumes on the same day don't
        // reload the image.
        if (nuevoIndex != backgroundIndex) {
            backgroundIndex = nuevoIndex

            // Must stay in the same order and length as imagenes, because both are indexed with
            // nuevoIndex.
            val infos = listOf(
                BackgroundImage(
                    id = "obelisco",
                    url = "",
                    place = "Obelisco",
                    location = "Ciudad de Buenos Aires, Argentina"
                ),
                BackgroundImage(
                    id = "cataratas",
                    url = "",
                    place = "Cataratas del Iguazú",
                    location = "Puerto Iguazú, Misiones, Argentina"
                ),
                BackgroundImage(
                    id = "cerro",
                    url = "",
                    place = "Cerro de los Siete Colores",
                    location = "Purmamarca, Jujuy, Argentina"
                ),
                BackgroundImage(
                    id = "glaciar",
                    url = "",
                    place = "Glaciar Perito Moreno",
                    location = "Santa Cruz, Argentina"
                ),
                BackgroundImage(
                    id = "mendoza",
                    url = "",
                    place = "Viñedos de Mendoza",
                    location = "Mendoza, Argentina"
                )
            )

            showLandmarkInfo(infos[nuevoIndex])

            Glide.with(this)
                .load(imagenes[nuevoIndex])
                .override(1600, 900)
                .centerInside()
                .dontAnimate()
                .into(findViewById<ImageView>(R.id.img_back_home))
        }
    }

    /** Devuelve el JSON embebido en `var data = JSON.parse('...')`, o null si no está. */
    fun extractDataJson(page: String): String? {
        // For a page containing var data = JSON.parse('[1,2]'); this returns "[1,2]". It uses the
        // first marker and stops at the first "')" after it.
        val marcador = "var data = JSON.parse('"
        var inicio = page.indexOf(marcador)
        if (inicio != -1) {
            inicio += marcador.length
            val fin = page.indexOf("')", inicio)
            if (fin != -1) {
                return page.substring(inicio, fin)
            }
        }
        return null
    }

    suspend fun loadCategories(host: String) {
        // A blank host yields an empty category array without any request.
        if (host.isBlank()) {
            jsonCategorias = JsonArray()
            return
        }
        try {
            val categoriasUrl = "http://$host:${com.bumptech.glide.d_2.a}/tvplay/api/categorias.php"
            val responseBody = com.bumptech.glide.c_2.y(categoriasUrl, 2000)
            jsonCategorias = com.bumptech.glide.c_2.H(responseBody).asJsonArray
            // The cached copy is what onCreate reads as categories_<host> when the intent carries
            // no json_categorias.
            getSharedPreferences("tvplay_catalog", MODE_PRIVATE)
                .edit().putString("categories_$host", jsonCategorias.toString()).apply()
            channelList = com.bumptech.glide.c_2.r(getChannelList(), jsonCategorias)

        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // On failure the categories become empty and channelList keeps its previous value.
            jsonCategorias = JsonArray()
            Log.e("HomeActivity", "No se pudieron cargar las categorías", e)
        }
    }

    /**
     * Read from preferences on every call, so a changed mode is seen at the next call. A missing
     * or unknown stored name counts as ADVANCED.
     */
    fun isBasicMode(): Boolean = runCatching {
        GridMode.valueOf(
            getSharedPreferences("grid_mode", MODE_PRIVATE)
                .getString("choice", GridMode.ADVANCED.name) ?: ""
        )
    }.getOrDefault(GridMode.ADVANCED) == GridMode.BASIC

    // ---------- Canales ----------

    fun populateCategories() {
        // Si no hay ningún encabezado de categoría (logo vacío), reconstruir sin categorías
        if (getChannelList().none { it.logo.isBlank() }) {
            channelList = com.bumptech.glide.c_2.r(getChannelList(), JsonArray())
        }

        recyclerView = findViewById<RecyclerView>(R.id.recyclerViewCanales)
        // The same 2-or-4 column count is recomputed in dispatchKeyEvent and must match this one.
        val spanCount = if (ChannelUtils.isCompactScreen(this)) 2 else 4

        getRecyclerView().layoutManager = GridLayoutManager(this, spanCount).apply {
            spanSizeLookup = ItemViewTypeProvider(this@HomeActivity)
        }
        getRecyclerView().itemAnimator = null
        getRecyclerView().setHasFixedSize(true)
        getRecyclerView().setItemViewCacheSize(25)
        // Keeps focus on the tiles rather than on the grid container.
        getRecyclerView().isFocusable = false

        // Needs recyclerView to be set first, because filterChannels installs the adapter on it.
        filterChannels()

        val tabsContainer = findViewById<LinearLayout>(R.id.layout_categorias)
        // Tabs and indexes are rebuilt from scratch on every call.
        tabsContainer.removeAllViews()
        categoryIndexes.clear()

        // First pass keeps the server's category order. A category gets a tab index only when a
        // blank-url entry with its name is immediately followed by a playable entry: a "Deportes"
        // header at 4 with a channel at 5 stores Deportes → 5. A malformed entry is skipped by the
        // empty catch.
        for (jsonCategoria in jsonCategorias) {
            try {
                val nombre = jsonCategoria.asJsonObject.get("nombre")?.asString ?: ""
                val categoryName = nombre.trim()
                if (categoryName.isBlank()) continue

                val firstWithoutUrl = getChannelList().indexOfFirst {
                    it.url.isBlank() && it.id.equals(categoryName, ignoreCase = true)
                }
                if (firstWithoutUrl >= 0) {
                    val nextChannel = getChannelList().getOrNull(firstWithoutUrl + 1)
                    if (nextChannel != null && !nextChannel.url.isBlank()) {
                        categoryIndexes[categoryName] = firstWithoutUrl + 1
                    }
                }
            } catch (_: Exception) {
            }
        }

        // Second pass adds headers present in the channel list but missing from jsonCategorias,
        // after the server ones. A header followed by another header, or last in the list, gets no
        // tab.
        getChannelList().forEachIndexed { index, channel ->
            val firstId = channel.id
            val secondUrl = channel.url

            if (secondUrl.isBlank()) {
                val nextChannel = getChannelList().getOrNull(index + 1) ?: return@forEachIndexed
                val nextUrl = nextChannel.url
                if (!nextUrl.isBlank() && (categoryIndexes.keys.none { it.equals(firstId, ignoreCase = true) })) {
                    categoryIndexes[firstId] = index + 1
                }
            }
        }

        categoryViews.clear()
        val desiredOrder = (listOf("Todos") + categoryIndexes.keys).distinct()

        desiredOrder.forEach { name ->
            val tab = TextView(this)
            tab.text = name.uppercase(Locale("es", "AR"))
            tab.setTextColor(Color.parseColor("#E2E7F4"))
            tab.textSize = 12f
            tab.maxLines = 1
            tab.typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
            tab.gravity = Gravity.CENTER
            tab.setPadding(dpToPx(18), 0, dpToPx(18), 0)
            tab.isFocusable = true
            tab.isClickable = true
            tab.setBackgroundResource(R.drawable.category_tab_selector)

            // selectedCategory is set before filterChannels because the filter reads it.
            tab.setOnClickListener {
                selectedCategory = name
                filterChannels()
                selectCategory(name)
            }
            tab.onFocusChangeListener = FocusScrollListener()
            tab.setOnKeyListener(HomeKeyListener(this, name))

            categoryViews[name] = tab

            val params = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                dpToPx(if (ChannelUtils.isCompactScreen(this)) 44 else 34)
            )
            params.rightMargin = dpToPx(8)
            tabsContainer.addView(tab, params)

        }

        // A category restored from saved state is kept. If it no longer has a tab, no tab shows as
        // selected.
        if (selectedCategory.isBlank()) selectedCategory = "Todos"
        selectCategory(selectedCategory)

        // Seleccionar el canal enfocado, o si no el primer indice con url no vacía
        val existingIndex =
            getChannelList().indexOfFirst { it.id == focusedChannelId && !it.url.isBlank() }

        val firstValidIndex = getChannelList().indexOfFirst { !it.url.isBlank() }

        // Prefers the restored focused channel, then the first playable entry. With none, nothing
        // is tuned.
        val indexToUse = when {
            existingIndex >= 0 -> existingIndex
            firstValidIndex >= 0 -> firstValidIndex
            else -> -1
        }

        getRecyclerView().alpha = 1f

        if (indexToUse >= 0) {
            val selectedChannel = getChannelList()[indexToUse]
            tuneToChannel(selectedChannel.id)
        }
    }

    /**
     * Walks channelList in order, remembering the last header name (an entry with a blank url).
     * Headers themselves are never added to filtradas.
     */
    fun filterChannels() {
        val filtradas = mutableListOf<Channel2>()

        var nombreCategoria = ""
        getChannelList().forEach { channel ->
            val firstId = channel.id
            val secondUrl = channel.url

            if (secondUrl.isBlank()) {
                nombreCategoria = firstId
                return@forEach
            }

            if (selectedCategory.isBlank() || selectedCategory == "Todos" || nombreCategoria.equals(
                    selectedCategory, ignoreCase = true
                ) || (selectedCategory == "Radios" && Pattern.compile(
                    "radio|\\bfm\\b",
                    Pattern.CASE_INSENSITIVE or Pattern.UNICODE_CASE
                ).matcher(channel.name).find())
            ) {
                filtradas += channel
            }
        }

        // Basic mode ignores the category and searches the full channelList, header rows included.
        // Advanced mode keeps the first entry for each id, then searches and sorts.
        val filtradasUnicas: List<Channel2> = if (isBasicMode()) {
            ChannelUtils.filterBySearch(searchQuery, getChannelList())
        } else {
            val unicas = HashSet<String>().let { textosVistos ->
                filtradas.filter { chan -> textosVistos.add(chan.id) }
            }
            ChannelUtils.filterBySearch(searchQuery, unicas)
                .sortedWith(OrderingComparator(0, MultiKeyComparator(1)))
        }

        filteredChannels = filtradasUnicas

        if (filteredChannels.isNotEmpty()) {
            // The info panel shows the focused channel if the new list has it, otherwise the first
            // playable one.
            val channel = filteredChannels.find { !it.url.isBlank() && it.id == focusedChannelId }
                ?: filteredChannels.find { !it.url.isBlank() }
            channel?.let { showChannelInfo(it) }
        } else {
            findViewById<TextView>(R.id.txt_video_actual).text = ""
            findViewById<TextView>(R.id.txt_frase).text = "Sin canales"
            clearEpgInfo()
        }
        // A new TileAdapter is built on every call with the current filteredChannels.
        getRecyclerView().adapter =
            TileAdapter(
                this, filteredChannels,
                HomeCallback(this, 2),
                HomeCallback(this, 3),
            )
        adapter = getRecyclerView().adapter

        val emptyStateText = findViewById<TextView>(R.id.txt_vacio)
        emptyStateText.text = if (searchQuery.isBlank()) {
            "No hay canales disponibles en este momento"
        } else {
            "No encontramos canales con ese número o nombre"
        }
        // The empty message also shows when only header rows remain, as can happen in basic mode.
        emptyStateText.visibility =
            if (filteredChannels.isEmpty() || filteredChannels.all { it.url.isBlank() }) View.VISIBLE else View.GONE
    }

    fun tuneToChannel(channelId: String) {
        // May be called before onCreate or populateCategories have finished, so both fields are
        // tested instead of using the throwing getters.
        if (channelList == null || recyclerView == null) return
        // 333 y 666 no se sintonizan desde la grilla
        if (setOf(333, 666).contains(channelId.trim().toIntOrNull())) return

        // index points into the full channelList; scrollToChannel maps it to a position in
        // filteredChannels.
        val index = getChannelList().indexOfFirst { it.id == channelId && !it.url.isBlank() }
        if (index < 0) return

        SoftKeyboard.setVisible(this, false)
        findViewById<View>(R.id.txt_h2).clearFocus()
        focusedChannelId = channelId

        // Fast path: when the channel is already visible under the current filter, only scroll.
        if (filteredChannels.any { it.id == channelId }) {
            scrollToChannel(index)
            return
        }
        if (!searchQuery.isBlank()) {
            findViewById<EditText>(R.id.txt_h2).text.clear()
        }
        // Second try after clearing the search, with the category unchanged.
        filterChannels()
        if (filteredChannels.any { it.id == channelId }) {
            scrollToChannel(index)
            return
        }

        // Categoría del canal: el último encabezado antes de él
        val categoria = getChannelList().take(index).lastOrNull { it.logo.isBlank() }?.id
        val destino = if (categoria != null && categoryViews.keys.any { it.equals(categoria, ignoreCase = true) }) categoria else "Todos"
        selectCategory(destino)
        filterChannels()
        scrollToChannel(index)
    }

    fun clearEpgInfo() {
        // Resetting currentChannelId makes the next loadEpg start a fresh load even for the same
        // channel.
        epgJob?.cancel()
        currentChannelId = ""
        findViewById<TextView>(R.id.txt_now).text = ""
        findViewById<TextView>(R.id.txt_now).visibility = View.GONE
        findViewById<TextView>(R.id.txt_next).text = ""
        findViewById<TextView>(R.id.txt_next).visibility = View.GONE
    }

    fun showLandmarkInfo(info: BackgroundImage) {
        if (isBasicMode()) return

        val placeText = findViewById<TextView>(R.id.txt_place)
        val locationText = findViewById<TextView>(R.id.txt_location)

        placeText.text = info.place
        locationText.text = info.location

        // The info box is hidden only when both texts are blank.
        val shouldHideInfoBox = info.place.isBlank() && info.location.isBlank()
        findViewById<View>(R.id.box_info_place).visibility =
            if (shouldHideInfoBox) View.GONE else View.VISIBLE
    }

    // Mostrar info del canal seleccionado (número / nombre)
    fun showChannelInfo(model: Channel2) {
        val idchannel = model.id
        // Basic mode only records the focus; it shows no channel text and loads no EPG.
        if (isBasicMode()) {
            focusedChannelId = idchannel
            return
        }
        findViewById<TextView>(R.id.txt_video_actual).text = idchannel
        findViewById<TextView>(R.id.txt_frase).text = model.name.replace("_", " ")

        // cargar EPG para este canal
        loadEpg(model)

        focusedChannelId = idchannel
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Only key-down events after setup are intercepted; everything else goes to the normal
        // dispatch.
        if (isReady && event.action == KeyEvent.ACTION_DOWN) {
            if (findViewById<View>(R.id.layout_numero).visibility == View.VISIBLE &&
                (event.keyCode == KeyEvent.KEYCODE_DPAD_CENTER || event.keyCode == KeyEvent.KEYCODE_ENTER)
            ) {
                // While digits are shown, Center or Enter commits the number at once. The pending
                // delayed run is removed so the commit happens only once.
                mainHandler.removeCallbacks(runnableNumero)
                runnableNumero.run()
                return true
            }
            if (event.keyCode == KeyEvent.KEYCODE_MENU) {
                focusCategory()
                return true
            }
            if (event.keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                // En la primera fila de canales, arriba lleva a las categorías
                val itemView = getRecyclerView().findContainingItemView(currentFocus ?: getRecyclerView())
                // Without a focused tile, position stays -1 and the key falls through to normal
                // focus search.
                val position = if (itemView != null) getRecyclerView().getChildAdapterPosition(itemView) else -1
                val firstValid = filteredChannels.indexOfFirst { !it.url.isBlank() }
                val lookup = (getRecyclerView().layoutManager as GridLayoutManager).spanSizeLookup
                // Compares the row (span group) of the focused tile with the row of the first
                // playable entry, using the same column count as the layout. Any tile on that row
                // sends Up to the category tabs.
                if (position >= 0 && firstValid >= 0 &&
                    lookup.getSpanGroupIndex(position, if (ChannelUtils.isCompactScreen(this)) 2 else 4) ==
                    lookup.getSpanGroupIndex(firstValid, if (ChannelUtils.isCompactScreen(this)) 2 else 4)
                ) {
                    focusCategory()
                    return true
                }
            }
        }
        return super.dispatchKeyEvent(event)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restores the focus and category saved by onSaveInstanceState; both are "" on a fresh
        // start.
        focusedChannelId = savedInstanceState?.getString("focused_channel_id") ?: ""
        selectedCategory = savedInstanceState?.getString("selected_category") ?: ""
        window.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING or WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
        )
        setContentView(R.layout.activity_home)

        // Basic layout: decorative and search views are hidden, the clock stretches across the top
        // row (width 0 with weight 1), and the grid and empty text are anchored under the top bar.
        if (isBasicMode()) {
            listOf(
                R.id.img_gradient_home, R.id.img_back_home, R.id.img_overlay_home, R.id.box_info_place,
                R.id.box_search, R.id.txt_h2, R.id.btn_home_action, R.id.btn_home_menu
            ).forEach { findViewById<View>(it).visibility = View.GONE }
            findViewById<View>(R.id.txt_titulo_home)?.visibility = View.GONE
            // Basic mode shows its categories as grid rows, so the tab row goes too.
            findViewById<View>(R.id.scroll_categorias).visibility = View.GONE

            val clock = findViewById<ArgentinaClock>(R.id.clock)
            clock.setInlineDateTime(true)
            clock.setGravity(Gravity.END or Gravity.CENTER_VERTICAL)
            val clockParams = clock.layoutParams as LinearLayout.LayoutParams
            clockParams.width = 0
            clockParams.weight = 1.0f
            clock.layoutParams = clockParams

            listOf(R.id.recyclerViewCanales, R.id.txt_vacio).forEach {
                val view = findViewById<View>(it)
                val params = view.layoutParams as ConstraintLayout.LayoutParams
                params.topToBottom = R.id.layout_top_home
                params.topMargin = dpToPx(8)
                view.layoutParams = params
            }
            listOf(R.id.txt_menu).forEach {
                val view = findViewById<View>(it)
                view.nextFocusDownId = R.id.recyclerViewCanales
                view.setOnKeyListener(HomeKeyDownListener(this, 0))
            }
        }
        findViewById<View>(R.id.txt_menu).setOnClickListener(HomeActionClickListener(this, 2))
        updateBackground()

        panelNumeroHome = findViewById(R.id.txt_numero_home)

        val searchText = findViewById<EditText>(R.id.txt_h2)
        // The watcher is attached before setText, so the restored query also goes through it. The
        // search text is restored only in advanced mode.
        searchText.addTextChangedListener(SearchTextWatcher(this, 0))
        searchText.setText(
            if (!isBasicMode()) savedInstanceState?.getString("channel_search") ?: "" else ""
        )
        searchText.setOnEditorActionListener(EditorActionHandler(this, 0))
        searchText.setOnKeyListener(HomeKeyDownListener(this, 1))
        onBackPressedDispatcher.addCallback(this, CallbackHolder(this, 0))
        // Reused for every number entry; onKeyUp and dispatchKeyEvent post and remove this same
        // instance.
        runnableNumero = HomeDelayedTask(this, 1)

        findViewById<View>(R.id.btn_home_action).setOnClickListener(HomeActionClickListener(this, 0))
        val menuButton = findViewById<TextView>(R.id.btn_home_menu)
        menuButton.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_menu_home, 0, 0, 0)
        menuButton.compoundDrawablePadding = (8 * menuButton.resources.displayMetrics.density).toInt()
        TextViewCompat.setCompoundDrawableTintList(menuButton, ColorStateList.valueOf(Color.rgb(220, 234, 246)))
        findViewById<View>(R.id.btn_home_menu).setOnClickListener(HomeActionClickListener(this, 1))

        mapaNumerosUrls = HashMap()
        mapaNumerosM3u8 = HashMap()

        val canalesJson = com.bumptech.glide.d_2.P(intent.getStringExtra("json_canales") ?: "")
        channelsUrl = com.bumptech.glide.d_2.P(intent.getStringExtra("url_canales") ?: "")
        channelsJson = canalesJson

        // Unparsable channel JSON leaves an empty array, which gives an empty grid.
        val canales = try {
            com.bumptech.glide.c_2.H(canalesJson).asJsonArray
        } catch (e: Exception) {
            JsonArray()
        }

        channelList = ArrayList()
        // A mutable holder, so the same host value can be passed to ChannelFetchJob at the end of
        // onCreate.
        val serverHost = Ref.ObjectRef<String>()
        serverHost.element = ""
        var esPrimero = true
        for (elemento in canales) {
            val canal = elemento.asJsonObject
            val source = canal.get("source")?.asString ?: ""
            val id = canal.get("id")?.asString ?: ""
            val imagen = canal.get("imagen")?.asString ?: ""
            val imagenCodificada = Uri.encode(imagen.substringAfterLast('/').trim())
            val m3u8 = canal.get("m3u8")?.asString ?: ""
            val nombre = canal.get("nombre")?.asString ?: ""

            // Skips id "9999" and entries without m3u8 or source. The server host comes from the
            // first accepted entry, which may be 333 or 666.
            if (id != "9999" && !m3u8.isBlank() && !source.isBlank()) {
                if (esPrimero) {
                    serverHost.element = hostOf(source)
                    esPrimero = false
                }
                // Channels 333 and 666 go only into the number maps, never into the grid.
                if (setOf(333, 666).contains(id.trim().toIntOrNull())) {
                    mapaNumerosUrls[id] = source
                    mapaNumerosM3u8[id] = m3u8
                } else {
                    // The logo URL keeps the source up to its first "/Live" and appends the
                    // encoded file name: an imagen ending in "Canal 7.png" becomes
                    // "Canal%207.png".
                    val logo = source.split("/Live")[0] + "/tvplay/img/tvplay/" + imagenCodificada
                    getChannelList().add(Channel2(logo, source, m3u8, nombre, id))
                    mapaNumerosUrls[id] = source
                    mapaNumerosM3u8[id] = m3u8
                }
            }
        }

        // isBasicMode inside the predicate means basic mode never finds a channel here and never
        // creates a loader.
        val primerCanal = getChannelList().firstOrNull { !isBasicMode() && !it.url.isBlank() }
        if (primerCanal != null) {
            try {
                val uri = Uri.parse(primerCanal.url)
                val host = uri.host
                // A missing or blank host throws, and the catch below logs it, leaving
                // backgroundLoader null.
                require(!(host == null || host.isBlank()))
                val scheme = uri.scheme ?: "http"
                val port = if (uri.port < 0) com.bumptech.glide.d_2.a else uri.port
                // The base URL keeps only scheme, host and port; the path is dropped.
                val baseUrl = URI(scheme, null, uri.host, port, null, null, null).toString()
                val loader = BackgroundLoader(
                    this,
                    lifecycleScope,
                    findViewById<ImageView>(R.id.img_back_home),
                    baseUrl,
                    HomeCallback(this, 0)
                )
                backgroundLoader = loader
                loader.refresh(true)
            } catch (e: Exception) {
                Log.w("TVPlayBackgrounds", "Background setup failed", e)
            }
        }

        val catalogPrefs = getSharedPreferences("tvplay_catalog", MODE_PRIVATE)
        // Categories from the intent take precedence over the per-host cache, which defaults to
        // "[]".
        val categoriasRaw = intent.getStringExtra("json_categorias")
            ?: (catalogPrefs.getString("categories_" + serverHost.element, "[]") ?: "")
        jsonCategorias = try {
            com.bumptech.glide.c_2.H(categoriasRaw).asJsonArray
        } catch (e: Exception) {
            JsonArray()
        }
        channelList = com.bumptech.glide.c_2.r(getChannelList(), jsonCategorias)
        populateCategories()
        // Set only after the grid and tabs exist.
        isReady = true

        // Stored EPG data is cleared on every create.
        val epgEditor = getSharedPreferences("epg_data", MODE_PRIVATE).edit()
        epgEditor.putString("epg_data", "")
        epgEditor.apply()

        val nombreUsuario = intent.extras?.getString("nombre_usuario") ?: ""
        // A user name containing "exclusivo" opens the player at once. The link is built the same
        // way as in openPlayer, with the name minus "exclusivo" as item.
        if (nombreUsuario.contains("exclusivo")) {
            val urlsCanales = LinkedHashMap<String, String>()
            // mapaNumerosUrls is a HashMap, so the "first" URL follows hash iteration order, not
            // the JSON order.
            for ((numero, url) in mapaNumerosUrls) {
                if (!setOf(333, 666).contains(numero.trim().toIntOrNull())) {
                    urlsCanales[numero] = url
                }
            }
            val primeraUrl = urlsCanales.values.firstOrNull() ?: ""
            if (!primeraUrl.isBlank()) {
                try {
                    val partesUrl = primeraUrl.split("Live")
                    if (partesUrl.size >= 2) {
                        val servidorBase = partesUrl[0]
                        val numeroCanal = partesUrl[1].split("/").getOrNull(1) ?: ""
                        val item = nombreUsuario.replace("exclusivo", "")
                        if (!numeroCanal.isBlank() && !item.isBlank()) {
                            val linkCanal = "${servidorBase}APP?tvplay&item=$item&token=$numeroCanal"
                            val playerIntent = Intent(this, PlayerActivity::class.java)
                            playerIntent.putExtra("url", linkCanal)
                            playerIntent.putExtra("ipservidor", hostOf(linkCanal) + ":" + com.bumptech.glide.d_2.a)
                            SoftKeyboard.setVisible(this, false)
                            findViewById<View>(R.id.txt_h2).clearFocus()
                            playerLauncher.launch(playerIntent)
                        }
                    }
                } catch (_: Exception) {
                }
            }
        }

        // The host fetch runs only when the intent carried no categories and a host was found.
        if (!intent.hasExtra("json_categorias") && !serverHost.element.isBlank()) {
            lifecycleScope.launch { ChannelFetchJob(2, this@HomeActivity, serverHost).run() }
        }
    }

    override fun onDestroy() {
        loadingDialog?.dismiss()
        loadingDialog = null
        scheduleHandler.removeCallbacks(refreshRunnable)
        mainHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        // While the search box has focus, digit keys type into it instead of starting a number
        // entry.
        if (findViewById<View>(R.id.txt_h2).hasFocus()) {
            return super.onKeyUp(keyCode, event)
        }
        val digito = when (keyCode) {
            KeyEvent.KEYCODE_0 -> "0"
            KeyEvent.KEYCODE_1 -> "1"
            KeyEvent.KEYCODE_2 -> "2"
            KeyEvent.KEYCODE_3 -> "3"
            KeyEvent.KEYCODE_4 -> "4"
            KeyEvent.KEYCODE_5 -> "5"
            KeyEvent.KEYCODE_6 -> "6"
            KeyEvent.KEYCODE_7 -> "7"
            KeyEvent.KEYCODE_8 -> "8"
            KeyEvent.KEYCODE_9 -> "9"
            else -> ""
        }
        if (digito.isNotEmpty()) {
            // Before setup, digits are consumed and ignored.
            if (!isReady) return true
            findViewById<View>(R.id.layout_numero).visibility = View.VISIBLE
            panelNumeroHome.visibility = View.VISIBLE
            panelNumeroHome.text = "${panelNumeroHome.text}$digito"
            mainHandler.removeCallbacks(runnableNumero)
            // Each digit restarts the 1.6 s timer, so pressing 1 then 2 within it builds "12"
            // before the commit runs.
            mainHandler.postDelayed(runnableNumero, 1600L)
            return true
        }
        return super.onKeyUp(keyCode, event)
    }

    override fun onResume() {
        super.onResume()
        scheduleMidnightRefresh()
        updateBackground()
        backgroundLoader?.refresh(false)
        // onStop cancels epgJob, so the job is inactive here and loadEpg restarts the guide for
        // the focused channel.
        if (channelList != null) {
            getChannelList().firstOrNull { it.id == focusedChannelId && !it.url.isBlank() }
                ?.let { loadEpg(it) }
        }
        if (skipFirstResume) {
            skipFirstResume = false
            return
        }
        // After the first resume, the grid returns to the focused channel and a one-time fetch
        // from channelsUrl is attempted.
        if (getChannelList().indexOfFirst { it.id == focusedChannelId && !it.url.isBlank() } >= 0) {
            tuneToChannel(focusedChannelId)
        }
        loadChannelsFromUrl()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString("focused_channel_id", focusedChannelId)
        outState.putString("channel_search", searchQuery)
        outState.putString("selected_category", selectedCategory)
        super.onSaveInstanceState(outState)
    }

    override fun onStart() {
        super.onStart()
        scheduleHandler.removeCallbacks(refreshRunnable)
        // Alinea el refresco al período, con un desfase fijo
        val resto = System.currentTimeMillis() % periodMillis
        scheduleHandler.postDelayed(
            refreshRunnable,
            if (resto < alignOffsetMs) alignOffsetMs - resto else alignOffsetMs + (periodMillis - resto)
        )
    }

    override fun onStop() {
        // lastLoadTime is zeroed only when a background load is still running at stop; a finished
        // load keeps its time.
        backgroundLoader?.let { loader ->
            if (loader.job?.isActive == true) {
                loader.lastLoadTime = 0L
            }
            loader.job?.cancel(null)
        }
        epgJob?.cancel()
        scheduleHandler.removeCallbacks(midnightRunnable)
        pendingJob?.cancel(null)
        scheduleHandler.removeCallbacks(refreshRunnable)
        // This also removes a pending number-entry commit; onStart and onResume repost only the
        // refresh timers.
        mainHandler.removeCallbacksAndMessages(null)
        super.onStop()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Runs once, after the window first gains focus and the grid exists. The action button
        // gets focus and the keyboard is hidden before tuning to the saved channel.
        if (hasFocus && focusPending && recyclerView != null) {
            focusPending = false
            findViewById<View>(R.id.txt_h2).clearFocus()
            findViewById<View>(R.id.btn_home_action).requestFocus()
            SoftKeyboard.setVisible(this, false)
            tuneToChannel(focusedChannelId)
            window.decorView.postDelayed(HomeDelayedTask(this, 2), 300L)
        }
    }

    fun openPlayer(url: String, item: String) {
        try {
            // For url "srvLive/57/index", the split gives "srv" and "/57/index". Splitting the
            // second part on "/" gives ["", "57", "index"], so the token is "57" and the link is
            // "srvAPP?tvplay&item=<item>&token=57". Only the first two parts of the split are
            // used.
            val partesUrl = url.split("Live")
            if (partesUrl.size < 2) {
                throw IllegalArgumentException()
            }
            val servidorBase = partesUrl[0]
            val numeroCanal = partesUrl[1].split("/").getOrNull(1) ?: ""
            if (numeroCanal.isBlank()) {
                throw IllegalArgumentException()
            }

            val linkCanal = "${servidorBase}APP?tvplay&item=$item&token=$numeroCanal"
            val intent = Intent(this, PlayerActivity::class.java)
            intent.putExtra("url", linkCanal)
            intent.putExtra("ipservidor", hostOf(linkCanal) + ":" + com.bumptech.glide.d_2.a)
            SoftKeyboard.setVisible(this, false)
            findViewById<View>(R.id.txt_h2).clearFocus()
            playerLauncher.launch(intent)            // enviar datos al player

        } catch (_: Exception) {
            // Any failure, including a URL without "Live" or without a token, ends in this toast
            // instead of opening the player.
            Toast.makeText(
                this@HomeActivity,
                "NO SE PUDO ABRIR EL CANAL",
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    fun loadChannelsFromUrl() {
        // Runs at most once per activity and not at all without a channels URL.
        if (fetchStarted || channelsUrl.isBlank()) return
        fetchStarted = true
        lifecycleScope.launch { ChannelListRefresher(this@HomeActivity, null).refresh() }
    }

    // Helpers
    fun dpToPx(dp: Int): Int {
        val density = resources.displayMetrics.density
        // Truncates toward zero: 18dp at density 1.33 gives 23.94 → 23 px.
        return (dp * density).toInt()
    }

    /**
     * Lleva la grilla al canal en [index] de la lista completa y, tras un
     * momento, le pasa el foco.
     */
    fun scrollToChannel(index: Int) {
        // The index is into the full channelList, and header rows with a blank url are rejected.
        if (index < 0 || index >= getChannelList().size || getChannelList()[index].url.isBlank()) return

        selectedIndex = index
        focusedChannelId = getChannelList()[index].id
        lastChannelId = focusedChannelId

        var filteredIndex = filteredChannels.indexOf(getChannelList()[index])
        if (filteredIndex < 0) {
            selectedCategory = "Todos"
            selectCategory("Todos")
            findViewById<EditText>(R.id.txt_h2).text.clear()
            filterChannels()                    // recalcula filteredChannels
            filteredIndex = filteredChannels.indexOf(getChannelList()[index])
        }
        // Still hidden after that, the grid does not move.
        if (filteredIndex < 0) return

        // Si el ítem anterior es un encabezado de categoría, que también quede visible.
        val scrollTarget = if (filteredIndex > 0 && filteredChannels[filteredIndex - 1].url.isBlank()) filteredIndex - 1 else filteredIndex
        val layoutManager = getRecyclerView().layoutManager as GridLayoutManager
        layoutManager.scrollToPositionWithOffset(scrollTarget, 0)

        val channelId = focusedChannelId
        // Focus is handed on 100 ms later with the channel id and filtered position, once the
        // scroll has been laid out.
        getRecyclerView().postDelayed(FocusRetryTask(this, channelId, filteredIndex, 5), 100L)
    }

    fun focusFirstChannel() {
        val firstChannel = filteredChannels.firstOrNull { !it.url.isBlank() } ?: return
        val inputMethodManager = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(findViewById<View>(R.id.txt_h2).windowToken, 0)
        // Maps the first playable filtered channel back to its index in the full list, as
        // scrollToChannel expects.
        scrollToChannel(getChannelList().indexOf(firstChannel))
    }
}
