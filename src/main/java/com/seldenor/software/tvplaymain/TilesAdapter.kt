/*
 * Binds TileItem entries into a RecyclerView, loading each image with Glide and showing its id and
 * nombre. A focused tile scales to 1.15 to mark the selection. A click builds a playback URL from
 * the tile's source and m3u8 and starts PlayerActivity. A tile with an empty imageUrl renders
 * black and ignores clicks.
 */
package com.seldenor.software.tvplaymain

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.seldenor.software.tvplaymain.databinding.TileItemBinding
import com.google.gson.JsonArray

class TilesAdapter(private val context: Context, private val tileItems: List<TileItem>, private val json_categorias: JsonArray) :
    RecyclerView.Adapter<TilesAdapter.ViewHolder>() {
    var last_cat_index: Int = 0
    var first_cat: Boolean = true

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = TileItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val tileItem = tileItems[position]


        // Listeners are set again on every bind, so a recycled holder acts on the position it was
        // last bound to.
        holder.itemView.setOnFocusChangeListener { view, hasFocus ->
            if (hasFocus) {
                holder.itemView.setScaleX(1.15f)
                holder.itemView.setScaleY(1.15f)
            } else {
                holder.itemView.setScaleX(1.0f)
                holder.itemView.setScaleY(1.0f)
            }
        }

        holder.itemView.setOnClickListener{
            procesarcanal(position)
        }
        holder.bind(tileItem)
    }

    override fun getItemCount(): Int {
        return tileItems.size
    }

    fun procesarcanal(position: Int){
        if(tileItems[position].imageUrl == ""){
            return
        }
        val urlcanal = tileItems[position].source.split("Live")
        var urlfinal = urlcanal[0]+"APP?tvplay&item="+tileItems[position].m3u8+"&token="+urlcanal[1].split("/")[1].split("/")[0]

        System.out.print(urlfinal)
        val intent = Intent(context, PlayerActivity::class.java)
        intent.putExtra("url", urlfinal)
        // Keeps the host up to and including ":8088"; the example above gives "h:8088".
        intent.putExtra("ipservidor", urlfinal.split("://")[1].split(":8088")[0]+":8088")

        // Lets the start succeed when context is not an Activity.
        intent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK );

        context.startActivity(intent)
    }

    inner class ViewHolder(private val binding: TileItemBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(tileItem: TileItem) {

            if(tileItem.imageUrl != ""){
                Glide.with(itemView.context)
                    .load(tileItem.imageUrl)
                    .into(binding.imageView)
            }else{
                // An explicit black drawable replaces any image left over from a recycled view.
                binding.imageView.setImageDrawable(ColorDrawable(Color.BLACK));
            }

            binding.textonumerocanaltile.setText(tileItem.id)
            binding.textonombrecanaltile.setText(tileItem.nombre)
        }
    }
}
