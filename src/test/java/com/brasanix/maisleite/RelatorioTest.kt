/*
 * Drives the report screens under Robolectric with the herd that AvalFixture builds: the main
 * report, its milk and note dialogs and its share text, then the ECC, ER and IEZ detail screens
 * and the colour-scale dialog. Each test opens a fresh report from F.relatorio under its own farm
 * name. Child screens are opened by calling the report's click handlers directly, and are then
 * taken with F.next in the same order they were opened. Dialog fields, buttons, toasts and message
 * boxes are read through F.dialog, F.press and F.mensagem. Shared text is read from the
 * ACTION_SEND intent the screen starts.
 */
package com.brasanix.maisleite

import android.app.Activity
import android.content.Intent
import android.support.v7.app.AlertDialog
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * Reports of the evaluation the app computes from AvalFixture.rebanho with 40 litres (figures worked out in
 * AvaliacaoTest): ECC-TEA 0.64 (Bom), ER 0.94 (Excelente), IEZ (0.64 + 0.94) / 2 = 0.79 (Bom), 5 cows in milk.
 */
@RunWith(RobolectricTestRunner::class)
class RelatorioTest {
    private val F = AvalFixture

    /**
     * Reads a TextView's current text as a plain String, so it can be compared with string
     * literals.
     */
    private fun Activity.texto(id: Int) = findViewById<TextView>(id).text.toString()
    /**
     * Gives the drawable resource the view's background was created from, so a rating colour is
     * checked as a resource id, such as botao_amarelo for Bom.
     */
    private fun Activity.fundo(id: Int) = shadowOf(findViewById<View>(id).background).createdFromResId
    /**
     * Takes the next intent the activity started, which Robolectric removes from its queue, so
     * call this once per share. The !! fails the test when the intent carries no text.
     */
    private fun Activity.enviado(): String {
        val i = shadowOf(this).nextStartedActivity
        assertEquals(listOf(Intent.ACTION_SEND, "text/plain"), listOf(i.action, i.type))
        return i.getStringExtra(Intent.EXTRA_TEXT)!!
    }
    /**
     * Walks the tree depth-first, each parent before its children in index order, so the list
     * follows the on-screen order.
     */
    private fun todas(v: View): List<View> = listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { todas(v.getChildAt(it)) } else listOf()
    /**
     * Buttons are TextViews too, so their labels appear in this list alongside the plain labels
     * and values.
     */
    private fun textos(v: View): List<String> = todas(v).mapNotNull { (it as? TextView)?.text?.toString() }

    @Test
    fun reportShowsDateIndicesAsPercentWithRatingAndColourAndMilk() {
        val r = F.relatorio("Fabi")
        assertEquals(F.dia(0), r.texto(R.id.valData))
        // Indices show as percent with two decimals, 0.79 becoming "79.00%". Milk uses a decimal
        // comma, and the per-cow figure is 40 / 5 cows = "8,00".
        assertEquals(listOf("79.00% - Bom", "64.00% - Bom", "94.00% - Excelente", "40,0", "8,00"),
            listOf(R.id.resiez, R.id.reseccger, R.id.reserger, R.id.leite, R.id.leitePorVaca).map { r.texto(it) })
        // Bom rates draw the yellow button background and Excelente the green one.
        assertEquals(listOf(R.drawable.botao_amarelo, R.drawable.botao_amarelo, R.drawable.botao_verde),
            listOf(R.id.resiez, R.id.reseccger, R.id.reserger).map { r.fundo(it) })
    }

    @Test
    fun editedMilkAndNoteAreSavedAndShownAndAnAllDryHerdGetsTheMessage() {
        val r = F.relatorio("Gabi")
        r.editarProducaoLeite(r.findViewById(R.id.leite))
        F.dialog().findViewById<EditText>(R.id.editProdLeite)!!.setText("50,5")
        F.press(AlertDialog.BUTTON_POSITIVE)
        // The dialog accepts a comma decimal. The per-cow value follows at once: 50.5 / 5 = 10.10,
        // shown "10,10".
        assertEquals(listOf("50,5", "10,10"), listOf(r.texto(R.id.leite), r.texto(R.id.leitePorVaca)))
        // text that is no number is refused and changes nothing
        r.editarProducaoLeite(r.findViewById(R.id.leite))
        // A lone comma parses as no number, so the toast appears and the earlier 50,5 stays.
        F.dialog().findViewById<EditText>(R.id.editProdLeite)!!.setText(",")
        F.press(AlertDialog.BUTTON_POSITIVE)
        assertEquals(F.ctx.getString(R.string.leiteInvalido), ShadowToast.getTextOfLatestToast())
        assertEquals("50,5", r.texto(R.id.leite))
        r.abrirAnotacao(r.findViewById(R.id.leite))
        F.dialog().findViewById<EditText>(R.id.anotacoesFeitas)!!.setText("Vacinar B2")
        F.press(AlertDialog.BUTTON_POSITIVE)
        assertEquals(F.ctx.getString(R.string.saveNotes), ShadowToast.getTextOfLatestToast())
        // A new DatabaseHandler reads the row back, which proves that both values were stored and
        // not only shown.
        val salvo = DatabaseHandler(F.ctx).getAvaliacao(r.avaliacao.id)
        assertEquals(50.5f to "Vacinar B2", salvo.qtdLeite to salvo.anotacao)

        // This herd's only cow carries the dry-cow date 25/05/1992, so none are in milk. Editing
        // the milk then shows a message instead of the input dialog.
        val seca = F.next<RelatorioActivity>(F.registro(F.fazenda("Hugo", listOf("S1" to "25/05/1992" to "3.0"))))
        seca.editarProducaoLeite(seca.findViewById(R.id.leite))
        assertEquals(F.ctx.getString(R.string.semVacasLactantes), F.mensagem())
    }

