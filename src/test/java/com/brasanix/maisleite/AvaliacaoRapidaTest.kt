/*
 * Drives the quick evaluation through the UI. abrir saves a property, opens its control screen
 * with the property id and clicks the fourth child of the layout holding R.id.nome. It checks that
 * AvaliacaoRapida was started with the same id under "Id", then builds that screen from the
 * started intent. calcula types the three counts (qtdSecas, qtdMenos, qtdMais), clicks the fourth
 * child of the layout holding R.id.resultadoRapido and returns the result text. The tests compare
 * that text for a normal herd, for each blank field and across the rating bands.
 */
package com.brasanix.maisleite

import android.content.Intent
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AvaliacaoRapidaTest {

    // Opens the quick evaluation as a user does: property screen, "Avaliação rápida" button.
    private fun abrir(): AvaliacaoRapida {
        val context = RuntimeEnvironment.getApplication()
        // first() relies on this being the only property in the database when abrir runs.
        DatabaseHandler(context).addPropriedade(Propriedade().apply { nome = "Ana"; propriedade = "Sitio" })
        val id = DatabaseHandler(context).prop().first().id!!
        val controle = Robolectric.buildActivity(ControlePropActivity::class.java,
                Intent(context, ControlePropActivity::class.java).putExtra("Id", id)).setup().get()
        // The button is found by position, not id: reordering that layout breaks the test.
        val botoes = controle.findViewById<TextView>(R.id.nome).parent as ViewGroup
        (botoes.getChildAt(3) as Button).performClick()
        val started = shadowOf(controle).nextStartedActivity
        assertEquals(AvaliacaoRapida::class.java.name, started.component!!.className)
        // The -1 default makes a missing "Id" extra fail the check.
        assertEquals(id, started.getIntExtra("Id", -1))
        return Robolectric.buildActivity(AvaliacaoRapida::class.java, started).setup().get()
    }

    /**
     * The fields are overwritten on each call, so one screen can serve several cases in a row.
     */
    private fun calcula(tela: AvaliacaoRapida, secas: String, menos: String, mais: String): String {
        tela.findViewById<EditText>(R.id.qtdSecas).setText(secas)
        tela.findViewById<EditText>(R.id.qtdMenos).setText(menos)
        tela.findViewById<EditText>(R.id.qtdMais).setText(mais)
        val root = tela.findViewById<TextView>(R.id.resultadoRapido).parent as ViewGroup
        (root.getChildAt(3) as Button).performClick()
        return tela.findViewById<TextView>(R.id.resultadoRapido).text.toString()
    }

    @Test
    fun quickEvaluationFromPropertyScreenShowsIndexAndRating() {
        val tela = abrir()
        // 100 cows, and each group counts up to its share: 10 + 20 + min(70, 58) = 88, so ER 0.88.
        assertEquals("Resultado\nER: 0.88 - Bom\n", calcula(tela, "10", "20", "70"))
    }

    @Test
    fun eachEmptyCountStopsWithToastAndTakesFocus() {
        val tela = abrir()
        val campos = listOf(R.id.qtdSecas, R.id.qtdMenos, R.id.qtdMais)
        for (vazio in campos) {
            // Only the field under test is blank; the other two hold 10.
            val valores = campos.map { if (it == vazio) "" else "10" }
            // The same screen is reused across iterations, so an empty result also shows that the
            // blank field stopped the calculation before any text was written.
            assertEquals("", calcula(tela, valores[0], valores[1], valores[2]))
            assertEquals(tela.getString(R.string.qtdVacas), ShadowToast.getTextOfLatestToast())
            assertTrue(tela.findViewById<EditText>(vazio).hasFocus())
        }
    }

    @Test
    fun ratingBandsIncludingTheirBoundsAndAnEmptyHerd() {
        val tela = abrir()
        // Each group counts up to its share (17 %, 25 %, 58 %) of the herd.
        assertEquals("ER: 0.40 - Péssimo", calcula(tela, "77", "23", "0").lines()[1])
        assertEquals("ER: 0.42 - Ruim", calcula(tela, "50", "50", "0").lines()[1])
        // 0 + 25 + 50 = 75 for 0/50/50, and 7 + 25 + min(68, 58) = 90 for 7/25/68.
        assertEquals("ER: 0.75 - Regular", calcula(tela, "0", "50", "50").lines()[1])
        assertEquals("ER: 0.90 - Excelente", calcula(tela, "7", "25", "68").lines()[1])
        // With no cows the share division is 0 / 0, which prints as NaN, and the rating falls to
        // erro.
        assertEquals("ER: NaN - erro", calcula(tela, "0", "0", "0").lines()[1])
    }
}
