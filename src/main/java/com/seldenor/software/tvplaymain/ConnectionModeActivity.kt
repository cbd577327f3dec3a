/*
 * Settings screen where the user picks a connection mode (local or external), a screen mode and a
 * channel grid style. onCreate sizes the panels for the alternate or wide layout, then restores
 * the three choices from saved state, or else from SharedPreferences or build defaults. It then
 * wires click listeners that receive this activity and a numeric code, and calls refreshState.
 * refreshState redraws every card's title, selection, accessibility text and hint from the three
 * fields, so the screen only matches a changed field after refreshState runs again.
 */
package com.seldenor.software.tvplaymain

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import app.channel.ActionClickListener2
import app.channel.ConnectionModeClickListener
import app.channel.GridMode
import app.channel.ScreenMode
import app.channel.ScrollHintLayoutListener
import app.channel.ScrollHintListener
import app.channel.ThemedActivity
import com.bumptech.glide.Globals
import kotlin.Triple as ChoiceItem
import kotlin.Pair as ProgramSchedule
import kotlin.math.min

class ConnectionModeActivity : ThemedActivity() {

    /**
     * True when the external card is the current choice; it decides which connection card gets the
     * check mark and the initial focus.
     */
    @JvmField
    var external: Boolean = false

    /**
     * Starts at ADVANCED but is overwritten in onCreate from saved state or preferences.
     */
    @JvmField
    var gridMode: GridMode = GridMode.ADVANCED
    @JvmField
    var unusedFlag: Boolean = false
    @JvmField
    var screenMode: ScreenMode = ScreenMode.AUTO

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        setContentView(R.layout.activity_mode_connection)

        val scrollView = findViewById<ScrollView>(R.id.scroll_mode)
        // The content is capped at 680dp in the alternate layout and 920dp otherwise. For example,
        // at density 2.0 on a 1280px-wide screen, 920dp is 1840px, so min keeps 1280.
        val maxContentDp = if (ScreenMode.useAlternateLayout(this)) 680 else 920
        val contentWidthPx = min(
            resources.displayMetrics.widthPixels,
            (maxContentDp * resources.displayMetrics.density).toInt()
        )

        val panel = findViewById<View>(R.id.panel_mode)
        // This cast requires panel_mode's parent to be a FrameLayout; any other parent throws
        // ClassCastException here.
        val panelParams = panel.layoutParams as FrameLayout.LayoutParams
        panelParams.width = contentWidthPx
        panelParams.gravity = Gravity.CENTER_HORIZONTAL
        panel.layoutParams = panelParams

        val topContent = findViewById<View>(R.id.topContent)
        // topContent's parent must be a LinearLayout for this cast to succeed.
        val topParams = topContent.layoutParams as LinearLayout.LayoutParams
        topParams.width = contentWidthPx
        topParams.gravity = Gravity.CENTER_HORIZONTAL
        topContent.layoutParams = topParams

        if (!ScreenMode.useAlternateLayout(this)) {
            // This is the same view as panel above, so panel_mode must itself be a LinearLayout
            // placed inside a FrameLayout.
            val cardsLayout = findViewById<LinearLayout>(R.id.panel_mode)
            cardsLayout.orientation = LinearLayout.HORIZONTAL

            val gridCard = findViewById<View>(R.id.card_grid)
            // The grid card gets a fixed 230dp width plus a 32dp end margin, while the screen
            // card's zero width and weight 1 let it take the remaining row width.
            gridCard.layoutParams = LinearLayout.LayoutParams(
                (230 * resources.displayMetrics.density).toInt(),
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).also { it.marginEnd = (32 * resources.displayMetrics.density).toInt() }

            val screenCard = findViewById<View>(R.id.card_screen)
            screenCard.layoutParams = LinearLayout.LayoutParams(
                0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f
            )
        } else {
            // Width 0 lets the weights split the row 1.6:1. For example, about 680dp of content
            // gives gridSection roughly 418dp and connection_section roughly 262dp, before
            // margins.
            for (id in listOf(R.id.gridSection, R.id.connection_section)) {
                val view = findViewById<View>(id)
                view.layoutParams = ((findViewById<View>(id).layoutParams as LinearLayout.LayoutParams).apply {
                    width = 0
                    weight = if (id == R.id.gridSection) 1.6f else 1f
                })
            }
        }

