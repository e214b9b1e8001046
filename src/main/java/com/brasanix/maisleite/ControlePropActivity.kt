/*
 * Shows one property, loaded from DatabaseHandler by id or by name depending on which intent extra
 * is present. Its three buttons open the new-evaluation, history and quick-evaluation screens, and
 * each of them receives the property id.
 */
package com.brasanix.maisleite

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import kotlinx.android.synthetic.main.activity_controle_prop.*

class ControlePropActivity : AppCompatActivity() {
    var dbHandler: DatabaseHandler? = null
    var prop = Propriedade()

    companion object {
        // Intent extra keys for the property name and id
        var nomeKey: String = "Nome"
            private set
        var id: String = "Id"
            private set
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_controle_prop)

        dbHandler = DatabaseHandler(this)
        // The id extra wins when present; otherwise the name extra must be there, because
        // prop.nome!! throws on null.
        if(intent.hasExtra(id)){
            prop.id= intent.getIntExtra(id,0)
            // prop is replaced by the stored record, whose name and propriedade fill the title.
            prop = dbHandler!!.getPropriedade(prop.id!!)
        }else{
            prop.nome = intent.getStringExtra(nomeKey)
            prop = dbHandler!!.getPropriedade(prop.nome!!)
        }
        nome.text = prop.nome + " - "+ prop.propriedade


    }

    fun addVacas(view: View){
        val irAvaliacao = Intent(this, IniciarAvaliacaoActivity::class.java)
        irAvaliacao.putExtra(IniciarAvaliacaoActivity.idKey,prop.id)
        startActivity(irAvaliacao)

    }
    fun histAvaliacoes(view: View){
        val irAvaliacao = Intent(this, ListaAvaliacao::class.java)
        irAvaliacao.putExtra(ListaAvaliacao.id,prop.id)
        startActivity(irAvaliacao)

    }
    fun rapAvaliacoes(view: View){
        val irAvaliacao = Intent(this, AvaliacaoRapida::class.java)
        irAvaliacao.putExtra(AvaliacaoRapida.idKey,prop.id)
        startActivity(irAvaliacao)

    }



    // super is not called; the back key starts the main screen instead of finishing this one.
    override fun onBackPressed() {
        val irLista = Intent(this, MainActivity::class.java)
        startActivity(irLista)
    }

}
