/*
 * Computes a quick evaluation for one property. calculaRapido validates three count fields, caps
 * each at a fixed share of their total and gets an index from indiceEr, which situacaoEr maps to a
 * rating text shown in resultadoRapido. The property id comes in as an intent extra and goes back
 * out on the back key.
 */
package com.brasanix.maisleite

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import kotlinx.android.synthetic.main.activity_avaliacao_rapida.*

class AvaliacaoRapida : AppCompatActivity() {
    var dbHandler: DatabaseHandler? = null
    var prop : Propriedade = Propriedade()
    var vc : Vaca = Vaca()

    companion object {
        // Intent extra key for the property id
        var idKey: String = "Id"
            private set
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        prop.id = intent.getIntExtra(idKey, 0)

        setContentView(R.layout.activity_avaliacao_rapida)
    }

    // The fields are checked in the order qtdSecas, qtdMenos, qtdMais; the first empty one gets a
    // toast, focus and a forced keyboard, and the calculation stops there.
    fun calculaRapido(view:View){
        if (qtdSecas.text.isNullOrEmpty()) {
            Toast.makeText(this,R.string.qtdVacas, Toast.LENGTH_SHORT).show()
            qtdSecas.requestFocus()
            val inputManager = view.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
            inputManager?.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)
            return
        }
        if (qtdMenos.text.isNullOrEmpty()) {
            Toast.makeText(this,R.string.qtdVacas, Toast.LENGTH_SHORT).show()
            qtdMenos.requestFocus()
            val inputManager = view.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
            inputManager?.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)
            return
        }
        if (qtdMais.text.isNullOrEmpty()) {
            Toast.makeText(this,R.string.qtdVacas, Toast.LENGTH_SHORT).show()
            qtdMais.requestFocus()
            val inputManager = view.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
            inputManager?.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)
            return
        }
        val qtdS = qtdSecas.text.toString().toFloat()
        val qtdM = qtdMenos.text.toString().toFloat()
        val qtdB = qtdMais.text.toString().toFloat()
        // The shares add up to 1, so somaR equals total, and each real value is the count capped
        // at its share. Example: 10, 10 and 80 give a total of 100, caps of 17, 25 and 58, real
        // values of 10, 10 and 58, an index of 0.78 and the rating Regular.
        val total = (qtdB+qtdM+qtdS).toDouble()
        val recomendadoS = total*0.17
        val recomendadoM = total*0.25
        val recomendadoB = total*0.58
        val realS = if(qtdS<=recomendadoS) qtdS.toFloat() else recomendadoS.toFloat()
        val realM = if(qtdM<=recomendadoM) qtdM.toFloat() else recomendadoM.toFloat()
        val realB = if(qtdB<=recomendadoB) qtdB.toFloat() else recomendadoB.toFloat()
        val somaTR = realB + realM + realS
        val somaR =  recomendadoS + recomendadoB + recomendadoM
        // Mode 4 keeps the index at most 1. If all counts are 0, it computes 0/0, which is
        // formatted as NaN and answered with erro by situacaoEr.
        val indice = indiceEr(4,somaTR,somaR)
        val resultado : String = "" + getApplicationContext().getString(R.string.resultado)+"\n" + getApplicationContext().getString(R.string.ier)+": " + indice + " - " + situacaoEr(indice)+"\n"

        resultadoRapido.text = resultado
    }
    // Modes 1 to 3 divide the smaller value by the larger; mode 4 divides total by recomendado;
    // any other mode returns n. The default locale may format the result with a decimal comma.
    fun indiceEr(i : Int, total: Float, recomendado: Double): String {
        val resultadoER: Double
        if (i ==1){
            resultadoER = if (total<recomendado) (total/recomendado) else (recomendado/total)
            return "%.2f".format(resultadoER)
        }else if (i ==2){
            resultadoER = if (total<recomendado) (total/recomendado) else (recomendado/total)
            return "%.2f".format(resultadoER)
        }else if (i ==3){
            resultadoER = if (total<recomendado) (total/recomendado) else (recomendado/total)
            return "%.2f".format(resultadoER)
        }else if (i ==4) {
            resultadoER = total/recomendado
            return "%.2f".format(resultadoER)
        }
        return "n"
    }
    fun situacaoEr(i : String): String {
        // This undoes a locale decimal comma so toFloat can parse the index.
        val newindice : String = i.replace(',','.')
        if (newindice.toFloat() <= 0.4f){
            return getApplicationContext().getString(R.string.Péssimo)
        }else if (newindice.toFloat() > 0.4 && newindice.toFloat() < 0.6){
            return getApplicationContext().getString(R.string.Ruim)
        }else if (newindice.toFloat() >= 0.6 && newindice.toFloat() < 0.8){
            return getApplicationContext().getString(R.string.Regular)
        }else if (newindice.toFloat() >= 0.8 && newindice.toFloat() < 0.9f){
            return getApplicationContext().getString(R.string.Bom)
        }else if (newindice.toFloat() >= 0.9f && newindice.toFloat() <= 1.0){
            return getApplicationContext().getString(R.string.Excelente)
        }
        // This is reached only for values above 1.0 or NaN.
        return "erro"
    }


    // super is not called, so the back key does not finish this screen; instead, a new property
    // screen is started with the property id.
    override fun onBackPressed() {
        val irLista = Intent(this, ControlePropActivity::class.java)
        irLista.putExtra(IniciarAvaliacaoActivity.idKey,prop.id)
        startActivity(irLista)
    }
}
