/*
 * Shows a report screen for one evaluation. It loads the evaluation through DatabaseHandler using
 * the id passed in the launching intent. It then writes four indiceEccTea results from the
 * evaluation's gVacas into text views.
 */
package com.brasanix.maisleite

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.widget.TextView

class RelatorioIEZActivity : AppCompatActivity() {
    var dbHandler: DatabaseHandler? = null
    var prop: Propriedade = Propriedade()
    var avaliacao: Avaliacao = Avaliacao()

    companion object {
        val idKey = "Id"
        val avaliacaoKey = "idAvaliacao"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_relatorioiez)

        dbHandler = DatabaseHandler(this)
        // The id is read as a String extra under avaliacaoKey, and idKey is not read here.
        val idAvaliacao = intent.getStringExtra(avaliacaoKey)

        avaliacao = dbHandler!!.getAvaliacao(idAvaliacao)

        // Codes 1, 2 and 3 fill the pre, pos and sec views, and code 4 fills the overall view
        // below.
        findViewById<TextView>(R.id.reseccpre).text = avaliacao.gVacas.indiceEccTea(1).toString()
        findViewById<TextView>(R.id.reseccpos).text = avaliacao.gVacas.indiceEccTea(2).toString()
        findViewById<TextView>(R.id.reseccsec).text = avaliacao.gVacas.indiceEccTea(3).toString()
        // The label rates the same overall indiceEccTea(4) value it follows.
        findViewById<TextView>(R.id.reseccger).text = avaliacao.gVacas.indiceEccTea(4).toString() + " - " +  avaliacao.gVacas.situacaoEcc(avaliacao.gVacas.indiceEccTea(4))
    }
}
