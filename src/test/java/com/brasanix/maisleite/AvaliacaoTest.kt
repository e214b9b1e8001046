/*
 * End-to-end tests of the full evaluation. AvalFixture saves a property with a fixed herd, opens
 * the register screen for it, clicks finish and answers the milk dialog. It then reads back what
 * was written to the Avaliacao and Avaliacao_Vacas tables through raw SQL. AvaliacaoTest checks
 * the stored counts, NAE means and indices, how milk answers are parsed or refused, the history
 * list's order and formatting, and the long-press delete. Evaluation ids come from the creation
 * millisecond, so the fixture sleeps before each finish to keep the ids distinct within a test.
 */
package com.brasanix.maisleite

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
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

/** Shared by the evaluation and report tests: a property with cows of each kind and a run of calc. */
internal object AvalFixture {
    /**
     * A getter, not a stored value, so each use reads the current test's application.
     */
    val ctx get() = RuntimeEnvironment.getApplication()
    /**
     * Today minus n days as dd/MM/yyyy, the text format the cows' diaParto uses here; dia(0) is
     * today.
     */
    fun dia(n: Int): String = Calendar.getInstance().let { it.add(Calendar.DAY_OF_MONTH, -n); SimpleDateFormat("dd/MM/yyyy").format(it.time) }
    /**
     * Runs queued main-looper work, so a dialog click takes effect before the next read.
     */
    fun idle() = shadowOf(Looper.getMainLooper()).idle()
    /**
     * The latest dialog shown anywhere; the cast fails unless it is a support AlertDialog.
     */
    fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog
    fun press(which: Int) { dialog().getButton(which).performClick(); idle() }
    /**
     * The message text of the latest alert; !! fails the test when the dialog has no message view.
     */
    fun mensagem() = dialog().findViewById<TextView>(android.R.id.message)!!.text.toString()
    /**
     * Returns every row as a list of column strings, nulls kept. generateSequence stops at the
     * first null, which comes once moveToNext finds no more rows. Both the handler and the cursor
     * are closed by use.
     */
    fun rows(sql: String, vararg args: String): List<List<String?>> = DatabaseHandler(ctx).use { db ->
        db.readableDatabase.rawQuery(sql, args).use { c ->
            generateSequence { if (c.moveToNext()) (0 until c.columnCount).map { c.getString(it) } else null }.toList() } }
    /**
     * Builds and sets up the screen that from last started, from that very intent, so its extras
     * carry over.
     */
    inline fun <reified T : Activity> next(from: Activity): T =
        Robolectric.buildActivity(T::class.java, shadowOf(from).nextStartedActivity).setup().get()

    // pre-partum A1; post-partum B1..B4; dry C1; D1 of unknown phase (left out of evaluations)
    val rebanho = listOf("A1" to dia(5) to "3.5", "B1" to dia(320) to "3.0", "B2" to dia(200) to "2.5",
        "B3" to dia(150) to "3.75", "B4" to dia(120) to "4.0", "C1" to "25/05/1992" to "3.5", "D1" to "01/05/1992" to "3.0")

    /**
     * The id is looked up by nome, so each call within a test uses a fresh name.
     */
    fun fazenda(nome: String, vacas: List<Pair<Pair<String, String>, String>> = rebanho): Int {
        val db = DatabaseHandler(ctx)
        db.addPropriedade(Propriedade().apply { this.nome = nome; propriedade = "Sitio" })
        val pid = db.getPropriedade(nome).id!!
        // Every cow is tied to the new property id.
        for ((idData, e) in vacas) db.addVaca(Vaca().apply { idProp = pid; idVaca = idData.first; diaParto = idData.second; ecc = e })
        return pid
    }

    fun registro(pid: Int): IniciarAvaliacaoActivity {
        // Register screen built from a bare intent holding only the property id under "Id".
        val reg = Robolectric.buildActivity(IniciarAvaliacaoActivity::class.java, Intent().putExtra("Id", pid)).setup().get()
        Thread.sleep(2) // evaluation ids are the creation millisecond
        // Clicking finish starts the evaluation; the milk question that follows is answered by
        // avalia, and an all-dry herd skips it.
        reg.findViewById<View>(R.id.btnFinaliza).performClick()
        return reg
    }

