/*
 * Checks the Vaca rules that depend on the calving date, plus the per-property cow lookup in
 * DatabaseHandler. vaca() sets the evaluation date before the calving date, then the tests read
 * back classe and the stored diaParto. classe is counted to today when no evaluation date is
 * given, and to that date otherwise. calculaIdade is compared with java.time day counts over fixed
 * and generated date pairs.
 */
package com.brasanix.maisleite

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit

@RunWith(RobolectricTestRunner::class)
class VacaRulesTest {

    /**
     * This is the form Vaca takes and also returns in diaParto, as the equality checks below
     * require.
     */
    private val fmt = DateTimeFormatter.ofPattern("dd/MM/yyyy")

    private fun vaca(parto: String, avaliacao: String = "") =
        Vaca().apply { diaAvalSis = avaliacao; diaParto = parto }

    @Test
    fun classeFollowsDaysSinceCalvingAndTheTwoMarkers() {
        // up to today (register cows): under 101 days post-partum is classe 1, later classe 2
        val today = LocalDate.now()
        // The pairs bracket the boundary: 100 days is still classe 1 and 101 days is classe 2.
        for ((days, classe) in listOf(0 to 1, 100 to 1, 101 to 2, 400 to 2)) {
            val v = vaca(today.minusDays(days.toLong()).format(fmt))
            assertEquals("$days days", classe, v.classe)
            assertEquals(today.minusDays(days.toLong()).format(fmt), v.diaParto)
        }
        // up to the evaluation date, across a year end
        val aval = LocalDate.of(2021, 3, 15)
        // 100 days before 15/03/2021 is 05/12/2020, so the count has to cross the year end.
        assertEquals(1, vaca(aval.minusDays(100).format(fmt), "15/03/2021").classe)
        assertEquals(2, vaca(aval.minusDays(101).format(fmt), "15/03/2021").classe)
        // dry: the marker, or an empty date that becomes the marker
        for (avaliacao in listOf("", "15/03/2021")) {
            for (seca in listOf(vaca("25/05/1992", avaliacao), vaca("", avaliacao))) {
                assertEquals(3, seca.classe)
                assertEquals("25/05/1992", seca.diaParto)
            }
            // phase unknown: the date is kept and no classe is given
            val semFase = vaca("01/05/1992", avaliacao)
            assertNull(semFase.classe)
            assertEquals("01/05/1992", semFase.diaParto)
        }
    }

    @Test
    fun calculaIdadeCountsTheSameDaysAsJavaTime() {
        // The fixed pairs cover month ends, February 29, and the century years 1900 and 2100,
        // which are not leap years, and 2000, which is.
        val pairs = mutableListOf(
            "05/03/2021" to "20/03/2021", "30/04/2021" to "01/05/2021", "20/01/2021" to "05/03/2021",
            "20/01/2020" to "05/03/2020", "25/12/2020" to "10/01/2021", "28/02/2019" to "01/03/2021",
            "30/11/1999" to "01/03/2000", "31/12/1899" to "01/03/1900", "31/07/2023" to "29/02/2024",
            "29/02/2024" to "28/02/2025", "15/06/2015" to "14/06/2024", "31/01/2100" to "01/03/2100")
        var from = LocalDate.of(2018, 1, 1)
        // Adds 300 start dates, 5 days apart from 2018. Each span is k * 37 mod 1200 days, so k =
        // 33 gives 1221 mod 1200 = 21 days.
        for (k in 0 until 300) {
            pairs.add(from.format(fmt) to from.plusDays((k * 37 % 1200).toLong()).format(fmt))
            from = from.plusDays(5)
        }
        for ((a, b) in pairs) {
            val start = LocalDate.parse(a, fmt)
            val end = LocalDate.parse(b, fmt)
            // calculaIdade takes the end date as year, 1-based month and day, and the start date
            // as a dd/MM/yyyy string.
            assertEquals("$a -> $b", ChronoUnit.DAYS.between(start, end).toInt(),
                Vaca().calculaIdade(end.year, end.monthValue, end.dayOfMonth, a))
        }
    }

    @Test
    fun existeVacaIsScopedToItsProperty() {
        val db = DatabaseHandler(RuntimeEnvironment.getApplication())
        fun add(prop: Int, id: String) =
            db.addVaca(Vaca().apply { idProp = prop; idVaca = id; diaParto = "10/01/2021"; ecc = "3.0" })
        add(1, "V1")
        assertTrue(db.existeVaca("V1", 1))
        assertFalse(db.existeVaca("V1", 2))
        assertFalse(db.existeVaca("V2", 1))
        add(2, "V1")
        assertTrue(db.existeVaca("V1", 2))
        // Deletion matches on property and id only, so the other property's V1 survives.
        db.deleteVaca(Vaca().apply { idProp = 1; idVaca = "V1" })
        assertFalse(db.existeVaca("V1", 1))
        assertTrue(db.existeVaca("V1", 2))
    }
}
