/*
 * Tallies dairy cows by phase (pre-partum, post-partum and dry), with each phase split into
 * adequate and inadequate counts, and turns those tallies into indices formatted with two
 * decimals. indiceEcc gives the adequate share of a phase. indiceEr compares each phase's size
 * with a fixed share of the whole herd taken from qtdRecomendado. indiceEccTea and iez average
 * these indices with the nae sum fields. The situacao methods map an index string to a rating
 * word, and every result is computed on demand from fields the caller sets beforehand.
 */
package com.brasanix.maisleite

class Vacas {
    var prepartoAdeq = 0
    var prepartoInad = 0
    var pospartoAdeq = 0
    var pospartoInad = 0
    var secasAdeq = 0
    var secasInad = 0
    //notas de avaliação escore corporal - nae
    var naeSomaPre = 0f
    var naeSomaPos = 0f
    var naeSomaSeca = 0f
    var naeSomaGeral = 0f


    /**
     * Sum of all six counts, used as the base for qtdRecomendado and for the herd-wide indices.
     */
    fun totalVacasGeral(): Int {
        return (pospartoAdeq + pospartoInad + prepartoAdeq + prepartoInad + secasAdeq + secasInad)
    }

    fun totalVacasPreparto(): Int {
        return (prepartoAdeq + prepartoInad)
    }

    fun totalVacasPosParto(): Int {
        return (pospartoAdeq + pospartoInad)
    }

    fun totalVacasSecas(): Int {
        return (secasAdeq + secasInad)
    }

    fun totalAdeq(): Int {
        return (secasAdeq + prepartoAdeq + pospartoAdeq)
    }

    fun totalInad(): Int {
        return (secasInad + prepartoInad + pospartoInad)
    }

    //1-pré-parto; 2-pós-parto; 3-secas; 4-Todas
    fun indiceEcc(i: Int): String {
        // A ratio is 0/0 only when the phase has no cows, which gives NaN, and then 0.0 is
        // formatted instead; 3 adequate and 1 inadequate cows give 0.75. An unknown code returns
        // "n".
        when (i) {
            1 ->                 //vacas pre parto
                return if ((prepartoAdeq.toFloat() / totalVacasPreparto()).isNaN()) String.format(
                    "%.2f",
                    0.0
                ) else String.format("%.2f", prepartoAdeq.toFloat() / totalVacasPreparto())
            2 ->                 //vacas pos parto
                return if ((pospartoAdeq.toFloat() / totalVacasPosParto()).isNaN()) String.format(
                    "%.2f",
                    0.0
                ) else String.format("%.2f", pospartoAdeq.toFloat() / totalVacasPosParto())
            3 ->                 //vacas secas
                return if ((secasAdeq.toFloat() / totalVacasSecas()).isNaN()) String.format(
                    "%.2f",
                    0.0
                ) else String.format("%.2f", secasAdeq.toFloat() / totalVacasSecas())
            4 ->                 //todas as vacas
                return if ((totalAdeq().toFloat() / totalVacasGeral()).isNaN()) String.format(
                    "%.2f",
                    0.0
                ) else String.format("%.2f", totalAdeq().toFloat() / totalVacasGeral())
        }
        return "n"
    }



    fun situacaoEcc(i: String): String {
        var i = i
        // String.format uses the default locale, which may write a comma as the decimal separator,
        // so the comma is turned back into a dot before toFloat parses the text.
        i = i.replace(',', '.')
        // The bands are half-open, so 0.2 is Ruim and 0.85 is Muito Bom; a value above 1, or one
        // that is not comparable, falls through to "erro".
        if (i.toFloat() < 0.2) {
            return "Péssimo"
        } else if (i.toFloat() >= 0.2 && i.toFloat() < 0.4) {
            return "Ruim"
        } else if (i.toFloat() >= 0.4 && i.toFloat() < 0.6) {
            return "Regular"
        } else if (i.toFloat() >= 0.6 && i.toFloat() < 0.8) {
            return "Bom"
        } else if (i.toFloat() >= 0.8 && i.toFloat() < 0.9f) {
            return "Muito Bom"
        } else if (i.toFloat() >= 0.9f && i.toFloat() <= 1) {
            return "Excelente"
        }
        return "erro"
    }

    //(1)preparto, (2)posparto, (3)secas
    fun qtdRecomendado(i: Int): Double {
        // The three fractions add up to 1.0 and split the whole herd into target sizes; with 13
        // cows the targets are 3.003, 7.995 and 2.002. Any other code gives 0.0.
        when (i) {
            1 ->
                return 0.231 * totalVacasGeral()
            2 ->
                return 0.615 * totalVacasGeral()
            3 ->
                return 0.154 * totalVacasGeral()
        }
        return 0.0
    }

