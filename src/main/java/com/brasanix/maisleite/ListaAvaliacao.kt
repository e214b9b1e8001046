/*
 * Lists the evaluations stored for one property. onCreate prepares the recycler view, then initDB
 * queries DatabaseHandler.avaliacao with the property id from the "id" extra and attaches a new
 * AvaliacaoRecyclerAdapter, which also receives the handler. onResume repeats the query, so the
 * list reflects changes when the user returns to this screen.
 */
package com.brasanix.maisleite

import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

class ListaAvaliacao : AppCompatActivity() {

    var avaliacaoRecyclerAdapter : AvaliacaoRecyclerAdapter? = null
    var recyclerView: RecyclerView? = null
    var dbHandler : DatabaseHandler? = null
    var listAvaliacao : MutableList<Avaliacao> = mutableListOf()
    var linearLayoutManager: LinearLayoutManager? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_lista_avaliacao)

        initViews()
        initDB()

    }

    /**
     * Called from onCreate and again from onResume, so the first display queries the database
     * twice; it needs recyclerView from initViews.
     */
    fun initDB() {
        dbHandler = DatabaseHandler(this)

        // A missing extra queries property 0. The key "id" differs in case from
        // IniciarAvaliacaoActivity.idKey.
        listAvaliacao = dbHandler!!.avaliacao(intent.getIntExtra(id, 0))
        avaliacaoRecyclerAdapter = AvaliacaoRecyclerAdapter(listAvaliacao, this, dbHandler)
        recyclerView!!.adapter = avaliacaoRecyclerAdapter
    }

    fun initViews(){
        recyclerView = findViewById<RecyclerView>(R.id.recycler_view)
        avaliacaoRecyclerAdapter = AvaliacaoRecyclerAdapter(listAvaliacao, this, dbHandler)
        linearLayoutManager = LinearLayoutManager(applicationContext)
        recyclerView!!.layoutManager = linearLayoutManager

    }

    fun aviso(view: View){
        var builder = AlertDialog.Builder(this)

        builder.setTitle(R.string.informacao)
        builder.setMessage(R.string.informacaoRecadoAval)

        // The handler is empty because the dialog button dismisses the dialog by itself.
        builder.setPositiveButton(R.string.fechar) { dialog, which ->

        }

        val dialog = builder.create()
        dialog.show()
    }

    override fun onResume() {
        super.onResume()
        initDB()
    }

    fun enviar(view: View) {

    }

    companion object {
        val id = "id"
    }
}