        val scrollHint = findViewById<TextView>(R.id.scroll_hint)
        scrollHint.text = if (ScreenMode.useAlternateLayout(this)) {
            "↓ Deslizá para ver más opciones"
        } else {
            "↓ Más opciones · usá la flecha abajo del control"
        }
        // Both listeners get the hint and the scroll view; one reacts to scroll changes and the
        // other to global layout passes.
        scrollView.setOnScrollChangeListener(ScrollHintListener(scrollHint, scrollView))
        scrollView.viewTreeObserver.addOnGlobalLayoutListener(
            ScrollHintLayoutListener(scrollHint, scrollView)
        )

        // Without saved state, external is the default only when the build value is 18088
        val buildExternal = if (savedInstanceState != null) {
            savedInstanceState.getBoolean("external")
        } else {
            Globals.buildVariant == 18088
        }
        external = buildExternal

        // An unknown enum name in the saved bundle makes runCatching return null, so the
        // preference value is used instead.
        val savedScreen = savedInstanceState?.getString("screen")?.let {
            runCatching { ScreenMode.valueOf(it) }.getOrNull()
        }
        // A stored name that matches no ScreenMode, or a null caught by the !! check, makes
        // runCatching fall back to AUTO.
        screenMode = savedScreen ?: runCatching {
            ScreenMode.valueOf(
                getSharedPreferences("screen_mode", 0).getString("choice", ScreenMode.AUTO.name)!!
            )
        }.getOrDefault(ScreenMode.AUTO)

        val savedGrid = savedInstanceState?.getString("grid")?.let {
            runCatching { GridMode.valueOf(it) }.getOrNull()
        }
        gridMode = savedGrid ?: runCatching {
            GridMode.valueOf(
                getSharedPreferences("grid_mode", 0).getString("choice", GridMode.ADVANCED.name) ?: ""
            )
        }.getOrDefault(GridMode.ADVANCED)

        findViewById<TextView>(R.id.hint).text =
            "En la red del servicio: Local. Desde otra red: Externo."
        // Codes 0 and 1 pick the local and external cards; the same listener class gets 2 for the
        // grid section and 3 for the connection section below.
        findViewById<View>(R.id.card_local).setOnClickListener(ConnectionModeClickListener(this, 0))
        findViewById<View>(R.id.card_external).setOnClickListener(ConnectionModeClickListener(this, 1))

        val actionMap = listOf(
            ProgramSchedule(R.id.card_screen_auto, ScreenMode.AUTO),
            ProgramSchedule(R.id.card_screen_phone, ScreenMode.PHONE),
            ProgramSchedule(R.id.card_screen_tv, ScreenMode.TV)
        )
        for ((id, mode) in actionMap) {
            // Screen-mode cards pass kind 0 and grid-mode cards pass kind 1, each with its own
            // mode.
            findViewById<View>(id).setOnClickListener(ActionClickListener2(this, 0, mode))
        }

        val gridMap = listOf(
            ProgramSchedule(R.id.card_grid_basic, GridMode.BASIC),
            ProgramSchedule(R.id.card_grid_advanced, GridMode.ADVANCED)
        )
        for ((id, mode) in gridMap) {
            findViewById<View>(id).setOnClickListener(ActionClickListener2(this, 1, mode))
        }

        findViewById<View>(R.id.gridSection).setOnClickListener(ConnectionModeClickListener(this, 2))

