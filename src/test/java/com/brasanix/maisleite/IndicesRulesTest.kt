package com.brasanix.maisleite

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class IndicesRulesTest {
    private val F = AvalFixture

    /** calved dias days ago (null: dry), evaluated today */
    private fun vaca(dias: Int?, ecc: String, classe: Int? = null) = Vaca().apply {
        diaParto = if (dias == null) "25/05/1992" else F.dia(dias); this.ecc = ecc; diaAvalSis = F.dia(0)
        if (classe != null) this.classe = classe
    }

    @Test
    fun vacasIndicesSharesAndIez() {
        // 13 cows: pre 3 of 5 adequate, pos 3 of 6, dry 0 of 2
        val v = Vacas().apply { prepartoAdeq = 3; prepartoInad = 2; pospartoAdeq = 3; pospartoInad = 3; secasInad = 2
            naeSomaPre = 0.9f; naeSomaPos = 0.7f; naeSomaSeca = 0.5f; naeSomaGeral = 0.72f }
        assertEquals(listOf("0.60", "0.50", "0.00", "0.46", "n"), (1..5).map { v.indiceEcc(it) })
        // (nae mean + adequate share) / 2
        assertEquals(listOf("0.75", "0.60", "0.25", "0.59"), (1..4).map { v.indiceEccTea(it) })
        // recommended 23.1 %, 61.5 %, 15.4 % of the herd
        listOf(3.003, 7.995, 2.002, 0.0).forEachIndexed { i, x -> assertEquals(x, v.qtdRecomendado(i + 1), 1e-9) }
        listOf(3.003, 6.0, 2.0, 11.003).forEachIndexed { i, x -> assertEquals(x, v.numAnimaisAdequados(i + 1), 1e-9) }
        // smaller over larger of actual and recommended; the herd: cows within the shares / 13
        assertEquals(listOf("0.60", "0.75", "1.00", "0.85"), (1..4).map { v.indiceEr(it) })
        assertEquals("0.72", v.iez())
        // an empty herd rates 0.00 for ECC and has no ER rating
        val vazio = Vacas()
        assertEquals("0.00" to "erro", vazio.indiceEcc(4) to vazio.situacaoEr(vazio.indiceEr(4)))
    }

    @Test
    fun ratingBandsAreTheSameForEccErAndHerd() {
        val v = Vacas()
        for ((x, r) in listOf("0.19" to "Péssimo", "0.2" to "Ruim", "0.39" to "Ruim", "0,4" to "Regular", "0.6" to "Bom",
                "0.79" to "Bom", "0.8" to "Muito Bom", "0.89" to "Muito Bom", "0.90" to "Excelente", "1.00" to "Excelente", "1.01" to "erro"))
            assertEquals(x, listOf(r, r, r), listOf(v.situacaoEcc(x), v.situacaoEr(x), v.situacaoRebanho(x)))
    }

    @Test
    fun bandsArrowsAndKilosPerPhase() {
        // recomendado, recomendadoSeta (below the band), qtdPeso (50 kg per score point outside the band)
        for ((v, esperado) in listOf(
                vaca(9, "2.5") to "true false 0.0", vaca(9, "2.25") to "false true 12.5", vaca(10, "3.0") to "true false 0.0",
                vaca(10, "3.25") to "false false 12.5", vaca(200, "2.75") to "true false 0.0", vaca(200, "3.25") to "true false 0.0",
                vaca(200, "2.5") to "false true 12.5", vaca(200, "3.5") to "false false 12.5", vaca(null, "3.0") to "true false 0.0",
                vaca(null, "3.5") to "true false 0.0", vaca(null, "2.5") to "false true 25.0", vaca(null, "4.0") to "false false 25.0",
                vaca(200, "2.25", 4) to "false true 25.0", vaca(200, "3.5", 4) to "false false 12.5"))
            assertEquals(esperado, "${v.recomendado()} ${v.recomendadoSeta()} ${v.qtdPeso()}")
        // under 10 days after calving the band reaches 3.5; a cow of unknown phase is never adequate
        assertEquals(listOf(true, false, false), listOf(vaca(9, "3.5").recomendado(), vaca(9, "3.75").recomendado(),
            Vaca().apply { diaParto = "01/05/1992"; ecc = "3.0" }.recomendado()))
    }

    @Test
    fun naeScoresDistanceFromTheTarget() {
        for ((v, x) in listOf(vaca(5, "3.5") to 0.875, vaca(5, "2.25") to 0.75, vaca(5, "3.0") to 1.0, vaca(30, "3.2") to 0.8,
                vaca(200, "3.5") to 0.75, vaca(200, "2.5") to 0.75, vaca(null, "3.7") to 0.8, vaca(null, "2.55") to 0.8,
                vaca(200, "2.0", 4) to 0.5))
            assertEquals(x, v.nae().toDouble(), 1e-4)
    }

    @Test
    fun pregnantFromDay61AndDryFromDay305ButNotWhenDry() {
        assertEquals(listOf(false, true, false, true, false), listOf(vaca(60, "3").recomendaPrenha(), vaca(61, "3").recomendaPrenha(),
            vaca(304, "3").recomendaSeca(), vaca(305, "3").recomendaSeca(), vaca(null, "3").recomendaSeca()))
    }

    @Test
    fun addAvaliacaoGroupsCowsAndStoresNaeMeansAndIndices() {
        val db = DatabaseHandler(F.ctx)
        // pre: adequate (nae 1) and low (1 - 0.75 / 2.25); pos: adequate (1) and class 4 low (0.75); dry: adequate (1) and high
        // (1 - 0.75 / 2.25); the cow of unknown phase is left out
        val aval = Avaliacao().apply { id = "7"; idProp = 1; qtdLeite = 0f; vacas = mutableListOf(vaca(30, "2.75"), vaca(50, "2.0"),
            vaca(200, "3.0"), vaca(200, "2.5", 4), vaca(null, "3.25"), vaca(null, "4.0"), Vaca().apply { diaParto = "01/05/1992"; ecc = "3" }) }
        assertTrue(db.addAvaliacao(aval))
        val g = db.getAvaliacao("7")
        assertEquals(List(6) { 1 }, g.gVacas.run { listOf(prepartoAdeq, prepartoInad, pospartoAdeq, pospartoInad, secasAdeq, secasInad) })
        listOf(0.83333, 0.875, 0.83333, 0.84722).zip(g.gVacas.run { listOf(naeSomaPre, naeSomaPos, naeSomaSeca, naeSomaGeral) })
            .forEach { (x, y) -> assertEquals(x, y.toDouble(), 1e-4) }
        // ECC-TEA (0.847 + 3 / 6) / 2; ER (1.386 + 2 + 0.924) / 6
        assertEquals(listOf("0.67", "0.72", "6"), listOf(g.gECC, g.gER, "${g.vacas.size}"))
        // cows of the property's evaluation calved at most 90 days before it, with ECC 2.5 or more
        assertEquals(listOf(1, 0), listOf(db.qtdVacasPreAdeq(1, aval), db.qtdVacasPreAdeq(2, aval)))
        assertFalse(db.addAvaliacao(aval))
        // groups without cows keep a zero mean
        db.addAvaliacao(Avaliacao().apply { id = "8"; idProp = 1; qtdLeite = 0f; vacas = mutableListOf(vaca(200, "2.5")) })
        assertEquals(listOf(0f, 0.75f, 0f, 0.75f), db.getAvaliacao("8").gVacas.run { listOf(naeSomaPre, naeSomaPos, naeSomaSeca, naeSomaGeral) })
    }
}
