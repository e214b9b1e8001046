/*
 * Shows each stored evaluation as one row of the lista_avaliacao layout in a RecyclerView, turning
 * its date, three index strings, cow count and milk total into labelled text. onCreateViewHolder
 * inflates a row, and the inner holder looks up its child views once. onBindViewHolder then fills
 * those views from avaliacaoList at the given position and sets up two gestures. A tap opens
 * RelatorioActivity for that evaluation. A long press asks for confirmation, calls db to delete it
 * and, depending on the result, removes the entry from the same list that getItemCount reads.
 */
package com.brasanix.maisleite

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import java.text.SimpleDateFormat

/**
 * avaliacaoList is the single data source for positions and counts and is changed in place on
 * deletion; context serves inflation, string lookups, dialogs and starting activities.
 */
class AvaliacaoRecyclerAdapter(internal var avaliacaoList: MutableList<Avaliacao>, internal var context: Context, internal var db: DatabaseHandler?) : RecyclerView.Adapter<AvaliacaoRecyclerAdapter.AvaliacaoViewHolder>() {
    /**
     * Caches the row's child views so that binding a recycled row reuses these references instead
     * of searching the view tree again.
     */
    inner class AvaliacaoViewHolder internal constructor(view: View) : RecyclerView.ViewHolder(view) {
        var data: TextView
        var gecc: TextView
        var ger: TextView
        var iez: TextView
        var nvacas: TextView
        var qtdLeiteProd: TextView
        var qtdLeiteVacaProd: TextView
        var list_item: LinearLayout

        init {
            data = view.findViewById<TextView>(R.id.data)
            gecc = view.findViewById<TextView>(R.id.gecc)
            ger = view.findViewById<TextView>(R.id.ger)
            iez = view.findViewById<TextView>(R.id.iez)
            nvacas = view.findViewById<TextView>(R.id.nvacas)
            qtdLeiteProd = view.findViewById<TextView>(R.id.qtdLeite)
            qtdLeiteVacaProd = view.findViewById<TextView>(R.id.qtdLeiteVaca)
            list_item = view.findViewById<LinearLayout>(R.id.list_item)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AvaliacaoViewHolder {
        // attachToRoot is false because the RecyclerView adds the row itself; passing parent still
        // lets the row root's layout params apply.
        val v = LayoutInflater.from(context).inflate(R.layout.lista_avaliacao, parent, false)

        return AvaliacaoViewHolder(v)
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: AvaliacaoViewHolder, @SuppressLint("RecyclerView") position: Int) {
        val avaliacao = avaliacaoList[position]
        // The stored day is parsed as yyyy-MM-dd and shown as dd/MM/yyyy; a string in any other
        // shape makes parse throw.
        val f: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
        val novo: SimpleDateFormat = SimpleDateFormat("dd/MM/yyyy")
        val data = novo.format(f.parse(avaliacao.diaAvaliacao))

        holder.data.text = data
        // Decimal commas become points so toFloat can read the values; for example "0,45" becomes
        // "0.45" and is later shown as 45.00%.
        val geccReplaced = avaliacao.gECC!!.replace(',', '.')
        val gerReplaced = avaliacao.gER!!.replace(',', '.')
        val iezReplaced = avaliacao.gVacas.iez().replace(',', '.')
        // The label returned for the IEZ value picks the localized rating text; only the six exact
        // labels below are matched, and any other label leaves the view's previous text, which on
        // a recycled row belongs to another item.
        val iez = avaliacao.gVacas.situacaoRebanho(iezReplaced)

        when (iez) {
            "Muito Bom" -> holder.iez.text = (context.getText(R.string.iez).toString() + ": \n" + String.format("%.2f", iezReplaced.toFloat() * 100)
                    + "% - " + context.getText(R.string.muitoBom).toString())
            "Regular" -> holder.iez.text = (context.getText(R.string.iez).toString() + ": \n" + String.format("%.2f", iezReplaced.toFloat() * 100)
                    + "% - " + context.getText(R.string.Regular).toString())
            "Excelente" -> holder.iez.text = (context.getText(R.string.iez).toString() + ": \n" + String.format("%.2f", iezReplaced.toFloat() * 100)
                    + "% - " + context.getText(R.string.Excelente).toString())
            "Bom" -> holder.iez.text = (context.getText(R.string.iez).toString() + ": \n" + String.format("%.2f", iezReplaced.toFloat() * 100)
                    + "% - " + context.getText(R.string.Bom).toString())
            "Ruim" -> holder.iez.text = (context.getText(R.string.iez).toString() + ": \n" + String.format("%.2f", iezReplaced.toFloat() * 100)
                    + "% - " + context.getText(R.string.Ruim).toString())
            "Péssimo" -> holder.iez.text = (context.getText(R.string.iez).toString() + ": \n" + String.format("%.2f", iezReplaced.toFloat() * 100)
                    + "% - " + context.getText(R.string.Péssimo).toString())
        }

        // Same pattern for the ECC value, shown under the eccRel label as a percentage with two
        // decimals plus its rating.
        when (avaliacao.gVacas.situacaoEcc(geccReplaced)) {
            "Muito Bom" -> holder.gecc.text = (context.getText(R.string.eccRel).toString() + ": \n" + String.format("%.2f", geccReplaced.toFloat() * 100)
                    + "% - " + context.getText(R.string.muitoBom).toString())
            "Regular" -> holder.gecc.text = (context.getText(R.string.eccRel).toString() + ": \n" + String.format("%.2f", geccReplaced.toFloat() * 100)
                    + "% - " + context.getText(R.string.Regular).toString())
            "Excelente" -> holder.gecc.text = (context.getText(R.string.eccRel).toString() + ": \n" + String.format("%.2f", geccReplaced.toFloat() * 100)
                    + "% - " + context.getText(R.string.Excelente).toString())
            "Bom" -> holder.gecc.text = (context.getText(R.string.eccRel).toString() + ": \n" + String.format("%.2f", geccReplaced.toFloat() * 100)
                    + "% - " + context.getText(R.string.Bom).toString())
            "Ruim" -> holder.gecc.text = (context.getText(R.string.eccRel).toString() + ": \n" + String.format("%.2f", geccReplaced.toFloat() * 100)
                    + "% - " + context.getText(R.string.Ruim).toString())
            "Péssimo" -> holder.gecc.text = (context.getText(R.string.eccRel).toString() + ": \n" + String.format("%.2f", geccReplaced.toFloat() * 100)
                    + "% - " + context.getText(R.string.Péssimo).toString())
        }

        // Same pattern for the ER value, shown under the ier label.
        when (avaliacao.gVacas.situacaoEr(gerReplaced)) {
            "Muito Bom" -> holder.ger.text = (context.getText(R.string.ier).toString() + ": \n" + String.format("%.2f", gerReplaced.toFloat() * 100)
                    + "% - " + context.getText(R.string.muitoBom).toString())
            "Regular" -> holder.ger.text = (context.getText(R.string.ier).toString() + ": \n" + String.format("%.2f", gerReplaced.toFloat() * 100)
                    + "% - " + context.getText(R.string.Regular).toString())
            "Excelente" -> holder.ger.text = (context.getText(R.string.ier).toString() + ": \n" + String.format("%.2f", gerReplaced.toFloat() * 100)
                    + "% - " + context.getText(R.string.Excelente).toString())
            "Bom" -> holder.ger.text = (context.getText(R.string.ier).toString() + ": \n" + String.format("%.2f", gerReplaced.toFloat() * 100)
                    + "% - " + context.getText(R.string.Bom).toString())
            "Ruim" -> holder.ger.text = (context.getText(R.string.ier).toString() + ": \n" + String.format("%.2f", gerReplaced.toFloat() * 100)
                    + "% - " + context.getText(R.string.Ruim).toString())
            "Péssimo" -> holder.ger.text = (context.getText(R.string.ier).toString() + ": \n" + String.format("%.2f", gerReplaced.toFloat() * 100)
                    + "% - " + context.getText(R.string.Péssimo).toString())
        }

        // The count comes from totalVacasGeral, which is broader than the post- and pre-partum sum
        // used for the average below.
        holder.nvacas.text = context.getText(R.string.qtdVacasAvaliadas).toString() + ": " + avaliacao.gVacas.totalVacasGeral()

        // The total is shown with its decimal point turned into a comma, and the average divides
        // it by post-partum plus pre-partum cows; for example 300 over 10 + 5 gives 20.00,
        // displayed as "20,00".
        if (avaliacao.qtdLeite != 0.0f) {
            holder.qtdLeiteProd.text = (context.getText(R.string.productionTotal).toString() + ": " + avaliacao.qtdLeite.toString().replace(".", ","))
            // This guard keeps the division away from a zero cow count, which for a float would
            // print Infinity or NaN instead of a number.
            if (avaliacao.gVacas.totalVacasPosParto() + avaliacao.gVacas.totalVacasPreparto() > 0) {
                holder.qtdLeiteVacaProd.text = (context.getText(R.string.milkAvg).toString() + ": " + String.format("%.2f", avaliacao.qtdLeite!! / (avaliacao.gVacas.totalVacasPosParto() + avaliacao.gVacas.totalVacasPreparto())).replace(".", ","))
            } else {
                holder.qtdLeiteVacaProd.text = (context.getText(R.string.milkAvg).toString() + ": " + String.format("%.2f", 0.0).replace(".", ","))
            }

        } else {
            holder.qtdLeiteProd.text = (context.getText(R.string.productionTotal).toString() + ": 0")
            holder.qtdLeiteVacaProd.text = (context.getText(R.string.milkAvg).toString() + ": 0")
        }

        // Colours are set on every bind so that every recycled row is drawn in black whatever
        // state it held before.
        holder.data.setTextColor(Color.BLACK)
        holder.iez.setTextColor(Color.BLACK)
        holder.nvacas.setTextColor(Color.BLACK)
        holder.qtdLeiteProd.setTextColor(Color.BLACK)
        holder.qtdLeiteVacaProd.setTextColor(Color.BLACK)
        holder.gecc.setTextColor(Color.BLACK)
        holder.ger.setTextColor(Color.BLACK)

        // The listener is attached on each bind and captures this row's avaliacao;
        // RelatorioActivity receives the evaluation id as "idAvaliacao" and idProp as "Id".
        // FLAG_ACTIVITY_NEW_TASK allows startActivity to work when context is not an Activity.
        holder.itemView.setOnClickListener {
            val i = Intent(context, RelatorioActivity::class.java)
            i.putExtra("idAvaliacao", avaliacao.id)
            i.putExtra("Id", avaliacao.idProp)
            i.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(i)
        }

        // Returning true consumes the long press, so the tap listener does not also fire.
        holder.itemView.setOnLongClickListener {
            val alertDialogBuilder = AlertDialog.Builder(context)
            alertDialogBuilder.setTitle(R.string.cuidado)
            alertDialogBuilder.setMessage(R.string.deletaMesmo)
            // The entry is removed from the list only when the size of the deletion result is
            // greater than one. The removal uses the position captured when the row was bound, and
            // notifyDataSetChanged then rebinds every row so that each listener captures its
            // current position.
            alertDialogBuilder.setPositiveButton(R.string.sim) { dialog, which ->
                val a: Int = db?.deleteAvaliacao(avaliacao.id)?.size!!
                if(a > 1) {
                    avaliacaoList.removeAt(position)
                    notifyDataSetChanged()
                }
            }

            // The neutral button only closes the dialog, leaving both the database and the list
            // untouched.
            alertDialogBuilder.setNeutralButton(R.string.nao) { dialog, which -> }
            val alertDialog = alertDialogBuilder.create()
            alertDialog.show()
            true
        }
    }

    /**
     * Reads the same list that deletion shrinks, so the count and positions stay in step after
     * notifyDataSetChanged.
     */
    override fun getItemCount(): Int {
        return avaliacaoList.size
    }
}