    @Test
    fun enviarSharesEachReportWithItsValuesAndCowLists() {
        val r = F.relatorio("Ines")
        r.enviar(r.findViewById(R.id.leite))
        val texto = r.enviado()
        // Each cow list has a heading, then a block per cow. Pre-partum cows show their calving
        // date, while dry cows show only their ECC.
        for (parte in listOf("Data: ${F.dia(0)}", "IEZ: 79.00% - Bom", "ECC: 64.00% - Bom", "ER: 94.00% - Excelente",
                "Produção de leite: 40,0", "Leite por vaca: 8,00", "pré-parto\nVaca A1\nData do parto: ${F.dia(5)}\nECC: 3.5\n",
                "Vaca B2\nData do parto: ${F.dia(200)}\nECC: 2.5\n", "vacas secas\nVaca C1\nECC: 3.5\n"))
            assertTrue(parte, texto.contains(parte))
        // The shared text must not list D1 in any group.
        assertFalse(texto.contains("D1"))
        r.abrirEcc(r.findViewById(R.id.leite))
        val ecc = F.next<RelatorioECCActivity>(r)
        ecc.enviar(ecc.findViewById(R.id.recomenda))
        val textoEcc = ecc.enviado()
        // The ECC share holds each group's rating with its count of adequate cows, followed by the
        // cows that should gain or lose weight.
        for (parte in listOf("ECC geral: 64.00% - Bom", "pós-parto Regular - 1 de 4 vacas", "Vaca B2 deve ganhar 12.5 Kg",
                "Vaca B4 deve perder 37.5 Kg\nVaca B3 deve perder 25.0 Kg"))
            assertTrue(parte, textoEcc.contains(parte))
        r.abrirEr(r.findViewById(R.id.leite))
        val er = F.next<RelatorioERActivity>(r)
        er.enviar(er.findViewById(R.id.recomenda))
        val textoEr = er.enviado()
        // The ER share pairs each group's rating with its recommendation string, and ends with the
        // cows that should already be dry.
        for (parte in listOf("ER geral: 94.00% - Excelente", "Pré-parto Bom\nRecomendação - " + F.ctx.getString(R.string.erPreBom),
                "Secas Excelente\nRecomendação - " + F.ctx.getString(R.string.erSecExcelente),
                "Recomendação - Vacas que já deveriam estar secas:\nVaca B1\n\n"))
            assertTrue(parte, textoEr.contains(parte))
    }

    @Test
    fun eccReportRatesGroupsRecommendsAndListsCowsToGainOrLoseWeight() {
        val r = F.relatorio("Joao")
        r.abrirEcc(r.findViewById(R.id.leite))
        val ecc = F.next<RelatorioECCActivity>(r)
        // ECC-TEA per group: pre (0.875 + 1) / 2, pos (0.71875 + 0.25) / 2, dry (0.889 + 1) / 2
        assertEquals(listOf("Excelente", "Regular", "Excelente", "64.00% - Bom", F.ctx.getString(R.string.recEccBom)),
            listOf(R.id.reseccpre, R.id.reseccpos, R.id.reseccsec, R.id.reseccger, R.id.recomenda).map { ecc.texto(it) })
        // Both weight buttons show only because the herd has cows to gain and cows to lose.
        assertTrue(ecc.findViewById<View>(R.id.btnVaca).isShown && ecc.findViewById<View>(R.id.btnVacaPerde).isShown)
        ecc.findViewById<View>(R.id.btnVaca).performClick()
        assertEquals("Vaca B2 deve ganhar 12.5 Kg\n", F.mensagem())
        ecc.findViewById<View>(R.id.btnVacaPerde).performClick()
        assertEquals("Vaca B4 deve perder 37.5 Kg\nVaca B3 deve perder 25.0 Kg\n", F.mensagem())
        // Each information handler reports "adequate of total" for its own group. In the
        // post-partum group only 1 of 4 cows is adequate, which gives the Regular rating.
        ecc.informationPos(ecc.findViewById(R.id.reseccpos))
        assertEquals("1 de 4 vacas encontram-se com ECC adequado.", F.mensagem())
        ecc.informationPre(ecc.findViewById(R.id.reseccpre))
        assertEquals("1 de 1 vacas encontram-se com ECC adequado.", F.mensagem())
        ecc.informationSec(ecc.findViewById(R.id.reseccsec))
        assertEquals("1 de 1 vacas encontram-se com ECC adequado.", F.mensagem())
    }

