/*
 * Starts a cow evaluation for one property: it reads the property id from the launching intent,
 * loads that property's cows from DatabaseHandler into a RecyclerView, and reloads them on every
 * resume so cows added through AddVacaActivity appear. initViews must run before initDB, because
 * initDB attaches the adapter to the recycler view that initViews looks up. calc builds an
 * Avaliacao from the current cow list and may ask for daily milk production in one or two dialogs.
 * It then saves the evaluation and, if the save succeeds, opens RelatorioActivity with the
 * property and evaluation ids.
 */
package com.brasanix.maisleite

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.Toast

class IniciarAvaliacaoActivity : AppCompatActivity() {

    /**
     * Created in onCreate and again on each initDB call; calc saves the evaluation through it.
     */
    var dbHandler: DatabaseHandler? = null
    /**
     * Only its id is set, from the idKey extra, and it is 0 when the extra is missing.
     */
    var prop: Propriedade = Propriedade()
    var recyclerView: RecyclerView? = null
    /**
     * Each initDB replaces this with a newly queried list, so the adapter always holds the latest
     * load.
     */
    var listVaca: MutableList<Vaca> = mutableListOf()
    var linearLayoutManager: LinearLayoutManager? = null
    var vacaRecyclerAdapter: VacaRecyclerAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_iniciar_avaliacao)

        dbHandler = DatabaseHandler(this)
        prop.id = intent.getIntExtra(idKey, 0)

        initViews()
        initDB()

        // Hides the finish button when the property has no cows; onResume checks this again after
        // reloading.
        if (listVaca.isEmpty()) {
            val botao: Button = findViewById(R.id.btnFinaliza)
            botao.visibility = View.INVISIBLE
        }

    }

    /**
     * Needs recyclerView from initViews. It builds a new adapter over the new list rather than
     * updating the old one.
     */
    fun initDB() {
        dbHandler = DatabaseHandler(this)
        listVaca = dbHandler!!.vacas(prop.id!!)
        vacaRecyclerAdapter = VacaRecyclerAdapter(listVaca, applicationContext)
        recyclerView!!.adapter = vacaRecyclerAdapter
    }

    fun initViews() {
        recyclerView = findViewById<RecyclerView>(R.id.recycler_view)
        vacaRecyclerAdapter = VacaRecyclerAdapter(listVaca, applicationContext)
        linearLayoutManager = LinearLayoutManager(applicationContext)
        recyclerView!!.layoutManager = linearLayoutManager
    }

    override fun onResume() {
        super.onResume()
        initDB()
        // Recomputed after every reload, so the finish button appears once a cow exists and hides
        // again when there are none.
        findViewById<Button>(R.id.btnFinaliza).visibility = if (listVaca.isEmpty()) View.INVISIBLE else View.VISIBLE
    }


    /**
     * Sends the property id under AddVacaActivity's own key; the cow added there shows up when
     * onResume reloads.
     */
    fun addVacas(view: View) {
        val intent = Intent(this, AddVacaActivity::class.java)
        intent.putExtra(AddVacaActivity.idKey, prop.id)
        startActivity(intent)
    }

    fun vacas(view: View) {
        val intent = Intent(this, ListaVaca::class.java)
        intent.putExtra(idKey, prop.id)
        startActivity(intent)

    }

    // true when at least one cow is not of class 3
    fun contaClasse (vacas : List<Vaca>) : Boolean {
        var totalVacas : Int = 0
        var vacasClasse3: Int = 0

        for (vaca in vacas) {
            totalVacas++
            var classe = vaca.classe
            //Se for vaca classe3 devem entrar no if
            if (classe != null && classe == 3) {
                vacasClasse3 ++
            }

        }
        // Example: classes [3, null, 3] give 3 != 2, so true; [3, 3] give false; an empty list
        // gives 0 == 0, so false.
        return totalVacas != vacasClasse3
    }

    fun calc(view: View) {
        val aval = Avaliacao().apply {
            idProp = prop.id
            // toMutableList copies the list, so a later reload of listVaca does not change the
            // cows in this evaluation.
            vacas = listVaca.toMutableList()
        }

        // When every cow is class 3, or there are no cows, no dialog is shown and the evaluation
        // is saved with qtdLeite 0.
        if (contaClasse(aval.vacas)) {

            val builder = AlertDialog.Builder(this)
            val root: ViewGroup = findViewById(android.R.id.content)
            // root only supplies layout params; with attachToRoot false the dialog owns the
            // inflated view.
            builder.setView(layoutInflater.inflate(R.layout.questao_prod, root, false))

            builder.setPositiveButton(R.string.sim) { dialog, which ->
                val builder2 = AlertDialog.Builder(this)
                val view2 = layoutInflater.inflate(R.layout.prod_leite_add, root, false)
                builder2.setView(view2)
                val editText = view2.findViewById<EditText>(R.id.editProdLeite)
                //prod leite
                builder2.setPositiveButton(R.string.salvar) { dialog, which ->

                    if(editText.text.isEmpty()){
                        // An empty field counts as 0 litres, the same as declining.
                        aval.qtdLeite = 0F
                    } else {
                        // A decimal comma is read as a point; text that is no number saves nothing.
                        aval.qtdLeite = editText.text.toString().replace(',', '.').toFloatOrNull()
                        if (aval.qtdLeite == null) {
                            Toast.makeText(this, R.string.leiteInvalido, Toast.LENGTH_SHORT).show()
                            // This returns only from the click handler. The dialog button still
                            // dismisses the dialog, so nothing is saved until finish is tapped
                            // again.
                            return@setPositiveButton
                        }
                    }

                    // aval.id is read after the save call and is sent as the report's evaluation
                    // key.
                    val salvou = dbHandler?.addAvaliacao(aval) as Boolean
                    if (salvou) {
                        val intent = Intent(this, RelatorioActivity::class.java)
                        intent.putExtra(RelatorioActivity.keyId, prop.id)
                        intent.putExtra(RelatorioActivity.keyAvaliacao, aval.id)
                        startActivity(intent)
                    }
                }
                builder2.setNegativeButton(R.string.cancelar) { dialog, which ->
                    //cancelar só avança protela
                    aval.qtdLeite = 0F
                    val salvou = dbHandler?.addAvaliacao(aval) as Boolean
                    if (salvou) {
                        val intent = Intent(this, RelatorioActivity::class.java)
                        intent.putExtra(RelatorioActivity.keyId, prop.id)
                        intent.putExtra(RelatorioActivity.keyAvaliacao, aval.id)
                        startActivity(intent)
                    }
                }
                val dialogo = builder2.create()
                dialogo.show()
            }
            builder.setNegativeButton(R.string.nao) { dialog, which ->
                //Nao Aparece a quantidade de litros por dia
                aval.qtdLeite = 0F
                val salvou = dbHandler?.addAvaliacao(aval) as Boolean
                if (salvou) {
                    val intent = Intent(this, RelatorioActivity::class.java)
                    intent.putExtra(RelatorioActivity.keyId, prop.id)
                    intent.putExtra(RelatorioActivity.keyAvaliacao, aval.id)
                    startActivity(intent)
                }

            }

            val dialogo = builder.create()
            dialogo.show()

        } else {
            aval.qtdLeite = 0F
            val salvou = dbHandler?.addAvaliacao(aval) as Boolean
            if (salvou) {
                val intent = Intent(this, RelatorioActivity::class.java)
                intent.putExtra(RelatorioActivity.keyId, prop.id)
                intent.putExtra(RelatorioActivity.keyAvaliacao, aval.id)
                startActivity(intent)
            }
        }

    }

    override fun onBackPressed() {
        // Opens ControlePropActivity for the same property without calling super, so this activity
        // is not finished here.
        val intent = Intent(this, ControlePropActivity::class.java)
        intent.putExtra(idKey, prop.id)
        startActivity(intent)


    }

    companion object {
        /**
         * Key for the incoming property id, also used for the extras sent to ListaVaca and
         * ControlePropActivity.
         */
        val idKey = "Id"
    }
}