    /** calc from the register; litros null answers "nao", else "sim" and the litres, saved or cancelled. */
    fun avalia(pid: Int, litros: String? = null, cancela: Boolean = false): Intent {
        val reg = registro(pid)
        // BUTTON_NEGATIVE is "nao": no litres are asked for, and 0 is stored.
        if (litros == null) press(AlertDialog.BUTTON_NEGATIVE) else {
            press(AlertDialog.BUTTON_POSITIVE)
            // The litres field belongs to the second dialog, opened by "sim".
            dialog().findViewById<EditText>(R.id.editProdLeite)!!.setText(litros)
            // Cancelling the litres dialog still finishes the evaluation, with 0 litres, as
            // naoOrCancel... checks.
            press(if (cancela) AlertDialog.BUTTON_NEGATIVE else AlertDialog.BUTTON_POSITIVE)
        }
        // The report intent, carrying the evaluation id and the property id as extras.
        return shadowOf(reg).nextStartedActivity
    }

    /**
     * The standard herd evaluated with 40 litres, and the report screen built from it.
     */
    fun relatorio(nome: String): RelatorioActivity =
        Robolectric.buildActivity(RelatorioActivity::class.java, avalia(fazenda(nome), "40")).setup().get()
}

@RunWith(RobolectricTestRunner::class)
class AvaliacaoTest {
    private val F = AvalFixture

    @Test
    fun calcSavesCountsMeansIndicesAndCowsThenOpensTheReport() {
        val pid = F.fazenda("Ana")
        val aberto = F.avalia(pid, "40")
        // The evaluation id travels as a String extra and the property id as an Int.
        val id = aberto.getStringExtra(RelatorioActivity.keyAvaliacao)!!
        assertEquals(pid, aberto.getIntExtra(RelatorioActivity.keyId, 0))
        // Columns come in this order: the six group counts, gecc, ger, the four NAE means, milk,
        // property and date; r.take(8) and subList(8, 13) index into it.
        val r = F.rows("select prepartoAdeq, prepartoInad, pospartoAdeq, pospartoInad, secasAdeq, secasInad, gecc, ger, " +
                "naeSomaPre, naeSomaPos, naeSomaSeca, naeSomaGeral, producaoLeite, idPropriedade, diaAvaliacao from Avaliacao where id = ?", id).single()
        // A1 adequate; B1 adequate, B2 low, B3 and B4 high; C1 adequate. ECC-TEA (0.7731 + 3 / 6) / 2;
        // ER: 6 cows, recommended 1.386 / 3.69 / 0.924, so (1 + 3.69 + 0.924) / 6
        assertEquals(listOf("1", "0", "1", "3", "1", "0", "0.64", "0.94"), r.take(8))
        // NAE means: pre 0.875; pos (1 + 0.75 + 0.625 + 0.5) / 4; dry 1 - 0.25 / 2.25; all 4.6389 / 6
        val nae = r.subList(8, 13).map { it!!.toDouble() }
        // The fifth value is producaoLeite, the 40 litres typed; the 1e-4 tolerance absorbs float
        // storage.
        listOf(0.875, 0.71875, 0.88889, 0.77315, 40.0).forEachIndexed { i, x -> assertEquals(x, nae[i], 1e-4) }
        // diaAvaliacao is stored as yyyy-MM-dd: today's dd/MM/yyyy is split on '/' and reversed.
        assertEquals(listOf("$pid", F.dia(0).split("/").reversed().joinToString("-")), r.takeLast(2))
        // D1, of unknown phase, is the one register cow with no row for the evaluation.
        assertEquals(listOf("A1", "B1", "B2", "B3", "B4", "C1"),
            F.rows("select idVaca from Avaliacao_Vacas where idAvaliacao = ? order by idVaca", id).map { it[0] })
        val rel = Robolectric.buildActivity(RelatorioActivity::class.java, aberto).setup().get()
        // The report loads the evaluation named by the intent.
        assertEquals(id, rel.avaliacao.id)
    }

    @Test
    fun naoOrCancelSaveNoMilkAndAnAllDryHerdIsNotAsked() {
        val pid = F.fazenda("Bia")
        // The first run answers nao; the second types 33, then cancels. Both must store 0 litres.
        for (aberto in listOf(F.avalia(pid), F.avalia(pid, "33", cancela = true)))
            assertEquals("0", F.rows("select cast(producaoLeite as int) from Avaliacao where id = ?",
                aberto.getStringExtra(RelatorioActivity.keyAvaliacao)!!).single()[0])
        // The last dialog is remembered, so an unchanged value proves that no milk question was
        // shown.
        val antes = ShadowDialog.getLatestDialog()
        // A herd of a single dry cow with ECC 3.0.
        val reg = F.registro(F.fazenda("Cris", listOf("S1" to "25/05/1992" to "3.0")))
        assertSame(antes, ShadowDialog.getLatestDialog())
        val rel = F.next<RelatorioActivity>(reg)
        // The lone dry cow counts as adequate, and milk stays 0.
        assertEquals(listOf("1", "0"), F.rows("select secasAdeq, cast(producaoLeite as int) from Avaliacao where id = ?", rel.avaliacao.id).single())
    }

