/*
 * Drives two kinds of RecyclerView lists from one adapter class, picked by an integer mode fixed
 * at construction. In mode 0 the rows come from the host guide activity's channel list, and item
 * ids are the channel ids. Each holder created in mode 0 is kept in a set, so that rebindChannel
 * can later refresh one channel's schedule by id. In mode 1 the rows come from a JSON array of
 * objects, and each row shows a name and a "numero" field. Each bind attaches new focus and click
 * listener objects to the row.
 */
package app.channel

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.signature.ObjectKey
import com.seldenor.software.tvplaymain.R
import com.seldenor.software.tvplaymain.TvGuideActivity
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.util.LinkedHashSet
import java.util.regex.Pattern

// viewType 0: channel rows of the TV guide, viewType 1: entries of a JSON array.
class GuideAdapter private constructor(
    val viewType: Int,
    val items: Iterable<*>,
    val host: Any
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * JSON mode: holders are not tracked, and item ids fall back to the RecyclerView default.
     */
    constructor(source: JsonArray, host: Any) : this(1, source, host)

    /**
     * Guide mode starts with an empty insertion-ordered set that collects every holder created,
     * and turns on stable ids so RecyclerView can match rows to channels across data changes.
     */
    constructor(activity: TvGuideActivity) : this(0, LinkedHashSet<ChannelViewHolder>(), activity) {
        setHasStableIds(true)
    }

    override fun getItemCount(): Int = when (viewType) {
        0 -> (host as TvGuideActivity).channels.size
        else -> (items as JsonArray).size()
    }

    override fun getItemId(position: Int): Long = when (viewType) {
        0 -> (host as TvGuideActivity).channels[position].id.toLong()
        else -> super.getItemId(position)
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        when (viewType) {
            // Clearing the channel stops rebindChannel from matching a recycled holder, although
            // the holder stays in the set.
            0 -> (holder as ChannelViewHolder).channel = null
            else -> {}
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (this.viewType) {
        0 -> {
            // The holder is recorded before it is returned, so rebindChannel can reach it. Holders
            // are never removed from the set.
            val vh = ChannelViewHolder(host as TvGuideActivity)
            (items as LinkedHashSet<Any>).add(vh)
            vh
        }
        else -> ProgramViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.micheck_row_program, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (viewType) {
            0 -> {
                val holder = holder as ChannelViewHolder
                val ch = (host as TvGuideActivity).channels[position]
                with(holder) {
                    channel = ch
                    titleView.text = ch.id.toString()
                    subtitleView.text = ch.name
                    row.contentDescription = "${ch.id}, ${ch.name}"
                    // Replace port 8088 or 18088 in the logo URL with the configured port.
                    val logoUrl = Pattern.compile(":(?:8088|18088)(?![0-9])").matcher(ch.logoUrl)
                        .replaceAll(":" + com.bumptech.glide.d_2.a)
                    Glide.get(activity).requestManagerRetriever.get(activity)
                        .`as`(Drawable::class.java)
                        .load(logoUrl)
                        .signature(ObjectKey("tvplay-logos-png-v1"))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .disallowHardwareConfig()
                        .fitCenter()
                        .into(logoView)
                    row.setOnFocusChangeListener(FocusHighlightListener(activity, 0, ch))
                    row.setOnClickListener(TvGuideChannelClickListener(activity, ch, 0))
                    // The schedule is the second element of the cached pair. A missing cache entry
                    // passes an empty list with the flag set to true, while a cached empty
                    // schedule passes an empty list with the flag set to false.
                    bindPrograms(ch, activity.programCache[ch.id]?.second ?: emptyList(), activity.programCache[ch.id] == null)
                }
            }
            else -> {
                val holder = holder as ProgramViewHolder
                val itemView = holder.itemView
                with((items as JsonArray).get(position) as JsonObject) {
                    // The "numero" value becomes the time text and "name" becomes the title. A key
                    // that is absent from the object gives empty text.
                    val time = get("numero")?.asString.orEmpty()
                    val name = get("name")?.asString.orEmpty()
                    holder.titleText.text = name
                    holder.timeText.text = time
                    itemView.setOnFocusChangeListener(FocusHighlightListener(holder, 1, this@GuideAdapter))
                    itemView.setOnClickListener(ActionClickListener2(holder, 5, this@GuideAdapter))
                }
            }
        }
    }

    /**
     * Re-binds the schedule on each tracked holder that is currently showing the given channel,
     * using that channel's current programCache entry. If the channel is the selected one and
     * focus is not inside the row's program container, it also calls showProgram with null.
     */
    fun rebindChannel(channelId: Int) {
        for (holder in (items as LinkedHashSet<app.channel.ChannelViewHolder>).filter { it.channel?.id == channelId }) {
            with(holder) {
                val channel = holder.channel ?: return@with
                val schedule = activity.programCache[channel.id]
                holder.bindPrograms(channel, schedule?.second ?: emptyList(), activity.programCache[channel.id] == null)
                if (activity.selectedChannelId == channel.id && !holder.programsContainer.hasFocus()) activity.showProgram(channel, null)
            }
        }
    }
}
