/*
 * Fills a RecyclerView with one row per cow (Vaca), sorted by idVaca. Each row shows the id, an
 * ECC line and a calving line. The calving line shows a status text instead of a date when
 * diaParto equals one of two fixed date strings. Rows alternate between two grey backgrounds.
 * Tapping a row opens UptVacaActivity for that cow and its property, passing the ids as intent
 * extras.
 */
package com.brasanix.maisleite

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

class VacaRecyclerAdapter(vacaList: List<Vaca>, context: Context) : RecyclerView.Adapter<VacaRecyclerAdapter.VacaViewHolder>() {

    internal var context: Context = context
    internal var vacaList: List<Vaca> = ArrayList()


    init {
        // sortedWith returns a new list, so the caller's list keeps its order and later changes to
        // it are not seen here.
        this.vacaList = vacaList.sortedWith(compareBy { it.idVaca })
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VacaViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.lista_vaca, parent, false)
        return VacaViewHolder(view)
    }

    override fun onBindViewHolder(holder: VacaViewHolder, position: Int) {
        val vaca = vacaList[position]
        // Background depends only on position parity, so each rebind sets it again and a recycled
        // view never keeps an old color.
        if (position %2 == 0){
            holder.list_item.setBackgroundColor(Color.parseColor("#FFE2E3E5"))
        }else{
            holder.list_item.setBackgroundColor(Color.parseColor("#FFD4D4D5"))
        }
        holder.cabeca.setImageResource(R.drawable.ic_cabecavaca)
        holder.idVaca.text = "# " + vaca.idVaca
        // This is an exact string match. A diaParto of "25/05/1992" shows the vacaSeca text, and
        // "01/05/1992" shows periodoNaoInfor in red. Every other value, including an empty string,
        // is shown as a date.
        if (vaca.diaParto == "25/05/1992"){
            holder.parto.text = context.getText(R.string.vacaSeca)
            holder.parto.setTextColor(Color.BLACK)
        }else if (vaca.diaParto == "01/05/1992"){
            holder.parto.text = context.getText(R.string.periodoNaoInfor)
            holder.parto.setTextColor(Color.RED)
        }else {
            holder.parto.text = context.getText(R.string.diaParto).toString() + ": " + vaca.diaParto
            // Black is set again here because a recycled holder may still carry red from another
            // row.
            holder.parto.setTextColor(Color.BLACK)
        }
        holder.ecc.text = context.getText(R.string.ecc).toString() + ": " + vaca.ecc
        holder.itemView.setOnClickListener {
            // The extras "Id" (the cow's idProp) and "idVaca" identify the cow for the edit
            // screen.
            val intent = Intent(context, UptVacaActivity::class.java)
            intent.putExtra("Id", vaca.idProp)
            intent.putExtra("idVaca", vaca.idVaca)
            // The context may not be an Activity, and starting an activity from a non-Activity
            // context needs FLAG_ACTIVITY_NEW_TASK.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)

        }

    }

    override fun getItemCount(): Int {
        return vacaList.size
    }


    //ViewHolder
    inner class VacaViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        //atributos
        var idVaca: TextView = view.findViewById(R.id.idVaca)
        var parto: TextView  = view.findViewById(R.id.parto)
        var ecc: TextView  = view.findViewById(R.id.ecc)
        var cabeca: ImageView   = view.findViewById(R.id.cabecaVaca)
        /**
         * Views are looked up once per holder, and onBindViewHolder reuses them on each bind.
         */
        var list_item: LinearLayout = view.findViewById(R.id.list_item)
    }



}
