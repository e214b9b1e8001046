/*
 * Shows the Propriedade rows stored through DatabaseHandler as a vertical list, and offers an
 * information dialog. initViews attaches a linear layout manager to the RecyclerView. initDB then
 * loads the rows with prop() and attaches a fresh adapter. onResume repeats that load, so the list
 * is rebuilt on every return to this screen, including once more right after onCreate.
 */
package com.brasanix.maisleite

import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import java.util.ArrayList

class ListaProp : AppCompatActivity() {

    var recyclerView: RecyclerView? = null
    var propRecyclerAdapter: PropRecyclerAdapter? = null
    var linearLayoutManager: LinearLayoutManager? = null
    var dbHandler: DatabaseHandler? = null
    /**
     * Holds the rows from the latest initDB call; it starts empty and is replaced, not refilled,
     * on each load.
     */
    var listProp: MutableList<Propriedade> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_lista_prop)

        // initViews must run first, because initDB asserts recyclerView non-null and would throw
        // if it were still unset.
        initViews()
        initDB()
    }

    fun initDB() {
        val context = this
        dbHandler = DatabaseHandler(context)
        listProp = dbHandler!!.prop()
        // The adapter is given the same list and handler that this activity keeps.
        propRecyclerAdapter = PropRecyclerAdapter(listProp, context, dbHandler)
        recyclerView!!.adapter = propRecyclerAdapter
    }

    fun initViews() {
        recyclerView = findViewById<RecyclerView>(R.id.recycler_view)
        propRecyclerAdapter = PropRecyclerAdapter(listProp, this, dbHandler)
        linearLayoutManager = LinearLayoutManager(applicationContext)
        recyclerView!!.layoutManager = linearLayoutManager
    }

    /**
     * Builds and shows an information dialog; the close button's listener is empty, so pressing it
     * just dismisses the dialog.
     */
    fun aviso (view: View) {
        val builder  = AlertDialog.Builder(this)
        builder.setTitle(R.string.informacao)
        builder.setMessage(R.string.informacaoRecadoProp)
        builder.setPositiveButton(R.string.fechar) { dialog, which ->

        }
        val dialog : AlertDialog = builder.create()
        dialog.show()
    }

    override fun onResume() {
        super.onResume()
        initDB()
    }
}
