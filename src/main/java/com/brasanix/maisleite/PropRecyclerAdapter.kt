/*
 * Lists farm properties in a RecyclerView, sorted by owner name and then property name. A tap
 * opens ControlePropActivity for that property's id. A long press asks for confirmation, deletes
 * the record through DatabaseHandler and drops the row from the adapter's own list.
 */
package com.brasanix.maisleite

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import java.io.Serializable

class PropRecyclerAdapter(propList:MutableList<Propriedade>,context: Context,db: DatabaseHandler?) : RecyclerView.Adapter<PropRecyclerAdapter.PropViewHolder>(){
    /**
     * sortedWith returns a new list, so the caller's list is never reordered or shrunk by
     * deletions here; ties on nome are ordered by propriedade.
     */
    internal var propList : MutableList<Propriedade> =propList.sortedWith(compareBy({ it.nome }, { it.propriedade })).toMutableList()

    internal var context: Context
    internal var db : DatabaseHandler?= null
    init {
        this.context = context
        this.db = db
    }



    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PropViewHolder {
        var view : View
        view  = LayoutInflater.from(context).inflate(R.layout.lista_prop,parent,false)
        return PropViewHolder(view)
    }

    override fun onBindViewHolder(holder: PropViewHolder, position: Int) {
        val prop : Propriedade = propList[position]
        holder.cercaLista.setImageResource(R.drawable.ic_artes_separadas_mais_leite_01_01)
        holder.nome.setText(prop.nome)
        holder.propriedade.setText(prop.propriedade)
        holder.itemView.setOnClickListener({
            var intent : Intent = Intent(context, ControlePropActivity :: class.java)
            // Receivers read the property's id under the key "Id".
            intent.putExtra("Id",prop.id as Serializable)
            // The flag lets startActivity work when the context passed in is not an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        })
        holder.itemView.setOnLongClickListener({
            var builder : AlertDialog.Builder = AlertDialog.Builder(context)
            builder.setTitle(R.string.cuidado)
            builder.setMessage(R.string.cuidadoDesc)
            builder.setPositiveButton(R.string.sim,DialogInterface.OnClickListener { dialogInterface, i ->
                var b : Boolean? = db?.deletePropriedade(prop)
                if (b!!){
                    // The position was captured when this row was bound. notifyDataSetChanged
                    // rebinds every visible row, so the remaining rows pick up their new positions
                    // after the removal.
                    propList.removeAt(position)
                    notifyDataSetChanged()
                }
            })
            builder.setNeutralButton(R.string.nao,DialogInterface.OnClickListener { dialogInterface, i ->


            })
            var dialog  = builder.create()
            dialog.show()
            // Returning true consumes the long press, so the click listener does not also fire.
            true

        })
    }



    override fun getItemCount(): Int {
        return propList.size
    }



    inner class PropViewHolder(view:View):RecyclerView.ViewHolder(view){
        var nome : TextView = view.findViewById(R.id.prop)
        var propriedade : TextView = view.findViewById(R.id.propriedade)
        var cercaLista : ImageView = view.findViewById(R.id.cercaLista)
        var list_item : LinearLayout = view.findViewById(R.id.list_item)


    }
}
