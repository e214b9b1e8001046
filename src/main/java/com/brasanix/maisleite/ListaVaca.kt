/*
 * Lists the Vaca rows for an id passed in the launching Intent. initViews attaches a linear layout
 * manager. initDB reads the id stored under IniciarAvaliacaoActivity.idKey, loads the matching
 * rows through DatabaseHandler.vacas and attaches a new adapter. onResume runs initDB again, so
 * the list is reloaded once more after onCreate and on every later resume.
 */
package com.brasanix.maisleite

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView

import java.util.ArrayList

class ListaVaca : AppCompatActivity() {

    var recyclerView: RecyclerView? = null
    var vacaRecyclerAdapter: VacaRecyclerAdapter? = null
    var linearLayoutManager: LinearLayoutManager? = null
    var dbHandler: DatabaseHandler? = null
    var listVaca: List<Vaca> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_lista_vaca)

        // initViews must come first, since initDB asserts recyclerView non-null and throws while
        // it is unset.
        initViews()
        initDB()
    }

    fun initDB() {
        dbHandler = DatabaseHandler(this)
        // If the Intent carries no such extra, the id is 0 and that value goes to vacas unchanged.
        listVaca = dbHandler!!.vacas(intent.getIntExtra(IniciarAvaliacaoActivity.idKey, 0))
        // This adapter is given the application context, not this activity.
        vacaRecyclerAdapter = VacaRecyclerAdapter(listVaca,applicationContext )
        recyclerView!!.adapter = vacaRecyclerAdapter
    }

    fun initViews() {
        recyclerView = findViewById<RecyclerView>(R.id.recycler_view)
        vacaRecyclerAdapter = VacaRecyclerAdapter(listVaca,applicationContext)
        linearLayoutManager = LinearLayoutManager(applicationContext)
        recyclerView!!.layoutManager = linearLayoutManager
    }

    override fun onResume() {
        super.onResume()
        initDB()
    }


}
