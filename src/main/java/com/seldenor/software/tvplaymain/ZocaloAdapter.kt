/*
 * Lists channels from a Gson JsonArray whose elements are objects with numero, name and url, and
 * shows "numero. name" on each row. Focusing a row shows black text on white and calls
 * ZocaloCallback with cambiar false. A click calls it with cambiar true. Each element is cast to
 * JsonObject, so a non-object element throws.
 */
package com.seldenor.software.tvplaymain

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject

class ZocaloAdapter(private val dataSet: JsonArray, private val context:Context, private val mostrar_epg_callback: ZocaloCallback) :
    RecyclerView.Adapter<ZocaloAdapter.ViewHolder>() {

    /**
     * Provide a reference to the type of views that you are using
     * (custom ViewHolder)
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Both views are looked up once in init, so binding does not repeat findViewById.
         */
        val texto_nombre_canal: TextView
        val contenedor_epg_canal: LinearLayout


        init {
            texto_nombre_canal = view.findViewById(R.id.texto_nombre_canal)
            contenedor_epg_canal = view.findViewById(R.id.contenedor_epg_canal)

        }
    }

    // Create new views (invoked by the layout manager)
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        // Create a new view.
        val view = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.item_zocalo, viewGroup, false)

        return ViewHolder(view)
    }

    // Replace the contents of a view (invoked by the layout manager)
    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {

        val element: JsonElement = dataSet[position]
        val obj = element as JsonObject
        // JsonElement.toString() keeps the JSON quotes, so all quotes are stripped; numero 5 and
        // name "News" show as 5. News. A missing key prints null.
        viewHolder.texto_nombre_canal.setText("${obj.get("numero")}. ${obj.get("name")}".replace("\"", ""))


        viewHolder.itemView.setOnFocusChangeListener { view, hasFocus ->
            if (hasFocus) {
                viewHolder.itemView.setBackgroundColor(Color.WHITE)
                viewHolder.texto_nombre_canal.setTextColor(Color.BLACK)
                // Each time focus enters a row, the callback is notified, so the caller follows
                // every move of the selection.
                mostrar_epg_callback.onCallback(position,false)
            } else {
                viewHolder.itemView.setBackgroundColor(Color.TRANSPARENT)
                viewHolder.texto_nombre_canal.setTextColor(Color.WHITE)
            }
        }

        viewHolder.itemView.setOnClickListener{
            procesarcanal(position)
        }

    }

    // Return the size of your dataset (invoked by the layout manager)
    override fun getItemCount() = dataSet.size()

    fun procesarcanal(position: Int){
        val element: JsonElement = dataSet[position]
        var urlfinal = (element as JsonObject).get("url").toString().replace("\"","")

        val intent = Intent(context, PlayerActivity::class.java)

        // Only the position reaches the caller, together with cambiar true.
        mostrar_epg_callback.onCallback(position,true)
    }

}
