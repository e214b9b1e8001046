/*
 * UI tests for properties: registering from the main screen, empty-field validation, the sorted
 * property list, cascading delete on long press, the about and help dialogs, and navigation from a
 * property's screen. Screens are driven by visible text. press walks the window's view tree
 * depth-first for the first TextView whose text matches and clicks it. next takes the intent the
 * previous screen started, checks its target class and builds that screen from it. Data is seeded
 * and read back through DatabaseHandler and raw count queries, so each test checks both what the
 * screen shows and what the tables hold.
 */
package com.brasanix.maisleite

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.text.SimpleDateFormat
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class PropriedadeTest {

    /**
     * A getter, so each use reads the current test's application.
     */
    private val ctx get() = RuntimeEnvironment.getApplication()
    /**
     * Lazy: the handler is made on first use and then shared within the test.
     */
    private val db by lazy { DatabaseHandler(ctx) }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * setup() creates, starts and resumes the screen; idle() then runs posted work, such as list
     * layout, before the checks.
     */
    private fun <T : Activity> open(cls: Class<T>, intent: Intent = Intent(ctx, cls)): T =
        Robolectric.buildActivity(cls, intent).setup().get().also { idle() }

    /** The intent [from] started, checked to target [cls], and the screen built from it. */
    private fun <T : Activity> next(from: Activity, cls: Class<T>): Pair<Intent, T> {
        // Robolectric hands out started intents in order, so each call consumes one.
        val started = shadowOf(from).nextStartedActivity
        assertEquals(cls.name, started.component!!.className)
        return started to open(cls, started)
    }

    /**
     * Depth-first search that returns the first TextView (Buttons included) whose text equals text
     * as a string, or null when none matches.
     */
    private fun View.withText(text: CharSequence): View? = when {
        this is TextView && this.text.toString() == text.toString() -> this
        this is ViewGroup -> (0 until childCount).asSequence().mapNotNull { getChildAt(it).withText(text) }.firstOrNull()
        else -> null
    }

    /**
     * Fails unless a matching view exists and performClick reports that a listener ran.
     */
    private fun Activity.press(text: CharSequence) =
        assertTrue(window.decorView.withText(text)!!.performClick())

    /**
     * The id is looked up by both fields, since the same nome appears on several properties here.
     */
    private fun addProp(nome: String, propriedade: String): Int {
        db.addPropriedade(Propriedade().also { it.nome = nome; it.propriedade = propriedade })
        return db.prop().first { it.nome == nome && it.propriedade == propriedade }.id!!
    }

    /**
     * Today minus n days as dd/MM/yyyy.
     */
    private fun daysAgo(n: Int): String =
        SimpleDateFormat("dd/MM/yyyy").format(Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, -n) }.time)

    /**
     * A cow calved 40 days ago with ECC 3.0; all these fields are texts.
     */
    private fun vaca(idProp: Int, idVaca: String) = Vaca().also {
        it.idProp = idProp; it.idVaca = idVaca; it.diaParto = daysAgo(40); it.ecc = "3.0"
    }

    /** One register cow and one evaluation holding it, for property [idProp]. */
    private fun herd(idProp: Int, idVaca: String, idAval: String) {
        // The cow goes into the Vacas register, and a second copy goes inside the evaluation,
        // which writes its own Avaliacao_Vacas row.
        db.addVaca(vaca(idProp, idVaca))
        // addAvaliacao refuses an id already used, so the id must be new within the test.
        assertTrue(db.addAvaliacao(Avaliacao().also {
            it.id = idAval; it.idProp = idProp; it.qtdLeite = 0F; it.vacas = mutableListOf(vaca(idProp, idVaca))
        }))
    }

    /**
     * sql is the table and WHERE text after FROM; args bind its ? placeholders.
     */
    private fun count(sql: String, vararg args: String): Int =
        db.readableDatabase.rawQuery("SELECT count(*) FROM $sql", args).use { it.moveToFirst(); it.getInt(0) }

    /** Rows of property [id] in Propriedades, Avaliacao, Avaliacao_Vacas (through its evaluations) and Vacas. */
    private fun rows(id: Int) = listOf(
        count("Propriedades WHERE id = ?", "$id"),
        count("Avaliacao WHERE idPropriedade = ?", "$id"),
        count("Avaliacao_Vacas WHERE idAvaliacao IN (SELECT id FROM Avaliacao WHERE idPropriedade = ?)", "$id"),
        count("Vacas WHERE idPropriedade = ?", "$id"))

    /**
     * The labels of the attached rows as "nome - propriedade"; idle() first lets adapter changes
     * reach the layout.
     */
    private fun RecyclerView.texts(): List<String> {
        idle()
        return (0 until childCount).map { i ->
            getChildAt(i).let { it.findViewById<TextView>(R.id.prop).text.toString() + " - " + it.findViewById<TextView>(R.id.propriedade).text }
        }
    }

    /**
     * The cast fails unless the latest dialog is a support AlertDialog.
     */
    private fun latestAlert() = ShadowDialog.getLatestDialog() as AlertDialog

    @Test
    fun registerPropertyFromMainSavesItAndOpensItsScreen() {
        // A property with the same nome already exists, so the new one must be saved as a second
        // row.
        addProp("Ana", "Sítio A")
        val main = open(MainActivity::class.java)
        // Clicked by visible text, so the label must match exactly.
        main.press("Adicionar propriedade")
        val (_, add) = next(main, PropriedadeAddActivity::class.java)
        add.findViewById<EditText>(R.id.editNome).setText("Ana")
        add.findViewById<EditText>(R.id.editProp).setText("Sítio B")
        add.press(add.getString(R.string.salvar))

        // sorted() keeps the check independent of the order prop() returns.
        assertEquals(listOf("Ana - Sítio A", "Ana - Sítio B"), db.prop().map { it.nome + " - " + it.propriedade }.sorted())
        // After saving, the new property's screen opens and shows "nome - propriedade".
        val (_, screen) = next(add, ControlePropActivity::class.java)
        assertEquals("Ana - Sítio B", screen.findViewById<TextView>(R.id.nome).text.toString())
    }

    // An empty field saves nothing and takes the focus (nome checked first)
    @Test
    fun registerWithAnEmptyFieldSavesNothingAndFocusesIt() {
        val add = open(PropriedadeAddActivity::class.java)
        val nome = add.findViewById<EditText>(R.id.editNome)
        val prop = add.findViewById<EditText>(R.id.editProp)
        val salvar = add.getString(R.string.salvar)

        // Only nome is filled, so prop is the empty field and takes focus.
        nome.setText("Ana")
        add.press(salvar)
        assertTrue(prop.isFocused)

        // Only prop is filled, so nome takes focus.
        nome.setText("")
        prop.setText("Sítio A")
        add.press(salvar)
        assertTrue(nome.isFocused)

        prop.setText("")
        // Focus starts on prop, so the move to nome is visible.
        prop.requestFocus()
        add.press(salvar)
        assertTrue(nome.isFocused)

        assertEquals(0, db.prop().size)
        // No screen opens while a field is empty.
        assertNull(shadowOf(add).nextStartedActivity)
    }

    @Test
    fun listPropertiesSortedAndTapOpensThatProperty() {
        // Inserted out of order, so the list must sort them.
        addProp("Bia", "Alfa")
        val b = addProp("Ana", "Sítio B")
        addProp("Ana", "Sítio A")
        val main = open(MainActivity::class.java)
        main.press("Propriedades")
        val (_, lista) = next(main, ListaProp::class.java)
        val recycler = lista.findViewById<RecyclerView>(R.id.recycler_view)
        // Sorted by nome, then propriedade, not by insertion.
        assertEquals(listOf("Ana - Sítio A", "Ana - Sítio B", "Bia - Alfa"), recycler.texts())

        // The second row is Ana - Sítio B, whose id b must arrive as the extra.
        assertTrue(recycler.getChildAt(1).performClick())
        val (started, screen) = next(lista, ControlePropActivity::class.java)
        assertEquals(b, started.getIntExtra(ControlePropActivity.id, 0))
        assertEquals("Ana - Sítio B", screen.findViewById<TextView>(R.id.nome).text.toString())
    }

    // "nao" keeps everything; "sim" removes the property with its evaluations, their cows and its register cows
    @Test
    fun deletePropertyByLongPressCascadesOnYesOnly() {
        val a = addProp("Ana", "Sítio A")
        val b = addProp("Bia", "Alfa")
        // Both properties use cow id 7, so the cascade must pick rows by property, which rows(b)
        // checks.
        herd(a, "7", "100")
        herd(b, "7", "200")
        val lista = open(ListaProp::class.java)
        val recycler = lista.findViewById<RecyclerView>(R.id.recycler_view)

        // Row 0 is Ana - Sítio A by the sort.
        assertTrue(recycler.getChildAt(0).performLongClick())
        // BUTTON_NEUTRAL is the "nao" choice here and keeps everything.
        latestAlert().getButton(DialogInterface.BUTTON_NEUTRAL).performClick()
        idle()
        assertEquals(listOf(1, 1, 1, 1), rows(a))
        assertEquals(listOf("Ana - Sítio A", "Bia - Alfa"), recycler.texts())

        assertTrue(recycler.getChildAt(0).performLongClick())
        // BUTTON_POSITIVE is "sim".
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(listOf(0, 0, 0, 0), rows(a))
        assertEquals(listOf(1, 1, 1, 1), rows(b))
        assertEquals(listOf("Bia - Alfa"), recycler.texts())
        // The dialog is dismissed once the delete is done.
        assertFalse(latestAlert().isShowing)
    }

    @Test
    fun aboutAndHelpDialogsShowTheirLayoutAndText() {
        val main = open(MainActivity::class.java)
        main.press("Sobre")
        val sobre = latestAlert()
        assertTrue(sobre.isShowing)
        // The about text is read from the first child of the sobre layout, so the check follows
        // the resource.
        val about = (LayoutInflater.from(main).inflate(R.layout.sobre, null) as ViewGroup).getChildAt(0) as TextView
        assertNotNull(sobre.window!!.decorView.withText(about.text))

        val lista = open(ListaProp::class.java)
        // The info button is found by its string resource text.
        lista.press(lista.getString(R.string.informacao))
        val aviso = latestAlert()
        assertTrue(aviso.isShowing)
        assertEquals(lista.getString(R.string.informacaoRecadoProp), aviso.findViewById<TextView>(android.R.id.message)!!.text.toString())
    }

    @Test
    fun propertyScreenOpensItsThreeScreensForThatPropertyAndBackGoesToMain() {
        addProp("Bia", "Alfa")
        // Bia is saved first, so the screen must use this id, not the first property's.
        val id = addProp("Ana", "Sítio A")
        herd(id, "7", "100")
        val screen = open(ControlePropActivity::class.java,
            Intent(ctx, ControlePropActivity::class.java).putExtra(ControlePropActivity.id, id))

        screen.press("Nova avaliação")
        // The new evaluation screen loads the property from the Id extra.
        assertEquals(id, next(screen, IniciarAvaliacaoActivity::class.java).second.prop.id)
        screen.press("Histórico de avaliações")
        // Only the evaluation saved by herd appears.
        assertEquals(listOf("100"), next(screen, ListaAvaliacao::class.java).second.listAvaliacao.map { it.id })
        screen.press("Avaliação rápida")
        // The quick evaluation also receives the property.
        assertEquals(id, next(screen, AvaliacaoRapida::class.java).second.prop.id)

        // Back starts MainActivity; next checks that intent.
        screen.onBackPressed()
        next(screen, MainActivity::class.java)
    }

    // PropRecyclerAdapter: sorted by nome before propriedade, and after a delete each row's
    // long press still deletes the property it shows
    @Test
    fun adapterOrderAndSuccessiveDeletesHitTheRowPressed() {
        addProp("Caio", "Alfa")
        addProp("Ana", "Zeta")
        addProp("Bia", "Beta")
        val lista = open(ListaProp::class.java)
        val recycler = lista.findViewById<RecyclerView>(R.id.recycler_view)
        // Sorted by nome, so propriedade order does not matter here.
        assertEquals(listOf("Ana - Zeta", "Bia - Beta", "Caio - Alfa"), recycler.texts())

        // Each round deletes row 1: first Bia - Beta, then Caio - Alfa, which has moved into row
        // 1. A stale position would delete a different property, and the database check would show
        // it.
        for (expected in listOf(listOf("Ana - Zeta", "Caio - Alfa"), listOf("Ana - Zeta"))) {
            assertTrue(recycler.getChildAt(1).performLongClick())
            latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            idle()
            assertEquals(expected, recycler.texts())
            assertEquals(expected, db.prop().map { it.nome + " - " + it.propriedade }.sorted())
        }
    }
}
