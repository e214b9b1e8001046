/*
 * Checks the schema upgrade that happens when DatabaseHandler opens a database file stamped one
 * version below DB_VERSION. bancoAntigo writes the old tables and rows straight through
 * SQLiteDatabase and sets the stored version. The next DatabaseHandler open then adds the new
 * columns and fills the NAE means, ECC and ER for each evaluation. confere reads one evaluation
 * back and compares milk, the four means and the two index strings. The second test upgrades a
 * file that already has the new columns, to show recomputation replaces derived values but keeps
 * milk.
 */
package com.brasanix.maisleite

import android.database.sqlite.SQLiteDatabase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.text.SimpleDateFormat
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class UpgradeTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * The tests rely on this being the file DatabaseHandler opens, so the old schema written here
     * is what it upgrades.
     */
    private val arquivo = context.getDatabasePath("BrasanixIfro")

    /**
     * Dates are relative to today and written as yyyy-MM-dd, as the stored rows are, so each cow's
     * phase is the same on any run date.
     */
    private fun diasAtras(n: Int) =
            SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, -n) }.time)

    /**
     * Creates the databases folder first, because a fresh test application may not have it yet.
     */
    private fun abreAntigo(versao: Int, acao: (SQLiteDatabase) -> Unit) {
        arquivo.parentFile!!.mkdirs()
        val db = SQLiteDatabase.openOrCreateDatabase(arquivo, null)
        acao(db)
        // Sets SQLite's user_version, which is what makes the next helper open see an older
        // schema.
        db.version = versao
        db.close()
    }

    // An older schema: Avaliacao without producaoLeite, the NAE means and anotacao.
    private fun bancoAntigo() = abreAntigo(DatabaseHandler.DB_VERSION - 1) { db ->
        db.execSQL("CREATE TABLE Avaliacao (id TEXT PRIMARY KEY, diaAvaliacao DATE, gecc TEXT, ger TEXT, " +
                "prepartoAdeq INTEGER, prepartoInad INTEGER, pospartoAdeq INTEGER, pospartoInad INTEGER, " +
                "secasAdeq INTEGER, secasInad INTEGER, idPropriedade INTEGER)")
        db.execSQL("CREATE TABLE Avaliacao_Vacas (idVaca TEXT, idAvaliacao TEXT, diaParto DATE, ecc TEXT)")
        // Counts as the evaluation stored them: pre, pre inad., pos, pos inad., dry, dry inad.
        val aval = "INSERT INTO Avaliacao VALUES (?, ?, 'x', 'x', ?, ?, ?, ?, ?, ?, 1)"
        // Evaluation 1000 is dated 90 days ago, so cow 5 was still pre-partum then even though it
        // is post-partum by today.
        db.execSQL(aval, arrayOf("1000", diasAtras(90), 0, 1, 2, 1, 1, 0))
        db.execSQL(aval, arrayOf("2000", diasAtras(5), 1, 0, 1, 0, 0, 0))
        // every cow of unknown phase: no cow row, and an ER of 0 / 0 ("NaN")
        db.execSQL(aval, arrayOf("3000", diasAtras(9), 0, 0, 0, 0, 0, 0))
        val vaca = "INSERT INTO Avaliacao_Vacas VALUES (?, ?, ?, ?)"
        db.execSQL(vaca, arrayOf("1", "1000", "1992-05-25", "3.5"))    // dry: 1 - 0.25/2.25
        db.execSQL(vaca, arrayOf("2", "1000", diasAtras(400), "2.5"))  // pos: 1 - 0.5/2
        db.execSQL(vaca, arrayOf("3", "1000", diasAtras(400), "3.0"))  // pos: 1
        db.execSQL(vaca, arrayOf("4", "1000", diasAtras(400), "2.75")) // pos: 1 - 0.25/2
        // 40 days after calving at the evaluation (pre), 130 today: 1 - 0.45/2.25
        db.execSQL(vaca, arrayOf("5", "1000", diasAtras(130), "3.2"))
        db.execSQL(vaca, arrayOf("7", "2000", diasAtras(20), "3.0"))   // pre: 1 - 0.25/2.25
        db.execSQL(vaca, arrayOf("9", "2000", diasAtras(200), "3.0"))  // pos: 1
    }

    /**
     * The NAE means are floats compared within 1e-4. ECC and ER are compared as the stored
     * formatted strings.
     */
    private fun confere(id: String, pre: Float, pos: Float, seca: Float, geral: Float, ecc: String, er: String, leite: Float = 0f) {
        val a = DatabaseHandler(context).getAvaliacao(id)
        assertEquals(leite, a.qtdLeite)
        assertEquals(pre, a.gVacas.naeSomaPre, 1e-4f)
        assertEquals(pos, a.gVacas.naeSomaPos, 1e-4f)
        assertEquals(seca, a.gVacas.naeSomaSeca, 1e-4f)
        assertEquals(geral, a.gVacas.naeSomaGeral, 1e-4f)
        assertEquals(ecc, a.gECC)
        assertEquals(er, a.gER)
    }

    private fun confereTudo(leite: Float = 0f) {
        // 5 cows: NAE 0.8 | 0.75 + 1 + 0.875 | 0.8889; ECC index 3/5; ER (1 + 3 + 0.154 * 5) / 5
        confere("1000", 0.8f, 0.875f, 0.88889f, 4.31389f / 5, "0.73", "0.95", leite)
        // 2 cows, none dry: ECC index 2/2; ER (0.231 * 2 + 1 + 0) / 2
        confere("2000", 0.88889f, 1f, 0f, 1.88889f / 2, "0.97", "0.73")
        // Evaluation 3000 has no cow rows, so every mean is 0, ECC is "0.00" and ER is the 0 / 0
        // result "NaN".
        confere("3000", 0f, 0f, 0f, 0f, "0.00", "NaN")
    }

    @Test
    fun openingAnOlderDatabaseAddsColumnsAndRecomputesEachEvaluation() {
        bancoAntigo()
        confereTudo()
        val colunas = DatabaseHandler(context).readableDatabase.rawQuery("PRAGMA table_info(Avaliacao)", null)
                .use { c -> generateSequence { if (c.moveToNext()) c.getString(1) else null }.toList() }
        assertTrue(colunas.containsAll(listOf("producaoLeite", "naeSomaPre", "naeSomaPos", "naeSomaSeca",
                "naeSomaGeral", "anotacao")))
    }

    @Test
    fun upgradingAgainFindsTheColumnsAndRecomputesAgain() {
        bancoAntigo()
        // The first open runs the upgrade, and it is closed right away so the raw reopen below
        // works on the file.
        DatabaseHandler(context).writableDatabase.close()
        // The version is lowered again, so the next open upgrades a table that already has the new
        // columns. Row 1000 gets a wrong mean, a wrong ER and 120 litres.
        abreAntigo(DatabaseHandler.DB_VERSION - 1) {
            it.execSQL("UPDATE Avaliacao SET naeSomaPre = 9, ger = 'x', producaoLeite = 120 WHERE id = ?", arrayOf("1000"))
        }
        // the recorded milk stays
        confereTudo(120f)
    }
}
