/*
 * Shows the ER report for one stored evaluation. onCreate loads the Avaliacao named in the
 * launching intent, reformats its date and sorts the ER index of three cow groups and of the whole
 * herd into one of six labels, each shown with a green, yellow or red marker. The public handlers
 * that take a View all work on that loaded avaliacao. pre, pos and sec write one group's advice
 * into the shared recomenda view and reveal the hidden sections; the mostra handlers and
 * abrirScore open dialogs; enviar rebuilds the report as plain text and passes it to a send
 * intent. Codes 1, 2 and 3 given to indiceEr and qtdRecomendado go with the pre-partum,
 * post-partum and dry-cow counts, and 4 stands for the herd as a whole.
 */
package com.brasanix.maisleite

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import java.text.SimpleDateFormat

/**
 * None of the handlers below stores a result between calls; each press recomputes from avaliacao
 * through gVacas and vacas. Only the layout's views carry state from one handler to the next.
 * Several views (recomenda, textRecomendaER, textRecomendaVacasER and the two relative sections)
 * are written by more than one handler, so the last press decides what they show.
 */
class RelatorioERActivity : AppCompatActivity() {
    var prop: Propriedade = Propriedade()
    /**
     * Starts as an empty Avaliacao so the non-null type holds before onCreate. onCreate replaces
     * it with the stored evaluation, and every handler reads that replaced value, so none of them
     * is meant to run before onCreate.
     */
    var avaliacao: Avaliacao = Avaliacao()
    /**
     * Nullable because building it needs a Context, which exists only once the activity is
     * running. It is assigned in onCreate and dereferenced there with !!, so any use must come
     * after that assignment.
     */
    var dbHandler: DatabaseHandler? = null