    @Test
    fun litresWithADecimalCommaAreSavedAndTextThatIsNoNumberIsRefused() {
        val pid = F.fazenda("Bela")
        // The decimal comma in 12,5 is read as a decimal point.
        val id = F.avalia(pid, "12,5").getStringExtra(RelatorioActivity.keyAvaliacao)!!
        assertEquals("12.5", F.rows("select producaoLeite from Avaliacao where id = ?", id).single()[0])
        val reg = F.registro(pid)
        F.press(AlertDialog.BUTTON_POSITIVE)
        // A lone dot is not a number: the entry is refused with a toast, and nothing is saved or
        // opened.
        F.dialog().findViewById<EditText>(R.id.editProdLeite)!!.setText(".")
        F.press(AlertDialog.BUTTON_POSITIVE)
        assertNull(shadowOf(reg).nextStartedActivity)
        assertEquals(F.ctx.getString(R.string.leiteInvalido), ShadowToast.getTextOfLatestToast())
        // Only the earlier 12,5 evaluation exists, so the refused entry wrote no row.
        assertEquals(1, F.rows("select id from Avaliacao where idPropriedade = ?", "$pid").size)
    }

    @Test
    fun historyListsNewestFirstWithIndicesCowsAndMilkAndTapOpensTheReport() {
        val pid = F.fazenda("Duda")
        val db = DatabaseHandler(F.ctx)
        // An older evaluation with id "1", dated 30 days back, saved straight through the handler
        // with the register cows and no milk.
        db.addAvaliacao(Avaliacao().apply { id = "1"; idProp = pid; diaAvaliacao = F.dia(30); vacas = db.vacas(pid); qtdLeite = 0f })
        val nova = F.avalia(pid, "40").getStringExtra(RelatorioActivity.keyAvaliacao)
        val cp = Robolectric.buildActivity(ControlePropActivity::class.java, Intent().putExtra("Id", pid)).setup().get()
        // The history handler is called directly, with the name view as its argument.
        cp.histAvaliacoes(cp.findViewById(R.id.nome))
        val lista = F.next<ListaAvaliacao>(cp)
        // Newest first: today's evaluation comes before the one 30 days old.
        assertEquals(listOf(nova, "1"), lista.listAvaliacao.map { it.id })
        val linha = lista.findViewById<RecyclerView>(R.id.recycler_view).getChildAt(0)
        // The stored 0.64 and 0.94 show as percentages with two decimals. 8,00 is 40 litres over
        // the five evaluated cows that are not dry (A1, B1 to B4). The figures use a decimal
        // comma.
        assertEquals(listOf(F.dia(0), "ECC: \n64.00% - Bom", "ER: \n94.00% - Excelente", "IEZ: \n79.00% - Bom", "Vacas avaliadas: 6",
            "Produção total (L/dia): 40,0", "Média por vaca em lactação (L/dia): 8,00"),
            listOf(R.id.data, R.id.gecc, R.id.ger, R.id.iez, R.id.nvacas, R.id.qtdLeite, R.id.qtdLeiteVaca).map { linha.findViewById<TextView>(it).text.toString() })
        // Tapping the top row opens the report of the newest evaluation.
        linha.performClick()
        assertEquals(nova, F.next<RelatorioActivity>(lista).avaliacao.id)
        // aviso is the info handler, called directly; its alert must carry informacaoRecadoAval.
        lista.aviso(linha)
        assertEquals(F.ctx.getString(R.string.informacaoRecadoAval), F.mensagem())
    }

    @Test
    fun longPressSimDeletesTheEvaluationAndItsCowRows() {
        val pid = F.fazenda("Eva")
        val id = F.avalia(pid, "40").getStringExtra(RelatorioActivity.keyAvaliacao)!!
        // The list is opened directly with the property id under ListaAvaliacao.id.
        val lista = Robolectric.buildActivity(ListaAvaliacao::class.java, Intent().putExtra(ListaAvaliacao.id, pid)).setup().get()
        val rv = lista.findViewById<RecyclerView>(R.id.recycler_view)
        // A long press, then the positive "sim", deletes the row's evaluation.
        rv.getChildAt(0).performLongClick()
        F.press(AlertDialog.BUTTON_POSITIVE)
        assertEquals(0, rv.adapter!!.itemCount)
        // ?1 reuses the one bound id; the seven register cows stay, and only the evaluation and
        // its cow rows go.
        assertEquals(listOf(listOf("0", "0", "7")), F.rows("select (select count(*) from Avaliacao where id = ?1), " +
                "(select count(*) from Avaliacao_Vacas where idAvaliacao = ?1), (select count(*) from Vacas)", id))
    }
}
