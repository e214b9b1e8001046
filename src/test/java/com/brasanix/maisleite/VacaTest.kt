/*
 * Walks the cow register and the add, edit and delete screens end to end under Robolectric,
 * checking both the rows in table Vacas and what the screens show. Screens are reached as a user
 * would reach them: register opens ControlePropActivity for a property and taps its button. tap
 * finds the first view whose text matches exactly, clicks it and idles the main looper so that
 * dialogs and posted work run. next asserts the class of each started activity and builds that
 * screen from the same intent. Dates go through the real DatePickerDialog. Rows store dates as
 * yyyy-MM-dd, while the screens show dd/MM/yyyy.
 */
package com.brasanix.maisleite

import android.app.Activity
import android.app.DatePickerDialog
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Looper
import android.support.v4.app.DialogFragment
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.SeekBar
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.text.SimpleDateFormat
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class VacaTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * Uses the same application context as the screens, so rows written here are the ones the
     * screens load.
     */
    private val db = DatabaseHandler(app)

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * The default pattern matches the screen text, and "yyyy-MM-dd" matches the stored rows.
     */
    private fun daysAgo(n: Int, pattern: String = "dd/MM/yyyy"): String =
        SimpleDateFormat(pattern).format(Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, -n) }.time)

    /**
     * The id is looked up by name, so each property name is unique within a test.
     */
    private fun newProp(nome: String): Int {
        db.addPropriedade(Propriedade().apply { this.nome = nome; propriedade = "Sitio" })
        return db.getPropriedade(nome).id!!
    }

    /**
     * Writes a cow straight to the database, bypassing the add screen's checks.
     */
    private fun cow(prop: Int, id: String, parto: String, ecc: String) =
        db.addVaca(Vaca().apply { idProp = prop; idVaca = id; diaParto = parto; this.ecc = ecc })

    /** Rows of table Vacas for a property as "id|diaParto|ecc", ordered by id. */
    private fun rows(prop: Int): List<String> {
        // A raw query shows the date exactly as stored, in yyyy-MM-dd form.
        val c = db.readableDatabase.rawQuery(
            "SELECT idVaca, diaParto, ecc FROM Vacas WHERE idPropriedade = ? ORDER BY idVaca", arrayOf("$prop"))
        val out = mutableListOf<String>()
        while (c.moveToNext()) out.add("${c.getString(0)}|${c.getString(1)}|${c.getString(2)}")
        c.close()
        return out
    }

    /**
     * Depth-first search that returns the first match. Buttons and radio buttons match on their
     * label.
     */
    private fun find(v: View, text: String): View? = if (v is TextView && v.text.toString() == text) v
        else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it), text) } }

    private fun Activity.tap(text: String) { find(window.decorView, text)!!.performClick(); idle() }

    /**
     * The cast fails if the latest dialog is not a support AlertDialog, which catches an
     * unexpected dialog.
     */
    private fun answer(which: Int) {
        (ShadowDialog.getLatestDialog() as android.support.v7.app.AlertDialog).getButton(which).performClick()
        idle()
    }

    private fun <T : Activity> next(from: Activity, cls: Class<T>): T {
        // nextStartedActivity removes the intent from the queue, so each start can be taken only
        // once.
        val i: Intent = shadowOf(from).nextStartedActivity
        assertEquals(cls.name, i.component!!.className)
        return Robolectric.buildActivity(cls, i).setup().get()
    }

    private fun pickDate(act: Activity, daysBack: Int) {
        // The date button is tapped by its current label, so that label must not match any other
        // view's text in the window.
        act.tap(if (act is AddVacaActivity) act.findViewById<Button>(R.id.diaParto).text.toString()
                else act.findViewById<Button>(R.id.diaPartoUpt).text.toString())
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        val c = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, -daysBack) }
        // Calendar.MONTH is 0-based, which is the form updateDate expects.
        picker.updateDate(c[Calendar.YEAR], c[Calendar.MONTH], c[Calendar.DAY_OF_MONTH])
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
    }

    /** The register row texts: "id / parto / ecc" per row. */
    private fun shown(act: Activity): List<String> {
        val rv = act.findViewById<RecyclerView>(R.id.recycler_view)
        // A RecyclerView has no child rows until it is measured and laid out. 1000 by 4000 pixels
        // fits the few rows these tests use.
        rv.measure(0, 0); rv.layout(0, 0, 1000, 4000)
        return (0 until rv.childCount).map { i ->
            val r = rv.getChildAt(i)
            listOf(R.id.idVaca, R.id.parto, R.id.ecc).joinToString(" / ") { r.findViewById<TextView>(it).text }
        }
    }

    private fun register(prop: Int): IniciarAvaliacaoActivity {
        val control = Robolectric.buildActivity(ControlePropActivity::class.java,
            Intent(app, ControlePropActivity::class.java).putExtra("Id", prop)).setup().get()
        control.tap("Nova avaliação")
        return next(control, IniciarAvaliacaoActivity::class.java)
    }

    private fun addScreen(prop: Int): AddVacaActivity {
        val reg = register(prop)
        reg.tap("Adicionar vacas")
        return next(reg, AddVacaActivity::class.java)
    }

    /**
     * row is the position in the register's sorted list. shown lays the list out first so that
     * child exists to click.
     */
    private fun edit(prop: Int, row: Int): UptVacaActivity {
        val reg = register(prop)
        shown(reg)
        reg.findViewById<RecyclerView>(R.id.recycler_view).getChildAt(row).performClick()
        return next(reg, UptVacaActivity::class.java)
    }

    @Test
    fun registerListsThePropertysCowsSortedWithDateOrStatusAndListaVacaShowsThem() {
        val vazia = newProp("Vazia")
        val empty = Robolectric.buildActivity(IniciarAvaliacaoActivity::class.java,
            Intent(app, IniciarAvaliacaoActivity::class.java).putExtra("Id", vazia)).setup()
        // A property with no cows hides the finish button.
        assertEquals(View.INVISIBLE, empty.get().findViewById<View>(R.id.btnFinaliza).visibility)
        // a cow added while the register is away shows the finish button on return
        cow(vazia, "z", daysAgo(3), "3.0")
        // Pausing and resuming the screen is enough for it to pick up the new cow and show the
        // button.
        empty.pause().resume()
        assertEquals(View.VISIBLE, empty.get().findViewById<View>(R.id.btnFinaliza).visibility)

        val p = newProp("Ana")
        val other = newProp("Bia")
        val d = daysAgo(20)
        // a has an empty date, so it is dry, and c has the unknown-phase date. x belongs to
        // another property and must not be listed.
        cow(p, "b", d, "3.0"); cow(p, "a", "", "2.5"); cow(p, "c", "01/05/1992", "4.0"); cow(other, "x", d, "1.0")
        val reg = register(p)
        assertEquals(View.VISIBLE, reg.findViewById<View>(R.id.btnFinaliza).visibility)
        val expected = listOf("# a / Vaca seca / ECC: 2.5", "# b / Data do parto: $d / ECC: 3.0",
            "# c / Período não informado / ECC: 4.0")
        assertEquals(expected, shown(reg))
        val rv = reg.findViewById<RecyclerView>(R.id.recycler_view)
        // Binding the dated row b into the holder that showed c checks that binding sets the date
        // colour back to black.
        val row = rv.findViewHolderForAdapterPosition(2) as VacaRecyclerAdapter.VacaViewHolder
        rv.adapter!!.bindViewHolder(row, 1)
        assertEquals(Color.BLACK, row.parto.currentTextColor)

        reg.tap("Vacas")
        assertEquals(expected, shown(next(reg, ListaVaca::class.java)))
    }

    @Test
    fun addCowsWithDateDryAndUnknownPhaseThenReturnToRegister() {
        val p = newProp("Ana")
        val add = addScreen(p)
        fun fill(id: String, score: String) {
            add.findViewById<EditText>(R.id.identifica).setText(id)
            add.tap(score)
        }
        // a calving date from the picker, "sim" keeps the form
        fill("V1", "3.0")
        pickDate(add, 30)
        assertEquals(daysAgo(30), add.findViewById<Button>(R.id.diaParto).text.toString())
        add.tap("Salvar")
        // Positive is "sim": the form clears and the screen stays, starting no activity.
        answer(DialogInterface.BUTTON_POSITIVE)
        assertEquals("", add.findViewById<EditText>(R.id.identifica).text.toString())
        assertNull(shadowOf(add).nextStartedActivity)
        // phase unknown: confirm, then "sim" again
        fill("V2", "2.25")
        add.tap("Período não informado")
        add.tap("Salvar")
        answer(DialogInterface.BUTTON_POSITIVE)
        // Two dialogs appear, the unknown-phase confirmation first and then the ask to add another
        // cow.
        answer(DialogInterface.BUTTON_POSITIVE)
        // dry, then "nao" goes back to the register
        fill("V3", "4.5")
        add.tap("Vaca seca")
        add.tap("Salvar")
        // Neutral is "nao", which sends the user back to the register with the property id.
        answer(DialogInterface.BUTTON_NEUTRAL)
        val back = shadowOf(add).nextStartedActivity
        assertEquals(IniciarAvaliacaoActivity::class.java.name, back.component!!.className)
        assertEquals(p, back.getIntExtra(IniciarAvaliacaoActivity.idKey, 0))
        // The stored dates are the picked day, 1992-05-01 for unknown phase and 1992-05-25 for
        // dry.
        assertEquals(listOf("V1|${daysAgo(30, "yyyy-MM-dd")}|3.0", "V2|1992-05-01|2.25", "V3|1992-05-25|4.5"), rows(p))
    }

    @Test
    fun addCowRefusesEmptyIdTakenIdMissingDateAndMissingScore() {
        val p = newProp("Ana")
        cow(p, "V1", daysAgo(5), "3.0")
        val add = addScreen(p)
        val id = add.findViewById<EditText>(R.id.identifica)
        // Each refusal shows its toast and leaves only the V1 row in the table.
        fun refused(msg: Int) {
            add.tap("Salvar")
            assertEquals(app.getString(msg), ShadowToast.getTextOfLatestToast())
            assertEquals(1, rows(p).size)
        }
        // Checks run in a fixed order: empty id, then taken id, then missing date, then missing
        // score. Each step fixes one field to reach the next.
        refused(R.string.identifiqueVaca)
        id.setText("V1")
        refused(R.string.cowAlready)
        id.setText("V2")
        refused(R.string.identifiqueParto)
        pickDate(add, 3)
        refused(R.string.identifiqueEscore)
    }

    @Test
    fun scoreGuidesOpenAndTheSliderChangesImageAndText() {
        val p = newProp("Ana")
        cow(p, "V1", daysAgo(5), "3.0")
        val add = addScreen(p)
        add.tap("Exemplo")
        val bois = ShadowDialog.getLatestDialog()
        assertTrue(bois.isShowing)
        assertTrue(find(bois.window!!.decorView, app.getString(R.string.exemplo)) != null)
        assertTrue(find(bois.window!!.decorView, "Exemplo: vaca com escore de condição corporal 3, " +
            "de uma escala de 1 (muito magra) a 5 (muito gorda).") != null)

        // The same slider guide opens from both the add screen and the edit screen.
        for (act in listOf<AppCompatActivity>(add, edit(p, 0))) {
            act.tap("Escala de ECC")
            val dialog: Dialog = (act.supportFragmentManager.findFragmentByTag("movimenta") as DialogFragment).dialog!!
            assertTrue(dialog.isShowing)
            val text = dialog.findViewById<TextView>(R.id.eccTransform)
            assertEquals(app.getString(R.string.condicaoCorporal) + " = 1", text.text.toString())
            // The value is 1 + progress * 0.5, so progress 3 gives 2.5 and progress 8 gives 5. The
            // image changes along with it.
            dialog.findViewById<SeekBar>(R.id.seekBar1).progress = 3
            assertEquals(app.getString(R.string.condicaoCorporal) + " = 2.5", text.text.toString())
            val img = dialog.findViewById<ImageView>(R.id.imageView11)
            assertEquals(R.drawable.ecc25m, shadowOf(img.drawable).createdFromResId)
            dialog.findViewById<SeekBar>(R.id.seekBar1).progress = 8
            assertEquals(app.getString(R.string.condicaoCorporal) + " = 5", text.text.toString())
            assertEquals(R.drawable.ecc5mn, shadowOf(img.drawable).createdFromResId)
        }
    }

    @Test
    fun editCowShowsStoredValuesAndSavesNewIdDateAndScoreOverTheSameRow() {
        val p = newProp("Ana")
        cow(p, "A", daysAgo(200), "3.0")
        val upt = edit(p, 0)
        assertEquals("A", upt.findViewById<EditText>(R.id.identificaUpt).text.toString())
        assertEquals(daysAgo(200), upt.findViewById<Button>(R.id.diaPartoUpt).text.toString())
        // A stored ECC of 3.0 preselects radioButtonUpt4.
        assertTrue(upt.findViewById<RadioButton>(R.id.radioButtonUpt4).isChecked)

        upt.findViewById<EditText>(R.id.identificaUpt).setText("A2")
        pickDate(upt, 5)
        upt.tap("2.5")
        upt.tap("Salvar")
        // The same row is overwritten, id included, and no second row appears.
        assertEquals(listOf("A2|${daysAgo(5, "yyyy-MM-dd")}|2.5"), rows(p))
        val back = shadowOf(upt).nextStartedActivity
        assertEquals(IniciarAvaliacaoActivity::class.java.name, back.component!!.className)
        assertEquals(p, back.getIntExtra(IniciarAvaliacaoActivity.idKey, 0))
    }

    @Test
    fun editCowRefusesTakenIdEmptyIdAndMissingDateButKeepsItsOwnId() {
        val p = newProp("Ana")
        cow(p, "A", "01/05/1992", "3.0"); cow(p, "B", daysAgo(50), "2.0")
        val upt = edit(p, 0)
        // A's stored date is the unknown-phase date, so this switch starts on.
        assertTrue(upt.findViewById<android.widget.Switch>(R.id.switch3Upt).isChecked)
        upt.tap("Período não informado") // phase switched off: a date is needed
        val id = upt.findViewById<EditText>(R.id.identificaUpt)
        id.setText("B"); upt.tap("Salvar")
        assertEquals(app.getString(R.string.cowAlready), ShadowToast.getTextOfLatestToast())
        id.setText(""); upt.tap("Salvar")
        assertEquals(app.getString(R.string.identifiqueVaca), ShadowToast.getTextOfLatestToast())
        id.setText("A"); upt.tap("Salvar")
        assertEquals(app.getString(R.string.identifiqueParto), ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(upt).nextStartedActivity)
        // None of the refusals wrote a row or left the screen.
        assertEquals(listOf("A|1992-05-01|3.0", "B|${daysAgo(50, "yyyy-MM-dd")}|2.0"), rows(p))
        // own id kept, now dry
        upt.tap("Vaca seca"); upt.tap("Salvar")
        assertEquals(listOf("A|1992-05-25|3.0", "B|${daysAgo(50, "yyyy-MM-dd")}|2.0"), rows(p))
    }

    @Test
    fun deleteCowRemovesItsRowAndReopensTheRegister() {
        val p = newProp("Ana")
        cow(p, "A", daysAgo(10), "3.0"); cow(p, "B", daysAgo(50), "2.0")
        val upt = edit(p, 0)
        upt.tap("Excluir")
        answer(DialogInterface.BUTTON_POSITIVE)
        assertEquals(listOf("B|${daysAgo(50, "yyyy-MM-dd")}|2.0"), rows(p))
        val reg = next(upt, IniciarAvaliacaoActivity::class.java)
        // After deletion the register reopens and lists only B.
        assertEquals(listOf("# B"), shown(reg).map { it.substringBefore(" /") })
    }
}