    @Test
    fun erReportRatesGroupsShowsRecommendationsAndListsCows() {
        val r = F.relatorio("Kati")
        r.abrirEr(r.findViewById(R.id.leite))
        val er = F.next<RelatorioERActivity>(r)
        // 6 cows: recommended 1.386 pre, 3.69 pos, 0.924 dry; ER 1 / 1.386, 3.69 / 4, 0.924 / 1
        assertEquals(listOf("Bom", "Excelente", "Excelente", "94.00% - Excelente"),
            listOf(R.id.reserpre, R.id.reserpos, R.id.resersec, R.id.reserger).map { er.texto(it) })
        // sec switches the recommendation text to the dry group and leaves the two cow-list
        // buttons showing.
        er.sec(er.findViewById(R.id.recomenda))
        assertEquals(F.ctx.getString(R.string.erSecExcelente), er.texto(R.id.recomenda))
        for (b in listOf(R.id.btnVacaSeca, R.id.btnVacaPrenhe)) assertTrue(er.findViewById<View>(b).isShown)
        er.findViewById<View>(R.id.btnVacaSeca).performClick()
        assertEquals("Vaca B1\n", F.mensagem())
        er.findViewById<View>(R.id.btnVacaPrenhe).performClick()
        // The pregnant list runs B4 down to B1 and leaves out A1, the pre-partum cow.
        assertTrue(F.mensagem().contains("Vaca B4\nVaca B3\nVaca B2\nVaca B1\n"))
        assertFalse(F.mensagem().contains("A1"))
        er.pre(er.findViewById(R.id.recomenda))
        assertEquals(F.ctx.getString(R.string.erPreBom), er.texto(R.id.recomenda))
        er.pos(er.findViewById(R.id.recomenda))
        assertEquals(F.ctx.getString(R.string.erPosExcelente), er.texto(R.id.recomenda))
        // mostraVacas puts all weight changes in one message, with the cows to lose listed before
        // the cow to gain.
        er.mostraVacas(er.findViewById(R.id.recomenda))
        assertEquals("Vaca B4 deve perder 37.5 Kg\nVaca B3 deve perder 25.0 Kg\nVaca B2 deve ganhar 12.5 Kg\n", F.mensagem())
    }

    @Test
    fun iezReportShowsEccTeaPerGroupAndOverallWithItsRating() {
        val r = F.relatorio("Lia")
        // The IEZ screen is opened by clicking the button labelled "Relatório IEZ", found by its
        // text.
        todas(r.window.decorView).first { (it as? Button)?.text == "Relatório IEZ" }.performClick()
        val iez = F.next<RelatorioIEZActivity>(r)
        val tela = iez.findViewById<View>(android.R.id.content)
        // overall 0.64 is Bom; the plain adequacy share 3 / 6 would be Regular
        assertEquals(listOf(R.string.eccpre, "0.94", R.string.eccpos, "0.48", R.string.eccsec, "0.94", R.string.eccRel, "0.64 - Bom")
            .map { if (it is Int) F.ctx.getString(it) else it }, textos(tela))
        // Every clickable view is clicked only to check that none of them throws.
        todas(tela).filter { it.isClickable }.forEach { it.performClick() }
    }

    @Test
    fun abrirScoreShowsTheColourScaleOnEachReport() {
        val r = F.relatorio("Mara")
        r.abrirEcc(r.findViewById(R.id.leite))
        r.abrirEr(r.findViewById(R.id.leite))
        val ecc = F.next<RelatorioECCActivity>(r)
        val er = F.next<RelatorioERActivity>(r)
        // The same colour-scale dialog must open from the main report and from both detail
        // screens.
        for (abre in listOf({ r.abrirScore(r.findViewById(R.id.leite)) }, { ecc.abrirScore(ecc.findViewById(R.id.recomenda)) },
                { er.abrirScore(er.findViewById(R.id.recomenda)) })) {
            abre()
            assertTrue(textos(F.dialog().window!!.decorView).contains("Vermelho: Ruim ou Péssimo"))
        }
    }
}