    /**
     * Runs on each creation of the activity. It loads the evaluation, then fills the date, the
     * three group labels and the herd label. Nothing later rewrites these four views, so they keep
     * these values for the life of the screen, and enviar copies their text into the report.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be inflated before any findViewById call below. Otherwise the lookups
        // return null and the first text assignment throws.
        setContentView(R.layout.activity_relatorioer)

        dbHandler = DatabaseHandler(this)
        // The evaluation id is read as a String from the extra named by avaliacaoKey, so the
        // caller has to put it under that key as a String for getAvaliacao to get an id.
        avaliacao = dbHandler!!.getAvaliacao(intent.getStringExtra(avaliacaoKey))
        // The stored date is parsed with the year-month-day pattern and written back as
        // day/month/year for display. Neither formatter is given a locale, so both use the device
        // default.
        val formatInput = SimpleDateFormat("yyyy-MM-dd")
        val formatOutput = SimpleDateFormat("dd/MM/yyyy")
        // parse throws ParseException when diaAvaliacao does not start with text that fits the
        // input pattern. Nothing here catches it, so a stored date in another shape stops onCreate
        // before any label is filled.
        val date = formatOutput.format(formatInput.parse(avaliacao.diaAvaliacao))
        // textView7 holds the formatted date, and enviar later reads it back from this view for
        // the report's first line.
        findViewById<TextView>(R.id.textView7).text = date

        //EXIBIR DADOS DE ER PARA VACAS PRÉ-PARTO
        if (avaliacao.gVacas.totalVacasPreparto() == 0) {
            // With zero pre-partum cows the label shows the naoHa text and the classification is
            // skipped entirely, so no icon is attached and the text colour is left as the layout
            // set it.
            findViewById<TextView>(R.id.reserpre).text = applicationContext.getText(R.string.naoHa).toString()
        } else {
            // indiceEr returns the index as a String, and each comma becomes a dot before
            // situacaoEr sees it, so 0,35 reaches it as 0.35. The returned label picks one branch
            // by exact match. A label that matches none of the six leaves reserpre as it was.
            when (avaliacao.gVacas.situacaoEr(avaliacao.gVacas.indiceEr(1).replace(',', '.'))) {

                "Muito Bom" -> {
                    // The first argument of setCompoundDrawablesWithIntrinsicBounds places the
                    // icon left of the text at its own size. Muito Bom and Excelente get the green
                    // circle, Bom and Regular the yellow one, Ruim and Péssimo the red one, in all
                    // three group blocks.
                    findViewById<TextView>(R.id.reserpre).setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.ic_circuloverde), null, null, null)
                    findViewById<TextView>(R.id.reserpre).text = applicationContext.getString(R.string.muitoBom)
                }

                "Excelente" -> {
                    findViewById<TextView>(R.id.reserpre).setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.ic_circuloverde), null, null, null)
                    findViewById<TextView>(R.id.reserpre).text = applicationContext.getString(R.string.Excelente)
                }

                "Bom" -> {
                    findViewById<TextView>(R.id.reserpre).setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.ic_circuloamarelo), null, null, null)
                    findViewById<TextView>(R.id.reserpre).text = applicationContext.getString(R.string.Bom)
                }

                "Regular" -> {
                    findViewById<TextView>(R.id.reserpre).setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.ic_circuloamarelo), null, null, null)
                    findViewById<TextView>(R.id.reserpre).text = applicationContext.getString(R.string.Regular)
                }

                "Ruim" -> {
                    findViewById<TextView>(R.id.reserpre).setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.ic_circulovermelho), null, null, null)
                    // Only the two worst labels change the text colour, to red. The other four
                    // keep the layout's colour, because this view is written just once.
                    findViewById<TextView>(R.id.reserpre).setTextColor(Color.RED)
                    findViewById<TextView>(R.id.reserpre).text = applicationContext.getString(R.string.Ruim)
                }

                "Péssimo" -> {
                    findViewById<TextView>(R.id.reserpre).setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.ic_circulovermelho), null, null, null)
                    findViewById<TextView>(R.id.reserpre).setTextColor(Color.RED)
                    findViewById<TextView>(R.id.reserpre).text = applicationContext.getString(R.string.Péssimo)
                }

            }
        }

        //EXIBIR DADOS DE ER PARA VACAS PÓS-PARTO
        if (avaliacao.gVacas.totalVacasPosParto() == 0) {
            // Same rule as the pre-partum block: an empty post-partum group shows naoHa and gets
            // neither icon nor classification.
            findViewById<TextView>(R.id.reserpos).text = applicationContext.getText(R.string.naoHa).toString()
        } else {
            // Code 2 selects the post-partum index, with the same comma-to-dot step. The
            // label-to-icon and label-to-colour mapping is the same as in the pre-partum block.
            when (avaliacao.gVacas.situacaoEr(avaliacao.gVacas.indiceEr(2).replace(',', '.'))) {
                "Muito Bom" -> {
                    findViewById<TextView>(R.id.reserpos).setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.ic_circuloverde), null, null, null)
                    findViewById<TextView>(R.id.reserpos).text = applicationContext.getString(R.string.muitoBom)
                }

                "Excelente" -> {
                    findViewById<TextView>(R.id.reserpos).setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.ic_circuloverde), null, null, null)
                    findViewById<TextView>(R.id.reserpos).text = applicationContext.getString(R.string.Excelente)
                }

                "Bom" -> {
                    findViewById<TextView>(R.id.reserpos).setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.ic_circuloamarelo), null, null, null)
                    findViewById<TextView>(R.id.reserpos).text = applicationContext.getString(R.string.Bom)
                }

                "Regular" -> {
                    findViewById<TextView>(R.id.reserpos).setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.ic_circuloamarelo), null, null, null)
                    findViewById<TextView>(R.id.reserpos).text = applicationContext.getString(R.string.Regular)
                }

                "Ruim" -> {
                    findViewById<TextView>(R.id.reserpos).setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.ic_circulovermelho), null, null, null)
                    // Red text, like the red icon, marks only Ruim and Péssimo for the post-partum
                    // group.
                    findViewById<TextView>(R.id.reserpos).setTextColor(Color.RED)
                    findViewById<TextView>(R.id.reserpos).text = applicationContext.getString(R.string.Ruim)
                }

                "Péssimo" -> {
                    findViewById<TextView>(R.id.reserpos).setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.ic_circulovermelho), null, null, null)
                    findViewById<TextView>(R.id.reserpos).setTextColor(Color.RED)
                    findViewById<TextView>(R.id.reserpos).text = applicationContext.getString(R.string.Péssimo)
                }
            }
        }

        //EXIBIR DADOS DE ER PARA VACAS SECAS
        if (avaliacao.gVacas.totalVacasSecas() == 0) {
            // Dry cows follow the same rule: a count of zero shows the naoHa text instead of a
            // classification.
            findViewById<TextView>(R.id.resersec).text = applicationContext.getText(R.string.naoHa).toString()
        } else {
            // Code 3 selects the dry-cow index. The branches are listed in a different order from
            // the other two blocks. This has no effect, because each branch matches one exact
            // string and no two branches can match the same label.
            when (avaliacao.gVacas.situacaoEr(avaliacao.gVacas.indiceEr(3).replace(',', '.'))) {
                "Muito Bom" -> {
                    findViewById<TextView>(R.id.resersec).setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.ic_circuloverde), null, null, null)
                    findViewById<TextView>(R.id.resersec).text = applicationContext.getString(R.string.muitoBom)
                }

                "Regular" -> {
                    findViewById<TextView>(R.id.resersec).setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.ic_circuloamarelo), null, null, null)
                    findViewById<TextView>(R.id.resersec).text = applicationContext.getString(R.string.Regular)
                }

                "Excelente" -> {
                    findViewById<TextView>(R.id.resersec).setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.ic_circuloverde), null, null, null)
                    findViewById<TextView>(R.id.resersec).text = applicationContext.getString(R.string.Excelente)
                }

                "Bom" -> {
                    findViewById<TextView>(R.id.resersec).setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.ic_circuloamarelo), null, null, null)
                    findViewById<TextView>(R.id.resersec).text = applicationContext.getString(R.string.Bom)
                }

                "Ruim" -> {
                    findViewById<TextView>(R.id.resersec).setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.ic_circulovermelho), null, null, null)
                    // As in the other groups, only Ruim and Péssimo turn the dry-cow text red.
                    findViewById<TextView>(R.id.resersec).setTextColor(Color.RED)
                    findViewById<TextView>(R.id.resersec).text = applicationContext.getString(R.string.Ruim)
                }

                "Péssimo" -> {
                    findViewById<TextView>(R.id.resersec).setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.ic_circulovermelho), null, null, null)
                    findViewById<TextView>(R.id.resersec).setTextColor(Color.RED)
                    findViewById<TextView>(R.id.resersec).text = applicationContext.getString(R.string.Péssimo)
                }
            }
        }

        //EXIBIR DADOS DE ER PARA O REBANHO COMO UM TODO
        when (avaliacao.gVacas.situacaoEr(avaliacao.gVacas.indiceEr(4).replace(',', '.'))) {
            "Muito Bom" -> {
                // The whole-herd index, code 4, has no zero-count check, so it is classified on
                // every load. Its colour is shown as a background (botao_verde, botao_amarelo or
                // botao_vermelho) instead of an icon, grouped green, yellow, red in the same way
                // as the three groups.
                findViewById<TextView>(R.id.reserger).setBackgroundResource(R.drawable.botao_verde)
                // The text is the index as a percentage with two decimals, then the label. For
                // example, if indiceEr(4) gives 0,256, it becomes 0.256, times 100 is about 25.6,
                // and it prints as 25.60 followed by "% - " and the muitoBom text. format uses the
                // default locale, so the decimal separator follows the device. toFloat throws
                // NumberFormatException if the string is still not a number after the comma swap.
                findViewById<TextView>(R.id.reserger).text = "%.2f".format(avaliacao.gVacas.indiceEr(4).replace(',', '.').toFloat() * 100) + "% - " + applicationContext.getString(R.string.muitoBom)
            }

            "Excelente" -> {
                findViewById<TextView>(R.id.reserger).setBackgroundResource(R.drawable.botao_verde)
                findViewById<TextView>(R.id.reserger).text = "%.2f".format(avaliacao.gVacas.indiceEr(4).replace(',', '.').toFloat() * 100) + "% - " + applicationContext.getString(R.string.Excelente)
            }

            "Bom" -> {
                findViewById<TextView>(R.id.reserger).setBackgroundResource(R.drawable.botao_amarelo)
                findViewById<TextView>(R.id.reserger).text = "%.2f".format(avaliacao.gVacas.indiceEr(4).replace(',', '.').toFloat() * 100) + "% - " + applicationContext.getString(R.string.Bom)
            }

            "Regular" -> {
                findViewById<TextView>(R.id.reserger).setBackgroundResource(R.drawable.botao_amarelo)
                findViewById<TextView>(R.id.reserger).text = "%.2f".format(avaliacao.gVacas.indiceEr(4).replace(',', '.').toFloat() * 100) + "% - " + applicationContext.getString(R.string.Regular)
            }

            "Ruim" -> {
                findViewById<TextView>(R.id.reserger).setBackgroundResource(R.drawable.botao_vermelho)
                findViewById<TextView>(R.id.reserger).text = "%.2f".format(avaliacao.gVacas.indiceEr(4).replace(',', '.').toFloat() * 100) + "% - " + applicationContext.getString(R.string.Ruim)
            }

            "Péssimo" -> {
                findViewById<TextView>(R.id.reserger).setBackgroundResource(R.drawable.botao_vermelho)
                findViewById<TextView>(R.id.reserger).text = "%.2f".format(avaliacao.gVacas.indiceEr(4).replace(',', '.').toFloat() * 100) + "% - " + applicationContext.getString(R.string.Péssimo)
            }
        }
    }

    // EXIBIR RECOMENDAÇÃO PARA ER PARA VACAS PRÉ-PARTO
    fun pre(view: View) {
        //LIMPA O AVISO DE QUANTIDADE INADEQUADA DE VACAS AVALIADAS
        findViewById<TextView>(R.id.vacasInad2).text = ""
        // The count test picks between two sets of strings. With fewer pre-partum cows than
        // qtdRecomendado(1), Regular, Ruim and Péssimo use the Menos texts; otherwise they use the
        // Mais texts. With 4 cows against a recommended 5 this branch runs. With exactly 5 the
        // else branch runs, because the test is strictly less than.
        if (avaliacao.gVacas.totalVacasPreparto() < avaliacao.gVacas.qtdRecomendado(1)) {
            // situacaoEr receives the index string as indiceEr returns it. Muito Bom and Bom both
            // show erPreBom. Muito Bom, Excelente and Bom show the same text in both halves of the
            // if, so the count test only matters for the lower three labels.
            when (avaliacao.gVacas.situacaoEr(avaliacao.gVacas.indiceEr(1))) {
                "Muito Bom" -> {
                    findViewById<TextView>(R.id.recomenda).text = application.getText(R.string.erPreBom).toString()
                    // Each recognised label reveals textRecomendaVacasER, both relative sections
                    // and textRecomendaER, so after any matching press the lower parts of the
                    // screen stay visible until the activity is rebuilt.
                    findViewById<TextView>(R.id.textRecomendaVacasER).visibility = View.VISIBLE
                    // recomenda is shared by pre, pos and sec, so every branch sets its colour:
                    // black for the first four labels, red for the last two. Without this, red
                    // text from an earlier Ruim or Péssimo press would carry over to a better
                    // result.
                    findViewById<TextView>(R.id.recomenda).setTextColor(Color.BLACK)
                    findViewById<RelativeLayout>(R.id.relativeERSegundaParte).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.textRecomendaER).visibility = View.VISIBLE
                    findViewById<RelativeLayout>(R.id.relativeERTerceiraParte).visibility = View.VISIBLE
                }

                "Excelente" -> {
                    findViewById<TextView>(R.id.recomenda).text = application.getText(R.string.erPreExcelente).toString()
                    findViewById<TextView>(R.id.textRecomendaVacasER).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.recomenda).setTextColor(Color.BLACK)
                    findViewById<RelativeLayout>(R.id.relativeERSegundaParte).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.textRecomendaER).visibility = View.VISIBLE
                    findViewById<RelativeLayout>(R.id.relativeERTerceiraParte).visibility = View.VISIBLE
                }

                "Bom" -> {
                    findViewById<TextView>(R.id.recomenda).text = application.getText(R.string.erPreBom).toString()
                    findViewById<TextView>(R.id.textRecomendaVacasER).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.recomenda).setTextColor(Color.BLACK)
                    findViewById<RelativeLayout>(R.id.relativeERSegundaParte).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.textRecomendaER).visibility = View.VISIBLE
                    findViewById<RelativeLayout>(R.id.relativeERTerceiraParte).visibility = View.VISIBLE
                }

                "Regular" -> {
                    // In this half Regular maps to erPreRegularMenos; the else half maps it to
                    // erPreRegularMais.
                    findViewById<TextView>(R.id.recomenda).text = application.getText(R.string.erPreRegularMenos).toString()
                    findViewById<TextView>(R.id.textRecomendaVacasER).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.recomenda).setTextColor(Color.BLACK)
                    findViewById<RelativeLayout>(R.id.relativeERSegundaParte).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.textRecomendaER).visibility = View.VISIBLE
                    findViewById<RelativeLayout>(R.id.relativeERTerceiraParte).visibility = View.VISIBLE
                }

                "Ruim" -> {
                    findViewById<TextView>(R.id.recomenda).text = application.getText(R.string.erPreRuimMenos).toString()
                    // Red marks Ruim here, matching the red icon onCreate gave reserpre for the
                    // same label.
                    findViewById<TextView>(R.id.recomenda).setTextColor(Color.RED)
                    findViewById<TextView>(R.id.textRecomendaVacasER).visibility = View.VISIBLE
                    findViewById<RelativeLayout>(R.id.relativeERSegundaParte).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.textRecomendaER).visibility = View.VISIBLE
                    findViewById<RelativeLayout>(R.id.relativeERTerceiraParte).visibility = View.VISIBLE
                }

                "Péssimo" -> {
                    // Péssimo with too few pre-partum cows uses erPrePessimoMenos and red text.
                    findViewById<TextView>(R.id.recomenda).text = application.getText(R.string.erPrePessimoMenos).toString()
                    findViewById<TextView>(R.id.recomenda).setTextColor(Color.RED)
                    findViewById<TextView>(R.id.textRecomendaVacasER).visibility = View.VISIBLE
                    findViewById<RelativeLayout>(R.id.relativeERSegundaParte).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.textRecomendaER).visibility = View.VISIBLE
                    findViewById<RelativeLayout>(R.id.relativeERTerceiraParte).visibility = View.VISIBLE
                }
            }
        } else {
            // This half runs when the pre-partum count is at least qtdRecomendado(1). Only
            // Regular, Ruim and Péssimo differ from the half above, switching to their Mais texts.
            when (avaliacao.gVacas.situacaoEr(avaliacao.gVacas.indiceEr(1))) {
                "Muito Bom" -> {
                    findViewById<TextView>(R.id.recomenda).text = application.getText(R.string.erPreBom).toString()
                    findViewById<TextView>(R.id.textRecomendaVacasER).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.recomenda).setTextColor(Color.BLACK)
                    findViewById<RelativeLayout>(R.id.relativeERSegundaParte).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.textRecomendaER).visibility = View.VISIBLE
                    findViewById<RelativeLayout>(R.id.relativeERTerceiraParte).visibility = View.VISIBLE
                }

                "Excelente" -> {
                    findViewById<TextView>(R.id.recomenda).text = application.getText(R.string.erPreExcelente).toString()
                    findViewById<TextView>(R.id.textRecomendaVacasER).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.recomenda).setTextColor(Color.BLACK)
                    findViewById<RelativeLayout>(R.id.relativeERSegundaParte).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.textRecomendaER).visibility = View.VISIBLE
                    findViewById<RelativeLayout>(R.id.relativeERTerceiraParte).visibility = View.VISIBLE
                }

                "Bom" -> {
                    findViewById<TextView>(R.id.recomenda).text = application.getText(R.string.erPreBom).toString()
                    findViewById<TextView>(R.id.textRecomendaVacasER).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.recomenda).setTextColor(Color.BLACK)
                    findViewById<RelativeLayout>(R.id.relativeERSegundaParte).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.textRecomendaER).visibility = View.VISIBLE
                    findViewById<RelativeLayout>(R.id.relativeERTerceiraParte).visibility = View.VISIBLE
                }

                "Regular" -> {
                    // The Mais text for Regular keeps the black colour, like every label above
                    // Ruim.
                    findViewById<TextView>(R.id.recomenda).text = applicationContext.getText(R.string.erPreRegularMais).toString()
                    findViewById<TextView>(R.id.textRecomendaVacasER).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.recomenda).setTextColor(Color.BLACK)
                    findViewById<RelativeLayout>(R.id.relativeERSegundaParte).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.textRecomendaER).visibility = View.VISIBLE
                    findViewById<RelativeLayout>(R.id.relativeERTerceiraParte).visibility = View.VISIBLE
                }

                "Ruim" -> {
                    // Ruim with enough cows uses erPreRuimMais, still in red.
                    findViewById<TextView>(R.id.recomenda).text = applicationContext.getText(R.string.erPreRuimMais).toString()
                    findViewById<TextView>(R.id.recomenda).setTextColor(Color.RED)
                    findViewById<TextView>(R.id.textRecomendaVacasER).visibility = View.VISIBLE
                    findViewById<RelativeLayout>(R.id.relativeERSegundaParte).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.textRecomendaER).visibility = View.VISIBLE
                    findViewById<RelativeLayout>(R.id.relativeERTerceiraParte).visibility = View.VISIBLE
                }

                "Péssimo" -> {
                    findViewById<TextView>(R.id.recomenda).text = applicationContext.getText(R.string.erPrePessimoMais).toString()
                    findViewById<TextView>(R.id.recomenda).setTextColor(Color.RED)
                    findViewById<TextView>(R.id.textRecomendaVacasER).visibility = View.VISIBLE
                    findViewById<RelativeLayout>(R.id.relativeERSegundaParte).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.textRecomendaER).visibility = View.VISIBLE
                    findViewById<RelativeLayout>(R.id.relativeERTerceiraParte).visibility = View.VISIBLE
                }
            }
        }
        // These lines run after the when whatever the label was, even when no branch matched. So
        // both cow-list buttons and the recommendation text become visible on every press of pre.
        findViewById<Button>(R.id.btnVacaPrenhe).visibility = View.VISIBLE
        findViewById<Button>(R.id.btnVacaSeca).visibility = View.VISIBLE
        findViewById<TextView>(R.id.textRecomendaER).visibility = View.VISIBLE
        // recomenda is made visible here, after its text and colour have been set above, so it
        // never shows a half-updated state.
        findViewById<TextView>(R.id.recomenda).visibility = View.VISIBLE
    }

    /**
     * Post-partum counterpart of pre, with the same structure. Code 2 is used for count, threshold
     * and index, with the erPos strings. It also clears vacasInad2 first and shows both cow-list
     * buttons at the end.
     */
    fun pos(view: View) {
        //LIMPA O AVISO DE QUANTIDADE INADEQUADA DE VACAS AVALIADAS
        findViewById<TextView>(R.id.vacasInad2).text = ""
        // Fewer post-partum cows than qtdRecomendado(2) picks the Menos texts for Regular, Ruim
        // and Péssimo. An equal or larger count picks the Mais texts.
        if (avaliacao.gVacas.totalVacasPosParto() < avaliacao.gVacas.qtdRecomendado(2)) {
            when (avaliacao.gVacas.situacaoEr(avaliacao.gVacas.indiceEr(2))) {
                "Muito Bom" -> {
                    // Muito Bom reuses erPosBom, the same text as Bom.
                    findViewById<TextView>(R.id.recomenda).text = applicationContext.getText(R.string.erPosBom).toString()
                    // The colour is set in every branch because pre and sec write into this same
                    // recomenda view.
                    findViewById<TextView>(R.id.recomenda).setTextColor(Color.BLACK)
                    findViewById<TextView>(R.id.textRecomendaVacasER).visibility = View.VISIBLE
                    findViewById<RelativeLayout>(R.id.relativeERSegundaParte).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.textRecomendaER).visibility = View.VISIBLE
                    findViewById<RelativeLayout>(R.id.relativeERTerceiraParte).visibility = View.VISIBLE
                }

                "Excelente" -> {
                    findViewById<TextView>(R.id.recomenda).text = applicationContext.getText(R.string.erPosExcelente).toString()
                    findViewById<TextView>(R.id.recomenda).setTextColor(Color.BLACK)
                    findViewById<TextView>(R.id.textRecomendaVacasER).visibility = View.VISIBLE
                    findViewById<RelativeLayout>(R.id.relativeERSegundaParte).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.textRecomendaER).visibility = View.VISIBLE
                    findViewById<RelativeLayout>(R.id.relativeERTerceiraParte).visibility = View.VISIBLE
                }

                "Bom" -> {
                    findViewById<TextView>(R.id.recomenda).text = applicationContext.getText(R.string.erPosBom).toString()
                    findViewById<TextView>(R.id.recomenda).setTextColor(Color.BLACK)
                    findViewById<TextView>(R.id.textRecomendaVacasER).visibility = View.VISIBLE
                    findViewById<RelativeLayout>(R.id.relativeERSegundaParte).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.textRecomendaER).visibility = View.VISIBLE
                    findViewById<RelativeLayout>(R.id.relativeERTerceiraParte).visibility = View.VISIBLE
                }