        // This checks only whether the key exists in the connection_mode preferences, not what
        // value it holds.
        val storedTimezone = getSharedPreferences("connection_mode", 0).contains("mode")
        val resetButton = findViewById<View>(R.id.connection_section)
        resetButton.visibility = if (storedTimezone) View.VISIBLE else View.GONE
        resetButton.setOnClickListener(ConnectionModeClickListener(this, 3))

        // refreshState must run after all three fields are assigned so that the first draw shows
        // the restored choices.
        refreshState()
        if (!ScreenMode.useAlternateLayout(this)) {
            // Initial focus is set only in the wide layout.
            findViewById<View>(if (external) R.id.card_external else R.id.card_local).requestFocus()
        }
    }

    /**
     * These keys must match the ones onCreate reads. Enums are stored by name so that valueOf can
     * restore them.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString("grid", gridMode.name)
        outState.putBoolean("external", external)
        outState.putString("screen", screenMode.name)
        super.onSaveInstanceState(outState)
    }

    fun refreshState() {
        val connectionOptions = listOf(
            ChoiceItem(R.id.card_local, !external, "Local"),
            ChoiceItem(R.id.card_external, external, "Externo")
        )
        val screenOptions = listOf(
            ChoiceItem(R.id.card_screen_auto, screenMode == ScreenMode.AUTO, "Automático"),
            ChoiceItem(R.id.card_screen_phone, screenMode == ScreenMode.PHONE, "Teléfono"),
            ChoiceItem(R.id.card_screen_tv, screenMode == ScreenMode.TV, "Televisor")
        )
        val gridOptions = listOf(
            ChoiceItem(R.id.card_grid_basic, gridMode == GridMode.BASIC, "Clásica"),
            ChoiceItem(R.id.card_grid_advanced, gridMode == GridMode.ADVANCED, "Avanzada")
        )
        // Each card id is read as a TextView here, so those ids must be text views. For example,
        // when external is true the titles become "Local" and "✓  Externo".
        for ((id, selected, name) in connectionOptions + screenOptions + gridOptions) {
            val title = findViewById<TextView>(id)
            title.text = if (selected) "✓  $name" else name
        }
        for ((id, mode) in listOf(
            ProgramSchedule(R.id.card_grid_basic, GridMode.BASIC),
            ProgramSchedule(R.id.card_grid_advanced, GridMode.ADVANCED))) {
            val card = findViewById<View>(id)
            card.isSelected = gridMode == mode
            // The selected card reads as its label followed by ", seleccionado"; all other cards
            // read as the bare label.
            card.contentDescription = mode.label + if (card.isSelected) ", seleccionado" else ""
        }
        findViewById<TextView>(R.id.gridHint).text =
            if (gridMode == GridMode.BASIC) "Una vista simple, con canales agrupados por categoría."
            else "Fondo destacado, canal seleccionado y programación."
        findViewById<View>(R.id.card_local).isSelected = !external
        findViewById<View>(R.id.card_external).isSelected = external
        for ((id, mode) in listOf(
            ProgramSchedule(R.id.card_screen_auto, ScreenMode.AUTO),
            ProgramSchedule(R.id.card_screen_phone, ScreenMode.PHONE),
            ProgramSchedule(R.id.card_screen_tv, ScreenMode.TV))) {
            val card = findViewById<View>(id)
            card.isSelected = screenMode == mode
            card.contentDescription = mode.label + if (card.isSelected) ", seleccionado" else ""
        }
        // This when covers all three ScreenMode values. For AUTO it also reports the detected
        // device type from isPhoneDevice.
        findViewById<TextView>(R.id.screenHint).text = when (screenMode) {
            ScreenMode.AUTO -> "Detección automática · " + if (ScreenMode.isPhoneDevice(this)) "Teléfono." else "Televisor."
            ScreenMode.PHONE -> "Interfaz vertical y reproductor en horizontal."
            ScreenMode.TV -> "Interfaz horizontal, preparada para control remoto."
        }
    }

    companion object {
        const val DEFAULT_FLAG = 0
    }
}