    fun numAnimaisAdequados(i: Int): Double {
        // A phase counts as adequate up to its target, so the result is the smaller of its real
        // size and its target. Code 4 sums the three phases by calling this method again, and an
        // unknown code gives -1.0.
        when (i) {
            1 // animais pre parto
            -> return if (totalVacasPreparto().toDouble() < qtdRecomendado(1)) {
                totalVacasPreparto().toDouble()
            } else {
                qtdRecomendado(1)
            }
            2 // animais pos parto
            -> return if (totalVacasPosParto().toDouble() < qtdRecomendado(2)) {
                totalVacasPosParto().toDouble()
            } else {
                qtdRecomendado(2)
            }
            3 // animais seca
            -> return if (totalVacasSecas().toDouble() < qtdRecomendado(3)) {
                totalVacasSecas().toDouble()
            } else {
                qtdRecomendado(3)
            }
            4 // todos os animais
            -> {
                var adequados = 0.0
                var k = 1
                while (k <= 3) {
                    adequados += numAnimaisAdequados(k)
                    k++
                }
                return adequados
            }
        }
        return -1.0
    }

    //(1)vacas pre-parto, (2)vacas pos parto, (3)vacas secas, (4)todas as vacas
    fun indiceEr(i: Int): String {
        when (i) {
            1 ->                 //pre parto
                return if (totalVacasPreparto().toDouble() < qtdRecomendado(1)) {
                    String.format(
                        "%.2f", totalVacasPreparto()
                            .toFloat() / qtdRecomendado(1).toFloat()
                    )
                } else {
                    String.format(
                        "%.2f", qtdRecomendado(1).toFloat() /
                                totalVacasPreparto()
                    )
                }
            2 ->                 //pos parto
                return if (totalVacasPosParto().toDouble() < qtdRecomendado(2)) {
                    String.format(
                        "%.2f", totalVacasPosParto()
                            .toFloat() / qtdRecomendado(2).toFloat()
                    )
                } else {
                    String.format(
                        "%.2f", qtdRecomendado(2).toFloat() /
                                totalVacasPosParto()
                    )
                }
            3 ->                 //vacas secas
                return if (totalVacasSecas().toDouble() < qtdRecomendado(3)) {
                    String.format(
                        "%.2f", totalVacasSecas()
                            .toFloat() / qtdRecomendado(3).toFloat()
                    )
                } else {
                    String.format(
                        "%.2f", qtdRecomendado(3).toFloat() /
                                totalVacasSecas()
                    )
                }
            4 ->                 //todas as vacas
                return String.format("%.2f", numAnimaisAdequados(4).toFloat() / totalVacasGeral())
        }
        return "n"
    }

    fun situacaoEr(i: String): String {
        var i = i
        i = i.replace(',', '.')
        if (i.toFloat() < 0.2) {
            return "Péssimo"
        } else if (i.toFloat() >= 0.2 && i.toFloat() < 0.4) {
            return "Ruim"
        } else if (i.toFloat() >= 0.4 && i.toFloat() < 0.6) {
            return "Regular"
        } else if (i.toFloat() >= 0.6 && i.toFloat() < 0.8) {
            return "Bom"
        } else if (i.toFloat() >= 0.8 && i.toFloat() < 0.9f) {
            return "Muito Bom"
        } else if (i.toFloat() >= 0.9f && i.toFloat() <= 1) {
            return "Excelente"
        }
        return "erro"
    }

    // media entre o indice ECC (com notas) e o indice ER de todas as vacas
    fun iez(): String {
        // Takes the score-weighted ECC index rather than indiceEcc, so the nae sums also enter the
        // herd index.
        val eccTotal: String = indiceEccTea(4)
        val erTotal: String = indiceEr(4)
        // Both parts were formatted in the default locale, so commas are replaced by dots before
        // parsing; an ECC of 0.70 and an ER of 0.92 give 0.81.
        return String.format(
            "%.2f",
            (eccTotal.replace(",", ".").toFloat() + erTotal.replace(",", ".").toFloat()) / 2.0
        )
    }

    /**
     * Uses the same bands as situacaoEcc and situacaoEr, applied here to the iez result.
     */
    fun situacaoRebanho(i: String): String {
        var i = i
        i = i.replace(",", ".")
        if (i.toFloat() < 0.2) {
            return "Péssimo"
        } else if (i.toFloat() >= 0.2 && i.toFloat() < 0.4) {
            return "Ruim"
        } else if (i.toFloat() >= 0.4 && i.toFloat() < 0.6) {
            return "Regular"
        } else if (i.toFloat() >= 0.6 && i.toFloat() < 0.8) {
            return "Bom"
        } else if (i.toFloat() >= 0.8 && i.toFloat() < 0.9f) {
            return "Muito Bom"
        } else if (i.toFloat() >= 0.9f && i.toFloat() <= 1) {
            return "Excelente"
        }
        return "erro"
    }

    //1-pré, 2-pós, 3-seca, 4-todas
    fun indiceEccTea(i: Int): String {
        // Each phase averages its nae sum with its adequate share; a naeSomaGeral of 0.8 and an
        // indiceEcc(4) of 0.60 give 0.70. An unknown code returns "n".
        when (i) {
            1 -> return String.format(
                "%.2f",
                (naeSomaPre + indiceEcc(1).replace(",", ".").toFloat()) / 2
            )
            2 -> return String.format(
                "%.2f",
                (naeSomaPos + indiceEcc(2).replace(",", ".").toFloat()) / 2
            )
            3 -> return String.format(
                "%.2f",
                (naeSomaSeca + indiceEcc(3).replace(",", ".").toFloat()) / 2
            )
            4 -> return String.format(
                "%.2f",
                (naeSomaGeral + indiceEcc(4).replace(",", ".").toFloat()) / 2
            )
        }
        return "n"
    }
}