                "Regular" -> {
                    // Regular with too few post-partum cows gives erPosRegularMenos in black.
                    findViewById<TextView>(R.id.recomenda).text = applicationContext.getText(R.string.erPosRegularMenos).toString()
                    findViewById<TextView>(R.id.recomenda).setTextColor(Color.BLACK)
                    findViewById<TextView>(R.id.textRecomendaVacasER).visibility = View.VISIBLE
                    findViewById<RelativeLayout>(R.id.relativeERSegundaParte).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.textRecomendaER).visibility = View.VISIBLE
                    findViewById<RelativeLayout>(R.id.relativeERTerceiraParte).visibility = View.VISIBLE
                }

                "Ruim" -> {
                    // Ruim and Péssimo turn recomenda red in both halves of this if.
                    findViewById<TextView>(R.id.recomenda).text = applicationContext.getText(R.string.erPosRuimMenos).toString()
                    findViewById<TextView>(R.id.recomenda).setTextColor(Color.RED)
                    findViewById<TextView>(R.id.textRecomendaVacasER).visibility = View.VISIBLE
                    findViewById<RelativeLayout>(R.id.relativeERSegundaParte).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.textRecomendaER).visibility = View.VISIBLE
                    findViewById<RelativeLayout>(R.id.relativeERTerceiraParte).visibility = View.VISIBLE
                }

                "Péssimo" -> {
                    findViewById<TextView>(R.id.recomenda).text = applicationContext.getText(R.string.erPosPessimoMenos).toString()
                    findViewById<TextView>(R.id.recomenda).setTextColor(Color.RED)
                    findViewById<TextView>(R.id.textRecomendaVacasER).visibility = View.VISIBLE
                    findViewById<RelativeLayout>(R.id.relativeERSegundaParte).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.textRecomendaER).visibility = View.VISIBLE
                    findViewById<RelativeLayout>(R.id.relativeERTerceiraParte).visibility = View.VISIBLE
                }
            }
        } else {
            // Reached when the post-partum count meets or exceeds qtdRecomendado(2). Only the
            // lower three labels switch to their Mais texts.
            when (avaliacao.gVacas.situacaoEr(avaliacao.gVacas.indiceEr(2))) {
                "Muito Bom" -> {
                    findViewById<TextView>(R.id.recomenda).text = applicationContext.getText(R.string.erPosBom).toString()
                    findViewById<TextView>(R.id.recomenda).setTextColor(Color.BLACK)
                    findViewById<TextView>(R.id.textRecomendaVacasER).visibility = View.VISIBLE
                    findViewById<RelativeLayout>(R.id.relativeERSegundaParte).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.textRecomendaER).visibility = View.VISIBLE
                    findViewById<RelativeLayout>(R.id.relativeERTerceiraParte).visibility = View.VISIBLE
                }

                "Excelente" -> {
                    findViewById<TextView>(R.id.recomenda).text = applicationContext.getText(R.string.erPosExcelente).toString()
                    findViewById<TextView>(R.id.recomenda).setTextColor(Color.BLACK)
                    findViewById<TextView>(R.id.textRecomendaVacasER).visibility = View.VISIBLE
                    findViewById<RelativeLayout>(R.id.relativeERSegundaParte).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.textRecomendaER).visibility = View.VISIBLE
                    findViewById<RelativeLayout>(R.id.relativeERTerceiraParte).visibility = View.VISIBLE
                }

                "Bom" -> {
                    findViewById<TextView>(R.id.recomenda).text = applicationContext.getText(R.string.erPosBom).toString()
                    findViewById<TextView>(R.id.recomenda).setTextColor(Color.BLACK)
                    findViewById<TextView>(R.id.textRecomendaVacasER).visibility = View.VISIBLE
                    findViewById<RelativeLayout>(R.id.relativeERSegundaParte).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.textRecomendaER).visibility = View.VISIBLE
                    findViewById<RelativeLayout>(R.id.relativeERTerceiraParte).visibility = View.VISIBLE
                }

                "Regular" -> {
                    // erPosRegularMais is the enough-cows version of the Regular advice, still in
                    // black.
                    findViewById<TextView>(R.id.recomenda).text = applicationContext.getText(R.string.erPosRegularMais).toString()
                    findViewById<TextView>(R.id.recomenda).setTextColor(Color.BLACK)
                    findViewById<TextView>(R.id.textRecomendaVacasER).visibility = View.VISIBLE
                    findViewById<RelativeLayout>(R.id.relativeERSegundaParte).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.textRecomendaER).visibility = View.VISIBLE
                    findViewById<RelativeLayout>(R.id.relativeERTerceiraParte).visibility = View.VISIBLE
                }

                "Ruim" -> {
                    findViewById<TextView>(R.id.recomenda).text = applicationContext.getText(R.string.erPosRuimMais).toString()
                    findViewById<TextView>(R.id.recomenda).setTextColor(Color.RED)
                    findViewById<TextView>(R.id.textRecomendaVacasER).visibility = View.VISIBLE
                    findViewById<RelativeLayout>(R.id.relativeERSegundaParte).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.textRecomendaER).visibility = View.VISIBLE
                    findViewById<RelativeLayout>(R.id.relativeERTerceiraParte).visibility = View.VISIBLE
                }

                "Péssimo" -> {
                    // Péssimo with enough cows uses erPosPessimoMais in red.
                    findViewById<TextView>(R.id.recomenda).text = applicationContext.getText(R.string.erPosPessimoMais).toString()
                    findViewById<TextView>(R.id.recomenda).setTextColor(Color.RED)
                    findViewById<TextView>(R.id.textRecomendaVacasER).visibility = View.VISIBLE
                    findViewById<RelativeLayout>(R.id.relativeERSegundaParte).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.textRecomendaER).visibility = View.VISIBLE
                    findViewById<RelativeLayout>(R.id.relativeERTerceiraParte).visibility = View.VISIBLE
                }
            }
        }

        // As in pre, both cow-list buttons become visible on every press, after the label
        // handling.
        findViewById<Button>(R.id.btnVacaPrenhe).visibility = View.VISIBLE
        findViewById<Button>(R.id.btnVacaSeca).visibility = View.VISIBLE
        findViewById<TextView>(R.id.textRecomendaER).visibility = View.VISIBLE
        // recomenda is revealed last, once its content is in place.
        findViewById<TextView>(R.id.recomenda).visibility = View.VISIBLE
    }

    /**
     * Dry-cow counterpart of pre, using code 3 and the erSec strings. Unlike pre and pos, it does
     * not set btnVacaPrenhe or btnVacaSeca visible. Those buttons keep whatever visibility the
     * layout or an earlier pre or pos press gave them.
     */
    fun sec(view: View) {
        //LIMPA O AVISO DE QUANTIDADE INADEQUADA DE VACAS AVALIADAS
        findViewById<TextView>(R.id.vacasInad2).text = ""
        // Fewer dry cows than qtdRecomendado(3) gives the Menos texts. For example, 2 dry cows
        // against a recommendation of 3 lands here, and 3 goes to the else half.
        if (avaliacao.gVacas.totalVacasSecas() < avaliacao.gVacas.qtdRecomendado(3)) {
            when (avaliacao.gVacas.situacaoEr(avaliacao.gVacas.indiceEr(3))) {
                "Muito Bom" -> {
                    // Muito Bom reuses erSecBom, just as pre and pos reuse their Bom texts.
                    findViewById<TextView>(R.id.recomenda).text = applicationContext.getText(R.string.erSecBom).toString()
                    findViewById<TextView>(R.id.textRecomendaVacasER).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.recomenda).setTextColor(Color.BLACK)
                    findViewById<RelativeLayout>(R.id.relativeERSegundaParte).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.textRecomendaER).visibility = View.VISIBLE
                    findViewById<RelativeLayout>(R.id.relativeERTerceiraParte).visibility = View.VISIBLE
                }

                "Excelente" -> {
                    findViewById<TextView>(R.id.recomenda).text = applicationContext.getText(R.string.erSecExcelente).toString()
                    findViewById<TextView>(R.id.textRecomendaVacasER).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.recomenda).setTextColor(Color.BLACK)
                    findViewById<RelativeLayout>(R.id.relativeERSegundaParte).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.textRecomendaER).visibility = View.VISIBLE
                    findViewById<RelativeLayout>(R.id.relativeERTerceiraParte).visibility = View.VISIBLE
                }

                "Bom" -> {
                    findViewById<TextView>(R.id.recomenda).text = applicationContext.getText(R.string.erSecBom).toString()
                    findViewById<TextView>(R.id.textRecomendaVacasER).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.recomenda).setTextColor(Color.BLACK)
                    findViewById<RelativeLayout>(R.id.relativeERSegundaParte).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.textRecomendaER).visibility = View.VISIBLE
                    findViewById<RelativeLayout>(R.id.relativeERTerceiraParte).visibility = View.VISIBLE
                }

                "Regular" -> {
                    // Regular with too few dry cows shows erSecRegularMenos in black.
                    findViewById<TextView>(R.id.recomenda).text = applicationContext.getText(R.string.erSecRegularMenos).toString()
                    findViewById<TextView>(R.id.textRecomendaVacasER).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.recomenda).setTextColor(Color.BLACK)
                    findViewById<RelativeLayout>(R.id.relativeERSegundaParte).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.textRecomendaER).visibility = View.VISIBLE
                    findViewById<RelativeLayout>(R.id.relativeERTerceiraParte).visibility = View.VISIBLE
                }

                "Ruim" -> {
                    // Ruim and Péssimo for dry cows are the only cases that colour recomenda red.
                    findViewById<TextView>(R.id.recomenda).text = applicationContext.getText(R.string.erSecRuimMenos).toString()
                    findViewById<TextView>(R.id.recomenda).setTextColor(Color.RED)
                    findViewById<TextView>(R.id.textRecomendaVacasER).visibility = View.VISIBLE
                    findViewById<RelativeLayout>(R.id.relativeERSegundaParte).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.textRecomendaER).visibility = View.VISIBLE
                    findViewById<RelativeLayout>(R.id.relativeERTerceiraParte).visibility = View.VISIBLE
                }

                "Péssimo" -> {
                    findViewById<TextView>(R.id.recomenda).text = applicationContext.getText(R.string.erSecPessimoMenos).toString()
                    findViewById<TextView>(R.id.recomenda).setTextColor(Color.RED)
                    findViewById<TextView>(R.id.textRecomendaVacasER).visibility = View.VISIBLE
                    findViewById<RelativeLayout>(R.id.relativeERSegundaParte).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.textRecomendaER).visibility = View.VISIBLE
                    findViewById<RelativeLayout>(R.id.relativeERTerceiraParte).visibility = View.VISIBLE
                }
            }
        } else {
            // Runs when the dry-cow count meets or exceeds qtdRecomendado(3). As in the other
            // handlers, only Regular, Ruim and Péssimo change text here.
            when (avaliacao.gVacas.situacaoEr(avaliacao.gVacas.indiceEr(3))) {
                "Muito Bom" -> {
                    findViewById<TextView>(R.id.recomenda).text = applicationContext.getText(R.string.erSecBom).toString()
                    findViewById<TextView>(R.id.textRecomendaVacasER).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.recomenda).setTextColor(Color.BLACK)
                    findViewById<RelativeLayout>(R.id.relativeERSegundaParte).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.textRecomendaER).visibility = View.VISIBLE
                    findViewById<RelativeLayout>(R.id.relativeERTerceiraParte).visibility = View.VISIBLE
                }

                "Excelente" -> {
                    findViewById<TextView>(R.id.recomenda).text = applicationContext.getText(R.string.erSecExcelente).toString()
                    findViewById<TextView>(R.id.textRecomendaVacasER).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.recomenda).setTextColor(Color.BLACK)
                    findViewById<RelativeLayout>(R.id.relativeERSegundaParte).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.textRecomendaER).visibility = View.VISIBLE
                    findViewById<RelativeLayout>(R.id.relativeERTerceiraParte).visibility = View.VISIBLE
                }

                "Bom" -> {
                    findViewById<TextView>(R.id.recomenda).text = applicationContext.getText(R.string.erSecBom).toString()
                    findViewById<TextView>(R.id.textRecomendaVacasER).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.recomenda).setTextColor(Color.BLACK)
                    findViewById<RelativeLayout>(R.id.relativeERSegundaParte).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.textRecomendaER).visibility = View.VISIBLE
                    findViewById<RelativeLayout>(R.id.relativeERTerceiraParte).visibility = View.VISIBLE
                }

                "Regular" -> {
                    // erSecRegularMais is the enough-cows text for Regular.
                    findViewById<TextView>(R.id.recomenda).text = applicationContext.getText(R.string.erSecRegularMais).toString()
                    findViewById<TextView>(R.id.textRecomendaVacasER).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.recomenda).setTextColor(Color.BLACK)
                    findViewById<RelativeLayout>(R.id.relativeERSegundaParte).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.textRecomendaER).visibility = View.VISIBLE
                    findViewById<RelativeLayout>(R.id.relativeERTerceiraParte).visibility = View.VISIBLE
                }

                "Ruim" -> {
                    findViewById<TextView>(R.id.recomenda).text = applicationContext.getText(R.string.erSecRuimMais).toString()
                    findViewById<TextView>(R.id.recomenda).setTextColor(Color.RED)
                    findViewById<TextView>(R.id.textRecomendaVacasER).visibility = View.VISIBLE
                    findViewById<RelativeLayout>(R.id.relativeERSegundaParte).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.textRecomendaER).visibility = View.VISIBLE
                    findViewById<RelativeLayout>(R.id.relativeERTerceiraParte).visibility = View.VISIBLE
                }

                "Péssimo" -> {
                    // Péssimo with enough dry cows shows erSecPessimoMais in red.
                    findViewById<TextView>(R.id.recomenda).text = applicationContext.getText(R.string.erSecPessimoMais).toString()
                    findViewById<TextView>(R.id.recomenda).setTextColor(Color.RED)
                    findViewById<TextView>(R.id.textRecomendaVacasER).visibility = View.VISIBLE
                    findViewById<RelativeLayout>(R.id.relativeERSegundaParte).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.textRecomendaER).visibility = View.VISIBLE
                    findViewById<RelativeLayout>(R.id.relativeERTerceiraParte).visibility = View.VISIBLE
                }
            }
        }
        // Shown on every press, whether or not a branch matched.
        findViewById<TextView>(R.id.textRecomendaER).visibility = View.VISIBLE
        findViewById<TextView>(R.id.recomenda).visibility = View.VISIBLE
    }

    /**
     * Lists in a dialog every cow whose recomendado() is false, in the order of avaliacao.vacas.
     * Each line has the vaca text, the idVaca, then the ganha or perder text chosen by
     * recomendadoSeta(), the qtdPeso() value and Kg.
     */
    fun mostraVacas(view: View) {
        // mensagem collects the lines by string concatenation. contador counts the listed cows so
        // that an empty result can be detected after the loop.
        var mensagem = ""
        var contador = 0
        for (vaca in avaliacao.vacas) {
            if (!vaca.recomendado()) {
                mensagem += applicationContext.getString(R.string.vaca) + vaca.idVaca
                // recomendadoSeta() decides the direction word only; the amount always comes from
                // qtdPeso(). Each entry ends with a newline, so cows appear on separate lines.
                mensagem += if (vaca.recomendadoSeta())
                    applicationContext.getString(R.string.ganha) + vaca.qtdPeso() + " Kg\n"
                else
                    applicationContext.getString(R.string.perder) + vaca.qtdPeso() + " Kg\n"
                contador += 1
            }
        }

        // With no listed cows the empty message is replaced by the naoHa text, so the dialog never
        // opens blank.
        if (contador == 0)
            mensagem = applicationContext.getString(R.string.naoHa)

        // The dialog is built and shown at once. The positive button's listener does nothing;
        // pressing it closes the dialog because AlertDialog dismisses itself when one of its
        // buttons is pressed.
        val dialog = AlertDialog.Builder(this)
        dialog.setTitle(R.string.recomendacoesTitulo)
        dialog.setMessage(mensagem)
        dialog.setPositiveButton(R.string.fechar, { _, _ -> })
        val janela = dialog.create()
        janela.show()
    }

    /**
     * Same pattern as mostraVacas, but it keeps cows for which recomendaPrenha() is true, and each
     * line holds only the vaca text and idVaca. enviar repeats this loop to put the same list into
     * its report.
     */
    fun mostraPrenhe(view: View) {
        var mensagem = ""
        var contador = 0
        for (vaca in avaliacao.vacas) {
            if (vaca.recomendaPrenha()) {
                mensagem += applicationContext.getString(R.string.vaca) + vaca.idVaca + "\n"
                contador += 1
            }
        }
        // An empty list becomes the naoHa text, as in the other dialogs.
        if (contador == 0)
            mensagem = applicationContext.getString(R.string.naoHa)

        // The title is deveriamPrenhes, and the close button only dismisses the dialog.
        val dialog = AlertDialog.Builder(this)
        dialog.setTitle(R.string.deveriamPrenhes)
        dialog.setMessage(mensagem)
        dialog.setPositiveButton(R.string.fechar, { _, _ -> })
        val janela = dialog.create()
        janela.show()
    }

    /**
     * Lists cows for which recomendaSeca() is true, in the same one-line-per-cow format as
     * mostraPrenhe. enviar builds the identical list for its dry section.
     */
    fun mostraSeca(view: View) {
        var mensagem = ""
        var contador = 0
        for (vaca in avaliacao.vacas) {
            if (vaca.recomendaSeca()) {
                mensagem += applicationContext.getString(R.string.vaca) + vaca.idVaca + "\n"
                contador += 1
            }
        }
        // No matching cow gives the naoHa text instead of an empty message.
        if (contador == 0)
            mensagem = applicationContext.getString(R.string.naoHa)

        val dialog = AlertDialog.Builder(this)
        dialog.setTitle(R.string.deveriamSeca)
        dialog.setMessage(mensagem)
        dialog.setPositiveButton(R.string.fechar, { _, _ -> })
        val janela = dialog.create()
        janela.show()
    }

    /**
     * Opens a dialog whose body is inflated from the escala_cor layout, with only a close button.
     * Nothing from avaliacao is read.
     */
    fun abrirScore(view: View) {
        val dialog = AlertDialog.Builder(this)
        dialog.setView(R.layout.escala_cor)
        dialog.setPositiveButton(R.string.fechar, { _, _ -> })
        val janela = dialog.create()
        janela.show()
    }

    /**
     * Rebuilds the report as plain text and hands it to an app that accepts ACTION_SEND. The
     * header lines reuse text already on screen: the captions in textView and textView11 with the
     * date in textView7 and the herd value in reserger. So the date and the percentage appear
     * exactly as onCreate formatted them.
     */
    fun enviar(view: View) {
        var mensagem = findViewById<TextView>(R.id.textView).text.toString() + ": " + findViewById<TextView>(R.id.textView7).text.toString() + "\n\n"
        mensagem += findViewById<TextView>(R.id.textView11).text.toString() + ": " + findViewById<TextView>(R.id.reserger).text.toString() + "\n\n"

        // Each group section starts with the group's caption and the label onCreate placed in its
        // view, which for an empty group is the naoHa text. Then come the textRecomendaER caption
        // and a dash.
        mensagem += findViewById<TextView>(R.id.textView8).text.toString() + " " + findViewById<TextView>(R.id.reserpre).text.toString() + "\n"
        mensagem += findViewById<TextView>(R.id.textRecomendaER).text.toString() + " - "

        //recomendado pre
        var recomendado = ""
        // The advice is recomputed with the same count test and label mapping as pre, not read
        // from recomenda. This makes the text complete even if the user never pressed pre, pos or
        // sec, and independent of which of them was pressed last.
        if (avaliacao.gVacas.totalVacasPreparto() < avaliacao.gVacas.qtdRecomendado(1)) {
            when (avaliacao.gVacas.situacaoEr(avaliacao.gVacas.indiceEr(1))) {
                "Muito Bom" -> recomendado = application.getText(R.string.erPreBom).toString()
                "Excelente" -> recomendado = application.getText(R.string.erPreExcelente).toString()
                "Bom" -> recomendado = application.getText(R.string.erPreBom).toString()
                "Regular" -> recomendado = application.getText(R.string.erPreRegularMenos).toString()
                "Ruim" -> recomendado = application.getText(R.string.erPreRuimMenos).toString()
                "Péssimo" -> recomendado = application.getText(R.string.erPrePessimoMenos).toString()
            }
        } else {
            when (avaliacao.gVacas.situacaoEr(avaliacao.gVacas.indiceEr(1))) {
                "Muito Bom" -> recomendado = application.getText(R.string.erPreBom).toString()
                "Excelente" -> recomendado = application.getText(R.string.erPreExcelente).toString()
                "Bom" -> recomendado = application.getText(R.string.erPreBom).toString()
                "Regular" -> recomendado = applicationContext.getText(R.string.erPreRegularMais).toString()
                "Ruim" -> recomendado = applicationContext.getText(R.string.erPreRuimMais).toString()
                "Péssimo" -> recomendado = applicationContext.getText(R.string.erPrePessimoMais).toString()
            }
        }
        // Each section ends with a blank line, which separates the groups in the sent text.
        mensagem += recomendado + "\n\n"

        // The post-partum section uses textView9 as its caption and the label from reserpos.
        mensagem += findViewById<TextView>(R.id.textView9).text.toString() + " " + findViewById<TextView>(R.id.reserpos).text.toString() + "\n"
        mensagem += findViewById<TextView>(R.id.textRecomendaER).text.toString() + " - "

        // The post-partum choice mirrors pos: fewer than qtdRecomendado(2) cows selects the Menos
        // strings for the lower three labels.
        if (avaliacao.gVacas.totalVacasPosParto() < avaliacao.gVacas.qtdRecomendado(2)) {
            when (avaliacao.gVacas.situacaoEr(avaliacao.gVacas.indiceEr(2))) {
                "Muito Bom" -> recomendado = applicationContext.getText(R.string.erPosBom).toString()
                "Excelente" -> recomendado = applicationContext.getText(R.string.erPosExcelente).toString()
                "Bom" -> recomendado = applicationContext.getText(R.string.erPosBom).toString()
                "Regular" -> recomendado = applicationContext.getText(R.string.erPosRegularMenos).toString()
                "Ruim" -> recomendado = applicationContext.getText(R.string.erPosRuimMenos).toString()
                "Péssimo" -> recomendado = applicationContext.getText(R.string.erPosPessimoMenos).toString()
            }
        } else {
            when (avaliacao.gVacas.situacaoEr(avaliacao.gVacas.indiceEr(2))) {
                "Muito Bom" -> recomendado = applicationContext.getText(R.string.erPosBom).toString()
                "Excelente" -> recomendado = applicationContext.getText(R.string.erPosExcelente).toString()
                "Bom" -> recomendado = applicationContext.getText(R.string.erPosBom).toString()
                "Regular" -> recomendado = applicationContext.getText(R.string.erPosRegularMais).toString()
                "Ruim" -> recomendado = applicationContext.getText(R.string.erPosRuimMais).toString()
                "Péssimo" -> recomendado = applicationContext.getText(R.string.erPosPessimoMais).toString()
            }
        }
        mensagem += recomendado + "\n\n"

        // The dry section uses textView10 as its caption and the label from resersec.
        mensagem += findViewById<TextView>(R.id.textView10).text.toString() + " " + findViewById<TextView>(R.id.resersec).text.toString() + "\n"
        mensagem += findViewById<TextView>(R.id.textRecomendaER).text.toString() + " - "

        // The dry-cow choice mirrors sec, with code 3 and the erSec strings.
        if (avaliacao.gVacas.totalVacasSecas() < avaliacao.gVacas.qtdRecomendado(3)) {
            when (avaliacao.gVacas.situacaoEr(avaliacao.gVacas.indiceEr(3))) {
                "Muito Bom" -> recomendado = applicationContext.getText(R.string.erSecBom).toString()
                "Excelente" -> recomendado = applicationContext.getText(R.string.erSecExcelente).toString()
                "Bom" -> recomendado = applicationContext.getText(R.string.erSecBom).toString()
                "Regular" -> recomendado = applicationContext.getText(R.string.erSecRegularMenos).toString()
                "Ruim" -> recomendado = applicationContext.getText(R.string.erSecRuimMenos).toString()
                "Péssimo" -> recomendado = applicationContext.getText(R.string.erSecPessimoMenos).toString()
            }
        } else {
            when (avaliacao.gVacas.situacaoEr(avaliacao.gVacas.indiceEr(3))) {
                "Muito Bom" -> recomendado = applicationContext.getText(R.string.erSecBom).toString()
                "Excelente" -> recomendado = applicationContext.getText(R.string.erSecExcelente).toString()
                "Bom" -> recomendado = applicationContext.getText(R.string.erSecBom).toString()
                "Regular" -> recomendado = applicationContext.getText(R.string.erSecRegularMais).toString()
                "Ruim" -> recomendado = applicationContext.getText(R.string.erSecRuimMais).toString()
                "Péssimo" -> recomendado = applicationContext.getText(R.string.erSecPessimoMais).toString()
            }
        }
        mensagem += recomendado + "\n\n"

        // Each cow-list heading joins the textRecomendaVacasER caption with the button's own text.
        // A change to a button caption therefore changes the heading in the sent report too.
        mensagem += findViewById<TextView>(R.id.textRecomendaVacasER).text.toString() + " " + findViewById<TextView>(R.id.btnVacaPrenhe).text.toString() + ":\n"
        var contSecas = 0
        var contVacas = 0
        var vacas = ""
        // Same filter and line format as mostraPrenhe. contVacas counts the matches, and zero
        // matches turn into the naoHa text.
        for (vaca in avaliacao.vacas) {
            if (vaca.recomendaPrenha()) {
                vacas += applicationContext.getString(R.string.vaca) + vaca.idVaca + "\n"
                contVacas += 1
            }
        }
        if (contVacas == 0)
            vacas = applicationContext.getString(R.string.naoHa)
        mensagem += vacas + "\n\n"

        mensagem += findViewById<TextView>(R.id.textRecomendaVacasER).text.toString() + " " + findViewById<TextView>(R.id.btnVacaSeca).text.toString() + ":\n"
        // vacas is cleared before reuse so the dry list does not repeat the previous list.
        // contSecas counts the dry matches the same way.
        vacas = ""
        for (vaca in avaliacao.vacas) {
            if (vaca.recomendaSeca()) {
                vacas += applicationContext.getString(R.string.vaca) + vaca.idVaca + "\n"
                contSecas += 1
            }
        }
        if (contSecas == 0)
            vacas = applicationContext.getString(R.string.naoHa)
        mensagem += vacas + "\n\n"

        // The intent uses ACTION_SEND with type text/plain and carries the whole report in
        // EXTRA_TEXT. It names no target component, so the system resolves it among apps that
        // accept plain-text sends.
        val sendIntent: Intent = Intent().apply {
            action = Intent.ACTION_SEND
            putExtra(Intent.EXTRA_TEXT, mensagem)
            type = "text/plain"
        }
        startActivity(sendIntent)
    }

    /**
     * Extra names kept at class level, so a caller can build the launching Intent with the same
     * keys. onCreate reads the evaluation id under avaliacaoKey.
     */
    companion object {
        val idKey = "Id"
        val avaliacaoKey = "idAvaliacao"
    }
}
