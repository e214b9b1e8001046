/*
 * Shows one saved herd evaluation: the milk total, milk per cow, the evaluation date and three
 * graded indices (ECC, ER, IEZ), each coloured green, yellow or red when its grade matches one of
 * six labels. onCreate loads the evaluation through DatabaseHandler from an intent extra, and
 * every later handler works on that same avaliacao and dbHandler, so onCreate must have run first.
 * Button handlers open detail screens with the evaluation id, edit the milk amount or notes in
 * dialogs that save through the handler and refresh the screen, and share a plain-text report.
 * Pressing back opens the property screen for prop.id.
 */
package com.brasanix.maisleite

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import java.text.SimpleDateFormat

class RelatorioActivity : AppCompatActivity() {

    /**
     * Assigned in onCreate; all handlers dereference it with !!, so none may run before onCreate.
     */
    var dbHandler: DatabaseHandler? = null
    /**
     * Only its id is filled in, from the intent, and it is read back in onBackPressed.
     */
    var prop : Propriedade = Propriedade()
    /**
     * Replaced by the loaded record in onCreate; the dialogs change its fields in memory before
     * asking the handler to save them.
     */
    var avaliacao : Avaliacao = Avaliacao()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_relatorio)

        dbHandler = DatabaseHandler(this)

        // The evaluation key arrives as a String extra under keyAvaliacao, the same key the detail
        // screens receive from abrirEcc, abrirEr and abrirIez.
        val id = this.intent.getStringExtra(keyAvaliacao)
        avaliacao = dbHandler!!.getAvaliacao(id)
        // Falls back to 0 when the caller sent no keyId extra.
        prop.id = intent.getIntExtra(keyId, 0)

        // The stored values may use a decimal comma, which toFloat cannot parse, so "0,45" becomes
        // "0.45" and is later shown as 45.00%; the !! throws if the value is null.
        val ECC = avaliacao.gECC!!.replace(',','.')
        val ER = avaliacao.gER!!.replace(',','.')
        // iez() also returns a String, so it gets the same comma-to-point step before the grading
        // and toFloat calls below.
        val IEZ = avaliacao.gVacas.iez().replace(',','.')
        // diaAvaliacao must match yyyy-MM-dd or parse throws ParseException; it is reparsed and
        // shown as dd/MM/yyyy.
        val dataFormat = SimpleDateFormat("yyyy-MM-dd")
        val dataFormatado = dataFormat.parse(avaliacao.diaAvaliacao)
        val data = SimpleDateFormat("dd/MM/yyyy")
        val datanova = data.format(dataFormatado)

        // The float's decimal point is shown as a comma, matching the other figures on this
        // screen.
        findViewById<TextView>(R.id.leite).setText(avaliacao.qtdLeite!!.toString().replace(".",","))

        // Milk per cow divides by post-partum plus pre-partum cows; zero milk or zero such cows
        // shows "0,00" instead of dividing. Example: 150 litres over 10 + 5 cows gives 10.0, shown
        // as "10,00".
        if(avaliacao.qtdLeite != 0f){
            if (avaliacao.gVacas.totalVacasPosParto() + avaliacao.gVacas.totalVacasPreparto() > 0 )
                findViewById<TextView>(R.id.leitePorVaca).setText(String.format("%.2f", (avaliacao.qtdLeite!!/(avaliacao.gVacas.totalVacasPosParto() + avaliacao.gVacas.totalVacasPreparto()))).replace(".",","))
            else
                findViewById<TextView>(R.id.leitePorVaca).setText(String.format("%.2f", 0.0).replace(".",","))
        }else
            findViewById<TextView>(R.id.leitePorVaca).setText(String.format("%.2f", 0.0).replace(".",","))
        findViewById<TextView>(R.id.valData).setText(datanova.toString())


        // Excelente and Muito Bom get the green background, Bom and Regular yellow, Ruim and
        // Péssimo red; the text is the value times 100 with two decimals plus the localised label,
        // so "0.45" yields "45.00% - " and the label. Any other grade leaves the view as the
        // layout defines it.
        when(avaliacao.gVacas.situacaoEcc(ECC)){
            "Excelente"->{
                findViewById<TextView>(R.id.reseccger).setBackgroundResource(R.drawable.botao_verde)
                findViewById<TextView>(R.id.reseccger).text = (String.format("%.2f", ECC.toFloat() * 100) + "% - " + this.applicationContext.getText(R.string.Excelente).toString())
            }
            "Muito Bom"->{
                findViewById<TextView>(R.id.reseccger).setBackgroundResource(R.drawable.botao_verde)
                findViewById<TextView>(R.id.reseccger).text = (String.format("%.2f", ECC.toFloat() * 100) + "% - " + this.applicationContext.getText(R.string.muitoBom).toString())
            }
            "Bom"->{
                findViewById<TextView>(R.id.reseccger).setBackgroundResource(R.drawable.botao_amarelo)
                findViewById<TextView>(R.id.reseccger).text = (String.format("%.2f", ECC.toFloat() * 100) + "% - " + this.applicationContext.getText(R.string.Bom).toString())
            }
            "Regular"->{
                findViewById<TextView>(R.id.reseccger).setBackgroundResource(R.drawable.botao_amarelo)
                findViewById<TextView>(R.id.reseccger).text = (String.format("%.2f", ECC.toFloat() * 100) + "% - " + this.applicationContext.getText(R.string.Regular).toString())
            }
            "Ruim"->{
                findViewById<TextView>(R.id.reseccger).setBackgroundResource(R.drawable.botao_vermelho)
                findViewById<TextView>(R.id.reseccger).text = (String.format("%.2f", ECC.toFloat() * 100) + "% - " + this.applicationContext.getText(R.string.Ruim).toString())
            }
            "Péssimo"->{
                findViewById<TextView>(R.id.reseccger).setBackgroundResource(R.drawable.botao_vermelho)
                findViewById<TextView>(R.id.reseccger).text = (String.format("%.2f", ECC.toFloat() * 100) + "% - " + this.applicationContext.getText(R.string.Péssimo).toString())
            }
        }
        // Same grading and colouring for ER, with the grade taken from situacaoEr.
        when(avaliacao.gVacas.situacaoEr(ER)){
            "Excelente"->{
                findViewById<TextView>(R.id.reserger).setBackgroundResource(R.drawable.botao_verde)
                findViewById<TextView>(R.id.reserger).text = (String.format("%.2f", ER.toFloat() * 100) + "% - " + this.applicationContext.getText(R.string.Excelente).toString())
            }
            "Muito Bom"->{
                findViewById<TextView>(R.id.reserger).setBackgroundResource(R.drawable.botao_verde)
                findViewById<TextView>(R.id.reserger).text = (String.format("%.2f", ER.toFloat() * 100) + "% - " + this.applicationContext.getText(R.string.muitoBom).toString())
            }
            "Bom"->{
                findViewById<TextView>(R.id.reserger).setBackgroundResource(R.drawable.botao_amarelo)
                findViewById<TextView>(R.id.reserger).text = (String.format("%.2f", ER.toFloat() * 100) + "% - " + this.applicationContext.getText(R.string.Bom).toString())
            }
            "Regular"->{
                findViewById<TextView>(R.id.reserger).setBackgroundResource(R.drawable.botao_amarelo)
                findViewById<TextView>(R.id.reserger).text = (String.format("%.2f", ER.toFloat() * 100) + "% - " + this.applicationContext.getText(R.string.Regular).toString())
            }
            "Ruim"->{
                findViewById<TextView>(R.id.reserger).setBackgroundResource(R.drawable.botao_vermelho)
                findViewById<TextView>(R.id.reserger).text = (String.format("%.2f", ER.toFloat() * 100) + "% - " + this.applicationContext.getText(R.string.Ruim).toString())
            }
            "Péssimo"->{
                findViewById<TextView>(R.id.reserger).setBackgroundResource(R.drawable.botao_vermelho)
                findViewById<TextView>(R.id.reserger).text = (String.format("%.2f", ER.toFloat() * 100)  + "% - " + this.applicationContext.getText(R.string.Péssimo).toString())
            }
        }
        // Same grading and colouring for IEZ, with the grade taken from situacaoRebanho.
        when(avaliacao.gVacas.situacaoRebanho(IEZ)){
            "Excelente"->{
                findViewById<TextView>(R.id.resiez).setBackgroundResource(R.drawable.botao_verde)
                findViewById<TextView>(R.id.resiez).text = (String.format("%.2f", IEZ.toFloat() * 100) + "% - " + this.applicationContext.getText(R.string.Excelente).toString())
            }
            "Muito Bom"->{
                findViewById<TextView>(R.id.resiez).setBackgroundResource(R.drawable.botao_verde)
                findViewById<TextView>(R.id.resiez).text = (String.format("%.2f", IEZ.toFloat() * 100) + "% - " + this.applicationContext.getText(R.string.muitoBom).toString())
            }
            "Bom"->{
                findViewById<TextView>(R.id.resiez).setBackgroundResource(R.drawable.botao_amarelo)
                findViewById<TextView>(R.id.resiez).text = (String.format("%.2f", IEZ.toFloat() * 100) + "% - " + this.applicationContext.getText(R.string.Bom).toString())
            }
            "Regular"->{
                findViewById<TextView>(R.id.resiez).setBackgroundResource(R.drawable.botao_amarelo)
                findViewById<TextView>(R.id.resiez).text = (String.format("%.2f", IEZ.toFloat() * 100) + "% - " + this.applicationContext.getText(R.string.Regular).toString())
            }
            "Ruim"->{
                findViewById<TextView>(R.id.resiez).setBackgroundResource(R.drawable.botao_vermelho)
                findViewById<TextView>(R.id.resiez).text = (String.format("%.2f", IEZ.toFloat() * 100) + "% - " + this.applicationContext.getText(R.string.Ruim).toString())
            }
            "Péssimo"->{
                findViewById<TextView>(R.id.resiez).setBackgroundResource(R.drawable.botao_vermelho)
                findViewById<TextView>(R.id.resiez).text = (String.format("%.2f", IEZ.toFloat() * 100) + "% - " + this.applicationContext.getText(R.string.Péssimo).toString())
            }
        }
    }

    /**
     * Each detail screen gets avaliacao.id under keyAvaliacao, so it can load the same evaluation
     * that this screen shows.
     */
    fun abrirEcc(view: View){
        val intent = Intent(this, RelatorioECCActivity::class.java)

        intent.putExtra(keyAvaliacao, avaliacao.id)

        startActivity(intent)
    }

    /**
     * Same hand-off as abrirEcc, to the ER detail screen.
     */
    fun abrirEr(view: View){
        val intent = Intent(this, RelatorioERActivity::class.java)

        intent.putExtra(keyAvaliacao, avaliacao.id)

        startActivity(intent)
    }

    /**
     * Same hand-off as abrirEcc, to the IEZ detail screen.
     */
    fun abrirIez(view: View){
        val intent = Intent(this, RelatorioIEZActivity::class.java)

        intent.putExtra(keyAvaliacao, avaliacao.id)

        startActivity(intent)
    }

    /**
     * The editor opens only when not every cow is dry, that is, when the total count differs from
     * the dry count; otherwise an explanatory dialog is shown.
     */
    fun editarProducaoLeite(view: View) {
        if (avaliacao.gVacas.totalVacasGeral() != avaliacao.gVacas.totalVacasSecas()) {

            val alertDialog = AlertDialog.Builder(this)
            // Inflated with no parent because the dialog hosts the view.
            val mView = layoutInflater.inflate(R.layout.prod_leite_add, null)
            alertDialog.setView(mView)
            val editProdLeite = mView.findViewById<EditText>(R.id.editProdLeite)

            // Prefilled with the float's own text, for example "12.5", which the save handler
            // parses back.
            editProdLeite.setText(avaliacao.qtdLeite.toString())
            alertDialog.setView(mView)
            alertDialog.setPositiveButton(R.string.salvar) { dialog, whichButton ->

                if (editProdLeite.text.isEmpty())
                    // An empty field saves zero litres.
                    avaliacao.qtdLeite = 0.0f
                else {
                    // A decimal comma is read as a point; text that is no number saves nothing.
                    val qtdLeite = editProdLeite.text.toString().replace(',', '.').toFloatOrNull()
                    if (qtdLeite == null) {
                        Toast.makeText(this, R.string.leiteInvalido, Toast.LENGTH_SHORT).show()
                        // Returning here skips the save, so the stored amount and the displayed
                        // figures stay unchanged.
                        return@setPositiveButton
                    }
                    avaliacao.qtdLeite = qtdLeite
                }

                // The amount and milk per cow on screen change only when the handler reports more
                // than zero affected rows; milk per cow is recomputed from the post-partum and
                // pre-partum counts.
                if (dbHandler!!.addProducaoLeiteAvaliacao(avaliacao) > 0) {
                    findViewById<TextView>(R.id.leite).setText(avaliacao.qtdLeite!!.toString().replace(".", ","))

                    findViewById<TextView>(R.id.leitePorVaca).setText(String.format(
                        "%.2f", (avaliacao.qtdLeite!! / (avaliacao.gVacas.totalVacasPosParto() + avaliacao.gVacas.totalVacasPreparto())
                        )
                    ).replace(".", ","))
                }
            }
            // Closes the dialog without saving anything.
            alertDialog.setNeutralButton(R.string.fechar) { dialog, whichButton ->
            }
            val dialog = alertDialog.create()
            dialog.show()

        } else {
            // Shown when every cow counted in the evaluation is dry, so no milk amount can be
            // entered.
            var msg = this.applicationContext.getString(R.string.semVacasLactantes)
            val alertDialog = AlertDialog.Builder(this)
            alertDialog.setTitle(R.string.descricao)
            alertDialog.setMessage(msg)
            alertDialog.setPositiveButton(R.string.fechar) { dialog, whichButton ->
            }
            val dialog = alertDialog.create()
            dialog.show()
        }
    }

    /**
     * The notes editor starts with the saved note, if any; saving stores whatever text is in the
     * field, including an empty one.
     */
    fun abrirAnotacao(view: View) {
        val alertDialog = AlertDialog.Builder(this)
        val mView = layoutInflater.inflate(R.layout.anotacoes, null)
        val editAnotacao = mView.findViewById<EditText>(R.id.anotacoesFeitas)

        if(avaliacao.anotacao != null){
            editAnotacao.setText(avaliacao.anotacao)
        }

        alertDialog.setView(mView)
        alertDialog.setPositiveButton(R.string.salvar){ dialog, whichButton ->
            avaliacao.anotacao = editAnotacao.text.toString()
            // The confirmation toast appears only when the handler reports more than zero affected
            // rows.
            if(dbHandler!!.addAnotacaoAvaliacao(avaliacao) >0){
                Toast.makeText(this, R.string.saveNotes, Toast.LENGTH_SHORT).show()
            }
        }
        alertDialog.setNeutralButton(R.string.fechar){dialog, whichButton ->}
        val dialog = alertDialog.create()

        dialog.show()
    }

    /**
     * Shows the static colour-scale layout, with only a close button.
     */
    fun abrirScore(view: View){
        val alertDialog = AlertDialog.Builder(this)

        alertDialog.setView(R.layout.escala_cor)

        alertDialog.setPositiveButton(R.string.fechar){dialog,whichButton ->}

        val dialog = alertDialog.create()

        dialog.show()
    }

    /**
     * Opens the property screen with prop.id under ControlePropActivity.id; super is not called,
     * so this activity is not finished by this handler.
     */
    override fun onBackPressed() {

        val intent = Intent(this, ControlePropActivity::class.java)
        intent.putExtra(ControlePropActivity.id, prop.id)

        startActivity(intent)
    }

    /**
     * The report copies each label and value from the on-screen TextViews, so it carries whatever
     * is displayed, including milk figures refreshed after an edit. Each item is written as
     * "label: value" and followed by a blank line.
     */
    fun enviar(view: View) {

        var msg: String = "${findViewById<TextView>(R.id.textView).text}:" +
                " ${findViewById<TextView>(R.id.valData).text}\n\n" +
                "${findViewById<TextView>(R.id.textView12).text}:" +
                " ${findViewById<TextView>(R.id.resiez).text}\n\n" +
                "${findViewById<TextView>(R.id.textView2).text}:" +
                " ${findViewById<TextView>(R.id.reseccger).text}\n\n" +
                "${findViewById<TextView>(R.id.textView7).text}:" +
                " ${findViewById<TextView>(R.id.reserger).text}\n\n" +
                "${findViewById<TextView>(R.id.textView33).text}:" +
                " ${findViewById<TextView>(R.id.leite).text}\n\n" +
                "${findViewById<TextView>(R.id.textView34).text}:" +
                " ${findViewById<TextView>(R.id.leitePorVaca).text}\n\n"

        // A null note is left out; an empty saved note still produces its heading.
        if (avaliacao.anotacao != null) {
            msg += "${this.applicationContext.getText(R.string.notes)}: ${avaliacao.anotacao}\n\n"
        }

        // Cows are listed in three sections by classe: 1 under the eccpre heading, 2 or 4 under
        // eccpos, and 3 under eccsec. Each entry lists the cow id, calving day and ECC, except dry
        // entries, which omit the calving day. vacaParto counts the entries in the current
        // section, and a count of zero adds the naoHa line.
        var stringPreParto = "${this.applicationContext.getText(R.string.eccpre)}\n"
        var vacaParto = 0

        for (v in avaliacao.vacas) {
            if (v.classe == 1){
                stringPreParto += this.applicationContext.getString(R.string.vaca) +
                        "${v.idVaca}\n${this.applicationContext.getString(R.string.diaParto)}: ${v.diaParto}\n" +
                        "${this.applicationContext.getString(R.string.ecc)}: ${v.ecc}\n"
                vacaParto++
            }
        }
        if (vacaParto==0){
            stringPreParto += "${this.applicationContext.getString(R.string.naoHa)}\n"
        }
        msg += "${stringPreParto}\n"
        var stringPosParto = "${this.applicationContext.getText(R.string.eccpos)}\n"
        // The counter is reset so the post-partum section counts only its own cows.
        vacaParto=0

        for (v in avaliacao.vacas) {
            if (v.classe == 2 || v.classe == 4){
                stringPosParto += this.applicationContext.getString(R.string.vaca) +
                        "${v.idVaca}\n${this.applicationContext.getString(R.string.diaParto)}: ${v.diaParto}\n" +
                        "${this.applicationContext.getString(R.string.ecc)}: ${v.ecc}\n"
                vacaParto++
            }
        }
        if (vacaParto==0){
            stringPosParto += "${this.applicationContext.getString(R.string.naoHa)}\n"
        }
        msg += "${stringPosParto}\n"
        var stringEccSeca = "${this.applicationContext.getText(R.string.eccsec)}\n"
        // Reset again for the dry-cow section.
        vacaParto=0

        for (v in avaliacao.vacas) {
            if (v.classe == 3){
                stringEccSeca += this.applicationContext.getString(R.string.vaca)+
                        "${v.idVaca}\n${this.applicationContext.getString(R.string.ecc)}: ${v.ecc}\n"
                vacaParto++
            }
        }
        if (vacaParto==0){
            stringEccSeca += "${this.applicationContext.getString(R.string.naoHa)}\n"
        }
        // The last section has no trailing blank line.
        msg += "${stringEccSeca}"

        // The report is sent as plain text through ACTION_SEND; with no chooser, startActivity
        // throws ActivityNotFoundException if no app accepts it.
        val intent = Intent()
        intent.action = Intent.ACTION_SEND
        intent.putExtra(Intent.EXTRA_TEXT, msg)
        intent.type = "text/plain"
        startActivity(intent)
    }

    /**
     * These are the extra keys read in onCreate; callers must use them to pass the property id and
     * the evaluation key.
     */
    companion object {
        val keyId: String = "Id"
        val keyAvaliacao: String = "idAvaliacao"
    }
}
