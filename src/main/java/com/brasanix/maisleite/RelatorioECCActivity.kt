/*
 * Loads one evaluation from the database by the id in its intent and shows its ECC report. The
 * report has the date, a rating for three cow groups, and an overall rating with a percentage and
 * a recommendation. onCreate must run first: it replaces the avaliacao field, which every click
 * handler reads, and it fills the result views whose text enviar later reads back. Each rating
 * comes from passing a numeric string from indiceEccTea to situacaoEcc; a when block then turns
 * that label into text, an icon or background, and sometimes red text. The handlers open dialogs
 * listing cows or counts, or share the whole report as plain text.
 */
package com.brasanix.maisleite

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.Button
import android.widget.TextView

import java.text.SimpleDateFormat

class RelatorioECCActivity : AppCompatActivity() {

    /**
     * Created in onCreate and used only there to fetch the evaluation; it stays null until
     * onCreate runs.
     */
    var dbHandler: DatabaseHandler? = null
    var prop: Propriedade = Propriedade()
    /**
     * Starts as an empty instance and is replaced in onCreate; mostraVacas, mostraVacasPerde, the
     * information handlers and enviar all read the replaced value.
     */
    var avaliacao: Avaliacao = Avaliacao()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_relatorioecc)
        var botao : Button
        dbHandler = DatabaseHandler(this)
        // The stored date is parsed with the year-month-day pattern and shown with the
        // day/month/year pattern, so only the order of the fields changes.
        var dateFormater: SimpleDateFormat? = SimpleDateFormat("yyyy-MM-dd")
        var formater: SimpleDateFormat = SimpleDateFormat("dd/MM/yyyy")
        // The evaluation id arrives under the key in companion constant avaliacaoKey. getStringExtra returns
        // null when the extra is absent.
        var id = intent.getStringExtra(avaliacaoKey)
        // getAvaliacao receives whatever getStringExtra returned, including null when the intent
        // has no such extra.
        avaliacao = dbHandler!!.getAvaliacao(id)
        // parse throws ParseException when diaAvaliacao does not match the year-month-day pattern,
        // which aborts onCreate before any rating is shown.
        var data = formater.format(dateFormater!!.parse(avaliacao.diaAvaliacao)).toString()
        var datas:TextView = findViewById(R.id.textView2)
        datas.text = data
        // An empty group shows the naoHa text with no icon and skips computing its index; the
        // argument 1 passed to indiceEccTea below goes with this pre-partum total.
        if (avaliacao.gVacas.totalVacasPreparto() == 0) {
            findViewById<TextView>(R.id.reseccpre).text = applicationContext.getText(R.string.naoHa).toString()
        } else {
            // indiceEccTea returns a string that may use a comma as the decimal mark, so commas
            // become dots before the value reaches situacaoEcc. Only the six labels below are
            // matched. Any other label leaves the view as the layout defines it. Bom and Regular
            // get the yellow circle, Muito Bom and Excelente the green one, and Ruim and Péssimo
            // the red one plus red text.
            val eccpre : String = avaliacao.gVacas.situacaoEcc(avaliacao.gVacas.indiceEccTea(1).replace(',', '.'))
            when (eccpre) {
                "Bom" -> {
                    findViewById<TextView>(R.id.reseccpre).setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.ic_circuloamarelo), null, null, null)
                    findViewById<TextView>(R.id.reseccpre).text = applicationContext.getString(R.string.Bom)
                }
                "Regular" -> {
                    findViewById<TextView>(R.id.reseccpre).setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.ic_circuloamarelo), null, null, null)
                    findViewById<TextView>(R.id.reseccpre).text = applicationContext.getString(R.string.Regular)
                }
                "Ruim" -> {
                    findViewById<TextView>(R.id.reseccpre).setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.ic_circulovermelho), null, null, null)
                    findViewById<TextView>(R.id.reseccpre).setTextColor(Color.RED)
                    findViewById<TextView>(R.id.reseccpre).text = applicationContext.getString(R.string.Ruim)
                }
                "Péssimo" -> {
                    findViewById<TextView>(R.id.reseccpre).setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.ic_circulovermelho), null, null, null)
                    findViewById<TextView>(R.id.reseccpre).setTextColor(Color.RED)
                    findViewById<TextView>(R.id.reseccpre).text = applicationContext.getString(R.string.Péssimo)
                }
                "Muito Bom" -> {
                    findViewById<TextView>(R.id.reseccpre).setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.ic_circuloverde), null, null, null)
                    findViewById<TextView>(R.id.reseccpre).text = applicationContext.getString(R.string.muitoBom)
                }
                "Excelente" -> {
                    findViewById<TextView>(R.id.reseccpre).setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.ic_circuloverde), null, null, null)
                    findViewById<TextView>(R.id.reseccpre).text = applicationContext.getString(R.string.Excelente)
                }
            }

        }
        // Same pattern as the pre-partum block, using the post-partum total and index argument 2.
        if (avaliacao.gVacas.totalVacasPosParto() == 0) {
            findViewById<TextView>(R.id.reseccpos).text = applicationContext.getText(R.string.naoHa).toString()
        } else {
            // Index argument 2 pairs with the post-partum total checked above; label handling
            // matches the pre-partum block.
            val eccpos : String = avaliacao.gVacas.situacaoEcc(avaliacao.gVacas.indiceEccTea(2).replace(',', '.'))
            when (eccpos) {
                "Bom" -> {
                    findViewById<TextView>(R.id.reseccpos).setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.ic_circuloamarelo), null, null, null)
                    findViewById<TextView>(R.id.reseccpos).text = applicationContext.getString(R.string.Bom)
                }
                "Regular" -> {
                    findViewById<TextView>(R.id.reseccpos).setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.ic_circuloamarelo), null, null, null)
                    findViewById<TextView>(R.id.reseccpos).text = applicationContext.getString(R.string.Regular)
                }
                "Ruim" -> {
                    findViewById<TextView>(R.id.reseccpos).setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.ic_circulovermelho), null, null, null)
                    findViewById<TextView>(R.id.reseccpos).setTextColor(Color.RED)
                    findViewById<TextView>(R.id.reseccpos).text = applicationContext.getString(R.string.Ruim)
                }
                "Péssimo" -> {
                    findViewById<TextView>(R.id.reseccpos).setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.ic_circulovermelho), null, null, null)
                    findViewById<TextView>(R.id.reseccpos).setTextColor(Color.RED)
                    findViewById<TextView>(R.id.reseccpos).text = applicationContext.getString(R.string.Péssimo)
                }
                "Muito Bom" -> {
                    findViewById<TextView>(R.id.reseccpos).setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.ic_circuloverde), null, null, null)
                    findViewById<TextView>(R.id.reseccpos).text = applicationContext.getString(R.string.muitoBom)
                }
                "Excelente" -> {
                    findViewById<TextView>(R.id.reseccpos).setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.ic_circuloverde), null, null, null)
                    findViewById<TextView>(R.id.reseccpos).text = applicationContext.getString(R.string.Excelente)
                }
            }

        }
        // Same pattern again for the dry group, using index argument 3.
        if (avaliacao.gVacas.totalVacasSecas() == 0) {
            findViewById<TextView>(R.id.reseccsec).text = applicationContext.getText(R.string.naoHa).toString()
        } else {
            // In these branches the text is set before the icon, but the result on screen is the
            // same as in the other groups.
            val eccsec : String = avaliacao.gVacas.situacaoEcc(avaliacao.gVacas.indiceEccTea(3).replace(',', '.'))
            when (eccsec) {
                "Bom" -> {
                    findViewById<TextView>(R.id.reseccsec).text = applicationContext.getString(R.string.Bom)
                    findViewById<TextView>(R.id.reseccsec).setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.ic_circuloamarelo), null, null, null)
                }
                "Regular" -> {
                    findViewById<TextView>(R.id.reseccsec).text = applicationContext.getString(R.string.Regular)
                    findViewById<TextView>(R.id.reseccsec).setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.ic_circuloamarelo), null, null, null)
                }
                "Ruim" -> {
                    findViewById<TextView>(R.id.reseccsec).text = applicationContext.getString(R.string.Ruim)
                    findViewById<TextView>(R.id.reseccsec).setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.ic_circulovermelho), null, null, null)
                    findViewById<TextView>(R.id.reseccsec).setTextColor(Color.RED)
                }
                "Péssimo" -> {
                    findViewById<TextView>(R.id.reseccsec).text = applicationContext.getString(R.string.Péssimo)
                    findViewById<TextView>(R.id.reseccsec).setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.ic_circulovermelho), null, null, null)
                    findViewById<TextView>(R.id.reseccsec).setTextColor(Color.RED)

                }
                "Muito Bom" -> {
                    findViewById<TextView>(R.id.reseccsec).text = applicationContext.getString(R.string.muitoBom)
                    findViewById<TextView>(R.id.reseccsec).setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.ic_circuloverde), null, null, null)
                }
                "Excelente" -> {
                    findViewById<TextView>(R.id.reseccsec).text = applicationContext.getString(R.string.Excelente)
                    findViewById<TextView>(R.id.reseccsec).setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.ic_circuloverde), null, null, null)
                }
            }

        }
        // The overall rating uses index argument 4 and has no empty-group check, so it is always
        // computed. Any label outside the six branches leaves the overall view, the recommendation
        // and the two buttons as the layout defines them.
        val eccger : String = avaliacao.gVacas.situacaoEcc(avaliacao.gVacas.indiceEccTea(4).replace(',', '.'))
        when (eccger) {
            "Bom" -> {
                // The index string is converted again for display. For example, "0,756" becomes
                // "0.756", then toFloat gives 0.756, times 100 gives 75.6, and "%.2f" turns it
                // into "75.60% - " followed by the label. toFloat throws NumberFormatException on
                // a non-numeric string. format uses the default locale, so the shown separator may
                // be a comma.
                findViewById<TextView>(R.id.reseccger).text = ("%.2f".format (((avaliacao.gVacas.indiceEccTea(4).replace(',', '.').toFloat())*100)) + "% - " + applicationContext.getString(R.string.Bom))
                var recomendado:TextView = findViewById(R.id.recomenda)
                recomendado.setText(applicationContext.getText(R.string.recEccBom).toString())
                // A single variable is reused for both buttons. The buttons are made visible here,
                // and their captions later serve as section headings in enviar.
                botao = findViewById(R.id.btnVaca)
                botao.visibility = View.VISIBLE
                botao = findViewById(R.id.btnVacaPerde)
                botao.visibility = View.VISIBLE

                // Overall ratings get a yellow, red or green background drawable, grouped the same
                // way as the group icons.
                findViewById<TextView>(R.id.reseccger).setBackgroundResource(R.drawable.botao_amarelo)
            }
            "Ruim" -> {
                findViewById<TextView>(R.id.reseccger).text = ("%.2f".format ((avaliacao.gVacas.indiceEccTea(4).replace(',', '.').toFloat())*100) + "% - " + applicationContext.getString(R.string.Ruim))
                var recomendado:TextView = findViewById(R.id.recomenda)
                recomendado.setText(applicationContext.getText(R.string.recEccRuim).toString())
                // Only the Ruim and Péssimo branches make the recommendation text red.
                findViewById<TextView>(R.id.recomenda).setTextColor(Color.RED)
                botao = findViewById(R.id.btnVaca)
                botao.visibility = View.VISIBLE
                botao = findViewById(R.id.btnVacaPerde)
                botao.visibility = View.VISIBLE

                findViewById<TextView>(R.id.reseccger).setBackgroundResource(R.drawable.botao_vermelho)
            }
            "Regular" -> {
                findViewById<TextView>(R.id.reseccger).text = ("%.2f".format ((avaliacao.gVacas.indiceEccTea(4).replace(',', '.').toFloat())*100) + "% - " + applicationContext.getString(R.string.Regular))
                var recomendado:TextView = findViewById(R.id.recomenda)
                recomendado.setText(applicationContext.getText(R.string.recEccRegular).toString())
                botao = findViewById(R.id.btnVaca)
                botao.visibility = View.VISIBLE
                botao = findViewById(R.id.btnVacaPerde)
                botao.visibility = View.VISIBLE

                findViewById<TextView>(R.id.reseccger).setBackgroundResource(R.drawable.botao_amarelo)

            }
            "Péssimo" -> {
                findViewById<TextView>(R.id.reseccger).text = ("%.2f".format ((avaliacao.gVacas.indiceEccTea(4).replace(',', '.').toFloat())*100) + "% - " + applicationContext.getString(R.string.Péssimo))
                var recomendado:TextView = findViewById(R.id.recomenda)
                recomendado.setText(applicationContext.getText(R.string.recEccPessimo).toString())
                findViewById<TextView>(R.id.recomenda).setTextColor(Color.RED)
                botao = findViewById(R.id.btnVaca)
                botao.visibility = View.VISIBLE
                botao = findViewById(R.id.btnVacaPerde)
                botao.visibility = View.VISIBLE

                findViewById<TextView>(R.id.reseccger).setBackgroundResource(R.drawable.botao_vermelho)
            }
            "Muito Bom" -> {
                findViewById<TextView>(R.id.reseccger).text = ("%.2f".format ((avaliacao.gVacas.indiceEccTea(4).replace(',', '.').toFloat())*100) + "% - " + applicationContext.getString(R.string.muitoBom))
                var recomendado:TextView = findViewById(R.id.recomenda)
                // Muito Bom shows the same recommendation string as Bom.
                recomendado.setText(applicationContext.getText(R.string.recEccBom).toString())
                botao = findViewById(R.id.btnVaca)
                botao.visibility = View.VISIBLE
                botao = findViewById(R.id.btnVacaPerde)
                botao.visibility = View.VISIBLE

                findViewById<TextView>(R.id.reseccger).setBackgroundResource(R.drawable.botao_verde)
            }
            "Excelente" -> {
                // This branch sets no button visibility and no red text, so both buttons keep
                // their layout visibility when the rating is Excelente.
                findViewById<TextView>(R.id.reseccger).text = ("%.2f".format ((avaliacao.gVacas.indiceEccTea(4).replace(',', '.').toFloat())*100) + "% - " + applicationContext.getString(R.string.Excelente))
                var recomendado:TextView = findViewById(R.id.recomenda)
                recomendado.setText(applicationContext.getText(R.string.recEccExcelente).toString())
                findViewById<TextView>(R.id.reseccger).setBackgroundResource(R.drawable.botao_verde)
            }
        }

    }

    /**
     * A click handler that takes the clicked view, as layout onClick handlers do. It lists each
     * cow whose recomendado() is false and recomendadoSeta() is true, one line per cow with its
     * idVaca and qtdPeso() in Kg. aux counts the matches, and with zero matches the message
     * becomes the naoHa text.
     */
    fun mostraVacas(view: View) {
        var string:String = ""
        var aux: Int = 0
        for (lv in avaliacao.vacas){
            if (!lv.recomendado() && lv.recomendadoSeta()){
                string += applicationContext.getString(R.string.vaca)+lv.idVaca+applicationContext.getString(R.string.ganha)+ lv.qtdPeso()+" Kg\n"
                aux++
            }
        }
        if (aux == 0)
            string = applicationContext.getString(R.string.naoHa)
        val alertDialog = android.support.v7.app.AlertDialog.Builder(this)
        alertDialog.setTitle(R.string.deveriamGanharPeso)
        alertDialog.setMessage(string)
        // The empty listener adds no action beyond the button press, which closes the dialog.
        alertDialog.setPositiveButton(R.string.fechar) { dialog, which ->

        }
        val alert = alertDialog.create()
        alert.show()
    }
    /**
     * The complement of mostraVacas: it lists cows whose recomendado() and recomendadoSeta() are
     * both false, using the perder string. A cow with recomendado() true appears in neither list.
     */
    fun mostraVacasPerde(view: View) {
        var string:String = ""
        var aux: Int = 0
        for (lv in avaliacao.vacas){
            if (!lv.recomendado() && !lv.recomendadoSeta()){
                string += applicationContext.getString(R.string.vaca)+lv.idVaca+applicationContext.getString(R.string.perder)+lv.qtdPeso()+" Kg\n"
                aux++
            }
        }
        if (aux == 0)
            string = applicationContext.getString(R.string.naoHa)
        val alertDialog = android.support.v7.app.AlertDialog.Builder(this)
        alertDialog.setTitle(R.string.deveriamPerder)
        alertDialog.setMessage(string)
        alertDialog.setPositiveButton(R.string.fechar) { dialog, which ->

        }
        val alert = alertDialog.create()
        alert.show()
    }

    /**
     * The message is the number of adequate pre-partum cows, the de string, and the pre-partum
     * total, followed by the vacasEncontramse string. With a prepartoAdeq of 3 and a total of 5,
     * it starts with 3, then de, then 5.
     */
    fun informationPre(view: View) {
        var string:String = avaliacao.gVacas.prepartoAdeq.toString()+applicationContext.getString(R.string.de)+avaliacao.gVacas.totalVacasPreparto().toString()
        string += applicationContext.getString(R.string.vacasEncontramse)
        val alertDialog = android.support.v7.app.AlertDialog.Builder(this)
        alertDialog.setTitle(R.string.descricao)
        alertDialog.setMessage(string)
        alertDialog.setPositiveButton(R.string.fechar) { dialog, which ->

        }
        val alert = alertDialog.create()
        alert.show()
    }
    /**
     * Builds the same kind of message from the post-partum adequate count and total.
     */
    fun informationPos(view: View) {
        var string:String = avaliacao.gVacas.pospartoAdeq.toString()+applicationContext.getString(R.string.de)+avaliacao.gVacas.totalVacasPosParto().toString()
        string+=applicationContext.getString(R.string.vacasEncontramse)
        val alertDialog = android.support.v7.app.AlertDialog.Builder(this)
        alertDialog.setTitle(R.string.descricao)
        alertDialog.setMessage(string)
        alertDialog.setPositiveButton(R.string.fechar) { dialog, which ->

        }
        val alert = alertDialog.create()
        alert.show()
    }
    /**
     * Builds the same kind of message from the dry-group adequate count and total.
     */
    fun informationSec(view: View) {
        var string:String = avaliacao.gVacas.secasAdeq.toString()+applicationContext.getString(R.string.de)+avaliacao.gVacas.totalVacasSecas().toString()
        string+=applicationContext.getString(R.string.vacasEncontramse)
        val alertDialog = android.support.v7.app.AlertDialog.Builder(this)
        alertDialog.setTitle(R.string.descricao)
        alertDialog.setMessage(string)
        alertDialog.setPositiveButton(R.string.fechar) { dialog, which ->

        }
        val alert = alertDialog.create()
        alert.show()
    }

    /**
     * Shows the escala_cor layout inside a dialog with only a close button.
     */
    fun abrirScore(view: View) {
        val alertDialog = android.support.v7.app.AlertDialog.Builder(this)
        alertDialog.setView(R.layout.escala_cor)
        alertDialog.setPositiveButton(R.string.fechar) { dialog, which ->

        }
        val alert = alertDialog.create()
        alert.show()
    }

    /**
     * Builds the report from the labels and result values already shown on screen, so it reflects
     * whatever onCreate wrote there. The group counts are recomputed from avaliacao, and sections
     * are separated by blank lines.
     */
    fun enviar(view: View) {
        var message: String = findViewById<TextView>(R.id.textView).text.toString()
        message += ": "+findViewById<TextView>(R.id.textView2).text.toString()+"\n\n"
        message += findViewById<TextView>(R.id.textView6).text.toString()+": "+findViewById<TextView>(R.id.reseccger).text.toString()+"\n\n"
        // The group rating text is the naoHa text when that group is empty, because onCreate wrote
        // it into the same view.
        message += findViewById<TextView>(R.id.textView3).text.toString()+" "+findViewById<TextView>(R.id.reseccpre).text.toString()+" - "
        message += avaliacao.gVacas.prepartoAdeq.toString()+ applicationContext.getString(R.string.de) + avaliacao.gVacas.totalVacasPreparto().toString()
        message += applicationContext.getString(R.string.vacasEncontramse)+"\n\n"
        message += findViewById<TextView>(R.id.textView4).text.toString()+" "+findViewById<TextView>(R.id.reseccpos).text.toString()+" - "
        message += avaliacao.gVacas.pospartoAdeq.toString()+ applicationContext.getString(R.string.de) + avaliacao.gVacas.totalVacasPosParto().toString()
        message += applicationContext.getString(R.string.vacasEncontramse)+"\n\n"
        message += findViewById<TextView>(R.id.textView5).text.toString()+" "+findViewById<TextView>(R.id.reseccsec).text.toString()+" - "
        message += avaliacao.gVacas.secasAdeq.toString()+ applicationContext.getString(R.string.de) + avaliacao.gVacas.totalVacasSecas().toString()
        message += applicationContext.getString(R.string.vacasEncontramse)+"\n\n"
        message += findViewById<TextView>(R.id.textView16).text.toString()+": "+findViewById<TextView>(R.id.recomenda).text.toString()+"\n\n"
        // The captions of the two buttons are reused as headings for the two cow lists that
        // follow.
        message += findViewById<TextView>(R.id.vacasAcao).text.toString()+" \n"+findViewById<TextView>(R.id.btnVaca).text.toString()+"\n"

        // Repeats the filter from mostraVacas so the shared text matches the first dialog; a
        // change to either filter should be made in both places.
        var string:String = ""
        var aux: Int = 0
        for (lv in avaliacao.vacas){
            if (!lv.recomendado() && lv.recomendadoSeta()){
                string += applicationContext.getString(R.string.vaca)+lv.idVaca+applicationContext.getString(R.string.ganha)+ lv.qtdPeso()+" Kg\n"
                aux++
            }
        }
        if (aux == 0) {
            string = applicationContext.getString(R.string.naoHa)
        }
        message += string+"\n\n"+findViewById<TextView>(R.id.btnVacaPerde).text.toString()+"\n"
        // aux and string are reset before the second list, otherwise the first list's count and
        // text would carry into it.
        aux = 0
        string = ""
        for (lv in avaliacao.vacas){
            // Same filter as mostraVacasPerde.
            if (!lv.recomendado() && !lv.recomendadoSeta()){
                string += applicationContext.getString(R.string.vaca)+lv.idVaca+applicationContext.getString(R.string.perder)+lv.qtdPeso()+" Kg\n"
                aux++
            }
        }
        if (aux == 0) {
            string = applicationContext.getString(R.string.naoHa)
        }
        message += string

        // An ACTION_SEND intent with a plain-text type, started without a chooser. startActivity
        // throws ActivityNotFoundException when no installed app accepts it.
        val sendIntent = Intent()
        sendIntent.action = Intent.ACTION_SEND
        sendIntent.putExtra(Intent.EXTRA_TEXT, message )
        sendIntent.type = "text/plain"
        startActivity(sendIntent)
    }


    companion object {
        // Intent extra keys
        val idKey:String = "Id"
        /**
         * onCreate reads the evaluation id as a string extra under this key, so callers must put
         * it with putExtra using a String value.
         */
        val avaliacaoKey: String = "idAvaliacao"
    }


}
